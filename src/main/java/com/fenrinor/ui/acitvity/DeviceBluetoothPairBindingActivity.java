/*
 * Finds nearby Bluetooth devices, shows them in a list and pairs and binds the one the user taps.
 * Search results come in through a callback and are posted to a main-thread handler. That handler
 * merges each result into the adapter's list and redraws the list only when something changed. A
 * tap loads the current member's profile into the BLE interface and starts pairing. Pairing
 * callbacks post to a second handler: one message opens the device user picker, one saves the
 * device and its binding, and one resets the screen after a failure.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.ble.LsBleInterface;
import com.fenrinor.ble.LsBleManager;
import com.fenrinor.ble.PairCallback;
import com.fenrinor.ble.SearchCallback;
import com.fenrinor.ble.bean.LengthUnit;
import com.fenrinor.ble.bean.LsDeviceInfo;
import com.fenrinor.ble.bean.PedometerUserInfo;
import com.fenrinor.ble.bean.SexType;
import com.fenrinor.ble.bean.UnitType;
import com.fenrinor.ble.bean.WeightUserInfo;
import com.fenrinor.ble.commom.BroadcastType;
import com.fenrinor.ble.commom.DeviceType;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.tools.Tools;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.DevicePropertiesHandler;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.Properties;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail：显示扫描到的蓝牙设备，并进行绑定操作。
 */

public class DeviceBluetoothPairBindingActivity extends BaseActivity {

	/**
	 * Created in initBleInterface. onCreate calls that method only after initUI, so the refresh
	 * button and the item-click listener always find it set.
	 */
	private LsBleInterface myBleInterface;
	/**
	 * True while a pairing runs, so taps on other rows are ignored. Only the failure message
	 * resets it; on success the screen finishes instead.
	 */
	boolean pairStatu = false;

	private AnimationDrawable pairAnimation;
	private RelativeLayout pairView;
	private ImageView pairImage;

	private ListView bluetoothDeviceList;
	private DeviceAdapter deviceAdapter;
	/**
	 * The same list object backs the adapter, so changes made through either one are seen by both.
	 */
	private List<LsDeviceInfo> deviceInfoList;

	BasisLocalData basisLocalData;
	List<Device> devices;

	/**
	 * Filled in onCreate before initUI, which reads it to decide which device types to search for.
	 */
	private static Map<String, Integer> modules;

	class DeviceAdapter extends ArrayAdapter<LsDeviceInfo> {
		private List<LsDeviceInfo> list;

		public DeviceAdapter(Context context, List<LsDeviceInfo> objects) {
			super(context, R.layout.list_device_binding, objects);
			this.list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// With an empty list nothing is bound, and convertView is returned unchanged.
			if (list.size() != 0) {

				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.list_device_binding, parent, false);
					holder.deviceImage = (ImageView) convertView
							.findViewById(R.id.bluetoothDeviceImage);
					holder.deviceName = (TextView) convertView
							.findViewById(R.id.bluetoothDeviceName);
					holder.deviceType = (TextView) convertView
							.findViewById(R.id.bluetoothDeviceType);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final LsDeviceInfo deviceInfo = list.get(position);
				// The properties file is read again for every row shown. The localized name is
				// looked up by the raw device name and the UI language; if no match is found, the
				// raw name is shown.
				Properties properties = new Properties(mContext);
				DevicePropertiesHandler propertiesHandler = new DevicePropertiesHandler();
				properties.readProperties(propertiesHandler);
				String language = mContext.getResources().getConfiguration().locale
						.getLanguage();
				String name = propertiesHandler.getDeviceName(
						deviceInfo.getDeviceName(), language);
				if (name == null) {
					name = deviceInfo.getDeviceName();
				}
				holder.deviceName.setText(name);
				String type = deviceInfo.getDeviceType();
				// Codes "01" to "08" map to a label. Any other code leaves the type text as it
				// was.
				if (type != null && !type.equals("")) {
					if (type.equals("01")) {
						holder.deviceType
								.setText(getString(R.string.device_weighing_scale));
					} else if (type.equals("02")) {
						holder.deviceType
								.setText(getString(R.string.device_fat_scale));
					} else if (type.equals("03")) {
						holder.deviceType
								.setText(getString(R.string.device_height_appearance));
					} else if (type.equals("04")) {
						holder.deviceType
								.setText(getString(R.string.device_pedometer));
					} else if (type.equals("05")) {
						holder.deviceType
								.setText(getString(R.string.device_waistsize_appearance));
					} else if (type.equals("06")) {
						holder.deviceType
								.setText(getString(R.string.device_blood_glucose_meter));
					} else if (type.equals("07")) {
						holder.deviceType
								.setText(getString(R.string.device_thermometer));
					} else if (type.equals("08")) {
						holder.deviceType
								.setText(getString(R.string.device_sphygmomanometer));
					}
				}
				Bitmap devicePic = BitmapUtils.getDevicePicture(mContext,
						deviceInfo.getDeviceName());
				// On a cache miss the image is fetched as "<trimmed name>_Img" and saved under the
				// untrimmed name. The image is cleared on this pass; notifyDataSetChanged reruns
				// getView, which then finds it in the cache.
				if (devicePic == null) {
					holder.deviceImage.setImageBitmap(null);
					ServerAPI.getDevicePic(mContext,
							deviceInfo.getDeviceName().trim() + "_Img",
							new BinaryHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String errorLog) {
									LSLog.d(1, errorLog);

								}

								@Override
								public void onSuccess(byte[] content) {
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(content, 0,
													content.length);
									try {
										BitmapUtils.saveDevicePicture(mContext,
												deviceInfo.getDeviceName(),
												bitmap);
										notifyDataSetChanged();
									} catch (IOException e) {
										LSLog.e(0, "save device picture failed: " + e);
									}

								}

							});
				} else {
					holder.deviceImage.setImageBitmap(devicePic);
				}

			}

			return convertView;
		}

		/**
		 * Merges a search result by device name. If the name is new, it is appended. If the name
		 * exists with the same pair status, nothing changes and false is returned, which skips the
		 * redraw. If the status differs, the stored entry's status is updated. For example, an
		 * entry for "X" with status 0, then a second result for "X" with status 1, gives one row
		 * whose status is now 1.
		 */
		public boolean addDeviceInfo(LsDeviceInfo deviceInfo) {
			for (int i = 0; i < list.size(); i++) {
				LsDeviceInfo tempDeviceInfo = list.get(i);
				if (tempDeviceInfo.getDeviceName().equals(
						deviceInfo.getDeviceName())) {
					if (tempDeviceInfo.getPairStatus() == deviceInfo
							.getPairStatus())
						return false;
					else {
						list.get(i).setPairStatus(deviceInfo.getPairStatus());
						return true;
					}
				}
			}
			list.add(deviceInfo);
			return true;
		}

		private class ViewHolder {
			ImageView deviceImage;
			TextView deviceName;
			TextView deviceType;
		}
	}

	/**
	 * Runs off the main thread, so each result is handed to the handler rather than touching the
	 * adapter here.
	 */
	SearchCallback mySearch = new SearchCallback() {
		public void onSearchResults(LsDeviceInfo myDevice) {
			Message message = new Message();
			message.obj = myDevice;
			handler.sendMessage(message);
		}

	};

	List<DeviceType> myType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no account signed in, the screen closes before any UI or Bluetooth setup.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_binding_bluetooth);

		basisLocalData = BasisLocalData.getInstance();
		if (basisLocalData.getAccount() == null) {
			finish();
			return;
		}
		modules = UITemporaryData.getModules(mContext);
		// Order matters: initUI builds myType from modules, and initBleInterface passes myType to
		// the search.
		initUI();
		initBleInterface();
		devices = basisLocalData.getDevices();
		// An empty list here keeps the pedometer check in the click listener from looping over
		// null.
		if (devices == null)
			devices = new ArrayList<Device>();
	}

	private void initBleInterface() {
		myBleInterface = LsBleManager.newInstance();
		// Without low energy support or with Bluetooth off the screen closes and nothing below runs.
		if (!myBleInterface.isSupportLowEnergy()
				|| !myBleInterface.isOpenBluetooth()) {
			finish();
			return;
		}
		// The data receive service is stopped before a pair-mode search starts, limited to the
		// types in myType.
		myBleInterface.stopDataReceiveService();
		LSLog.e(0, "stop Data Receive Service");
		myBleInterface.searchLsDevice(mySearch, myType, BroadcastType.PAIR);
	}

	private void initUI() {
		initBase();
		mTitleText.setText(R.string.device_binding);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setBackgroundResource(R.drawable.selector_reflash);
		mTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh stops the running search and empties the shared list, so every device is
				// found again from scratch. Then the search restarts through initBleInterface.
				myBleInterface.stopSearch();
				deviceInfoList.removeAll(deviceInfoList);
				deviceAdapter.clear();
				deviceAdapter.notifyDataSetChanged();
				initBleInterface();

			}
		});
		pairImage = (ImageView) findViewById(R.id.bluetooth_pairImage);
		pairView = (RelativeLayout) findViewById(R.id.bluetooth_pairView_rl);
		pairAnimation = (AnimationDrawable) pairImage.getBackground();
		deviceInfoList = new ArrayList<LsDeviceInfo>();
		deviceAdapter = new DeviceAdapter(this, deviceInfoList);
		bluetoothDeviceList = (ListView) findViewById(R.id.bluetooth_deviceList);
		bluetoothDeviceList.setAdapter(deviceAdapter);
		bluetoothDeviceList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (pairStatu)
							return;
						else {
							final LsDeviceInfo deviceInfo = (LsDeviceInfo) parent
									.getAdapter().getItem(position);
							// Only one pedometer may be bound. If any stored device of type "04"
							// already has a binding, the tap shows a tip and stops.
							if ("04".equals(deviceInfo.getDeviceType())) {
								for (Device device : devices) {
									if ("04".equals(device.deviceType)) {
										List<DeviceBinding> bindings = basisLocalData
												.getDeviceBindingsByDeviceId(device.id);
										if (bindings != null
												&& bindings.size() > 0) {
											showSimpleDialogTips(R.string.device_binding_pedometer_repeat_tips);
											return;
										}
									}
								}
							}
							System.out.println("pair this device: "
									+ deviceInfo.getDeviceName()
									+ "  device type"
									+ deviceInfo.getDeviceType()
									+ "pair status: "
									+ deviceInfo.getPairStatus());
							// Pairing starts only for devices that report pair status 1; any other
							// status shows a tip instead.
							if (1 == deviceInfo.getPairStatus()) {
								pairStatu = true;
								pairView.setVisibility(View.VISIBLE);
								pairAnimation.start();
								myBleInterface.stopSearch();

								// The search is stopped before pairing. The current member's data
								// and latest goal are then loaded to fill the user info sent to
								// the device.
								Member member = basisLocalData.getMember(
										UITemporaryData.getMemberId());
								MemberGoal memberGoal = basisLocalData.getLastMemberGoalBeforTime(
										member.id, System.currentTimeMillis(),
										1, 1);
								Account account = basisLocalData.getAccount();
								{
									PedometerUserInfo userInfo = new PedometerUserInfo();
									userInfo.setProductUserNumber((byte) 0x01);
									userInfo.setMemberId(member.id);
									userInfo.setWeight((float) member.weight);
									// Height is divided by 100, so 175 becomes 1.75.
									userInfo.setHeight((float) member.height / 100.0F);
									userInfo.setAge(member
											.getAgeFromBirthday(member.birthday));
									userInfo.setAthlete(false);
									userInfo.setAthleteActivityLevel(1);
									if (1 == member.sex) {
										userInfo.setUserGender(SexType.MALE);
									} else {
										userInfo.setUserGender(SexType.FEMALE);
									}
									if (memberGoal != null) {
										// The weekly target is seven times the daily goal, for
										// example 10000 gives 70000. With no goal found, it is
										// 14000 * 5, which is also 70000.
										userInfo.setWeekTargetSteps(memberGoal.goal * 7);
									} else {
										userInfo.setWeekTargetSteps(14000 * 5);
									}
									userInfo.setLengthUnit(LengthUnit.MILE);
									userInfo.setWeekStart(1);
									LsBleManager.newInstance().setPedometerUserInfo(userInfo);
								}
								{
									WeightUserInfo weightUserInfo = new WeightUserInfo();
									weightUserInfo.setAge(member
											.getAgeFromBirthday(member.birthday));
									if (1 == member.sex) {
										weightUserInfo
												.setSex(SexType.MALE);
									} else {
										weightUserInfo
												.setSex(com.fenrinor.ble.bean.SexType.FEMALE);
									}
									weightUserInfo
											.setHeight((float) (member.height / 100.0));
									// Only the exact string "kg" selects kilograms. Anything else,
									// including null, selects pounds.
									if ("kg".equals(account.weightUnit)) {
										weightUserInfo
												.setUnit(UnitType.UNIT_KG);
									} else {
										weightUserInfo
												.setUnit(UnitType.UNIT_LB);
									}
									if (member.enableWeightGoal) {
										// The goal weight is multiplied by 10, so 65.5 is sent as
										// 655. It is set only when the member has the weight goal
										// enabled.
										weightUserInfo
												.setGoalWeight((float) member.weightGoal * 10);
									}
									myBleInterface
											.setProductUserInfo(weightUserInfo);
								}
								// Both callbacks only post messages, so all UI work and storage
								// happen on the main thread in pairingHandler. A result of 0 means
								// success and carries the paired device info; any other result is
								// a failure.
								myBleInterface.startPairing(deviceInfo,
										new PairCallback() {

											@Override
											public void onDiscoverUserInfo(
													List addInfos) {
												// The device's user list is stored for
												// DeviceBindingUserListActivity to read before that
												// screen is opened.
												UITemporaryData
														.DeviceUserList(addInfos);
												Message message = new Message();
												message.what = 0;
												pairingHandler
														.sendMessage(message);

											}

											@Override
											public void onPairResults(
													LsDeviceInfo myDeviceInfo,
													int result) {
												Message message = new Message();
												if (result == 0) {
													message.what = 1;
													message.obj = myDeviceInfo;
												} else {
													message.what = 2;
												}
												pairingHandler
														.sendMessage(message);
											}

										});

							} else

							{
								showSimpleDialogTips(R.string.device_binding_status_tips);
							}
						}

					}
				});

		myType = new ArrayList<DeviceType>();
		if (modules.get("enableBloodPressure") >= 0) {
			myType.add(DeviceType.SPHYGMOMANOMETER);
		}
		if (modules.get("enbaleWeight") >= 0) {
			myType.add(DeviceType.WEIGHT_SCALE);
			myType.add(DeviceType.FAT_SCALE);
		}
		if (modules.get("enableSleep") >= 0
				|| modules.get("enableActivity") >= 0) {
			myType.add(DeviceType.PEDOMETER);
		}
		if (modules.get("enableHeight") >= 0) {
			myType.add(DeviceType.HEIGHT_RULER);
		}
	}

	/**
	 * Handles the answer from the user picker started with request code 1. The switch checks only
	 * resultCode. RESULT_OK with a nonzero "userId" binds that device user under the current
	 * member's name. A missing or zero id closes the screen, and so does any other result code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK: {
			int userId = data.getIntExtra("userId", 0);
			if (userId == 0) {
				finish();
				return;
			}
			String userName = basisLocalData.getMember(
					UITemporaryData.getMemberId()).name;
			myBleInterface.bindDeviceUser(userId, userName);
		}
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Message codes: 0 means the device sent its user list, 1 means pairing succeeded with msg.obj
	 * as the device info, and 2 means pairing failed.
	 */
	final Handler pairingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("PairingHandler: " + msg.what);
			switch (msg.what) {
			case 0: {
				Intent intent = new Intent(mContext,
						DeviceBindingUserListActivity.class);
				startActivityForResult(intent, 1);
			}
				break;
			case 1: {
				// Copies the paired device into a stored Device. The binding built next takes its
				// id and sn from that Device.
				Device device = new Device();
				LsDeviceInfo mylsDevice = (LsDeviceInfo) msg.obj;
				System.out.println("PairingHandler: " + msg.obj.toString());
				device.id = mylsDevice.getDeviceId();
				device.sn = mylsDevice.getDeviceSn();
				device.deviceType = mylsDevice.getDeviceType();
				device.deviceName = mylsDevice.getDeviceName();
				device.modelNum = mylsDevice.getModelNumber();
				// Protocol "A2" maps to 4, "A3" to 5 and "A4" to 6, and any other protocol leaves the
				// default value.
				if ("A2".equals(mylsDevice.getProtocolType())) {
					device.communicationType = 4;
				} else if ("A3".equals(mylsDevice
						.getProtocolType())) {
					device.communicationType = 5;
				} else if ("A4".equals(mylsDevice.getProtocolType())) {
					device.communicationType = 6;
				}
				device.maxUserQuantity = mylsDevice.getMaxUserQuantity();
				device.hardwareVersion = mylsDevice.getHardwareVersion();
				device.softwareVersion = mylsDevice.getSoftwareVersion();
				basisLocalData.addDevice(device);
				DeviceBinding binding = new DeviceBinding();
				// The binding gets a freshly generated id and ties the device's user number to the
				// current account and member.
				binding.id = Tools.generateId();
				binding.deviceId = device.id;
				binding.deviceSn = device.sn;
				binding.userNo = mylsDevice.getDeviceUserNumber();
				binding.accountId = basisLocalData.accountId;
				binding.mac = "";
				binding.serviceNo = " ";
				binding.memberId = UITemporaryData.getMemberId();
				binding.bindStyle = 1;
				binding.broadcast = mylsDevice.getBroadcastID();
				binding.deviceName = mylsDevice.getDeviceName();
				binding.password = mylsDevice.getPassword();
				// The search is stopped and the binding saved before the BLE service starts. The
				// result screen then opens with the device id and this screen closes.
				myBleInterface.stopSearch();
				basisLocalData.addBinding(binding);
				basisLocalData.startBLEService();
				Intent intent = new Intent(mContext,
						DeviceBindingFruitActivity.class);
				intent.putExtra("deviceId", device.id);
				startActivity(intent);
				finish();
			}
				break;
			case 2:
				// 配对失败
				pairStatu = false;
				pairView.setVisibility(View.GONE);
				pairAnimation.stop();
				Toast.makeText(BaseActivity.mContext, R.string.add_device_fail,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The adapter is redrawn only when addDeviceInfo reports an added row or a changed
			// status.
			if (deviceAdapter.addDeviceInfo((LsDeviceInfo) msg.obj)) {
				deviceAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onBackPressed() {
		// The search is stopped before the screen closes.
		myBleInterface.stopSearch();
		this.finish();
	}
}
