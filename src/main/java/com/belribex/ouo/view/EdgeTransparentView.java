/*
 * Fades the edges of its children to transparent. Each child is drawn into an offscreen layer,
 * then a paint in DST_OUT mode with a white-to-transparent gradient is drawn as a strip along each
 * selected edge. The strip erases the child fully at the edge and not at all fadeSize in. init
 * reads the edge mask and strip depth from XML attributes, onSizeChanged builds the gradient and
 * records the size, and drawChild reuses one top-edge strip, rotated about the centre, for the
 * other edges.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import core.app.main.Styleable;
import core.framework.android.ui.util.UiUtils;

public class EdgeTransparentView extends FrameLayout {

	/**
	 * Depth of the faded strip in pixels, read from attribute index 1 and defaulting to 20dp
	 * converted to pixels.
	 */
	public float fadeSize;
	/**
	 * Bit mask of edges to fade, built from the flags below (1 top, 2 bottom, 4 left, 8 right); 0
	 * selects all four edges.
	 */
	public int edgeMask = 0x0;
	// edgeBaseFlag marks the top edge
	public int edgeBaseFlag = 0x1;
	public int bottomEdgeFlag = edgeBaseFlag << 1;
	public int leftEdgeFlag = edgeBaseFlag << 2;
	public int rightEdgeFlag = edgeBaseFlag << 3;

	/**
	 * Opaque at the edge and transparent at fadeSize; under DST_OUT the paint's alpha is how much
	 * of the child gets removed.
	 */
	public int[] gradientColors = {Color.WHITE, Color.TRANSPARENT};
	public float[] gradientPositions = {0f, 1f};

	public Paint edgePaint;
	public int viewWidth, viewHeight;

	public EdgeTransparentView(Context context) {
		this(context, null);
	}

	public EdgeTransparentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EdgeTransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePaint.setStyle(Paint.Style.FILL);
		edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.EdgeTransparentView);
		edgeMask = typedArray.getInt(0, 0);
		fadeSize = typedArray.getDimension(1, UiUtils.dpToPx(getContext(), 20));
		typedArray.recycle();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient runs along the y axis from 0 to fadeSize, and CLAMP keeps it transparent
		// beyond that, so one shader serves every edge once the canvas is rotated.
		edgePaint.setShader(new LinearGradient(0, 0, 0, fadeSize, gradientColors, gradientPositions, Shader.TileMode.CLAMP));

		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {

		// The offscreen layer confines DST_OUT to this child's pixels; drawn straight onto the
		// canvas, it would also erase whatever the parent drew beneath.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

		boolean ret = super.drawChild(canvas, child, drawingTime);

		// The DST_OUT gradient erases the child's pixels along each selected edge;
		// a mask of 0 fades all four edges.
		if (edgeMask == 0 || (edgeMask & edgeBaseFlag) != 0) {
			canvas.drawRect(0, 0, viewWidth, fadeSize, edgePaint);
		}

		if (edgeMask == 0 || (edgeMask & bottomEdgeFlag) != 0) {
			int sc2 = canvas.save();
			// A 180 degree turn about the centre maps the top strip onto the bottom edge.
			canvas.rotate(180, viewWidth / 2f, viewHeight / 2f);
			canvas.drawRect(0, 0, viewWidth, fadeSize, edgePaint);
			canvas.restoreToCount(sc2);
		}

		// After a 90 or 270 degree turn about the centre, translating by delta puts the strip's
		// top on the side edge. For example, width 100 and height 300 give delta 100, so the strip
		// runs from -100 to 200, a length of 300 that spans the whole side.
		float delta = (viewHeight - viewWidth) / 2f;
		if (edgeMask == 0 || (edgeMask & leftEdgeFlag) != 0) {
			int sc2 = canvas.save();
			canvas.rotate(270, viewWidth / 2f, viewHeight / 2f);
			canvas.translate(0, delta);
			canvas.drawRect(0 - delta, 0, viewWidth + delta, fadeSize, edgePaint);
			canvas.restoreToCount(sc2);
		}

		if (edgeMask == 0 || (edgeMask & rightEdgeFlag) != 0) {
			int sc2 = canvas.save();
			canvas.rotate(90, viewWidth / 2f, viewHeight / 2f);
			canvas.translate(0, delta);
			canvas.drawRect(0 - delta, 0, viewWidth + delta, fadeSize, edgePaint);
			canvas.restoreToCount(sc2);
		}

		// Restoring to sc composites the faded layer back onto the parent's canvas.
		canvas.restoreToCount(sc);

		return ret;
	}
}
