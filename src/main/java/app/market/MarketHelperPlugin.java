/*
 * Exposes a Flutter method channel whose only handled method, toMarket, opens an app-store page
 * through MarketLauncher and reports true or false back to Dart. The channel is created when the
 * engine attaches and released on detach, while the activity field is set by the ActivityAware
 * callbacks and cleared when the activity goes away. A call arriving while no activity is attached
 * passes a null activity to the launcher.
 */
package app.market;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class MarketHelperPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    public MethodChannel channel;

    public Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Passes the current activity field into setupChannel, which assigns it back unchanged;
        // the actual activity arrives later through onAttachedToActivity.
        setupChannel(binding.getBinaryMessenger(), activity);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        teardownChannel();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if ("toMarket".equals(call.method)) {
            String pktName = call.argument("pktName");
            List<String> marketList = call.argument("marketList");
            // The result is answered from whichever opener ends the chain: true as soon as one
            // launch starts, false once the last opener has failed.
            MarketLauncher.openMarket(activity, pktName, marketList, new MarketLauncher.MarketOpener.OpenCallback() {
                @Override
                public void onSuccess() {
                    result.success(true);
                }

                @Override
                public void onFailure() {
                    result.success(false);
                }
            });
        } else {
            result.notImplemented();
        }
    }

    public final void setupChannel(BinaryMessenger messenger, Activity activity) {
        this.activity = activity;
        channel = new MethodChannel(messenger, "com.belribex.util/market_helper");
        channel.setMethodCallHandler(this);
    }

    public final void teardownChannel() {
        activity = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }
}
