/*
 * Draws a horizontal scale chart for either a weight reading or a body-fat reading. The chart has
 * a tinted header with a title and range text, a three-block band of category names, a tick ruler
 * with numeric labels, and a bar whose length and value label follow Percent. Every position is
 * written in a 720 by 180 design grid and mapped to pixels by Textscale_w and Textscale_h, using
 * the width and height that onMeasure stores; onMeasure fixes the view at four times as wide as
 * tall. Callers set text, colour and tick spacing through the Set* methods, then call SetNum or
 * SetBodyFat, which choose the mode, store the reading and request a redraw. onDraw recomputes
 * every coordinate on each pass, picks one of three bar ranges from Percent, and paints back to
 * front so later shapes sit on top.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BodyComposition extends View {

    /**
     * Pixel size stored by onMeasure and read by onDraw for all scaling; onMeasure sets height to
     * width / 4.
     */
    private int width;
    private int height;
    /**
     * Tick label base and step: in State 1, tick k (1 to 12) reads firstnum + (k-1)*difference, so
     * the defaults give 40, 55, ... 205. The State 1 bar ranges and slope are also derived from
     * these two values.
     */
    private int firstnum = 40;
    private int difference = 15;
    /**
     * Set to 1 by SetNum and to 0 by SetBodyFat. Any other value still draws the frame, the titles
     * and the State 1 tick labels, because their test is State != 0, but draws no bar.
     */
    private int State = 1;//0=bodyfat;1=weight
    /**
     * Header fill colour components, applied to mLine1_Row1 at the start of each onDraw; Color.rgb
     * takes each in 0 to 255.
     */
    private int Color_R = 229;
    private int Color_G = 234;
    private int Color_B = 204;
    /**
     * Weight is only printed as the value label; Percent alone decides the bar length and which
     * range is drawn. Both start at 0, which in State 1 with the default ticks is below firstnum -
     * difference = 25, so no bar appears until a reading is set.
     */
    private float Weight;
    private float Percent;
    /**
     * UintTitle and NormalRange share the header row, the next three name the category blocks,
     * Unit sits at the right end of that band, and Weight_Unit is appended to the value label.
     */
    private String UintTitle = "Weight";
    private String NormalRange = "NormalRange(54.0~73.1)";//重量标准范围
    private String SubStandard = "SubStandard";
    private String Normal = "Normal";
    private String HighStandard = "HighStandard";
    private String Unit = "Unit:%";
    private String Weight_Unit = "kg";

    /**
     * Built once in init; onDraw only changes the header colour, stroke widths and text sizes, all
     * scaled by width.
     */
    private Paint mLine1_Row1;
    private Paint mLine1_Row2;
    private Paint mLine2_Row1;
    private Paint mLine2_Row2;
    private Paint mLine2_Row3;
    private Paint mLine;
    private Paint mBar_1;
    private Paint mBar_2;
    private Paint mText_Uint_b;
    private Paint mText_Uint_w;
    private Paint mText_Title1;
    private Paint mText_Title2;
    private Paint mPercent;

    /**
     * Layout fields below hold pixel positions that onDraw computes from design-grid numbers, x
     * out of 720 and y out of 180.
     */
    private float Line1_Row1_l;
    private float Line1_Row1_t;
    private float Line1_Row1_r;
    private float Line1_Row1_b;

    private float Line1_Row2_sx;
    private float Line1_Row2_sy;
    private float Line1_Row2_ex;
    private float Line1_Row2_ey;

    private float Line2_Row1_l;
    private float Line2_Row1_t;
    private float Line2_Row1_r;
    private float Line2_Row1_b;

    private float Line2_Row2_l;
    private float Line2_Row2_t;
    private float Line2_Row2_r;
    private float Line2_Row2_b;

    private float Line2_Row3_l;
    private float Line2_Row3_t;
    private float Line2_Row3_r;
    private float Line2_Row3_b;

    /**
     * Ruler baseline at design y 105 from x 5 to 715.
     */
    private float Line_sx;
    private float Line_sy;
    private float Line_ex;
    private float Line_ey;

    private float Line_t_sx_1;
    private float Line_t_sy_1;
    private float Line_t_ex_1;
    private float Line_t_ey_1;

    private float Line_t_sx_2;
    private float Line_t_sy_2;
    private float Line_t_ex_2;
    private float Line_t_ey_2;

    /**
     * Left axis at x 5 from y 103 to 175, overlapping the baseline and reaching past the bar at y
     * 150.
     */
    private float Line_l_sx;
    private float Line_l_sy;
    private float Line_l_ex;
    private float Line_l_ey;

    /**
     * Twelve tick marks at x = 5 + 55k for k = 1 to 12 (60 up to 665), each from y 105 down to
     * 115.
     */
    private float Line_sx_1;
    private float Line_sy_1;
    private float Line_ex_1;
    private float Line_ey_1;

    private float Line_sx_2;
    private float Line_sy_2;
    private float Line_ex_2;
    private float Line_ey_2;

    private float Line_sx_3;
    private float Line_sy_3;
    private float Line_ex_3;
    private float Line_ey_3;

    private float Line_sx_4;
    private float Line_sy_4;
    private float Line_ex_4;
    private float Line_ey_4;

    private float Line_sx_5;
    private float Line_sy_5;
    private float Line_ex_5;
    private float Line_ey_5;

    private float Line_sx_6;
    private float Line_sy_6;
    private float Line_ex_6;
    private float Line_ey_6;

    private float Line_sx_7;
    private float Line_sy_7;
    private float Line_ex_7;
    private float Line_ey_7;

    private float Line_sx_8;
    private float Line_sy_8;
    private float Line_ex_8;
    private float Line_ey_8;

    private float Line_sx_9;
    private float Line_sy_9;
    private float Line_ex_9;
    private float Line_ey_9;

    private float Line_sx_10;
    private float Line_sy_10;
    private float Line_ex_10;
    private float Line_ey_10;

    private float Line_sx_11;
    private float Line_sy_11;
    private float Line_ex_11;
    private float Line_ey_11;

    private float Line_sx_12;
    private float Line_sy_12;
    private float Line_ex_12;
    private float Line_ey_12;

    /**
     * Tick label anchors sit 10 units left of each tick, at y 130.
     */
    private float Line_num_x_1;
    private float Line_num_y_1;

    private float Line_num_x_2;
    private float Line_num_y_2;

    private float Line_num_x_3;
    private float Line_num_y_3;

    private float Line_num_x_4;
    private float Line_num_y_4;

    private float Line_num_x_5;
    private float Line_num_y_5;

    private float Line_num_x_6;
    private float Line_num_y_6;

    private float Line_num_x_7;
    private float Line_num_y_7;

    private float Line_num_x_8;
    private float Line_num_y_8;

    private float Line_num_x_9;
    private float Line_num_y_9;

    private float Line_num_x_10;
    private float Line_num_y_10;

    private float Line_num_x_11;
    private float Line_num_y_11;

    private float Line_num_x_12;
    private float Line_num_y_12;

    /**
     * All bar segments lie on design y 150: Bar1_*_1 starts at x 5, Bar2_*_1 is the middle segment
     * from 225, and Bar1_*_2 is the last segment from 335. mBar_1 draws the first and last, mBar_2
     * the middle.
     */
    private float Bar1_sx_1;
    private float Bar1_sy_1;
    private float Bar1_ex_1;
    private float Bar1_ey_1;
    private float Bar2_sx_1;
    private float Bar2_sy_1;
    private float Bar2_ex_1;
    private float Bar2_ey_1;
    private float Bar1_sx_2;
    private float Bar1_sy_2;
    private float Bar1_ex_2;
    private float Bar1_ey_2;

    private float Text_Title1_x_1;
    private float Text_Title1_y_1;

    private float Text_Title1_x_2;
    private float Text_Title1_y_2;

    private float Text_Title2_x_1;
    private float Text_Title2_y_1;

    private float Text_Title2_x_2;
    private float Text_Title2_y_2;

    private float Text_Title2_x_3;
    private float Text_Title2_y_3;

    private float Text_Uint_w_x;
    private float Text_Uint_w_y;

    /**
     * Value label anchor, 3 units right of the bar end at y 161.
     */
    private float Percentnum_x;
    private float Percentnum_y;

    /**
     * All three constructors funnel into init, so the paints exist before the first draw whether
     * the view is built in code or inflated.
     */
    public BodyComposition(Context context) {
        super(context);
        init(null, 0);
    }

    public BodyComposition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BodyComposition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Creates the thirteen paints; all but mLine1_Row1 get a fixed colour here. Header colour,
     * stroke widths and text sizes are set in onDraw because they depend on SetColor and the view
     * size.
     */
    private void init(AttributeSet attrs, int defStyle) {

        mLine1_Row1 = new Paint();
        mLine1_Row1.setStyle(Paint.Style.FILL);
        mLine1_Row1.setStrokeCap(Paint.Cap.ROUND);
        mLine1_Row1.setAntiAlias(true);

        // White paint used for the header divider and the two separators in the category band; its
        // round cap rounds their ends.
        mLine1_Row2 = new Paint();
        mLine1_Row2.setColor(Color.rgb(255, 255, 255));
        mLine1_Row2.setStyle(Paint.Style.FILL);
        mLine1_Row2.setStrokeCap(Paint.Cap.ROUND);
        mLine1_Row2.setAntiAlias(true);

        // Blocks 1 and 3 of the category band share a colour; block 2, the middle, is darker.
        mLine2_Row1 = new Paint();
        mLine2_Row1.setColor(Color.rgb(139,154,49));
        mLine2_Row1.setStyle(Paint.Style.FILL);
        mLine2_Row1.setStrokeCap(Paint.Cap.ROUND);
        mLine2_Row1.setAntiAlias(true);

        mLine2_Row2 = new Paint();
        mLine2_Row2.setColor(Color.rgb(94,130,69));
        mLine2_Row2.setStyle(Paint.Style.FILL);
        mLine2_Row2.setStrokeCap(Paint.Cap.ROUND);
        mLine2_Row2.setAntiAlias(true);

        mLine2_Row3 = new Paint();
        mLine2_Row3.setColor(Color.rgb(139,154,49));
        mLine2_Row3.setStyle(Paint.Style.FILL);
        mLine2_Row3.setStrokeCap(Paint.Cap.ROUND);
        mLine2_Row3.setAntiAlias(true);

        mLine = new Paint();
        mLine.setColor(Color.rgb(24,19,16));
        mLine.setStyle(Paint.Style.FILL);
        mLine.setAntiAlias(true);

        // mBar_1 and mBar_2 keep the default butt cap, so segment ends are square and sit exactly
        // at their x values.
        mBar_1 = new Paint();
        mBar_1.setColor(Color.rgb(24,19,16));
        mBar_1.setStyle(Paint.Style.FILL);
        mBar_1.setAntiAlias(true);

        mBar_2 = new Paint();
        mBar_2.setColor(Color.rgb(113,115,114));
        mBar_2.setStyle(Paint.Style.FILL);
        mBar_2.setAntiAlias(true);

        mText_Uint_b = new Paint();
        mText_Uint_b.setAntiAlias(true);
        mText_Uint_b.setColor(Color.rgb(24,19,16));

        mText_Uint_w = new Paint();
        mText_Uint_w.setAntiAlias(true);
        mText_Uint_w.setColor(Color.rgb(248,248,248));

        mText_Title1 = new Paint();
        mText_Title1.setAntiAlias(true);
        mText_Title1.setColor(Color.rgb(24,19,16));

        mText_Title2 = new Paint();
        mText_Title2.setAntiAlias(true);
        mText_Title2.setColor(Color.rgb(248,248,248));

        mPercent = new Paint();
        mPercent.setAntiAlias(true);
        mPercent.setColor(Color.rgb(24,19,16));
    }

    /**
     * Works in two phases: it first computes pixel coordinates from the design grid and the stored
     * size, then paints the header, category band, ruler, tick labels, titles and finally the bar
     * and value text. The range tests of the first phase are repeated in the second, so a Percent
     * outside every range draws no bar and no value. In that case the Bar fields keep values from
     * an earlier pass but are not painted.
     */
    @Override
    protected void onDraw(Canvas canvas){

        // Reapplied on each draw, so a SetColor call shows on the next redraw.
        mLine1_Row1.setColor(Color.rgb(Color_R,Color_G,Color_B));
        // Header rectangle across the full width from y 0 to 55; with width 1080 and height 270 it
        // covers 0..1080 by 0..82.5.
        Line1_Row1_l = Textscale_w(0.0f,width);
        Line1_Row1_t = Textscale_h(0.0f,height);
        Line1_Row1_r = Textscale_w(720.0f,width);
        Line1_Row1_b = Textscale_h(55.0f,height);

        // White vertical divider at x 275 between the title and the range text; its stroke is 5
        // units scaled by width.
        Line1_Row2_sx = Textscale_w(275.0f,width);
        Line1_Row2_sy = Textscale_h(0.0f,height);
        Line1_Row2_ex = Textscale_w(275.0f,width);
        Line1_Row2_ey = Textscale_h(55.0f,height);
        mLine1_Row2.setStrokeWidth(Textscale_w(5.0f,width));

        // Category band from y 55 to 100 in three blocks, 0-226, 225-336 and 335-720, each
        // overlapping its neighbour by one unit. Their x edges match where the bar segments end in
        // the first two ranges.
        Line2_Row1_l = Textscale_w(0.0f,width);
        Line2_Row1_t = Textscale_h(55.0f,height);
        Line2_Row1_r = Textscale_w(226.0f,width);
        Line2_Row1_b = Textscale_h(100.0f,height);

        Line2_Row2_l = Textscale_w(225.0f,width);
        Line2_Row2_t = Textscale_h(55.0f,height);
        Line2_Row2_r = Textscale_w(336.0f,width);
        Line2_Row2_b = Textscale_h(100.0f,height);

        Line2_Row3_l = Textscale_w(335.0f,width);
        Line2_Row3_t = Textscale_h(55.0f,height);
        Line2_Row3_r = Textscale_w(720.0f,width);
        Line2_Row3_b = Textscale_h(100.0f,height);

        Line_sx = Textscale_w(5.0f,width);
        Line_sy = Textscale_h(105.0f,height);
        Line_ex = Textscale_w(715.0f,width);
        Line_ey = Textscale_h(105.0f,height);
        mLine.setStrokeWidth(Textscale_w(5.0f,width));

        // White separators at x 225 and 335, the block boundaries.
        Line_t_sx_1 = Textscale_w(225.0f,width);
        Line_t_sy_1 = Textscale_h(55.0f,height);
        Line_t_ex_1 = Textscale_w(225.0f,width);
        Line_t_ey_1 = Textscale_h(100f,height);

        Line_t_sx_2 = Textscale_w(335.0f,width);
        Line_t_sy_2 = Textscale_h(55.0f,height);
        Line_t_ex_2 = Textscale_w(335.0f,width);
        Line_t_ey_2 = Textscale_h(100.0f,height);

        Line_l_sx = Textscale_w(5.0f,width);
        Line_l_sy = Textscale_h(103.0f,height);
        Line_l_ex = Textscale_w(5.0f,width);
        Line_l_ey = Textscale_h(175.0f,height);

        // Tick 4 at 225 and tick 6 at 335 line up with the block boundaries, and tick 12 at 665 is
        // the longest bar end.
        Line_sx_1 = Textscale_w(60.0f,width);
        Line_sy_1 = Textscale_h(105.0f,height);;
        Line_ex_1 = Textscale_w(60.0f,width);
        Line_ey_1 = Textscale_h(115.0f,height);

        Line_sx_2 = Textscale_w(115.0f,width);
        Line_sy_2 = Textscale_h(105.0f,height);;
        Line_ex_2 = Textscale_w(115.0f,width);
        Line_ey_2 = Textscale_h(115.0f,height);

        Line_sx_3 = Textscale_w(170.0f,width);
        Line_sy_3 = Textscale_h(105.0f,height);;
        Line_ex_3 = Textscale_w(170.0f,width);
        Line_ey_3 = Textscale_h(115.0f,height);

        Line_sx_4 = Textscale_w(225.0f,width);
        Line_sy_4 = Textscale_h(105.0f,height);;
        Line_ex_4 = Textscale_w(225.0f,width);
        Line_ey_4 = Textscale_h(115.0f,height);

        Line_sx_5 = Textscale_w(280.0f,width);
        Line_sy_5 = Textscale_h(105.0f,height);;
        Line_ex_5 = Textscale_w(280.0f,width);
        Line_ey_5 = Textscale_h(115.0f,height);

        Line_sx_6 = Textscale_w(335.0f,width);
        Line_sy_6 = Textscale_h(105.0f,height);;
        Line_ex_6 = Textscale_w(335.0f,width);
        Line_ey_6 = Textscale_h(115.0f,height);

        Line_sx_7 = Textscale_w(390.0f,width);
        Line_sy_7 = Textscale_h(105.0f,height);;
        Line_ex_7 = Textscale_w(390.0f,width);
        Line_ey_7 = Textscale_h(115.0f,height);

        Line_sx_8 = Textscale_w(445.0f,width);
        Line_sy_8 = Textscale_h(105.0f,height);;
        Line_ex_8 = Textscale_w(445.0f,width);
        Line_ey_8 = Textscale_h(115.0f,height);

        Line_sx_9 = Textscale_w(500.0f,width);
        Line_sy_9 = Textscale_h(105.0f,height);;
        Line_ex_9 = Textscale_w(500.0f,width);
        Line_ey_9 = Textscale_h(115.0f,height);

        Line_sx_10 = Textscale_w(555.0f,width);
        Line_sy_10 = Textscale_h(105.0f,height);;
        Line_ex_10 = Textscale_w(555.0f,width);
        Line_ey_10 = Textscale_h(115.0f,height);

        Line_sx_11 = Textscale_w(610.0f,width);
        Line_sy_11 = Textscale_h(105.0f,height);;
        Line_ex_11 = Textscale_w(610.0f,width);
        Line_ey_11 = Textscale_h(115.0f,height);

        Line_sx_12 = Textscale_w(665.0f,width);
        Line_sy_12 = Textscale_h(105.0f,height);;
        Line_ex_12 = Textscale_w(665.0f,width);
        Line_ey_12 = Textscale_h(115.0f,height);

        // Text size is 15 units scaled by width, like the x positions, so labels grow with the
        // view.
        Line_num_x_1 = Textscale_w(50.0f,width);
        Line_num_y_1 = Textscale_h(130.0f,height);
        mText_Uint_b.setTextSize(Textscale_w(15.0f,width));

        Line_num_x_2 = Textscale_w(105.0f,width);
        Line_num_y_2 = Textscale_h(130.0f,height);

        Line_num_x_3 = Textscale_w(160.0f,width);
        Line_num_y_3 = Textscale_h(130.0f,height);

        Line_num_x_4 = Textscale_w(215.0f,width);
        Line_num_y_4 = Textscale_h(130.0f,height);

        Line_num_x_5 = Textscale_w(270.0f,width);
        Line_num_y_5 = Textscale_h(130.0f,height);

        Line_num_x_6 = Textscale_w(325.0f,width);
        Line_num_y_6 = Textscale_h(130.0f,height);

        Line_num_x_7 = Textscale_w(380.0f,width);
        Line_num_y_7 = Textscale_h(130.0f,height);

        Line_num_x_8 = Textscale_w(435.0f,width);
        Line_num_y_8 = Textscale_h(130.0f,height);

        Line_num_x_9 = Textscale_w(490.0f,width);
        Line_num_y_9 = Textscale_h(130.0f,height);

        Line_num_x_10 = Textscale_w(545.0f,width);
        Line_num_y_10 = Textscale_h(130.0f,height);

        Line_num_x_11 = Textscale_w(600.0f,width);
        Line_num_y_11 = Textscale_h(130.0f,height);

        Line_num_x_12 = Textscale_w(655.0f,width);
        Line_num_y_12 = Textscale_h(130.0f,height);

        // Header text baselines at y 37: the title at x 20 and the range text at 300, just right
        // of the divider.
        Text_Title1_x_1 = Textscale_w(20.0f,width);
        Text_Title1_y_1 = Textscale_h(37.0f,height);
        mText_Title1.setTextSize(Textscale_w(30.0f,width));

        Text_Title1_x_2 = Textscale_w(300.0f,width);
        Text_Title1_y_2 = Textscale_h(37.0f,height);

        // Category names at y 85, drawn in white over the coloured blocks.
        Text_Title2_x_1 = Textscale_w(65.0f,width);
        Text_Title2_y_1 = Textscale_h(85.0f,height);
        mText_Title2.setTextSize(Textscale_w(20.0f,width));

        Text_Title2_x_2 = Textscale_w(245.0f,width);
        Text_Title2_y_2 = Textscale_h(85.0f,height);

        Text_Title2_x_3 = Textscale_w(450.0f,width);
        Text_Title2_y_3 = Textscale_h(85.0f,height);

        // Unit text near the right end of the band, at x 660 and y 95.
        Text_Uint_w_x = Textscale_w(660.0f,width);
        Text_Uint_w_y = Textscale_h(95.0f,height);
        mText_Uint_w.setTextSize(Textscale_w(15.0f,width));

        mBar_1.setStrokeWidth(Textscale_w(25.0f,width));
        mBar_2.setStrokeWidth(Textscale_w(25.0f,width));
        mPercent.setTextSize(Textscale_w(30.0f,width));

        // State 1 maps Percent linearly to x, 55 units per difference, the same as the tick
        // spacing, so a value equal to a tick label ends the bar on that tick or one unit right of
        // it. The ranges are [firstnum - d, firstnum + 3d), [firstnum + 3d, firstnum + 5d) and
        // [firstnum + 5d, firstnum + 11d]; with the defaults these are 25-85, 85-115 and 115-205.
        if(State == 1) {
            // With the defaults, Percent 70 gives 226 - 55*((85 - 70)/15) = 171, beside tick 3 at
            // 170 labelled 70, and Percent 25 gives 6. The division is float because Percent is a
            // float.
            if (Percent < firstnum + 3 * difference && Percent >= firstnum - difference) {
                Bar1_sx_1 = Textscale_w(5.0f, width);
                Bar1_sy_1 = Textscale_h(150.0f, height);
                Bar1_ex_1 = Textscale_w(226.0f - 55.0f * ((firstnum + 3 * difference - Percent) / difference), width);
                Bar1_ey_1 = Textscale_h(150.0f, height);
                // The value label starts 3 units right of the bar end, just below the bar's centre
                // line.
                Percentnum_x = Textscale_w(229.0f - 55.0f * ((firstnum + 3 * difference - Percent) / difference), width);
                Percentnum_y = Textscale_h(161.0f, height);
            } else if (Percent < firstnum + 5 * difference && Percent >= firstnum + 3 * difference) {
                Bar1_sx_1 = Textscale_w(5.0f, width);
                Bar1_sy_1 = Textscale_h(150.0f, height);
                Bar1_ex_1 = Textscale_w(226.0f, width);
                Bar1_ey_1 = Textscale_h(150.0f, height);
                Bar2_sx_1 = Textscale_w(225.0f, width);
                Bar2_sy_1 = Textscale_h(150.0f, height);
                Bar2_ex_1 = Textscale_w(336.0f - 55.0f * ((firstnum + 5 * difference - Percent) / difference), width);
                Bar2_ey_1 = Textscale_h(150.0f, height);
                Percentnum_x = Textscale_w(339.0f - 55.0f * ((firstnum + 5 * difference - Percent) / difference), width);
                Percentnum_y = Textscale_h(161.0f, height);
            } else if (Percent <= firstnum + 11 * difference && Percent >= firstnum + 5 * difference) {
                Bar1_sx_1 = Textscale_w(5.0f, width);
                Bar1_sy_1 = Textscale_h(150.0f, height);
                Bar1_ex_1 = Textscale_w(226.0f, width);
                Bar1_ey_1 = Textscale_h(150.0f, height);
                Bar2_sx_1 = Textscale_w(225.0f, width);
                Bar2_sy_1 = Textscale_h(150.0f, height);
                Bar2_ex_1 = Textscale_w(336.0f, width);
                Bar2_ey_1 = Textscale_h(150.0f, height);
                Bar1_sx_2 = Textscale_w(335.0f, width);
                Bar1_sy_2 = Textscale_h(150.0f, height);
                Bar1_ex_2 = Textscale_w(665.0f - 55.0f * ((firstnum + 11 * difference - Percent) / difference), width);
                Bar1_ey_2 = Textscale_h(150.0f, height);
                Percentnum_x = Textscale_w(668.0f - 55.0f * ((firstnum + 11 * difference - Percent) / difference), width);
                Percentnum_y = Textscale_h(161.0f, height);
            }
        }else if(State == 0){
            // Percent must be above 0, so 0 or a negative reading draws no bar. This slope still
            // divides by difference: with difference 15, Percent 65 ends at 226 - 55*((80 -
            // 65)/15) = 171.
            if(Percent < 80 && Percent > 0){
                Bar1_sx_1 = Textscale_w(5.0f, width);
                Bar1_sy_1 = Textscale_h(150.0f, height);
                Bar1_ex_1 = Textscale_w(226.0f - 55.0f * ((80 - Percent) / difference), width);
                Bar1_ey_1 = Textscale_h(150.0f, height);
                Percentnum_x = Textscale_w(229.0f - 55.0f * ((80 - Percent) / difference), width);
                Percentnum_y = Textscale_h(161.0f, height);
            }else if (Percent < 160 && Percent >= 80) {
                Bar1_sx_1 = Textscale_w(5.0f, width);
                Bar1_sy_1 = Textscale_h(150.0f, height);
                Bar1_ex_1 = Textscale_w(226.0f, width);
                Bar1_ey_1 = Textscale_h(150.0f, height);
                Bar2_sx_1 = Textscale_w(225.0f, width);
                Bar2_sy_1 = Textscale_h(150.0f, height);
                // Percent 80 to 160 spans 226 to 336; Percent 130 gives 336 - 110*(160-130)/80 = 294.75.
                Bar2_ex_1 = Textscale_w(336.0f - 110.0f * ((160 - Percent) / 80), width);
                Bar2_ey_1 = Textscale_h(150.0f, height);
                Percentnum_x = Textscale_w(339.0f - 110.0f * ((160 - Percent) / 80), width);
                Percentnum_y = Textscale_h(161.0f, height);
            } else if (Percent <= 520 && Percent >= 160) {
                Bar1_sx_1 = Textscale_w(5.0f, width);
                Bar1_sy_1 = Textscale_h(150.0f, height);
                Bar1_ex_1 = Textscale_w(226.0f, width);
                Bar1_ey_1 = Textscale_h(150.0f, height);
                Bar2_sx_1 = Textscale_w(225.0f, width);
                Bar2_sy_1 = Textscale_h(150.0f, height);
                Bar2_ex_1 = Textscale_w(336.0f, width);
                Bar2_ey_1 = Textscale_h(150.0f, height);
                Bar1_sx_2 = Textscale_w(335.0f, width);
                Bar1_sy_2 = Textscale_h(150.0f, height);
                // Percent 250 gives 665 - 330*(520-250)/360 = 417.5, and Percent
                // 160 gives 665 - 330 = 335.
                Bar1_ex_2 = Textscale_w(665.0f - 330.0f * ((520 - Percent) / 360), width);
                Bar1_ey_2 = Textscale_h(150.0f, height);
                Percentnum_x = Textscale_w(668.0f - 330.0f * ((520 - Percent) / 360), width);
                Percentnum_y = Textscale_h(161.0f, height);
            }
        }

        // Painted back to front: the white divider goes over the header fill, and the separators
        // go over the band blocks.
        canvas.drawRect(Line1_Row1_l,Line1_Row1_t,Line1_Row1_r,Line1_Row1_b,mLine1_Row1);
        canvas.drawLine(Line1_Row2_sx,Line1_Row2_sy,Line1_Row2_ex,Line1_Row2_ey,mLine1_Row2);

        canvas.drawRect(Line2_Row1_l,Line2_Row1_t,Line2_Row1_r,Line2_Row1_b,mLine2_Row1);
        canvas.drawRect(Line2_Row2_l,Line2_Row2_t,Line2_Row2_r,Line2_Row2_b,mLine2_Row2);
        canvas.drawRect(Line2_Row3_l,Line2_Row3_t,Line2_Row3_r,Line2_Row3_b,mLine2_Row3);

        // Separators use the white paint, while the baseline, left axis and ticks use mLine.
        canvas.drawLine(Line_sx,Line_sy,Line_ex,Line_ey,mLine);
        canvas.drawLine(Line_t_sx_1,Line_t_sy_1,Line_t_ex_1,Line_t_ey_1,mLine1_Row2);
        canvas.drawLine(Line_t_sx_2,Line_t_sy_2,Line_t_ex_2,Line_t_ey_2,mLine1_Row2);

        canvas.drawLine(Line_l_sx,Line_l_sy,Line_l_ex,Line_l_ey,mLine);

        canvas.drawLine(Line_sx_1,Line_sy_1,Line_ex_1,Line_ey_1,mLine);
        canvas.drawLine(Line_sx_2,Line_sy_2,Line_ex_2,Line_ey_2,mLine);
        canvas.drawLine(Line_sx_3,Line_sy_3,Line_ex_3,Line_ey_3,mLine);
        canvas.drawLine(Line_sx_4,Line_sy_4,Line_ex_4,Line_ey_4,mLine);
        canvas.drawLine(Line_sx_5,Line_sy_5,Line_ex_5,Line_ey_5,mLine);
        canvas.drawLine(Line_sx_6,Line_sy_6,Line_ex_6,Line_ey_6,mLine);
        canvas.drawLine(Line_sx_7,Line_sy_7,Line_ex_7,Line_ey_7,mLine);
        canvas.drawLine(Line_sx_8,Line_sy_8,Line_ex_8,Line_ey_8,mLine);
        canvas.drawLine(Line_sx_9,Line_sy_9,Line_ex_9,Line_ey_9,mLine);
        canvas.drawLine(Line_sx_10,Line_sy_10,Line_ex_10,Line_ey_10,mLine);
        canvas.drawLine(Line_sx_11,Line_sy_11,Line_ex_11,Line_ey_11,mLine);
        canvas.drawLine(Line_sx_12,Line_sy_12,Line_ex_12,Line_ey_12,mLine);

        // Evenly spaced labels for every non-zero State; State 0 draws its own set further down,
        // after the titles.
        if(State !=0) {
            // Concatenation with an empty string turns the int into its decimal text.
            canvas.drawText("" + firstnum, Line_num_x_1, Line_num_y_1, mText_Uint_b);
            canvas.drawText("" + (firstnum + difference), Line_num_x_2, Line_num_y_2, mText_Uint_b);
            canvas.drawText("" + (firstnum + 2 * difference), Line_num_x_3, Line_num_y_3, mText_Uint_b);
            canvas.drawText("" + (firstnum + 3 * difference), Line_num_x_4, Line_num_y_4, mText_Uint_b);
            canvas.drawText("" + (firstnum + 4 * difference), Line_num_x_5, Line_num_y_5, mText_Uint_b);
            canvas.drawText("" + (firstnum + 5 * difference), Line_num_x_6, Line_num_y_6, mText_Uint_b);
            canvas.drawText("" + (firstnum + 6 * difference), Line_num_x_7, Line_num_y_7, mText_Uint_b);
            canvas.drawText("" + (firstnum + 7 * difference), Line_num_x_8, Line_num_y_8, mText_Uint_b);
            canvas.drawText("" + (firstnum + 8 * difference), Line_num_x_9, Line_num_y_9, mText_Uint_b);
            canvas.drawText("" + (firstnum + 9 * difference), Line_num_x_10, Line_num_y_10, mText_Uint_b);
            canvas.drawText("" + (firstnum + 10 * difference), Line_num_x_11, Line_num_y_11, mText_Uint_b);
            canvas.drawText("" + (firstnum + 11 * difference), Line_num_x_12, Line_num_y_12, mText_Uint_b);
        }

        // Titles are drawn after the band so they sit on top of the coloured fills.
        canvas.drawText(UintTitle, Text_Title1_x_1, Text_Title1_y_1, mText_Title1);
        canvas.drawText(NormalRange, Text_Title1_x_2, Text_Title1_y_2, mText_Title1);

        canvas.drawText(SubStandard, Text_Title2_x_1, Text_Title2_y_1, mText_Title2);
        canvas.drawText(Normal,Text_Title2_x_2, Text_Title2_y_2, mText_Title2);
        canvas.drawText(HighStandard,Text_Title2_x_3, Text_Title2_y_3, mText_Title2);

        canvas.drawText(Unit, Text_Uint_w_x, Text_Uint_w_y, mText_Uint_w);

        // The bar branches repeat the earlier tests, so only segments whose coordinates this pass
        // just set are drawn. Later segments paint over the shared overlaps at 225-226 and
        // 335-336.
        if(State == 1) {
            if (Percent < firstnum + 3 * difference && Percent >= firstnum - difference) {
                canvas.drawLine(Bar1_sx_1, Bar1_sy_1, Bar1_ex_1, Bar1_ey_1, mBar_1);
                // Float concatenation prints the weight in Java's float form, for example 62.5f +
                // "kg" gives "62.5kg".
                canvas.drawText(Weight + Weight_Unit, Percentnum_x, Percentnum_y, mPercent);
            } else if (Percent < firstnum + 5 * difference && Percent >= firstnum + 3 * difference) {
                canvas.drawLine(Bar1_sx_1, Bar1_sy_1, Bar1_ex_1, Bar1_ey_1, mBar_1);
                canvas.drawLine(Bar2_sx_1, Bar2_sy_1, Bar2_ex_1, Bar2_ey_1, mBar_2);
                canvas.drawText(Weight + Weight_Unit, Percentnum_x, Percentnum_y, mPercent);
            } else if (Percent <= firstnum + 11 * difference && Percent >= firstnum + 5 * difference) {
                canvas.drawLine(Bar1_sx_1, Bar1_sy_1, Bar1_ex_1, Bar1_ey_1, mBar_1);
                canvas.drawLine(Bar2_sx_1, Bar2_sy_1, Bar2_ex_1, Bar2_ey_1, mBar_2);
                canvas.drawLine(Bar1_sx_2, Bar1_sy_2, Bar1_ex_2, Bar1_ey_2, mBar_1);
                canvas.drawText(Weight + Weight_Unit, Percentnum_x, Percentnum_y, mPercent);
            }
        }else if(State == 0){
            // State 0 labels step unevenly, at 0, 1, 2, 3, 5, 7, 10, 13, 16, 19, 22 and 25 times
            // difference, giving 40, 55, 70, 85, 115, 145, 190, 235, 280, 325, 370 and 415 with
            // the defaults.
            canvas.drawText("" + firstnum, Line_num_x_1, Line_num_y_1, mText_Uint_b);
            canvas.drawText("" + (firstnum + difference), Line_num_x_2, Line_num_y_2, mText_Uint_b);
            canvas.drawText("" + (firstnum + 2 * difference), Line_num_x_3, Line_num_y_3, mText_Uint_b);
            canvas.drawText("" + (firstnum + 3 * difference), Line_num_x_4, Line_num_y_4, mText_Uint_b);
            canvas.drawText("" + (firstnum + 5 * difference), Line_num_x_5, Line_num_y_5, mText_Uint_b);
            canvas.drawText("" + (firstnum + 7 * difference), Line_num_x_6, Line_num_y_6, mText_Uint_b);
            canvas.drawText("" + (firstnum + 10 * difference), Line_num_x_7, Line_num_y_7, mText_Uint_b);
            canvas.drawText("" + (firstnum + 13 * difference), Line_num_x_8, Line_num_y_8, mText_Uint_b);
            canvas.drawText("" + (firstnum + 16 * difference), Line_num_x_9, Line_num_y_9, mText_Uint_b);
            canvas.drawText("" + (firstnum + 19 * difference), Line_num_x_10, Line_num_y_10, mText_Uint_b);
            canvas.drawText("" + (firstnum + 22 * difference), Line_num_x_11, Line_num_y_11, mText_Uint_b);
            canvas.drawText("" + (firstnum + 25 * difference), Line_num_x_12, Line_num_y_12, mText_Uint_b);

            // Same range tests as the first State 0 block, so only segments computed there are
            // drawn.
            if(Percent < 80 && Percent > 0){
                canvas.drawLine(Bar1_sx_1, Bar1_sy_1, Bar1_ex_1, Bar1_ey_1, mBar_1);
                canvas.drawText(Weight + Weight_Unit, Percentnum_x, Percentnum_y, mPercent);
            }else if(Percent < 160 && Percent >= 80){
                canvas.drawLine(Bar1_sx_1, Bar1_sy_1, Bar1_ex_1, Bar1_ey_1, mBar_1);
                canvas.drawLine(Bar2_sx_1, Bar2_sy_1, Bar2_ex_1, Bar2_ey_1, mBar_2);
                canvas.drawText(Weight + Weight_Unit, Percentnum_x, Percentnum_y, mPercent);
            }else if(Percent <= 520 && Percent >= 160){
                canvas.drawLine(Bar1_sx_1, Bar1_sy_1, Bar1_ex_1, Bar1_ey_1, mBar_1);
                canvas.drawLine(Bar2_sx_1, Bar2_sy_1, Bar2_ex_1, Bar2_ey_1, mBar_2);
                canvas.drawLine(Bar1_sx_2, Bar1_sy_2, Bar1_ex_2, Bar1_ey_2, mBar_1);
                canvas.drawText(Weight + Weight_Unit, Percentnum_x, Percentnum_y, mPercent);
            }
        }
    }

    /**
     * Width comes from getDefaultSize: the spec size when the spec is exact or at-most, the
     * suggested minimum when unspecified. The height spec is not read; height is width / 4 in
     * integer division, so both 1080 and 1083 give 270. The 4:1 ratio matches the 720 by 180 grid,
     * so one design unit is about the same pixel size on both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int scale_w = 4;
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = width/scale_w;
        setMeasuredDimension(width,height);
    }

    /**
     * Stores the header strings and mode without requesting a redraw. A later SetNum or SetBodyFat
     * overwrites State, so the State given here lasts only until one of them runs.
     */
    public void SetTitle(String UnitTitle , String NormalRange,int State){
        this.State = State;
        this.UintTitle = UnitTitle;
        this.NormalRange = NormalRange;
    }

    /**
     * Takes effect on the next draw, since onDraw reads these fields each time; no redraw is
     * requested here.
     */
    public void SetColor(int Color_R,int Color_G,int Color_B){
        this.Color_R = Color_R;
        this.Color_G = Color_G;
        this.Color_B = Color_B;
    }

    /**
     * Replaces the category, unit and value-suffix texts; like the other text setters, it waits
     * for a later redraw.
     */
    public void SetStandard(String SubStandard,String Normal,String HighStandard,String Unit,String Weight_Unit){
        this.SubStandard = SubStandard;
        this.Normal = Normal;
        this.HighStandard = HighStandard;
        this.Unit = Unit;
        this.Weight_Unit = Weight_Unit;
    }

    /**
     * Changes the tick labels and, in State 1, every bar range and slope. difference is also the
     * divisor in State 1 and in the first State 0 range.
     */
    public void SetLinenum(int firstnum,int difference){
        this.firstnum = firstnum;
        this.difference = difference;
    }

    /**
     * Switches to weight mode, stores the reading and calls postInvalidate, which may be called
     * off the UI thread and schedules onDraw on it.
     */
    public void SetNum(float weight,float Percent){
        this.State = 1;
        this.Percent = Percent;
        this.Weight = weight;
        postInvalidate();
    }
    /**
     * Same as SetNum but selects body-fat mode, whose bar ranges run from above 0 up to 520
     * regardless of the tick settings.
     */
    public void SetBodyFat(float weight,float Percent){
        this.State = 0;
        this.Percent = Percent;
        this.Weight = weight;
        postInvalidate();
    }
    /**
     * Maps a design x out of 720 to pixels: with m = 1080, n = 226 gives 339.
     */
    private float Textscale_w(float n,float m){
        return (n/(float)720)*m;
    }

    /**
     * Maps a design y out of 180 to pixels: with m = 270, n = 150 gives 225.
     */
    private float Textscale_h(float n,float m){
        return (n/(float)180)*m;
    }
}
