/*
 * Lets Flutter browse device photos, refresh the media store, and load thumbnails and photo bytes.
 * "getPhotoDirs" replies null at once and later pushes the directories back by calling
 * "onPhotoResult" on the same channel, with toDirMaps turning them into plain maps. When mime
 * types are given, buildPhotoQuery builds a selection and registerSelection supplies a numeric
 * type. The thumbnail and photo-data calls hand the Result to PhotoUtil, which answers it. The
 * activity comes from the activity-aware callbacks and stays null until one attaches.
 */
package commons.plugin.channels;

import android.app.Activity;
import android.text.TextUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commons.plugin.core.model.PhotoDir;
import commons.plugin.core.model.PhotoItem;
import commons.plugin.core.util.PhotoUtil;

/**
 * PhotoHelper plugin
 */
public class PhotoHelperPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

  public MethodChannel channel;
  public Activity activity;
  /**
   * Holds the joined mime-type lists in the order they were first seen. It is never cleared, so an
   * index stays the same for the plugin's lifetime.
   */
  public List<String> knownSelections = new ArrayList<>();


  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getFlutterEngine().getDartExecutor();
    setupChannel(null, messenger);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    this.activity = null;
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
    if (call.method == null) {
      result.notImplemented();
      return;
    }
    switch (call.method) {
      case "getPhotoDirs":
        List<String> mineTypes = null;
        try {
          // The generic cast happens here, inside the try, so an argument that is not a list is
          // caught and mineTypes stays null, which falls back to loadPhotoDirs.
          mineTypes = call.argument("mineTypes");
        } catch (Exception e) {
          e.printStackTrace();
        }

        PhotoUtil.PhotoResultCallback callback = new PhotoUtil.PhotoResultCallback() {

          @Override
          public void onResult(List<PhotoDir> photos) {
            // The directories arrive through a separate channel call rather than through result,
            // so the callback can run after the reply has already been sent.
            channel.invokeMethod("onPhotoResult", toDirMaps(photos));
          }

        };

        if (mineTypes == null) {
          PhotoUtil.loadPhotoDirs(activity, callback);
        } else {
          PhotoUtil.PhotoQuery photoQuery = buildPhotoQuery(mineTypes);
          int type = registerSelection(mineTypes);
          PhotoUtil.queryPhotoDirs(activity, type, photoQuery, callback);
        }

        // The reply is sent immediately, whether or not the callback has fired.
        result.success(null);

        break;
      case "refreshSystemPhoto":
        String path = null;
        try {
          path = call.argument("path");
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The path is passed on as-is, including null when the argument is missing or is not a
        // String.
        PhotoUtil.refreshSystemPhoto(activity, path);
        result.success(null);
        break;
      case "getThumb":
        try {
          String photoPath = call.argument("path");
          Integer width = call.argument("width");
          Integer height = call.argument("height");
          // The quality value is read from the "format" key.
          Integer quality = call.argument("format");
          PhotoUtil.loadThumb(activity, photoPath, width, height, quality, result);
        } catch (Exception e) {
          e.printStackTrace();
          // Only failures here reply directly; on success PhotoUtil is responsible for replying to
          // result.
          result.success(null);
        }
        break;
      case "getNetThumb":
        try {
          String url = call.argument("url");
          Integer width = call.argument("width");
          Integer height = call.argument("height");
          Integer quality = call.argument("format");
          PhotoUtil.loadNetThumb(activity, url, width, height, quality, result);
        } catch (Exception e) {
          e.printStackTrace();
          result.success(null);
        }
        break;
      case "getPhotoData":
        final String photoId = call.argument("photoId");
        PhotoUtil.loadPhotoData(activity, photoId, result);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  /**
   * Empty and unrecognised entries are skipped. For example, ["png", "jpeg"] gives "mime_type=? or
   * mime_type=? or mime_type=?" with args [image/png, image/jpeg, image/jpg]. If no entry is
   * recognised, the selection is empty and there are no args. Results are sorted newest first by
   * date_added.
   */
  public final PhotoUtil.PhotoQuery buildPhotoQuery(List<String> mineTypes) {
    List<String> args = new ArrayList<>();
    String selection = "";
    //For example query image with jpeg,png,jpg
    for (int i = 0; i < mineTypes.size(); i++) {
      String mineType = mineTypes.get(i);
      if(TextUtils.isEmpty(mineType)) continue;
      if("png".equals(mineType)){
        if(selection.isEmpty()) {
          selection += "mime_type=?";
        }else{
          selection += " or mime_type=?";
        }
        args.add("image/png");
      }else if("jpeg".equals(mineType)) {
        if(selection.isEmpty()) {
          selection += "mime_type=? or mime_type=?";
        }else{
          selection += " or mime_type=? or mime_type=?";
        }
        args.add("image/jpeg");
        args.add("image/jpg");
      }else if("webp".equals(mineType)) {
        if(selection.isEmpty()) {
          selection += "mime_type=?";
        }else{
          selection += " or mime_type=?";
        }
        args.add("image/webp");
      }else if("gif".equals(mineType)) {
        if(selection.isEmpty()) {
          selection += "mime_type=?";
        }else{
          selection += " or mime_type=?";
        }
        args.add("image/gif");
      }
    }
    return new PhotoUtil.PhotoQuery(PhotoUtil.PROJECTION,"date_added DESC",selection,args.toArray(new String[args.size()]));
  }

  /**
   * Null input returns null; a directory with a null photo list gets an empty "photos" list.
   */
  public final List toDirMaps(List<PhotoDir> dirs) {
    if (dirs == null) {
      return null;
    }
    List dirMaps = new ArrayList<>();
    for (int i = 0; i < dirs.size(); i++) {
      PhotoDir dir = dirs.get(i);
      Map<String, Object> dirMap = new HashMap<>();
      dirMap.put("dirId", dir.getId());
      dirMap.put("coverPath", dir.getCoverPath());
      dirMap.put("name", dir.getName());
      dirMap.put("dateAdded", dir.getDateAdded());

      List photoMaps = new ArrayList<>();
      if (dir.getPhotos() != null) {
        for (int j = 0; j < dir.getPhotos().size(); j++) {
          PhotoItem photoItem = dir.getPhotos().get(j);
          Map<String, Object> photoMap = new HashMap<>();
          photoMap.put("photoId", photoItem.getId());
          photoMap.put("path", photoItem.getPath());
          photoMap.put("mineType",photoItem.getMineType());
          photoMaps.add(photoMap);
        }
      }
      dirMap.put("photos", photoMaps);
      dirMaps.add(dirMap);
    }
    return dirMaps;
  }

  public final void setupChannel(Activity activity, BinaryMessenger messenger) {
    this.activity = activity;
    channel = new MethodChannel(messenger, "com.belribex.commons/photo_helper");
    channel.setMethodCallHandler(this);
  }

  // Returns a 1-based index that identifies this combination of mime types
  public final int registerSelection(List<String> mineTypes) {
    // For example, ["png", "gif"] joins to "-png-gif". The first time it is seen it takes index 0
    // and returns 1, and later calls with the same list also return 1. ["gif", "png"] differs
    // because order counts, so it returns 2.
    String selection = "";
    for(String mineType : mineTypes){
      selection += "-" + mineType;
    }
    if(!knownSelections.contains(selection))knownSelections.add(selection);
    // The add above guarantees indexOf finds the entry, so the result is at least 1.
    return knownSelections.indexOf(selection) + 1;
  }
}
