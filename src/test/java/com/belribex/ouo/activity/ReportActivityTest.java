/*
 * Robolectric tests of the report screen for a ReportBean(1, "u42"), run with native graphics so
 * real PNG files can be written, against a BackendServer on the base URL's port. setUp resets the
 * click throttle, starts the server, launches the activity and lays out the type list. pick writes
 * a small PNG to the cache, taps the last image cell, grants storage and returns the file from a
 * faked gallery. The tests check the text and image counters, a submit with uploaded images linked
 * in the report, the three-image cap, one report from a double tap, and the offline snackbar.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.main.model.ReportBean;
import com.app.main.util.ClickUtils;
import com.app.main.widget.MessageDialog;
import com.belribex.backend.BackendServer;
import com.belribex.ouo.R;
import com.belribex.ouo.SystemSide;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest {
    private BackendServer server;
    private ReportActivity activity;

    @Before
    public void setUp() throws Exception {
        // Setting lastClick to minus MIN_INTERVAL puts the first click of each test at least
        // MIN_INTERVAL after it, whatever an earlier test left in this static field.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", -ClickUtils.MIN_INTERVAL);
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        server = new BackendServer(port).start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("extra_1", new ReportBean(1, "u42"));
        activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        layout(activity.typeRecyclerView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void layout(View view) {
        view.measure(0, 0);
        view.layout(0, 0, 1000, 1000);
    }

    /** Taps the add slot, grants storage and returns a picked image file from the gallery. */
    private void pick(String name) throws Exception {
        File image = new File(activity.getCacheDir(), name);
        // A 30 by 20 ARGB bitmap compressed to PNG gives the picker a real, decodable image file.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        layout(activity.imageRecyclerView);
        // While fewer than three images are chosen, the last adapter cell is the add slot.
        int slot = activity.imageAdapter.getItemCount() - 1;
        activity.imageRecyclerView.findViewHolderForAdapterPosition(slot).itemView.performClick();
        SystemSide.answerPermissions(activity, true);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private void chooseType(int position) {
        activity.typeRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void reportWithImagesUploadsThemAndPostsTheReport() throws Exception {
        // The counter shows typed characters out of 200, and here submit becomes clickable only
        // after a type is chosen.
        assertEquals("0/200", activity.textCountText.getText().toString());
        assertFalse(activity.submitButton.isClickable());
        activity.contentEdit.setText("spam");
        assertEquals("4/200", activity.textCountText.getText().toString());
        pick("a.png");
        pick("b.png");
        assertEquals("2/3", activity.imageCountText.getText().toString());
        // Type position 1 is posted as reportType 2.
        chooseType(1);
        assertTrue(activity.submitButton.isClickable());

        activity.submitButton.performClick();
        // Submitting uploads the images first. The report then carries their two server paths
        // under ext, each containing /files/report/, and a MessageDialog titled R.string.ic
        // appears.
        SystemSide.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        JsonObject report = server.reports.get(0);
        assertEquals(2, report.get("reportType").getAsInt());
        assertEquals("u42", report.get("targetId").getAsString());
        assertEquals("spam", report.get("reportRemark").getAsString());
        assertEquals(2, report.getAsJsonArray("ext").size());
        assertTrue(report.getAsJsonArray("ext").get(0).getAsString().contains("/files/report/"));

        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ic), dialog.titleView.getText().toString());
        // Confirming the success dialog finishes the activity.
        dialog.confirmButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atMostThreeImages() throws Exception {
        pick("a.png");
        pick("b.png");
        pick("c.png");
        assertEquals("3/3", activity.imageCountText.getText().toString());
        // After three picks the list has no null entry and the adapter shows exactly three cells,
        // so no add slot remains.
        assertFalse(activity.selectedImages.contains(null));
        assertEquals(3, activity.imageAdapter.getItemCount());
    }

    @Test
    public void withoutImagesOnlyOneReportAndNoNetworkOnlyTheSnackbar() throws Exception {
        chooseType(0);
        // Two taps inside the click interval yield one report, and without images that report has
        // no ext field.
        activity.submitButton.performClick();
        activity.submitButton.performClick();
        SystemSide.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(1, server.reports.size());
        assertFalse(server.reports.get(0).has("ext"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Reset the throttle so this third tap is not dropped as too soon after the previous one.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", -ClickUtils.MIN_INTERVAL);
        activity.submitButton.performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The snackbar is read as the last child added to the content view; its text must be
        // R.string.fd.
        TextView snackbar = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(activity.getString(R.string.fd), snackbar.getText().toString());
        assertNotNull(network);
        // Restore the saved network info for later tests.
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }
}
