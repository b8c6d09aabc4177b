/*
 * Lets the user set a nightly sleep window and an optional wake alarm at its end, and saves both
 * when the screen is left. init reads the last stored sleep time and alarm into the hour and
 * minute fields and the two switch flags. onResume pushes those fields into the pickers, and
 * onBackPressed reads them back through submitSetting before writing the sleep time and slot 4 of
 * the alarm. The alarm switch can only be turned on while the window switch is on. A broadcast
 * receiver, registered only after the account check passes, updates the tip text when the clock
 * setting succeeds.
 */
package com.fenrinor.ui.acitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrinor.ble.bean.PedometerAlarmClock;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.SleepTime;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.util.Calendar;

public class SetSleepTimeActivity extends BaseActivity {
	public static final String TAG = "SetSleepTimeActivity";
	
	private TimePicker mySleepStartClock;
	private TimePicker mySleepEndClock;

	private ImageButton mySleepTimeSwitch;
	private ImageButton mySleepSwitch;
	private TextView sleepTimeTips;

	private BasisLocalData basisLocalData;
	private SleepTime hisSleepTime;
	private PedometerAlarmClock alarmClock;
	/**
	 * The default window is 23:00 to 08:00. init replaces it with the last saved sleep time when
	 * one exists, and submitSetting overwrites it with the picker values.
	 */
	int startHour = 23, startMinute = 0, endHour = 8, endMinute = 0;
	/**
	 * timeSwitch turns the sleep window and the pickers on or off. sleepSwitch mirrors slot 4 of
	 * the alarm and is cleared whenever timeSwitch goes off.
	 */
	boolean timeSwitch = false;
	boolean sleepSwitch = false;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_time);
		
		basisLocalData = BasisLocalData.getInstance();
		// Without an account the activity closes before any view is bound or the receiver is
		// registered, which is why onDestroy tolerates a receiver that was never registered.
		if (basisLocalData.getAccount() == null) {
			finish();
			return;
		}

		initBase();
		initTitle();
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UITemporaryData.CLOCK_SET_SUCCESS);
		registerReceiver(mClockReceiver, filter);
	} 

	private void initTitle() {
		mTitleText.setText(R.string.sleep_time);
		mTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private BroadcastReceiver mClockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null&&intent.getAction().equals(UITemporaryData.CLOCK_SET_SUCCESS)){
				// The tip changes only when isClock() reports 1; any other value leaves the text
				// set by the alarm switch handler.
				if(UITemporaryData.isClock()==1){
					sleepTimeTips.setText(R.string.clock_cue_set_clock);
				}
			}
		}
	};
	
	private void init() {
		mySleepTimeSwitch = (ImageButton) findViewById(R.id.sleep_time_switch);
		mySleepSwitch = (ImageButton) findViewById(R.id.sleep_switch);
		mySleepStartClock = (TimePicker) findViewById(R.id.set_start_clock_time);
		mySleepEndClock = (TimePicker) findViewById(R.id.set_end_clock_time);
		sleepTimeTips = (TextView) findViewById(R.id.sleep_time_tips);
		
		hisSleepTime = basisLocalData
				.getLastSleepTime(UITemporaryData.getMemberId());
		if (hisSleepTime != null) {
			Calendar calendar = Calendar.getInstance();
			// Only the hour and minute of the stored start and end millis are kept, and the date
			// part is dropped. An isEnable of 0 means off, and any other value means on.
			calendar.setTimeInMillis(hisSleepTime.startTime);
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			startMinute = calendar.get(Calendar.MINUTE);
			calendar.setTimeInMillis(hisSleepTime.endTime);
			endHour = calendar.get(Calendar.HOUR_OF_DAY);
			endMinute = calendar.get(Calendar.MINUTE);
			if (hisSleepTime.isEnable == 0) {
				timeSwitch = false;
			} else {
				timeSwitch = true;
			}
		}

		alarmClock = basisLocalData.getAlarm(UITemporaryData.getMemberId());
		
		// Any nonzero isSwitch4 value counts as on.
		sleepSwitch = alarmClock.isSwitch4() == 0 ? false : true;
		
		mySleepStartClock.setEnabled(timeSwitch);
		mySleepEndClock.setEnabled(timeSwitch);

		// 设置开关初始状态
		if (timeSwitch) {
			mySleepTimeSwitch.setImageResource(R.drawable.lifesense_button_goal_on);
		}else{
			mySleepTimeSwitch.setImageResource(R.drawable.lifesense_button_goal_off);
		}
		if (sleepSwitch) {
			mySleepSwitch.setImageResource(R.drawable.lifesense_button_goal_on);
		}
		else{
			mySleepSwitch.setImageResource(R.drawable.lifesense_button_goal_off);
		}
	}

	public void onClick(View v) {
		// Moves focus onto the title so that neither picker keeps input focus when a switch
		// changes.
		mTitleText.setFocusable(true);
		mTitleText.setFocusableInTouchMode(true);
		mTitleText.requestFocus();
		switch (v.getId()) {
		case R.id.sleep_time_switch: {
			timeSwitch=!timeSwitch;
			if(timeSwitch){
				mySleepTimeSwitch.setImageResource(R.drawable.lifesense_button_goal_on);
			}else{
				mySleepTimeSwitch.setImageResource(R.drawable.lifesense_button_goal_off);
				// Turning the window off also forces the alarm switch off, so the alarm never
				// stays on without a sleep window.
				sleepSwitch=false;
				mySleepSwitch.setImageResource(R.drawable.lifesense_button_goal_off);
			}
			
			mySleepStartClock.setEnabled(timeSwitch);
			mySleepEndClock.setEnabled(timeSwitch);
			break;
		}
		case R.id.sleep_switch: {
			// Taps on the alarm switch are ignored while the window is off. Each accepted tap
			// resets the tip to the not-set message until CLOCK_SET_SUCCESS arrives.
			if(timeSwitch){
				sleepSwitch=!sleepSwitch;
				sleepTimeTips.setText(R.string.clock_cue_not_set);
				if(sleepSwitch){
					mySleepSwitch.setImageResource(R.drawable.lifesense_button_goal_on);
				}else{
					mySleepSwitch.setImageResource(R.drawable.lifesense_button_goal_off);
					
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	public class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// The 1 ms sleep and the posted message delay the 24-hour switch to a later
				// message on the handler's looper, after onResume has already set the picker
				// values.
				Thread.sleep(1);
				Message message = new Message();
				handler.sendMessage(message);
			} catch (Exception e) {
			}
		}
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			mySleepStartClock.setIs24HourView(true);
			mySleepEndClock.setIs24HourView(true);
	     }
	};

	@Override
	public void onResume() {
		super.onResume();
		String tm = TimeTool.getTimeFormat(getApplicationContext());
		// Any format other than "12" switches both pickers to 24-hour display.
		if (!"12".equals(tm)) {	
			new MyThread().start();
		}
		// Runs on every resume, so the pickers show the latest field values, including those
		// written back by submitSetting.
		mySleepStartClock.setCurrentHour(startHour);
		mySleepStartClock.setCurrentMinute(startMinute);
		mySleepEndClock.setCurrentHour(endHour);
		mySleepEndClock.setCurrentMinute(endMinute);
	}
	
	
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mClockReceiver);
		} catch (IllegalArgumentException e) {
			// the receiver is not registered when onCreate finished early
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		mTitleText.setFocusable(true);
		mTitleText.setFocusableInTouchMode(true);
		mTitleText.requestFocus();
		
		// If saving the sleep time fails, the dialog is shown and the activity stays open.
		if (submitSetting()) {
			if (timeSwitch) {
				// The alarm is written when it is being turned on or was already on, so turning it
				// off is stored too. If it was off and stays off, nothing is written. Its time is
				// the end of the sleep window.
				if (sleepSwitch || alarmClock.isSwitch4() != 0) {
					alarmClock.setSwitch4(sleepSwitch ? 1 : 0);
					alarmClock.setDay4(127);
					alarmClock.setHour4(endHour);
					alarmClock.setMinute4(endMinute);
					
	
					basisLocalData.setDBAlarm(UITemporaryData.getMemberId(), alarmClock);
				}
			} else {
				// With the window off, slot 4 is cleared only if it was on, which avoids a write
				// when nothing changes.
				if (alarmClock.isSwitch4() != 0) {
					alarmClock.setSwitch4(0);
					basisLocalData.setDBAlarm(UITemporaryData.getMemberId(), alarmClock);
				}
			}
			finish();
		} else {
			showSimpleDialogTips(R.string.sleep_clock_lost);
		}
	}
	
	private boolean submitSetting() {
		startHour = mySleepStartClock.getCurrentHour();
		startMinute = mySleepStartClock.getCurrentMinute();
		endHour = mySleepEndClock.getCurrentHour();
		endMinute = mySleepEndClock.getCurrentMinute();

		LSLog.d(1,"开始时间 " + startHour + ":" + startMinute);
		LSLog.d(1,"结束时间 " + endHour + ":" + endMinute);
		
		LSLog.d(1,"开关1: " + sleepSwitch + " 开关2:" + timeSwitch);
		
		Calendar startCalendar=Calendar.getInstance();
		Calendar endCalendar=Calendar.getInstance();
		
		startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
		startCalendar.set(Calendar.MINUTE, startMinute);
		
		// An end earlier than the start rolls into the next day. For example, start 23:00 and end
		// 08:00 gives 8 < 23, so the end lands at 08:00 tomorrow. Equal times stay on the same
		// day.
		if(endHour < startHour || (endHour == startHour && endMinute < startMinute)){
			endCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
		endCalendar.set(Calendar.MINUTE, endMinute);
		// Returns the result of setSleepTime, which onBackPressed uses to decide whether to close.
		// The enable flag is 1 or 0 from timeSwitch.
		return basisLocalData.setSleepTime(UITemporaryData.getMemberId(),
				startCalendar.getTimeInMillis() , endCalendar.getTimeInMillis() ,
				timeSwitch ? 1:0,true);
	}
}
