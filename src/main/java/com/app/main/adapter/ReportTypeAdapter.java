/*
 * Lists report types as CheckedTextView rows and keeps at most one selected in selectedPosition. A
 * tap stores that row's current position, rebinds every row so only that row shows the checked
 * box, and then notifies onItemSelectListener.
 */
package com.app.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The report types, one of which can be selected (selectedPosition, -1 for none).
 */
public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.Holder> {

    public static class ReportType {
        public int type;
        public String description;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }

    public final Context context;
    public final List<ReportType> items = new ArrayList<>();
    /**
     * setData resets this only when it replaces the items, so appending keeps the current
     * selection.
     */
    public int selectedPosition = -1;
    public OnItemSelectListener onItemSelectListener;

    public ReportTypeAdapter(Context context) {
        this.context = context;
    }

    /** Shows the items, after the shown ones when append is true, else in their place. */
    public void setData(List<ReportType> data, boolean append) {
        if (!append) {
            items.clear();
            selectedPosition = -1;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the ReportType at position typed as Object; it throws IndexOutOfBoundsException
     * outside 0 to getItemCount() - 1.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView text = new CheckedTextView(parent.getContext());
        text.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(items.get(position).description);
        // Both the checked state and the drawable are set on every bind, since a recycled row
        // keeps whatever the previous item left.
        holder.text.setChecked(position == selectedPosition);
        holder.text.setCheckMarkDrawable(position == selectedPosition
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.text.setOnClickListener(v -> {
            // getAdapterPosition gives -1 while the row awaits removal, which leaves nothing
            // selected; notifyDataSetChanged then rebinds every row so the old row loses its
            // check.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelect(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
