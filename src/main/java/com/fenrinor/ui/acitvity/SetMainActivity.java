/*
 * Shows on/off switches for which modules (blood pressure, weight, activity, height) the current
 * member has on the main page. init reads a module map from UITemporaryData.getModules. It hides
 * each row whose value is negative, forces that flag off, and then sets each icon from the
 * member's flags. Clicks flip a flag and its icon together. Back saves the member with
 * modifyMember only when at least one module is on. Otherwise it shows a tip and stays on the
 * screen.
 */
package com.fenrinor.ui.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.util.Map;

public class SetMainActivity extends BaseActivity{
	
	private ImageButton set_main_page_bp;
	private ImageButton set_main_page_weight;
	private ImageButton set_main_page_sport;
	private ImageButton set_main_page_height;
	
	/**
	 * Static, so it is shared by every instance and replaced on each onCreate that finds an
	 * account.
	 */
	private static Map<String,Integer> modules;
	
	BasisLocalData basisLocalData;
	Member  member;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_main_page);
		initBase();
		mTitleText.setText(R.string.set_main_page);
		basisLocalData = BasisLocalData.getInstance();
		// Without an account the screen finishes, and member and modules are never loaded.
		if (basisLocalData.getAccount() == null) {
            finish();
        }else {
			member = basisLocalData.getMember(UITemporaryData.getMemberId());
			modules = UITemporaryData.getModules(mContext);
			init();
        }
	}
	
	private void init() {
		set_main_page_bp = (ImageButton) findViewById(R.id.set_main_page_bp_stting);
		set_main_page_weight = (ImageButton) findViewById(R.id.set_main_page_weight_stting);
		set_main_page_sport = (ImageButton) findViewById(R.id.set_main_page_sport_stting);
		set_main_page_height = (ImageButton) findViewById(R.id.set_main_page_height_stting);
		
		// Each key read here must be present in the map, because comparing a missing (null)
		// Integer with 0 throws. The key "enbaleWeight" is read with exactly this spelling.
		if(modules.get("enableBloodPressure")<0){
			findViewById(R.id.set_main_page_bp).setVisibility(View.GONE);
			member.enableBloodPressure = false;
		}
		if(modules.get("enbaleWeight")<0){
			findViewById(R.id.set_main_page_weight).setVisibility(View.GONE);
			member.enableWeight = false;
		}
		// The sport row is hidden only when both sleep and activity are negative. If either one is
		// usable, it stays.
		if(modules.get("enableSleep")<0 && modules.get("enableActivity")<0){
			findViewById(R.id.set_main_page_sport).setVisibility(View.GONE);
			member.enablePedometer = false;
		}
		if(modules.get("enableHeight")<0){
			findViewById(R.id.set_main_page_height).setVisibility(View.GONE);
			member.enableHeight = false;
		}
		
		// Icons are set after the hiding step, so a module forced off above always shows the off
		// image.
		if(member.enableBloodPressure){
			set_main_page_bp.setImageResource(R.drawable.lifesense_button_goal_on);
		} else {
			set_main_page_bp.setImageResource(R.drawable.lifesense_button_goal_off);
		}
		
		if(member.enableWeight){
			set_main_page_weight.setImageResource(R.drawable.lifesense_button_goal_on);
		}else{
			set_main_page_weight.setImageResource(R.drawable.lifesense_button_goal_off);
		}
		
		if(member.enablePedometer){
			set_main_page_sport.setImageResource(R.drawable.lifesense_button_goal_on);
		}else{
			set_main_page_sport.setImageResource(R.drawable.lifesense_button_goal_off);
		}
		
		if(member.enableHeight){
			set_main_page_height.setImageResource(R.drawable.lifesense_button_goal_on);
		}else{
			set_main_page_height.setImageResource(R.drawable.lifesense_button_goal_off);
		}
	}
	/**
	 * Each case flips the member flag and its icon together, so the image always matches the flag.
	 * Nothing is saved until back is pressed.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_main_page_bp:
			if(member.enableBloodPressure){
				set_main_page_bp.setImageResource(R.drawable.lifesense_button_goal_off);
				member.enableBloodPressure = false;
			} else {
				member.enableBloodPressure = true;
				set_main_page_bp.setImageResource(R.drawable.lifesense_button_goal_on);
			}
			break;
		case R.id.set_main_page_weight:
			if(member.enableWeight){
				member.enableWeight = false;
				set_main_page_weight.setImageResource(R.drawable.lifesense_button_goal_off);
			}else{
				member.enableWeight = true;
				set_main_page_weight.setImageResource(R.drawable.lifesense_button_goal_on);
			}
			break;
		case R.id.set_main_page_sport:
			if(member.enablePedometer){
				member.enablePedometer = false;
				set_main_page_sport.setImageResource(R.drawable.lifesense_button_goal_off);
			}else{
				member.enablePedometer = true;
				set_main_page_sport.setImageResource(R.drawable.lifesense_button_goal_on);
			}
		    break;
		case R.id.set_main_page_height:
			if(member.enableHeight){
				member.enableHeight = false;
				set_main_page_height.setImageResource(R.drawable.lifesense_button_goal_off);
			}else{
				member.enableHeight = true;
				set_main_page_height.setImageResource(R.drawable.lifesense_button_goal_on);
			}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// At least one module must stay on. If all four are off, the member is not saved and the
		// screen stays open with a tip.
		if(member.enableHeight || member.enablePedometer || member.enableWeight
				|| member.enableBloodPressure){
			basisLocalData.modifyMember(member);
			finish();
		}else{
		    showSimpleDialogTips(R.string.set_main_not_page_cue);
		}
	}
}
