/*
 * Shows one member's health history as a landscape-only AChartEngine chart that can be panned and
 * zoomed, with day, week and month granularity. The chart is blood pressure, weight, steps, sleep
 * or height, chosen by the "chartTypeModel" intent extra. onCreate checks orientation and login.
 * initUI wires the granularity buttons and renderer defaults, then drawChart calls one draw method
 * that builds the series, chart view, tooltip and listeners. Each reflash method reloads stats for
 * the current granularity, maps record times to integer x positions relative to chartCalendar's
 * year, and resets labels, pan limits, the visible window and the Y range. Pan and zoom listeners
 * only record the centre in realPoint and raise rePaintForPan or rePaintForZoom; the next
 * finger-up does the re-windowing.
 */
package com.fenrinor.ui.acitvity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.LogOutCallBack;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.ChartBigDialog;
import com.fenrinor.ui.view.ChartDialog;
import com.fenrinor.ui.view.CustomDialog;
import com.fenrinor.ui.view.GoalLineView;
import com.fenrinor.ui.view.IndicatorLine;
import com.hapiconnect.R;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Holds all chart state in fields shared by the listeners that the draw methods create.
 * chartTypeModel is read once in onCreate, and drawChart runs only from there, so one instance
 * shows a single chart type for its whole lifetime. After that only the granularity, the pan
 * position and the zoom change.
 */
public class LandChartActivity extends Activity {

    /**
     * Values of chartDateModel. They pick the x unit used by every reflash method and listener:
     * day of year, week of year, or month index, where month runs 0 to 11 and shifts by 12 per
     * year. The field is never given an explicit start value, so it begins at CHART_DATE_DAY.
     */
    public static final int CHART_DATE_DAY = 0;
    public static final int CHART_DATE_WEEK = 1;
    public static final int CHART_DATE_MONTH = 2;
    /**
     * Chart type from the "chartTypeModel" intent extra, default 0. The drawChart switch maps 0 to
     * blood pressure, 1 to weight, 2 to sport, 3 to sleep and 4 to height. reflashChart and
     * setButtonBar branch on the same numbers.
     */
    private int chartTypeModel;
    /**
     * Visible width of the x window in axis units. Each reflash method sets it, to 12 or to 8 for
     * height by month, and the finger-up handlers use it to rebuild the window. Because it is an
     * int, XAxisCount / 2 is integer half, so 6 for 12.
     */
    private int XAxisCount;
    /**
     * Current granularity, one of the CHART_DATE_* values. It is changed by the day, week and
     * month buttons and by zoomApplied when zoomRate crosses a threshold. Every change is followed
     * by the matching reflash call, so the series, the labels and dataList all use the same unit.
     */
    private int chartDateModel;
    /**
     * Views from activity_landchart. buttonBar and chartLayout take the chart type's background
     * drawable in drawChart. dayDevide is hidden together with the day button for the height
     * chart.
     */
    private LinearLayout buttonBar;
    private View dayDevide;
    private Button btn_selectorType;
    private Button btn_selectorDay;
    private Button btn_selectorWeek;
    private Button btn_selectorMonth;
    private FrameLayout chartLayout;
    /**
     * Hosts whichever chart drawChart built. The touch, pan and zoom listeners are attached to it
     * once, after the chart is created, and every re-windowing ends with a repaint of this view.
     */
    private GraphicalView chartView;
    /**
     * Set only by the sport chart (plain bars) and the sleep chart (stacked bars); lineChart is
     * set by blood pressure, weight and height. Each chart's listeners use the chart object their
     * own draw method created, both for hit tests and for converting between axis values and
     * screen pixels.
     */
    private BarChart barChart;
    private LineChart lineChart;
    /**
     * Source of the account, the member and all stat queries. onCreate finishes early when it
     * reports no account, so later code reads the getAccount() unit fields without a null check.
     */
    private BasisLocalData basisLocalData;
    private Member member;
    /**
     * Reference time for the x axis. It starts at now and the draw method moves it to the latest
     * record's date. Its YEAR is the origin for mapping record times to x. Tap handlers copy it
     * and write the tapped day, week or month into the copy to rebuild that period's start.
     */
    private Calendar chartCalendar;
    /**
     * Month names from R.array.montharray, indexed by Calendar.MONTH (0 to 11). The month axis
     * labels and the month-mode tooltip dates read it.
     */
    private String[] monthArray;
    /**
     * Created only when the member's weight goal is enabled and above zero. Code that moves its
     * text checks it for null first.
     */
    private GoalLineView goalLine;
    /**
     * Vertical marker used by the three line charts. It is animated to the screen x of
     * indicatorXValue after taps and after re-windowing, and it is dismissed on each ACTION_DOWN.
     */
    private IndicatorLine indicator;
    /**
     * chartDialog is the tooltip for blood pressure, sport, sleep and height. chartBigDialog is
     * used only by the weight chart, for its seven lines. The granularity buttons hide whichever
     * of the two exists.
     */
    private ChartDialog chartDialog;
    private ChartBigDialog chartBigDialog;

    /**
     * Renderer and dataset shared by all chart types. Each draw method adds one renderer per
     * series it adds, in the same order. checkParameters verifies that the counts match before the
     * chart object is built.
     */
    private XYMultipleSeriesRenderer renderer;
    private XYMultipleSeriesDataset dataset;
    /**
     * firstSeries holds the main values: systolic pressure, weight, steps, total sleep or height.
     * Its min and max X drive the windows and the pan checks. secondSeries is filled only by blood
     * pressure (diastolic) and sleep (deep sleep).
     */
    private XYSeries firstSeries;
    private XYSeries secondSeries;
    private XYSeriesRenderer firstSeriesRenderer;
    private XYSeriesRenderer secondSeriesRenderer;

    /**
     * X value, in the current granularity's unit, of the point the indicator marks. It is set in
     * four places: by initIndicatorLine to maxX, by a tap on a point, by the edge search after a
     * tap on empty space, and by resetIndicatorLine after a granularity change.
     */
    private int indicatorXValue;
    private View.OnTouchListener touchListener;
    private PanListener panListener;
    private ZoomListener zoomListener;
    /**
     * Virtual zoom scale used to switch granularity. setButtonBar resets it to a baseline: 1, 0.75
     * or 0.5 for day, week or month, and 1 for month or 2 for week on the height chart.
     * zoomApplied multiplies it by each event's rate and compares the product with those values.
     */
    private float zoomRate;
    /**
     * Pan limits written by the reflash methods. Index 0 is minX minus XAxisCount and index 1 is
     * maxX plus XAxisCount; indexes 2 and 3 stay 0. The same array is passed as the zoom limits,
     * and index 1 anchors the initial window.
     */
    private double[] panLimits;
    /**
     * Axis value at the horizontal centre of the screen, in index 0, as last seen by panApplied or
     * zoomApplied. Finger-up uses it to snap after a pan and to centre the window after a zoom.
     * The setRealPoint helpers convert it between units when the granularity changes.
     */
    private double[] realPoint;
    /**
     * Set by panApplied when the screen centre has moved past the data's first or last x. The next
     * ACTION_UP snaps the window back to that end and clears the flag. While it is set,
     * zoomApplied ignores zoom events.
     */
    private boolean rePaintForPan;
    /**
     * Set by zoomApplied when the granularity switched or the scale was clamped. The next
     * ACTION_UP centres a window XAxisCount wide on realPoint and clears the flag.
     */
    private boolean rePaintForZoom;
    /**
     * Marks that the granularity changed since the indicator was last placed. When it is set,
     * resetIndicatorLine picks the point at or left of the right screen edge instead of the old
     * indicatorXValue, then clears the flag.
     */
    private boolean chartTypeChange;
    /**
     * True when the last pan lowered the axis value at the screen centre, meaning earlier data
     * came into view. After a tap on empty space it decides which screen edge supplies the
     * replacement indicator point.
     */
    private boolean moveToRight;
    /**
     * Number of real points in firstSeries after the last reload. The line-chart reflash and pan
     * code append interpolated edge points after this count. panApplied removes entries from the
     * end until the count is back to this value.
     */
    private int seriesInitialSize;
    /**
     * Stat records behind the current series, queried again by each reflash. Tap handlers cast
     * each item to the chart's record type and match its marTime against the start of the tapped
     * period.
     */
    private List<?> dataList;
    /**
     * Display size in pixels. screenWidth turns the screen edges and centre into axis values;
     * screenHeight scales the text, the points and the touch buffer.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Last dialog shown by showSimpleDialogTips. Its default button listeners dismiss it through
     * this field.
     */
    private CustomDialog custom;

    /**
     * Series and chart colours as ARGB ints. COLOR1 is opaque white, used for the first series of
     * the line charts, the labels, the grid and the axes. COLOR2 colours the second series of
     * blood pressure and sleep, and COLOR3 the first series of sleep.
     */
    public static final int COLOR1 = 0xffffffff; //默认点颜色
    public static final int COLOR2 = 0xff1C9EDA;
    public static final int COLOR3 = 0xff67AE46;
    public static final int COLOR4 = 0xffF1DD84;
    public static final int COLOR5 = 0xffF6B874;
    public static final int COLOR6 = 0xffED756E;
    public static final int COLOR7 = 0xffE65B5B;

    //颜色模式
    public static final int COLOR_NORMAL = Color.parseColor("#CEFFFFFF");
    /**
     * Button text colours from Color.parseColor, whose eight-digit form puts alpha first.
     * setButtonBar gives the selected granularity COLOR_PRESSED and the other buttons
     * COLOR_NORMAL.
     */
    public static final int COLOR_PRESSED = Color.parseColor("#CE14E715");
    public static final int COLOR_DISABLE = Color.parseColor("#a8a8ad");

    /**
     * Callback for basisLocalData.logout, built in initParams. On success it broadcasts
     * UITemporaryData.EXIT_SUCCESS and finishes; on failure it calls logout again with itself.
     */
    private LogOutCallBack logOutCallBack;

    public static final String TAG = "LandChartActivity";

    /**
     * Finishes at once in portrait, or when basisLocalData has no account, before any chart state
     * is created. Otherwise it reads the chart type from the intent. initUI must run before
     * drawChart, because drawChart uses the views, renderer and series that initUI sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes ahead
        // of the orientation check and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait configurations are not drawn at all. The activity finishes before
        // setContentView, so none of the fields below are initialised in that case.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            finish();
            return;
        }
        setContentView(R.layout.activity_landchart);
        // A missing extra gives 0, the blood pressure chart.
        chartTypeModel = getIntent().getIntExtra("chartTypeModel", 0);
        basisLocalData = BasisLocalData.getInstance();
        // Every reflash method reads unit settings from getAccount(), so returning here keeps them
        // from running without an account.
        if (basisLocalData.getAccount() == null) {
            finish();
            return;
        }
        initUI();
        drawChart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the views and wires the three granularity buttons. It then calls initParams before
     * initChartParams, because initChartParams uses the renderer and the screen size that
     * initParams sets.
     */
    private void initUI() {
        buttonBar = (LinearLayout) findViewById(R.id.landChart_selector_ll);
        dayDevide = findViewById(R.id.landChart_selector_daydevide);
        btn_selectorType = (Button) findViewById(R.id.landChart_selector_charttype);
        chartLayout = (FrameLayout) findViewById(R.id.landchart_chartLayout);
        btn_selectorDay = (Button) findViewById(R.id.landChart_selector_day);
        // Day button; it acts only when day is not already selected, so repeated taps do nothing.
        // It sets chartTypeChange so the next re-windowing places the indicator from the right
        // screen edge. It hides any open tooltip, because the tooltip's point may not exist in the
        // new unit. Then it reloads the data for day mode and recolours the buttons.
        btn_selectorDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chartDateModel != CHART_DATE_DAY) {
                    chartDateModel = CHART_DATE_DAY;
                    chartTypeChange = true;
                    if (chartDialog != null) {
                        chartDialog.setVisibility(View.GONE);
                    }
                    if (chartBigDialog != null) {
                        chartBigDialog.setVisibility(View.GONE);
                    }
                    // reflashChart reloads the series and axes for the new mode and repaints. Each
                    // reflash method already calls setButtonBar, so the setButtonBar call after it
                    // repeats the same recolouring and zoomRate reset.
                    reflashChart();
                    setButtonBar();
                }
            }
        });
        btn_selectorWeek = (Button) findViewById(R.id.landChart_selector_week);
        // Week button; same steps as the day button with CHART_DATE_WEEK. For height this is one
        // of only two visible buttons, because setButtonBar hides the day button.
        btn_selectorWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chartDateModel != CHART_DATE_WEEK) {
                    chartDateModel = CHART_DATE_WEEK;
                    chartTypeChange = true;
                    if (chartDialog != null) {
                        chartDialog.setVisibility(View.GONE);
                    }
                    if (chartBigDialog != null) {
                        chartBigDialog.setVisibility(View.GONE);
                    }
                    reflashChart();
                    setButtonBar();
                }
            }
        });
        btn_selectorMonth = (Button) findViewById(R.id.landChart_selector_month);
        // Month button; same steps with CHART_DATE_MONTH. For every chart type, month mode maps x
        // to a month index relative to chartCalendar's year.
        btn_selectorMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chartDateModel != CHART_DATE_MONTH) {
                    chartDateModel = CHART_DATE_MONTH;
                    chartTypeChange = true;
                    if (chartDialog != null) {
                        chartDialog.setVisibility(View.GONE);
                    }
                    if (chartBigDialog != null) {
                        chartBigDialog.setVisibility(View.GONE);
                    }
                    reflashChart();
                    setButtonBar();
                }
            }
        });
        initParams();
        initChartParams();
    }

    /**
     * Reads the screen size and loads the member selected in UITemporaryData. It creates the
     * renderer, the dataset, both series and both series renderers used by every chart type. The
     * flags start false and zoomRate starts at 1.
     */
    private void initParams() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;
        // Each draw and reflash method reads member.id and other member fields without a null
        // check, so this lookup must return a member.
        member = basisLocalData.getMember(UITemporaryData.getMemberId());
        // Starts at now; each draw method moves it to the member's latest record when one exists.
        chartCalendar = Calendar.getInstance();
        monthArray = getResources().getStringArray(R.array.montharray);
        renderer = new XYMultipleSeriesRenderer();
        dataset = new XYMultipleSeriesDataset();
        firstSeries = new XYSeries("firstSeries");
        secondSeries = new XYSeries("secondSeries");
        firstSeriesRenderer = new XYSeriesRenderer();
        secondSeriesRenderer = new XYSeriesRenderer();
        zoomRate = 1f;
        panLimits = new double[] { 0, 0, 0, 0 };
        // realPoint starts at x 0, so the first panApplied compares the new centre against 0 when
        // it sets moveToRight.
        realPoint = new double[] { 0, 0 };
        rePaintForPan = false;
        rePaintForZoom = false;
        chartTypeChange = false;
        logOutCallBack=new LogOutCallBack() {
            @Override
            public void onSuccess() {
                Intent castIntent = new Intent(UITemporaryData.EXIT_SUCCESS);
                sendBroadcast(castIntent);
                finish();
            }

            @Override
            public void onFail() {
                // A failed logout immediately starts another logout with this same callback, so
                // attempts continue until onSuccess runs.
                basisLocalData.logout(logOutCallBack);
            }
        };
    }

    /**
     * Applies renderer settings shared by all chart types before any series exists. Pan and zoom
     * work on the x axis only and there is no legend. Labels, grid and axes use COLOR1. The
     * background and margins are transparent (alpha 0), so chartLayout's background drawable shows
     * through.
     */
    private void initChartParams() {
        renderer.setClickEnabled(false);
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(true, false);
        renderer.setShowLegend(false);
        renderer.setShowLabels(true);
        renderer.setShowAxes(true);
        renderer.setShowGrid(true);
        renderer.setApplyBackgroundColor(true);
        renderer.setInScroll(true);
        // screenHeight >> 5 is screenHeight / 32 rounded down, so a 1080-pixel height gives 33
        // pixels. That value is used for the label text size and for the selectable buffer, the
        // tolerance getSeriesAndPointForScreenCoordinate applies when hit-testing a tap.
        renderer.setSelectableBuffer(screenHeight>>5);
        renderer.setLabelsTextSize(screenHeight>>5);
        // Point size is 1% of the screen height, for example 10.8 on a 1080-pixel screen.
        renderer.setPointSize(screenHeight * 0.01f);
        // Integer division: a 1920-pixel width gives 64-pixel bars, used by the sport and sleep
        // bar charts.
        renderer.setBarWidth(screenWidth / 30);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        // Zero margins. The pan and touch code converts screen x 0, screenWidth / 2 and
        // screenWidth straight into axis values, treating the view's full width as the plot.
        renderer.setMargins(new int[] { 0, 0, 0, 0 });
        renderer.setXLabelsColor(COLOR1);
        renderer.setYLabelsColor(0, COLOR1);
        renderer.setGridColor(COLOR1);
        renderer.setAxesColor(COLOR1);
        renderer.setBackgroundColor(0x00FFFFFF);
        renderer.setMarginsColor(0x00FFFFFF);

    }

    /**
     * Clears chartLayout, then sets the background and type label for the chart type and calls its
     * draw method. The draw method builds the series, chart view and tooltip and assigns
     * touchListener, panListener and zoomListener. Those fields are attached only after the
     * switch, so each draw method must set them and chartView first.
     */
    private void drawChart() {
        chartLayout.removeAllViews();
        switch (chartTypeModel) {
            case 0:
                // Blood pressure and height both use the bg_bpchart background, on the chart area
                // and on the button bar.
                chartLayout.setBackgroundResource(R.drawable.bg_bpchart);
                buttonBar.setBackgroundResource(R.drawable.bg_bpchart);
                btn_selectorType.setText(R.string.blood_pressure);
                drawBPChart();
                break;
            case 1:
                chartLayout.setBackgroundResource(R.drawable.bg_weightchart);
                buttonBar.setBackgroundResource(R.drawable.bg_weightchart);
                btn_selectorType.setText(R.string.weight);
                drawWeightChart();
                break;
            case 2:
                chartLayout.setBackgroundResource(R.drawable.bg_sportchart);
                buttonBar.setBackgroundResource(R.drawable.bg_sportchart);
                btn_selectorType.setText(R.string.sport);
                drawSportChart();
                break;
            case 3:
                chartLayout.setBackgroundResource(R.drawable.bg_sleepchart);
                buttonBar.setBackgroundResource(R.drawable.bg_sleepchart);
                btn_selectorType.setText(R.string.sleep);
                drawSleepChart();
                break;
            case 4:
                chartLayout.setBackgroundResource(R.drawable.bg_bpchart);
                buttonBar.setBackgroundResource(R.drawable.bg_bpchart);
                btn_selectorType.setText(R.string.height);
                drawHeightChart();
                break;
        }
        chartView.setOnTouchListener(touchListener);
        chartView.addPanListener(panListener);
        // The two true arguments register the zoom listener for both the zoom buttons and pinch
        // gestures.
        chartView.addZoomListener(zoomListener, true, true);
        // Highlights the current granularity and resets zoomRate to its baseline before the first
        // gesture arrives.
        setButtonBar();
    }

    /**
     * Reloads the series and axes for the current chartDateModel and repaints; the granularity
     * buttons use it. Line charts also move the indicator back to maxX. Weight also moves the goal
     * line to the goal's new pixel height, because the Y range may have changed. Sport and sleep
     * have no indicator.
     */
    private void reflashChart() {
        switch (chartTypeModel) {
            case 0:
                reflashBPDataList();
                initIndicatorLine();
                break;
            case 1:
                reflashWeightDataList();
                initIndicatorLine();
                resetGoalLine();
                break;
            case 2:
                reflashSportDataList();
                break;
            case 3:
                reflashSleepDataList();
                break;
            case 4:
                reflashHeightDataList();
                initIndicatorLine();
                break;
        }
        // The series and renderer were changed in place, so a repaint is enough; the chart object
        // and its listeners stay the same.
        chartView.repaint();
    }

    /**
     * Builds the blood pressure line chart: systolic in firstSeries (white), diastolic in
     * secondSeries (COLOR2), a ChartDialog tooltip and an indicator line. Its touch, pan and zoom
     * listeners handle both series. The weight and height charts repeat this flow for one series.
     */
    private void drawBPChart() {
        BPRecord lastRecord = basisLocalData.getLastBPRByMemberId(member.id);
        // Anchors the x origin year and the day query to the latest measurement. Without records,
        // chartCalendar stays at now.
        if (lastRecord != null){
            chartCalendar.setTime(lastRecord.measurementDate);
        }

        // first set fill points
        firstSeriesRenderer.setFillPoints(true);
        firstSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        firstSeriesRenderer.setLineWidth(4f);
        firstSeriesRenderer.setColor(COLOR1);

        // second set fill points
        secondSeriesRenderer.setFillPoints(true);
        secondSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        secondSeriesRenderer.setLineWidth(4f);
        secondSeriesRenderer.setColor(COLOR2);

        // Fills both series and sets the axis range, labels and window before the chart object is
        // created, so the first draw shows the latest data centred.
        reflashBPDataList();

        // Renderers and series are added in the same order, so the first renderer styles systolic
        // and the second styles diastolic. checkParameters throws if the two counts differ.
        renderer.addSeriesRenderer(firstSeriesRenderer);
        renderer.addSeriesRenderer(secondSeriesRenderer);
        dataset.addSeries(firstSeries);
        dataset.addSeries(secondSeries);
        checkParameters(dataset, renderer);
        lineChart = new LineChart(dataset, renderer);
        chartView = new GraphicalView(this, lineChart);
        chartLayout.addView(chartView);
        // Tooltip and indicator are created with chartLayout as their container, the layout the
        // chart view was just added to.
        chartDialog = new ChartDialog(getApplicationContext(), chartLayout);
        indicator = new IndicatorLine(getApplicationContext(), chartLayout);
        // Puts the indicator at the screen middle and marks maxX, the value reflashBPDataList
        // centred the window on.
        initIndicatorLine();

        // Runs on top of the GraphicalView's own gesture handling. Returning false lets the view
        // keep processing the event for pan and zoom; returning true consumes it. On finger-up it
        // first finishes any pending pan snap or zoom re-centre. Otherwise it hit-tests the tap,
        // then either shows the tooltip for the tapped point or keeps the indicator on screen.
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new touch hides the indicator; returning false lets the chart start its pan or
                // pinch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    indicator.dismiss();
                    return false;
                }
                // Moves are left entirely to the view's pan and pinch handling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A pan overshot the data, so the window snaps to XAxisCount width centred on
                    // the nearer end. With maxX 100 and XAxisCount 12, the window becomes 94 to
                    // 106. The indicator is redrawn for the new pixel mapping, and the release is
                    // not treated as a tap.
                    if (rePaintForPan) {
                        double moveTemp = realPoint[0];
                        double leftValue, rightValue;
                        if (moveTemp > firstSeries.getMaxX()) { // 右移超出临界值
                            leftValue = firstSeries.getMaxX() - XAxisCount / 2;
                            rightValue = firstSeries.getMaxX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        } else if (moveTemp < firstSeries.getMinX()) { // 左移超出临界值
                            leftValue = firstSeries.getMinX() - XAxisCount / 2;
                            rightValue = firstSeries.getMinX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        }
                        chartView.repaint();
                        resetIndicatorLine();
                        rePaintForPan = false;
                        return false;
                    }
                    // The granularity changed or the zoom was clamped. A fixed-width window is
                    // centred on realPoint, which zoomApplied has already converted to the new
                    // unit. A centre of 47.3 with XAxisCount 12 gives 41.3 to 53.3.
                    if (rePaintForZoom) {
                        double centerValue = realPoint[0];
                        double leftValue = centerValue - XAxisCount / 2;
                        double rightValue = leftValue + XAxisCount;
                        renderer.setXAxisMin(leftValue);
                        renderer.setXAxisMax(rightValue);
                        chartView.repaint();
                        resetIndicatorLine();
                        rePaintForZoom = false;
                        return false;
                    }
                    // Hit-tests the release point against the drawn points, within the renderer's
                    // selectable buffer.
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection seriesSelection = lineChart.getSeriesAndPointForScreenCoordinate(point);
                    // Tap on empty space: closes the tooltip and keeps the indicator visible. If
                    // the marked point has scrolled off screen, a new one is picked at the edge
                    // chosen by moveToRight.
                    if (seriesSelection == null) {
                        double[] startPoint;
                        chartDialog.setVisibility(View.GONE);
                        startPoint = lineChart.toScreenPoint(new double[] { indicatorXValue, 0 });
                        if (startPoint[0] < 0 || startPoint[0] > screenWidth) {
                            // After a pan that lowered the centre value, the indicator goes to the
                            // point at or left of the right screen edge.
                            if (moveToRight) {
                                double[] realPoint = lineChart.toRealPoint(screenWidth, 0);
                                int index = firstSeries.getIndexForKey(realPoint[0]);
                                // A negative result is treated as a binary-search miss. -2 - index
                                // gives the index of the nearest point to the left, so -5
                                // (insertion point 4) becomes 3. A result of -1 means the key lies
                                // before the first point, and it is clamped to 0.
                                if (index <= -2) {
                                    index = -2 - index;
                                } else if (index < 0) {
                                    index = 0;
                                }
                                indicatorXValue = (int) firstSeries.getX(index);
                            } else {
                                // Otherwise the indicator goes to the first point at or after the
                                // left screen edge. That is the point left of the edge plus one,
                                // or that point itself when it is the last one. A -1 result, with
                                // the edge before all points, leaves indicatorXValue unchanged.
                                double[] realPoint = lineChart.toRealPoint(0, 0);
                                int index = firstSeries.getIndexForKey(realPoint[0]);
                                if (index <= -2) {
                                    index = -2 - index;
                                }
                                if (index >= 0) {
                                    if (index + 1 < firstSeries.getItemCount()) {
                                        indicatorXValue = (int) firstSeries.getX(index + 1);
                                    } else {
                                        indicatorXValue = (int) firstSeries.getX(index);
                                    }
                                }
                            }
                            startPoint = lineChart.toScreenPoint(new double[] { indicatorXValue, 0 });
                            indicator.startAnimation((float) startPoint[0]);
                        } else {
                            indicator.startAnimation((float) startPoint[0]);
                        }
                        // Consumes the release because it was handled as a tap on empty space.
                        return true;
                    }
                    // The hit point in axis units; it is converted to screen pixels further down
                    // to place the tooltip.
                    double[] point0 = new double[] { seriesSelection.getXValue(), seriesSelection.getValue() };
                    // Works on a copy of chartCalendar, so the tapped x can be written into a
                    // calendar field without moving the chart's origin.
                    Calendar chartDataCalendar = Calendar.getInstance();
                    chartDataCalendar.setTimeInMillis(chartCalendar.getTimeInMillis());
                    BPRStat measure = null;
                    // Day mode: x is a day of year in chartCalendar's year. Calendar is lenient by
                    // default, so x 0 or below rolls back into the previous year; 0 becomes that
                    // year's last day. The matching record is the one whose marTime equals the
                    // day's start from TimeUtil. If no record matches, the tap shows nothing.
                    if (chartDateModel == CHART_DATE_DAY) {
                        chartDataCalendar.set(Calendar.DAY_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInDay(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            BPRStat item = (BPRStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_WEEK) {
                        // Week mode: x is written as WEEK_OF_YEAR, keeping the copied weekday, and
                        // TimeUtil turns it into the week's first second for the marTime match.
                        chartDataCalendar.set(Calendar.WEEK_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInWeek(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            BPRStat item = (BPRStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        // Month mode: x is a month index relative to chartCalendar's year. Under
                        // lenient rules, -2 becomes the eleventh month (MONTH 10) of the previous
                        // year.
                        chartDataCalendar.set(Calendar.MONTH, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInMonth(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            BPRStat item = (BPRStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    }
                    if (measure != null) {
                        // Date line from the record's marTime through TimeTool. In month mode it
                        // is replaced by the name of the tapped month.
                        String date = TimeTool.DateToString(new Date(measure.marTime), 0, null);
                        if (chartDateModel == CHART_DATE_MONTH) {
                            date = monthArray[chartDataCalendar.get(Calendar.MONTH)];
                        }

                        // Tooltip lines: the date, a label joined from the systolic and diastolic
                        // strings, the two averages, and the average heart rate. The int casts
                        // drop fractions, so 128.7 shows as 128.
                        String blood = getResources().getString(R.string.blood_pressure_s) + "/" + getResources().getString(R.string.blood_pressure_d);
                        String bloodData = (int) measure.avgSystolicPressure + "/" + (int) measure.avgDiastolicPressure + " mmHg";
                        String pulse = getResources().getString(R.string.heart_rate) + ":" + (int) measure.avgHheartRate;

                        // kPa accounts get both averages converted by UtitConversionUtil, matching
                        // the converted values reflashBPDataList plots.
                        if ("kPa".equals(basisLocalData.getAccount().bpUnit)) {
                            bloodData = UtitConversionUtil.utilConversion(measure.avgSystolicPressure, "kPa") + "/" + UtitConversionUtil.utilConversion(measure.avgDiastolicPressure, "kPa") + " kPa";
                        }
                        chartDialog.setStringList(new String[] { date, blood, bloodData, pulse });
                        // Converts the hit point to pixels for the tooltip and moves the indicator
                        // there. This makes the tapped point the one the indicator keeps
                        // afterwards.
                        point0 = lineChart.toScreenPoint(point0);
                        chartDialog.showDialogInLand(point0);
                        indicatorXValue = (int) seriesSelection.getXValue();
                        indicator.startAnimation((float) point0[0]);
                    }
                }
                return false;
            }
        };

        // Runs after the view applies a pan. It records the new centre and direction and flags an
        // overshoot; the snap waits for ACTION_UP. When the centre is within the data, it rebuilds
        // the interpolated points just outside each screen edge. Each such point lies on the
        // segment between the two real points around it.
        panListener = new PanListener() {

            @Override
            public void panApplied() {
                chartDialog.setVisibility(View.GONE);
                double[] realPointTemp = lineChart.toRealPoint(screenWidth / 2, 0);
                // Compares with the previous centre: a smaller x means earlier data moved into
                // view.
                moveToRight = realPointTemp[0] < realPoint[0] ? true : false;
                realPoint[0] = realPointTemp[0];
                // The centre is beyond the data, so this stops here and leaves the snap to the
                // next finger-up.
                if (realPoint[0] > firstSeries.getMaxX() || realPoint[0] < firstSeries.getMinX()) {
                    rePaintForPan = true;
                    return;
                }
                rePaintForPan = false;
                // Removes the interpolated points added by the previous reload or pan. They were
                // appended after the seriesInitialSize real points, so removing from the end
                // strips only them, and both series lose the same entries.
                while (firstSeries.getItemCount() > seriesInitialSize) {
                    firstSeries.remove(firstSeries.getItemCount() - 1);
                    secondSeries.remove(secondSeries.getItemCount() - 1);
                }
                // Left edge: screenPoint0 is the axis value at screen x 0, and realPoint0 lies
                // XAxisCount / 2 further left. If no real point sits between them, one point is
                // interpolated just outside the edge.
                double[] screenPoint0 = lineChart.toRealPoint(0, 0);
                double[] realPoint0 = new double[] { Math.floor(screenPoint0[0]) - XAxisCount / 2, 0 };
                double[] screenPoint9 = lineChart.toRealPoint(screenWidth, 0);
                double[] realPoint9 = new double[] { Math.floor(screenPoint9[0]) + XAxisCount / 2, 0 };
                if (realPoint0[0] > firstSeries.getMinX() && screenPoint0[0] >= firstSeries.getMinX()) {
                    int screenInIndex0 = firstSeries.getIndexForKey((int) realPoint0[0]);
                    int screenInIndex1 = firstSeries.getIndexForKey((int) screenPoint0[0]);
                    if (screenInIndex0 <= -2) {
                        screenInIndex0 = -2 - screenInIndex0;
                    }
                    if (screenInIndex1 <= -2) {
                        screenInIndex1 = -2 - screenInIndex1;
                    }
                    // The same index from both lookups means no real point lies between realPoint0
                    // and the left edge. The points at that index and the next one therefore bound
                    // the gap.
                    if (screenInIndex1 == screenInIndex0) {
                        double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                        double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                        double[] a = new double[] { Math.floor(screenPoint0[0]) - 1, 0 };
                        // Line through the two neighbours, y = k·x + b, evaluated one unit left of
                        // the floored edge. With points (80, 120) and (100, 140) and the edge at
                        // 90.4: k is 1, b is 40, and the new point is (89, 129).
                        double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        double b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        firstSeries.add(a[0], a[1]);

                        // The diastolic series is read at the same indexes. This works because
                        // reflashBPDataList adds systolic and diastolic at the same x for each
                        // record.
                        point0[0] = secondSeries.getX(screenInIndex0);
                        point0[1] = secondSeries.getY(screenInIndex0);
                        point1[0] = secondSeries.getX(screenInIndex0 + 1);
                        point1[1] = secondSeries.getY(screenInIndex0 + 1);
                        a = new double[] { Math.floor(screenPoint0[0]) - 1, 0 };
                        k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        secondSeries.add(a[0], a[1]);
                    }
                }

                // Right edge, mirrored: screenPoint9 is the value at screenWidth and realPoint9
                // lies XAxisCount / 2 beyond it. An interpolated point goes one unit right of the
                // floored edge when no real point lies between them.
                if (realPoint9[0] < firstSeries.getMaxX() && screenPoint9[0] < firstSeries.getMaxX()) {
                    int screenInIndex0 = firstSeries.getIndexForKey(Math.floor(screenPoint9[0]));
                    int screenInIndex1 = firstSeries.getIndexForKey(Math.floor(realPoint9[0]));
                    if (screenInIndex0 < 0) {
                        screenInIndex0 = -2 - screenInIndex0;
                    }
                    if (screenInIndex1 < 0) {
                        screenInIndex1 = -2 - screenInIndex1;
                    }
                    if (screenInIndex1 == screenInIndex0) {
                        double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                        double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                        double[] a = new double[] { Math.floor(screenPoint9[0]) + 1, 0 };
                        double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        double b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        firstSeries.add(a[0], a[1]);

                        point0[0] = secondSeries.getX(screenInIndex0);
                        point0[1] = secondSeries.getY(screenInIndex0);
                        point1[0] = secondSeries.getX(screenInIndex0 + 1);
                        point1[1] = secondSeries.getY(screenInIndex0 + 1);
                        a = new double[] { Math.floor(screenPoint9[0]) + 1, 0 };
                        k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        secondSeries.add(a[0], a[1]);
                    }
                }
            }
        };

        // Switches granularity by pinch, using zoomRate as a virtual scale: day at 1, week at
        // 0.75, month at 0.5. Each event multiplies the scale. Leaving the 0.5 to 1 range, or
        // crossing 0.75, switches granularity and reloads the data. It also sets rePaintForZoom,
        // so the next finger-up centres a window on the same time.
        zoomListener = new ZoomListener() {

            @Override
            public void zoomReset() {
                chartDialog.setVisibility(View.GONE);
            }

            @Override
            public void zoomApplied(ZoomEvent arg0) {
                chartDialog.setVisibility(View.GONE);
                // While a pan overshoot is waiting for its snap, zoom events are ignored and
                // zoomRate does not change.
                if (rePaintForPan) {
                    return;
                }
                float tempZoomRate = zoomRate;
                tempZoomRate *= arg0.getZoomRate();
                // Centre value in the old unit, taken before any conversion. The setRealPoint
                // calls below rewrite index 0 into the new unit.
                realPoint = lineChart.toRealPoint(screenWidth / 2, 0);
                // Scale above 1: week goes straight to day, and in every mode the scale is clamped
                // to 1 and re-centred. From week's 0.75, a rate of 1.34 gives about 1.005, which
                // lands here.
                if (tempZoomRate > 1) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                        chartTypeChange = true;
                        reflashBPDataList();
                    }
                    zoomRate = 1f;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.5) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        chartTypeChange = true;
                        reflashBPDataList();
                    }
                    zoomRate = 0.5f;
                    rePaintForZoom = true;
                } else if (tempZoomRate > 0.75 && zoomRate < 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointMonthToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                        chartTypeChange = true;
                    } else {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                        chartTypeChange = true;
                    }
                    reflashBPDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.75 && zoomRate > 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointDayToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                        chartTypeChange = true;
                    } else {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        chartTypeChange = true;
                    }
                    reflashBPDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else {
                    zoomRate = tempZoomRate;
                    rePaintForZoom = false;
                }
            }
        };

    }

    /**
     * Builds the weight line chart with one white series, a ChartBigDialog tooltip and the
     * indicator. It also adds a goal line when the member has an enabled goal above zero. Its
     * listeners follow the blood pressure ones for a single series, and they move the goal text
     * along with the indicator.
     */
    private void drawWeightChart() {
        // get last weight data date
        WeightRecord lastRecord = basisLocalData.getLastWeightRecordByMemberId(member.id);
        // The latest weight measurement sets the x origin year and the time used by the day query.
        if (lastRecord != null)
            chartCalendar.setTime(lastRecord.measurementDate);
        // first set fill points
        firstSeriesRenderer.setFillPoints(true);
        firstSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        firstSeriesRenderer.setLineWidth(4f);
        firstSeriesRenderer.setColor(COLOR1);

        // Fills the series and axes first; when the goal is enabled, the Y range includes it.
        reflashWeightDataList();
        renderer.addSeriesRenderer(firstSeriesRenderer);
        dataset.addSeries(firstSeries);
        checkParameters(dataset, renderer);
        lineChart = new LineChart(dataset, renderer);
        chartView = new GraphicalView(this, lineChart);
        chartLayout.addView(chartView);
        chartBigDialog = new ChartBigDialog(getApplicationContext(), chartLayout);
        indicator = new IndicatorLine(getApplicationContext(), chartLayout);
        initIndicatorLine();

        // The goal, converted for lb accounts by utilConversion_goal, is rounded half-up to one
        // decimal for the label and the line height. For example, 65.26 becomes 65.3.
        if (member.enableWeightGoal && member.weightGoal > 0) {
            double goal = member.weightGoal;
            String goalStr = getResources().getString(R.string.weight_goal) + ": ";
            if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                goal = UtitConversionUtil.utilConversion_goal(goal, "lb");
                BigDecimal bigGoal = new BigDecimal(goal);
                goal = bigGoal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                goalStr += goal + "lb";
            } else {
                BigDecimal bigGoal = new BigDecimal(goal);
                goal = bigGoal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                goalStr += goal + "kg";
            }
            goalLine = new GoalLineView(getApplicationContext(), chartLayout);
            goalLine.setGoalText(goalStr);
            // Copied into a final local so the delayed Runnable can read it.
            final double handlerGoal = goal;
            Handler handler = new Handler();
            // A Handler on the creating thread's looper runs this 800 ms later, so the chart has
            // been drawn before its value-to-pixel mapping sets the goal's height. Only the y of
            // the converted point is used.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    double[] points = lineChart.toScreenPoint(new double[] { indicatorXValue, handlerGoal });
                    goalLine.showLine((float) points[1]);
                }
            }, 800);
        }

        // Same flow as the blood pressure touch listener for one series. The big dialog is the
        // tooltip, and the goal text follows the indicator's new screen x whenever the indicator
        // moves.
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    indicator.dismiss();
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Pan overshoot snap: with minX -3 and XAxisCount 12, the window becomes -9 to
                    // 3, centred on the earliest point.
                    if (rePaintForPan) {
                        double leftValue, rightValue;
                        double moveTemp = realPoint[0];
                        if (moveTemp > firstSeries.getMaxX()) { // 右移超出临界值
                            leftValue = firstSeries.getMaxX() - XAxisCount / 2;
                            rightValue = firstSeries.getMaxX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        } else if (moveTemp < firstSeries.getMinX()) { // 左移超出临界值
                            leftValue = firstSeries.getMinX() - XAxisCount / 2;
                            rightValue = firstSeries.getMinX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        }
                        chartView.repaint();
                        resetIndicatorLine();
                        rePaintForPan = false;
                        return false;
                    } else if (rePaintForZoom) {
                        double centerValue = realPoint[0];
                        double leftValue = centerValue - XAxisCount / 2;
                        double rightValue = leftValue + XAxisCount;
                        renderer.setXAxisMin(leftValue);
                        renderer.setXAxisMax(rightValue);
                        chartView.repaint();
                        resetIndicatorLine();
                        rePaintForZoom = false;
                        return false;
                    }
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection seriesSelection = lineChart.getSeriesAndPointForScreenCoordinate(point);
                    // Tap on empty space, as in the blood pressure chart. Here a -1 search result
                    // is clamped to 0 on both edges. In the left-edge case the indicator then
                    // moves to the second point when one exists.
                    if (seriesSelection == null) {
                        chartBigDialog.setVisibility(View.GONE);
                        double[] startPoint = lineChart.toScreenPoint(new double[] { indicatorXValue, 0 });
                        if (startPoint[0] < 0 || startPoint[0] > screenWidth) {
                            if (moveToRight) {
                                double[] realPoint = lineChart.toRealPoint(screenWidth, 0);
                                int index = firstSeries.getIndexForKey(realPoint[0]);
                                if (index <= -2) {
                                    index = -2 - index;
                                } else if (index < 0) {
                                    index = 0;
                                }
                                indicatorXValue = (int) firstSeries.getX(index);
                            } else {
                                double[] realPoint = lineChart.toRealPoint(0, 0);
                                int index = firstSeries.getIndexForKey(realPoint[0]);
                                if (index <= -2) {
                                    index = -2 - index;
                                } else if (index < 0) {
                                    index = 0;
                                }
                                if (index + 1 < firstSeries.getItemCount())
                                    indicatorXValue = (int) firstSeries.getX(index + 1);
                                else
                                    indicatorXValue = (int) firstSeries.getX(index);
                            }
                            startPoint = lineChart.toScreenPoint(new double[] { indicatorXValue, 0 });
                            indicator.startAnimation((float) startPoint[0]);
                            if (goalLine != null)
                                goalLine.resetGoalTextPosition(startPoint[0]);
                        } else {
                            indicator.startAnimation((float) startPoint[0]);
                            if (goalLine != null)
                                goalLine.resetGoalTextPosition(startPoint[0]);
                        }
                        return true;
                    }
                    // Axis point of the hit, converted to pixels later for the dialog.
                    double[] point0 = new double[2];
                    point0[0] = seriesSelection.getXValue();
                    point0[1] = seriesSelection.getValue();
                    Calendar chartDataCalendar = Calendar.getInstance();
                    chartDataCalendar.setTimeInMillis(chartCalendar.getTimeInMillis());
                    WeightStat measure = null;
                    // Finds the record for the tapped day, week or month by the period's first
                    // second, as the blood pressure listener does.
                    if (chartDateModel == CHART_DATE_DAY) {
                        chartDataCalendar.set(Calendar.DAY_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInDay(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            WeightStat item = (WeightStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_WEEK) {
                        chartDataCalendar.set(Calendar.WEEK_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInWeek(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            WeightStat item = (WeightStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        chartDataCalendar.set(Calendar.MONTH, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInMonth(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            WeightStat item = (WeightStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    }
                    if (measure != null) {
                        // Seven lines in this order: date, weight, body fat, BMI, muscle, body
                        // water and bone.
                        String[] stringValue = new String[7];

                        String date = TimeTool.DateToString(new Date(measure.marTime), 0, null);
                        if (chartDateModel == CHART_DATE_MONTH) {
                            date = monthArray[chartDataCalendar.get(Calendar.MONTH)];
                        }
                        stringValue[0] = date;

                        String weight;
                        // Average weight is rounded half-up to two decimals, so 70.456 becomes
                        // 70.46. lb accounts then get the converted value with "lb"; others get
                        // the rounded value with "kg".
                        BigDecimal bigWeight = new BigDecimal(measure.avgWeight);
                        double weightValue = bigWeight.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                            weight = getResources().getString(R.string.weight) + ": " + UtitConversionUtil.utilConversion(weightValue, "lb") + "lb";
                        } else {
                            weight = getResources().getString(R.string.weight) + ": " + weightValue + "kg";
                        }
                        stringValue[1] = weight;

                        // Body fat is truncated by the int cast, so 23.8 shows as 23.
                        String pbf = getResources().getString(R.string.bodyfat) + ": " + (int) measure.avgPbf + "%";
                        stringValue[2] = pbf;

                        // BMI, muscle and body water are rounded half-up to two decimals and shown
                        // without a unit. Bone is rounded the same way and always labelled kg.
                        double bmiValue = measure.avgBmi;
                        BigDecimal bigBMIValue = new BigDecimal(bmiValue);
                        bmiValue = bigBMIValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String bmi = getResources().getString(R.string.bmi) + ": " + bmiValue;
                        stringValue[3] = bmi;

                        double muscleValue = measure.avgMuscle;
                        BigDecimal bigMuscleValue = new BigDecimal(muscleValue);
                        muscleValue = bigMuscleValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String muscle = getResources().getString(R.string.musclemass) + ": " + muscleValue;
                        stringValue[4] = muscle;

                        double bodyWaterValue = measure.avgBodyWater;
                        BigDecimal bigBodyWaterValue = new BigDecimal(bodyWaterValue);
                        bodyWaterValue = bigBodyWaterValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String bodyWater = getResources().getString(R.string.bodywater) + ": " + bodyWaterValue;
                        stringValue[5] = bodyWater;

                        double boneValue = measure.avgBone;
                        BigDecimal bigBoneValue = new BigDecimal(boneValue);
                        boneValue = bigBoneValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String bone = getResources().getString(R.string.bone) + ": " + boneValue + "kg";
                        stringValue[6] = bone;

                        chartBigDialog.setStringList(stringValue);
                        point0 = lineChart.toScreenPoint(point0);
                        // Shows the tooltip at the point's pixels and moves the indicator and goal
                        // text there. The tapped x becomes the marked value.
                        chartBigDialog.showDialogInLand(point0);
                        indicatorXValue = (int) seriesSelection.getXValue();
                        indicator.startAnimation((float) point0[0]);
                        if (goalLine != null)
                            goalLine.resetGoalTextPosition(point0[0]);
                    }
                }
                return false;
            }
        };

        // Same pan handling as blood pressure, but only firstSeries gets interpolated edge points.
        // The left-edge condition needs the edge strictly inside the data, and both lookups use
        // floored values.
        panListener = new PanListener() {

            @Override
            public void panApplied() {
                chartBigDialog.setVisibility(View.GONE);
                double[] realPointTemp = lineChart.toRealPoint(screenWidth / 2, 0);
                moveToRight = realPointTemp[0] < realPoint[0] ? true : false;
                realPoint[0] = realPointTemp[0];
                if (realPoint[0] > firstSeries.getMaxX() || realPoint[0] < firstSeries.getMinX()) {
                    rePaintForPan = true;
                    return;
                }
                rePaintForPan = false;
                while (firstSeries.getItemCount() > seriesInitialSize) {
                    firstSeries.remove(firstSeries.getItemCount() - 1);
                }
                double[] screenPoint0 = lineChart.toRealPoint(0, 0);
                double[] realPoint0 = new double[] { Math.floor(screenPoint0[0]) - XAxisCount / 2, 0 };
                double[] screenPoint9 = lineChart.toRealPoint(screenWidth, 0);
                double[] realPoint9 = new double[] { Math.floor(screenPoint9[0]) + XAxisCount / 2, 0 };
                if (realPoint0[0] > firstSeries.getMinX() && screenPoint0[0] > firstSeries.getMinX()) {
                    int screenInIndex0 = firstSeries.getIndexForKey(Math.floor(realPoint0[0]));
                    int screenInIndex1 = firstSeries.getIndexForKey(Math.floor(screenPoint0[0]));
                    if (screenInIndex0 <= -2) {
                        screenInIndex0 = -2 - screenInIndex0;
                    }
                    if (screenInIndex1 <= -2) {
                        screenInIndex1 = -2 - screenInIndex1;
                    }
                    if (screenInIndex1 == screenInIndex0) {
                        double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                        double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                        double[] a = new double[] { Math.floor(screenPoint0[0]) - 1, 0 };
                        double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        double b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        firstSeries.add(a[0], a[1]);
                    }
                }

                if (realPoint9[0] < firstSeries.getMaxX() && screenPoint9[0] < firstSeries.getMaxX()) {
                    int screenInIndex0 = firstSeries.getIndexForKey(Math.floor(screenPoint9[0]));
                    int screenInIndex1 = firstSeries.getIndexForKey(Math.floor(realPoint9[0]));
                    if (screenInIndex0 < 0) {
                        screenInIndex0 = -2 - screenInIndex0;
                    }
                    if (screenInIndex1 < 0) {
                        screenInIndex1 = -2 - screenInIndex1;
                    }
                    if (screenInIndex1 == screenInIndex0) {
                        double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                        double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                        double[] a = new double[] { Math.floor(screenPoint9[0]) + 1, 0 };
                        double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        double b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        firstSeries.add(a[0], a[1]);
                    }
                }
            }
        };

        // Same four-band zoom logic as blood pressure, reloading weight data. When no threshold is
        // crossed, rePaintForZoom is left unchanged.
        zoomListener = new ZoomListener() {

            @Override
            public void zoomReset() {
                chartBigDialog.setVisibility(View.GONE);
            }

            @Override
            public void zoomApplied(ZoomEvent arg0) {
                chartBigDialog.setVisibility(View.GONE);
                if (rePaintForPan) {
                    return;
                }
                float tempZoomRate = zoomRate;
                tempZoomRate *= arg0.getZoomRate();
                realPoint = lineChart.toRealPoint(screenWidth / 2, 0);
                if (tempZoomRate > 1) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                        chartTypeChange = true;
                        reflashWeightDataList();
                    }
                    zoomRate = 1f;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.5) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        chartTypeChange = true;
                        reflashWeightDataList();
                    }
                    zoomRate = 0.5f;
                    rePaintForZoom = true;
                } else if (tempZoomRate > 0.75 && zoomRate < 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointMonthToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                        chartTypeChange = true;
                    } else {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                        chartTypeChange = true;
                    }
                    reflashWeightDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.75 && zoomRate > 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointDayToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                        chartTypeChange = true;
                    } else {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        chartTypeChange = true;
                    }
                    reflashWeightDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else {
                    zoomRate = tempZoomRate;
                }
            }
        };

    }

    /**
     * Builds the step bar chart, forced into day mode, with one white series and a ChartDialog
     * tooltip in its landscape model. There is no indicator and no interpolated points. Pan only
     * checks for overshoot, and zoom uses the same four bands as the line charts.
     */
    private void drawSportChart() {
        // get last sport data date
        DBStepInfoDetail lastRecord = basisLocalData.getLastDBStepInfoDetail(member.id, 1);
        // The member's latest step record sets the origin year; chartCalendar takes its marTime
        // directly.
        if (lastRecord != null)
            chartCalendar.setTimeInMillis(lastRecord.marTime);
        // Sport opens in day mode whatever the field held before.
        chartDateModel = CHART_DATE_DAY;
        firstSeriesRenderer.setColor(COLOR1);
        reflashSportDataList();

        renderer.addSeriesRenderer(firstSeriesRenderer);
        dataset.addSeries(firstSeries);
        checkParameters(dataset, renderer);
        // The DEFAULT bar type draws one bar per x for the single series, using the bar width set
        // in initChartParams.
        barChart = new BarChart(dataset, renderer, BarChart.Type.DEFAULT);
        chartView = new GraphicalView(this, barChart);
        chartLayout.addView(chartView);
        chartDialog = new ChartDialog(getApplicationContext(), chartLayout);
        // Only the two bar-chart tooltips switch to this landscape model.
        chartDialog.setDialogInLandModel(true);

        // Bar-chart version of the touch handling. With no indicator, a down event is simply
        // passed on, and a tap on empty space only closes the tooltip.
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Overshoot snap: maxX 200 with XAxisCount 12 gives 194 to 206. There is no
                    // indicator to redraw.
                    if (rePaintForPan) {
                        double leftValue, rightValue;
                        double moveTemp = realPoint[0];
                        if (moveTemp > firstSeries.getMaxX()) { // 右移超出临界值
                            leftValue = firstSeries.getMaxX() - XAxisCount / 2;
                            rightValue = firstSeries.getMaxX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        } else if (moveTemp < firstSeries.getMinX()) { // 左移超出临界值
                            leftValue = firstSeries.getMinX() - XAxisCount / 2;
                            rightValue = firstSeries.getMinX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        }
                        chartView.repaint();
                        rePaintForPan = false;
                        return false;
                    } else if (rePaintForZoom) {
                        double centerValue = realPoint[0];
                        double leftValue = centerValue - XAxisCount / 2;
                        double rightValue = leftValue + XAxisCount;
                        renderer.setXAxisMin(leftValue);
                        renderer.setXAxisMax(rightValue);
                        chartView.repaint();
                        rePaintForZoom = false;
                        return false;
                    }
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection seriesSelection = barChart.getSeriesAndPointForScreenCoordinate(point);
                    if (seriesSelection == null) {
                        chartDialog.setVisibility(View.GONE);
                        return true;
                    }
                    double[] point0 = new double[] { seriesSelection.getXValue(), seriesSelection.getValue() };
                    Calendar chartDataCalendar = Calendar.getInstance();
                    // Weeks start on Sunday for this calendar. The setting comes before the time
                    // and the week number are set, so WEEK_OF_YEAR is read with that start.
                    chartDataCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    chartDataCalendar.setTimeInMillis(chartCalendar.getTimeInMillis());
                    DBStepInfoDetail measure = null;
                    // Finds the record whose marTime equals the start of the tapped day, week or
                    // month.
                    if (chartDateModel == CHART_DATE_DAY) {
                        chartDataCalendar.set(Calendar.DAY_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInDay(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            DBStepInfoDetail item = (DBStepInfoDetail) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_WEEK) {
                        chartDataCalendar.set(Calendar.WEEK_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInWeek(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            DBStepInfoDetail item = (DBStepInfoDetail) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        chartDataCalendar.set(Calendar.MONTH, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInMonth(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            DBStepInfoDetail item = (DBStepInfoDetail) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    }
                    if (measure != null) {
                        String[] stringValue = new String[4];
                        // Four lines: steps, distance, exercise time and calories.
                        String walkStr = getResources().getString(R.string.walkNumber) + ":" + measure.allSteps;
                        stringValue[0] = walkStr;
                        // allDistance is divided by 1000, scaled by 0.6214 and rounded to two
                        // decimals. For 5000: 5.0 × 0.6214 = 3.107, times 100 rounds to 311, and
                        // dividing by 100 gives 3.11.
                        float allDistance = Math.round(measure.allDistance / 1000.0 * 0.6214d * 100) / 100f;
                        String allDistanceStr = getResources().getString(R.string.distance) + ":" + allDistance + getResources().getString(R.string.kilometer2);
                        stringValue[1] = allDistanceStr;
                        // Exercise time is truncated by the int cast, so 42.9 shows as 42,
                        // followed by the sleep_min string.
                        String allExerciseTimeStr = getResources().getString(R.string.exerciseTime) + ":" + (int) (measure.allExerciseTime)
                                + getResources().getString(R.string.sleep_min);
                        stringValue[2] = allExerciseTimeStr;
                        // Calories are rounded half-up to two decimals, so 245.678 becomes 245.68.
                        BigDecimal b = new BigDecimal(measure.allCalories);
                        double calories = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String caloriesStr = getResources().getString(R.string.calorie) + ":" + calories;
                        stringValue[3] = caloriesStr;

                        chartDialog.setStringList(stringValue);
                        // The dialog is anchored at the bar top, because the hit's y is the step
                        // count.
                        point0 = barChart.toScreenPoint(point0);
                        chartDialog.showDialogInLand(point0);
                    }

                }
                return false;
            }
        };

        // Bars get no edge interpolation, so this only stores the new centre and flags an
        // overshoot. realPoint is replaced by the array toRealPoint returns.
        panListener = new PanListener() {

            @Override
            public void panApplied() {
                chartDialog.setVisibility(View.GONE);
                realPoint = barChart.toRealPoint(screenWidth / 2, 0);
                if (realPoint[0] > firstSeries.getMaxX() || realPoint[0] < firstSeries.getMinX()) {
                    rePaintForPan = true;
                    return;
                }
                rePaintForPan = false;
            }
        };

        // Same four zoom bands as the line charts, reloading step data. chartTypeChange is not
        // touched, because there is no indicator to re-place.
        zoomListener = new ZoomListener() {

            @Override
            public void zoomReset() {
                chartDialog.setVisibility(View.GONE);
            }

            @Override
            public void zoomApplied(ZoomEvent arg0) {
                chartDialog.setVisibility(View.GONE);
                if (rePaintForPan) {
                    return;
                }
                float tempZoomRate = zoomRate;
                tempZoomRate *= arg0.getZoomRate();
                realPoint = barChart.toRealPoint(screenWidth / 2, 0);
                if (tempZoomRate > 1) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                        reflashSportDataList();
                    }
                    zoomRate = 1f;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.5) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        reflashSportDataList();
                    }
                    zoomRate = 0.5f;
                    rePaintForZoom = true;
                } else if (tempZoomRate > 0.75 && zoomRate < 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointMonthToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                    } else {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                    }
                    reflashSportDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.75 && zoomRate > 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointDayToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                    } else {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                    }
                    reflashSportDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else {
                    zoomRate = tempZoomRate;
                }

            }
        };

    }

    /**
     * Builds the sleep chart as stacked bars. firstSeries holds deepSleep plus somnolence in
     * COLOR3, and secondSeries holds deepSleep in COLOR2. The tooltip lists the parts and their
     * total. Pan and zoom behave as in the sport chart.
     */
    private void drawSleepChart() {
        // get last sleep data date
        DBSleepInfoDetail lastRecord = basisLocalData.getLastSleepInfo(member.id, 2);
        // The member's latest sleep record sets the origin year.
        if (lastRecord != null)
            chartCalendar.setTimeInMillis(lastRecord.marTime);
        // reflashSleepDataList sets XAxisCount to 12 in every branch, so the window is 12 wide
        // once loaded.
        XAxisCount = 14;
        chartDateModel = CHART_DATE_DAY;
        // first set fill points
        firstSeriesRenderer.setFillPoints(true);
        firstSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        // Line width scales with the screen height, at 1% of it, like the point size.
        firstSeriesRenderer.setLineWidth(screenHeight * 0.01f);
        firstSeriesRenderer.setColor(COLOR3);

        // second set fill points
        secondSeriesRenderer.setFillPoints(true);
        secondSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        secondSeriesRenderer.setLineWidth(screenHeight * 0.01f);
        secondSeriesRenderer.setColor(COLOR2);
        reflashSleepDataList();

        renderer.addSeriesRenderer(firstSeriesRenderer);
        renderer.addSeriesRenderer(secondSeriesRenderer);
        dataset.addSeries(firstSeries);
        dataset.addSeries(secondSeries);
        checkParameters(dataset, renderer);
        // STACKED draws both series at each x from the same base, so the deep-sleep bar covers the
        // lower part of the total bar.
        barChart = new BarChart(dataset, renderer, BarChart.Type.STACKED);
        chartView = new GraphicalView(this, barChart);
        chartLayout.addView(chartView);
        chartDialog = new ChartDialog(getApplicationContext(), chartLayout);
        chartDialog.setDialogInLandModel(true);

        // Sleep touch handling, built like the sport listener, with DBSleepInfoDetail records.
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Overshoot snap to the nearer data end, with no indicator to redraw.
                    if (rePaintForPan) {
                        double leftValue, rightValue;
                        double moveTemp = realPoint[0];
                        if (moveTemp > firstSeries.getMaxX()) { // 右移超出临界值
                            leftValue = firstSeries.getMaxX() - XAxisCount / 2;
                            rightValue = firstSeries.getMaxX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        } else if (moveTemp < firstSeries.getMinX()) { // 左移超出临界值
                            leftValue = firstSeries.getMinX() - XAxisCount / 2;
                            rightValue = firstSeries.getMinX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        }
                        chartView.repaint();
                        rePaintForPan = false;
                        return false;
                    } else if (rePaintForZoom) {
                        double centerValue = realPoint[0];
                        double leftValue = centerValue - XAxisCount / 2;
                        double rightValue = leftValue + XAxisCount;
                        renderer.setXAxisMin(leftValue);
                        renderer.setXAxisMax(rightValue);
                        chartView.repaint();
                        rePaintForZoom = false;
                        return false;
                    }
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection seriesSelection = barChart.getSeriesAndPointForScreenCoordinate(point);
                    if (seriesSelection == null) {
                        chartDialog.setVisibility(View.GONE);
                        return true;
                    }
                    double[] point0 = new double[] { seriesSelection.getXValue(), seriesSelection.getValue() };
                    Calendar chartDataCalendar = Calendar.getInstance();
                    chartDataCalendar.setTimeInMillis(chartCalendar.getTimeInMillis());
                    DBSleepInfoDetail measure = null;
                    if (chartDateModel == CHART_DATE_DAY) {
                        chartDataCalendar.set(Calendar.DAY_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInDay(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            DBSleepInfoDetail item = (DBSleepInfoDetail) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_WEEK) {
                        chartDataCalendar.set(Calendar.WEEK_OF_YEAR, (int) seriesSelection.getXValue());
                        chartDataCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        long selectedTime = TimeUtil.getFirstSecondInWeek(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            DBSleepInfoDetail item = (DBSleepInfoDetail) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        chartDataCalendar.set(Calendar.MONTH, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInMonth(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            DBSleepInfoDetail item = (DBSleepInfoDetail) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    }
                    if (measure != null) {
                        String[] stringValue = new String[4];
                        String deall = getResources().getString(R.string.sleep_deepsleep) + ":" + measure.deepSleep + getResources().getString(R.string.sleep_min);
                        stringValue[0] = deall;
                        String somnolence = getResources().getString(R.string.sleep_shallowsleep) + ":" + measure.somnolence + getResources().getString(R.string.sleep_min);
                        stringValue[1] = somnolence;
                        String wakeUp = getResources().getString(R.string.sleep_wakeup) + ":" + measure.wakeUp + getResources().getString(R.string.sleep_min);
                        stringValue[2] = wakeUp;
                        // The total is deepSleep + somnolence, the same sum firstSeries plots.
                        // wakeUp is listed but not plotted.
                        String allsleep = getResources().getString(R.string.sleep_allSleepTime) + ":" + (measure.deepSleep + measure.somnolence) + getResources().getString(R.string.sleep_min);
                        stringValue[3] = allsleep;
                        chartDialog.setStringList(stringValue);
                        // The dialog's y is replaced by the total, so it sits at the top of the
                        // stacked bar even when the deep-sleep bar was hit.
                        point0[1] = measure.deepSleep + measure.somnolence;
                        point0 = barChart.toScreenPoint(point0);
                        chartDialog.showDialogInLand(point0);
                    }

                }
                return false;
            }
        };

        // Overshoot check only, as in the sport chart.
        panListener = new PanListener() {

            @Override
            public void panApplied() {
                chartDialog.setVisibility(View.GONE);
                realPoint = barChart.toRealPoint(screenWidth / 2, 0);
                if (realPoint[0] > firstSeries.getMaxX() || realPoint[0] < firstSeries.getMinX()) {
                    rePaintForPan = true;
                    return;
                }
                rePaintForPan = false;
            }
        };

        // Same four zoom bands, reloading sleep data.
        zoomListener = new ZoomListener() {

            @Override
            public void zoomReset() {
                chartDialog.setVisibility(View.GONE);
            }

            @Override
            public void zoomApplied(ZoomEvent arg0) {
                chartDialog.setVisibility(View.GONE);
                if (rePaintForPan) {
                    return;
                }
                float tempZoomRate = zoomRate;
                tempZoomRate *= arg0.getZoomRate();
                realPoint = barChart.toRealPoint(screenWidth / 2, 0);
                if (tempZoomRate > 1) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                        reflashSleepDataList();
                    }
                    zoomRate = 1f;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.5) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        reflashSleepDataList();
                    }
                    zoomRate = 0.5f;
                    rePaintForZoom = true;
                } else if (tempZoomRate > 0.75 && zoomRate < 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointMonthToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                    } else {
                        setRealPointWeekToDay();
                        chartDateModel = CHART_DATE_DAY;
                    }
                    reflashSleepDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else if (tempZoomRate < 0.75 && zoomRate > 0.75) {
                    if (chartDateModel != CHART_DATE_WEEK) {
                        setRealPointDayToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                    } else {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                    }
                    reflashSleepDataList();
                    zoomRate = tempZoomRate;
                    rePaintForZoom = true;
                } else {
                    zoomRate = tempZoomRate;
                }
            }
        };

    }

    /**
     * Builds the height line chart with one white series, a ChartDialog tooltip and the indicator.
     * Height has only week and month: the day button is hidden, reflashHeightDataList and
     * setButtonBar treat every non-month value as week, and zoom uses a two-value scale.
     */
    private void drawHeightChart() {
        // get last height data date
        HeightRecord lastRecord = basisLocalData.getLastHeightRecordByMemberId(member.id);
        // The latest height record sets the origin year.
        if (lastRecord != null)
            chartCalendar.setTime(lastRecord.measurementDate);
        // first set fill points
        firstSeriesRenderer.setFillPoints(true);
        firstSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        firstSeriesRenderer.setLineWidth(4f);
        firstSeriesRenderer.setColor(COLOR1);

        reflashHeightDataList();
        renderer.addSeriesRenderer(firstSeriesRenderer);
        dataset.addSeries(firstSeries);
        checkParameters(dataset, renderer);
        lineChart = new LineChart(dataset, renderer);
        chartView = new GraphicalView(this, lineChart);
        chartLayout.addView(chartView);
        chartDialog = new ChartDialog(getApplicationContext(), chartLayout);
        indicator = new IndicatorLine(getApplicationContext(), chartLayout);
        initIndicatorLine();

        // Same touch flow as blood pressure for one series; after a zoom re-centre it also
        // recolours the buttons.
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    indicator.dismiss();
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (rePaintForPan) {
                        double leftValue, rightValue;
                        double moveTemp = realPoint[0];
                        if (moveTemp > firstSeries.getMaxX()) { // 右移超出临界值
                            leftValue = firstSeries.getMaxX() - XAxisCount / 2;
                            rightValue = firstSeries.getMaxX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        } else if (moveTemp < firstSeries.getMinX()) { // 左移超出临界值
                            leftValue = firstSeries.getMinX() - XAxisCount / 2;
                            rightValue = firstSeries.getMinX() + XAxisCount / 2;
                            renderer.setXAxisMin(leftValue);
                            renderer.setXAxisMax(rightValue);
                        }
                        chartView.repaint();
                        resetIndicatorLine();
                        rePaintForPan = false;
                        return false;
                    } else if (rePaintForZoom) {
                        double centerValue = realPoint[0];
                        double leftValue = centerValue - XAxisCount / 2;
                        double rightValue = leftValue + XAxisCount;
                        renderer.setXAxisMin(leftValue);
                        renderer.setXAxisMax(rightValue);
                        chartView.repaint();
                        // setButtonBar runs here as well, resetting zoomRate to 1 for month or 2
                        // for week after the zoom's granularity change.
                        setButtonBar();
                        resetIndicatorLine();
                        rePaintForZoom = false;
                        return false;
                    }
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection seriesSelection = lineChart.getSeriesAndPointForScreenCoordinate(point);
                    if (seriesSelection == null) {
                        chartDialog.setVisibility(View.GONE);
                        double[] startPoint;
                        startPoint = lineChart.toScreenPoint(new double[] { indicatorXValue, 0 });
                        if (startPoint[0] < 0 || startPoint[0] > screenWidth) {
                            if (moveToRight) {
                                double[] realPoint = lineChart.toRealPoint(screenWidth, 0);
                                int index = firstSeries.getIndexForKey(realPoint[0]);
                                if (index <= -2) {
                                    index = -2 - index;
                                } else if (index < 0) {
                                    index = 0;
                                }
                                indicatorXValue = (int) firstSeries.getX(index);
                            } else {
                                double[] realPoint = lineChart.toRealPoint(0, 0);
                                int index = firstSeries.getIndexForKey(realPoint[0]);
                                if (index <= -2) {
                                    index = -2 - index;
                                }
                                if (index >= 0) {
                                    if (index + 1 < firstSeries.getItemCount()) {
                                        indicatorXValue = (int) firstSeries.getX(index + 1);
                                    } else {
                                        indicatorXValue = (int) firstSeries.getX(index);
                                    }
                                }
                            }
                            startPoint = lineChart.toScreenPoint(new double[] { indicatorXValue, 0 });
                            indicator.startAnimation((float) startPoint[0]);
                        } else {
                            indicator.startAnimation((float) startPoint[0]);
                        }
                        return true;
                    }
                    double[] point0 = new double[2];
                    point0[0] = seriesSelection.getXValue();
                    point0[1] = seriesSelection.getValue();
                    Calendar chartDataCalendar = Calendar.getInstance();
                    chartDataCalendar.setTimeInMillis(chartCalendar.getTimeInMillis());
                    HeightStat measure = null;
                    // Week mode is matched by week start. Every other mode is matched as a month,
                    // including the initial day value.
                    if (chartDateModel == CHART_DATE_WEEK) {
                        chartDataCalendar.set(Calendar.WEEK_OF_YEAR, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInWeek(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            HeightStat item = (HeightStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    } else {
                        chartDataCalendar.set(Calendar.MONTH, (int) seriesSelection.getXValue());
                        long selectedTime = TimeUtil.getFirstSecondInMonth(chartDataCalendar.getTimeInMillis());
                        for (Object object : dataList) {
                            HeightStat item = (HeightStat) object;
                            if (selectedTime == item.marTime) {
                                measure = item;
                                break;
                            }
                        }
                    }
                    if (measure != null) {
                        String[] stringValue = new String[3];
                        // The first line is the month name from the copied calendar, in week mode
                        // too.
                        String date = monthArray[chartDataCalendar.get(Calendar.MONTH)];
                        stringValue[0] = date;

                        String height;
                        // For ft accounts, maxHeight is split into whole hundreds and the
                        // remainder, so 180 becomes 1 and 80. These are passed to
                        // heightUtilConversion with 1, and its two results are shown with ft and
                        // in. Other accounts see maxHeight in cm.
                        if ("ft".equals(basisLocalData.getAccount().heightUnit)) {
                            int[] value = UtitConversionUtil.heightUtilConversion((int) (measure.maxHeight / 100.0), (int) (measure.maxHeight / 100.0 % 1.0 * 100.0), 1);
                            height = value[0] + "ft" + value[1] + "in";
                        } else {
                            height = getResources().getString(R.string.height) + ":" + measure.maxHeight + "cm";
                        }
                        stringValue[1] = height;
                        // BMI from the record's height and the member's stored weight, through
                        // UITemporaryData.getBMI.
                        stringValue[2] = getResources().getString(R.string.bmi) + ":" + UITemporaryData.getBMI(measure.maxHeight, member.weight);
                        chartDialog.setStringList(stringValue);
                        point0 = lineChart.toScreenPoint(point0);
                        chartDialog.showDialogInLand(point0);
                        indicatorXValue = (int) seriesSelection.getXValue();
                        indicator.startAnimation((float) point0[0]);
                    }
                }
                return false;
            }
        };

        // Same pan handling as weight: flag an overshoot, strip the interpolated points, then add
        // one interpolated point outside each edge that lies in a gap.
        panListener = new PanListener() {

            @Override
            public void panApplied() {
                chartDialog.setVisibility(View.GONE);
                double[] realPointTemp = lineChart.toRealPoint(screenWidth / 2, 0);
                moveToRight = realPointTemp[0] < realPoint[0] ? true : false;
                realPoint[0] = realPointTemp[0];
                if (realPoint[0] > firstSeries.getMaxX() || realPoint[0] < firstSeries.getMinX()) {
                    rePaintForPan = true;
                    return;
                }
                rePaintForPan = false;
                while (firstSeries.getItemCount() > seriesInitialSize) {
                    firstSeries.remove(firstSeries.getItemCount() - 1);
                }
                double[] screenPoint0 = lineChart.toRealPoint(0, 0);
                double[] realPoint0 = new double[] { Math.floor(screenPoint0[0]) - XAxisCount / 2, 0 };
                double[] screenPoint9 = lineChart.toRealPoint(screenWidth, 0);
                double[] realPoint9 = new double[] { Math.floor(screenPoint9[0]) + XAxisCount / 2, 0 };
                if (realPoint0[0] > firstSeries.getMinX() && screenPoint0[0] > firstSeries.getMinX()) {
                    int screenInIndex0 = firstSeries.getIndexForKey(Math.floor(realPoint0[0]));
                    int screenInIndex1 = firstSeries.getIndexForKey(Math.floor(screenPoint0[0]));
                    if (screenInIndex0 <= -2) {
                        screenInIndex0 = -2 - screenInIndex0;
                    }
                    if (screenInIndex1 <= -2) {
                        screenInIndex1 = -2 - screenInIndex1;
                    }
                    if (screenInIndex1 == screenInIndex0) {
                        double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                        double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                        double[] a = new double[] { Math.floor(screenPoint0[0]) - 1, 0 };
                        double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        double b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        firstSeries.add(a[0], a[1]);
                    }
                }

                if (realPoint9[0] < firstSeries.getMaxX() && screenPoint9[0] < firstSeries.getMaxX()) {
                    int screenInIndex0 = firstSeries.getIndexForKey(Math.floor(screenPoint9[0]));
                    int screenInIndex1 = firstSeries.getIndexForKey(Math.floor(realPoint9[0]));
                    if (screenInIndex0 < 0) {
                        screenInIndex0 = -2 - screenInIndex0;
                    }
                    if (screenInIndex1 < 0) {
                        screenInIndex1 = -2 - screenInIndex1;
                    }
                    if (screenInIndex1 == screenInIndex0) {
                        double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                        double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                        double[] a = new double[] { Math.floor(screenPoint9[0]) + 1, 0 };
                        double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                        double b = point0[1] - point0[0] * k;
                        a[1] = a[0] * k + b;
                        firstSeries.add(a[0], a[1]);
                    }
                }

            }
        };

        // Two-value scale for height: month at 1, week at 2. Falling below 1 switches to month and
        // clamps at 1. Rising above 2 switches to week and clamps at 2. In between, only the scale
        // is stored. From month, a rate of 2.5 gives 2.5 and moves to week.
        zoomListener = new ZoomListener() {

            // Nothing happens on reset; the tooltip is left as it is.
            @Override
            public void zoomReset() {
            }

            @Override
            public void zoomApplied(ZoomEvent arg0) {
                chartDialog.setVisibility(View.GONE);
                if (rePaintForPan) {
                    return;
                }
                float tempZoomRate = zoomRate;
                tempZoomRate *= arg0.getZoomRate();
                realPoint = lineChart.toRealPoint(screenWidth / 2, 0);
                if (tempZoomRate < 1) {
                    if (chartDateModel != CHART_DATE_MONTH) {
                        setRealPointWeekToMonth();
                        chartDateModel = CHART_DATE_MONTH;
                        chartTypeChange = true;
                        reflashHeightDataList();
                    }
                    zoomRate = 1f;
                    rePaintForZoom = true;
                } else if (tempZoomRate > 2) {
                    if (chartDateModel == CHART_DATE_MONTH) {
                        setRealPointMonthToWeek();
                        chartDateModel = CHART_DATE_WEEK;
                        chartTypeChange = true;
                        reflashHeightDataList();
                    }
                    zoomRate = 2f;
                    rePaintForZoom = true;
                } else {
                    zoomRate = tempZoomRate;
                }
            }
        };

    }

    /**
     * Reloads blood pressure stats for chartDateModel into both series, in mmHg or converted to
     * kPa. It sets the pan limits, x labels, visible window and Y range. It then records
     * seriesInitialSize, and adds one interpolated point just left of the window when the left
     * edge falls in a gap between records.
     */
    private void reflashBPDataList() {
        // Both series are emptied first, so points in the previous unit do not mix with the new
        // one.
        firstSeries.clear();
        secondSeries.clear();
        String bpUnit = basisLocalData.getAccount().bpUnit;
        if (chartDateModel == CHART_DATE_MONTH) {
            // Month stats up to chartCalendar's time; the week query below uses the current time
            // instead.
            dataList = basisLocalData.getBPRStatMonth(0, chartCalendar.getTimeInMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    BPRStat item = (BPRStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    // Month index relative to chartCalendar's year. A record in the eleventh month
                    // (MONTH 10) of the previous year gets 10 - 12 = -2; one in the chart year's
                    // third month gets 2.
                    int xToMonth = (chartCalendar.get(Calendar.YEAR) - tempCalendar.get(Calendar.YEAR)) * 12;
                    xToMonth = tempCalendar.get(Calendar.MONTH) - xToMonth;
                    if ("kPa".equals(bpUnit)) {
                        firstSeries.add(xToMonth, UtitConversionUtil.utilConversion(item.avgSystolicPressure, "kPa"));
                        secondSeries.add(xToMonth, UtitConversionUtil.utilConversion(item.avgDiastolicPressure, "kPa"));
                    } else {
                        firstSeries.add(xToMonth, item.avgSystolicPressure);
                        secondSeries.add(xToMonth, item.avgDiastolicPressure);
                    }
                }
            } else {
                // With no records, one point at the current month is added with 100 and 80, and
                // both renderers become fully transparent. The axes and window can still be
                // computed while nothing is visible.
                firstSeries.add(chartCalendar.get(Calendar.MONTH), 100);
                secondSeries.add(chartCalendar.get(Calendar.MONTH), 80);
                firstSeriesRenderer.setColor(0x00FFFFFF);
                secondSeriesRenderer.setColor(0x00FFFFFF);
            }

            // Pan limits reach one XAxisCount beyond the data on each side, so months 3 to 8 give
            // limits -9 and 20.
            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            // One text label per integer x across the whole pan range. Java's % can return a
            // negative number, so 12 is added; -2 is labelled with monthArray[10].
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                int showIndex = i % 12;
                if (showIndex < 0) {
                    showIndex += 12;
                }
                renderer.addXTextLabel(i, monthArray[showIndex]);
            }
            // Zero numeric x labels leaves only the text labels on the x axis; the Y axis gets
            // five labels.
            renderer.setXLabels(0);
            renderer.setYLabels(5);
            // The initial window is panLimits[1] - 18 to panLimits[1] - 6 for XAxisCount 12. That
            // is maxX - 6 to maxX + 6, which centres the latest point.
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        } else if (chartDateModel == CHART_DATE_WEEK) {
            // Week stats up to now.
            dataList = basisLocalData.getBPRStatWEEK(0, System.currentTimeMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    BPRStat item = (BPRStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToWeek = 0;
                    // For records from earlier years, each loop adds the week number minus that
                    // year's week count, then moves to the first day of the next year. Week 50 of
                    // a 52-week previous year gives -2. Same-year records use their week number.
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.WEEK_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            xToWeek += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToWeek = tempCalendar.get(Calendar.WEEK_OF_YEAR);
                    }
                    if ("kPa".equals(bpUnit)) {
                        firstSeries.add(xToWeek, UtitConversionUtil.utilConversion(item.avgSystolicPressure, "kPa"));
                        secondSeries.add(xToWeek, UtitConversionUtil.utilConversion(item.avgDiastolicPressure, "kPa"));
                    } else {
                        firstSeries.add(xToWeek, item.avgSystolicPressure);
                        secondSeries.add(xToWeek, item.avgDiastolicPressure);
                    }
                }
            } else {
                // With no records, one point at the current week is added and hidden by the
                // transparent renderers.
                firstSeries.add(chartCalendar.get(Calendar.WEEK_OF_YEAR), 100);
                secondSeries.add(chartCalendar.get(Calendar.WEEK_OF_YEAR), 80);
                firstSeriesRenderer.setColor(0x00FFFFFF);
                secondSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            // Label calendar: it starts at now with week panLimits[0] - 1, snapped by TimeUtil to
            // that week's first second. Each iteration adds a week before labelling, so label i is
            // the start of week i.
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.WEEK_OF_YEAR, (int) panLimits[0] - 1);
            tempCalendar.setTimeInMillis(TimeUtil.getFirstSecondInWeek(tempCalendar.getTimeInMillis()));
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(5);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);

        } else {
            // Day stats up to chartCalendar's time.
            dataList = basisLocalData.getBPRStatDay(0, chartCalendar.getTimeInMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    BPRStat item = (BPRStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToDay = 0;
                    // Days from earlier years: day 360 of a 365-day previous year gives 360 - 365
                    // = -5, that year's last day gives 0, and the chart year's first day is 1.
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.DAY_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                            xToDay += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToDay = tempCalendar.get(Calendar.DAY_OF_YEAR);
                    }
                    if ("kPa".equals(bpUnit)) {
                        firstSeries.add(xToDay, UtitConversionUtil.utilConversion(item.avgSystolicPressure, "kPa"));
                        secondSeries.add(xToDay, UtitConversionUtil.utilConversion(item.avgDiastolicPressure, "kPa"));
                    } else {
                        firstSeries.add(xToDay, item.avgSystolicPressure);
                        secondSeries.add(xToDay, item.avgDiastolicPressure);
                    }
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.DAY_OF_YEAR), 100);
                secondSeries.add(chartCalendar.get(Calendar.DAY_OF_YEAR), 80);
                firstSeriesRenderer.setColor(0x00FFFFFF);
                secondSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            // Lenient DAY_OF_YEAR: with panLimits[0] at -5 this sets day -6, six days before the
            // previous year's last day. The first add then makes it the day labelled -5.
            tempCalendar.set(Calendar.DAY_OF_YEAR, (int) panLimits[0] - 1);
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(5);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);

        }
        // Y range in steps of 10 from both series: the max is rounded down after adding 20, the
        // min after subtracting 10, and the min is floored at 0. Systolic up to 135 and diastolic
        // down to 78 give 150 and 60. kPa values of 17.9 and 10.4 give 30 and 0.
        if (firstSeries.getItemCount() > 0) {
            double YAxisMax = Math.max(firstSeries.getMaxY(), secondSeries.getMaxY());
            double YAxisMin = Math.min(firstSeries.getMinY(), secondSeries.getMinY());
            YAxisMax = ((int) (YAxisMax / 10 + 2)) * 10;
            YAxisMin = ((int) (YAxisMin / 10 - 1)) * 10;
            if (YAxisMin <= 0) {
                YAxisMin = 0;
            }
            renderer.setYAxisMax(YAxisMax);
            renderer.setYAxisMin(YAxisMin);
        } else {
            renderer.setYAxisMax(160);
            renderer.setYAxisMin(60);
        }
        // Recorded before the interpolated point below is added, so panApplied can strip that
        // point later.
        seriesInitialSize = firstSeries.getItemCount();
        // Recolours the buttons and resets zoomRate to the mode's baseline.
        setButtonBar();

        // realPoint9 is the window's left edge, and realPoint0 lies XAxisCount / 2 further left;
        // with maxX 100 they are 94 and 88. If no record lies between them, a point is added at x
        // 93 on the line through the records around the gap.
        int realPoint9 = (int) panLimits[1] - XAxisCount * 3 / 2;
        int realPoint0 = (int) panLimits[1] - XAxisCount * 2;
        if (realPoint0 > firstSeries.getMinX() && realPoint9 > firstSeries.getMinX()) {
            int screenInIndex0 = firstSeries.getIndexForKey(realPoint9);
            int screenInIndex1 = firstSeries.getIndexForKey(realPoint0);
            if (screenInIndex0 <= -2) {
                screenInIndex0 = -2 - screenInIndex0;
            }
            if (screenInIndex1 <= -2) {
                screenInIndex1 = -2 - screenInIndex1;
            }
            if (screenInIndex1 == screenInIndex0) {
                double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                double[] a = new double[] { realPoint9 - 1, 0 };
                double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                double b = point0[1] - point0[0] * k;
                a[1] = a[0] * k + b;
                firstSeries.add(a[0], a[1]);

                // Diastolic is interpolated at the same indexes and x.
                point0[0] = secondSeries.getX(screenInIndex0);
                point0[1] = secondSeries.getY(screenInIndex0);
                point1[0] = secondSeries.getX(screenInIndex0 + 1);
                point1[1] = secondSeries.getY(screenInIndex0 + 1);
                a = new double[] { realPoint9 - 1, 0 };
                k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                b = point0[1] - point0[0] * k;
                a[1] = a[0] * k + b;
                secondSeries.add(a[0], a[1]);
            }
        }
    }

    /**
     * Reloads weight stats into firstSeries, converted for lb accounts, with the same x mapping,
     * labels and window rules as blood pressure. The Y range also takes in the goal when it is
     * enabled. One interpolated point is added left of the window when its edge sits in a gap.
     */
    private void reflashWeightDataList() {
        firstSeries.clear();
        secondSeries.clear();
        String weightUnit = basisLocalData.getAccount().weightUnit;
        if (chartDateModel == CHART_DATE_MONTH) {
            // Month stats up to now.
            dataList = basisLocalData.getWeightStatMonth(0, System.currentTimeMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    WeightStat item = (WeightStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToMonth = (chartCalendar.get(Calendar.YEAR) - tempCalendar.get(Calendar.YEAR)) * 12;
                    xToMonth = tempCalendar.get(Calendar.MONTH) - xToMonth;
                    if ("lb".equals(weightUnit)) {
                        firstSeries.add(xToMonth, UtitConversionUtil.utilConversion(item.avgWeight, "lb"));
                    } else {
                        firstSeries.add(xToMonth, item.avgWeight);
                    }
                }
            } else {
                // With no records, one point with weight 60 is added and hidden by a transparent
                // renderer.
                firstSeries.add(chartCalendar.get(Calendar.MONTH), 60);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            // Month labels run from panLimits[0] up to, but not including, panLimits[1].
            for (int i = (int) panLimits[0]; i < panLimits[1]; i++) {
                int showIndex = i % 12;
                if (showIndex < 0) {
                    showIndex += 12;
                }
                renderer.addXTextLabel(i, monthArray[showIndex]);
            }
            renderer.setXLabels(0);
            renderer.setYLabels(5);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
        } else if (chartDateModel == CHART_DATE_WEEK) {
            dataList = basisLocalData.getWeightStatWeek(0, System.currentTimeMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    WeightStat item = (WeightStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToWeek = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.WEEK_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            xToWeek += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToWeek = tempCalendar.get(Calendar.WEEK_OF_YEAR);
                    }
                    if ("lb".equals(weightUnit)) {
                        firstSeries.add(xToWeek, UtitConversionUtil.utilConversion(item.avgWeight, "lb"));
                    } else {
                        firstSeries.add(xToWeek, item.avgWeight);
                    }
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.WEEK_OF_YEAR), 60);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.WEEK_OF_YEAR, (int) panLimits[0] - 1);
            tempCalendar.setTimeInMillis(TimeUtil.getFirstSecondInWeek(tempCalendar.getTimeInMillis()));
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(5);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
        } else {
            dataList = basisLocalData.getWeightStatDay(0, chartCalendar.getTimeInMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    WeightStat item = (WeightStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToDay = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.DAY_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                            xToDay += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToDay = tempCalendar.get(Calendar.DAY_OF_YEAR);
                    }
                    if ("lb".equals(weightUnit)) {
                        firstSeries.add(xToDay, UtitConversionUtil.utilConversion(item.avgWeight, "lb"));
                    } else {
                        firstSeries.add(xToDay, item.avgWeight);
                    }
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.DAY_OF_YEAR), 60);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);

            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.DAY_OF_YEAR, (int) panLimits[0] - 1);
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(5);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
        }
        // Y bounds used when there is no goal and no point.
        double YAxisMax = 120;
        double YAxisMin = 30;
        // With the goal enabled, the range covers both the data and the goal, converted for lb.
        // Rounding works as for blood pressure but with no floor at 0. A max of 72.4, a min of
        // 68.1 and a goal of 65 give 90 and 50.
        if (member.enableWeightGoal) {
            double goal = member.weightGoal;
            if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                goal = UtitConversionUtil.utilConversion(goal, "lb");
            }
            if (firstSeries.getItemCount() > 0) {
                YAxisMax = Math.max(firstSeries.getMaxY(), goal);
                YAxisMin = Math.min(firstSeries.getMinY(), goal);
            } else {
                YAxisMax = (int) goal / 10 * 10 + 20;
                YAxisMin = (int) goal / 10 * 10 - 20;
            }
            YAxisMax = (int) (YAxisMax / 10 + 2) * 10;
            YAxisMin = (int) (YAxisMin / 10 - 1) * 10;
        } else if (firstSeries.getItemCount() > 0) {
            YAxisMax = (int) firstSeries.getMaxY();
            YAxisMin = (int) firstSeries.getMinY();
            YAxisMax = (int) (YAxisMax / 10 + 2) * 10;
            YAxisMin = (int) (YAxisMin / 10 - 1) * 10;
        }
        renderer.setYAxisMax(YAxisMax);
        renderer.setYAxisMin(YAxisMin);
        // Recorded before the interpolated point is appended, so panApplied can strip it.
        seriesInitialSize = firstSeries.getItemCount();
        setButtonBar();

        // Edge interpolation as in blood pressure, for the single series: with maxX 100, a gap
        // spanning 88 to 94 gets a point at 93.
        int realPoint9 = (int) panLimits[1] - XAxisCount * 3 / 2;
        int realPoint0 = (int) panLimits[1] - XAxisCount * 2;
        if (realPoint0 > firstSeries.getMinX() && realPoint9 > firstSeries.getMinX()) {
            int screenInIndex0 = firstSeries.getIndexForKey(realPoint9);
            int screenInIndex1 = firstSeries.getIndexForKey(realPoint0);
            if (screenInIndex0 <= -2) {
                screenInIndex0 = -2 - screenInIndex0;
            }
            if (screenInIndex1 <= -2) {
                screenInIndex1 = -2 - screenInIndex1;
            }
            if (screenInIndex1 == screenInIndex0) {
                double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                double[] a = new double[] { realPoint9 - 1, 0 };
                double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                double b = point0[1] - point0[0] * k;
                a[1] = a[0] * k + b;
                firstSeries.add(a[0], a[1]);
            }
        }
    }

    /**
     * Reloads step totals into firstSeries with the same x mapping, labels and window as the other
     * charts, then sets the Y maximum. No interpolated points are added for bars.
     */
    private void reflashSportDataList() {
        firstSeries.clear();
        if (chartDateModel == CHART_DATE_MONTH) {
            dataList = basisLocalData.getDbStepInfoDetails(member.id, 0, System.currentTimeMillis(), 3);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    DBStepInfoDetail item = (DBStepInfoDetail) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToMonth = (chartCalendar.get(Calendar.YEAR) - tempCalendar.get(Calendar.YEAR)) * 12;
                    xToMonth = tempCalendar.get(Calendar.MONTH) - xToMonth;
                    // Bar height is the period's total steps.
                    firstSeries.add(xToMonth, item.allSteps);
                }
            } else {
                // With no records, one point of 10000 steps is added at the current month and made
                // transparent.
                firstSeries.add(chartCalendar.get(Calendar.MONTH), 10000);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            for (int i = (int) panLimits[0]; i < panLimits[1]; i++) {
                int showIndex = i % 12;
                if (showIndex < 0) {
                    showIndex += 12;
                }
                renderer.addXTextLabel(i, monthArray[showIndex]);
            }
            renderer.setXLabels(0);
            // Four Y labels, counted from a fixed minimum of 0.
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        } else if (chartDateModel == CHART_DATE_WEEK) {
            dataList = basisLocalData.getDbStepInfoDetails(member.id, 0, System.currentTimeMillis(), 2);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    DBStepInfoDetail item = (DBStepInfoDetail) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToWeek = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.WEEK_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            xToWeek += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToWeek = tempCalendar.get(Calendar.WEEK_OF_YEAR);
                    }
                    firstSeries.add(xToWeek, item.allSteps);
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.WEEK_OF_YEAR), 10000);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.WEEK_OF_YEAR, (int) panLimits[0] - 1);
            tempCalendar.setTimeInMillis(TimeUtil.getFirstSecondInWeek(tempCalendar.getTimeInMillis()));
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        } else {
            dataList = basisLocalData.getDbStepInfoDetails(member.id, 0, System.currentTimeMillis(), 1);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    DBStepInfoDetail item = (DBStepInfoDetail) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToDay = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.DAY_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                            xToDay += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToDay = tempCalendar.get(Calendar.DAY_OF_YEAR);
                    }
                    firstSeries.add(xToDay, item.allSteps);
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.DAY_OF_YEAR), 10000);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);

            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.DAY_OF_YEAR, (int) panLimits[0] - 1);
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        }
        // The Y maximum defaults to 1500. Above 1000 steps, the maximum is rounded down to
        // hundreds and 200 is added, so 8345 gives 8500. Otherwise it is the largest value itself,
        // so 950 stays 950.
        int YAxisMax = 1500;
        if (firstSeries.getItemCount() > 0) {
            YAxisMax = (int) firstSeries.getMaxY();
            if (YAxisMax > 1000) {
                YAxisMax = (YAxisMax / 100 * 100) + 200;
            }

        }
        renderer.setYAxisMax(YAxisMax);
        seriesInitialSize = firstSeries.getItemCount();
        setButtonBar();
    }

    /**
     * Reloads sleep stats. firstSeries gets deepSleep + somnolence and secondSeries gets deepSleep
     * for each period, so the stacked chart shows deep sleep inside the total.
     */
    private void reflashSleepDataList() {
        firstSeries.clear();
        secondSeries.clear();
        if (chartDateModel == CHART_DATE_MONTH) {
            dataList = basisLocalData.getSleepInfoDetail(0, System.currentTimeMillis(), member.id, 4);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    DBSleepInfoDetail item = (DBSleepInfoDetail) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToMonth = (chartCalendar.get(Calendar.YEAR) - tempCalendar.get(Calendar.YEAR)) * 12;
                    xToMonth = tempCalendar.get(Calendar.MONTH) - xToMonth;
                    firstSeries.add(xToMonth, item.somnolence + item.deepSleep);
                    secondSeries.add(xToMonth, item.deepSleep);
                }
            } else {
                // With no records, one point of 360 is added to firstSeries only and made
                // transparent; secondSeries stays empty.
                firstSeries.add(chartCalendar.get(Calendar.MONTH), 360);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            for (int i = (int) panLimits[0]; i < panLimits[1]; i++) {
                int showIndex = i % 12;
                if (showIndex < 0) {
                    showIndex += 12;
                }
                renderer.addXTextLabel(i, monthArray[showIndex]);
            }
            renderer.setXLabels(0);
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        } else if (chartDateModel == CHART_DATE_WEEK) {
            dataList = basisLocalData.getSleepInfoDetail(0, System.currentTimeMillis(), member.id, 3);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    DBSleepInfoDetail item = (DBSleepInfoDetail) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToWeek = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.WEEK_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            xToWeek += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToWeek = tempCalendar.get(Calendar.WEEK_OF_YEAR);
                    }
                    firstSeries.add(xToWeek, item.somnolence + item.deepSleep);
                    secondSeries.add(xToWeek, item.deepSleep);
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.WEEK_OF_YEAR), 360);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.WEEK_OF_YEAR, (int) panLimits[0] - 1);
            tempCalendar.setTimeInMillis(TimeUtil.getFirstSecondInWeek(tempCalendar.getTimeInMillis()));
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        } else {
            dataList = basisLocalData.getSleepInfoDetail(0, System.currentTimeMillis(), member.id, 2);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    DBSleepInfoDetail item = (DBSleepInfoDetail) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToDay = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.DAY_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                            xToDay += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToDay = tempCalendar.get(Calendar.DAY_OF_YEAR);
                    }
                    firstSeries.add(xToDay, item.somnolence + item.deepSleep);
                    secondSeries.add(xToDay, item.deepSleep);
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.DAY_OF_YEAR), 360);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.DAY_OF_YEAR, (int) panLimits[0] - 1);
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            // Day mode uses five Y labels; the other sleep modes use four.
            renderer.setYLabels(5);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);


        }
        // The Y maximum is the largest total plus 20, so 480 gives 500; 500 is also the default.
        int YAxisMax = 500;
        if (firstSeries.getItemCount() > 0) {
            YAxisMax = (int) (firstSeries.getMaxY() + 20);
        }
        renderer.setYAxisMax(YAxisMax);
        seriesInitialSize = firstSeries.getItemCount();
        setButtonBar();
    }

    /**
     * Reloads height stats into firstSeries, for month or, in every other mode, week. ft accounts
     * get values converted with the "in" unit. Month uses a window 8 wide and week uses 12.
     */
    private void reflashHeightDataList() {
        firstSeries.clear();
        String heightUnit = basisLocalData.getAccount().heightUnit;
        if (chartDateModel == CHART_DATE_MONTH) {
            dataList = basisLocalData.getHeightStatMonth(0, System.currentTimeMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    HeightStat item = (HeightStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToMonth = (chartCalendar.get(Calendar.YEAR) - tempCalendar.get(Calendar.YEAR)) * 12;
                    xToMonth = tempCalendar.get(Calendar.MONTH) - xToMonth;
                    if ("ft".equals(heightUnit)) {
                        firstSeries.add(xToMonth, UtitConversionUtil.utilConversion(item.maxHeight, "in"));
                    } else {
                        firstSeries.add(xToMonth, item.maxHeight);
                    }
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.MONTH), 150);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            // An 8-wide window: panLimits[1] - 12 to panLimits[1] - 4, which is maxX - 4 to maxX +
            // 4.
            XAxisCount = 8;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            for (int i = (int) panLimits[0]; i < panLimits[1]; i++) {
                int showIndex = i % 12;
                if (showIndex < 0) {
                    showIndex += 12;
                }
                renderer.addXTextLabel(i, monthArray[showIndex]);
            }
            renderer.setXLabels(0);
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        } else {
            dataList = basisLocalData.getHeightStatWEEK(0, System.currentTimeMillis(), member.id);
            if (dataList != null && dataList.size() > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                for (Object object : dataList) {
                    HeightStat item = (HeightStat) object;
                    tempCalendar.setTimeInMillis(item.marTime);
                    int xToWeek = 0;
                    if (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                        while (tempCalendar.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                            int diff = tempCalendar.get(Calendar.WEEK_OF_YEAR) - tempCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            xToWeek += diff;
                            tempCalendar.add(Calendar.YEAR, 1);
                            tempCalendar.set(Calendar.DAY_OF_YEAR, 1);
                        }
                    } else {
                        xToWeek = tempCalendar.get(Calendar.WEEK_OF_YEAR);
                    }
                    if ("ft".equals(heightUnit)) {
                        firstSeries.add(xToWeek, UtitConversionUtil.utilConversion(item.maxHeight, "in"));
                    } else {
                        firstSeries.add(xToWeek, item.maxHeight);
                    }
                }
            } else {
                firstSeries.add(chartCalendar.get(Calendar.WEEK_OF_YEAR), 150);
                firstSeriesRenderer.setColor(0x00FFFFFF);
            }

            XAxisCount = 12;
            panLimits[0] = firstSeries.getMinX() - XAxisCount;
            panLimits[1] = firstSeries.getMaxX() + XAxisCount;
            renderer.setPanLimits(panLimits);
            renderer.setZoomLimits(panLimits);
            renderer.clearXTextLabels();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.WEEK_OF_YEAR, (int) panLimits[0] - 1);
            tempCalendar.setTimeInMillis(TimeUtil.getFirstSecondInWeek(tempCalendar.getTimeInMillis()));
            for (int i = (int) panLimits[0]; i <= panLimits[1]; i++) {
                tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                renderer.addXTextLabel(i, TimeTool.DateToString(tempCalendar.getTime(), 6, null));
            }
            renderer.setXLabels(0);
            renderer.setYLabels(4);
            renderer.setXAxisMin(panLimits[1] - XAxisCount * 3 / 2);
            renderer.setXAxisMax(panLimits[1] - XAxisCount / 2);
            renderer.setYAxisMin(0);
        }

        // The Y maximum is at least 200, or the largest height plus 20 when that is higher: 175
        // keeps 200 and 210 gives 230. Both branches above set the minimum to 0.
        if (firstSeries.getMaxY() > 200) {
            renderer.setYAxisMax(firstSeries.getMaxY() + 20);
        } else {
            renderer.setYAxisMax(200);
        }
        seriesInitialSize = firstSeries.getItemCount();
        setButtonBar();

        // Interpolated point left of the window. With XAxisCount 8, realPoint9 is maxX - 4 and
        // realPoint0 is maxX - 8; with 12 they are maxX - 6 and maxX - 12.
        int realPoint9 = (int) panLimits[1] - XAxisCount * 3 / 2;
        int realPoint0 = (int) panLimits[1] - XAxisCount * 2;
        if (realPoint0 > firstSeries.getMinX() && realPoint9 > firstSeries.getMinX()) {
            int screenInIndex0 = firstSeries.getIndexForKey(realPoint9);
            int screenInIndex1 = firstSeries.getIndexForKey(realPoint0);
            if (screenInIndex0 <= -2) {
                screenInIndex0 = -2 - screenInIndex0;
            }
            if (screenInIndex1 <= -2) {
                screenInIndex1 = -2 - screenInIndex1;
            }
            if (screenInIndex1 == screenInIndex0) {
                double[] point0 = new double[] { firstSeries.getX(screenInIndex0), firstSeries.getY(screenInIndex0) };
                double[] point1 = new double[] { firstSeries.getX(screenInIndex0 + 1), firstSeries.getY(screenInIndex0 + 1) };
                double[] a = new double[] { realPoint9 - 1, 0 };
                double k = (point0[1] - point1[1]) / (point0[0] - point1[0]);
                double b = point0[1] - point0[0] * k;
                a[1] = a[0] * k + b;
                firstSeries.add(a[0], a[1]);
            }
        }
    }

    /**
     * Places the indicator at the middle of the screen and marks maxX, where the reflash methods
     * centre the window (maxX - 6 to maxX + 6 for XAxisCount 12). It does nothing on an empty
     * series; each reflash adds a point even when there are no records.
     */
    private void initIndicatorLine() {
        if (firstSeries.getItemCount() > 0) {
            indicator.startAnimation(screenWidth >> 1);
            indicatorXValue = (int) firstSeries.getMaxX();
        }
    }

    /**
     * Re-places the indicator after the window changed. After a granularity change the old x does
     * not apply, so it takes the point at or left of the right screen edge, mapping negative
     * search results as the touch handlers do. Otherwise it converts the same indicatorXValue to
     * its new pixel position.
     */
    private void resetIndicatorLine() {
        if (firstSeries.getItemCount() > 0) {
            if (chartTypeChange) {
                chartTypeChange = false;
                double[] realPoint = lineChart.toRealPoint(screenWidth, 0);
                int index = firstSeries.getIndexForKey(realPoint[0]);
                if (index <= -2) {
                    index = -2 - index;
                } else if (index < 0) {
                    index = 0;
                }
                indicatorXValue = (int) firstSeries.getX(index);
                realPoint[0] = indicatorXValue;
                realPoint[1] = 0;
                double[] currentPoint = lineChart.toScreenPoint(realPoint);
                indicator.startAnimation((float) currentPoint[0]);
            } else {
                double[] realPoint = new double[] { indicatorXValue, 0 };
                double[] currentPoint = lineChart.toScreenPoint(realPoint);
                indicator.startAnimation((float) currentPoint[0]);
            }
        }
    }

    /**
     * Moves the goal line to the goal's pixel height after a reload. goalLine exists here because
     * drawWeightChart created it under the same condition. Unlike drawWeightChart, the converted
     * goal is not rounded here.
     */
    private void resetGoalLine() {
        if (member.enableWeightGoal && member.weightGoal > 0) {
            double goal = member.weightGoal;
            if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                goal = UtitConversionUtil.utilConversion_goal(goal, "lb");
            }
            double[] point = lineChart.toScreenPoint(new double[] { indicatorXValue, goal });
            goalLine.showLine((float) point[1]);
        }
    }

    /**
     * Recolours the granularity buttons and resets zoomRate to the selected mode's baseline.
     * Height hides the day button and its divider and uses 1 for month, 2 for week. The other
     * charts use 1, 0.75 and 0.5 for day, week and month. Every reflash calls this, so zoom code
     * sets zoomRate after the reload.
     */
    private void setButtonBar() {
        if (chartTypeModel == 4) {
            btn_selectorDay.setVisibility(View.GONE);
            dayDevide.setVisibility(View.GONE);
            if (chartDateModel == CHART_DATE_MONTH) {
                btn_selectorWeek.setTextColor(COLOR_NORMAL);
                btn_selectorMonth.setTextColor(COLOR_PRESSED);
                zoomRate = 1f;
            } else {
                btn_selectorWeek.setTextColor(COLOR_PRESSED);
                btn_selectorMonth.setTextColor(COLOR_NORMAL);
                zoomRate = 2.0f;
            }
        } else {
            if (chartDateModel == CHART_DATE_DAY) {
                btn_selectorDay.setTextColor(COLOR_PRESSED);
                btn_selectorWeek.setTextColor(COLOR_NORMAL);
                btn_selectorMonth.setTextColor(COLOR_NORMAL);
                zoomRate = 1f;
            } else if (chartDateModel == CHART_DATE_WEEK) {
                btn_selectorDay.setTextColor(COLOR_NORMAL);
                btn_selectorWeek.setTextColor(COLOR_PRESSED);
                btn_selectorMonth.setTextColor(COLOR_NORMAL);
                zoomRate = 0.75f;
            } else {
                btn_selectorDay.setTextColor(COLOR_NORMAL);
                btn_selectorWeek.setTextColor(COLOR_NORMAL);
                btn_selectorMonth.setTextColor(COLOR_PRESSED);
                zoomRate = 0.5f;
            }
        }
    }

    /**
     * Converts realPoint[0] from a week number to a day of year. A calendar at now is moved to
     * that week, keeping today's weekday, and its day of year is read. Earlier years use the same
     * offset loop as the reflash methods.
     */
    private void setRealPointWeekToDay() {
        Calendar testCal = Calendar.getInstance();
        testCal.set(Calendar.WEEK_OF_YEAR, (int) realPoint[0]);
        int x = 0;
        if (testCal.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
            while (testCal.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                int diff = testCal.get(Calendar.DAY_OF_YEAR) - testCal.getActualMaximum(Calendar.DAY_OF_YEAR);
                x += diff;
                testCal.add(Calendar.YEAR, 1);
                testCal.set(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            x = testCal.get(Calendar.DAY_OF_YEAR);
        }
        realPoint[0] = x;
    }

    /**
     * Day of year to week number by the same method: the calendar is moved to that day and its
     * week number is read.
     */
    private void setRealPointDayToWeek() {
        Calendar testCal = Calendar.getInstance();
        testCal.set(Calendar.DAY_OF_YEAR, (int) realPoint[0]);
        int x = 0;
        if (testCal.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
            while (testCal.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                int diff = testCal.get(Calendar.WEEK_OF_YEAR) - testCal.getActualMaximum(Calendar.WEEK_OF_YEAR);
                x += diff;
                testCal.add(Calendar.YEAR, 1);
                testCal.set(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            x = testCal.get(Calendar.WEEK_OF_YEAR);
        }
        realPoint[0] = x;
    }

    /**
     * Month index to week number: a calendar at now is moved to that month, keeping the day of
     * month, and its week number is read.
     */
    private void setRealPointMonthToWeek() {
        Calendar testCal = Calendar.getInstance();
        testCal.set(Calendar.MONTH, (int) realPoint[0]);
        int x = 0;
        if (testCal.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
            while (testCal.get(Calendar.YEAR) < chartCalendar.get(Calendar.YEAR)) {
                int diff = testCal.get(Calendar.WEEK_OF_YEAR) - testCal.getActualMaximum(Calendar.WEEK_OF_YEAR);
                x += diff;
                testCal.add(Calendar.YEAR, 1);
                testCal.set(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            x = testCal.get(Calendar.WEEK_OF_YEAR);
        }
        realPoint[0] = x;
    }

    /**
     * Week number to month index relative to chartCalendar's year, using the same formula as the
     * reflash month mapping. In the chart year, the month of the moved date is used unchanged.
     */
    private void setRealPointWeekToMonth() {
        Calendar testCal = Calendar.getInstance();
        testCal.set(Calendar.WEEK_OF_YEAR, (int) realPoint[0]);
        int x = (chartCalendar.get(Calendar.YEAR) - testCal.get(Calendar.YEAR)) * 12;
        x = testCal.get(Calendar.MONTH) - x;
        realPoint[0] = x;
    }
    /**
     * Back does not call super, so it never closes the chart directly; it asks whether to log out
     * instead. The confirm button starts the logout, and the callback's success path broadcasts
     * the exit action and finishes. Cancel passes null and gets the default dismiss.
     */
    @Override
    public void onBackPressed(){
        showSimpleDialogTips(R.string.logout, R.string.logout_prompt, R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                basisLocalData.logout(logOutCallBack);
                custom.dismiss();
            }
        }, R.string.cancel, null);
    }

    /**
     * Shows a two-button CustomDialog built from resource ids. Any previous dialog is dismissed
     * first, so custom holds only the newest one. A null listener is replaced by one that just
     * dismisses the dialog.
     */
    protected void showSimpleDialogTips(int title,int msg,
                                        int button1, DialogInterface.OnClickListener listener1,
                                        int button2, DialogInterface.OnClickListener listener2) {
        if (custom != null) {
            custom.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg).setTitle(title);
        builder.setPositiveButton(button1,
                (listener1 == null) ? new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : listener1);
        builder.setNegativeButton(button2,
                (listener2 == null) ? new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : listener2);
        custom = builder.create();
        custom.show();
    }

    /**
     * Throws IllegalArgumentException when the dataset or renderer is null or their series counts
     * differ. Each draw method calls it after adding series and renderers and before building the
     * chart.
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number" + " of series");
        }
    }

}
