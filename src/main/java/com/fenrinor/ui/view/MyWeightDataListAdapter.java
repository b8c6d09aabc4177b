/*
 * Builds the rows of a list of weight records. A row gets a day header when its date falls on a
 * different day from the row above, the time with an icon for its part of the day, and one value
 * cell per entry in the modules codes, formatted and coloured by the range helpers below.
 * setStatus shows or hides each row's delete button. Confirming a delete removes the record from
 * weightList, which is the same list handed to the ArrayAdapter parent, and queues its id in
 * deleteWeightList for the caller. The member read at construction supplies sex for body fat
 * colouring and height for the calorie formula.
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
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.bean.WeightRecord;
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
 * 数据页面装配公用类
 */
public class MyWeightDataListAdapter extends ArrayAdapter<WeightRecord> {

    /**
     * Text colour for cells whose values get no range colouring: muscle, body water and bone.
     */
    public final static int COLOR_NORMAL = Color.parseColor("#818282");
    public final static int COLOR_PRESSED = Color.parseColor("#A9D066");

    public final static int COLOR_DISABLE = Color.parseColor("#a8a8ad");
    Context mContext;
    private BasisLocalData basisLocalData;
    /**
     * Read once from the account in the constructor; only the value "lb" switches weight cells to
     * pounds, and any other value shows kilograms.
     */
    private String weightUnit = "";
    public List<WeightRecord> weightList;
    /**
     * Ids of records deleted through the confirm dialog, in the order they were deleted, for the
     * caller to act on.
     */
    public List<String> deleteWeightList;
    String[] modules;
    Member member;
    private SimpleDateFormat format ;
    private SimpleDateFormat timeFormat ;

    /**
     * 删除按钮是否显示
     */
    boolean status = false;

    /**
     * The dialog opened most recently by showSimpleDialogTips, kept so a new dialog can close the
     * previous one and so button handlers can dismiss it.
     */
    public CustomDialog custom;

    public MyWeightDataListAdapter(Context context,
                                   List<WeightRecord> objects, String[] modules2) {
        super(context, R.layout.list_user_weight_data, objects);
        this.mContext = context;
        basisLocalData = BasisLocalData.getInstance();
        weightUnit = basisLocalData.getAccount().weightUnit;
        this.weightList = objects;
        deleteWeightList = new ArrayList<>();
        modules = modules2;
        // Looked up once, at construction, for the member id that UITemporaryData holds at that
        // moment.
        member = BasisLocalData.getInstance().getMember(UITemporaryData.getMemberId());

        // Day-only pattern; getView compares the formatted strings of two records to decide
        // whether they fall on the same day.
        format=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Follows the device's 12/24-hour setting: "HH:mm" in 24-hour mode, otherwise an am/pm
        // marker before a 12-hour time.
        if(DateFormat.is24HourFormat(mContext)){
            timeFormat=new SimpleDateFormat("HH:mm", Locale.getDefault());
        }else{
            timeFormat=new SimpleDateFormat("a hh:mm", Locale.getDefault());
        }

    }

    /**
     * 改变状态
     *
     * @param status 删除按钮是否显示
     */
    public void setStatus(boolean status) {
        // Read in getView, so the new state applies to rows as they are next bound.
        this.status = status;
    }

    /**
     * 获取适配器里面数据长度
     */
    public int getCount() {
        // Counts weightList directly, so removals made by the delete dialog show up after
        // notifyDataSetChanged.
        return weightList == null ? 0 : weightList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With an empty list no row is bound and convertView is returned unchanged.
        if (weightList.size() > 0) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_user_weight_data, null);

                holder.data_list_date = (TextView) convertView.findViewById(R.id.data_list_date);
                holder.data_list_bg = (TextView) convertView.findViewById(R.id.list_none_bg);
                holder.data_list_time = (TextView) convertView.findViewById(R.id.data_list_time);
                holder.dataList = new ArrayList<>();
                holder.dataList.add((TextView) convertView.findViewById(R.id.data_list_data1));
                holder.dataList.add((TextView) convertView.findViewById(R.id.data_list_data2));
                holder.dataList.add((TextView) convertView.findViewById(R.id.data_list_data3));
                holder.dataList.add((TextView) convertView.findViewById(R.id.data_list_data4));
                holder.dataList.add((TextView) convertView.findViewById(R.id.data_list_data5));
                holder.dataList.add((TextView) convertView.findViewById(R.id.data_list_data6));
                holder.data_list_delete = (Button) convertView.findViewById(R.id.data_list_delete);

                // The holder kept in the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (status) {
                holder.data_list_delete.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift when delete mode is toggled.
                holder.data_list_delete.setVisibility(View.INVISIBLE);
            }

            final WeightRecord data = weightList.get(position);

            // The header shows for the first row and whenever the day changes; records of one day
            // share a header only when they sit next to each other, so the list is expected in
            // date order.
            if (position == 0
                    || !format.format(data.measurementDate).equals(format.format(weightList.get(position-1).measurementDate))) {
                holder.data_list_date.setText(TimeTool.DateToString(data.measurementDate, 0, mContext));
                holder.data_list_date.setVisibility(View.VISIBLE);
                holder.data_list_bg.setVisibility(View.VISIBLE);

            } else {
                holder.data_list_date.setVisibility(View.GONE);
                holder.data_list_bg.setVisibility(View.GONE);
            }

            Drawable dt;
            // determineTheTime returns only 1, 2 or 3, so one of the three icons is always set;
            // bounds are set by hand because setCompoundDrawables draws a drawable only within
            // bounds already set.
            switch (determineTheTime(data.measurementDate)) {
                case 1:
                    dt = convertView.getResources().getDrawable(R.drawable.lifesense_icon_am);
                    dt.setBounds(0, 0, dt.getMinimumWidth(), dt.getMinimumHeight());
                    holder.data_list_time.setCompoundDrawables(dt, null, null, null);
                    break;
                case 2:
                    dt = convertView.getResources().getDrawable(R.drawable.lifesense_icon_pm);
                    dt.setBounds(0, 0, dt.getMinimumWidth(), dt.getMinimumHeight());
                    holder.data_list_time.setCompoundDrawables(dt, null, null, null);
                    break;
                case 3:
                    dt = convertView.getResources().getDrawable(R.drawable.lifesense_icon_en);
                    dt.setBounds(0, 0, dt.getMinimumWidth(), dt.getMinimumHeight());
                    holder.data_list_time.setCompoundDrawables(dt, null, null, null);
                    break;
            }

            holder.data_list_time.setText(TimeTool.DateToString(data.measurementDate, 3, mContext));
            //设置模块显示的内容
            String content = "";
            int textColor = COLOR_NORMAL;
            // Entry i of modules fills cell i of the six in dataList; the code picks the metric:
            // "0" weight, "1" BMI, "2" body fat, "3" muscle, "4" body water, "5" bone.
            for (int i = 0; i < modules.length; i++) {
                String module = modules[i];
                if ("0".equals(module)) {
                    if ("lb".equals(weightUnit)) {
                        // Kg转换为磅(Lb)
                        content = UtitConversionUtil.utilConversion(data.weight,
                                "lb") + "lb";
                    } else {
                        content = UITemporaryData.getOneDecimal(data.weight) + "kg";
                    }
                    // The weight cell is coloured by the record's BMI band, not by the weight
                    // itself.
                    textColor = calculateScale(data.bmi);
                } else if ("2".equals(module)) {//体脂率
                    content = UITemporaryData.getOneDecimal(data.pbf) + "%";

                    // member.sex == 1 selects the male body fat bands.
                    textColor = calculateScale(data.pbf, member.sex == 1);
                } else if ("3".equals(module)) {//肌肉
                    content = UITemporaryData.getOneDecimal(data.muscle) + "%";
                    textColor = COLOR_NORMAL;

                } else if ("4".equals(module)) {//水分
                    content = UITemporaryData.getOneDecimal(data.bodyWater) + "%";
                    textColor = COLOR_NORMAL;
                } else if ("5".equals(module)) {//骨骼
                    content = UITemporaryData.getOneDecimal(data.bone) + "kg";
                    textColor = COLOR_NORMAL;
                } else if ("1".equals(module)) {// BMI
                    content = "" + UITemporaryData.getOneDecimal(data.bmi);
                    textColor = calculateScale(data.bmi);
                }

                holder.dataList.get(i).setText(content);
                holder.dataList.get(i).setTextColor(textColor);
                holder.dataList.get(i).setVisibility(View.VISIBLE);
            }

            // A new listener on each bind captures this row's record, so a recycled view deletes
            // the record it currently shows.
            holder.data_list_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSimpleDialogTips(R.string.prompt, R.string.data_list_delete_data_prompt,
                            R.string.confirm,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // remove(Object) drops the first element equal to data; its id
                                    // is then queued and the list redrawn before the dialog
                                    // closes.
                                    weightList.remove(data);
                                    deleteWeightList.add(data.id);
                                    notifyDataSetChanged();

                                    custom.dismiss();

                                }
                            }, R.string.cancel, null);
                }
            });

        }
        return convertView;
    }

    private class ViewHolder {
        TextView data_list_date;
        TextView data_list_bg;
        TextView data_list_time;
        List<TextView> dataList;
        Button data_list_delete;
    }

    /**
     * 根据测量时间获取测量时间段
     * <p/>
     * <li>1: 7:00~11:59之间</li> <li>2: 12:00~17:59之间</li><li>3: 其余时间</li>
     *
     * @param date 测量时间
     * @return 时间段
     */
    private int determineTheTime(Date date) {
        // Date.getHours gives the hour in the device's default time zone.
        int time = date.getHours();
        // Example: 6:45 gives hour 6, which fails time > 6 and falls through to 3; 11:59 gives 1;
        // 18:00 gives 3.
        if (time > 6 && time < 12) {
            return 1;
        } else if (time >= 12 && time < 18) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 弹出框
     *
     * @param titleId    标题
     * @param messageId  信息
     * @param positiveId 按钮一
     * @param yes        按钮一点击事件
     * @param negativeId 按钮二
     * @param no         按钮二点击事件
     */
    protected void showSimpleDialogTips(int titleId, int messageId, int positiveId, DialogInterface.OnClickListener yes, int negativeId, DialogInterface.OnClickListener no) {

        // Closing any earlier dialog keeps at most one open and leaves custom pointing at the new
        // one.
        if (custom != null) {
            custom.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(messageId).setTitle(titleId);
        // A null listener is replaced by one that only dismisses, so either button closes the
        // dialog.
        builder.setPositiveButton(positiveId, yes == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                custom.dismiss();
            }
        } : yes);

        builder.setNegativeButton(negativeId, no == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                custom.dismiss();
            }
        } : no);

        custom = builder.create();
        custom.show();
    }

    /**
     * 计算卡路里
     *
     * @param weight 体重
     * @return
     */
    public double calculateCalorie(double weight) {
        // A weight of zero returns 0 without applying the formula.
        if (weight != 0) {
            double height = member.height;// 身高
            int age = 0;// 年龄
            double kCal;
            // Example for sex 1, weight 70 and member.height 175, with age 0: 803.5062 +
            // 1033.526375 - 115.651 = 1721.381575, which rounds to 1721.38.
            if (member.sex == 1)
                kCal = 11.47866 * weight + 5.905865 * height - 0.64138 * age
                        - 115.651;
            else
                kCal = 10.76464 * weight + 5.33885 * height - 1.65159 * age
                        - 64.4484;
            // new BigDecimal(double) takes the exact binary value, and setScale(2, ROUND_HALF_UP)
            // rounds it to two decimals before it is turned back into a double.
            BigDecimal bigDecimal = new BigDecimal(kCal);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } else {
            return 0;
        }
    }

    /**
     * 计算比例
     *
     * @param height 身高
     * @param weight 体重
     * @return
     */
    public int calculateScale(double height, double weight) {
        // Height is divided by 100, taking it as centimetres; for example 175 and 70 give 70 /
        // (1.75 * 1.75) ≈ 22.86, which lands in the second BMI band.
        height = height / 100;
        return calculateScale(weight / (height * height));
    }
    /**
     * 计算脂肪率比例
     *
     * @param pbf     脂肪百分比
     * @param isGenus true是男性
     * @return
     */
    public int calculateScale(double pbf, boolean isGenus) {
        // Each bound is exclusive, so a value equal to a bound falls into the next band: a male
        // 20.0 and a female 28.0 both get the third colour.
        if (isGenus) {// 男性
            if (pbf < 10) {
                return Color.parseColor("#4694f2");// 低
            } else if (pbf < 20) {
                return Color.parseColor("#8ed172");// 标准
            } else if (pbf < 25) {
                return Color.parseColor("#f6b874");// 偏高
            } else {
                return Color.parseColor("#e65b5b");// 偏胖
            }
        }
        // 女性
        if (pbf < 18) {
            return Color.parseColor("#4694f2");// 低
        } else if (pbf < 28) {
            return Color.parseColor("#8ed172");// 标准
        } else if (pbf < 30) {
            return Color.parseColor("#f6b874");// 偏高
        } else {
            return Color.parseColor("#e65b5b");// 偏胖
        }
    }

    /**
     * 计算比例
     *
     * @param bmi bmi值
     * @return
     */
    public int calculateScale(double bmi) {
        // Bands are below 18.5, below 24.9, below 29.9, then the rest; exactly 24.9 takes the
        // third colour.
        if (bmi < 18.5) {// 低
            return Color.parseColor("#4694f2");
        }
        if (bmi < 24.9) {// 正常
            return Color.parseColor("#8ed172");
        }
        if (bmi < 29.9) {// 偏高
            return Color.parseColor("#f6b874");
        }
        return Color.parseColor("#e65b5b");
    }
}
