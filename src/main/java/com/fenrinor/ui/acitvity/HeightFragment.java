/*
 * Shows the selected member's latest height record on a rotating circle gauge, with BMI, and a
 * line chart of each month's maximum height for one year. onCreateView builds the UI only when an
 * account exists. initUI wires the views and buttons, then calls initParams, drawChart and
 * onDataToUpdate in that order. Chart data is read on a worker thread from the year held in
 * chartCalendar and handed to the UI thread, where resetChart rebuilds the height series. The year
 * arrows move chartCalendar and reload. Tapping a chart point looks up the matching month's
 * HeightStat and shows it in a ChartDialog. When the account's heightUnit is "ft", values are
 * converted to feet and inches; otherwise they are shown in cm.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.Member;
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
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HeightFragment extends BaseFragment
{
    public static final String TAG = "HeightFragment";
    private BasisLocalData basisLocalData;
    private HeightRecord heightRecord;
    private Member member;
    private RotationCircleView rotationCircle;
    private TextView circleDate; // 记录时的日期
    /**
     * Index 0 holds the BMI figure and index 1 the height text; initUI adds them in that order,
     * and setCircleData depends on it.
     */
    private List<TextView> heightFigureView;

    private ImageButton btn_list;

    private LineChart chart;
    /**
     * heightSeries is series 0 and is rebuilt from heightList; alphaSeries is series 1, a
     * placeholder drawn in an invisible colour, and the touch handler ignores points on it.
     */
    private XYSeries heightSeries, alphaSeries;

    private XYSeriesRenderer heightRenderer, alphaRenderer;

    private GraphicalView chartView;

    private FrameLayout chartLayout;
    private XYMultipleSeriesRenderer renderer;


    public static final int CHART_DATE_YEAR = 0;
    public static final int CHART_DATE_MONTH = 1;

    /**
     * Monthly stats for the year in chartCalendar. It is replaced only on the UI thread by the
     * Runnable that setChartToYear posts, and the touch handler searches it by marTime.
     */
    private List<HeightStat> heightList;

    private TextView chartDateSelector;
    /**
     * Each starter checks isAlive() first, so at most one load runs at a time. A finished Thread
     * cannot be restarted, so a new Thread wrapping readDataThread is created for each load.
     */
    private Thread dataThread;
    private Runnable readDataThread;
    /**
     * Holds the year the chart shows. The year buttons change it, and setChartToYear also sets its
     * month from the worker thread.
     */
    private Calendar chartCalendar;
    /**
     * Indexed by Calendar.MONTH (0–11) to title the point dialog.
     */
    private String[] monthArray;
    private ImageButton btn_dateAdd, btn_dateDec;

    private ChartDialog chartDialog;
    private ImageButton btn_dateFilter;
    private Context context;
    /**
     * Width in pixels; drawChart scales the touch buffer, label size and point size from it.
     */
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    { //display fragment
        View view = inflater.inflate(R.layout.main_fragment_height, container,
                false);
        // The application context is used only for resources and strings.
        context = getActivity().getApplicationContext();
        basisLocalData = BasisLocalData.getInstance();
        // Without an account, no views, series or threads are created and a null view is returned,
        // so the fragment shows nothing.
        if (basisLocalData.getAccount() == null)
        {
            view = null;
        } else
        {
            // The list must exist before initUI adds the two figure views to it.
            heightFigureView = new ArrayList<TextView>();
            initUI(view);
        }
        return view;
    }

    private void initUI(View v)
    {

        // 记录时的日期
        circleDate = (TextView) v.findViewById(R.id.main_circleDate);

        btn_list = (ImageButton) v.findViewById(R.id.main_btn_list);

        rotationCircle = (RotationCircleView) v
                .findViewById(R.id.main_rotationcircle);
        rotationCircle.changeToArrowView(true);
        // The segment weights 1:4:1:1 line up with the spans 10, 40, 10 and 10 that calculateScale
        // assigns within its total of 70.
        rotationCircle
                .setCircleScale(
                        new int[]
                                {1, 4, 1, 1},
                        new int[]
                                {Color.parseColor("#4694f2"),
                                        Color.parseColor("#8ed172"),
                                        Color.parseColor("#f6b874"),
                                        Color.parseColor("#e65b5b")});
        heightFigureView.add((TextView) v
                .findViewById(R.id.main_height_bmi_figure));
        heightFigureView.add((TextView) v
                .findViewById(R.id.main_height_record_figure));


        chartLayout = (FrameLayout) v.findViewById(R.id.main_chartLayout);

        btn_list.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(),
                        DataListActivity.class);
                // The localized "height" string tells DataListActivity which kind of records to
                // list.
                intent.putExtra("DATATYPE",
                        HeightFragment.this.getActivity().getString(
                                R.string.height));
                startActivity(intent);
            }
        });

        chartDateSelector = (TextView) v.findViewById(R.id.main_selectorText);
        btn_dateFilter = (ImageButton) v.findViewById(R.id.main_dateFilter);
        btn_dateFilter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });

        btn_dateAdd = (ImageButton) v.findViewById(R.id.main_rightSelector);
        btn_dateAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks are ignored while a load runs, because the worker also reads
                // chartCalendar and sets its month.
                if (dataThread.isAlive())
                {
                    return;
                }
                if (chartDialog.isShown())
                {
                    chartDialog.setVisibility(View.GONE);
                }
                StringBuffer title = new StringBuffer();
                int thisyear = chartCalendar.get(Calendar.YEAR);
                int nowyear = Calendar.getInstance().get(Calendar.YEAR);
                // The chart cannot move past the current year.
                if (thisyear == nowyear)
                {
                    return;
                } else
                {
                    chartCalendar.add(Calendar.YEAR, 1);
                    // Pinning the date to January 1 means later month changes on this calendar
                    // cannot roll over into a following month.
                    chartCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                    chartCalendar.set(Calendar.DATE, 1);
                    // The current year is titled with the localized "this year" string; any other
                    // year is shown as its number.
                    if (chartCalendar.get(Calendar.YEAR) == Calendar
                            .getInstance().get(Calendar.YEAR))
                        title.append(context.getResources().getString(
                                R.string.thisYear));
                    else
                        title.append(chartCalendar.get(Calendar.YEAR));
                    chartDateSelector.setText(title);
                    if (!dataThread.isAlive())
                    {
                        dataThread = new Thread(readDataThread);
                        dataThread.start();
                    }
                }
            }
        });

        btn_dateDec = (ImageButton) v.findViewById(R.id.main_leftSelector);
        btn_dateDec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dataThread.isAlive())
                {
                    return;
                }
                if (chartDialog.isShown())
                {
                    chartDialog.setVisibility(View.GONE);
                }
                StringBuffer title = new StringBuffer();
                // Going back has no lower limit.
                chartCalendar.add(Calendar.YEAR, -1);
                chartCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                chartCalendar.set(Calendar.DATE, 1);
                // The forward button stops at the current year, so a step back never reaches it,
                // and the plain year number is used as the title.
                title.append(chartCalendar.get(Calendar.YEAR));

                chartDateSelector.setText(title);

                if (!dataThread.isAlive())
                {
                    dataThread = new Thread(readDataThread);
                    dataThread.start();
                }
            }
        });

        // initParams creates the series, renderers, calendar and thread that drawChart and
        // onDataToUpdate use, so it must run first.
        initParams();
        drawChart();
        onDataToUpdate();
    }

    private void initParams()
    {
        heightSeries = new XYSeries("heightSeries");
        alphaSeries = new XYSeries("alphaSeries");
        heightRenderer = new XYSeriesRenderer();
        alphaRenderer = new XYSeriesRenderer();
        renderer = new XYMultipleSeriesRenderer();
        // The member is read once here. Its weight feeds every BMI value and the gauge position in
        // this fragment.
        member = basisLocalData.getMember(UITemporaryData
                .getMemberId());
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;
        monthArray = context.getResources().getStringArray(R.array.montharray);
        chartCalendar = Calendar.getInstance();
        // Runs on a worker thread, so chart and list updates are handed to the UI thread.
        readDataThread = new Runnable()
        {

            @Override
            public void run()
            {
                setChartToYear();
            }

        };
        // This thread starts unstarted so the isAlive() checks have an object to query; the first
        // load starts in onDataToUpdate.
        dataThread = new Thread(readDataThread);
    }

    private void drawChart()
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();


        // A placeholder point at x=1, y=100 on series 1.
        alphaSeries.add(1, 100);

        dataset.addSeries(heightSeries);
        dataset.addSeries(alphaSeries);

        float lineWidth = 4;

        renderer.setClickEnabled(true);
        renderer.setPanEnabled(false);
        renderer.setShowLegend(false);
        renderer.setShowAxes(false);

        renderer.setShowGrid(true); // 设置显示网格
        renderer.setApplyBackgroundColor(true);

        // Numeric x labels are turned off; the loop below adds text labels 1–12 for the months.
        // The axis runs from 0 to 13, which leaves space on both sides of the months.
        renderer.setXLabels(0); // x轴刻线
        renderer.setYLabels(4); // y轴刻线

        renderer.setXAxisMin(0);
        renderer.setXAxisMax(13);
        // This 0–200 range fits centimetres; resetChart switches the maximum to 80 when the unit
        // is ft.
        renderer.setYAxisMax(200);
        renderer.setYAxisMin(0);

        renderer.clearXTextLabels();

        for (int i = 1; i <= 12; i++)
        {
            renderer.addXTextLabel(i, i + "");
        }

        renderer.setMargins(new int[]
                {0, 0, 0, 0}); // 上左下右 距离边框的距离

        renderer.setYAxisAlign(Paint.Align.LEFT, 0);
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

        // screenWidth >> 5 is width/32: on a 1080 px screen the touch buffer and label size are 33
        // px, and the point size is 1% of the width, 10.8 px.
        renderer.setSelectableBuffer(screenWidth >> 5);
        renderer.setLabelsTextSize(screenWidth >> 5);
        renderer.setPointSize(screenWidth * 0.01f);

        renderer.setXLabelsColor(Color.argb(0x88, 0x44, 0x44, 0x44));
        renderer.setYLabelsColor(0, Color.argb(0x88, 0x44, 0x44, 0x44));

        // 网格颜色
        renderer.setGridColor(Color.argb(0x44, 0x88, 0x88, 0x88));
        // 背景颜色
        renderer.setBackgroundColor(Color.rgb(238, 238, 238));

        renderer.setMarginsColor(Color.rgb(238, 238, 238));

        // 身高颜色
        heightRenderer.setColor(0xff51c4d4);
        heightRenderer.setLineWidth(lineWidth);
        heightRenderer.setFillPoints(true);
        heightRenderer.setPointStyle(PointStyle.CIRCLE);

        // 覆盖的颜色
        alphaRenderer.setColor(0xffffff);

        // 加入renderer
        renderer.addSeriesRenderer(heightRenderer);
        renderer.addSeriesRenderer(alphaRenderer);

        // The two series and two renderers are added in the same order, so renderer 0 styles
        // heightSeries and renderer 1 styles alphaSeries. The check throws if the counts differ.
        checkParameters(dataset, renderer);
        chart = new LineChart(dataset, renderer);
        chartView = new GraphicalView(getActivity(), chart);
        chartLayout.addView(chartView);

        // The dialog is placed inside chartLayout so that it overlays the chart.
        chartDialog = new ChartDialog(getActivity(), chartLayout);

        chartView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();

                // Consuming ACTION_DOWN ensures the matching ACTION_UP is delivered to this
                // listener.
                if (action == MotionEvent.ACTION_DOWN)
                    return true;
                else if (action == MotionEvent.ACTION_UP)
                {

                    Point p = new Point(event.getX(), event.getY());
                    SeriesSelection se = chart
                            .getSeriesAndPointForScreenCoordinate(p);

                    // A miss (null selection) or a hit on the invisible series 1 hides the dialog.
                    if (se != null && se.getSeriesIndex() != 1)
                    {
                        HeightStat setData = null;
                        double[] data = new double[2];
                        data[0] = se.getXValue();
                        data[1] = se.getValue();
                        // This copies chartCalendar, keeping its year, then moves to the first day
                        // of the tapped month. For example, x value 3 becomes MONTH 2, which is
                        // March.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(chartCalendar
                                .getTimeInMillis());
                        calendar.set(Calendar.DATE, 1);
                        calendar.set(Calendar.MONTH, (int) se.getXValue() - 1);
                        // Matching uses exact equality, so a stat is found only if its marTime is
                        // the first second of its month.
                        long marTime = TimeUtil
                                .getFirstSecondInMonth(calendar
                                        .getTimeInMillis());
                        for (HeightStat heightStat : heightList)
                        {
                            if (marTime == heightStat.marTime)
                            {
                                setData = heightStat;
                                break;
                            }
                        }
                        // If the tapped month has no stat, the tap is consumed and no dialog is
                        // shown.
                        if (setData == null)
                            return true;
                        String timeText = monthArray[calendar
                                .get(Calendar.MONTH)];
                        String heightText = null;
                        String bmiText;
                        if ("ft".equals(basisLocalData.getAccount().heightUnit))
                        {
                            // The height in cm is split into whole metres and the remaining
                            // centimetres. For example, 175.5 gives 175.5/100 = 1.755, which
                            // splits into 1 and (0.755*100) truncated to 75.
                            int[] height = UtitConversionUtil
                                    .heightUtilConversion((int) (setData.maxHeight / 100),
                                            (int) ((setData.maxHeight / 100 %1) * 100), 1);
                            heightText = height[0] + "ft" + height[1] + "in";
                        } else
                        {
                            heightText = context.getResources().getString(
                                    R.string.height)
                                    + ":" + setData.maxHeight + "cm";
                        }
                        bmiText = context.getResources().getString(R.string.bmi);
                        bmiText += ":"
                                + UITemporaryData.getBMI(setData.maxHeight,
                                member.weight);
                        chartDialog.setStringList(new String[]
                                {timeText, heightText, bmiText});
                        // The point's data values are converted to screen pixels so the dialog can
                        // be positioned at the point.
                        data = chart.toScreenPoint(data);
                        chartDialog.showDialog(data);
                    } else
                    {
                        chartDialog.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
    }

    private void setCircleData()
    {
        // When there is no record, or the record has no id, the gauge and both figures are reset
        // to placeholder text and no animation runs.
        if (heightRecord == null || heightRecord.id == null)
        {
            circleDate.setText("");
            rotationCircle.setBottomText(context.getResources().getString(
                    R.string.no_data));
            rotationCircle.setTopText("");
            rotationCircle.setCenterText("0");
            rotationCircle.setUnit(null);
            heightFigureView.get(0).setText("0");
            heightFigureView.get(1).setText("0");
            return;
        }
        // The height is rounded half-up to two decimals; for example, 175.456 becomes 175.46.
        double bodyHeight = new BigDecimal(heightRecord.height).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        circleDate
                .setText(TimeTool.DateToString(heightRecord.measurementDate,
                        0, context));
        // The BMI figure uses the rounded height, while the gauge's top text below uses the raw
        // heightRecord.height.
        heightFigureView.get(0).setText(
                UITemporaryData.getBMI(bodyHeight, member.weight));

        if ("ft".equals(basisLocalData.getAccount().heightUnit))
        {
            // The height is split into metres and centimetres the same way as in the chart dialog.
            int[] h = UtitConversionUtil.heightUtilConversion((int)(bodyHeight / 100),
                    (int) ((bodyHeight / 100 % 1) * 100), 1);
            heightFigureView.get(1).setText(h[0] + "ft" + h[1] + "in");
            rotationCircle.setCenterText(h[0] + "");
            rotationCircle.setCenterText2(h[1] + "");
            rotationCircle.setUnit("ft");
            rotationCircle.setUnit2("in");
            rotationCircle.setDevideText(":");
            // Feet and inches are shown as two centre values with a ":" divider. The cm branch
            // clears the second value, its unit and the divider.
            rotationCircle.setCenterTextArea1OrientationHorizontal(false);
        } else
        {
            heightFigureView.get(1).setText(bodyHeight + "cm");
            rotationCircle.setUnit("cm");
            rotationCircle.setCenterText(bodyHeight + "");
            rotationCircle.setCenterText2(null);
            rotationCircle.setUnit2(null);
            rotationCircle.setDevideText(null);
            rotationCircle.setCenterTextArea1OrientationHorizontal(true);
        }
        rotationCircle.setTopText(UITemporaryData.getBMI(
                heightRecord.height,
                member.weight));
        rotationCircle
                .setBottomText(TimeTool.DateToString(
                        heightRecord.measurementDate, 3,
                        context));

        // The gauge animates to the position that calculateScale derives from this record's BMI.
        rotationCircle.startAnimation(calculateScale(heightRecord.height,
                member.weight));
    }

    /**
     * Runs on dataThread. It computes the span from the first second of January to the last second
     * of December in chartCalendar's year, then queries the monthly stats for that span.
     */
    private void setChartToYear()
    {
        // 缩短搜寻范围
        chartCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        long endTime = TimeUtil.getLastSecondInMonth(chartCalendar
                .getTimeInMillis());
        chartCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        long startTime = TimeUtil.getFirstSecondInMonth(chartCalendar
                .getTimeInMillis());

        final List<HeightStat> list = basisLocalData
                .getHeightStatMonth(TimeUtil
                                .getFirstSecondInMonth(startTime),
                        TimeUtil.getLastSecondInMonth(endTime),
                        UITemporaryData.getMemberId()
                );

        // Posting to chartView moves the heightList swap and the series rebuild onto the UI
        // thread, where the touch handler also reads heightList.
        chartView.post(new Runnable()
        {
            @Override
            public void run()
            {
                heightList = list;
                resetChart();
            }
        });
    }

    private void resetChart()
    {
        // The series is cleared first, so a reload replaces all points instead of appending to
        // them.
        heightSeries.clear();
        if (heightList != null && heightList.size() > 0)
        {
            Calendar calendar = Calendar.getInstance();
            for (HeightStat height : heightList)
            {

                calendar.setTimeInMillis(height.marTime);
                if ("ft".equals(basisLocalData.getAccount().heightUnit))
                {
                    // x is the month number 1–12, matching the text labels. In ft mode the value
                    // is converted with the "in" unit, and the y maximum is set to 80 below.
                    heightSeries.add(calendar.get(Calendar.MONTH) + 1,
                            UtitConversionUtil.utilConversion(height.maxHeight,"in"));
                } else
                {
                    heightSeries.add(calendar.get(Calendar.MONTH) + 1,
                            height.maxHeight);
                }

            }
        } else
        {
            // With no stats, only the invisible series 1 gains a point, at x=0, y=100.
            alphaSeries.add(0, 100);
        }
        if ("ft".equals(basisLocalData.getAccount().heightUnit))
            renderer.setYAxisMax(80);
        else
            renderer.setYAxisMax(200);
        // Redraws the chart with the new data.
        chartView.postInvalidate();
    }

    @Override
    public void onDataToUpdate()
    {
        // The dialog may show the previous data, so it is hidden before reloading.
        if (chartDialog.isShown())
            chartDialog.setVisibility(View.GONE);
        heightRecord = basisLocalData
                .getLastHeightRecordByMemberId(UITemporaryData.getMemberId());
        setCircleData();
        // If a load is already running, no new one is started.
        if (!dataThread.isAlive())
        {
            dataThread = new Thread(readDataThread);
            dataThread.start();
        }
    }

    /**
     * Computes BMI as kg/m² from a height in cm, then maps it to a gauge position. For example, 70
     * kg at 175 cm gives 70 / (1.75 × 1.75) = 22.86.
     */
    public float[] calculateScale(double height, double weight)
    {
        double h = height / 100;
        double bmi = weight / (h * h);
        return calculateScale(bmi);
    }

    @Override
    public void OpenSetting(boolean open)
    {


    }

    /**
     * Maps BMI linearly within each band onto 0–70, and result[1] is always 70. The bands are:
     * below 12.5 → 0; 12.5–18.5 → 0–10; 18.5–24.9 → 10–50; 24.9–29.9 → 50–60; 29.9–34.9 → 60–70;
     * 34.9 and above → 70. The mapping is continuous at each boundary. For example, BMI 22.86
     * gives (4.36 / 6.4) × 40 + 10 = 37.25.
     */
    public float[] calculateScale(double bmi)
    {

        float[] result = new float[2];
        result[1] = 70;
        if (bmi < 12.5)
            result[0] = 0;
        else if (bmi < 18.5)
        {
            result[0] = (float) (((bmi - 12.5) / 6) * 10 + 0);
        } else if (bmi < 24.9)
        {
            result[0] = (float) (((bmi - 18.5) / 6.4) * 40 + 10);
        } else if (bmi < 29.9)
        {
            result[0] = (float) (((bmi - 24.9) / (5)) * 10 + 50);
        } else if (bmi < 34.9)
        {
            result[0] = (float) (((bmi - 29.9) / (5)) * 10 + 60);
        } else
            result[0] = result[1];
        return result;
    }

    /**
     * Throws IllegalArgumentException when either argument is null or the number of series differs
     * from the number of renderers.
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset,
                                        XYMultipleSeriesRenderer renderer)
    {
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount())
        {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
        }
    }


}
