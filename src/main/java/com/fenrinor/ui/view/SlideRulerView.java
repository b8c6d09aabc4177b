/*
 * Draws a horizontal ruler. After initRuler supplies the range, spacing, sections and colors,
 * onDraw fills the background, paints one colored block per section, then draws tick marks and
 * labels on top. initRuler also computes the tick count and total pixel width, and widens the view
 * to that width when layout params exist. Section bounds and tick labels share one unit of five
 * ticks, so each block edge falls on a labeled tick.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动标尺
 * 
 */
public class SlideRulerView extends View {

	/**
	 * Stays false until initRuler runs; while it is false onDraw draws nothing, so the default
	 * field values are never drawn.
	 */
	private boolean isEnable = false;

	private Rect mRect = new Rect();
	/**
	 * Clip height of the canvas, refreshed on each onDraw and used as the bottom edge of every
	 * section block.
	 */
	private int mHeight = 0;
	/**
	 * 背景颜色
	 */
	private int mBackgroundColor = Color.WHITE;

	/**
	 * 刻度条距离,单位像素
	 */
	private int mScaleSpace = 20;

	/**
	 * 测量横坐标
	 */
	private float mWidth = 0;

	/**
	 * 最大刻度
	 */
	private float mMaxNumber = 300;
	/**
	 * 总刻度:初始化后为(最大刻度加30)乘以5
	 */
	private float mScale = 5 * (mMaxNumber);

	/**
	 * 设置刻度颜色
	 */
	private int[] mSectionColors = null;

	/**
	 * 设置刻度范围,跟颜色对应
	 */
	private double[] mSections = null;
	
	/**
	 * Fills the full-height strip between x positions start and end, making a fresh Paint on each
	 * call.
	 */
	private void drawColorBlock(Canvas canvas, int color, int start, int end,
			int endY) {
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(start, 0, end, endY, paint);
	}

	/**
	 * 绘制刻度
	 * 
	 * @param canvas
	 */
	private void drawScale(Canvas canvas) {
		Paint bigScalePaint = new Paint();
		bigScalePaint.setColor(Color.argb(99, 0, 0, 0));
		bigScalePaint.setStrokeWidth(3);
		Paint lightScalePaint = new Paint();
		lightScalePaint.setColor(Color.argb(44, 0, 0, 0));
		lightScalePaint.setStrokeWidth(3);

		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24f);
		textPaint.setTextAlign(Paint.Align.CENTER);

		int i = 0;
		// The post-increment compares before adding one, so the body sees i from 1 up to mScale +
		// 1, and no tick is drawn at x = 0.
		while (mScale >= i++) {
			// Every fifth tick is longer and darker and is labeled i / 5; for example, i = 500
			// with 20 px spacing sits at x = 10000 and reads 100.
			if ((i) % 5 == 0) {
				canvas.drawLine(i * mScaleSpace, 0, i * mScaleSpace, 15,
						bigScalePaint);
				canvas.drawText(String.valueOf((i) / 5), i * mScaleSpace, 40,
						textPaint);
			} else {
				canvas.drawLine(i * mScaleSpace, 0, i * mScaleSpace, 12,
						lightScalePaint);
			}
		}
	}
	
	/**
	 * 初始化
	 */
	private void init(float maxNumber, int scaleSpace, double[] sections,
			int[] sectionColor, int backgroundColor) {
		mMaxNumber = maxNumber;
		mScaleSpace = scaleSpace;
		mSections = sections;
		mSectionColors = sectionColor;
		mBackgroundColor = backgroundColor;
		// Thirty units are added past maxNumber; with maxNumber 300 and scaleSpace 20, mScale is
		// 1650 ticks and mWidth is 33000 px.
		mScale = 5 * (30 + mMaxNumber);
		mWidth = mScale * mScaleSpace;
		// Reads mWidth, so it must run after the line above.
		this.initWidth();
	}
	
	/**
	 * 默认构造方法
	 * @param context
	 */
	public SlideRulerView(Context context) {
		super(context);
	}


	/**
	 * 默认构造方法
	 */
	public SlideRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 默认构造方法
	 */
	public SlideRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 按照相应的刻度计算并初始化
	 */
	private void initWidth() {
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		// Without layout params the width is left untouched; otherwise, with the example above,
		// the view becomes 33001 px wide.
		if(layoutParams != null){
			layoutParams.width = (int) mWidth + 1;
			this.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 初始化 传入参数
	 * 
	 * @param maxNumber
	 *            最大刻度
	 * @param scaleSpace
	 *            刻度条距离,单位像素
	 * @param sections
	 *            区间
	 * @param sectionColor
	 *            区间颜色
	 * @param backgroundColor
	 *            背景颜色
	 */
	public void initRuler(float maxNumber, int scaleSpace,
			double[] sections, int[] sectionColor, int backgroundColor) {
		isEnable = true;
		this.init(maxNumber, scaleSpace, sections, sectionColor, backgroundColor);
		// postInvalidate queues a redraw with the new settings and may be called off the UI
		// thread.
		this.postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing, not even the background, is drawn before initRuler.
		if (!isEnable)
			return;
		
		
		//获取界面高度
		canvas.getClipBounds(mRect);
		mHeight = mRect.height();

		// 设置背景颜色
		canvas.drawColor(mBackgroundColor);
		// 判断
		if (mSections == null || mSectionColors == null
				|| mSections.length != mSectionColors.length)
			return;
		
		// 画标尺
		int end = 0;
		// Reached only when sections and colors are both set and have equal length; otherwise only
		// the background shows. Each section value is the end of its block in ruler units, and
		// blocks run on from x = 0: sections {100, 200} with 20 px spacing give blocks at 0–10000
		// and 10000–20000 px.
		for (int i = 0; i < mSections.length; i++) {
			// 绘制标尺的起始位置
			int start = end;
			// 绘制标尺的结束位置
			end = (int) (5 * mSections[i] * mScaleSpace);
			// 绘制标尺范围颜色
			drawColorBlock(canvas, mSectionColors[i], start, end, mHeight);
		}

		// 画刻度
		this.drawScale(canvas);
	}
}
