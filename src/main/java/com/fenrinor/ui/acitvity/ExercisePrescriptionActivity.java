/*
 * Shows an exercise prescription screen for a body weight passed in by the launching intent. The
 * unit defaults to "kg" when it is missing or empty, and the weight defaults to 0. init builds a
 * title from that weight and a fixed 30-minute duration, then passes the title, the sports names
 * from resources and the weight to the prescription view.
 */
package com.fenrinor.ui.acitvity;

import android.os.Bundle;

import com.fenrinor.ui.view.MyExercisePrescriptionView;
import com.hapiconnect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExercisePrescriptionActivity extends BaseActivity {
   private MyExercisePrescriptionView mPrescriptionView;
   private double weight=0;
   private String unitType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_prescription);
		unitType=getIntent().getStringExtra("unit");
		if(unitType==null||unitType.length()==0){
			unitType="kg";
		}
		weight=getIntent().getDoubleExtra("weight", 0);
		init();
		
	}
	private void init(){
		initBase();
		mTitleText.setText(R.string.exercise_prescription);
		mPrescriptionView=(MyExercisePrescriptionView) findViewById(R.id.exercise_prescription_data);
		List<String> exerciseNames=new ArrayList<String>();
		for(int i=0;i<11;i++){
			exerciseNames.add("运动0"+i);
		}
		
		// Weight is a double, so it prints with a decimal: weight 60 and unit kg give
		// "(<basis_weight>60.0kg /<duration_of>30<sleep_min>/…)".
		String titile="("+getString(R.string.basis_weight)+weight+unitType+" /"+getString(R.string.duration_of)+30+getString(R.string.sleep_min)+"/"+getString(R.string.health_report_unit)+getString(R.string.big_calorie)+")";
		mPrescriptionView.setTitile(getString(R.string.exercise_prescription_title),titile);
		mPrescriptionView.addExerciseItem(Arrays.asList(getResources().getStringArray(R.array.healthreport_sports)), weight);
	}
}
