/*
 * Bundles the inputs of one operation as public fields, most of them nullable, and converts the
 * bundle to and from an org.json JSONObject so it can be stored or passed on as text. toJsonObject
 * writes each reference field only when it is non-null. It writes each list as an array built from
 * its elements' own toJsonObject, and it always writes the primitives key, ts, userNo and
 * isBinding. JsonObjecttoAsynParameter reverses this key by key and skips keys that are absent or
 * JSON null, so those fields keep their defaults. The BlockingQueue in this package holds these
 * objects.
 */
package com.fenrinor.dp.storage;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Bmirecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HealthAdvice;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.dp.bean.WeightRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynParameter {

	public List<AccountBinding> accountBings;
	public List<MemberGoal> memberGoals;
	public Account account;
	public String sn;
	public String weightId;
	public Device device;
	public WeightRecord weight;
	/**
	 * Read back with optLong to match this long field; when the key is absent the field stays 0.
	 */
	public long ts;
	public Member memberInfo;
	public BPRecord bpr;
	public HeightRecord heightDate;
	public PedometerRecord pdd;
	/**
	 * Null and empty differ when writing (no key versus []), but both read back as null because
	 * the reader ignores empty arrays.
	 */
	public List<Device> devicelist;
	public List<WeightRecord> weightlist;
	public List<PedometerRecord> prlist;
	public List<HeightRecord> heightlist;
	public List<BPRecord> bplist;
	public SleepTime sleepTime;
	public MemberGoal memberGoal;
	public String heightId;
	public String pddId;
	public String bpId;
	public List<Member> memberlist;
	public String memberId;
	public String deviceSn;
	public String picture;
	public String deviceCode;
	/**
	 * Unlike the other lists, an empty deviceUsers array in JSON reads back as an empty list, not
	 * as null.
	 */
	public List<DeviceBinding> deviceUsers;
	/**
	 * Always written by toJsonObject, so false is sent explicitly rather than omitted.
	 */
	public boolean isBinding;
	public String deviceId;
	public String url;
	public String carrier;
	/**
	 * Always written, like key, ts and isBinding; it is 0 when never set.
	 */
	public int userNo;
	public String weightUnit;
	public String heightUnit;
	public String bpUnit;
	public String distanceUnit;
	/**
	 * Written as a nested object from whatever keys it holds, but read back with only id,
	 * heightUnit, bpUnit, weightUnit and distanceUnit, each as a string; any other key is dropped
	 * on a round trip.
	 */
	public HashMap accountProfileitem;
	public List<Bmirecord> bmis;
	/**
	 * Written only when non-empty and read only from a non-empty array, so null and empty both
	 * come back as null.
	 */
	public List<HealthAdvice> hadvs;

	/**
	 * Written as a nested object from every entry; on read only a fixed set of profile keys is
	 * restored, each converted to the type the reader picks for it.
	 */
	public Map memberProfile;
	/**
	 * Always serialized, so a parameter built without setting it travels as 0.
	 */
	public int key;

	public AsynParameter() {

	}

	/**
	 * Builds the JSON form, and returns null instead of a partial object if any put throws
	 * JSONException. Empty lists such as devicelist still produce an empty array, while hadvs,
	 * bmis and accountBings are left out when empty.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonobject = null;
		try {
			// JSONObject does not keep insertion order, so the order of keys below does not fix
			// the key order of the text form.
			jsonobject = new JSONObject();
			jsonobject.put("key", key);
			if (account != null) {
				// Nested beans delegate to their own toJsonObject; if that returns null,
				// JSONObject.put removes the key, and the reader then sees account as absent.
				jsonobject.put("account", account.toJsonObject());
			}
			if (sn != null) {
				jsonobject.put("sn", sn);
			}
			if (weightId != null) {
				jsonobject.put("weightId", weightId);
			}
			if (device != null) {
				jsonobject.put("device", device.toJsonObject());
			}
			if (weight != null) {
				jsonobject.put("weight", weight.toJsonObject());
			}
			jsonobject.put("ts", ts);
			if (memberInfo != null) {
				jsonobject.put("memberInfo", memberInfo.toJsonObject());
			}

			if (bpr != null) {
				jsonobject.put("bpr", bpr.toJsonObject());
			}
			if (heightDate != null) {
				jsonobject.put("heightDate", heightDate.toJsonObject());
			}
			
			if (pdd != null) {
				jsonobject.put("pdd", pdd.toJsonObject());
			}
			
			// Each element is serialized through its own toJsonObject, so a null element throws
			// NullPointerException, which the JSONException handler below does not catch.
			if (devicelist != null) {
				JSONArray pedometerGoalJArray = new JSONArray();
				for (int i = 0; i < devicelist.size(); i++) {
					pedometerGoalJArray.put(devicelist.get(i).toJsonObject());
				}
				jsonobject.put("devicelist", pedometerGoalJArray);
			}
			if (weightlist != null) {
				JSONArray weighlistJArray = new JSONArray();
				for (int i = 0; i < weightlist.size(); i++) {
					weighlistJArray.put(weightlist.get(i).toJsonObject());
				}
				jsonobject.put("weightlist", weighlistJArray);
			}
			
			if (prlist != null) {
				JSONArray prlistJArray = new JSONArray();
				for (int i = 0; i < prlist.size(); i++) {
					prlistJArray.put(prlist.get(i).toJsonObject());
				}
				jsonobject.put("prlist", prlistJArray);
			}
			
			if (heightlist != null) {
				JSONArray heightlistJArray = new JSONArray();
				for (int i = 0; i < heightlist.size(); i++) {
					heightlistJArray.put(heightlist.get(i).toJsonObject());
				}
				jsonobject.put("heightlist", heightlistJArray);
			}
			
			if (bplist != null) {
				JSONArray bplistJArray = new JSONArray();
				for (int i = 0; i < bplist.size(); i++) {
					bplistJArray.put(bplist.get(i).toJsonObject());
				}
				jsonobject.put("bplist", bplistJArray);
			}
			
			if (deviceUsers != null) {
				JSONArray deviceUsersJArray = new JSONArray();
				for (int i = 0; i < deviceUsers.size(); i++) {
					deviceUsersJArray.put(deviceUsers.get(i).toJsonObject());
				}
				jsonobject.put("deviceUsers", deviceUsersJArray);
			}

			if (this.heightId != null) {
				jsonobject.put("heightId", heightId);
			}

			if (this.pddId != null) {
				jsonobject.put("pddId", pddId);
			}

			if (this.bpId != null) {
				jsonobject.put("bpId", bpId);
			}

			if (memberlist != null) {
				JSONArray bplistJArray = new JSONArray();
				for (int i = 0; i < memberlist.size(); i++) {
					bplistJArray.put(memberlist.get(i).toJsonObject());
				}
				jsonobject.put("memberlist", bplistJArray);
			}

			if (memberId != null) {
				jsonobject.put("memberId", memberId);
			}

			if (deviceSn != null) {
				jsonobject.put("deviceSn", deviceSn);
			}

			if (picture != null) {
				jsonobject.put("picture", picture);
			}

			jsonobject.put("userNo", userNo);

			if (deviceUsers != null && deviceUsers.size() != 0) {
				JSONArray hadvsJA = new JSONArray();
				for (int i = 0; i < deviceUsers.size(); i++) {
					hadvsJA.put(deviceUsers.get(i).toJsonObject());
				}
				jsonobject.put("deviceUsers;", deviceUsers);
			}

			// Only non-empty lists are written here, so an empty hadvs and a null hadvs produce
			// the same JSON.
			if (hadvs != null && hadvs.size() != 0) {
				JSONArray hadvsJA = new JSONArray();
				for (int i = 0; i < hadvs.size(); i++) {
					hadvsJA.put(hadvs.get(i).toJsonObject());
				}
				jsonobject.put("hadvs", hadvsJA);
			}

			if (bmis != null && bmis.size() != 0) {
				JSONArray bmisJA = new JSONArray();
				for (int i = 0; i < bmis.size(); i++) {
					bmisJA.put(bmis.get(i).toJsonObject());
				}
				jsonobject.put("bmis", bmisJA);
			}

			if (deviceCode != null) {
				jsonobject.put("deviceCode", deviceCode);
			}

			jsonobject.put("isBinding", isBinding);

			if (deviceId != null) {
				jsonobject.put("deviceId", deviceId);
			}

			if (url != null) {
				jsonobject.put("url", url);
			}

			if (carrier != null) {
				jsonobject.put("carrier", carrier);
			}

			if (accountBings != null && accountBings.size() != 0) {
				JSONArray bmisJA = new JSONArray();
				for (int i = 0; i < accountBings.size(); i++) {
					bmisJA.put(accountBings.get(i).toJsonObject());
				}
				jsonobject.put("accountBings", bmisJA);
			}

			if (weightUnit != null) {
				jsonobject.put("weightUnit", weightUnit);
			}

			if (heightUnit != null) {
				jsonobject.put("heightUnit", heightUnit);
			}

			if (bpUnit != null) {
				jsonobject.put("bpUnit", bpUnit);
			}

			if (distanceUnit != null) {
				jsonobject.put("distanceUnit", distanceUnit);
			}
			
			// memberGoal and memberGoals are separate keys, a single goal and a list, and both are
			// converted through MemberGoal.
			if (memberGoal != null) {
				jsonobject.put("memberGoal", memberGoal.toJsonObject());
			}
			
			if (memberGoals != null) {
				JSONArray pedometerGoalJArray = new JSONArray();
				for (int i = 0; i < memberGoals.size(); i++) {
					pedometerGoalJArray.put(memberGoals.get(i).toJsonObject());
				}
				jsonobject.put("memberGoals", pedometerGoalJArray);
			}
			
			if (sleepTime != null) {
				jsonobject.put("sleepTime", sleepTime.toJsonObject());
			}

			if (memberProfile != null) {
				JSONObject memberProfileOBj = new JSONObject();

				// Copies entries one by one; each key is cast to String, so a map with a
				// non-String key throws ClassCastException, which is not caught below.
				Iterator keys = memberProfile.keySet().iterator();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					Object value = memberProfile.get(key);
					memberProfileOBj.put(key, value);
				}
				jsonobject.put("memberProfile", memberProfileOBj);
			}

			// Copied the same way as memberProfile, but the reader restores only five known keys
			// from it.
			if (accountProfileitem != null) {

				JSONObject accountProfileitemOBj = new JSONObject();

				Iterator keys = accountProfileitem.keySet().iterator();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					Object value = accountProfileitem.get(key);
					accountProfileitemOBj.put(key, value);
				}
				jsonobject.put("accountProfileitem", accountProfileitemOBj);
			}

		} catch (JSONException ex) {
			// After a failure the stack trace is printed and null is returned, so callers must
			// check the result before using it.
			ex.printStackTrace();
			jsonobject = null;
		}

		return jsonobject;
	}

	/**
	 * Rebuilds a parameter from the form toJsonObject writes; a null argument gives null.
	 */
	public static AsynParameter JsonObjecttoAsynParameter(JSONObject jsonobject) {

		if (jsonobject == null) {
			return null;
		}
		// Fields start at Java defaults, so every branch below that is skipped leaves null, 0 or
		// false.
		AsynParameter asynParameter = new AsynParameter();

		if (!jsonobject.isNull("key")) {
			// optInt yields 0 when the value cannot be read as a number, so a malformed key looks
			// the same as a missing one.
			asynParameter.key = jsonobject.optInt("key");
		}

		if (!jsonobject.isNull("account")) {
			// optJSONObject returns null when the value is not an object, so an account of the
			// wrong type is skipped instead of throwing.
			JSONObject accountJ = jsonobject.optJSONObject("account");
			if (accountJ != null) {
				asynParameter.account = Account.JsonObjecttoAccount(accountJ);
			}
		}
		if (!jsonobject.isNull("sn")) {
			// optString turns a non-string value into its text, e.g. the number 42 becomes "42".
			asynParameter.sn = jsonobject.optString("sn");
		}
		if (!jsonobject.isNull("weightId")) {
			asynParameter.weightId = jsonobject.optString("weightId");
		}
		if (!jsonobject.isNull("device")) {
			JSONObject deviceJ = jsonobject.optJSONObject("device");
			if (deviceJ != null) {
				asynParameter.device = Device.JsonObjecttoDevice(deviceJ);
			}
		}

		if (!jsonobject.isNull("weight")) {
			JSONObject weightJ = jsonobject.optJSONObject("weight");
			if (weightJ != null) {
				asynParameter.weight = WeightRecord.JsonObjecttoWeight(weightJ);
			}
		}

		if (!jsonobject.isNull("ts")) {
			asynParameter.ts = jsonobject.optLong("ts");
		}

		if (!jsonobject.isNull("memberInfo")) {
			JSONObject memberJ = jsonobject.optJSONObject("memberInfo");
			if (memberJ != null) {
				asynParameter.memberInfo = Member.JsonObjecttoMember(memberJ);
			}
		}

		if (!jsonobject.isNull("bpr")) {
			JSONObject bprJ = jsonobject.optJSONObject("bpr");
			if (bprJ != null) {
				asynParameter.bpr = BPRecord.JsonObjecttoBPRecord(bprJ);
			}
		}

		if (!jsonobject.isNull("heightDate")) {
			// Unlike the optJSONObject calls above, this plain cast throws ClassCastException if
			// heightDate holds a value that is not an object.
			JSONObject heightDateJ = (JSONObject) jsonobject.opt("heightDate");
			if (heightDateJ != null) {
				asynParameter.heightDate = HeightRecord.JsonObjecttoHeightRecord(heightDateJ);
			}
		}
		
		if (!jsonobject.isNull("pdd")) {
			// Same plain cast as heightDate, so a pdd value that is not an object throws
			// ClassCastException.
			JSONObject pddJ = (JSONObject) jsonobject.opt("pdd");
			if (pddJ != null) {
				asynParameter.pdd = PedometerRecord.JsonObjecttoPedometerRecord(pddJ);
			}
		}
		
		if (!jsonobject.isNull("memberGoal")) {
			JSONObject pedometerGoalJ = jsonobject.optJSONObject("memberGoal");
			if (pedometerGoalJ != null) {
				asynParameter.memberGoal = MemberGoal.JsonObjecttoMemberGoal(pedometerGoalJ);
			}
		}
		
		if (!jsonobject.isNull("sleepTime")) {
			JSONObject sleepTimeJ = jsonobject.optJSONObject("sleepTime");
			if (sleepTimeJ != null) {
				asynParameter.sleepTime = SleepTime.jsonObjectToSleepTime(sleepTimeJ);
			}
		}
		
		if (!jsonobject.isNull("devicelist")) {
			// The cast throws ClassCastException if devicelist holds a non-array value; JSON null
			// never reaches it because of the isNull check.
			JSONArray devicelistJ = (JSONArray) jsonobject.opt("devicelist");
			// An empty array leaves devicelist null, so an empty list that toJsonObject wrote as
			// [] reads back as null, not as an empty list.
			if (devicelistJ != null && devicelistJ.length() != 0) {
				List<Device> devices = new ArrayList<Device>();
				for (int i = 0; i < devicelistJ.length(); i++) {
					// optJSONObject gives null for an element that is not an object, and that null
					// is passed to Device.JsonObjecttoDevice as is.
					JSONObject devicelist = devicelistJ.optJSONObject(i);
					Device device = Device.JsonObjecttoDevice(devicelist);
					devices.add(device);
				}
				asynParameter.devicelist = devices;
			}

		}
		
		if (!jsonobject.isNull("weightlist")) {
			JSONArray weightlistJ = (JSONArray) jsonobject.opt("weightlist");
			if (weightlistJ != null && weightlistJ.length() != 0) {
				List<WeightRecord> weightlist = new ArrayList<WeightRecord>();
				for (int i = 0; i < weightlistJ.length(); i++) {
					JSONObject weightJ = weightlistJ.optJSONObject(i);
					WeightRecord weight = WeightRecord.JsonObjecttoWeight(weightJ);
					weightlist.add(weight);
				}
				asynParameter.weightlist = weightlist;
			}

		}
		
		if (!jsonobject.isNull("prlist")) {
			JSONArray prlistJ = (JSONArray) jsonobject.opt("prlist");
			if (prlistJ != null && prlistJ.length() != 0) {
				List<PedometerRecord> prlist = new ArrayList<PedometerRecord>();
				for (int i = 0; i < prlistJ.length(); i++) {
					JSONObject prJ = prlistJ.optJSONObject(i);
					PedometerRecord pr = PedometerRecord.JsonObjecttoPedometerRecord(prJ);
					prlist.add(pr);
				}
				asynParameter.prlist = prlist;
			}
		}
		
		if (!jsonobject.isNull("heightlist")) {
			JSONArray heightlistJ = (JSONArray) jsonobject.opt("heightlist");
			if (heightlistJ != null && heightlistJ.length() != 0) {
				List<HeightRecord> heightList = new ArrayList<HeightRecord>();
				for (int i = 0; i < heightlistJ.length(); i++) {
					JSONObject heightJ = heightlistJ.optJSONObject(i);
					HeightRecord height = HeightRecord.JsonObjecttoHeightRecord(heightJ);
					heightList.add(height);
				}
				asynParameter.heightlist = heightList;
			}
		}
		
		if (!jsonobject.isNull("bplist")) {
			JSONArray bplistJ = (JSONArray) jsonobject.opt("bplist");
			if (bplistJ != null && bplistJ.length() != 0) {
				List<BPRecord> brBpRecords = new ArrayList<BPRecord>();
				for (int i = 0; i < bplistJ.length(); i++) {
					JSONObject bplist = bplistJ.optJSONObject(i);
					BPRecord bpr = BPRecord.JsonObjecttoBPRecord(bplist);
					brBpRecords.add(bpr);
				}
				asynParameter.bplist = brBpRecords;
			}

		}
		
		// These three are read only when present, so a null id stays null after a round trip.
		if (!jsonobject.isNull("heightId")) {
			asynParameter.heightId = jsonobject.optString("heightId");
		}
		if (!jsonobject.isNull("pddId")) {
			asynParameter.pddId = jsonobject.optString("pddId");
		}
		if (!jsonobject.isNull("bpId")) {
			asynParameter.bpId = jsonobject.optString("bpId");
		}

		if (!jsonobject.isNull("memberlist")) {
			JSONArray memberlistJ = (JSONArray) jsonobject.opt("memberlist");
			if (memberlistJ != null && memberlistJ.length() != 0) {
				List<Member> members = new ArrayList<Member>();
				for (int i = 0; i < memberlistJ.length(); i++) {
					JSONObject memberJ = memberlistJ.optJSONObject(i);
					Member member = Member.JsonObjecttoMember(memberJ);
					members.add(member);
				}
				asynParameter.memberlist = members;
			}
		}
		
		if (!jsonobject.isNull("memberGoals")) {
			JSONArray pedometerGoalsJ = (JSONArray) jsonobject.opt("memberGoals");
			if (pedometerGoalsJ != null && pedometerGoalsJ.length() != 0) {
				List<MemberGoal> pedometerGoals = new ArrayList<MemberGoal>();
				for (int i = 0; i < pedometerGoalsJ.length(); i++) {
					JSONObject pedometerGoalJ = pedometerGoalsJ.optJSONObject(i);
					MemberGoal pedometerGoaL = MemberGoal.JsonObjecttoMemberGoal(pedometerGoalJ);
					pedometerGoals.add(pedometerGoaL);
				}
				asynParameter.memberGoals = pedometerGoals;
			}
		}

		if (!jsonobject.isNull("memberId")) {
			asynParameter.memberId = jsonobject.optString("memberId");
		}

		if (!jsonobject.isNull("deviceSn")) {
			asynParameter.deviceSn = jsonobject.optString("deviceSn");
		}

		if (!jsonobject.isNull("picture")) {
			asynParameter.picture = jsonobject.optString("picture");
		}

		if (!jsonobject.isNull("deviceCode")) {
			asynParameter.deviceCode = jsonobject.optString("deviceCode");
		}

		if (!jsonobject.isNull("deviceUsers")) {

			JSONArray deviceUsersJ = jsonobject.optJSONArray("deviceUsers");
			List<DeviceBinding> deviceBinds = new ArrayList<DeviceBinding>();
			// Each element goes through DeviceBinding.JsonObjecttoDevice; there is no emptiness
			// check, so [] yields an empty list.
			for (int i = 0; i < deviceUsersJ.length(); i++) {
				JSONObject deviceBindJ = deviceUsersJ.optJSONObject(i);
				DeviceBinding db = DeviceBinding.JsonObjecttoDevice(deviceBindJ);
				deviceBinds.add(db);
			}
			asynParameter.deviceUsers = deviceBinds;

		}

		if (!jsonobject.isNull("hadvs")) {
			JSONArray hadvsJ = (JSONArray) jsonobject.opt("hadvs");
			if (hadvsJ != null && hadvsJ.length() != 0) {
				List<HealthAdvice> hadvs = new ArrayList<HealthAdvice>();
				for (int i = 0; i < hadvsJ.length(); i++) {
					hadvs.add(HealthAdvice.JsonObjecttoHealthAdvice(hadvsJ.optJSONObject(i)));
				}
				asynParameter.hadvs = hadvs;
			}
		}

		if (!jsonobject.isNull("bmis")) {
			JSONArray bmisJ = (JSONArray) jsonobject.opt("bmis");
			if (bmisJ != null && bmisJ.length() != 0) {
				List<Bmirecord> bmis = new ArrayList<Bmirecord>();
				for (int i = 0; i < bmisJ.length(); i++) {
					bmis.add(Bmirecord.JsonObjecttoBmirecord(bmisJ.optJSONObject(i)));
				}
				asynParameter.bmis = bmis;
			}
		}

		if (!jsonobject.isNull("userNo")) {
			// toJsonObject always writes userNo, so this key is present in any object it produced.
			asynParameter.userNo = jsonobject.optInt("userNo");
		}

		if (!jsonobject.isNull("isBinding")) {
			// optBoolean also accepts the strings "true" and "false" in any case; any other value
			// gives false.
			asynParameter.isBinding = jsonobject.optBoolean("isBinding");
		}

		if (!jsonobject.isNull("deviceId")) {
			asynParameter.deviceId = jsonobject.optString("deviceId");
		}

		if (!jsonobject.isNull("url")) {
			asynParameter.url = jsonobject.optString("url");
		}

		if (!jsonobject.isNull("carrier")) {
			asynParameter.carrier = jsonobject.optString("carrier");
		}

		if (!jsonobject.isNull("accountBings")) {

			JSONArray accountBingsJ = (JSONArray) jsonobject.opt("accountBings");
			if (accountBingsJ != null && accountBingsJ.length() != 0) {

				// The whole array goes to AccountBinding.JsonObjecttoAccountBinding in one call,
				// while toJsonObject writes the elements one object at a time.
				List<AccountBinding> accountBindings = AccountBinding.JsonObjecttoAccountBinding(accountBingsJ);
				asynParameter.accountBings = accountBindings;
			}

		}

		if (!jsonobject.isNull("weightUnit")) {
			asynParameter.weightUnit = jsonobject.optString("weightUnit");
		}

		if (!jsonobject.isNull("heightUnit")) {
			asynParameter.heightUnit = jsonobject.optString("heightUnit");
		}

		if (!jsonobject.isNull("bpUnit")) {
			asynParameter.bpUnit = jsonobject.optString("bpUnit");
		}

		if (!jsonobject.isNull("distanceUnit")) {
			asynParameter.distanceUnit = jsonobject.optString("distanceUnit");
		}

		if (!jsonobject.isNull("accountProfileitem")) {
			// Only the five keys below are copied, all as strings; any other key that toJsonObject
			// wrote is dropped.
			HashMap accountProfileitem = new HashMap();
			JSONObject accountProfileitemObj = jsonobject.optJSONObject("accountProfileitem");

			if (!accountProfileitemObj.isNull("id")) {
				accountProfileitem.put("id", accountProfileitemObj.optString("id"));
			}

			if (!accountProfileitemObj.isNull("heightUnit")) {
				accountProfileitem.put("heightUnit", accountProfileitemObj.optString("heightUnit"));
			}

			if (!accountProfileitemObj.isNull("bpUnit")) {
				accountProfileitem.put("bpUnit", accountProfileitemObj.optString("bpUnit"));
			}

			if (!accountProfileitemObj.isNull("weightUnit")) {
				accountProfileitem.put("weightUnit", accountProfileitemObj.optString("weightUnit"));
			}

			if (!accountProfileitemObj.isNull("distanceUnit")) {
				accountProfileitem.put("distanceUnit", accountProfileitemObj.optString("distanceUnit"));
			}

			asynParameter.accountProfileitem = accountProfileitem;

		}

		if (!jsonobject.isNull("memberProfile")) {
			// Each known key is restored with a fixed type: ints for age, weekStart,
			// weekTargetSteps and weekTargetDistance, booleans for the enable flags and
			// pedometerGoal, strings for id, the picture fields and weightUnit, and doubles for
			// the rest; unknown keys are dropped.
			HashMap memberProfile = new HashMap();
			JSONObject memberProfileObj = jsonobject.optJSONObject("memberProfile");

			if (!memberProfileObj.isNull("id")) {
				memberProfile.put("id", memberProfileObj.optString("id"));
			}

			if (!memberProfileObj.isNull("age")) {
				// optInt truncates, so an age stored as 30.7 reads back as 30.
				memberProfile.put("age", memberProfileObj.optInt("age"));
			}

			if (!memberProfileObj.isNull("weight")) {
				memberProfile.put("weight", memberProfileObj.optDouble("weight"));
			}

			if (!memberProfileObj.isNull("height")) {
				memberProfile.put("height", memberProfileObj.optDouble("height"));
			}

			if (!memberProfileObj.isNull("waist")) {
				memberProfile.put("waist", memberProfileObj.optDouble("waist"));
			}

			if (!memberProfileObj.isNull("pictureBytes")) {
				memberProfile.put("pictureBytes", memberProfileObj.optString("pictureBytes"));
			}

			if (!memberProfileObj.isNull("picture")) {
				memberProfile.put("picture", memberProfileObj.optString("picture"));
			}

			if (!memberProfileObj.isNull("pictureUrl")) {
				memberProfile.put("pictureUrl", memberProfileObj.optString("pictureUrl"));
			}

			if (!memberProfileObj.isNull("weightOfBirth")) {
				memberProfile.put("weightOfBirth", memberProfileObj.optDouble("weightOfBirth"));
			}

			if (!memberProfileObj.isNull("heightOfBirth")) {
				memberProfile.put("heightOfBirth", memberProfileObj.optDouble("heightOfBirth"));
			}

			if (!memberProfileObj.isNull("fatherHeight")) {
				memberProfile.put("fatherHeight", memberProfileObj.optDouble("fatherHeight"));
			}

			if (!memberProfileObj.isNull("motherHeight")) {
				memberProfile.put("motherHeight", memberProfileObj.optDouble("motherHeight"));
			}

			if (!memberProfileObj.isNull("enableWeightGoal")) {
				memberProfile.put("enableWeightGoal", memberProfileObj.optBoolean("enableWeightGoal"));
			}
			
			if (!memberProfileObj.isNull("pedometerGoal")) {
				memberProfile.put("pedometerGoal", memberProfileObj.optBoolean("pedometerGoal"));
			}

			if (!memberProfileObj.isNull("weightGoal")) {
				memberProfile.put("weightGoal", memberProfileObj.optDouble("weightGoal"));
			}

			if (!memberProfileObj.isNull("weightGoalOfExpireDate")) {
				// Kept as the raw JSON value from opt, with no conversion, unlike every other key
				// here.
				memberProfile.put("weightGoalOfExpireDate", memberProfileObj.opt("weightGoalOfExpireDate"));
			}

			if (!memberProfileObj.isNull("enableBloodPressure")) {
				memberProfile.put("enableBloodPressure", memberProfileObj.optBoolean("enableBloodPressure"));
			}

			if (!memberProfileObj.isNull("enableWeight")) {
				memberProfile.put("enableWeight", memberProfileObj.optBoolean("enableWeight"));
			}

			if (!memberProfileObj.isNull("enableBodyFat")) {
				memberProfile.put("enableBodyFat", memberProfileObj.optBoolean("enableBodyFat"));
			}

			if (!memberProfileObj.isNull("enableChildWeight")) {
				memberProfile.put("enableChildWeight", memberProfileObj.optBoolean("enableChildWeight"));
			}

			if (!memberProfileObj.isNull("enableHeight")) {
				memberProfile.put("enableHeight", memberProfileObj.optBoolean("enableHeight"));
			}

			if (!memberProfileObj.isNull("weekStart")) {
				memberProfile.put("weekStart", memberProfileObj.optInt("weekStart"));
			}

			if (!memberProfileObj.isNull("weekTargetSteps")) {
				memberProfile.put("weekTargetSteps", memberProfileObj.optInt("weekTargetSteps"));
			}

			if (!memberProfileObj.isNull("weekTargetCalories")) {
				// weekTargetCalories is read as a double while weekTargetDistance is read as an
				// int, so a distance of 1500.9 reads back as 1500.
				memberProfile.put("weekTargetCalories", memberProfileObj.optDouble("weekTargetCalories"));
			}

			if (!memberProfileObj.isNull("weekTargetDistance")) {
				memberProfile.put("weekTargetDistance", memberProfileObj.optInt("weekTargetDistance"));
			}

			if (!memberProfileObj.isNull("weekTargetExerciseAmount")) {
				memberProfile.put("weekTargetExerciseAmount", memberProfileObj.optDouble("weekTargetExerciseAmount"));
			}

			if (!memberProfileObj.isNull("weightUnit")) {
				memberProfile.put("weightUnit", memberProfileObj.optString("weightUnit"));
			}
			
			if (!memberProfileObj.isNull("athleteActivityLevel")) {
				memberProfile.put("athleteActivityLevel", memberProfileObj.optDouble("athleteActivityLevel"));
			}
			asynParameter.memberProfile = memberProfile;
		}

		// The result is never null past the first check; missing data shows up only as default
		// fields.
		return asynParameter;
	}
}
