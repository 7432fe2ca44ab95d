/*
 * Shows a white-on-dark text bar at the top of the window's content view and, unless told
 * otherwise, removes it after a delay; make builds it, show adds it, dismiss removes it.
 */
package com.belribex.ouo.view.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message shown at the top of the screen that holds the view. Duration as Snackbar's:
 * -1 short, 0 long, -2 until dismissed.
 */
public class TopSnackbar {
    private final ViewGroup parent;
    public final TextView view;
    private final int duration;

    private TopSnackbar(ViewGroup parent, String text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xff323232);
        // 16 dp of padding: 48 px at density 3.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public static TopSnackbar make(View view, String text, int duration) {
        // The content view is found from the given view's root, so any view in the window works.
        return new TopSnackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content), text, duration);
    }

    public void show() {
        // The same view is added each time, so show must not be called again before dismiss.
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration != -2) {
            // duration 0 waits 2750 ms; -1, or any value other than -2, waits 1500 ms.
            view.postDelayed(this::dismiss, duration == 0 ? 2750 : 1500);
        }
    }

    public void dismiss() {
        parent.removeView(view);
    }
}
