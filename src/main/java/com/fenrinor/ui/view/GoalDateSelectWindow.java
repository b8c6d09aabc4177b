/*
 * Shows a full-screen popup with three wheels that pick a year, month and day no earlier than
 * today, and formats the pick as a year-month-day string. Changing the year or month wheel calls
 * setBirthField. That rebuilds the month and day adapters so that in the current year only months
 * from this month on are listed, and in the current month only days from today on. Because those
 * lists start at today, wheel positions are offsets from today in these cases, and getStringValue
 * and setValue convert between offsets and real dates using the same rules.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenrinor.tools.LSLog;
import com.fenrinor.ui.wheel.OnWheelChangedListener;
import com.fenrinor.ui.wheel.WheelView;
import com.hapiconnect.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GoalDateSelectWindow extends PopupWindow {
	WheelView mFirst;
	WheelView mSecond;
	WheelView mThird;
	LayoutInflater mLayoutInflater;
	Context mContext;
	View.OnClickListener mOKClick;
	StringWheelAdapter mAdapterYear;
	StringWheelAdapter mAdapterMonth;
	StringWheelAdapter mAdapterDate;
	
	/**
	 * Number of years on the year wheel, starting with the current year; it sizes the year array,
	 * so it must not be negative.
	 */
	int MAXAGE = 0;
	int oldDayCount = 0;
	/**
	 * True while the month wheel lists only the remaining months of the current year, so its item
	 * 0 stands for the current month rather than January.
	 */
	boolean monthWheelOffset = false;

	public GoalDateSelectWindow(Context context, LayoutInflater layoutInflater,
			View.OnClickListener ok, int yearSpan) {
		// -1 is MATCH_PARENT for both width and height, so the popup fills the screen.
		super(-1, -1);
		mLayoutInflater = layoutInflater;
		mContext = context;
		mOKClick = ok;
		MAXAGE = yearSpan;
		init();
	}

	private void init() {
	    final View date_popunwindwow = mLayoutInflater.inflate(R.layout.window_select_date, null);
	    setContentView(date_popunwindwow);

        date_popunwindwow.findViewById(R.id.btn_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Any touch on the dark area dismisses the popup; returning false leaves the event
        // unconsumed.
        date_popunwindwow.findViewById(R.id.btn_dark_zone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        date_popunwindwow.findViewById(R.id.btn_wheel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still read the wheels
                // through getStringValue.
                mOKClick.onClick(v);
                dismiss();
            }
        });

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDate = c.get(Calendar.DAY_OF_MONTH);

		final String[] years = new String[MAXAGE];
		int beginYear = curYear;

		for (int i = 0; i < MAXAGE; i++) {
			// The empty second argument leaves each label as the bare year number.
			years[i] = String.format("%1$d%2$s", beginYear + i, "");
		}

		mFirst = (WheelView) date_popunwindwow.findViewById(R.id.select_weight_first_wheel);
		mAdapterYear = new StringWheelAdapter(mContext, years, -1);
		mFirst.setViewAdapter(mAdapterYear);
		mFirst.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAdapterYear.setCurrentIndex(newValue);
				setBirthField(1);
			}
		});

		final String[] month = new String[12];
		for (int i = 0; i < 12; i++) {
			month[i] = String.format("%1$d%2$s", i + 1, "");
		}
		mSecond = (WheelView) date_popunwindwow.findViewById(R.id.select_weight_second_wheel);
		mAdapterMonth = new StringWheelAdapter(mContext, month, -1);
		mSecond.setViewAdapter(mAdapterMonth);
		mSecond.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAdapterMonth.setCurrentIndex(newValue);
				setBirthField(2);
			}
		});

		mThird = (WheelView) date_popunwindwow.findViewById(R.id.select_weight_third_wheel);
		// Builds the month and day adapters for year item 0 before setWheels runs, because
		// setWheels dereferences mAdapterDate.
		setBirthField(0);
		mThird.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The null check covers a change arriving before any day adapter exists.
				if (mAdapterDate != null) {
					mAdapterDate.setCurrentIndex(newValue);
				}
			}
		});
		setWheels(MAXAGE - 1, curMonth, curDate - 1);
	}

	/**
	 * Moves each wheel and marks the same index in its adapter so the highlighted label matches.
	 * It does not rebuild adapters, so the indices must fit the lists currently bound.
	 */
	private void setWheels(int wheelYear, int wheelMonth, int wheelDate) {
		LSLog.i(1, "wheelYear" + wheelYear);
		mFirst.setCurrentItem(wheelYear);
		mAdapterYear.setCurrentIndex(wheelYear);
		mSecond.setCurrentItem(wheelMonth);
		mAdapterMonth.setCurrentIndex(wheelMonth);
		mThird.setCurrentItem(wheelDate);
		mAdapterDate.setCurrentIndex(wheelDate);
	}

	/**
	 * Rebuilds the wheels after a change. Source 0 or 1 (initial build or year change) rebuilds
	 * the month wheel and then the day wheel. Source 2 (month change) rebuilds only the day wheel,
	 * and 3 would skip both.
	 */
	private void setBirthField(int source) {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDate = c.get(Calendar.DAY_OF_MONTH);

		int year = curYear + mFirst.getCurrentItem();
		LSLog.i(1, "year -----------------" + year);
		LSLog.i(1, "mFirst -----------------"
				+ mFirst.getCurrentItem());
		if (source != 2 && source != 3) {
			// Converts the month item to an absolute month 0 to 11 using the old offset, before
			// the flag is updated. For example, if this month is index 4 and item 2 is picked in
			// the current year, this gives 6; moving to another year then calls bindMonthWheel(12,
			// 6, false), which keeps item 6, the same month name.
			int monthIndex = (monthWheelOffset ? curMonth : 0) + mSecond.getCurrentItem();
			monthWheelOffset = (year == curYear);
			if (year == curYear) {
				bindMonthWheel(curMonth, monthIndex, true);
				LSLog.i(1, "mSecond -----------------"+ mSecond.getCurrentItem());
			} else {
				bindMonthWheel(12, monthIndex, false);
			}
		}
		
		// This is an absolute month only when the year is the current one, which is why it is
		// compared only together with year == curYear.
		int month = curMonth + mSecond.getCurrentItem();
		LSLog.i(1, "month -------------" + month);
		if (source != 3) {
			// Day 1 is set first so that today's day cannot overflow a shorter target month, such
			// as day 31 rolling into the next month, before the maximum is read.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.YEAR, year);
			if (year == curYear) {
				c.set(Calendar.MONTH, curMonth + mSecond.getCurrentItem());
			} else {
				c.set(Calendar.MONTH, mSecond.getCurrentItem());
			}
			int daycount = c.getActualMaximum(Calendar.DAY_OF_MONTH);

			
			LSLog.i(1, "year == curYear ?" + (year == curYear) + "");
			LSLog.i(1, "month == curMonth ?" + (month == curMonth) + "");
			// For the current month the list starts at today: curDate - 1 is today's index in a
			// full month. For example, the 20th gives 19, and the labels run from 20 to the
			// month's last day.
			if (year == curYear && month == curMonth) {
				daycount = curDate;
				bindDateWheel(daycount - 1, mThird.getCurrentItem() + daycount - 1, true);
			} else {
				// Otherwise a full month is listed and the current day item is kept, clamped by
				// bindDateWheel.
				bindDateWheel(daycount, mThird.getCurrentItem(), false);

			}
		}
	}

	/**
	 * In the current year, monthcount is this month's index and the list runs from it to December;
	 * an index above it maps to index - monthcount, and anything else maps to item 0, the current
	 * month. Otherwise monthcount is 12, and the index is kept or capped at the last item.
	 */
	private void bindMonthWheel(int monthcount, int index, boolean isCurrrentYear) {
		LSLog.i(1, "index------" + index);

		if(isCurrrentYear){
			final String[] months = new String[12 - monthcount];
			
			for (int i = monthcount; i < 12; i++) {
				months[i - monthcount] = String.format(
						"%1$d%2$s", i + 1, "");
			}
			mAdapterMonth = new StringWheelAdapter(mContext, months, -1);
			mSecond.setViewAdapter(mAdapterMonth);
			if (index > monthcount && index < 12) {
				mSecond
						.setCurrentItem(index - monthcount);
				mAdapterMonth.setCurrentIndex(index
						- monthcount);
			} else {
				mSecond.setCurrentItem(0);
				mAdapterMonth.setCurrentIndex(0);

			}
		}else{
			final String[] months = new String[monthcount];
			
			for (int i = 0; i < monthcount; i++) {
				months[i] = String.format(
						"%1$d%2$s", i + 1, "");
			}
			mAdapterMonth = new StringWheelAdapter(mContext, months, -1);
			mSecond.setViewAdapter(mAdapterMonth);
	
			if (index < monthcount) {
				mSecond.setCurrentItem(index);
				mAdapterMonth.setCurrentIndex(index);
			} else {
				mSecond.setCurrentItem(monthcount - 1);
				mAdapterMonth.setCurrentIndex(monthcount - 1);
			}
		}
			
	}

	/**
	 * When isCurrent is true, it lists today through the last day of today's month and always
	 * selects item 0, ignoring index. Otherwise it lists days 1 to daycount and keeps index,
	 * clamping it to the last day; for example, item 30 becomes 27 for a 28-day month.
	 */
	private void bindDateWheel(int daycount, int index, boolean isCurrent) {
		if (isCurrent) {
			Calendar c = Calendar.getInstance();
			int date = c.getActualMaximum(Calendar.DATE);
			
			final String[] days = new String[date - daycount];
			for (int i = daycount; i < date; i++) {
				days[i - daycount] = String.format("%1$d%2$s",i+1, "");
				LSLog.i(1, "days" + days[i - daycount]);
				
			}
			mAdapterDate = new StringWheelAdapter(mContext, days, -1);
			mThird.setViewAdapter(mAdapterDate);
			mThird.setCurrentItem(0);
			mAdapterDate.setCurrentIndex(0);
		} else {
			final String[] days = new String[daycount];
			for (int i = 0; i < daycount; i++) {
				days[i] = String.format("%1$d%2$s", i + 1, "");
			}
			mAdapterDate = new StringWheelAdapter(mContext, days, -1);
			mThird.setViewAdapter(mAdapterDate);
			if (index < daycount) {
				mThird.setCurrentItem(index);
				mAdapterDate.setCurrentIndex(index);
			} else {
				mThird.setCurrentItem(daycount - 1);
				mAdapterDate.setCurrentIndex(daycount - 1);
			}
		}
		
	}

	/**
	 * Reverses the offsets. In the current year the month is curMonth plus the item, and in the
	 * current month the day is today plus the item; in other cases items count from January and
	 * from day 1. Month and day are padded to two digits.
	 */
	public String getStringValue() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDate = c.get(Calendar.DAY_OF_MONTH);
		int year = curYear + mFirst.getCurrentItem();
		int month;
		int date;
		if (year == curYear) {
			month = curMonth + mSecond.getCurrentItem()+1;
			if (curMonth + mSecond.getCurrentItem() == curMonth) {
				date = curDate  + mThird.getCurrentItem();
			} else {
				date = 1+ mThird.getCurrentItem();
			}
		} else {
			date = 1 + mThird.getCurrentItem();
			month = mSecond.getCurrentItem() + 1;
		}
		String birthDate = String.format("%d-%02d-%02d", year, month, date);
		return birthDate;
	}

	/**
	 * Parses a yyyy-MM-dd string and positions the wheels as offsets from today under the same
	 * rules. A parse failure is caught and printed before setWheels runs, so the wheels stay
	 * unchanged.
	 */
	public void setValue(String date) {
		try {
			Calendar c = Calendar.getInstance();
			int curYear_o = c.get(Calendar.YEAR);
			int curMonth_o = c.get(Calendar.MONTH);
			int curDate_o = c.get(Calendar.DAY_OF_MONTH);
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			c.setTime(df1.parse(date));
			LSLog.i(1, "MAXAGE" +MAXAGE );
			int curYear_n = c.get(Calendar.YEAR);
			int curMonth_n = c.get(Calendar.MONTH);
			int curDate_n = c.get(Calendar.DAY_OF_MONTH);

			// Same year and month gives a day offset from today. Same year only gives a month
			// offset from this month and a 0-based day. Other years give a 0-based month and day.
			if (curYear_o == curYear_n) {
				if (curMonth_o == curMonth_n) {
					setWheels(curYear_n - curYear_o, curMonth_n - curMonth_o,
							curDate_n - curDate_o);
				} else {
					setWheels(curYear_n - curYear_o, curMonth_n - curMonth_o,
							curDate_n - 1);
				}
			} else {
				setWheels(curYear_n - curYear_o, curMonth_n, curDate_n - 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
