/*
 * Shows a tooltip-like bubble over a parent view, next to a point given in the parent's
 * coordinates, with up to four lines of text. The public constructor attaches the view to the
 * parent and hides it. showDialog or showDialogInLand stores the point, sizes the bubble from the
 * parent's width on first use, moves it with setX/setY and requests a redraw. The inner
 * BackgroundView then rebuilds a rounded rectangle plus a triangular pointer in its own
 * coordinates and draws it and the text. The landModel flag picks between pointer-on-side
 * placement and pointer-on-top/bottom placement, and every placement branch has a matching drawing
 * branch.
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

/**
 * 功能：弹出框
 */
public class ChartDialog extends RelativeLayout {
    public static final String TAG = "ChartDialog";
    /**
     * Only child of this layout; it paints the whole bubble. It reads this object's fields
     * directly on every draw.
     */
    private BackgroundView backgroundView;
    /**
     * Host view: it contains this dialog and also sets the bounds used to clamp the position and
     * size the bubble.
     */
    private ViewGroup parentView;

    /**
     * Bubble size in pixels. Zero means not yet sized, and nothing here resets it, so whichever of
     * showDialog, showDialogInLand or onMeasure sets it first fixes the size.
     */
    private int width;
    private int height;

    //判断是否显示边框线
    private boolean drawLine;
    /**
     * Selects the layout: false puts the pointer on the left or right edge, true puts it on the
     * top or bottom edge.
     */
    private boolean landModel;

    /**
     * Last shown point in parent coordinates, [0] is x and [1] is y. It is read both by placement
     * and, later, by every redraw.
     */
    private double[] points;
    /**
     * Lines of text to draw; only arrays of length 2, 3 or 4 produce text.
     */
    private String[] stringList;

    private int lineColor;
    private int bgColor;
    private int textColor;

    /**
     * These private constructors never set parentView, which the show methods and drawing
     * dereference.
     */
    private ChartDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private ChartDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private ChartDialog(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * Adds itself to the parent before building its child, and initUI leaves it GONE until a show
     * method runs.
     */
    public ChartDialog(Context context, ViewGroup parentView) {
        super(context);
        this.parentView = parentView;
        parentView.addView(this, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initUI(context);
    }

    private void initUI(Context context) {
        backgroundView = new BackgroundView(context);
        addView(backgroundView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // GONE keeps the empty bubble from taking space or drawing until a show method makes it
        // VISIBLE.
        setVisibility(View.GONE);
        initParams();
    }

    /**
     * 每个参数初始化
     */
    private void initParams() {
        drawLine = false;
        landModel = false;
        // Alpha 221 of 255 makes these colours about 87% opaque.
        lineColor = Color.argb(221, 00, 00, 00);
        bgColor = Color.argb(221, 0xff, 0x76, 0x0C);
        textColor = Color.WHITE;
    }

    /**
     * 根据点击位置选择显示方向
     *
     * @param points 坐标
     */
    public void showDialog(double[] points) {
        // Needs at least an x and a y; a shorter array is ignored and a null array throws.
        if (points.length < 2) {
            return;
        }
        this.points = points;
        // Lazy sizing: a third of the parent width, and half that as height; e.g. parent 900 wide
        // gives 300x150. Before the parent is laid out getWidth is 0, so width stays 0 and the
        // next call tries again.
        if (width == 0) {
            width = parentView.getWidth() / 3;
            height = width / 2;
        }
        // The child rebuilds its shape from points in onDraw, so points must be stored before this
        // redraw is queued.
        backgroundView.postInvalidate();
        setVisibility(VISIBLE);
        // Pointer-on-top/bottom layout: the bubble is centred horizontally on the point and
        // clamped to the parent's edges.
        if (landModel) {
            float parentWidth = parentView.getWidth();
            // width / 2 is integer division. With width 300 and parentWidth 900, x 100 gives
            // setX(0), x 850 (>750) gives setX(600), and x 400 gives setX(250).
            if (points[0] < width / 2) {
                //显示位置偏左
                setX(0);
            } else if (points[0] > parentWidth - width / 2) {
                //显示位置偏右
                setX(parentWidth - width);
            } else {
                //显示位置在中间，中间拐角
                setX((float) (points[0] - width / 2));
            }
            // If the bubble would not fit above the point (y < height), its top edge sits on the
            // point; otherwise its bottom edge does.
            if (points[1] < height) {
                //弹框在点击位置下方
                setY((float) points[1]);
            } else {
                //弹框在点击位置上方
                setY((float) points[1] - height);
            }
        } else {
            // Pointer-on-side layout: horizontal side by available room, vertical centring with
            // clamping.
            float parentHeight = parentView.getHeight();
            // When there is a full bubble width to the left of the point, the right edge sits on
            // it; otherwise the left edge does. BackgroundView.calculate repeats this test to pick
            // the pointer side.
            if (points[0] > width) {
                //弹框在点击位置左侧，右边拐角
                setX((float) (points[0] - width));
            } else {
                //弹框在点击位置右侧，左边拐角
                setX((float) points[0]);
            }
            // With height 150 and parentHeight 600: y 50 (<75) gives setY(0), y 560 (>525) gives
            // setY(450), and y 300 gives setY(225).
            if (points[1] < height / 2) {
                //显示位置偏上
                setY(0);
            } else if (points[1] > parentHeight - height / 2) {
                //显示位置偏下
                setY(parentHeight - height);
            } else {
                setY((float) (points[1] - height / 2));
            }
        }
    }

    /**
     * Same placement as showDialog, but a first-time size of a quarter of the parent width; the
     * landModel flag, not this method, picks the branch.
     */
    public void showDialogInLand(double[] points) {
        if (points.length < 2) {
            return;
        }
        this.points = points;
        if (width == 0) {
            // E.g. parent 1200 wide gives 300x150. This only applies if no size was set earlier.
            width = parentView.getWidth() / 4;
            height = width / 2;
        }
        backgroundView.postInvalidate();
        setVisibility(VISIBLE);
        if (landModel) {
            float parentWidth = parentView.getWidth();
            if (points[0] < width / 2) {
                //显示位置偏左
                setX(0);
            } else if (points[0] > parentWidth - width / 2) {
                //显示位置偏右
                setX(parentWidth - width);
            } else {
                //显示位置在中间，中间拐角
                setX((float) (points[0] - width / 2));
            }
            if (points[1] < height) {
                //弹框在点击位置下方
                setY((float) points[1]);
            } else {
                //弹框在点击位置上方
                setY((float) points[1] - height);
            }
        } else {
            float parentHeight = parentView.getHeight();
            if (points[0] > width) {
                //弹框在点击位置左侧，右边拐角
                setX((float) (points[0] - width));
            } else {
                //弹框在点击位置右侧，左边拐角
                setX((float) points[0]);
            }
            if (points[1] < height / 2) {
                //显示位置偏上
                setY(0);
            } else if (points[1] > parentHeight - height / 2) {
                //显示位置偏下
                setY(parentHeight - height);
            } else {
                setY((float) (points[1] - height / 2));
            }
        }
    }

    /**
     * Stored as given and only read on the next draw; no redraw is requested here, so set it
     * before showing.
     */
    public void setStringList(String[] str) {
        stringList = str;
    }

    /**
     * Takes effect at the next show and redraw; it changes both placement and which shape and text
     * layout onDraw uses.
     */
    public void setDialogInLandModel(boolean landModel) {
        this.landModel = landModel;
    }


    /**
     * 重写这个方法主要用于当宽度和高度设置为WRAP_CONTENT时设置了默认宽高
     *
     * @param widthMeasureSpec 宽
     * @param heightMeasureSpec 高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only derives a size when none exists yet; the shift halves the width for the height,
        // matching the show methods.
        if (width == 0) {
            width = measureWidth(widthMeasureSpec);
            height = width >> 1;
        }
        // Passes the fixed size on with the parent's original modes, so RelativeLayout measures
        // the child within width x height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * AT_MOST yields a third of the offered size; EXACTLY and UNSPECIFIED return the size
     * unchanged (UNSPECIFIED often carries 0, which leaves width for a show method to set).
     */
    private int measureWidth(int measureSpec) {
        int specModel, specSize;
        specModel = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);
        if (specModel == MeasureSpec.AT_MOST) {
            specSize /= 3;
        }
        return specSize;
    }

    /**
     * Inner class so it can read the outer fields. Its coordinates start at the dialog's top-left,
     * so parent-space points are converted before use.
     */
    class BackgroundView extends View {
        /**
         * Stroke width used for the border drawing.
         */
        private float lineWidth;
        private Paint paint;
        private Path path;
        private RectF rect;
        /**
         * Six coordinates forming two connected segments: (0,1)-(2,3) and (2,3)-(4,5).
         */
        private float[] lines;

        public BackgroundView(Context context) {
            super(context);
            init();
        }

        private void init() {
            paint = new Paint();
            lines = new float[6];
        }

        /**
         * Builds rect, which leaves 10% of the width free on the pointer side, and path, a closed
         * triangle whose tip is the point in local coordinates. Its branches mirror showDialog's
         * pointer-on-side placement.
         */
        public void calculate() {
            float parentHeight = parentView.getHeight();
            // Same test as showDialog: the bubble lies left of the point, so the pointer goes on
            // the right edge.
            if (points[0] > width) {
                //弹框在点击位置左侧，右边拐角
                rect = new RectF(0, 0, width * 0.9f, height);
                path = new Path();
                // Here the bubble was placed at setY(0), so the local tip y equals points[1].
                if (points[1] < height / 2) {
                    //显示位置偏上
                    if (points[1] < height * 0.1f) {
                        //拐角点贴近顶部
                        path.moveTo(width * 0.9f, height * 0.1f);
                        path.lineTo(width, (float) points[1]);
                        path.lineTo(width * 0.9f, height * 0.3f);
                        path.lineTo(width * 0.9f, height * 0.1f);
                    } else {
                        // Base 0.2h tall, centred on the tip.
                        path.moveTo(width * 0.9f, (float) points[1] - height * 0.1f);
                        path.lineTo(width, (float) points[1]);
                        path.lineTo(width * 0.9f, (float) points[1] + height * 0.1f);
                        path.lineTo(width * 0.9f, (float) points[1] - height * 0.1f);
                    }
                } else if (points[1] > parentHeight - height / 2) {
                    //显示位置偏下
                    float bottomPoint = (float) points[1] - (parentHeight - height);
                    // A tip within 0.1h of the bottom gets a base pinned to 0.7h..0.9h, so the
                    // base stays inside the view.
                    if (points[1] > parentHeight - height * 0.1f) {
                        //拐角点贴近底部
                        path.moveTo(width * 0.9f, height * 0.7f);
                        path.lineTo(width, bottomPoint);
                        path.lineTo(width * 0.9f, height * 0.9f);
                        path.lineTo(width * 0.9f, height * 0.7f);
                    } else {
                        path.moveTo(width * 0.9f, bottomPoint - height * 0.1f);
                        path.lineTo(width, bottomPoint);
                        path.lineTo(width * 0.9f, bottomPoint + height * 0.1f);
                        path.lineTo(width * 0.9f, bottomPoint - height * 0.1f);
                    }
                } else {
                    // The bubble was centred on the point, so the tip sits at half the height.
                    path.moveTo(width * 0.9f, height * 0.4f);
                    path.lineTo(width, height * 0.5f);
                    path.lineTo(width * 0.9f, height * 0.6f);
                    path.lineTo(width * 0.9f, height * 0.4f);
                }
            } else {
                //弹框在点击位置右侧，左边拐角
                rect = new RectF(width * 0.1f, 0, width, height);
                path = new Path();
                if (points[1] < height / 2) {
                    //显示位置偏上
                    if (points[1] < height * 0.1f) {
                        //拐角点贴近顶部
                        path.moveTo(width * 0.1f, height * 0.1f);
                        path.lineTo(0, (float) points[1]);
                        path.lineTo(width * 0.1f, height * 0.3f);
                        path.lineTo(width * 0.1f, height * 0.1f);
                    } else {
                        path.moveTo(width * 0.1f, (float) points[1] - height * 0.1f);
                        path.lineTo(0, (float) points[1]);
                        path.lineTo(width * 0.1f, (float) points[1] + height * 0.1f);
                        path.lineTo(width * 0.1f, (float) points[1] - height * 0.1f);
                    }
                } else if (points[1] > parentHeight - height / 2) {
                    //显示位置偏下
                    float bottomPoint = (float) points[1] - (parentHeight - height);
                    if (points[1] > parentHeight - height * 0.1f) {
                        //拐角点贴近底部
                        path.moveTo(width * 0.1f, height * 0.7f);
                        path.lineTo(0, bottomPoint);
                        path.lineTo(width * 0.1f, height * 0.9f);
                        path.lineTo(width * 0.1f, height * 0.7f);
                    } else {
                        path.moveTo(width * 0.1f, bottomPoint - height * 0.1f);
                        path.lineTo(0, bottomPoint);
                        path.lineTo(width * 0.1f, height * 0.1f + bottomPoint);
                        path.lineTo(width * 0.1f, bottomPoint - height * 0.1f);
                    }
                } else {
                    path.moveTo(width * 0.1f, height * 0.4f);
                    path.lineTo(0, height * 0.5f);
                    path.lineTo(width * 0.1f, height * 0.6f);
                    path.lineTo(width * 0.1f, height * 0.4f);
                }
            }
        }

        /**
         * Counterpart of calculate for the pointer-on-top/bottom layout: rect gives up 10% of the
         * height on the pointer side, and x values are converted to local coordinates.
         */
        public void calculateInLandModel() {
            float parentWidth = parentView.getWidth();
            // Same test showDialog uses to place the bubble below the point, so the pointer is on
            // the top edge at local y 0.
            if (points[1] < height) {
                //弹框在点击位置下方，上边拐角
                rect = new RectF(0, height * 0.1f, width, height);
                path = new Path();
                if (points[0] < width / 2) {
                    //显示位置偏左
                    if (points[0] < width * 0.1f) {
                        //拐角点贴近左边
                        path.moveTo(width * 0.1f, height * 0.1f);
                        // Left-clamped bubbles sit at setX(0), so the local x equals points[0]. A
                        // tip within 0.1w of the left edge gets a base pinned to 0.1w..0.3w.
                        path.lineTo((float) points[0], 0);
                        path.lineTo(width * 0.3f, height * 0.1f);
                        path.lineTo(width * 0.1f, height * 0.1f);
                    } else {
                        path.moveTo((float) (points[0] - width * 0.1f), height * 0.1f);
                        path.lineTo((float) points[0], 0);
                        path.lineTo((float) (points[0] + width * 0.1f), height * 0.1f);
                        path.lineTo((float) (points[0] - width * 0.1f), height * 0.1f);
                    }
                } else if (points[0] > parentWidth - width / 2) {
                    //显示位置偏右
                    float rightPoint = width - (parentWidth - (float) points[0]);
                    // Near the right edge the base is pinned to 0.7w..0.9w.
                    if (points[0] > parentWidth - width * 0.1f) {
                        //拐角点贴近右边
                        path.moveTo(width * 0.7f, height * 0.1f);
                        path.lineTo(rightPoint, 0);
                        path.lineTo(width * 0.9f, height * 0.1f);
                        path.lineTo(width * 0.7f, height * 0.1f);
                    } else {
                        path.moveTo(rightPoint - width * 0.1f, height * 0.1f);
                        path.lineTo(rightPoint, 0);
                        path.lineTo(width * 0.1f + rightPoint, height * 0.1f);
                        path.lineTo(rightPoint - width * 0.1f, height * 0.1f);
                    }
                } else {
                    // The bubble was centred on the point, so the tip is at half the width.
                    path.moveTo(width * 0.4f, height * 0.1f);
                    path.lineTo(width * 0.5f, 0);
                    path.lineTo(width * 0.6f, height * 0.1f);
                    path.lineTo(width * 0.4f, height * 0.1f);
                }
            } else {
                //弹框在点击位置上方，下边拐角
                rect = new RectF(0, 0, width, height * 0.9f);
                path = new Path();
                if (points[0] < width / 2) {
                    //显示位置偏左
                    if (points[0] < width * 0.1f) {
                        //拐角点贴近左边
                        path.moveTo(width * 0.1f, height * 0.9f);
                        path.lineTo((float) points[0], height);
                        path.lineTo(width * 0.3f, height * 0.9f);
                        path.lineTo(width * 0.1f, height * 0.9f);
                    } else {
                        path.moveTo((float) (points[0] - width * 0.1f), height * 0.9f);
                        path.lineTo((float) points[0], height);
                        path.lineTo((float) (points[0] + width * 0.1f), height * 0.9f);
                        path.lineTo((float) (points[0] - width * 0.1f), height * 0.9f);
                    }
                } else if (points[0] > parentWidth - width / 2) {
                    //显示位置偏右
                    float rightPoint = width - (parentWidth - (float) points[0]);
                    if (points[0] > parentWidth - width * 0.1f) {
                        //拐角点贴近右边
                        path.moveTo(width * 0.7f, height * 0.9f);
                        path.lineTo(rightPoint, height);
                        path.lineTo(width * 0.9f, height * 0.9f);
                        path.lineTo(width * 0.7f, height * 0.9f);
                    } else {
                        path.moveTo(rightPoint - width * 0.1f, height * 0.9f);
                        path.lineTo(rightPoint, height);
                        path.lineTo(width * 0.1f + rightPoint, height * 0.9f);
                        path.lineTo(rightPoint - width * 0.1f, height * 0.9f);
                    }
                } else {
                    path.moveTo(width * 0.4f, height * 0.9f);
                    path.lineTo(width * 0.5f, height);
                    path.lineTo(width * 0.6f, height * 0.9f);
                    path.lineTo(width * 0.4f, height * 0.9f);
                }
            }
        }

        /**
         * Fills the body, then the triangle in the same colour so they read as one shape, then
         * draws the text. The shared Paint has its style and colour reset on every call.
         */
        protected void drawDialog(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            // Corner radius is 5% of the width, e.g. 15 px for width 300.
            canvas.drawRoundRect(rect, width * 0.05f, width * 0.05f, paint);
            // The border branch restores the fill style and colour so the triangle below is
            // filled, not stroked.
            if (drawLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                paint.setStrokeWidth(lineWidth);
                canvas.drawRoundRect(rect, width * 0.5f, width * 0.5f, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);
            }
            canvas.drawPath(path, paint);
            if (drawLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                canvas.drawLine(lines[0], lines[1], lines[2], lines[3], paint);
                canvas.drawLine(lines[2], lines[3], lines[4], lines[5], paint);
            }
            paint.setColor(textColor);
            // Text size is 18% of the height, e.g. 27 px at height 150.
            float textSize = height * 0.18f;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            if (stringList != null && stringList.length > 0) {
                float xPosition;
                // When height is width/2 (as every sizing path here sets it), 0.3h equals 0.15w,
                // which clears the body's left edge at 0.1w. A right-side pointer leaves the body
                // starting at 0, so 0.1h is enough.
                if (points[0] > width) {
                    xPosition = height * 0.1f;
                } else {
                    xPosition = height * 0.3f;
                }
                // Baselines are fractions of the height; any other length, including 1, draws no
                // text.
                switch (stringList.length) {
                    case 2:
                        canvas.drawText(stringList[0], xPosition, height * 0.4f, paint);
                        canvas.drawText(stringList[1], xPosition, height * 0.8f, paint);
                        break;
                    case 3:
                        canvas.drawText(stringList[0], xPosition, height * 0.35f, paint);
                        canvas.drawText(stringList[1], xPosition, height * 0.6f, paint);
                        canvas.drawText(stringList[2], xPosition, height * 0.85f, paint);
                        break;
                    case 4:
                        canvas.drawText(stringList[0], xPosition, height * 0.3f, paint);
                        canvas.drawText(stringList[1], xPosition, height * 0.5f, paint);
                        canvas.drawText(stringList[2], xPosition, height * 0.7f, paint);
                        canvas.drawText(stringList[3], xPosition, height * 0.9f, paint);
                        break;
                }
            }
        }


        /**
         * Same painting as drawDialog; only the text placement differs for the top/bottom pointer.
         */
        protected void drawDialogInLandModel(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, width * 0.05f, width * 0.05f, paint);
            if (drawLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                paint.setStrokeWidth(lineWidth);
                canvas.drawRoundRect(rect, width * 0.5f, width * 0.5f, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);
            }
            canvas.drawPath(path, paint);
            if (drawLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                canvas.drawLine(lines[0], lines[1], lines[2], lines[3], paint);
                canvas.drawLine(lines[2], lines[3], lines[4], lines[5], paint);
            }
            paint.setColor(textColor);
            float textSize = height * 0.18f;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            if (stringList != null && stringList.length > 0) {
                // The body spans the full width in this layout, so a single left margin serves
                // both cases.
                float xPosition = height * 0.1f;
                // Below the point the body starts at 0.1h, so the baselines sit lower. Above the
                // point it ends at 0.9h, so each baseline is 0.1h higher (0.3/0.7 instead of
                // 0.4/0.8).
                if (points[1] < height) {
                    //弹框在点击位置下方
                    switch (stringList.length) {
                        case 2:
                            canvas.drawText(stringList[0], xPosition, height * 0.4f, paint);
                            canvas.drawText(stringList[1], xPosition, height * 0.8f, paint);
                            break;
                        case 3:
                            canvas.drawText(stringList[0], xPosition, height * 0.35f, paint);
                            canvas.drawText(stringList[1], xPosition, height * 0.6f, paint);
                            canvas.drawText(stringList[2], xPosition, height * 0.85f, paint);
                            break;
                        case 4:
                            canvas.drawText(stringList[0], xPosition, height * 0.3f, paint);
                            canvas.drawText(stringList[1], xPosition, height * 0.5f, paint);
                            canvas.drawText(stringList[2], xPosition, height * 0.7f, paint);
                            canvas.drawText(stringList[3], xPosition, height * 0.9f, paint);
                            break;
                    }
                } else {
                    //弹框在点击位置上方
                    switch (stringList.length) {
                        case 2:
                            canvas.drawText(stringList[0], xPosition, height * 0.3f, paint);
                            canvas.drawText(stringList[1], xPosition, height * 0.7f, paint);
                            break;
                        case 3:
                            canvas.drawText(stringList[0], xPosition, height * 0.25f, paint);
                            canvas.drawText(stringList[1], xPosition, height * 0.5f, paint);
                            canvas.drawText(stringList[2], xPosition, height * 0.75f, paint);
                            break;
                        case 4:
                            canvas.drawText(stringList[0], xPosition, height * 0.2f, paint);
                            canvas.drawText(stringList[1], xPosition, height * 0.4f, paint);
                            canvas.drawText(stringList[2], xPosition, height * 0.6f, paint);
                            canvas.drawText(stringList[3], xPosition, height * 0.8f, paint);
                            break;
                    }
                }
            }
        }

        /**
         * Geometry is rebuilt on every draw from the current points and landModel. The calculate
         * call must come first because rect and path are null until it has run once.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (landModel) {
                calculateInLandModel();
                drawDialogInLandModel(canvas);
            } else {
                calculate();
                drawDialog(canvas);
            }
            super.onDraw(canvas);
        }

        /**
         * Defers to View's default, which for AT_MOST and EXACTLY takes the offered size, so the
         * child fills the width and height the dialog passes down.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
