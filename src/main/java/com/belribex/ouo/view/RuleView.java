/*
 * Draws a horizontal ruler that the user drags or flings to pick a number between minValue and
 * maxValue, with a fixed indicator line at the centre. Values are handled in tenths (value × 10)
 * so that step arithmetic stays in ints, and scrollPosition, the pixel distance of the selected
 * value from minValue, is the one quantity that touch, fling and programmatic moves change. Drag
 * steps and fling frames go through updateValueFromScroll, which reports whole-number values.
 * Releases, cancels and the end of a fling go through settleValue, which snaps to the nearest step
 * unless the optional region rule leaves the ruler in place. onDraw reads scrollPosition together
 * with the values prepared by updateScaleParams and onMeasure.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.app.ui.page.RuleValueHandler;
import com.belribex.ouo.R;

/**
 * Changing minValue, maxValue, stepValue, currentValue or pixelsPerStep directly leaves the
 * derived tenths and scroll fields stale until updateScaleParams runs; setRange stores the values
 * and calls it.
 */
public class RuleView extends View {

    /**
     * Set by onMeasure from the parent's specs; both stay 0 until the first measure pass, and
     * updateScaleParams skips scaleWidth while the width is 0.
     */
    public int measuredWidth;
    public int measuredHeight;

    // 滚动刻度所占的宽度
    public int scaleWidth;
    // 控件宽度中心值
    public int centerX;

    /**
     * 设置控件背景色
     */
    public int backgroundColor;

    /**
     * 刻度线的颜色
     */
    public int lineColor;
    public float strokeWidth;
    public float smallTickHeight;
    public float bigTickHeight;
    public float bigTickWidth;

    /**
     * 刻度文本参数
     */
    public int textColor;
    public float textSize;

    /**
     * 中心指示的颜色
     */
    public int indicatorColor;
    public float indicatorWidth;
    public float indicatorHeight;

    /**
     * 最小刻度值
     */
    public float minValue;

    /**
     * 最大刻度值
     */
    public float maxValue;

    /**
     * 当前值
     */
    public float currentValue;

    /**
     * 当前值的十倍
     */
    public int currentTenths;

    /**
     * 步长（两个刻度间的差值）
     */
    public float stepValue;

    /**
     * 多少刻度为大刻度线
     */
    public int majorTickCount;

    /**
     * 最小值的十倍
     */
    public int minTenths;

    /**
     * 最大值的十倍
     */
    public int maxTenths;

    /**
     * 步长值的十倍
     */
    public int stepSize;

    /**
     * 每一步的距离
     */
    public float pixelsPerStep;

    /**
     * Pixel offset of the selected value from minValue's tick, clamped to 0..maxScroll by
     * updateValueFromScroll; the tick at this offset is drawn under the indicator at centerX.
     */
    public float scrollPosition;

    /**
     * 拖动滚动判断的最小距离
     */
    public final int touchSlop;
    /**
     * Coordinates of the previous event, stored at the end of every onTouchEvent call including
     * ACTION_DOWN, so each move's delta is measured from the event before it.
     */
    public int lastTouchX;
    public int lastTouchY;
    /**
     * Where the gesture started; the drag threshold compares total horizontal travel from here
     * with touchSlop.
     */
    public int downX;

    /**
     * 是否已进入拖动状态
     */
    public boolean dragging;


    /**
     * Obtained on the first event of a gesture, then recycled and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    public VelocityTracker velocityTracker;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    /**
     * Drives both flings and setCurrentValue animations; its x coordinate is a scrollPosition
     * value that computeScroll reads back each frame.
     */
    public Scroller scroller;
    /**
     * Pixel offset of maxValue from minValue, the upper bound for scrollPosition and for flings.
     */
    public float maxScroll;

    /**
     * One Paint draws ticks and the indicator, so colour, width and cap are set again before each
     * kind of line.
     */
    public Paint linePaint;
    public TextPaint textPaint;

    /**
     * Must also implement RuleValueHandler: every notification casts it to that type, so any other
     * implementation throws ClassCastException when a value is reported.
     */
    public OnValueChangedListener listener;

    /**
     * 仅长刻度线也就是一格的数字吸附
     */
    public boolean onlyLongAdsorbent = false;

    /**
     * 吸附范围
     */
    public int adsorbentRange = 0;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into R.styleable.RuleView; each getter falls back to the
        // given default when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RuleView);

        // 控件基础功能参数
        backgroundColor = a.getColor(0, Color.parseColor("#f5f8f5"));

        // 设置刻度尺大刻度线颜色、两线宽度，左右线高度
        lineColor = a.getColor(2, Color.LTGRAY);
        strokeWidth = a.getDimension(15, dpToPx(1));
        smallTickHeight = a.getDimension(14, dpToPx(16));
        // The big tick height and width default to twice the small tick height and stroke width,
        // so setting only the small ones keeps the ticks in proportion.
        bigTickHeight = a.getDimension(9, smallTickHeight * 2);
        bigTickWidth = a.getDimension(10, strokeWidth * 2);

        // 设置刻度尺文本颜色和大小
        textColor = a.getColor(16, Color.BLACK);
        textSize = a.getDimension(17, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        // 滚动中心指示针的颜色、粗细、长度
        indicatorColor = a.getColor(6, Color.parseColor("#48b975"));
        indicatorWidth = a.getDimension(8, dpToPx(3));
        indicatorHeight = a.getDimension(7, dpToPx(35));

        // 刻度尺参数
        minValue = a.getFloat(12, 0);
        maxValue = a.getFloat(11, 100);
        currentValue = a.getFloat(1, 50);
        stepValue = a.getFloat(5, 0.1f);
        majorTickCount = a.getInt(13, 10);
        // Pixel distance between neighbouring ticks; every conversion between pixels and steps
        // multiplies or divides by it.
        pixelsPerStep = a.getDimension(3, dpToPx(10));

        // 长线文本到长线的距离
        float textLeading = a.getDimension(4, dpToPx(8));


        a.recycle();

        // Slop and fling thresholds come from the system, already scaled for this screen density.
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();

        // 初始化计算一些参数
        updateScaleParams();

        // 绘制操作Paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        scroller = new Scroller(context);
    }

    // 调试输出，不做任何操作
    public final void trace() {
    }

    /**
     * A nonzero range only has an effect together with setOnlyLongAdsorbent(true); it is in value
     * units and is multiplied by 10 before being compared with tenths.
     */
    public void setAdsorbentRange(int adsorbentRange) {
        this.adsorbentRange = adsorbentRange;
    }

    public void setOnlyLongAdsorbent(boolean onlyLongAdsorbent) {
        this.onlyLongAdsorbent = onlyLongAdsorbent;
    }

    /**
     * 计算刻度尺的相关参数
     */
    public final void updateScaleParams() {

        // 最小值的十倍
        minTenths = (int) (minValue * 10);
        maxTenths = (int) (maxValue * 10);
        currentTenths = (int) (currentValue * 10);

        // The step in tenths: stepValue 0.1 gives 1 and 0.5 gives 5, and every position formula
        // divides by it.
        stepSize = (int) (stepValue * 10);

        // Integer division counts whole steps, so a value between ticks maps to the step below it:
        // minValue 0, currentValue 12.3, stepSize 5 and 20 px per step give 123 / 5 = 24 steps,
        // scrollPosition 480.
        scrollPosition = ((currentTenths - minTenths) / stepSize) * pixelsPerStep;
        // With minValue 0, maxValue 100, stepSize 1 and 20 px per step, maxScroll is 1000 × 20 =
        // 20000 px.
        maxScroll = ((maxTenths - minTenths) / stepSize) * pixelsPerStep;

        if (measuredWidth != 0) {
            // scaleWidth is the visible span in tenths: 1080 px / 20 px per step × stepSize 1 =
            // 54.
            scaleWidth = (int) ((measuredWidth / pixelsPerStep) * stepSize);
        }
    }

    public final void settleValue() {

        // Region rule: with stepValue 1, majorTickCount 10 and adsorbentRange 2 the major period
        // is 100 tenths, offsets 0..20 and 80..99 past a multiple of it snap, and offsets strictly
        // between 20 and 80 stay where they stopped.
        if (onlyLongAdsorbent && adsorbentRange != 0) {

            boolean notNeedAdsorbent = true;

            // Math.abs keeps the offset within the period non-negative when currentTenths is
            // negative.
            int currentLongPosition = Math.abs(currentTenths % (int) (stepValue * majorTickCount * 10));
            int middlePosition = (int) (stepValue * majorTickCount * 10) - (adsorbentRange * 10);

            if (currentLongPosition > (adsorbentRange * 10) && currentLongPosition < middlePosition) {
                notNeedAdsorbent = false;
            }

            if (notNeedAdsorbent) {
                // Snaps to the nearest step: 487 px at 20 px per step rounds to 24 steps, and
                // scrollPosition is rewritten as 24 × 20 = 480 so a tick sits exactly under the
                // indicator.
                currentTenths = minTenths + ((Math.round((scrollPosition / pixelsPerStep)) * stepSize));
                currentTenths = Math.min(Math.max(currentTenths, minTenths), maxTenths);
                scrollPosition = ((currentTenths - minTenths) / stepSize) * pixelsPerStep;
                currentValue = currentTenths / 10f;
            } else {
                // Outside the snap zone the step count is truncated and scrollPosition is left
                // unchanged, while currentValue is rounded to a whole number.
                currentTenths = minTenths + (int) ((scrollPosition / pixelsPerStep) * stepSize);
                currentTenths = Math.min(Math.max(currentTenths, minTenths), maxTenths);
                currentValue = Math.round((currentTenths / 10f));
            }
        } else {
            currentTenths = minTenths + ((Math.round((scrollPosition / pixelsPerStep)) * stepSize));
            // Clamping keeps the result within minTenths..maxTenths even if rounding lands past
            // either end.
            currentTenths = Math.min(Math.max(currentTenths, minTenths), maxTenths);
            scrollPosition = ((currentTenths - minTenths) / stepSize) * pixelsPerStep;
            currentValue = currentTenths / 10f;
        }

        trace();

        // The listener is told the value even when it has not changed.
        if (listener != null) {
            ((RuleValueHandler) listener).onValueChanged(currentValue);
        }

        invalidate();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measuredWidth = resolveSize(true, widthMeasureSpec);
        measuredHeight = resolveSize(false, heightMeasureSpec);
        centerX = measuredWidth >> 1; // 取中心值

        // Follows the measured width on every pass, so a wider view draws ticks to its edge.
        scaleWidth = (int) ((measuredWidth / pixelsPerStep) * stepSize);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * The result is the spec's size whatever its mode, so the view takes exactly the size the
     * parent passes.
     */
    public final int resolveSize(boolean horizontal, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        result = size;

        trace();
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        final int minTenths = this.minTenths;
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        // Whole steps between minValue's tick and the left edge: scrollPosition 10000, centerX 540
        // and 20 px per step give 9460 / 20 = 473.
        final int div = ((int) scrollPosition - centerX) / (int) pixelsPerStep;
        // Starting two steps before the edge keeps partly visible ticks drawn, clamped at
        // minTenths: 473 − 2 = 471 with stepSize 1.
        int i = minTenths + div * stepSize - (stepSize << 1);
        if (i < minTenths) {
            i = minTenths;
        }

        // The end covers the visible span plus margins, clamped at maxTenths: 471 + 2 + 54 + 2 =
        // 529.
        int power = i + (stepSize << 1) + scaleWidth + (stepSize << 1);
        if (power > maxTenths) {
            power = maxTenths;
        }

        // draw ticks
        float x = centerX
                - (scrollPosition - ((i - minTenths) / stepSize) * pixelsPerStep);
        final int majorStep = stepSize * majorTickCount;
        trace();
        // x places tick i relative to the indicator: 540 − (10000 − 471 × 20) = −40, and ticks
        // 471..529 then run to 1120 px.
        while (i <= power) {
            trace();
            // Big ticks fall on multiples of majorStep counted from zero, not from minTenths: with
            // minValue 0.5, stepValue 0.1 and majorTickCount 10, the first big tick is value 1.0.
            if (i % majorStep == 0) {

                //绘制大刻度线
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(bigTickWidth);
                // Each line is centred vertically, running half its height above and below the
                // middle.
                canvas.drawLine(x, (getMeasuredHeight() - bigTickHeight) / 2, x, (getMeasuredHeight() + bigTickHeight) / 2, linePaint);
            } else {
                //绘制小刻度线
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(strokeWidth);
                canvas.drawLine(x, (getMeasuredHeight() - smallTickHeight) / 2, x, (getMeasuredHeight() + smallTickHeight) / 2, linePaint);
            }
            i += stepSize;
            x += pixelsPerStep;
        }

        // draw indicator line 绘制中心指示器
        linePaint.setColor(indicatorColor);
        linePaint.setStrokeWidth(indicatorWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The indicator is drawn after the ticks so it stays on top of the one under it.
        canvas.drawLine(centerX, (getMeasuredHeight() - indicatorHeight) / 2, centerX, (getMeasuredHeight() + indicatorHeight) / 2, linePaint);

        linePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        trace();

        // Every event, ACTION_DOWN included, feeds the tracker so the release velocity reflects
        // the whole gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops a running fling or animation where it is, without settling.
                scroller.forceFinished(true);
                downX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Before dragging starts, the move must be mostly horizontal since the last
                    // event, and the finger must have travelled touchSlop from downX; only the
                    // last event's delta is applied on that first step.
                    int deltaX = x - lastTouchX;
                    int deltaY = y - lastTouchY;
                    // 确保移动主要是水平方向的，且移动距离超过触摸阈值
                    if (Math.abs(deltaX) >= Math.abs(deltaY) && Math.abs(x - downX) >= touchSlop) {
                        dragging = true;
                        // Moving the finger right (positive deltaX) lowers scrollPosition, towards
                        // smaller values.
                        scrollPosition += -deltaX;
                        updateValueFromScroll();
                    }
                } else {
                    int deltaX = x - lastTouchX;
                    scrollPosition += -deltaX;
                    updateValueFromScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 计算初始滑动速度（每秒像素）
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xvel = (int) velocityTracker.getXVelocity();

                if (Math.abs(xvel) >= minFlingVelocity) {
                    // The velocity is negated as the drag delta is; the fling is bounded to
                    // 0..maxScroll and computeScroll follows it frame by frame.
                    scroller.fling((int) scrollPosition, 0, -xvel, 0,
                            0, (int) maxScroll, 0, 0);
                    invalidate();
                } else {
                    // A release slower than the fling threshold settles at once.
                    settleValue();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the ruler settles as if released there.
                settleValue();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }

        lastTouchX = x;
        lastTouchY = y;
        // Returning true claims the whole gesture so the later move and up events reach this view.
        return true;
    }


    /**
     * Applies one drag step or fling frame: clamps scrollPosition, derives the step from it and
     * reports whole numbers, without snapping scrollPosition itself.
     */
    public final void updateValueFromScroll() {

        scrollPosition = Math.min(Math.max(scrollPosition, 0), maxScroll);
        // The step count is truncated, unlike settleValue's rounding: 487 px at 20 px per step
        // with stepSize 1 gives 24 tenths above minTenths.
        currentTenths = minTenths + (int) (scrollPosition / pixelsPerStep * stepSize);

        // Tenths are rounded to a whole value, 347 giving 35, and the listener hears only when
        // that whole value changes.
        boolean changed = currentValue != Math.round(currentTenths / 10f);

        currentValue = Math.round(currentTenths / 10f);

        trace();

        if (changed && listener != null) {
            ((RuleValueHandler) listener).onValueChanged(currentValue);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the scroller moves, including the frame it finishes
        // on; both branches invalidate, which requests the next frame and the next call here.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                // final x: settles from where the scroll ends
                scrollPosition = scroller.getCurrX();
                settleValue();
            } else {
                // Intermediate frames behave like a drag step.
                int x = scroller.getCurrX();
                scrollPosition = x;
                updateValueFromScroll();
            }
        }
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Out-of-range values throw before any state changes.
     */
    public void setCurrentValue(float toValue) {
        if (toValue < minValue || toValue > maxValue) {
            throw new IllegalArgumentException(String.format("The currentValue of %f is out of range: [%f, %f]",
                    toValue, minValue, maxValue));
        }
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // currentValue is set at once, but the frames that follow run updateValueFromScroll and
        // replace it with each frame's rounded value.
        this.currentValue = toValue;
        this.currentTenths = (int) (currentValue * 10);


        int dx;

        // The same snap-zone test as settleValue, applied to the target value.
        if (onlyLongAdsorbent && adsorbentRange != 0) {

            boolean notNeedAdsorbent = true;
            int currentLongPosition = Math.abs(currentTenths % (int) (stepValue * majorTickCount * 10));
            int middlePosition = (int) (stepValue * majorTickCount * 10) - (adsorbentRange * 10);

            if (currentLongPosition > (adsorbentRange * 10) && currentLongPosition < middlePosition) {
                notNeedAdsorbent = false;
            }

            if (notNeedAdsorbent) {
                // Inside the snap zone the target is a whole step by integer division: 123 tenths
                // with stepSize 5 and 20 px per step targets 24 × 20 = 480 px.
                dx = (int) (((currentTenths - minTenths) / stepSize * pixelsPerStep)
                        - scrollPosition);
            } else {
                // Outside it, float division aims between ticks: 123 / 5 × 20 = 492 px.
                dx = (int) (((float) (currentTenths - minTenths) / stepSize * pixelsPerStep)
                        - scrollPosition);
            }

        } else {
            dx = (int) (((currentTenths - minTenths) / stepSize * pixelsPerStep)
                    - scrollPosition);
        }

        // A move across the whole range lasts 2000 ms, and shorter moves in either direction take
        // time in proportion: dx 2500 or -2500 of a 10000 px maxScroll gives 500 ms; an empty
        // range moves at once. scrollPosition changes only through computeScroll.
        int duration = (int) maxScroll == 0 ? 0 : 2000 * Math.abs(dx) / (int) maxScroll;
        // The scroller's x moves from scrollPosition by dx; computeScroll applies it frame by
        // frame and settles on the last one.
        scroller.startScroll((int) scrollPosition, 0, dx, duration);
        postInvalidate();
    }

    /**
     * The cast truncates towards zero, dropping any fractional pixel.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * 更新刻度尺数据
     */
    public void setRange(float minValue, float maxValue, float curValue, float stepValue, int majorTickStep) {
        // Only the ordering of the three values is checked, before anything is stored.
        if (minValue > maxValue || curValue < minValue || curValue > maxValue) {
            throw new IllegalArgumentException(
                    String.format("The given values are invalid, check firstly: minValue=%f, maxValue=%f, curValue=%s",
                            minValue, maxValue, curValue));
        }
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = curValue;
        this.stepValue = stepValue;
        this.majorTickCount = majorTickStep;

        // Recomputes tenths, scroll bounds and, once measured, scaleWidth, so the ruler jumps
        // straight to the new value.
        updateScaleParams();

        // The listener hears the new value even if it equals the old one.
        if (listener != null) {
            ((RuleValueHandler) listener).onValueChanged(currentValue);
        }

        postInvalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; values reach the listener through a cast to RuleValueHandler, so a
     * registered listener must implement both.
     */
    public interface OnValueChangedListener {
    }
}
