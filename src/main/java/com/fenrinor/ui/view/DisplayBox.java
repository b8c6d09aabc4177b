/*
 * Draws a horizontal data bar: a colored block over the left part, thin lines along the top and
 * bottom edges, and two text strings, a title at the left and a data value that starts just past
 * the block. Every position, stroke and text size is derived from the measured width and height.
 * onMeasure fixes the height at one sixth of the width, and the setters change the block color or
 * the texts.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DisplayBox extends View {

    private String Title = "身体水分含量";
    private String Data = "42.8kg(35.8~43.7)";

    /**
     * Components from 0 to 255 of the block's fill, combined with Color.rgb on each draw.
     */
    private int Color_R = 204;
    private int Color_G = 232;
    private int Color_B = 235;

    private float width, height;

    private Paint mBG;
    private Paint mLine_B;
    private Paint mText;

    public DisplayBox(Context context) {
        super(context);
        init(null, 0);
    }

    public DisplayBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DisplayBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        Background_init();
        Line_init();
        Text_init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按照颜色画一个区域
        mBG.setColor(Color.rgb(Color_R, Color_G, Color_B));
        // The block covers width/2.4. A width of 600 gives a height of 100 and a block 250 wide.
        canvas.drawRect(0, 0, width / 2.4f, height, mBG);

        // 画出上下边线
        mLine_B.setStrokeWidth(width / 150);
        // The stroke is width/150 and each line sits half a stroke inside its edge. For a width of
        // 600, that is a 4-pixel stroke at y=2 and y=98.
        canvas.drawLine(0, width / 300, width, width / 300, mLine_B);
        canvas.drawLine(0, height - width / 300, width, height - width / 300, mLine_B);

        // 写两段文字
        mText.setTextSize(height / 2.65f);
        // With a height of 100, the text size is about 37.7 and the baseline is at 62.5. The data
        // starts at 600/2.3 ≈ 260.9, just right of the 250-wide block.
        canvas.drawText(Title, width / 100, height / 1.6f, mText);
        canvas.drawText(Data, width / 2.3f, height / 1.6f, mText);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int dw = getSuggestedMinimumWidth();
        int width = getDefaultSize(dw, widthMeasureSpec);
        // The height spec is ignored, so the view's height is always one sixth of its width.
        int height = width / 6;

        setMeasuredDimension(width, height);
        this.width = width;
        this.height = height;
    }

    //画笔初始化
    private void Background_init() {
        mBG = new Paint();
        mBG.setStyle(Paint.Style.FILL);
        mBG.setStrokeCap(Paint.Cap.ROUND);
        mBG.setAntiAlias(true);
    }

    private void Line_init() {
        mLine_B = new Paint();
        mLine_B.setColor(Color.rgb(24, 19, 16));
    }

    private void Text_init() {
        mText = new Paint();
        mText.setAntiAlias(true);
        mText.setColor(Color.rgb(24, 19, 16));
    }

    /**
     * Only stores the components and requests no redraw. The new color shows on the next draw.
     */
    public void SetColor(int Color_R, int Color_G, int Color_B) {
        this.Color_R = Color_R;
        this.Color_G = Color_G;
        this.Color_B = Color_B;
    }

    public void SetMessage(String Title, String Data) {
        this.Title = Title;
        this.Data = Data;
        // postInvalidate may be called from a non-UI thread, and it schedules a redraw with the
        // new texts.
        postInvalidate();
    }

}
