/*
 * Stacks a bold centred title, a centred subtitle and a ListView vertically, all built in code.
 * setTitile fills the two header views. addExerciseItem fills the list by building a new adapter
 * from exercise names and a weight.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 运动处方：标题、副标题和每行三项运动的列表
 */
public class MyExercisePrescriptionView extends LinearLayout {

	private TextView mTitle;
	private TextView mSubtitle;
	private ListView mList;

	public MyExercisePrescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mSubtitle = new TextView(context);
		mSubtitle.setGravity(Gravity.CENTER);
		addView(mSubtitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mList = new ListView(context);
		// A height of 0 with weight 1 makes the list take all the height the two header views
		// leave.
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setTitile(String title, String subtitle) {
		mTitle.setText(title);
		mSubtitle.setText(subtitle);
	}

	/**
	 * 显示各项运动在weight体重下的消耗热量
	 */
	public void addExerciseItem(List<String> exerciseNames, double weight) {
		// Each call replaces the list's adapter, so earlier rows are discarded rather than
		// appended to.
		mList.setAdapter(new MyExercisePrescriptionListAdapter(getContext(), exerciseNames, weight));
	}
}
