/*
 * Runs MarketLauncher.openMarket under Robolectric with fake market apps and counts callback
 * outcomes in two slots: index 0 for success, index 1 for failure. With activity checking on,
 * starting an intent that no installed activity resolves throws, which is how a missing market
 * appears. The tests pin that markets are tried in list order, that trying stops at the first one
 * that starts, that one outcome is reported either way, and that "chooser" wraps a package-free
 * details intent.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MarketLauncherTest {

    private Activity activity;
    private ShadowActivity shadowActivity;
    /**
     * Starts at zero in each test because JUnit builds a new instance for every test method.
     */
    private final int[] outcomes = new int[2];
    private final MarketLauncher.MarketOpener.OpenCallback callback =
            new MarketLauncher.MarketOpener.OpenCallback() {
                @Override
                public void onSuccess() {
                    outcomes[0]++;
                }

                @Override
                public void onFailure() {
                    outcomes[1]++;
                }
            };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
    }

    /**
     * Registers an activity with a VIEW filter for market: links, so an intent aimed at this
     * package resolves.
     */
    private void installMarket(String packageName) {
        ComponentName market = new ComponentName(packageName, packageName + ".Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, filter);
    }

    @Test
    public void aMissingMarketFailsOverToTheNextAndTheCallerHearsOnce() {
        // Makes startActivity throw when nothing resolves the intent, so com.market.a fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        installMarket("com.market.b");

        MarketLauncher.openMarket(activity, "com.belribex.ouo",
                Arrays.asList("com.market.a", "com.market.b", "com.market.c"), callback);

        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals("com.market.b", started.getPackage());
        assertEquals("market://details?id=com.belribex.ouo", started.getDataString());
        // There is no second start: com.market.c is never tried once b succeeds.
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals(1, outcomes[0]);
        assertEquals(0, outcomes[1]);
    }

    @Test
    public void whenNoMarketOpensTheCallerHearsOneFailure() {
        shadowOf(activity.getApplication()).checkActivities(true);

        MarketLauncher.openMarket(activity, "com.belribex.ouo",
                Arrays.asList("com.market.a", "com.android.vending"), callback);

        // Neither listed package is installed, so both fail and exactly one failure is reported.
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals(0, outcomes[0]);
        assertEquals(1, outcomes[1]);
    }

    @Test
    public void chooserWrapsTheIntentTitledWithThePinnedString() {
        // Activity checking stays off here, so the chooser starts without any resolving activity.
        MarketLauncher.openMarket(activity, "com.belribex.ouo", Arrays.asList("chooser"), callback);

        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Open with", started.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.belribex.ouo", target.getDataString());
        // The target carries no package, so the chooser can offer every app that handles market:
        // links.
        assertNull(target.getPackage());
        assertEquals(1, outcomes[0]);
    }
}
