/*
 * Starts the app at its login screen, taps the login button with the username left blank, and
 * checks that the dialog text from AppHost contains the blank-email tip.
 */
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
	public void emptyUsernameIsRefused() throws Exception {
		LoginActivity login = AppHost.start().get();
		login.findViewById(R.id.login_button).performClick();
		assertTrue(AppHost.dialogText().contains(login.getString(R.string.login_username_blank_email_tips)));
	}
}
