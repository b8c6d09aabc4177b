/*
 * Shows a full-screen popup with three wheels for year, month and day. The year wheel lists MAXAGE
 * consecutive years ending at the current year. Changing the year or month rebuilds the dependent
 * month and day lists, so no date later than today can be chosen. The cancel button and a touch on
 * the dark area dismiss the window. OK runs the caller's listener, which can read the choice
 * through getStringValue, and then dismisses. Each wheel has an adapter whose current index is
 * kept in step with the wheel's current item.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenrinor.ui.wheel.OnWheelChangedListener;
import com.fenrinor.ui.wheel.WheelView;
import com.hapiconnect.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期控件
 */
public class DateSelectWindow extends PopupWindow {

    Context mContext;
    LayoutInflater mLayoutInflater;
    View.OnClickListener mOKClick;
    WheelView mFirst, mSecond, mThird;
    StringWheelAdapter mAdapterYear, mAdapterMonth, mAdapterDate;
    /**
     * Number of selectable years. Index 0 is the oldest year and index MAXAGE-1 is the current
     * year.
     */
    int MAXAGE = 0;
    /**
     * Size of the day list as last built. It starts at 0, so the first setBirthField call always
     * builds the day wheel.
     */
    int oldDayCount = 0;

    /**
     * popUpWindow的构造函数，实例化一个包含日期的popUpWindow
     *
     * @param con 父级context，不能为空
     * @param layoutInflater 与context对应的layoutInflater，不能为空
     * @param okclick 点击确定事件处理函数，不能为空
     * @param year 时间控件可选时长
     */
    public DateSelectWindow(Context con, LayoutInflater layoutInflater, View.OnClickListener okclick, int year) {
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.mLayoutInflater = layoutInflater;
        this.mContext = con;
        this.mOKClick = okclick;
        this.MAXAGE = year;
        init();
    }

    /**
     * 初始化，构造函数调用
     */
    private void init() {
        View date_popunwindwow = mLayoutInflater.inflate(R.layout.window_select_date, null);
        setContentView(date_popunwindwow);
        date_popunwindwow.findViewById(R.id.btn_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        date_popunwindwow.findViewById(R.id.btn_dark_zone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                // Returning false leaves the touch unconsumed after dismissing.
                return false;
            }
        });
        date_popunwindwow.findViewById(R.id.btn_wheel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's handler runs before dismiss, while the wheels still hold the
                // selection.
                mOKClick.onClick(v);
                dismiss();
            }
        });
        final Calendar c = Calendar.getInstance();
        final int cur_year = c.get(Calendar.YEAR);
        String[] years = new String[MAXAGE];
        // Example: with MAXAGE 3 and current year Y, the list is Y-2, Y-1, Y.
        int begin_year = cur_year - MAXAGE + 1;
        for (int i = 0; i < MAXAGE; i++) {
            years[i] = String.format("%1$d", begin_year + i);
        }
        mFirst = (WheelView) date_popunwindwow.findViewById(R.id.select_weight_first_wheel);
        mAdapterYear = new StringWheelAdapter(mContext, years, -1);
        mFirst.setViewAdapter(mAdapterYear);
        mFirst.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mAdapterYear.setCurrentIndex(newValue);
                // A year change can shorten or lengthen the month list and the day list, so both
                // are rebuilt. For example, the current year caps both at today.
                setBirthField(1);
            }
        });
        String[] month = new String[12];
        for (int i = 0; i < 12; i++) {
            month[i] = String.format("%1$d", (i + 1));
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
        // This must run after mFirst and mSecond are bound, because it reads both wheels. It also
        // creates mAdapterDate, which setWheels dereferences below.
        setBirthField(0);
        mThird.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,int newValue) {
                // The listener can fire before the day adapter exists, so the null check guards
                // it.
                if (mAdapterDate != null)
                    mAdapterDate.setCurrentIndex(newValue);
            }
        });
        // Selects today. The last year index is the current year, Calendar.MONTH is already
        // zero-based like the wheel index, and the day of month is shifted to zero-based.
        setWheels(MAXAGE - 1, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * 设定时间，具体设定依据为年月日在可选范围中的位置，排序从0开始
     *
     * @param year 要设定的年在可选列表的位置
     * @param month 要设定的月在可选列表的位置
     * @param date 要设定的日在可选列表的位置
     */
    private void setWheels(int year, int month, int date) {
        mFirst.setCurrentItem(year);
        mAdapterYear.setCurrentIndex(year);
        mSecond.setCurrentItem(month);
        mAdapterMonth.setCurrentIndex(month);
        mThird.setCurrentItem(date);
        mAdapterDate.setCurrentIndex(date);
    }

    /**
     * 根据已选的年和月，设置正确的月和日
     *
     * @param source 标识调用究竟来自哪里，即选择控件中的哪一个样式
     */
    private void setBirthField(int source) {
        Calendar c = Calendar.getInstance();
        int cur_year = c.get(Calendar.YEAR);
        int cur_month = c.get(Calendar.MONTH);
        int cur_date = c.get(Calendar.DATE);
        // Maps the wheel index back to a year. Index MAXAGE-1 gives cur_year.
        int year = cur_year - MAXAGE + mFirst.getCurrentItem() + 1;

        // Initial calls (0) and year changes (1) rebuild the month list. A month change (2) keeps
        // it.
        if (source != 2 && source != 3) {
            if (year == cur_year) {
                bindMonthWheel(cur_month + 1,mSecond.getCurrentItem());
            } else {
                bindMonthWheel(12,mSecond.getCurrentItem());
            }
        }

        int month = mSecond.getCurrentItem();
        if (source != 3) {
            // The day is set to 1 before the year and month change, so a lenient Calendar on the
            // 31st does not roll a shorter month into the next one.
            c.set(Calendar.DATE, 1);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, mSecond.getCurrentItem());
            int daycount = c.getActualMaximum(Calendar.DATE);
            // In the current month the list stops at today. For example, on the 10th it offers 1
            // to 10 instead of the full month.
            if (year == cur_year && month == cur_month) {
                daycount = cur_date;
            }
            // The day wheel is rebuilt only when its length changes, which keeps the current day
            // index, clamped if needed.
            if (daycount != oldDayCount) {
                bindDateWheel(daycount, mThird.getCurrentItem());
            }
        }
    }

    /**
     * 设定月份的界限条件，判断可选项月份列表中有几项，及该设定月份列表的同时，设定可选月份
     *
     * @param month_count 可选月份的数量
     * @param month_index 要设定的月份
     */
    private void bindMonthWheel(int month_count, int month_index) {
        String[] months = new String[month_count];
        for (int i = 0; i < month_count; i++) {
            months[i] = String.format("%1$d", (i + 1) );
        }
        mAdapterMonth = new StringWheelAdapter(mContext, months, -1);
        mSecond.setViewAdapter(mAdapterMonth);
        // The previous index is kept when it still fits, and otherwise clamps to the last month.
        // For example, with 5 months offered, index 10 becomes 4.
        if (month_index < month_count) {
            mSecond.setCurrentItem(month_index);
            mAdapterMonth.setCurrentIndex(month_index);
        } else {
            mSecond.setCurrentItem(month_count - 1);
            mAdapterMonth.setCurrentIndex(month_count - 1);
        }
    }

    /**
     * 设定可选日期的列表内容及最大边界，判断可选日期的数量，在设定可选日期的同时，设定日期
     *
     * @param day_count 可选日期的数量
     * @param day_index 要设定的日期
     */
    private void bindDateWheel(int day_count, int day_index) {
        String[] days = new String[day_count];

        for (int i = 0; i < day_count; i++) {
            days[i] = String.format("%1$d", (i + 1));
        }

        mAdapterDate = new StringWheelAdapter(mContext, days, -1);
        mThird.setViewAdapter(mAdapterDate);
        // Recording the count lets setBirthField skip rebuilding when a later year or month gives
        // the same length.
        oldDayCount = day_count;
        if (day_index < day_count) {
            mThird.setCurrentItem(day_index);
            mAdapterDate.setCurrentIndex(day_index);
        } else {
            mThird.setCurrentItem(day_count - 1);
            mAdapterDate.setCurrentIndex(day_count - 1);
        }
    }

    /**
     * 获得当前选择项的Date字符串并返回
     *
     * @return 返回当前选定的日期，格式为:日期 = "年-月-日"
     */
    public String getStringValue() {
        Calendar c = Calendar.getInstance();
        int cur_year = c.get(Calendar.YEAR);
        int year = cur_year - MAXAGE + mFirst.getCurrentItem() + 1;
        int month = (mSecond.getCurrentItem() + 1);
        int date = mThird.getCurrentItem() + 1;
        // Month and day are zero-padded. For example, year Y, month index 2 and day index 6 give
        // "Y-03-07".
        String birthDate = String.format("%d-%02d-%02d", year, month, date);
        return birthDate;
    }

    /**
     * 依据传入的日期，设定新的选择项位置
     *
     * @param date 要设定的日期，格式为:日期 = "年-月-日"
     */
    public void setValue(String date) {
        try {
            Calendar c = Calendar.getInstance();
            int cur_year = c.get(Calendar.YEAR);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            c.setTime(df1.parse(date));
            // The year index is MAXAGE minus the years back from now, minus 1. With MAXAGE 100, a
            // date 30 years ago gives index 69. A parse failure only prints the stack trace and
            // leaves the wheels unchanged.
            setWheels(MAXAGE-(cur_year - c.get(Calendar.YEAR))-1, c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH) - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
