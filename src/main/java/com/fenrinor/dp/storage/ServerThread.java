/*
 * Runs a background loop that takes one queued job at a time while the user is logged in and turns
 * it into a server upload or delete. A download instead writes every returned section into the
 * local database and refreshes statistics and tips. In run, process and check, a 401 becomes an
 * IOException, which run answers by requeueing the job and waiting, while any other failure drops
 * it. stopProcess and the end of run share ended and stopCallBack under the thread's lock, so the
 * stop callback is not lost whichever finishes first.
 */
package com.fenrinor.dp.storage;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.TipCallBack;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepInfoA4;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.LSLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the queued changes (BasisLocalData.queue) to the server one by one, and stores what a
 * download brings. Objects travel as their beans' toJsonObject() gives them, under the section
 * names of UploadRequest. A job that can't reach the server goes back to the head of the queue.
 */
public class ServerThread extends Thread {
	/**
	 * Wait used when there is no job or no login; an interrupt cuts it short.
	 */
	private static final long IDLE_MILLIS = 60000;
	private static final long RETRY_MILLIS = 10000;
	/**
	 * Volatile because stopProcess clears it from another thread and run reads it without a lock.
	 */
	private volatile boolean running = true;
	private boolean ended = false;
	private InteriorCallBack stopCallBack;

	/** Ends the thread after the job in hand; callBack runs once it has ended. */
	public void stopProcess(InteriorCallBack callBack) {
		boolean now;
		synchronized (this) {
			running = false;
			// A thread that never started never reaches the end of run, so the callback must come
			// from here; the same holds once run has already set ended.
			now = ended || getState() == State.NEW;
			if (!now) {
				stopCallBack = callBack;
			}
		}
		if (now) {
			callBack.logOut();
		} else {
			// Wakes a pending pause so the loop sees running false without waiting up to a minute.
			interrupt();
		}
	}

	@Override
	public void run() {
		while (running) {
			BasisLocalData localData = BasisLocalData.getInstance();
			BlockingQueue queue = localData.queue;
			AsynParameter job = null;
			// A nonzero loginState leaves jobs queued, and the thread just pauses.
			if (queue != null && localData.loginState == 0) {
				synchronized (queue) {
					job = queue.size() > 0 ? queue.dequeue() : null;
				}
			}
			if (job == null) {
				pause(IDLE_MILLIS);
				continue;
			}
			try {
				process(job);
			} catch (IOException e) {
				LSLog.e(3, "ServerThread: no server, job " + job.key + " waits: " + e);
				// Position 0 puts the job in front again, so queued jobs keep their order while
				// the server is unreachable.
				queue.enqueue(job, 0);
				pause(RETRY_MILLIS);
			} catch (Exception e) {
				// Any other failure, including a non-200 reply, loses the job after logging it.
				LSLog.e(3, "ServerThread: job " + job.key + " dropped: " + e);
			}
		}
		InteriorCallBack callBack;
		// Pairs with the lock in stopProcess: either that call already stored its callback here,
		// or it sees ended and calls back itself.
		synchronized (this) {
			ended = true;
			callBack = stopCallBack;
		}
		if (callBack != null) {
			callBack.logOut();
		}
	}

	private void pause(long millis) {
		try {
			// An interrupt ends the sleep and clears the interrupted flag, so the loop re-checks
			// running at once.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// woken by a new job or by stopProcess
		}
	}

	/**
	 * Builds each request body from the job fields chosen by key; uploads wrap bean JSON under a
	 * section name, and deletes send only the key fields. DOWNLOAD checks its own reply, and every
	 * other case falls through to check.
	 */
	private void process(AsynParameter p) throws Exception {
		JSONObject reply;
		switch (p.key) {
		case Order.DOWNLOAD:
			download(p.ts);
			return;
		case Order.UPDATE_MEMBER:
			// A job may carry the member itself or only a profile map whose "id" is looked up
			// locally.
			Member member = p.memberInfo != null ? p.memberInfo
					: BasisLocalData.getInstance().getMember((String) p.memberProfile.get("id"));
			reply = ServerAPI.upload(section("member", member.toJsonObject()));
			break;
		case Order.UPLOAD:
			JSONArray records = new JSONArray();
			for (PedometerRecord record : p.prlist) {
				records.put(record.toJsonObject());
			}
			reply = ServerAPI.upload(new JSONObject().put("pedometerRecords", records));
			break;
		case Order.ADD_DEVICE:
			reply = ServerAPI.upload(section("devices", p.device.toJsonObject()));
			break;
		case Order.SAVE_WEIGHTDATA:
			reply = ServerAPI.upload(section("weightRecords", p.weight.toJsonObject()));
			break;
		case Order.SAVE_BPDATA:
			reply = ServerAPI.upload(section("bpRecords", p.bpr.toJsonObject()));
			break;
		case Order.SAVE_HEIGHT:
			reply = ServerAPI.upload(section("heightRecords", p.heightDate.toJsonObject()));
			break;
		case Order.BIND_MEMBER:
			JSONArray bindings = new JSONArray();
			for (DeviceBinding binding : p.deviceUsers) {
				bindings.put(binding.toJsonObject());
			}
			reply = ServerAPI.upload(new JSONObject().put("deviceBinding", bindings));
			break;
		case Order.CHANGE_ACCOUNT_PROFILE:
			JSONObject profile = new JSONObject().put("bpUnit", p.bpUnit).put("heightUnit", p.heightUnit)
					.put("weightUnit", p.weightUnit).put("distanceUnit", p.distanceUnit);
			reply = ServerAPI.upload(new JSONObject().put("account", new JSONObject().put("accountProfile", profile)));
			break;
		case Order.SET_MEMBERGOAL:
			// One key carries either a goal or a rest-time setting; a goal wins when both are set.
			reply = ServerAPI.upload(p.memberGoal != null ? section("memberGoals", p.memberGoal.toJsonObject())
					: section("sleepTimes", p.sleepTime.toJsonObject()));
			break;
		case Order.DELETE_WEIGHTDATA:
			reply = ServerAPI.delete("weightRecords", new JSONObject().put("id", p.weightId));
			break;
		case Order.DELETE_HEIGHTDATA:
			reply = ServerAPI.delete("heightRecords", new JSONObject().put("id", p.heightId));
			break;
		case Order.DELETE_BPDATA:
			reply = ServerAPI.delete("bpRecords", new JSONObject().put("id", p.bpId));
			break;
		case Order.DELETE_MEMBER:
			reply = ServerAPI.delete("member", new JSONObject().put("id", p.memberId));
			break;
		case Order.UN_BIND_MEMBER:
			reply = ServerAPI.delete("deviceBinding", new JSONObject().put("deviceId", p.deviceId)
					.put("memberId", p.memberId).put("userNo", p.userNo));
			break;
		default:
			// Unknown keys are logged and count as done, so they are not requeued.
			LSLog.e(3, "ServerThread: no server call for job " + p.key);
			return;
		}
		check(reply);
	}

	/**
	 * Wraps one object as a one-element array, e.g. ("devices", d) gives {"devices":[d]}.
	 */
	private static JSONObject section(String name, JSONObject object) throws JSONException {
		return new JSONObject().put(name, new JSONArray().put(object));
	}

	/** 401 (session gone) counts as not reached: the job waits for the next login. */
	private static void check(JSONObject reply) throws IOException {
		// A missing responseCode reads as 0 and so drops the job like any other non-200 reply.
		int code = reply.optInt("responseCode");
		if (code == 401) {
			throw new IOException("session expired");
		}
		if (code != 200) {
			throw new IllegalStateException("responseCode " + code + " " + reply.optString("responseMessage"));
		}
	}

	private void download(long ts) throws Exception {
		JSONObject reply = ServerAPI.download(ts);
		check(reply);
		BasisLocalData localData = BasisLocalData.getInstance();
		DataFactory db = DataFactory.getInstance(localData.myContext);
		JSONObject accountJson = reply.optJSONObject("account");
		// Falls back to the stored account when the reply has none; with neither, the job is
		// dropped.
		Account account = accountJson != null ? Account.JsonObjecttoAccount(accountJson)
				: localData.getAccount();
		if (account == null) {
			throw new IllegalStateException("no account");
		}
		account.ts = reply.optLong("ts");
		db.replace(account);
		localData.accountId = account.id;
		if (accountJson != null && accountJson.optJSONArray("accountBinding") != null) {
			db.replaces(AccountBinding.JsonObjecttoAccountBinding(accountJson.optJSONArray("accountBinding")));
		}

		List<Member> members = new ArrayList<Member>();
		List<Device> devices = new ArrayList<Device>();
		List<DeviceBinding> bindings = new ArrayList<DeviceBinding>();
		List<WeightRecord> weights = new ArrayList<WeightRecord>();
		List<BPRecord> bps = new ArrayList<BPRecord>();
		List<HeightRecord> heights = new ArrayList<HeightRecord>();
		List<PedometerRecord> steps = new ArrayList<PedometerRecord>();
		List<PedometerRecord> oldSteps = new ArrayList<PedometerRecord>();
		List<SleepInfoA4> sleeps = new ArrayList<SleepInfoA4>();
		List<MemberGoal> goals = new ArrayList<MemberGoal>();
		List<SleepTime> sleepTimes = new ArrayList<SleepTime>();
		// Each name's index is its case number in the switch below, with index 8 handled by
		// default; a new section needs a new case and a list in lists.
		String[] sections = { "member", "devices", "deviceBinding", "weightRecords", "bpRecords", "heightRecords",
				"pedometerRecords", "memberGoals", "sleepTimes" };
		for (int s = 0; s < sections.length; s++) {
			JSONArray array = reply.optJSONArray(sections[s]);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				switch (s) {
				case 0: members.add(Member.JsonObjecttoMember(o)); break;
				case 1: devices.add(Device.JsonObjecttoDevice(o)); break;
				case 2: bindings.add(DeviceBinding.JsonObjecttoDevice(o)); break;
				case 3: weights.add(WeightRecord.JsonObjecttoWeight(o)); break;
				case 4: bps.add(BPRecord.JsonObjecttoBPRecord(o)); break;
				case 5: heights.add(HeightRecord.JsonObjecttoHeightRecord(o)); break;
				case 6:
					PedometerRecord record = PedometerRecord.JsonObjecttoPedometerRecord(o);
					// Pedometer records split by dataType: 2 converts to sleep data, 1 goes to A4
					// steps, and anything else goes to the older step list; each group later goes
					// to its own statistics method.
					if (record.dataType == 2) {
						sleeps.add(DataTools.pedometerRecord2SleepInfoA4(record));
					} else {
						(record.dataType == 1 ? steps : oldSteps).add(record);
					}
					break;
				case 7: goals.add(MemberGoal.JsonObjecttoMemberGoal(o)); break;
				default: sleepTimes.add(SleepTime.jsonObjectToSleepTime(o));
				}
			}
		}
		List<?>[] lists = { members, devices, bindings, weights, bps, heights, steps, oldSteps, sleeps, goals, sleepTimes };
		for (List<?> list : lists) {
			// Empty lists are skipped, so a section absent from the reply writes nothing.
			if (!list.isEmpty()) {
				db.replaces(list);
			}
		}

		for (List<WeightRecord> list : localData.WeightRecordListByMemberId(weights).values()) {
			localData.refreshWeightStat(list);
		}
		for (List<BPRecord> list : localData.BPRecordListByMemberId(bps).values()) {
			localData.refreshBprStat(list);
		}
		for (List<HeightRecord> list : localData.HeightRecordListByMemberId(heights).values()) {
			localData.refreshHeightStat(list);
		}
		localData.handleA4PedometerStat(steps, false);
		localData.handlePedometerForOneDay(oldSteps, false);
		localData.handleA4SleepInfoStat(sleeps);

		TipCallBack tips = localData.myNewTips;
		if (tips != null) {
			// Tip 6 fires for an account section or members; 7 to 10 follow in the order weight,
			// blood pressure, height, then steps and sleep together.
			if (accountJson != null || !members.isEmpty()) {
				tips.newData(6);
			}
			if (!weights.isEmpty()) {
				tips.newData(7);
			}
			if (!bps.isEmpty()) {
				tips.newData(8);
			}
			if (!heights.isEmpty()) {
				tips.newData(9);
			}
			if (!steps.isEmpty() || !oldSteps.isEmpty() || !sleeps.isEmpty()) {
				tips.newData(10);
			}
			// Sent after every download that gets this far, even when no tip above fired.
			tips.order(2);
		}
	}
}
