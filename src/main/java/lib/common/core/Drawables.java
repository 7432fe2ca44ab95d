package lib.common.core;

import com.belribex.ouo.R;

/**
 * The drawables of the app's services.
 */
public final class Drawables {
    public static final int service_icon = R.drawable.service_icon;
    public static final int service_icon_large = R.drawable.service_icon_large;

    private Drawables() {
    }
}
