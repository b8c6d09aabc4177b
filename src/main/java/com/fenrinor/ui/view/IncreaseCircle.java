/*
 * Draws a stroked arc whose sweep is set by setCurrentAngel, in a rectangle inset from the
 * measured size. Each draw normalises the start and end angles and then strokes the arc with the
 * stored colour, alpha and cap style.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

class IncreaseCircle extends View {

	private int width;
	private int height;

	private int alpha;
	private int circleColor;
	private int circleType;
	private float startAngel;
	private float endAngel;
	private float currentAngel;
	private RectF rectF;
	private Paint paint;

	public IncreaseCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public IncreaseCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public IncreaseCircle(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		alpha = 255;
		circleColor = Color.parseColor("#8ed171");
		circleType = IncreaseCircleView.CIRCLESTORKESTYLE_ROUND;
		startAngel = 0;
		endAngel = 360;
		currentAngel = 0;
		paint = new Paint();
	}

	private void drawCircle(Canvas canvas) {
		paint.setAntiAlias(true);// 抗锯齿
		paint.setDither(true);// 防抖动
		paint.setColor(circleColor);
		// Scales the colour's own alpha; for example, colour alpha 204 with alpha 128 gives 204 *
		// 128 / 255 = 102.
		paint.setAlpha(Color.alpha(circleColor) * alpha / 255);
		// Integer arithmetic: a width of 400 gives a stroke of 30.
		paint.setStrokeWidth(width * 3 / 40);
		paint.setStyle(Paint.Style.STROKE);
		// Any style other than SQUARE gets round caps.
		if(circleType != IncreaseCircleView.CIRCLESTORKESTYLE_SQUARE){
			paint.setStrokeCap(Paint.Cap.ROUND);
		} else {
			paint.setStrokeCap(Paint.Cap.BUTT);
		}
		// In Android's clockwise angles 90 points down, so startAngel counts from the bottom. Only
		// currentAngel sets the sweep; endAngel does not.
		canvas.drawArc(rectF, 90+startAngel, currentAngel, false, paint);
	}

	private void calculate() {
		// The rectangle is built once, a sixteenth in from each side, and kept even if the size
		// changes later.
		if (rectF == null) {
			RectF temp = new RectF(width / 16, height / 16, width * 15 / 16, height * 15 / 16);
			rectF = temp;
		}
		startAngel = startAngel % 360;
		endAngel = endAngel % 360;
		// A start not below the end resets both to the full circle. The default end of 360 becomes
		// 0 here, so it resets unless the end, after % 360, is above the start.
		if (startAngel >= endAngel) {
			startAngel = 0;
			endAngel = 360;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		calculate();
		drawCircle(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sets the alpha, 0 to 255, that scales the circle colour's own alpha. It does not invalidate:
	 * the caller must redraw, as with the other setters.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setCurrentAngel(float curentAngel) {
		this.currentAngel = curentAngel;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor(){
		return circleColor;
	}

	public void setCircleStyle(int style) {
		this.circleType = style;
	}

	public void setStartAngel(float startAngel) {
		this.startAngel = startAngel;
	}

	public void setEndAngel(float endAngel) {
		this.endAngel = endAngel;
	}

	public float getStartAngel() {
		return this.startAngel;
	}
	
	public float getEndAngel() {
		return this.endAngel;
	}
}
