/*
 * Opens EmojiShareActivity on files written to the app's cache and checks what it shows and shares
 * for an image, for a video with a registered frame and duration, and for no file at all. Share
 * buttons are found by their text in the share panel fragment and clicked. The resulting
 * ACTION_SEND intents are checked for target package, type and stream path. Saving runs through a
 * permission request answered by SystemSide and a gallery provider that writes each inserted item
 * into a temporary folder, so the saved bytes can be compared with the source.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belribex.ouo.R;
import com.belribex.ouo.SystemSide;
import com.core.app.fragment.SharePanelFragment;
import com.core.app.model.ShareBean;
import com.core.app.widget.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiShareActivityTest {

    /** The phone's gallery, the host's part: each inserted item is a file in a folder. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * These fields are static so the test can read what the provider instance saved; they
         * outlive a test, so the save test clears them first.
         */
        static final List<File> saved = new ArrayList<>();
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new file's index becomes the URI's last segment, so the first insert returns the
            // given URI plus "/0", and openFile finds the file by that index.
            saved.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return uri.buildUpon().appendPath(String.valueOf(saved.size() - 1)).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // MODE_CREATE is added so a write-mode open creates the file that insert only
                // named.
                return ParcelFileDescriptor.open(saved.get(Integer.parseInt(uri.getLastPathSegment())),
                        ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A file in the app's cache, which its file provider shares. */
    private static File cacheFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 40 opaque bitmap filled with one color. The same PNG bytes serve for the video
        // file, whose frame and duration come from the media shadows instead.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2196f3);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static EmojiShareActivity open(File file, boolean video) {
        // The file provider cache is reset on each opening, so its roots match this test's
        // folders.
        SystemSide.resetFileProvider();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiShareActivity.class)
                .putExtra("is_video", video);
        if (file != null) {
            // Without a file no shareBean extra is added, which is the case
            // withoutABeanNothingIsShown checks.
            intent.putExtra("shareBean", new ShareBean(file.getPath()));
        }
        return Robolectric.buildActivity(EmojiShareActivity.class, intent).setup().get();
    }

    private static void tap(EmojiShareActivity activity, String text) {
        ViewGroup panel = (ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag(SharePanelFragment.class.getName()).getView();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Every child of the panel is cast to Button, and the first one whose text equals the
            // label is clicked.
            if (((Button) panel.getChildAt(i)).getText().toString().equals(text)) {
                panel.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static Uri sharedFile(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareAnImageAndAVideo() throws Exception {
        File image = cacheFile("smile.png");
        EmojiShareActivity activity = open(image, false);
        // The rounded container is hidden for an image.
        assertEquals(View.GONE, activity.roundedContainer.getVisibility());
        // The image is set asynchronously, so the main looper runs until a drawable appears.
        SystemSide.await(() -> activity.imageView.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // The corner pixel's alpha is 0 while the center keeps the source color, so the shown
        // bitmap is made transparent at least at its corner.
        assertEquals(0, shown.getPixel(0, 0) >>> 24);
        assertEquals(0xff2196f3, shown.getPixel(20, 20));
        tap(activity, "WX");
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The WX button targets a fixed package, with the image type and the cached file as the
        // stream.
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("image/*", share.getType());
        assertTrue(sharedFile(share).getPath().endsWith("/smile.png"));

        File video = cacheFile("dance.mp4");
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xffff0000);
        // A frame at time 0 and a 3000 ms duration are registered for the video's path; the cover
        // and the player read these.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        EmojiShareActivity player = open(video, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.roundedContainer.getVisibility());
        assertEquals(View.GONE, player.imageView.getVisibility());
        // The cover is the registered frame, checked by its width and its center color.
        Bitmap cover = ((BitmapDrawable) player.roundedContainer.customBackgroundDrawable).getBitmap();
        assertEquals(8, cover.getWidth());
        assertEquals(0xffff0000, cover.getPixel(4, 4));
        MediaPlayer media = player.videoPlayer.mediaPlayer;
        assertTrue(media.isLooping());
        assertTrue(media.isPlaying());
        // The video plays looping and muted, with a left volume of 0.
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);

        tap(player, "QQ");
        Intent qq = shadowOf(player).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertTrue(sharedFile(qq).getPath().endsWith("/dance.mp4"));
        // The QQ button shares the original file, not a copy under share/video.
        assertFalse(sharedFile(qq).getPath().contains("share/video"));
        tap(player, "WX");
        // For a video, the WX share starts only after a copy exists in the cache's share/video
        // folder, so the test waits for the started activity.
        SystemSide.await(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent wx = shadowOf(player).getNextStartedActivity();
        assertEquals("video/*", wx.getType());
        assertTrue(sharedFile(wx).getPath().endsWith("share/video/dance.mp4"));
        assertTrue(new File(player.getCacheDir(), "share/video/dance.mp4").isFile());
    }

    @Test
    public void saveAsksForStorageAndCopiesIntoTheGallery() throws Exception {
        GalleryProvider.saved.clear();
        GalleryProvider.dir = folder.newFolder("gallery");
        // Registered under the "media" authority, the provider receives the activity's MediaStore
        // inserts.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        File image = cacheFile("smile.png");
        EmojiShareActivity activity = open(image, false);

        tap(activity, "Save image");
        // Granting lets the save run, and the copied bytes must equal the source PNG.
        SystemSide.answerPermissions(activity, true);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(GalleryProvider.saved.get(0).toPath()));
        // The toast uses a custom view whose second child holds the message text.
        TextView toastText = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(activity.getString(R.string.ik), toastText.getText().toString());

        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        tap(activity, "Save image");
        SystemSide.answerPermissions(activity, false);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.g7), dialog.messageView.getText().toString());
        // saved still holds only the first save's file, so the denied request saved nothing.
        assertEquals(1, GalleryProvider.saved.size());
    }

    @Test
    public void withoutABeanNothingIsShown() {
        EmojiShareActivity activity = open(null, false);
        assertNull(activity.imageView.getDrawable());
        assertEquals(View.GONE, activity.roundedContainer.getVisibility());
        // No video player is created without a bean, yet the share panel is still added.
        assertNull(activity.videoPlayer);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SharePanelFragment.class.getName()));
    }
}
