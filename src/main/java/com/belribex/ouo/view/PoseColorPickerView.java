package com.belribex.ouo.view;

import a.b.h.g.n1;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import lib.core.ui.adapter.BaseRecyclerAdapter;
import lib.core.ui.adapter.ItemLayout;
import lib.core.ui.drawable.ShapeBuilder;
import lib.tools.common.graphics.helper.DrawableHelper;

import com.belribex.ouo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal swatch list. A null entry shows as the empty swatch and is reported as color 0.
 */
public class PoseColorPickerView extends FrameLayout {
  public ColorCallback callback;
  public List<Integer> colors = new ArrayList();
  public ColorAdapter adapter;
  public RecyclerView recyclerView;
  /**
   * Starts at -1, the same value the adapter treats as a white swatch.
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

  public PoseColorPickerView(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    initView(context);
  }

  /**
   * i is the row position and i2 the color reported. The old position is read before overwriting
   * so both old and new positions reach the adapter. The callback fires on every call, even when
   * the selection is unchanged.
   */
  public final void applySelection(int i, int i2) {
    int previousPosition = this.adapter.selectedPosition;
    this.adapter.selectedPosition = i;
    this.adapter.ʽ(previousPosition);
    this.adapter.ʽ(this.adapter.selectedPosition);
    this.recyclerView.ˊ(i);
    this.selectedColor = i2;
    if (this.callback != null) {
      this.callback.onColorSelected(i2);
    }
  }

  public final void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.es, this, true);
    float f = getResources().getDisplayMetrics().density;
    this.recyclerView = (RecyclerView) findViewById(R.id.lk);
    this.adapter = new ColorAdapter(getContext());
    // Orientation 0 is horizontal, not reversed.
    this.recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), 0, false));
    this.recyclerView.setAdapter(this.adapter);
    ((n1) this.recyclerView.getItemAnimator()).ˈ = false;
    // setColors clears and refills this same list, then passes it again.
    this.adapter.setItems(this.colors, true);
    this.adapter.onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int i) {
        if (PoseColorPickerView.this.colors.get(i) == null) {
          PoseColorPickerView.this.applySelection(i, 0);
          return;
        }
        PoseColorPickerView.this.applySelection(i, PoseColorPickerView.this.colors.get(i).intValue());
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

  public void setSelectColor(int i) {
    // A color not found in the list still selects row 0 but reports the requested color.
    int indexOf = this.colors.indexOf(Integer.valueOf(i));
    if (indexOf != -1) {
      applySelection(indexOf, i);
    } else {
      applySelection(0, i);
    }
  }

  public static class ColorAdapter extends BaseRecyclerAdapter {
    public int selectedPosition = -1;
    public Context context;

    public ColorAdapter(Context context) {
      super(context);
      this.context = context;
    }

    @Override
    public void bindItem(int i, View view, int i2, Object obj) {
      Integer integer = (Integer) obj;
      View selectedView = view.findViewById(R.id.tl);
      View emptyView = view.findViewById(R.id.gm);
      View normalView = view.findViewById(R.id.to);
      View ringView = view.findViewById(R.id.tm);
      if (integer == null) {
        emptyView.setVisibility(0);
        selectedView.setVisibility(4);
        normalView.setVisibility(4);
        ringView.setVisibility(4);
      } else {
        int selected = this.selectedPosition;
        int borderColor = -1907998;
        if (i == selected) {
          emptyView.setVisibility(4);
          selectedView.setVisibility(0);
          normalView.setVisibility(4);
          ringView.setVisibility(0);
          ShapeBuilder builder = DrawableHelper.createShapeBuilder();
          builder.color(integer.intValue());
          builder.cornerRadius(this.context, 23.0f);
          GradientDrawable drawable = builder.build();
          int sdkInt = Build.VERSION.SDK_INT;
          selectedView.setBackground(drawable);
          // A white swatch gets a grey ring so it stays visible.
          int ringColor = integer.intValue() != -1 ? -1 : borderColor;
          ShapeBuilder ringBuilder = DrawableHelper.createShapeBuilder();
          ringBuilder.stroke(this.context, 3.0f, ringColor);
          // A transparent fill leaves the ring hollow so the swatch beneath shows.
          ringBuilder.color(0);
          ringBuilder.cornerRadius(this.context, 20.0f);
          GradientDrawable ringDrawable = ringBuilder.build();
          int sdkInt2 = Build.VERSION.SDK_INT;
          ringView.setBackground(ringDrawable);
        } else {
          emptyView.setVisibility(4);
          selectedView.setVisibility(4);
          normalView.setVisibility(0);
          ringView.setVisibility(4);
          // An unselected white swatch gets a thin outline in the same color as the selected white
          // ring.
          if (integer.intValue() == -1) {
            ShapeBuilder builder = DrawableHelper.createShapeBuilder();
            builder.stroke(this.context, 1.0f, -1907998);
            builder.color(integer.intValue());
            builder.cornerRadius(this.context, 21.0f);
            GradientDrawable drawable = builder.build();
            int sdkInt = Build.VERSION.SDK_INT;
            normalView.setBackground(drawable);
          } else {
            ShapeBuilder builder = DrawableHelper.createShapeBuilder();
            builder.color(integer.intValue());
            builder.cornerRadius(this.context, 21.0f);
            GradientDrawable drawable = builder.build();
            int sdkInt = Build.VERSION.SDK_INT;
            normalView.setBackground(drawable);
          }
        }
      }
    }

    @Override
    public ItemLayout[] getItemLayouts() {
      return new ItemLayout[]{new ItemLayout(0, R.layout.dc)};
    }

    @Override
    public void onViewCreated(View view, int i) {}

    @Override
    public int getItemType(int i) {
      return 0;
    }
  }

  public interface ColorCallback {
    void onColorSelected(int color);
  }
}
