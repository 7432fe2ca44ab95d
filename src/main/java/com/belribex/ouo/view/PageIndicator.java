/*
 * Shows a row of page markers, but attaches at most maxVisible of them as child views: a window
 * placed around the active index. The markers list holds every marker in order, and the view's
 * children are only the slice recorded in visibleRange. Adding, removing and activating markers
 * each end in updateMarkers. That method detaches markers outside the window, inserts missing ones
 * at their slot, and sets each marker active or inactive, snapping instead of animating when the
 * window moved. The layout must supply a LayoutTransition, because the constructor and
 * updateMarkers call methods on it.
 */
package com.belribex.ouo.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belribex.ouo.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {
  /**
   * Pair of drawable resource ids that addMarker hands to the marker for its active and inactive
   * images.
   */
  public static class MarkerSpec {
    public int activeRes;
    public int inactiveRes;

    public MarkerSpec(int activeRes, int inactiveRes) {
      this.activeRes = activeRes;
      this.inactiveRes = inactiveRes;
    }
  }

  /**
   * Index into markers, not into the attached children. It is not shifted when markers are
   * inserted or removed before it.
   */
  public int activeIndex;
  public LayoutInflater inflater;
  /**
   * Every marker in display order, whether or not it is currently attached as a child.
   */
  public ArrayList<PageIndicatorMarker> markers = new ArrayList<>();
  public int maxVisible = 15;
  /**
   * Start (inclusive) and end (exclusive) of the window from the last update, kept to detect when
   * the window moves.
   */
  public int[] visibleRange = new int[2];

  public PageIndicator(Context context) {
    this(context, null);
  }

  public PageIndicator(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public PageIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    this.visibleRange[0] = 0;
    this.visibleRange[1] = 0;
    this.inflater = LayoutInflater.from(context);
    // 175 ms matches the fade length PageIndicatorMarker uses, so slot shifts and image fades
    // finish together.
    getLayoutTransition().setDuration(175);
  }

  /**
   * The index is clamped to 0..size, so Integer.MAX_VALUE appends and -3 inserts at the front. The
   * marker is inflated with attachToRoot false so that only updateMarkers decides whether it
   * becomes a child.
   */
  public void addMarker(int index, MarkerSpec markerSpec, boolean animate) {
    int max = Math.max(0, Math.min(index, this.markers.size()));
    PageIndicatorMarker pageIndicatorMarker = (PageIndicatorMarker) this.inflater.inflate(R.layout.fe, this, false);
    pageIndicatorMarker.setImages(markerSpec.activeRes, markerSpec.inactiveRes);
    this.markers.add(max, pageIndicatorMarker);
    updateMarkers(this.activeIndex, animate);
  }

  /**
   * Appends in list order and runs a full updateMarkers after each one.
   */
  public void addMarkers(ArrayList<MarkerSpec> arrayList, boolean animate) {
    for (int i = 0; i < arrayList.size(); i++) {
      addMarker(Integer.MAX_VALUE, arrayList.get(i), animate);
    }
  }

  /**
   * Removes from the end one marker at a time, updating the window after each removal.
   */
  public void clearMarkers(boolean animate) {
    while (this.markers.size() > 0) {
      removeMarker(Integer.MAX_VALUE, animate);
    }
  }

  /**
   * The index is clamped to 0..size-1, so any out-of-range index removes the first or last marker.
   * An empty list does nothing. The removed view stays a child until updateMarkers detaches it.
   */
  public void removeMarker(int index, boolean animate) {
    if (this.markers.size() > 0) {
      this.markers.remove(Math.max(0, Math.min(this.markers.size() - 1, index)));
      updateMarkers(this.activeIndex, animate);
    }
  }

  public void setActiveMarker(int index) {
    this.activeIndex = index;
    updateMarkers(this.activeIndex, false);
  }

  /**
   * Example: 20 markers, maxVisible 15, activeIndex 18 gives first 11, end 20 and start 5, so
   * markers 5..19 are attached.
   */
  public void updateMarkers(int activeIndex, boolean animate) {
    // A negative index only prints a stack trace; the update still runs with that index.
    if (activeIndex < 0) {
      new Throwable().printStackTrace();
    }
    // Only a window of at most maxVisible markers around the given index is attached.
    int visibleCount = Math.min(this.markers.size(), this.maxVisible);
    int first = Math.max(0, activeIndex - (visibleCount / 2));
    int end = Math.min(this.markers.size(), first + this.maxVisible);
    // The end is capped by the list size, and start is pulled back so the window still spans
    // visibleCount markers near the end. With 5 markers and index 0: first 0, end 5, start 0.
    int start = end - Math.min(this.markers.size(), visibleCount);
    // A moved window makes in-window markers snap to their state, since they may have just been
    // attached.
    boolean windowMoved = this.visibleRange[0] != start || this.visibleRange[1] != end;
    if (!animate) {
      LayoutTransition layoutTransition = getLayoutTransition();
      layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
      layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
      layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
      layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }
    // Walks backwards so that removing a child does not shift the children not yet checked. A
    // child no longer in markers has index -1, which is below start, so it is detached too.
    for (int j = getChildCount() - 1; j >= 0; j--) {
      PageIndicatorMarker pageIndicatorMarker = (PageIndicatorMarker) getChildAt(j);
      int indexOf = this.markers.indexOf(pageIndicatorMarker);
      if (indexOf < start || indexOf >= end) {
        removeView(pageIndicatorMarker);
      }
    }
    // Scanning j upward means every earlier in-window marker is already attached, so j - start is
    // its correct child position.
    for (int j = 0; j < this.markers.size(); j++) {
      PageIndicatorMarker marker = this.markers.get(j);
      if (start <= j && j < end) {
        if (indexOfChild(marker) < 0) {
          addView(marker, j - start);
        }
        if (j == activeIndex) {
          marker.activate(windowMoved);
        } else {
          marker.deactivate(windowMoved);
        }
      } else {
        // Markers outside the window are reset to inactive at once, so they show the right state
        // if the window later reaches them.
        marker.deactivate(true);
      }
    }
    // Restores the transitions disabled above, so later updates animate again.
    if (!animate) {
      LayoutTransition layoutTransition = getLayoutTransition();
      layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
      layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
      layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
      layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }
    // Saved so that the next call can tell whether the window moved.
    this.visibleRange[0] = start;
    this.visibleRange[1] = end;
  }
}
