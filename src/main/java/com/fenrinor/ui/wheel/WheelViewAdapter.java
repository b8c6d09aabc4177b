package com.fenrinor.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 本定义wheel adapter的APIs
 */
public interface WheelViewAdapter {

	/**
	 * Interface fields are implicitly public static final, so this is one shared constant, not
	 * per-adapter state.
	 */
	public static final int currentIndex = -1;

	/**
	 * 获取item的数量
	 * @return 数量
	 */

	public int getItemsCount();

	public CharSequence getItemValue(int index);

	public int getCurrentIndex();

	/**
	 * cachedView may be reused, and color is passed through to the item view.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent, int color);

	/**
	 * 获取用于填充该wheel空间视图。
	 * 
	 * @param convertView
	 *            重用视图。如果它不是null，该适配器重用convertView视图，以避免不必要的创建新的视图
	 * @param parent
	 *            wheel视图的父视图
	 * @return The empty view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据集观察
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据集观察
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
