package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrinor.ble.LsBleManager;
import com.fenrinor.bs.AccountLoginManager;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.storage.SignupCallBack;
import com.fenrinor.dp.storage.InteriorCallBack;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.hapiconnect.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host in the tests: the server replacement (stubs/server) in its own process, and the
 * app started at LoginActivity under Robolectric with its AccountLoginManager service bound.
 */
public final class AppHost {
	private static final File SERVER_LOG = new File("target/server.log");
	private static Process server;

	private AppHost() {
	}

	/** Starts the server replacement once for the test run, unless one already listens. */
	public static synchronized void startServer() throws Exception {
		if (server != null || listening()) {
			return;
		}
		server = new ProcessBuilder("java", "-jar", System.getProperty("server.jar")).redirectErrorStream(true)
				.redirectOutput(SERVER_LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		for (int i = 0; i < 300 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 18080); Socket w = new Socket("127.0.0.1", 18443)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The last SMS code the server wrote to its log for this mobile number. */
	public static String smsCode(String mobile) throws Exception {
		String code = null;
		for (String line : Files.readAllLines(SERVER_LOG.toPath())) {
			if (line.contains("verification code for " + mobile + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		assertNotNull("no SMS code for " + mobile, code);
		return code;
	}

	/** A fresh start of the app: what the launcher does, with the previous run's process gone. */
	public static ActivityController<LoginActivity> start() throws Exception {
		startServer();
		Field f = BasisLocalData.class.getDeclaredField("localData");
		f.setAccessible(true);
		BasisLocalData old = (BasisLocalData) f.get(null);
		Application app = RuntimeEnvironment.getApplication();
		if (old != null) { // the previous process ends: its server thread and its receiver stop
			if (old.serverThread != null) {
				old.serverThread.stopProcess(new InteriorCallBack());
				old.serverThread.join(20000); // a job in hand would act on the new instance
			}
			LsBleManager.newInstance().stopDataReceiveService(); // nor may its devices' data reach it
			shadowOf(Looper.getMainLooper()).idle(); // what it posted runs before its statics go
			Field receiver = BasisLocalData.class.getDeclaredField("myBroad");
			receiver.setAccessible(true);
			if (old.myContext == app) { // a previous test's app is gone with its receivers
				app.unregisterReceiver((BroadcastReceiver) receiver.get(old));
			}
		}
		f.set(null, null);
		UITemporaryData.setMemberId(null); // nor the statics that cache the member, the charts' periods and the main pages
		Arrays.fill(UITemporaryData.chartDateModelArray, 0);
		Arrays.fill(UITemporaryData.chartDateArray, System.currentTimeMillis());
		for (String page : new String[] { "mBPListener", "mWeightListener", "mPedometerListener", "mSleepListener", "mHeightListener" }) {
			Field p = MainActivity.class.getDeclaredField(page);
			p.setAccessible(true);
			p.set(null, null);
		}
		AccountLoginManager service = Robolectric.buildService(AccountLoginManager.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AccountLoginManager.class),
				service.onBind(new Intent(app, AccountLoginManager.class)));
		return Robolectric.buildActivity(LoginActivity.class).setup();
	}

	/** Signs the account and its member up through BasisLocalData, as NewUserMessageActivity does, and waits until it is in. */
	public static void signUp(Account account, Member member) throws Exception {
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
		waitFor("signup", () -> result[0] != 0);
		assertEquals("signup succeeds", 1, result[0]);
	}

	/** Runs the main looper, in step with real time, until the condition holds. */
	public static <T> T waitFor(String what, Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
		return null;
	}

	/** The next Activity that the given one started, created and shown as the system would. */
	public static <A extends Activity> A next(final Activity from, Class<A> type) throws Exception {
		Intent intent = waitFor(type.getSimpleName() + " to start", new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen and returns the MainActivity it opens. */
	public static <A extends Activity> A login(LoginActivity login, String user, String password, Class<A> main)
			throws Exception {
		type(login, R.id.login_cell_phone_number, user);
		type(login, R.id.login_user_password, password);
		login.findViewById(R.id.login_button).performClick();
		return next(login, main);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the dialog shown last (title and message), once it shows. */
	public static String dialogText() throws Exception {
		return waitFor("a dialog", new Callable<String>() {
			public String call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
			}
		});
	}

	/** Clicks the button of the dialog shown last that reads text. */
	public static void clickDialog(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		View button = find(d.getWindow().getDecorView(), text);
		assertNotNull("no button " + text + " in " + texts(d.getWindow().getDecorView()), button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

}
