/*
 * A stand-in for the Bluetooth device SDK, written for this project: no device can be had here.
 * The devices it finds and the readings they send come from a text file named by the system
 * property "ble.devices.file" (else the environment variable BLE_DEVICES_FILE), read again on every
 * scan and poll, so lines may be added while the app runs. One item a line; blank lines and lines
 * starting with # are skipped; fields are split on blanks; a date is two fields, yyyy-MM-dd HH:mm:ss;
 * numbers in [] may be left off (0):
 *   device <typeCode 01|02|03|04|08> <protocol A2|A3|A4> <broadcastId> <name> <maxUserSlots> [modelNumber [softwareVersion hardwareVersion]]
 *   weight <broadcastId> <date> <kg> [fat% water% muscle% boneKg impedance userSlot battery]
 *   bp     <broadcastId> <date> <systolic> <diastolic> <pulse> [irregular0/1 userSlot battery]
 *   height <broadcastId> <date> <cm> [battery]
 *   steps  <broadcastId> <date> <walkSteps> [runSteps calories examount exerciseMinutes distance intensity sleepStatus battery]
 *   sleep  <broadcastId> <date> <level>
 * A device's id is its broadcast id in lower case, its serial number the broadcast id as written.
 * searchLsDevice reports the listed devices of the asked types (of the enabled model numbers, when
 * both are set) as in pairing mode, once a second until stopSearch. startPairing offers the user slots
 * of a device with more than one, and pairs after bindDeviceUser. While the receive service runs,
 * each reading of a measured device goes once to the callback (a weight as A3 when its device line
 * says A3, else A2; steps and sleep as one list a device), and user info and alarms written to a
 * measured device are confirmed.
 */
package com.fenrinor.ble;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import android.content.Context;

import com.fenrinor.ble.bean.BloodPressureData;
import com.fenrinor.ble.bean.DeviceData;
import com.fenrinor.ble.bean.DeviceUserInfo;
import com.fenrinor.ble.bean.HeightData;
import com.fenrinor.ble.bean.LsDeviceInfo;
import com.fenrinor.ble.bean.PedometerAlarmClock;
import com.fenrinor.ble.bean.PedometerData;
import com.fenrinor.ble.bean.PedometerUserInfo;
import com.fenrinor.ble.bean.SleepInfo_A4;
import com.fenrinor.ble.bean.WeightData_A2;
import com.fenrinor.ble.bean.WeightData_A3;
import com.fenrinor.ble.bean.WeightUserInfo;
import com.fenrinor.ble.commom.BroadcastType;
import com.fenrinor.ble.commom.DeviceType;

public class LsBleManager implements LsBleInterface {
	private static LsBleManager instance;
	private final Map<String, LsDeviceInfo> measured = new HashMap<String, LsDeviceInfo>(); // by broadcast id
	private final Set<String> delivered = new HashSet<String>();
	private final List<String[]> writes = new ArrayList<String[]>(); // {kind, deviceId, memberId}
	private final Map<String, String> members = new HashMap<String, String>(); // device id -> member id
	private final Map<String, String> slotNames = new HashMap<String, String>();
	private List<String> enabledNames;
	private ReceiveDataCallback receiver;
	private volatile Thread searcher, worker;
	private LsDeviceInfo pairing;
	private PairCallback pairCallback;

	public static synchronized LsBleManager newInstance() {
		if (instance == null) {
			instance = new LsBleManager();
		}
		return instance;
	}

	public void initialize(Context context) {
	}

	public synchronized void setEnableScanBroadcastName(List<String> names) {
		enabledNames = names;
	}

	public boolean isOpenBluetooth() {
		return true;
	}

	public boolean isSupportLowEnergy() {
		return true;
	}

	private static List<String[]> lines() {
		List<String[]> list = new ArrayList<String[]>();
		String name = System.getProperty("ble.devices.file", System.getenv("BLE_DEVICES_FILE"));
		if (name == null) {
			return list;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(name));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						list.add(line.split("\\s+"));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// no file, no devices
		}
		return list;
	}

	private static String key(String broadcastId) {
		return broadcastId.toLowerCase(Locale.US);
	}

	private static LsDeviceInfo device(String[] t) {
		LsDeviceInfo d = new LsDeviceInfo();
		d.setDeviceType(t[1]);
		d.setProtocolType(t[2]);
		d.setBroadcastID(t[3]);
		d.setDeviceId(key(t[3]));
		d.setDeviceSn(t[3]);
		d.setDeviceName(t[4]);
		d.setMaxUserQuantity(Integer.parseInt(t[5]));
		d.setModelNumber(t.length > 6 ? t[6] : null);
		if (t.length > 8) {
			d.setSoftwareVersion(t[7]);
			d.setHardwareVersion(t[8]);
		}
		d.setPairStatus(1);
		return d;
	}

	private static void start(Thread thread) {
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void searchLsDevice(final SearchCallback callback, final List<DeviceType> types,
			BroadcastType broadcastType) {
		stopSearch();
		final Set<String> codes = new HashSet<String>();
		for (DeviceType type : types) {
			codes.add(type.getValue());
		}
		searcher = new Thread() {
			public void run() {
				while (searcher == this) {
					List<String> names;
					synchronized (LsBleManager.this) {
						names = enabledNames;
					}
					for (String[] t : lines()) {
						try {
							LsDeviceInfo d = "device".equals(t[0]) ? device(t) : null;
							if (d != null && codes.contains(d.getDeviceType()) && searcher == this && (names == null
									|| names.isEmpty() || d.getModelNumber() == null || names.contains(d.getModelNumber()))) {
								callback.onSearchResults(d);
							}
						} catch (RuntimeException e) {
							// a malformed line finds nothing
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		start(searcher);
	}

	public synchronized void stopSearch() {
		if (searcher != null) {
			searcher.interrupt();
		}
		searcher = null;
	}

	public void startPairing(final LsDeviceInfo device, final PairCallback callback) {
		synchronized (this) {
			pairing = device;
			pairCallback = callback;
		}
		start(new Thread() {
			public void run() {
				if (device.getMaxUserQuantity() > 1) {
					List<DeviceUserInfo> users = new ArrayList<DeviceUserInfo>();
					synchronized (LsBleManager.this) {
						for (int i = 1; i <= device.getMaxUserQuantity(); i++) {
							String name = slotNames.get(key(device.getBroadcastID()) + "/" + i);
							users.add(new DeviceUserInfo(i, name == null ? "" : name));
						}
					}
					callback.onDiscoverUserInfo(users);
				} else {
					bindDeviceUser(1, null);
				}
			}
		});
	}

	/** Binds the device being paired to a user slot (1..maxUserSlots) and reports the result. */
	public void bindDeviceUser(int userNumber, String userName) {
		final LsDeviceInfo device;
		final PairCallback callback;
		synchronized (this) {
			device = pairing;
			callback = pairCallback;
			pairing = null;
			if (device == null) {
				return;
			}
			if (userName != null) {
				slotNames.put(key(device.getBroadcastID()) + "/" + userNumber, userName);
			}
		}
		final boolean ok = userNumber > 0 && userNumber <= Math.max(1, device.getMaxUserQuantity());
		if (ok) {
			device.setDeviceUserNumber(userNumber);
			device.setPassword(String.format("%08x", new Random().nextInt()));
		}
		start(new Thread() {
			public void run() {
				callback.onPairResults(device, ok ? 0 : 1);
			}
		});
	}

	public synchronized void setMeasureDevice(List<LsDeviceInfo> devices) {
		measured.clear();
		for (LsDeviceInfo device : devices) {
			addMeasureDevice(device);
		}
	}

	public synchronized boolean addMeasureDevice(LsDeviceInfo device) {
		if (device == null || device.getBroadcastID() == null) {
			return false;
		}
		measured.put(key(device.getBroadcastID()), device);
		return true;
	}

	public synchronized boolean deleteMeasureDevice(String broadcastId) {
		return broadcastId != null && measured.remove(key(broadcastId)) != null;
	}

	/** Queues a write to the measured device with this id, or with no id to each measured one of the types. */
	private synchronized boolean write(String kind, String deviceId, String memberId, String... types) {
		boolean found = false;
		for (LsDeviceInfo d : measured.values()) {
			if (deviceId == null ? Arrays.asList(types).contains(d.getDeviceType()) : deviceId.equals(d.getDeviceId())) {
				if (memberId != null) {
					members.put(d.getDeviceId(), memberId);
				}
				writes.add(new String[] { kind, d.getDeviceId(), members.get(d.getDeviceId()) });
				found = true;
			}
		}
		return found;
	}

	public boolean setPedometerUserInfo(PedometerUserInfo info) {
		return write("pedometer", info.getDeviceId(), info.getMemberId(), DeviceType.PEDOMETER.getValue());
	}

	public boolean setProductUserInfo(WeightUserInfo info) {
		return write("weight", info.getDeviceId(), info.getMemberId(), DeviceType.FAT_SCALE.getValue());
	}

	public boolean setPedometerAlarmClock(PedometerAlarmClock alarm) {
		return write("alarm", alarm.getDeviceId(), alarm.getMemberId(), DeviceType.PEDOMETER.getValue());
	}

	public synchronized void startDataReceiveService(ReceiveDataCallback callback) {
		stopDataReceiveService();
		receiver = callback;
		worker = new Thread() {
			public void run() {
				while (worker == this) {
					deliver(this);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		start(worker);
	}

	public synchronized void stopDataReceiveService() {
		if (worker != null) {
			worker.interrupt();
		}
		worker = null;
		receiver = null;
	}

	/** One pass: the new readings of the measured devices and the queued writes go to the callback. */
	@SuppressWarnings("unchecked")
	private void deliver(Thread self) {
		List<String[]> all = lines();
		Map<String, String> protocols = new HashMap<String, String>();
		for (String[] t : all) {
			if ("device".equals(t[0]) && t.length > 3) {
				protocols.put(key(t[3]), t[2]);
			}
		}
		List<Object> readings = new ArrayList<Object>();
		Map<String, List<Object>> lists = new LinkedHashMap<String, List<Object>>();
		List<String[]> done = new ArrayList<String[]>();
		ReceiveDataCallback callback;
		synchronized (this) {
			if (worker != self) {
				return;
			}
			callback = receiver;
			for (String[] t : all) {
				String line = Arrays.toString(t);
				if ("device".equals(t[0]) || t.length < 2 || !measured.containsKey(key(t[1])) || delivered.contains(line)) {
					continue;
				}
				Object reading;
				try {
					reading = reading(t, protocols.get(key(t[1])));
				} catch (Exception e) {
					continue; // a malformed line sends nothing
				}
				delivered.add(line);
				if (reading instanceof PedometerData || reading instanceof SleepInfo_A4) {
					String list = t[0] + " " + key(t[1]);
					if (!lists.containsKey(list)) {
						lists.put(list, new ArrayList<Object>());
					}
					lists.get(list).add(reading);
				} else {
					readings.add(reading);
				}
			}
			for (String[] w : writes) {
				for (LsDeviceInfo d : measured.values()) {
					if (w[1].equals(d.getDeviceId()) && !done.contains(w)) {
						done.add(w);
					}
				}
			}
			writes.removeAll(done);
		}
		for (Object r : readings) {
			if (r instanceof WeightData_A3) {
				callback.onReceiveWeightData_A3((WeightData_A3) r);
			} else if (r instanceof WeightData_A2) {
				callback.onReceiveWeightDta_A2((WeightData_A2) r);
			} else if (r instanceof BloodPressureData) {
				callback.onReceiveBloodPressureData((BloodPressureData) r);
			} else {
				callback.onReceiveHeightData((HeightData) r);
			}
		}
		for (List<Object> list : lists.values()) {
			if (list.get(0) instanceof PedometerData) {
				callback.onReceivePedometerDataForA4((List<PedometerData>) (List<?>) list, list.size());
			} else {
				callback.onReceiveSleepInfoForA4((List<SleepInfo_A4>) (List<?>) list);
			}
		}
		for (String[] w : done) {
			if (w[0].equals("pedometer")) {
				callback.onPedometerUserInfoWriteSuccess(w[1], w[2]);
			} else if (w[0].equals("weight")) {
				callback.onWeightUserInfoWriteSuccess(w[1], w[2]);
			} else {
				callback.onAlarmClockWriteSuccess(w[1], w[2]);
			}
		}
	}

	private static Object reading(String[] t, String protocol) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setLenient(false);
		long time = format.parse(t[2] + " " + t[3]).getTime();
		double[] v = new double[9];
		for (int i = 4; i < t.length && i < 13; i++) {
			v[i - 4] = Double.parseDouble(t[i]);
		}
		DeviceData d;
		if (t.length < 5) {
			throw new IllegalArgumentException("no value");
		} else if ("weight".equals(t[0])) {
			d = "A3".equals(protocol) ? new WeightData_A3(v[0], v[1], v[2], v[3], v[4], v[5], (int) v[6])
					: new WeightData_A2(v[0], v[1], v[2], v[3], v[4], v[5]);
			d.setBattery((int) v[7]);
		} else if ("bp".equals(t[0])) {
			d = new BloodPressureData((float) v[0], (float) v[1], (float) v[2], v[3] != 0, (int) v[4]);
			d.setBattery((int) v[5]);
		} else if ("height".equals(t[0])) {
			d = new HeightData(v[0]);
			d.setBattery((int) v[1]);
		} else if ("sleep".equals(t[0])) {
			d = new SleepInfo_A4((int) v[0], Long.toString(time));
		} else if ("steps".equals(t[0])) {
			PedometerData p = new PedometerData();
			p.setBroadcastId(t[1]);
			p.setWalkSteps((int) v[0]);
			p.setRunSteps((int) v[1]);
			p.setCalories(v[2]);
			p.setExamount(v[3]);
			p.setExerciseTime((int) v[4]);
			p.setDistance(v[5]);
			p.setIntensityLevel((int) v[6]);
			p.setSleepStatus((int) v[7]);
			p.setBattery((int) v[8]);
			d = p;
		} else {
			throw new IllegalArgumentException(t[0]);
		}
		d.setDeviceId(key(t[1]));
		d.setDeviceSn(t[1]);
		d.setDate(format.format(time));
		return d;
	}
}
