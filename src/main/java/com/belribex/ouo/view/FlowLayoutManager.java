/*
 * Lays out RecyclerView items left to right in rows that wrap when the next item would pass the
 * width between the paddings, and scrolls them vertically. onLayoutChildren measures every item,
 * stores its rectangle in content coordinates in itemRects, groups items into FlowLine rows
 * through finishLine and sums row heights into totalHeight. scrollVerticallyBy keeps
 * verticalOffset between 0 and totalHeight minus the visible height. layoutVisibleItems then
 * places each stored item at its rectangle moved up by that offset, so scrolling relies on the
 * rows built by the last full pass.
 */
package com.belribex.ouo.view;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Refers to this same instance; getVerticalSpace reads the height and paddings through it.
     */
    public final FlowLayoutManager layoutManager;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int layoutWidth;
    /**
     * Set only when a pass starts with no attached children; items join a row until their summed
     * decorated widths would pass it.
     */
    public int usableWidth;
    /**
     * How far the content has been scrolled up, in pixels; 0 at the top.
     */
    public int verticalOffset = 0;
    /**
     * Sum of row heights, raised at the end of a pass to at least getVerticalSpace so the scroll
     * range is never negative.
     */
    public int totalHeight = 0;
    public FlowLine currentLine;
    public List<FlowLine> lines;
    /**
     * Keyed by adapter position, in content coordinates before verticalOffset is subtracted; GONE
     * items have no entry.
     */
    public SparseArray<Rect> itemRects;

    public FlowLayoutManager() {
        this.currentLine = new FlowLine();
        this.lines = new ArrayList<>();
        this.itemRects = new SparseArray<>();
        this.layoutManager = this;
        this.setAutoMeasureEnabled(true);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: with totalHeight 1500, vertical space 1000 and verticalOffset 400, a dy of 300
        // is cut to 100 so the offset stops at 500, and a dy of -600 becomes -400 so it stops at
        // 0. The returned travel is the amount consumed.
        int travel = dy;
        // Clamp the scroll so it stays within the laid out content
        if (this.verticalOffset + dy < 0) {
            travel = -this.verticalOffset;
        } else if (this.verticalOffset + dy > this.totalHeight - this.getVerticalSpace()) {
            travel = this.totalHeight - this.getVerticalSpace() - this.verticalOffset;
        }

        this.verticalOffset += travel;
        // Children move opposite to travel, then each item is laid out again from its stored
        // rectangle at the new offset.
        this.offsetChildrenVertical(-travel);
        this.layoutVisibleItems(state);
        return travel;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycl, RecyclerView.State sta) {
        // All state is reset, so rows, rectangles and heights are rebuilt from position 0 on every
        // pass.
        this.totalHeight = 0;
        int offsetY = this.paddingTop;
        this.currentLine = new FlowLine();
        this.lines.clear();
        this.itemRects.clear();
        this.removeAllViews();
        // An empty adapter resets the scroll position to 0 and lays out nothing.
        if (this.getItemCount() == 0) {
            this.detachAndScrapAttachedViews(recycl);
            this.verticalOffset = 0;
        } else if (this.getChildCount() != 0 || !sta.isPreLayout()) {
            this.detachAndScrapAttachedViews(recycl);
            if (this.getChildCount() == 0) {
                this.layoutWidth = this.getWidth();
                this.paddingLeft = this.getPaddingLeft();
                this.paddingRight = this.getPaddingRight();
                this.paddingTop = this.getPaddingTop();
                this.usableWidth = this.layoutWidth - this.paddingLeft - this.paddingRight;
            }
            // The first line starts below the top padding of this pass.
            offsetY = this.paddingTop;

            int lineWidthUsed = 0;
            int currentLineMaxHeight = 0;
            int i = 0;

            // Example: with usableWidth 300 and items 120, 150 and 80 wide, the first two share a
            // row (lineWidthUsed 270); 80 more would make 350, so the third starts a new row at
            // paddingLeft with lineWidthUsed 80.
            for (int lastPosition = this.getItemCount(); i < lastPosition; ++i) {
                View child = recycl.getViewForPosition(i);
                // GONE items get no rect and are left out of every line.
                if (View.GONE != child.getVisibility()) {
                    this.measureChildWithMargins(child, 0, 0);
                    int width = this.getDecoratedMeasuredWidth(child);
                    int height = this.getDecoratedMeasuredHeight(child);
                    if (lineWidthUsed + width <= this.usableWidth) {
                        int left = this.paddingLeft + lineWidthUsed;
                        Rect frame = this.itemRects.get(i);
                        if (frame == null) {
                            frame = new Rect();
                        }

                        frame.set(left, offsetY, left + width, offsetY + height);
                        this.itemRects.put(i, frame);
                        // The row height is its tallest item so far; top and height are rewritten
                        // for each item so the line holds final values when finishLine runs.
                        currentLineMaxHeight = Math.max(currentLineMaxHeight, height);
                        this.currentLine.items.add(new FlowLayoutManager.FlowItem(height, child, frame));
                        this.currentLine.top = (float) offsetY;
                        this.currentLine.height = (float) currentLineMaxHeight;
                        lineWidthUsed += width;
                    } else {
                        // The item does not fit: close the current line and start a new one
                        this.finishLine();
                        offsetY += currentLineMaxHeight;
                        this.totalHeight += currentLineMaxHeight;
                        currentLineMaxHeight = 0;
                        int left = this.paddingLeft;
                        Rect frame = this.itemRects.get(i);
                        if (frame == null) {
                            frame = new Rect();
                        }

                        frame.set(left, offsetY, left + width, offsetY + height);
                        this.itemRects.put(i, frame);
                        currentLineMaxHeight = Math.max(currentLineMaxHeight, height);
                        this.currentLine.items.add(new FlowLayoutManager.FlowItem(height, child, frame));
                        this.currentLine.top = (float) offsetY;
                        this.currentLine.height = (float) currentLineMaxHeight;
                        // Width used restarts from this item alone.
                        lineWidthUsed = width;
                    }
                }

                // The last line is closed when the last adapter position is reached, even when
                // that item is GONE.
                if (i == this.getItemCount() - 1) {
                    this.finishLine();
                    // totalHeight counts row heights only; the top padding is not included.
                    this.totalHeight += currentLineMaxHeight;
                }
            }

            // This keeps the scroll limit, totalHeight minus getVerticalSpace, at zero or more, so
            // content shorter than the view cannot scroll.
            this.totalHeight = Math.max(this.totalHeight, this.getVerticalSpace());
            this.layoutVisibleItems(sta);
        }
    }

    /**
     * Adds and lays out every item of every stored row; it does nothing during pre-layout or when
     * the adapter is empty.
     */
    public final void layoutVisibleItems(RecyclerView.State sta) {
        if (!sta.isPreLayout()) {
            if (this.getItemCount() == 0) {
                return;
            }

            int displayFrameLeft = this.getPaddingLeft();
            int displayFrameTop = this.getPaddingTop() + this.verticalOffset;
            int displayFrameRight = this.getWidth() - this.getPaddingRight();
            int displayFrameBottom = this.getHeight() - this.getPaddingBottom() + this.verticalOffset;
            Rect displayFrame = new Rect(displayFrameLeft, displayFrameTop, displayFrameRight, displayFrameBottom);
            int i = 0;

            for (int lastIndex = this.lines.size(); i < lastIndex; ++i) {
                List<FlowLayoutManager.FlowItem> items = this.lines.get(i).items;
                int j = 0;

                for (int anotherLastIndex = items.size(); j < anotherLastIndex; ++j) {
                    View child = items.get(j).view;
                    this.measureChildWithMargins(child, 0, 0);
                    this.addView(child);
                    Rect rect = items.get(j).rect;
                    // Example: an item stored at top 900 with verticalOffset 500 is placed at 400
                    // on screen.
                    this.layoutDecoratedWithMargins(child, rect.left, rect.top - this.verticalOffset, rect.right, rect.bottom - this.verticalOffset);
                }
            }

        }
    }

    /**
     * Height left for content: view height less top and bottom padding.
     */
    public final int getVerticalSpace() {
        return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom() - this.layoutManager.getPaddingTop();
    }

    // Vertically centres the items of the current line and stores the line
    public final void finishLine() {
        // Each item's target top is the row top plus half of row height minus item height,
        // truncated to int; a row at top 100 and 60 tall moves a 45-tall item to 107. A rectangle
        // moves only when its top lies above that target; its new bottom is the target plus the
        // measured height. Both itemRects and the FlowItem get the new rectangle.
        List<FlowLayoutManager.FlowItem> items = this.currentLine.items;
        int i = 0;

        for (int lastIndex = items.size(); i < lastIndex; ++i) {
            View child = items.get(i).view;
            int pos = this.getPosition(child);
            if (this.itemRects.get(pos).top < this.currentLine.top + (this.currentLine.height - items.get(i).itemHeight) / 2.0F) {
                Rect frame = this.itemRects.get(pos);
                if (frame == null) {
                    frame = new Rect();
                }

                frame.set(this.itemRects.get(pos).left, (int) (this.currentLine.top + (this.currentLine.height - items.get(i).itemHeight) / 2.0F), this.itemRects.get(pos).right, (int) (this.currentLine.top + (this.currentLine.height - items.get(i).itemHeight) / 2.0F + this.getDecoratedMeasuredHeight(child)));
                this.itemRects.put(pos, frame);
                items.get(i).rect = frame;
            }
        }

        // The row is stored even when it holds no items.
        this.lines.add(this.currentLine);
        this.currentLine = new FlowLine();
    }

    /**
     * Pairs an item's view with its rectangle and decorated measured height, which finishLine uses
     * to centre it.
     */
    public class FlowItem {
        public Rect rect;
        public int itemHeight;
        public View view;

        public FlowItem(int itemHeight, View view, Rect rect) {
            this.itemHeight = itemHeight;
            this.view = view;
            this.rect = rect;
        }
    }

    /**
     * One row: its items in order, its top in content coordinates and the height of its tallest
     * item.
     */
    public class FlowLine {
        public List<FlowLayoutManager.FlowItem> items;
        public float height;
        public float top;

        public FlowLine() {
            this.items = new ArrayList<>();
        }
    }
}
