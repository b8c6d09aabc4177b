/*
 * Draws a thin bar that slides horizontally to a given x with a TranslateAnimation and can be
 * hidden by filling it transparent. The constructor that takes a parent adds the bar to that
 * parent and starts it hidden. startAnimation relies on that parent for its height fallback.
 * oldPositionX holds the end of the last slide so the next one starts from there.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class IndicatorLine extends View {

    public static final String TAG = "IndicatorLine";

    private int width;
    private int height;
    private float oldPositionX;
    private int lineColor;
    private Context context;
    private ViewGroup parentView;
    /**
     * When true, onDraw fills the bar transparent. Only the parent constructor sets it true at
     * creation.
     */
    boolean isDismiss;

    public IndicatorLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    public IndicatorLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public IndicatorLine(Context context) {
        super(context);
        initUI(context);
    }

    public IndicatorLine(Context context, ViewGroup parentView) {
        super(context);
        this.parentView = parentView;
        // Added with WRAP_CONTENT, and onMeasure then replaces the size.
        parentView.addView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        isDismiss = true;
        initUI(context);
    }

    private void initUI(Context context) {
        this.context = context;
        // Semi-transparent white, with alpha 0xAA.
        lineColor = 0xAAFFFFFF;
        oldPositionX = 0;
    }

    public void startAnimation(float endPositionX) {

        // Used if the bar has not been measured yet: 2 dp wide and as tall as the parent minus
        // 1/32 of it.
        if (width <= 0)
            width = dip2px(2f);
        if (height <= 0)
            height = parentView.getHeight() - (parentView.getHeight() >> 5);

        isDismiss = false;
        postInvalidate();
        // A negative target is moved to -100, left of the origin.
        if (endPositionX < 0)
            endPositionX = -100;
        // Shifts by half the width so the bar is centered on the target. For example, a width of 4
        // moves it 2 px left.
        endPositionX -= width >> 1;
        //实例化一个位移动画 ，参数分别是初始横坐标 ，终点X坐标,初始纵坐标 终点纵坐标
        TranslateAnimation animation = new TranslateAnimation(oldPositionX, endPositionX, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // A translate animation does not move the layout, so fillAfter keeps the bar drawn at the
        // end point.
        animation.setFillAfter(true);
        //动画持续时间，毫秒单位
        long animationTime = (long) Math.abs(oldPositionX - endPositionX);
        animation.setDuration(animationTime);
        startAnimation(animation);
        // The shifted value is stored so the next slide starts where this one is drawn.
        oldPositionX = endPositionX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor fills the whole bar, so color alone shows or hides it.
        if (isDismiss)
            canvas.drawColor(0x00FFFFFF);
        else
            canvas.drawColor(lineColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is trimmed by 1/16, so 480 becomes 450.
        if (width == 0)
            width = dip2px(2f);
        height = MeasureSpec.getSize(heightMeasureSpec);
        height = height - (height >> 4);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(childWidthSpec, childHeightSpec);
    }

    public void setWidht(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public void setLineColor(int color) {
        lineColor = color;
    }

    public void dismiss() {
        isDismiss = true;
        postInvalidate();
    }

    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
