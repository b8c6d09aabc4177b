/*
 * Runs the app's Bluetooth device flows through its screens under Robolectric. Before each test, a
 * new account with one member is signed up and logged in, and a fresh devices file is named in
 * ble.devices.file. Each test writes device lines to that file, pairs devices from the device list
 * screen, then appends readings and polls with AppHost.waitFor until they reach the database, the
 * main screen and the server download. Helpers find list rows by their text, hand child-screen
 * results back by hand, and skip extra MainActivity starts. Readings checked as the latest are
 * dated yesterday; step readings are dated today.
 */
package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.DBSleepInfoDetail;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.acitvity.ClockActivity;
import com.fenrinor.ui.acitvity.DeviceActivity;
import com.fenrinor.ui.acitvity.DeviceBindingFruitActivity;
import com.fenrinor.ui.acitvity.DeviceBindingUserListActivity;
import com.fenrinor.ui.acitvity.DeviceBluetoothPairBindingActivity;
import com.fenrinor.ui.acitvity.DeviceListActivity;
import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.SetSleepTimeActivity;
import com.hapiconnect.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Bluetooth device jobs, with devices and readings from the stand-in's devices file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
	/**
	 * The US locale keeps the digits ASCII, so the strings match what time() parses.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	/** Readings that the app's "last reading" queries must see are dated yesterday, as those skip times after now. */
	private static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
	private File devices;
	private MainActivity main;
	private BasisLocalData data;
	/**
	 * The member's id, not the bean; the data queries take the id.
	 */
	private String member;

	@Before
	public void startLoggedIn() throws Exception {
		// A new file per test, named in the property before the app starts.
		devices = File.createTempFile("ble", ".txt");
		devices.deleteOnExit();
		System.setProperty("ble.devices.file", devices.getPath());
		LoginActivity login = AppHost.start().get();
		String user = AppHost.unique("ble") + "@test.org";
		Account account = new Account();
		account.username = account.email = user;
		account.password = Md5.MD5("secret1");
		account.id = Tools.generateId();
		account.weightUnit = "kg";
		account.heightUnit = "cm";
		Member ann = new Member();
		ann.id = member = Tools.generateId();
		ann.accountId = account.id;
		ann.name = "Ann";
		ann.sex = 2;
		// The deprecated Date constructor counts years from 1900, and month 0 is January.
		ann.birthday = new Date(90, 0, 1);
		ann.height = 165;
		ann.weight = 60;
		ann.weightUnit = "kg";
		ann.enableBloodPressure = ann.enableWeight = ann.enableHeight = ann.enablePedometer = true;
		AppHost.signUp(account, ann);
		// Logs in with the plain password through the login screen and returns the MainActivity it
		// opens.
		main = AppHost.login(login, user, "secret1", MainActivity.class);
		data = BasisLocalData.getInstance();
	}

	/** AppHost.next, past the MainActivity that the login screen opens again when the first download ends first. */
	private static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		// Peeks before taking, so the first start that is not MainActivity stays queued for
		// AppHost.next.
		for (Intent i; (i = shadowOf(from).peekNextStartedActivity()) != null
				&& i.getComponent().getClassName().equals(MainActivity.class.getName());) {
			shadowOf(from).getNextStartedActivity();
		}
		return AppHost.next(from, type);
	}

	private void devices(String... lines) throws Exception {
		// Overwrites the whole file, replacing any earlier device list.
		Files.write(devices.toPath(), Arrays.asList(lines));
	}

	/** Readings the devices send from now on. */
	private void send(String... lines) throws Exception {
		// Appending keeps the device lines and any earlier readings in place.
		Files.write(devices.toPath(), Arrays.asList(lines), StandardOpenOption.APPEND);
	}

	private DeviceListActivity deviceList() throws Exception {
		main.findViewById(R.id.main_gadget_device).performClick();
		return next(main, DeviceListActivity.class);
	}

	/** The position of the list row whose view id shows text, or null. */
	private static Integer position(ListView list, int id, String text) {
		// Builds each row view with no recycled view, so rows can be read without the list being
		// laid out. Returning null lets waitFor keep polling.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.contentEquals(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText())) {
				return i;
			}
		}
		return null;
	}

	private static View row(ListView list, int id, String text) {
		// Throws NullPointerException when no row shows the text, because the null position is
		// unboxed.
		return list.getAdapter().getView(position(list, id, text), null, list);
	}

	/** Opens the pairing screen from the device list and taps the named device once it is found. */
	private DeviceBluetoothPairBindingActivity pair(DeviceListActivity list, final String name) throws Exception {
		list.findViewById(R.id.device_binding).performClick();
		DeviceBluetoothPairBindingActivity pairing = next(list, DeviceBluetoothPairBindingActivity.class);
		final ListView found = (ListView) pairing.findViewById(R.id.bluetooth_deviceList);
		// Waits until the scan lists the device, then taps its row with the position as the row
		// id.
		int i = AppHost.waitFor(name + " found", () -> position(found, R.id.bluetoothDeviceName, name));
		found.performItemClick(null, i, i);
		return pairing;
	}

	/** Pairs a single-user device the way the pairing job does. */
	private void pairOne(DeviceListActivity list, String name) throws Exception {
		next(pair(list, name), DeviceBindingFruitActivity.class);
	}

	private static void returnResult(Activity from, Activity to) {
		// Hands from's result code and intent to the waiting activity as onActivityResult would
		// get them; tests call it once the child screen has finished.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static long time(String date) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
	}

	/** Waits until the server holds the record with this id in the section: it was queued and uploaded. */
	private static void uploaded(final String section, final String id) throws Exception {
		// Each poll downloads everything from time 0 and scans the named section for the id.
		AppHost.waitFor(id + " uploaded", () -> {
			JSONArray list;
			try {
				list = ServerAPI.download(0).optJSONArray(section);
			} catch (IOException e) {
				return false; // the server replacement restarts
			}
			// optJSONArray gives null when the section is missing, which counts as not uploaded
			// yet.
			for (int i = 0; list != null && i < list.length(); i++) {
				if (id.equals(list.getJSONObject(i).optString("id"))) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void pairSingleUserDevice() throws Exception {
		// Two devices are listed, but only the weight scale is paired, and the last check confirms
		// that the other was not stored.
		devices("device 01 A2 AB12CD34 HC-W1 1 HC-W1", "device 08 A2 BB000001 HC-B1 1 HC-B1");
		DeviceBluetoothPairBindingActivity pairing = pair(deviceList(), "Weight Scale W1");
		DeviceBindingFruitActivity fruit = next(pairing, DeviceBindingFruitActivity.class);
		assertEquals("Weight Scale W1", text(fruit, R.id.device_name));
		assertTrue(pairing.isFinishing());
		// A single-user A2 device is stored with communicationType 4, the A3 scale below with 5
		// and the A4 band with 6.
		assertEquals(4, data.getDevice("ab12cd34").communicationType);
		List<DeviceBinding> bindings = data.getDeviceBindingsByDeviceId("ab12cd34");
		assertEquals(1, bindings.size());
		assertEquals(member, bindings.get(0).memberId);
		assertEquals(1, bindings.get(0).userNo);
		assertEquals(1, bindings.get(0).bindStyle);
		assertNull(data.getDevice("bb000001"));
	}

	@Test
	public void pairMultiUserScaleChoosingSlot() throws Exception {
		// The user count of 4 in the device line is the number of slots the user list offers
		// below.
		devices("device 02 A3 FA000001 HC-F1 4 HC-F1");
		DeviceListActivity list = deviceList();
		DeviceBluetoothPairBindingActivity pairing = pair(list, "Body Fat Scale F1");
		DeviceBindingUserListActivity users = next(pairing, DeviceBindingUserListActivity.class);
		// Backing out of slot choice finishes pairing without storing the device.
		users.onBackPressed();
		returnResult(users, pairing);
		assertTrue(pairing.isFinishing());
		assertNull(data.getDevice("fa000001"));

		pairing = pair(list, "Body Fat Scale F1");
		users = next(pairing, DeviceBindingUserListActivity.class);
		ListView slots = (ListView) users.findViewById(R.id.deviceactivity_userlist);
		assertEquals(4, slots.getAdapter().getCount());
		// Choosing slot P3 makes the binding's userNo 3.
		row(slots, R.id.deviceuser_userNumber, "P3").performClick();
		returnResult(users, pairing);
		next(pairing, DeviceBindingFruitActivity.class);
		assertEquals(5, data.getDevice("fa000001").communicationType);
		List<DeviceBinding> bindings = data.getDeviceBindingsByDeviceId("fa000001");
		assertEquals(1, bindings.size());
		assertEquals(3, bindings.get(0).userNo);
		assertEquals(1, bindings.get(0).bindStyle);
		assertTrue("the scale gets the member's info", data.setUserMsg2BLE(bindings.get(0)));
	}

	@Test
	public void boundDevicesAndDetails() throws Exception {
		devices("device 01 A2 AB000001 HC-W1 1 HC-W1", "device 03 A2 CC000001 HC-H1 1 HC-H1");
		DeviceListActivity list = deviceList();
		pairOne(list, "Weight Scale W1");
		pairOne(list, "Height Ruler H1");
		// The trailing 4 is a battery value; the weight test below reads such a value back through
		// getBattery.
		send("weight AB000001 " + YESTERDAY + " 07:15:00 70.5 0 0 0 0 500 0 4");
		// The wait ends once a last weight record exists for the scale's id.
		AppHost.waitFor("weight stored", () -> data.getLastWeightRecordDeviceId("ab000001"));

		// The list is opened again so that it shows both paired devices.
		list = deviceList();
		ListView rows = (ListView) list.findViewById(R.id.device_list);
		assertEquals(2, rows.getAdapter().getCount());
		// The click goes to the row's inner layout, which is the view that opens the details.
		row(rows, R.id.list_device_name, "Weight Scale W1").findViewById(R.id.list_device_ly).performClick();
		DeviceActivity device = next(list, DeviceActivity.class);
		assertEquals("57%", text(device, R.id.device_electricity));
		assertEquals("SN  AB000001", text(device, R.id.sn_num));
		assertTrue(text(device, R.id.product_type).endsWith("Weight Scale W1"));
		assertTrue(text(device, R.id.last_use_time).contains(
				TimeTool.DateToString(new Date(time(YESTERDAY + " 07:15:00")), 1, device)));
	}

	@Test
	public void unbindOneUserAndDeleteDevice() throws Exception {
		devices("device 02 A3 FA000001 HC-F1 4 HC-F1");
		DeviceListActivity list = deviceList();
		DeviceBluetoothPairBindingActivity pairing = pair(list, "Body Fat Scale F1");
		DeviceBindingUserListActivity users = next(pairing, DeviceBindingUserListActivity.class);
		row((ListView) users.findViewById(R.id.deviceactivity_userlist), R.id.deviceuser_userNumber, "P1").performClick();
		returnResult(users, pairing);
		next(pairing, DeviceBindingFruitActivity.class);
		// A family member on slot 2, as a download from the account's other phone brings it.
		Member bob = new Member();
		bob.id = Tools.generateId();
		bob.accountId = data.accountId;
		bob.name = "Bob";
		assertTrue(data.addMember(bob));
		DeviceBinding binding = data.getDeviceBindingsByDeviceId("fa000001").get(0);
		// A new id makes addBinding store a second binding instead of replacing the first.
		binding.id = Tools.generateId();
		binding.memberId = bob.id;
		binding.userNo = 2;
		assertTrue(data.addBinding(binding));

		list = deviceList();
		row((ListView) list.findViewById(R.id.device_list), R.id.list_device_name, "Body Fat Scale F1")
				.findViewById(R.id.list_device_ly).performClick();
		DeviceActivity device = next(list, DeviceActivity.class);
		ViewGroup slots = (ViewGroup) device.findViewById(R.id.device_user_list);
		assertEquals(2, slots.getChildCount());
		View bobRow = slots.getChildAt(0);
		// Picks Bob's row by the name it shows, because the order of the rows is not fixed here.
		for (int i = 0; i < slots.getChildCount(); i++) {
			if ("Bob".contentEquals(((TextView) slots.getChildAt(i).findViewById(R.id.device_list_number)).getText())) {
				bobRow = slots.getChildAt(i);
			}
		}
		bobRow.findViewById(R.id.device_list_delete).performClick();
		AppHost.clickDialog(device.getString(R.string.confirm));
		// The row is gone from the screen as soon as the dialog is confirmed.
		assertEquals(1, slots.getChildCount());
		List<DeviceBinding> left = data.getDeviceBindingsByDeviceId("fa000001");
		assertEquals(1, left.size());
		assertEquals(member, left.get(0).memberId);

		device.findViewById(R.id.device_delete).performClick();
		AppHost.clickDialog(device.getString(R.string.confirm));
		assertTrue(device.isFinishing());
		assertNull(data.getDevice("fa000001"));
		// With no device left, the device list hides its list view.
		assertEquals(View.GONE, deviceList().findViewById(R.id.device_list).getVisibility());
	}

	/** Waits until the view with this id on a MainActivity page shows text. */
	private String shown(final int id, final String text) throws Exception {
		// Returns the text, not a boolean, so waitFor has a non-null result once the view shows
		// it.
		return AppHost.waitFor(text + " shown", () -> {
			TextView v = (TextView) main.findViewById(id);
			return v != null && text.contentEquals(v.getText()) ? text : null;
		});
	}

	@Test
	public void weightFromA2AndA3Scales() throws Exception {
		devices("device 01 A2 AB000001 HC-W1 1 HC-W1", "device 02 A3 FA000001 HC-F2 1 HC-F2");
		DeviceListActivity list = deviceList();
		pairOne(list, "Weight Scale W1");
		pairOne(list, "Body Fat Scale F2");
		send("weight AB000001 " + YESTERDAY + " 07:00:00 70.5 0 0 0 0 500 0 5",
				"weight FA000001 " + YESTERDAY + " 08:00:00 71.5 20.5 55 40 3 480 1 6");
		// The main screen shows the later reading, 71.5 at 08:00.
		shown(R.id.main_weight_context_tv1, "71.5kg");
		List<WeightRecord> records = AppHost.waitFor("both weights", () -> {
			// Reads yesterday's whole day and waits until both readings are stored.
			List<WeightRecord> l = data.getWeightListByTime(member, time(YESTERDAY + " 00:00:00"), time(YESTERDAY + " 23:59:59"));
			return l != null && l.size() == 2 ? l : null;
		});
		// The records come back in time order, so the 07:00 reading is first.
		assertEquals(70.5, records.get(0).weight, 0.001);
		// The A2 line sends 0 for body fat, yet the stored value is positive, so it is computed
		// from the member's profile.
		assertTrue("A2 body fat from the profile", records.get(0).pbf > 0);
		assertEquals(71.5, records.get(1).weight, 0.001);
		assertEquals(20.5, records.get(1).pbf, 0.001);
		assertEquals("each scale's own battery", 5, data.getBattery("ab000001"));
		long day = time(YESTERDAY + " 12:00:00");
		List<List<WeightStat>> stats = Arrays.asList(
				data.getWeightStatDay(TimeUtil.getFirstSecondInDay(day), TimeUtil.getLastSecondInDay(day), member),
				data.getWeightStatWeek(TimeUtil.getFirstSecondInWeek(day), TimeUtil.getLastSecondInWeek(day), member),
				data.getWeightStatMonth(TimeUtil.getFirstSecondInMonth(day), TimeUtil.getLastSecondInMonth(day), member));
		// Both readings fall in the same day, week and month, so each period has one row averaging
		// (70.5+71.5)/2 = 71.
		for (List<WeightStat> stat : stats) {
			assertEquals(1, stat.size());
			assertEquals(71.0, stat.get(0).avgWeight, 0.001);
		}
		uploaded("weightRecords", records.get(0).id);
		uploaded("weightRecords", records.get(1).id);
	}

	@Test
	public void bloodPressure() throws Exception {
		devices("device 08 A2 BB000001 HC-B1 1 HC-B1");
		pairOne(deviceList(), "Blood Pressure Monitor B1");
		// Systolic 128, diastolic 84 and heart rate 71, followed by flags and a battery value; the
		// stored reading comes back as irregular.
		send("bp BB000001 " + YESTERDAY + " 09:30:00 128 84 71 1 1 6");
		shown(R.id.main_blood_pressure_figure, "128/84mmHg");
		BPRecord bp = data.getLastBPRByMemberId(member);
		assertEquals(128, bp.systolicPressure, 0.001);
		assertTrue(bp.irregularHeartbeat);
		long day = time(YESTERDAY + " 09:30:00");
		// With a single reading, every period average equals that reading.
		assertEquals(128, data.getBPRStatDay(TimeUtil.getFirstSecondInDay(day), TimeUtil.getLastSecondInDay(day), member).get(0).avgSystolicPressure, 0.001);
		assertEquals(84, data.getBPRStatWEEK(TimeUtil.getFirstSecondInWeek(day), TimeUtil.getLastSecondInWeek(day), member).get(0).avgDiastolicPressure, 0.001);
		assertEquals(71, data.getBPRStatMonth(TimeUtil.getFirstSecondInMonth(day), TimeUtil.getLastSecondInMonth(day), member).get(0).avgHheartRate, 0.001);
		uploaded("bpRecords", bp.id);
	}

	@Test
	public void height() throws Exception {
		devices("device 03 A2 CC000001 HC-H1 1 HC-H1");
		pairOne(deviceList(), "Height Ruler H1");
		send("height CC000001 " + YESTERDAY + " 10:00:00 166.5 5");
		long day = time(YESTERDAY + " 10:00:00");
		// The test waits on the month row and then checks the day and week rows as well.
		AppHost.waitFor("height counted", () -> !data.getHeightStatMonth(TimeUtil.getFirstSecondInMonth(day), TimeUtil.getLastSecondInMonth(day), member).isEmpty());
		HeightRecord height = data.getLastHeightRecordByMemberId(member);
		assertEquals(166.5, height.height, 0.001);
		assertEquals(166.5, data.getHeightStatDay(TimeUtil.getFirstSecondInDay(day), TimeUtil.getLastSecondInDay(day), member).get(0).maxHeight, 0.001);
		assertEquals(166.5, data.getHeightStatWEEK(TimeUtil.getFirstSecondInWeek(day), TimeUtil.getLastSecondInWeek(day), member).get(0).maxHeight, 0.001);
		assertEquals(166.5, data.getHeightStatMonth(TimeUtil.getFirstSecondInMonth(day), TimeUtil.getLastSecondInMonth(day), member).get(0).maxHeight, 0.001);
		// Page 4 of the main pager holds the height panel.
		page(4);
		shown(R.id.main_height_record_figure, "166.5cm");
		uploaded("heightRecords", height.id);
		// A second reading at the very first second of the same day is counted in that day, as the
		// next wait shows.
		send("height CC000001 " + YESTERDAY + " 00:00:00 165.0 5");
		AppHost.waitFor("midnight height counted", () -> data.getHeightStatDay(TimeUtil.getFirstSecondInDay(day), TimeUtil.getLastSecondInDay(day), member).get(0).statCount == 2);
		assertTrue(data.deleteHeightRecord(height.id));
		// Deleting 166.5 recomputes the day row, leaving 165 as its max.
		assertEquals(165.0, data.getHeightStatDay(TimeUtil.getFirstSecondInDay(day), TimeUtil.getLastSecondInDay(day), member).get(0).maxHeight, 0.001);
	}

	@Test
	public void stepsFromA4Pedometer() throws Exception {
		devices("device 04 A4 DD000001 HC-P1 1 HC-P1");
		pairOne(deviceList(), "Pedometer Band P1");
		assertEquals(6, data.getDevice("dd000001").communicationType);
		// Running counts 500, 1200 and 3000, at 00:30, 08:00 and 09:00.
		send("steps DD000001 " + TODAY + " 00:30:00 500 100 20.5 1 5 300 1 0 5",
				"steps DD000001 " + TODAY + " 08:00:00 1200 300 60.5 2 15 900 2 0 5",
				"steps DD000001 " + TODAY + " 09:00:00 3000 800 110.5 3 25 1700 1 0 5");
		long day = time(TODAY + " 12:00:00");
		AppHost.waitFor("steps counted", () -> data.getDbStepInfoDetail(member, TimeUtil.getFirstSecondInMonth(day), 3));
		List<PedometerRecord> records = data.getPedometerRecordA4ByMarTime(member, TimeUtil.getFirstSecondInDay(day), TimeUtil.getLastSecondInDay(day));
		assertEquals(3, records.size());
		// The day total is the last running count, 3000.
		assertEquals(3000, data.getDbStepInfoDetail(member, TimeUtil.getFirstSecondInDay(day), 1).allSteps);
		// Hourly slots hold differences: hour 0 gets 500, hour 8 gets 1200-500 = 700 and hour 9
		// gets 3000-1200 = 1800.
		assertTrue("the first hour keeps its steps", data.getDbStepInfoDetail(member, TimeUtil.getFirstSecondInDay(day), 1).stepsStatus.startsWith("500*0*0*0*0*0*0*0*700*1800*"));
		assertEquals(3000, data.getDbStepInfoDetail(member, TimeUtil.getFirstSecondInWeek(day), 2).allSteps);
		assertEquals(3000, data.getDbStepInfoDetail(member, TimeUtil.getFirstSecondInMonth(day), 3).allSteps);
		page(2);
		shown(R.id.main_pedometer_percentage_figure, "30.0%");
		uploaded("pedometerRecords", records.get(0).id);
		uploaded("pedometerRecords", records.get(1).id);
	}

	@Test
	public void sleepFromA4Pedometer() throws Exception {
		devices("device 04 A4 DD000001 HC-P1 1 HC-P1");
		pairOne(deviceList(), "Pedometer Band P1");
		Calendar eveDay = Calendar.getInstance();
		eveDay.add(Calendar.DAY_OF_YEAR, -1);
		// The calendar moved back one day gives the evening on which the night begins.
		String eve = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(eveDay.getTime());
		// awake, light from 23:30, deep from 01:00, light from 05:00, awake from 06:30
		send("sleep DD000001 " + eve + " 23:00:00 2", "sleep DD000001 " + eve + " 23:30:00 1",
				"sleep DD000001 " + TODAY + " 01:00:00 0", "sleep DD000001 " + TODAY + " 05:00:00 1",
				"sleep DD000001 " + TODAY + " 06:30:00 2", "sleep DD000001 " + TODAY + " 07:30:00 2");
		long day = time(TODAY + " 00:00:00");
		// The wait is on the month row; the day and week rows are read after it.
		AppHost.waitFor("the night counted", () -> !data.getSleepInfoDetail(TimeUtil.getFirstSecondInMonth(day), member, 4).isEmpty());
		DBSleepInfoDetail night = data.getSleepInfoDetail(day, member, 2).get(0);
		// Deep sleep runs 01:00 to 05:00, which is 240 minutes. Light sleep runs 23:30 to 01:00
		// and 05:00 to 06:30, 90 + 90 = 180 minutes, stored as somnolence.
		assertEquals(240, night.deepSleep);
		assertEquals(180, night.somnolence);
		assertEquals(240, data.getSleepInfoDetail(TimeUtil.getFirstSecondInWeek(day), member, 3).get(0).deepSleep);
		assertEquals(240, data.getSleepInfoDetail(TimeUtil.getFirstSecondInMonth(day), member, 4).get(0).deepSleep);
		page(3);
		// Sleep from 23:30 to 06:30 shows as 7 hours.
		shown(R.id.sleep_allsleeptime_hour, "7");
		// A window of one day on either side of midnight takes in the night's records.
		uploaded("pedometerRecords", data.getSleepInfoA4ByMarTime(member, day - 86400000L, day + 86400000L).get(0).id);
	}

	/** The page of MainActivity at this position, as a swipe brings it. */
	private void page(int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_mainpanel_context2);
		// Switches the page the way a swipe would, then runs MainScreenTest.frames on the pager.
		pager.setCurrentItem(position);
		MainScreenTest.frames(pager);
	}

	@Test
	public void alarmClocks() throws Exception {
		// The 12-hour setting makes the clock screen show AM and PM labels.
		Settings.System.putString(main.getContentResolver(), Settings.System.TIME_12_24, "12");
		devices("device 04 A4 DD000001 HC-P1 1 HC-P1");
		pairOne(deviceList(), "Pedometer Band P1");
		page(2);
		main.findViewById(R.id.main_btn_clock).performClick();
		ClockActivity clock = next(main, ClockActivity.class);
		// Each entry is the item's view id, then the hour and minute to set.
		int[][] alarms = { { R.id.clock_item1, 12, 30 }, { R.id.clock_item2, 0, 15 } };
		for (int[] alarm : alarms) {
			clock.findViewById(alarm[0]).performClick();
			TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.set_clock_time);
			picker.setCurrentHour(alarm[1]);
			picker.setCurrentMinute(alarm[2]);
			AppHost.clickDialog(clock.getString(R.string.confirm));
			final ClockActivity c = clock;
			// The next alarm is set only after the band has confirmed this one.
			AppHost.waitFor("the band's confirmation", () -> text(c, R.id.clock_cue).equals(c.getString(R.string.clock_cue_set_clock)));
		}
		assertEquals("12:30", text(clock, R.id.clock_time1));
		assertEquals(clock.getString(R.string.p_m), text(clock, R.id.clock_12time1));
		// 00:15 in 12-hour form reads 12:15 with an AM label, while 12:30 reads as PM.
		assertEquals("12:15", text(clock, R.id.clock_time2));
		assertEquals(clock.getString(R.string.a_m), text(clock, R.id.clock_12time2));
	}

	@Test
	public void sleepWindowWithWakeUpAlarm() throws Exception {
		devices("device 04 A4 DD000001 HC-P1 1 HC-P1");
		pairOne(deviceList(), "Pedometer Band P1");
		page(3);
		main.findViewById(R.id.main_btn_app_clock).performClick();
		SetSleepTimeActivity window = next(main, SetSleepTimeActivity.class);
		// Both switches are turned on before the times are set.
		window.findViewById(R.id.sleep_time_switch).performClick();
		window.findViewById(R.id.sleep_switch).performClick();
		((TimePicker) window.findViewById(R.id.set_start_clock_time)).setCurrentHour(22);
		((TimePicker) window.findViewById(R.id.set_end_clock_time)).setCurrentHour(6);
		((TimePicker) window.findViewById(R.id.set_end_clock_time)).setCurrentMinute(45);
		// Leaving the screen sends the window to the band and stores it.
		window.onBackPressed();
		AppHost.waitFor("the band's confirmation", () -> text(window, R.id.sleep_time_tips).equals(window.getString(R.string.clock_cue_set_clock)));
		SleepTime sleep = data.getLastSleepTime(member);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(sleep.startTime);
		assertEquals(22, c.get(Calendar.HOUR_OF_DAY));
		c.setTimeInMillis(sleep.endTime);
		assertEquals(6, c.get(Calendar.HOUR_OF_DAY));
		// isEnable is 1 because the switches were turned on.
		assertEquals(1, sleep.isEnable);
	}
}
