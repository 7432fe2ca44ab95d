package com.appkit.app.api;

import android.content.Context;

import com.core.app.net.ApiClient;

import c.i.a.j.e_2;

/**
 * The backend's user calls.
 */
public final class UserApi {

    private UserApi() {
    }

    /** Follows (or stops following) the user; callback may be null. */
    public static void follow(Context context, String uid, boolean follow, c.i.a.c.a_2 callback) {
        c.i.a.k.d.e_2 request = ApiClient.post(context, "/follow").params("uid", uid).params("follow", follow ? "1" : "0");
        ApiClient.addCommonParams(request);
        request.execute(callback != null ? callback : new c.i.a.c.a_2() {
            @Override
            public void ʼ(e_2 response) {
            }
        });
    }
}
