/*
 * Draws two fixed strings, one above and one below a dashed horizontal line across the middle of a
 * square view. Text size and line thickness scale with the measured width, which onMeasure stores
 * for onDraw to read.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class SportText extends View {

	private Paint Text;
	private Paint Line;
	private String Text_t = "俯卧撑";
	private String Text_b = "上肢发达";
	private float width;
	private float height;

	public SportText(Context context) {
		super(context);
		init(null, 0);
	}

	public SportText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SportText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		Text = new Paint();
		Text.setAntiAlias(true);
		Text.setColor(Color.rgb(24, 19, 16));
		Line = new Paint(Paint.ANTI_ALIAS_FLAG);
		Line.setStyle(Paint.Style.STROKE);
		Line.setColor(Color.rgb(24, 19, 16));
		// Dashes and gaps are 4 px each, with the pattern starting 1 px in.
		PathEffect effects = new DashPathEffect(new float[] { 4, 4, 4, 4, },1);
		Line.setPathEffect(effects);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 300 px view this gives a 2 px stroke, text size 75, the line at y 150, and
		// baselines at 120 and 250.
		Line.setStrokeWidth(width / 150f);
		canvas.drawLine(0, height / 2, width, height / 2, Line);
		Text.setTextSize(width / 4);
		// Each string is centered by shifting it left by half its measured width.
		canvas.drawText(Text_t, width / 2 - Text.measureText(String.valueOf(Text_t)) / 2, height / 2.5f, Text);
		canvas.drawText(Text_b, width / 2 - Text.measureText(String.valueOf(Text_b)) / 2, height / 1.2f, Text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to equal width, so the view is always square; the suggested minimum
		// width is used only when the width spec is unspecified.
		int miniHeight = getSuggestedMinimumWidth();
		
		int defaultWidth = getDefaultSize(miniHeight, widthMeasureSpec);
		int defaultHeight = defaultWidth;

		setMeasuredDimension(defaultWidth, defaultHeight);
		this.width = defaultWidth;
		this.height = defaultHeight;
	}

}
