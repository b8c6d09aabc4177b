package com.fenrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrinor.ui.acitvity.LoginActivity;
import com.fenrinor.ui.acitvity.MainActivity;
import com.fenrinor.ui.acitvity.NewUserMessageActivity;
import com.fenrinor.ui.acitvity.RegistrationActivity;
import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (scripts/start): LoginActivity as the launcher opens it, then, given
 * -Dstart.user and -Dstart.password, MainActivity after logging in (registering the account
 * through the app's registration screens when the server doesn't know it). Each screen it opens
 * is saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
	@Test
	public void start() throws Exception {
		LoginActivity login = AppHost.start().get();
		png(login, "start-1-login.png");
		String user = System.getProperty("start.user");
		if (user != null && user.length() > 0) {
			png(open(login, user, System.getProperty("start.password")).get(), "start-2-main.png");
		}
	}

	/** Logs in; an account the server doesn't know is registered first, then the app starts again and logs in. */
	static ActivityController<MainActivity> open(LoginActivity login, String user, String password) throws Exception {
		for (boolean registered = false;; registered = true) {
			while (shadowOf(login).getNextStartedActivity() != null) {
				// what an earlier start left
			}
			AppHost.type(login, R.id.login_cell_phone_number, user);
			AppHost.type(login, R.id.login_user_password, password);
			login.findViewById(R.id.login_button).performClick();
			final Activity from = login;
			Object outcome = AppHost.waitFor("login", () -> {
				Intent next = shadowOf(from).getNextStartedActivity();
				Dialog d = ShadowDialog.getLatestDialog();
				return next != null ? next : d instanceof CustomDialog && d.isShowing() ? AppHost.texts(d.getWindow().getDecorView()) : null;
			});
			if (outcome instanceof Intent) {
				assertEquals(MainActivity.class.getName(), ((Intent) outcome).getComponent().getClassName());
				ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, (Intent) outcome).setup();
				// the login may also open it once its first download is in, before MainActivity takes the callback
				while (shadowOf(login).getNextStartedActivity() != null) {
				}
				return main;
			}
			if (registered || !outcome.toString().contains(login.getString(R.string.login_input_exp_tips))) {
				fail("login: " + outcome);
			}
			AppHost.clickDialog(login.getString(R.string.confirm));
			register(login, user, password);
			login = AppHost.start().get();
		}
	}

	private static void register(LoginActivity login, String user, String password) throws Exception {
		login.findViewById(R.id.main_title_right).performClick();
		RegistrationActivity reg = AppHost.next(login, RegistrationActivity.class);
		AppHost.type(reg, R.id.registration_cell_email, user);
		AppHost.type(reg, R.id.registration_password_email, password);
		AppHost.type(reg, R.id.registraiton_affirm_password_email, password);
		reg.findViewById(R.id.registration_next_button_email).performClick();
		String answer = AppHost.dialogText();
		assertTrue("registration: " + answer, answer.contains(reg.getString(R.string.send_verification_email_for)));
		AppHost.clickDialog(reg.getString(R.string.confirm));
		NewUserMessageActivity profile = AppHost.next(reg, NewUserMessageActivity.class);
		AppHost.type(profile, R.id.user_msg_name, user.replaceAll("@.*", ""));
		profile.findViewById(R.id.kg_rb).performClick();
		profile.findViewById(R.id.m_rb).performClick();
		profile.findViewById(R.id.main_title_right).performClick();
		AppHost.dialogText();
		AppHost.clickDialog(profile.getString(R.string.confirm));
		AppHost.waitFor("registration", () -> shadowOf(profile).peekNextStartedActivity());
	}

	/** Draws the activity's window as the screen shows it and saves it as a PNG under target/. */
	static void png(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}
}
