/*
 * Shows a full-screen popup with two number wheels and a unit label beside each, so the user can
 * pick two whole numbers. Callers set the ranges, starting values and unit texts, then call
 * showAtLocation, which rebuilds the content view on each call so settings made before it take
 * effect. The OK button passes its view to the caller's listener and then dismisses, while cancel
 * and a touch on the dark area only dismiss. The chosen numbers are read back through
 * getFirstValue and getSecondValue.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrinor.ui.wheel.OnWheelChangedListener;
import com.fenrinor.ui.wheel.WheelView;
import com.hapiconnect.R;

/**
 * 选择的弹出框
 *
 */
public class MySelectWindow extends PopupWindow {

	private StringWheelAdapter mFirstAdapter;
	private StringWheelAdapter mSecondAdapter;

	/**
	 * 第一串轮
	 */
	private WheelView mFirst;

	/**
	 * 第二串轮
	 */
	private WheelView mSecond;

	/**
	 * Item count of the first wheel, stored one above the given maximum by setDefulSize; if left
	 * at 0 the wheel gets no items.
	 */
	private int mFirstSize = 0;
	private TextView mUnitFirstText;
	private TextView mUnitSecondText;
	private int mSecondSize = 0;
	private int mDefultFirst;
	private int mDefultSecond;
	private String mDefultFirstUnit;
	private String mDefultSecondUnit;


	private View.OnClickListener mOKClick = null;

	private LayoutInflater mLayoutInflater = null;
	/**
	 * 上下文
	 */
	private Context mContext;

	public MySelectWindow(Context context, LayoutInflater inflater, View.OnClickListener listener) {
		// -1 is the MATCH_PARENT value, so the popup covers the full width and height of the
		// window it is shown in.
		super(-1, -1);
		this.mLayoutInflater = inflater;
		this.mContext = context;
		this.mOKClick = listener;
	}


	/**
	 * Starting positions take effect at the next showAtLocation; setData lowers a value that is
	 * not below the item count to the last index.
	 */
	public void setDefulNumber (int defaulFirst ,int defultSecond) {
		mDefultFirst = defaulFirst;
		mDefultSecond = defultSecond;
	}

	public void setDefulUnit (String defultFirstUnit , String defultSecondUnit) {
		mDefultFirstUnit = defultFirstUnit;
		mDefultSecondUnit = defultSecondUnit;
	}

	/**
	 * Adding one makes both ends reachable: setDefulSize(5, 59) gives the first wheel six items
	 * "0" to "5" and the second sixty items "0" to "59".
	 */
	public void setDefulSize (int firstSize, int SecondSize) {
		mFirstSize = firstSize + 1;
		mSecondSize = SecondSize + 1;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// init has to run before the show so the newly inflated content, its listeners and the
		// wheel data are in place when the popup appears.
		init();
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 初始化
	 */
	private void init() {
		View weight_popunwindwow = mLayoutInflater.inflate(R.layout.window_select_column, null);
		setContentView(weight_popunwindwow);
		mUnitFirstText = (TextView)weight_popunwindwow.findViewById(R.id.window_select_first_unit);
		mUnitSecondText = (TextView)weight_popunwindwow.findViewById(R.id.window_select_second_unit);
		weight_popunwindwow.findViewById(R.id.btn_wheel_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		weight_popunwindwow.findViewById(R.id.btn_dark_zone).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the touch unconsumed after the popup is dismissed.
				return false;
			}
		});
		weight_popunwindwow.findViewById(R.id.btn_wheel_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, while the popup is still showing, so
				// it can read getFirstValue and getSecondValue.
				mOKClick.onClick(v);
				dismiss();
			}
		});
		//此信息只是为了滑动的时候有数据，选择后再设置
		String[] cms = new String[100];
		for (int i = 0; i < cms.length; i++) {
			cms[i] = String.format("%1$d", i);
		}
		mFirst = (WheelView) weight_popunwindwow.findViewById(R.id.select_first_wheel);
		mFirstAdapter = new StringWheelAdapter(mContext, cms, -1);
		mFirst.setViewAdapter(mFirstAdapter);
		// 值改变监听
		mFirst.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// On every change the adapter is told the new index, so its current item follows
				// the wheel.
				if (mFirstAdapter != null) {
					mFirstAdapter.setCurrentIndex(newValue);
				}
			}
		});
		mSecond = (WheelView) weight_popunwindwow.findViewById(R.id.select_second_wheel);
		mSecondAdapter = new StringWheelAdapter(mContext, cms, -1);
		mSecond.setViewAdapter(mSecondAdapter);
		mSecond.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mSecondAdapter != null) {
					mSecondAdapter.setCurrentIndex(newValue);
				}
			}
		});
		// setData replaces the placeholder items with the configured ranges, so it has to come
		// after the adapters are attached above.
		setData();
	}

	private void setData () {
		// A null or empty unit becomes "", so setText shows a blank label.
		if (mDefultFirstUnit == null || mDefultFirstUnit.length() <= 0 ) {
			mDefultFirstUnit = "";
		}
		if (mDefultSecondUnit == null || mDefultSecondUnit.length() <= 0) {
			mDefultSecondUnit = "";
		}
		mUnitFirstText.setText(mDefultFirstUnit);
		mUnitSecondText.setText(mDefultSecondUnit);

		String[] cmsFirst = new String[mFirstSize];
		for (int i = 0; i < mFirstSize; i++) {
			cmsFirst[i] = String.format("%1$d", i);
		}
		// Example: after setDefulSize(5, ...) the size is 6, so a default of 8 becomes 5; a size
		// of 0 gives max(0, -1) = 0.
		if (mDefultFirst >= mFirstSize) {
			mDefultFirst = Math.max(0, mFirstSize - 1);
		}
		mFirstAdapter.setItems(cmsFirst);
		// The adapter and the wheel are both set to the default so they start on the same item.
		mFirstAdapter.setCurrentIndex(mDefultFirst);
		mFirst.setCurrentItem(mDefultFirst);

		String[] cmsSecond = new String[mSecondSize];
		for (int i = 0; i < mSecondSize; i++) {
			cmsSecond[i] = String.format("%1$d", i);
		}
		if (mDefultSecond >= mSecondSize) {
			mDefultSecond = Math.max(0, mSecondSize - 1);
		}
		mSecondAdapter.setItems(cmsSecond);
		mSecondAdapter.setCurrentIndex(mDefultSecond);
		mSecond.setCurrentItem(mDefultSecond);
	}
	

	/**
	 * 获取第一个值
	 * 
	 * @return 值
	 */
	public int getFirstValue() {
		// mFirst is assigned only in init, so this reads a wheel only after showAtLocation; the
		// index equals the shown number because item i holds the text of i.
		return mFirst.getCurrentItem();
	}
	
	
	/**
	 * 获取第二个值
	 * 
	 * @return 值
	 */
	public int getSecondValue() {
		return mSecond.getCurrentItem();
	}

	
	
}
