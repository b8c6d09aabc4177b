/*
 * Robolectric tests that drive the app's screens through AppHost helpers and check the results
 * with direct HTTP calls made by call(). signup creates an account with one member over HTTP,
 * loggedIn adds a login through the login screen, store writes a weight record through
 * BasisLocalData, and waitsFirst polls the log and the upload queue. The tests read and write the
 * static NetManager.sessionId and UrlBuilder.URL_BASE. Each test builds its account names from
 * AppHost.unique or mobile(), so accounts don't collide across tests.
 */
package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.storage.AsynParameter;
import com.fenrinor.net.NetManager;
import com.fenrinor.net.UrlBuilder;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.acitvity.AboutListsenseActivity;
import com.fenrinor.ui.acitvity.ChangePasswordActivity;
import com.fenrinor.ui.acitvity.FindPasswordTelephoneActivity;
import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.NewUserMessageActivity;
import com.fenrinor.ui.acitvity.RegistrationActivity;
import com.fenrinor.ui.acitvity.RegistrationTelephoneActivity;
import com.fenrinor.ui.acitvity.SettingActivity;
import com.hapiconnect.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The account jobs, each from the app's start against the server replacement, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Loopback port 18080 is the shared server that both the app and call() talk to; the version
	 * test starts a second server on 18081.
	 */
	static final String HTTP = "http://127.0.0.1:18080/";

	/** A plain HTTP call to a server replacement, as another phone of the account would make it. */
	static JSONObject call(String url, JSONObject body, String sessionId) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The reply body is read byte by byte to
		// the end and parsed as one JSON object, whose responseCode field the tests check.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		if (sessionId != null) {
			c.setRequestProperty("sessionId", sessionId);
		}
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	/** Signs an account (e-mail or mobile) up over HTTP with one member; the reply has sessionId and memberId. */
	static JSONObject signup(String server, String user, String password) throws Exception {
		// Calls AppHost.startServer before the request, so any test can begin with signup.
		AppHost.startServer();
		String id = AppHost.unique("acc");
		String memberId = AppHost.unique("mem");
		JSONObject member = new JSONObject().put("id", memberId).put("accountId", id).put("name", "Ann").put("sex", 2)
				.put("birthday", "1980-05-01").put("memberProfile", new JSONObject().put("height", 168).put("weight", 60)
						.put("enableWeight", true).put("enableBloodPressure", true).put("enablePedometer", true));
		JSONObject account = new JSONObject().put("id", id).put("username", user)
				.put(user.contains("@") ? "email" : "mobile", user).put("password", Md5.MD5(password));
		JSONObject reply = call(server + "account/signup", new JSONObject().put("account", account)
				.put("member", new JSONArray().put(member)), null);
		assertEquals(200, reply.getInt("responseCode"));
		// The member id is added to the server's reply so callers can store readings for that
		// member.
		return reply.put("memberId", memberId);
	}

	static String mobile() {
		// Builds 139 followed by the last eight digits of the microsecond clock, zero-padded. The
		// result has 11 digits and matches Validator.isMobileNO.
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** Signs up over HTTP and logs in through the login screen. */
	static MainActivity loggedIn(String user) throws Exception {
		signup(HTTP, user, "secret1");
		// Uses the fixed password secret1, which later steps log in with or change.
		return AppHost.login(AppHost.start().get(), user, "secret1", MainActivity.class);
	}

	static SettingActivity settings(MainActivity main) throws Exception {
		// Opens the settings from the main screen's gadget button and returns the SettingActivity
		// that starts.
		main.findViewById(R.id.main_gadget_setting).performClick();
		return AppHost.next(main, SettingActivity.class);
	}

	/** The profile screen that both sign-ups lead to: a name, then "done" (back) and confirm open MainActivity. */
	static void finishProfile(Activity registration) throws Exception {
		// The registration screen ends with a dialog; the tests wait for it to name the new
		// account before calling this.
		AppHost.clickDialog(registration.getString(R.string.confirm));
		NewUserMessageActivity profile = AppHost.next(registration, NewUserMessageActivity.class);
		AppHost.type(profile, R.id.user_msg_name, "Bea");
		profile.onBackPressed();
		AppHost.clickDialog(profile.getString(R.string.confirm));
		AppHost.next(profile, MainActivity.class);
	}

	static boolean loginWorks(String user, String password) throws Exception {
		// Asks the server directly, so it checks the stored password without depending on the
		// app's state.
		return call(HTTP + "account/login", new JSONObject().put("username", user).put("password", Md5.MD5(password)),
				null).getInt("responseCode") == 200;
	}

	@Test
	public void logInWithEmptyAndWrongThenRightPassword() throws Exception {
		String user = AppHost.unique("ann") + "@test.org";
		signup(HTTP, user, "secret1");
		LoginActivity login = AppHost.start().get();
		AppHost.type(login, R.id.login_cell_phone_number, user);
		login.findViewById(R.id.login_button).performClick();
		// The empty-password tip is asserted at once, while the wrong-password tip is waited for
		// because it depends on the server's reply.
		assertTrue(AppHost.dialogText().contains(login.getString(R.string.login_password_long_tips)));
		AppHost.clickDialog(login.getString(R.string.confirm));
		AppHost.type(login, R.id.login_user_password, "secret2");
		login.findViewById(R.id.login_button).performClick();
		AppHost.waitFor("wrong password", () -> AppHost.dialogText().contains(login.getString(R.string.login_input_exp_tips)));
		AppHost.clickDialog(login.getString(R.string.confirm));
		AppHost.login(login, user, "secret1", MainActivity.class);
	}

	@Test
	public void automaticLoginOnTheNextStart() throws Exception {
		String user = AppHost.unique("auto") + "@test.org";
		signup(HTTP, user, "secret1");
		LoginActivity login = AppHost.start().get();
		((CheckBox) login.findViewById(R.id.automatic_logon)).setChecked(true);
		AppHost.login(login, user, "secret1", MainActivity.class);
		// A second start of the app after a login with the box checked must reach MainActivity
		// without going through the login form.
		AppHost.next(AppHost.start().get(), MainActivity.class);
	}

	@Test
	public void registerByEmailThroughTheProfileScreen() throws Exception {
		String taken = AppHost.unique("taken") + "@test.org";
		signup(HTTP, taken, "secret1");
		LoginActivity login = AppHost.start().get();
		// The title's right button opens registration.
		login.findViewById(R.id.main_title_right).performClick();
		RegistrationActivity reg = AppHost.next(login, RegistrationActivity.class);
		AppHost.type(reg, R.id.registration_cell_email, taken);
		AppHost.type(reg, R.id.registration_password_email, "secret1");
		AppHost.type(reg, R.id.registraiton_affirm_password_email, "secret1");
		reg.findViewById(R.id.registration_next_button_email).performClick();
		// The taken e-mail is refused with the exists tip. The same form is then reused with a
		// fresh address, leaving the typed passwords as they are.
		AppHost.waitFor("taken", () -> AppHost.dialogText().contains(reg.getString(R.string.login_input_exist_tips)));
		AppHost.clickDialog(reg.getString(R.string.confirm));
		String user = AppHost.unique("new") + "@test.org";
		AppHost.type(reg, R.id.registration_cell_email, user);
		reg.findViewById(R.id.registration_next_button_email).performClick();
		AppHost.waitFor("the e-mail is free", () -> AppHost.dialogText().contains(user));
		finishProfile(reg);
		assertTrue(loginWorks(user, "secret1"));
	}

	@Test
	public void registerByMobileWithTheSmsCode() throws Exception {
		String mobile = mobile();
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.main_title_right).performClick();
		RegistrationActivity reg = AppHost.next(login, RegistrationActivity.class);
		// A mobile number typed into the e-mail field leads to the SMS registration screen
		// instead.
		AppHost.type(reg, R.id.registration_cell_email, mobile);
		reg.findViewById(R.id.registration_next_button_email).performClick();
		RegistrationTelephoneActivity tel = AppHost.next(reg, RegistrationTelephoneActivity.class);
		tel.findViewById(R.id.registration_send_again).performClick();
		// The wait ends once the send button turns disabled.
		AppHost.waitFor("the code sent", () -> !tel.findViewById(R.id.registration_send_again).isEnabled());
		AppHost.type(tel, R.id.registraiton_affirm, AppHost.smsCode(mobile));
		AppHost.type(tel, R.id.registration_password, "secret1");
		AppHost.type(tel, R.id.registraiton_affirm_password, "secret1");
		tel.findViewById(R.id.registration_next_button).performClick();
		AppHost.waitFor("the number is free", () -> AppHost.dialogText().contains(mobile));
		finishProfile(tel);
		assertTrue(loginWorks(mobile, "secret1"));
	}

	@Test
	public void resetForgottenPasswordWithTheSmsCode() throws Exception {
		String mobile = mobile();
		signup(HTTP, mobile, "secret1");
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.login_forget_the_password).performClick();
		FindPasswordTelephoneActivity find = AppHost.next(login, FindPasswordTelephoneActivity.class);
		AppHost.type(find, R.id.find_pw_cell_telephone, mobile);
		find.findViewById(R.id.find_pw_cell_send_again).performClick();
		AppHost.waitFor("the code sent", () -> !find.findViewById(R.id.find_pw_cell_send_again).isEnabled());
		AppHost.type(find, R.id.find_pw_cell_affirm, AppHost.smsCode(mobile));
		AppHost.type(find, R.id.find_pw_cell_password, "secret2");
		find.findViewById(R.id.find_pw_next_button).performClick();
		AppHost.waitFor("reset", () -> AppHost.dialogText().contains(find.getString(R.string.change_password_ok_tips)));
		// Logs in on the first login screen with the new password.
		AppHost.login(login, mobile, "secret2", MainActivity.class);
	}

	@Test
	public void changePasswordAfterAWrongOldOne() throws Exception {
		String user = AppHost.unique("chg") + "@test.org";
		MainActivity main = loggedIn(user);
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.setting_password).performClick();
		ChangePasswordActivity change = AppHost.next(setting, ChangePasswordActivity.class);
		AppHost.type(change, R.id.change_old_password, "wrong12");
		AppHost.type(change, R.id.change_new_password, "secret2");
		AppHost.type(change, R.id.change_new_password_again, "secret2");
		change.findViewById(R.id.set_new_password).performClick();
		// After the refusal only the old-password field is retyped; the new passwords stay as
		// typed.
		AppHost.waitFor("wrong old password", () -> AppHost.dialogText().contains(change.getString(R.string.change_password_error_tips)));
		AppHost.clickDialog(change.getString(R.string.confirm));
		AppHost.type(change, R.id.change_old_password, "secret1");
		change.findViewById(R.id.set_new_password).performClick();
		AppHost.waitFor("changed", () -> AppHost.dialogText().contains(change.getString(R.string.change_password_ok_tips)));
		AppHost.clickDialog(change.getString(R.string.confirm));
		// Success returns the app to the login screen, and loginWorks then confirms that the
		// server holds the new password.
		AppHost.next(main, LoginActivity.class);
		assertTrue(loginWorks(user, "secret2"));
	}

	@Test
	public void logOutFromTheSettings() throws Exception {
		MainActivity main = loggedIn(AppHost.unique("out") + "@test.org");
		// The session is saved before logout so it can be tried afterwards; a 401 shows the server
		// no longer accepts it.
		String session = NetManager.sessionId;
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.setting_logout).performClick();
		AppHost.clickDialog(setting.getString(R.string.confirm));
		AppHost.next(main, LoginActivity.class);
		assertEquals(401, call(HTTP + "data/download", new JSONObject().put("ts", 0), session).getInt("responseCode"));
	}

	/** A second replacement whose setting server.appVersion is above the manifest's versionName (1.0). */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		String newer = "http://127.0.0.1:18081/";
		AppHost.startServer(); // the shared one first: it makes the certificate both use
		// The second server's output is discarded, and the process is destroyed in finally whether
		// or not the test passes.
		Process server = new ProcessBuilder("java", "-Dserver.port=18081", "-Dserver.wssPort=18444",
				"-Dserver.appVersion=1.1", "-jar", System.getProperty("server.jar")).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Polling for a TCP connection on 18081 tells when the second server accepts requests.
			AppHost.waitFor("the second server", () -> {
				try (Socket s = new Socket("127.0.0.1", 18081)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			String user = AppHost.unique("ver") + "@test.org";
			signup(newer, user, "secret1");
			LoginActivity login = AppHost.start().get();
			// The app is pointed at the second server after it starts but before login, so the
			// login and the version check go there.
			UrlBuilder.URL_BASE = newer;
			MainActivity main = AppHost.login(login, user, "secret1", MainActivity.class);
			AppHost.waitFor("the offer", () -> AppHost.dialogText().contains(main.getString(R.string.has_new_version)));
			AppHost.clickDialog(main.getString(R.string.confirm));
			// The download URL comes from the server itself and is compared with the request the
			// app gave DownloadManager under MainActivity.downloadID.
			String url = call(newer + "version/android", new JSONObject(), null).getJSONObject("appVersion").getString("url");
			DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
			assertEquals(url, shadowOf(shadowOf(downloads).getRequest(MainActivity.downloadID)).getUri().toString());
			SettingActivity setting = settings(main);
			setting.findViewById(R.id.setting_about).performClick();
			AboutListsenseActivity about = AppHost.next(setting, AboutListsenseActivity.class);
			Button update = about.findViewById(R.id.about_btn_update);
			AppHost.waitFor("the update button", () -> update.isEnabled() && update.getText().equals(about.getString(R.string.click_update)));
			update.performClick();
			// The update button adds a second download request, so the shadow now counts two.
			assertEquals(2, shadowOf(downloads).getRequestCount());
		} finally {
			server.destroy();
		}
	}

	/** A weight reading stored in the app through its data layer (it queues the upload). */
	static WeightRecord store(String memberId) {
		// The record uses the logged-in account from BasisLocalData, the current time and a fixed
		// weight of 61.5.
		WeightRecord w = new WeightRecord();
		w.id = Tools.generateId();
		w.accountId = BasisLocalData.getInstance().accountId;
		w.memberId = memberId;
		w.measurementDate = new Date();
		w.weight = 61.5;
		assertTrue(BasisLocalData.getInstance().addOrReplaceWeightRecord(w));
		return w;
	}

	@Test
	public void readingsSyncBothWays() throws Exception {
		String user = AppHost.unique("sync") + "@test.org";
		JSONObject phone = signup(HTTP, user, "secret1");
		String memberId = phone.getString("memberId");
		AppHost.login(AppHost.start().get(), user, "secret1", MainActivity.class);
		BasisLocalData data = BasisLocalData.getInstance();
		WeightRecord mine = store(memberId);
		data.serverThread.interrupt(); // as the Bluetooth handlers do after storing
		// Polls the server with the signup session, which stands for the other phone, until the
		// returned records contain the new id. String.valueOf turns a missing weightRecords array
		// into the text null, so polling goes on instead of failing.
		AppHost.waitFor("the reading on the server", () -> String.valueOf(call(HTTP + "data/download",
				new JSONObject().put("ts", 0), phone.getString("sessionId")).optJSONArray("weightRecords")).contains(mine.id));

		// The app's thread idles 60 s between jobs: only the newdata push brings this in within waitFor's 20 s.
		JSONObject other = new JSONObject().put("id", Tools.generateId()).put("accountId", data.accountId)
				.put("memberId", memberId).put("measurementDate", "2026-01-02 08:30:00").put("weight", 59.0);
		// Uploaded under the signup session, as the other phone would do it.
		call(HTTP + "data/upload", new JSONObject().put("weightRecords", new JSONArray().put(other)), phone.getString("sessionId"));
		// Two records are expected: the one stored above and the one uploaded by the other phone.
		AppHost.waitFor("the other phone's reading in the app", () -> data.getWeightList(memberId, 10, 0).size() == 2);
	}

	static void waitsFirst(AsynParameter job, String why) throws Exception {
		// Both conditions must hold: a DB_TAG log line containing the reason, and the job still at
		// index 0 of the queue.
		AppHost.waitFor(why, () -> ShadowLog.getLogsForTag("DB_TAG").stream().anyMatch(l -> l.msg.contains(why))
				&& BasisLocalData.getInstance().queue.queue.indexOf(job) == 0);
	}

	/** ServerThread: a job that can't reach the server, or meets an expired session (401), stays first in the queue. */
	@Test
	public void syncJobsWaitThroughNetworkFailureAndExpiredSession() throws Exception {
		String user = AppHost.unique("wait") + "@test.org";
		String memberId = signup(HTTP, user, "secret1").getString("memberId");
		AppHost.login(AppHost.start().get(), user, "secret1", MainActivity.class);
		BasisLocalData data = BasisLocalData.getInstance();
		// Waits for the queue to empty after login, so the stored record's upload becomes the only
		// job, at index 0.
		AppHost.waitFor("the first download done", () -> data.queue.size() == 0);
		// Ending the app's session on the server makes its next requests meet a 401.
		call(HTTP + "account/logout", new JSONObject(), NetManager.sessionId);
		WeightRecord w = store(memberId);
		AsynParameter job = (AsynParameter) data.queue.queue.get(0);
		// Nothing answers on loopback port 1, so the connection is refused. The interrupt makes
		// the thread try the job now.
		UrlBuilder.URL_BASE = "http://127.0.0.1:1/";
		data.serverThread.interrupt();
		waitsFirst(job, "Connection refused");
		UrlBuilder.URL_BASE = HTTP;
		data.serverThread.interrupt();
		waitsFirst(job, "session expired");
		// A fresh session is written straight into NetManager, without using the app's login.
		NetManager.sessionId = call(HTTP + "account/login", new JSONObject().put("username", user)
				.put("password", Md5.MD5("secret1")), null).getString("sessionId");
		data.serverThread.interrupt();
		// An empty queue only means the job was taken: wait for the server to hold it.
		AppHost.waitFor("the job delivered", () -> String.valueOf(call(HTTP + "data/download",
				new JSONObject().put("ts", 0), NetManager.sessionId).optJSONArray("weightRecords")).contains(w.id));
	}

	/** A 401 on a call that needs the session (change password) logs in again with the stored account. */
	@Test
	public void expiredSessionLogsInAgain() throws Exception {
		String user = AppHost.unique("exp") + "@test.org";
		MainActivity main = loggedIn(user);
		String expired = NetManager.sessionId;
		call(HTTP + "account/logout", new JSONObject(), expired);
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.setting_password).performClick();
		ChangePasswordActivity change = AppHost.next(setting, ChangePasswordActivity.class);
		AppHost.type(change, R.id.change_old_password, "secret1");
		AppHost.type(change, R.id.change_new_password, "secret2");
		AppHost.type(change, R.id.change_new_password_again, "secret2");
		change.findViewById(R.id.set_new_password).performClick();
		// The session id changing shows that the app logged in again by itself.
		AppHost.waitFor("a new session", () -> !expired.equals(NetManager.sessionId));
		// The change-password screen then shows the network tip rather than a success message.
		AppHost.waitFor("the screen hears back", () -> AppHost.dialogText().contains(change.getString(R.string.login_net_exp_tips)));
		// The new session is accepted by the server.
		assertEquals(200, call(HTTP + "data/download", new JSONObject().put("ts", 0), NetManager.sessionId).getInt("responseCode"));
	}

	/** responseCode branches the screens show: 435 mobile taken, 424 unknown number. */
	@Test
	public void takenAndUnknownMobileNumbers() throws Exception {
		String mobile = mobile();
		signup(HTTP, mobile, "secret1");
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.login_forget_the_password).performClick();
		FindPasswordTelephoneActivity find = AppHost.next(login, FindPasswordTelephoneActivity.class);
		// A second fresh number, never signed up, gives the unknown-number case.
		AppHost.type(find, R.id.find_pw_cell_telephone, mobile());
		find.findViewById(R.id.find_pw_cell_send_again).performClick();
		AppHost.waitFor("unknown", () -> AppHost.dialogText().contains(find.getString(R.string.login_input_not_exist_tips_emailerror)));
		// Goes back to the first login screen's title button to reach registration.
		login.findViewById(R.id.main_title_right).performClick();
		RegistrationActivity reg = AppHost.next(login, RegistrationActivity.class);
		AppHost.type(reg, R.id.registration_cell_email, mobile);
		reg.findViewById(R.id.registration_next_button_email).performClick();
		RegistrationTelephoneActivity tel = AppHost.next(reg, RegistrationTelephoneActivity.class);
		// The test expects the taken-number tip even though this code was never sent.
		AppHost.type(tel, R.id.registraiton_affirm, "123456");
		AppHost.type(tel, R.id.registration_password, "secret1");
		AppHost.type(tel, R.id.registraiton_affirm_password, "secret1");
		tel.findViewById(R.id.registration_next_button).performClick();
		AppHost.waitFor("taken", () -> AppHost.dialogText().contains(tel.getString(R.string.login_input_exist_tips)));
	}
}
