/*
 * Drives BasisLocalData end to end under Robolectric. Each device test signs up a new account and
 * member, writes a devices file whose path is published through the ble.devices.file property,
 * stores a device and its binding, and waits on the data callback before querying. The queries
 * check the record list, the latest reading, and the day, week and month statistic rows, first as
 * received, then after a delete and after a replace, so the statistics must follow every change to
 * the records. Two further tests check that a queued job survives a JSON round trip and that the
 * DataFactory ORM gives back dates, booleans and doubles.
 */
package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.TipCallBack;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Bmirecord;
import com.fenrinor.dp.bean.DBStepInfoDetail;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HealthAdvice;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Tools;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Readings of each kind stored through BasisLocalData's device handlers for a freshly signed-up
 * member, read back, deleted, and counted into day, week and month statistics. The readings span
 * 2024-02-27 (Tuesday) to 2024-03-03 (Sunday): two months, two weeks (Sunday 2-25 and Sunday 3-3).
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * Five timestamps that readings() pairs by index with its values. There are two on the first
	 * day (morning and evening) and then one on each of three later days, so the day, week and
	 * month splits in the expected strings follow from where these fall.
	 */
	private static final String[] DATES = { "2024-02-27 08:00:00", "2024-02-27 20:00:00", "2024-02-29 08:00:00",
			"2024-03-02 09:00:00", "2024-03-03 09:00:00" };
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Counts device-reading callbacks. It is atomic so that the count the callback writes is seen
	 * by the condition that waitFor polls.
	 */
	private final AtomicInteger tips = new AtomicInteger();
	/**
	 * Both of these are set by signupAndReceive, so every device test must call it before
	 * querying.
	 */
	private BasisLocalData data;
	private Member member;

	/**
	 * Signs up as NewUserMessageActivity does, pairs one device as the pairing screen stores it,
	 * lets the device send its readings ("kind # date value..." lines, # for the device) and waits
	 * for the data tips.
	 */
	private void signupAndReceive(String type, String protocol, int communicationType, int tipCount, String... readings)
			throws Exception {
		AppHost.start();
		data = BasisLocalData.getInstance();
		Account account = new Account();
		account.username = AppHost.unique("data") + "@test.org";
		account.email = account.username;
		account.app = ServerAPI.APPNAME;
		account.carrier = ServerAPI.CARRIER;
		account.password = Md5.MD5("secret1");
		account.weightUnit = "kg";
		account.heightUnit = "m";
		account.id = Tools.generateId();
		member = new Member();
		member.name = "Ann";
		member.sex = 2;
		// GregorianCalendar months start at zero, so 4 is May.
		member.birthday = new GregorianCalendar(1990, 4, 1).getTime();
		member.height = 160;
		member.weight = 60;
		member.id = Tools.generateId();
		member.accountId = account.id;
		// The binding below copies data.accountId, so the sign-up has to happen before it.
		AppHost.signUp(account, member);

		// A fresh id on each run keeps this device apart from any stored by an earlier run.
		String id = AppHost.unique("Dev");
		// The header line gives the type, protocol, serial, name and user count, and it is
		// followed by one line per reading.
		StringBuilder lines = new StringBuilder("device " + type + " " + protocol + " " + id + " Dev 1\n");
		for (String reading : readings) {
			// Every '#' becomes the serial, so a template such as "weight # <date> 70" is
			// addressed to this device.
			lines.append(reading.replace("#", id)).append('\n');
		}
		File file = tmp.newFile();
		Files.write(file.toPath(), lines.toString().getBytes("UTF-8"));
		// The file and its property are in place before the device is stored, so the first reading
		// can be picked up.
		System.setProperty("ble.devices.file", file.getPath());
		// The callback is registered before addDevice and addBinding so that no tip for an early
		// reading is missed.
		data.initTipCallBack(new TipCallBack() {
			public void newData(int dataType) {
				if (dataType <= 4) { // a device reading, not a download
					tips.incrementAndGet();
				}
			}
		});
		Device device = new Device();
		// The stored id is the lower-cased serial, which is the form that getDevice and the
		// binding lookups use.
		device.id = id.toLowerCase();
		device.sn = id;
		device.deviceType = type;
		device.deviceName = "Dev";
		device.communicationType = communicationType;
		device.maxUserQuantity = 1;
		data.addDevice(device);
		DeviceBinding binding = new DeviceBinding();
		binding.id = Tools.generateId();
		binding.deviceId = device.id;
		binding.deviceSn = id;
		binding.userNo = 1;
		binding.accountId = data.accountId;
		binding.memberId = member.id;
		binding.broadcast = id;
		binding.deviceName = "Dev";
		binding.bindStyle = 1;
		data.addBinding(binding);
		// Returns once at least tipCount callbacks have arrived; any later tips do no harm.
		AppHost.waitFor("the readings", () -> tips.get() >= tipCount);
	}

	@After
	public void forgetDevices() {
		// Removes the property so that the next test does not start with this test's devices file.
		System.clearProperty("ble.devices.file");
	}

	/** "M/d field field ...; " for each statistic, M/d being the first day of its period. */
	private static String stats(List<?> list, String... fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object stat : list) {
			sb.append(new SimpleDateFormat("M/d").format(new Date(stat.getClass().getField("marTime").getLong(stat))));
			for (String field : fields) {
				sb.append(' ').append(stat.getClass().getField(field).get(stat));
			}
			sb.append("; ");
		}
		return sb.toString();
	}

	/**
	 * Builds one "kind # date value" line per value. More values than DATES holds would throw
	 * ArrayIndexOutOfBoundsException, and each caller passes exactly five.
	 */
	private static String[] readings(String kind, String... values) {
		String[] lines = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			lines[i] = kind + " # " + DATES[i] + " " + values[i];
		}
		return lines;
	}

	@Test
	public void weightIsStoredReadDeletedAndCounted() throws Exception {
		signupAndReceive("01", "A3", Device.D_BLE_A3, 5, readings("weight", "70", "71", "72", "69", "68"));
		List<WeightRecord> list = data.getWeightList(member.id, 10, 1);
		assertEquals(5, list.size());
		// The latest reading is the fifth, 68.
		assertEquals(68, data.getLastWeightRecordByMemberId(member.id).weight, 0);
		// Bounds of 0 and now take in every stored reading.
		long now = System.currentTimeMillis();
		String[] f = { "statCount", "avgWeight", "minWeight", "maxWeight" };
		// The first day holds 70 and 71, which gives count 2, average 70.5, min 70 and max 71;
		// every other day holds one reading.
		assertEquals("2/27 2 70.5 70.0 71.0; 2/29 1 72.0 72.0 72.0; 3/2 1 69.0 69.0 69.0; 3/3 1 68.0 68.0 68.0; ",
				stats(data.getWeightStatDay(0, now, member.id), f));
		// Weeks start on Sunday. The first four readings share one week: (70+71+72+69)/4 = 70.5,
		// min 69, max 72. The Sunday reading opens the next week.
		assertEquals("2/25 4 70.5 69.0 72.0; 3/3 1 68.0 68.0 68.0; ", stats(data.getWeightStatWeek(0, now, member.id), f));
		// By month, (70+71+72)/3 = 71 for the first month and (69+68)/2 = 68.5 for the second.
		assertEquals("2/1 3 71.0 70.0 72.0; 3/1 2 68.5 68.0 69.0; ", stats(data.getWeightStatMonth(0, now, member.id), f));

		assertTrue(data.deleteWeight(list.get(2).id)); // 2-29, newest first
		// With 72 gone, its day row disappears. The week becomes (70+71+69)/3 = 70 with its max
		// down to 71, and the first month becomes (70+71)/2 = 70.5.
		assertEquals(4, data.getWeightList(member.id, 10, 1).size());
		assertEquals("2/27 2 70.5 70.0 71.0; 3/2 1 69.0 69.0 69.0; 3/3 1 68.0 68.0 68.0; ",
				stats(data.getWeightStatDay(0, now, member.id), f));
		assertEquals("2/25 3 70.0 69.0 71.0; 3/3 1 68.0 68.0 68.0; ", stats(data.getWeightStatWeek(0, now, member.id), f));
		assertEquals("2/1 2 70.5 70.0 71.0; 3/1 2 68.5 68.0 69.0; ", stats(data.getWeightStatMonth(0, now, member.id), f));

		WeightRecord overwritten = list.get(3); // 2-27 20:00, 71 kg: its extremes leave with it
		overwritten.weight = 70.8;
		// Replacing 71 with 70.8 gives a day average of (70+70.8)/2 = 70.4 and a max of 70.8, so
		// the old value's share has to leave the statistics rather than be added to.
		assertTrue(data.addOrReplaceWeightRecord(overwritten));
		assertEquals("2/27 2 70.4 70.0 70.8; 3/2 1 69.0 69.0 69.0; 3/3 1 68.0 68.0 68.0; ",
				stats(data.getWeightStatDay(0, now, member.id), f));
		assertEquals("2/1 2 70.4 70.0 70.8; 3/1 2 68.5 68.0 69.0; ", stats(data.getWeightStatMonth(0, now, member.id), f));
	}

	@Test
	public void bloodPressureIsStoredReadDeletedAndCounted() throws Exception {
		// Each reading is systolic, diastolic and heart rate. The last one has a fourth value, 1,
		// and it is the reading that comes back as irregular.
		signupAndReceive("08", "A2", Device.D_BLE_A2, 5,
				readings("bp", "120 80 70", "130 84 74", "128 82 72", "116 76 66", "110 70 60 1"));
		List<BPRecord> list = data.getBPRList(member.id, 10, 1);
		assertEquals(5, list.size());
		BPRecord last = data.getLastBPRByMemberId(member.id);
		assertEquals(110, last.systolicPressure, 0);
		assertTrue(last.irregularHeartbeat);
		long now = System.currentTimeMillis();
		String[] f = { "statCount", "avgSystolicPressure", "minSystolicPressure", "maxSystolicPressure", "avgHheartRate" };
		// First day: systolic (120+130)/2 = 125 and heart rate (70+74)/2 = 72.
		assertEquals("2/27 2 125.0 120.0 130.0 72.0; 2/29 1 128.0 128.0 128.0 72.0; 3/2 1 116.0 116.0 116.0 66.0; "
				+ "3/3 1 110.0 110.0 110.0 60.0; ", stats(data.getBPRStatDay(0, now, member.id), f));
		// Week: (120+130+128+116)/4 = 123.5 and heart rate (70+74+72+66)/4 = 70.5.
		assertEquals("2/25 4 123.5 116.0 130.0 70.5; 3/3 1 110.0 110.0 110.0 60.0; ",
				stats(data.getBPRStatWEEK(0, now, member.id), f));
		// Months: (120+130+128)/3 = 126, then (116+110)/2 = 113 with heart rate (66+60)/2 = 63.
		assertEquals("2/1 3 126.0 120.0 130.0 72.0; 3/1 2 113.0 110.0 116.0 63.0; ",
				stats(data.getBPRStatMonth(0, now, member.id), f));

		assertTrue(data.deleteBPR(list.get(2).id));
		assertEquals(4, data.getBPRList(member.id, 10, 1).size());
		assertEquals("2/27 2 125.0 120.0 130.0 72.0; 3/2 1 116.0 116.0 116.0 66.0; 3/3 1 110.0 110.0 110.0 60.0; ",
				stats(data.getBPRStatDay(0, now, member.id), f));
		// After deleting 128/82, the week becomes (120+130+116)/3 = 122 and the heart rate
		// (70+74+66)/3 = 70.
		assertEquals("2/25 3 122.0 116.0 130.0 70.0; 3/3 1 110.0 110.0 110.0 60.0; ",
				stats(data.getBPRStatWEEK(0, now, member.id), f));
		assertEquals("2/1 2 125.0 120.0 130.0 72.0; 3/1 2 113.0 110.0 116.0 63.0; ",
				stats(data.getBPRStatMonth(0, now, member.id), f));

		BPRecord overwritten = list.get(3); // 2-27 20:00, 130/84
		overwritten.systolicPressure = 124;
		assertTrue(data.addOrReplaceBPRecord(overwritten));
		// With 124 in place of 130, the first day is (120+124)/2 = 122 with a max of 124.
		assertEquals("2/27 2 122.0 120.0 124.0 72.0; 3/2 1 116.0 116.0 116.0 66.0; 3/3 1 110.0 110.0 110.0 60.0; ",
				stats(data.getBPRStatDay(0, now, member.id), f));
	}

	@Test
	public void heightIsStoredReadDeletedAndCounted() throws Exception {
		signupAndReceive("03", "A2", Device.D_BLE_A2, 5, readings("height", "150", "151", "152", "151.5", "153"));
		List<HeightRecord> list = data.getHeightList(member.id, 10, 1);
		assertEquals(5, list.size());
		assertEquals(153, data.getLastHeightRecordByMemberId(member.id).height, 0);
		long now = System.currentTimeMillis();
		// sunHeight holds the sum, not the average: 150+151 = 301 on the first day.
		String[] f = { "statCount", "sunHeight", "minHeight", "maxHeight" };
		assertEquals("2/27 2 301.0 150.0 151.0; 2/29 1 152.0 152.0 152.0; 3/2 1 151.5 151.5 151.5; 3/3 1 153.0 153.0 153.0; ",
				stats(data.getHeightStatDay(0, now, member.id), f));
		// Week sum 150+151+152+151.5 = 604.5; month sums 453 and 151.5+153 = 304.5.
		assertEquals("2/25 4 604.5 150.0 152.0; 3/3 1 153.0 153.0 153.0; ", stats(data.getHeightStatWEEK(0, now, member.id), f));
		assertEquals("2/1 3 453.0 150.0 152.0; 3/1 2 304.5 151.5 153.0; ", stats(data.getHeightStatMonth(0, now, member.id), f));

		assertTrue(data.deleteHeightRecord(list.get(2).id));
		assertEquals(4, data.getHeightList(member.id, 10, 1).size());
		assertEquals("2/27 2 301.0 150.0 151.0; 3/2 1 151.5 151.5 151.5; 3/3 1 153.0 153.0 153.0; ",
				stats(data.getHeightStatDay(0, now, member.id), f));
		// Deleting 152 leaves a week sum of 452.5 and lowers the week max to 151.5.
		assertEquals("2/25 3 452.5 150.0 151.5; 3/3 1 153.0 153.0 153.0; ", stats(data.getHeightStatWEEK(0, now, member.id), f));
		assertEquals("2/1 2 301.0 150.0 151.0; 3/1 2 304.5 151.5 153.0; ", stats(data.getHeightStatMonth(0, now, member.id), f));
	}

	@Test
	public void pedometerStepsAreStoredReadAndCounted() throws Exception {
		// Six step readings, of which the first three are counts on one day (1000, 3000, 5000);
		// the wait is for a single callback.
		signupAndReceive("04", "A4", Device.D_BLE_A4, 1, "steps # 2024-02-27 08:00:00 1000", "steps # 2024-02-27 12:00:00 3000",
				"steps # 2024-02-27 20:00:00 5000", "steps # 2024-02-29 10:00:00 4000", "steps # 2024-03-02 09:00:00 2000",
				"steps # 2024-03-03 09:00:00 6000");
		assertEquals(6, data.getPedometerRecordA4ByMarTime(member.id, 1, System.currentTimeMillis()).size());
		assertEquals(6000, data.getLastPEDByMemberId(member.id).walkSteps);
		long now = System.currentTimeMillis();
		// A day's total is its last count, 5000, not the sum 9000, so the counts are running
		// totals within the day.
		assertEquals("2/27 5000; 2/29 4000; 3/2 2000; 3/3 6000; ", stats(data.getDbStepInfoDetails(member.id, 0, now, 1), "allSteps"));
		// Week 5000+4000+2000 = 11000; the Sunday total opens the next week.
		assertEquals("2/25 11000; 3/3 6000; ", stats(data.getDbStepInfoDetails(member.id, 0, now, 2), "allSteps"));
		// Month totals 5000+4000 = 9000 and 2000+6000 = 8000.
		assertEquals("2/1 9000; 3/1 8000; ", stats(data.getDbStepInfoDetails(member.id, 0, now, 3), "allSteps"));
		DBStepInfoDetail day = data.getDbStepInfoDetail(member.id, day("2024-02-27"), 1);
		assertEquals(2000, day.getOneStepInfo(13)); // 12:00-12:59 took it from 1000 to 3000
		DBStepInfoDetail week = data.getDbStepInfoDetail(member.id, day("2024-02-25"), 2);
		// One '*'-separated slot per weekday from Sunday: Tuesday 5000 at slot 2, Thursday 4000 at
		// slot 4 and Saturday 2000 at slot 6.
		assertEquals("0*0*5000*0*4000*0*2000", week.stepsStatus);
	}

	/** A job still queued at logout is saved as JSON and read back, lists included, at the next login. */
	@Test
	public void savedJobKeepsItsLists() throws Exception {
		AsynParameter job = new AsynParameter();
		HealthAdvice advice = new HealthAdvice();
		advice.id = "h1";
		job.hadvs = Collections.singletonList(advice);
		Bmirecord bmi = new Bmirecord();
		bmi.bmi = 21.5;
		job.bmis = Collections.singletonList(bmi);
		// Converting to a string and parsing again makes the lists come back from JSON text rather
		// than from the live objects.
		AsynParameter back = AsynParameter.JsonObjecttoAsynParameter(new JSONObject(job.toJsonObject().toString()));
		assertEquals("h1", back.hadvs.get(0).id);
		assertEquals(21.5, back.bmis.get(0).bmi, 0);
	}

	private static long day(String date) throws Exception {
		// Midnight of that date in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
	}

	@Test
	public void winterOrmKeepsDatesBooleansAndDoublesAndSkipsStaticFinals() throws Exception {
		DataFactory db = DataFactory.getInstance(RuntimeEnvironment.getApplication());
		// A database name unique to the run keeps rows from earlier runs out of the lookups.
		db.setDbname(AppHost.unique("orm"));
		BPRecord bp = new BPRecord();
		bp.id = Tools.generateId();
		// The seconds part is included so the equality check below covers full precision.
		bp.measurementDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-02-29 08:15:30");
		bp.irregularHeartbeat = true;
		bp.systolicPressure = 121.5;
		db.replace(bp);
		BPRecord back = (BPRecord) db.getEntity(BPRecord.class, "id = ?", new String[] { bp.id });
		assertEquals(bp.measurementDate, back.measurementDate);
		// movementError is never set, so its default false must come back as false.
		assertTrue(back.irregularHeartbeat && !back.movementError);
		assertEquals(121.5, back.systolicPressure, 0);
		Device device = new Device();
		// An id holding a single quote.
		device.id = "d'1";
		device.communicationType = Device.D_BLE_A4;
		db.replace(device);
		Device found = (Device) db.getEntity(Device.class, "id = '?'", new String[] { device.id });
		assertNotNull("a bean with static final fields is read", found);
		assertEquals(Device.D_BLE_A4, found.communicationType);
	}
}
