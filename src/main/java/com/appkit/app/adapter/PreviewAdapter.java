/*
 * Feeds a RecyclerView one full-size image page per source string, each loaded by Glide when
 * bound; setItems replaces or extends the list and then redraws every page.
 */
package com.appkit.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a moment, a page each.
 */
public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<String> items = new ArrayList<>();

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    /**
     * With clear false the sources go after the current ones, so calls with [a] and then [b] leave
     * [a, b]; with clear true the second call leaves only [b].
     */
    public void setItems(List<String> sources, boolean clear) {
        if (clear) {
            items.clear();
        }
        items.addAll(sources);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView page = new ImageView(parent.getContext());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the page.
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading into a recycled ImageView replaces whatever Glide request that view had before.
        Glide.with(holder.itemView).load(items.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
