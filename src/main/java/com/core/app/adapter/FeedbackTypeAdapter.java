/*
 * Lists feedback types as single text rows in a RecyclerView; setData fills or extends the
 * adapter's own list and redraws, and each bound row reports its Item to onItemClickListener when
 * tapped.
 */
package com.core.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback types, a row each; a tap hands the type to onItemClickListener.
 */
public class FeedbackTypeAdapter extends RecyclerView.Adapter<FeedbackTypeAdapter.Holder> {

    /**
     * A feedback type's number and the title shown for it.
     */
    public static class Item {
        public final int type;
        public final String title;

        public Item(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Item item);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        Holder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    public final Context context;
    public final List<Item> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public FeedbackTypeAdapter(Context context) {
        this.context = context;
    }

    /** Shows the items, after the shown ones when append is true, else in their place. */
    public void setData(List<Item> data, boolean append) {
        if (!append) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp padding, 48 px at density 3.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(title);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Item item = items.get(position);
        holder.title.setText(item.title);
        // The click listener is set anew on each bind because holders are recycled; without it a
        // reused row would report the item it showed before.
        holder.title.setOnClickListener(v -> {
            // Read at tap time, so setting or clearing the listener later takes effect at once;
            // null ignores taps.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
