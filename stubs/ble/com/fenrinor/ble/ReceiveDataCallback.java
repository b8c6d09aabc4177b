/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble;

import java.util.List;

import com.fenrinor.ble.bean.BloodPressureData;
import com.fenrinor.ble.bean.HeightData;
import com.fenrinor.ble.bean.PedometerData;
import com.fenrinor.ble.bean.SleepInfo_A4;
import com.fenrinor.ble.bean.WeightData_A2;
import com.fenrinor.ble.bean.WeightData_A3;

public abstract class ReceiveDataCallback {
	public void onReceiveWeightDta_A2(WeightData_A2 data) {}
	public void onReceiveWeightData_A3(WeightData_A3 data) {}
	public void onReceiveBloodPressureData(BloodPressureData data) {}
	public void onReceiveHeightData(HeightData data) {}
	public void onPedometerUserInfoWriteSuccess(String deviceId, String memberId) {}
	public void onWeightUserInfoWriteSuccess(String deviceId, String memberId) {}
	public void onAlarmClockWriteSuccess(String deviceId, String memberId) {}
	public void onReceivePedometerDataForA4(List<PedometerData> data, int count) {}
	public void onReceiveSleepInfoForA4(List<SleepInfo_A4> data) {}
}
