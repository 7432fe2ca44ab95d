/*
 * Answers device and app information queries over a Flutter method channel, using the application
 * context. setupChannel obtains the DeviceInfo instance and updates it once with screen info and
 * start state from DeviceUtil; most calls then read from that object. The build number comes from
 * PackageManager, and the ad id is delegated to WID.get. No activity is involved.
 */
package commons.plugin.channels;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.sdk.WID;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import commons.plugin.core.device.DeviceInfo;
import commons.plugin.core.util.DeviceUtil;

/**
 * PlatformInfo plugin
 */
public class PlatformInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  public MethodChannel channel;
  public Context context;
  public DeviceInfo deviceInfo;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getFlutterEngine().getDartExecutor();
    // The application context is used so it stays valid independently of any activity.
    setupChannel(flutterPluginBinding.getApplicationContext(), messenger);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    context = null;
    channel.setMethodCallHandler(null);
    channel = null;
  }

  @Override
  public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
    switch (call.method) {
      case "getBrand":
        result.success(deviceInfo.getBrand());
        break;
      case "getModel":
        result.success(deviceInfo.getModel());
        break;
      case "getApiLevel":
        // API level and platform version are sent as strings, whereas screen width and height are
        // sent as returned.
        result.success(String.valueOf(deviceInfo.getApiLevel()));
        break;
      case "getPlatformVersion":
        result.success(String.valueOf(deviceInfo.getPlatformVersion()));
        break;
      case "getPlatformUUID":
        result.success(deviceInfo.getPlatformUuid());
        break;
      case "getScreenWidth":
        result.success(deviceInfo.getScreenWidth());
        break;
      case "getScreenHeight":
        result.success(deviceInfo.getScreenHeight());
        break;
      case "getBuildNumber":
        try {
          PackageManager manager = context.getPackageManager();
          // Flag 0 asks only for the basic package info, which is enough for versionCode.
          PackageInfo info = manager.getPackageInfo(
              context.getPackageName(), 0);
          result.success(String.valueOf(info.versionCode));
        } catch (Exception e) {
          // A failure, such as the package name not being found, becomes an error reply carrying
          // the exception message.
          result.error("Name not found", e.getMessage(), null);
        }
        break;
      case "getDeviceInfoJson":
        result.success(deviceInfo.getDeviceInfoJson());
        break;
      case "getOaId":
        result.success(getOaId());
        break;
      case "getAdId":
        result.success(getAdId());
        break;
      case "getAppIsStart":
        result.success(deviceInfo.getAppIsStart());
        break;
      case "getAppChannel":
        result.success(deviceInfo.getAppChannel());
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  public final void setupChannel(Context context, BinaryMessenger messenger) {
    this.context = context;
    channel = new MethodChannel(messenger, "com.belribex.commons/platform_info");
    channel.setMethodCallHandler(this);
    deviceInfo = DeviceInfo.getInstance(this.context, "", "");
    // Screen and start-state data are pushed into deviceInfo only here, when the engine attaches.
    deviceInfo.update(DeviceUtil.getScreenInfo(this.context));
    deviceInfo.update(DeviceUtil.getStartState(this.context));
  }

  public final String getAdId() {
    return WID.get(context);
  }

  public final String getOaId() {
    return "";
  }

}
