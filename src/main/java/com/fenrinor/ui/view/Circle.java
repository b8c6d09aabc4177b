/*
 * Draws a ring of filled wedges whose sweeps are proportional to the weights in scales, each
 * filled with the matching entry of colors, and maps an angle back to a wedge color. The span runs
 * from startAngel to endAngel, counted clockwise from the bottom of the view, so the default 15 to
 * 345 leaves a 30-degree gap at the bottom. onMeasure records the view size, and onDraw first
 * normalizes the angles with calculate and then draws every wedge into that size.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

class Circle extends View {

    private int width;                // 自定义控件的宽
    private int height;               // 自定义控件的高
    private int alpha;                // 表示的透明度，取值为0~255
    /**
     * Entry i is the weight of wedge i and pairs with colors[i]. A wedge's sweep is its weight
     * divided by the sum of all weights.
     */
    private int[] scales;             // 表示绘制扇形区域时的比例
    private int[] colors;             // 表示绘制扇形区域时的颜色
    /**
     * Degrees measured from the bottom of the view, because drawing adds 90. calculate reduces
     * both angles modulo 360 before each draw.
     */
    private float startAngel;         // 表示绘制扇形时的起始角度
    private float endAngel;           // 表示绘制扇形时的终止角度

    public Circle(Context context) {
        super(context);
        initView(context);
    }

    public Circle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        alpha = 255;
        startAngel = 15;
        endAngel = 345;
        // Default weights sum to 11, so each 2 takes 2/11 and each 1 takes 1/11 of the 330-degree
        // span.
        scales = new int[] { 2, 2, 2, 2, 1, 1, 1 };
        colors = new int[] { Color.parseColor("#91c8ed"),
                Color.parseColor("#8ed171"), Color.parseColor("#b0da68"),
                Color.parseColor("#f1dd84"), Color.parseColor("#f6b874"),
                Color.parseColor("#ed756e"), Color.parseColor("#e65b5b") };
    }

    /**
     * 根据 scales 和 colors 画出不同大小和颜色的扇形，从而组成一个圆
     *
     * @param canvas
     */
    private void drawCircleScale(Canvas canvas) {
        RectF rectF = new RectF(0, 0, width, height); // 扇形所在的矩形边界
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        int allScale = 0; // 所有扇形的总比例
        // Canvas.drawArc puts 0 degrees at the right and turns clockwise, so adding 90 starts
        // counting at the bottom of the oval.
        float nowAngel = 90 + startAngel; // 下一个扇形的起始角度
        for (int scale : scales) {
            allScale += scale;
        }
        // The loop runs over colors and reads scales[i] at the same index, so scales needs at
        // least as many entries as colors.
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // setColor also replaces the paint's alpha, so the view alpha set before the loop is
            // lost and must be reapplied here. A color alpha of 255 with a view alpha of 128 gives
            // 255*128/255 = 128.
            paint.setAlpha(Color.alpha(colors[i]) * alpha / 255);
            // With the defaults, the first wedge gets 330*2/11 = 60 degrees and each weight-1
            // wedge gets 30.
            float angel = (endAngel - startAngel) * scales[i] / allScale;
            canvas.drawArc(rectF, nowAngel, angel, true, paint);
            nowAngel += angel;
        }
    }

    /**
     * 控制自定义控件所显示的角度区间在 0 到 360 之间，而且起始角度小于终止角度
     */
    private void calculate() {
        startAngel = startAngel % 360;
        endAngel = endAngel % 360;
        // Example: a start of 370 and an end of 20 reduce to 10 and 20 and are kept. A start of 90
        // with an end of 360 reduces the end to 0, so both angles fall back to 15 and 345.
        if (startAngel >= endAngel) {
            startAngel = 15;
            endAngel = 345;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculate();
        drawCircleScale(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec sizes are kept as the oval's bounds, so a view that is not square draws an
        // ellipse.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 根据指定的角度获取该角度交点的颜色
     *
     * @param angel
     * @return
     */
    protected int getColor(float angel) {
        // Wedge boundaries are summed from 0 rather than from startAngel, so the angle is measured
        // from the start of the first wedge. With the defaults, 70 lies past the 60 boundary and
        // under 120, so it returns colors[1]. Any angle at or beyond 330 returns the last color.
        angel = angel%360;
        float allScale = 0;
        float nowAngel = 0;
        for (int i : scales) {
            allScale += i;
        }
        for (int i = 0; i < colors.length; i++) {
            nowAngel += (endAngel - startAngel) * scales[i] / allScale;
            if (angel < nowAngel) {
                return colors[i];
            }
        }
        return colors[colors.length - 1];
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    protected void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    protected float getStartAngel() {
        return startAngel;
    }

    /**
     * These setters only store values and do not request a redraw. The angle and color setters
     * take effect on the next onDraw.
     */
    protected void setStartAngel(int startAngel) {
        this.startAngel = startAngel;
    }

    protected float getEndAngel() {
        return endAngel;
    }

    protected void setEndAngel(int endAngel) {
        this.endAngel = endAngel;
    }

    /**
     * 设置颜色
     *
     * @param mColors
     */
    protected void setmColors(int[] mColors) {
        this.colors = mColors;
    }

    /**
     * 设置比例
     *
     * @param mScales
     */
    protected void setmScales(int[] mScales) {
        this.scales = mScales;
    }
}
