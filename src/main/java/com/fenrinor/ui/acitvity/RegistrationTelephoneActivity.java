/*
 * Collects a phone number, password, password confirmation and a six-character code, checks them
 * locally, then asks the server whether the number can be registered. If it can, a confirmation
 * dialog fills UITemporaryData.account and moves on to NewUserMessageActivity. The resend button
 * calls ServerAPI.sendMessage for the number and, on success, locks itself for a countdown.
 * MyThread sends a tick every second to the main-thread handler, which updates the shared
 * countDown field and the button. A receiver registered in onCreate and removed in onDestroy
 * closes the screen when a SIGNUP_SUCCESS broadcast arrives.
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
import android.os.Handler;
import android.os.Message;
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
import com.hapiconnect.R;

public class RegistrationTelephoneActivity extends  BaseActivity {
	private EditText mTelephone;
	String password,affirmPassword;
	private EditText mAffirmET;
	private EditText mPasswordET;
	private EditText mAffirmPasswordET;
	private Button mSendAgain;
	/**
	 * Seconds left before resend is enabled again; the handler decrements it and resets it to 60,
	 * and MyThread reads it to decide when to stop.
	 */
	int countDown=60;
	BroadcastReceiver mDataReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null)
				return;
			// getAction() can be null for an explicit intent, so equals would throw here; the
			// filter registered in onCreate only lets SIGNUP_SUCCESS through.
			if(intent.getAction().equals(UITemporaryData.SIGNUP_SUCCESS))
				finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_telephone);
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(UITemporaryData.SIGNUP_SUCCESS);
		registerReceiver(mDataReceiver, intentFilter);
		init();
	}

	private void initTitle() {
		initBase();
		mTitleText.setText(R.string.register);
	}
	private void init() {
		initTitle();
		mSendAgain = (Button) findViewById(R.id.registration_send_again);
		mTelephone = (EditText) findViewById(R.id.registration_phone_number);
		// Pre-fills the number from the launching intent's "mobile" extra; with no extra this sets
		// null, which leaves the field empty.
		mTelephone.setText(getIntent().getStringExtra("mobile"));
		mPasswordET= (EditText) findViewById(R.id.registration_password);
		mAffirmPasswordET = (EditText) findViewById(R.id.registraiton_affirm_password);
		mAffirmET = (EditText) findViewById(R.id.registraiton_affirm);
	}
	
	/**
	 * Each case runs its checks in order and shows only the first failing tip, so a blank number
	 * is reported before a wrong length or format.
	 */
	public void onClick(View v) {
		final String userName = mTelephone.getText().toString();
		switch (v.getId()) {
		case R.id.registration_send_again:
			if (userName.length() == 0) {
				showSimpleDialogTips(R.string.login_username_blank_tips);
			} else if (userName.length() != 11) {
				showSimpleDialogTips(R.string.login_username_long_tips);
			} else if (!Validator.isMobileNO(userName)) {
				showSimpleDialogTips(R.string.login_username_true_tips);
			}else{
				setSendAgainReciprocal(userName);
			}
			break;
		case R.id.registration_next_button:
			final String cord = mAffirmET.getText().toString();
			password = mPasswordET.getText().toString();
			affirmPassword = mAffirmPasswordET.getText().toString();
			if (userName.length() == 0) {
				showSimpleDialogTips(R.string.login_username_blank_tips);
			} else if (userName.length() != 11) {
				showSimpleDialogTips(R.string.login_username_long_tips);
			} else if (!Validator.isMobileNO(userName)) {
				showSimpleDialogTips(R.string.login_username_true_tips);
			}else if(password == null || password.length() == 0) {
				showSimpleDialogTips(R.string.login_password_long_tips);
			} else if(password.length()<6 || password.length()>16) {
				showSimpleDialogTips(R.string.login_password_long_tips);
			} else if(!password.equals(affirmPassword)){
				showSimpleDialogTips(R.string.login_password_distinct_tips);
			} else if(cord.length()!=6) {
			    showSimpleDialogTips(R.string.set_up_password_tips);
	        }else if (!checkNetwork()) {
				showSimpleDialogTips(R.string.login_net_exp_tips);
			} else {
				// Status 200 leads to the confirmation dialog, 421 or 435 shows the already-exists
				// tip, and any other status or a failed request shows the network tip.
				ServerAPI.existUsername(getApplicationContext(), userName, 2,new CodeMessageHttpResponseHandler(){
					@Override
					public void onSuccess(int errcode, String message) {
						if (errcode == 200) {
							showSimpleDialogTips(getString(R.string.send_verificationemail_code),getString(R.string.send_verification_email_for)+"\n"+userName,getString(R.string.cancel),null,getString(R.string.confirm),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 UITemporaryData.account = new Account();
									 UITemporaryData.accountBinding = new AccountBinding();
									 UITemporaryData.account.username = userName;
									 // parseLong throws on non-digit text; this runs only after
									 // the number passed the 11-character and Validator.isMobileNO
									 // checks. Eleven digits fit easily in a long.
									 UITemporaryData.account.mobile = Long.parseLong(userName);
									 UITemporaryData.account.app = ServerAPI.APPNAME;
									 UITemporaryData.account.carrier = ServerAPI.CARRIER;
									 // The account keeps the MD5 of the password, while the plain
									 // password goes to the next screen as the "password" extra.
									 UITemporaryData.account.password = Md5.MD5(password);
									 Intent umIntent = new Intent(mContext, NewUserMessageActivity.class);
									 umIntent.putExtra("password", password);
									 startActivity(umIntent);
									 finish();
								}
							});
						}else if(errcode == 421 || errcode == 435){
						    showSimpleDialogTips(R.string.login_input_exist_tips);
						}else {
						    System.out.println(errcode+"");
							showSimpleDialogTips(R.string.login_net_exp_tips);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						showSimpleDialogTips(R.string.login_net_exp_tips);
					}
				},true);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the server to send a message to the number. Only status 200 starts the countdown and
	 * disables the button, and 424 gets its own tip.
	 */
	private void setSendAgainReciprocal(String userName) {
		ServerAPI.sendMessage(getApplicationContext(), userName, new CodeMessageHttpResponseHandler() {
			@Override
			public void onSuccess(int errcode, String message) {
				if (errcode == 200) {
					MyThread myThread=new MyThread();
					myThread.start();
					mSendAgain.setEnabled(false);
					mSendAgain.setBackgroundResource(R.drawable.bg_button_failure_normal);
				}else if(errcode == 424){
				    showSimpleDialogTips(R.string.login_input_not_exist_tips_emailerror);
				}else{
				    showSimpleDialogTips(R.string.login_net_exp_tips);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
			    showSimpleDialogTips(R.string.login_net_exp_tips);
			}
		},true);	    
	}

	/**
	 * Sleeps one second per pass and posts what=1 while countDown is above zero. Once it sees zero
	 * or less it posts what=2 and exits. Starting at 60, about sixty ticks bring the label to 0,
	 * and the next pass restores the button.
	 */
	public class MyThread extends Thread{
		@Override
		public void run() {
			boolean threadStauts=true;
			while(threadStauts){
			 try {
				 Thread.sleep(1000);
				 Message message=new Message();
				 if(countDown<=0){
					 message.what=2;
					 threadStauts=false;
				 }else{
					 message.what=1; 
				 } 
				 handler.sendMessage(message);
			 }catch(Exception e){	 }
		   }
		}
	}
	
	final Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Runs on the main thread, so the button can be changed here. Case 1 counts down and
			// shows the seconds left. Case 2 resets countDown to 60 and enables the button again.
			switch(msg.what){	
				case 1:
					countDown--;
					mSendAgain.setText(countDown+mContext.getString(R.string.send_again_wait));
					break;
				case 2:
					countDown=60;
					mSendAgain.setText(R.string.send_again);
					mSendAgain.setBackgroundResource(R.drawable.button_main);
					mSendAgain.setEnabled(true);
					break;
			}
			super.handleMessage(msg);
		}
	} ;
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // any exception here is ignored.
        try {
			unregisterReceiver(mDataReceiver);    
		}catch(Exception e){}
    }

	/**
	 * Returns true only when there is an active network and it reports itself connected. A null
	 * active network counts as offline.
	 */
	public boolean checkNetwork(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
	}
}
