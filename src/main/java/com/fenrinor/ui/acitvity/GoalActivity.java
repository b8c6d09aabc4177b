/*
 * Edits the weight goal of the member chosen by UITemporaryData.getMemberId(). The goal can be
 * switched on or off, its value picked on a horizontal ruler and its expiry date picked in a
 * popup. On the ruler, the value under the centre is (scrollX + width/2) / 100, so 100 px is one
 * unit. isok marks an account whose unit is "lb"; it sets the image scale and the conversions.
 * Drags, the +/- buttons and showGoalView all write goalValue. onBackPressed then copies the
 * switch, goal and date into the member and saves it.
 */
package com.fenrinor.ui.acitvity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.GoalDateSelectWindow;
import com.fenrinor.ui.view.SlideRulerView;
import com.hapiconnect.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GoalActivity extends BaseActivity {
	private BasisLocalData basisLocalData;

	private ImageButton btn_openGoal, btn_addWeight, btn_minusWeight;
	private Member member;
	private int sex;
	private SlideRulerView slideRuler;
	private LinearLayout weightGoalBand;
	private TextView goalDate, currentGoal, weightUnit;
	private ImageView goalImage;
	private boolean isOpenGoal;
	/**
	 * Shared by the fling-end poll and the delayed initial scroll.
	 */
	private static Handler handler = new android.os.Handler();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	private RelativeLayout weightGoalView, weightGoalSelector,
			weightGoalDateView;
	/**
	 * Goal in the account's display unit (lb or kg); the back handler saves it.
	 */
	private double goalValue;
	private int MAXAGE = 100;
	LayoutInflater mLayoutInflater;
	private HorizontalScrollView horizontalScrollView;

	DecimalFormat df = new DecimalFormat("###.0");

	/**
	 * goalValue rounded half up to one decimal, used only for the label in showGoalView.
	 */
	float goalValue_string;

	private GoalDateSelectWindow mPopupWindow = null;

	/**
	 * True when the account weight unit is "lb".
	 */
	private boolean isok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goal);
		basisLocalData = BasisLocalData.getInstance();
		// With no account the screen closes at once and no views are wired.
		if (basisLocalData.getAccount() == null) {
			finish();
		} else {
			initUI();
		}
	}

	/**
	 * A member that is not found is replaced by a default Member, so later code never sees null.
	 */
	private void initParam() {
		member = basisLocalData.getMember(UITemporaryData.getMemberId());
		if (null == member) {
			member = new Member();
		}
		isOpenGoal = member.enableWeightGoal;

		sex = member.sex;

		changeGoalButton();
	}

	private void initUI() {
		initBase();
		mTitleText.setText(R.string.weight_goal);
		isok = "lb".equals(basisLocalData.getAccount().weightUnit);

		weightGoalView = (RelativeLayout) findViewById(R.id.goalactivity_goalView);
		weightGoalSelector = (RelativeLayout) findViewById(R.id.goalactivity_selected);
		weightGoalDateView = (RelativeLayout) findViewById(R.id.goalactivity_goaldate_rl);

		weightUnit = (TextView) findViewById(R.id.setweightUnit);
		currentGoal = (TextView) findViewById(R.id.goalactivity_currentGoal);
		goalDate = (TextView) findViewById(R.id.goalactivity_goaldate);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		goalDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on first tap only. Its start date is the stored expiry date
				// when that is still in the future, otherwise today. Confirming in the popup
				// writes both the label and member.weightGoalOfExpireDate.
				if (mPopupWindow == null) {
					mPopupWindow = new GoalDateSelectWindow(GoalActivity.this,
							mLayoutInflater, new OnClickListener() {

								public void onClick(View v) {
									goalDate.setText(mPopupWindow
											.getStringValue());
									try {
										member.weightGoalOfExpireDate = dateFormat
												.parse(mPopupWindow
														.getStringValue());
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

							}, MAXAGE);
					Date d = member.weightGoalOfExpireDate;

					if (d != null) {
						Long T1 = d.getTime();
						Long T2 = Calendar.getInstance().getTime().getTime();
						// A stored date at or before the current instant counts as expired.
						if (T1 <= T2) {
							mPopupWindow.setValue(TimeTool.DateToString(Calendar
									.getInstance().getTime(), 0, mContext));
						} else {
							mPopupWindow.setValue(TimeTool.DateToString(d, 0,
									mContext));
						}
					} else {
						mPopupWindow.setValue(TimeTool.DateToString(Calendar
								.getInstance().getTime(), 0, mContext));
					}

				}
				mPopupWindow.showAtLocation((View) findViewById(R.id.goal_layout),
						Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			}
		});

		goalImage = (ImageView) findViewById(R.id.weightgoal_goalImage);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.goalactivity_horizontalScroll);

		// On ACTION_UP the runnable polls the scroll position until two reads match, so it tracks
		// a fling to its end. Each run updates the label and pulls the ruler back inside
		// 30.0–300.0. Returning false leaves the scroll view to handle the touch itself.
		horizontalScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.post(new Runnable() {
						// Starts at 0, so the first run re-posts unless the view is already at x =
						// 0.
						private int lastX = 0;

						public void run() {

							// 检测滚动轴滚动状况看是否停止不动，并进行相应处理。
							if (lastX != horizontalScrollView.getScrollX()
									&& isok) {
								// lb re-checks every 100 ms and kg every 50 ms.
								handler.postDelayed(this, 100);
								lastX = horizontalScrollView.getScrollX();
							} else {
								if (lastX != horizontalScrollView.getScrollX()) {
									handler.postDelayed(this, 50);
									lastX = horizontalScrollView.getScrollX();
								}
							}
							// 更新控件
							updateView();
							checkView();
						}
					});

				} else {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// 更新控件
						updateView();
					}
				}
				return false;
			}

			// scrollX is rounded down to a multiple of 10 px, so the value moves in 0.1 steps:
			// scrollX 6467 with width 1080 gives (6460 + 540) / 100 = 70.0. The image level is
			// px/55 for lb and px/25 for kg, which is value × 4 for kg (50.0 gives 200). For lb,
			// member.weightGoal passes through utilConversion_goal with "kg"; for kg it is stored
			// as shown.
			private void updateView() {
				// 轴滚动x值
				int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;

				// 滚动轴选择项滚动位置值
				int value = horizontalScrollView.getWidth() / 2;
				if (isok) {
					currentGoal.setText("" + (scrollX + value) / 100f);
					goalImage.setImageLevel((scrollX + value) / 55);

					member.weightGoal = UtitConversionUtil
							.utilConversion_goal(((scrollX + value) / 100.0),
									"kg");
					goalValue = ((scrollX + value) / 100f);
				} else {
					currentGoal.setText("" + (scrollX + value) / 100f);
					goalImage.setImageLevel((scrollX + value) / 25);

					member.weightGoal = (((scrollX + value) / 100.0));
					goalValue = ((scrollX + value) / 100.0);
				}

			}

			// Both units use the same bounds. If the centre falls below 30.0 or above 300.0, the
			// view is pulled back so that the centre sits on 30.0 or 300.0.
			private void checkView() {
				if (isok) {
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					int value = horizontalScrollView.getWidth() / 2;
					if (scrollX < 3000 - value) {
						horizontalScrollView.smoothScrollTo(3000 - value, 0);
					} else {
						if (scrollX > 30000 - value) {
							horizontalScrollView.smoothScrollTo(30000 - value, 0);
						}
					}
				} else {
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					int value = horizontalScrollView.getWidth() / 2;
					if (scrollX < 3000 - value) {
						horizontalScrollView.smoothScrollTo(3000 - value, 0);
					} else {
						if (scrollX > 30000 - value) {
							horizontalScrollView.smoothScrollTo(30000 - value, 0);
						}
					}
				}

			}
		});

		slideRuler = new SlideRulerView(this);
		weightGoalBand = (LinearLayout) findViewById(R.id.goalactivity_horizontalScroll_LinearLayout);
		weightGoalBand.addView(slideRuler);
		// The lb and kg rulers have the same length arguments but different section boundaries.
		if (isok) {
			double[] sections = { 88, 198, 279.4, 770 };
			int[] sectionColors = new int[] {
					Color.parseColor("#5d9ff8"),
					Color.parseColor("#84f14e"),
					Color.parseColor("#f8895d"),
					-65536 };
			slideRuler.initRuler((float) 350, 20, sections, sectionColors,
					Color.WHITE);
		} else {
			double[] sections = { 40, 90, 127, 350 };
			int[] sectionColors = new int[] {
					Color.parseColor("#5d9ff8"),
					Color.parseColor("#84f14e"),
					Color.parseColor("#f8895d"),
					-65536 };
			slideRuler.initRuler((float) 350, 20, sections, sectionColors,
					Color.WHITE);
		}

		btn_openGoal = (ImageButton) findViewById(R.id.goalactivity_btn_target);
		// isOpenGoal is still false here, so this only hides the goal views; member is not loaded
		// until initParam runs at the end.
		changeGoalButton();
		btn_openGoal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpenGoal = !isOpenGoal;
				changeGoalButton();
			}
		});

		btn_addWeight = (ImageButton) findViewById(R.id.goalactivity_btn_add);
		btn_addWeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isok) {
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					// One press moves 100 px, which is 1.0 unit. The move happens only within the
					// 300.0 upper bound, and the label, image and goal follow it.
					scrollX = scrollX + 100;
					int value = horizontalScrollView.getWidth() / 2;
					if (scrollX <= 30000 - value) {
						horizontalScrollView.scrollTo(scrollX, 0);

						currentGoal.setText("" + (scrollX + value) / 100f);
						goalImage.setImageLevel((scrollX + value) / 55);
						goalValue = (scrollX + value) / 100.0;
					}
				} else {
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					scrollX = scrollX + 100;
					int value = horizontalScrollView.getWidth() / 2;
					if (scrollX <= 30000 - value) {
						horizontalScrollView.scrollTo(scrollX, 0);

						currentGoal.setText("" + (scrollX + value) / 100f);
						goalImage.setImageLevel((scrollX + value) / 25);
						goalValue = (scrollX + value) / 100.0;
					}

				}
			}
		});

		btn_minusWeight = (ImageButton) findViewById(R.id.goalactivity_btn_minus);
		btn_minusWeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One press moves 100 px, which is 1.0 unit down, and only if the centre stays at
				// or above 30.0. As with add, only goalValue changes, not member.weightGoal; the
				// back handler saves goalValue.
				if (isok) {
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					scrollX = scrollX - 100;
					int value = horizontalScrollView.getWidth() / 2;
					if (scrollX >= 3000 - value) {
						horizontalScrollView.scrollTo(scrollX, 0);

						currentGoal.setText("" + (scrollX + value) / 100f);
						goalImage.setImageLevel((scrollX + value) / 55);
						goalValue = (scrollX + value) / 100.0;
					}
				} else {
					int scrollX = (horizontalScrollView.getScrollX() / 10) * 10;
					scrollX = scrollX - 100;
					int value = horizontalScrollView.getWidth() / 2;
					if (scrollX >= 3000 - value) {
						horizontalScrollView.scrollTo(scrollX, 0);

						currentGoal.setText("" + (scrollX + value) / 100f);
						goalImage.setImageLevel((scrollX + value) / 25);
						goalValue = (scrollX + value) / 100.0;
					}
				}
			}
		});

		// Runs last because changeGoalButton can call showGoalView, which needs both the views and
		// member.
		initParam();
	}

	/**
	 * 改变打开关闭按钮
	 */
	private void changeGoalButton() {
		if (isOpenGoal) {
			btn_openGoal.setImageResource(R.drawable.lifesense_button_goal_on);
			showGoalView();
		} else {
			btn_openGoal.setImageResource(R.drawable.lifesense_button_goal_off);
			hideGoalView();
		}
	}

	/**
	 * Both units fall back to a default when the stored goal is below a floor. In lb, a value
	 * under 66 becomes 100, and in kg a value under 30 becomes 50; a member with goal 0 starts at
	 * 50 kg or 100 lb. The label uses the rounded goalValue_string, and the ruler uses the
	 * unrounded goalValue.
	 */
	private void showGoalView() {
		weightGoalView.setVisibility(View.VISIBLE);
		weightGoalSelector.setVisibility(View.VISIBLE);
		weightGoalDateView.setVisibility(View.VISIBLE);
		if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
			weightUnit.setText("lb");
		} else {
			weightUnit.setText("kg");
		}
		if (sex == 1) {
			goalImage.setImageResource(R.drawable.weight_goal_man);
		} else {
			goalImage.setImageResource(R.drawable.weight_goal_wenam);
		}
		String date = null;
		if (member.weightGoalOfExpireDate == null) {
			date = TimeTool.DateToString(Calendar.getInstance().getTime(), 0,
					mContext);
		} else {
			date = TimeTool.DateToString(member.weightGoalOfExpireDate, 0,
					mContext);
		}
		// The stored goal passes through utilConversion_goal with "lb" before display.
		if (isok) {
			BigDecimal bg = new BigDecimal(
					UtitConversionUtil.utilConversion_goal(member.weightGoal,
							"lb"));
			goalValue_string = bg.setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();
			goalValue = UtitConversionUtil.utilConversion_goal(
					member.weightGoal, "lb");

			if (goalValue < 66) {
				goalValue = 100;
				goalValue_string = 100;
			}

			goalDate.setText(date);
			currentGoal.setText(String.valueOf(goalValue_string));

			goalImage.setImageLevel((int) (goalValue * UtitConversionUtil
					.utilConversion_goal(4, "kg")));
		} else {
			BigDecimal bg = new BigDecimal((member.weightGoal));// 体重目标
			goalValue_string = bg.setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();
			goalValue = (member.weightGoal);
			if (goalValue < 30) {
				goalValue = 50;
				goalValue_string = 50;
			}
			goalDate.setText(date);
			currentGoal.setText(String.valueOf(goalValue_string));
			goalImage.setImageLevel((int) (goalValue * 4.00));

		}
		// Posted with a delay so the scroll view can be laid out; its width is 0 before layout,
		// and the offset depends on it. goalValue 70 with width 1080 scrolls to 7000 − 540 = 6460,
		// which puts 70.0 under the centre.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				horizontalScrollView.scrollTo(
						(int) (goalValue * 100 - horizontalScrollView
								.getWidth() / 2), 0);
			}
		}, 100);

	}

	private void hideGoalView() {
		weightGoalView.setVisibility(View.INVISIBLE);
		weightGoalSelector.setVisibility(View.INVISIBLE);
		weightGoalDateView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true only if a popup was showing and has now been dismissed, so back closes the
	 * popup first.
	 */
	private boolean hidePop() {
		boolean b = false;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			b = true;
		}
		return b;
	}

	@Override
	public void onBackPressed() {
		if (!hidePop()) {
			// The saved record is the member loaded in initParam, refreshed from storage when found.
			Member stored = basisLocalData.getMember(UITemporaryData.getMemberId());
			if (stored != null) {
				member = stored;
			}
			member.enableWeightGoal = isOpenGoal;
			// The goal and date are written only when the goal is on; turning it off clears just
			// the flag and keeps the stored goal and date. An lb goal passes through
			// utilConversion_goal with "kg" before saving. If the date text does not parse, the
			// old date stays.
			if (isOpenGoal) {
				if ("lb".equals(basisLocalData.getAccount().weightUnit)) {
					member.weightGoal = UtitConversionUtil.utilConversion_goal(
							goalValue, "kg");
				} else {
					member.weightGoal = goalValue;
				}
				try {
					member.weightGoalOfExpireDate = dateFormat
							.parse(goalDate.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// A member with a null or empty id is not saved, but the result code 100 is still set
			// and the screen closes.
			if (null != member.id && !"".equals(member.id)) {
				basisLocalData.modifyMember(member);
			}
			setResult(100);
			finish();
		}

	}
}
