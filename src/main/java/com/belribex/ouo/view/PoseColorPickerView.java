/*
 * A horizontal strip of color swatches with a single selection. A tap and setSelectColor both go
 * through applySelection. That method moves the adapter's selectedPosition, rebinds the old and
 * new rows, scrolls to the new row, stores the color and calls the callback. The colors list is
 * one instance shared with the adapter: setColors refills it in place and hands it over again. A
 * null entry shows an empty swatch and is reported as color 0.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import lib.core.ui.adapter.BaseRecyclerAdapter;
import lib.core.ui.adapter.ItemLayout;
import lib.core.ui.drawable.ShapeBuilder;
import lib.tools.common.graphics.helper.DrawableHelper;

import com.belribex.ouo.R;

import java.util.ArrayList;
import java.util.List;

public class PoseColorPickerView extends FrameLayout {
  /**
   * Optional. When null, selections are only stored.
   */
  public ColorCallback callback;
  /**
   * Kept as the same instance for the view's lifetime, because the adapter is given this list.
   */
  public List<Integer> colors = new ArrayList<>();
  public ColorAdapter adapter;
  public RecyclerView recyclerView;
  /**
   * Starts at -1, which is also the int value of opaque white.
   */
  public int selectedColor = -1;

  public PoseColorPickerView(Context context) {
    super(context);
    initView(context);
  }

  public PoseColorPickerView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initView(context);
  }

  public PoseColorPickerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    initView(context);
  }

  /**
   * position is the row and color the color reported. The old position is read before overwriting
   * so both old and new positions reach the adapter. The callback fires on every call, even when
   * the selection is unchanged.
   */
  public final void applySelection(int position, int color) {
    int previousPosition = this.adapter.selectedPosition;
    this.adapter.selectedPosition = position;
    this.adapter.notifyItemChanged(previousPosition);
    this.adapter.notifyItemChanged(this.adapter.selectedPosition);
    this.recyclerView.smoothScrollToPosition(position);
    this.selectedColor = color;
    if (this.callback != null) {
      this.callback.onColorSelected(color);
    }
  }

  /**
   * Inflating with attachToRoot true places the layout's root inside this FrameLayout. Change
   * animations are turned off so that rebinding a row for a new selection swaps its backgrounds
   * without a crossfade.
   */
  public final void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.es, this, true);
    this.recyclerView = findViewById(R.id.lk);
    this.adapter = new ColorAdapter(getContext());
    this.recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    this.recyclerView.setAdapter(this.adapter);
    ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    this.adapter.setItems(this.colors, true);
    this.adapter.onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // A null entry is reported to applySelection as color 0.
        if (PoseColorPickerView.this.colors.get(position) == null) {
          PoseColorPickerView.this.applySelection(position, 0);
          return;
        }
        PoseColorPickerView.this.applySelection(position, PoseColorPickerView.this.colors.get(position).intValue());
      }
    };
  }

  public int getColor() {
    return this.selectedColor;
  }

  public void setCallback(ColorCallback colorCallback) {
    this.callback = colorCallback;
  }

  public void setColors(List<Integer> list) {
    this.colors.clear();
    this.colors.addAll(list);
    this.adapter.setItems(this.colors, true);
  }

  /**
   * The int is boxed for List.indexOf, so entries match by value. A color not in the list still
   * selects row 0 but reports the requested color.
   */
  public void setSelectColor(int color) {
    int indexOf = this.colors.indexOf(color);
    if (indexOf != -1) {
      applySelection(indexOf, color);
    } else {
      applySelection(0, color);
    }
  }

  /**
   * Binds one swatch layout per color. selectedPosition is -1 when no row is selected.
   */
  public static class ColorAdapter extends BaseRecyclerAdapter {
    public int selectedPosition = -1;
    public Context context;

    public ColorAdapter(Context context) {
      super(context);
      this.context = context;
    }

    @Override
    public void bindItem(int position, View view, int i2, Object obj) {
      Integer color = (Integer) obj;
      View selectedView = view.findViewById(R.id.tl);
      View emptyView = view.findViewById(R.id.gm);
      View normalView = view.findViewById(R.id.to);
      View ringView = view.findViewById(R.id.tm);
      if (color == null) {
        emptyView.setVisibility(View.VISIBLE);
        selectedView.setVisibility(View.INVISIBLE);
        normalView.setVisibility(View.INVISIBLE);
        ringView.setVisibility(View.INVISIBLE);
      } else {
        int selected = this.selectedPosition;
        int borderColor = -1907998;
        if (position == selected) {
          emptyView.setVisibility(View.INVISIBLE);
          selectedView.setVisibility(View.VISIBLE);
          normalView.setVisibility(View.INVISIBLE);
          ringView.setVisibility(View.VISIBLE);
          ShapeBuilder builder = DrawableHelper.createShapeBuilder();
          builder.color(color.intValue());
          builder.cornerRadius(this.context, 23.0f);
          GradientDrawable drawable = builder.build();
          selectedView.setBackground(drawable);
          // A white swatch gets a grey ring so it stays visible.
          int ringColor = color.intValue() != -1 ? -1 : borderColor;
          ShapeBuilder ringBuilder = DrawableHelper.createShapeBuilder();
          ringBuilder.stroke(this.context, 3.0f, ringColor);
          ringBuilder.color(0);
          ringBuilder.cornerRadius(this.context, 20.0f);
          GradientDrawable ringDrawable = ringBuilder.build();
          ringView.setBackground(ringDrawable);
        } else {
          emptyView.setVisibility(View.INVISIBLE);
          selectedView.setVisibility(View.INVISIBLE);
          normalView.setVisibility(View.VISIBLE);
          ringView.setVisibility(View.INVISIBLE);
          // An unselected white swatch gets a 1-wide border in the same color as the selected
          // white ring.
          if (color.intValue() == -1) {
            ShapeBuilder builder = DrawableHelper.createShapeBuilder();
            builder.stroke(this.context, 1.0f, -1907998);
            builder.color(color.intValue());
            builder.cornerRadius(this.context, 21.0f);
            GradientDrawable drawable = builder.build();
            normalView.setBackground(drawable);
          } else {
            ShapeBuilder builder = DrawableHelper.createShapeBuilder();
            builder.color(color.intValue());
            builder.cornerRadius(this.context, 21.0f);
            GradientDrawable drawable = builder.build();
            normalView.setBackground(drawable);
          }
        }
      }
    }

    @Override
    public ItemLayout[] getItemLayouts() {
      // Only one layout, type 0, which matches getItemType returning 0 for every row.
      return new ItemLayout[]{new ItemLayout(0, R.layout.dc)};
    }

    @Override
    public void onViewCreated(View view, int position) {}

    @Override
    public int getItemType(int position) {
      return 0;
    }
  }

  /**
   * Receives the color from every applySelection call.
   */
  public interface ColorCallback {
    void onColorSelected(int color);
  }
}
