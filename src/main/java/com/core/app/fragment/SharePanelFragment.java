/*
 * Builds a horizontal row of buttons from the arguments and forwards each tap to the listener,
 * which must be set before any tap since it is called without a null check.
 */
package com.core.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.core.app.util.ShareUtils;

/**
 * The share panel: a button per share platform and, when extra_2 is true, one to save. extra_1 is
 * what is shared: 1 an image, 2 a video.
 */
public class SharePanelFragment extends Fragment {

    public interface Listener {
        void onShare(ShareUtils.Platform platform);

        void onSave();
    }

    public Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.HORIZONTAL);
        // One button per Platform value, in the enum's order, labelled with its constant name.
        for (final ShareUtils.Platform platform : ShareUtils.Platform.values()) {
            panel.addView(button(panel, platform.name(), v -> listener.onShare(platform)));
        }
        // A missing extra_2 reads false, so no save button; an extra_1 other than 2, even a
        // missing one, labels it for an image.
        if (requireArguments().getBoolean("extra_2")) {
            panel.addView(button(panel, requireArguments().getInt("extra_1") == 2 ? "Save video" : "Save image",
                    v -> listener.onSave()));
        }
        return panel;
    }

    private static Button button(ViewGroup parent, String text, View.OnClickListener onClick) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }
}
