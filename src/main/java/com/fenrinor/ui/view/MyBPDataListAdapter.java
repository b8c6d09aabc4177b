/*
 * Lists blood-pressure records, one row each, from the list given to the constructor. A row shows
 * a date header when its day differs from the row above, a time-of-day icon and the time. It also
 * shows the pressures in the account's unit and the heart rate, each colored by a value band.
 * setStatus toggles the delete buttons. Confirming a delete removes the record from bpList and
 * collects its id in deleteBpList for the caller. One dialog at a time is kept in custom.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.hapiconnect.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyBPDataListAdapter extends ArrayAdapter<BPRecord> {

    Context mContext;
    private SimpleDateFormat format;
    private SimpleDateFormat timeFormat;
    private String bpUnit;
    public CustomDialog custom;
    public List<BPRecord> bpList;
    public List<String> deleteBpList;
    private BasisLocalData basisLocalData;
    /**
     * When true, rows show their delete buttons. setStatus does not refresh the list, so the
     * change appears on the next bind.
     */
    boolean status = false;

    public MyBPDataListAdapter(Context context, List<BPRecord> objects) {
        super(context, R.layout.list_user_bp_data, objects);
        mContext = context;
        basisLocalData = BasisLocalData.getInstance();
        // The unit is read once here, so later account changes are not picked up by this adapter.
        bpUnit = basisLocalData.getAccount().bpUnit;
        bpList = objects;
        deleteBpList = new ArrayList<String>();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The time pattern follows the device's 12/24-hour setting at construction.
        if (DateFormat.is24HourFormat(mContext)) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("a hh:mm", Locale.getDefault());
        }
    }

    public void setStatus(boolean b) {
        status = b;
    }


    @Override
    public int getCount() {
        // Counts bpList rather than the base adapter's storage, and a null list gives 0.
        return bpList == null ? 0 : bpList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (bpList.size() > 0) {
            ViewHolder holder;
            // A new row is inflated only when nothing is recycled. Its views are cached in a
            // ViewHolder through setTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_user_bp_data, null);
                holder.data_list_date = (TextView) convertView.findViewById(R.id.data_list_date);
                holder.data_list_bg = (TextView) convertView.findViewById(R.id.list_none_bg);
                holder.data_list_time = (TextView) convertView.findViewById(R.id.data_list_time);
                holder.data_list_data1 = (TextView) convertView.findViewById(R.id.data_list_data1);
                holder.data_list_data2 = (TextView) convertView.findViewById(R.id.data_list_data2);
                holder.data_list_delete = (Button) convertView.findViewById(R.id.data_list_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind because a recycled row keeps its old visibility. INVISIBLE keeps
            // the button's space.
            if (status) {
                holder.data_list_delete.setVisibility(View.VISIBLE);
            } else {
                holder.data_list_delete.setVisibility(View.INVISIBLE);
            }
            final BPRecord data = bpList.get(position);
            // Compares calendar days as yyyy-MM-dd text. Rows at 09:00 and 18:00 on the same day
            // show one header on the first row only, so equal days must sit next to each other.
            if (position == 0 || !format.format(data.measurementDate).equals(format.format(bpList.get(position - 1).measurementDate))) {
                holder.data_list_date.setText(TimeTool.DateToString(data.measurementDate, 0, mContext));
                holder.data_list_date.setVisibility(View.VISIBLE);
                holder.data_list_bg.setVisibility(View.VISIBLE);
            } else {
                holder.data_list_date.setVisibility(View.GONE);
                holder.data_list_bg.setVisibility(View.GONE);
            }
            Drawable drawable;
            // determineTheTime returns only 1, 2 or 3, so each row gets one of the three icons.
            switch (determineTheTime(data.measurementDate)) {
                case 1:
                    drawable = convertView.getResources().getDrawable(R.drawable.lifesense_icon_am);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.data_list_time.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 2:
                    drawable = convertView.getResources().getDrawable(R.drawable.lifesense_icon_pm);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.data_list_time.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 3:
                    drawable = convertView.getResources().getDrawable(R.drawable.lifesense_icon_en);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.data_list_time.setCompoundDrawables(drawable, null, null, null);
                    break;
            }
            holder.data_list_time.setText(TimeTool.DateToString(data.measurementDate, 3, mContext));

            // kPa values go through UtitConversionUtil. Otherwise mmHg is truncated to int, so
            // 120.7 shows as 120.
            if ("kPa".equals(bpUnit)) {
                double sbp = UtitConversionUtil.utilConversion(data.systolicPressure, "kPa");
                double dbp = UtitConversionUtil.utilConversion(data.diastolicPressure, "kPa");
                holder.data_list_data1.setText(sbp + "/" + dbp + "kPa");
            } else {
                int sbp = (int) data.systolicPressure;
                int dbp = (int) data.diastolicPressure;
                holder.data_list_data1.setText(sbp + "/" + dbp + "mmHg");
            }
            holder.data_list_data2.setText(((int) data.heartRate) + "");

            // The pressure color depends on both values, and the heart-rate color comes from the
            // one-argument overload.
            holder.data_list_data1.setTextColor(calculateScale(data.systolicPressure, data.diastolicPressure));
            holder.data_list_data2.setTextColor(calculateScale(data.heartRate));

            holder.data_list_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSimpleDialogTips(
                            R.string.prompt,
                            R.string.data_list_delete_data_prompt,
                            R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the captured record by object and keeps its id, then
                                    // refreshes so getCount and the rows reflect the smaller list.
                                    bpList.remove(data);
                                    deleteBpList.add(data.id);
                                    MyBPDataListAdapter.this.notifyDataSetChanged();
                                    custom.dismiss();
                                }
                            },
                            R.string.cancel, null);
                }
            });
        }
        return convertView;
    }


    /**
     * Uses the hour in the default time zone: 7 to 11 gives 1, 12 to 17 gives 2, and every other
     * hour, such as 6:30 or 20:00, gives 3.
     */
    private int determineTheTime(Date date) {
        int time = date.getHours();
        if (time > 6 && time < 12) {
            return 1;
        } else if (time >= 12 && time < 18) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Dismisses any dialog still in custom before building a new one. A null listener is replaced
     * by one that only dismisses, so both buttons always close the dialog.
     */
    protected void showSimpleDialogTips(
            int title,
            int msg,
            int button1,
            DialogInterface.OnClickListener confirm_onClickListener,
            int button2,
            DialogInterface.OnClickListener cancel_onClickListener) {
        if (custom != null) {
            custom.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg).setTitle(title);
        builder.setPositiveButton(button1,
                confirm_onClickListener == null ? new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : confirm_onClickListener);
        builder.setNegativeButton(button2,
                cancel_onClickListener == null ? new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : cancel_onClickListener);
        custom = builder.create();
        custom.show();
    }

    private class ViewHolder {
        TextView data_list_date, data_list_time, data_list_data1, data_list_bg,
                data_list_data2;
        Button data_list_delete;
    }


    /**
     * 血压值对应的显示颜色
     */
    private int calculateScale(double systolicPressure,
                               double diastolicPressure) {
        // Bands are checked from low to high. Systolic below 50 or diastolic below 35 returns
        // #4694f2 first. For example, 125/55 reaches the third branch and returns #4694f2 because
        // diastolic is below 60, while 135/85 returns #26C857.
        if (systolicPressure < 50 || diastolicPressure < 35) {
            return Color.parseColor("#4694f2");
        } else if (systolicPressure < 90) {
            return Color.parseColor("#4694f2");
        } else if (systolicPressure < 130) {
            if (diastolicPressure < 60) {
                return Color.parseColor("#4694f2");
            }
            return Color.parseColor("#8ed172");
        } else if (systolicPressure < 140) {
            return Color.parseColor("#26C857");
        } else if (systolicPressure < 160) {
            return Color.parseColor("#f6b874");
        } else if (systolicPressure < 180) {
            return Color.parseColor("#ee756f");
        } else {
            return Color.parseColor("#e65b5b");
        }
    }

    /**
     * 心率值对应的显示颜色
     */
    private int calculateScale(double hr) {
        // Below 60 returns #4694f2, 60 up to 99.x returns #8ed172, and 100 or more returns
        // #e65b5b.
        if (hr < 60) {
            return Color.parseColor("#4694f2");
        } else if (hr < 100) {
            return Color.parseColor("#8ed172");
        } else {
            return Color.parseColor("#e65b5b");
        }
    }

}
