/*
 * Shows and edits the alarm slots kept in a PedometerAlarmClock for the current member, and saves
 * changes to the local database. onCreate finishes at once when there is no account, and otherwise
 * registers a receiver for the clock-set broadcast. On each resume, judgeSleepDevice loads or
 * creates the alarm record for the first bound device of type "04" (or finishes the screen), and
 * setData draws all four slots through setClock and getClockDay. Taps on a slot's switch or on a
 * slot row change the record in memory, then submitSetting redraws, clears the clock flag, saves
 * and shows the "not set" cue, until the receiver reports success. Each slot has a switch value (0
 * off, 1 once, 2 repeating) and a weekday bitmask.
 */
package com.fenrinor.ui.acitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrinor.ble.bean.PedometerAlarmClock;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClockActivity extends BaseActivity
{
    /**
     * Used only to read the current wall-clock time as minutes since midnight: at 09:05 the parts
     * "09" and "05" give 9*60+5 = 545, which is compared with an alarm's hour*60+minute.
     */
    SimpleDateFormat timeFormat24hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private BasisLocalData basisLocalData;
    /**
     * Null until onResume finds a device of type "04"; every click and dialog handler dereferences
     * it, so they rely on judgeSleepDevice having set it.
     */
    private PedometerAlarmClock alarmClock;

    /**
     * The four view lists are filled in the same order, so index 0..3 always refers to the same
     * alarm slot 1..4 in each of them.
     */
    private List<TextView> myClock12Time;
    private List<TextView> myClockTime;
    private List<TextView> myClockDay;
    private List<ImageButton> myClockCheck;
    private TextView myClockCue;
    /**
     * Weekday labels that getClockDay reads by bit position: bit k of a day mask is shown as
     * weekArray[(k+1)%7], so the highest of the seven bits uses index 0.
     */
    private String[] weekArray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        basisLocalData = BasisLocalData.getInstance();
        // Without an account, the views are never looked up and the receiver is never registered;
        // onDestroy tolerates the failed unregister that follows.
        if (basisLocalData.getAccount() == null)
            finish();
        else
        {
            weekArray = getResources().getStringArray(R.array.weekday);
            initTitle();
            initUI();
            // The receiver only updates the cue text, so it must be registered after initUI has
            // set myClockCue.
            IntentFilter filter = new IntentFilter();
            filter.addAction(UITemporaryData.CLOCK_SET_SUCCESS);
            ClockActivity.this.registerReceiver(mClockReceiver, filter);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // judgeSleepDevice may call finish() and leave alarmClock null; finish() does not stop the
        // rest of onResume, so the null check guards setData.
        judgeSleepDevice();
        if (alarmClock != null)
            setData();
    }

    private void initTitle()
    {
        initBase();
        mTitleText.setText(R.string.sleep_clock);
    }

    private void judgeSleepDevice()
    {
        // A null device list ends the screen, and an empty list falls through the loop to the
        // finish() at the end.
        List<Device> devices = basisLocalData.getDevices();
        if (devices == null)
        {
            finish();
            return;
        }
        //判断是否绑定手环手表
        for (Device device : devices)
        {
            // Only the first device whose type is "04" is used; any later matching device is
            // ignored because of the return below.
            if (!"04".equals(device.deviceType))
                continue;

            // A stored alarm record for the member is reused; otherwise a new one is created. Both
            // are stamped with the device id and member id so the record saved later belongs to
            // this pair.
            alarmClock = basisLocalData.getAlarm(UITemporaryData.getMemberId());
            if (alarmClock == null)
                alarmClock = new PedometerAlarmClock();
            alarmClock.setDeviceId(device.id);
            alarmClock.setMemberId(UITemporaryData.getMemberId());
            return;
        }
        finish();
    }

    /**
     * Looks up the four slot rows by fixed ids. The list order is what the index arguments of
     * setClock and changeClockButton refer to.
     */
    private void initUI()
    {
        myClock12Time = new ArrayList<TextView>();
        myClockTime = new ArrayList<TextView>();
        myClockDay = new ArrayList<TextView>();
        myClockCheck = new ArrayList<ImageButton>();

        myClock12Time.add((TextView) findViewById(R.id.clock_12time1));
        myClock12Time.add((TextView) findViewById(R.id.clock_12time2));
        myClock12Time.add((TextView) findViewById(R.id.clock_12time3));
        myClock12Time.add((TextView) findViewById(R.id.clock_12time4));

        myClockTime.add((TextView) findViewById(R.id.clock_time1));
        myClockTime.add((TextView) findViewById(R.id.clock_time2));
        myClockTime.add((TextView) findViewById(R.id.clock_time3));
        myClockTime.add((TextView) findViewById(R.id.clock_time4));

        myClockDay.add((TextView) findViewById(R.id.clock_day1));
        myClockDay.add((TextView) findViewById(R.id.clock_day2));
        myClockDay.add((TextView) findViewById(R.id.clock_day3));
        myClockDay.add((TextView) findViewById(R.id.clock_day4));

        myClockCheck.add((ImageButton) findViewById(R.id.clock_check1));
        myClockCheck.add((ImageButton) findViewById(R.id.clock_check2));
        myClockCheck.add((ImageButton) findViewById(R.id.clock_check3));
        myClockCheck.add((ImageButton) findViewById(R.id.clock_check4));

        myClockCue = (TextView) findViewById(R.id.clock_cue);
    }

    /**
     * 
     *<p> Function: 用数据库数据设置闹钟</p>
     *
     */
    private void setData()
    {
        // isClock() == 1 is read as the flag that the saved alarms have been confirmed;
        // submitSetting resets it to 0 after each change.
        if (UITemporaryData.isClock() == 1)
            myClockCue.setText(R.string.clock_cue_set_clock);
        else
            myClockCue.setText(R.string.clock_cue_not_set);

        // Redraws all four slots from the record, including slot 4, which this screen can display
        // but has no click case for.
        setClock(0, alarmClock.getHour1(), alarmClock.getMinute1(), alarmClock.getDay1(), alarmClock.isSwitch1());
        setClock(1, alarmClock.getHour2(), alarmClock.getMinute2(), alarmClock.getDay2(), alarmClock.isSwitch2());
        setClock(2, alarmClock.getHour3(), alarmClock.getMinute3(), alarmClock.getDay3(), alarmClock.isSwitch3());
        setClock(3, alarmClock.getHour4(), alarmClock.getMinute4(), alarmClock.getDay4(), alarmClock.isSwitch4());
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.clock_item1:
                showSimpleDialogTips(1);
                break;
            case R.id.clock_check1:
                // With the switch off, turning it on picks one of two modes. An empty day mask
                // makes a one-shot alarm (switch 1) with a single day chosen from the clock, while
                // an existing mask turns the alarm back on as repeating (switch 2) with its days
                // unchanged.
                if (alarmClock.isSwitch1() == 0)
                {
                    if (alarmClock.getDay1() == 0)
                    {
                        alarmClock.setSwitch1(1);
                        // The one-shot day is chosen from the current time. Given a day-of-week
                        // value d, index d-1 of DAYS is used when the alarm time is still ahead
                        // today, and otherwise index d%7, which wraps 7 to 0. For example, an
                        // alarm at 07:30 (450) checked at 09:00 (540) is not later, so d%7 is
                        // used.
                        String[] datas = timeFormat24hm.format(new Date()).split(":");
                        int currentTime = Integer.parseInt(datas[0]) * 60 + Integer.parseInt(datas[1]);
                        if (alarmClock.getHour1() * 60 + alarmClock.getMinute1() > currentTime)
                        {
                            alarmClock.setDay1(PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() - 1]);
                        }
                        else
                            alarmClock.setDay1(PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() % 7]);
                    }
                    else
                        alarmClock.setSwitch1(2);
                    changeClockButton(0, true);
                }
                else
                {
                    // Turning off a one-shot alarm also clears its day, so the next switch-on
                    // picks a fresh day. A repeating alarm keeps its mask and can be resumed as
                    // repeating.
                    if (alarmClock.isSwitch1() == 1)
                        alarmClock.setDay1(0);
                    alarmClock.setSwitch1(0);
                    changeClockButton(0, false);
                }
                // Each toggle is saved straight away, and submitSetting redraws every slot from
                // the changed record.
                submitSetting();
                break;
            case R.id.clock_item2:
                showSimpleDialogTips(2);
                break;
            case R.id.clock_check2:
                // Same toggle rules as slot 1, applied to slot 2's fields and to index 1 of the
                // view lists.
                if (alarmClock.isSwitch2() == 0)
                {
                    if (alarmClock.getDay2() == 0)
                    {
                        alarmClock.setSwitch2(1);
                        String[] datas = timeFormat24hm.format(new Date()).split(":");
                        int currentTime = Integer.parseInt(datas[0]) * 60 + Integer.parseInt(datas[1]);
                        if (alarmClock.getHour2() * 60 + alarmClock.getMinute2() > currentTime)
                        {
                            alarmClock.setDay2(PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() - 1]);
                        }
                        else
                            alarmClock.setDay2(PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() % 7]);
                    }
                    else
                        alarmClock.setSwitch2(2);
                    changeClockButton(1, true);
                }
                else
                {
                    if (alarmClock.isSwitch2() == 1)
                        alarmClock.setDay2(0);
                    alarmClock.setSwitch2(0);
                    changeClockButton(1, false);
                }
                submitSetting();
                break;
            case R.id.clock_item3:
                showSimpleDialogTips(3);
                break;
            case R.id.clock_check3:
                // Same toggle rules as slot 1, applied to slot 3's fields and to index 2 of the
                // view lists.
                if (alarmClock.isSwitch3() == 0)
                {
                    if (alarmClock.getDay3() == 0)
                    {
                        alarmClock.setSwitch3(1);
                        String[] datas = timeFormat24hm.format(new Date()).split(":");
                        int currentTime = Integer.parseInt(datas[0]) * 60 + Integer.parseInt(datas[1]);
                        if (alarmClock.getHour3() * 60 + alarmClock.getMinute3() > currentTime)
                        {
                            alarmClock.setDay3(PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() - 1]);
                        }
                        else
                            alarmClock.setDay3(PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() % 7]);
                    }
                    else
                        alarmClock.setSwitch3(2);
                    changeClockButton(2, true);
                }
                else
                {
                    if (alarmClock.isSwitch3() == 1)
                        alarmClock.setDay3(0);
                    alarmClock.setSwitch3(0);
                    changeClockButton(2, false);
                }
                submitSetting();
                break;
            default:
                break;
        }
    }

    /**
     * 
     *<p> Function: 改变闹钟开关标识</p>
     * @param index
     * @param openClock
     *
     */
    private void changeClockButton(int index, boolean openClock)
    {
        if (openClock)
            myClockCheck.get(index).setImageResource(R.drawable.lifesense_button_goal_on);
        else
            myClockCheck.get(index).setImageResource(R.drawable.lifesense_button_goal_off);
    }

    /**
     * 
     *<p> Function: 把闹钟时间转换显示到界面上</p>
     * @param clock 闹钟位置
     * @param hour
     * @param minute
     * @param clockDay 闹钟日期数据
     * @param isSwitch 闹钟开关状态
     *
     */
    private void setClock(int clock, int hour, int minute, int clockDay, int isSwitch)
    {
        StringBuffer clockTime = new StringBuffer();
        String timeFormat = TimeTool.getTimeFormat(mContext);
        // The a.m./p.m. label is shown only when TimeTool reports a "12" setting; any other value
        // hides it and shows the hour unchanged, from 0 to 23.
        if ("12".equals(timeFormat))
        {
            myClock12Time.get(clock).setVisibility(View.VISIBLE);
            // In 12-hour format, hours from 12 show p.m. and hours 0 and 12 show as 12, e.g. 18:05
            // shows "06:05" p.m. and 0:15 shows "12:15" a.m.
            if (hour >= 12)
            {
                myClock12Time.get(clock).setText(getString(R.string.p_m));
            }
            else
                myClock12Time.get(clock).setText(getString(R.string.a_m));
            // Maps hours 0..23 onto 1..12, so 12 gives (23%12)+1 = 12 and 13 gives (24%12)+1 = 1.
            hour = (hour + 11) % 12 + 1;
        }
        else
            myClock12Time.get(clock).setVisibility(View.GONE);
        // Pads the hour and minute to two digits, so hour 7 and minute 5 give "07:05".
        if (hour < 10)
            clockTime.append("0");
        clockTime.append(hour + ":");
        if (minute < 10)
            clockTime.append("0");
        clockTime.append(minute);

        myClockTime.get(clock).setText(clockTime.toString());

        // The day text depends on the switch as well as the mask, because a one-shot alarm reads
        // "once" even though its mask has one day set.
        myClockDay.get(clock).setText(getClockDay(clockDay, isSwitch));

        // The indicator is off only for switch 0; both 1 and every other value show as on.
        if (isSwitch == 1)
        {
            changeClockButton(clock, true);
        }
        else if (isSwitch == 0)
        {
            changeClockButton(clock, false);
        }
        else
        {
            changeClockButton(clock, true);
        }

    }

    /**
     * 
     *<p> Function: 保存闹钟设置到数据库</p>
     *
     */
    private void submitSetting()
    {
        // Redraws first, so the screen shows the new values even before the save.
        setData();
        // Clears the confirmed flag so that setData and the receiver show "not set" until the flag
        // is 1 again.
        UITemporaryData.setClock(0);
        basisLocalData.setDBAlarm(UITemporaryData.getMemberId(), alarmClock);
        myClockCue.setText(R.string.clock_cue_not_set);
    }

    private String getClockDay(int clockDay, int isSwitch)
    {
        String string = "";
        // For a one-shot alarm the mask is not listed, since it holds only the day picked by the
        // clock logic.
        if (isSwitch == 1)
            string = getString(R.string.once);
        else
        {
            StringBuffer day = new StringBuffer();
            // Reads the mask from its lowest bit up. Bit 0 pairs with i = 1, and the loop stops
            // early once no bits remain. For example, mask 5 (binary 101) yields weekArray[1] and
            // then weekArray[3], each followed by a space.
            for (int i = 1; i < 8 && clockDay != 0; i++, clockDay /= 2)
            {
                if (clockDay % 2 == 1)
                {
                    // i%7 sends the seventh bit (i = 7) to weekArray[0]. The dialog labels its
                    // chips with the same (i+1)%7 rule, so chips and summary agree.
                    day.append(weekArray[i % 7]);
                    day.append(" ");
                }
            }
            // An off alarm with an empty mask, or a repeating one whose mask has no bits in the
            // seven positions read, is also shown as "once".
            if (day.toString().equals(""))
                string = getString(R.string.once);
            else
                string = day.toString();
        }
        return string;
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // unregisterReceiver throws when the receiver was never registered, which happens when
        // onCreate finished early without an account, so the exception is swallowed.
        try
        {
            ClockActivity.this.unregisterReceiver(mClockReceiver);
        }
        catch (Exception e)
        {
        }
        super.onDestroy();
    }

    @Override
    protected void showSimpleDialogTips(int item)
    {
        List<TextView> days = new ArrayList<TextView>();
        // One flag per weekday chip, indexed like the days list. The chip listeners change it and
        // the confirm handler reads it, so it outlives this call through those closures.
        boolean[] isday = new boolean[7];
        int switc;
        int day;
        int hour, minute;
        day = 0;
        hour = 0;
        minute = 0;
        switc = 0;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_set_clock, null);
        // item is the 1-based slot number. Each case copies that slot's current values to fill the
        // picker and chips, and an unmatched item leaves them all at 0.
        switch (item)
        {
            case 0:
                finish();
                break;
            case 1:
                switc = alarmClock.isSwitch1();
                day = alarmClock.getDay1();
                hour = alarmClock.getHour1();
                minute = alarmClock.getMinute1();
                break;
            case 2:
                switc = alarmClock.isSwitch2();
                day = alarmClock.getDay2();
                hour = alarmClock.getHour2();
                minute = alarmClock.getMinute2();

                break;
            case 3:
                switc = alarmClock.isSwitch3();
                day = alarmClock.getDay3();
                hour = alarmClock.getHour3();
                minute = alarmClock.getMinute3();
                break;
            case 4:
                switc = alarmClock.isSwitch4();
                day = alarmClock.getDay4();
                hour = alarmClock.getHour4();
                minute = alarmClock.getMinute4();
                break;
            default:
                break;
        }
        // The picker follows the same "12" setting as setClock, so editing and display use one
        // hour style.
        final TimePicker clock = (TimePicker) view.findViewById(R.id.set_clock_time);
        String systemTimeFormat = TimeTool.getTimeFormat(getApplicationContext());
        if ("12".equals(systemTimeFormat))
        {
            clock.setIs24HourView(false);
        }
        else
        {
            clock.setIs24HourView(true);
        }
        clock.setCurrentHour(hour);
        clock.setCurrentMinute(minute);
        days.add((TextView) view.findViewById(R.id.set_clock_day1));
        days.add((TextView) view.findViewById(R.id.set_clock_day2));
        days.add((TextView) view.findViewById(R.id.set_clock_day3));
        days.add((TextView) view.findViewById(R.id.set_clock_day4));
        days.add((TextView) view.findViewById(R.id.set_clock_day5));
        days.add((TextView) view.findViewById(R.id.set_clock_day6));
        days.add((TextView) view.findViewById(R.id.set_clock_day7));
        String[] dayTexts = getResources().getStringArray(R.array.weekday);
        for (int i = 0; i < dayTexts.length; i++)
        {
            final int dayItem = i;
            // Chip i gets the label for bit i, matching getClockDay's weekArray[(i+1)%7].
            days.get(dayItem).setText(dayTexts[(i + 1) % 7]);
            days.get(dayItem).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Each tap flips the chip between the hollow blue look (not selected) and the
                    // filled look with white text (selected), and keeps isday in step.
                    if (isday[dayItem])
                    {
                        days.get(dayItem).setBackgroundResource(R.drawable.blue_circle_hollow_bg);
                        days.get(dayItem).setTextColor(getResources().getColor(R.color.blue));
                        isday[dayItem] = false;
                    }
                    else
                    {
                        days.get(dayItem).setBackgroundResource(R.drawable.blue_circle_bg);
                        days.get(dayItem).setTextColor(getResources().getColor(R.color.white));
                        isday[dayItem] = true;
                    }
                }
            });
        }
        // A one-shot alarm opens with no chips selected, because its single stored day came from
        // the clock rather than from the user.
        if (switc == 1)
        {
            day = 0;
        }
        // Decodes the mask from its lowest bit: bit i selects chip i. For example, mask 6 (binary
        // 110) selects chips 1 and 2.
        for (int i = 0; i < 7; i++)
        {
            if (day % 2 == 0)
            {
                days.get(i).setBackgroundResource(R.drawable.blue_circle_hollow_bg);
                days.get(i).setTextColor(getResources().getColor(R.color.blue));
                isday[i] = false;
            }
            else
            {
                days.get(i).setBackgroundResource(R.drawable.blue_circle_bg);
                days.get(i).setTextColor(getResources().getColor(R.color.white));
                isday[i] = true;
            }
            day /= 2;
        }

        // Dismisses any dialog this activity still has open, so only one edit dialog is shown at a
        // time.
        if (custom != null)
            custom.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.set_clock);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                int switc;
                int hour, minute, day;
                // Moves focus onto the picker itself before its hour and minute are read.
                clock.setFocusable(true);
                clock.setFocusableInTouchMode(true);
                clock.requestFocus();
                hour = clock.getCurrentHour();
                minute = clock.getCurrentMinute();
                day = 0;
                // Builds the new mask by adding DAYS[i] for each selected chip, using the same
                // table the one-shot logic indexes.
                for (int i = 0; i < isday.length; i++)
                {
                    if (isday[i])
                    {
                        day += PedometerAlarmClock.DAYS[i];
                    }
                }
                // With no chips selected, the edit becomes a one-shot alarm, and its day is chosen
                // from the current time as in the switch handlers. With chips selected, it becomes
                // repeating (switch 2).
                if (day == 0)
                {
                    switc = 1;
                    String[] datas = timeFormat24hm.format(new Date()).split(":");
                    int currentTime = Integer.parseInt(datas[0]) * 60 + Integer.parseInt(datas[1]);
                    if (hour * 60 + minute > currentTime)
                    {
                        // The extra %7 makes no difference for index values d-1 from 0 to 6; the
                        // other branch takes the next index d%7, so an alarm time already past
                        // today moves to the following entry.
                        day = PedometerAlarmClock.DAYS[(TimeTool.getCurrentDayOfWeek() - 1) % 7];
                    }
                    else
                        day = PedometerAlarmClock.DAYS[TimeTool.getCurrentDayOfWeek() % 7];
                }
                else
                {
                    switc = 2;
                }
                // Writes day, time and switch back into the slot that opened the dialog; an item
                // outside 1..4 changes nothing but is still saved below.
                switch (item)
                {

                    case 1:
                        alarmClock.setDay1(day);
                        alarmClock.setHour1(hour);
                        alarmClock.setMinute1(minute);
                        alarmClock.setSwitch1(switc);
                        break;
                    case 2:
                        alarmClock.setDay2(day);
                        alarmClock.setHour2(hour);
                        alarmClock.setMinute2(minute);
                        alarmClock.setSwitch2(switc);
                        break;
                    case 3:
                        alarmClock.setDay3(day);
                        alarmClock.setHour3(hour);
                        alarmClock.setMinute3(minute);
                        alarmClock.setSwitch3(switc);
                        break;
                    case 4:
                        alarmClock.setDay4(day);
                        alarmClock.setHour4(hour);
                        alarmClock.setMinute4(minute);
                        alarmClock.setSwitch4(switc);
                        break;
                    default:
                        break;
                }
                // Saves and redraws before closing the dialog.
                submitSetting();
                custom.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                custom.dismiss();
            }
        });
        // Kept in custom so that the button handlers and the next call to this method can dismiss
        // it.
        custom = builder.create();
        custom.show();
    }

    /**
     * Updates only the cue text. It ignores other actions and any broadcast that arrives while the
     * flag is not 1.
     */
    BroadcastReceiver mClockReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                // Both checks are needed: the action must be the clock-set one and the flag must
                // already read 1. The alarm record and slot views are not touched.
                if (intent.getAction().equals(UITemporaryData.CLOCK_SET_SUCCESS) && UITemporaryData.isClock() == 1)
                {
                    myClockCue.setText(R.string.clock_cue_set_clock);
                }
            }
        }
    };
}
