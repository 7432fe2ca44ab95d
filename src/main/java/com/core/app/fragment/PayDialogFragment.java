/*
 * Shows a dimmed full-screen layer whose content sits at the bottom: the title and price from the
 * arguments, then one button per pay type. It must be created by newInstance, as onCreateView
 * reads its arguments with requireArguments, and close removes it at once from its fragment
 * manager.
 */
package com.core.app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The choice of a pay type for a product: its title and price, and a button per pay type (1 WeChat,
 * 2 Alipay, 3 QQ wallet) that hands the type to the listener.
 */
public class PayDialogFragment extends Fragment {

    public interface Listener {
        default void onPayTypeSelected(int type) {
        }
    }

    public Listener listener;

    public static PayDialogFragment newInstance(String title, String price, ArrayList<Integer> payTypes) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("price", price);
        arguments.putIntegerArrayList("pay_types", payTypes);
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout dialog = new LinearLayout(inflater.getContext());
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setGravity(Gravity.BOTTOM);
        // 0x99000000 is black at about 60% opacity, dimming what lies under the layer.
        dialog.setBackgroundColor(0x99000000);
        // Clickable so taps on the dimmed area stop here.
        dialog.setClickable(true);
        dialog.addView(text(dialog, requireArguments().getString("title")));
        dialog.addView(text(dialog, requireArguments().getString("price")));
        ArrayList<Integer> payTypes = requireArguments().getIntegerArrayList("pay_types");
        // A missing list means no pay buttons, only the title and price.
        if (payTypes != null) {
            for (final int type : payTypes) {
                Button button = new Button(inflater.getContext());
                // Types outside 1 to 3 get a generic label, so 5 shows "Pay 5".
                button.setText(type == 1 ? "WeChat" : type == 2 ? "Alipay" : type == 3 ? "QQ wallet" : "Pay " + type);
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPayTypeSelected(type);
                    }
                });
                dialog.addView(button);
            }
        }
        return dialog;
    }

    private static TextView text(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff212121);
        view.setBackgroundColor(0xffffffff);
        // Padding is 24 raw pixels, not dp.
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    public void close() {
        // A fragment that is not added has no fragment manager to remove it from; commitNow
        // removes it before returning.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitNow();
        }
    }
}
