package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.NewUserMessageActivity;
import com.fenrinor.ui.acitvity.RegistrationActivity;
import com.fenrinor.ui.acitvity.RegistrationTelephoneActivity;
import com.hapiconnect.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, each from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** A plain HTTP call to the server replacement, as another phone of the account would make it. */
	static JSONObject call(String path, JSONObject body, String sessionId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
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

	/** Signs an account up over HTTP with one member; returns the reply (sessionId) with the memberId. */
	static JSONObject signup(String user, String password) throws Exception {
		AppHost.startServer();
		String id = AppHost.unique("acc");
		String memberId = AppHost.unique("mem");
		JSONObject member = new JSONObject().put("id", memberId).put("accountId", id).put("name", "Ann")
				.put("sex", 2).put("birthday", "1980-05-01").put("memberProfile", new JSONObject().put("height", 168)
						.put("weight", 60).put("enableWeight", true).put("enableBloodPressure", true).put("enableHeight", true)
						.put("enablePedometer", true));
		JSONObject account = new JSONObject().put("id", id).put("username", user).put("email", user)
				.put("password", Md5.MD5(password));
		JSONObject reply = call("account/signup", new JSONObject().put("account", account).put("member", new JSONArray().put(member)), null);
		assertEquals(200, reply.getInt("responseCode"));
		return reply.put("memberId", memberId);
	}

	@Test
	public void logInWithWrongThenRightPassword() throws Exception {
		String user = AppHost.unique("ann") + "@test.org";
		signup(user, "secret1");
		LoginActivity login = AppHost.start().get();
		AppHost.type(login, R.id.login_cell_phone_number, user);
		login.findViewById(R.id.login_button).performClick();
		assertTrue(AppHost.dialogText().contains(login.getString(R.string.login_password_long_tips)));
		AppHost.clickDialog(login.getString(R.string.confirm));
		AppHost.type(login, R.id.login_user_password, "secret2");
		login.findViewById(R.id.login_button).performClick();
		assertTrue(AppHost.waitFor("wrong password", () -> AppHost.dialogText().contains(login.getString(R.string.login_input_exp_tips))));
		AppHost.clickDialog(login.getString(R.string.confirm));
		AppHost.login(login, user, "secret1", MainActivity.class);
	}

	@Test
	public void automaticLoginOnTheNextStart() throws Exception {
		String user = AppHost.unique("auto") + "@test.org";
		signup(user, "secret1");
		LoginActivity login = AppHost.start().get();
		((CheckBox) login.findViewById(R.id.automatic_logon)).setChecked(true);
		AppHost.login(login, user, "secret1", MainActivity.class);
		LoginActivity again = AppHost.start().get();
		AppHost.next(again, MainActivity.class);
	}

	@Test
	public void registerByEmailThroughTheProfileScreen() throws Exception {
		String taken = AppHost.unique("taken") + "@test.org";
		signup(taken, "secret1");
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.main_title_right).performClick();
		RegistrationActivity reg = AppHost.next(login, RegistrationActivity.class);
		AppHost.type(reg, R.id.registration_cell_email, taken);
		AppHost.type(reg, R.id.registration_password_email, "secret1");
		AppHost.type(reg, R.id.registraiton_affirm_password_email, "secret1");
		reg.findViewById(R.id.registration_next_button_email).performClick();
		assertTrue(AppHost.dialogText().contains(reg.getString(R.string.login_input_exist_tips)));
		AppHost.clickDialog(reg.getString(R.string.confirm));
		String user = AppHost.unique("new") + "@test.org";
		AppHost.type(reg, R.id.registration_cell_email, user);
		reg.findViewById(R.id.registration_next_button_email).performClick();
		AppHost.waitFor("code sent", () -> AppHost.dialogText().contains(user));
		AppHost.clickDialog(reg.getString(R.string.confirm));
		NewUserMessageActivity profile = AppHost.next(reg, NewUserMessageActivity.class);
		AppHost.type(profile, R.id.user_msg_name, "Bea");
		profile.onBackPressed();
		AppHost.clickDialog(profile.getString(R.string.confirm));
		AppHost.next(profile, MainActivity.class);
		JSONObject reply = call("account/login", new JSONObject().put("username", user).put("password", Md5.MD5("secret1")), null);
		assertEquals(200, reply.getInt("responseCode"));
	}

	@Test
	public void readingsSyncBothWays() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		String user = AppHost.unique("sync") + "@test.org";
		JSONObject phone = signup(user, "secret1");
		String memberId = phone.getString("memberId");
		AppHost.login(AppHost.start().get(), user, "secret1", MainActivity.class);
		BasisLocalData data = BasisLocalData.getInstance();
		WeightRecord mine = new WeightRecord();
		mine.id = Tools.generateId();
		mine.accountId = data.accountId;
		mine.memberId = memberId;
		mine.measurementDate = new Date();
		mine.weight = 61.5;
		assertTrue(data.addOrReplaceWeightRecord(mine));
		data.serverThread.interrupt();
		AppHost.waitFor("the reading on the server", () -> String.valueOf(call("data/download",
				new JSONObject().put("ts", 0), phone.getString("sessionId")).optJSONArray("weightRecords")).contains(mine.id));

		JSONObject other = new JSONObject().put("id", Tools.generateId()).put("accountId", data.accountId)
				.put("memberId", memberId).put("measurementDate", "2026-01-02 08:30:00").put("weight", 59.0);
		call("data/upload", new JSONObject().put("weightRecords", new JSONArray().put(other)), phone.getString("sessionId"));
		AppHost.waitFor("the other phone's reading in the app", () -> data.getWeightList(memberId, 10, 0).size() == 2);
	}
}
