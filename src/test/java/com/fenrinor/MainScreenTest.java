/*
 * Drives one signed-in MainActivity through a single long scenario under Robolectric: paging by
 * the title arrows and by swipes, the no-device and new-reading prompts, the sliding menu and its
 * links, sharing a screenshot, and logging out with back. The steps depend on their order, because
 * each one leaves the pager, the menu and the queue of started intents in the state the next step
 * checks. Touch and animation go through swipe and frames, which draw real frames so that the
 * pager's scrolling settles before each check. text, assertStarted and assertTitles read views and
 * consume started intents.
 */
package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.acitvity.DeviceListActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.SettingActivity;
import com.fenrinor.ui.acitvity.UserMessageActivity;
import com.hapiconnect.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is set so that drawing into a Bitmap, as frames and the shared screenshot
 * do, renders real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/** MainActivity after login: its pages, paging, prompt box, sliding menu, share and back. */
	@Test
	public void mainScreenPagesPromptMenuShareAndBack() throws Exception {
		// An empty temporary file whose path goes into the ble.devices.file system property; later
		// the test writes lines into it and waits for the app to react.
		File devices = File.createTempFile("ble", ".txt");
		System.setProperty("ble.devices.file", devices.getPath());
		// Signs in from the login screen with a user name built from AppHost.unique. The
		// controller is kept for the pause and resume further down.
		ActivityController<MainActivity> controller = AppStart.open(AppHost.start().get(), AppHost.unique("main") + "@test.org", "secret1");
		MainActivity main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_mainpanel_context2);
		// the settings file enables all five pages: weight, blood pressure, steps, sleep, height
		assertEquals(5, pager.getAdapter().getCount());
		// On the first page the left-hand title is empty, so an empty string is passed instead of
		// a resource id.
		assertTitles(main, "", R.string.weight, R.string.blood_pressure_shortening);
		main.findViewById(R.id.main_title_last_text).performClick();
		// frames runs about a second of drawn frames, so the pager's smooth scroll reaches its
		// target before getCurrentItem is read.
		frames(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTitles(main, main.getString(R.string.weight), R.string.blood_pressure_shortening, R.string.sport);
		main.findViewById(R.id.main_title_start_text).performClick();
		frames(pager);
		assertEquals(0, pager.getCurrentItem());
		// A finger moving from 90% to 10% of the width drags the next page in, so each such swipe
		// advances one page; the reverse swipe further down goes back one.
		swipe(pager, 0.9f, 0.1f);
		assertEquals(1, pager.getCurrentItem());
		swipe(pager, 0.9f, 0.1f);
		assertEquals(2, pager.getCurrentItem());
		assertTitles(main, main.getString(R.string.blood_pressure_shortening), R.string.sport, R.string.sleep);
		swipe(pager, 0.1f, 0.9f);
		assertEquals(1, pager.getCurrentItem());

		// no device yet: the prompt box offers the device list
		assertEquals(main.getString(R.string.user_no_device), text(main, R.id.main_prompt_box_text1));
		// Each assertStarted pops the next started intent from the shadow queue, so the checks
		// must follow the clicks one for one.
		main.findViewById(R.id.main_prompt_box_text2).performClick();
		assertStarted(main, DeviceListActivity.class);
		// Runs the pause and resume that coming back from the device list would bring about.
		controller.pause().resume();
		// a new blood-pressure reading from a paired monitor: the prompt tells of it, without the link, on the BP page
		main.findViewById(R.id.main_title_start_text).performClick();
		BasisLocalData data = BasisLocalData.getInstance();
		Device device = new Device();
		device.id = "bp01";
		device.sn = "BP01";
		device.deviceType = "08";
		device.deviceName = "HC-B1";
		device.communicationType = 4;
		device.maxUserQuantity = 1;
		assertTrue(data.addDevice(device));
		DeviceBinding binding = new DeviceBinding();
		binding.id = Tools.generateId();
		binding.deviceId = device.id;
		binding.deviceSn = device.sn;
		binding.userNo = 1;
		binding.accountId = data.accountId;
		binding.memberId = UITemporaryData.getMemberId();
		binding.broadcast = device.sn;
		binding.deviceName = device.deviceName;
		binding.bindStyle = 1;
		assertTrue(data.addBinding(binding));
		// Writes a device line and a reading line into the file named by ble.devices.file, then
		// polls until the prompt switches to the new-data text.
		Files.write(devices.toPath(), Arrays.asList("device 08 A2 BP01 HC-B1 1 HC-B1", "bp BP01 2024-03-05 08:30:00 128 84 70"));
		AppHost.waitFor("new data prompt", () -> main.getString(R.string.accept_new_data_pb).equals(text(main, R.id.main_prompt_box_text1)));
		// With a reading to report, the second prompt text, which is the device-list link, is
		// hidden.
		assertEquals(View.GONE, main.findViewById(R.id.main_prompt_box_text2).getVisibility());
		assertEquals(1, pager.getCurrentItem());

		// the sliding menu
		main.findViewById(R.id.main_title_left).performClick();
		assertEquals(main.getString(R.string.user_manage), text(main, R.id.main_title_text));
		main.findViewById(R.id.main_gadget_user).performClick();
		assertStarted(main, UserMessageActivity.class);
		main.findViewById(R.id.main_gadget_device).performClick();
		assertStarted(main, DeviceListActivity.class);
		main.findViewById(R.id.main_gadget_setting).performClick();
		assertStarted(main, SettingActivity.class);
		// an external app that is not installed: its store page; one that is installed: its launcher activity
		main.findViewById(R.id.main_gadget_com).performClick();
		// With no matching package installed, the click yields an intent that carries a market
		// details URI instead of a component.
		assertEquals(Uri.parse("market://details?id=com.hapilabs"), shadowOf(main).getNextStartedActivity().getData());
		// Installs a package and registers a launcher activity for it with a MAIN/LAUNCHER filter,
		// so the package manager can resolve that component and the click starts it.
		PackageInfo coach = new PackageInfo();
		coach.packageName = "com.anxa.hapicoach";
		shadowOf(main.getPackageManager()).installPackage(coach);
		ComponentName launcher = new ComponentName(coach.packageName, coach.packageName + ".Start");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		main.findViewById(R.id.main_gadget_coach).performClick();
		assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
		main.findViewById(R.id.main_gadget_fork).performClick();
		assertEquals(Uri.parse("market://details?id=com.hapiforklite"), shadowOf(main).getNextStartedActivity().getData());
		// While the menu is open, the first back closes the menu instead of leaving the screen.
		main.onBackPressed();
		// closed, the menu gives back the page titles, the side ones shown again
		assertTitles(main, main.getString(R.string.weight), R.string.blood_pressure_shortening, R.string.sport);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_title_start_text).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_title_last_text).getVisibility());

		// share a screenshot of the page
		main.findViewById(R.id.main_title_right).performClick();
		// The share intent is wrapped in a chooser: the ACTION_SEND intent sits in its
		// EXTRA_INTENT and the screenshot's file URI in EXTRA_STREAM. A nonzero file length shows
		// that the shot was written.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File shot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shot.length() > 0);

		// back asks to log out
		main.onBackPressed();
		assertTrue(AppHost.dialogText().contains(main.getString(R.string.logout_prompt)));
		AppHost.clickDialog(main.getString(R.string.confirm));
		AppHost.waitFor("logout", () -> main.isFinishing());
	}

	/**
	 * start is a plain string because the first page shows an empty one, while title and last are
	 * resource ids.
	 */
	private static void assertTitles(Activity a, String start, int title, int last) {
		assertEquals(start, text(a, R.id.main_title_start_text));
		assertEquals(a.getString(title), text(a, R.id.main_title_text));
		assertEquals(a.getString(last), text(a, R.id.main_title_last_text));
	}

	/**
	 * The view is cast to TextView, so id must name a TextView or a ClassCastException follows; an
	 * id that is not found gives a NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertStarted(Activity from, Class<?> type) {
		// getNextStartedActivity returns null on an empty queue, so a click that started nothing
		// fails here with a NullPointerException.
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** A finger drawn across the view, from and to the given fractions of its width. */
	static void swipe(View v, float from, float to) {
		// Frames run first so that pending layout and scrolling settle. The ten moves are 20 ms
		// apart, each a tenth of the way: from 0.9 to 0.1 on a 480-pixel view gives down at 432,
		// moves at 393.6, 355.2 and so on to 48 at 200 ms, and up at 48 at 220 ms.
		frames(v);
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * from, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, v.getWidth() * (from + (to - from) * i / 10), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, v.getWidth() * to, y, 0));
		frames(v);
	}

	/** A second of frames drawn, as the screen draws them: scrolls and animations run to their end. */
	static void frames(View v) {
		// Drawing the root makes the whole window do its draw-time work, such as computeScroll.
		// The bitmap takes the root's size, so the root needs a nonzero width and height or
		// createBitmap throws.
		v = v.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty rounds of 17 ms advance the main looper about 1020 ms, with one draw per round.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			v.draw(canvas);
		}
	}
}
