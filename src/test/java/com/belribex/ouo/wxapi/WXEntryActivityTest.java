/*
 * Checks that WXEntryActivity, started with a WeChat sign-in result intent built by WeChatSide,
 * always finishes itself. It passes a code with errCode 0 to a registered LoginManager listener
 * but not a cancelled one (-2), and it stops passing codes once that manager is unregistered.
 */
package com.belribex.ouo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.main.util.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pay.WeChatSide;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds the sign-in response as WeChat would send it and creates the activity from it. It
     * then idles the main looper so that anything the activity posts runs before the caller
     * asserts.
     */
    private static Activity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Intent intent = WeChatSide.resultIntent(resp);
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSignInCodeReachesTheLoginManager() {
        List<String> codes = new ArrayList<>();
        // The listener appends each delivered code, so the list size counts deliveries.
        LoginManager login = new LoginManager(RuntimeEnvironment.getApplication(), codes::add);

        assertTrue(answer(0, "the-code").isFinishing());
        assertTrue(answer(-2, "cancelled").isFinishing());
        assertEquals(1, codes.size());
        assertEquals("the-code", codes.get(0));

        // After unregister, the success code "later" must not reach the list, so its size stays at
        // 1.
        login.unregister();
        answer(0, "later");
        assertEquals(1, codes.size());
    }
}
