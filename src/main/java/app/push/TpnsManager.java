/*
 * Puts the XG push SDK behind a lazily created singleton that carries a provider choice. Each
 * operation switches on the provider and, for TPNS, calls the matching XGPushManager method.
 * wrapCallback turns the SDK's callback into PushCallback calls that carry string maps. initialize
 * stores the provider and, for TPNS, applies vendor-channel settings from a config map through
 * configure.
 */
package app.push;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TpnsManager {
    public static volatile TpnsManager instance;
    /**
     * Defaults to TPNS, so the operation methods reach the SDK even if initialize is never called.
     */
    public PushProvider provider = PushProvider.TPNS;

    /**
     * The maps come from wrapCallback: success has data and flag, and error has data, errCode and
     * msg, all as strings.
     */
    public interface PushCallback {
        void onSuccess(Map<String, String> data);

        void onError(Map<String, String> data);
    }

    /**
     * The enum has a single constant, so each switch below has exactly one case.
     */
    public enum PushProvider {
        TPNS
    }

    /**
     * Double-checked creation; the field is volatile, so no thread sees the instance half-built.
     */
    public static TpnsManager getInstance() {
        if (instance == null) {
            synchronized (TpnsManager.class) {
                if (instance == null) {
                    instance = new TpnsManager();
                }
            }
        }
        return instance;
    }

    public void initialize(PushProvider provider, Context appContext, Map<String, String> config) {
        this.provider = provider;
        switch (provider) {
            case TPNS:
                this.configure(appContext, config);
                break;
        }
    }

    /**
     * Reads six keys from config; a missing key passes null to its SDK setter. Debug logging is
     * turned off first, and the vendor channels are enabled last, after their ids and keys are
     * set.
     */
    public final void configure(Context context, Map<String, String> config) {
        // 关闭调试日志
        XGPushConfig.enableDebug(context, false);
        // 小米厂商通道
        XGPushConfig.setMiPushAppId(context, config.get("XG_XIAOMI_APP_ID"));
        XGPushConfig.setMiPushAppKey(context, config.get("XG_XIAOMI_APP_KEY"));
        //魅族厂商通道
        XGPushConfig.setMzPushAppId(context, config.get("XG_MEIZU_APP_ID"));
        XGPushConfig.setMzPushAppKey(context, config.get("XG_MEIZU_APP_KEY"));
        //OPPO厂商通道
        XGPushConfig.setOppoPushAppId(context, config.get("XG_OPPO_APP_ID"));
        XGPushConfig.setOppoPushAppKey(context, config.get("XG_OPPO_APP_KEY"));
        // 启用厂商通道
        XGPushConfig.enableOtherPush(context, true);
    }

    public void registerPush(Context context, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                // Every operation passes its callback through wrapCallback, so callers always get
                // string maps and never SDK objects.
                XGPushManager.registerPush(context, this.wrapCallback(callback));
                break;
        }
    }

    public void bindAccount(Context context, String uid, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                XGPushManager.bindAccount(context, uid, this.wrapCallback(callback));
                break;
        }
    }

    public void unbindAllAccounts(Context context, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                // Maps to the SDK's delAllAccount, so all accounts bound on the device are
                // removed.
                XGPushManager.delAllAccount(context, this.wrapCallback(callback));
                break;
        }
    }

    public void addTags(Context context, Set<String> tags, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                // All three tag operations pass the same fixed operate name string.
                XGPushManager.addTags(context, "XG_DEFAULT_OPERATE_NAME", tags, this.wrapCallback(callback));
                break;
        }
    }

    public void deleteTags(Context context, Set<String> tags, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                XGPushManager.deleteTags(context, "XG_DEFAULT_OPERATE_NAME", tags, this.wrapCallback(callback));
                break;
        }
    }

    public void cleanTags(Context context, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                XGPushManager.cleanTags(context, "XG_DEFAULT_OPERATE_NAME", this.wrapCallback(callback));
                break;
        }
    }

    public void unregisterPush(Context context, PushCallback callback) {
        switch (this.provider) {
            case TPNS:
                XGPushManager.unregisterPush(context, this.wrapCallback(callback));
                break;
        }
    }

    /**
     * A null callback is allowed; both SDK callbacks then do nothing.
     */
    public final XGIOperateCallback wrapCallback(PushCallback callback) {
        return new XGIOperateCallback() {
            //成功回调
            @Override
            public void onSuccess(Object data, int flag) {
                if (callback != null) {
                    Map<String, String> result = new HashMap<>();
                    // Null data becomes "" and anything else its toString; for example, flag 0
                    // becomes "0", and msg is stored as it is, even when null.
                    result.put("data", data == null ? "" : data.toString());
                    result.put("flag", flag + "");

                    callback.onSuccess(result);
                }
            }

            //错误回调
            @Override
            public void onFail(Object data, int errCode, String msg) {
                if (callback != null) {
                    Map<String, String> result = new HashMap<>();
                    result.put("data", data == null ? "" : data.toString());
                    result.put("errCode", errCode + "");
                    result.put("msg", msg);

                    callback.onError(result);
                }
            }
        };
    }
}
