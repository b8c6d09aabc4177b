/*
 * Wheel adapter over strings that shows the row whose index equals the given current value in dark
 * text and all other rows in light gray. Its text size comes from a dimension resource.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrinor.ui.wheel.ArrayWheelAdapter;
import com.hapiconnect.R;

/**
 * 加入当前数值的wheel
 * 
 */
public class StringWheelAdapter extends ArrayWheelAdapter<String> {

	/**
	 * 当前配置的item索引
	 */
	int currentItem;

	/**
	 * 当前数值
	 */
	
	int currentValue;

	/**
	 * 默认
	 * @param context
	 * @param items
	 * @param current
	 */
	public StringWheelAdapter(Context context, String[] items, int current) {
		super(context, items);
		this.currentValue = current;
		setTextSize( context.getResources().getDimensionPixelOffset(R.dimen.wheel_text_size));
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		int NColor = 0xff111111;
		int LColor = 0xffcbcbcb;
		// currentItem is the index last passed to getItem; with current 3, only row 3 is dark.
		if (currentItem == currentValue) {
			view.setTextColor(NColor);
		} else {
			view.setTextColor(LColor);
		}
		view.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent, int color) {
		// Stored before delegating, since configureTextView reads it to choose the color.
		currentItem = index;
		return super.getItem(index, cachedView, parent, color);
	}
}
