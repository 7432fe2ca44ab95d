/*
 * Entry point for notification deep links, with no layout of its own. It accepts only a URI whose
 * scheme equals R.string.ho, whose host is notification, whose path is /office or /personal, and
 * which carries a url query parameter. That parameter is Base64-decoded into another URI and
 * handed to RouterActivity, and this activity finishes on every path.
 */
package com.belribex.ouo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.belribex.ouo.R;

import java.util.Set;

public class NotificationLaunchActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Each failed check finishes at once without starting anything.
        if (uri == null) {
            finish();
            return;
        }
        String scheme = uri.getScheme();
        if (!getString(R.string.ho).equals(scheme)) {
            finish();
            return;
        }
        String path = uri.getPath();
        String host = uri.getHost();
        if (host == null) {
            finish();
            return;
        }
        switch (host) {
            case "notification":
                if (!"/office".equals(path) && !"/personal".equals(path)) {
                    finish();
                    return;
                }
                // Names of the query parameters that must all be present; the first is also the
                // one decoded below.
                String[] params = new String[]{"url"};
                //检测url规范
                if (params.length != 0) {
                    Set<String> paList = uri.getQueryParameterNames();
                    // Having fewer parameter names than required fails early, before the per-key
                    // check.
                    if (paList == null ||
                            paList.size() == 0 ||
                            paList.size() < params.length) {
                        finish();
                        return;
                    }
                    for (String key : params) {
                        if (!paList.contains(key)) {
                            finish();
                            return;
                        }
                    }
                }
                String url = uri.getQueryParameter(params[0]);
                if (url == null) {
                    finish();
                    return;
                }
                byte[] targetUri;
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input, which ends
                    // in a silent finish.
                    targetUri = Base64.decode(url.getBytes(), Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    finish();
                    return;
                }
                // The decoded bytes become a string using the platform default charset.
                url = new String(targetUri);
                // finish() only marks the activity to close, so the router below is still started.
                finish();
                Intent router = new Intent(this, RouterActivity.class);
                router.setData(Uri.parse(url));
                startActivity(router);
                break;
            default:
                finish();
                break;
        }
    }
}
