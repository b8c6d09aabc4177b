/*
 * Shows the confirmation screen after a device is bound, with the device's display name, the
 * signed-in account's username and the device picture. The device is looked up by the "deviceId"
 * intent extra. Its picture is read from local storage through BitmapUtils. When none is stored,
 * it is downloaded through ServerAPI, decoded, and passed to pictureHandler, which saves and
 * displays it. The binding button simply goes back.
 */
package com.fenrinor.ui.acitvity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.DevicePropertiesHandler;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.Properties;
import com.hapiconnect.R;

import java.io.IOException;

/**
 * 设备绑定果实
 */
public class DeviceBindingFruitActivity extends BaseActivity {

	TextView mDeviceName;
	TextView mUserName;
	ImageView mDeviceBg;
	Device device;
	

	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_binding_fruit);
		// The username shown later is read from this account, so the screen closes before any view
		// setup when none is stored.
		if(BasisLocalData.getInstance().getAccount()==null){
			finish();
			return;
		}
		initTitle();
		device = BasisLocalData.getInstance().getDevice(getIntent().getStringExtra("deviceId"));
		// Returns after the tip, so the name, username, button and picture are never set up for
		// this case.
		if(device==null||device.id==null||"".endsWith(device.id)){
			showSimpleDialogTips(R.string.add_device_fail);
			return;
		}
		//绑定果实
		mDeviceName = (TextView)findViewById(R.id.device_name);
		mUserName = (TextView)findViewById(R.id.device_binding_user_name);
		//根据当前选择的语言加载不同描述语言
		Properties properties = new Properties(getApplicationContext());
		DevicePropertiesHandler handler =  new DevicePropertiesHandler();
		properties.readProperties(handler);
		String language = getResources().getConfiguration().locale.getLanguage();
		// The lookup is keyed by the raw device name and the locale's language code; a null result
		// falls back to showing the raw device.deviceName.
		String deviceName = handler.getDeviceName(device.deviceName,language);
		if(deviceName==null)
			deviceName=device.deviceName;
		mDeviceName.setText(deviceName);
		mUserName.setText(BasisLocalData.getInstance().getAccount().username);
		findViewById(R.id.device_binding_button).setOnClickListener(click);
		mDeviceBg = (ImageView)findViewById(R.id.device_bg);
		Bitmap bm = BitmapUtils.getDevicePicture(mContext, device.deviceName);
		if(bm==null){
			// The server key is the trimmed device name plus "_Img", e.g. a deviceName of " Scale
			// " gives "Scale_Img".
			String async = device.deviceName.trim() + "_Img";
			ServerAPI.getDevicePic(mContext, async, new BinaryHttpResponseHandler() {
				@Override
				public void onSuccess(byte[] binaryData) {
					Bitmap bitmap=BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					Message message=new Message();
					message.obj=bitmap;
	    	        // handleMessage is called directly rather than posted, so it runs on whatever
	    	        // thread delivers onSuccess.
	    	        pictureHandler.handleMessage(message);
				}
	            @Override
	            public void onFailure(Throwable error, String content) {
	            	LSLog.d(1, content);
	            }
	        });
		}else{
			mDeviceBg.setImageBitmap(bm);
		}
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.device_binding_button:
				DeviceBindingFruitActivity.this.onBackPressed();
				break;
			}
		}
	};
	/**
	 * Saves the downloaded bitmap under the device name so a later getDevicePicture call finds it
	 * locally, then shows it; if saving throws, the image is not set.
	 */
	final Handler pictureHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap=(Bitmap) msg.obj;
			try {
				BitmapUtils.saveDevicePicture(mContext,device.deviceName,bitmap);
				mDeviceBg.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * initBase prepares mTitleText, so it must run before the title is set.
	 */
	private void initTitle(){
		initBase();
		mTitleText.setText(R.string.device_binding_ok);
	}
}
