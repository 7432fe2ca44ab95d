/*
 * A LinearLayoutManager whose smoothScrollToPosition uses CenterSmoothScroller, so the target item
 * settles in the middle of the list rather than at an edge. It also catches
 * IndexOutOfBoundsException from onLayoutChildren so the exception does not propagate to the
 * caller.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动时让目标item停在列表中间
 * usage:
 * <pre>
 * mRecyclerView.smoothScrollToPosition(position);
 * CenterLayoutManager.CenterSmoothScroller smoothScroller = new CenterLayoutManager.CenterSmoothScroller(mRecyclerView.getContext());
 * smoothScroller.setTargetPosition(position);
 * mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
 * </pre>
 *
 */
public class CenterLayoutManager extends LinearLayoutManager {
    
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    
    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
    
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The exception is printed and dropped, and layout for that pass stops where it was
            // thrown.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
    }
    
    public static class CenterSmoothScroller extends LinearSmoothScroller {
        
        public CenterSmoothScroller(Context context) {
            super(context);
        }
        
        /**
         * @return 容器中心与view中心之间的距离
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // snapPreference is ignored. Example: a box from 0 to 1000 and a view from 100 to 300
            // give 500 - 200 = 300, moving the view 300px toward the end so its centre meets the
            // box centre.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
        
        /**
         *
         * @param displayMetrics
         *
         * @return speed: ms / px
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This spends 80ms per inch of travel; at 480dpi that is about 0.167ms per pixel, so
            // 1000px takes about 167ms.
            return 80 / (float) displayMetrics.densityDpi;
        }
    }
}
