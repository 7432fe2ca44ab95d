/*
 * Lays out a post's images in a grid of equal cells: one image sized by its aspect ratio within a
 * share of the width, three images in three columns, any other count in two. setImageUrls builds
 * one cell per image, an ImageView loaded from the thumbnail plus a badge for .gif sources.
 * onMeasure derives columnCount and cell size from the width and itemAspectRatio and forces each
 * child to that size; onLayout then places cells from those same fields, so it relies on onMeasure
 * running first. Image clicks report the image index through the click listener.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.c.a.c_2;
import c.c.a.j;
import c.c.a.s.f;
import c.f.a.i.a.a_2;
import c.n.f.a0.PostBean;
import c.n.f.b0.PostListFragment;
import c.n.f.i0.RoundedCornersTransform;
import c.n.f.y.PostImageClickListener;
import c.n.f.y.PostListAdapter;

import com.belribex.ouo.R;

import java.util.List;

public class MultipleImageLayout extends ViewGroup {

    /**
     * Share of the measured width given to the longer side of a single image.
     */
    public float maxWidthPercentage;
    /**
     * Share of the measured width given to each cell when there is not exactly one image.
     */
    public float maxWidthPercentageMulti;
    public int itemWidth;
    public int itemHeight;
    /**
     * Width divided by height; setImageUrls resets it to 1, so a ratio must be set after the
     * images.
     */
    public float itemAspectRatio;
    public int columnCount;
    /**
     * Gap in pixels between columns and between rows.
     */
    public float spacing;
    public MultipleImageLayout.OnItemClickListener onItemClickListener;

    public MultipleImageLayout(Context context) {
        this(context, null);
    }

    public MultipleImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxWidthPercentage = 0.5F;
        this.maxWidthPercentageMulti = 0.23888889F;
        // Spacing is 5 dp converted to pixels.
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, context.getResources().getDisplayMetrics());
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public float getItemAspectRatio() {
        return this.itemAspectRatio;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    public int getItemWidth() {
        return this.itemWidth;
    }

    public float getSpacing() {
        return this.spacing;
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.width);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // columnCount is set by onMeasure before layout; i % 0 would throw ArithmeticException.
        // Example: with 2 columns, 200 by 200 cells, spacing 10 and no padding, child 3 is column
        // 1, row 1 and spans 210 to 410 both ways.
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            int column = i % this.columnCount;
            int row = i / this.columnCount;
            int l = (int) ((float) this.getPaddingLeft() + ((float) column * (this.spacing + (float) this.itemWidth)));
            int t = (int) ((float) this.getPaddingTop() + ((float) row * (this.spacing + (float) this.itemHeight)));
            int r = l + this.itemWidth;
            int b = t + this.itemHeight;
            child.layout(l, t, r, b);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (childCount == 1) {
            // A single image keeps its aspect ratio within the maximum width
            this.columnCount = 1;
            // Example: width 1000 gives maxWidth 500; a ratio of 0.5 makes a 250 by 500 cell, a
            // ratio of 2 makes 500 by 250.
            int maxWidth = (int) ((float) width * this.maxWidthPercentage);
            if (this.itemAspectRatio < 1.0F) {
                this.itemHeight = maxWidth;
                this.itemWidth = (int) ((float) this.itemHeight * this.itemAspectRatio);
            } else {
                this.itemWidth = maxWidth;
                this.itemHeight = (int) ((float) maxWidth / this.itemAspectRatio);
            }
        } else {
            // Zero children also take this path and get two columns.
            if (childCount == 3) {
                this.columnCount = 3;
            } else {
                this.columnCount = 2;
            }

            // Example: width 1000 gives itemWidth 238, the truncation of 238.88889, and itemHeight
            // 238 at ratio 1.
            this.itemWidth = (int) ((float) width * this.maxWidthPercentageMulti);
            this.itemHeight = (int) ((float) this.itemWidth / this.itemAspectRatio);
        }

        // Each child's layout params are overwritten with the cell size, so measureChild measures
        // every cell at exactly that size.
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.width = this.itemWidth;
            params.height = this.itemHeight;
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // For AT_MOST and UNSPECIFIED the height is rows times item height plus the gaps between
        // rows.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int totalHeight = this.getPaddingTop() + this.getPaddingBottom();
            int count = this.getChildCount();
            if (count > 0) {
                // Example: 5 children in 2 columns give extraRows 2, so 3 rows of itemHeight plus
                // 2 gaps of spacing.
                int extraRows = (count - 1) / this.columnCount;
                totalHeight += (int) ((float) extraRows * this.spacing + (float) ((extraRows + 1) * this.itemHeight));
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An EXACTLY width is passed to ViewGroup.onMeasure unchanged.
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int totalWidth = this.getPaddingLeft() + this.getPaddingRight();
            int count = this.getChildCount();
            if (count > 0) {
                // Width covers one row: the images present when there are fewer than the columns,
                // otherwise the full column count.
                if (count < this.columnCount) {
                    totalWidth += (int) ((float) (count - 1) * this.spacing + (float) (this.itemWidth * count));
                } else {
                    // A full row is as wide as the column count
                    totalWidth += (int) ((float) (this.columnCount - 1) * this.spacing + (float) (this.itemWidth * this.columnCount));
                }
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * The value holds only until the next onMeasure, which sets it again from the child count.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        this.invalidate();
    }

    /**
     * All cells are removed first, so a null or empty list leaves the layout empty; otherwise one
     * cell is added per image in list order.
     */
    public void setImageUrls(List<PostBean.ImageBean> imageUrls) {
        this.removeAllViews();
        if (imageUrls != null && imageUrls.size() != 0) {
            this.itemAspectRatio = 1.0F;

            for (int i = 0; i < imageUrls.size(); ++i) {
                String url = (imageUrls.get(i)).getThumbnail();
                RelativeLayout relativeLayout = new RelativeLayout(this.getContext());
                ImageView imageView = new ImageView(this.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                j requestBuilder = (j) ((j) c_2.ʻ(this).ʻ(url).ʻ(R.drawable.c0)).ʻ();
                requestBuilder.ʻ(f.ʻ(new RoundedCornersTransform(this.getContext(), 8.0F))).ʻ(imageView);
                // Captures this image's index in the list for the click handler.
                int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so it may be set after the images.
                        // It is cast to PostImageClickListener and its adapter's image listener to
                        // PostListFragment, which receives the listener's stored position and this
                        // image index.
                        MultipleImageLayout.OnItemClickListener listener = MultipleImageLayout.this.onItemClickListener;
                        if (listener != null) {
                            PostImageClickListener clickListener = (PostImageClickListener) listener;
                            PostListAdapter.OnImageClickListener adapterListener = clickListener.adapter.onImageClickListener;
                            ((PostListFragment) adapterListener).onImageClick(clickListener.position, position);
                        }

                    }
                });
                relativeLayout.addView(imageView);
                String source = (imageUrls.get(i)).getSource();
                // The extension comes from the source, not the thumbnail: from the last dot, or
                // the whole string when there is none; "b.GIF" gives ".GIF", which matches because
                // case is ignored.
                String extension = source.substring(Math.max(0, source.lastIndexOf(".")));
                if (".gif".equalsIgnoreCase(extension)) {
                    // Mark animated images with a GIF badge
                    RoundedFrameLayout roundedFrameLayout = new RoundedFrameLayout(this.getContext());
                    roundedFrameLayout.setRoundCornerRadius(a_2.ʼ(this.getContext(), 8.0F));
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The badge sits in the bottom end corner.
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    param.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    roundedFrameLayout.setLayoutParams(param);
                    ImageView gifImageView = new ImageView(this.getContext());
                    // Width 18, height 12 and both margins of 10 are each passed through a_2.ʼ
                    // with the context.
                    MarginLayoutParams marginLayoutParams = new MarginLayoutParams(a_2.ʼ(this.getContext(), 18.0F), a_2.ʼ(this.getContext(), 12.0F));
                    marginLayoutParams.leftMargin = a_2.ʼ(this.getContext(), 10.0F);
                    marginLayoutParams.topMargin = a_2.ʼ(this.getContext(), 10.0F);
                    gifImageView.setImageResource(R.drawable.dy);
                    gifImageView.setLayoutParams(marginLayoutParams);
                    roundedFrameLayout.addView(gifImageView);
                    relativeLayout.addView(roundedFrameLayout);
                }

                this.addView(relativeLayout);
            }

        }
    }

    public void setItemAspectRatio(float itemAspectRatio) {
        this.itemAspectRatio = itemAspectRatio;
    }

    public void setMaxWidthPercentage(float maxWidthPercentage) {
        this.maxWidthPercentage = maxWidthPercentage;
    }

    public void setMaxWidthPercentageMulti(float maxWidthPercentageMulti) {
        this.maxWidthPercentageMulti = maxWidthPercentageMulti;
    }

    public void setOnItemClickListener(MultipleImageLayout.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        // Spacing affects both the measured size and cell positions, so both layout and redraw are
        // requested.
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Declares no methods; the click handler casts any set instance to PostImageClickListener.
     */
    public interface OnItemClickListener {
    }
}
