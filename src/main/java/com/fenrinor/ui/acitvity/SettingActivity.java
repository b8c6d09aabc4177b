/*
 * Shows the settings menu, sends each row to its screen and puts logout behind a confirmation
 * dialog. After logout succeeds it broadcasts LOGOUT_SUCCESS and closes. A failed logout calls
 * logout again with the same callback, and this repeats until a call succeeds. The static instance
 * points at the latest screen that got past the account check.
 */
package com.fenrinor.ui.acitvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.storage.LogOutCallBack;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

public class SettingActivity extends BaseActivity {
	BasisLocalData basisLocalData;
	Account account;
	/**
	 * Set at the end of onCreate, and only when an account exists.
	 */
	public static SettingActivity instance=null; 
	
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_password:
				Intent password = new Intent(mContext, ChangePasswordActivity.class);
				password.putExtra("title",
						getString(R.string.change_password));
				startActivity(password);
				break;
			case R.id.setting_util:
				startActivity(new Intent(mContext, UnitActivity.class));
				break;
			case R.id.setting_main_page:
				startActivity(new Intent(mContext, SetMainActivity.class));
				break;
			case R.id.setting_about:
				startActivity(new Intent(mContext,
						AboutListsenseActivity.class));
				break;
			case R.id.setting_logout:
				showSimpleDialogTips(R.string.logout,
						R.string.logout_account_prompt, R.string.confirm,
						new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								basisLocalData.logout(logOutCallBack);
								// custom is dismissed right after logout starts, without waiting
								// for the callback.
								custom.dismiss();
							}
						}, R.string.cancel, null);
				break; 
			default:
				break;
			}
		}
	};
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initBase();
		basisLocalData=BasisLocalData.getInstance();
		account = basisLocalData.getAccount();
		if(account==null){
			finish();
			return;
		}
		
		mTitleText.setText(R.string.setting);
		findViewById(R.id.setting_password).setOnClickListener(click);
		findViewById(R.id.setting_util).setOnClickListener(click);
		findViewById(R.id.setting_main_page).setOnClickListener(click);
		findViewById(R.id.setting_about).setOnClickListener(click);
		findViewById(R.id.setting_logout).setOnClickListener(click);
		
		// The main-page row is hidden when the module value for enableSettingMainPage is negative.
		if (UITemporaryData.getModules(mContext).get("enableSettingMainPage").intValue() < 0) {
			findViewById(R.id.setting_main_page).setVisibility(View.GONE);
		}
		
		instance=this;
	}
	
	LogOutCallBack logOutCallBack=new LogOutCallBack() {
		@Override
		public void onSuccess() {
			Intent castIntent=new Intent(UITemporaryData.LOGOUT_SUCCESS);
			sendBroadcast(castIntent);
			finish();
		}
		
		@Override
		public void onFail() {
			// Retries with the same callback, so each failure starts another attempt.
			basisLocalData.logout(logOutCallBack);
		}
	};
}
