/*
 * Shows one member's latest weight record on a dial, and plots daily or monthly averages of
 * weight, body fat or BMI for a chosen week, month or year. onCreateView calls initUI, which wires
 * the rows and buttons and then runs initParams, drawChart and onDataToUpdate in that order:
 * drawChart needs the series and renderers that initParams creates, and onDataToUpdate needs the
 * chart view and dialog that drawChart creates. Reloads go through dataThread, whose runnable
 * calls a setChartTo method; that method fills weightList from BasisLocalData and calls
 * resetChart. The buttons, touch handler and these methods share chartDateModel, chartCalendar,
 * chartTypeModel and weightList.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.ChartDialog;
import com.fenrinor.ui.view.RotationCircleView;
import com.hapiconnect.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class WeightFragment extends BaseFragment {

    public static final String TAG = "WeightFragment";
    public static final int CHART_DATE_WEEK = 0;
    public static final int CHART_DATE_MONTH = 1;
    public static final int CHART_DATE_YEAR = 2;
    /**
     * Each chart-type constant holds the index of its row in the module_weight array, so it
     * doubles as an index into weightFigureView. It stays -1 when the array has no matching entry.
     * These fields are static and set by initUI, so a value written by one fragment instance is
     * still there for the next one.
     */
    public static int CHART_TYPE_WEIGHT = -1;
    public static int CHART_TYPE_BODYFAT = -1;
    public static int CHART_TYPE_BMI = -1;
    /**
     * setPoints shows the active chart type's text in COLOR_PRESSED and the other chartable rows
     * in COLOR_NORMAL. initUI gives the rows with no chart, entries "3", "4" and "5",
     * COLOR_DISABLE.
     */
    public static final int COLOR_NORMAL = Color.parseColor("#818282");
    public static final int COLOR_PRESSED = Color.parseColor("#A9D066");
    public static final int COLOR_DISABLE = Color.parseColor("#a8a8ad");
    private Context context;
    /**
     * A Java Thread can be started only once, so each reload builds a new Thread around
     * readDataThread. The isAlive checks keep a second reload from starting while one is still
     * running.
     */
    private Thread dataThread;
    private Runnable readDataThread;
    private BasisLocalData basisLocalData;
    private Member member;
    /**
     * Rows for the shown period, as returned by getWeightStatDay or getWeightStatMonth. resetChart
     * plots them, and the chart touch handler searches them by marTime.
     */
    private List<WeightStat> weightList;
    private ImageButton btn_list;
    private ImageButton btn_goal;
    private FrameLayout chartLayout;
    /**
     * One of the CHART_DATE constants. It selects the query, the x axis layout and how marTime is
     * turned into an x value.
     */
    private int chartDateModel;
    private TextView chartDateSelector;
    private ImageButton btn_dateFilter;
    private ImageButton btn_dateAdd;
    private ImageButton btn_dateDec;
    private TextView circleDate;
    private RotationCircleView rotationCircle;
    private List<TextView> weightFigureView;
    private List<LinearLayout> weightLYView;
    /**
     * Codes from the module_weight resource, one per displayed row in array order. The code "0" is
     * handled as weight, "1" as BMI, "2" as body fat, and "3" to "5" as rows that have no chart.
     */
    private String moduleWeights[];
    /**
     * Holds the value of one of the CHART_TYPE fields, which is a row index and not a fixed code.
     * resetChart, resetYLabel, setCircleData and setPoints compare against it to choose the series
     * and the dial content.
     */
    private int chartTypeModel;
    /**
     * Anchor date of the shown period. The arrow buttons move it by a week, month or year.
     * setChartToYear leaves it in January of its year.
     */
    private Calendar chartCalendar;
    private String monthArray[];
    private String weekArray[];
    private int screenWidth;
    private XYChart chart;
    private GraphicalView chartView;
    private XYMultipleSeriesRenderer renderer;
    private XYSeriesRenderer weightSeriesRenderer, fatSeriesRenderer, BMISeriesRenderer, targetSeriesRenderer, alphaSeriesRenderer;
    private XYSeries weightSeries, fatSeries, BMISeries, targetSeries, alphaSeries;
    private ChartDialog chartDialog;
    /**
     * Latest record of the member, loaded by onDataToUpdate. It is null, or has a null id, when
     * there is no data, and setCircleData then shows zeros.
     */
    private WeightRecord weightRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_weight, container, false);
        context = getActivity().getApplicationContext();
        basisLocalData = BasisLocalData.getInstance();
        // Without an account, none of the views or fields are set up and the fragment returns no
        // view.
        if (basisLocalData.getAccount() == null) {
            rootView = null;
        } else {
            member = basisLocalData.getMember(UITemporaryData.getMemberId());
            weightFigureView = new ArrayList<TextView>();
            weightLYView = new ArrayList<LinearLayout>();
            moduleWeights = context.getResources().getStringArray(R.array.module_weight);
            initUI(rootView);
        }
        return rootView;
    }

    /**
     * Binds the six value rows and the navigation buttons, and finally builds the chart and loads
     * data. The rows must be added in the same order as the module_weight entries, because both
     * are addressed by the same index.
     */
    private void initUI(View view) {
        circleDate = (TextView) view.findViewById(R.id.main_circleDate);
        rotationCircle = ((RotationCircleView) view.findViewById(R.id.main_rotationcircle));
        rotationCircle.changeToArrowView(true);
        // The proportions 1, 4, 1 and 1 add up to 7. The boundaries of calculateScale's ranges,
        // 10, 50, 60 and 70, are these running totals (1, 5, 6, 7) times ten.
        rotationCircle.setCircleScale(new int[]{1, 4, 1, 1}, new int[]{Color.parseColor("#4694f2"), Color.parseColor("#8ed172"), Color.parseColor("#f6b874"), Color.parseColor("#e65b5b")});
        rotationCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HealthReportActivity.class));
            }
        });
        weightFigureView.add((TextView) view.findViewById(R.id.main_weight_context_tv1));
        weightLYView.add((LinearLayout) view.findViewById(R.id.main_weight_ly1));
        weightFigureView.add((TextView) view.findViewById(R.id.main_weight_context_tv2));
        weightLYView.add((LinearLayout) view.findViewById(R.id.main_weight_ly2));
        weightFigureView.add((TextView) view.findViewById(R.id.main_weight_context_tv3));
        weightLYView.add((LinearLayout) view.findViewById(R.id.main_weight_ly3));
        weightFigureView.add((TextView) view.findViewById(R.id.main_weight_context_tv4));
        weightLYView.add((LinearLayout) view.findViewById(R.id.main_weight_ly4));
        weightFigureView.add((TextView) view.findViewById(R.id.main_weight_context_tv5));
        weightLYView.add((LinearLayout) view.findViewById(R.id.main_weight_ly5));
        weightFigureView.add((TextView) view.findViewById(R.id.main_weight_context_tv6));
        weightLYView.add((LinearLayout) view.findViewById(R.id.main_weight_ly6));
        Drawable drawable;
        // Only six rows are registered above, so module_weight may have at most six entries; a
        // seventh would fail at weightLYView.get. Each entry makes its row visible and styles it
        // by its code.
        for (int i = 0; i < moduleWeights.length; i++) {
            final int type = i;
            final String moduleWeight = moduleWeights[i];
            weightLYView.get(type).setVisibility(View.VISIBLE);
            if (moduleWeight.equals("0")) {
                CHART_TYPE_WEIGHT = type;
                drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_weight_icon_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                weightFigureView.get(type).setCompoundDrawables(null, null, null, drawable);
                weightFigureView.get(type).setTextColor(COLOR_NORMAL);
                // The weight listener sits on the text view, while the body fat and BMI listeners
                // below sit on the whole row layout. Each click hides any open point dialog,
                // switches chartTypeModel, refreshes the dial and highlights, and then refills the
                // series from the current weightList without querying again.
                weightFigureView.get(type).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chartDialog.isShown()) {
                            chartDialog.setVisibility(View.GONE);
                        }
                        chartTypeModel = CHART_TYPE_WEIGHT;
                        setCircleData();
                        setPoints();
                        resetChart();
                    }
                });
            } else if (moduleWeight.equals("2")) {
                CHART_TYPE_BODYFAT = type;
                drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_fat_icon_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                weightFigureView.get(type).setCompoundDrawables(null, null, null, drawable);
                weightFigureView.get(type).setTextColor(COLOR_NORMAL);
                weightLYView.get(type).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chartDialog.isShown()) {
                            chartDialog.setVisibility(View.GONE);
                        }
                        chartTypeModel = CHART_TYPE_BODYFAT;
                        setCircleData();
                        setPoints();
                        resetChart();
                    }
                });
            } else if (moduleWeight.equals("3")) {
                // Codes "3", "4" and "5" get a disabled icon and colour and no click listener, so
                // they show a value but never become chartTypeModel.
                drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_muscle_icon_disable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                weightFigureView.get(type).setCompoundDrawables(null, null, null, drawable);
                weightFigureView.get(type).setTextColor(COLOR_DISABLE);
            } else if (moduleWeight.equals("4")) {
                drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_water_content_icon_disable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                weightFigureView.get(type).setCompoundDrawables(null, null, null, drawable);
                weightFigureView.get(type).setTextColor(COLOR_DISABLE);
            } else if (moduleWeight.equals("5")) {
                drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_bone_icon_disable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                weightFigureView.get(type).setCompoundDrawables(null, null, null, drawable);
                weightFigureView.get(type).setTextColor(COLOR_DISABLE);
            } else if (moduleWeight.equals("1")) {
                CHART_TYPE_BMI = type;
                drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_bmi_icon_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                weightFigureView.get(type).setCompoundDrawables(null, null, null, drawable);
                weightFigureView.get(type).setTextColor(COLOR_NORMAL);
                weightLYView.get(type).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chartDialog.isShown()) {
                            chartDialog.setVisibility(View.GONE);
                        }
                        chartTypeModel = CHART_TYPE_BMI;
                        setCircleData();
                        setPoints();
                        resetChart();
                    }
                });
            }
        }
        btn_list = (ImageButton) view.findViewById(R.id.main_btn_list);
        btn_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("DATATYPE", getActivity().getString(R.string.weight));
                startActivity(intent);
            }
        });
        btn_goal = (ImageButton) view.findViewById(R.id.main_btn_goal);
        btn_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoalActivity.class);
                startActivity(intent);
            }
        });

        chartLayout = (FrameLayout) view.findViewById(R.id.main_chartLayout);
        chartDateSelector = (TextView) view.findViewById(R.id.main_selectorText);
        btn_dateFilter = (ImageButton) view.findViewById(R.id.main_dateFilter);
        // Cycles the period week → month → year → week, with any unknown mode falling back to
        // week. It ignores taps while a reload is still running.
        btn_dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataThread.isAlive()) {
                    if (chartDialog.isShown()) {
                        chartDialog.setVisibility(View.GONE);
                    }
                    // Each switch restarts from today, so after toggling, the chart shows the
                    // current week, month or year, whatever period was shown before.
                    chartCalendar = Calendar.getInstance();
                    switch (chartDateModel) {
                        case CHART_DATE_WEEK:
                            chartDateModel = CHART_DATE_MONTH;
                            chartDateSelector.setText(R.string.thisMonth);
                            setChartToMonth();
                            break;
                        case CHART_DATE_MONTH:
                            chartDateModel = CHART_DATE_YEAR;
                            chartDateSelector.setText(R.string.thisYear);
                            setChartToYear();
                            break;
                        case CHART_DATE_YEAR:
                            chartDateModel = CHART_DATE_WEEK;
                            chartDateSelector.setText(R.string.thisWeek);
                            setChartToWeek();
                            break;
                        default:
                            chartDateModel = CHART_DATE_WEEK;
                            chartDateSelector.setText(R.string.thisWeek);
                            setChartToWeek();
                            break;
                    }
                    // The runnable saves the new mode, date and title to UITemporaryData and loads
                    // the same period a second time through the setChartTo method for the mode.
                    if (!dataThread.isAlive()) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });
        btn_dateAdd = (ImageButton) view.findViewById(R.id.main_rightSelector);
        btn_dateAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!dataThread.isAlive()) {
                    if (chartDialog.isShown()) {
                        chartDialog.setVisibility(View.GONE);
                    }
                    StringBuffer title = new StringBuffer();
                    switch (chartDateModel) {
                        case CHART_DATE_WEEK:
                            // Moves forward only while the shown week has already ended. For
                            // example, while the current week is shown, its last second is still
                            // in the future, so the tap returns without changing anything.
                            if (TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()) <= System.currentTimeMillis()) {
                                chartCalendar.add(Calendar.DAY_OF_WEEK, 7);
                                String startDate = TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
                                String endDate = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
                                // Once the step reaches the week that contains now, the title
                                // shows the "this week" text instead of a date range.
                                if (TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()) == TimeUtil.getFirstSecondInWeek(System.currentTimeMillis())) {
                                    title.append(context.getResources().getString(R.string.thisWeek));
                                } else {
                                    title.append(startDate).append(" - ").append(endDate);
                                }
                                setChartToWeek();
                            } else {
                                return;
                            }
                            break;
                        case CHART_DATE_MONTH:
                            // The forward step stops at the current month of the current year.
                            // Both fields are compared so that the same month of an earlier year
                            // does not also stop it.
                            if (chartCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                return;
                            }
                            chartCalendar.add(Calendar.MONTH, 1);
                            // Pinning the day to 1 keeps the anchor at the month's start.
                            // Calendar.add already clamps, for example 31 January plus one month
                            // gives 28 or 29 February.
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            if (chartCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                title.append(context.getResources().getString(R.string.thisMonth));
                            } else {
                                // monthArray is indexed by Calendar.MONTH, which runs 0 to 11, so
                                // the resource needs twelve names starting with January.
                                title.append(monthArray[chartCalendar.get(Calendar.MONTH)]);
                            }
                            setChartToMonth();
                            break;
                        case CHART_DATE_YEAR:
                            if (chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                return;
                            }
                            // Stops at the current year. The anchor becomes 1 January, so a later
                            // switch to month mode shows January.
                            chartCalendar.add(Calendar.YEAR, 1);
                            chartCalendar.set(Calendar.MONTH, 0);
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            if (chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                title.append(context.getResources().getString(R.string.thisYear));
                            } else {
                                title.append(chartCalendar.get(Calendar.YEAR));
                            }
                            setChartToYear();
                            break;
                    }
                    chartDateSelector.setText(title.toString());
                    if (!dataThread.isAlive()) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });

        btn_dateDec = (ImageButton) view.findViewById(R.id.main_leftSelector);
        btn_dateDec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!dataThread.isAlive()) {
                    if (chartDialog.isShown()) {
                        chartDialog.setVisibility(View.GONE);
                    }
                    StringBuffer title = new StringBuffer();
                    switch (chartDateModel) {
                        case CHART_DATE_WEEK:
                            // Stepping back has no lower limit, and its title is always a date
                            // range. The back button can never land on the current week.
                            chartCalendar.add(Calendar.DAY_OF_YEAR, -7);
                            String startDate = TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
                            String endDate = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
                            title.append(startDate).append(" - ").append(endDate);
                            setChartToWeek();
                            break;
                        case CHART_DATE_MONTH:
                            chartCalendar.add(Calendar.MONTH, -1);
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            title.append(monthArray[chartCalendar.get(Calendar.MONTH)]);
                            setChartToMonth();
                            break;
                        case CHART_DATE_YEAR:
                            chartCalendar.add(Calendar.YEAR, -1);
                            chartCalendar.set(Calendar.MONTH, 0);
                            chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            title.append(chartCalendar.get(Calendar.YEAR));
                            setChartToYear();
                            break;
                    }
                    chartDateSelector.setText(title.toString());
                    if (!dataThread.isAlive()) {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });
        // This order is required: drawChart uses the renderers and series built by initParams, and
        // onDataToUpdate uses chartDialog and chartView, which are created in drawChart.
        initParams();
        drawChart();
        onDataToUpdate();
    }


    /**
     * 初始化参数
     */
    private void initParams() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;
        // Slot 1 of the UITemporaryData arrays belongs to this fragment. readDataThread writes it,
        // and it is read back here, so a new instance reopens on the last mode, date and title. A
        // null or empty saved title leaves the layout's text unchanged.
        chartDateModel = UITemporaryData.chartDateModelArray[1];
        if (UITemporaryData.chartTitle[1] != null && !(UITemporaryData.chartTitle[1].equals(""))) {
            chartDateSelector.setText(UITemporaryData.chartTitle[1]);
        }
        // The default chart is weight if module_weight has it, then body fat, then BMI. If none of
        // them is present, chartTypeModel keeps its default of 0.
        if (CHART_TYPE_WEIGHT != -1) {
            chartTypeModel = CHART_TYPE_WEIGHT;
        } else if (CHART_TYPE_BODYFAT != -1) {
            chartTypeModel = CHART_TYPE_BODYFAT;
        } else if (CHART_TYPE_BMI != -1) {
            chartTypeModel = CHART_TYPE_BMI;
        }
        chartCalendar = Calendar.getInstance();
        chartCalendar.setTimeInMillis(UITemporaryData.chartDateArray[1]);
        monthArray = context.getResources().getStringArray(R.array.montharray);
        weekArray = context.getResources().getStringArray(R.array.weekday);
        // Runs on dataThread, which posts the work to the UI thread. There it first saves the
        // mode, date and title into slot 1 of the
        // UITemporaryData arrays, which initParams reads back on the next creation. It then
        // reloads the data for the current mode.
        readDataThread = new Runnable() {
            public void run() {
                chartView.post(new Runnable() {
                    public void run() {
                UITemporaryData.chartDateModelArray[1] = chartDateModel;
                UITemporaryData.chartDateArray[1] = chartCalendar.getTimeInMillis();
                UITemporaryData.chartTitle[1] = chartDateSelector.getText().toString();
                switch (chartDateModel) {
                    case CHART_DATE_MONTH:
                        setChartToMonth();
                        break;
                    case CHART_DATE_YEAR:
                        setChartToYear();
                        break;
                    case CHART_DATE_WEEK:
                        setChartToWeek();
                        break;
                    default:
                        setChartToWeek();
                        break;
                }
                    }
                });
            }
        };
        // This thread is created but not started. An unstarted thread reports isAlive false, so
        // the first onDataToUpdate replaces it and starts a reload.
        dataThread = new Thread(readDataThread);
        renderer = new XYMultipleSeriesRenderer();
        weightSeriesRenderer = new XYSeriesRenderer();
        fatSeriesRenderer = new XYSeriesRenderer();
        BMISeriesRenderer = new XYSeriesRenderer();
        targetSeriesRenderer = new XYSeriesRenderer();
        alphaSeriesRenderer = new XYSeriesRenderer();
        // The five series are added to the dataset in a fixed order in drawChart, and the touch
        // handler relies on alphaSeries being the fifth (index 4).
        weightSeries = new XYSeries("weightSeries");
        fatSeries = new XYSeries("fatSeries");
        BMISeries = new XYSeries("BMISeries");
        alphaSeries = new XYSeries("alphaSeries");
        targetSeries = new XYSeries("targetSeries");
    }

    /**
     * 设置点的颜色和图标
     */
    private void setPoints() {
        // First resets the three chartable rows to the normal colour and icon, then gives the
        // active row its pressed colour and icon. Every CHART_TYPE index must be set for these get
        // calls.
        weightFigureView.get(CHART_TYPE_WEIGHT).setTextColor(COLOR_NORMAL);
        weightFigureView.get(CHART_TYPE_BMI).setTextColor(COLOR_NORMAL);
        weightFigureView.get(CHART_TYPE_BODYFAT).setTextColor(COLOR_NORMAL);
        weightFigureView.get(chartTypeModel).setTextColor(COLOR_PRESSED);

        Drawable drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_weight_icon_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        weightFigureView.get(CHART_TYPE_WEIGHT).setCompoundDrawables(null, null, null, drawable);
        drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_bmi_icon_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        weightFigureView.get(CHART_TYPE_BMI).setCompoundDrawables(null, null, null, drawable);
        drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_fat_icon_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        weightFigureView.get(CHART_TYPE_BODYFAT).setCompoundDrawables(null, null, null, drawable);

        if (chartTypeModel == CHART_TYPE_WEIGHT) {
            drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_weight_icon_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            weightFigureView.get(chartTypeModel).setCompoundDrawables(null, null, null, drawable);
        } else if (chartTypeModel == CHART_TYPE_BMI) {
            drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_bmi_icon_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            weightFigureView.get(chartTypeModel).setCompoundDrawables(null, null, null, drawable);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_fat_icon_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            weightFigureView.get(chartTypeModel).setCompoundDrawables(null, null, null, drawable);
        }
    }

    /**
     * 设置圆环信息
     */
    private void setCircleData() {
        // With no record, the dial shows the no-data text and every one of the six rows shows "0",
        // whatever the module_weight entries are.
        if (weightRecord == null || weightRecord.id == null) {
            circleDate.setText("");
            rotationCircle.setBottomText(context.getResources().getString(R.string.no_data));
            rotationCircle.setTopText("");
            rotationCircle.setCenterText("0");
            rotationCircle.setUnit("");
            for (int i = 0; i < 6; i++) {
                weightFigureView.get(i).setText("0");
            }
        } else {
            circleDate.setText(TimeTool.DateToString(weightRecord.measurementDate, 0, null));
            String contextStr = "";
            // Fills each row according to its code. A weight in kilograms is shown as stored; for
            // accounts set to "lb" it is converted with UtitConversionUtil. The other values go
            // through getOneDecimal.
            for (int i = 0; i < moduleWeights.length; i++) {
                String moduleWeight = moduleWeights[i];
                if (moduleWeight.equals("0")) {
                    if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                        contextStr = UtitConversionUtil.utilConversion(weightRecord.weight, "lb") + "lb";
                    } else {
                        contextStr = weightRecord.weight + "kg";
                    }
                } else if (moduleWeight.equals("2")) {
                    contextStr = UITemporaryData.getOneDecimal(weightRecord.pbf) + "%";
                } else if (moduleWeight.equals("3")) {
                    contextStr = UITemporaryData.getOneDecimal(weightRecord.muscle) + "%";
                } else if (moduleWeight.equals("4")) {
                    contextStr = UITemporaryData.getOneDecimal(weightRecord.bodyWater) + "%";
                } else if (moduleWeight.equals("5")) {
                    contextStr = UITemporaryData.getOneDecimal(weightRecord.bone) + "kg";
                } else if (moduleWeight.equals("1")) {
                    contextStr = UITemporaryData.getOneDecimal(weightRecord.bmi) + "";
                }
                weightFigureView.get(i).setText(contextStr);
            }
            rotationCircle.setBottomText(TimeTool.DateToString(weightRecord.measurementDate, 3, context));
            // The dial shows the active measure. For weight, the scale position comes from the BMI
            // and not the weight, and the top text is the BMI category from getBMI.
            if (chartTypeModel == CHART_TYPE_WEIGHT) {
                rotationCircle.setTopText(UITemporaryData.getBMI(weightRecord.bmi));
                if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                    rotationCircle.setCenterText("" + UtitConversionUtil.utilConversion(weightRecord.weight, "lb"));
                    rotationCircle.setUnit("lb");
                } else {
                    rotationCircle.setCenterText(weightRecord.weight + "");
                    rotationCircle.setUnit("kg");
                }
                rotationCircle.startAnimation(calculateScale(weightRecord.bmi));
            } else if (chartTypeModel == CHART_TYPE_BODYFAT) {
                rotationCircle.setTopText(context.getResources().getString(R.string.bodyfat));
                rotationCircle.setCenterText(UITemporaryData.getOneDecimal(weightRecord.pbf) + "%");
                rotationCircle.setUnit("");
                rotationCircle.setCenterText2(null);
                rotationCircle.setUnit2(null);
                rotationCircle.setDevideText(null);
                // sex 1 selects the first set of body fat ranges in calculateScale; any other
                // value selects the second.
                rotationCircle.startAnimation(calculateScale(weightRecord.pbf, member.sex == 1 ? true : false));
            } else if (chartTypeModel == CHART_TYPE_BMI) {
                rotationCircle.setTopText(UITemporaryData.getBMI(weightRecord.bmi));
                rotationCircle.setCenterText(weightRecord.bmi + "");
                rotationCircle.setUnit(null);
                rotationCircle.setCenterText2(null);
                rotationCircle.setUnit2(null);
                rotationCircle.setDevideText(null);
                rotationCircle.startAnimation(calculateScale(weightRecord.bmi));
            } else {
                rotationCircle.setCenterText(context.getResources().getString(R.string.no_data));
                rotationCircle.setUnit(null);
                rotationCircle.setCenterText2(null);
                rotationCircle.setUnit2(null);
                rotationCircle.setDevideText(null);
            }
        }
    }

    /**
     * 设置图表为周
     */
    private void setChartToWeek() {
        // Loads daily stats for the week that contains chartCalendar. Points use x 1 to 7 and the
        // axis ends at 8, leaving one empty slot on each side with the axis minimum of 0.
        weightList = basisLocalData.getWeightStatDay(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()), UITemporaryData.getMemberId());
        renderer.setXAxisMax(8);
        renderer.clearXTextLabels();
        // resetChart and the touch handler map x to Calendar.DAY_OF_WEEK, where Sunday is 1. So
        // weekArray[0] labels Sunday's position, and the weekday resource must start with Sunday.
        for (int i = 0; i < 7; i++) {
            renderer.addXTextLabel(i + 1, weekArray[i]);
        }
        resetChart();
    }

    /**
     * 设置图表为月
     */
    private void setChartToMonth() {
        weightList = basisLocalData.getWeightStatDay(TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis()), UITemporaryData.getMemberId());
        // For example, a 30-day month gives an x maximum of 31 and labels at 5, 10, 15, 20, 25 and
        // 30.
        int enddate = chartCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        renderer.setXAxisMax(enddate + 1);
        renderer.clearXTextLabels();
        for (int i = 1; i <= enddate; i++) {
            if (i % 5 == 0) {
                renderer.addXTextLabel(i, "" + i);
            }
        }
        resetChart();
    }

    /**
     * 设置图表为年
     */
    private void setChartToYear() {
        long end, start;
        // Moves chartCalendar to December to take the year's last second, then to January for the
        // first. The calendar stays on January afterwards, and the query returns monthly stats for
        // the year.
        chartCalendar.set(Calendar.MONTH, 11);
        end = TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis());
        chartCalendar.set(Calendar.MONTH, 0);
        start = TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis());
        weightList = basisLocalData.getWeightStatMonth(TimeUtil.getFirstSecondInMonth(start), TimeUtil.getLastSecondInMonth(end), UITemporaryData.getMemberId());
        renderer.setXAxisMax(13);
        renderer.clearXTextLabels();
        for (int i = 1; i <= 12; i++) {
            renderer.addXTextLabel(i, "" + i);
        }
        resetChart();
    }

    /**
     * 设置Y轴标签
     */
    private void resetYLabel() {
        // The 30 to 120 range is used only when chartTypeModel matches none of the three types.
        // Each branch below rounds the active series' range outward to whole steps.
        double yMax = 120;
        double yMin = 30;
        if (chartTypeModel == CHART_TYPE_WEIGHT) {
            if (member != null && member.enableWeightGoal) {
                yMax = Math.max(weightSeries.getMaxY(), targetSeries.getMaxY());
                yMin = Math.min(weightSeries.getMinY(), targetSeries.getMinY());
            } else {
                yMax = weightSeries.getMaxY();
                yMin = weightSeries.getMinY();
            }
            // Weight uses steps of 10 with at least one spare step of headroom. For example, a max
            // of 72.3 gives (int) 9.23 = 9, so 90, and a min of 65 gives (int) 5.5 = 5, so 50.
            // When a weight goal is enabled, the goal line is included in the range.
            yMax = ((int) (yMax / 10 + 2)) * 10;
            yMin = ((int) (yMin / 10 - 1)) * 10;
            if (yMax <= 0) {
                yMax = 60;
            }
            if (yMin <= 0) {
                yMin = 0;
            }
        } else if (chartTypeModel == CHART_TYPE_BODYFAT) {
            yMax = fatSeries.getMaxY();
            yMin = 0;
            // Body fat and BMI start the axis at 0 and round the max up in steps of 5. For
            // example, 23.4 gives (int) 5.68 = 5, so 25. A max of 0 or less becomes 10.
            yMax = ((int) (yMax / 5 + 1)) * 5;
            if (yMax <= 0) {
                yMax = 10;
            }
            if (yMin <= 0) {
                yMin = 0;
            }
        } else if (chartTypeModel == CHART_TYPE_BMI) {
            yMax = BMISeries.getMaxY();
            yMin = 0;
            yMax = ((int) (yMax / 5 + 1)) * 5;
            if (yMax <= 0) {
                yMax = 10;
            }
            if (yMin <= 0) {
                yMin = 0;
            }
        }
        renderer.setYAxisMax(yMax);
        renderer.setYAxisMin(yMin);
    }

    /**
     * 重置图表数据
     */
    private void resetChart() {
        // Empties all four data series and refills only the one for chartTypeModel from
        // weightList. alphaSeries is left untouched. The account unit is read once for the whole
        // loop.
        weightSeries.clear();
        fatSeries.clear();
        BMISeries.clear();
        targetSeries.clear();
        if (weightList != null && weightList.size() >= 0) {
            String unit = basisLocalData.getAccount().weightUnit;
            Calendar calendar = Calendar.getInstance();
            if (chartTypeModel == CHART_TYPE_WEIGHT) {
                for (WeightStat record : weightList) {
                    // The x value depends on the period: day of week (1 to 7) for a week, day of
                    // month for a month, and Calendar.MONTH plus one (1 to 12) for a year. This
                    // matches the labels set by the setChartTo methods.
                    if (chartDateModel == CHART_DATE_WEEK) {
                        calendar.setTimeInMillis(record.marTime);
                        if ("lb".equals(unit)) {
                            weightSeries.add(calendar.get(Calendar.DAY_OF_WEEK), UtitConversionUtil.utilConversion(record.avgWeight, "lb"));
                        } else {
                            weightSeries.add(calendar.get(Calendar.DAY_OF_WEEK), record.avgWeight);
                        }
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        calendar.setTimeInMillis(record.marTime);
                        if ("lb".equals(unit)) {
                            weightSeries.add(calendar.get(Calendar.DAY_OF_MONTH), UtitConversionUtil.utilConversion(record.avgWeight, "lb"));
                        } else {
                            weightSeries.add(calendar.get(Calendar.DAY_OF_MONTH), record.avgWeight);
                        }
                    } else if (chartDateModel == CHART_DATE_YEAR) {
                        calendar.setTimeInMillis(record.marTime);
                        if ("lb".equals(unit)) {
                            weightSeries.add(calendar.get(Calendar.MONTH) + 1, UtitConversionUtil.utilConversion(record.avgWeight, "lb"));
                        } else {
                            weightSeries.add(calendar.get(Calendar.MONTH) + 1, record.avgWeight);
                        }
                    }
                }
                // The goal line is drawn only when a positive goal is enabled. Its points run from
                // x 0 to 32, which spans every x range used, up to a 31-day month with an axis max
                // of 32. It is converted to pounds like the weight points.
                if (member != null && member.enableWeightGoal && member.weightGoal > 0) {
                    double target = member.weightGoal;
                    if ("lb".equals(unit)) {
                        target = UtitConversionUtil.utilConversion(member.weightGoal, "lb");
                    }
                    targetSeries.add(0, target);
                    targetSeries.add(9, target);
                    targetSeries.add(32, target);
                }
                // Each inactive series gets one point at (-100, -100), left of the x axis minimum
                // of 0 set in drawChart, so it holds data but lies outside the plotted range.
                fatSeries.add(-100, -100);
                BMISeries.add(-100, -100);
            } else if (chartTypeModel == CHART_TYPE_BODYFAT) {
                for (WeightStat record : weightList) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        calendar.setTimeInMillis(record.marTime);
                        fatSeries.add(calendar.get(Calendar.DAY_OF_WEEK), record.avgPbf);
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        calendar.setTimeInMillis(record.marTime);
                        fatSeries.add(calendar.get(Calendar.DAY_OF_MONTH), record.avgPbf);
                    } else if (chartDateModel == CHART_DATE_YEAR) {
                        calendar.setTimeInMillis(record.marTime);
                        fatSeries.add(calendar.get(Calendar.MONTH) + 1, record.avgPbf);
                    }
                }
                weightSeries.add(-100, -100);
                BMISeries.add(-100, -100);
            } else if (chartTypeModel == CHART_TYPE_BMI) {
                for (WeightStat record : weightList) {
                    if (chartDateModel == CHART_DATE_WEEK) {
                        calendar.setTimeInMillis(record.marTime);
                        BMISeries.add(calendar.get(Calendar.DAY_OF_WEEK), record.avgBmi);
                    } else if (chartDateModel == CHART_DATE_MONTH) {
                        calendar.setTimeInMillis(record.marTime);
                        BMISeries.add(calendar.get(Calendar.DAY_OF_MONTH), record.avgBmi);
                    } else if (chartDateModel == CHART_DATE_YEAR) {
                        calendar.setTimeInMillis(record.marTime);
                        BMISeries.add(calendar.get(Calendar.MONTH) + 1, record.avgBmi);
                    }
                }
                weightSeries.add(-100, -100);
                fatSeries.add(-100, -100);
            }
        }
        resetYLabel();
        // postInvalidate may be called off the UI thread. readDataThread posts its work to the
        // UI thread, so resetChart runs there.
        chartView.postInvalidate();
    }

    /**
     * 绘制图表
     */
    private void drawChart() {
        // The series and their renderers must be added in the same order, because the chart
        // matches them by index; checkParameters enforces equal counts. alphaSeries has one point
        // at (1, 50) and a fully transparent renderer.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        alphaSeries.add(1, 50);
        dataset.addSeries(weightSeries);
        dataset.addSeries(fatSeries);
        dataset.addSeries(BMISeries);
        dataset.addSeries(targetSeries);
        dataset.addSeries(alphaSeries);

        float lineWidth = 4f;
        renderer.setClickEnabled(true);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setShowLegend(false);
        renderer.setShowAxes(false);
        renderer.setShowGrid(true);
        renderer.setShowLabels(true);
        renderer.setApplyBackgroundColor(true);
        // A value of 0 turns off the chart's automatic numeric x labels, so only the text labels
        // added by the setChartTo methods appear.
        renderer.setXLabels(0);
        renderer.setYLabels(5);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(8);
        // The tap tolerance and the label text size are both one thirty-second of the screen
        // width, for example 33 px on a 1080 px wide screen. The point size is one percent of the
        // width, 10.8 there.
        renderer.setSelectableBuffer(screenWidth >> 5);
        renderer.setLabelsTextSize(screenWidth >> 5);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setXLabelsColor(0x88444444);
        renderer.setYLabelsColor(0, 0x88444444);
        renderer.setGridColor(0x44888888);
        renderer.setBackgroundColor(0xffeeeeee);
        renderer.setMarginsColor(0xffeeeeee);
        renderer.setMargins(new int[]{0, 0, 0, 0});
        renderer.setPointSize(screenWidth * 0.01f);

        weightSeriesRenderer.setFillPoints(true);
        weightSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        weightSeriesRenderer.setLineWidth(lineWidth);
        weightSeriesRenderer.setColor(0xffff760c);

        fatSeriesRenderer.setFillPoints(true);
        fatSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        fatSeriesRenderer.setLineWidth(lineWidth);
        fatSeriesRenderer.setColor(Color.argb(255, 46, 204, 113));

        BMISeriesRenderer.setFillPoints(true);
        BMISeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        BMISeriesRenderer.setLineWidth(lineWidth);
        BMISeriesRenderer.setColor(Color.argb(255, 52, 152, 219));

        targetSeriesRenderer.setFillPoints(true);
        targetSeriesRenderer.setPointStyle(PointStyle.POINT);
        targetSeriesRenderer.setLineWidth(lineWidth);
        targetSeriesRenderer.setStroke(BasicStroke.DOTTED);
        targetSeriesRenderer.setColor(0xffff760c);

        // fully transparent white
        alphaSeriesRenderer.setColor(0x00ffffff);

        renderer.addSeriesRenderer(weightSeriesRenderer);
        renderer.addSeriesRenderer(fatSeriesRenderer);
        renderer.addSeriesRenderer(BMISeriesRenderer);
        renderer.addSeriesRenderer(targetSeriesRenderer);
        renderer.addSeriesRenderer(alphaSeriesRenderer);

        // Throws IllegalArgumentException if the five series and five renderers ever get out of
        // step.
        checkParameters(dataset, renderer);
        chart = new LineChart(dataset, renderer);
        chartView = new GraphicalView(getActivity(), chart);
        chartLayout.addView(chartView);
        chartDialog = new ChartDialog(getActivity(), chartLayout);
        // On finger up, maps the touch to the nearest series point. Any tap with no match, or one
        // that matches the transparent alphaSeries, closes the dialog. Otherwise the tapped x is
        // turned back into a date and that date's stat is shown.
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Point point = new Point(event.getX(), event.getY());
                    SeriesSelection selection = chart.getSeriesAndPointForScreenCoordinate(point);
                    if (selection == null || selection.getSeriesIndex() == 4) {
                        chartDialog.setVisibility(View.GONE);
                    } else {
                        double[] points = {selection.getXValue(), selection.getValue()};
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(chartCalendar.getTimeInMillis());
                        WeightStat record = null;
                        long targetDate;
                        if (chartDateModel == CHART_DATE_WEEK) {
                            // The week x value is a DAY_OF_WEEK value (Sunday is 1), so it is set
                            // directly on a copy of chartCalendar. The first day of the week is
                            // set to Sunday so the date lands in the Sunday-to-Saturday week
                            // holding the anchor.
                            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                            calendar.set(Calendar.DAY_OF_WEEK, (int) selection.getXValue());
                            targetDate = TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis());
                            for (WeightStat weightHistory : weightList) {
                                // A match needs marTime to equal exactly the start of the day
                                // (week and month modes) or the start of the month (year mode).
                                // Otherwise no record is found and nothing is shown.
                                if (targetDate == weightHistory.marTime) {
                                    record = weightHistory;
                                    break;
                                }
                            }
                        } else if (chartDateModel == CHART_DATE_MONTH) {
                            calendar.set(Calendar.DAY_OF_MONTH, (int) selection.getXValue());
                            targetDate = TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis());
                            for (WeightStat weightHistory : weightList) {
                                if (targetDate == weightHistory.marTime) {
                                    record = weightHistory;
                                    break;
                                }
                            }
                        } else if (chartDateModel == CHART_DATE_YEAR) {
                            // The day is set to 1 before the month so lenient Calendar does not
                            // roll over. An anchor of 31 January set to month 1 would resolve to
                            // early March.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.MONTH, (int) selection.getXValue() - 1);
                            targetDate = TimeUtil.getFirstSecondInMonth(calendar.getTimeInMillis());
                            for (WeightStat weightHistory : weightList) {
                                if (targetDate == weightHistory.marTime) {
                                    record = weightHistory;
                                    break;
                                }
                            }
                        }
                        if (record != null) {
                            /***添加日期**/
                            String str1 = TimeTool.DateToString(new Date(record.marTime), 0, null);
                            if (chartDateModel == CHART_DATE_YEAR) {
                                // In year mode the heading is the month name instead of the
                                // record's date.
                                str1 = monthArray[calendar.get(Calendar.MONTH)];
                            }
                            /***添加体重**/
                            BigDecimal wb = new BigDecimal(record.avgWeight);
                            // Values are rounded half up to two decimals for display, for example
                            // 65.456 becomes 65.46. The pound value is converted from the rounded
                            // kilogram figure.
                            double weight = wb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            String str2;
                            if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
                                str2 = context.getResources().getString(R.string.weight) + ": " + UtitConversionUtil.utilConversion(weight, "lb") + "lb";
                            } else {
                                str2 = context.getResources().getString(R.string.weight) + ": " + weight + "kg";
                            }
                            /***添加体脂**/
                            BigDecimal fatB = new BigDecimal(record.avgPbf);
                            double fat = fatB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            String str3 = context.getResources().getString(R.string.bodyfat) + ": " + fat + "%";
                            /***添加BMI**/
                            BigDecimal bmib = new BigDecimal(record.avgBmi);
                            double bmi = bmib.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            String str4 = context.getResources().getString(R.string.bmi) + ": " + bmi;
                            chartDialog.setStringList(new String[]{str1, str2, str3, str4});
                            // The dialog is placed at the screen position of the tapped point,
                            // converted from its chart x and y values.
                            points = chart.toScreenPoint(points);
                            chartDialog.showDialog(points);
                        }
                    }

                }
                // Returning true consumes every touch on the chart, down and move events included.
                return true;
            }
        });
    }

    /**
     * 数据更新
     */
    @Override
    public void onDataToUpdate() {
        // Reloads the member's latest record, then refreshes the dial and row highlights, and
        // starts a chart reload unless one is already running.
        if (chartDialog.isShown()) {
            chartDialog.setVisibility(View.GONE);
        }
        weightRecord = basisLocalData.getLastWeightRecordByMemberId(UITemporaryData.getMemberId());
        setCircleData();
        setPoints();
        if (!dataThread.isAlive()) {
            dataThread = new Thread(readDataThread);
            dataThread.start();
        }

    }

    /**
     * 计算卡路里
     */
    public double calculateCalorie(double weight) {
        // Returns 0 for a zero weight or a missing member. Otherwise it applies a linear formula
        // in weight and height, with a separate set of coefficients for sex 1, and rounds half up
        // to two decimals. age stays 0, so its term adds nothing. For example, weight 60, height
        // 170 and sex 1 give 688.7196 + 1003.99705 − 115.651 = 1577.07.
        double calorie = 0;
        if (weight != 0 && member != null) {
            double height = member.height;
            int age = 0;
            if (member.sex == 1) {
                calorie = 11.47866 * weight + 5.905865 * height - 0.64138 * age - 115.651;
            } else {
                calorie = 10.76464 * weight + 5.33885 * height - 1.65159 * age - 64.4484;
            }
            BigDecimal wb = new BigDecimal(calorie);
            calorie = wb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return calorie;
    }

    @Override
    public void OpenSetting(boolean isBlue) {
    }


    /**
     * 计算刻度参数
     *
     * @return 返回刻度参数
     */
    public float[] calculateScale(double heightValue, double weightValue) {
        // Takes height in centimetres and weight in kilograms, in that order, and turns them into
        // a BMI for the BMI scale. For example, 170 and 65 give 65 / 1.7² ≈ 22.49, which maps to
        // about 34.94.
        heightValue = heightValue / 100;
        double bmiValue = weightValue / (heightValue * heightValue);
        return calculateScale(bmiValue);
    }

    /**
     * 计算刻度参数
     *
     * @return 返回刻度参数
     */
    public float[] calculateScale(double bodyFatValue, boolean isBoy) {
        // Maps body fat onto 0 to 70 in pieces that meet at 10, 50, 60 and 70, with values outside
        // the ranges pinned to 0 or 70. For example, 22 with isBoy true gives 50 + 2 × 2 = 54, and
        // 29 with isBoy false gives 50 + 1 × 5 = 55. params[1] is always 70.
        float[] params = new float[2];
        params[1] = 70;
        if (isBoy) {
            if (bodyFatValue <= 0) {
                params[0] = 0;
            } else if (bodyFatValue < 10) {
                params[0] = (float) bodyFatValue;
            } else if (bodyFatValue < 20) {
                params[0] = (float) (10 + (bodyFatValue - 10) * 4);
            } else if (bodyFatValue < 25) {
                params[0] = (float) (50 + (bodyFatValue - 20) * 2);
            } else if (bodyFatValue < 30) {
                params[0] = (float) (60 + (bodyFatValue - 25) * 2);
            } else {
                params[0] = 70;
            }
        } else {
            if (bodyFatValue <= 8) {
                params[0] = 0;
            } else if (bodyFatValue < 18) {
                params[0] = (float) (bodyFatValue - 8);
            } else if (bodyFatValue < 28) {
                params[0] = (float) (10 + (bodyFatValue - 18) * 4);
            } else if (bodyFatValue < 30) {
                params[0] = (float) (50 + (bodyFatValue - 28) * 5);
            } else if (bodyFatValue < 32) {
                params[0] = (float) (60 + (bodyFatValue - 30) * 5);
            } else {
                params[0] = 70;
            }
        }
        return params;
    }

    /**
     * 计算刻度参数
     *
     * @return 返回刻度参数
     */
    public float[] calculateScale(double bmiValue) {
        // Maps BMI onto 0 to 70 with breakpoints 12.5, 18.5, 24.9, 29.9 and 34.9, which land at 0,
        // 10, 50, 60 and 70. For example, 22 gives (3.5 / 6.4) × 40 + 10 = 31.875. params[1] is
        // always 70.
        float[] params = new float[2];
        params[1] = 70;
        if (bmiValue < 12.5) {
            params[0] = 0;
        } else if (bmiValue < 18.5) {
            params[0] = (float) ((bmiValue - 12.5) / (6) * (10));
        } else if (bmiValue < 24.9) {
            params[0] = (float) ((bmiValue - 18.5) / (6.4) * 40 + 10);
        } else if (bmiValue < 29.9) {
            params[0] = (float) ((bmiValue - 24.9) / (5) * 10 + 50);
        } else if (bmiValue < 34.9) {
            params[0] = (float) ((bmiValue - 29.9) / (5) * 10 + 60);
        } else {
            params[0] = 70;
        }
        return params;
    }

    /**
     * Requires a non-null dataset and renderer with equal series counts; otherwise it throws
     * before the LineChart is built.
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
    }

}
