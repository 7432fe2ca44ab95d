/*
 * Answers permission checks and requests for storage, location, camera and microphone over a
 * Flutter method channel. Check calls ask PermissionUtil.isGranted for each permission in a group.
 * Request calls pass the group and a request code to PermissionUtil and reply later from its
 * callback with a map whose "permission_status" is SUCCESS, ERROR or CANCEL. The activity comes
 * only from the activity binding: setActivityBinding stores it and, for a FragmentActivity,
 * registers this plugin as a permissions-result listener, so onRequestPermissionsResult can
 * forward results to PermissionUtil's fragments. The settings and notification calls also use that
 * activity.
 */
package commons.plugin.channels;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commons.plugin.core.util.NotificationUtil;
import commons.plugin.core.util.PermissionSettingsUtil;
import commons.plugin.core.util.PermissionUtil;

/**
 * Permission plugin
 */
public class PermissionPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
                                         PluginRegistry.RequestPermissionsResultListener {

  public MethodChannel channel;
  public Activity activity;
  /**
   * Not final because the static block picks its contents once, at class load, from the SDK level.
   */
  public static String[] storagePermissions;
  public static final String[] locationPermissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION };
  public static final String[] cameraPermissions = new String[] { Manifest.permission.CAMERA };
  public static final String[] microphonePermissions = new String[] { Manifest.permission.RECORD_AUDIO };
  public ActivityPluginBinding activityBinding;

  static {
    // READ_EXTERNAL_STORAGE exists only from JELLY_BEAN on, so older devices request
    // WRITE_EXTERNAL_STORAGE alone.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      storagePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    } else {
      storagePermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getFlutterEngine().getDartExecutor();
    // The activity is null here and is filled in later by setActivityBinding.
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
    setActivityBinding(binding);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Clearing the binding removes the listener; onReattachedToActivityForConfigChanges adds it
    // back with the new activity.
    setActivityBinding(null);
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    setActivityBinding(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    setActivityBinding(null);
  }

  @Override
  public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
    switch (call.method) {
      case "checkGalleryAuthorization":
        result.success(hasPermissions(storagePermissions));
        break;
      case "requestGalleryAuthorization":
        // Gallery and storage share the same group and code 10001, so the two requests behave
        // identically.
        requestPermissions(result, (short) 10001, storagePermissions);
        break;
      case "checkStorageAuthorization":
        result.success(hasPermissions(storagePermissions));
        break;
      case "requestStorageAuthorization":
        requestPermissions(result, (short) 10001, storagePermissions);
        break;
      case "checkLocationAuthorization":
        result.success(hasPermissions(locationPermissions));
        break;
      case "requestLocationAuthorization":
        // Codes 10002 to 10004 tell the groups apart and fit in a short, whose maximum is 32767.
        requestPermissions(result, (short) 10002, locationPermissions);
        break;
      case "checkCameraAuthorization":
        result.success(hasPermissions(cameraPermissions));
        break;
      case "requestCameraAuthorization":
        requestPermissions(result, (short) 10003, cameraPermissions);
        break;
      case "checkMicrophoneAuthorization":
        result.success(hasPermissions(microphonePermissions));
        break;
      case "requestMicrophoneAuthorization":
        requestPermissions(result, (short) 10004, microphonePermissions);
        break;
      case "startPermManagement":
        // These three calls use the activity directly, so they depend on an activity being
        // attached.
        PermissionSettingsUtil.openPermissionManagement(activity, false);
        result.success(null);
        break;
      case "currentUserNotificationSettings":
        result.success(NotificationUtil.getNotificationSettings(activity));
        break;
      case "startNotificationSetting":
        NotificationUtil.openNotificationSettings(activity);
        result.success(null);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  public final void setupChannel(Activity activity, BinaryMessenger messenger) {
    this.activity = activity;
    channel = new MethodChannel(messenger, "com.belribex.commons/permission_requester");
    channel.setMethodCallHandler(this);
  }

  public final void setActivityBinding(ActivityPluginBinding binding) {
    if (activityBinding != binding) {
      // The old listener is removed under the same FragmentActivity test that was used when it was
      // added.
      if (activityBinding != null && activity != null && activity instanceof FragmentActivity) {
        activityBinding.removeRequestPermissionsResultListener(this);
      }
      activityBinding = binding;
    }
    if (activityBinding != null) {
      // The activity is always taken from the current binding; a null binding clears it.
      activity = binding.getActivity();
      if (activity instanceof FragmentActivity) {
        binding.addRequestPermissionsResultListener(this);
      }
    } else {
      activity = null;
    }
  }

  /**
   * Stops at the first permission that is not granted; an empty array gives true. For example,
   * with storage READ granted and WRITE not granted, missing becomes true and the result is false.
   */
  public final boolean hasPermissions(String[] permissions) {
    boolean missing = false;
    for (String permission : permissions) {
      if (!PermissionUtil.isGranted(activity, permission)) {
        missing = true;
        break;
      }
    }
    return !missing;
  }

  public final void requestPermissions(final MethodChannel.Result result, short requestCode, String... permissions) {
    // The cast throws ClassCastException for an activity that is not a FragmentActivity, and that
    // happens before any reply is sent.
    PermissionUtil permissionUtil = PermissionUtil.with((FragmentActivity) activity);
    permissionUtil.setRequestCode(requestCode);
    permissionUtil.setPermissions(permissions);
    permissionUtil.request(new PermissionUtil.PermissionCallback() {
      @Override
      public void onGranted(List<String> returnPermissions) {
        // A reply is sent only when the granted list is non-empty.
        if (!returnPermissions.isEmpty()) {
          Map<String, Object> data = new HashMap<>();
          data.put("permission_status", "SUCCESS");
          result.success(data);
        }
      }

      @Override
      public void onDenied(List<Pair<String, Boolean>> returnPermissions) {

        List<String> need = new ArrayList<>();

        // Only pairs whose second value is true are collected. For example, [(CAMERA, true)] gives
        // ERROR, while [(CAMERA, false)] or an empty list gives CANCEL.
        for (Pair<String, Boolean> permission : returnPermissions) {
          if (permission.second) {
            need.add(permission.first);
          }
        }
        if (!need.isEmpty()) {
          Map<String, Object> data = new HashMap<>();
          data.put("permission_status", "ERROR");
          result.success(data);
        } else {
          Map<String, Object> data = new HashMap<>();
          data.put("permission_status", "CANCEL");
          result.success(data);
        }
      }
    });
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {
    // Always returns false, so the result is never claimed and other listeners still receive it.
    if (!(activity instanceof FragmentActivity)) {
      return false;
    }
    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
    List<Fragment> fragmentList = fragmentManager.getFragments();
    // Forward the result to the permission fragments with the 16-bit request code
    for (Fragment fragment : fragmentList) {
      if (fragment instanceof PermissionUtil.PermissionFragment) {
        // Masking keeps the low 16 bits. For example, 75537 (0x12711) becomes 10001 (0x2711),
        // while 10001 itself passes through unchanged.
        fragment.onRequestPermissionsResult(requestCode & 0xFFFF, permissions, grantResults);
      }
    }

    return false;
  }
}
