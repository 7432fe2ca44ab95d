/*
 * Shows a horizontal row of color swatches and tracks a single selection. setColors fills items,
 * which the adapter renders, and taps route through onColorClicked into selectItem. selectItem
 * keeps each item's selected flag in step with selectedIndex, refreshes the changed rows and runs
 * a ColorSelectionRunnable, posting it when the list has no width yet. With callbacks on, it
 * drives the host FaceEditPanel reached through the listener: a first tap applies and reports the
 * color, and a repeat tap toggles the host's seek bar.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import core.app.common.adapter.BaseRecyclerAdapter;
import core.app.common.adapter.ItemLayout;
import core.app.common.drawable.ShapeBuilder;
import core.app.main.edit.FaceEditPanel;
import core.app.main.picker.ColorSelectionRunnable;
import core.framework.android.ui.util.UiUtils;

import com.belribex.ouo.R;

import java.util.ArrayList;
import java.util.List;

public class FaceColorPickerView extends FrameLayout {

	public RecyclerView recyclerView;
	public ColorAdapter adapter;
	/**
	 * Backing list handed to the adapter; each ColorItem carries its own selected flag.
	 */
	public List<ColorAdapter.ColorItem> items = new ArrayList<>();
	public SelectionListener listener;
	/**
	 * Position of the selected swatch, or -1 when none is selected.
	 */
	public int selectedIndex = -1;

	public FaceColorPickerView(Context context) {
		super(context);
		initView(context);
	}

	public FaceColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FaceColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public final void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ex, this, true);
		recyclerView = findViewById(R.id.lk);

		adapter = new ColorAdapter(getContext());
		recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setAdapter(adapter);

		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		adapter.onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				onColorClicked(position);
			}
		};
	}

	public void onColorClicked(int position) {
		selectItem(position, true);
	}

	/**
	 * Replaces all swatches with one unselected item per color, in list order; selectedIndex is
	 * left as it was.
	 */
	public void setColors(List<Integer> colorList) {
		items.clear();
		for (int color: colorList) {
			items.add(new ColorAdapter.ColorItem(color));
		}
		adapter.setItems(items, true);
	}

	/**
	 * Index -1 clears the selection. With callback true, a tap on the already selected swatch only
	 * toggles the seek bar, and any other index also notifies the host panel. With callback false,
	 * only the list and the runnable are affected. An index outside items throws from List.get.
	 */
	public void selectItem(int index, boolean callback) {

		if (index == -1) {
			// The same bounds check as below, for an index left from a longer list.
			if (selectedIndex != -1 && selectedIndex <= items.size() - 1) {
				items.get(selectedIndex).selected = false;
				adapter.refreshItem(selectedIndex);
			}
			selectedIndex = -1;
			return;
		}

		if (index == selectedIndex && callback) {
			// Tapping the selected color again toggles the color seek bar.
			int color = items.get(index).color;
			// The listener must have been set and must be a FaceEditPanel.ColorCallback for this
			// cast and the host access to succeed.
			FaceEditPanel.ColorCallback colorCallback = (FaceEditPanel.ColorCallback)listener;
			if (colorCallback.host.colorSeekBar.getVisibility() == View.VISIBLE) {
				colorCallback.host.colorSeekBar.setVisibility(View.INVISIBLE);
				colorCallback.host.colorSeekBarPanel.setVisibility(View.INVISIBLE);
			} else {
				FaceEditPanel.applyColor(colorCallback.host, index, color, true);
				colorCallback.host.colorSeekBar.setVisibility(View.VISIBLE);
				colorCallback.host.colorSeekBarPanel.setVisibility(View.VISIBLE);
			}
			return;
		}

		List<ColorAdapter.ColorItem> list = items;

		// The old swatch is unselected before the new one is marked, so at most one item has
		// selected set.
		if (selectedIndex != -1 && selectedIndex <= list.size() - 1) {
			list.get(selectedIndex).selected = false;
			adapter.refreshItem(selectedIndex);
		}

		if (index != -1) {
			list.get(index).selected = true;
			adapter.notifyItemChanged(index);
		}

		Runnable runnable = new ColorSelectionRunnable(this, index);

		// Defer until the list has been laid out.
		if (recyclerView.getWidth() == 0) {
			recyclerView.post(runnable);
		} else {
			runnable.run();
		}

		selectedIndex = index;

		// applyColor is called with false, and its result is reported together with the raw color,
		// the face part's subtype and the seek bar's current progress; the seek bar is then shown.
		if (callback && listener != null) {
			int color = items.get(index).color;
			FaceEditPanel.ColorCallback colorCallback = (FaceEditPanel.ColorCallback)listener;
			FaceEditPanel panel = colorCallback.host;
			if (panel.colorChangeListener != null) {
				int colorValue = FaceEditPanel.applyColor(panel, index, color, false);
				panel.colorChangeListener.onColorChanged(colorValue, color, panel.facePart.getSubtype(), panel.colorSeekBar.getCurrentProgress());
				panel.colorSeekBar.setVisibility(View.VISIBLE);
				panel.colorSeekBarPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	public int getLastColorIndex() {
		return selectedIndex;
	}

	public void setCallback(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the first swatch whose color matches, without callbacks. For example, with items red
	 * and blue and color green, nothing matches, so the selection is cleared. An empty list leaves
	 * selectedIndex untouched.
	 */
	public void setSelectColor(int color) {
		for (int i = 0; i < items.size(); i++) {
			if (color == items.get(i).color) {
				selectItem(i, false);
				return;
			}
		}

		if (items.size() > 0) {
			selectItem(-1, false);
		}
	}

	/**
	 * Throws for a position outside items.
	 */
	public int getColorAt(int position) {
		return items.get(position).color;
	}

	// Callbacks are handled through FaceEditPanel.ColorCallback, which implements this type.
	public interface SelectionListener {
	}

	/**
	 * Adapter with one layout type, 0, that binds each ColorItem to a rounded swatch.
	 */
	public static class ColorAdapter extends BaseRecyclerAdapter {

		public Context context;

		public ColorAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public ItemLayout[] getItemLayouts() {
			return new ItemLayout[]{new ItemLayout(0, R.layout.dh)};
		}

		@Override
		public void bindItem(int type, View holder, int relativePosition, Object data) {
			ColorItem item = (ColorItem)data;

			View mainView = holder.findViewById(R.id.to);
			View clView = holder.findViewById(R.id.f2);

			ShapeBuilder drawable = UiUtils.shapeBuilder();
			drawable.setColor(item.color);
			drawable.setCornerRadius(context, 10);
			drawable.applyTo(mainView);

			if (item.selected) {
				clView.setVisibility(View.VISIBLE);
			} else {
				clView.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void initItemView(View view, int position) {
		}

		@Override
		public int getLayoutType(int position) {
			return 0;
		}

		public static class ColorItem {
			public int color;
			public boolean selected;

			public ColorItem(int color) {
				this.color = color;
			}
		}
	}
}
