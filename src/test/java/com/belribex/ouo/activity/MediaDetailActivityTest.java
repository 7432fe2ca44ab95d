/*
 * Robolectric tests of the media detail screen for a moment's pictures or video. Each runs against
 * a BackendServer on the base URL's port, with a connected Wi-Fi network set before the test. open
 * builds a moment with a fixed user and a timestamp two minutes old, starts the screen through
 * MediaDetailActivity.start from a MainActivity, and replays the captured intent into a new
 * activity; openVideo does the same for one registered video. The tests cover scrolling to the
 * chosen picture, video play and pause, the mobile-data confirm dialog, and the follow button's
 * label, result extra and server calls.
 */
package com.belribex.ouo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.main.model.MomentExtBean;
import com.app.main.model.UserBean;
import com.app.main.util.AccountUtil;
import com.belribex.backend.BackendServer;
import com.belribex.ouo.MainActivity;
import com.belribex.ouo.R;
import com.belribex.ouo.bean.MomentBean;
import com.core.app.util.PrefsHelper;
import com.core.app.widget.ConfirmDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.belribex.ouo.SystemSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailActivityTest {
    /**
     * Loopback video URL. openVideo registers media info for it with ShadowMediaPlayer, so the
     * player works from that info.
     */
    private static final String VIDEO = "http://127.0.0.1/v.mp4";
    private BackendServer server;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        server = new BackendServer(port).start();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each test starts on Wi-Fi so playback needs no mobile-data confirm; the mobile test
        // overrides this.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void network(int type) {
        // Builds a connected, available NetworkInfo of the given ConnectivityManager type and
        // makes it the active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static MomentExtBean.Media media(String source) {
        MomentExtBean.Media media = new MomentExtBean.Media();
        media.source = source;
        // The thumbnail is the source URL plus .jpg, and every media item is 640 by 360.
        media.thumbnail = source + ".jpg";
        media.width = 640;
        media.height = 360;
        return media;
    }

    private static MediaDetailActivity open(int type, List<MomentExtBean.Media> pictures,
                                            List<MomentExtBean.Media> videos, int position) {
        MomentBean moment = new MomentBean();
        moment.msgType = type;
        // The timestamp is in seconds, 120 seconds in the past; the picture test expects it to
        // render as the two-minute relative time.
        moment.timeStamp = System.currentTimeMillis() / 1000 - 120;
        moment.user = new UserBean();
        moment.user.uid = "u9";
        moment.user.nickname = "Nine";
        moment.user.planet = "Mars";
        moment.ext = new MomentExtBean();
        moment.ext.picture = pictures;
        moment.ext.video = videos;
        // The screen is started from a real activity so that start builds the intent with the
        // moment and position; the test then launches that exact intent.
        Activity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaDetailActivity.start(from, moment, position);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().get();
    }

    private static MediaDetailActivity openVideo() {
        List<MomentExtBean.Media> videos = new ArrayList<>();
        videos.add(media(VIDEO));
        // MediaInfo(1000, 100) gives the video a 1000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, 100));
        return open(MomentBean.MST_TYPE_VIDEO, null, videos, 0);
    }

    @Test
    public void picturesScrollToThePosition() {
        List<MomentExtBean.Media> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pictures.add(media("http://127.0.0.1/p" + i + ".png"));
        }
        MediaDetailActivity activity = open(MomentBean.MST_TYPE_IMG, pictures, null, 2);
        // Exact 480 by 800 measure specs give the list a real size so the layout manager can place
        // item 2 first.
        activity.previewList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.previewList.layout(0, 0, 480, 800);
        assertEquals(3, activity.pictureAdapter.getItemCount());
        // Position 2 was passed to open, so the third picture must be the first visible item.
        assertEquals(2, ((LinearLayoutManager) activity.previewList.getLayoutManager()).findFirstVisibleItemPosition());
        // For a picture moment the name line shows R.string.f3 formatted with the planet.
        assertEquals(activity.getString(R.string.f3, "Mars"), activity.nameView.getText().toString());
        assertEquals("2分钟前", ((android.widget.TextView) activity.findViewById(R.id.sp)).getText().toString());
    }

    @Test
    public void aVideoPlaysOnTapAndPausesOnTheNext() {
        MediaDetailActivity activity = openVideo();
        // A video moment hides the picture list.
        assertEquals(View.GONE, activity.previewList.getVisibility());
        // On Wi-Fi the play tap goes straight to loading, with no dialog.
        activity.playButton.performClick();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());

        // The renderer hands the view its surface; the player prepares and starts.
        activity.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Once the surface is available the view is preparing. Idling 200 ms passes the 100 ms
        // preparation delay, so it plays and the loading view and thumbnail are hidden.
        assertTrue(activity.videoView.isPreparing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.videoView.isPlaying());
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
        assertEquals(View.INVISIBLE, activity.videoThumb.getVisibility());

        // Tapping the playing video pauses it and shows the play button; a second tap resumes.
        activity.videoView.performClick();
        assertTrue(activity.videoView.isPaused());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        activity.videoView.performClick();
        assertTrue(activity.videoView.isPlaying());
        // 1500 ms exceeds the 1000 ms duration, so playback completes and the play button shows
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
    }

    @Test
    public void onAMobileNetworkTheConfirmComesFirst() {
        // Set before openVideo so the activity sees a mobile network when play is tapped.
        network(ConnectivityManager.TYPE_MOBILE);
        MediaDetailActivity activity = openVideo();
        // On mobile data the play tap first shows a ConfirmDialog with R.string.f4, and loading
        // stays hidden.
        activity.playButton.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.f4), dialog.contentView.getText().toString());
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());

        // Confirming closes the dialog, turns the mobile-play confirm setting off in PrefsHelper,
        // and starts loading.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrefsHelper.getInstance(activity).isMobilePlayConfirmEnabled());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void followTogglesAndPostsToTheServer() throws Exception {
        MediaDetailActivity activity = openVideo();
        // A follow tap switches the label to R.string.f7, keeps the nickname in nameView and sets
        // extra_1 true in the result intent. The server then gets u9 among its follows.
        activity.followButton.performClick();
        assertEquals(activity.getString(R.string.f7), activity.followButton.getText().toString());
        assertEquals("Nine", activity.nameView.getText().toString());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_1", false));
        SystemSide.await(() -> server.follows.contains("u9"));

        // A second tap unfollows: the label goes back to R.string.f1, extra_1 becomes false, and
        // u9 is removed on the server.
        activity.followButton.performClick();
        assertEquals(activity.getString(R.string.f1), activity.followButton.getText().toString());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("extra_1", true));
        SystemSide.await(() -> !server.follows.contains("u9"));

        // commit writes the restricted flag synchronously before the click. With it set, a tap
        // only shows the R.string.lg toast and the label stays unchanged.
        AccountUtil.store(activity).edit().putBoolean("restricted", true).commit();
        activity.followButton.performClick();
        assertEquals(activity.getString(R.string.lg), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.f1), activity.followButton.getText().toString());
    }
}
