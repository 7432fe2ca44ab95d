/*
 * Robolectric tests drive the feedback activity's photo page. openPhotoPage sets up the activity,
 * lays out its list so view holders exist, and taps the second of four feedback types to show the
 * photo fragment. pick then runs one add-image round trip: a storage permission answer followed by
 * a faked gallery result. One test fills the image list to its cap of three and then taps the back
 * button with real touch events. The other walks the storage-denial path through the rationale
 * flags, the confirm dialog and the re-request on resume.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.belribex.ouo.R;
import com.belribex.ouo.SystemSide;
import com.core.app.fragment.FeedbackFragment;
import com.core.app.util.PrefsHelper;
import com.core.app.widget.ConfirmDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Expects exactly four feedback types, with the second title equal to entry 1 of the R.array.f
     * string array. Tapping that row must show photoFragment with feedbackType 2, so list position
     * 1 maps to type 2.
     */
    private static FeedbackActivity openPhotoPage(ActivityController<FeedbackActivity> controller) {
        FeedbackActivity activity = controller.setup().get();
        // measure and layout give the RecyclerView a 1000 by 1000 area. Without them
        // findViewHolderForAdapterPosition has no holder to return and the click below cannot
        // happen.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 1000);
        assertEquals(4, activity.feedbackAdapter.getItemCount());
        assertEquals(activity.getResources().getStringArray(R.array.f)[1], activity.feedbackAdapter.items.get(1).title);
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFragmentShowing(activity.photoFragment));
        assertEquals(2, activity.photoFragment.feedbackType);
        return activity;
    }

    /** Taps the add slot, grants storage, and returns a picked image from the gallery. */
    private static void pick(FeedbackActivity activity, String image) {
        // The gallery intent is read only after the permission answer, so the picker is expected
        // to open once storage is granted rather than straight from onAddImage.
        activity.photoFragment.onAddImage();
        SystemSide.answerPermissions(activity, true);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        assertEquals("image/*", gallery.getType());
        // receiveResult hands RESULT_OK with the image URI as data back to the activity; callers
        // check the effect in photoFragment.imageUris.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(image)));
    }

    @Test
    public void pickFeedbackImagesUpToThree() {
        FeedbackActivity activity = openPhotoPage(Robolectric.buildActivity(FeedbackActivity.class));
        pick(activity, "file:///sdcard/DCIM/1");
        pick(activity, "file:///sdcard/DCIM/2");
        // After two picks the list holds both URIs in pick order followed by the ADD_SLOT marker,
        // so the adapter shows three cells: two images and the add cell.
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/DCIM/1"), Uri.parse("file:///sdcard/DCIM/2"), FeedbackFragment.ADD_SLOT),
                activity.photoFragment.imageUris);
        assertEquals(3, activity.photoFragment.imageAdapter.getItemCount());
        // The third pick reaches the cap: the list stays at three entries and ADD_SLOT is dropped,
        // so no add cell remains.
        pick(activity, "file:///sdcard/DCIM/3");
        assertEquals(3, activity.photoFragment.imageUris.size());
        assertFalse(activity.photoFragment.imageUris.contains(FeedbackFragment.ADD_SLOT));

        // A finger on 返回 while the photo page shows reaches the button, not the page.
        shadowOf(Looper.getMainLooper()).idle();
        // The touch point is the centre of view R.id.f3 in window coordinates. For example, a view
        // at (20, 40) sized 100 by 60 gives (70.0, 70.0).
        int[] at = new int[2];
        View back = activity.findViewById(R.id.f3);
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        // Events go through the decor view so the whole hierarchy's dispatch and interception
        // decide who receives them, unlike a direct performClick on the button.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idle again so any click work posted to the main looper runs before the finishing checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Closing must also set R.anim.r as the pending exit transition animation.
        assertEquals(R.anim.r, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void storageDeniedForGoodShowsTheDialogAndAsksAgainOnReturn() {
        // The controller is kept so the test can pause and resume this same activity later.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class);
        FeedbackActivity activity = openPhotoPage(controller);

        // A plain denial (the system would still explain it) shows nothing.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Both storage permissions report that a rationale should be shown, so a denial counts as
        // not permanent and no dialog may appear.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.photoFragment.onAddImage();
        SystemSide.answerPermissions(activity, false);
        assertNull(ShadowDialog.getLatestDialog());

        // Only the write permission flips to no rationale while read still says true. That alone
        // is enough for the denial to count as permanent: the ConfirmDialog with the R.string.g1
        // message shows and PrefsHelper records the refusal.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        activity.photoFragment.onAddImage();
        SystemSide.answerPermissions(activity, false);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.g1), dialog.messageView.getText().toString());
        assertTrue(PrefsHelper.getInstance(activity).isPermissionRefused());

        // Confirming sets pendingPicker so a later resume asks again. The last requested
        // permission is captured as a reference, so a new request can be spotted by identity.
        dialog.confirmButton.performClick();
        assertTrue(activity.pendingPicker);
        Object asked = shadowOf(activity).getLastRequestedPermission();
        // The first resume clears pendingPicker and issues a new request, seen as a different
        // object from the captured one.
        controller.pause().resume();
        assertFalse(activity.pendingPicker);
        assertTrue(asked != shadowOf(activity).getLastRequestedPermission());
        asked = shadowOf(activity).getLastRequestedPermission();
        // A second pause and resume issues no further request, since pendingPicker is already
        // false.
        controller.pause().resume();
        assertTrue(asked == shadowOf(activity).getLastRequestedPermission());
        // Granted on that ask, the gallery doesn't open by itself.
        SystemSide.answerPermissions(activity, true);
        // Drain every started activity and require that none of them is a pick intent.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(started.getAction()));
        }
    }
}
