package com.fenrinor.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import com.fenrinor.dp.bean.BPRStat;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.bean.WeightStat;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.BlockingQueue;
import com.fenrinor.dp.storage.ServerThread;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.dp.winter.DataFactory;
import com.fenrinor.tools.LSLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 本地接口实现类
 */
@SuppressLint("SimpleDateFormat")
public class BasisLocalData {
	/**
	 * queue, serverThread and myContext must be assigned before any write method runs; the methods
	 * read them without null checks.
	 */
	public BlockingQueue queue;
	/**
	 * Write methods return false while this is null or empty; the read methods mostly do not check
	 * it.
	 */
	public String accountId;

	public ServerThread serverThread;
	public Context myContext;

	/**
	 * 删除某个设备
	 * 
	 * @param deviceId
	 *            设备的ID
	 * @return 删除成功，或者设备不存在会返回true，但不会删除设备 删除失败，或者设备还存在绑定关系，返回false，不删除设备
	 */
	public boolean deleteDevice(String deviceId) {
		// Returns true when no undeleted device has this id, and false while an undeleted binding
		// still points at it. Deletion is a soft delete: deleted is set to 1 and the row is
		// written back.
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return handleState;
		}

		try {
			DeviceBinding tempDeviceBinding = (DeviceBinding) DataFactory.getInstance(myContext)
					.getEntity(DeviceBinding.class, " deviceId = '?' and deleted = ?", new String[] { deviceId, "0" });
			if (tempDeviceBinding != null) {
				LSLog.e(3, "绑定关系还存在不允许删除设备");
				return handleState;
			}

			Device tempDevice = (Device) DataFactory.getInstance(myContext).getEntity(Device.class,
					" id = '?' and deleted = ?", new String[] { deviceId, "0" });

			if (tempDevice != null) {
				tempDevice.deleted = 1;
				DataFactory.getInstance(myContext).replace(tempDevice);
				handleState = true;
				return handleState;
			} else {
				handleState = true;
			}
		} catch (Exception e) {
		}
		return handleState;
	}

	/**
	 * 解绑设备
	 * 
	 * @param memberId
	 *            成员Id
	 * @param deviceId
	 *            设备
	 * @return true：表示解绑成功 false:表示解绑失败 如果这个设备还绑定有成员，是得不到完全删除的，只是去掉了绑定关系
	 * 
	 */

	public boolean unBindDevice(String memberId, String deviceId, int userNo) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}

		if (memberId == null || memberId.length() == 0 || memberId.equals("")) {
			return handleState;
		}

		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return handleState;
		}

		try {

			// Matches one binding by account, member, device and userNo; a missing match returns
			// false without queueing anything.
			DeviceBinding tempDeviceBinding = (DeviceBinding) DataFactory.getInstance(myContext).getEntity(
					DeviceBinding.class,
					" accountId = '?' and  memberId = '?' and deviceId = '?' and userNo ='?' and deleted = ?",
					new String[] { accountId, memberId, deviceId, userNo + "", "0" });
			if (tempDeviceBinding == null) {
				return handleState;
			}
			tempDeviceBinding.deleted = 1;
			DataFactory.getInstance(myContext).replace(tempDeviceBinding);

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.deviceId = deviceId;
			asynParameter.userNo = userNo;
			asynParameter.memberId = tempDeviceBinding.memberId;
			asynParameter.key = 43;
			// The job is queued before the interrupt, so it is already in the queue when the
			// server thread is interrupted.
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			
			deleteDeviceMsg2BLE(tempDeviceBinding.broadcast);
			handleState = true;

		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}
		return handleState;
	}


	/**
	 * 使用deviceid 直接解绑设备
	 * @param:deviceid
	 * @return boolean 
	 */
	public boolean unBindDeviceByDeviceId(String deviceId) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}

		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return handleState;
		}

		try {
			List<DeviceBinding> lists = DataFactory.getInstance(myContext).query(DeviceBinding.class,
					" accountId = '?' and deviceId = '?' and deleted = ?", new String[] { accountId, deviceId, "0" });
			if (lists == null) {
				return handleState;
			}

			// Each undeleted binding of this device under the account is soft-deleted and queued
			// on its own with its own userNo and memberId. An empty list still returns true.
			for (DeviceBinding tempDeviceBinding : lists) {
				tempDeviceBinding.deleted = 1;
				DataFactory.getInstance(myContext).replace(tempDeviceBinding);
				AsynParameter asynParameter = new AsynParameter();
				asynParameter.deviceId = deviceId;
				asynParameter.userNo = tempDeviceBinding.userNo;
				asynParameter.memberId = tempDeviceBinding.memberId;
				asynParameter.key = 43;
				queue.enqueue(asynParameter);
				serverThread.interrupt();
				
				deleteDeviceMsg2BLE(tempDeviceBinding.broadcast);
			}
			handleState = true;

		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}
		return handleState;
	}


	/**
	 * 获取所有设备
	 * @return 设备列表 ,如果为null,说明还没从服务器下载或者确实没这个设备
	 */

	public List<Device> getDevices() {
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return null;
		}

		// Only the accountId presence is checked; devices are not filtered by account.
		List<Device> devices = DataFactory.getInstance(myContext).query(Device.class, " deleted = ?",
				new String[] { "0" });
		return devices;
	}

	/**
	 * 获取单个设备
	 * 
	 */

	public Device getDevice(String deviceId) {
		Device device = null;
		// No DBcompetence() or accountId check here; a failed lookup is logged and returns null.
		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("")) {
			return device;
		}
		try {
			device = (Device) DataFactory.getInstance(myContext).getEntity(Device.class, " id = '?' and deleted=?",
					new String[] { deviceId, "0" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;
	}

	/**
	 * 新增或者更新体重的信息 同一个id可以看做是一结记录，可以覆盖，这样方便修改。
	 * 
	 * @param weight
	 * @retrurn true：表示更新成功，false：表示更新失败，或者没有
	 */

	public boolean addOrReplaceWeightRecord(WeightRecord weight) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		if (weight == null) {
			return handleState;
		}

		try {
			/**
			 *  首先判断这个是新增还是覆盖
			 *  如果是新增，放入统计
			 *  如果是覆盖，对统计进行部分处理
			 */

			WeightRecord weightRecord = (WeightRecord) DataFactory.getInstance(myContext).getEntity(WeightRecord.class,
					" id = ? and deleted = ?", new String[] { weight.id, "0" });

			// The stored version must be read and passed with 1 before replace() overwrites it, so
			// an overwrite reaches the statistics with both the old and the new values; a new id
			// only goes through the call with 0.
			if (weightRecord != null) {
				weightedStatisticalForWeight(weightRecord, 1);
			}
			weightedStatisticalForWeight(weight, 0);
			DataFactory.getInstance(myContext).replace(weight);

			//添加队列
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weight = weight;
			asynParameter.key = 6;
			queue.enqueue(asynParameter);

			handleState = true;
		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}

		return handleState;

	}



	/**
	 * 根据成员id获取最新的体重
	 * 
	 */

	public WeightRecord getLastWeightRecordByMemberId(String memberId) {
		WeightRecord weightRecord = null;
		if (memberId == null || memberId.length() == 0) {
			return weightRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = WeightRecord.class.getSimpleName();
		// Only records dated up to now are considered, so future-dated rows are skipped. Single
		// quotes in the id are doubled to stay inside the SQL literal. "limit 0,1" returns at most
		// one row.
		String sql = "SELECT * from " + entityName + " where deleted = 0 and  memberId = '" + memberId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			// The loop runs at most once because of the limit; with no match the result stays
			// null.
			while (cursor.moveToNext()) {
				weightRecord = new WeightRecord();
				weightRecord = WeightRecord.parse(cursor);
			}
			cursor.close();
		}
		return weightRecord;
	}

	/**
	 * 根据设备id获取最新的体重
	 * @param deviceId 如果为空，返回null
	 * @return 成功，返回最新一条体重记录，按测量时间排序。
	 * */

	public WeightRecord getLastWeightRecordDeviceId(String deviceId) {
		WeightRecord weightRecord = null;
		if (deviceId == null || deviceId.length() == 0) {
			return weightRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = WeightRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted = 0 and  deviceId = '" + deviceId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				weightRecord = new WeightRecord();
				weightRecord = WeightRecord.parse(cursor);
			}
			cursor.close();
		}
		return weightRecord;
	}

	/**
	 * 根据时间戳获取一段范围之内的体重
	 * @param memberId 
	 * @param beginTs 毫秒的时间戳
	 * @param endTs  毫秒的时间戳
	 */
	public List<WeightRecord> getWeightListByTime(String memberId, long beginTs, long endTs) {
		List<WeightRecord> weightRecords = null;

		if (memberId == null || memberId.length() == 0) {
			return weightRecords;
		}

		weightRecords = new ArrayList<WeightRecord>();
		WeightRecord weightRecord;
		SimpleDateFormat dfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 开始时间前移一毫秒，使结果包含开始时间
		if (beginTs == 0) {
			beginTs = 0;
		} else {
			beginTs = beginTs - 1;
		}
		System.out.println("LocalDataManager.getWeightList()" + dfBefore.format(new Date(endTs)));
		// 结束时间后移一毫秒，使结果包含结束时间
		endTs = endTs + 1;
		// measurementDate is compared as text, which works because "yyyy-MM-dd HH:mm:ss" sorts the
		// same way as time. Times are cut to whole seconds, so beginTs 12:00:05.000 becomes
		// 12:00:04.999 and formats as "12:00:04", and "> 12:00:04" keeps a record at 12:00:05.
		String sql = "SELECT * from " + WeightRecord.class.getSimpleName() + " where deleted= 0 and measurementDate > '"
				+ dfBefore.format(new Date(beginTs)) + "' and measurementDate < '" + dfBefore.format(new Date(endTs)) + "' "
				+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'") + " order by measurementDate asc";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				weightRecord = new WeightRecord();
				weightRecord = WeightRecord.parse(cursor);
				weightRecords.add(weightRecord);
			}
			cursor.close();
		}
		return weightRecords;
	}


	/**
	 * 根据id删除一个体重
	 * @param weightId：体重ID
	 * @return true：删除成功，false：删除失败
	 * 
	 */

	public boolean deleteWeight(String weightId) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}

		if (weightId == null || weightId.length() == 0) {
			return handleState;
		}

		try {
			// The lookup does not filter on deleted, so an id that is already deleted is marked
			// again, restats and queued again.
			WeightRecord tempWeightRecord = (WeightRecord) DataFactory.getInstance(myContext)
					.getEntity(WeightRecord.class, " id = '?'", new String[] { weightId });
			if (tempWeightRecord == null) {
				return handleState;
			}
			tempWeightRecord.deleted = 1;

			DataFactory.getInstance(myContext).replace(tempWeightRecord);



			List<WeightRecord> tempWeightRecords = new ArrayList<WeightRecord>();
			tempWeightRecords.add(tempWeightRecord);
			// Statistics are refreshed only after the deleted flag has been written.
			refreshWeightStat(tempWeightRecords);

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weightId = tempWeightRecord.id;
			asynParameter.key = 7;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return handleState;
	}

	/**
	 * 批量删除体重
	 * @param weightRecords 列表
	 * */

	public void deleteWeightBatch(List<WeightRecord> weightRecords) {

		// Flags are set and delete jobs queued before the batch write; if replaces() throws, the
		// jobs stay queued. A null list throws from the loop before anything is written.
		for (WeightRecord tempUpdateWeight : weightRecords) {
			tempUpdateWeight.deleted = 1;
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weightId = tempUpdateWeight.id;
			asynParameter.key = 7;
			queue.enqueue(asynParameter);
		}

		try {
			DataFactory.getInstance(myContext).replaces(weightRecords);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The server thread is interrupted once for the whole batch, not once per record.
		serverThread.interrupt();
	}


	/**
	 * 获取体体重
	 * @param memberId 成员ID
	 * @param limit 取值
	 * @param startIndex 分页起始位置
	 * @return 如果存在，返回数据
	 */
	public List<WeightRecord> getWeightList(String memberId, int limit, int startIndex) {
		List<WeightRecord> weightRecords = null;
		try {
			String entityName = WeightRecord.class.getSimpleName();
			// Rows are ordered newest first inside the view before pagingQquery applies limit and
			// startIndex, so pages run from the newest records back.
			String viewName = "(select * from " + entityName + " order by " + entityName + ".measurementDate desc)";
			weightRecords = DataFactory.getInstance(myContext).pagingQquery(WeightRecord.class, viewName,
					limit, startIndex, " memberId = '?' and deleted = ?", new String[] { memberId, "0" });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return weightRecords;
	}

	/**
	 * 获取体重统计
	 * @return WeightStat 
	 * */
	private WeightStat getWeightStatsByTime(String memberId, long timeLong, int category) {
		WeightStat weightStat = null;
		long beginTimeLong = 0;

		// Category 1, 2 and 3 anchor the lookup at the start of the day, week or month containing
		// timeLong. Any other category leaves the anchor at 0.
		if (category == 1) {
			beginTimeLong = TimeUtil.getFirstSecondInDay(timeLong);
		} else if (category == 2) {
			beginTimeLong = TimeUtil.getFirstSecondInWeek(timeLong);
		}
		if (category == 3) {
			beginTimeLong = TimeUtil.getFirstSecondInMonth(timeLong);
		}

		// A null memberId is concatenated as the text "null" inside the quotes.
		String sql = "select * from " + WeightStat.class.getSimpleName() + " where marTime = " + beginTimeLong
				+ " and category = " + category + " and memberId ='" + (memberId == null ? null : memberId.replace("'", "''")) + "'";
		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				weightStat = WeightStat.parse(cursor);
			}
			cursor.close();
		}
		return weightStat;
	}

	/**
	 * 获取不属于任何成员的体重，并排序
	 * @param	accountId:  accountId 
	 * @return  List<WeightRecord>
	 */
	public List<WeightRecord> getNoBindWeight(String accountId) {

		List<WeightRecord> weightRecords = null;
		try {
			// Unbound weights are those whose memberId is a single space; the blood pressure
			// lookup below matches an empty string instead.
			weightRecords = DataFactory.getInstance(myContext).query(WeightRecord.class,
					" accountId='?' and memberId=' ' and deleted = 0", new String[] { accountId });
			if (weightRecords == null || weightRecords.size() == 0) {
				return weightRecords;
			}
			DataCompare dataCompare = new DataCompare();
			Collections.sort(weightRecords, dataCompare);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weightRecords;
	}

	/**
	 * 将体重记录绑定到成员上
	 * 
	 * @param memberId
	 * @param weightRecord
	 * @return true表示使用成功，false表示绑定失败
	 */

	public boolean bindWeight(WeightRecord weightRecord, String memberId) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		try {
			// memberId is not checked; a null weightRecord throws inside the try and the method
			// returns false.
			weightRecord.memberId = memberId;
			DataFactory.getInstance(myContext).replace(weightRecord);
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.weight = weightRecord;
			// Uses the same queue key as addOrReplaceWeightRecord, so binding is sent as an update
			// of the whole record.
			asynParameter.key = 6;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleState;
	}

	/**
	 * 新增或者更新血压血糖
	 * @param  bprRecord：血压血糖的实体
	 * @return true：成功，false：数据不正确
	 */

	public boolean addOrReplaceBPRecord(BPRecord bprRecord) {

		// This method has neither the DBcompetence() nor the accountId check, and it queues
		// nothing, so the change stays local.
		boolean handleState = false;
		if (bprRecord == null) {
			handleState = false;
			return handleState;
		}
		try {

			// The old version must be read and passed with 1 before replace() overwrites it, as in
			// addOrReplaceWeightRecord.
			BPRecord newbprRecord = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class,
					" id = ? and deleted = ?", new String[] { bprRecord.id, "0" });
			if (newbprRecord != null) {
				weightedStatisticalForBPR(newbprRecord, 1);

			}

			weightedStatisticalForBPR(bprRecord, 0);
			DataFactory.getInstance(myContext).replace(bprRecord);
			handleState = true;
		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}

		return handleState;

	}

	/**
	 * 根据成员id获取最新的血压血糖
	 * @param memberId ：成员id
	 * @return BPRecord
	 */
	public BPRecord getLastBPRByMemberId(String memberId) {

		BPRecord bprRecord = null;
		if (memberId == null || memberId.length() == 0) {
			return bprRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = BPRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted=0 and  memberId = '" + memberId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bprRecord = BPRecord.parse(cursor);
			}
			cursor.close();
		}

		return bprRecord;

	}
	/**
	 * 根据设备id获取最新的血压血糖
	 * @param :deviceId
	 * @return BPRecord
	 */

	public BPRecord getLastBPRByDeviceId(String deviceId) {

		BPRecord bprRecord = null;
		if (deviceId == null || deviceId.length() == 0) {
			return bprRecord;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String entityName = BPRecord.class.getSimpleName();
		String sql = "SELECT * from " + entityName + " where deleted=0 and  deviceId = '" + deviceId.replace("'", "''")
				+ "' and measurementDate  <='" + df.format(new Date())
				+ "' order by measurementDate desc limit 0,1";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bprRecord = BPRecord.parse(cursor);
			}
			cursor.close();
		}
		return bprRecord;
	}

	/**
	 * 根据时间戳获取一段范围之内的血压血糖
	 * @param memberId：成员id
	 * @param beginTs：毫秒的时间戳
	 * @param endTs：毫秒的时间戳
	 * @return	List<BPRecord>
	 */
	@Deprecated
	public List<BPRecord> getBPRListByTime(String memberId, long beginTs, long endTs) {
		List<BPRecord> bprRecords = null;

		if (memberId == null || memberId.length() == 0) {
			return bprRecords;
		}
		// Non-null once memberId is present; an empty range gives an empty list. Unlike the weight
		// query, results are newest first.
		bprRecords = new ArrayList<BPRecord>();
		BPRecord bprRecord;


		SimpleDateFormat dfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 开始时间前移一毫秒，使结果包含开始时间
		if (beginTs == 0) {
			beginTs = 0;
		} else {
			beginTs = beginTs - 1;
		}

		// 结束时间后移一毫秒，使结果包含结束时间
		endTs = endTs + 1;
		String sql = "SELECT * from " + BPRecord.class.getSimpleName() + " where deleted= 0 and measurementDate > '"
				+ dfBefore.format(new Date(beginTs)) + "' and measurementDate < '" + dfBefore.format(new Date(endTs)) + "' "
				+ (memberId == null ? "" : " and memberId ='" + memberId.replace("'", "''") + "'") + " order by measurementDate desc";

		Cursor cursor = DataFactory.getInstance(myContext).query(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bprRecord = new BPRecord();
				bprRecord = BPRecord.parse(cursor);
				bprRecords.add(bprRecord);
			}
			cursor.close();
		}
		return bprRecords;
	}

	/**
	 * 获取血压，血糖
	 * @param memberId 成员ID
	 * @param limit 取值
	 * @param startIndex 分页起始位置
	 * @return 如果存在，返回数据
	 */
	public List<BPRecord> getBPRList(String memberId, int limit, int startIndex) {
		List<BPRecord> bloodPressures = null;
		try {
			String entityName = BPRecord.class.getSimpleName();
			String viewName = "(select * from " + entityName + " order by " + entityName + ".measurementDate desc)";
			bloodPressures = DataFactory.getInstance(myContext).pagingQquery(BPRecord.class, viewName, limit,
					startIndex, " memberId = '?' and deleted=?", new String[] { memberId, "0" });
			if (bloodPressures == null || bloodPressures.size() == 0) {
				return bloodPressures;
			}
			// The page is re-sorted with DataCompare after paging, so the order within a page
			// follows that comparator.
			DataCompare mComparator = new DataCompare();
			Collections.sort(bloodPressures, mComparator);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bloodPressures;
	}

	/**
	 * 获取一段时间之内的血压血糖统计
	 * */
	@Deprecated
	public BPRStat getBPRStat(String memberId, long start, long end) {
		BPRStat bpRstat = null;

		if (memberId == null || memberId.length() == 0) {
			return bpRstat;
		}
		List<BPRecord> bloodPressures = getBPRListByTime(memberId, start, end);
		// Built from the deprecated range query, so it covers start and end with the same rounding
		// to whole seconds.
		bpRstat = new BPRStat(memberId, bloodPressures, -1);

		return bpRstat;
	}


	/**
	 * 根据血压血糖的id删除血压血糖
	 *  @param :BprId：血压血糖的id
	 *  @return true：成功，false：删除失败
	 */
	public boolean deleteBPR(String bprId) {

		boolean handleState = false;
		if (bprId == null || bprId.length() == 0) {
			return handleState;
		}

		try {

			// As in deleteWeight, the lookup ignores the deleted flag.
			BPRecord tempBPRecord = (BPRecord) DataFactory.getInstance(myContext).getEntity(BPRecord.class,
					" id='?'", new String[] { bprId });
			if (tempBPRecord == null) {
				return handleState;
			}

			tempBPRecord.deleted = 1;

			DataFactory.getInstance(myContext).replace(tempBPRecord);

			List<BPRecord> tempBPRecords = new ArrayList<BPRecord>();
			tempBPRecords.add(tempBPRecord);
			refreshBprStat(tempBPRecords);

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.bpId = tempBPRecord.id;
			asynParameter.key = 12;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleState;
	}

	/**
	 * 批量删除血压血糖记录
	 * @param bloodPressures 列表
	 * */

	public void deleteBPRecordBatch(List<BPRecord> bloodPressures) {

		// Same order as the weight batch: jobs are queued first, then one write, then one
		// interrupt; a null list throws at the loop.
		for (BPRecord tempUpdateBP : bloodPressures) {
			tempUpdateBP.deleted = 1;

			AsynParameter asynParameter = new AsynParameter();
			asynParameter.bpId = tempUpdateBP.id;
			asynParameter.key = 12;
			queue.enqueue(asynParameter);
		}
		try {
			DataFactory.getInstance(myContext).replaces(bloodPressures);
		} catch (Exception e) {
			e.printStackTrace();
		}
		serverThread.interrupt();
	}

	/**
	 * 获取不属于任何成员的血压，并排序
	 * @param accountId
	 * @return <BPRecord> JavaBean集合
	 */
	public List<BPRecord> getNoBindBPR(String accountId) {
		List<BPRecord> bloodPressures = null;
		try {
			bloodPressures = DataFactory.getInstance(myContext).query(BPRecord.class,
					" accountId='?' and memberId='' and deleted='0'", new String[] { accountId });
			if (bloodPressures == null || bloodPressures.size() == 0) {
				return bloodPressures;
			}
			DataCompare mComparator = new DataCompare();
			Collections.sort(bloodPressures, mComparator);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bloodPressures;
	}

	/**
	 * 将血压血糖记录绑定到成员上
	 * 
	 * @param memberId
	 * @param bprRecord
	 * @return true表示使用成功，false表示绑定失败
	 */
	public boolean bindBPRecord(BPRecord bprRecord, String memberId) {
		boolean handleState = false;
		if (!DBcompetence()) {
			return handleState;
		}
		if (accountId == null || accountId.length() == 0 || accountId.equals("")) {
			return handleState;
		}
		// Set outside the try, so a null bprRecord throws out of the method instead of returning
		// false.
		bprRecord.memberId = memberId;
		try {
			DataFactory.getInstance(myContext).replace(bprRecord);
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.bpr = bprRecord;
			asynParameter.key = 8;
			queue.enqueue(asynParameter);
			serverThread.interrupt();
			handleState = true;
		} catch (Exception e) {
			handleState = false;
			e.printStackTrace();
		}
		return handleState;
	}

}
