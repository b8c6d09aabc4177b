/*
 * Shows a member's height records one row per record, with a date header only where the day
 * changes from the previous row. Each row shows the time with a morning, afternoon or evening
 * icon, a BMI figure from the record's height and the member's weight, and the height in
 * centimetres or in feet and inches depending on the account's unit. Both figures are coloured by
 * a BMI band computed in calculateScale. While setStatus(true) is in effect each row shows a
 * delete button; confirming in the dialog removes the record from the list and appends its id to
 * deleteheightList.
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
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身高测量记录的列表数据
 *
 */
public class MyHeightDataListAdapter extends ArrayAdapter<HeightRecord> {

    /**
     * This is the same list passed to the ArrayAdapter constructor, and the delete confirmation
     * removes records from it directly.
     */
    public List<HeightRecord> heightList;
    /**
     * Holds the ids of records removed through the delete dialog, in the order they were
     * confirmed. This adapter only appends to it.
     */
    public List<String> deleteheightList;
    Context mContext;//上下文
    /**
     * Looked up once in the constructor from UITemporaryData.getMemberId(). Its weight is used for
     * every row's BMI text and colour.
     */
    Member member;

    public CustomDialog custom;
    //标志位影响删除按钮显示
    boolean status = false;

    /**
     * Read once at construction. Only the value "in" selects feet and inches; anything else shows
     * centimetres.
     */
    private String heightUnit;
    private BasisLocalData basisLocalData;
    /**
     * This day-only pattern is used to compare neighbouring records for the date header; the
     * header text itself comes from TimeTool.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat timeFormat;

    public MyHeightDataListAdapter(Context context, List<HeightRecord> objects) {
        super(context, R.layout.list_user_height_data, objects);
        this.mContext = context;
        basisLocalData = BasisLocalData.getInstance();
        this.heightUnit = basisLocalData.getAccount().heightUnit;
        this.heightList = objects;
        deleteheightList = new ArrayList<String>();
        member = basisLocalData.getMember(UITemporaryData.getMemberId());
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Chosen once from the system 24-hour setting: either HH:mm, or a 12-hour clock with the
        // AM/PM marker first, so 14:05 shows as PM 02:05 in an English locale.
        if (DateFormat.is24HourFormat(mContext)) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("a hh:mm", Locale.getDefault());
        }
    }

    /**
     * 设置是否显示删除按钮
     */
    public void setStatus(boolean b) {
        // Only stores the flag. Rows already on screen change when they are next bound, for
        // example after notifyDataSetChanged.
        status = b;
    }

    @Override
    public int getCount() {
        return heightList == null ? 0 : heightList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 将标签和布局上的资源关联起来
         */
        if (heightList.size() > 0) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_user_height_data, null);
                viewHolder.height_data_list_date = (TextView) convertView.findViewById(R.id.height_data_list_date);
                viewHolder.height_data_list_bg = (TextView) convertView.findViewById(R.id.list_none_bg);
                viewHolder.height_data_list_time = (TextView) convertView.findViewById(R.id.height_data_list_time);
                viewHolder.height_data_list_data1 = (TextView) convertView.findViewById(R.id.height_data_list_data1);
                viewHolder.height_data_list_data2 = (TextView) convertView.findViewById(R.id.height_data_list_data2);
                viewHolder.height_data_list_delete = (Button) convertView.findViewById(R.id.height_data_list_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, not only on inflation, because a recycled row may carry the other
            // state.
            if (status) {
                viewHolder.height_data_list_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.height_data_list_delete.setVisibility(View.INVISIBLE);
            }
            //取出每一个单元格对应的数据
            final HeightRecord data = heightList.get(position);
            /**
             * 根据数据，修改对应的标签与布局的关系
             */

            if (position != 0 && format.format(data.measurementDate)
                    .equals(format.format(heightList.get(position - 1).measurementDate))) {
                // The header is hidden when the previous row's record falls on the same yyyy-MM-dd
                // day. Only neighbours are compared, so records of one day that are not adjacent
                // each get their own header.
                viewHolder.height_data_list_date.setVisibility(View.GONE);
                viewHolder.height_data_list_bg.setVisibility(View.GONE);
            } else {
                viewHolder.height_data_list_date.setText(TimeTool.DateToString(data.measurementDate, 0, mContext));
                viewHolder.height_data_list_date.setVisibility(View.VISIBLE);
                viewHolder.height_data_list_bg.setVisibility(View.VISIBLE);
            }
            Drawable drawable;
            switch (determineTheTime(data.measurementDate)) {
                case 1:
                    drawable = convertView.getResources().getDrawable(R.drawable.lifesense_icon_am);
                    // setCompoundDrawables uses the drawable's existing bounds, so the drawable is
                    // first sized to its own minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.height_data_list_time.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 2:
                    drawable = convertView.getResources().getDrawable(R.drawable.lifesense_icon_pm);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.height_data_list_time.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 3:
                    drawable = convertView.getResources().getDrawable(R.drawable.lifesense_icon_en);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.height_data_list_time.setCompoundDrawables(drawable, null, null, null);
                    break;
                default:
                    break;
            }
            viewHolder.height_data_list_time.setText(timeFormat.format(data.measurementDate));
            // The BMI text comes from UITemporaryData.getBMI, while the colour set below is
            // computed by calculateScale from the same height and weight.
            viewHolder.height_data_list_data1.setText(UITemporaryData.getBMI(data.height, member.weight) + "");
            if ("in".equals(heightUnit)) {
                // The height, held in centimetres, is split into whole metres and leftover
                // centimetres: 175.0 gives 1 and 75. The returned array is then shown as feet
                // followed by inches.
                int[] numbers = UtitConversionUtil.heightUtilConversion((int) (data.height / 100.0),
                        (int) ((data.height / 100.0 % 1.0) * 100.0), 1);
                viewHolder.height_data_list_data2.setText(numbers[0] + "ft" + numbers[1] + "in");
            } else {
                BigDecimal bigDecimal = new BigDecimal(data.height);
                // Rounding mode 4 is half-up to two decimals, so 172.456 shows as 172.46cm.
                // doubleValue drops trailing zeros, so 170.00 shows as 170.0cm.
                viewHolder.height_data_list_data2.setText(bigDecimal.setScale(2, 4).doubleValue() + "cm");
            }

            viewHolder.height_data_list_data1.setTextColor(calculateScale(data.height, member.weight));
            viewHolder.height_data_list_data2.setTextColor(calculateScale(data.height, member.weight));

            //删除指定数据
            viewHolder.height_data_list_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 二次确定是否删除
                     */
                    showSimpleDialogTips(R.string.prompt, R.string.data_list_delete_data_prompt, R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the record by equals and notes its id. It then
                                    // refreshes the list so the row disappears, and closes the
                                    // dialog through custom.
                                    heightList.remove(data);
                                    deleteheightList.add(data.id);
                                    notifyDataSetChanged();
                                    custom.dismiss();
                                }
                            }, R.string.cancel, null);
                }
            });
        }
        return convertView;
    }

    /**
     * Maps the hour in the default time zone to an icon code: 7 to 11 gives 1, 12 to 17 gives 2,
     * and both 18 to 23 and 0 to 6 give 3. For example, 06:30 gives 3 and 07:00 gives 1.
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
     * Builds and shows a two-button dialog and stores it in custom, dismissing any dialog already
     * held there first. A null listener becomes one that only dismisses the dialog, while a
     * supplied listener, such as the delete confirmation, closes it through custom itself.
     */
    protected void showSimpleDialogTips(int title, int message, int positiveButtonText,
                                        DialogInterface.OnClickListener positiveClickListener, int negativeButtonText,
                                        DialogInterface.OnClickListener negativeClickListener) {
        if (this.custom != null) {
            this.custom.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(positiveButtonText, (positiveClickListener == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                custom.dismiss();
            }
        } : positiveClickListener));
        builder.setNegativeButton(negativeButtonText, (negativeClickListener == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                custom.dismiss();
            }
        } : negativeClickListener));
        this.custom = builder.create();
        this.custom.show();
    }

    /**
     * Computes BMI from a height in centimetres: height 170 and weight 65 give 65 / (1.7 * 1.7) ≈
     * 22.5, which falls in the second band.
     */
    public int calculateScale(double height, double weight) {
        double d = height / 100;
        return calculateScale(weight / (d * d));
    }

    /**
     * Uses four bands with upper limits 18.5, 24.9 and 29.9, each tested with a strict less-than.
     * Exactly 24.9 therefore falls in the third band, and 29.9 or more falls in the last. A zero
     * height gives an infinite or NaN value, which also lands in the last band.
     */
    public int calculateScale(double scale) {
        if (scale < 18.5) {
            return Color.parseColor("#8ed171");
        } else if (scale < 24.9) {
            return Color.parseColor("#b0da68");
        } else if (scale < 29.9) {
            return Color.parseColor("#f1dd84");
        } else {
            return Color.parseColor("#e65b5b");
        }
    }

    /**
     * 缓存列表项中的控件
     */
    private class ViewHolder {
        TextView height_data_list_date;//测量日期
        TextView height_data_list_bg;//日期背景
        TextView height_data_list_time;//测量时间
        TextView height_data_list_data1;//BMI值
        TextView height_data_list_data2;//身高
        Button height_data_list_delete;//删除按钮
    }
}
