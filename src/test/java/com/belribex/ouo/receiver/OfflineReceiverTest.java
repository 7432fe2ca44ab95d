/*
 * Tests how session codes from the backend reach a screen. A JSON body carrying a code is given to
 * ErrorHandler, and the resulting dialog, account change or navigation takes effect once the main
 * looper runs. ReportActivity serves as an ordinary logged-in screen, and screen() writes a token
 * and uid into the AccountUtil store before each one, so every case starts signed in. The last
 * test shows that a LifecycleHelper whose screen has been destroyed ignores the forbid broadcast.
 */
package com.belribex.ouo.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.main.dialog.CommonDialog;
import com.app.main.dialog.MultipleLoginDialog;
import com.app.main.model.ReportBean;
import com.app.main.util.AccountUtil;
import com.app.main.util.LifecycleHelper;
import com.belribex.ouo.MainActivity;
import com.belribex.ouo.R;
import com.belribex.ouo.activity.ReportActivity;
import com.core.app.util.ErrorHandler;
import com.lzy.okgo.model.Response;
import com.toolkit.lib.ui.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineReceiverTest {
    private static final long FORBID_TIME = 1798000000000L;

    private static ActivityController<ReportActivity> screen() {
        // commit writes synchronously, so the session values are in place before the activity is
        // built.
        AccountUtil.store(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "t").putString("uid", "u1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("extra_1", new ReportBean(1, "u2"));
        return Robolectric.buildActivity(ReportActivity.class, intent).setup();
    }

    /** The backend answers with a session code; the network layer hands it to ErrorHandler. */
    private static void backendSays(ReportActivity activity, String code) {
        String body = "{\"code\":\"" + code + "\",\"msg\":\"x\",\"data\":{\"forbid_time\":" + FORBID_TIME + "}}";
        // An HTTP 200 response still goes through ErrorHandler, so the code inside the body, not
        // the status, picks the action.
        ErrorHandler.handle(activity, new Response<>(200, body, null, null));
        // The action runs from the looper, so idling it makes its dialog and account changes
        // happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSessionActionOnALiveScreen() {
        ReportActivity activity = screen().get();
        backendSays(activity, ErrorHandler.CODE_ACCOUNT_FORBIDDEN);
        // For a forbidden account, the title is R.string.ae and the message joins R.string.ag,
        // filled with FORBID_TIME as formatted by CommonUtil, and R.string.af.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ae), dialog.titleView.getText().toString());
        assertEquals(activity.getString(R.string.ag, CommonUtil.formatTime(activity, FORBID_TIME))
                + activity.getString(R.string.af), dialog.messageView.getText().toString());
        // The formatted text is also pinned to a year-month prefix, so a change in how forbid_time
        // is turned into a date would fail here.
        assertTrue(dialog.messageView.getText().toString().contains("2026-12-"));
        // A forbidden account also loses its stored uid and is sent back to MainActivity.
        assertNull(AccountUtil.store(activity).getString("uid", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each code gets a fresh screen, and screen() writes the session again, so the cases do
        // not depend on each other.
        ReportActivity second = screen().get();
        backendSays(second, ErrorHandler.CODE_LOGIN_FORBIDDEN);
        assertEquals(second.getString(R.string.ad), ((CommonDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString());
        // A login ban shows the R.string.ad title but keeps the uid.
        assertEquals("u1", AccountUtil.store(second).getString("uid", null));

        ReportActivity third = screen().get();
        backendSays(third, ErrorHandler.CODE_TOKEN_EXPIRED);
        // An expired token clears only the token; the uid remains.
        assertNull(AccountUtil.store(third).getString("token", null));
        assertEquals("u1", AccountUtil.store(third).getString("uid", null));

        ReportActivity fourth = screen().get();
        backendSays(fourth, ErrorHandler.CODE_SIGNED_ON_ELSEWHERE);
        MultipleLoginDialog signedOn = (MultipleLoginDialog) ShadowDialog.getLatestDialog();
        // Confirming the multiple-login dialog finishes the screen.
        signedOn.confirmButton.performClick();
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void aDestroyedScreenDropsTheAction() {
        ActivityController<ReportActivity> controller = screen();
        // The helper is made while the screen is alive, and the screen is destroyed before any
        // broadcast arrives.
        LifecycleHelper helper = new LifecycleHelper(controller.get());
        controller.destroy();
        // The receiver is called directly with the forbid action; with its screen destroyed, it
        // must show no dialog and leave the session as it was.
        helper.receiver.onReceive(controller.get(), new Intent("normal_account_forbid_action"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("u1", AccountUtil.store(controller.get()).getString("uid", null));
    }
}
