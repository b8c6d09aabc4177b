/*
 * A popup callout that adds itself to a parent ViewGroup, sizes itself as a square fraction of the
 * parent's width, and draws a rounded box with a small triangular pointer aimed at a chart point,
 * plus a few lines of text. showDialog and showDialogInLand store the point, fix the size on first
 * use, schedule a redraw of the inner BackgroundView, make the popup visible and move it with
 * setX/setY. BackgroundView's onDraw then rebuilds the box rectangle and pointer path from the
 * same shared fields (points, width, height, landModel) and paints them. landModel chooses between
 * placing the box beside the point, with the pointer on a side edge, and placing it above or
 * below, with the pointer on the top or bottom edge. stringList and landModel are read at draw
 * time, so changes take effect on the next draw.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ChartBigDialog extends RelativeLayout {

    public static final String TAG = "ChartDialog";

    private BackgroundView backgroundView;

    /**
     * Container this popup adds itself to. Its width and height drive the popup size and the
     * clamping of its position. Only the public constructor sets it.
     */
    private ViewGroup parentView;

    /**
     * Side of the square popup in pixels; height is always set equal to width. Zero means not
     * sized yet. The first of showDialog, showDialogInLand or onMeasure to run fixes it, and
     * nothing resets it, so later changes to the parent's size are ignored.
     */
    private int width;
    private int height;

    private int lineColor;
    private int bgColor;
    private int textColor;

    /**
     * When true, an outline around the box and two pointer lines are stroked in lineColor.
     * initParams sets it false.
     */
    private boolean drawLine;

    private boolean landModel;

    /**
     * Target point in parent coordinates: index 0 is x and index 1 is y. Any further entries are
     * ignored.
     */
    private double[] points;

    /**
     * Text lines for the box. Only lengths 2, 3, 4 and 7 are drawn in side mode, and only 2, 3 and
     * 4 in landModel mode; any other length draws no text.
     */
    private String[] stringList;

    private ChartBigDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private ChartBigDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI(context);
    }

    private ChartBigDialog(Context context)
    {
        super(context);
        initUI(context);
    }

    /**
     * Adds itself to parentView with WRAP_CONTENT before initUI runs, so parentView is already set
     * when showDialog later reads its size.
     */
    public ChartBigDialog(Context context, ViewGroup parentView)
    {
        super(context);
        this.parentView = parentView;
        parentView.addView(this, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initUI(context);
    }

    /**
     * Builds the single drawing child and starts the popup hidden (GONE), so nothing is drawn
     * until a show method has stored points.
     */
    private void initUI(Context context)
    {
        backgroundView = new BackgroundView(context);
        addView(backgroundView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        initParams();
    }

    private void initParams()
    {
        drawLine = false;
        landModel = false;
        // Both colours use alpha 221 of 255, so the box and outline are slightly see-through.
        lineColor = Color.argb(221, 0, 0, 0);
        bgColor = Color.argb(221, 255, 118, 12);
        textColor = Color.WHITE;
    }

    /**
     * Positions the popup relative to the point. Example: parent 900x600 gives width = height =
     * 300. In side mode, point (400, 100) takes the x > 300 branch, so setX(100) puts the box's
     * right edge on the point. Then y = 100 < 150 gives setY(0).
     */
    public void showDialog(double[] points)
    {
        // With fewer than two values there is no x,y pair. The method returns with points,
        // visibility and position unchanged.
        if(points.length < 2)
        {
            return;
        }
        else
        {
            this.points = points;
        }

        // Uses one third of the parent width. showDialogInLand uses a quarter, but whichever
        // sizing runs first wins for the popup's lifetime.
        if (width == 0)
        {
            width = parentView.getWidth() / 3;
            height = width;
        }
        // Schedules BackgroundView to redraw, so it recomputes the pointer from the newly stored
        // points.
        backgroundView.postInvalidate();
        setVisibility(VISIBLE);
        if (landModel)
        {
            // This local width shadows the field: here it is the parent width, while this.width is
            // the popup side.
            float width = parentView.getWidth();
            // Centres the box on x, clamped to the parent. Example with parent 900 and box 300: x
            // = 100 gives 0, x = 800 (> 750) gives 600, and x = 400 gives 250. this.width / 2 is
            // integer division.
            if (points[0] < this.width / 2)
                setX(0);
            else if (points[0] > width - this.width / 2)
                setX(width - this.width);
            else
                setX((float) (points[0] - this.width / 2));

            // If the point is within one box-height of the top, the box hangs below the point (top
            // edge at y). Otherwise it sits above the point (bottom edge at y).
            // calculateInLandModel tests the same condition to put the pointer on the matching
            // edge.
            if (points[1] < height)
                setY((float) (points[1]));
            else
                setY((float) (points[1]) - height);
        }
        else
        {
            // Side mode: the box goes left of the point when there is room (x > width); otherwise
            // it starts at the point and extends right. Vertically it is centred on y and clamped
            // like x above. Example: parent height 600, box 300, y = 500 (> 450) gives setY(300).
            float height = parentView.getHeight();
            if (points[0] > this.width)
                setX((float) (points[0] - this.width));
            else
                setX((float) points[0]);

            if (points[1] < this.height / 2)
                setY(0);
            else if (points[1] > height - this.height / 2)
                setY(height - this.height);
            else
                setY((float) (points[1] - this.height / 2));
        }
    }

    /**
     * Identical to showDialog except that the first-use size is a quarter of the parent width
     * instead of a third.
     */
    public void showDialogInLand(double[] points)
    {
        if(points.length < 2)
        {
            return;
        }
        else
        {
            this.points = points;
        }

        if (width == 0)
        {
            width = parentView.getWidth() / 4;
            height = width;
        }
        backgroundView.postInvalidate();
        setVisibility(VISIBLE);
        if (landModel)
        {
            float width = parentView.getWidth();
            if (points[0] < this.width / 2)
                setX(0);
            else if (points[0] > width - this.width / 2)
                setX(width - this.width);
            else
                setX((float) (points[0] - this.width / 2));

            if (points[1] < height)
                setY((float) (points[1]));
            else
                setY((float) (points[1]) - height);
        }
        else
        {
            float height = parentView.getHeight();
            if (points[0] > this.width)
                setX((float) (points[0] - this.width));
            else
                setX((float) points[0]);

            if (points[1] < this.height / 2)
                setY(0);
            else if (points[1] > height - this.height / 2)
                setY(height - this.height);
            else
                setY((float) (points[1] - this.height / 2));
        }
    }

    public void setStringList(String[] list)
    {
        stringList = list;
    }

    public void setDialogInLandModel(boolean is_landModel)
    {
        landModel = is_landModel;
    }

    /**
     * Sizes the popup only if no show method has done so yet, forcing it square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (width == 0)
        {
            width = measureWidth(widthMeasureSpec);
            height = width;
        }
        // Replaces the sizes in both specs with the square side while keeping the incoming modes.
        // RelativeLayout then measures itself and its BackgroundView child against that square.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * Under AT_MOST, takes a third of the available size. Other modes return the spec size
     * unchanged. A result of 0 leaves width at 0, so the next onMeasure or show call tries again.
     */
    private int measureWidth(int measureSpec)
    {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specModel == MeasureSpec.AT_MOST)
        {
            specSize /= 3;
        }
        return specSize;
    }

    /**
     * Inner (non-static) class, so it reads the outer popup's points, size, colours, mode and text
     * directly. It rebuilds its shape on every draw.
     */
    class BackgroundView extends View
    {
        private RectF rect;
        private Path path;
        private float lineWidth;

        /**
         * Three x,y pairs forming two joined segments that are stroked when drawLine is true. They
         * are allocated zero-filled.
         */
        private float[] lines;

        private Paint paint;

        public BackgroundView(Context context)
        {
            super(context);
            init();
        }

        private void init()
        {
            paint = new Paint();
            lines = new float[6];
        }

        /**
         * Side-mode geometry, mirroring showDialog's placement. x > width means the box lies left
         * of the point: the body fills the left 90% and the pointer's tip is on the right edge (x
         * = width). Otherwise the body fills the right 90% and the tip is at x = 0. The three
         * vertical cases match showDialog's clamping: top-clamped (local y equals points[1]),
         * bottom-clamped (shifted by offsetY) and centred (tip at half height).
         */
        public void calculate()
        {
            float parentHeight = parentView.getHeight();
            if (points[0] > width)
            {
                rect = new RectF(0, 0, width * 0.9f, height);
                path = new Path();
                if (points[1] < height / 2)
                {
                    // When the tip is in the top 10%, the triangle base is fixed at 0.1 to 0.3 of
                    // height so it stays inside the box. Example with a 300 box and y = 20: base
                    // from (270, 30) to (270, 90), tip at (300, 20).
                    if (points[1] < height * 0.1f)
                    {
                        path.moveTo(width * 0.9f, height * 0.1f);
                        path.lineTo(width, (float) points[1]);
                        path.lineTo(width * 0.9f, height * 0.3f);
                        path.lineTo(width * 0.9f, height * 0.1f);
                    }
                    else
                    {
                        path.moveTo(width * 0.9f, (float) points[1] - height * 0.1f);
                        path.lineTo(width, (float) points[1]);
                        path.lineTo(width * 0.9f, (float) points[1] + height * 0.1f);
                        path.lineTo(width * 0.9f, (float) points[1] - height * 0.1f);
                    }

                }
                else if (points[1] > parentHeight - height / 2)
                {
                    // Converts parent y to popup-local y, since the box top is at parentHeight -
                    // height. Example: 500 - (600 - 300) = 200.
                    float offsetY = (float) points[1] - (parentHeight - height);
                    // Near the bottom 10%, the base is fixed at 0.7 to 0.9 of height, mirroring
                    // the top case.
                    if (points[1] > parentHeight - height * 0.1f)
                    {
                        path.moveTo(width * 0.9f, height * 0.7f);
                        path.lineTo(width, offsetY);
                        path.lineTo(width * 0.9f, height * 0.9f);
                        path.lineTo(width * 0.9f, height * 0.7f);
                    }
                    else
                    {
                        path.moveTo(width * 0.9f, offsetY - height * 0.1f);
                        path.lineTo(width, offsetY);
                        path.lineTo(width * 0.9f, height * 0.1f + offsetY);
                        path.lineTo(width * 0.9f, offsetY - height * 0.1f);
                    }
                }
                else
                {
                    path.moveTo(width * 0.9f, height * 0.4f);
                    path.lineTo(width, height * 0.5f);
                    path.lineTo(width * 0.9f, height * 0.6f);
                    path.lineTo(width * 0.9f, height * 0.4f);
                }
            }
            else
            {
                // The box starts at the point's x, so the body is the right 90% and the tip
                // touches the left edge.
                rect = new RectF(width * 0.1f, 0, width, height);
                path = new Path();
                if (points[1] < height / 2)
                {
                    if (points[1] < height * 0.1f)
                    {
                        path.moveTo(width * 0.1f, height * 0.1f);
                        path.lineTo(0, (float) points[1]);
                        path.lineTo(width * 0.1f, height * 0.3f);
                        path.lineTo(width * 0.1f, height * 0.1f);
                    }
                    else
                    {
                        path.moveTo(width * 0.1f, (float) points[1] - height * 0.1f);
                        path.lineTo(0, (float) points[1]);
                        path.lineTo(width * 0.1f, (float) points[1] + height * 0.1f);
                        path.lineTo(width * 0.1f, (float) points[1] - height * 0.1f);
                    }

                }
                else if (points[1] > parentHeight - height / 2)
                {
                    float offsetY = (float) points[1] - (parentHeight - height);
                    if (points[1] > parentHeight - height * 0.1f)
                    {
                        path.moveTo(width * 0.1f, height * 0.7f);
                        path.lineTo(0, offsetY);
                        path.lineTo(width * 0.1f, height * 0.9f);
                        path.lineTo(width * 0.1f, height * 0.7f);
                    }
                    else
                    {
                        path.moveTo(width * 0.1f, offsetY - height * 0.1f);
                        path.lineTo(0, offsetY);
                        path.lineTo(width * 0.1f, height * 0.1f + offsetY);
                        path.lineTo(width * 0.1f, offsetY - height * 0.1f);
                    }
                }
                else
                {
                    path.moveTo(width * 0.1f, height * 0.4f);
                    path.lineTo(0, height * 0.5f);
                    path.lineTo(width * 0.1f, height * 0.6f);
                    path.lineTo(width * 0.1f, height * 0.4f);
                }
            }
        }

        /**
         * Vertical counterpart of calculate. points[1] < height matches showDialog hanging the box
         * below the point, so the body starts at 10% of height and the tip is at y = 0. Otherwise
         * the body ends at 90% of height and the tip is at y = height.
         */
        public void calculateInLandModel()
        {
            float parentWidth = parentView.getWidth();
            if (points[1] < height)
            {
                rect = new RectF(0, height * 0.1f, width, height);
                path = new Path();
                // Horizontal cases follow showDialog's clamping. When left-clamped (box at x = 0),
                // local x equals points[0]. When right-clamped, offsetX is used. When centred, the
                // tip sits at half width. Within 10% of either edge, the base is pinned inside the
                // box.
                if (points[0] < width / 2)
                {
                    if (points[0] < width * 0.1f)
                    {
                        path.moveTo(width * 0.1f, height * 0.1f);
                        path.lineTo((float) points[0], 0);
                        path.lineTo(width * 0.3f, height * 0.1f);
                        path.lineTo(width * 0.1f, height * 0.1f);
                    }
                    else
                    {
                        path.moveTo((float) (points[0] - width * 0.1f), height * 0.1f);
                        path.lineTo((float) points[0], 0);
                        path.lineTo((float) (points[0] + width * 0.1f), height * 0.1f);
                        path.lineTo((float) (points[0] - width * 0.1f), height * 0.1f);
                    }
                }
                else if (points[0] > parentWidth - width / 2)
                {
                    // Local x when the box is right-clamped to parentWidth - width. Example:
                    // parent 900, box 300, x = 800 gives 300 - 100 = 200.
                    float offsetX = width - (parentWidth - (float) points[0]);
                    if (points[0] > parentWidth - width * 0.1f)
                    {
                        path.moveTo(width * 0.7f, height * 0.1f);
                        path.lineTo(offsetX, 0);
                        path.lineTo(width * 0.9f, height * 0.1f);
                        path.lineTo(width * 0.7f, height * 0.1f);
                    }
                    else
                    {
                        path.moveTo(offsetX - width * 0.1f, height * 0.1f);
                        path.lineTo(offsetX, 0);
                        path.lineTo(width * 0.1f + offsetX, height * 0.1f);
                        path.lineTo(offsetX - width * 0.1f, height * 0.1f);
                    }
                }
                else
                {
                    path.moveTo(width * 0.4f, height * 0.1f);
                    path.lineTo(width * 0.5f, 0);
                    path.lineTo(width * 0.6f, height * 0.1f);
                    path.lineTo(width * 0.4f, height * 0.1f);
                }
            }
            else
            {
                rect = new RectF(0, 0, width, height * 0.9f);
                path = new Path();
                if (points[0] < width / 2)
                {
                    if (points[0] < width * 0.1f)
                    {
                        path.moveTo(width * 0.1f, height * 0.9f);
                        path.lineTo((float) points[0], height);
                        path.lineTo(width * 0.3f, height * 0.9f);
                        path.lineTo(width * 0.1f, height * 0.9f);
                    }
                    else
                    {
                        path.moveTo((float) (points[0] - width * 0.1f), height * 0.9f);
                        path.lineTo((float) points[0], height);
                        path.lineTo((float) (points[0] + width * 0.1f), height * 0.9f);
                        path.lineTo((float) (points[0] - width * 0.1f), height * 0.9f);
                    }
                }
                else if (points[0] > parentWidth - width / 2)
                {
                    float offsetX = width - (parentWidth - (float) points[0]);
                    if (points[0] > parentWidth - width * 0.1f)
                    {
                        path.moveTo(width * 0.7f, height * 0.9f);
                        path.lineTo(offsetX, height);
                        path.lineTo(width * 0.9f, height * 0.9f);
                        path.lineTo(width * 0.7f, height * 0.9f);
                    }
                    else
                    {
                        path.moveTo(offsetX - width * 0.1f, height * 0.9f);
                        path.lineTo(offsetX, height);
                        path.lineTo(width * 0.1f + offsetX, height * 0.9f);
                        path.lineTo(offsetX - width * 0.1f, height * 0.9f);
                    }
                }
                else
                {
                    path.moveTo(width * 0.4f, height * 0.9f);
                    path.lineTo(width * 0.5f, height);
                    path.lineTo(width * 0.6f, height * 0.9f);
                    path.lineTo(width * 0.4f, height * 0.9f);
                }
            }
        }

        /**
         * Fills the rounded body and then the pointer path in the same bgColor, so they read as
         * one shape. The text inset follows which side holds the body: 0.1 of height when the body
         * starts at x = 0, and 0.3 when the pointer strip occupies the left. The height-based
         * inset equals a width-based one because the popup is square.
         */
        protected void drawDialog(Canvas canvas)
        {
            /**
             *  box
             */
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            // Corner radius is 5% of width, e.g. 15 px for a 300 px box.
            canvas.drawRoundRect(rect, width * 0.05f, width * 0.05f, paint);
            if(drawLine)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                paint.setStrokeWidth(lineWidth);
                canvas.drawRoundRect(rect, width * 0.5f, width * 0.5f, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);
            }
            // The path is filled after the outline, so where the triangle overlaps the box edge
            // its fill paints over that part of the outline.
            canvas.drawPath(path, paint);
            if(drawLine)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                canvas.drawLine(lines[0], lines[1], lines[2], lines[3], paint);
                canvas.drawLine(lines[2], lines[3], lines[4], lines[5], paint);
            }


            /**
             *   text
             */
            paint.setColor(textColor);
            // Text size is 9% of height, e.g. 27 px for a 300 px box, keeping seven lines spaced
            // 0.13 of height apart.
            float textSize = height * 0.09f;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            // Baselines are fractions of height spaced evenly for each count. For example, 4 lines
            // sit at 0.3, 0.5, 0.7 and 0.9. A null or empty list skips text entirely.
            if (stringList != null && stringList.length > 0)
            {
                float start = (points[0] > width) ? (height * 0.1f) : (height * 0.3f);
                switch (stringList.length)
                {
                    case 2:
                        canvas.drawText(stringList[0], start, height * 0.4f, paint);
                        canvas.drawText(stringList[1], start, height * 0.8f, paint);
                        break;
                    case 3:
                        canvas.drawText(stringList[0], start, height * 0.35f, paint);
                        canvas.drawText(stringList[1], start, height * 0.6f, paint);
                        canvas.drawText(stringList[2], start, height * 0.85f, paint);
                        break;
                    case 4:
                        canvas.drawText(stringList[0], start, height * 0.3f, paint);
                        canvas.drawText(stringList[1], start, height * 0.5f, paint);
                        canvas.drawText(stringList[2], start, height * 0.7f, paint);
                        canvas.drawText(stringList[3], start, height * 0.9f, paint);
                        break;
                    case 7:
                        canvas.drawText(stringList[0], start, height * 0.13f, paint);
                        canvas.drawText(stringList[1], start, height * 0.26f, paint);
                        canvas.drawText(stringList[2], start, height * 0.39f, paint);
                        canvas.drawText(stringList[3], start, height * 0.52f, paint);
                        canvas.drawText(stringList[4], start, height * 0.65f, paint);
                        canvas.drawText(stringList[5], start, height * 0.78f, paint);
                        canvas.drawText(stringList[6], start, height * 0.91f, paint);
                        break;
                }
            }
        }

        /**
         * Same box, pointer and optional outline as drawDialog. The text is twice as large (18% of
         * height) and always inset 0.1 of height. The baselines depend on whether the body lies
         * below the pointer strip or above it.
         */
        protected void drawDialogInLandModel(Canvas canvas)
        {
            /**
             *  box
             */
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, width * 0.05f, width * 0.05f, paint);
            if(drawLine)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                paint.setStrokeWidth(lineWidth);
                canvas.drawRoundRect(rect, width * 0.5f, width * 0.5f, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);
            }
            canvas.drawPath(path, paint);
            if(drawLine)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                canvas.drawLine(lines[0], lines[1], lines[2], lines[3], paint);
                canvas.drawLine(lines[2], lines[3], lines[4], lines[5], paint);
            }


            /**
             *   text
             */
            paint.setColor(textColor);
            float textSize = height * 0.18f;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);

            if (stringList != null && stringList.length > 0)
            {
                float start = height * 0.1f;
                // The box is below the point, so the body spans 0.1 to 1.0 of height and the
                // baselines sit lower. For 2 lines they are 0.4 and 0.8, against 0.3 and 0.7 in
                // the else branch, where the body spans 0 to 0.9.
                if (points[1] < height)
                    switch (stringList.length)
                    {
                        case 2:
                            canvas.drawText(stringList[0], start, height * 0.4f, paint);
                            canvas.drawText(stringList[1], start, height * 0.8f, paint);
                            break;
                        case 3:
                            canvas.drawText(stringList[0], start, height * 0.35f, paint);
                            canvas.drawText(stringList[1], start, height * 0.6f, paint);
                            canvas.drawText(stringList[2], start, height * 0.85f, paint);
                            break;
                        case 4:
                            canvas.drawText(stringList[0], start, height * 0.3f, paint);
                            canvas.drawText(stringList[1], start, height * 0.5f, paint);
                            canvas.drawText(stringList[2], start, height * 0.7f, paint);
                            canvas.drawText(stringList[3], start, height * 0.9f, paint);
                            break;
                    }
                else
                    switch (stringList.length)
                    {
                        case 2:
                            canvas.drawText(stringList[0], start, height * 0.3f, paint);
                            canvas.drawText(stringList[1], start, height * 0.7f, paint);
                            break;
                        case 3:
                            canvas.drawText(stringList[0], start, height * 0.25f, paint);
                            canvas.drawText(stringList[1], start, height * 0.5f, paint);
                            canvas.drawText(stringList[2], start, height * 0.75f, paint);
                            break;
                        case 4:
                            canvas.drawText(stringList[0], start, height * 0.2f, paint);
                            canvas.drawText(stringList[1], start, height * 0.4f, paint);
                            canvas.drawText(stringList[2], start, height * 0.6f, paint);
                            canvas.drawText(stringList[3], start, height * 0.8f, paint);
                            break;
                    }
            }
        }

        /**
         * Recomputes rect and path on every draw, so the shape follows the latest points and mode.
         * points is already set by then, because the popup stays GONE, and so is never drawn,
         * until a show method stores it.
         */
        @Override
        protected void onDraw(Canvas canvas)
        {
            if(landModel)
            {
                calculateInLandModel();
                drawDialogInLandModel(canvas);
            }
            else
            {
                calculate();
                drawDialog(canvas);
            }
            super.onDraw(canvas);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
