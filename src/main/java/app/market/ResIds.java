/*
 * Holds Android resource ids as int constants; launch reads the chooser title.
 */
package app.market;

public final class ResIds {

    public static final int market_detail_chooser_title = 2131492920;

    public static final int status_bar_notification_info_overflow = 2131492926;
}
