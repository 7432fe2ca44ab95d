/*
 * Wraps the backend's follow call as a POST built by ApiClient, with the common parameters added
 * after the call's own ones and before it is sent.
 */
package com.appkit.app.api;

import android.content.Context;

import com.core.app.net.ApiClient;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * The backend's user calls.
 */
public final class UserApi {

    private UserApi() {
    }

    /** Follows (or stops following) the user; callback may be null. */
    public static void follow(Context context, String uid, boolean follow, AbsCallback<String> callback) {
        // follow is sent as "1" to follow and "0" to stop.
        Request<String, ?> request = ApiClient.post(context, "/follow").params("uid", uid).params("follow", follow ? "1" : "0");
        ApiClient.addCommonParams(request);
        // Without a callback, an empty one is passed and the reply is ignored.
        request.execute(callback != null ? callback : new AbsCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }
}
