/*
 * Lays out a list of exercise names three to a row. Each name must exactly match the name of a
 * Sports constant, which supplies the picture, the label and a calorie figure. getCount turns the
 * name count into a row count, and getView maps each row position to three name indices, filling
 * one slot per name and hiding slots past the end. Calories come from Sports.calculateCalories
 * with the constructor's weight and a fixed duration argument of 30, shown as a whole number.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.tools.LSLog;
import com.hapiconnect.R;

import java.util.List;

/**
 * 运动处方列表，每行显示三项运动
 */
public class MyExercisePrescriptionListAdapter extends ArrayAdapter<java.lang.String> {

    /**
     * This is the same list passed to the ArrayAdapter constructor. Each entry is resolved with
     * Sports.valueOf when its row is bound.
     */
    public List<String> exerciseNames;
    Context mContext;     //上下文

    /**
     * Passed unchanged to calculateCalories for every shown exercise.
     */
    double weight = 0d;

    public MyExercisePrescriptionListAdapter(Context context, List<String> objects, double weight) {
        super(context, R.layout.item_exercise_prescription_line, objects);
        mContext = context;
        exerciseNames = objects;

        this.weight = weight;
    }

    @Override
    public int getCount() {
        // Gives the number of rows needed for three names per row, rounded up. For example, 7
        // names give 7/3 + 1 = 3 rows, 6 names give exactly 2, and a null list gives 0.
        return exerciseNames == null ? 0 : (
                exerciseNames.size() % 3 == 0 ? (exerciseNames.size() / 3) : (exerciseNames.size() / 3 + 1)
        );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 将标签和布局上的资源关联起来
         */
        if (exerciseNames.size() > 0) {
            // The twelve slot views are cached in a ViewHolder on the row tag, so recycled rows
            // skip findViewById.
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exercise_prescription_line, null);

                viewHolder.exercise_item_ly_1 = (LinearLayout) convertView.findViewById(R.id.exercise_item_ly_1);

                viewHolder.exercise_item_picture_1 = (ImageView) convertView.findViewById(R.id.exercise_item_picture_1);
                viewHolder.exercise_name_item_1 = (TextView) convertView.findViewById(R.id.exercise_name_item_1);//运动名称
                viewHolder.exercise_number_item_1 = (TextView) convertView.findViewById(R.id.exercise_number_item_1);//消耗热量

                viewHolder.exercise_item_ly_2 = (LinearLayout) convertView.findViewById(R.id.exercise_item_ly_2);

                viewHolder.exercise_item_picture_2 = (ImageView) convertView.findViewById(R.id.exercise_item_picture_2);
                viewHolder.exercise_name_item_2 = (TextView) convertView.findViewById(R.id.exercise_name_item_2);//运动名称
                viewHolder.exercise_number_item_2 = (TextView) convertView.findViewById(R.id.exercise_number_item_2);//消耗热量

                viewHolder.exercise_item_ly_3 = (LinearLayout) convertView.findViewById(R.id.exercise_item_ly_3);

                viewHolder.exercise_item_picture_3 = (ImageView) convertView.findViewById(R.id.exercise_item_picture_3);
                viewHolder.exercise_name_item_3 = (TextView) convertView.findViewById(R.id.exercise_name_item_3);//运动名称
                viewHolder.exercise_number_item_3 = (TextView) convertView.findViewById(R.id.exercise_number_item_3);//消耗热量

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            {
                LSLog.d(1, "position" + position);
                // Row position covers names position*3 to position*3+2; with 7 names, row 2 covers
                // index 6 only and hides slots 2 and 3.
                int p = position * 3;
                if (p < exerciseNames.size()) {
                    // Sports.valueOf throws IllegalArgumentException for a name that is not
                    // exactly a constant's name, and NullPointerException for null.
                    Sports sport = Sports.valueOf(exerciseNames.get(p));
                    // The first slot is never hidden, because for any position below getCount,
                    // position*3 is less than the name count. For example, 3 names allow only
                    // position 0, with index 0.
                    viewHolder.exercise_item_ly_1.setVisibility(View.VISIBLE);
                    viewHolder.exercise_item_picture_1.setBackgroundResource(sport.getDrawableRID());
                    viewHolder.exercise_name_item_1.setText(sport.getStringRID());
                    // Concatenating with an empty string passes a String to setText, where a bare
                    // int would be read as a resource id. The cast truncates, so 152.8 shows as
                    // 152.
                    viewHolder.exercise_number_item_1.setText("" + (int) sport.calculateCalories(weight, 30));
                }
                p++;
                if (p < exerciseNames.size()) {
                    Sports sport = Sports.valueOf(exerciseNames.get(p));
                    // Made visible again because a recycled row may have hidden this slot while it
                    // showed a shorter last row.
                    viewHolder.exercise_item_ly_2.setVisibility(View.VISIBLE);

                    viewHolder.exercise_item_picture_2.setBackgroundResource(sport.getDrawableRID());
                    viewHolder.exercise_name_item_2.setText(sport.getStringRID());
                    viewHolder.exercise_number_item_2.setText("" + (int) sport.calculateCalories(weight, 30));
                } else {
                    // INVISIBLE, not GONE, keeps the empty slot's space in the row.
                    viewHolder.exercise_item_ly_2.setVisibility(View.INVISIBLE);
                }
                p++;
                if (p < exerciseNames.size()) {
                    Sports sport = Sports.valueOf(exerciseNames.get(p));
                    viewHolder.exercise_item_ly_3.setVisibility(View.VISIBLE);

                    viewHolder.exercise_item_picture_3.setBackgroundResource(sport.getDrawableRID());
                    viewHolder.exercise_name_item_3.setText(sport.getStringRID());
                    viewHolder.exercise_number_item_3.setText("" + (int) sport.calculateCalories(weight, 30));
                } else {
                    viewHolder.exercise_item_ly_3.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }


    /**
     * 缓存列表项中的控件
     */
    private class ViewHolder {

        LinearLayout exercise_item_ly_1;
        LinearLayout exercise_item_ly_2;
        LinearLayout exercise_item_ly_3;

        //运动图片
        ImageView exercise_item_picture_1;
        TextView exercise_name_item_1;//运动名称
        TextView exercise_number_item_1;//消耗热量

        //运动图片
        ImageView exercise_item_picture_2;
        TextView exercise_name_item_2;//运动名称
        TextView exercise_number_item_2;//消耗热量

        //运动图片
        ImageView exercise_item_picture_3;
        TextView exercise_name_item_3;//运动名称
        TextView exercise_number_item_3;//消耗热量
    }
}
