/*
 * Lets a logged-in user change their password. onCreate closes the screen at once when
 * BasisLocalData holds no account. Otherwise it wires three masked fields and a button. The click
 * handler runs checks in a fixed order and shows the first failing tip in a dialog. When all
 * checks pass, it sends MD5 hashes of the old and new password to ServerAPI.changePassword. On a
 * 200 reply it saves the new password and offers a dialog whose confirm button logs out.
 * logOutCallBack then broadcasts LOGOUT_SUCCESS and finishes this activity.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.storage.LogOutCallBack;
import com.fenrinor.net.CodeMessageHttpResponseHandler;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.AccessSharedPreferences;
import com.fenrinor.tools.Md5;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
	BasisLocalData basisLocalData;
	private EditText old_pw;
	private EditText new_pw;
	private EditText new_pw_ag;
	private Button setBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);
		basisLocalData = BasisLocalData.getInstance();

		// With no account, initTitle is skipped, so the fields and button are never bound before
		// finish.
		if (basisLocalData.getAccount() == null) {
			finish();
		} else {
			initTitle();
		}
	}

	private void initTitle() {
		initBase();
		init();
		mTitleText.setText(R.string.change_password);
	}

	private void init() {
		old_pw = (EditText) findViewById(R.id.change_old_password);
		old_pw.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		new_pw = (EditText) findViewById(R.id.change_new_password);
		new_pw.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		new_pw_ag = (EditText) findViewById(R.id.change_new_password_again);
		new_pw_ag.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		setBt = (Button) findViewById(R.id.set_new_password);
		setBt.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_new_password:
				// All three hashes are computed before any check, even for empty fields. Only op
				// and np are sent to the server; npa is used just to compare against np.
				final String op = Md5.MD5(old_pw.getText().toString());
				final String np = Md5.MD5(new_pw.getText().toString());
				final String npa = Md5.MD5(new_pw_ag.getText().toString());
				// The first failing check wins, in this order: old empty, old length, new empty,
				// repeat empty, mismatch, new length, same as old, no network. For example, an old
				// password of "abc" (3 characters) shows password_small_old, and no new-password
				// check runs.
				if (old_pw.getText().toString().length() == 0) {
					showSimpleDialogTips(R.string.change_password_old_tips);
					return;
				} else if (old_pw.getText().toString().length() < 6
						|| old_pw.getText().toString().length() > 16) {
					showSimpleDialogTips(R.string.password_small_old);
					return;
				} else if (new_pw.getText().toString().length() == 0) {
					showSimpleDialogTips(R.string.change_password_new_tips);
					return;
				} else if (new_pw_ag.getText().toString().length() == 0) {
					showSimpleDialogTips(R.string.change_password_new_again_tips);
					return;
				} else if (!np.equals(npa)) {
					showSimpleDialogTips(R.string.change_password_new_disaffinity_tips);
					return;
				} else if (new_pw.getText().toString().length() < 6
						|| new_pw_ag.getText().toString().length() < 6
						|| new_pw.getText().toString().length() > 16
						|| new_pw_ag.getText().toString().length() > 16) {
					showSimpleDialogTips(R.string.login_password_long_tips);
					return;
				}  else if (old_pw.getText().toString().equals(new_pw_ag.getText().toString()) ) {
					showSimpleDialogTips(R.string.old_new_same);
					return;
				}else if (!checkNetwork()) {
					showSimpleDialogTips(R.string.login_net_exp_tips);
					return;
				} else {
					ServerAPI.changePassword(getApplicationContext(), op,
							np, new CodeMessageHttpResponseHandler() {
								@Override
								public void onSuccess(int retCode,
										String retMessage) {
									// 400 shows the change-error tip and 200 means success. Any
									// other code is printed and shown as a network error.
									if (retCode == 400) {
										showSimpleDialogTips(R.string.change_password_error_tips);
									} else if (retCode == 200) {

										// The plain new password is stored, not its hash.
										AccessSharedPreferences.saveProperty(
												getApplicationContext(),
												"password",
												new_pw.getText().toString());
										showSimpleDialogTips(
												getString(R.string.change_password),
												getString(R.string.change_password_ok_tips),
												getString(R.string.cancel),
												null,
												getString(R.string.confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Only the confirm button acts here, since cancel
														// has a null listener. It starts the logout, closes
														// the dialog and finishes SettingActivity through
														// its static instance.
														basisLocalData
																.logout(logOutCallBack);
														custom.dismiss();
														SettingActivity.instance
																.finish();

													}
												});
									} else {
										System.out.println("" + retCode);
										showSimpleDialogTips(R.string.login_net_exp_tips);
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									showSimpleDialogTips(R.string.login_net_exp_tips);
								}

							}, true);

				}
				break;

			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * getActiveNetworkInfo can return null when there is no network, so null counts as offline.
	 */
	public boolean checkNetwork() {

		ConnectivityManager conn = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = conn.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	LogOutCallBack logOutCallBack = new LogOutCallBack() {
		@Override
		public void onSuccess() {
			Intent castIntent = new Intent(UITemporaryData.LOGOUT_SUCCESS);
			ChangePasswordActivity.this.sendBroadcast(castIntent);
			ChangePasswordActivity.this.finish();

		}

		@Override
		public void onFail() {
			// A failed logout is retried with the same callback, so it repeats until onSuccess is
			// reached, with no limit.
			basisLocalData.logout(logOutCallBack);
		}
	};
	
	@Override
	protected void showSimpleDialogTips(int msg) {
		// Any dialog already on screen is dismissed first, so a new tip replaces it instead of
		// stacking on top.
		if (custom != null) {
			custom.dismiss();
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg).setTitle(R.string.change_password);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						custom.dismiss();
					}
				});

		custom = builder.create();
		custom.show();
	}
}
