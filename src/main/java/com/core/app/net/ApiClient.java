package com.core.app.net;

import android.content.Context;

import com.belribex.ouo.R;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

/**
 * Requests to the app's backend, whose base URL is the base_url setting.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static Request<String, ?> get(Context context, String path) {
        return new GetRequest<>(context.getString(R.string.base_url) + path);
    }

    public static Request<String, ?> post(Context context, String path) {
        return new PostRequest<>(context.getString(R.string.base_url) + path);
    }

    /** A POST whose body is the JSON text. */
    public static Request<String, ?> post(Context context, String path, String json) {
        return post(context, path).body(json.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** The parameters every request carries. */
    public static void addCommonParams(Request<String, ?> request) {
        request.params("platform", "android");
        request.params("ts", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
