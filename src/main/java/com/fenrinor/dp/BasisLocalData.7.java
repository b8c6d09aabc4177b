package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.HeightStat;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.TimeTool;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.UrlBuilder;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.fenrinor.net.request.MessagesRequest;
import com.fenrinor.tools.DevicePropertiesHandler;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.Properties;
import com.fenrinor.tools.ServerPropertiesHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
	public String accountId;
	private MyServiceConnection conn;
	public Context myContext;
	public BlockingQueue queue;
	public ServerThread serverThread;
	@Deprecated
	private int BLEStatus = 0;
	public int loginState = 2;
	public int competence = 0;
	LsBleManager lsBleManager = null;

	private final class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myAccountLoginManagerService = ((AccountLoginManager.MsgBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	@Deprecated
	private Date getEarliestMeasurementDate(Class<?> clazz, String memberId) {
		Date firstMeasurementDate = null;
		if (memberId != null && clazz != null) {
			// Only these four record classes are accepted, because the simple class name is pasted
			// into the SQL as a table name.
			if (clazz.getSimpleName().equals("WeightRecord") || clazz.getSimpleName().equals("BPRecord")
					|| clazz.getSimpleName().equals("PedometerRecord") || clazz.getSimpleName().equals("HeightRecord")) {
				// quotes in memberId are doubled so it stays inside the SQL string literal
				String sql = "select min(measurementDate)measurementDate from " + "(select * from "
						+ clazz.getSimpleName() + " where memberId = '" + memberId.replace("'", "''") + "')";

				Cursor c = DataFactory.getInstance(myContext).query(sql);
				if (c != null) {
					// min() yields one row, so this loop keeps that row's value.
					while (c.moveToNext()) {
						firstMeasurementDate = TimeTool
								.StringToDate(c.getString(c.getColumnIndex("measurementDate")), 1);
					}
					c.close();
				}
			}
		}
		return firstMeasurementDate;
	}

	/**
	 * Returns null when DBcompetence() is false, and also when the lookup throws, because the
	 * exception is only printed.
	 */
	private Account getAccount(String accid) {
		Account account = null;
		if (!DBcompetence()) {
			return null;
		} else {
			try {
				account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, "id = '?'",
						new String[] { accid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return account;
		}
	}

	/**
	 * APPNAME and CARRIER are always overwritten. The server addresses replace the static defaults
	 * only when the properties file supplies a value, so a missing key keeps the existing value.
	 */
	private void checkPropertiesFile(){	//检查属性文件
		Properties properties = new Properties(myContext);
		ServerAPI.APPNAME = properties.getAppname();
		ServerAPI.CARRIER = properties.getCarrier();
		ServerPropertiesHandler handler = new ServerPropertiesHandler();
		properties.readProperties(handler);
		if(handler.baseURL!=null){
			UrlBuilder.URL_BASE = handler.baseURL;
		}
		if(handler.appserver!=null){
			MessagesRequest.appserver = handler.appserver;
		}
		if(handler.WsserverURL!=null){
			AccountLoginManager.WsserverURI = handler.WsserverURL;
		}
		if(handler.WssserverURL!=null){
			AccountLoginManager.WssserverURI = handler.WssserverURL;
		}
	}

	private void loadPropertiesFile(){

	}

	/**
	 * Scanning is limited to the broadcast names listed in the device properties file.
	 */
	private void initBleAdapter() {
		lsBleManager = LsBleManager.newInstance();
		lsBleManager.initialize(myContext);
		Properties properties = new Properties(myContext);
		DevicePropertiesHandler handler = new DevicePropertiesHandler();
		properties.readProperties(handler);
		lsBleManager.setEnableScanBroadcastName(handler.getModelNumberList());
		BLEStatus = 3;

	}

	/**
	 * The service is started and then bound, so it keeps running if the binding is later dropped.
	 * myAccountLoginManagerService is set only when onServiceConnected runs, which is after this
	 * method returns.
	 */
	private void initService() {
		// 启动后台服务的Intent
		Intent intent_s = new Intent(myContext, AccountLoginManager.class);
		conn = new MyServiceConnection();
		myContext.startService(intent_s);
		myContext.bindService(intent_s, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The order matters: the database is selected by username first, then saved entries are
	 * re-enqueued, then the key 2 login entry is enqueued behind them, and only then does the
	 * server thread start. Always returns true.
	 */
	private boolean localProcess(String username, String password) {
		DataFactory.getInstance(myContext).setDbname(username);
		Account account = null;
		try {
			account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, "username='?'",
					new String[] { username });
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		AsynParameter anAsynParameter = new AsynParameter();
		if (account != null) {
			accountId = account.id;
			getUntreated(accountId);
			anAsynParameter.ts = account.ts;	//查询数据库该用名账户最新时间戳
		}
		// An account unknown to the local database gets an empty accountId and timestamp 0.
		if (account == null) {
			accountId = "";
			anAsynParameter.ts = 0;
		}
		anAsynParameter.key = 2;
		queue.enqueue(anAsynParameter);	//登录信息入队列

		serverThread = null;
		// A new ServerThread is created and started on every call.
		serverThread = new ServerThread();
		serverThread.start();	//启动服务线程
		return true;
	}

	/**
	 * Entries saved by saveUntreated are put back on the queue in their saved order, ahead of
	 * anything enqueued later. The file is deleted only after every entry has been re-enqueued. A
	 * missing file, which is normal when nothing was left over, lands in the catch, is logged and
	 * is otherwise ignored.
	 */
	private void getUntreated(String accountID) {	//获取缓存(上次离线处理信息,显示为未执行)
		try {
			FileInputStream fis = myContext.openFileInput(accountID + "treatment.out");
			ObjectInputStream ois = new ObjectInputStream(fis);
			String jsonstr = (String) ois.readObject();
			JSONArray jsonArry = new JSONArray(jsonstr);
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject asynParameterJ = jsonArry.getJSONObject(i);
				AsynParameter asynParameter = AsynParameter.JsonObjecttoAsynParameter(asynParameterJ);
				// 重新加入到队列中
				queue.enqueue(asynParameter);
			}
			// 删除缓存文件
			File file = myContext.getFileStreamPath(accountID + "treatment.out");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			LSLog.e(3, "返序列化文件不存在 或 反序列化失败");
		}
	}

	/**
	 * The queue is drained into a file named after the current accountId, so getUntreated can
	 * restore the same entries on the next login with that account. After this call the queue is
	 * empty.
	 */
	private void saveUntreated() {	//保存未处理信息
		try {
			FileOutputStream fos = myContext.openFileOutput(accountId + "treatment.out", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			List<AsynParameter> list = new ArrayList<AsynParameter>();
			// The size is read once, so only the entries present now are dequeued; entries added
			// while the loop runs stay on the queue.
			int length = queue.size();
			for (int i = 0; i < length; i++) {
				AsynParameter asynParametera = queue.dequeue();
				list.add(asynParametera);
			}
			JSONArray jsonArray = new JSONArray();
			for (AsynParameter asynParameter : list) {
				if (asynParameter != null)
					jsonArray.put(asynParameter.toJsonObject());
			}
			// The whole batch is written as one JSON string, because getUntreated reads a single
			// object and casts it to String. Null entries were skipped above, so they are not
			// restored.
			oos.writeObject(jsonArray.toString());
			oos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	private boolean offlineLogin(String username, String password) {
		boolean id = false;
		DataFactory.getInstance(myContext).setDbname(username);

		try {
			/*
			 * 从数据库读取账户信息
			 */
			Account account = (Account) DataFactory.getInstance(myContext).getEntity(Account.class,
					"username = '?' and  password = '?' ", new String[] { username, password });
			if (account != null)
				id = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;

	}

	/**
	 * True only when competence is 0 and loginState is not 2. loginState starts at 2, so database
	 * reads through getAccount return null until loginState changes.
	 */
	public boolean DBcompetence() {
		return (competence == 0 && loginState != 2) ? true : false;
	}

	/**
	 * Null or empty credentials return false before any database is selected. The database is
	 * chosen by username before the account lookup, and any exception counts as "not found".
	 */
	private boolean isAccountExist(String useName, String passWord) {
		boolean id = false;
		if (useName == null || useName.length() == 0 || useName.equals("") || passWord == null
				|| passWord.length() == 0 || passWord.equals("")) {
			return id;
		}
		DataFactory.getInstance(myContext).setDbname(useName);
		/*
		 * 从数据库读取账户信息
		 */
		try {
			Account a = (Account) DataFactory.getInstance(myContext).getEntity(Account.class, " username = '?' and password = '?'",
					new String[] { useName, passWord });
			if (a != null) {
				id = true;
			} else if (a == null) {
				id = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = false;
		}
		return id;
	}

	/**
	 * An empty or null name returns false without asking DataFactory.
	 */
	private boolean isExistDb(String useName) {
		if (useName == null || useName.length() == 0 || useName.equals("")) {
			return false;
		} else {
			return DataFactory.getInstance(myContext).existDB(useName);
		}
	}

	/**
	 * An empty device list is passed, rather than null, to clear the measured devices.
	 */
	private void closeBleModular() {
		lsBleManager.stopDataReceiveService();
		lsBleManager.setMeasureDevice(new ArrayList<>());
	}

	/**
	 * 获取 apk版本
	 */
	private String getVersionName() throws Exception {
		// 获取packClass管理器
		PackageManager packageManager = myContext.getPackageManager();
		// 根据包名接收包的信息类 PackageInfo
		PackageInfo packInfo = packageManager.getPackageInfo(myContext.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	public boolean checkNewVersion() {
		Thread thre = new Thread(new Runnable() {
			@Override
			public void run() {
				ServerAPI.getLatesAndroidVersion(myContext, "2", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, JSONObject json) {
						try {
							JSONObject appVersion = json.optJSONObject("appVersion");
							String version = appVersion.optString("version");
							String url = appVersion.optString("url");
							if (version != null && !"".equals(version) && url != null && !"".equals(url)) {
								double currVer = Double.parseDouble(getVersionName());
								double newVer = Double.parseDouble(version);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
			}
		});
		thre.start();
		return true;
	}

	public boolean downloadNewVersion() {
		return false;
	}

	public String getDevicePicture(Device dev) {
		String picName = dev.deviceName.trim() + "_Img.png";
		String imageUrl = dev.picture.trim() + "_Img.png";
		String imgLocalPath = dev.deviceName.trim() + "_Img.png";
		String imgUrl = dev.picture.trim() + "_Img.png";
		return null;

	}

	/**
	 * Groups records by memberId and keeps the input order within each group. For example, [a(m1),
	 * b(m2), c(m1)] gives {m1:[a,c], m2:[b]}. A null memberId becomes a null key. A null list
	 * throws.
	 */
	public Map<String, List<WeightRecord>> WeightRecordListByMemberId(List<WeightRecord> weightRecordList) {
		Map<String, List<WeightRecord>> map = new HashMap<String, List<WeightRecord>>();
		List<WeightRecord> list = new ArrayList<WeightRecord>();
		Set<String> ids = new HashSet<String>();
		for (WeightRecord wr : weightRecordList) {
			if (ids.contains(wr.memberId)) {
				List<WeightRecord> tempList = map.get(wr.memberId);
				tempList.add(wr);
				map.put(wr.memberId, tempList);
			} else {
				ids.add(wr.memberId);
				List<WeightRecord> tempList = new ArrayList<WeightRecord>();
				tempList.add(wr);
				map.put(wr.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Same grouping as WeightRecordListByMemberId, for blood pressure records.
	 */
	public Map<String, List<BPRecord>> BPRecordListByMemberId(List<BPRecord> bpRecordList) {
		Map<String, List<BPRecord>> map = new HashMap<String, List<BPRecord>>();
		List<BPRecord> list = new ArrayList<BPRecord>();
		Set<String> ids = new HashSet<String>();
		for (BPRecord br : bpRecordList) {
			if (ids.contains(br.memberId)) {
				List<BPRecord> tempList = map.get(br.memberId);
				tempList.add(br);
				map.put(br.memberId, tempList);
			} else {
				ids.add(br.memberId);
				List<BPRecord> tempList = new ArrayList<BPRecord>();
				tempList.add(br);
				map.put(br.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Same grouping as WeightRecordListByMemberId, for height records.
	 */
	public Map<String, List<HeightRecord>> HeightRecordListByMemberId(List<HeightRecord> bpRecordList) {
		Map<String, List<HeightRecord>> map = new HashMap<String, List<HeightRecord>>();
		List<HeightRecord> list = new ArrayList<HeightRecord>();
		Set<String> ids = new HashSet<String>();
		for (HeightRecord br : bpRecordList) {
			if (ids.contains(br.memberId)) {
				List<HeightRecord> tempList = map.get(br.memberId);
				tempList.add(br);
				map.put(br.memberId, tempList);
			} else {
				ids.add(br.memberId);
				List<HeightRecord> tempList = new ArrayList<HeightRecord>();
				tempList.add(br);
				map.put(br.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Same grouping as WeightRecordListByMemberId, for pedometer records.
	 */
	public Map<String, List<PedometerRecord>> PedByMemberId(List<PedometerRecord> pedometerRecordList) {
		Map<String, List<PedometerRecord>> map = new HashMap<String, List<PedometerRecord>>();
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		Set<String> ids = new HashSet<String>();
		for (PedometerRecord pr : pedometerRecordList) {
			if (ids.contains(pr.memberId)) {
				List<PedometerRecord> tempList = map.get(pr.memberId);
				tempList.add(pr);
				map.put(pr.memberId, tempList);
			} else {
				ids.add(pr.memberId);
				List<PedometerRecord> tempList = new ArrayList<PedometerRecord>();
				tempList.add(pr);
				map.put(pr.memberId, tempList);
			}
		}
		return map;
	}

	/**
	 * Updates the day, week and month weight statistics for the given records. A null or empty
	 * list is a no-op.
	 */
	public void handleWeightStat(List<WeightRecord> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		// This first pass runs for every record that is still stored with deleted = 0, before the
		// new statistics are computed below.
		for (WeightRecord wr : list) {
			WeightRecord nwr = null;
			try {
				nwr = (WeightRecord) DataFactory.getInstance(myContext).getEntity(WeightRecord.class,
						" id = '?' and deleted = ? ", new String[] { wr.id, "0" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nwr != null) {
				this.weightedStatisticalForWeight(nwr, 1);
			}
		}

		List<WeightStat> dbStats = new ArrayList<WeightStat>();

		List<WeightRecord> listDay = new ArrayList<WeightRecord>();
		List<WeightRecord> listWeek = new ArrayList<WeightRecord>();
		List<WeightRecord> listMonth = new ArrayList<WeightRecord>();
		// A single record is handled entirely by weightedStatisticalForWeight(…, 0), and nothing
		// is written through replaces here.
		if (list.size() == 1) {
			WeightRecord weightRecord = list.get(0);
			this.weightedStatisticalForWeight(weightRecord, 0);
		} else {
			// Each bucketing method gets its own copy of the list, so whatever one does to its
			// list cannot affect the others.
			listDay.addAll(list);
			listWeek.addAll(list);
			listMonth.addAll(list);

			List<WeightStat> weightStatDay = this.WeightRecordToWeightStatListByDay(listDay);
			List<WeightStat> weightStatWeek = this.WeightRecordToWeightStatListByWeek(listWeek);
			List<WeightStat> weightStatMonth = this.WeightRecordToWeightStatListByMonth(listMonth);
			// For each bucket, an existing stat with the same member, time and category is
			// combined with the new one via weighting. Otherwise the new stat is stored as is.
			for (WeightStat weightStatTemp : weightStatDay) {
				WeightStat newWeightStat = this.getWeightStatsByTime(weightStatTemp.memberId, weightStatTemp.marTime,
						weightStatTemp.category);
				if (newWeightStat != null) {
					WeightStat NewResult = newWeightStat.weighting(weightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(weightStatTemp);
				}

			}
			for (WeightStat weightStatTemp : weightStatWeek) {
				WeightStat newWeightStat = this.getWeightStatsByTime(weightStatTemp.memberId, weightStatTemp.marTime,
						weightStatTemp.category);
				if (newWeightStat != null) {
					WeightStat NewResult = newWeightStat.weighting(weightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(weightStatTemp);
				}

			}
			for (WeightStat weightStatTemp : weightStatMonth) {
				WeightStat newWeightStat = this.getWeightStatsByTime(weightStatTemp.memberId, weightStatTemp.marTime,
						weightStatTemp.category);
				if (newWeightStat != null) {
					WeightStat NewResult = newWeightStat.weighting(weightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(weightStatTemp);
				}

			}
			try {
				// Day, week and month stats are written together in one replaces call. A failure
				// is only printed.
				DataFactory.getInstance(myContext).replaces(dbStats);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as handleWeightStat, for blood pressure: a per-record pass over undeleted stored
	 * records, then either the single-record path or day, week and month merging.
	 */
	public void handleBPRStat(List<BPRecord> list) {

		if (list == null || list.size() == 0) {
			return;
		}
		for (BPRecord br : list) {
			BPRecord nbr = null;
			try {
				nbr = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class,
						" id = '?' and deleted = ? ", new String[] { br.id, "0" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nbr != null) {
				this.weightedStatisticalForBPR(nbr, 1);
			}
		}
		if (list.size() == 1) {
			BPRecord bpRecord = list.get(0);
			this.weightedStatisticalForBPR(bpRecord, 0);
		} else {
			List<BPRStat> dbStats = new ArrayList<BPRStat>();

			List<BPRecord> listDay = new ArrayList<BPRecord>();
			List<BPRecord> listWeek = new ArrayList<BPRecord>();
			List<BPRecord> listMonth = new ArrayList<BPRecord>();

			listDay.addAll(list);
			listWeek.addAll(list);
			listMonth.addAll(list);

			List<BPRStat> bprStatDay = this.BPRecordToBPRStatListByDay(listDay);
			List<BPRStat> bprStatWeek = this.BPRecordToBPRStatListByWeek(listWeek);
			List<BPRStat> bprStatMonth = this.BPRecordToBPRStatListByMonth(listMonth);
			for (BPRStat bprStatTemp : bprStatDay) {
				BPRStat newStats = this.getBPRStatsByTime(bprStatTemp.memberId, bprStatTemp.marTime,
						bprStatTemp.category);
				if (newStats != null) {
					BPRStat NewResult = newStats.weighting(bprStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(bprStatTemp);
				}
			}
			for (BPRStat bprStatTemp : bprStatWeek) {
				BPRStat newStats = this.getBPRStatsByTime(bprStatTemp.memberId, bprStatTemp.marTime,
						bprStatTemp.category);
				if (newStats != null) {
					BPRStat NewResult = newStats.weighting(bprStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(bprStatTemp);
				}
			}
			for (BPRStat bprStatTemp : bprStatMonth) {
				BPRStat newStats = this.getBPRStatsByTime(bprStatTemp.memberId, bprStatTemp.marTime,
						bprStatTemp.category);
				if (newStats != null) {
					BPRStat NewResult = newStats.weighting(bprStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(bprStatTemp);
				}
			}
			try {
				DataFactory.getInstance(myContext).replaces(dbStats);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Same flow as handleWeightStat, for height records.
	 */
	public void handleHeightStat(List<HeightRecord> list) {

		if (list == null || list.size() == 0) {
			return;
		}

		for (HeightRecord wr : list) {
			HeightRecord nwr = null;
			try {
				nwr = (HeightRecord) DataFactory.getInstance(myContext).getEntity(HeightRecord.class,
						" id = '?' and deleted = ? ", new String[] { wr.id, "0" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nwr != null) {
				this.weightedStatisticalForHeight(nwr, 1);
			}
		}
		if (list.size() == 1) {
			HeightRecord weightRecord = list.get(0);
			this.weightedStatisticalForHeight(weightRecord, 0);
		} else {
			List<HeightStat> dbStats = new ArrayList<HeightStat>();

			List<HeightRecord> listDay = new ArrayList<HeightRecord>();
			List<HeightRecord> listWeek = new ArrayList<HeightRecord>();
			List<HeightRecord> listMonth = new ArrayList<HeightRecord>();
			listDay.addAll(list);
			listWeek.addAll(list);
			listMonth.addAll(list);

			List<HeightStat> heightStatDay = this.HeightRecordToWeightStatListByDay(listDay);
			List<HeightStat> heightStatWeek = this.HeightRecordToWeightStatListByWeek(listWeek);
			List<HeightStat> heightStatMonth = this.HeightRecordToWeightStatListByMonth(listMonth);
			for (HeightStat heightStatTemp : heightStatDay) {
				HeightStat newHeightStat = this.getHeightStatsByTime(heightStatTemp.memberId, heightStatTemp.marTime,
						heightStatTemp.category);
				if (newHeightStat != null) {
					HeightStat NewResult = newHeightStat.weighting(heightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(heightStatTemp);
				}
			}
			for (HeightStat heightStatTemp : heightStatWeek) {
				HeightStat newHeightStat = this.getHeightStatsByTime(heightStatTemp.memberId, heightStatTemp.marTime,
						heightStatTemp.category);
				if (newHeightStat != null) {
					HeightStat NewResult = newHeightStat.weighting(heightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(heightStatTemp);
				}
			}
			for (HeightStat heightStatTemp : heightStatMonth) {
				HeightStat newHeightStat = this.getHeightStatsByTime(heightStatTemp.memberId, heightStatTemp.marTime,
						heightStatTemp.category);
				if (newHeightStat != null) {
					HeightStat NewResult = newHeightStat.weighting(heightStatTemp);
					dbStats.add(NewResult);
				} else {
					dbStats.add(heightStatTemp);
				}
			}

			try {
				DataFactory.getInstance(myContext).replaces(dbStats);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
