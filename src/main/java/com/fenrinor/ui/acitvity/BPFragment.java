/*
 * Shows a member's latest blood-pressure reading on a rotating gauge and plots per-day or
 * per-month averages of blood pressure or heart rate on a line chart for a chosen week, month or
 * year. onCreateView builds the views. initParams then restores the period and title kept in
 * UITemporaryData, drawChart wires the four series into one renderer, and onDataToUpdate fills the
 * gauge and starts the loader. The loader runnable runs on a fresh Thread, saves the period back
 * to UITemporaryData and calls one of the setChartTo methods, which query BasisLocalData and
 * refill the series through resetChart. chartTypeModel picks the metric, chartDateModel the period
 * and chartCalendar the date inside it, and the period buttons act only while no loader thread is
 * alive.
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
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.ChartDialog;
import com.fenrinor.ui.view.RotationCircleView;
import com.hapiconnect.R;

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
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BPFragment extends BaseFragment {
	public static final String TAG = "BPFragment";

	// model
	public static final int CHART_TYPE_BLOOD_PRESSURE = 0;
	public static final int CHART_TYPE_HEART_RATE = 1;

	/**
	 * Which metric the gauge and chart show: blood pressure plots systolic and diastolic averages,
	 * heart rate plots the heart-rate average. It is switched by the two layouts handled in
	 * onClick.
	 */
	private int chartTypeModel;
	/**
	 * Period shown, one of the CHART_DATE_ constants. The loader saves it to UITemporaryData and
	 * initParams restores it from there, so a new instance of this fragment resumes the same
	 * period.
	 */
	private int chartDateModel;

	public static final int CHART_DATE_WEEK = 0;
	public static final int CHART_DATE_MONTH = 1;
	public static final int CHART_DATE_YEAR = 2;

	/**
	 * Loader body built in initParams. A finished Thread cannot be restarted, so every caller
	 * wraps this runnable in a new Thread, and only after isAlive reports false.
	 */
	private Runnable readDataThread;
	private Thread dataThread;

	/**
	 * Any instant inside the displayed week, month or year. The arrow buttons move it, and the
	 * loader derives the query bounds from it.
	 */
	private Calendar chartCalendar;
	public static final int COLOR_NORMAL = Color.parseColor("#818282");
	public static final int COLOR_PRESSED = Color.parseColor("#A9D066");
	public static final int COLOR_DISABLE = Color.parseColor("#a8a8ad");

	private Context context;
	private View rootView;
	// circle
	private TextView circleDate;
	private RotationCircleView rotationCircle;
	/**
	 * Index 0 is the blood-pressure figure and index 1 the heart-rate figure, in the order initUI
	 * adds them. setCircleData and setPoints depend on that order.
	 */
	private List<TextView> bpFigureView;

	// chart
	private XYChart chart;
	private GraphicalView chartView;
	private TextView chartDateSelector;
	private FrameLayout chartLayout;
	private ImageButton btn_dateFilter;// 周、月、年切换
	private ImageButton btn_dateAdd;
	private ImageButton btn_dateDec;

	// list
	private ImageButton btn_list;

	// chart
	private int screenWidth;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * The order in which drawChart adds these series to the dataset makes SBPSeries index 0,
	 * DBPSeries 1, HRSeries 2 and alphaSeries 3. The touch listener reads these indices to pick
	 * the tooltip label.
	 */
	private XYSeries SBPSeries;
	private XYSeries DBPSeries;
	private XYSeries HRSeries;
	private XYSeries alphaSeries;// 透明辅助线
	private XYSeriesRenderer SBPSeriesRenderer;
	private XYSeriesRenderer DBPSeriesRenderer;
	private XYSeriesRenderer HRSeriesRenderer;
	private XYSeriesRenderer alphaSeriesRenderer;
	private String[] monthArray;
	private String[] weekArray;
	private ChartDialog chartDialog;
	private BasisLocalData basisLocalData;
	private BPRecord bpRecord;
	/**
	 * Statistics from the last load: per day in week and month mode, per month in year mode. The
	 * setChartTo methods replace the list, and the touch listener searches it to match a tapped
	 * point.
	 */
	private List<BPRStat> bpList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_bp, container, false);
		// The application context is kept for resource lookups, so it does not hold the activity.
		context = getActivity().getApplicationContext();
		basisLocalData = BasisLocalData.getInstance();
		// With no account, no view is returned and initUI never runs, so every view field, the
		// chart and the loader stay null.
		if (basisLocalData.getAccount() == null) {
			return null;
		}
		bpFigureView = new ArrayList<TextView>();
		initUI(rootView);
		return rootView;
	}

	private void initUI(View view) {
		circleDate = (TextView) view.findViewById(R.id.main_circleDate);
		rotationCircle = (RotationCircleView) view.findViewById(R.id.main_rotationcircle);
		rotationCircle.setTopTextTipsColor(context.getResources().getColor(R.color.main_title_bar_color));
		bpFigureView.add((TextView) view.findViewById(R.id.main_blood_pressure_figure));
		bpFigureView.add((TextView) view.findViewById(R.id.main_heart_rate_figure));
		view.findViewById(R.id.main_blood_pressure_ly).setOnClickListener(onClick);
		view.findViewById(R.id.main_heart_rate_ly).setOnClickListener(onClick);

		chartLayout = (FrameLayout) view.findViewById(R.id.main_chartLayout);

		// btn_list
		btn_list = (ImageButton) view.findViewById(R.id.main_btn_list);
		btn_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DataListActivity.class);
				intent.putExtra("DATATYPE", getActivity().getString(R.string.blood_pressure_shortening));
				startActivity(intent);
			}
		});

		// btn_filter
		chartDateSelector = (TextView) view.findViewById(R.id.main_selectorText);
		btn_dateFilter = (ImageButton) view.findViewById(R.id.main_dateFilter);
		btn_dateFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are dropped while a load is running, so the period cannot change under
				// the loader.
				if (!dataThread.isAlive()) {

					if (chartDialog.isShown()) {
						chartDialog.setVisibility(View.GONE);
					}

					// Switching period always jumps back to the present. The cycle runs week,
					// month, year, then week again, and any unknown value falls back to week.
					chartCalendar = Calendar.getInstance();
					switch (chartDateModel) {
					case CHART_DATE_WEEK:
						chartDateModel = CHART_DATE_MONTH;
						chartDateSelector.setText(R.string.thisMonth);
						break;
					case CHART_DATE_MONTH:
						chartDateModel = CHART_DATE_YEAR;
						chartDateSelector.setText(R.string.thisYear);
						break;
					case CHART_DATE_YEAR:
						chartDateModel = CHART_DATE_WEEK;
						chartDateSelector.setText(R.string.thisWeek);
						break;
					default:
						chartDateModel = CHART_DATE_WEEK;
						chartDateSelector.setText(R.string.thisWeek);
						break;
					}
					if (!dataThread.isAlive()) {
						dataThread = new Thread(readDataThread);
						dataThread.start();
					}
				}
			}
		});

		// btn_dateAdd
		btn_dateAdd = (ImageButton) view.findViewById(R.id.main_rightSelector);
		btn_dateAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!dataThread.isAlive()) {
					if (chartDialog.isShown()) {
						chartDialog.setVisibility(View.GONE);
					}
					StringBuffer title = new StringBuffer();
					switch (chartDateModel) {
					case CHART_DATE_WEEK:
						// Moves forward a week only if the shown week's last second has already
						// passed, so the chart never goes beyond the current week. Otherwise the
						// click returns and leaves both the title and the loader untouched.
						if (TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()) <= System.currentTimeMillis()) {
							chartCalendar.add(Calendar.DAY_OF_WEEK, 7);
						} else {
							return;
						}
						String start = TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
						String end = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
						// The current week gets the localized this-week label instead of a date
						// range.
						if ((TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()) == TimeUtil.getFirstSecondInWeek(System.currentTimeMillis()))) {
							title.append(context.getResources().getString(R.string.thisWeek));
						} else {
							title.append(start);
							title.append(" - ");
							title.append(end);
						}
						break;
					case CHART_DATE_MONTH:
						// Advances only when the shown month is not the current one. Comparing the
						// year as well keeps the same month of an earlier year from counting as
						// current.
						if (chartCalendar.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)
								|| chartCalendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
							chartCalendar.add(Calendar.MONTH, 1);
							chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
						} else {
							return;
						}
						if (chartCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
								&& chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
							title.append(context.getResources().getString(R.string.thisMonth));
						} else {
							// monthArray is indexed by Calendar.MONTH, which runs 0 for January to
							// 11 for December.
							title.append(monthArray[chartCalendar.get(Calendar.MONTH)]);
						}
						break;
					case CHART_DATE_YEAR:
						if (chartCalendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
							chartCalendar.add(Calendar.YEAR, 1);
							// Together with the next line this places the calendar on January 1 of
							// the new year.
							chartCalendar.set(Calendar.MONTH, 0);
							chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
						} else {
							return;
						}
						if (chartCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
							title.append(context.getResources().getString(R.string.thisYear));
						} else {
							title.append(chartCalendar.get(Calendar.YEAR));
						}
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

		// btn_dateDec
		btn_dateDec = (ImageButton) view.findViewById(R.id.main_leftSelector);
		btn_dateDec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!dataThread.isAlive()) {
					if (chartDialog.isShown()) {
						chartDialog.setVisibility(View.GONE);
					}
					StringBuffer title = new StringBuffer();
					switch (chartDateModel) {
					case CHART_DATE_WEEK:
						// Going back has no lower bound, so any earlier week, month or year can be
						// reached.
						chartCalendar.add(Calendar.DAY_OF_YEAR, -7);
						String start = TimeTool.DateToString(new Date(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
						String end = TimeTool.DateToString(new Date(TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis())), 6, null);
						title.append(start);
						title.append(" - ");
						title.append(end);
						break;
					case CHART_DATE_MONTH:
						chartCalendar.add(Calendar.MONTH, -1);
						chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
						// Stepping back can never land on the current month, so the title is
						// always a month name rather than the this-month label.
						title.append(monthArray[chartCalendar.get(Calendar.MONTH)]);
						break;
					case CHART_DATE_YEAR:
						chartCalendar.add(Calendar.YEAR, -1);
						chartCalendar.set(Calendar.MONTH, 0);
						chartCalendar.set(Calendar.DAY_OF_MONTH, 1);
						// Past years are titled with the plain year number.
						title.append(chartCalendar.get(Calendar.YEAR));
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

		// Order matters here. initParams creates the renderer, series and loader that drawChart
		// uses, and drawChart creates chartView and chartDialog before onDataToUpdate touches
		// them.
		initParams();

		drawChart();

		onDataToUpdate();
	}

	private void initParams() {
		// 获取分辨率宽度
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		chartTypeModel = CHART_TYPE_BLOOD_PRESSURE;
		// Restores the period and date saved by the last load. A null or empty saved title keeps
		// the layout's default text.
		chartDateModel = UITemporaryData.chartDateModelArray[CHART_TYPE_BLOOD_PRESSURE];
		if (UITemporaryData.chartTitle[CHART_TYPE_BLOOD_PRESSURE] != null && !"".equals(UITemporaryData.chartTitle[CHART_TYPE_BLOOD_PRESSURE])) {
			chartDateSelector.setText(UITemporaryData.chartTitle[CHART_TYPE_BLOOD_PRESSURE]);
		}

		chartCalendar = Calendar.getInstance();
		chartCalendar.setTimeInMillis(UITemporaryData.chartDateArray[CHART_TYPE_BLOOD_PRESSURE]);
		monthArray = getResources().getStringArray(R.array.montharray);
		weekArray = getResources().getStringArray(R.array.weekday);

		// read data Thread
		readDataThread = new Runnable() {
			@Override
			public void run() {
				UITemporaryData.chartDateModelArray[CHART_TYPE_BLOOD_PRESSURE] = chartDateModel;
				UITemporaryData.chartDateArray[CHART_TYPE_BLOOD_PRESSURE] = chartCalendar.getTimeInMillis();
				UITemporaryData.chartTitle[CHART_TYPE_BLOOD_PRESSURE] = chartDateSelector.getText().toString();
				switch (chartDateModel) {
				case CHART_DATE_WEEK:
					setChartToWeek();
					break;
				case CHART_DATE_MONTH:
					setChartToMonth();
					break;
				case CHART_DATE_YEAR:
					setChartToYear();
					break;
				default:
					setChartToWeek();
					break;
				}
			}
		};
		// Created but not started here. isAlive on an unstarted thread is false, so the first
		// caller, onDataToUpdate, replaces it with a started one.
		dataThread = new Thread(readDataThread);

		renderer = new XYMultipleSeriesRenderer();
		SBPSeriesRenderer = new XYSeriesRenderer();
		DBPSeriesRenderer = new XYSeriesRenderer();
		HRSeriesRenderer = new XYSeriesRenderer();

		alphaSeriesRenderer = new XYSeriesRenderer();

		SBPSeries = new XYSeries("SBPSeries");
		DBPSeries = new XYSeries("DBPSeries");
		HRSeries = new XYSeries("HRSeries");
		alphaSeries = new XYSeries("alphaSeries");

	}

	/**
	 * Fills the gauge and the two figures from bpRecord, using the current chartTypeModel to
	 * choose the gauge's scale, texts and needle target.
	 */
	private void setCircleData() {
		rotationCircle.setTopTextTips("");
		// A record counts as present only when it has an id. Otherwise the date is blanked, the
		// gauge shows 0 with the no-data text and both figures read 0.
		if (bpRecord != null && bpRecord.id != null) {
			circleDate.setText(TimeTool.DateToString(bpRecord.measurementDate, 0, null));
			if ("kPa".equals(basisLocalData.getAccount().bpUnit)) {
				double sbp = UtitConversionUtil.utilConversion(bpRecord.systolicPressure, "kPa");
				double dbp = UtitConversionUtil.utilConversion(bpRecord.diastolicPressure, "kPa");
				// kPa values are shown as the doubles returned by the conversion, while mmHg
				// values are cut to whole numbers by the int casts.
				bpFigureView.get(0).setText(sbp + "/" + dbp + "kPa");
			} else {
				bpFigureView.get(0).setText((int) bpRecord.systolicPressure + "/" + (int) bpRecord.diastolicPressure + "mmHg");
			}
			bpFigureView.get(1).setText("" + (int) bpRecord.heartRate);
			rotationCircle.setBottomText(TimeTool.DateToString(bpRecord.measurementDate, 3, basisLocalData.myContext));
			// Blood-pressure mode uses six segments weighted 3,6,2,2,2,2 and a category label that
			// UITemporaryData picks from both pressures. Heart-rate mode uses three segments
			// weighted 1,2,1 and puts an irregular-heartbeat note in the tips text, which was
			// cleared at the start of this method.
			switch (chartTypeModel) {
			case CHART_TYPE_BLOOD_PRESSURE:
				rotationCircle.setCircleScale(new int[] { 3, 6, 2, 2, 2, 2 }, new int[] { Color.parseColor("#4694f2"), Color.parseColor("#8ed172"), Color.parseColor("#26C857"), Color.parseColor("#f6b874"), Color.parseColor("#ee756f"), Color.parseColor("#e65b5b") });
				rotationCircle.setTopText(context.getResources().getString(UITemporaryData.getBPScaleTextRID(bpRecord.systolicPressure, bpRecord.diastolicPressure)));
				if ("kPa".equals(basisLocalData.getAccount().bpUnit)) {
					double sbp = UtitConversionUtil.utilConversion(bpRecord.systolicPressure, "kPa");
					double dbp = UtitConversionUtil.utilConversion(bpRecord.diastolicPressure, "kPa");
					rotationCircle.setCenterText(sbp + "/" + dbp);
					rotationCircle.setUnit("kPa");
				} else {
					rotationCircle.setCenterText((int) bpRecord.systolicPressure + "/" + (int) bpRecord.diastolicPressure);
					rotationCircle.setUnit("mmHg");
				}
				rotationCircle.startAnimation(calculateScale(bpRecord.systolicPressure, bpRecord.diastolicPressure));
				break;
			case CHART_TYPE_HEART_RATE:
				rotationCircle.setCircleScale(new int[] { 1, 2, 1 }, new int[] { Color.parseColor("#4694f2"), Color.parseColor("#8ed172"), Color.parseColor("#e65b5b") });
				rotationCircle.setTopText(context.getResources().getString(R.string.heart_rate));
				if (bpRecord.irregularHeartbeat) {
					rotationCircle.setTopTextTips(context.getResources().getString(R.string.heart_rate_ihb));
				}
				rotationCircle.setCenterText("" + (int) bpRecord.heartRate);
				rotationCircle.setUnit(null);
				rotationCircle.startAnimation(calculateScale(bpRecord.heartRate));
				break;
			default:
				rotationCircle.setBottomText(context.getResources().getString(R.string.no_data));
				rotationCircle.setUnit("");
				break;

			}
		} else {
			circleDate.setText("");
			rotationCircle.setBottomText(context.getResources().getString(R.string.no_data));
			switch (chartTypeModel) {
			case CHART_TYPE_BLOOD_PRESSURE:
				rotationCircle.setCircleScale(new int[] { 3, 6, 2, 2, 2, 2 }, new int[] { Color.parseColor("#4694f2"), Color.parseColor("#8ed172"), Color.parseColor("#26C857"), Color.parseColor("#f6b874"), Color.parseColor("#ee756f"), Color.parseColor("#e65b5b") });
				break;
			case CHART_TYPE_HEART_RATE:
				rotationCircle.setCircleScale(new int[] { 1, 2, 1 }, new int[] { Color.parseColor("#4694f2"), Color.parseColor("#8ed172"), Color.parseColor("#e65b5b") });
				break;
			}
			rotationCircle.setTopText("");
			rotationCircle.setCenterText("0");
			rotationCircle.setUnit(null);
			bpFigureView.get(0).setText("0");
			bpFigureView.get(1).setText("0");
		}
	}

	private void setChartToWeek() {
		// Loads per-day stats between the week bounds for the selected member. The x axis is
		// widened to 8 so the seven day labels at 1 through 7 sit inside the plot.
		bpList = basisLocalData.getBPRStatDay(TimeUtil.getFirstSecondInWeek(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInWeek(chartCalendar.getTimeInMillis()), UITemporaryData.getMemberId());
		renderer.setXAxisMax(8);
		renderer.clearXTextLabels();
		for (int i = 0; i < 7; i++) {
			renderer.addXTextLabel(i + 1, weekArray[i]);
		}

		resetChart();
	}

	private void setChartToMonth() {
		bpList = basisLocalData.getBPRStatDay(TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis()), TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis()), UITemporaryData.getMemberId());
		// Day count for the month. For example, MONTH 3 (April) gives 30, so the axis ends at 31.
		// February gives 29 when the year is divisible by 4.
		int enddate = 31;
		if (chartCalendar.get(Calendar.MONTH) == 1) {
			if (chartCalendar.get(Calendar.YEAR) % 4 == 0) {
				enddate = 29;
			} else {
				enddate = 28;
			}
		} else {
			if (chartCalendar.get(Calendar.MONTH) == 3 || chartCalendar.get(Calendar.MONTH) == 5 || chartCalendar.get(Calendar.MONTH) == 8 || chartCalendar.get(Calendar.MONTH) == 10) {
				enddate = 30;
			}
		}
		renderer.setXAxisMax(enddate + 1);
		renderer.clearXTextLabels();
		// Only every fifth day gets a label; for a 30-day month the labels sit at 5, 10, 15, 20,
		// 25 and 30.
		for (int i = 1; i <= enddate; i++) {
			if (i % 5 == 0)
				renderer.addXTextLabel(i, "" + i);
		}
		resetChart();
	}

	private void setChartToYear() {
		// These set calls move chartCalendar itself to December and then January, so after a year
		// load the shared calendar points at January of that year.
		chartCalendar.set(Calendar.MONTH, 11);
		long end = TimeUtil.getLastSecondInMonth(chartCalendar.getTimeInMillis());
		chartCalendar.set(Calendar.MONTH, 0);
		long start = TimeUtil.getFirstSecondInMonth(chartCalendar.getTimeInMillis());
		// Uses per-month statistics, so each point in year mode is one month's average.
		bpList = basisLocalData.getBPRStatMonth(TimeUtil.getFirstSecondInMonth(start), TimeUtil.getLastSecondInMonth(end), UITemporaryData.getMemberId());
		renderer.setXAxisMax(13);
		renderer.clearXTextLabels();
		for (int i = 1; i <= 12; i++) {
			renderer.addXTextLabel(i, "" + i);
		}
		resetChart();
	}

	/**
	 * Synchronized on the fragment, so a loader thread and an onClick on the main thread cannot
	 * interleave the clearing and refilling of the series.
	 */
	private synchronized void resetChart() {
		SBPSeries.clear();
		DBPSeries.clear();
		HRSeries.clear();
		if (bpList != null && bpList.size() > 0) {
			if (chartTypeModel == CHART_TYPE_BLOOD_PRESSURE) {
				String unit = basisLocalData.getAccount().bpUnit;
				Calendar calendar = Calendar.getInstance();
				// Week x is DAY_OF_WEEK (Sunday 1 to Saturday 7 in java.util.Calendar), month x is
				// the day of month, and year x is the month index plus one. These match the labels
				// the setChartTo methods place.
				for (BPRStat record : bpList) {
					switch (chartDateModel) {
					case CHART_DATE_WEEK:
						calendar.setTimeInMillis(record.marTime);
						if ("kPa".equals(unit)) {
							SBPSeries.add(calendar.get(Calendar.DAY_OF_WEEK), UtitConversionUtil.utilConversion(record.avgSystolicPressure, "kPa"));
							DBPSeries.add(calendar.get(Calendar.DAY_OF_WEEK), UtitConversionUtil.utilConversion(record.avgDiastolicPressure, "kPa"));
						} else {
							SBPSeries.add(calendar.get(Calendar.DAY_OF_WEEK), record.avgSystolicPressure);
							DBPSeries.add(calendar.get(Calendar.DAY_OF_WEEK), record.avgDiastolicPressure);
						}
						break;
					case CHART_DATE_MONTH:
						calendar.setTimeInMillis(record.marTime);
						if ("kPa".equals(unit)) {
							SBPSeries.add(calendar.get(Calendar.DAY_OF_MONTH), UtitConversionUtil.utilConversion(record.avgSystolicPressure, "kPa"));
							DBPSeries.add(calendar.get(Calendar.DAY_OF_MONTH), UtitConversionUtil.utilConversion(record.avgDiastolicPressure, "kPa"));
						} else {
							SBPSeries.add(calendar.get(Calendar.DAY_OF_MONTH), record.avgSystolicPressure);
							DBPSeries.add(calendar.get(Calendar.DAY_OF_MONTH), record.avgDiastolicPressure);
						}
						break;
					case CHART_DATE_YEAR:
						calendar.setTimeInMillis(record.marTime);
						if ("kPa".equals(unit)) {
							SBPSeries.add(calendar.get(Calendar.MONTH) + 1, UtitConversionUtil.utilConversion(record.avgSystolicPressure, "kPa"));
							DBPSeries.add(calendar.get(Calendar.MONTH) + 1, UtitConversionUtil.utilConversion(record.avgDiastolicPressure, "kPa"));
						} else {
							SBPSeries.add(calendar.get(Calendar.MONTH) + 1, record.avgSystolicPressure);
							DBPSeries.add(calendar.get(Calendar.MONTH) + 1, record.avgDiastolicPressure);
						}
						break;
					}
				}
				// The inactive series gets one point at x = -100. The x axis starts at 0, so that
				// point lies outside the plot.
				HRSeries.add(-100, -100);
			} else {
				Calendar calendar = Calendar.getInstance();
				for (BPRStat record : bpList) {
					switch (chartDateModel) {
					case CHART_DATE_WEEK:
						calendar.setTimeInMillis(record.marTime);
						HRSeries.add(calendar.get(Calendar.DAY_OF_WEEK), record.avgHheartRate);
						break;
					case CHART_DATE_MONTH:
						calendar.setTimeInMillis(record.marTime);
						HRSeries.add(calendar.get(Calendar.DAY_OF_MONTH), record.avgHheartRate);
						break;
					case CHART_DATE_YEAR:
						calendar.setTimeInMillis(record.marTime);
						HRSeries.add(calendar.get(Calendar.MONTH) + 1, record.avgHheartRate);
						break;
					}
				}
				SBPSeries.add(-100, -100);
				DBPSeries.add(-100, -100);
			}
		}
		resetYLabel();

		// postInvalidate is used because this method also runs on the loader thread, not only on
		// the main thread.
		chartView.postInvalidate();
	}

	/**
	 * Rounds the visible series' range out to multiples of ten, and falls back to fixed bounds
	 * when the result is not positive.
	 */
	private void resetYLabel() {
		if (chartTypeModel == CHART_TYPE_BLOOD_PRESSURE) {
			double max = Math.max(SBPSeries.getMaxY(), DBPSeries.getMaxY());
			double min = Math.min(SBPSeries.getMinY(), DBPSeries.getMinY());
			if ("kPa".equals(basisLocalData.getAccount().bpUnit)) {
				// Example in kPa: a max of 17.3 gives (int)(2.73)*10 = 30, and a min of 9.1 gives
				// (int)(-0.09)*10 = 0, which the next check keeps at 0.
				max = ((int) (max / 10 + 1)) * 10;
				min = ((int) (min / 10 - 1)) * 10;
				if (min <= 0) {
					min = 0;
				}
				if (max <= 0) {
					max = 50;
				}
			} else {
				// Example in mmHg: a max of 135 gives (int)(15.5)*10 = 150, and a min of 72 gives
				// (int)(6.2)*10 = 60.
				max = ((int) (max / 10 + 2)) * 10;
				min = ((int) (min / 10 - 1)) * 10;
				if (min <= 0) {
					min = 60;
				}
				if (max <= 0) {
					max = 160;
				}
			}
			renderer.setYAxisMax(max);
			renderer.setYAxisMin(min);
		} else {
			if (chartTypeModel == CHART_TYPE_HEART_RATE) {
				double max = HRSeries.getMaxY();
				double min = HRSeries.getMinY();
				max = ((int) (max / 10 + 2)) * 10;
				min = ((int) (min / 10 - 1)) * 10;
				if (min <= 0) {
					min = 60;
				}
				if (max <= 0) {
					max = 160;
				}
				renderer.setYAxisMax(max);
				renderer.setYAxisMin(min);
			}
		}
	}

	private void drawChart() {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// This single transparent point is added once here. resetChart never clears alphaSeries,
		// so the point stays in every period and mode.
		alphaSeries.add(1, 80);

		// 添加数据
		dataset.addSeries(SBPSeries);
		dataset.addSeries(DBPSeries);
		dataset.addSeries(HRSeries);
		dataset.addSeries(alphaSeries);

		float lineWidth = 4f;

		renderer.setClickEnabled(true);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.setShowLegend(false);
		renderer.setShowAxes(false);
		// 设置坐标相关东西
		renderer.setShowGrid(true);
		renderer.setApplyBackgroundColor(true);
		renderer.setXLabels(0);
		renderer.setYLabels(5);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(8);
		renderer.setYAxisMin(40);
		renderer.setYAxisMax(180);
		// Example: a 1080-pixel-wide screen gives 1080 >> 5 = 33 for both the tap tolerance and
		// the label text size, and 10.8 for the point size set below.
		renderer.setSelectableBuffer(screenWidth >> 5);
		renderer.setLabelsTextSize(screenWidth >> 5);
		renderer.setYLabelsAlign(Paint.Align.LEFT);

		renderer.setXLabelsColor(0x88444444);
		renderer.setYLabelsColor(0, 0x88444444);
		renderer.setGridColor(0x44888888);
		renderer.setBackgroundColor(0xffeeeeee);
		renderer.setMarginsColor(0xffeeeeee); // 设置边距颜色

		renderer.setMargins(new int[] { 0, 0, 0, 0 });// 设置渲染器的边距均为 0
		renderer.setPointSize(screenWidth * 0.01f);

		SBPSeriesRenderer.setFillPoints(true);
		SBPSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
		SBPSeriesRenderer.setLineWidth(lineWidth);
		SBPSeriesRenderer.setColor(0xff51c4d4);

		DBPSeriesRenderer.setFillPoints(true);
		DBPSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
		DBPSeriesRenderer.setLineWidth(lineWidth);
		DBPSeriesRenderer.setColor(0xffed756e);

		HRSeriesRenderer.setFillPoints(true);
		HRSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
		HRSeriesRenderer.setLineWidth(lineWidth);
		HRSeriesRenderer.setColor(0xfff1dd84);

		alphaSeriesRenderer.setColor(0x00ffffff);

		renderer.addSeriesRenderer(SBPSeriesRenderer);
		renderer.addSeriesRenderer(DBPSeriesRenderer);
		renderer.addSeriesRenderer(HRSeriesRenderer);
		renderer.addSeriesRenderer(alphaSeriesRenderer);

		// Four series and four renderers are added above, so the counts match and no exception is
		// thrown.
		checkParameters(dataset, renderer);
		// 初始化图表
		chart = new LineChart(dataset, renderer);
		// 获取图表控件
		chartView = new GraphicalView(getActivity(), chart);
		chartLayout.addView(chartView);
		chartDialog = new ChartDialog(getActivity(), chartLayout);

		chartView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP opens or hides the tooltip. Returning true for every event
				// consumes the whole gesture, which also keeps pan and zoom input from the chart.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Point point = new Point(event.getX(), event.getY());
						SeriesSelection selection = chart.getSeriesAndPointForScreenCoordinate(point);
						// 判断是否点击在了轨迹点上
						if (selection != null && selection.getSeriesIndex() != 3) {
							double[] points = new double[] { selection.getXValue(), selection.getValue() };
							BPRStat record = null;
							Calendar calendar = Calendar.getInstance();
							// Works on a copy so the lookup does not move the displayed period.
							calendar.setTimeInMillis(chartCalendar.getTimeInMillis());
							if (chartDateModel == CHART_DATE_WEEK) {
								// With Sunday as first day, setting DAY_OF_WEEK to the tapped x (1
								// to 7) picks that day within the Sunday-started week, the same
								// numbering resetChart used for x. A stat matches only if its
								// marTime equals that day's first second exactly.
								calendar.setFirstDayOfWeek(Calendar.SUNDAY);
								calendar.set(Calendar.DAY_OF_WEEK, (int) selection.getXValue());
								long marTime = TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis());
								for (BPRStat bpr : bpList) {
									if (marTime == bpr.marTime) {
										record = bpr;
										break;
									}
								}
							} else if (chartDateModel == CHART_DATE_MONTH) {
								calendar.set(Calendar.DAY_OF_MONTH, (int) selection.getXValue());
								long marTime = TimeUtil.getFirstSecondInDay(calendar.getTimeInMillis());
								for (BPRStat bpr : bpList) {
									if (marTime == bpr.marTime) {
										record = bpr;
										break;
									}
								}
							} else if (chartDateModel == CHART_DATE_YEAR) {
								// Day 1 is set before the month so that, for example, a copy
								// sitting on January 31 is not carried past the end of the tapped
								// month.
								calendar.set(Calendar.DAY_OF_MONTH, 1);
								calendar.set(Calendar.MONTH, (int) selection.getXValue() - 1);
								long marTime = TimeUtil.getFirstSecondInMonth(calendar.getTimeInMillis());
								for (BPRStat bpr : bpList) {
									if (marTime == bpr.marTime) {
										record = bpr;
										break;
									}
								}
							}
							if (record != null) {
								// 获取点对应的数据
								String str1 = TimeTool.DateToString(new Date(record.marTime), 0, null);
								if (chartDateModel == CHART_DATE_YEAR) {
									str1 = monthArray[calendar.get(Calendar.MONTH)];
								}
								String str2 = context.getResources().getString(R.string.blood_pressure_s) + ":";
								String str3 = (int) record.avgSystolicPressure + "mmHg";

								if ("kPa".equals(basisLocalData.getAccount().bpUnit)) {
									str3 = UtitConversionUtil.utilConversion(record.avgSystolicPressure, "kPa") + "kPa";
								}
								if (selection.getSeriesIndex() == 1) {
									str2 = context.getResources().getString(R.string.blood_pressure_d) + ":";
									if ("kPa".equals(basisLocalData.getAccount().bpUnit)) {
										str3 = UtitConversionUtil.utilConversion(record.avgDiastolicPressure, "kPa") + "kPa";
									} else {
										str3 = (int) record.avgDiastolicPressure + "mmHg";
									}
								} else if (selection.getSeriesIndex() == 2) {
									str2 = context.getResources().getString(R.string.heart_rate) + ":";
									str3 = "" + (int) record.avgHheartRate;
								}
								chartDialog.setStringList(new String[] { str1, str2, str3 });
								// Converts the tapped point from chart values to screen
								// coordinates so the dialog appears beside the point.
								points = chart.toScreenPoint(points);
								chartDialog.showDialog(points);
							}
						} else {
							chartDialog.setVisibility(View.GONE);
						}
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onDataToUpdate() {
		// Hides any tooltip, fetches the member's latest record, refreshes the gauge and
		// highlights, then starts a chart load unless one is already running.
		if (chartDialog.isShown()) {
			chartDialog.setVisibility(View.GONE);
		}
		bpRecord = basisLocalData.getLastBPRByMemberId(UITemporaryData.getMemberId());
		setCircleData();
		setPoints();
		if (!dataThread.isAlive()) {
			dataThread = new Thread(readDataThread);
			dataThread.start();
		}
	}

	private void setPoints() {
		// Highlights the active metric's figure with the pressed color and icon and dims the
		// other. The icons are set as bottom drawables with bounds at their minimum size.
		if (chartTypeModel == CHART_TYPE_BLOOD_PRESSURE) {
			bpFigureView.get(0).setTextColor(COLOR_PRESSED);
			bpFigureView.get(1).setTextColor(COLOR_NORMAL);
			Drawable bpDrawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_bp_icon_pressed);
			bpDrawable.setBounds(0, 0, bpDrawable.getMinimumWidth(), bpDrawable.getMinimumHeight());
			bpFigureView.get(0).setCompoundDrawables(null, null, null, bpDrawable);// 左、顶、右、底（下）

			Drawable hrDrawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_heart_rate_icon_normal);
			hrDrawable.setBounds(0, 0, hrDrawable.getMinimumWidth(), hrDrawable.getMinimumHeight());
			bpFigureView.get(1).setCompoundDrawables(null, null, null, hrDrawable);
		} else {
			bpFigureView.get(0).setTextColor(COLOR_NORMAL);
			bpFigureView.get(1).setTextColor(COLOR_PRESSED);
			Drawable bpDrawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_bp_icon_normal);
			bpDrawable.setBounds(0, 0, bpDrawable.getMinimumWidth(), bpDrawable.getMinimumHeight());
			bpFigureView.get(0).setCompoundDrawables(null, null, null, bpDrawable);// 左、顶、右、底（下）

			Drawable hrDrawable = context.getResources().getDrawable(R.drawable.lifesense_attribute_heart_rate_icon_pressed);
			hrDrawable.setBounds(0, 0, hrDrawable.getMinimumWidth(), hrDrawable.getMinimumHeight());
			bpFigureView.get(1).setCompoundDrawables(null, null, null, hrDrawable);
		}
	}

	@Override
	public void OpenSetting(boolean isOpen) {
	}

	/**
	 * Maps a reading to the gauge needle target in result[0], on a 0 to 170 scale whose end is
	 * result[1]. Example: sbp 120 and dbp 80 take the third branch, (120 - 90) / 40 * 60 + 30 =
	 * 75. Any sbp below 50 or dbp below 35 gives 0, and sbp from 180 up gives 170.
	 */
	private float[] calculateScale(double sbp, double dbp) {
		float[] result = new float[2];
		result[1] = 170;// 终点
		if (sbp < 50 || dbp < 35) {
			result[0] = 0;
		} else if (sbp < 90) {
			// Example: sbp 70 gives (70 - 50) / 40 * 30 = 15.
			result[0] = (float) ((sbp - 50) / 40 * 30);
		} else if (sbp < 130) {
			if (dbp < 60) {
				result[0] = (float) ((dbp - 35) / 25 * 30);
			} else {
				result[0] = (float) ((sbp - 90) / 40 * 60 + 30);
			}
		} else if (sbp < 140) {
			// Example: sbp 135 gives (135 - 130) * 2 + 90 = 100.
			result[0] = (float) ((sbp - 130) * 2 + 90);
		} else if (sbp < 160) {
			result[0] = (float) (sbp - 30);
		} else if (sbp < 180) {
			result[0] = (float) (sbp - 30);
		} else if (sbp < 200) {
			result[0] = 170;
		} else {
			result[0] = 170;
		}
		return result;
	}

	/**
	 * Heart-rate version on a 0 to 160 scale. Example: hr 72 gives (72 - 60) * 2 + 40 = 64, hr 110
	 * gives 130, and values from 140 up give 160.
	 */
	private float[] calculateScale(double hr) {
		float[] result = new float[2];
		result[1] = 160;// 终点
		if (hr < 20) {
			result[0] = 0;
		} else if (hr < 60) {
			result[0] = (float) (hr - 20);
		} else if (hr < 100) {
			result[0] = (float) ((hr - 60) * 2 + 40);
		} else if (hr < 140) {
			result[0] = (float) (hr + 20);
		} else {
			result[0] = 160;
		}
		return result;
	}

	// 验证有效参数
	private static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Throws IllegalArgumentException if either object is null or the dataset's series count
		// differs from the renderer's series-renderer count.
		if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
	}

	/**
	 * Switching metric redraws from the already loaded bpList on the main thread without starting
	 * a new load, since each BPRStat carries both the pressure and heart-rate averages.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (chartDialog.isShown()) {
				chartDialog.setVisibility(View.GONE);
			}
			if (v.getId() == R.id.main_blood_pressure_ly) {
				chartTypeModel = CHART_TYPE_BLOOD_PRESSURE;
				setCircleData();
				setPoints();
				resetChart();
			} else if (v.getId() == R.id.main_heart_rate_ly) {
				chartTypeModel = CHART_TYPE_HEART_RATE;
				setCircleData();
				setPoints();
				resetChart();
			}
		}
	};
}
