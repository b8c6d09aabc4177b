/* A stand-in for the Bluetooth device SDK, written for this project (see LsBleManager). */
package com.fenrinor.ble;

import com.fenrinor.ble.bean.LsDeviceInfo;

public interface SearchCallback {
	void onSearchResults(LsDeviceInfo device);
}
