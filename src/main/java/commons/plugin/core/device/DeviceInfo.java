/*
 * Collects device, locale, app and user facts into one insertion-ordered map when the singleton is
 * first made. update merges further values into the same map. The getters and the JSON read
 * whatever the map holds at the time of the call. Screen width, height and appIsStart are present
 * only after update supplies them.
 */
package commons.plugin.core.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The device's facts that the Dart side asks for, gathered once per process under the names of the
 * device JSON; update adds what DeviceUtil measures.
 */
public class DeviceInfo {
    private static DeviceInfo instance;

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Synchronized so that concurrent first calls build only one instance. The first call's user
     * id and name stay for the process, and later arguments are ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context, String userId, String userName) {
        if (instance == null) {
            // The constructor reads the application context and keeps no reference to it.
            instance = new DeviceInfo(context.getApplicationContext(), userId, userName);
        }
        return instance;
    }

    private DeviceInfo(Context context, String userId, String userName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Locale locale = Locale.getDefault();

        values.put("userDeviceId", platformUuid(context));
        values.put("brand", Build.BRAND);
        values.put("model", Build.MODEL);
        values.put("manufacturer", Build.MANUFACTURER);
        values.put("platformVersion", Build.VERSION.RELEASE);
        values.put("apiLevel", Build.VERSION.SDK_INT);
        // The first entry of SUPPORTED_ABIS is the preferred ABI; an empty array gives "".
        values.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        values.put("supportedAbis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        values.put("glesVersion", activityManager.getDeviceConfigurationInfo().getGlEsVersion());
        // The memory classes are per-app heap limits in megabytes; totalMem below is the device's
        // RAM in bytes.
        values.put("maxMemory", activityManager.getMemoryClass());
        values.put("largeMemory", activityManager.getLargeMemoryClass());
        values.put("memory", memoryInfo.totalMem);
        values.put("cpuCores", Runtime.getRuntime().availableProcessors());
        values.put("language", locale.getLanguage());
        values.put("region", locale.getCountry());
        values.put("appVersion", appVersion(context));
        values.put("appChannel", appChannel(context));
        values.put("userId", userId);
        values.put("userName", userName);
    }

    /** A UUID made on the install's first ask and kept. */
    private static String platformUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        // Stored under "uuid" in the "device_info" preferences, so the same id comes back until
        // the app's data is cleared; apply writes it in the background.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string rather than null when the package can't be found.
            return "";
        }
    }

    /** The distribution channel, from the manifest's CHANNEL meta-data. */
    private static String appChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data block, or no CHANNEL entry, gives "".
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void update(Map<String, Object> info) {
        // putAll replaces values under existing keys, so update can also overwrite collected facts
        // such as brand.
        values.putAll(info);
    }

    public String getBrand() {
        return (String) values.get("brand");
    }

    public String getModel() {
        return (String) values.get("model");
    }

    public int getApiLevel() {
        // Unboxes the Integer put by the constructor; if update puts anything other than an
        // Integer under "apiLevel", this throws.
        return (Integer) values.get("apiLevel");
    }

    public String getPlatformVersion() {
        return (String) values.get("platformVersion");
    }

    public String getPlatformUuid() {
        return (String) values.get("userDeviceId");
    }

    public Integer getScreenWidth() {
        // Null until update supplies "width"; the cast expects an Integer there.
        return (Integer) values.get("width");
    }

    public Integer getScreenHeight() {
        return (Integer) values.get("height");
    }

    public Boolean getAppIsStart() {
        return (Boolean) values.get("appIsStart");
    }

    public String getAppChannel() {
        return (String) values.get("appChannel");
    }

    public String getDeviceInfoJson() {
        // Serialises the map as it is now, including anything merged by update.
        return new JSONObject(values).toString();
    }
}
