/*
 * Lets the current member edit a daily and a weekly step goal on one RotationButton dial, with two
 * tabs that choose which goal the dial shows. initParam loads the latest stored goals, using 10000
 * for a day and 70000 for a week when none exists or the stored value is not positive, and keeps
 * those starting values. Switching tabs, pausing or pressing back first copies the dial value into
 * the goal being shown. On back, every positive goal that differs from its starting value is
 * stored with setSportsGoal, and the screen finishes with result code 100. With no account the
 * screen closes at once. With no member nothing is shown or saved.
 */
package com.fenrinor.ui.acitvity;

import android.content.Intent;
import android.graphics.Color;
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

public class SeekBarGoalActivity extends BaseActivity {
	
	private BasisLocalData basisLocalData;
	
	public static final int GOAL_MODEL_DAY = 0;
	public static final int GOAL_MODEL_WEEK = 1;
	/**
	 * Either GOAL_MODEL_DAY or GOAL_MODEL_WEEK; it says which goal the dial currently holds, and
	 * it starts as day.
	 */
	private int goalModel;
	private RotationButton rotation_goal;
	private TextView tv_dayGoal;
	private TextView tv_weekGoal;
	private int dayGoal;
	private int weekGoal;
	private Member member;
	/**
	 * Goal values as loaded, so onBackPressed stores only goals the user changed.
	 */
	private int initDayGoal;
	private int initWeekGoal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seek_bar_goal);
		basisLocalData = BasisLocalData.getInstance();
        if (basisLocalData.getAccount() == null) {
            finish();
            // Returns so initUI never runs for a closed screen without an account.
            return;
        }
		initUI();
	}
	
	private void initParam(){
		member = basisLocalData.getMember(UITemporaryData.getMemberId());
		goalModel = GOAL_MODEL_DAY;
		if(member != null) {
			//天目标
			MemberGoal memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(), 
					TimeUtil.getLastSecondInDay(System.currentTimeMillis()), 1, 1);
			if(memberGoal != null && memberGoal.goal >0)
				dayGoal = memberGoal.goal;
			else
				dayGoal = 10000;
			// 周目标
			memberGoal = basisLocalData.getLastMemberGoalBeforTime(UITemporaryData.getMemberId(), 
					TimeUtil.getLastSecondInDay(System.currentTimeMillis()), 1, 2);
			if(memberGoal != null && memberGoal.goal >0)
				weekGoal = memberGoal.goal;
			else
				weekGoal = 70000;
			initDayGoal = dayGoal;
			initWeekGoal= weekGoal;
		}
	}
	
	private void initUI(){
		initBase();
		initParam();
		mTitleText.setText(R.string.weight_goal);
		tv_dayGoal = (TextView) findViewById(R.id.stepgoal_day);
		tv_dayGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(goalModel != GOAL_MODEL_DAY){
					// Saves the dial into the week goal before the dial switches to the day goal,
					// so the edit is not lost.
					weekGoal = rotation_goal.getCurrentValue();
					goalModel = GOAL_MODEL_DAY;
					setGoal();
				}
			}
		});
		tv_weekGoal = (TextView) findViewById(R.id.stepgoal_week);
		tv_weekGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(goalModel != GOAL_MODEL_WEEK){
					dayGoal = rotation_goal.getCurrentValue();
					goalModel = GOAL_MODEL_WEEK;
					setGoal();
				}
			}
		});
		rotation_goal = (RotationButton) findViewById(R.id.stepgoal_rotationbutton);
		rotation_goal.setStoketColor(getResources().getColor(R.color.main_title_bar_color));
		rotation_goal.setTextColor(getResources().getColor(R.color.main_title_bar_color));
	}
	
	/**
	 * 设置目标到界面 
	 */
	private void setGoal(){
		if(goalModel == GOAL_MODEL_DAY){
			tv_dayGoal.setBackgroundColor(Color.WHITE);
			tv_weekGoal.setBackgroundColor(0xEEEEEEEE);
			rotation_goal.setOneCircleValue(10000);   //1W步
			rotation_goal.setCurrentValue(dayGoal);
		}else{
			tv_dayGoal.setBackgroundColor(0xEEEEEEEE);
			tv_weekGoal.setBackgroundColor(Color.WHITE);
			rotation_goal.setOneCircleValue(40000);  //4W步
			rotation_goal.setCurrentValue(weekGoal);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws after initUI and after returning from a pause. onPause has already copied the
		// dial into the active goal.
		if(member != null)
			setGoal();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(member != null){
			if(goalModel == GOAL_MODEL_DAY){
				dayGoal = rotation_goal.getCurrentValue();
			}else{
				weekGoal = rotation_goal.getCurrentValue();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(member != null){
			if(goalModel == GOAL_MODEL_DAY){
				dayGoal = rotation_goal.getCurrentValue();
			}else{
				weekGoal = rotation_goal.getCurrentValue();
			}
			// Example: the day goal loaded as 10000 and the dial is left at 12000, so 12000 is
			// stored as type 1 with the current time. An unchanged or non-positive goal is not
			// written.
			if(dayGoal >0 && dayGoal != initDayGoal){
				basisLocalData.setSportsGoal(member.id, 1, System.currentTimeMillis(), dayGoal);
			}
			if(weekGoal >0 && weekGoal != initWeekGoal){
				basisLocalData.setSportsGoal(member.id, 2, System.currentTimeMillis(), weekGoal);
			}
		}
		// The intent only carries the result; result code 100 goes to the caller whether or not
		// anything was saved.
		Intent intent=new Intent(this,PedometerFragment.class);
		setResult(100,intent);
		finish();
	}
	
}
