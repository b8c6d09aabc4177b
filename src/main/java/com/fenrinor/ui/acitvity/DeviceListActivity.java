/*
 * Shows the devices the user has bound and offers ways to add one. The list is rebuilt on every
 * resume. Only devices whose type belongs to an enabled module and that have at least one binding
 * are shown. Before the pairing screen opens, the add buttons check that Bluetooth low energy is
 * supported and turned on, and show a tip when either check fails.
 */
package com.fenrinor.ui.acitvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrinor.ble.LsBleInterface;
import com.fenrinor.ble.LsBleManager;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.MyDeviceListAdapter;
import com.hapiconnect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户已绑定的设备列表
 * 
 */
public class DeviceListActivity extends BaseActivity {
	private BasisLocalData basisLocalData;
	private static Map<String, Integer> modules;
	private ListView deviceListView;

	List<Device> deviceList = null;
	private MyDeviceListAdapter deviceAdapter;
	private LsBleInterface myBleInterface;
	List<String> myType;

	/**
	 * Opens the Bluetooth pairing screen or the scan screen based on the clicked view's id. In
	 * both cases it then dismisses the custom dialog if one is set.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.device_bluetooth_binding: {
				Intent bIntent = new Intent(BaseActivity.mContext,
                        DeviceBluetoothPairBindingActivity.class);
				startActivity(bIntent);
			}
				break;
			case R.id.device_wifi_binding: {
				Intent wIntent = new Intent(BaseActivity.mContext,
						MipcaActivityCapture.class);
				startActivity(wIntent);
			}
				break;
			}
			if (custom != null) {
				custom.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		basisLocalData = BasisLocalData.getInstance();
		if (basisLocalData.getAccount() == null) {
			finish();
			return;
		} else {
			modules = UITemporaryData.getModules(mContext);
			initList();
			myBleInterface = LsBleManager.newInstance();
		}
	}

	private void initTitle() {
		initBase();
		mTitleText.setText(R.string.device);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setBackgroundResource(R.drawable.button_device_add_right);
		mTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initOnSetBleInterface();
			}
		});

	}

	private void initList() {
		initTitle();
		deviceListView = (ListView) findViewById(R.id.device_list);
		deviceList = new ArrayList<Device>();
		deviceAdapter = new MyDeviceListAdapter(mContext, deviceList);
		deviceListView.setAdapter(deviceAdapter);
		this.findViewById(R.id.device_binding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initOnSetBleInterface();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		deviceList = new ArrayList<Device>();
		List<Device> devices = basisLocalData.getDevices();

		myType = new ArrayList<String>();
		// These type codes follow the same module rules as the pairing screen: "08" for blood
		// pressure, "01" and "02" for weight, "04" for sleep or activity, and "03" for height.
		// Each key must be in modules, because a missing key unboxes null and throws.
		if (modules.get("enableBloodPressure") >= 0) {
			myType.add("08");
		}
		if (modules.get("enbaleWeight") >= 0) {
			myType.add("01");
			myType.add("02");
		}
		if (modules.get("enableSleep") >= 0
				|| modules.get("enableActivity") >= 0) {
			myType.add("04");
		}
		if (modules.get("enableHeight") >= 0) {
			myType.add("03");
		}
		// A device is listed when its type is enabled and it has at least one binding. myType
		// holds no repeated codes, so each device is added at most once.
		if (devices != null) {
			for (int i = 0; i < devices.size(); i++) {
				for (String type : myType) {
					if (type.equals(devices.get(i).deviceType)) {
						List<DeviceBinding> binddings = basisLocalData
								.getDeviceBindingsByDeviceId(devices.get(i).id);
						if (binddings != null && binddings.size() > 0) {
							deviceList.add(devices.get(i));
						}
					}
				}
			}

		}
		// The adapter is given the new list and redrawn. The list view is hidden when no device
		// qualifies.
		deviceAdapter.deviceList = deviceList;
		deviceAdapter.notifyDataSetChanged();
		if (deviceAdapter.getCount() == 0)
			deviceListView.setVisibility(View.GONE);
		else
			deviceListView.setVisibility(View.VISIBLE);

	}

	/**
	 * If low energy is not supported, a tip is shown. If it is supported but Bluetooth is off, a
	 * dialog asks the user to turn it on. Only when both checks pass does the pairing screen open.
	 */
	private void initOnSetBleInterface() {
		if (myBleInterface.isSupportLowEnergy()) {
			if (myBleInterface.isOpenBluetooth()) {
				Intent bIntent = new Intent(mContext,
						DeviceBluetoothPairBindingActivity.class);
				startActivity(bIntent);
			} else {
				showSimpleDialogTips(R.string.prompt_bluetooth,
						R.string.please_open_the_bluetooth, R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								custom.dismiss();
							}
						}, 0, null);
			}
		} else {
			showSimpleDialogTips(R.string.ble_not_support);
		}
	}

}
