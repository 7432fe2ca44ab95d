/*
 * Tests the app's custom views under Robolectric with native graphics, so drawing is real and
 * pixels can be read back. Most tests measure and lay out a view at an exact size, draw it into a
 * bitmap with render, and check colors at chosen points. Others drive state and touch events
 * directly and read the views' package-visible fields. A plain Activity, made fresh before each
 * test, supplies the context and, where needed, a window.
 */
package com.belribex.ouo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belribex.ouo.R;
import com.belribex.ouo.view.player.IjkView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import java.time.Duration;
import java.util.ArrayList;

import lib.media.ui.video.ijk.StreamDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /**
     * The opaque red that RecordView uses for both its idle disc and its stop square.
     */
    private static final int RED = 0xFFF65454;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EXACTLY specs and a layout at the origin make the view exactly width by height; it is then
     * drawn, background included, onto a transparent ARGB bitmap, so any pixel the view leaves
     * untouched reads as 0.
     */
    private static Bitmap render(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void recordViewIdleRecordingAndFinished() {
        RecordView view = new RecordView(activity);
        Bitmap idle = render(view, 200, 200);
        // When idle, the centre is the red button, and a point 3 px below the top edge, on the
        // outer ring, is white.
        assertEquals(RED, idle.getPixel(100, 100));
        assertEquals(Color.WHITE, idle.getPixel(100, 3));

        view.startRecording();
        view.setCurrentSecond(7.5f);
        // Rendered at 300 so the stop square and the ring are far enough apart to probe
        // separately.
        Bitmap recording = render(view, 300, 300);
        // The stop square fills the middle; half of 15 s sweeps the right half of the ring.
        assertEquals(RED, recording.getPixel(150, 150));
        // x 296 and x 4 lie on the ring at mid-height; (150, 60) falls between the square and the
        // ring, where nothing is drawn while recording, so it reads 0.
        assertEquals(RED, recording.getPixel(296, 150));
        assertEquals(Color.WHITE, recording.getPixel(4, 150));
        assertEquals(0, recording.getPixel(150, 60));

        Bitmap finish = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        finish.eraseColor(Color.BLUE);
        view.setFinishBitmap(finish);
        // A finish bitmap set during recording does not show until stopRecording, which also
        // resets the elapsed seconds to 0.
        assertEquals(RED, render(view, 200, 200).getPixel(100, 100));
        view.stopRecording();
        assertEquals(Color.BLUE, render(view, 200, 200).getPixel(100, 100));
        assertEquals(0f, view.getCurrentSecond(), 0f);
    }

    @Test
    public void circleProgressViewSweepsFromTheTop() {
        CircleProgressView view = new CircleProgressView(activity);
        view.setProgress(50);
        Bitmap drawn = render(view, 200, 200);
        // The probe distance from each edge is derived from the stroke width, so the check follows
        // any change to it; a stroke of 10, for example, puts the probes 6 px in, at x 194 and x
        // 6.
        int inset = view.strokeWidth / 2 + 1;
        // Half the progress covers the right half of the ring; the rest is the grey track.
        assertEquals(0xFFFFCE00, drawn.getPixel(200 - inset, 100));
        assertEquals(0xFFE0E0E0, drawn.getPixel(inset, 100));
    }

    @Test
    public void avatarScaleAndCropFitsTheScreenWidth() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        float density = activity.getResources().getDisplayMetrics().density;
        Bitmap source = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);

        Bitmap cropped = AvatarEditBgView.scaleAndCrop(activity, source, 5000);

        // The source is first scaled to the screen width, keeping its 4:3 ratio; for a screen 320
        // px wide, that is 240 px tall.
        int targetHeight = screenWidth * 1500 / 2000;
        // The crop frame is inset 40dp from each side of the screen.
        int frameX = (int) (40 * density);
        // The hole's 86dp offset on the screen, in the bitmap scaled to the screen's width.
        int frameY = (int) (86 * density);
        // Width is the screen less both insets, and height matches it unless the scaled image ends
        // first; at density 1 on a 320 px screen, that is 240 wide and min(240, 240 - 86) = 154
        // tall.
        assertEquals(screenWidth - 2 * frameX, cropped.getWidth());
        assertEquals(Math.min(screenWidth - 2 * frameX, targetHeight - frameY), cropped.getHeight());
        // A null source gives null instead of throwing.
        assertNull(AvatarEditBgView.scaleAndCrop(activity, null, 100));
    }

    private IjkView readyIjkView() {
        IjkView view = new IjkView(activity);
        // The surface is handed over by calling the listener directly, as a TextureView does once
        // its surface exists.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // As on a device, preparing a player that has no source throws.
        shadowOf(view.mediaPlayer.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return view;
    }

    @Test
    public void ijkViewPreparesNoSourceThePlayerRejects() throws Exception {
        String missing = "http://127.0.0.1/missing.mp4";
        // Registering an IOException for this path makes the shadow player throw it when that path
        // is set as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("unreachable"));
        IjkView byPath = readyIjkView();
        byPath.setSource(missing);
        IjkView byStream = readyIjkView();
        byStream.setSource(new StreamDataSource(new ByteArrayInputStream(new byte[0])));
        // After a rejected path or an empty stream, the view counts neither as preparing nor as
        // having its source set.
        assertFalse(byPath.isPreparing() || byPath.isDataSourceSet());
        assertFalse(byStream.isPreparing() || byStream.isDataSourceSet());
    }

    @Test
    public void baseTextureViewDetachesFromItsWindow() {
        BaseTextureView view = new BaseTextureView(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        // The view is attached when the window's traversal runs, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isAttachedToWindow());

        // Removing the view from its parent detaches it at once, without idling.
        root.removeView(view);
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void pageIndicatorAttachesAWindowAroundTheActiveMarker() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.animateLayoutChanges, "true").build();
        PageIndicator indicator = new PageIndicator(activity, attrs);
        ArrayList<PageIndicator.MarkerSpec> specs = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            specs.add(new PageIndicator.MarkerSpec(android.R.color.white, android.R.color.black));
        }
        indicator.addMarkers(specs, false);
        // Of the 20 markers, only a window of 15 is added as children.
        assertEquals(15, indicator.getChildCount());

        // Activating 18 moves the window so it ends at the last marker: the range becomes 5 to 20,
        // end exclusive, and marker 18 is child 18 - 5 = 13.
        indicator.setActiveMarker(18);

        assertEquals(5, indicator.visibleRange[0]);
        assertEquals(20, indicator.visibleRange[1]);
        assertEquals(15, indicator.getChildCount());
        PageIndicatorMarker active = (PageIndicatorMarker) indicator.getChildAt(13);
        assertSame(indicator.markers.get(18), active);
        // The active marker shows its active image fully; the others hide it and keep it at half
        // scale, while their inactive image stays opaque.
        assertEquals(1f, active.activeImage.getAlpha(), 0f);
        assertEquals(0f, active.inactiveImage.getAlpha(), 0f);
        PageIndicatorMarker other = indicator.markers.get(17);
        assertEquals(0f, other.activeImage.getAlpha(), 0f);
        assertEquals(0.5f, other.activeImage.getScaleX(), 0f);
        assertEquals(1f, indicator.markers.get(0).inactiveImage.getAlpha(), 0f);

        // Removing the first marker shifts every later index down by one, so the range moves from
        // 5..20 to 4..19.
        indicator.removeMarker(0, false);
        assertEquals(4, indicator.visibleRange[0]);
        assertEquals(19, indicator.visibleRange[1]);
        // clearMarkers removes every child view.
        indicator.clearMarkers(false);
        assertEquals(0, indicator.getChildCount());
    }

    @Test
    public void centerLayoutManagerScrollsTheTargetToTheMiddle() {
        RecyclerView list = new RecyclerView(activity);
        // The orientation argument is passed on to LinearLayoutManager.
        CenterLayoutManager manager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        assertEquals(LinearLayoutManager.HORIZONTAL, manager.getOrientation());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each item is a fixed 100 px square, so 50 items make a strip far wider than the
                // 1000 px list.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(1000, 100));
        // Idling runs the first layout, so item positions exist before scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        list.smoothScrollToPosition(20);
        // Five seconds of looper time lets the smooth scroll run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View target = manager.findViewByPosition(20);
        // The target's centre must land at x 500, half of the 1000 px width, so item 20 spans 450
        // to 550.
        assertEquals(500, (target.getLeft() + target.getRight()) / 2);
    }

    @Test
    public void previewRecyclerViewLeavesMultiTouchToItsChildren() {
        PreviewRecyclerView list = new PreviewRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 50 * i;
            coords[i].y = 10;
        }
        // The second finger goes down as pointer index 1, which is encoded in the action's index
        // bits, 50 px to the right of the first.
        MotionEvent secondDown = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);

        // A first finger must go down before the pointer-down so that both belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(secondDown);
        // The list flags the second finger and does not intercept it, so its children keep the
        // two-finger gesture.
        assertTrue(list.multiTouch);
        assertFalse(list.onInterceptTouchEvent(secondDown));

        // Lifting the last finger ends the gesture and clears the flag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(list.multiTouch);
    }

    @Test
    public void roundedFrameLayoutStrokesItsRoundedRectWithTheSetPaint() {
        RoundedFrameLayout layout = new RoundedFrameLayout(activity);
        // Configured in code without attributes: a radius of 12 and a green stroke 4 px wide.
        layout.setRoundCornerRadius(12);
        layout.setDrawStroke(true);
        layout.setStrokeWidth(4);
        layout.setStrokeColor(0xff00ff00);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);

        // With no shadow the stroke lies just outside the rounded rect: drawn with a margin.
        Bitmap drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        // The 10 px shift leaves room on the bitmap for the stroke outside the view's bounds; (60,
        // 8) is 2 px above the view's top at its horizontal middle, inside the 4 px stroke.
        canvas.translate(10, 10);
        layout.draw(canvas);
        assertEquals(0xff00ff00, drawn.getPixel(60, 8));
    }

    @Test
    public void roundedFrameLayoutReadsItsAttributesAndClipsToACircle() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rfl_round_as_circle, "true")
                .addAttribute(R.attr.rfl_round_corner_radius, "12px")
                .addAttribute(R.attr.rfl_round_top_left, "false")
                .addAttribute(R.attr.rfl_ratio_width, "2")
                .addAttribute(R.attr.rfl_ratio_height, "1")
                .addAttribute(R.attr.rfl_stroke_width, "4px")
                .addAttribute(R.attr.rfl_stroke_color, "#ff00ff00")
                .addAttribute(R.attr.rfl_draw_stroke, "true")
                .addAttribute(R.attr.rfl_background_color, "#ff0000ff")
                .build();
        // Each rfl_ attribute lands in its own field: top-left rounding is turned off, the other
        // corners default on, and the dimensions are read as pixels.
        RoundedFrameLayout layout = new RoundedFrameLayout(activity, attrs);
        assertTrue(layout.roundAsCircle);
        assertFalse(layout.roundTopLeft);
        assertTrue(layout.roundTopRight);
        assertEquals(12f, layout.getRoundCornerRadius(), 0f);
        assertEquals(4, layout.strokeWidth);
        assertEquals(0xff00ff00, layout.strokeColor);
        assertTrue(layout.drawStroke);
        assertEquals(0xff0000ff, layout.customBackgroundColor);

        // At width 200, the 2:1 ratio sets the height to 100, even though the height spec allows
        // at most 50.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST));
        assertEquals(100, layout.getMeasuredHeight());

        // Measured 100 x 50 by its ratio: the circle has radius 25 around (50, 25).
        Bitmap drawn = render(layout, 100, 100);
        // The blue custom background fills the circle's centre, while (5, 25) to its left and (50,
        // 75) below it stay 0 because of the circle clip, even though the render is 100 by 100.
        assertEquals(0xff0000ff, drawn.getPixel(50, 25));
        assertEquals(0, drawn.getPixel(5, 25));
        assertEquals(0, drawn.getPixel(50, 75));
    }
}
