/*
 * Shows one member's step data for a day, a week or a month as a progress ring, four figures and a
 * stacked bar chart. Each button or chart tap first reads the circle record and the goal from
 * BasisLocalData on the UI thread and calls setCircleData. Most of them then start dataThread,
 * which saves the selection to slot 2 of the UITemporaryData arrays, loads the period's record
 * into pedometerList and posts resetChart to the main looper. resetChart refills the series and
 * axis ranges. Every handler first checks dataThread.isAlive, so initParams must have created that
 * thread before any click or onDataToUpdate runs.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.ChartDialog;
import com.fenrinor.ui.view.IncreaseCircleView;
import com.hapiconnect.R;

import java.math.BigDecimal;
import java.util.ArrayList;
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
 * Step page. It shows a progress circle for one day, week or month, four key figures and a stacked
 * bar chart. Chart data is read on a worker thread and the chart is rebuilt on the UI thread.
 */
public class PedometerFragment extends BaseFragment {
    /**
     * The Constant TAG.
     */
    @SuppressWarnings("unused")
    public static final String TAG = "PedomentFragment";
    /**
     * The context.
     */
    private Context context;
    /**
     * Circle TextView showing the date.
     */
    private TextView main_circleDate;
    /**
     * Switches the chart between day, week and month.
     */
    private ImageButton btn_dateFilter;
    /**
     * Next time period button.
     */
    private ImageButton btn_dateAdd;
    /**
     * Last time period information buttons.
     */
    private ImageButton btn_dateDec;
    /**
     * Display circular bar.
     */
    private IncreaseCircleView increaseCircle;
    /**
     * Displays the key data textview list.
     */
    private List<TextView> pedometerFigureView;
    /**
     * Opens the walking goal setting.
     */
    private ImageButton btn_goal;
    /**
     * Exercise clock.
     */
    private ImageButton btn_clock;
    /**
     * Reads the step data and builds the chart.
     */
    private Runnable readDataThread;
    /**
     * Worker that runs readDataThread. A Java Thread cannot be started twice, so each refresh
     * creates a new Thread. Every caller checks isAlive first, which allows only one read at a
     * time and makes clicks and taps do nothing while a read runs.
     */
    private Thread dataThread;

    /**
     * Local data storage.
     */
    private BasisLocalData basisLocalData;
    /**
     * Walking data summary shown in the circle.
     */
    private DBStepInfoDetail currentStepInfo;

    /**
     * Take a list of pedometer data.
     */
    private DBStepInfoDetail pedometerList;

    /**
     * Label for the selected period. The worker saves its text as this page's title, and
     * setCircleData copies it into the circle date.
     */
    private TextView chartDateSelector;
    /**
     * Layout holding the chart.
     */
    private LinearLayout chartLayout;
    /**
     * View that draws the chart. resetChart calls postInvalidate on it after the series and axes
     * change.
     */
    private GraphicalView chartView;
    private BarChart chart;
    /**
     * Holds the series in the order target, sport, shallow, alpha. That order makes series index 1
     * the sport bars, the only series the touch listener responds to.
     */
    private XYMultipleSeriesDataset dataset;
    /**
     * One renderer for all modes. setChartXLabels and setChartYLabels rewrite its axis maxima, bar
     * width and x labels on every rebuild.
     */
    private XYMultipleSeriesRenderer renderer;
    /**
     * Goal bars, one for each day of the shown week or month, at x positions from 1. resetChart
     * leaves this series empty in day mode.
     */
    private XYSeries targetSeries;
    /**
     * Step bars, one for each entry of the loaded step list, at x positions 1, 2, 3 and so on.
     */
    private XYSeries sportSeries;
    /**
     * Highlight layer. After a tap in week or month mode it holds a bar of Y-axis height at every
     * position except the tapped one, which gets height 0. It is cleared on a miss and on every
     * rebuild.
     */
    private XYSeries shallowSeries;
    /**
     * Holds a single bar at x 0 that is drawn with a fully transparent color.
     */
    private XYSeries alphaSeries;
    private XYSeriesRenderer targetRenderer;
    private XYSeriesRenderer sportRenderer;
    private XYSeriesRenderer shallowRenderer;
    private XYSeriesRenderer alphaRenderer;
    /**
     * Popup with four detail lines, used by day-mode taps. Every period change and every missed
     * tap hides it.
     */
    private ChartDialog chartDialog;

    /**
     * Chart date modes.
     */
    public static final int CHART_DATE_MONTH = 2;
    /**
     * Mode values. The filter button cycles day, week, month and then back to day. The worker
     * stores the current value in UITemporaryData.chartDateModelArray, and initParams restores it
     * from there.
     */
    public static final int CHART_DATE_WEEK = 1;
    public static final int CHART_DATE_DAY = 0;
    /**
     * Temporary calendar user displays the time of the label.
     */
    private Calendar chartCalendar;
    /**
     * Current chart date mode.
     */
    private int chartDateModel;
    /**
     * Used to set the chart maximum and minimum values,As well as the system width.
     */
    private int screenWidth;
    /**
     * The array includes the week.
     */
    private String[] weekArray;
    /**
     * The array includes the month.
     */
    private String[] monthArray;
    /**
     * Exercise goal.
     */
    private int walkGoal;
    /**
     * Find the main view, init parameters of the UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment.
        View rootView = inflater.inflate(R.layout.main_fragment_pedometer, container, false);
        // Keeps the application context. It is used only for string and array resources, here and
        // in the handlers.
        context = this.getActivity().getApplicationContext();

        // Only build the UI when an account is logged in.
        basisLocalData = BasisLocalData.getInstance();
        // With no account, initUI is skipped and the method returns null, so no view field, chart
        // object or thread is created.
        if (basisLocalData.getAccount() == null) {
            rootView = null;
        } else {
            // Must exist before initUI. initUI adds distance, exercise time, percentage and
            // calories in that order, and setCircleData reads them by index 0 to 3.
            pedometerFigureView = new ArrayList<TextView>();
            initUI(rootView);
        }

        return rootView;
    }

    /**
     * Init view.
     *
     * @param view the new view
     */
    private void initUI(View view) {
        main_circleDate = (TextView) view.findViewById(R.id.main_circleDate);
        btn_goal = (ImageButton) view.findViewById(R.id.main_btn_goal);
        btn_clock = (ImageButton) view.findViewById(R.id.main_btn_clock);
        increaseCircle = (IncreaseCircleView) view.findViewById(R.id.main_increaseCircleView);
        increaseCircle.getTopTextView().setBackgroundResource(R.drawable.lifesense_attribute_walk_icon_normal_big);
        increaseCircle.setCircleColor(0xCE259B24);
        // Add key data textview list.
        pedometerFigureView.add((TextView) view.findViewById(R.id.main_pedometer_kilometer_figure));
        pedometerFigureView.add((TextView) view.findViewById(R.id.main_pedometer_exerciseTime_figure));
        pedometerFigureView.add((TextView) view.findViewById(R.id.main_pedometer_percentage_figure));
        pedometerFigureView.add((TextView) view.findViewById(R.id.main_pedometer_calorie_figure));
        chartLayout = (LinearLayout) view.findViewById(R.id.main_chartLayout);

        // Walking targets.
        btn_goal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the goal setting screen with request code 100.
                Intent intent = new Intent(PedometerFragment.this.getActivity(), SeekBarGoalActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        // Exercise clock.
        btn_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clock screen opens only after three checks in order: BLE support, Bluetooth
                // switched on, and a bound device. Each failed check shows its own tip and stops.
                LsBleManager myBleInterface = LsBleManager.newInstance();

                // Whether supports Ble Bluetooth.
                boolean isSupportBle = myBleInterface.isSupportLowEnergy();
                if (isSupportBle == false) {
                    showSimpleDialogTips(R.string.ble_not_support);
                    return;
                }

                // Whether open the Bluetooth.
                boolean isOpenBluetooth = myBleInterface.isOpenBluetooth();
                if (!isOpenBluetooth) {
                    showSimpleDialogTips(R.string.please_no_open_the_bluetooth);
                    return;
                }

                // The clock screen needs a device whose deviceType is "04". A null device list
                // falls through to the same not-bound tip as a list without such a device.
                List<Device> deviceList = basisLocalData.getDevices();
                if (deviceList != null) {
                    boolean ishave = false;
                    for (Device device : deviceList) {
                        if ("04".equals(device.deviceType)) {
                            ishave = true;
                            break;
                        }
                    }
                    if (ishave) {
                        startActivity(new Intent(getActivity(), ClockActivity.class));
                        return;
                    }
                }
                showSimpleDialogTips(R.string.device_no_binding_bracelet);
            }
        });

        // Choose the date and time period filters.
        chartDateSelector = (TextView) view.findViewById(R.id.main_selectorText);
        btn_dateFilter = (ImageButton) view.findViewById(R.id.main_dateFilter);
        btn_dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes while a read is running, because the worker reads chartDateModel
                // and chartCalendar.
                if (!dataThread.isAlive()) {
                    chartDialog.setVisibility(View.GONE);
                    // A fresh calendar set to now, with Sunday as first day of week, so every mode
                    // switch starts at the current day, week or month.
                    chartCalendar = Calendar.getInstance();
                    chartCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    MemberGoal memberGoal;
                    switch (chartDateModel) {
                        // Day to week. The circle shows the week record (last argument 2) starting
                        // at the week's first second. The goal is the last week goal before the
                        // week's last second, or 70000 (seven times the daily 10000) when none is
                        // stored or it is not positive.
                        case CHART_DATE_DAY:
                            chartDateModel = CHART_DATE_WEEK;
                            chartDateSelector.setText(R.string.thisWeek);
                            main_circleDate.setText(R.string.thisWeek);
                            currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(), TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), 2);
                            memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                    TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()), 1, 2);
                            if (memberGoal == null || memberGoal.goal <= 0) {
                                walkGoal = 70000;
                            } else {
                                walkGoal = memberGoal.goal;
                            }
                            break;
                        // Week to month. The circle shows the last day record in this month's
                        // list, or nothing when the list is null or empty. The goal is the day
                        // goal at the end of today, defaulting to 10000.
                        case CHART_DATE_WEEK:
                            chartDateModel = CHART_DATE_MONTH;
                            chartDateSelector.setText(R.string.thisMonth);
                            main_circleDate.setText(R.string.thisMonth);
                            List<DBStepInfoDetail> dbStepInfoDetails = basisLocalData.getDbStepInfoDetails(UITemporaryData.getMemberId(),
                                    TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis()), 1);
                            if (dbStepInfoDetails != null && dbStepInfoDetails.size() != 0) {
                                currentStepInfo = dbStepInfoDetails.get(dbStepInfoDetails.size() - 1);
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                            } else {
                                currentStepInfo = null;
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                            }
                            break;
                        // Month, and any unexpected mode value, goes back to day. The circle then
                        // shows today's day record with the day goal.
                        default:
                        case CHART_DATE_MONTH:
                            chartDateModel = CHART_DATE_DAY;
                            chartDateSelector.setText(R.string.thisDay);
                            main_circleDate.setText(R.string.thisDay);
                            currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(), TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);
                            memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                    TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                            if (memberGoal == null || memberGoal.goal <= 0) {
                                walkGoal = 10000;
                            } else {
                                walkGoal = memberGoal.goal;
                            }
                            break;
                    }
                    // setCircleData must run after the selector text is set above, because it
                    // copies that text into the circle date. The worker then rebuilds the chart
                    // for the new mode.
                    if (!dataThread.isAlive()) {
                        setCircleData();
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });

        // Date forward button.
        btn_dateAdd = (ImageButton) view.findViewById(R.id.main_rightSelector);
        btn_dateAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forward click. Each mode refuses to move past the current period and returns
                // early without starting a read when it cannot move.
                if (!dataThread.isAlive()) {
                    chartDialog.setVisibility(View.GONE);
                    MemberGoal memberGoal;
                    // The title built in the switch is written to both the selector and the circle
                    // date after it. The worker then saves the selector text as the page title.
                    StringBuffer title = new StringBuffer();
                    switch (chartDateModel) {
                        case CHART_DATE_DAY:

                            // Moves forward only when the shown day's last second is not after
                            // now. When today is shown, its last second is still ahead, so the
                            // click returns with nothing changed.
                            if (TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()) <= System.currentTimeMillis()) {
                                chartCalendar.add(Calendar.DAY_OF_YEAR, +1);
                                //If the selected day is today, set the text to "today".
                                if (TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()) == TimeUtil.getFirstSecondInDay(System.currentTimeMillis())) {
                                    title.append(context.getResources().getString(R.string.thisDay));
                                } else {
                                    title.append(TimeTool.DateToString(
                                            new Date(chartCalendar.getTimeInMillis()),
                                            6, null));
                                }
                                currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                                        TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                                setCircleData();
                            } else {
                                return;
                            }
                            break;
                        case CHART_DATE_MONTH:

                            // Stops when the shown month and year equal the current ones. The same
                            // month in an earlier year still moves forward.
                            if (chartCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                                    && chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                return;
                            }
                            chartCalendar.add(Calendar.MONTH, +1);
                            // After the month step the date is set to the 1st. Later day-based
                            // lookups, such as the goal lookup below, therefore use the first day
                            // of that month.
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);

                            if (chartCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                                    && chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                title.append(context.getResources().getString(R.string.thisMonth));
                            } else {
                                // monthArray is indexed by Calendar.MONTH, which runs from 0 for
                                // January to 11.
                                title.append(monthArray[chartCalendar.get(Calendar.MONTH)]);
                            }
                            List<DBStepInfoDetail> dbStepInfoDetails = basisLocalData.getDbStepInfoDetails(UITemporaryData.getMemberId(),
                                    TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis()), 1);
                            // As with the filter button, the circle shows the last record of the
                            // month's day list and is cleared when the list is null or empty.
                            if (dbStepInfoDetails != null && dbStepInfoDetails.size() != 0) {
                                currentStepInfo = dbStepInfoDetails.get(dbStepInfoDetails.size() - 1);
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                            } else {
                                currentStepInfo = null;
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                            }
                            setCircleData();
                            break;
                        case CHART_DATE_WEEK:
                            // Same rule as the day case: the week moves forward only once the
                            // shown week's last second is not after now.
                            if (TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()) <= System.currentTimeMillis()) {
                                // Adding 7 to DAY_OF_WEEK moves the calendar forward by seven
                                // days, so it lands in the next week.
                                chartCalendar.add(Calendar.DAY_OF_WEEK, +7);
                                String week_START = TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis())),
                                        6, null);
                                String week_END = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis())),
                                        6, null);

                                // The new week is titled with the localized this-week text when
                                // its first second matches the current week's. Otherwise the title
                                // is the start and end dates in format 6, joined by " - ".
                                if (TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()) == TimeUtil.getFirstSecondInWeek(System.currentTimeMillis())) {
                                    title.append(context.getResources().getString(R.string.thisWeek));
                                } else {
                                    title.append(week_START);
                                    title.append(" - ");
                                    title.append(week_END);
                                }
                                // The week record (last argument 2) feeds the circle, with a week
                                // goal that defaults to 70000.
                                currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                                        TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), 2);
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()), 1, 2);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 70000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                                setCircleData();
                                main_circleDate.setText(title);
                            } else {
                                return;
                            }
                            break;
                    }
                    chartDateSelector.setText(title);
                    main_circleDate.setText(title);
                    if (!dataThread.isAlive()) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });

        // Button Last cycle.
        btn_dateDec = (ImageButton) view.findViewById(R.id.main_leftSelector);
        btn_dateDec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back click. It has no lower bound: each click moves one day, one month or seven
                // days back and always starts a read.
                if (!dataThread.isAlive()) {
                    chartDialog.setVisibility(View.GONE);
                    MemberGoal memberGoal;
                    StringBuffer title = new StringBuffer();
                    switch (chartDateModel) {
                        case CHART_DATE_DAY:
                            chartCalendar.add(Calendar.DAY_OF_YEAR, -1);
                            // Going back never reaches today, so the title is always the formatted
                            // date.
                            title.append(TimeTool.DateToString(new Date(chartCalendar.getTimeInMillis()), 6, null));
                            currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                                    TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);
                            memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                    TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                            if (memberGoal == null || memberGoal.goal <= 0) {
                                walkGoal = 10000;
                            } else {
                                walkGoal = memberGoal.goal;
                            }
                            setCircleData();
                            break;
                        case CHART_DATE_MONTH:
                            // Moves to the previous month and then to its first day. The goal
                            // lookup uses that day.
                            chartCalendar.add(Calendar.MONTH, -1);
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            // Earlier months are titled by month name only, without the year.
                            title.append(monthArray[chartCalendar.get(Calendar.MONTH)]);
                            List<DBStepInfoDetail> dbStepInfoDetails = basisLocalData.getDbStepInfoDetails(UITemporaryData.getMemberId(),
                                    TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis()), 1);
                            if (dbStepInfoDetails != null && dbStepInfoDetails.size() != 0) {
                                currentStepInfo = dbStepInfoDetails.get(dbStepInfoDetails.size() - 1);
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                            } else {
                                currentStepInfo = null;
                                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                                if (memberGoal == null || memberGoal.goal <= 0) {
                                    walkGoal = 10000;
                                } else {
                                    walkGoal = memberGoal.goal;
                                }
                            }
                            setCircleData();
                            break;
                        case CHART_DATE_WEEK:
                            // Seven days back, then titled with the start and end dates of the
                            // week that contains the new date.
                            chartCalendar.add(Calendar.DAY_OF_YEAR, -7);
                            String week_START = TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
                            String week_END = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
                            title.append(week_START);
                            title.append(" - ");
                            title.append(week_END);
                            currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                                    TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), 2);
                            memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                                    TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()), 1, 2);
                            if (memberGoal == null || memberGoal.goal <= 0) {
                                walkGoal = 70000;
                            } else {
                                walkGoal = memberGoal.goal;
                            }
                            setCircleData();
                            main_circleDate.setText(title);
                            break;
                    }
                    chartDateSelector.setText(title);
                    main_circleDate.setText(title);
                    if (!dataThread.isAlive()) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });
        // Initialization parameters.
        initParams();
        // Draw a bar chart.
        drawBarChart();
        // Data update and refresh data.
        onDataToUpdate();
    }

    /**
     * Initialization parameters.
     */
    private void initParams() {
        // The chart objects are created here because drawBarChart adds them to the dataset and
        // renderer, and resetChart refills them later.
        renderer = new XYMultipleSeriesRenderer();
        dataset = new XYMultipleSeriesDataset();
        sportSeries = new XYSeries("sportSeries");
        targetSeries = new XYSeries("targetSeries");
        shallowSeries = new XYSeries("shallowSeries");
        alphaSeries = new XYSeries("alphaSeries");
        sportRenderer = new XYSeriesRenderer();
        targetRenderer = new XYSeriesRenderer();
        shallowRenderer = new XYSeriesRenderer();
        alphaRenderer = new XYSeriesRenderer();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // The screen width in pixels sets bar width, label size and tap tolerance. For example,
        // 1080 px gives day bars of 1080 / 35 = 30 px.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        //Gets the system screen width.
        screenWidth = mDisplayMetrics.widthPixels;
        // Week day and month labels.
        weekArray = context.getResources().getStringArray(R.array.weekday);
        // weekArray is indexed from 0 for the first bar, and monthArray by Calendar.MONTH.
        monthArray = context.getResources().getStringArray(R.array.montharray);
        //Initialization moving exercise goal.
        walkGoal = 10000;
        //Restore the last chart date of the pedometer page.
        chartCalendar = Calendar.getInstance();
        // Slot 2 of the UITemporaryData arrays belongs to this page. The calendar, mode and title
        // saved there by the worker bring back the last viewed period when the fragment is created
        // again.
        chartCalendar.setTimeInMillis(UITemporaryData.chartDateArray[2]);
        // Unlike the filter button, this restored calendar does not set Sunday as first day of
        // week.
        chartDateModel = UITemporaryData.chartDateModelArray[2];
        //Assign values to the date of selection.
        if (UITemporaryData.chartTitle[2] != null && !"".equals(UITemporaryData.chartTitle[2])) {
            // A null or empty saved title leaves the selector's layout text unchanged.
            chartDateSelector.setText(UITemporaryData.chartTitle[2]);
        }
        // Get walking data.
        readDataThread = new Runnable() {
            // Runs on dataThread. It saves the selection first, then loads the period's record and
            // posts the chart rebuild to the UI thread.
            @Override
            public void run() {
                //Save the date of the selection.
                UITemporaryData.chartDateModelArray[2] = chartDateModel;
                UITemporaryData.chartDateArray[2] = chartCalendar.getTimeInMillis();
                // Reads the selector text from this worker thread as the title to restore later.
                UITemporaryData.chartTitle[2] = chartDateSelector.getText().toString();
                // Generate chart data.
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
        // Created but not started, so handlers can call isAlive before the first read.
        // onDataToUpdate starts the first worker.
        dataThread = new Thread(readDataThread);
    }

    /**
     * Draw a bar chart.
     */
    private void drawBarChart() {

        // One bar of height 10 at x 0. The transparent alpha renderer draws it, and resetChart
        // never clears it.
        alphaSeries.add(0, 10);

        // This order fixes series indexes 0 target, 1 sport, 2 shallow and 3 alpha. The renderers
        // below are added in the same order, and checkParameters requires both counts to match.
        dataset.addSeries(targetSeries);
        dataset.addSeries(sportSeries);
        dataset.addSeries(shallowSeries);
        dataset.addSeries(alphaSeries);
        // sets a chart's properties
        renderer.setClickEnabled(false);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setShowLegend(false);
        renderer.setShowAxes(false);
        renderer.setShowGrid(false);
        renderer.setApplyBackgroundColor(true);
        renderer.setXLabels(0);
        renderer.setYLabels(0);
        renderer.setXAxisMin(0);
        // Starting ranges only. setChartXLabels and setChartYLabels replace the maxima on every
        // rebuild.
        renderer.setXAxisMax(25);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(100);
        // Tap tolerance of width / 32: 1080 >> 5 gives 33 px. The label text size uses the same
        // value.
        renderer.setSelectableBuffer(screenWidth >> 5);
        // sets text size
        renderer.setLabelsTextSize(screenWidth >> 5);
        // sets bar's width
        renderer.setBarWidth(screenWidth / 35);
        renderer.setYLabelsAlign(Paint.Align.CENTER);
        renderer.setXLabelsColor(Color.argb(0x88, 0x44, 0x44, 0x44));
        renderer.setYLabelsColor(0, Color.argb(0x88, 0x44, 0x44, 0x44));
        renderer.setGridColor(Color.argb(0x44, 0x88, 0x88, 0x88));
        renderer.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        renderer.setMarginsColor(Color.rgb(0xEE, 0xEE, 0xEE));
        // sets another serie renders
        targetRenderer.setColor(-1);
        sportRenderer.setColor(0xFFFF760C);
        shallowRenderer.setColor(Color.argb(0xAA, 0xEE, 0xEE, 0xEE));
        // Fully transparent white.
        alphaRenderer.setColor(0x00FFFFFF);
        // adds series renders
        renderer.addSeriesRenderer(targetRenderer);
        renderer.addSeriesRenderer(sportRenderer);
        renderer.addSeriesRenderer(shallowRenderer);
        renderer.addSeriesRenderer(alphaRenderer);

        checkParameters(dataset, renderer);
        // Produces a bar chart
        chart = new BarChart(dataset, renderer, BarChart.Type.STACKED);
        // Get the view chart
        chartView = new GraphicalView(getActivity(), chart);
        // add the view
        chartLayout.addView(chartView);
        // Attaches the detail popup to the chart layout in its landscape style.
        chartDialog = new ChartDialog(getActivity(), chartLayout);
        chartDialog.setDialogInLandModel(true);
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event, including this empty ACTION_DOWN branch, tells
                // Android the view consumes the gesture. That keeps later events, including
                // ACTION_UP, coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Thread don't alive to launch new thread.
                    if (!dataThread.isAlive()) {
                        // Taps are ignored while a read runs, because the series and pedometerList
                        // may change before the post lands.
                        Point point = new Point(event.getX(), event.getY());
                        SeriesSelection seriesSelection = chart.getSeriesAndPointForScreenCoordinate(point);
                        // A miss, or a hit on any series other than index 1 (the sport bars),
                        // hides the popup, removes the highlight and repaints.
                        if (seriesSelection == null || seriesSelection.getSeriesIndex() != 1) {
                            chartDialog.setVisibility(View.GONE);
                            shallowSeries.clear();
                            chartView.repaint();
                        } else {
                            MemberGoal memberGoal;
                            double[] vector;
                            String[] stringList;
                            switch (chartDateModel) {
                                case CHART_DATE_DAY:
                                    // The clicked point coordinates on the screen.
                                    vector = new double[]{seriesSelection.getXValue(), seriesSelection.getValue()};
                                    // Index of the selected bar.
                                    int sysnum = (int) seriesSelection.getXValue();
                                    // The bar's x value is 1-based, as set by resetChart. It is
                                    // passed to each per-entry getter of pedometerList to build
                                    // the four popup lines.
                                    String walknumb = context.getResources().
                                            getString(R.string.walkNumber) + ":" + pedometerList.getOneStepInfo(sysnum);
                                    // Distance is divided by 1000, scaled by 0.6214 and rounded to
                                    // two places. For 5000 that gives 3.107; times 100 is 310.7,
                                    // which rounds to 311, shown as 3.11.
                                    float series = Math.round(pedometerList.getOneDistanceInfo(sysnum) / 1000.0 * 0.6214 * 100.0) / 100.0F;
                                    String distances = context.getResources()
                                            .getString(R.string.distance) + ":" + series + context.getResources().getString(R.string.kilometer2);
                                    String exercisetimes = context.getResources().getString(R.string.exerciseTime)
                                            + ":" + (int) pedometerList.getOneExerciseTimeInfo(sysnum) + "min";
                                    // Calories are rounded half up to two places, for example
                                    // 87.126 becomes 87.13.
                                    double caBigDecimal = new BigDecimal(pedometerList.getOneCaloriesInfo(sysnum)).setScale(2,
                                            BigDecimal.ROUND_HALF_UP).doubleValue();
                                    String caloriess = context.getResources().getString(R.string.calorie) + ":" + caBigDecimal;
                                    stringList = new String[]{walknumb, distances, exercisetimes, caloriess};
                                    chartDialog.setStringList(stringList);
                                    // Select the coordinates of click Points on the screen coordinates.
                                    vector = chart.toScreenPoint(vector);
                                    // The chart-space point becomes screen coordinates, so the
                                    // popup appears at the tapped bar.
                                    chartDialog.showDialog(vector);
                                    break;
                                case CHART_DATE_WEEK:
                                    // Bars 1 to 7 map directly to DAY_OF_WEEK, where
                                    // Calendar.SUNDAY is 1, so bar 1 moves the calendar to the
                                    // shown week's Sunday.
                                    chartCalendar.set(Calendar.DAY_OF_WEEK, (int) seriesSelection.getXValue());
                                    // The circle switches from the week total to that single day's
                                    // record and day goal, while the chart keeps showing the whole
                                    // week.
                                    currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                                            TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);
                                    memberGoal = basisLocalData
                                            .getLastMemberGoalBeforTime(
                                                    UITemporaryData.getMemberId(),
                                                    TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()),
                                                    1, 1);
                                    if (memberGoal == null || memberGoal.goal <= 0) {
                                        walkGoal = 10000;
                                    } else {
                                        walkGoal = memberGoal.goal;
                                    }
                                    // Rebuilds the highlight with one entry per goal bar: 0 at the
                                    // tapped position and the current Y-axis maximum everywhere
                                    // else.
                                    shallowSeries.clear();
                                    for (int i = 0; i < targetSeries.getItemCount(); i++) {
                                        if (i + 1 == seriesSelection.getXValue()) {
                                            shallowSeries.add(i + 1, 0);
                                        } else {
                                            shallowSeries.add(i + 1, renderer.getYAxisMax());
                                        }
                                    }
                                    chartView.repaint();
                                    setCircleData();
                                    break;
                                case CHART_DATE_MONTH:
                                    // Bar n selects day n of the shown month.
                                    chartCalendar.set(Calendar.DATE, (int) seriesSelection.getXValue());
                                    // As in week mode, the circle shows that day's record and goal
                                    // while the chart stays on the month.
                                    currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                                            TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);
                                    memberGoal = basisLocalData
                                            .getLastMemberGoalBeforTime(
                                                    UITemporaryData.getMemberId(),
                                                    TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()),
                                                    1, 1);
                                    if (memberGoal == null || memberGoal.goal <= 0) {
                                        walkGoal = 10000;
                                    } else {
                                        walkGoal = memberGoal.goal;
                                    }
                                    shallowSeries.clear();
                                    for (int i = 0; i < targetSeries.getItemCount(); i++) {
                                        if (i + 1 == seriesSelection.getXValue()) {
                                            shallowSeries.add(i + 1, 0);
                                        } else {
                                            shallowSeries.add(i + 1, renderer.getYAxisMax());
                                        }
                                    }
                                    chartView.repaint();
                                    setCircleData();
                                    break;

                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Sets the circle data.
     */
    private void setCircleData() {

        // Copies the selector text into the circle date on every call. Week-mode callers that want
        // a different circle title set it again afterwards.
        main_circleDate.setText(chartDateSelector.getText());
        // A null record, or one without an id, counts as no data. All four figures show 0 and the
        // ring animates to 0 out of 10000.
        if (currentStepInfo == null || currentStepInfo.id == null) {
            increaseCircle.setBottomText(context.getResources().getString(R.string.no_data));
            increaseCircle.setCenterText("0");
            pedometerFigureView.get(0).setText("0");
            pedometerFigureView.get(1).setText("0");
            pedometerFigureView.get(2).setText("0");
            pedometerFigureView.get(3).setText("0");
            increaseCircle.startAnimation(0, 10000);
        } else {
            // Distance.
            BigDecimal bg = new BigDecimal(currentStepInfo.allDistance / 1000.0 * 0.6214);
            // Distance uses the same arithmetic as the day popup: allDistance 8000 gives 4.9712,
            // shown as 4.97.
            pedometerFigureView.get(0).setText(
                    bg.setScale(2, BigDecimal.ROUND_HALF_UP) + context.getResources().getString(R.string.kilometer2));
            // Motion time.
            pedometerFigureView.get(1).setText((int) currentStepInfo.allExerciseTime + "min");
            // Exercise accomplish percentage.
            double percentage = ((double) currentStepInfo.allSteps / (double) walkGoal) * 100;
            // Percentage of walkGoal, rounded to two places: 7500 steps against 10000 gives 75.0.
            // walkGoal is positive on every path, because each one sets a positive default or a
            // stored goal above 0.
            BigDecimal perb = new BigDecimal(percentage);
            percentage = perb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            pedometerFigureView.get(2).setText(percentage + "%");
            // Calorie.
            BigDecimal calor = new BigDecimal(currentStepInfo.allCalories);
            // Calories are rounded half up to two places before the unit text is appended.
            pedometerFigureView.get(3).setText(
                    calor.setScale(2, BigDecimal.ROUND_HALF_UP).
                            doubleValue() + context.getResources().getString(R.string.big_calorie));
            //  Set the exercise to achieve the goal.
            increaseCircle.setBottomText("");
            // Set the circular display.
            increaseCircle.setCenterText(currentStepInfo.allSteps + "");
            // The ring animates allSteps against walkGoal, and its centre shows the raw step
            // count.
            increaseCircle.startAnimation(currentStepInfo.allSteps, walkGoal);
        }
    }

    /**
     * Creates a Chart Today data.
     */
    private void setChartToDay() {
        // Day record (last argument 1) for the shown day. Its step list becomes the sport bars.
        pedometerList = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);

        postResetChart();
    }

    /**
     * Creates a Chart week data.
     */
    private void setChartToWeek() {
        // Week record (last argument 2) for the week containing the calendar date.
        pedometerList = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), 2);
        postResetChart();
    }

    /**
     * Creates a Chart month data.
     */
    private void setChartToMonth() {
        // Month record (last argument 3) for the month containing the calendar date.
        pedometerList = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()), 3);
        postResetChart();
    }

    /**
     * Runs resetChart on the UI thread, where the chart view draws.
     */
    private void postResetChart() {
        // Posts to a new Handler on the main looper, so this can be called from the worker.
        // resetChart then changes the series on the thread that draws them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resetChart();
            }
        });
    }

    /**
     * Reset chart.
     */
    private void resetChart() {
        // Set the moving series and most of the lines.
        targetSeries.clear();
        // The three data series are emptied before refilling. A null pedometerList therefore
        // leaves no sport bars, and week or month mode still gets goal bars.
        sportSeries.clear();
        shallowSeries.clear();
        //Set the lines of exercise.
        if (pedometerList != null) {
            // Each string in the step list is parsed as a double, and entry i becomes the bar at x
            // i+1. A non-numeric entry makes parseDouble throw.
            String[] step = pedometerList.getStepList();
            if (chartDateModel == CHART_DATE_DAY) {
                //Skip the day chart when the last entry equals the total steps.
                if (pedometerList.allSteps == Double.parseDouble(step[step.length - 1])) {

                } else {
                    // Day mode adds bars only when allSteps differs from the last list entry. When
                    // they are equal the sport series stays empty, and setChartYLabels uses a top
                    // of 1000.
                    for (int i = 0; i < step.length; i++) {
                        sportSeries.add(i + 1, Double.parseDouble(step[i]));
                    }
                }
            } else {
                for (int i = 0; i < step.length; i++) {
                    sportSeries.add(i + 1, Double.parseDouble(step[i]));
                }
            }
        }
//		Set the target lines.
        if (chartDateModel != CHART_DATE_DAY) {
            // Goal bars are drawn only in week and month mode, for the span of the shown week or
            // month.
            long startTime = 0L;
            long endTime = 0L;
            if (chartDateModel == CHART_DATE_WEEK) {
                startTime = TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis());
                endTime = TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis());

            } else if (chartDateModel == CHART_DATE_MONTH) {
                startTime = TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis());
                endTime = TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis());
            }
            // Entry i of the returned goal list becomes goal bar i+1. A goal of 0 or less is drawn
            // as 10000.
            List<MemberGoal> memberGoal = basisLocalData
                    .getSportsGoalByTimeFilled(UITemporaryData.getMemberId(), 1, startTime, endTime);
            if (memberGoal != null && memberGoal.size() > 0) {
                for (int i = 0; i < memberGoal.size(); i++) {
                    if (memberGoal.get(i).goal <= 0) {
                        targetSeries.add(i + 1, 10000);
                    } else {
                        targetSeries.add(i + 1, memberGoal.get(i).goal);
                    }
                }
            } else {
                // With no stored goals, the default of 10000 fills 7 bars for a week, or the
                // month's actual day count, for example 30 for April.
                if (chartDateModel == CHART_DATE_WEEK) {
                    for (int i = 0; i < 7; i++) {
                        targetSeries.add(i + 1, 10000);
                    }
                } else {
                    for (int i = 0; i < chartCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                        targetSeries.add(i + 1, 10000);
                    }
                }
            }
        }
        // Set the axis labels.
        setChartXLabels();
        setChartYLabels();

        // postInvalidate is used rather than invalidate; it may be called from any thread.
        chartView.postInvalidate();

    }

    /**
     * sets Chart X labels.
     */
    private void setChartXLabels() {
        // Set the horizontal scale.
        renderer.clearXTextLabels();
        // Each mode sets its own x range, bar width and labels. Clearing first removes the
        // previous mode's labels.
        switch (chartDateModel) {
            case CHART_DATE_DAY:
                // Day mode uses x positions 1 to 25. Labels every sixth hour sit at x 1, 7, 13, 19
                // and 25 and read 0h, 6h, 12h, 18h and 24h.
                renderer.setXAxisMax(26);

                renderer.setBarWidth(screenWidth / 35);
                for (int i = 0; i <= 24; i++) {
                    if (i % 6 == 0) {
                        renderer.addXTextLabel(i + 1, i + "h");
                    }
                }
                break;
            case CHART_DATE_WEEK:
                renderer.setXAxisMax(8);
                // Week bars are wider, width / 12, for example 90 px at 1080 px. Their labels come
                // from weekArray in order.
                renderer.setBarWidth(screenWidth / 12);
                for (int i = 1; i <= 7; i++) {
                    renderer.addXTextLabel(i, weekArray[i - 1]);
                }
                break;
            case CHART_DATE_MONTH:
                // getMaximum is the largest day of any month, 31 for the Gregorian calendar, so
                // the layout is the same for every month. That gives bars of width / 37, an axis
                // maximum of 32, and labels on days 5, 10, up to 30.
                final int maxDay = chartCalendar.getMaximum(Calendar.DAY_OF_MONTH);
                renderer.setBarWidth(screenWidth / (maxDay + 6));
                renderer.setXAxisMax(maxDay + 1);
                for (int i = 1; i <= maxDay; i++) {
                    if (i % 5 == 0) {
                        renderer.addXTextLabel(i, i + "");
                    }
                }
                break;
        }
    }

    /**
     * Sets the Y axis coordinates.
     */
    private void setChartYLabels() {
        // Runs after the series are refilled, because it reads their maxima.
        if (chartDateModel == CHART_DATE_DAY) {
            if (sportSeries.getItemCount() == 0) {
                // A day with no bars gets a fixed top of 1000.
                renderer.setYAxisMax(1000);
            } else {
                // Rounds the peak down to hundreds and adds 200. A peak of 1234 gives 1200 + 200 =
                // 1400, which leaves space above the tallest bar.
                double max = sportSeries.getMaxY();
                int MaxY = ((int) (max / 100)) * 100;
                max = MaxY + 200;
                renderer.setYAxisMax(max);
            }
        } else {
            // Week and month compare the step peak with the highest goal.
            double maxStep = sportSeries.getMaxY();
            double targetStep = targetSeries.getMaxY();
            if (maxStep > targetStep) {
                // When steps are higher, the peak is rounded down to thousands and 2000 is added:
                // 12345 gives 12000 + 2000 = 14000.
                maxStep = (int) (maxStep / 1000) * 1000 + 2000;
                renderer.setYAxisMax(maxStep);
            } else {
                // Otherwise the top is the highest goal plus 2000, so a 10000 goal gives 12000.
                renderer.setYAxisMax(2000 + targetStep);
            }
        }
    }

    /**
     * (non-Javadoc).
     *
     * @see com.fenrinor.ui.acitvity.BaseFragment#onDataToUpdate()
     */
    @Override
    public void onDataToUpdate() {
        // currentStepInfo is read as the day record of chartCalendar, or the week record in week
        // mode. The goal query differs by mode.
        MemberGoal memberGoal = null;
        //Initialize data today.
        currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                TimeUtil.getFirstSecondInDay(chartCalendar.getTimeInMillis()), 1);
        // Each mode sets its default goal here. The stored goal replaces it below only when that
        // goal is above 0.
        switch (chartDateModel) {
            case CHART_DATE_DAY:
                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                // Day and month both use the day goal at the end of the calendar's current day.
                walkGoal = 10000;
                break;
            case CHART_DATE_WEEK:
                // Week mode replaces the day record read above with the week record.
                currentStepInfo = basisLocalData.getDbStepInfoDetail(UITemporaryData.getMemberId(),
                        TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), 2);
                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                        TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()), 1, 2);
                // A week defaults to 70000, seven times the daily 10000.
                walkGoal = 70000;
                break;
            case CHART_DATE_MONTH:
                memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(),
                        TimeUtil.getLastSecondInDay(chartCalendar.getTimeInMillis()), 1, 1);
                walkGoal = 10000;
                break;
        }
        if (memberGoal != null && memberGoal.goal > 0) {
            walkGoal = memberGoal.goal;
        }
        //Refresh the data.
        setCircleData();
        // Starts the chart read unless one is already running. In that case no second worker
        // starts for this update.
        if (!dataThread.isAlive()) {
            dataThread = new Thread(readDataThread);
            dataThread.start();
        }
    }

    /**
     * Check parameters.
     *
     * @param dataset  the dataset
     * @param renderer the renderer
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        // Throws when either argument is null or the series and renderer counts differ.
        // drawBarChart adds four of each, so its call passes.
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer should be " +
                    "not null and should have the same number of series");
        }
    }

    /**
     * (non-Javadoc).
     *
     * @see com.fenrinor.ui.acitvity.BaseFragment#OpenSetting(boolean)
     */
    @Override
    public void OpenSetting(boolean isOpen) {
        // this fragment does not need open setting here.
    }

}
