/*
 * Resets a password by mobile number. The screen has fields for the phone number (mEmailaddr), a
 * new password (mPassword) and a 6-character code (mAffirm). The send-again button checks the
 * number and the network, then asks ServerAPI.forgetPassword for a code. On 200 it disables the
 * button and starts MyThread, which sends handler one message a second; the handler counts the
 * shared field i down from 60 and re-enables the button at the end. The next button checks all
 * inputs and calls ServerAPI.resetPasswordByMobile.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrinor.net.CodeMessageHttpResponseHandler;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.Validator;
import com.hapiconnect.R;

/**
 * 修改登录密码
 * 
 * 
 */
public class FindPasswordTelephoneActivity extends BaseActivity {
	private Button mSendAgain;
	EditText mEmailaddr;
	EditText mPassword;
	EditText mAffirm;

	/**
	 * Countdown seconds, shared by MyThread (which reads it) and handler (which changes it); it is
	 * reset to 60 when the countdown ends.
	 */
	int i = 60;
	/**
	 * Case 1 takes one second off i and shows it, so labels go 59, 58, … as ticks arrive. Case 2
	 * restores the label, the background and clickability.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 表示倒计时
				i--;
				mSendAgain.setText(i
						+ mContext.getString(R.string.send_again_wait));
				break;
			case 2: // 表示倒计时结束
				i = 60;
				mSendAgain.setText(R.string.send_again);
				mSendAgain.setBackgroundResource(R.drawable.button_main);
				mSendAgain.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_telephone);
		init();
	}

	private void initTitle() {
		initBase();
		mTitleText.setText(R.string.find_password);
	}

	private void init() {
		initTitle();
		mSendAgain = (Button) findViewById(R.id.find_pw_cell_send_again);

		mEmailaddr = (EditText) findViewById(R.id.find_pw_cell_telephone);
		mPassword = (EditText) findViewById(R.id.find_pw_cell_password);
		mAffirm = (EditText) findViewById(R.id.find_pw_cell_affirm);
	}

	/**
	 * Both button cases read the trimmed number first; the checks stop at the first failure and
	 * show a single tip for it.
	 */
	public void onClick(View v) {
		String userName = mEmailaddr.getText().toString().trim();

		switch (v.getId()) {
		case R.id.find_pw_next_button:

			String password = mPassword.getText().toString();
			String cord = mAffirm.getText().toString();

			if (userName.length() == 0) {
				showSimpleDialogTips(R.string.login_username_blank_tips);
				break;
			}

			if (!checkNetwork()) {
				showSimpleDialogTips(R.string.login_net_exp_tips);
				break;
			}
			if (!Validator.isMobileNO(userName)) {
				showSimpleDialogTips(R.string.login_username_true_tips);
				break;
			}
			// Empty passwords and lengths outside 6–16 show the same tip, so 5 or 17 characters
			// are rejected just like an empty field.
			if (password == null || password.length() == 0) {
				showSimpleDialogTips(R.string.login_password_long_tips);
				break;
			}
			if (password.length() < 6 || password.length() > 16) {
				showSimpleDialogTips(R.string.login_password_long_tips);
				break;
			}
			// The code must be exactly 6 characters; its content is not checked here.
			if (cord.length() != 6) {
				showSimpleDialogTips(R.string.set_up_password_tips);
				break;
			}
			ServerAPI.resetPasswordByMobile(getApplicationContext(), userName,
					cord, password, new CodeMessageHttpResponseHandler() {

						@Override
						public void onSuccess(int retCode, String retMessage) {
							// Only 200 shows the success tip; any other return code shows nothing.
							if (retCode == 200) {
								showSimpleDialogTips(R.string.change_password_ok_tips);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							showSimpleDialogTips(R.string.login_net_exp_tips);
						}
					});
			break;
		case R.id.find_pw_cell_send_again:
			if (userName.length() == 0) {
				showSimpleDialogTips(R.string.login_username_blank_tips);
				break;
			}
			if (!checkNetwork()) {
				showSimpleDialogTips(R.string.login_net_exp_tips);
				break;
			}
			if (!Validator.isMobileNO(userName)) {
				showSimpleDialogTips(R.string.login_username_true_tips);
				break;
			}
			setSendAgainReciprocal(userName);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are ignored, for example IllegalArgumentException when the
		// receiver was never registered, so closing the screen does not crash.
		try {
			unregisterReceiver(myReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * On 200 the countdown starts and the button is locked until MyThread sends the end message.
	 * On 424 the account-not-found tip is shown, and on other codes or a failed request the
	 * network tip.
	 */
	private void setSendAgainReciprocal(String userName) {
		ServerAPI.forgetPassword(getApplicationContext(), userName, 2,
				new CodeMessageHttpResponseHandler() {

					@Override
					public void onSuccess(int retCode, String retMessage) {
						if (retCode == 200) {
							new MyThread().start();
							mSendAgain.setEnabled(false);
							mSendAgain
									.setBackgroundResource(R.drawable.bg_button_failure_normal);
						} else if (retCode == 424) {
							showSimpleDialogTips(R.string.login_input_not_exist_tips_emailerror);
						} else {
							showSimpleDialogTips(R.string.login_net_exp_tips);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						showSimpleDialogTips(R.string.login_net_exp_tips);
					}
				}, true);
	}

	/**
	 * Sleeps one second before each message and sends 2, then stops, once it sees i at 0 or below.
	 * Exceptions are swallowed and the loop goes on.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			boolean threadStauts = true;
			while (threadStauts) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					// 发送消息 修改UI线程中的组件
					if (i <= 0) {
						message.what = 2;
						threadStauts = false;
					} else {
						message.what = 1;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network, info is null and the result is false.
	 */
	public boolean checkNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
