package com.core.app.util;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import c.i.a.j.e_2;

/**
 * Tells the user why a request to the backend failed: the server's msg, or the connection's error.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handle(Activity activity, e_2 error) {
        String message;
        try {
            message = new Gson().fromJson(error.body(), JsonObject.class).get("msg").getAsString();
        } catch (RuntimeException e) {
            message = error.getException() != null ? String.valueOf(error.getException().getMessage())
                    : "HTTP " + error.code();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
