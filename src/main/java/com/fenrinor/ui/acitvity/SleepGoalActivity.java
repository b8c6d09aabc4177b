/*
 * Lets the user set a daily and a weekly sleep goal on one rotary dial, switching between them
 * with two tabs. initParams loads the latest stored goals, falls back to defaults and keeps their
 * starting values. setGoal sets up the dial for the active tab. Each tab tap first stores the dial
 * value into the goal being left, and onBackPressed stores the active one, then saves only goals
 * that are positive and changed.
 */
package com.fenrinor.ui.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.MemberGoal;
import com.fenrinor.dp.storage.TimeUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.RotationButton;
import com.hapiconnect.R;

public class SleepGoalActivity extends BaseActivity {
		
	public static final int GOAL_MODEL_DAY=0;
	public static final int GOAL_MODEL_WEEK=1;
	
	/**
	 * Holds GOAL_MODEL_DAY or GOAL_MODEL_WEEK and decides which goal the dial currently shows and
	 * edits.
	 */
	private int goalModel;
	//日目标和周目标的切换标签
	private TextView tv_dayGoal,tv_weekGoal;
	//当前选中的旋转按钮
	private RotationButton rotation_goal;
	private BasisLocalData basisLocalData;
	private Member member;
	/**
	 * Starting values from initParams; onBackPressed compares against them to skip goals that did
	 * not change. They stay 0 when no member is found, and no goal is saved then.
	 */
	private int initDayGoal,initWeekGoal;
	private int dayGoal,weekGoal;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sleep_goal);
		basisLocalData=BasisLocalData.getInstance();
		if(basisLocalData.getAccount()==null){
			finish();
			return;
		}
		initUI();
	}
	
	private void initUI() {
		initBase();
		mTitleText.setText(R.string.weight_goal);
		tv_dayGoal=(TextView) findViewById(R.id.sleepgoal_day);
		tv_dayGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goalModel != GOAL_MODEL_DAY) {
					// Saves the week value off the dial before setGoal loads the day value, so an
					// edit made on the other tab is kept.
					weekGoal = rotation_goal.getCurrentValue();
					goalModel = GOAL_MODEL_DAY;
					setGoal();
				}
			}
		});
		
		tv_weekGoal=(TextView) findViewById(R.id.sleepgoal_week);
		tv_weekGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goalModel != GOAL_MODEL_WEEK) {
					dayGoal = rotation_goal.getCurrentValue();
					goalModel = GOAL_MODEL_WEEK;
					setGoal();
				}
			}
		});
		rotation_goal=(RotationButton) findViewById(R.id.sleepgoal_rotationbutton);
		rotation_goal.setTimeModel(true);
		rotation_goal.setTimeString(getResources().getString(R.string.sleep_h), getResources().getString(R.string.sleep_min));
		rotation_goal.setStoketColor(getResources().getColor(R.color.main_title_bar_color));
		rotation_goal.setTextColor(getResources().getColor(R.color.main_title_bar_color));
		initParams();
		setGoal();
	}
	
	private void initParams(){
        member = basisLocalData.getMember(UITemporaryData.getMemberId());
		goalModel=GOAL_MODEL_DAY;
		if(member!=null){
			MemberGoal goal=basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(), TimeUtil.getLastSecondInDay(System.currentTimeMillis()), 2, 1);
			// A missing or non-positive stored goal falls back to 8*60 = 480, eight hours counted
			// in minutes. The week default is 7*8*60 = 3360.
			if(goal!=null&&goal.goal>0){
				dayGoal=goal.goal;
			}else{
				dayGoal=8*60;
			}
			goal=basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(), TimeUtil.getLastSecondInDay(System.currentTimeMillis()), 2, 2);
			if(goal!=null&&goal.goal>0){
				weekGoal=goal.goal;
			}else{
				weekGoal=7*8*60;
			}
			
			initDayGoal=dayGoal;
			initWeekGoal=weekGoal;
		}
	}
	
	private void setGoal() {
		if (goalModel == GOAL_MODEL_DAY) {
			tv_dayGoal.setBackgroundColor(0xffffffff);
			tv_weekGoal.setBackgroundColor(0xeeeeeeee);
			// One full turn of the day dial is 480, with a cap of 1440, which is three turns. The
			// week dial turns once per 1440 up to 10080, which is seven turns.
			rotation_goal.setOneCircleValue(480);
			rotation_goal.setMaxValue(480*3);
			rotation_goal.setCurrentValue(dayGoal);
		} else  {
			tv_dayGoal.setBackgroundColor(0xeeeeeeee);
			tv_weekGoal.setBackgroundColor(0xffffffff);
			rotation_goal.setOneCircleValue(480 * 3);
			rotation_goal.setMaxValue(480 * 21);
			rotation_goal.setCurrentValue(weekGoal);
		} 
	}
	
	
	@Override
	public void onBackPressed() {
		if (member != null) {  
			
			if (goalModel == GOAL_MODEL_DAY) {
				// The active tab's value lives only in the dial, so it is copied back before the
				// comparison.
				dayGoal = rotation_goal.getCurrentValue();
			}else{
				weekGoal = rotation_goal.getCurrentValue();
			}
   
			// The day goal is stored with type 1 and the week goal with type 2, both stamped with
			// the current time.
			if (dayGoal > 0 && dayGoal != initDayGoal) {
				basisLocalData.setSleepGoal(member.id,
						1,
						System.currentTimeMillis(), dayGoal);
			}

			if (weekGoal > 0 && weekGoal != initWeekGoal) {
				basisLocalData.setSleepGoal(member.id,
						2,
						System.currentTimeMillis(), weekGoal);
			}
		} 
		// The result code and intent are set even when nothing was saved.
		setResult(100, new Intent(this, PedometerFragment.class));
		finish();
	}
}
