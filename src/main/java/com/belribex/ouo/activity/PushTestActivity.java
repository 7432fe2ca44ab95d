/*
 * Manual test screen whose View-argument handlers each build one sample notification link and send
 * it through NotificationLaunchActivity, so each notification route can be tried without a real
 * push.
 */
package com.belribex.ouo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.core.app.screen.BaseActivity;
import com.belribex.ouo.R;

/**
 * 推送 测试
 */

public class PushTestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a9);

    }

    /**
     * Each sample link uses the ouop scheme, the notification host, a personal or office path and
     * a Base64 url parameter, matching the checks in NotificationLaunchActivity; whether the
     * scheme passes depends on R.string.ho.
     */
    public void beFollow(View view) {
        String url = "ouop://notification/personal?url=b3VvOi8vbW9tZW50L2JlX2ZvbGxvdz9mcm9tX3VpZD0xMjM0";

        openNotification(url);
    }

    public void newMsg(View view) {
        String url = "ouop://notification/personal?url=b3VvOi8vY2hhdC9uZXdfbXNnP2Zyb21fdWlkPTEyMzQ=";

        openNotification(url);
    }

    public void commentComment(View view) {
        String url = "ouop://notification/personal?url=b3VvOi8vbW9tZW50L2NvbW1lbnRfY29tbWVudD9tb21lbnRfaWQ9MTIzNDU2Nzg5MTIzNCZjb21tZW50X2lkPTEyMzQ1Njc4OTEyMw==";

        openNotification(url);
    }

    /**
     * The only sample that uses the office path; all the others use personal.
     */
    public void activityWeb(View view) {
        String url = "ouop://notification/office?url=b3VvOi8vYWN0aXZpdHkvd2ViP2g1dXJsPWh0dHBzOi8vd3d3LmJhaWR1LmNvbS8=";

        openNotification(url);
    }

    public void momentComment(View view) {
        String url = "ouop://notification/personal?url=b3VvOi8vbW9tZW50L2NvbW1lbnQ/bW9tZW50X2lkPTEyMzQ1Njc4OTEyMzQ=";

        openNotification(url);
    }

    public void momentLike(View view) {
        String url = "ouop://notification/personal?url=b3VvOi8vbW9tZW50L2xpa2U/bW9tZW50X2lkPTEyMzQ1Njc4OTEyMzQ=";

        openNotification(url);
    }

    /**
     * Sends the link as intent data; NotificationLaunchActivity validates and decodes it and
     * finishes if any check fails.
     */
    public void openNotification(String url) {
        Intent intent = new Intent(this, NotificationLaunchActivity.class);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
