/*
 * Shows one member's sleep data as an achartengine stacked bar chart with a summary panel, for a
 * single night, a week or a month. Button handlers change the shared chartCalendar, chartDateModel
 * and currentRecord, then start a new worker thread on readDataThread. That worker saves the state
 * into slot 3 of UITemporaryData and calls setChartToDay, setChartToWeek or setChartToMonth. Those
 * loaders refill the shared XYSeries from BasisLocalData queries, choose sleepInfo for the panel,
 * and end in resetChart, which posts view updates back to the UI thread through handler. Every
 * load start is guarded by dataThread.isAlive(), so only one load runs at a time, and tapping a
 * week or month bar highlights it and shows that day's record.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fragment whose view exists only when BasisLocalData has an account; every chart refresh goes
 * through readDataThread and ends in resetChart.
 */
public class SleepFragment extends BaseFragment {

    public static final String TAG = "SleepFragment";

    /**
     * Month names from R.array.montharray, indexed by the zero-based Calendar.MONTH value when
     * month titles are built.
     */
    private String[] monthArray;
    /**
     * Weekday labels from R.array.weekday; entries 0 to 6 label week columns 1 to 7, which begin
     * on Sunday.
     */
    private String[] weekArray;
    /**
     * Display width in pixels; bar widths, margins, label size and touch tolerance are all
     * fractions of it.
     */
    private int screenWidth;
    /**
     * Holds one of CHART_DATE_DAY, CHART_DATE_WEEK or CHART_DATE_MONTH and picks the loader in
     * readDataThread as well as the branch taken in every button and touch handler.
     */
    private int chartDateModel;

    private Context context;
    /**
     * Singleton from BasisLocalData.getInstance(); every sleep record and goal shown here is read
     * through it.
     */
    private BasisLocalData basisLocalData;
    // runnable Thread
    private Handler handler;
    /**
     * Loader body; each load wraps it in a new Thread, because a Thread that has finished cannot
     * be started again.
     */
    private Runnable readDataThread;
    /**
     * Most recent loader thread; handlers test isAlive() on it and drop input while a load is
     * running.
     */
    private Thread dataThread;

    // date
    private Calendar chartCalendar;
    // available sleep data set
    private List<DBSleepInfoDetail> sleepRecords;
    /**
     * Record shown in the summary panel: the current night in day mode, a week or month record in
     * those modes, or a tapped day; null makes setSleepInfo show zeros and a no-data tip.
     */
    private DBSleepInfoDetail sleepInfo;
    /**
     * Index into sleepRecords in day mode. An index past either end makes setChartToDay reload the
     * day: -1 selects the last record, and any other out-of-range value selects the first. Week
     * and month loads set it to -1.
     */
    private int currentRecord;
    // chart
    private LinearLayout chartLayout;
    /**
     * Built once in drawBarChart; its series are cleared and refilled on each load, never
     * replaced.
     */
    private BarChart chart;
    private XYMultipleSeriesDataset dataset;
    private GraphicalView chartView;
    private XYMultipleSeriesRenderer renderer;
    /**
     * Per-day goal minutes, drawn in white in week and month modes.
     */
    private XYSeries targetSeries;
    private XYSeries deepSleepSeries;
    /**
     * In week and month modes holds deep plus shallow minutes per day, not shallow minutes alone;
     * in day mode a value of 2 marks a shallow entry.
     */
    private XYSeries shallowSleepSeries;
    /**
     * In day mode marks entries whose level is neither 0 nor 1 with height 3; in week and month
     * modes it is reused as the overlay that covers every bar except the tapped one.
     */
    private XYSeries badSleepSeries;
    /**
     * Holds one fixed point set in drawBarChart; no loader clears it.
     */
    private XYSeries alphaSeries;
    private XYSeriesRenderer targetRenderer;
    private XYSeriesRenderer deepSleepRenderer;
    private XYSeriesRenderer shallowSleepRenderer;
    private XYSeriesRenderer badSleepRenderer;
    private XYSeriesRenderer alphaRenderer;

    // switcher
    private TextView chartDateSelector;
    /**
     * Cycles the chart between day, week and month.
     */
    private ImageButton btn_dateFilter;
    /**
     * Steps forward by one record, day, week or month, but never moves the date past the current
     * day, week or month.
     */
    private ImageButton btn_dateAdd;
    /**
     * Steps back by one record, day, week or month, with no lower limit.
     */
    private ImageButton btn_dateDec;

    private TextView tv_sleeptips;
    private ImageView tv_sleeplevel;
    private TextView tv_deepsleep_hour, tv_deepSleep_minute, tv_deepSleep_h,
            tv_deepSleep_min;
    private TextView tv_shallowSleep_hour, tv_shallowSleep_minute,
            tv_shallowSleep_h, tv_shallowSleep_min;
    private TextView tv_wakeup_hour, tv_wakeup_minute, tv_wakeup_h,
            tv_wakeup_min;
    private TextView tv_allSleepTime_hour, tv_allSleepTime_minute,
            tv_allSleepTime_h, tv_allSleepTime_min;

    /**
     * Stored in chartDateModel and in UITemporaryData.chartDateModelArray; the filter button
     * cycles through them in this order.
     */
    public static final int CHART_DATE_DAY = 0;
    public static final int CHART_DATE_WEEK = 1;
    public static final int CHART_DATE_MONTH = 2;

    public static final int color1 = -11418412;
    public static final int color2 = -5722949;

    /**
     * Builds the view only when BasisLocalData has an account; otherwise it returns null, so
     * initUI, the chart and the loader never run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.main_fragment_sleep, container, false);
        // Resource lookups and TimeTool formatting in the loader and handlers use this application
        // context.
        context = getActivity().getApplicationContext();
        basisLocalData = BasisLocalData.getInstance();
        if (basisLocalData.getAccount() == null)
            rootView = null;
        else
            initUI(rootView);
        return rootView;
    }

    /**
     * Looks up views and wires the buttons, then calls initParams, drawBarChart and onDataToUpdate
     * in that order. initParams reads chartDateSelector found here and creates the renderer,
     * series, handler and dataThread; drawBarChart needs them and chartLayout; the first load
     * needs the chart view.
     */
    private void initUI(View view) {
        view.findViewById(R.id.main_btn_app_clock).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens SetSleepTimeActivity without asking for a result.
                startActivity(new Intent(getActivity(), SetSleepTimeActivity.class));
            }
        });
        view.findViewById(R.id.main_btn_goal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SleepGoalActivity.class);
                // Starts SleepGoalActivity expecting a result under request code 100.
                startActivityForResult(intent, 100);
            }
        });
        tv_sleeptips = (TextView)view.findViewById(R.id.sleep_tips);
        tv_sleeplevel = (ImageView)view.findViewById(R.id.sleep_sleepLevel);

        tv_deepsleep_hour = (TextView)view
                .findViewById(R.id.sleep_deepsleep_hour);
        tv_deepSleep_minute = (TextView)view
                .findViewById(R.id.sleep_deepsleep_minute);
        tv_deepSleep_h = (TextView)view.findViewById(R.id.sleep_deepsleep_h);
        tv_deepSleep_min = (TextView)view
                .findViewById(R.id.sleep_deepsleep_min);

        tv_shallowSleep_hour = (TextView)view
                .findViewById(R.id.sleep_shallowsleep_hour);
        tv_shallowSleep_minute = (TextView)view
                .findViewById(R.id.sleep_shallowleep_minute);
        tv_shallowSleep_h = (TextView)view
                .findViewById(R.id.sleep_shallowsleep_h);
        tv_shallowSleep_min = (TextView)view
                .findViewById(R.id.sleep_shallowsleep_min);

        tv_wakeup_hour = (TextView)view.findViewById(R.id.sleep_wakeup_hour);
        tv_wakeup_minute = (TextView)view
                .findViewById(R.id.sleep_wakeup_minute);
        tv_wakeup_h = (TextView)view.findViewById(R.id.sleep_wakeup_h);
        tv_wakeup_min = (TextView)view.findViewById(R.id.sleep_wakeup_min);

        tv_allSleepTime_hour = (TextView)view
                .findViewById(R.id.sleep_allsleeptime_hour);
        tv_allSleepTime_h = (TextView)view
                .findViewById(R.id.sleep_allsleeptime_h);
        tv_allSleepTime_minute = (TextView)view
                .findViewById(R.id.sleep_allsleeptime_minute);
        tv_allSleepTime_min = (TextView)view
                .findViewById(R.id.sleep_allsleeptime_min);

        chartLayout = (LinearLayout)view.findViewById(R.id.main_chartLayout);
        // Title above the chart; handlers and loaders set it, and readDataThread saves its text
        // for restoring.
        chartDateSelector = (TextView)view
                .findViewById(R.id.sleep_selectorText);
        btn_dateFilter = (ImageButton)view.findViewById(R.id.sleep_dateFilter);
        // Cycles day, then week, then month, then day again; any other stored mode falls back to
        // day.
        btn_dateFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps while a load runs, so chartCalendar and chartDateModel don't change
                // while the worker reads them.
                if (dataThread.isAlive() == false) {
                    // Changing mode always restarts from the present: going from a past week to
                    // month mode shows the current month. The new calendar also needs Sunday set
                    // again as the first day of the week.
                    chartCalendar = Calendar.getInstance();
                    chartCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    switch (chartDateModel) {
                        case CHART_DATE_DAY:
                            chartDateModel = CHART_DATE_WEEK;
                            chartDateSelector.setText(R.string.thisWeek);
                            break;
                        case CHART_DATE_WEEK:
                            chartDateModel = CHART_DATE_MONTH;
                            chartDateSelector.setText(R.string.thisMonth);
                            break;
                        case CHART_DATE_MONTH:
                            chartDateModel = CHART_DATE_DAY;
                            chartDateSelector.setText(R.string.thisDay);
                            break;
                        default:
                            chartDateModel = CHART_DATE_DAY;
                            chartDateSelector.setText(R.string.thisDay);
                            break;
                    }
                    // The new Thread is needed because the previous one, even when finished,
                    // cannot be restarted.
                    if (dataThread.isAlive() == false) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });
        btn_dateAdd = (ImageButton)view.findViewById(R.id.sleep_rightSelector);
        btn_dateAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataThread.isAlive() == false) {
                    // Day mode leaves this empty; setChartToDay posts the real title once the
                    // record is loaded.
                    StringBuffer title = new StringBuffer();
                    switch (chartDateModel) {
                        case CHART_DATE_DAY:
                            // With records loaded, the index moves to the next record, and the
                            // date advances only after the index runs off the end on a day that
                            // has fully passed. E.g. two records, index 1 becomes 2: on a past day
                            // chartCalendar moves one day and the reload starts at index 0; on
                            // today the date stays and the reload shows today's record 0 again.
                            if (sleepRecords != null
                                    && sleepRecords.size() != 0) {
                                currentRecord++;
                                if (currentRecord >= sleepRecords.size()
                                        && (TimeUtil.getLastSecondInDay(chartCalendar
                                                .getTimeInMillis()) < System
                                                .currentTimeMillis())) {
                                    chartCalendar.add(Calendar.DAY_OF_YEAR, 1);
                                }
                            } else {
                                // No records: reset the index so the reload starts at the first
                                // record, and advance the day only if it is over.
                                currentRecord = 0;
                                if (TimeUtil.getLastSecondInDay(chartCalendar
                                        .getTimeInMillis()) < System
                                        .currentTimeMillis())
                                    chartCalendar.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            break;
                        case CHART_DATE_WEEK:
                            // A week is left only once its last second has passed; for the current
                            // week the handler returns before any title change or load.
                            if(TimeUtil.getLastSecondInWeek(chartCalendar
                                    .getTimeInMillis()) <= System.currentTimeMillis()){
                                chartCalendar.add(Calendar.DAY_OF_WEEK, 7);   
                                // Both ends of the title range are computed after the seven-day
                                // move, with TimeTool format code 6.
                                String start = TimeTool.DateToString(
                                        new Date(TimeUtil
                                                .getFirstSecondInWeek(chartCalendar
                                                        .getTimeInMillis())),
                                        6, null);
                                String end = TimeTool.DateToString(
                                        new Date(TimeUtil
                                                .getLastSecondInWeek(chartCalendar
                                                        .getTimeInMillis())),
                                        6, null);
                                // Compares week starts, so the week containing now is titled with
                                // the thisWeek string instead of a date range.
                                if (TimeUtil.getFirstSecondInWeek(chartCalendar
                                        .getTimeInMillis()) == TimeUtil
                                        .getFirstSecondInWeek(System
                                                .currentTimeMillis()))
                                    title.append(context.getResources()
                                            .getString(R.string.thisWeek));
                                else {
                                    title.append(start);
                                    title.append(" - ");
                                    title.append(end);
                                }
                            }else
                                return;
                            break;
                        case CHART_DATE_MONTH:
                            // Already on the current month and year: no move, no title change and
                            // no load.
                            if (chartCalendar.get(Calendar.MONTH) == Calendar
                                    .getInstance().get(Calendar.MONTH)
                                    && chartCalendar.get(Calendar.YEAR) == Calendar
                                            .getInstance().get(Calendar.YEAR))
                                return;
                            chartCalendar.add(Calendar.MONTH, 1);
                            // Pins the day to the 1st after the month step, so the calendar always
                            // sits on a day every month has; add() alone would carry a clamped day
                            // such as the 28th forward from a short month.
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            // The month that contains now gets the thisMonth string; any other
                            // month is named from monthArray.
                            if (chartCalendar.get(Calendar.MONTH) == Calendar
                                    .getInstance().get(Calendar.MONTH)
                                    && chartCalendar.get(Calendar.YEAR) == Calendar
                                            .getInstance().get(Calendar.YEAR))
                                title.append(context.getResources().getString(
                                        R.string.thisMonth));
                            else
                                title.append(monthArray[chartCalendar
                                        .get(Calendar.MONTH)]);
                            break;
                    }
                    // Set before the worker starts, because readDataThread copies this text into
                    // UITemporaryData.chartTitle[3].
                    chartDateSelector.setText(title);
                    if (dataThread.isAlive() == false) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });
        btn_dateDec = (ImageButton)view.findViewById(R.id.sleep_leftSelector);
        btn_dateDec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataThread.isAlive() == false) {
                    StringBuffer title = new StringBuffer();
                    switch (chartDateModel) {
                        case CHART_DATE_DAY:
                            if (sleepRecords != null
                                    && sleepRecords.size() != 0) {
                                // Moving before the first record steps back one day and leaves the
                                // index at -1, so setChartToDay picks the last record of that
                                // earlier day: index 0 becomes -1, then size - 1 after the reload.
                                currentRecord--;
                                if (currentRecord < 0)
                                    chartCalendar.add(Calendar.DAY_OF_YEAR, -1);
                            } else
                                chartCalendar.add(Calendar.DAY_OF_YEAR, -1);
                            break;
                        case CHART_DATE_WEEK:
                            // Back seven days with no lower bound; the title is always a start to
                            // end date range.
                            chartCalendar.add(Calendar.DAY_OF_YEAR, -7);
                            String start = TimeTool
                                    .DateToString(
                                            new Date(
                                                    TimeUtil.getFirstSecondInWeek(chartCalendar
                                                            .getTimeInMillis())),
                                            6,
                                            null);
                            String end = TimeTool
                                    .DateToString(
                                            new Date(
                                                    TimeUtil.getLastSecondInWeek(chartCalendar
                                                            .getTimeInMillis())),
                                            6,
                                            null);
                            title.append(start);
                            title.append(" - ");
                            title.append(end);
                            break;
                        case CHART_DATE_MONTH:
                            // Same first-of-month pinning as the forward step.
                            chartCalendar.add(Calendar.MONTH, -1);
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            title.append(monthArray[chartCalendar
                                    .get(Calendar.MONTH)]);
                            break;
                    }
                    chartDateSelector.setText(title);
                    if (dataThread.isAlive() == false) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });

        initParams();
        drawBarChart();
        onDataToUpdate();
    }

    /**
     * Creates the chart model objects and the loader, and restores the last date, mode and title
     * from UITemporaryData slot 3, so a recreated fragment reopens on the same period.
     */
    private void initParams() {

        renderer = new XYMultipleSeriesRenderer();
        targetRenderer = new XYSeriesRenderer();
        deepSleepRenderer = new XYSeriesRenderer();
        shallowSleepRenderer = new XYSeriesRenderer();
        badSleepRenderer = new XYSeriesRenderer();
        alphaRenderer = new XYSeriesRenderer();
        targetSeries = new XYSeries("tergetSeries");
        deepSleepSeries = new XYSeries("deepSleepSeries");
        shallowSleepSeries = new XYSeries("shallowSleepSeries");
        badSleepSeries = new XYSeries("badSleepSeries");
        alphaSeries = new XYSeries("alphaSeries");
        dataset = new XYMultipleSeriesDataset();
        // The fresh calendar is overwritten by the saved time just below.
        chartCalendar = Calendar.getInstance();
        chartCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // index 3 holds the saved state of the sleep chart
        chartCalendar.setTimeInMillis(UITemporaryData.chartDateArray[3]);
        chartDateModel = UITemporaryData.chartDateModelArray[3];
        // An empty saved title, which day mode leaves behind, keeps the layout's own text until
        // setChartToDay posts the real one.
        if (UITemporaryData.chartTitle[3] != null
                && !"".equals(UITemporaryData.chartTitle[3])) {
            chartDateSelector
                    .setText(UITemporaryData.chartTitle[3]);
        }
        monthArray = context.getResources().getStringArray(R.array.montharray);
        weekArray = context.getResources().getStringArray(R.array.weekday);
        // null forces the first day-mode load to query the database whatever currentRecord holds.
        sleepRecords = null;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        // On a 1080 px wide display, screenWidth >> 5 later gives 33.
        screenWidth = mDisplayMetrics.widthPixels;
        // Created on the UI thread during onCreateView, so runnables posted from the worker run on
        // the UI thread.
        handler = new Handler();
        readDataThread = new Runnable() {

            @Override
            public void run() {
                // Saves mode, date and title before loading, so the next initParams restores the
                // period being shown.
                UITemporaryData.chartDateModelArray[3] = chartDateModel;
                UITemporaryData.chartDateArray[3] = chartCalendar
                        .getTimeInMillis();
                UITemporaryData.chartTitle[3] = chartDateSelector
                        .getText().toString();
                // A mode value outside the three constants loads nothing.
                switch (chartDateModel) {
                    case CHART_DATE_DAY:
                        setChartToDay();
                        break;
                    case CHART_DATE_WEEK:
                        setChartToWeek();
                        break;
                    case CHART_DATE_MONTH:
                        setChartToMonth();
                        break;
                }
            }
        };
        // Left unstarted, so the isAlive() checks return false until the first load.
        dataThread = new Thread(readDataThread);
    }

    /**
     * Fills the summary panel from sleepInfo; its only callers are resetChart's posted runnable
     * and the touch handler, both on the UI thread. Durations are split into hour and minute
     * fields, with the hour unit hidden when there are no whole hours and the minute unit hidden
     * when the remainder is 0.
     */
    private void setSleepInfo() {
        // No record: every field shows 0 minutes with the good-sleep icon, and the tip tells
        // whether the empty period is the current day, week or month.
        if (sleepInfo == null) {
            tv_deepsleep_hour.setText("");
            tv_deepSleep_h.setVisibility(View.GONE);
            tv_deepSleep_minute.setText("0");
            tv_deepSleep_min.setVisibility(View.VISIBLE);
            tv_shallowSleep_hour.setText("");
            tv_shallowSleep_h.setVisibility(View.INVISIBLE);
            tv_shallowSleep_minute.setText("0");
            tv_shallowSleep_min.setVisibility(View.VISIBLE);
            tv_wakeup_hour.setText("");
            tv_wakeup_h.setVisibility(View.GONE);
            tv_wakeup_minute.setText("0");
            tv_wakeup_min.setVisibility(View.VISIBLE);
            tv_allSleepTime_hour.setText("");
            tv_allSleepTime_h.setVisibility(View.INVISIBLE);
            tv_allSleepTime_minute.setText("0");
            tv_allSleepTime_min.setVisibility(View.VISIBLE);
            tv_sleeplevel.setImageResource(R.drawable.lifesense_icon_sleepstatus_good);
            if (chartDateModel == CHART_DATE_DAY) {
                if (TimeUtil.getFirstSecondInDay(chartCalendar
                        .getTimeInMillis()) == TimeUtil
                        .getFirstSecondInDay(System.currentTimeMillis()))
                    tv_sleeptips.setText(R.string.sleep_todaynosleepdata);
                else
                    tv_sleeptips
                            .setText(R.string.sleep_daynosleepdata);
            } else if (chartDateModel == CHART_DATE_WEEK) {
                if (TimeUtil.getFirstSecondInWeek(chartCalendar
                        .getTimeInMillis()) == TimeUtil
                        .getFirstSecondInWeek(System.currentTimeMillis()))
                    tv_sleeptips
                            .setText(R.string.sleep_toweeknosleepdata);
                else
                    tv_sleeptips
                            .setText(R.string.sleep_weeknosleepdata);
            } else if (chartDateModel == CHART_DATE_MONTH) {
                if (chartCalendar.get(Calendar.MONTH) == Calendar.getInstance()
                        .get(Calendar.MONTH)
                        && chartCalendar.get(Calendar.YEAR) == Calendar
                                .getInstance().get(Calendar.YEAR))
                    tv_sleeptips
                            .setText(R.string.sleep_tomonthnosleepdata);
                else
                    tv_sleeptips
                            .setText(R.string.sleep_monthnosleepdata);
            }
        } else {
            // With a record, the tip names the period: the chart day, or first to last day of the
            // week or month, in TimeTool format 0.
            if (chartDateModel == CHART_DATE_DAY) {
                tv_sleeptips.setText(TimeTool.DateToString(
                        chartCalendar.getTime(),
                        0,
                        context));
            } else if (chartDateModel == CHART_DATE_WEEK) {
                String dateString = TimeTool
                        .DateToString(
                                new Date(
                                        TimeUtil.getFirstSecondInWeek(chartCalendar
                                                .getTimeInMillis())),
                                0,
                                context);
                dateString = dateString + " - ";
                dateString = dateString
                        + TimeTool
                                .DateToString(
                                        new Date(
                                                TimeUtil.getLastSecondInWeek(chartCalendar
                                                        .getTimeInMillis())),
                                        0,
                                        context);
                tv_sleeptips.setText(dateString);
            } else if (chartDateModel == CHART_DATE_MONTH) {
                String dateString = TimeTool
                        .DateToString(
                                new Date(
                                        TimeUtil.getFirstSecondInMonth(chartCalendar
                                                .getTimeInMillis())),
                                0,
                                context);
                dateString = dateString + " - ";
                dateString = dateString
                        + TimeTool
                                .DateToString(
                                        new Date(
                                                TimeUtil.getLastSecondInMonth(chartCalendar
                                                        .getTimeInMillis())),
                                        0,
                                        context);
                tv_sleeptips.setText(dateString);
            }
            /* deep sleep */
            if (sleepInfo.deepSleep / 60 > 0) {
                // E.g. deepSleep 135 shows "2" with the hour unit and "15" with the minute unit;
                // 120 shows "2" and clears the minute field; 45 hides the hour field and shows
                // "45".
                tv_deepSleep_h.setVisibility(View.VISIBLE);
                tv_deepsleep_hour.setText("" + sleepInfo.deepSleep / 60);
                if (sleepInfo.deepSleep % 60 > 0) {
                    tv_deepSleep_min.setVisibility(View.VISIBLE);
                    tv_deepSleep_minute.setText("" + sleepInfo.deepSleep % 60);
                } else {
                    tv_deepSleep_min.setVisibility(View.INVISIBLE);
                    tv_deepSleep_minute.setText("");
                }
            } else {
                tv_deepSleep_h.setVisibility(View.GONE);
                tv_deepsleep_hour.setText("");
                tv_deepSleep_min.setVisibility(View.VISIBLE);
                tv_deepSleep_minute.setText("" + sleepInfo.deepSleep % 60);
            }
            /* shallow sleep */
            if (sleepInfo.somnolence / 60 > 0) {
                // Same hour and minute split for sleepInfo.somnolence.
                tv_shallowSleep_h.setVisibility(View.VISIBLE);
                tv_shallowSleep_hour.setText("" + sleepInfo.somnolence / 60);
                if (sleepInfo.somnolence % 60 > 0) {
                    tv_shallowSleep_min.setVisibility(View.VISIBLE);
                    tv_shallowSleep_minute.setText(""
                            + sleepInfo.somnolence % 60);
                } else {
                    tv_shallowSleep_min.setVisibility(View.GONE);
                    tv_shallowSleep_minute.setText("");
                }
            } else {
                tv_shallowSleep_h.setVisibility(View.INVISIBLE);
                tv_shallowSleep_hour.setText("");
                tv_shallowSleep_min.setVisibility(View.VISIBLE);
                tv_shallowSleep_minute
                        .setText("" + sleepInfo.somnolence % 60);
            }
            /* wake up */
            if (sleepInfo.wakeUp / 60 > 0) {
                // Same split for wakeUp, which is shown alone and not added into the total below.
                tv_wakeup_h.setVisibility(View.VISIBLE);
                tv_wakeup_hour.setText("" + sleepInfo.wakeUp / 60);
                if (sleepInfo.wakeUp % 60 > 0) {
                    tv_wakeup_min.setVisibility(View.VISIBLE);
                    tv_wakeup_minute.setText("" + sleepInfo.wakeUp % 60);
                } else {
                    tv_wakeup_min.setVisibility(View.INVISIBLE);
                    tv_wakeup_minute.setText("");
                }
            } else {
                tv_wakeup_h.setVisibility(View.GONE);
                tv_wakeup_hour.setText("");
                tv_wakeup_min.setVisibility(View.VISIBLE);
                tv_wakeup_minute.setText("" + sleepInfo.wakeUp % 60);
            }
            /* all sleep */
            int allSleepTime = sleepInfo.deepSleep + sleepInfo.somnolence;
            // The total is deepSleep plus somnolence only: 135 + 200 = 335 shows "5" hours and
            // "35" minutes.
            if (allSleepTime / 60 > 0) {
                tv_allSleepTime_h.setVisibility(View.VISIBLE);
                tv_allSleepTime_hour.setText("" + allSleepTime / 60);
                if (allSleepTime % 60 > 0) {
                    tv_allSleepTime_min.setVisibility(View.VISIBLE);
                    tv_allSleepTime_minute.setText("" + allSleepTime % 60);
                } else {
                    tv_allSleepTime_min.setVisibility(View.GONE);
                    tv_allSleepTime_minute.setText("");
                }
            } else {
                tv_allSleepTime_h.setVisibility(View.INVISIBLE);
                tv_allSleepTime_hour.setText("");
                tv_allSleepTime_min.setVisibility(View.VISIBLE);
                tv_allSleepTime_minute.setText("" + allSleepTime % 60);
            }
            // avgLevel 0 picks the good icon, 1 the normal icon, and any other value the bad icon.
            if (sleepInfo.avgLevel == 0) {
                tv_sleeplevel.setImageResource(R.drawable.lifesense_icon_sleepstatus_good);
            } else if (sleepInfo.avgLevel == 1) {
                tv_sleeplevel.setImageResource(R.drawable.lifesense_icon_sleepstatus_normal);
            } else
                tv_sleeplevel.setImageResource(R.drawable.lifesense_icon_sleepstatus_bad);
        }
    }

    /**
     * Builds the chart once: the five series go into the dataset and a renderer for each into the
     * renderer in the same order, because achartengine matches series to renderers by index. It
     * then attaches the GraphicalView and its touch handler, which relies on badSleepSeries being
     * dataset index 3.
     */
    private void drawBarChart() {
        // A single point at x 0 with height 20; no loader clears alphaSeries.
        alphaSeries.add(0, 20);

        // This order fixes series indices 0 to 4 as target, shallow, deep, bad and alpha.
        dataset.addSeries(targetSeries);
        dataset.addSeries(shallowSleepSeries);
        dataset.addSeries(deepSleepSeries);
        dataset.addSeries(badSleepSeries);
        dataset.addSeries(alphaSeries);

        // Built-in click, pan and zoom are off; taps go to the custom touch listener below
        // instead.
        renderer.setClickEnabled(false);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setShowLegend(false);
        renderer.setShowAxes(false);
        renderer.setShowGrid(true);
        renderer.setApplyBackgroundColor(true);
        // No automatic axis labels; each mode adds its own through addXTextLabel.
        renderer.setXLabels(0);
        renderer.setYLabels(0);
        // Starting ranges only; later loads replace the axis maxima.
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(25);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(65);
        // One thirty-second of the screen width, e.g. 33 px on a 1080 px display, used for touch
        // tolerance, label size and both side margins.
        renderer.setSelectableBuffer(screenWidth >> 5);
        renderer.setLabelsTextSize(screenWidth >> 5);
        renderer.setYLabelsAlign(Paint.Align.CENTER);
        renderer.setMargins(new int[] {
                0, screenWidth >> 5, 0, screenWidth >> 5
        });
        renderer.setXLabelsColor(Color.argb(136, 68, 68, 68));
        renderer.setYLabelsColor(0, Color.argb(136, 68, 68, 68));
        renderer.setGridColor(Color.argb(68, 136, 136, 136));
        renderer.setBackgroundColor(Color.rgb(238, 238, 238));
        renderer.setMarginsColor(Color.rgb(238, 238, 238));
        targetRenderer.setColor(Color.WHITE);
        deepSleepRenderer.setColor(Color.parseColor("#26a7e8"));
        shallowSleepRenderer.setColor(Color.parseColor("#79bc53"));
        badSleepRenderer.setColor(Color.parseColor("#fe4ba6"));
        alphaRenderer.setColor(0xffffff);
        renderer.addSeriesRenderer(targetRenderer);
        renderer.addSeriesRenderer(shallowSleepRenderer);
        renderer.addSeriesRenderer(deepSleepRenderer);
        renderer.addSeriesRenderer(badSleepRenderer);
        renderer.addSeriesRenderer(alphaRenderer);
        // Throws IllegalArgumentException if the series and renderer counts ever differ.
        checkParameters(dataset, renderer);
        // In week and month modes the shallow series already carries the deep plus shallow total
        // for each day.
        chart = new BarChart(dataset, renderer, BarChart.Type.STACKED);
        chartView = new GraphicalView(getActivity(), chart);
        chartLayout.addView(chartView);
        // Handles taps on week and month bars; it returns true for every event, so the chart
        // consumes all touches.
        chartView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger lift, outside day mode, and while no load runs.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && chartDateModel != CHART_DATE_DAY
                        && dataThread.isAlive() == false) {
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection selection = chart
                            .getSeriesAndPointForScreenCoordinate(point);
                    // A miss, or a hit on the overlay series at index 3, clears the highlight
                    // instead of selecting a day.
                    if (selection != null && selection.getSeriesIndex() != 3) {
                        List<DBSleepInfoDetail> list = null;
                        // Week x values 1 to 7 are set as DAY_OF_WEEK, where Calendar.SUNDAY is 1,
                        // so column 1 is the shown week's Sunday; a copy keeps chartCalendar
                        // unchanged.
                        if (chartDateModel == CHART_DATE_WEEK) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(chartCalendar
                                    .getTimeInMillis());
                            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                            calendar.set(
                                    Calendar.DAY_OF_WEEK,
                                    (int)selection.getXValue());
                            // The same mode-2 day query the week loader used to build this column.
                            list = basisLocalData
                                    .getSleepInfoDetail(TimeUtil
                                            .getFirstSecondInDay(calendar
                                                    .getTimeInMillis()),
                                            UITemporaryData
                                                    .getMemberId(),
                                            2);
                        } else {
                            // Month x values are set as the day of the month on a copy, so
                            // chartCalendar keeps its date.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(chartCalendar
                                    .getTimeInMillis());
                            calendar.set(Calendar.DATE,
                                    (int)selection.getXValue());
                            list = basisLocalData
                                    .getSleepInfoDetail(TimeUtil
                                            .getFirstSecondInDay(calendar
                                                    .getTimeInMillis()),
                                            UITemporaryData
                                                    .getMemberId(),
                                            2);
                        }
                        // A day without a record leaves both chart and panel as they were.
                        if (list != null && list.size() > 0) {
                            sleepInfo = list.get(0);
                            // Rebuilds the overlay with height 0 at the tapped column and the full
                            // Y maximum at every other: tapping column 3 with a maximum of 500
                            // gives 500, 500, 0, 500, 500, 500, 500.
                            badSleepSeries.clear();
                            for (int i = 0; i < deepSleepSeries
                                    .getItemCount(); i++) {
                                if (i + 1 == selection.getXValue())
                                    badSleepSeries.add(i + 1, 0d);
                                else
                                    badSleepSeries.add(i + 1,
                                            renderer.getYAxisMax());
                            }
                            // false switches the overlay to its selection colour while the tapped
                            // column stays uncovered.
                            restoreShallow(false);
                            chartView.repaint();
                            // setSleepInfo writes a period tip first, which is then replaced by
                            // the date of the tapped record's marTime.
                            setSleepInfo();
                            tv_sleeptips
                                    .setText(TimeTool
                                            .DateToString(
                                                    new Date(
                                                            sleepInfo.marTime),
                                                    0,
                                                    context));
                        }
                    } else {
                        // An empty overlay and its normal colour remove any highlight.
                        badSleepSeries.clear();
                        restoreShallow(true);
                        chartView.repaint();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Loads one night for chartCalendar's day. It reuses sleepRecords while currentRecord is in
     * range and otherwise reloads the day with query mode 1, then turns the record's level list
     * into one bar per entry. It runs on dataThread, so the title is set through handler.
     */
    private void setChartToDay() {
        targetSeries.clear();
        deepSleepSeries.clear();
        shallowSleepSeries.clear();
        badSleepSeries.clear();
        if (sleepRecords != null && sleepRecords.size() > 0) {
            // In range: the cached record is used without a query, which is how stepping between
            // records of one day avoids reloading.
            if (currentRecord >= 0 && currentRecord < sleepRecords.size())
                sleepInfo = sleepRecords.get(currentRecord);
            else {
                sleepRecords = basisLocalData.getSleepInfoDetail(TimeUtil
                        .getFirstSecondInDay(chartCalendar.getTimeInMillis()),
                        UITemporaryData.getMemberId(),
                        1);
                if (sleepRecords != null && sleepRecords.size() > 0) {
                    // -1 comes from stepping back past the first record or from a week or month
                    // load, and selects the latest record; any other out-of-range index selects
                    // the first.
                    if (currentRecord == -1)
                        currentRecord = sleepRecords.size() - 1;
                    else
                        currentRecord = 0;
                    sleepInfo = sleepRecords.get(currentRecord);
                } else
                    sleepInfo = null;
            }
        } else {
            sleepRecords = basisLocalData.getSleepInfoDetail(TimeUtil
                    .getFirstSecondInDay(chartCalendar.getTimeInMillis()),
                    UITemporaryData.getMemberId(),
                    1);
            if (sleepRecords != null && sleepRecords.size() > 0) {
                if (currentRecord == -1)
                    currentRecord = sleepRecords.size() - 1;
                else
                    currentRecord = 0;
                sleepInfo = sleepRecords.get(currentRecord);
            } else
                sleepInfo = null;
        }
        // No record, or an empty level list, draws an empty axis labelled 0 to 6 and titles the
        // chart with the date alone.
        if (sleepInfo == null || sleepInfo.list == null
                || "".equals(sleepInfo.list)) {
            renderer.clearXTextLabels();
            renderer.setXAxisMax(6);
            for (int i = 0; i <= 6; i++)
                renderer.addXTextLabel(i, "" + i);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    chartDateSelector.setText(TimeTool.DateToString(
                            chartCalendar.getTime(), 6,
                            context));
                }
            });
        } else {
            // BasisLocalData.toIntegerArray turns sleepInfo.list into one level per entry.
            int[] sleepLevel = basisLocalData.toIntegerArray(sleepInfo.list);
            for (int i = 0; i < sleepLevel.length; i++) {
                // Level 0 becomes a deep bar of height 1, level 1 a shallow bar of height 2, and
                // anything else a bad bar of height 3, each at x = i + 1 with the other two series
                // at 0 there, so both height and colour show the level.
                if (sleepLevel[i] == 0) {
                    deepSleepSeries.add(i + 1, 1d);
                    shallowSleepSeries.add(i + 1, 0d);
                    badSleepSeries.add(i + 1, 0d);
                } else if (sleepLevel[i] == 1) {
                    deepSleepSeries.add(i + 1, 0d);
                    shallowSleepSeries.add(i + 1, 2d);
                    badSleepSeries.add(i + 1, 0d);
                } else {
                    deepSleepSeries.add(i + 1, 0d);
                    shallowSleepSeries.add(i + 1, 0d);
                    badSleepSeries.add(i + 1, 3d);
                }
            }
            renderer.setXLabels(0);
            // Entries sit at x 1 to length, leaving one empty slot at each end of the axis.
            renderer.setXAxisMax(sleepLevel.length + 1);

            // Fewer than 24 entries get a fixed width of screenWidth / 28; more shrink with the
            // count, e.g. 96 entries on 1080 px give 1080 / 100 = 10 px.
            if (sleepLevel.length < 24)
                renderer.setBarWidth(screenWidth / 28);
            else
                renderer.setBarWidth(screenWidth / (sleepLevel.length + 4));

            // Just above the tallest bar height of 3.
            renderer.setYAxisMax(3.5);
            renderer.clearXTextLabels();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sleepInfo.startTime);
            int minute = calendar.get(Calendar.MINUTE);
            int count = 0;
            if (minute == 0) {
                count = 0;
            } else {
                // Twelve labels per hour and minute / 5 treat each entry as a five-minute slot,
                // and count is the entry index of the first hour label. A start at 22:35 gives 12
                // - 35 / 5 = 5, so labels go at 5, 17, 29 and so on up to the last entry,
                // beginning with hour 23. A start on the full hour puts the first label at 0.
                count = 12 - minute / 5;
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            // One label every 12 entries up to the last entry, each label one hour after the
            // previous one.
            while (count <= sleepLevel.length) {
                renderer.addXTextLabel(count, "" + calendar.get(Calendar.HOUR_OF_DAY));
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                count += 12;
            }
            // Title is the record's start and end in TimeTool format 4; final so the posted
            // runnable can read it.
            final StringBuffer buff = new StringBuffer();
            buff.append(TimeTool.DateToString(new Date(sleepInfo.startTime),
                    4, context));
            buff.append(" - ");
            buff.append(TimeTool.DateToString(new Date(sleepInfo.endTime),
                    4, context));
            // Posted because this runs on dataThread and the title view must be changed on the UI
            // thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    chartDateSelector.setText(buff.toString());
                }
            });
        }
        // Runs for both branches; setChartXLabels has no day case, so the labels set above stay.
        resetChart();
    }

    /**
     * Builds seven columns, Sunday to Saturday, for the week containing chartCalendar: each day's
     * first mode-2 record gives deep minutes and deep plus shallow minutes, and the member's sleep
     * goals give the white target bars. The panel record comes from a mode-3 query at the week's
     * first second.
     */
    private void setChartToWeek() {
        targetSeries.clear();
        deepSleepSeries.clear();
        shallowSleepSeries.clear();
        badSleepSeries.clear();
        // -1 makes a later switch to day mode reload and show the latest record.
        currentRecord = -1;
        // Walks a copy, so chartCalendar keeps its date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(chartCalendar.getTimeInMillis());
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        for (int i = 0; i < 7; i++) {
            // i = 0 sets Sunday and i = 6 Saturday, all inside the same Sunday-first week.
            calendar.set(Calendar.DAY_OF_WEEK, i + 1);
            List<DBSleepInfoDetail> lists = basisLocalData
                    .getSleepInfoDetail(TimeUtil.getFirstSecondInDay(calendar
                            .getTimeInMillis()), UITemporaryData.getMemberId(),
                            2);
            // Only the first record of a day is used; a day without one gets zero bars, so every
            // column keeps an entry.
            if (lists != null && lists.size() > 0) {
                DBSleepInfoDetail record = lists.get(0);
                // 90 deep and 300 shallow minutes give a deep bar of 90 and a shallow-series value
                // of 390.
                deepSleepSeries.add(i + 1, record.deepSleep);
                shallowSleepSeries.add(i + 1,
                        record.deepSleep + record.somnolence);
            } else {
                deepSleepSeries.add(i + 1, 0d);
                shallowSleepSeries.add(i + 1, 0d);
            }
        }
        List<MemberGoal> memberGoals = basisLocalData
                .getSleepGoalAllByTimeFilled(UITemporaryData.getMemberId(),
                        1,
                        TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()),
                        TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()));

        // default goal is 480 minutes
        if (memberGoals != null && memberGoals.size() > 0) {
            // Goals go to columns in list order starting at 1; a goal of 0 or less is drawn as
            // 480, and with no goals all seven columns get 480.
            for (int i = 0; i < memberGoals.size(); i++) {
                if (memberGoals.get(i).goal <= 0)
                    targetSeries.add(i + 1, 480d);
                else
                    targetSeries.add(i + 1, memberGoals.get(i).goal);
            }
        } else {
            for (int i = 0; i < 7; i++)
                    targetSeries.add(i + 1, 480d);
        }
        // A mode-3 query at the week start gives the panel record; none leaves the panel in its
        // no-data state.
        List<DBSleepInfoDetail> list = basisLocalData
                .getSleepInfoDetail(TimeUtil
                        .getFirstSecondInWeek(chartCalendar.getTimeInMillis()),
                        UITemporaryData.getMemberId(),
                        3);
        if (list != null && list.size() > 0)
            sleepInfo = list.get(0);
        else
            sleepInfo = null;
        resetChart();
    }

    /**
     * Does the week loader's work for every day of chartCalendar's month, using getActualMaximum,
     * so a 30-day month gives columns 1 to 30. The panel record comes from a mode-4 query at the
     * month's first second.
     */
    private void setChartToMonth() {
        targetSeries.clear();
        deepSleepSeries.clear();
        shallowSleepSeries.clear();
        badSleepSeries.clear();
        currentRecord = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(chartCalendar.getTimeInMillis());
        for (int i = 0; i < chartCalendar
                .getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            // Sets day numbers on a copy, leaving chartCalendar untouched.
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            List<DBSleepInfoDetail> lists = basisLocalData
                    .getSleepInfoDetail(TimeUtil.getFirstSecondInDay(calendar
                            .getTimeInMillis()), UITemporaryData.getMemberId(),
                            2);
            if (lists != null && lists.size() > 0) {
                DBSleepInfoDetail record = lists.get(0);
                deepSleepSeries.add(i + 1, record.deepSleep);
                shallowSleepSeries.add(i + 1,
                        record.deepSleep + record.somnolence);
            } else {
                deepSleepSeries.add(i + 1, 0d);
                shallowSleepSeries.add(i + 1, 0d);
            }
        }

        List<MemberGoal> memberGoals = basisLocalData
                .getSleepGoalAllByTimeFilled(UITemporaryData.getMemberId(),
                        1,
                        TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()),
                        TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis()));

        // default goal is 480 minutes
        if (memberGoals != null && memberGoals.size() > 0) {
            // Same fallback as the week: goals in list order, 0 or less drawn as 480.
            for (int i = 0; i < memberGoals.size(); i++) {
                if (memberGoals.get(i).goal <= 0)
                    targetSeries.add(i + 1, 480d);
                else 
                    targetSeries.add(i + 1, memberGoals.get(i).goal);
            }
        } else {
            // No goals: every day of the month gets 480.
            for (int i = 0; i < chartCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH); i++)
                targetSeries.add(i + 1, 480d);
        }
        List<DBSleepInfoDetail> list = basisLocalData.getSleepInfoDetail(
                TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()),
                UITemporaryData.getMemberId(), 4);
        if (list != null && list.size() > 0)
            sleepInfo = list.get(0);
        else
            sleepInfo = null;
        resetChart();
    }

    /**
     * Common end of every load: resets the overlay colour, relabels both axes, redraws through
     * postInvalidate, which may be called from the worker thread, and posts setSleepInfo to the UI
     * thread.
     */
    private void resetChart() {
        // Restores the normal overlay colour after the series were cleared, so an earlier
        // highlight does not carry over.
        restoreShallow(true);
        setChartXLabels();
        setChartYLabels();
        chartView.postInvalidate();
        handler.post(new Runnable() {

            @Override
            public void run() {
                setSleepInfo();
            }
        });
    }

    /**
     * Week and month labels only; day mode sets its own labels in setChartToDay.
     */
    private void setChartXLabels() {
        switch (chartDateModel) {
            case CHART_DATE_WEEK:
                renderer.clearXTextLabels();
                // Axis 0 to 8 leaves a gap on each side of columns 1 to 7; bars are one twelfth of
                // the screen, e.g. 90 px on 1080.
                renderer.setXAxisMax(8);
                renderer.setBarWidth(screenWidth / 12);
                for (int i = 1; i <= 7; i++) {
                    renderer.addXTextLabel(i, weekArray[i - 1]);
                }
                break;
            case CHART_DATE_MONTH:
                renderer.clearXTextLabels();
                int maxDay = chartCalendar
                        .getActualMaximum(Calendar.DAY_OF_MONTH);
                // A 31-day month on 1080 px gives 1080 / 35 = 30 px bars on an axis from 0 to 32.
                renderer.setBarWidth(screenWidth / (maxDay + 4));
                renderer.setXAxisMax(maxDay + 1);
                for (int i = 1; i <= maxDay; i++) {
                    // Only every fifth day is labelled: 5, 10, 15, 20, 25 and 30.
                    if (i % 5 == 0)
                        renderer.addXTextLabel(i, "" + i);
                }
                break;
        }
    }

    /**
     * Day mode only hides Y labels and leaves the Y maximum alone. Other modes set the maximum to
     * the taller of the highest total bar and the highest goal, plus 20, with 100 as the floor: a
     * 480 goal gives 500, while values no higher than 80 give 100.
     */
    private void setChartYLabels() {
        renderer.clearYTextLabels();
        if (chartDateModel == CHART_DATE_DAY)
            renderer.setYLabels(0);
        else {
            double max = Math.max(shallowSleepSeries.getMaxY(),
                    targetSeries.getMaxY()) + 20;
            if (max <= 100)
                renderer.setYAxisMax(100);
            else
                renderer.setYAxisMax(max);
        }
    }

    /**
     * true sets badSleepRenderer's normal colour after a load or a cleared highlight; false sets
     * the colour of the overlay that marks a selected week or month bar.
     */
    private void restoreShallow(boolean opaque) {
        if (opaque)
            badSleepRenderer.setColor(-1215122);
        else
            badSleepRenderer.setColor(-1427181842);
    }

    /**
     * Overrides a BaseFragment hook with an empty body.
     */
    @Override
    public void OpenSetting(boolean state) {
    }

    /**
     * Starts a load for the current mode and date unless one is already running; a call during a
     * load is dropped, not queued.
     */
    @Override
    public void onDataToUpdate() {
        if (dataThread.isAlive() == false) {
            dataThread = new Thread(readDataThread);
            dataThread.start();
        }
    }

    /**
     * Guards the BarChart constructor: both objects must be non-null and hold equal numbers of
     * series and renderers, five each in drawBarChart.
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        if (dataset == null
                || renderer == null
                || (dataset.getSeriesCount() != renderer
                        .getSeriesRendererCount())) {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have "
                            + "the same number of series");
        }
    }
}
