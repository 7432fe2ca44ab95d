/*
 * Exposes one integer to Dart over a method channel; Java code stores it through setDevConfig, and
 * the channel answers only getDevConfig.
 */
package app.devconfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DevConfigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Static, so the handler instance made in onAttachedToEngine reads whatever any caller stored;
     * it stays 0 until setDevConfig runs.
     */
    public static int devConfig;

    public static void setDevConfig(int config) {
        devConfig = config;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "com.belribex/flutter_dev");
        channel.setMethodCallHandler(new DevConfigPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("getDevConfig")) {
            // The int is boxed and sent as it stands; any other method name gets notImplemented.
            result.success(devConfig);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // no op
    }
}
