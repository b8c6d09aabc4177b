/*
 * Opens each screen of the app under Robolectric from the Intent and static state it needs, and
 * checks its title or its key views. The chart pages also check that stored readings reach the
 * series behind each chart. A login screen is started before every test. Most tests first sign up
 * a member through signUp, and those that need a device add one with pairedDevice, which reads the
 * member field and so needs it set first. open builds, sets up and idles each activity, and fails
 * if the activity finishes itself. page and find reach into MainActivity's fragments by reflection
 * to read the series values.
 */
package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrinor.ble.bean.DeviceUserInfo;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.acitvity.*;
import com.hapiconnect.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each screen opens from the Intent its starter builds and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private LoginActivity login;
	private BasisLocalData data;
	/**
	 * Set only by tests that call pairedDevice, which reads its id.
	 */
	private Member member;

	@Before
	public void startApp() throws Exception {
		login = AppHost.start().get();
		data = BasisLocalData.getInstance();
	}

	/** Signs up a new account with one member, as NewUserMessageActivity does, and waits until it is in. */
	static Member signUp() throws Exception {
		// The password is stored as its MD5 string, both ids come from Tools.generateId, and the
		// username also serves as the email. AppHost.signUp stores the pair, and the member is
		// returned so that readings and bindings can be tied to its id.
		Account account = new Account();
		account.username = AppHost.unique("screens") + "@test.org";
		account.email = account.username;
		account.password = Md5.MD5("secret1");
		account.id = Tools.generateId();
		account.weightUnit = "kg";
		account.heightUnit = "cm";
		Member member = new Member();
		member.id = Tools.generateId();
		member.accountId = account.id;
		member.name = "Ann";
		member.sex = 2;
		member.birthday = new Date(90, 0, 1);
		member.height = 165;
		member.weight = 60;
		// Turns on the data kinds and goal features this member uses, so the matching screens and
		// pages have something to show.
		member.enableBloodPressure = member.enableWeight = member.enableHeight = member.enablePedometer = true;
		member.enableBodyFat = member.enableWeightGoal = member.enableChildWeight = true;
		AppHost.signUp(account, member);
		return member;
	}

	private <A extends Activity> A open(Class<A> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible. Idling
		// the main looper then runs any posted work, and a screen that closed itself by then fails
		// with its class name.
		A a = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(type.getSimpleName() + " closed", a.isFinishing());
		return a;
	}

	private <A extends Activity> A open(Class<A> type) {
		// A plain Intent from the application context, for screens that need no extras.
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	private static void assertShown(Activity a, int id, String text) {
		View v = a.findViewById(id);
		// isShown needs the view and every ancestor to be visible and attached to a window, so a
		// view hidden by its parent fails too. A null text skips the text check; otherwise the
		// view must be a TextView.
		assertTrue(a.getClass().getSimpleName() + ": view not shown", v != null && v.isShown());
		if (text != null) {
			assertEquals(text, ((TextView) v).getText().toString());
		}
	}

	private static void assertTitle(Activity a, int title) {
		// Every screen uses the same title id, so only the expected text resource varies.
		assertShown(a, R.id.main_title_text, a.getString(title));
	}

	/** A device and its binding to the member, stored as the pairing screen stores them. */
	private Device pairedDevice(String type, String name) {
		// Reads member.id, so member must be assigned first. The serial, user number and broadcast
		// value are fixed, and the returned device's id is what the screens take as their deviceId
		// extra.
		Device device = new Device();
		device.id = Tools.generateId();
		device.sn = "sn1";
		device.deviceType = type;
		device.deviceName = name;
		device.modelNum = name;
		device.communicationType = 4;
		device.maxUserQuantity = 2;
		data.addDevice(device);
		DeviceBinding binding = new DeviceBinding();
		binding.id = Tools.generateId();
		binding.deviceId = device.id;
		binding.deviceSn = device.sn;
		binding.userNo = 1;
		binding.accountId = data.accountId;
		binding.memberId = member.id;
		binding.broadcast = "a1b2";
		binding.deviceName = device.deviceName;
		data.addBinding(binding);
		return device;
	}

	/** A few readings of each kind for the member, stored through BasisLocalData's own methods. */
	static void storeReadings(Member member) throws Exception {
		BasisLocalData data = BasisLocalData.getInstance();
		// day becomes today with its hour and minute set to zero. Weight, BP and height readings
		// are stamped now, and the step record one hour after that point.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		WeightRecord weight = new WeightRecord();
		BPRecord bp = new BPRecord();
		HeightRecord height = new HeightRecord();
		// The three records share one id, account, member and date, and each addOrReplace call
		// must report success.
		weight.id = bp.id = height.id = Tools.generateId();
		weight.accountId = bp.accountId = height.accountId = data.accountId;
		weight.memberId = bp.memberId = height.memberId = member.id;
		weight.measurementDate = bp.measurementDate = height.measurementDate = new Date();
		weight.weight = 61.5;
		weight.bmi = 22.6;
		bp.systolicPressure = 121;
		bp.diastolicPressure = 79;
		bp.heartRate = 66;
		height.height = 166.5;
		assertTrue(data.addOrReplaceWeightRecord(weight) && data.addOrReplaceBPRecord(bp) && data.addOrReplaceHeightRecord(height));
		PedometerRecord steps = new PedometerRecord();
		steps.id = Tools.generateId();
		steps.accountId = data.accountId;
		steps.memberId = member.id;
		steps.measurementDate = new Date(day.getTimeInMillis() + 3600000L);
		steps.walkSteps = 4321;
		steps.distance = "3000";
		steps.exerciseTime = "40";
		steps.sleepStatus = "0";
		steps.dataType = 1;
		List<PedometerRecord> stepList = Arrays.asList(steps);
		// Steps are written through DataFactory.replaces and then passed to handleA4PedometerStat
		// with false; the sleep slots take the same two-step path below.
		DataFactory.getInstance(data.myContext).replaces(stepList);
		data.handleA4PedometerStat(stepList, false);
		List<SleepInfoA4> night = new ArrayList<SleepInfoA4>();
		// Half-hour slots from one hour before day to 7.5 hours after it, inclusive: (450 + 60) /
		// 30 + 1 = 18 slots. A slot whose index is a multiple of 3 gets level 1, so indices 0, 3,
		// 6, 9, 12 and 15 are 1 and the other 12 are 0.
		for (long t = day.getTimeInMillis() - 3600000L; t <= day.getTimeInMillis() + 7 * 3600000L + 1800000L; t += 1800000L) {
			SleepInfoA4 slot = new SleepInfoA4();
			slot.id = Tools.generateId();
			slot.accountId = data.accountId;
			slot.memberId = member.id;
			slot.measurementDate = new Date(t);
			slot.sleepLevel = night.size() % 3 == 0 ? 1 : 0;
			night.add(slot);
		}
		DataFactory.getInstance(data.myContext).replaces(night);
		data.handleA4SleepInfoStat(night);
	}

	/** Opens MainActivity, moves to the page with the given title by the title arrows, and returns its fragment's chart data. */
	private List<Double> page(int title, String fragment) throws Exception {
		MainActivity main = open(MainActivity.class);
		TextView text = (TextView) main.findViewById(R.id.main_title_text);
		// Clicks the right-hand title arrow at most five times, idling after each click, until the
		// title matches. The assertion after the loop catches a title that was never reached.
		for (int i = 0; i < 5 && !main.getString(title).contentEquals(text.getText()); i++) {
			main.findViewById(R.id.main_title_last_text).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(main.getString(title), text.getText().toString());
		// The named MainActivity field is static, so it is read with a null receiver. It holds the
		// page's fragment, whose view must contain a GraphicalView that is shown.
		Field f = MainActivity.class.getDeclaredField(fragment);
		f.setAccessible(true);
		Object page = f.get(null);
		View chart = find(((android.support.v4.app.Fragment) page).getView(), GraphicalView.class);
		assertTrue(fragment + ": no chart shown", chart != null && chart.isShown());
		List<Double> values = new ArrayList<Double>();
		// Collects the y values of every XYSeries field declared on the fragment's own class;
		// inherited fields are not seen, and a null series adds nothing. The weight test, for
		// example, expects the stored 61.5 among them.
		for (Field series : page.getClass().getDeclaredFields()) {
			if (series.getType() == XYSeries.class) {
				series.setAccessible(true);
				XYSeries s = (XYSeries) series.get(page);
				for (int i = 0; s != null && i < s.getItemCount(); i++) {
					values.add(s.getY(i));
				}
			}
		}
		return values;
	}

	/**
	 * Depth-first, with each parent checked before its children, returning the first match or
	 * null. A null root gives null, since isInstance and instanceof are both false for null.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void weightPage() throws Exception {
		storeReadings(signUp());
		// 61.5 is the weight stored by storeReadings; the other page tests match their own stored
		// values in the same way.
		assertTrue(page(R.string.weight, "mWeightListener").contains(61.5));
	}

	@Test
	public void bloodPressurePage() throws Exception {
		storeReadings(signUp());
		assertTrue(page(R.string.blood_pressure_shortening, "mBPListener").contains(121.0));
	}

	@Test
	public void heightPage() throws Exception {
		storeReadings(signUp());
		assertTrue(page(R.string.height, "mHeightListener").contains(166.5));
	}

	@Test
	public void stepsPage() throws Exception {
		storeReadings(signUp());
		assertTrue(page(R.string.sport, "mPedometerListener").contains(4321.0));
	}

	@Test
	public void sleepPage() throws Exception {
		storeReadings(signUp());
		// The sleep page is expected to show 2.0 among its series values, taken from the half-hour
		// slots that storeReadings stores.
		assertTrue(page(R.string.sleep, "mSleepListener").contains(2.0));
	}

	@Test
	@Config(qualifiers = "land")
	public void landChart() throws Exception {
		storeReadings(signUp());
		Intent intent = new Intent(login, LandChartActivity.class).putExtra("chartTypeModel", 1);
		LandChartActivity land = open(LandChartActivity.class, intent);
		// If no chart is found, find returns null, so this fails with a NullPointerException
		// instead of an assertion message.
		assertTrue(find(land.findViewById(R.id.landchart_chartLayout), GraphicalView.class).isShown());
		assertShown(land, R.id.landChart_selector_week, null);
	}

	@Test
	public void login() {
		// Uses the login screen started before the test instead of opening a new one.
		assertTitle(login, R.string.login);
		assertShown(login, R.id.login_button, login.getString(R.string.login));
		assertShown(login, R.id.login_cell_phone_number, null);
	}

	@Test
	public void registration() {
		assertTitle(open(RegistrationActivity.class), R.string.register);
	}

	@Test
	public void registrationTelephone() {
		assertTitle(open(RegistrationTelephoneActivity.class), R.string.register);
	}

	@Test
	public void findPassword() {
		assertTitle(open(FindPasswordTelephoneActivity.class), R.string.find_password);
	}

	@Test
	public void newUserMessage() {
		// Fills the static UITemporaryData account and binding, with a fresh username, before the
		// screen opens; the password goes in as an extra.
		UITemporaryData.account = new Account();
		UITemporaryData.accountBinding = new AccountBinding();
		UITemporaryData.account.username = AppHost.unique("new") + "@test.org";
		Intent intent = new Intent(login, NewUserMessageActivity.class).putExtra("password", "secret1");
		assertTitle(open(NewUserMessageActivity.class, intent), R.string.user_message);
	}

	@Test
	public void capture() {
		// Passes if the screen opens without finishing itself; no view is checked.
		open(MipcaActivityCapture.class);
	}

	@Test
	public void main() throws Exception {
		signUp();
		MainActivity main = open(MainActivity.class);
		// The first page's title is weight. Opening the menu swaps it to the user-manage title and
		// shows the member name set by signUp.
		assertShown(main, R.id.main_title_text, main.getString(R.string.weight));
		main.findViewById(R.id.main_title_left).performClick();
		assertShown(main, R.id.main_title_text, main.getString(R.string.user_manage));
		assertShown(main, R.id.main_gadget_user_name, "Ann");
	}

	@Test
	public void setting() throws Exception {
		signUp();
		assertTitle(open(SettingActivity.class), R.string.setting);
	}

	@Test
	public void changePassword() throws Exception {
		signUp();
		Intent intent = new Intent(login, ChangePasswordActivity.class).putExtra("title", login.getString(R.string.change_password));
		assertTitle(open(ChangePasswordActivity.class, intent), R.string.change_password);
	}

	@Test
	public void unit() throws Exception {
		signUp();
		assertTitle(open(UnitActivity.class), R.string.setting_util_setting);
	}

	@Test
	public void setMainPage() throws Exception {
		signUp();
		assertTitle(open(SetMainActivity.class), R.string.set_main_page);
	}

	@Test
	public void about() throws Exception {
		signUp();
		assertTitle(open(AboutListsenseActivity.class), R.string.setting_about);
	}

	@Test
	public void userMessage() throws Exception {
		signUp();
		assertTitle(open(UserMessageActivity.class), R.string.userinfo);
	}

	@Test
	public void deviceList() throws Exception {
		signUp();
		assertTitle(open(DeviceListActivity.class), R.string.device);
	}

	@Test
	public void bluetoothPairing() throws Exception {
		signUp();
		assertTitle(open(DeviceBluetoothPairBindingActivity.class), R.string.device_binding);
	}

	@Test
	public void bindingUserList() throws Exception {
		signUp();
		// Puts two device users into UITemporaryData before the list screen opens.
		UITemporaryData.DeviceUserList(Arrays.asList(new DeviceUserInfo(1, "ann"), new DeviceUserInfo(2, "bob")));
		assertTitle(open(DeviceBindingUserListActivity.class), R.string.device_user_binding);
	}

	@Test
	public void bindingFruit() throws Exception {
		member = signUp();
		// The deviceId extra names the device just stored with a binding to this member.
		Intent intent = new Intent(login, DeviceBindingFruitActivity.class).putExtra("deviceId", pairedDevice(Device.WEIGHING_SCALE, "HC-W1").id);
		assertTitle(open(DeviceBindingFruitActivity.class, intent), R.string.device_binding_ok);
	}

	@Test
	public void device() throws Exception {
		member = signUp();
		Intent intent = new Intent(login, DeviceActivity.class).putExtra("deviceId", pairedDevice(Device.WEIGHING_SCALE, "HC-W1").id);
		assertShown(open(DeviceActivity.class, intent), R.id.main_title_text, "HC-W1");
	}

	@Test
	public void dataList() throws Exception {
		signUp();
		String type = login.getString(R.string.weight);
		Intent intent = new Intent(login, DataListActivity.class).putExtra("DATATYPE", type);
		// The title joins the data type and the list label with a single space.
		assertShown(open(DataListActivity.class, intent), R.id.main_title_text, type + " " + login.getString(R.string.data_list));
	}

	@Test
	public void goal() throws Exception {
		signUp();
		assertTitle(open(GoalActivity.class), R.string.weight_goal);
	}

	@Test
	public void seekBarGoal() throws Exception {
		signUp();
		assertTitle(open(SeekBarGoalActivity.class), R.string.weight_goal);
	}

	@Test
	public void sleepGoal() throws Exception {
		signUp();
		assertTitle(open(SleepGoalActivity.class), R.string.weight_goal);
	}

	@Test
	public void sleepTime() throws Exception {
		signUp();
		assertTitle(open(SetSleepTimeActivity.class), R.string.sleep_time);
	}

	@Test
	public void clock() throws Exception {
		member = signUp();
		// A paired pedometer is stored before the clock screen opens.
		pairedDevice(Device.PEDOMETER, "HC-P1");
		assertTitle(open(ClockActivity.class), R.string.sleep_clock);
	}

	@Test
	public void healthReport() throws Exception {
		signUp();
		assertTitle(open(HealthReportActivity.class), R.string.health_report);
	}

	@Test
	public void exercisePrescription() throws Exception {
		signUp();
		// The screen receives its unit and weight through these extras.
		Intent intent = new Intent(login, ExercisePrescriptionActivity.class).putExtra("unit", "kg").putExtra("weight", 60.0);
		assertTitle(open(ExercisePrescriptionActivity.class, intent), R.string.exercise_prescription);
	}
}
