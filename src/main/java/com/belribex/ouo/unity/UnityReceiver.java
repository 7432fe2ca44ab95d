/*
 * Relays callbacks from the Unity side to Flutter. Each public callback packs its arguments into a
 * map of named values and hands it to sendMessage, which posts a MethodChannel invocation onto the
 * Android main thread. The constructor stores the instance in the static sUnityReceiver field, so
 * other code can reach the current receiver. The class also keeps two pieces of state: a save
 * directory set through setFileSavePath, used to store images and build resource paths, and an
 * undo/redo history of face data strings created by initFaceUnRedoManager. The face undo, redo and
 * update calls both notify Flutter and return a JSON string with undo and redo availability to
 * their caller.
 */
package com.belribex.ouo.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生与unity互调接口
 */
public class UnityReceiver {
    /**
     * 单例引用
     */
    public static UnityReceiver sUnityReceiver;
    /**
     * 原生与flutter互调通道
     */
    private MethodChannel channel;
    /**
     * 自定义撤销重做管理类-----捏脸、套装
     */
    private UnRedoManager<String> unRedoManager ;

    /**
     * Base directory for saved PNG images and for the paths built by getResData. It stays null
     * until setFileSavePath is called, so both of those methods depend on that call coming first.
     */
    private String fileSavePath;

    /***
     * 构造方法
     * <p>
     * @param channel 通信通道
     */
    public UnityReceiver(MethodChannel channel) {
        // Publishes this instance through the static field; if several receivers are constructed,
        // the field refers to the last one.
        sUnityReceiver = this;
        this.channel = channel;
    }

    /***
     * 发生事件通知
     * <p>
     * @param event 事件标识
     * @param params 参数
     */
    private void sendMessage(String event, Map<String, Object> params) {
        // Logs the event name only, not the parameters.
        System.out.println("原生发生事件到flutter：" + event);
        // MethodChannel calls to Flutter must be made on the platform (main) thread, while these
        // callbacks may arrive on another thread, so the call is posted to the main looper. It
        // therefore runs later, possibly after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null params map is passed through as null arguments. The result callbacks only
                // print the outcome, so nothing reaches the caller, and a failure on the Flutter
                // side shows only in the log.
                channel.invokeMethod(event, params, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("成功");
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println("事件报错" + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("未实现");
                    }
                });
            }
        });
    }

    /**
     * 原生接口声明————————————————————————————————————————————————————————————————————
     */
    //接收3D角色创建完成
    public void unityInitComplete(String data) {
        // The raw data string from Unity is forwarded unchanged under the faceData key.
        Map<String, Object> params = new HashMap<>();
        params.put("faceData", data);
        sendMessage("unityInitComplete", params);
    }

    /**
     * 切换端游场景回调
     */
    public void switchSceneSuccess() {
        sendMessage("switchSceneSuccess", null);
    }

    //接收从unity返回的资源，保存为png后把路径发给flutter
    public void returnImageResource(String type, byte[] bytes, int[] wh, String itemId, int itemType) {
        Map<String, Object> params = new HashMap<>();
        // The type is sent as "type", and the image path is added under "path" once saving has finished
        // or failed.
        params.put("type", type);
        // fileSavePath must already be set: new File with a null path string throws
        // NullPointerException. This happens outside the try block, so the exception reaches the
        // caller and no event is sent.
        File dir = new File(fileSavePath);
        // The file name is the current clock reading in milliseconds; for example, a reading of
        // 1234 gives 1234.png inside the save directory.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        String imagePath = file.getPath();
        try {
            // Only the first wh[0] bytes of the array are decoded, so wh[0] must not exceed
            // bytes.length. BitmapFactory returns null rather than throwing when the bytes are not
            // a recognised image format.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, wh[0]);
            BitmapUtils.saveBitmap(bitmap, file.getPath(), Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            // Any exception from decoding or saving lands here and turns the reported path into an
            // empty string, so Flutter must treat an empty path as a failed save.
            imagePath = "";
        }
        params.put("path", imagePath);
        sendMessage("returnImageResource", params);
    }

    public void addFaceHistory(String path) {
        System.out.println("添加到历史记录" + path);
        // Throws NullPointerException if initFaceUnRedoManager has not been called yet, because
        // the manager is created only there.
        unRedoManager.add(path);
    }

    public String faceUndo() {
        // Flutter is notified before the history steps back, and the event carries no data; the
        // resulting face data goes back only through the returned JSON.
        sendMessage("faceUndo", null);
        JSONObject jsonObject = new JSONObject();
        String path=null;
        try {
            // The flags are read after the step, so they describe the history's new position.
            // JSONObject.put with a null value removes the key, so a null from undo leaves
            // faceData out of the result.
            path = unRedoManager.undo();
            jsonObject.put("canUndo", unRedoManager.canUndo());
            jsonObject.put("canRedo", unRedoManager.canRedo());
            jsonObject.put("faceData", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String faceRedo() {
        // Same order as faceUndo: the event is sent first with no data, and the caller gets the
        // outcome of redo as JSON.
        sendMessage("faceRedo", null);
        JSONObject jsonObject = new JSONObject();
        String path= null;
        try {
            // As in faceUndo, a null result from redo means the JSON has only canUndo and canRedo.
            path = unRedoManager.redo();
            jsonObject.put("canUndo", unRedoManager.canUndo());
            jsonObject.put("canRedo", unRedoManager.canRedo());
            jsonObject.put("faceData", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String faceUpdate(String data, int type) {
        Map<String, Object> params = new HashMap<>();
        // Both the face data and the update type are forwarded to Flutter. The data is not added
        // to the undo history here; that happens only through addFaceHistory.
        params.put("faceData", data);
        params.put("faceUpdateType", type);
        sendMessage("faceUpdate", params);
        JSONObject jsonObject = new JSONObject();
        try {
            // The returned flags are fixed, canUndo true and canRedo false, and are not read from
            // unRedoManager.
            jsonObject.put("canUndo", true);
            jsonObject.put("canRedo", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void initFaceUnRedoManager(String source) {
        // Each call assigns a new manager built from source, so the field no longer refers to any
        // earlier undo and redo steps.
        unRedoManager = new UnRedoManager<String>(15, source) {
            @Override
            public String copy(String value) {
                // Returns a new String with the same characters as value; a null value makes the
                // StringBuilder constructor throw NullPointerException.
                return new StringBuilder(value).toString();
            }
        };
    }

    public void onPlayingDanceSlot(int index) {
        Map<String, Object> params = new HashMap<>();
        // The int is boxed to an Integer in the map before it crosses the channel.
        params.put("index", index);
        sendMessage("onPlayingDanceSlot", params);
    }

    public void unityOnLoadCustomComp() {
        sendMessage("unityOnLoadCustomComp", null);
    }

    public void unityPKResLoaded() {
        sendMessage("unityPKResLoaded", null);
    }

    public void unityPKDataReady() {
        sendMessage("unityPKDataReady", null);
    }

    public void onRecordDanceComplete(String videoPath) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoPath", videoPath);
        sendMessage("onRecordDanceComplete", params);
    }

    //接收从unity返回资源加载完成
    public void unityLoadResComplete(int type) {
        Map<String, Object> params = new HashMap<>();
        // The numeric load type is forwarded as is; this class gives its values no meaning.
        params.put("type", type);
        sendMessage("unityLoadResComplete", params);
    }

    public void unityPKCampaignEnd() {
        sendMessage("unityPKCampaignEnd", null);
    }

    public void unityUpdateStarUncleCallback(boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", success);
        sendMessage("unityUpdateStarUncleCallback", params);
    }

    public void unityLoadHeadComp() {
        sendMessage("unityLoadHeadComp", null);
    }

    //接收预加载完成
    public void unityPreLoadComplete() {
        sendMessage("unityPreLoadComplete", null);
    }


    /**
     * 创建形象和穿搭加载完成
     * <p>
     *
     */
    public void unityInitComplete2() {
        // The method name and the event name differ: Flutter receives this call as
        // unityUpdateDressComplete.
        sendMessage("unityUpdateDressComplete", null);
    }


    /**
     * 错误回调
     * <p>
     * @param type 错误类型
     */
    public void unityErrorCallback(int type) {
        Map<String, Object> params = new HashMap<>();
        // The error type is forwarded unchanged; this class does not interpret it or react to it.
        params.put("type", type);
        sendMessage("unityErrorCallback", params);
    }

    //——————————编辑房间——————————————————————
    //编辑房间状态
    public void unityEditRoomStateCallback(int state) {
        Map<String, Object> args = new HashMap<>();
        args.put("state", state);
        sendMessage("unityEditRoomStateCallback", args);
    }

    //获取房间编辑数据
    public void unityEditRoomGetDataCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityEditRoomGetDataCallback", args);
    }

    //设置房间编辑数据
    public void unityEditRoomSetDataCallback(boolean state, String json) {
        Map<String, Object> args = new HashMap<>();
        // The boolean state goes under the key result, next to the JSON payload under data.
        args.put("result", state);
        args.put("data", json);
        sendMessage("unityEditRoomSetDataCallback", args);
    }

    //家具删除状态
    public void unityEditRoomFurnitureDeleteCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityEditRoomFurnitureDeleteCallback", args);
    }

    //家具更新状态
    public void unityEditRoomFurnitureUpdateCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityEditRoomFurnitureUpdateCallback", args);
    }

    //添加家具
    public void unityEditRoomAddFurnitureCallback(int state, String json) {
        Map<String, Object> args = new HashMap<>();
        // As in unityEditRoomSetDataCallback, the state goes under result, but here it is an int
        // rather than a boolean.
        args.put("result", state);
        args.put("data", json);
        sendMessage("unityEditRoomAddFurnitureCallback", args);
    }

    //———————————房间视图——————————————————————

    //统一控制房间红包点击状态
    public void unityRoomRedPacketClickCallback(String redPacketId) {
        Map<String, Object> args = new HashMap<>();
        args.put("redPacketId", redPacketId);
        sendMessage("unityRoomRedPacketClickCallback", args);
    }

    //红包在范围内出现（出现在视野内）
    public void unityRoomRedPacketInRangeCallback(String redPacketId) {
        Map<String, Object> args = new HashMap<>();
        args.put("redPacketId", redPacketId);
        sendMessage("unityRoomRedPacketInRangeCallback", args);
    }

    //回调红包区域和坐标
    public void unityRoomRedPacketAreaCallback(float px, float py, float pz) {
        Map<String, Object> args = new HashMap<>();
        // The three coordinates are sent as separate float entries rather than as one JSON string.
        args.put("px", px);
        args.put("py", py);
        args.put("pz", pz);
        sendMessage("unityRoomRedPacketAreaCallback", args);
    }

    //统一控制房间家具点击状态
    public void unityRoomItemClickCallback(String name, int state, int type, String targetTag, String deviantRotation) {
        Map<String, Object> args = new HashMap<>();
        // The Flutter-side keys differ from the parameter names: name goes as data, state as
        // width, type as height, targetTag as occupancyKey and deviantRotation as
        // furniturePoseName. A change on either side must keep this mapping.
        args.put("data", name);
        args.put("width", state);
        args.put("height", type);
        args.put("occupancyKey", targetTag);
        args.put("furniturePoseName", deviantRotation);
        sendMessage("unityRoomItemClickCallback", args);
    }

    //房间人物点击状态
    public void unityRoomPlayerClickCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityRoomPlayerClickCallback", args);
    }
    //房间人物进入状态
    public void unityRoomPlayerEnterCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityRoomPlayerEnterCallback", args);
    }

    //回调房间内自定义人物数据坐标加朝向
    public void unityRoomPlayerTransformCallback(String json){
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityRoomPlayerTransformCallback", args);
    }

    //房间人物动作结束状态
    public void unityRoomPlayerPoseEndCallback(String json){
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityRoomPlayerPoseEndCallback", args);
    }

    //回调房间初始化坐标
    public void unityRoomInitPositionCallback(String json){
        Map<String, Object> args = new HashMap<>();
        args.put("data", json);
        sendMessage("unityRoomInitPositionCallback", args);
    }

    /**
     * 播放房间主线剧情结束
     */
    public void unityPlayHomeStoryEndCallback(){
        sendMessage("unityPlayHomeStoryEndCallback", null);
    }

    /**
     * slot物体被点击事件回调
     *
     * @param slotName 名称
     */
    public void unityRoomSlotItemClickCallback(String slotName, int contentType,
                                         int interactionType, int jumpInteractId) {
        Map<String, Object> args = new HashMap<>();
        // slotName is sent under the key slotId, matching the in-range callback below.
        args.put("slotId", slotName);
        args.put("contentType", contentType);
        args.put("interactionType", interactionType);
        args.put("jumpInteractId", jumpInteractId);
        sendMessage("unityRoomSlotItemClickCallback", args);
    }

    /**
     * slot物体在范围内，根据实际的类型执行不同的逻辑
     *
     * @param slotName        名称
     * @param contentType     内容类型 1：跳转action
     * @param interactionType 交互类型 1：透明的slot物体 2：画廊
     * @param imgIndex        当前是第几对图片
     */
    public void unityRoomSlotInRangeCallback(String slotName, int contentType, int interactionType, int imgIndex) {
        Map<String, Object> args = new HashMap<>();
        args.put("slotId", slotName);
        args.put("contentType", contentType);
        args.put("interactionType", interactionType);
        // imgIndex is sent under galleryIndex; the other three entries use the same keys as the
        // click callback above.
        args.put("galleryIndex", imgIndex);
        sendMessage("unityRoomSlotInRangeCallback", args);
    }


    /**
     * Pose3D设置播放完成
     *
     */
    public void unitySetPose3DPlayerFinish() {
        sendMessage("unitySetPose3DPlayerFinish", null);
    }

    /**
     * 获取当前Pose3D播放的位置
     *
     * @param time  当前播放的时间
     * @param total 总时长
     */
    public void unityGetPose3DPlayerPosition(float time, float total) {
        Map<String, Object> args = new HashMap<>();
        // The current time goes under x and the total length under y.
        args.put("x", time);
        args.put("y", total);
        sendMessage("unityGetPose3DPlayerPosition", args);
    }

    /**
     * 动画加载完成回调
     *
     * @param index 第几个动画
     */
    public void unityStoryAnimationCallBack(int index) {
        Map<String, Object> args = new HashMap<>();
        args.put("index", index);
        sendMessage("unityStoryAnimationCallBack", args);
    }

    /**
     * 手势交互动画加载完成回调
     *
     * @param index 第几个动画
     */
    public void unityInteractiveAnimationCallBack(int index) {
        Map<String, Object> args = new HashMap<>();
        args.put("index", index);
        sendMessage("unityInteractiveAnimationCallBack", args);
    }

    /**
     * 动画播放读秒回调
     *
     * @param times 读秒
     */
    public void unityStoryAnimationTime(String times) {
        Map<String, Object> args = new HashMap<>();
        args.put("times", times);
        sendMessage("unityStoryAnimationTime", args);
    }

    /**
     * 是否选中场景点击回调
     *
     * @param bgName 场景名称
     * @param w      宽
     * @param h      高
     * @param type   类型 0（点击） 1（把选中位置发送出去）
     */
    public void unityStroySelect(String bgName, int w, int h, int type) {
        Map<String, Object> args = new HashMap<>();
        // bgName is sent as name, while w, h and type keep their own names.
        args.put("name", bgName);
        args.put("w", w);
        args.put("h", h);
        args.put("type", type);
        sendMessage("unityStroySelect", args);
    }

    public void unityStoryChangeCallBack(boolean success) {
        Map<String, Object> args = new HashMap<>();
        // The success flag is forwarded as a boolean; the background-change callback below uses
        // the same key.
        args.put("success", success);
        sendMessage("unityStoryChangeCallBack", args);
    }

    public void unityInteractiveBgChangeCallBack(boolean success) {
        Map<String, Object> args = new HashMap<>();
        args.put("success", success);
        sendMessage("unityInteractiveBgChangeCallBack", args);
    }


    /**
     * 拼接unity资源文件路径
     * <p>
     *
     */
    public String getResData(int folderId, int fileId) {
        // For example, fileSavePath "/a/res" with folderId 3 and fileId 7 gives "/a/res/3/7.dat".
        // If the save path was never set, the result begins with "null".
        String path = fileSavePath + File.separator + folderId + File.separator + fileId + ".dat";
        // The path is returned as built, without checking that the file exists.
        System.out.println("unity获取资源:" + folderId + "/" + fileId + "==" + path);
        return path;
    }

    public void setFileSavePath(String fileSavePath) {
        // Setting the path affects later calls only; images already saved and paths already
        // returned are unchanged.
        this.fileSavePath = fileSavePath;
    }


    /**
     * ——————————————————剧本语音回调————————————————
     */

    //读取unity返回的遮罩
    public void unityDramaBackgroundCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        // The single-string drama callbacks send their payload under tag, while
        // unityDramaEditCallback uses type and data.
        args.put("tag", json);
        sendMessage("unityDramaBackgroundCallback", args);
    }


    //读取unity返回动作表演回调
    //1：解锁完成回调 2：加载完成回调 3：动作击中时回调 4：动作结束时回调 5：3D面板上一轮按钮 6：3D面板下一轮按钮
    //  7删除人物
    public void unityDramaEditCallback(String msg, String json) {
        Map<String, Object> args = new HashMap<>();
        // msg, the callback kind listed above, goes under type and the payload under data.
        args.put("type", msg);
        args.put("data", json);
        sendMessage("unityDramaEditCallback", args);
    }

    //加载状态回调
    public void unityDramaLoadCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("tag", json);
        sendMessage("unityDramaLoadCallback", args);
    }


    //场景自由表演时间回调
    public void unityDramaScheduleCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("tag", json);
        sendMessage("unityDramaScheduleCallback", args);
    }

    //设置3D动作回调
    public void unityDramaSet3DPoseCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("tag", json);
        sendMessage("unityDramaSet3DPoseCallback", args);
    }

    //读取unity返回动作卸载回调
    public void unityDramaUnloadCallback(String json) {
        Map<String, Object> args = new HashMap<>();
        // Like the other drama callbacks, the string is forwarded unchanged under tag.
        args.put("tag", json);
        sendMessage("unityDramaUnloadCallback", args);
    }
}
