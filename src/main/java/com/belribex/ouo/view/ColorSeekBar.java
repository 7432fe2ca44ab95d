/*
 * Draws a horizontal slider whose track is a gradient between the base color passed through
 * ColorUtil.changeAlpha at minValue and at maxValue. The thumb shows the base color passed through
 * the same call at the current value. Touch sets the thumb's x, or setCurrentValue gives a value
 * that onDraw turns into an x once the width is known. onDraw clamps the thumb to the track and
 * derives the value and thumb color from it, and lifting the finger reports both colors to the
 * listener.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lib.common.util.color.ColorUtil;
import app.main.core.Styleable;

public class ColorSeekBar extends View {

    /**
     * initAttrs resets both paddings to outerRadius, so the thumb stays inside the view at either
     * end of the track.
     */
    public float paddingLeft = 30.0F, paddingRight = 30.0F;
    public LinearGradient gradient;
    public int[] gradientColors;
    public int barHeight = 40;
    public int thumbSize = 20;

    public float trackLeft, trackRight, trackTop, trackBottom;

    public RectF trackRect = new RectF();
    public Paint trackPaint = new Paint();
    public int maxValue = 255;
    public int minValue = 0;

    public Paint thumbBorderPaint = new Paint();
    public Paint thumbPaint = new Paint();
    public int borderColor = Color.BLACK;
    public float thumbX = 2 * 12;
    public float centerY = barHeight / 2.0F;
    public float borderWidth = 8;
    public float thumbRadius = 16;
    public float outerRadius = thumbRadius + borderWidth;
    public float cornerRadius = 8;
    public int color;
    /**
     * Set by setCurrentValue and cleared in onDraw once thumbX has been placed from currentValue.
     */
    public boolean valuePending;
    /**
     * A type of 1 passes true to ColorUtil.changeAlpha, and any other value passes false.
     */
    public int type = 1;
    public float currentValue = -1F;
    public ColorChangeListener colorChangeListener;

    public ColorSeekBar(Context context) {
        super(context, null);
        initAttrs(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, Styleable.ColorSeekBar);
        cornerRadius = attr.getDimension(2, 8.0F);
        thumbSize = (int) attr.getDimension(0, 20.0F);
        borderWidth = attr.getDimension(3, 8.0F);
        thumbRadius = attr.getDimension(5, (float) thumbSize / 2);
        borderColor = attr.getColor(4, Color.WHITE);
        attr.recycle();

        trackPaint.setAntiAlias(true);
        thumbBorderPaint.setAntiAlias(true);
        thumbBorderPaint.setColor(borderColor);
        thumbPaint.setAntiAlias(true);

        // The thumb's full radius is the inner radius plus the border, and the bar is as tall as
        // that disk: thumbRadius 10 and borderWidth 8 give outerRadius 18, barHeight 36 and
        // centerY 18.
        outerRadius = thumbRadius + borderWidth;

        paddingLeft = paddingRight = outerRadius;
        barHeight = (int) (2 * paddingLeft);
        centerY = barHeight / 2.0F;
    }


    public int getColor() {
        return thumbPaint.getColor();
    }

    public float getCurrentProgress() {
        float currentX = thumbX;
        if (valuePending) {
            // A value set through setCurrentValue is not placed until the next draw, so here its x
            // is worked out from the value directly, on the track that the draw will use.
            currentX = (getWidth() - paddingRight - paddingLeft) * ((currentValue - minValue) * 1F / (maxValue - minValue)) + paddingLeft;
        }
        // Maps x linearly from the track onto the value range. Width 236 with padding 18 on each
        // side leaves a 200-pixel track, so thumbX 118 yields 100 / 200 * 255 = 127.5 for the
        // range 0 to 255. No clamp is applied here.
        return (currentX - paddingLeft) / (getWidth() - (paddingLeft + paddingRight)) * (maxValue - minValue) + minValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        trackLeft = paddingLeft;
        trackRight = getWidth() - paddingRight;
        // Integer division centres a track of height thumbSize in the bar: barHeight 36 and
        // thumbSize 20 give top 8 and bottom 28.
        trackTop = barHeight / 2 - thumbSize / 2;
        trackBottom = barHeight / 2 + thumbSize / 2;
        trackRect.set(trackLeft, trackTop, trackRight, trackBottom);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        if (valuePending) {
            float x = (trackRight - trackLeft) * ((currentValue - minValue) * 1F / (maxValue - minValue)) + trackLeft;
            thumbX = x;
            this.valuePending = false;
        } else {
            // A touch can leave thumbX outside the track, so it is held to the track ends before
            // the value is taken.
            if (thumbX < trackLeft) {
                thumbX = trackLeft;
            } else if (thumbX > trackRight) {
                thumbX = trackRight;
            }
        }

        float rawValue = (thumbX - paddingLeft) / (getWidth() - (paddingLeft + paddingRight)) * (maxValue - minValue) + minValue;
        float finalValue = rawValue;
        // The value is held to the range too, so after the int cast the color call gets a whole
        // number from minValue to maxValue.
        if (rawValue <= minValue) {
            finalValue = minValue;
        } else if (rawValue >= maxValue) {
            finalValue = maxValue;
        }

        int finalColor = 0;
        if (type == 1) {
            finalColor = ColorUtil.changeAlpha(true, color, (int) finalValue);
        } else {
            finalColor = ColorUtil.changeAlpha(false, color, (int) finalValue);
        }
        thumbPaint.setColor(finalColor);

        // The larger disk uses the computed color and the smaller borderColor disk is drawn over
        // it, so the computed color shows as a ring borderWidth wide.
        canvas.drawCircle(thumbX, centerY, outerRadius, thumbPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbBorderPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to barHeight whatever the parent allows.
        int heightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
        setMeasuredDimension(widthMeasureSpec, barHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the drag; thumbX takes the raw x, and
                // onDraw clamps it.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                thumbX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The reported color is the thumb paint's color from the last draw.
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChangeEnd(getColor(), color);
                }
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events coming after a down.
        return true;
    }

    public void setColor(final int color) {
        this.color = color;
        thumbPaint.setColor(color);
        // The gradient is built in a posted task so that getWidth gives the laid-out width. Until
        // the next draw recomputes it, the thumb shows the plain base color.
        post(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    gradientColors = new int[]{ColorUtil.changeAlpha(true, color, minValue), ColorUtil.changeAlpha(true, color, maxValue)};
                    gradient = new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP);

                } else {
                    gradientColors = new int[]{ColorUtil.changeAlpha(false, color, minValue), ColorUtil.changeAlpha(false, color, maxValue)};
                    gradient = new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP);
                }
                trackPaint.setShader(gradient);
                invalidate();
            }
        });
    }

    public void setCurrentValue(float value) {
        // Only flags the value, because the track width may not be known yet; onDraw places the
        // thumb from it.
        this.valuePending = true;
        this.currentValue = value;
        invalidate();
    }

    public void setMax(int max) {
        this.maxValue = max;
        invalidate();
    }

    public void setMin(int min) {
        this.minValue = min;
        invalidate();
    }

    public void setOnColorChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public interface ColorChangeListener {
        void onColorChangeEnd(int color, int baseColor);
    }
}
