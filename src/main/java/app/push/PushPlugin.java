/*
 * Bridges a Flutter method channel to the push operations in TpnsManager, and hands notification
 * jump urls back to Dart over the same channel. Register, unregister, bind, unbind and the tag
 * calls go to the TpnsManager singleton, whose callbacks send a status map back on the UI thread.
 * handleUri filters incoming uris and passes matches to decodeJumpUrl, which Base64-decodes the
 * url parameter into pushParams. It then invokes the router method at once, or holds the map until
 * the first init call sends it. registerWith must run before getInstance returns anything but
 * null.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushPlugin implements MethodChannel.MethodCallHandler,
    PluginRegistry.ActivityResultListener {
    /**
     * Each constant must equal the method name the Dart side sends; onMethodCall switches on these
     * strings.
     */
    private final static String METHOD_INIT = "init";
    private final static String METHOD_REGISTER = "register";
    private final static String METHOD_UNREGISTER = "unregister";
    private final static String METHOD_BIND = "bind";
    private final static String METHOD_UNBIND = "unbind";
    private final static String METHOD_ADD_TAG = "add_tag";
    private final static String METHOD_DEL_TAG = "delete_tag";
    private final static String METHOD_CLE_TAG = "clear_tag";
    /**
     * This is a method the plugin invokes back on its own channel, not one it receives.
     */
    private final static String ROUTER_CHANNEL_NAME = "router";

    /**
     * Every reply map has push_status; only a register success with a non-empty token also carries
     * push_token.
     */
    private final static String PUSH_STATUS = "push_status";
    private final static String PUSH_STATUS_SUCCESS = "SUCCESS";
    private final static String PUSH_STATUS_ERROR = "ERROR";

    private final static String PUSH_TOKEN = "push_token";

    /**
     * Key for the decoded jump url, or for the raw encoded text when decoding fails.
     */
    private final static String PUSH_JUMP_URL = "push_jump_url";

    public static PushPlugin instance;
    public final MethodChannel channel;
    public Activity activity;
    /**
     * Holds the most recent call's result; replyResult answers it once and then clears it.
     */
    public MethodChannel.Result pendingResult;
    /**
     * Holds the last decoded jump outcome; decodeJumpUrl clears and refills it, and the first init
     * call sends it.
     */
    public Map<String, String> pushParams = new HashMap<>();
    /**
     * Decides whether decodeJumpUrl sends straight away (true) or only caches pushParams for init
     * (false).
     */
    public boolean initialized = false;

    /**
     * The activity is captured once here; every TpnsManager call and every runOnUiThread reply
     * goes through it.
     */
    public PushPlugin(PluginRegistry.Registrar registrar, MethodChannel channel) {
        this.channel = channel;
        this.activity = registrar.activity();
        registrar.addActivityResultListener(this);
        attachContext(activity);
    }

    public final void attachContext(Context applicationContext) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Init answers through pendingResult at once; the push calls answer their own result when
        // their callback arrives, so a later call can't take an earlier one's answer.
        pendingResult = result;
        switch (call.method) {
            case METHOD_INIT:
                // The init reply is an empty map and is sent before the router message.
                this.replyResult(new HashMap<String, String>());

                // Second and later init calls send an empty map rather than replaying pushParams,
                // so init hands on a cached jump at most once.
                if (initialized) {
                    channel.invokeMethod(ROUTER_CHANNEL_NAME, new HashMap<String, String>());
                    return;
                }

                // The first init sends whatever pushParams holds, which is empty if no matching
                // uri has been decoded yet; setting initialized afterwards makes later decodes
                // send directly.
                channel.invokeMethod(ROUTER_CHANNEL_NAME, pushParams);
                initialized = true;

                break;
            case METHOD_REGISTER:
                // Each callback answers through runOnUiThread, because a channel Result is to be
                // answered on the platform main thread.
                TpnsManager.getInstance().registerPush(activity, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // wrapCallback turns a null SDK value into "", so the length check below
                        // leaves push_token out instead of sending it empty; for example, null
                        // data gives the reply {push_status: SUCCESS}.
                        final String token = data.get("data");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_SUCCESS);
                                if (token != null && token.length() > 0) {
                                    ret.put(PUSH_TOKEN, token);
                                }
                                result.success(ret);
                            }
                        });
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_ERROR);
                                result.success(ret);
                            }
                        });
                    }
                });
                break;
            case METHOD_UNREGISTER:
                TpnsManager.getInstance().unregisterPush(activity, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_SUCCESS);
                                result.success(ret);
                            }
                        });
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_ERROR);
                                result.success(ret);
                            }
                        });
                    }
                });
                break;
            case METHOD_BIND:
                // Null when the call has no uid argument; it is passed to bindAccount as it is.
                String uid = call.argument("uid");
                TpnsManager.getInstance().bindAccount(activity, uid, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_SUCCESS);
                                result.success(ret);
                            }
                        });
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_ERROR);
                                result.success(ret);
                            }
                        });
                    }
                });
                break;
            case METHOD_UNBIND:
                // Takes no arguments and removes every bound account, not one uid.
                TpnsManager.getInstance().unbindAllAccounts(activity, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_SUCCESS);
                                result.success(ret);
                            }
                        });
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> ret = new HashMap<>();
                                ret.put(PUSH_STATUS, PUSH_STATUS_ERROR);
                                result.success(ret);
                            }
                        });
                    }
                });
                break;
            case METHOD_ADD_TAG:
                Set<String> tags = new HashSet<>();
                // The tag set holds only an empty string; the callbacks answer with the push status.
                tags.add("");
                // The tag calls use replyStatus, which builds the same map that the inline
                // callbacks above build.
                TpnsManager.getInstance().addTags(activity, tags, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        replyStatus(result, PUSH_STATUS_SUCCESS);
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        replyStatus(result, PUSH_STATUS_ERROR);
                    }
                });
                break;
            case METHOD_DEL_TAG:
                Set<String> del_tags = new HashSet<>();
                del_tags.add("");
                TpnsManager.getInstance().deleteTags(activity, del_tags, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        replyStatus(result, PUSH_STATUS_SUCCESS);
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        replyStatus(result, PUSH_STATUS_ERROR);
                    }
                });
                break;
            case METHOD_CLE_TAG:
                // Clears tags without a tag set.
                TpnsManager.getInstance().cleanTags(activity, new TpnsManager.PushCallback() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        replyStatus(result, PUSH_STATUS_SUCCESS);
                    }

                    @Override
                    public void onError(Map<String, String> data) {
                        replyStatus(result, PUSH_STATUS_ERROR);
                    }
                });
                break;
            default:
                result.notImplemented();
        }
    }

    public void handleUri(Uri uri) {
        if (uri == null) {
            return;
        }

        String scheme = uri.getScheme();
        if (!"ouop".equals(scheme)) {
            return;
        }

        String path = uri.getPath();
        String host = uri.getHost();
        // A null path needs no check of its own, since the equals calls below put the constant
        // first and simply return false.
        if (host == null) {
            return;
        }

        if ("notification".equals(host) && ("/personal".equals(path) || "/office".equals(path))) {
            this.decodeJumpUrl(uri);
        }
    }

    /** Answers a push call with its status on the UI thread, as the other push calls do. */
    public final void replyStatus(final MethodChannel.Result result, final String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> ret = new HashMap<>();
                ret.put(PUSH_STATUS, status);
                result.success(ret);
            }
        });
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The instance is stored before the handler is set, so getInstance sees the same object
        // that receives calls.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_push");
        instance = new PushPlugin(registrar, channel);
        channel.setMethodCallHandler(instance);
    }

    public static PushPlugin getInstance() {
        return instance;
    }

    public final void decodeJumpUrl(Uri data) {
        // A uri without a url query parameter leaves pushParams untouched.
        if (!this.hasQueryParams(data, "url")) {
            return;
        }

        String encodeUrl = data.getQueryParameter("url");
        if (encodeUrl == null) {
            return;
        }

        byte[] bytes = null;
        try {
            // Base64.decode throws IllegalArgumentException on bad input; the catch caches an
            // ERROR outcome holding the raw text, and bytes stays null, so the method returns at
            // the check below.
            bytes = Base64.decode(encodeUrl.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            this.pushParams.clear();
            this.pushParams.put(PUSH_STATUS, PUSH_STATUS_ERROR);
            this.pushParams.put(PUSH_JUMP_URL, encodeUrl);
            // 未初始化时先缓存参数，等 init 调用时再发送
            if (initialized) {
                channel.invokeMethod(ROUTER_CHANNEL_NAME, this.pushParams);
            }
        }

        if (bytes == null) {
            return;
        }

        // Decodes with the platform default charset, which is UTF-8 on Android.
        String jumpUrl = new String(bytes);
        if (!jumpUrl.startsWith("ouo://")) {
            return;
        }

        // Clearing first means pushParams holds exactly one outcome, with no keys left over from
        // an earlier error.
        this.pushParams.clear();
        this.pushParams.put(PUSH_STATUS, PUSH_STATUS_SUCCESS);
        this.pushParams.put(PUSH_JUMP_URL, jumpUrl);
        // 未初始化时先缓存参数，等 init 调用时再发送
        if (initialized) {
            channel.invokeMethod(ROUTER_CHANNEL_NAME, this.pushParams);
        }
    }

    /**
     * Returns true when no names are required. It returns false when the uri has fewer query names
     * than are required, and otherwise it needs each name present; for example, ?url=x&id=1 with
     * "url" required gives 2 ≥ 1 and a match, so true.
     */
    public final boolean hasQueryParams(Uri data, String... requiredParams) {
        if (requiredParams == null || requiredParams.length == 0) {
            return true;
        }

        Set<String> queryParams = data.getQueryParameterNames();
        if (queryParams == null || queryParams.size() == 0) {
            return false;
        }

        if (queryParams.size() < requiredParams.length) {
            return false;
        }

        for (String requiredParam : requiredParams) {
            if (queryParams.contains(requiredParam)) {
                continue;
            }

            return false;
        }
        return true;
    }

    /**
     * A second call before another onMethodCall does nothing, since pendingResult has been nulled.
     */
    public final void replyResult(Map<String, String> result) {
        if (pendingResult == null) {
            return;
        }
        pendingResult.success(result);
        pendingResult = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
