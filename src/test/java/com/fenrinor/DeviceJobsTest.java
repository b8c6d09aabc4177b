package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.storage.SignupCallBack;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.acitvity.DeviceBindingFruitActivity;
import com.fenrinor.ui.acitvity.DeviceBluetoothPairBindingActivity;
import com.fenrinor.ui.acitvity.DeviceListActivity;
import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.hapiconnect.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Bluetooth device jobs, with devices and readings from the stand-in's devices file. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private File devices;
	private MainActivity main;
	private BasisLocalData data;

	@Before
	public void startLoggedIn() throws Exception {
		devices = File.createTempFile("ble", ".txt");
		System.setProperty("ble.devices.file", devices.getPath());
		LoginActivity login = AppHost.start().get();
		String user = AppHost.unique("ble") + "@test.org";
		Account account = new Account();
		account.username = account.email = user;
		account.password = Md5.MD5("secret1");
		account.id = Tools.generateId();
		account.weightUnit = "kg";
		account.heightUnit = "cm";
		Member member = new Member();
		member.id = Tools.generateId();
		member.accountId = account.id;
		member.name = "Ann";
		member.sex = 2;
		member.birthday = new Date(90, 0, 1);
		member.height = 165;
		member.weight = 60;
		member.weightUnit = "kg";
		member.enableBloodPressure = member.enableWeight = member.enableHeight = member.enablePedometer = true;
		final int[] result = { 0 };
		BasisLocalData.getInstance().signup(account, new ArrayList<AccountBinding>(), Arrays.asList(member),
				new SignupCallBack() {
					public void onSuccess() {
						result[0] = 1;
					}

					public void onFail() {
						result[0] = 2;
					}
				});
		AppHost.waitFor("signup", () -> result[0] != 0);
		assertEquals("signup", 1, result[0]);
		main = AppHost.login(login, user, "secret1", MainActivity.class);
		data = BasisLocalData.getInstance();
		AppHost.waitFor("the first download", () -> data.getAccount().ts > 0);
	}

	/** AppHost.next, past the MainActivity that the login screen opens again when the first download ends. */
	private static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		for (Intent i; (i = shadowOf(from).peekNextStartedActivity()) != null
				&& i.getComponent().getClassName().equals(MainActivity.class.getName());) {
			shadowOf(from).getNextStartedActivity();
		}
		return AppHost.next(from, type);
	}

	private void devices(String... lines) throws Exception {
		Files.write(devices.toPath(), Arrays.asList(lines));
	}

	/** Readings the devices send from now on. */
	private void send(String... lines) throws Exception {
		Files.write(devices.toPath(), Arrays.asList(lines), StandardOpenOption.APPEND);
	}

	private DeviceListActivity deviceList() throws Exception {
		main.findViewById(R.id.main_gadget_device).performClick();
		return next(main, DeviceListActivity.class);
	}

	/** A row's view of a list, by the text of one of its views. */
	private static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (text.contentEquals(((TextView) v.findViewById(id)).getText())) {
				return v;
			}
		}
		return null;
	}

	/** Opens the pairing screen from the device list and taps the named device once it is found. */
	private DeviceBluetoothPairBindingActivity pair(DeviceListActivity list, final String name) throws Exception {
		list.findViewById(R.id.device_binding).performClick();
		final DeviceBluetoothPairBindingActivity pairing = next(list, DeviceBluetoothPairBindingActivity.class);
		final ListView found = (ListView) pairing.findViewById(R.id.bluetooth_deviceList);
		int row = AppHost.waitFor(name + " found", () -> {
			View v = row(found, R.id.bluetoothDeviceName, name);
			return v == null ? null : indexOf(found, name);
		});
		found.performItemClick(null, row, row);
		return pairing;
	}

	private static Integer indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(list, R.id.bluetoothDeviceName, name) == list.getAdapter().getView(i, null, list)) {
				return i;
			}
		}
		return null;
	}

	// TESTS
}
