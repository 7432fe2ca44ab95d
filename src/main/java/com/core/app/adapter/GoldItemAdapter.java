/*
 * Lists shop products as tappable text rows in a RecyclerView, each showing two formatted string
 * resources for the currency amount and the price; setData fills the adapter's own list, and a tap
 * hands the row's ShopItem to onItemClickListener.
 */
package com.core.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belribex.ouo.R;
import com.core.app.model.ShopItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's products: gold and price, a tap hands the product to onItemClickListener.
 */
public class GoldItemAdapter extends RecyclerView.Adapter<GoldItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(ShopItem item);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public final Context context;
    public final List<ShopItem> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public GoldItemAdapter(Context context) {
        this.context = context;
    }

    /** Shows the items, in place of the shown ones when clear is true, else after them. */
    public void setData(List<ShopItem> data, boolean clear) {
        if (clear) {
            items.clear();
        }
        // A null list adds nothing, so setData(null, true) just empties the rows.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        // 24 dp padding, 72 px at density 3.
        int padding = (int) (24 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ShopItem item = items.get(position);
        // The two formatted lines are joined by a newline; the price is divided by 100 and shown
        // with two decimals, so 600 becomes "6.00" and 5 becomes "0.05".
        holder.text.setText(context.getString(R.string.hw, item.getCurrencyNum()) + "\n"
                + context.getString(R.string.hx, new DecimalFormat("0.00").format(item.getPrice() / 100.0F)));
        // Set on each bind since rows are recycled; the listener is read at tap time and null
        // ignores the tap.
        holder.text.setOnClickListener(v -> {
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
