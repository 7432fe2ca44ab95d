package com.core.app.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;

/**
 * Handles a failed request to the backend. An answer that the session is over goes to the
 * screens' OfflineReceiver as its action (the forbid time, in milliseconds, with it); any other
 * failure tells the user why: the server's msg, or the connection's error.
 */
public final class ErrorHandler {
    public static final String CODE_TOKEN_EXPIRED = "10001";
    public static final String CODE_SIGNED_ON_ELSEWHERE = "10002";
    public static final String CODE_LOGIN_FORBIDDEN = "10003";
    public static final String CODE_ACCOUNT_FORBIDDEN = "10004";

    private ErrorHandler() {
    }

    public static void handle(Activity activity, Response<String> error) {
        JsonObject body = null;
        try {
            body = new Gson().fromJson(error.body(), JsonObject.class);
        } catch (RuntimeException ignored) {
        }
        String code = body != null && body.has("code") ? body.get("code").getAsString() : "";
        String action = CODE_TOKEN_EXPIRED.equals(code) ? "token_expired_action"
                : CODE_SIGNED_ON_ELSEWHERE.equals(code) ? "multiple_sign_on_action"
                : CODE_LOGIN_FORBIDDEN.equals(code) ? "login_account_forbid_action"
                : CODE_ACCOUNT_FORBIDDEN.equals(code) ? "normal_account_forbid_action" : null;
        if (action != null) {
            Intent intent = new Intent(action);
            if (body.has("data") && body.get("data").isJsonObject() && body.getAsJsonObject("data").has("forbid_time")) {
                intent.putExtra("forbid_time_intent", body.getAsJsonObject("data").get("forbid_time").getAsLong());
            }
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return;
        }
        String message = body != null && body.has("msg") ? body.get("msg").getAsString()
                : error.getException() != null ? String.valueOf(error.getException().getMessage())
                : "HTTP " + error.code();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
