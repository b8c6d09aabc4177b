/*
 * Draws a horizontal goal marker: a thin Line with a text label at its right, stacked in a
 * RelativeLayout and hidden until showLine places it at a y position. The view records its
 * measured width in onMeasure so that resetGoalTextPosition can move the label to the left edge
 * when a given x would fall under it. The colour setters only store values or update the label
 * background. Line reads lineColor from the outer object each time it draws, so a new colour shows
 * on the next redraw.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GoalLineView extends RelativeLayout {
	
	public static final String TAG="GoalLineView";
	private Line goalLine;
	private TextView goalText;
	
	private Context context;
	
	private LayoutParams textParams; 

	private int lineColor;
	private int textColor;
	private int textBGColor;

	private int width;
	public GoalLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	public GoalLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public GoalLineView(Context context) {
		super(context);
		initUI(context);
	}
	
	/**
	 * Adds itself to parentView at wrap-content size before building its children.
	 */
	public GoalLineView(Context context, ViewGroup parentView) {
		super(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parentView.addView(this, layoutParams);
		initUI(context);
	}

	private void initUI(Context context) {
		// Set first because Line.dip2px reads this outer field.
		this.context = context;
		lineColor = Color.WHITE;
		textColor = Color.BLACK;
		textBGColor = 0xccffffff;
		goalLine = new Line(context);
		goalText = new TextView(context);
		this.addView(goalLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(goalText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		goalText.setTextColor(textColor);
		goalText.setBackgroundColor(textBGColor);
		goalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		// The padding is in raw pixels, not dp.
		goalText.setPadding(16, 16, 16, 16);
		textParams = (LayoutParams) goalText.getLayoutParams();
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LayoutParams lineParams = (LayoutParams) goalLine.getLayoutParams();
		lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		goalText.setLayoutParams(textParams);
		goalLine.setLayoutParams(lineParams);
		setVisibility(View.INVISIBLE);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void showLine(float positionY) {
		setVisibility(View.VISIBLE);
		// Shifts up by half the label's measured height so that the label, centred vertically with
		// the line, is centred on positionY; before the first measure that height is 0.
		setY(positionY - goalText.getMeasuredHeight() / 2);
	}
	
	
	
	public void setGoalText(String string) {
		this.goalText.setText(string);
	}



	class Line extends View {

		public static final String TAG = "Line";
		private int lineHeight;

		public Line(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public Line(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		public Line(Context context) {
			super(context);
			init();
		}

		private void init() {
			
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Fills the whole view with lineColor; the line's thickness comes from onMeasure.
			canvas.drawColor(lineColor);
			super.onDraw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			lineHeight = dip2px(2);
			// AT_MOST caps the line's height at 2 dp.
			super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.AT_MOST));
		}
		
		public int dip2px(float dpValue) {
		    final float scale = context.getResources().getDisplayMetrics().density;
		    // Adding 0.5 rounds to the nearest pixel; for example, density 2.75 gives 5.5 + 0.5 =
		    // 6.
		    return (int) (dpValue * scale + 0.5f);
		}

	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextBGColor(int textBGColor) {
		this.textBGColor = textBGColor;
		goalText.setBackgroundColor(textBGColor);
	}

	/**
	 * Uses the width from the last measure. If positionX falls within the label's width of the
	 * right edge, the label moves to x 0; otherwise it is right-aligned. For example, with width
	 * 1000 and a 200-wide label, 850 gives x 0 and 500 gives x 800.
	 */
	public void resetGoalTextPosition(double positionX) {
		int textWidth = goalText.getMeasuredWidth();
		if(positionX > width - textWidth){
			goalText.setX(0);
		}else{
			goalText.setX(width - textWidth);
		}
	}
}
