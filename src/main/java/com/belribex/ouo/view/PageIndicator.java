package com.belribex.ouo.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belribex.ouo.R;

import java.util.ArrayList;

/**
 * Keeps every marker in markers but attaches only a window of them as child views. visibleRange
 * stores the last window as [start, end).
 */
public class PageIndicator extends LinearLayout {
  public static class MarkerSpec {
    public int activeRes;
    public int inactiveRes;

    public MarkerSpec(int i, int i2) {
      this.activeRes = i;
      this.inactiveRes = i2;
    }
  }

  public int activeIndex;
  public LayoutInflater inflater;
  public ArrayList<PageIndicatorMarker> markers = new ArrayList();
  public int maxVisible = 15;
  public int[] visibleRange = new int[2];

  public PageIndicator(Context context) {
    this(context, null);
  }

  public PageIndicator(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public PageIndicator(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    this.visibleRange[0] = 0;
    this.visibleRange[1] = 0;
    this.inflater = LayoutInflater.from(context);
    // Needs a LayoutTransition already set on this layout, because getLayoutTransition() returns
    // null when none is set.
    getLayoutTransition().setDuration(175);
  }

  public void addMarker(int i, MarkerSpec markerSpec, boolean z) {
    // Clamps to 0..size, so Integer.MAX_VALUE appends and a negative index inserts first.
    int max = Math.max(0, Math.min(i, this.markers.size()));
    // Passing this as parent only supplies layout params. updateMarkers decides whether the marker
    // gets attached.
    PageIndicatorMarker pageIndicatorMarker = (PageIndicatorMarker) this.inflater.inflate(R.layout.fe, this, false);
    pageIndicatorMarker.setImages(markerSpec.activeRes, markerSpec.inactiveRes);
    this.markers.add(max, pageIndicatorMarker);
    updateMarkers(this.activeIndex, z);
  }

  public void addMarkers(ArrayList<MarkerSpec> arrayList, boolean z) {
    for (int i = 0; i < arrayList.size(); i++) {
      addMarker(Integer.MAX_VALUE, arrayList.get(i), z);
    }
  }

  public void clearMarkers(boolean z) {
    while (this.markers.size() > 0) {
      removeMarker(Integer.MAX_VALUE, z);
    }
  }

  public void removeMarker(int i, boolean z) {
    if (this.markers.size() > 0) {
      // Clamped like addMarker. The removed view is detached by updateMarkers, where indexOf now
      // returns -1.
      this.markers.remove(Math.max(0, Math.min(this.markers.size() - 1, i)));
      updateMarkers(this.activeIndex, z);
    }
  }

  public void setActiveMarker(int i) {
    this.activeIndex = i;
    updateMarkers(this.activeIndex, false);
  }

  /**
   * Example: 20 markers, maxVisible 15, i 18 gives first 11, end 20 and start 5, so markers 5..19
   * are attached.
   */
  public void updateMarkers(int i, boolean z) {
    if (i < 0) {
      // A negative index is only logged. No marker becomes active.
      new Throwable().printStackTrace();
    }
    // Only a window of at most maxVisible markers around the given index is attached.
    int visibleCount = Math.min(this.markers.size(), this.maxVisible);
    int first = Math.max(0, i - (visibleCount / 2));
    int end = Math.min(this.markers.size(), first + this.maxVisible);
    int start = end - Math.min(this.markers.size(), visibleCount);
    int size = (end - start) / 2;
    int size2 = this.markers.size();
    // When the window has moved, markers snap to their state instead of animating.
    boolean z2 = this.visibleRange[0] != start || this.visibleRange[1] != end;
    if (!z) {
      LayoutTransition layoutTransition = getLayoutTransition();
      layoutTransition.disableTransitionType(2);
      layoutTransition.disableTransitionType(3);
      layoutTransition.disableTransitionType(0);
      layoutTransition.disableTransitionType(1);
    }
    // Walks backward so removing a child doesn't shift the children not yet visited.
    for (int j = getChildCount() - 1; j >= 0; j--) {
      PageIndicatorMarker pageIndicatorMarker = (PageIndicatorMarker) getChildAt(j);
      int indexOf = this.markers.indexOf(pageIndicatorMarker);
      if (indexOf < start || indexOf >= end) {
        removeView(pageIndicatorMarker);
      }
    }
    for (int j = 0; j < this.markers.size(); j++) {
      PageIndicatorMarker pageIndicatorMarker2 = this.markers.get(j);
      if (start <= j && j < end) {
        if (indexOfChild(pageIndicatorMarker2) < 0) {
          // j ascends, so j - start puts each marker among the children in list order.
          addView(pageIndicatorMarker2, j - start);
        }
        if (j == i) {
          pageIndicatorMarker2.activate(z2);
        } else {
          pageIndicatorMarker2.deactivate(z2);
        }
      } else {
        // Off-window markers are reset at once so they come back inactive.
        pageIndicatorMarker2.deactivate(true);
      }
    }
    // Re-enables all four types even if something else had disabled them.
    if (!z) {
      LayoutTransition layoutTransition2 = getLayoutTransition();
      layoutTransition2.enableTransitionType(2);
      layoutTransition2.enableTransitionType(3);
      layoutTransition2.enableTransitionType(0);
      layoutTransition2.enableTransitionType(1);
    }
    this.visibleRange[0] = start;
    this.visibleRange[1] = end;
  }
}
