package com.fenrinor;

import static org.junit.Assert.assertTrue;

import com.fenrinor.ui.acitvity.LoginActivity;
import com.hapiconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void emptyFieldsAndUnknownUserAreRefused() throws Exception {
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.login_button).performClick();
		assertTrue(AppHost.dialogText().contains(login.getString(R.string.login_username_blank_email_tips)));
		AppHost.clickDialog(login.getString(R.string.confirm));
		AppHost.type(login, R.id.login_cell_phone_number, AppHost.unique("nobody") + "@test.org");
		AppHost.type(login, R.id.login_user_password, "secret1");
		login.findViewById(R.id.login_button).performClick();
		assertTrue(AppHost.waitFor("input error", () -> AppHost.dialogText().contains(login.getString(R.string.login_input_exp_tips))));
	}
}
