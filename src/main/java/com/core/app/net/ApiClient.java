package com.core.app.net;

import android.content.Context;

import com.belribex.ouo.R;

import c.i.a.k.d.e_2;

/**
 * Requests to the app's backend, whose base URL is the base_url setting.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static e_2 get(Context context, String path) {
        return new c.i.a.k.a_2<Object>(context.getString(R.string.base_url) + path);
    }

    public static e_2 post(Context context, String path) {
        return new e_2("POST", context.getString(R.string.base_url) + path);
    }

    /** A POST whose body is the JSON text. */
    public static e_2 post(Context context, String path, String json) {
        return post(context, path).body(json.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** The parameters every request carries. */
    public static void addCommonParams(e_2 request) {
        request.params("platform", "android");
        request.params("ts", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
