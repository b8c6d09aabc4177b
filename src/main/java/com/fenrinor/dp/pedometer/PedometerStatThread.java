/*
 * Waits until the shared pedometer cache stops growing, then turns each reading into one record
 * per account/member bound to its device. It saves those records, queues them for the server
 * thread and passes them to the one-day summary. The cache list is shared with the code that fills
 * it, so the one-second stability check decides when a batch is complete.
 */
package com.fenrinor.dp.pedometer;

import com.fenrinor.ble.bean.PedometerData;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.dp.winter.DataFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieve results of step data statistics
 */

public class PedometerStatThread extends Thread {

	public List<PedometerData> cacheList;
	/**
	 * Cache size at the last check; it starts at the size seen at construction, so a cache that is
	 * still that size after the first sleep ends the wait.
	 */
	int before = 0;

	public PedometerStatThread(List<PedometerData> list){
		cacheList = list;
		before = list.size();
	}

	@Override
	public void run() {
		super.run();
		// wait until the cache has stopped growing for a full second
		while (true){
			try {
				sleep(1000);
				// Example: 10 entries at start and 14 after one second keeps waiting; 14 again a
				// second later breaks out. An interrupt is only logged and the loop continues.
				if (before == cacheList.size()){
					break;
				}else {
					before = cacheList.size();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		List<PedometerRecord> pedometerRecords = new ArrayList<PedometerRecord>();
		for (PedometerData pData: cacheList) {
			PedometerRecord pedometerRecord = DataTools.pedometerData2PedometerData(pData);
			List<DeviceBinding> deviceBindings = DataFactory.getInstance(BasisLocalData.getInstance().myContext)
					.query(DeviceBinding.class, " deviceId = '?' and deleted = 0", new String[]{pedometerRecord.deviceId});//获取绑定关系链表

			if (deviceBindings != null) {
				// A single binding stamps its account and member onto the converted record itself.
				if (deviceBindings != null && deviceBindings.size() == 1 && deviceBindings.get(0) != null) {
					pedometerRecord.accountId = deviceBindings.get(0).accountId;
					pedometerRecord.memberId = deviceBindings.get(0).memberId;
					pedometerRecords.add(pedometerRecord);
				}else if(deviceBindings.size() > 1){//属于多个用户的情况
					for (DeviceBinding deviceBinding : deviceBindings){
						PedometerRecord pedometerRecordItem = new PedometerRecord(deviceBinding.accountId, deviceBinding.memberId, pedometerRecord);
						pedometerRecords.add(pedometerRecordItem);
					}
				}
			}

		}
		// A failed save is only logged; the queue entry, the daily handling and the notification
		// below still use the same list.
		try {
			DataFactory.getInstance(BasisLocalData.getInstance().myContext).replaces(pedometerRecords);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsynParameter anAsynParameter = new AsynParameter();
		anAsynParameter.key = 3;
		// Each consumer gets its own copy of the list.
		anAsynParameter.prlist = new ArrayList<PedometerRecord>(pedometerRecords);
		BasisLocalData.getInstance().queue.enqueue(anAsynParameter);
		BasisLocalData.getInstance().serverThread.interrupt();
		BasisLocalData.getInstance().handlePedometerForOneDay(new ArrayList<PedometerRecord>(pedometerRecords), true);
		if(BasisLocalData.getInstance().myNewTips != null)
			BasisLocalData.getInstance().myNewTips.newData(4);
	}
}
