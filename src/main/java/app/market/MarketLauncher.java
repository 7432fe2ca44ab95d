/*
 * Opens an app's store page by trying a list of markets in order until one launch succeeds.
 * buildMarketOpener turns the market names into a linked chain of MarketOpener objects, and
 * startWith on the head installs a callback that, on failure, starts the next opener with the
 * caller's original callback. Each opener fires an ACTION_VIEW intent for its URL, pinned to its
 * package or wrapped in a chooser when the package is empty.
 */
package app.market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class MarketLauncher {

    public static class MarketOpener {
        public final Activity activity;
        public final String url;
        public final String packageName;
        public OpenCallback callback;

        public MarketOpener next;

        public MarketOpener(Activity activity, String marketUrl, String packageName) {
            this.activity = activity;
            this.url = marketUrl;
            this.packageName = packageName;
        }

        public void startWith(final OpenCallback callback) {
            appendCallback(callback);
            launch();
        }

        public final void launch() {
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A non-empty package pins the intent to that app, an empty string shows a chooser
                // titled from the string resource, and a null package sends the intent
                // unrestricted.
                if (!TextUtils.isEmpty(packageName)) {
                    marketIntent.setPackage(packageName);
                } else if ("".equals(packageName)) {
                    marketIntent = Intent.createChooser(marketIntent,
                            activity.getString(ResIds.market_detail_chooser_title));
                }
                // startActivity throws when no app can handle the intent, which lands in
                // notifyFailure and so moves on to the next opener.
                activity.startActivity(marketIntent);

                notifySuccess();
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure();
            }
        }

        public final void notifyFailure() {
            try {
                callback.onFailure();
            } catch (Exception ignored) {
            }
        }

        public final void notifySuccess() {
            try {
                callback.onSuccess();
            } catch (Exception ignored) {
            }
        }

        public final void appendCallback(final OpenCallback callback) {
            // The last opener keeps the caller's callback as is, so its failure is the one the
            // caller finally sees.
            if (null == next) {
                this.callback = callback;
                return;
            }

            // On failure, fall through to the next opener in the chain.
            this.callback = new OpenCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFailure() {
                    next.startWith(callback);
                }
            };
        }

        public void setNext(MarketOpener next) {
            this.next = next;
        }

        public interface OpenCallback {
            void onSuccess();

            void onFailure();
        }
    }

    private static MarketOpener buildMarketOpener(Activity activity, String pktName, List<String> marketList) {
        String marketUrl = "market://details?id=" + pktName;

        MarketOpener launcher = null;

        // Walks the list backwards so each new opener links to the one built before it; for [a, b]
        // the head is a, with a.next pointing at b.
        for (int i = marketList.size() - 1; i >= 0; i--) {
            MarketOpener next = launcher;
            String marketName = marketList.get(i);
            if ("browserForGooglePlay".equals(marketName)) {
                launcher = new MarketOpener(activity,
                        "https://play.google.com/store/apps/details?id=" + pktName, "");
            } else if ("com.android.vending".equals(marketName)) {
                launcher = new MarketOpener(activity,
                        "https://play.google.com/store/apps/details?id=" + pktName, marketName);
            } else if ("chooser".equals(marketName)) {
                launcher = new MarketOpener(activity, marketUrl, "");
            } else {
                launcher = new MarketOpener(activity, marketUrl, marketName);
            }
            launcher.setNext(next);
        }

        return launcher;
    }

    public static void openMarket(Activity activity, String pktName, List<String> marketList,
                                  MarketOpener.OpenCallback callback) {
        MarketOpener opener = buildMarketOpener(activity, pktName, marketList);
        opener.startWith(callback);
    }
}
