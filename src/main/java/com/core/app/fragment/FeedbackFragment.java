/*
 * Keeps imageUris as the source list with ADD_SLOT in it, while the inner ImageAdapter shows its
 * own copy in a horizontal strip of 80 dp squares. The slot's tap goes through onAddImage to the
 * host FeedbackActivity, and onImagesChanged reports the list without the slot to the listener. A
 * change to imageUris shows only after imageAdapter.setData is called with it again.
 */
package com.core.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belribex.ouo.activity.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo page of a feedback type: the picked images, then the add-image slot (ADD_SLOT, last in
 * imageUris while fewer than three images are picked). Tapping the slot asks the activity for
 * storage permission and then the gallery.
 */
public class FeedbackFragment extends Fragment {
    /**
     * The slot is recognised by equals against this value, both in getItemViewType and when it is
     * removed before reporting.
     */
    public static final Uri ADD_SLOT = Uri.EMPTY;

    public interface Listener {
        default void onImagesChanged(List<Uri> images) {
        }
    }

    public int feedbackType;
    public Listener listener;
    public final List<Uri> imageUris = new ArrayList<>();
    public final ImageAdapter imageAdapter = new ImageAdapter();

    public FeedbackFragment() {
        // The list starts with only the slot, so the strip first shows just the "+".
        imageUris.add(ADD_SLOT);
        imageAdapter.setData(imageUris, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xffffffff);
        // A clickable root takes the taps on its empty space, so they don't reach views beneath
        // the page.
        page.setClickable(true);
        RecyclerView images = new RecyclerView(inflater.getContext());
        images.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        images.setAdapter(imageAdapter);
        page.addView(images, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }

    /** The images picked, without the slot. */
    public void onImagesChanged() {
        if (listener != null) {
            // A copy is made so the slot is removed from it, not from imageUris: [a, b, slot]
            // reports [a, b].
            List<Uri> images = new ArrayList<>(imageUris);
            images.remove(ADD_SLOT);
            listener.onImagesChanged(images);
        }
    }

    public void onAddImage() {
        // requireActivity throws when the fragment is not attached, and the cast needs a
        // FeedbackActivity host.
        FeedbackActivity.requestStoragePermissionOf((FeedbackActivity) requireActivity(), true);
    }

    /** The images and the slot; the slot shows a "+" to tap. */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<Uri> uris = new ArrayList<>();

        /**
         * Copies the elements into uris; clear true replaces them, false appends.
         */
        public void setData(List<Uri> data, boolean clear) {
            if (clear) {
                uris.clear();
            }
            uris.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the slot, 0 an image; onCreateViewHolder builds by the same numbers.
            return ADD_SLOT.equals(uris.get(position)) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 80 dp squares, 240 px at density 3.
            int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
            View view;
            if (viewType == 1) {
                TextView slot = new TextView(parent.getContext());
                slot.setText("+");
                slot.setGravity(Gravity.CENTER);
                slot.setTextSize(32);
                slot.setBackgroundColor(0xffeeeeee);
                slot.setOnClickListener(v -> onAddImage());
                view = slot;
            } else {
                view = new ImageView(parent.getContext());
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only image cells are bound; the slot's text and click are fixed when it is created.
            if (holder.itemView instanceof ImageView) {
                ((ImageView) holder.itemView).setImageURI(uris.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }
    }
}
