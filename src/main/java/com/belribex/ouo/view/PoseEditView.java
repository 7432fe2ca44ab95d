/*
 * Draws a pose bitmap over a background through a PoseEditor that it creates and wires up. The
 * editor holds the bitmaps, states, transform and gesture handler, while this view only passes
 * drawing, size changes and touch events to it. The constructor builds both states and makes the
 * primary one current. It shares a single transform between editor and gesture handler, and builds
 * a repeating checkerboard paint. That paint fills the background in transform mode until a
 * background matrix exists.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lib.core.edit.pose.GestureHandler;
import lib.core.edit.pose.PoseEditor;

import com.belribex.ouo.R;

public class PoseEditView extends View {
  public boolean measured;
  /**
   * Passing this lets the editor reach back to the view, as onDraw and onTouchEvent do through
   * editor.view.
   */
  public PoseEditor poseEditor = new PoseEditor(this);

  public PoseEditView(Context context) {
    this(context, null);
  }

  public PoseEditView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public PoseEditView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    this.poseEditor.primaryState = new PoseEditor.State(null);
    this.poseEditor.secondaryState = new PoseEditor.State(null);
    this.poseEditor.currentState = this.poseEditor.primaryState;
    this.poseEditor.gestureHandler = new GestureHandler(context);
    this.poseEditor.transform = new GestureHandler.Transform(0.0f, 0.0f);
    // One shared object, so changes made by gestures show up directly in the matrix that onDraw
    // uses for the pose.
    this.poseEditor.gestureHandler.transform = this.poseEditor.transform;
    this.poseEditor.checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.poseEditor.checkerPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), R.drawable.id), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
  }

  public PoseEditor getPoseEditor() {
    return this.poseEditor;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    PoseEditor editor = this.poseEditor;
    // Outside transform mode the background is drawn unscaled at the origin. The edited bitmap is
    // used whenever the current state has an edit.
    if (editor.currentState.mode != PoseEditor.MODE_TRANSFORM) {
      if (editor.currentState.edited != null) {
        canvas.drawBitmap(editor.editedBackgroundBitmap, 0.0f, 0.0f, null);
      } else {
        canvas.drawBitmap(editor.backgroundBitmap, 0.0f, 0.0f, null);
      }
    } else if (editor.currentState.matrix == null) {
      // No background transform yet: fill with the checkerboard pattern.
      canvas.drawRect(0.0f, 0.0f, (float) editor.view.getWidth(), (float) editor.view.getHeight(), editor.checkerPaint);
    } else if (editor.currentState.edited != null) {
      canvas.drawBitmap(editor.editedScaledBackgroundBitmap, editor.currentState.matrix, null);
    } else {
      canvas.drawBitmap(editor.scaledBackgroundBitmap, editor.currentState.matrix, null);
    }
    // The pose is always drawn last, on top of the background, with the gesture transform.
    if (editor.currentState.edited != null) {
      canvas.drawBitmap(editor.editedPoseBitmap, editor.transform.getMatrix(), null);
    } else {
      canvas.drawBitmap(editor.poseBitmap, editor.transform.getMatrix(), null);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Sizes the editor on the first measure only; later size changes arrive through onSizeChanged.
    if (!this.measured) {
      this.poseEditor.setViewSize(getWidth(), getHeight());
      this.measured = true;
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.poseEditor.setViewSize(w, h);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    PoseEditor editor = this.poseEditor;
    // The scale detector sees every event. The gesture detector runs only while no scale is in
    // progress, and its result then replaces the scale result.
    boolean handled = editor.gestureHandler.scaleDetector.onTouchEvent(motionEvent);
    if (!editor.gestureHandler.scaleDetector.isInProgress()) {
      handled = editor.gestureHandler.gestureDetector.onTouchEvent(motionEvent);
    }
    // Redraws after every touch event, handled or not.
    editor.view.invalidate();
    return handled;
  }
}
