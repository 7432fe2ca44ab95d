/*
 * A circular record button drawn entirely on the canvas. Idle, it shows a ring around a filled
 * disc. While recording, it shows the ring, a stop square or stop bitmap, and a progress arc sized
 * by currentSecond over maxSecond. When not recording and a finish bitmap is set, only that bitmap
 * is drawn. Default paints are created on the first draw only if ringPaint is still null, so a
 * caller that sets the ring paint first must also set the fill and progress paints.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RecordView extends View {
  /**
   * Seconds recorded so far, shown by the arc; stopRecording resets it to 0.
   */
  public float currentSecond;
  public Bitmap finishBitmap;
  /**
   * Time at which the arc completes a full circle; defaults to 15.
   */
  public int maxSecond;
  public Paint progressPaint;
  public boolean recording;
  public Paint ringPaint;
  public Bitmap stopBitmap;
  public Paint fillPaint;

  public RecordView(Context context) {
    this(context, null);
  }

  public RecordView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public RecordView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    this.currentSecond = 0.0f;
    this.maxSecond = 15;
  }

  public float getCurrentSecond() {
    return this.currentSecond;
  }

  public boolean isRecording() {
    return this.recording;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.ringPaint == null) {
      int width = getWidth();
      this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.ringPaint.setColor(Color.WHITE);
      // The stroke is 7% of the width, e.g. 7 px on a 100 px view.
      this.ringPaint.setStrokeWidth(((float) width) * 0.07f);
      this.ringPaint.setStyle(Paint.Style.STROKE);
      this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.fillPaint.setColor(-633772);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.progressPaint.setStrokeWidth(((float) width) * 0.07f);
      this.progressPaint.setStyle(Paint.Style.STROKE);
      this.progressPaint.setColor(-633772);
    }
    if (this.finishBitmap == null || this.recording) {
      int width = getWidth();
      int height = getHeight();
      float centerX = ((float) width) / 2.0f;
      float centerY = ((float) height) / 2.0f;
      // The radius is half the width minus half the stroke, so the ring stays inside the view: 100
      // px wide gives 50 - 3.5 = 46.5.
      canvas.drawCircle(centerX, centerY, centerX - (this.ringPaint.getStrokeWidth() / 2.0f), this.ringPaint);
      if (this.recording) {
        // The default stop square spans the middle third: a 90 px view gives 30..60 with corner
        // radius 5.
        float left = ((float) width) / 3.0f;
        float cornerRadius = left / 6.0f;
        float inset = this.progressPaint.getStrokeWidth() / 2.0f;
        if (this.stopBitmap == null) {
          float top = ((float) height) / 3.0f;
          canvas.drawRoundRect(left, top, 2.0f * left, top * 2.0f, cornerRadius, cornerRadius, this.fillPaint);
        } else {
          // Integer division centres the bitmap: a 100 px view with a 33 px bitmap gives left 33.
          left = (float) ((width - this.stopBitmap.getWidth()) / 2);
          float top = (float) ((height - this.stopBitmap.getHeight()) / 2);
          float right = left + ((float) this.stopBitmap.getWidth());
          float bottom = top + ((float) this.stopBitmap.getHeight());
          canvas.drawBitmap(this.stopBitmap, null, new RectF(left, top, right, bottom), null);
        }
        // Progress arc starts at twelve o'clock and grows with the recorded time.
        canvas.drawArc(inset, inset, ((float) width) - inset, ((float) height) - inset, -90.0f, (this.currentSecond * 360.0f) / ((float) this.maxSecond), false, this.progressPaint);
        return;
      }
      // The idle disc radius is 75% of half the width.
      canvas.drawCircle(centerX, centerY, centerX * 0.75f, this.fillPaint);
      return;
    }
    // Drawn at the origin without scaling.
    canvas.drawBitmap(this.finishBitmap, 0.0f, 0.0f, null);
  }

  /**
   * Invalidates so the arc redraws. The bitmap and maximum setters do not invalidate, so their
   * changes appear on the next redraw.
   */
  public void setCurrentSecond(float currentSecond) {
    this.currentSecond = currentSecond;
    invalidate();
  }

  public void setFinishBitmap(Bitmap bitmap) {
    this.finishBitmap = bitmap;
  }

  /**
   * Replaces the paint used for the idle disc and the default stop square.
   */
  public void setInPaint(int color) {
    this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.fillPaint.setColor(color);
    this.fillPaint.setStyle(Paint.Style.FILL);
  }

  public void setMaxSecond(int maxSecond) {
    this.maxSecond = maxSecond;
  }

  public void setStopBitmap(Bitmap bitmap) {
    this.stopBitmap = bitmap;
  }

  public void setProgressPaint(float strokeWidth, int color) {
    this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.progressPaint.setStrokeWidth(strokeWidth);
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setColor(color);
  }

  public void setRingPaint(float strokeWidth, int color) {
    this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.ringPaint.setColor(color);
    this.ringPaint.setStrokeWidth(strokeWidth);
    this.ringPaint.setStyle(Paint.Style.STROKE);
  }

  public void startRecording() {
    this.recording = true;
    invalidate();
  }

  public void stopRecording() {
    this.recording = false;
    this.currentSecond = 0.0f;
    invalidate();
  }
}
