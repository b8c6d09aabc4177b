/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble;

import java.util.List;

import android.content.Context;

import com.fenrinor.ble.bean.LsDeviceInfo;
import com.fenrinor.ble.bean.PedometerAlarmClock;
import com.fenrinor.ble.bean.PedometerUserInfo;
import com.fenrinor.ble.bean.WeightUserInfo;
import com.fenrinor.ble.commom.BroadcastType;
import com.fenrinor.ble.commom.DeviceType;

public interface LsBleInterface {
	void initialize(Context context);
	void setEnableScanBroadcastName(List<String> names);
	boolean isOpenBluetooth();
	boolean isSupportLowEnergy();
	void searchLsDevice(SearchCallback callback, List<DeviceType> types, BroadcastType broadcastType);
	void stopSearch();
	void startPairing(LsDeviceInfo device, PairCallback callback);
	void bindDeviceUser(int userNumber, String userName);
	void setMeasureDevice(List<LsDeviceInfo> devices);
	boolean addMeasureDevice(LsDeviceInfo device);
	boolean deleteMeasureDevice(String broadcastId);
	boolean setPedometerUserInfo(PedometerUserInfo info);
	boolean setProductUserInfo(WeightUserInfo info);
	boolean setPedometerAlarmClock(PedometerAlarmClock alarm);
	void startDataReceiveService(ReceiveDataCallback callback);
	void stopDataReceiveService();
}
