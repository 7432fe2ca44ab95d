/*
 * A FrameLayout that clips its children to a rounded rectangle or circle inset by a shadow margin,
 * and draws a shadow, a border shape and an optional stroke. Attributes are read once in the
 * constructor, and onMeasure then stores the size and calls updateOutline, which rebuilds the
 * bounds, the corner radii and the clip path. dispatchDraw uses that clip path to erase whatever
 * falls outside the shape, while onDraw paints the border shape and stroke beneath the children.
 * The shadow comes from view elevation and an outline provider unless useElevation is set, in
 * which case it comes from a shadow layer on borderPaint.
 */
package com.belribex.ouo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.belribex.ouo.R;

public class RoundedFrameLayout extends FrameLayout {

    /**
     * Set to true in the constructor, so the outline branches run whenever useElevation is false.
     */
    public final boolean outlineSupported;
    /**
     * Hold 1 until the first onMeasure stores the real size; every path and rect is built from
     * these two values.
     */
    public int measuredWidth = 1;
    public int measuredHeight = 1;

    public Paint clearPaint;
    public Paint layerPaint;
    public Paint borderPaint;

    public RectF bounds;
    public Path clipPath;

    public boolean roundAsCircle = false;
    public boolean roundTopLeft = true;
    public boolean roundTopRight = true;
    public boolean roundBottomLeft = true;
    public boolean roundBottomRight = true;
    /**
     * Eight radii as x,y pairs for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects; filled by updateRoundCorners.
     */
    public float[] roundCorners = new float[8];
    public float roundCornerRadius = 0;
    public float shadowRadius = 0;
    public float shadowDx = 0;
    public float shadowDy = 0;
    public int shadowColor = 0;

    public float aspectRatio = 0;
    public float ratioWidth = 0;
    public float ratioHeight = 0;
    public boolean useElevation;
    public Path outlinePath;
    public Drawable customBackgroundDrawable;
    public boolean drawStroke = false;
    public int strokeWidth = 0;
    public int strokeColor = 0;
    public Path strokePath;
    public Paint strokePaint;
    public int customBackgroundColor;
    /**
     * True by default, so customBackgroundDrawable is drawn only after setUseCustomBgColor(false).
     */
    public boolean useCustomBgColor = true;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineSupported = true;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout);
        roundAsCircle = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_round_as_circle, false);
        roundTopLeft = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_round_top_left, true);
        roundTopRight = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_round_top_right, true);
        roundBottomLeft = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_round_bottom_left, true);
        roundBottomRight = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_round_bottom_right, true);
        roundCornerRadius = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_rfl_round_corner_radius, 0);
        shadowRadius = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_rfl_shadow_radius, 0);
        shadowDx = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_rfl_shadow_dx, 0);
        shadowDy = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_rfl_shadow_dy, 0);
        shadowColor = a.getColor(R.styleable.RoundedFrameLayout_rfl_shadow_color, 0x00000000);
        aspectRatio = a.getFloat(R.styleable.RoundedFrameLayout_rfl_ratio, 0f);
        ratioWidth = a.getFloat(R.styleable.RoundedFrameLayout_rfl_ratio_width, 0);
        ratioHeight = a.getFloat(R.styleable.RoundedFrameLayout_rfl_ratio_height, 0);
        useElevation = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_elevation, false);

        drawStroke = a.getBoolean(R.styleable.RoundedFrameLayout_rfl_draw_stroke, false);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_rfl_stroke_width, 0);
        strokeColor = a.getColor(R.styleable.RoundedFrameLayout_rfl_stroke_color, 0x00000000);
        customBackgroundColor = a.getColor(R.styleable.RoundedFrameLayout_rfl_background_color,
                0x00000000);
        a.recycle();

        // The condition reduces to useElevation, since outlineSupported is true; onDraw then runs,
        // and the paint shadow is drawn in a software layer.
        if (!outlineSupported || useElevation) {
            // when using elevation, we need our own flow
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xFFFFFFFF);
        // Must follow the creation of borderPaint, because in elevation mode it sets that paint's
        // shadow layer.
        updateShadow();

        bounds = new RectF();

        clipPath = new Path();

        outlinePath = new Path();

        strokePath = new Path();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        // the outline shadow comes from elevation, which has no offset
        zeroShadowOffsetIfOutline();
    }

    /**
     * Expands the shadow-inset bounds by half the stroke width, so the centred stroke lies just
     * outside them: shadowRadius 10, no offset, stroke 4 and width 100 give left 8 and right 92,
     * covering 6..10 and 90..94.
     */
    private RectF getStrokeRect() {
        return new RectF(shadowRadius - shadowDx - strokeWidth / 2.0f, shadowRadius - shadowDy - strokeWidth / 2.0f,
                measuredWidth - shadowRadius - shadowDx + strokeWidth / 2.0f,
                measuredHeight - shadowRadius - shadowDy + strokeWidth / 2.0f);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Shaped mode draws into an offscreen layer so the clearing pass below affects only this
        // view's pixels.
        if (roundAsCircle || roundCornerRadius > 0) {
            int restoreCount = canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
            if (useCustomBgColor) {
                if (customBackgroundColor != 0) {
                    canvas.drawColor(customBackgroundColor);
                }
            } else if (customBackgroundDrawable != null) {
                // An intrinsic size of -1 means the drawable has none, so the view's own size is
                // used.
                int w = customBackgroundDrawable.getIntrinsicWidth() == -1 ? getWidth()
                        : customBackgroundDrawable.getIntrinsicWidth();
                int h = customBackgroundDrawable.getIntrinsicHeight() == -1 ? getHeight()
                        : customBackgroundDrawable.getIntrinsicHeight();
                customBackgroundDrawable.setBounds(0, 0, w, h);
                customBackgroundDrawable.draw(canvas);
            }
            super.dispatchDraw(canvas);
            // clipPath is even-odd filled, so it covers only the area inside the view rect but
            // outside the shape; DST_OUT erases exactly that area from the background and
            // children.
            canvas.drawPath(clipPath, clearPaint);
            canvas.restoreToCount(restoreCount);
        } else {
            // With no rounding, children are simply clipped to the inset bounds and no custom
            // background is drawn.
            canvas.clipRect(bounds);
            super.dispatchDraw(canvas);
        }
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    public float getRoundCornerRadius() {
        return roundCornerRadius;
    }

    public float[] getRoundCorners() {
        return roundCorners;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw runs before dispatchDraw, so the border shape and stroke drawn here sit beneath
        // the children.
        super.onDraw(canvas);
        if (roundAsCircle) {
            // The radius is half the shorter side minus the shadow margin: 200 by 100 with
            // shadowRadius 10 gives 40, centred at (100 - dx, 50 - dy).
            float radius = measuredWidth > measuredHeight ? measuredHeight / 2 - shadowRadius
                    : measuredWidth / 2 - shadowRadius;
            canvas.drawCircle(measuredWidth / 2 - shadowDx, measuredHeight / 2 - shadowDy, radius,
                    borderPaint);
            if (drawStroke) {
                strokePath.reset();
                // The stroke circle has the drawn circle's centre and is shrunk by half the stroke
                // width, so the stroke stays inside the drawn circle.
                strokePath.addCircle(measuredWidth / 2 - shadowDx, measuredHeight / 2 - shadowDy,
                        radius - strokeWidth / 2.0f, Path.Direction.CW);
            }
        } else {
            if (shadowRadius > 0) {
                // The rounded outline is filled with borderPaint only when there is a shadow to
                // show through it.
                canvas.drawPath(outlinePath, borderPaint);
            }

            if (drawStroke) {
                strokePath.reset();
                strokePath.addRoundRect(getStrokeRect(), roundCorners, Path.Direction.CW);
            }
        }

        if (drawStroke) {
            // strokePath was just rebuilt above for the circle or the rounded rect.
            if (roundAsCircle || roundCornerRadius > 0) {
                canvas.drawPath(strokePath, strokePaint);
            } else {
                canvas.drawRect(getStrokeRect(), strokePaint);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            for (int p = 0; p < getChildCount(); p++) {
                View child = getChildAt(p);
                if (child != null) {
                    // The cast assumes each inflated child carries FrameLayout layout params.
                    FrameLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Each margin grows by the shadow inset on that side, so children sit inside
                    // bounds: shadowRadius 8 and dx 2 add 6 on the left and 10 on the right. This
                    // runs once after inflation, so children added later or shadow values changed
                    // later are not adjusted.
                    params.leftMargin = (int) (params.leftMargin + shadowRadius - shadowDx);
                    params.topMargin = (int) (params.topMargin + shadowRadius - shadowDy);
                    params.rightMargin = (int) (params.rightMargin + shadowRadius + shadowDx);
                    params.bottomMargin = (int) (params.bottomMargin + shadowRadius + shadowDy);
                    child.setLayoutParams(params);
                }
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width and height ratio pair, when both are positive, replaces aspectRatio on every
        // measure.
        if (ratioWidth > 0 && ratioHeight > 0) {
            aspectRatio = ratioWidth / ratioHeight;
        }
        if (aspectRatio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // The height is forced from the given width: 300 wide at 16/9 gives 168 after
            // truncation. The width spec passes through unchanged.
            int heightSize = (int) (widthSize / aspectRatio);
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Shape geometry depends on the measured size, so it is rebuilt here on every measure.
        updateOutline();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setCustomBackgroundColor(int color) {
        customBackgroundColor = color;
    }

    public void setCustomBackgroundDrawable(Drawable drawable) {
        this.customBackgroundDrawable = drawable;
    }

    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        // Rebuilds clipPath from the current size and bounds; updateOutline calls this after
        // setting bounds, so calling it directly before then uses stale or initial geometry.
        this.roundAsCircle = roundAsCircle;
        clipPath.reset();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        // The outer rect makes the first even-odd ring that the shape below is subtracted from.
        clipPath.addRect(0, -1, measuredWidth, measuredHeight, Path.Direction.CW);
        if (roundAsCircle) {
            float radius = measuredWidth > measuredHeight ? measuredHeight / 2 - shadowRadius
                    : measuredWidth / 2 - shadowRadius;
            clipPath.addCircle(measuredWidth / 2 - shadowDx, measuredHeight / 2 - shadowDy, radius,
                    Path.Direction.CW);
        } else {
            updateRoundCorners();
            clipPath.addRoundRect(bounds, roundCorners, Path.Direction.CW);
        }
    }

    public void setRoundBottomLeft(boolean roundBottomLeft) {
        this.roundBottomLeft = roundBottomLeft;
    }

    public void setRoundBottomRight(boolean roundBottomRight) {
        this.roundBottomRight = roundBottomRight;
    }

    /**
     * This and the corner setters only store the value; roundCorners and the paths change on the
     * next updateOutline, which onMeasure runs.
     */
    public void setRoundCornerRadius(float roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
    }

    public void setRoundTopLeft(boolean roundTopLeft) {
        this.roundTopLeft = roundTopLeft;
    }

    public void setRoundTopRight(boolean roundTopRight) {
        this.roundTopRight = roundTopRight;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateShadow();
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        // In outline mode the offset just set is zeroed again and nothing else is rebuilt.
        if (!zeroShadowOffsetIfOutline()) {
            updateShadow();
            updateOutline();
        }
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        if (!zeroShadowOffsetIfOutline()) {
            updateShadow();
            updateOutline();
        }
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        updateShadow();
        updateOutline();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setUseCustomBgColor(boolean useCustomBgColor) {
        this.useCustomBgColor = useCustomBgColor;
    }

    /**
     * Elevation shadows have no offset, so in outline mode both offsets are reset and true is
     * returned to tell callers to skip the rebuild.
     */
    public final boolean zeroShadowOffsetIfOutline() {
        if (outlineSupported && !useElevation) {
            shadowDx = 0.0f;
            shadowDy = 0.0f;
            return true;
        }
        return false;
    }

    /**
     * Each corner gets roundCornerRadius for both its x and y radius when enabled, and 0
     * otherwise, so disabled corners are square.
     */
    public final void updateRoundCorners() {
        if (roundTopLeft) {
            roundCorners[0] = roundCorners[1] = roundCornerRadius;
        } else {
            roundCorners[0] = roundCorners[1] = 0;
        }
        if (roundTopRight) {
            roundCorners[2] = roundCorners[3] = roundCornerRadius;
        } else {
            roundCorners[2] = roundCorners[3] = 0;
        }
        if (roundBottomRight) {
            roundCorners[4] = roundCorners[5] = roundCornerRadius;
        } else {
            roundCorners[4] = roundCorners[5] = 0;
        }
        if (roundBottomLeft) {
            roundCorners[6] = roundCorners[7] = roundCornerRadius;
        } else {
            roundCorners[6] = roundCorners[7] = 0;
        }
    }

    @SuppressLint("NewApi")
    public final void updateOutline() {
        // The bounds are the view inset by shadowRadius and shifted by minus the offset: 100 by 80
        // with radius 10 and dx 2 give (8, 10, 88, 70).
        bounds.set(shadowRadius * 1.0f - shadowDx, shadowRadius * 1.0f - shadowDy,
                measuredWidth - shadowRadius * 1.0f - shadowDx,
                measuredHeight - shadowRadius * 1.0f - shadowDy);
        outlinePath.reset();
        updateRoundCorners();
        outlinePath.addRoundRect(bounds, roundCorners, Path.Direction.CW);
        setRoundAsCircle(roundAsCircle);

        if (outlineSupported && !useElevation) {
            // A new provider is installed on each call; it reads outlinePath when asked, so it
            // sees the latest path.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setConvexPath(outlinePath);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    public final void updateShadow() {
        if (outlineSupported && !useElevation) {
            // In outline mode the elevation is half the shadow radius, for example 16 gives 8, and
            // shadowColor is not used.
            setElevation(shadowRadius / 2);
        } else {
            // In elevation mode the shadow is carried by borderPaint and appears only where onDraw
            // fills with that paint.
            borderPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }
}
