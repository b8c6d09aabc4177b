/*
 * Draws a filled ellipse inset by a tenth of the view's size on every side, in a colour and
 * opacity that can be set, so a square view shows a circle. onMeasure records the size from the
 * measure specs and onDraw uses it.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

class Rotation extends View {

    private int width;
    private int height;

    //透明度
    private int alpha;
    //颜色
    private int color;

    public Rotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public Rotation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Rotation(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        alpha = 255;
        color = Color.parseColor("#91c8ed");
    }

    private void drawCircle(Canvas canvas){

        // Example: a 200 by 200 view gives the rectangle 20, 20, 180, 180.
        RectF oval3=new RectF(width*0.1f, height*0.1f, width*0.9f, height*0.9f);

        Paint paint = new Paint();
        paint.setAntiAlias(true);  //抗锯齿
        paint.setDither(true); //是否使用抖动效果
        paint.setStyle(Paint.Style.FILL); //设置画笔的样式
        paint.setColor(color);   //设置圆的颜色
        // The colour's own alpha is scaled by the alpha field: colour alpha 255 with field 128
        // gives 128, while colour alpha 128 with field 128 gives 64.
        paint.setAlpha(Color.alpha(color) * alpha / 255);

        // Sweeping 360 degrees with useCenter true fills the whole oval.
        canvas.drawArc(oval3, 0, 360, true, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Read as a fraction of 255 and applied at the next draw; this int overload sits beside View's
     * float setAlpha.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
