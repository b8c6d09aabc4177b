package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.ui.acitvity.DataListActivity;
import com.fenrinor.ui.acitvity.ExercisePrescriptionActivity;
import com.fenrinor.ui.acitvity.HealthReportActivity;
import com.fenrinor.ui.acitvity.HeightFragment;
import com.fenrinor.ui.acitvity.LandChartActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.SleepFragment;
import com.fenrinor.ui.acitvity.WeightFragment;
import com.hapiconnect.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ChartPagesTest {
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private BasisLocalData data;
	private String memberId;
	/** Two readings early today, one a week before, one two months before. */
	private final long today = TimeUtil.getFirstSecondInDay(System.currentTimeMillis());
	private final long[] times = { today + 60000, today + 120000, today - 7 * DAY + 60000, today - 62 * DAY + 60000 };

	private void logIn() throws Exception {
		controller = AppStart.open(AppHost.start().get(), AppHost.unique("charts") + "@test.org", "secret1");
		main = controller.get();
		data = BasisLocalData.getInstance();
		memberId = UITemporaryData.getMemberId();
	}

	/** Stores the readings as the device handlers do: each through BasisLocalData, with its statistics. */
	private void storeReadings() throws Exception {
		double[][] values = { { 70, 20, 23, 120, 80, 70, 170 }, { 71, 22, 23.4, 130, 90, 80, 172 }, { 72, 23, 23.6, 140, 95, 60, 169 },
				{ 74, 25, 24, 110, 70, 65, 168 } };
		for (int i = 0; i < times.length; i++) {
			store(times[i], values[i]);
		}
		Member member = data.getMember(memberId);
		member.weightGoal = 65;
		assertTrue(member.enableWeightGoal && data.modifyMember(member));
		// a band's running totals: today at 09:30 and 10:30, a week ago at 09:30
		List<PedometerRecord> steps = Arrays.asList(steps(today + 9 * HOUR + 30 * 60000, 1000, 40, 800, 10),
				steps(today + 10 * HOUR + 30 * 60000, 3000, 120, 2400, 30), steps(today - 7 * DAY + 9 * HOUR + 30 * 60000, 5000, 200, 4000, 50));
		DataFactory.getInstance(main).replaces(steps);
		data.handleA4PedometerStat(steps, true);
		// the nights ending today and a week ago: light sleep from 23:00, deep from 0:00, light from 3:00, awake from 6:30
		List<SleepInfoA4> sleep = new ArrayList<SleepInfoA4>();
		for (long night : new long[] { today, today - 7 * DAY }) {
			int[][] levels = { { -60, 1 }, { 0, 0 }, { 180, 1 }, { 390, 2 }, { 450, 2 } };
			sleep.addAll(sleep(night, levels));
		}
		DataFactory.getInstance(main).replaces(sleep);
		data.handleA4SleepInfoStat(sleep);
	}

	/** A band's sleep levels, {minutes from the day's start, level} each. */
	private List<SleepInfoA4> sleep(long day, int[][] levels) {
		List<SleepInfoA4> list = new ArrayList<SleepInfoA4>();
		for (int[] level : levels) {
			SleepInfoA4 s = new SleepInfoA4();
			s.id = Tools.generateId();
			s.accountId = data.accountId;
			s.memberId = memberId;
			s.measurementDate = new Date(day + level[0] * 60000L);
			s.utc = Long.toString(s.measurementDate.getTime());
			s.sleepLevel = level[1];
			list.add(s);
		}
		return list;
	}

	/** The dials place BMI and body fat piecewise on a 0..70 scale that meets at each band's edge and stops at its ends. */
	@Test
	public void dialsPlaceBmiAndBodyFatOnTheirBands() {
		WeightFragment weight = new WeightFragment();
		double[][] bmi = { { 12, 0 }, { 15.5, 5 }, { 18.5, 10 }, { 21.7, 30 }, { 24.9, 50 }, { 29.9, 60 }, { 34.9, 70 }, { 40, 70 } };
		for (double[] b : bmi) {
			assertEquals("BMI " + b[0], b[1], weight.calculateScale(b[0])[0], 0.001);
		}
		assertEquals(37.23, new HeightFragment().calculateScale(175, 70)[0], 0.01);
		assertEquals(37.23, weight.calculateScale(175, 70)[0], 0.01);
		double[][] man = { { 0, 0 }, { 5, 5 }, { 15, 30 }, { 20, 50 }, { 25, 60 }, { 30, 70 } };
		double[][] woman = { { 8, 0 }, { 13, 5 }, { 23, 30 }, { 28, 50 }, { 30, 60 }, { 32, 70 } };
		for (int i = 0; i < man.length; i++) {
			assertEquals("man " + man[i][0], man[i][1], weight.calculateScale(man[i][0], true)[0], 0.001);
			assertEquals("woman " + woman[i][0], woman[i][1], weight.calculateScale(woman[i][0], false)[0], 0.001);
		}
	}

	/**
	 * A night starts with the first quarter hour asleep and ends before the first half hour awake; shorter spells awake
	 * stay in it. A night whose data end before the set wake-up time (7:00) is not over, and not recorded.
	 */
	@Test
	public void sleepNightsStartAfterAQuarterHourAsleepAndEndBeforeHalfAnHourAwake() throws Exception {
		logIn();
		long day = TimeUtil.getFirstSecondInDay(new Date(124, 2, 5).getTime());
		List<SleepInfoA4> levels = sleep(day, new int[][] { { -70, 2 }, { -50, 1 }, { -40, 2 }, { -35, 1 }, { 60, 0 }, { 180, 2 },
				{ 200, 1 }, { 400, 2 }, { 450, 2 } });
		levels.addAll(sleep(day + DAY, new int[][] { { -60, 1 }, { 300, 1 } }));
		DataFactory.getInstance(main).replaces(levels);
		data.handleA4SleepInfoStat(levels);
		List<DBSleepInfoDetail> nights = data.getSleepInfoDetail(day, memberId, 1);
		assertEquals(1, nights.size());
		DBSleepInfoDetail night = nights.get(0);
		assertEquals(day - 35 * 60000L, night.startTime);
		assertEquals(day + 400 * 60000L, night.endTime);
		// 23:25-1:00 and 3:20-6:40 light, 1:00-3:00 deep, 3:00-3:20 awake once
		assertEquals(295, night.somnolence);
		assertEquals(120, night.deepSleep);
		assertEquals(20, night.wakeUp);
		assertEquals(1, night.timeWakeUp);
		assertEquals(2, night.avgLevel);
		assertTrue(data.getSleepInfoDetail(day + DAY, memberId, 1) == null || data.getSleepInfoDetail(day + DAY, memberId, 1).isEmpty());
	}

	/** A weighing {kg, body fat %, BMI}, a blood pressure {systolic, diastolic, pulse}, a height {cm} and a muscle % at time. */
	private void store(long time, double... v) {
		WeightRecord w = new WeightRecord();
		BPRecord b = new BPRecord();
		HeightRecord h = new HeightRecord();
		w.id = Tools.generateId();
		b.id = Tools.generateId();
		h.id = Tools.generateId();
		w.accountId = b.accountId = h.accountId = data.accountId;
		w.memberId = b.memberId = h.memberId = memberId;
		w.measurementDate = b.measurementDate = h.measurementDate = new Date(time);
		w.utc = b.utc = h.utc = Long.toString(time);
		w.weight = v[0];
		w.pbf = v[1];
		w.bmi = v[2];
		b.systolicPressure = v[3];
		b.diastolicPressure = v[4];
		b.heartRate = v[5];
		h.height = v[6];
		w.muscle = v.length > 7 ? v[7] : 0;
		assertTrue(data.addOrReplaceWeightRecord(w) && data.addOrReplaceBPRecord(b) && data.addOrReplaceHeightRecord(h));
	}

	private PedometerRecord steps(long time, int walk, double calories, int distance, int minutes) {
		PedometerRecord r = new PedometerRecord();
		r.id = Tools.generateId();
		r.accountId = data.accountId;
		r.memberId = memberId;
		r.measurementDate = new Date(time);
		r.utc = Long.toString(time);
		r.walkSteps = walk;
		r.calories = calories;
		r.distance = "" + distance;
		r.exerciseTime = "" + minutes;
		r.sleepStatus = "0";
		r.dataType = 1;
		return r;
	}

	/** The pages show the last reading and the charts of the stored readings, period by period, and open in landscape. */
	@Test
	public void pagesShowLastReadingAndChartsOfStoredReadings() throws Exception {
		logIn();
		storeReadings();
		controller.pause().resume();
		Calendar now = Calendar.getInstance();
		int dow = dayOfWeek(today);

		// weight: the last weighing, the day means of this week, month and year, the goal line
		Fragment page = page(0, R.string.weight);
		assertEquals("71.0kg", text(page, R.id.main_weight_context_tv1));
		assertEquals(Arrays.asList(day(today), s(R.string.weight) + ": 70.5kg", s(R.string.bodyfat) + ": 21.0%", s(R.string.bmi) + ": 23.2"),
				tap(page, dow, 70.5));
		XYSeries goal = (XYSeries) field(page, "targetSeries");
		assertEquals(65, goal.getY(0), 0);
		assertEquals(65, goal.getY(goal.getItemCount() - 1), 0);
		click(page, R.id.main_leftSelector);
		assertEquals(s(R.string.weight) + ": 72.0kg", tap(page, dow, 72).get(1));
		click(page, R.id.main_dateFilter);
		assertEquals(s(R.string.thisMonth), text(page, R.id.main_selectorText));
		assertEquals(day(today), tap(page, now.get(Calendar.DAY_OF_MONTH), 70.5).get(0));
		click(page, R.id.main_dateFilter);
		boolean weekAgoThisMonth = month(today - 7 * DAY) == month(today);
		double monthMean = weekAgoThisMonth ? 71 : 70.5;
		assertEquals(Arrays.asList(s(R.array.montharray, now.get(Calendar.MONTH)), s(R.string.weight) + ": " + monthMean + "kg"),
				tap(page, now.get(Calendar.MONTH) + 1, monthMean).subList(0, 2));
		landscape(1, 70.5);

		// blood pressure: the last reading, systolic and heart-rate day means, the week before
		page = page(1, R.string.blood_pressure_shortening);
		assertEquals("130/90mmHg", text(page, R.id.main_blood_pressure_figure));
		assertEquals("80", text(page, R.id.main_heart_rate_figure));
		assertEquals(Arrays.asList(day(today), s(R.string.blood_pressure_s) + ":", "125mmHg"), tap(page, dow, 125));
		click(page, R.id.main_heart_rate_ly);
		assertEquals(Arrays.asList(day(today), s(R.string.heart_rate) + ":", "75"), tap(page, dow, 75));
		click(page, R.id.main_leftSelector);
		assertEquals(Arrays.asList(day(today - 7 * DAY), s(R.string.heart_rate) + ":", "60"), tap(page, dow, 60));
		landscape(0, 125);

		// steps: today's totals, its hourly bars; the week's bars select a day; the week before
		page = page(2, R.string.sport);
		assertEquals("3000", text(page, R.id.increasecircle_centerText));
		assertEquals("30min", text(page, R.id.main_pedometer_exerciseTime_figure));
		assertEquals("30.0%", text(page, R.id.main_pedometer_percentage_figure));
		// distances in miles: 2400 m today, 1600 m in the hour
		assertEquals("1.49mi", text(page, R.id.main_pedometer_kilometer_figure));
		assertEquals(Arrays.asList(s(R.string.walkNumber) + ":2000", s(R.string.distance) + ":0.99mi"), tap(page, 11, 2000).subList(0, 2));
		click(page, R.id.main_dateFilter);
		assertEquals(s(R.string.thisWeek), text(page, R.id.main_selectorText));
		click(page, R.id.main_leftSelector);
		assertEquals("5000", text(page, R.id.increasecircle_centerText));
		click(page, R.id.main_rightSelector);
		tap(page, dow, 3000);
		assertEquals("3000", text(page, R.id.increasecircle_centerText));
		landscape(2, 3000);

		// sleep: the night ending today (7 h 30 of sleep, 3 h deep), the week's nights, the week before
		page = page(3, R.string.sleep);
		loaded(page);
		assertEquals("7", text(page, R.id.sleep_allsleeptime_hour));
		assertEquals("30", text(page, R.id.sleep_allsleeptime_minute));
		assertEquals("3", text(page, R.id.sleep_deepsleep_hour));
		click(page, R.id.sleep_dateFilter);
		tap(page, dow, 180);
		assertEquals(day(today), text(page, R.id.sleep_tips));
		click(page, R.id.sleep_leftSelector);
		tap(page, dow, 180);
		assertEquals(day(today - 7 * DAY), text(page, R.id.sleep_tips));
		assertEquals("7", text(page, R.id.sleep_allsleeptime_hour));
		landscape(3, 450);

		// height: the last measurement, the year's monthly highest, the year before
		page = page(4, R.string.height);
		assertEquals("172.0cm", text(page, R.id.main_height_record_figure));
		assertEquals(Arrays.asList(s(R.array.montharray, now.get(Calendar.MONTH)), s(R.string.height) + ":172.0cm"),
				tap(page, now.get(Calendar.MONTH) + 1, 172).subList(0, 2));
		click(page, R.id.main_leftSelector);
		assertEquals("" + (now.get(Calendar.YEAR) - 1), text(page, R.id.main_selectorText));
		assertEquals(null, tap(page, now.get(Calendar.MONTH) + 1, 172));
		landscape(4, 172);
	}

	/** The record lists of the BP, weight and height pages: 10 at a time, more on scrolling, deletion in edit mode. */
	@Test
	public void dataListsPageScrollAndDelete() throws Exception {
		logIn();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) {
			store(now - (i + 1) * HOUR, 60 + i, 20, 22, 110 + i, 70, 60 + i, 160 + i);
		}
		controller.pause().resume();
		String deleted = list(0, R.string.weight, R.id.data_list_delete);
		list(1, R.string.blood_pressure_shortening, R.id.data_list_delete);
		list(4, R.string.height, R.id.height_data_list_delete);
		assertEquals(11, data.getWeightList(memberId, 20, 1).size());
		assertEquals(11, data.getBPRList(memberId, 20, 1).size());
		assertEquals(11, data.getHeightList(memberId, 20, 1).size());
		// the server learns of the deleted weighing
		AppHost.waitFor("deletion on the server", () -> {
			JSONArray weights = ServerAPI.download(0).optJSONArray("weightRecords");
			for (int i = 0; weights != null && i < weights.length(); i++) {
				if (deleted.equals(weights.getJSONObject(i).getString("id"))) {
					return weights.getJSONObject(i).optInt("deleted") == 1;
				}
			}
			return false;
		});
	}

	/** The weight page's dial opens the health report of the last weighing, and the exercise prescription behind it. */
	@Test
	public void healthReportAndExercisePrescriptionFromTheWeightPage() throws Exception {
		logIn();
		Member member = data.getMember(memberId);
		member.sex = 1;
		member.height = 175;
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -46);
		born.add(Calendar.DATE, -1);
		member.birthday = born.getTime();
		assertTrue(data.modifyMember(member));
		// the server gives the age from the birthday with the member data the app downloads
		main.sendBroadcast(new Intent(main.getPackageName() + ".server.datachange"));
		AppHost.waitFor("age from the server", () -> data.getMember(memberId).age == 46);
		store(System.currentTimeMillis() - HOUR, 80, 25, 26.1, 120, 80, 70, 175, 40);
		controller.pause().resume();
		page(0, R.string.weight).getView().findViewById(R.id.main_rotationcircle).performClick();
		HealthReportActivity report = AppHost.next(main, HealthReportActivity.class);
		// against a man's standard of 67.4 kg at 1.75 m: 80 kg is 5.9 kg over 74.1 (-8.8), 20 kg of fat is 6.4 kg
		// over 13.6 (-31.7), 32 kg of muscle lies within 27.3..33.4
		assertEquals("60", MainScreenTest.text(report, R.id.health_report_score));
		// a man's basal metabolism at 46 with 56.87 kg of muscle
		ListView obesity = (ListView) report.findViewById(R.id.ListView01);
		assertEquals("1710", ((Map<?, ?>) obesity.getAdapter().getItem(2)).get("measure"));
		report.findViewById(R.id.health_report_fat_down_ly).performClick();
		assertEquals(View.GONE, report.findViewById(R.id.Fat).getVisibility());
		report.findViewById(R.id.exercise_prescription_btn).performClick();
		ExercisePrescriptionActivity prescription = AppHost.next(report, ExercisePrescriptionActivity.class);
		MainScreenTest.frames(prescription.getWindow().getDecorView());
		// walking half an hour at 80 kg, 0.09 kcal per kg and minute: 215.99.. in doubles, cut to whole kcal
		assertEquals("215", MainScreenTest.text(prescription, R.id.exercise_number_item_1));
	}

	/** Opens a page's record list, scrolls it to load the rest, deletes the newest record; returns its id. */
	private String list(int index, int title, int delete) throws Exception {
		Fragment page = page(index, title);
		page.getView().findViewById(R.id.main_btn_list).performClick();
		DataListActivity list = AppHost.next(main, DataListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.data_list);
		assertEquals(10, rows.getCount());
		long t = SystemClock.uptimeMillis();
		float x = rows.getWidth() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, rows.getHeight() * 0.8f, 0));
		for (int i = 1; i <= 10; i++) {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, rows.getHeight() * (0.8f - i * 0.06f), 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, rows.getHeight() * 0.2f, 0));
		MainScreenTest.frames(rows);
		assertEquals(12, rows.getCount());
		Object first = rows.getItemAtPosition(0);
		rows.setSelection(0);
		MainScreenTest.frames(rows);
		list.findViewById(R.id.main_title_right).performClick();
		assertEquals(s(R.string.data_list_editor_complete), MainScreenTest.text(list, R.id.main_title_right));
		MainScreenTest.frames(rows);
		rows.getChildAt(0).findViewById(delete).performClick();
		assertTrue(AppHost.dialogText().contains(s(R.string.data_list_delete_data_prompt)));
		AppHost.clickDialog(s(R.string.confirm));
		assertEquals(11, rows.getCount());
		list.findViewById(R.id.main_title_right).performClick();
		assertEquals(s(R.string.data_list_editor), MainScreenTest.text(list, R.id.main_title_right));
		return (String) field(first, "id");
	}

	private String s(int id) {
		return main.getString(id);
	}

	private String s(int array, int index) {
		return main.getResources().getStringArray(array)[index];
	}

	private static int month(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.MONTH);
	}

	/**
	 * Turns the device to landscape: MainActivity opens LandChartActivity for the page shown, whose chart holds the
	 * value y; a drag pans it and a pinch zooms it. Then back to portrait.
	 */
	private void landscape(int module, double y) throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		main = controller.get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LandChartActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(module, intent.getIntExtra("chartTypeModel", -1));
		ActivityController<LandChartActivity> land = Robolectric.buildActivity(LandChartActivity.class, intent).setup();
		LandChartActivity chart = land.get();
		MainScreenTest.frames(chart.getWindow().getDecorView());
		XYSeries first = (XYSeries) field(chart, "firstSeries");
		boolean found = false;
		for (int i = 0; i < first.getItemCount(); i++) {
			found |= first.getY(i) == y;
		}
		assertTrue("landscape chart of " + module + " holds " + y, found);
		View view = (View) field(chart, "chartView");
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(chart, "renderer");
		double min = renderer.getXAxisMin();
		MainScreenTest.swipe(view, 0.3f, 0.7f);
		assertTrue("panned", renderer.getXAxisMin() < min);
		// zooming out past a period's range changes from days to weeks or months
		int period = (int) field(chart, "chartDateModel");
		pinch(view);
		assertTrue("zoomed", (int) field(chart, "chartDateModel") > period);
		land.pause().stop().destroy();
		RuntimeEnvironment.setQualifiers("+port");
		main = controller.configurationChange().visible().get();
	}

	/** Two fingers drawn together across the view. */
	private static void pinch(View v) {
		long t = SystemClock.uptimeMillis();
		float c = v.getWidth() / 2f;
		v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, c - 90));
		v.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, c - 90, c + 90));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(touch(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, c - 90 + i * 8, c + 90 - i * 8));
		}
		v.dispatchTouchEvent(touch(t, t + 240, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, c - 10, c + 10));
		v.dispatchTouchEvent(touch(t, t + 250, MotionEvent.ACTION_UP, c - 10));
		MainScreenTest.frames(v);
	}

	private static MotionEvent touch(long down, long t, int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(down, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static String day(long time) {
		return TimeTool.DateToString(new Date(time), 0, null);
	}

	private static int dayOfWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/** Pages to the given page by the title arrows and returns its fragment once its chart is loaded. */
	private Fragment page(int index, int title) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_mainpanel_context2);
		while (pager.getCurrentItem() != index) {
			main.findViewById(pager.getCurrentItem() < index ? R.id.main_title_last_text : R.id.main_title_start_text).performClick();
			MainScreenTest.frames(pager);
		}
		assertEquals(main.getString(title), MainScreenTest.text(main, R.id.main_title_text));
		Fragment page = (Fragment) field(field(pager, "mAdapter"), "mCurrentPrimaryItem");
		loaded(page);
		return page;
	}

	/** Waits until the page's loader thread has run, and draws the result. */
	private static void loaded(Fragment page) throws Exception {
		AppHost.waitFor("chart data", () -> !((Thread) field(page, "dataThread")).isAlive());
		MainScreenTest.frames(page.getView());
	}

	/** Taps the chart point at (x, y) and returns the lines of the details box, or null when none shows. */
	private static List<String> tap(Fragment page, double x, double y) throws Exception {
		loaded(page);
		View chartView = (View) field(page, "chartView");
		double[] p = ((XYChart) field(page, "chart")).toScreenPoint(new double[] { x, y });
		long t = SystemClock.uptimeMillis();
		chartView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) p[0], (float) p[1], 0));
		chartView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) p[0], (float) p[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = page instanceof SleepFragment ? null : (View) field(page, "chartDialog");
		return dialog != null && dialog.getVisibility() == View.VISIBLE ? Arrays.asList((String[]) field(dialog, "stringList")) : null;
	}

	/** A tap on the page's view, once the page has loaded, as a user waits for it. */
	private static void click(Fragment page, int id) throws Exception {
		loaded(page);
		page.getView().findViewById(id).performClick();
		loaded(page);
	}

	private static String text(Fragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
