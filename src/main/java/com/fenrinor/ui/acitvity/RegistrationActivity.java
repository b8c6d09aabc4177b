/*
 * Runs the first sign-up step. It validates the entered address and passwords, and sends a
 * phone-number entry on to the phone registration screen. For an email address it asks the server
 * whether the name is taken. When the name is free and the user confirms, the account details go
 * into the static UITemporaryData holders with the password as an MD5 hash, and
 * NewUserMessageActivity takes over while this screen finishes. Two receivers, one for sign-up
 * success and one for the base finish action, can close it from elsewhere and are unregistered in
 * onDestroy.
 */
package com.fenrinor.ui.acitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.net.CodeMessageHttpResponseHandler;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Validator;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivity extends BaseActivity{
	EditText mEmailaddr,registraitonAffirmPasswordET;
	EditText registrationPasswordET;
	Button nextBt;
	/**
	 * Captured on each Next press; password is read again later inside the server callback's
	 * confirm handler.
	 */
	String password,affirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		initTitle();
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UITemporaryData.SIGNUP_SUCCESS);
		registerReceiver(mDataReceiver, filter);
	}
	
	/**
	 * Finishes this screen when the sign-up success broadcast arrives.
	 */
	BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction().equals(UITemporaryData.SIGNUP_SUCCESS)){
				finish();
			}
			
		}
	};
	
	private void initTitle(){
		initBase();
		mTitleText.setText(R.string.register);
	}
	
	private void init(){
		nextBt = (Button) findViewById(R.id.registration_next_button_email);
		nextBt.setOnClickListener(click);
		registrationPasswordET = (EditText) findViewById(R.id.registration_password_email);
		registrationPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
		registraitonAffirmPasswordET = (EditText) findViewById(R.id.registraiton_affirm_password_email);
		registraitonAffirmPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
		nextBt.setEnabled(true);
		mEmailaddr= (EditText) findViewById(R.id.registration_cell_email);
		IntentFilter filter = new IntentFilter();
		// myReceiver and FINISH_ACTIVITY belong to the base activity; the receiver is registered
		// here and released in onDestroy.
		filter.addAction(FINISH_ACTIVITY);
		registerReceiver(myReceiver, filter);
	}

	View.OnClickListener click = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registration_next_button_email:
                // Only the address is trimmed. Passwords are measured and compared as typed, so
                // spaces count toward the 6 to 16 limit.
                String userName = mEmailaddr.getText().toString().trim();
                password = registrationPasswordET.getText().toString();
                affirmPassword= registraitonAffirmPasswordET.getText().toString();
                if(userName.length() == 0){
                    showSimpleDialogTips(R.string.login_username_blank_email_tips);
                }else if(Validator.isMobileNO(userName)){
                    startActivity(new Intent(mContext, RegistrationTelephoneActivity.class).putExtra("mobile", userName));
                }else if(!isEmail(userName)){
                    showSimpleDialogTips(R.string.login_username_long_email_tips);
                }else if(password== null || password.length()==0){
                    showSimpleDialogTips(R.string.login_password_long_tips);
                }else if(password.length() <6 || password.length() >16){
                    showSimpleDialogTips(R.string.login_password_long_tips);
                }else if(!password.equals(affirmPassword)){
                    showSimpleDialogTips(R.string.login_password_distinct_tips);
                }else{
					// The connectivity check runs last, so input errors are reported first even
					// when offline.
					if(!checkNetwork()){
						showSimpleDialogTips(R.string.login_net_exp_tips);
					}else{
                    // 检测邮箱是否已经被注册
                    ServerAPI.existUsername(getApplicationContext(),userName,1,
                            new CodeMessageHttpResponseHandler() {
                                @Override
                                public void onSuccess(int retCode, String retMessage) {
                                    // Code 200 means the name is free: a confirm dialog shows the
                                    // address, and cancel only closes it.
                                    if(retCode == 200){
                                        showSimpleDialogTips(getString(R.string.register),
                                                getString(R.string.send_verification_email_for)+"\n"+mEmailaddr.getText().toString().trim(),
                                                getString(R.string.cancel), null,
                                                getString(R.string.confirm),
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // 此处去注册
                                                        UITemporaryData.account = new Account();
                                                        UITemporaryData.accountBinding = new AccountBinding();
                                                        UITemporaryData.account.username = mEmailaddr
                                                                .getText().toString()
                                                                .trim();
                                                        UITemporaryData.account.email = mEmailaddr.getText().toString().trim();
                                                        UITemporaryData.account.app = ServerAPI.APPNAME;
                                                        UITemporaryData.account.carrier = ServerAPI.CARRIER;
                                                        UITemporaryData.account.password = Md5.MD5(password);
                                                        Intent umIntent = new Intent(mContext,NewUserMessageActivity.class);
                                                        umIntent.putExtra("password",password);
                                                        startActivity(umIntent);
                                                        finish();
                                                    }
                                                });
                                    }else if(retCode == 436 || retCode == 421){
                                        showSimpleDialogTips(R.string.login_input_exist_tips);
                                    }else{
										System.out.println(""+retCode);
                                        showSimpleDialogTips(R.string.login_net_exp_tips);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    showSimpleDialogTips(R.string.login_net_exp_tips);
                                }
                            },true);
					}
				}
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Wrapped because unregisterReceiver throws for a receiver that is not registered.
		try {
			unregisterReceiver(mDataReceiver);
			unregisterReceiver(myReceiver);
		} catch (Exception e) {

		}
	}

	public static boolean isEmail(String strEmail){
	    String strPattern = "[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"; 
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	public boolean checkNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Dismisses any dialog held in custom before showing a new one titled with the register
	 * string; its confirm button only closes it.
	 */
	@Override
	protected void showSimpleDialogTips(int msg) {
		if(custom != null){
			custom.dismiss();
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg).setTitle(R.string.register);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						custom.dismiss();
					}
				});
		custom = builder.create();
		custom.show();
	}
	
}
