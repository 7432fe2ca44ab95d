/*
 * Holds a flat snapshot of device, screen, memory, locale, app and user properties in public
 * fields that callers fill in, and turns them into one JSON object string by hand. Loading the
 * class loads the native library that backs the static native method. toJson writes every field in
 * declaration order under fixed keys: numbers are written bare, strings inside quotes, and only
 * userId and userName go through escape.
 */
package com.belribex.commons.app;

import android.content.Context;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Bound to the library loaded in the static block below, which runs when the class is
     * initialized, so no call can come before the load; if the library cannot be found, class
     * initialization fails with UnsatisfiedLinkError.
     */
    public static native String native_getDeviceId(Context context);

    static {
        System.loadLibrary("Common");
    }

    public String userDeviceId;
    public String brand;
    public String model;
    public String manufacturer;
    public String platformVersion;
    public int apiLevel;
    public String abi;
    public String supportedAbis;
    public String glesVersion;

    public int maxMemory;
    public int largeMemory;

    public int width;
    public int height;
    public String screenResolution;

    public float density;
    public int densityDpi;
    public int screenSizeFlag;
    public String screenSizeDesc;
    public int screenAspectFlag;
    public String screenAspectDesc;

    public long memory;
    public int cpuCores;

    public String language;
    public String region;
    public String appVersion;
    public String appChannel;

    public String userId;
    public String userName;

    public String toJson() {
        StringBuilder jsonInfo = new StringBuilder();
        jsonInfo.append("{");

        // StringBuilder writes a null String as the four letters null, so an unset field comes out
        // as "userDeviceId":"null" and not as a JSON null.
        jsonInfo.append("\"").append("userDeviceId").append("\":").append("\"").append(userDeviceId).append("\",");

        jsonInfo.append("\"").append("brand").append("\":").append("\"").append(brand).append("\",");
        jsonInfo.append("\"").append("model").append("\":").append("\"").append(model).append("\",");
        jsonInfo.append("\"").append("manufacturer").append("\":").append("\"").append(manufacturer).append("\",");
        jsonInfo.append("\"").append("platformVersion").append("\":").append("\"").append(platformVersion).append("\",");
        // Int fields are appended without quotes so they read as JSON numbers, for example
        // apiLevel 33 gives "apiLevel":33.
        jsonInfo.append("\"").append("apiLevel").append("\":").append(apiLevel).append(",");
        jsonInfo.append("\"").append("abi").append("\":").append("\"").append(abi).append("\",");
        jsonInfo.append("\"").append("supportedAbis").append("\":").append("\"").append(supportedAbis).append("\",");
        jsonInfo.append("\"").append("glesVersion").append("\":").append("\"").append(glesVersion).append("\",");

        jsonInfo.append("\"").append("maxMemory").append("\":").append(maxMemory).append(",");
        jsonInfo.append("\"").append("largeMemory").append("\":").append(largeMemory).append(",");

        jsonInfo.append("\"").append("width").append("\":").append(width).append(",");
        jsonInfo.append("\"").append("height").append("\":").append(height).append(",");
        // The key here is wxh and not the field name, so readers of the JSON must look up wxh.
        jsonInfo.append("\"").append("wxh").append("\":").append("\"").append(screenResolution).append("\",");

        // A float is appended through Float.toString, so 2.75 stays 2.75 and a whole value of 3
        // becomes 3.0.
        jsonInfo.append("\"").append("density").append("\":").append(density).append(",");
        jsonInfo.append("\"").append("densityDpi").append("\":").append(densityDpi).append(",");
        jsonInfo.append("\"").append("screenSizeFlag").append("\":").append(screenSizeFlag).append(",");
        jsonInfo.append("\"").append("screenSizeDesc").append("\":").append("\"").append(screenSizeDesc).append("\",");
        jsonInfo.append("\"").append("screenAspectFlag").append("\":").append(screenAspectFlag).append(",");
        jsonInfo.append("\"").append("screenAspectDesc").append("\":").append("\"").append(screenAspectDesc).append("\",");

        jsonInfo.append("\"").append("memory").append("\":").append(memory).append(",");
        jsonInfo.append("\"").append("cpuCores").append("\":").append(cpuCores).append(",");

        jsonInfo.append("\"").append("language").append("\":").append("\"").append(language).append("\",");
        jsonInfo.append("\"").append("region").append("\":").append("\"").append(region).append("\",");
        jsonInfo.append("\"").append("appVersion").append("\":").append("\"").append(appVersion).append("\",");
        jsonInfo.append("\"").append("appChannel").append("\":").append("\"").append(appChannel).append("\",");

        jsonInfo.append("\"").append("userId").append("\":").append("\"").append(escape(userId)).append("\",");
        // The last pair has no trailing comma, which keeps the closing brace valid; a field added
        // after it needs a comma here.
        jsonInfo.append("\"").append("userName").append("\":").append("\"").append(escape(userName)).append("\"");

        jsonInfo.append("}");
        return jsonInfo.toString();
    }

    /** The user's text inside a JSON string: quotes, backslashes and control characters escaped. */
    private static String escape(String value) {
        // String.valueOf turns null into "null" before quote sees it; for a"b quote returns
        // "a\"b", and the substring drops the outer quotes to give a\"b.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

}
