/*
 * Returns a PNG of the current activity's window to Flutter. onMethodCall reads
 * "containStatusBar", using false when it is absent or not a Boolean. captureScreen then renders
 * the decor view through its drawing cache, optionally crops off the top inset found by
 * getStatusBarHeight, and compresses the image. The activity is set by the activity-aware
 * callbacks, and captureScreen needs it to be non-null.
 */
package commons.plugin.channels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ScreenShot플러그인
 */
public class ScreenShotPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

  public MethodChannel channel;
  public Activity activity;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getFlutterEngine().getDartExecutor();
    setupChannel(null, messenger);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    activity = null;
    channel.setMethodCallHandler(null);
    channel = null;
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
    switch (call.method) {
      case "getScreenShotData":
        Boolean containStatusBar;
        try {
          // The Boolean cast happens here, so a value of the wrong type is caught and treated as
          // false.
          containStatusBar = call.argument("containStatusBar");
        } catch (Exception e) {
          e.printStackTrace();
          containStatusBar = false;
        }
        if(containStatusBar == null)containStatusBar = false;
        result.success(captureScreen(containStatusBar,activity));
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  public final void setupChannel(Activity activity, BinaryMessenger messenger) {
    this.activity = activity;
    channel = new MethodChannel(messenger, "com.belribex.commons/screen_shot");
    channel.setMethodCallHandler(this);
  }

  /**
   * 화면 캡쳐
   * @param containStatusBar 스테이터스바(상태바) 포함 여부
   * @return 화면 이미지 데이터
   */
  public static byte[] captureScreen(boolean containStatusBar, Activity activity){
    View view = activity.getWindow().getDecorView();
    // The cache must be enabled and built before getDrawingCache returns the rendered view; it is
    // disabled again after compression.
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap bit = view.getDrawingCache();
    if(!containStatusBar){
      int statusBarHeight = getStatusBarHeight(view);
      // For example, a 1080x2340 bitmap with a top inset of 63 is cropped to start at y 63, giving
      // a height of 2277.
      bit = Bitmap.createBitmap(bit,0, statusBarHeight,bit.getWidth(),bit.getHeight() - statusBarHeight);
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value of 100 has no effect on the output.
    bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
    try {
      // Closing a ByteArrayOutputStream has no effect, and toByteArray still works afterwards.
      baos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    view.setDrawingCacheEnabled(false);
    return baos.toByteArray();
  }

  public static int getStatusBarHeight(View v) {
    Rect rect = new Rect();
    v.getWindowVisibleDisplayFrame(rect);
    // The top of the window's visible frame is taken as the status bar height.
    return rect.top;
  }

}
