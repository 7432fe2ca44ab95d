/*
 * Backs a RecyclerView of image URIs kept in uris, with a view type chosen per entry. Type 1 is a
 * null entry, the add slot, drawn as a grey "+" TextView; type 0 is an image shown in an
 * ImageView. Taps on either kind go to onItemClickListener with the position and the entry's URI.
 */
package com.app.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images; a null entry is the add-image slot, shown as "+".
 */
public class ReportImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Uri uri);
    }

    public final Context context;
    public final List<Uri> uris = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public ReportImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends data, clearing uris first when clear is true; no add slot is inserted here, so it
     * appears only where data holds a null.
     */
    public void setData(List<Uri> data, boolean clear) {
        if (clear) {
            uris.clear();
        }
        uris.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return uris.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            TextView slot = new TextView(parent.getContext());
            slot.setText("+");
            slot.setTextSize(32);
            slot.setGravity(Gravity.CENTER);
            slot.setBackgroundColor(0xfff5f7fa);
            view = slot;
        } else {
            view = new ImageView(parent.getContext());
        }
        // Both kinds are square 80dp tiles, e.g. 240 px at density 3.0.
        int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Uri uri = uris.get(position);
        if (uri != null) {
            ((ImageView) holder.itemView).setImageURI(uri);
        }
        // uri is fixed at bind time, but the position is read at tap time; getAdapterPosition
        // gives -1 (NO_POSITION) while the item is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition(), uri);
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
}
