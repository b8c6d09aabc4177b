/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble;

import java.util.List;

import com.fenrinor.ble.bean.LsDeviceInfo;

public interface PairCallback {
	/** A multi-user device asks which user slot to bind: a list of DeviceUserInfo. */
	void onDiscoverUserInfo(List userInfos);

	/** result 0 = paired. */
	void onPairResults(LsDeviceInfo device, int result);
}
