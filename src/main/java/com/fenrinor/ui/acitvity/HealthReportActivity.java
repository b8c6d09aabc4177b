/*
 * Builds a body-composition health report for the member whose id UITemporaryData holds, using
 * that member's latest weight record, and lets the user collapse report sections, open an exercise
 * prescription, or share a screenshot of the report. onCreate reads the account from
 * BasisLocalData and closes the screen when there is none. Otherwise it loads the member and last
 * record, sets a default unit, then calls init to fill every view from the first HealthStandard
 * found for the member's sex. Mass values pass through myUnitConversion, which depends on unitType
 * being set before init runs.
 */
package com.fenrinor.ui.acitvity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.dp.storage.DataTools;
import com.fenrinor.tools.AnalysisBodyData;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.HealthStandard;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.BodyComposition;
import com.fenrinor.ui.view.DisplayBox;
import com.fenrinor.ui.view.ObesityAnalysis;
import com.hapiconnect.R;

import java.io.File;
import java.util.List;

/**
 * 健康评估
 */
public class HealthReportActivity extends BaseActivity implements Handler.Callback {
	private BasisLocalData basisLocalData;
	private BodyComposition body;
	private BodyComposition body1;
	private BodyComposition body2;
	private DisplayBox box1;
	private DisplayBox box2;
	private DisplayBox box3;
	private DisplayBox box4;
	private LinearLayout bodymessage;
	private LinearLayout fat;
	/**
	 * Target file for the share screenshot; it is rebuilt on each share click from the same fixed
	 * file name, so every share overwrites the previous image.
	 */
	private String path;
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mShowAction;
	private ImageView down;
	private ImageView weightDown;
	private ImageView Fat_down;
	private ObesityAnalysis obsity;
	// 账户对象、成员对象
	private Account account;
	private Member member;
	/**
	 * Never null once onCreate passes the account check, because a blank WeightRecord replaces a
	 * missing one.
	 */
	private WeightRecord weightRecord;
	/**
	 * Only the exact value "lb" changes displayed masses; any other value leaves them as stored.
	 */
	private String unitType;
	private TextView mScore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_health_report);
		basisLocalData = BasisLocalData.getInstance();
		account = basisLocalData.getAccount();
		// Without an account neither init nor SetState runs, so every view field stays null.
		if (account == null) {
			this.finish();
		} else {
			// init reads the member's sex, height, waist and age without a null check.
			member = basisLocalData.getMember(UITemporaryData.getMemberId());
			weightRecord = basisLocalData.getLastWeightRecordByMemberId(UITemporaryData.getMemberId());
			unitType = account.weightUnit;
			// A blank record lets init read its fields; the report then shows whatever
			// WeightRecord's field defaults produce.
			if (weightRecord == null) {
				weightRecord = new WeightRecord();
			}
			if (unitType == null||unitType.length() == 0) {
				unitType = "kg";
			}
			// init runs before SetState, and both run only after unitType is settled, since init
			// converts values with it.
			init();
			SetState();
		}
	}

	/** 设置title */
	private void initTitle() {
		initBase();
		mTitleText.setText(R.string.health_report);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleRight.setBackgroundResource(R.drawable.button_lifesense_share);
		mTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file location comes from BitmapUtils.createPortraitUrl with "shareview.jpeg"
				// appended.
				path = BitmapUtils.createPortraitUrl(mContext) + "shareview.jpeg";
				try {
					// Any exception from capturing, saving or starting the chooser lands in the
					// catch below and shows a failure toast.
					takeScreenShot(findViewById(R.id.health_report_main_ly), path);
					sendEmail(path);
				} catch (Exception e) {
					Toast.makeText(mContext, getString(R.string.get_a_picture_of_failure), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/** 初始化界面 */
	private void init() {
		initTitle();
		body = (BodyComposition) findViewById(R.id.body);
		body1 = (BodyComposition) findViewById(R.id.body1);
		body2 = (BodyComposition) findViewById(R.id.body2);
		box1 = (DisplayBox) findViewById(R.id.box1);
		box2 = (DisplayBox) findViewById(R.id.box2);
		box3 = (DisplayBox) findViewById(R.id.box3);
		box4 = (DisplayBox) findViewById(R.id.box4);
		down = (ImageView) findViewById(R.id.health_report_down_button);
		bodymessage = (LinearLayout) findViewById(R.id.bodymessage);
		fat = (LinearLayout) findViewById(R.id.Fat);
		weightDown = (ImageView) findViewById(R.id.weight_health_report_down_button);
		Fat_down = (ImageView) findViewById(R.id.fat_health_report_down_button);
		obsity = (ObesityAnalysis) findViewById(R.id.obsity);
		mScore = (TextView)findViewById(R.id.health_report_score);
		AnalysisBodyData analysis = AnalysisBodyData.getInstance(getApplicationContext());
		// The standard is chosen by sex alone: "man" when sex is 1 and "woman" for any other
		// value. If the lookup returns null or an empty list, the whole block is skipped and the
		// views keep their layout defaults.
		List<HealthStandard> list = analysis.getHealthStandards(
				new StringBuilder().append(member.sex == 1 ? "man" : "woman").toString(), null);
		if (list != null && list.size() > 0) {
			HealthStandard standard = list.get(0);
			// Height is divided by 100, so 170 becomes 1.7, and the fourth value is always 0.0.
			standard.setPersonValue(member.height / 100.0,weightRecord.weight,member.waist,0.0,member.age);
			double[] scale = standard.getStandardWeightScale();
			body.SetTitle(getString(R.string.weight),
					getString(R.string.normal_range)+"(" + myUnitConversion(scale[0]) + "~" + myUnitConversion(scale[1]) + ")", 1);
			body.SetStandard(getString(R.string.low_standard), getString(R.string.normal), getString(R.string.high_standard), getString(R.string.health_report_unit) + getString(R.string.percent), unitType);
			body.SetLinenum(40, 15);
			body.SetColor(229, 234, 204);
			// The second value is weight as a percent of the standard weight; 66 kg against a
			// standard of 60 gives 110.
			body.SetNum((float) myUnitConversion(weightRecord.weight), (float) (weightRecord.weight / standard.getStandardWeight() * 100));

			scale = standard.getStandardMuscleScale();
			body1.SetTitle(getString(R.string.skeletal_muscle),
					getString(R.string.normal_range)+"(" + myUnitConversion(scale[0]) + "~" + myUnitConversion(scale[1]) + ")", 1);
			body1.SetStandard(getString(R.string.low_standard), getString(R.string.normal), getString(R.string.high_standard), getString(R.string.health_report_unit) + getString(R.string.percent), unitType);
			body1.SetLinenum(60, 10);
			body1.SetColor(222, 236, 210);
			// Muscle is stored as a percent of body weight, so 40 at 70 kg gives a 28.0 kg mass,
			// rounded to one decimal. The ratio muscle*weight/standard equals mass/standard*100,
			// so a 25 kg standard gives 112.
			body1.SetNum((float) myUnitConversion(HealthStandard.saveAccuracy(weightRecord.muscle * weightRecord.weight / 100.0, 1)),
					(float) (weightRecord.muscle * weightRecord.weight / standard.getStandardMuscle()));

			scale = standard.getStandardFatScale();
			body2.SetTitle(getString(R.string.body_fat),
					getString(R.string.normal_range)+"(" + myUnitConversion(scale[0]) + "~" + myUnitConversion(scale[1]) + ")", 0);
			body2.SetStandard(getString(R.string.low_standard), getString(R.string.normal), getString(R.string.high_standard), getString(R.string.health_report_unit) + getString(R.string.percent), unitType);
			body2.SetLinenum(20, 20);
			body2.SetColor(217, 231, 214);
			// Fat mass is pbf percent of weight: 20 at 70 kg gives 14.0 kg. Against a 12 kg
			// standard it is drawn as about 116.7 percent.
			body2.SetBodyFat((float) myUnitConversion(HealthStandard.saveAccuracy(weightRecord.pbf * weightRecord.weight / 100.0, 1)),
					(float) (weightRecord.pbf * weightRecord.weight / 100.0 / standard.getStandardFat() * 100));
			// 身体水分含量
			scale = standard.getStandardBodyWaterScale();
			// Water mass uses the same percent-of-weight rule as muscle and fat; the normal range
			// follows it in parentheses.
			box1.SetMessage(getString(R.string.body_water_content),
					myUnitConversion(HealthStandard.saveAccuracy(weightRecord.bodyWater * weightRecord.weight / 100.0, 1)) + unitType
							+ "(" + myUnitConversion(scale[0]) + "~" + myUnitConversion(scale[1]) + ")");
			box1.SetColor(204, 229, 233);

			scale = standard.getStandardLeanBodyMassScale();
			box2.SetMessage(getString(R.string.lean_body_weight),
					myUnitConversion(HealthStandard.saveAccuracy(weightRecord.weight * (1 - weightRecord.pbf / 100.0), 1)) + unitType + "("
							+ myUnitConversion(scale[0]) + "~" + myUnitConversion(scale[1]) + ")");
			box2.SetColor(206, 229, 245);

			double BMIScale[] = standard.getStandardBMIScale();
			double PBFScale[] = standard.getStandardPBFScale();
			double MetabolismScale[] = standard.getStandardMetabolismScale();
			// BMI and body-fat percent are shown raw and never unit-converted. Basal metabolism is
			// truncated to an int. DataTools receives sex minus one, so a sex of 1 is passed as 0.
			String data[] = { weightRecord.bmi + "", weightRecord.pbf + "",
					(int) DataTools.getBasalMetabolism(weightRecord.weight, member.age, DataTools.getMuscle(weightRecord.weight, weightRecord.pbf, member.sex - 1), member.sex - 1) + "" };
			String normal[] = { BMIScale[0] + "~" + BMIScale[1], PBFScale[0] + "~" + PBFScale[1], MetabolismScale[0] + "~" + MetabolismScale[1] };
			obsity.setData(data, normal);

			// Both inputs are in stored mass units; index 0 feeds the muscle box and index 1 feeds
			// the fat box below.
			double bodyControl[] = standard.getBodyControl(weightRecord.muscle * weightRecord.weight / 100.0, weightRecord.pbf * weightRecord.weight / 100.0);

			box3.SetMessage(getString(R.string.muscle_control), myUnitConversion(bodyControl[0]) + unitType);
			box3.SetColor(238, 222, 235);

			box4.SetMessage(getString(R.string.fat_control), myUnitConversion(bodyControl[1]) + unitType);
			box4.SetColor(240, 212, 224);
			// The score is computed from the same muscle and fat masses as bodyControl and shown
			// via string concatenation.
			mScore.setText(standard.getScore(weightRecord.muscle * weightRecord.weight / 100.0, weightRecord.pbf * weightRecord.weight / 100.0)+"");
		}
	}

	private void SetState() {
		// Both slides take 500 ms and move along the view's own height: the show slide starts one
		// height above its place and ends at it, and the hide slide moves from its place to one
		// height above.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(500);
	}


	/**
	 * Each of the three header ids toggles its panel between VISIBLE and GONE and swaps its arrow,
	 * right when collapsed and down when expanded; ids not listed are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_report_down_ly:
			// 身体
			if (bodymessage.getVisibility() == View.VISIBLE) {
				down.setBackgroundResource(R.drawable.lifesense_right_button);
				bodymessage.setVisibility(View.GONE);
			} else {
				down.setBackgroundResource(R.drawable.lifesense_down_button);
				bodymessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.health_report_weight_down_ly:
			// 体重
			if (obsity.getVisibility() == View.VISIBLE) {
				weightDown.setBackgroundResource(R.drawable.lifesense_right_button);
				obsity.setVisibility(View.GONE);
			} else {
				weightDown.setBackgroundResource(R.drawable.lifesense_down_button);
				obsity.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.health_report_fat_down_ly:
			// 脂肪控制
			if (fat.getVisibility() == View.VISIBLE) {
				Fat_down.setBackgroundResource(R.drawable.lifesense_right_button);
				fat.setVisibility(View.GONE);
			} else {
				Fat_down.setBackgroundResource(R.drawable.lifesense_down_button);
				fat.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.exercise_prescription_btn:
			// The prescription screen gets the unit name but the weight as stored, without unit
			// conversion.
			Intent intent = new Intent(mContext, ExercisePrescriptionActivity.class);
			intent.putExtra("unit", unitType);
			intent.putExtra("weight", weightRecord.weight);
			startActivity(intent);
			break;
		}
	}

	// 将 View 绘制成图片并保存到 path
	public void takeScreenShot(View view, String path) throws Exception {
		view.setDrawingCacheEnabled(true);
		// The bitmap uses the measured size, so the view must already be laid out; a view not yet
		// measured has a zero width or height, and createBitmap rejects that with an exception.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Exceptions from saving pass to the caller, and the two drawing-cache calls below are
		// then skipped.
		BitmapUtils.saveMyBitmap(bitmap, path);
		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes map to toasts: 1 share completed, 2 authorization success, 0 canceled, -1 failed;
		// any other code shows nothing.
		switch (msg.what) {
		case 1: {
			// 成功
			Toast.makeText(this, getString(R.string.share_completed), Toast.LENGTH_LONG).show();
		}
			break;
		case 2: {
			// 成功
			Toast.makeText(this, getString(R.string.toast_auth_success), Toast.LENGTH_LONG).show();
		}
			break;
		case 0: {
			// 取消
			Toast.makeText(this, getString(R.string.toast_auth_canceled), Toast.LENGTH_LONG).show();
		}
			break;
		case -1: {
			// 失败
			Toast.makeText(this, getString(R.string.toast_auth_failed), Toast.LENGTH_LONG).show();
		}
			break;
		}
		// Returning false tells the Handler the message was not consumed, so its own handleMessage
		// also runs.
		return false;
	}

	private void sendEmail(String path) {
		// 1.创建Intent对象
		Intent intent = new Intent(Intent.ACTION_SEND);
		// 2.设置要发送邮件的图片
		if (path != null) {
			// With a null path, the intent carries neither an attachment nor a MIME type.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			intent.setType("image/png");
		}
		// 3.开启邮件发送Activity
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**单位转换*/
	private double myUnitConversion(double data) {
		// The literal goes first in equals, so a null unitType falls to the unchanged branch
		// instead of throwing.
		if ("lb".equals(unitType)) {
			return UtitConversionUtil.utilConversion(data, "lb");
		} else {
			return data;
		}
	}
}
