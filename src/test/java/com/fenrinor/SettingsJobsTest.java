package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.request.UploadRequest;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.acitvity.AboutListsenseActivity;
import com.fenrinor.ui.acitvity.GoalActivity;
import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.NewUserMessageActivity;
import com.fenrinor.ui.acitvity.RegistrationActivity;
import com.fenrinor.ui.acitvity.SeekBarGoalActivity;
import com.fenrinor.ui.acitvity.SetMainActivity;
import com.fenrinor.ui.acitvity.SetSleepTimeActivity;
import com.fenrinor.ui.acitvity.SettingActivity;
import com.fenrinor.ui.acitvity.SleepGoalActivity;
import com.fenrinor.ui.acitvity.UnitActivity;
import com.fenrinor.ui.acitvity.UserMessageActivity;
import com.fenrinor.ui.wheel.WheelView;
import com.hapiconnect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import org.achartengine.model.XYSeries;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs: profile, units, pages, goals and sleep window, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Set by seeded and by the signup test; it stays null if a test stops before the main screen
	 * opens.
	 */
	private ActivityController<MainActivity> screen;

	/** Closes the main screen as the system does when it is left, so that its pages can be shown again. */
	@After
	public void close() {
		if (screen != null) {
			// Goes through pause, stop and destroy in the lifecycle's order, so the next test can
			// build a fresh main screen.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void profileIsCreatedAtSignupAndEdited() throws Exception {
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.main_title_right).performClick();
		RegistrationActivity reg = AppHost.next(login, RegistrationActivity.class);
		String user = AppHost.unique("set") + "@test.org";
		AppHost.type(reg, R.id.registration_cell_email, user);
		AppHost.type(reg, R.id.registration_password_email, "secret1");
		AppHost.type(reg, R.id.registraiton_affirm_password_email, "secret1");
		reg.findViewById(R.id.registration_next_button_email).performClick();
		AppHost.dialogText();
		AppHost.clickDialog(reg.getString(R.string.confirm));
		NewUserMessageActivity nu = AppHost.next(reg, NewUserMessageActivity.class);

		AppHost.type(nu, R.id.user_msg_name, "Ann");
		nu.findViewById(R.id.user_msg_sex_ly).performClick();
		nu.findViewById(R.id.user_msg_birthday_ly).performClick();
		// The year wheel's index counts back from 99 at the current year, so subtracting the years
		// since 1990 selects 1990. Month index 4 and day index 14 are zero-based, which the server
		// check later reads as 1990-05-15.
		pick(99 - (Calendar.getInstance().get(Calendar.YEAR) - 1990), 4, 14);
		nu.findViewById(R.id.user_msg_weight_ly).performClick();
		// The weight wheels are set before kg is chosen. The expected string joins the number and
		// unit views of both pairs, so "68.41kg" covers whichever pair holds the value.
		pick(150, 5);
		nu.findViewById(R.id.kg_rb).performClick();
		assertEquals("68.41kg", text(nu, R.id.user_msg_weight_first, R.id.user_msg_weight_unit_first,
				R.id.user_msg_weight_second, R.id.user_msg_weight_unit_second));
		nu.findViewById(R.id.user_msg_height_ly).performClick();
		// 5 ft 11 in is 71 in, about 180.3 cm; the server check below expects exactly 180.
		pick(5, 11);
		avatar(nu, R.id.two_dialog_1, Color.RED);
		nu.findViewById(R.id.main_title_right).performClick();
		AppHost.clickDialog(nu.getString(R.string.confirm));
		// The main screen is built from the intent the profile screen started, and it is kept in
		// screen so that close() tears it down.
		MainActivity main = (screen = Robolectric.buildActivity(MainActivity.class,
				AppHost.waitFor("MainActivity to start", () -> shadowOf(nu).getNextStartedActivity())).setup()).get();

		assertEquals("Ann", text(main, R.id.main_gadget_user_name));
		// 195 is the width of the cropped bitmap that avatar returns as the crop result.
		assertEquals(195, avatarWidth(main));
		// Waits until the uploaded data carries both units, which shows the new profile has
		// reached the server.
		JSONObject data = server(d -> d.toString().contains("\"weightUnit\":\"kg\"") && d.toString().contains("\"heightUnit\":\"ft\""));
		JSONObject member = data.getJSONArray("member").getJSONObject(0);
		assertEquals("Ann 2 1990-05-15", member.get("name") + " " + member.get("sex") + " " + member.get("birthday"));
		assertEquals(68.41, member.getJSONObject("memberProfile").getDouble("weight"), 0);
		assertEquals(180, member.getJSONObject("memberProfile").getDouble("height"), 0);
		// Kept so that the later check can show a new avatar replaced the stored picture.
		String picture = member.getJSONObject("memberProfile").getString("pictureBytes");

		main.findViewById(R.id.main_gadget_user).performClick();
		UserMessageActivity edit = AppHost.next(main, UserMessageActivity.class);
		assertEquals("68.41kg", text(edit, R.id.user_msg_weight_first, R.id.user_msg_weight_unit_first,
				R.id.user_msg_weight_second, R.id.user_msg_weight_unit_second));
		assertEquals("5ft11in", text(edit, R.id.user_msg_height_first, R.id.user_msg_height_unit_first,
				R.id.user_msg_height_second, R.id.user_msg_height_unit_second));
		// A blank name must block leaving: after the first confirm, a tips dialog appears and the
		// screen stays open until the name is typed again.
		AppHost.type(edit, R.id.user_msg_name, " ");
		edit.onBackPressed();
		AppHost.clickDialog(edit.getString(R.string.confirm));
		assertTrue(AppHost.dialogText().contains(edit.getString(R.string.user_message_name_tips)));
		assertTrue(!edit.isFinishing());
		AppHost.clickDialog(edit.getString(R.string.confirm));
		AppHost.type(edit, R.id.user_msg_name, "Bea");
		edit.findViewById(R.id.user_msg_weight_ly).performClick();
		pick(70, 5);
		// A different colour than the first avatar makes the uploaded picture bytes differ.
		avatar(edit, R.id.two_dialog_2, Color.BLUE);
		edit.onBackPressed();
		AppHost.clickDialog(edit.getString(R.string.confirm));
		assertTrue(edit.isFinishing());
		member = server(d -> d.toString().contains("\"Bea\"")).getJSONArray("member").getJSONObject(0);
		assertEquals(70.05, member.getJSONObject("memberProfile").getDouble("weight"), 0);
		assertTrue(!picture.equals(member.getJSONObject("memberProfile").getString("pictureBytes")));
		// Lets the main screen refresh, as it does when the edit screen closes, before the new
		// name is read.
		resume();
		assertEquals("Bea", text(main, R.id.main_gadget_user_name));
	}

	@Test
	public void unitsAreSavedOnBackAndShownInThePages() throws Exception {
		// Without a weight unit the account starts at the defaults checked next: kg, m and mmHg.
		MainActivity main = seeded(null);
		UnitActivity units = AppHost.next(setting(main, R.id.setting_util), UnitActivity.class);
		assertTrue(checked(units, R.id.kg_rb) && checked(units, R.id.m_rb) && checked(units, R.id.mmhg_rb));
		units.findViewById(R.id.lb_rb).performClick();
		units.findViewById(R.id.ft_rb).performClick();
		units.findViewById(R.id.kpa_rb).performClick();
		units.onBackPressed();
		assertTrue(units.isFinishing());
		// Waits for the kPa upload, then reads all three units from the account profile rather
		// than from the member.
		JSONObject profile = server(d -> d.toString().contains("\"bpUnit\":\"kPa\"")).getJSONObject("account").getJSONObject("accountProfile");
		assertEquals("lb ft kPa", profile.get("weightUnit") + " " + profile.get("heightUnit") + " " + profile.get("bpUnit"));
		resume();
		assertEquals("lb", text(page(main, R.string.weight, "mWeightListener"), R.id.rotate_unitText));
		assertEquals("kPa", text(page(main, R.string.blood_pressure_shortening, "mBPListener"), R.id.rotate_unitText));
		// The height page shows its unit in two views, so feet and inches join to "ftin".
		assertEquals("ftin", text(page(main, R.string.height, "mHeightListener"), R.id.rotate_unitText, R.id.rotate_unitText2));
	}

	@Test
	public void settingAndAboutOpenFromTheMenu() throws Exception {
		MainActivity main = seeded(null);
		AboutListsenseActivity about = AppHost.next(setting(main, R.id.setting_about), AboutListsenseActivity.class);
		Button update = (Button) about.findViewById(R.id.about_btn_update);
		// Polls until the update button is enabled, which happens once the version check has
		// finished.
		AppHost.waitFor("the newest version", () -> update.isEnabled());
		update.performClick();
		assertEquals(about.getString(R.string.current_is_lastestversion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesAreTurnedOnAndOff() throws Exception {
		MainActivity main = seeded(null);
		SetMainActivity pages = AppHost.next(setting(main, R.id.setting_main_page), SetMainActivity.class);
		// Turning off all four pages makes back show the cue that no page is left, and the screen
		// stays open.
		for (int id : new int[] { R.id.set_main_page_bp, R.id.set_main_page_weight, R.id.set_main_page_sport, R.id.set_main_page_height }) {
			pages.findViewById(id).performClick();
		}
		pages.onBackPressed();
		assertTrue(AppHost.dialogText().contains(pages.getString(R.string.set_main_not_page_cue)));
		assertTrue(!pages.isFinishing());
		AppHost.clickDialog(pages.getString(R.string.confirm));
		// Turning the height page back on is enough to leave, so only enableHeight is true on the
		// server.
		pages.findViewById(R.id.set_main_page_height).performClick();
		pages.onBackPressed();
		assertTrue(pages.isFinishing());
		JSONObject profile = server(d -> d.toString().contains("\"enableWeight\":false")).getJSONArray("member").getJSONObject(0)
				.getJSONObject("memberProfile");
		assertEquals("false false false true", profile.get("enableBloodPressure") + " " + profile.get("enableWeight") + " "
				+ profile.get("enablePedometer") + " " + profile.get("enableHeight"));
		resume();
		// With one page left, the pager holds one item and the title shows that page.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_mainpanel_context2)).getAdapter().getCount());
		assertEquals(main.getString(R.string.height), text(main, R.id.main_title_text));
	}

	@Test
	public void weightGoalIsSetByRulerButtonsAndDateAndTurnedOff() throws Exception {
		MainActivity main = seeded("lb");
		page(main, R.string.weight, "mWeightListener").findViewById(R.id.main_btn_goal).performClick();
		GoalActivity goal = AppHost.next(main, GoalActivity.class);
		// The goal view stays hidden until the target button turns the goal on.
		assertTrue(!goal.findViewById(R.id.goalactivity_goalView).isShown());
		goal.findViewById(R.id.goalactivity_btn_target).performClick();
		assertEquals("lb", text(goal, R.id.setweightUnit));
		HorizontalScrollView ruler = (HorizontalScrollView) goal.findViewById(R.id.goalactivity_horizontalScroll);
		// Gives the ruler time to lay out, so that its width is known before scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Puts x 15000 at the ruler's middle; with a 320 px wide ruler the scroll goes to 14840.
		ruler.scrollTo(15000 - ruler.getWidth() / 2, 0);
		// Lifting the touch lets the ruler settle on a value; the 500 ms idle lets that finish
		// before the goal is read.
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		String byRuler = text(goal, R.id.goalactivity_currentGoal);
		// Two presses of add and one of minus leave the goal one unit above the ruler's value, as
		// the next assertion checks.
		goal.findViewById(R.id.goalactivity_btn_add).performClick();
		goal.findViewById(R.id.goalactivity_btn_add).performClick();
		goal.findViewById(R.id.goalactivity_btn_minus).performClick();
		double target = Double.parseDouble(text(goal, R.id.goalactivity_currentGoal));
		assertEquals(Double.parseDouble(byRuler) + 1, target, 0.001);
		goal.findViewById(R.id.goalactivity_goaldate).performClick();
		// Year index 1 is next year, and zero-based month 5 and day 9 give June 10, the expected
		// date.
		pick(1, 5, 9);
		String date = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-06-10";
		assertEquals(date, text(goal, R.id.goalactivity_goaldate));
		goal.onBackPressed();
		assertTrue(goal.isFinishing());
		JSONObject profile = server(d -> d.toString().contains("\"weightGoalOfExpireDate\":\"" + date))
				.getJSONArray("member").getJSONObject(0).getJSONObject("memberProfile");
		// The server holds the goal in kg: an lb target is divided by 2.2046, so 154 lb is stored
		// as about 69.85 kg.
		assertEquals(target / 2.2046, profile.getDouble("weightGoal"), 0.001);
		assertTrue(profile.getBoolean("enableWeightGoal"));
		resume();
		page(main, R.string.weight, "mWeightListener");
		// The chart's target line is drawn in lb and must match the chosen goal to within 0.2.
		assertEquals(target, series("mWeightListener", "targetSeries").getY(0), 0.2);

		page(main, R.string.weight, "mWeightListener").findViewById(R.id.main_btn_goal).performClick();
		goal = AppHost.next(main, GoalActivity.class);
		// Pressing the target button again turns the goal off. The server shows enableWeightGoal
		// false, and the chart's target series comes back empty.
		goal.findViewById(R.id.goalactivity_btn_target).performClick();
		goal.onBackPressed();
		server(d -> d.toString().contains("\"enableWeightGoal\":false"));
		resume();
		page(main, R.string.weight, "mWeightListener");
		assertEquals(0, series("mWeightListener", "targetSeries").getItemCount());
	}

	@Test
	public void stepAndSleepGoalsAreSavedAndShownInThePages() throws Exception {
		MainActivity main = seeded(null);
		View steps = page(main, R.string.sport, "mPedometerListener");
		// The seeded 5500 steps against a goal of 10000 give 55.0%.
		assertEquals("55.0%", text(steps, R.id.main_pedometer_percentage_figure));
		steps.findViewById(R.id.main_btn_goal).performClick();
		SeekBarGoalActivity stepGoal = AppHost.next(main, SeekBarGoalActivity.class);
		// Each click steps a goal up by 1000: the day goal goes from 10000 to 11000, and the week
		// goal from 70000 to 71000. The server check waits for both, and 5500 of 11000 then shows
		// as 50.0%.
		dial(stepGoal, R.id.stepgoal_rotationbutton).performClick();
		stepGoal.findViewById(R.id.stepgoal_week).performClick();
		// Lets the week tab redraw the dial before its value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("70000", dial(stepGoal, R.id.stepgoal_rotationbutton).getText().toString());
		dial(stepGoal, R.id.stepgoal_rotationbutton).performClick();
		stepGoal.onBackPressed();
		server(d -> d.toString().contains("\"goal\":11000") && d.toString().contains("\"goal\":71000"));
		resume();
		assertEquals("50.0%", text(page(main, R.string.sport, "mPedometerListener"), R.id.main_pedometer_percentage_figure));

		page(main, R.string.sleep, "mSleepListener").findViewById(R.id.main_btn_goal).performClick();
		SleepGoalActivity sleepGoal = AppHost.next(main, SleepGoalActivity.class);
		dial(sleepGoal, R.id.sleepgoal_rotationbutton).performClick();
		sleepGoal.onBackPressed();
		server(d -> d.toString().contains("\"goal\":490"));
		resume();
		// Switching the date filter fills the chart with the week's goals; the wait ends when the
		// target series reaches the saved 490.
		page(main, R.string.sleep, "mSleepListener").findViewById(R.id.sleep_dateFilter).performClick();
		AppHost.waitFor("the week's goals", () -> series("mSleepListener", "targetSeries").getMaxY() == 490);
	}

	@Test
	public void sleepWindowIsSavedWithWhetherItIsUsed() throws Exception {
		MainActivity main = seeded(null);
		page(main, R.string.sleep, "mSleepListener").findViewById(R.id.main_btn_app_clock).performClick();
		SetSleepTimeActivity window = AppHost.next(main, SetSleepTimeActivity.class);
		TimePicker start = (TimePicker) window.findViewById(R.id.set_start_clock_time);
		// The time pickers are disabled until the switch turns the sleep window on.
		assertTrue(!start.isEnabled());
		window.findViewById(R.id.sleep_time_switch).performClick();
		assertTrue(start.isEnabled());
		start.setHour(22);
		start.setMinute(30);
		TimePicker end = (TimePicker) window.findViewById(R.id.set_end_clock_time);
		end.setHour(6);
		end.setMinute(45);
		window.onBackPressed();
		assertTrue(window.isFinishing());
		JSONObject time = server(d -> d.has("sleepTimes")).getJSONArray("sleepTimes").getJSONObject(0);
		assertEquals(1, time.getInt("isEnable"));
		// From 22:30 to 6:45 the next morning is 8 h 15 min, which is 8.25 × 3,600,000 =
		// 29,700,000 ms, checked to within one minute.
		assertEquals(8.25 * 3600000, time.getLong("endTime") - time.getLong("startTime"), 60000);
		// Opening the screen again must restore both times and the enabled state from what was
		// saved.
		page(main, R.string.sleep, "mSleepListener").findViewById(R.id.main_btn_app_clock).performClick();
		window = AppHost.next(main, SetSleepTimeActivity.class);
		start = (TimePicker) window.findViewById(R.id.set_start_clock_time);
		end = (TimePicker) window.findViewById(R.id.set_end_clock_time);
		assertEquals("22:30 6:45 true", start.getHour() + ":" + start.getMinute() + " " + end.getHour() + ":" + end.getMinute() + " " + start.isEnabled());
	}

	/** An account (in the given weight unit) made over HTTP with a weight, a blood pressure, a height and today's steps, logged in from the app's start. */
	private MainActivity seeded(String weightUnit) throws Exception {
		// Builds the account, one member and four records in memory, then sends them in one signup
		// request so that the test starts with stored data.
		Account account = new Account();
		account.id = Tools.generateId();
		account.username = account.email = AppHost.unique("set") + "@test.org";
		// The account is sent with the Md5.MD5 result, while the login below uses the plain
		// password.
		account.password = Md5.MD5("secret1");
		account.weightUnit = weightUnit;
		Member member = new Member();
		member.id = Tools.generateId();
		member.name = "Cid";
		member.sex = 1;
		member.enableBloodPressure = member.enableWeight = member.enableHeight = member.enablePedometer = true;
		WeightRecord weight = new WeightRecord();
		BPRecord bp = new BPRecord();
		HeightRecord height = new HeightRecord();
		PedometerRecord steps = new PedometerRecord();
		weight.id = Tools.generateId();
		bp.id = Tools.generateId();
		height.id = Tools.generateId();
		steps.id = Tools.generateId();
		// Links every record to the same account and member; dating them now makes the 5500 steps
		// count as today's for the step page.
		member.accountId = weight.accountId = bp.accountId = height.accountId = steps.accountId = account.id;
		weight.memberId = bp.memberId = height.memberId = steps.memberId = member.id;
		weight.measurementDate = bp.measurementDate = height.measurementDate = steps.measurementDate = new Date();
		weight.weight = 72.4;
		bp.systolicPressure = 120;
		bp.diastolicPressure = 80;
		bp.heartRate = 70;
		height.height = 175;
		steps.walkSteps = 5500;
		steps.dataType = 1;
		steps.distance = "4.1";
		steps.exerciseTime = "50";
		// The local server must be running before the HTTP request.
		AppHost.startServer();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/account/signup").openConnection();
		c.setDoOutput(true);
		// The member and the four records are passed as one-element lists; the other arguments are
		// null.
		c.getOutputStream().write(new UploadRequest().toJsonObject(account, null, Arrays.asList(member), null, null,
				Arrays.asList(weight), Arrays.asList(bp), Arrays.asList(height), null, Arrays.asList(steps), null)
				.toString().getBytes(StandardCharsets.UTF_8));
		// The first line of the response must report responseCode 200, or the test fails before
		// the login.
		assertTrue(new Scanner(c.getInputStream()).nextLine().contains("\"responseCode\":200"));
		// Logs in with the plain password and keeps the controller in screen for resume() and
		// close().
		return (screen = AppStart.open(AppHost.start().get(), account.username, "secret1")).get();
	}

	/** What the server holds for the app's account, once test holds for it. */
	private static JSONObject server(Predicate<JSONObject> test) throws Exception {
		// Downloads the account data on each poll; the lambda gives the data only when test holds
		// and null otherwise.
		return AppHost.waitFor("the server's data", () -> {
			JSONObject data = ServerAPI.download(0);
			return test.test(data) ? data : null;
		});
	}

	/** Back on the main screen after another screen closed: it pauses and resumes. */
	private void resume() {
		// The pause before the resume matches what the main screen goes through while another
		// screen is on top. The idle runs the posted refresh work before the test reads the pages.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the settings from the menu and there the row with the given id. */
	private static SettingActivity setting(MainActivity main, int row) throws Exception {
		main.findViewById(R.id.main_gadget_setting).performClick();
		SettingActivity setting = AppHost.next(main, SettingActivity.class);
		setting.findViewById(row).performClick();
		return setting;
	}

	/** Moves the main screen by its title arrows to the page with the given title; its fragment's view. */
	private static View page(MainActivity main, int title, String fragment) throws Exception {
		// Clicks the left arrow up to five times, then the right arrow up to five times, so a page
		// on either side is reached. If the title still doesn't match, the assertion fails.
		for (int i = 0; i < 5 && !main.getString(title).equals(text(main, R.id.main_title_text)); i++) {
			main.findViewById(R.id.main_title_last_text).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 5 && !main.getString(title).equals(text(main, R.id.main_title_text)); i++) {
			main.findViewById(R.id.main_title_start_text).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(main.getString(title), text(main, R.id.main_title_text));
		// Reads the fragment from a static field of MainActivity, since the field is read with a
		// null instance.
		return ((Fragment) field(MainActivity.class, null, fragment)).getView();
	}

	private static XYSeries series(String fragment, String name) throws Exception {
		Object page = field(MainActivity.class, null, fragment);
		// The chart series is an instance field on the fragment's own runtime class.
		return (XYSeries) field(page.getClass(), page, name);
	}

	private static Object field(Class<?> type, Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The value in the middle of a dial, which steps it up when clicked. */
	private static TextView dial(Activity a, int id) {
		ViewGroup dial = (ViewGroup) a.findViewById(id);
		// The value view must be the dial's last child.
		return (TextView) dial.getChildAt(dial.getChildCount() - 1);
	}

	private static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	private static int avatarWidth(MainActivity main) {
		// Throws ClassCastException if the header background isn't a BitmapDrawable.
		return ((BitmapDrawable) main.findViewById(R.id.main_gadget_user_header).getBackground()).getBitmap().getWidth();
	}

	/** Sets the wheels of the popup shown last to the given items and presses its OK button. */
	private static void pick(int... items) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<WheelView> wheels = new ArrayList<>();
		// Wheels are collected in depth-first order, so items[i] sets the i-th wheel found.
		// Passing more items than there are wheels throws IndexOutOfBoundsException.
		collect(popup.getContentView(), wheels);
		for (int i = 0; i < items.length; i++) {
			wheels.get(i).setCurrentItem(items[i]);
		}
		popup.getContentView().findViewById(R.id.btn_wheel_ok).performClick();
	}

	private static void collect(View v, List<WheelView> wheels) {
		// A WheelView's own children are not searched.
		if (v instanceof WheelView) {
			wheels.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), wheels);
			}
		}
	}

	/** Picks a picture through the avatar dialog's button (album or camera) and crops it. */
	private static void avatar(Activity a, int button, int color) throws Exception {
		ContentProvider media = new ContentProvider() {
			// the media store, which gives the camera's output file a content address: here the file's own
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(a, info);
		// Registered before the avatar dialog opens, so that a camera capture can get a content
		// address through this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		a.findViewById(R.id.user_msg_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// A camera intent carries EXTRA_OUTPUT and the picture is written to that path; an album
		// pick has none, so a temp file is used.
		File file = pick.hasExtra(MediaStore.EXTRA_OUTPUT)
				? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the picture file as the pick result; the screen then has to start a crop, which
		// is checked next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped bitmap is 195 px square, which sets the avatar width checked on the main
		// screen.
		Bitmap cropped = Bitmap.createBitmap(195, 195, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	private static String text(View v, int... ids) {
		// Joins the texts of the views in the order given; an id not found in v throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(((TextView) v.findViewById(id)).getText());
		}
		return sb.toString();
	}
}
