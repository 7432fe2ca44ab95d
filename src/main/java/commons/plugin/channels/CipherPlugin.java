/*
 * Exposes "encode" and "decode" calls on a Flutter method channel that run CipherUtil over the
 * data argument. Both calls derive the key from the same fixed password, salt and length, and use
 * the same fixed IV bytes, so "decode" reverses "encode". Output from "encode" is turned into text
 * with CipherUtil.encode, and "decode" feeds its input through CipherUtil.decode. The channel is
 * created when the engine attaches and its handler is cleared when it detaches. Any failure is
 * replied as a successful null.
 */
package commons.plugin.channels;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import commons.plugin.core.util.CipherUtil;

public class CipherPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

  /**
   * Created in setupChannel and set back to null in onDetachedFromEngine, which relies on the
   * engine attaching before it detaches.
   */
  public MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getFlutterEngine().getDartExecutor();
    // No activity is passed, since this plugin's calls need none.
    setupChannel(null, messenger);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    channel = null;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Handled before the switch because switching on a null String throws NullPointerException.
    if(call.method == null) {
      result.notImplemented();
      return;
    }
    switch (call.method) {
      case "encode":
        try {
          // A missing argument leaves data null, so getBytes throws and the catch replies null.
          String data = call.argument("data");
          // The key is derived again on every call; "decode" uses these exact inputs, which is
          // what lets it invert "encode".
          byte[] key = CipherUtil.deriveKey("YOUR_CIPHER_PASSWORD",CipherUtil.decode("YOUR_CIPHER_SALT"),128);
          // getBytes and new String in "decode" both use the platform default charset, so a round
          // trip on one device returns the same text.
          byte[] encrypted = CipherUtil.cipher(true,key,"YOUR_CIPHER_IV".getBytes(),data.getBytes());
          String content = CipherUtil.encode(encrypted);
          result.success(content);
        }catch (Exception e){
          // Errors are sent through success, not result.error, so the Dart side sees null rather
          // than an exception.
          result.success(null);
        }
        break;
      case "decode":
        try{
          String data = call.argument("data");
          byte[] key = CipherUtil.deriveKey("YOUR_CIPHER_PASSWORD",CipherUtil.decode("YOUR_CIPHER_SALT"),128);
          byte[] decrypted = CipherUtil.cipher(false,key,"YOUR_CIPHER_IV".getBytes(),CipherUtil.decode(data));
          result.success(new String(decrypted));
        }catch (Exception e){
          result.success(null);
        }
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  public final void setupChannel(Activity activity, BinaryMessenger messenger) {
    channel = new MethodChannel(messenger, "com.belribex.commons/ouo_cipher");
    channel.setMethodCallHandler(this);
  }

}
