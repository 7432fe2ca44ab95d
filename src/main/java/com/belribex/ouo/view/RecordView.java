package com.belribex.ouo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular record button. It shows finishBitmap when set and not recording, otherwise a ring with
 * a filled dot, or while recording a stop mark and a progress arc.
 */
public class RecordView extends View {
  public float currentSecond;
  public Bitmap finishBitmap;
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

  public RecordView(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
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
    // Paints are built on the first draw because stroke width is 7% of view width, e.g. 200 px
    // gives 14 px. If setRingPaint ran before the first draw, this block is skipped, so setInPaint
    // and setProgressPaint are then needed too.
    if (this.ringPaint == null) {
      int width = getWidth();
      this.ringPaint = new Paint(1);
      this.ringPaint.setColor(-1);
      this.ringPaint.setStrokeWidth(((float) width) * 0.07f);
      this.ringPaint.setStyle(Paint.Style.STROKE);
      this.fillPaint = new Paint(1);
      this.fillPaint.setColor(-633772);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.progressPaint = new Paint(1);
      this.progressPaint.setStrokeWidth(((float) width) * 0.07f);
      this.progressPaint.setStyle(Paint.Style.STROKE);
      this.progressPaint.setColor(-633772);
    }
    if (this.finishBitmap == null || this.recording) {
      int width2 = getWidth();
      int height = getHeight();
      float f = ((float) width2) / 2.0f;
      float f2 = ((float) height) / 2.0f;
      // The radius is inset by half the stroke to keep the ring inside the view: 100 - 7 = 93 for
      // 200 px.
      canvas.drawCircle(f, f2, f - (this.ringPaint.getStrokeWidth() / 2.0f), this.ringPaint);
      if (this.recording) {
        // The stop square covers the middle third. For 300 px it spans 100 to 200 with corner
        // radius 100/6.
        float f3 = ((float) width2) / ((float) 3);
        float f4 = f3 / 6.0f;
        // Half the progress stroke insets the arc bounds. The sweep is currentSecond/maxSecond of
        // a full turn: 7.5 of 15 s gives 180°.
        float strokeWidth = this.progressPaint.getStrokeWidth() / 2.0f;
        float f5;
        if (this.stopBitmap == null) {
          f5 = ((float) height) / ((float) 3);
          canvas.drawRoundRect(f3, f5, 2.0f * f3, f5 * 2.0f, f4, f4, this.fillPaint);
        } else {
          f3 = (float) ((width2 - this.stopBitmap.getWidth()) / 2);
          f4 = (float) ((height - this.stopBitmap.getHeight()) / 2);
          f5 = f3 + ((float) this.stopBitmap.getWidth());
          float height2 = f4 + ((float) this.stopBitmap.getHeight());
          canvas.drawBitmap(this.stopBitmap, null, new RectF(f3, f4, f5, height2), null);
        }
        // Progress arc starts at twelve o'clock and grows with the recorded time.
        canvas.drawArc(strokeWidth, strokeWidth, ((float) width2) - strokeWidth, ((float) height) - strokeWidth, -90.0f, (this.currentSecond * 360.0f) / ((float) this.maxSecond), false, this.progressPaint);
        return;
      }
      // Idle state is a filled dot at 75% of the radius.
      canvas.drawCircle(f, f2, f * 0.75f, this.fillPaint);
      return;
    }
    // Drawn unscaled from the top-left corner.
    canvas.drawBitmap(this.finishBitmap, 0.0f, 0.0f, null);
  }

  /**
   * Not clamped. Values above maxSecond sweep past a full circle.
   */
  public void setCurrentSecond(float f) {
    this.currentSecond = f;
    invalidate();
  }

  public void setFinishBitmap(Bitmap bitmap) {
    // Doesn't invalidate, so the bitmap shows on the next redraw.
    this.finishBitmap = bitmap;
  }

  public void setInPaint(int i) {
    this.fillPaint = new Paint(1);
    this.fillPaint.setColor(i);
    this.fillPaint.setStyle(Paint.Style.FILL);
  }

  public void setMaxSecond(int i) {
    this.maxSecond = i;
  }

  public void setStopBitmap(Bitmap bitmap) {
    this.stopBitmap = bitmap;
  }

  public void setProgressPaint(float f, int i) {
    this.progressPaint = new Paint(1);
    this.progressPaint.setStrokeWidth(f);
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setColor(i);
  }

  public void setRingPaint(float f, int i) {
    this.ringPaint = new Paint(1);
    this.ringPaint.setColor(i);
    this.ringPaint.setStrokeWidth(f);
    this.ringPaint.setStyle(Paint.Style.STROKE);
  }

  public void startRecording() {
    this.recording = true;
    invalidate();
  }

  /**
   * Also resets progress, so the next recording's arc starts from zero.
   */
  public void stopRecording() {
    this.recording = false;
    this.currentSecond = 0.0f;
    invalidate();
  }
}
