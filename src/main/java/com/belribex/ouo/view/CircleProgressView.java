/*
 * Draws a grey ring with a yellow arc over it, starting at the top and running clockwise for
 * progress/100 of a full turn. setProgress only stores the value and does not redraw, so the
 * caller must invalidate the view to show the change.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.toolkit.lib.ui.util.CommonUtil;

public class CircleProgressView extends View {

    public int progress = 0; //进度0-100

    public Paint paint;

    public int strokeWidth;
    public RectF rect;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        rect = new RectF();

        strokeWidth = CommonUtil.dp2px(getContext(), 8.0F);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(strokeWidth);

        int horizontalCenter = getWidth() / 2;
        // Width is used for both axes, so the drawing assumes a square view. The radius is inset
        // by half the stroke plus 1px so the stroke stays inside the bounds. Example: width 200
        // and stroke 24 give radius 100 - 12 - 1 = 87.
        int radius = getWidth() / 2 - strokeWidth / 2 - 1;
        rect.set(horizontalCenter - radius - 1, horizontalCenter - radius - 1, horizontalCenter + radius + 1, horizontalCenter + radius + 1);

        paint.setColor(Color.parseColor("#FFE0E0E0"));
        canvas.drawCircle(horizontalCenter, horizontalCenter, radius, paint);

        paint.setColor(Color.parseColor("#FFFFCE00"));
        // The sweep uses integer maths, so progress 33 gives 360*33/100 = 118 degrees. Values
        // outside 0 to 100 are not clamped, and the start angle 270 is the top of the circle.
        canvas.drawArc(rect, 270, 360 * progress / 100, false, paint);
    }
}
