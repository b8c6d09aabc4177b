/*
 * Supplies wheel items as TextViews. Subclasses provide the item count and getItemText, and
 * getItem creates or reuses a view, finds its TextView, fills it and styles it through
 * configureTextView. The class also keeps a selected index and a list of DataSetObservers:
 * setCurrentIndex stores the index and calls onChanged on each observer. getItemValue returns the
 * same text as getItemText.
 */
package com.fenrinor.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本wheel adapter的基类：item布局中的TextView显示getItemText的文本
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/** item布局，0表示直接用一个TextView */
	protected int itemResourceId;
	/** item布局中TextView的id，0表示布局根就是TextView */
	protected int itemTextResourceId;

	private int textSize = 24;
	private int textColor = 0xff111111;
	/**
	 * Starts at -1 until setCurrentIndex is called.
	 */
	private int selectedIndex = -1;
	private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/**
	 * 第index项的文本
	 */
	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 文字大小，单位像素
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setCurrentIndex(int index) {
		selectedIndex = index;
		notifyDataChangedEvent();
	}

	@Override
	public int getCurrentIndex() {
		return selectedIndex;
	}

	@Override
	public CharSequence getItemValue(int index) {
		return getItemText(index);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent, int color) {
		// Out-of-range indexes return null, and WheelView's onDraw skips a null item.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (cachedView == null) {
			// With itemResourceId 0 the item is a bare TextView. Otherwise the layout is inflated
			// without being attached to parent.
			cachedView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
		}
		View textView = itemTextResourceId == 0 ? cachedView : cachedView.findViewById(itemTextResourceId);
		// If the lookup finds no TextView, the view is returned unfilled and unstyled.
		if (textView instanceof TextView) {
			CharSequence text = getItemText(index);
			((TextView) textView).setText(text == null ? "" : text);
			// The caller's colour is kept in the field so that configureTextView, which subclasses
			// may override, can apply it.
			textColor = color;
			configureTextView((TextView) textView);
		}
		return cachedView;
	}

	/**
	 * 设置item文字的样式，子类可覆盖
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setSingleLine();
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/**
	 * 通知观察者数据已改变
	 */
	protected void notifyDataChangedEvent() {
		// Iterating over a copy lets an observer register or unregister inside onChanged without a
		// ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
			observer.onChanged();
		}
	}
}
