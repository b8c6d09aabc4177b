/*
 * A layout that inflates a fixed list of obesity analysis rows, one for each entry of two label
 * string arrays, with measured and normal value columns that start at 0 and are filled in later by
 * setData. The list is disabled and its height set to the sum of its rows, so it shows every row
 * at once inside this layout instead of scrolling.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hapiconnect.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 肥胖分析类
 *
 */
public class ObesityAnalysis extends LinearLayout {
    ArrayList<HashMap<String, Object>> listItem;
    SimpleAdapter listItemAdapter;

    /**
     * Only the AttributeSet constructor calls init, so listItem and listItemAdapter exist only for
     * views built that way, as when inflated from XML.
     */
    public ObesityAnalysis(Context context) {
        super(context);
    }

    public ObesityAnalysis(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * data1[i] and data2[i] replace row i's measured and normal columns in place; data1 must not
     * be longer than the row count, data2 must be at least as long as data1, and
     * notifyDataSetChanged redraws the rows.
     */
    public void setData(String[] data1, String[] data2) {
        for (int i = 0; i < data1.length; i++) {
            HashMap<String, Object> map = listItem.get(i);
            map.put("measure", data1[i]);
            map.put("normal", data2[i]);
        }
        listItemAdapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.obesity_analysis, this);
        ListView mylist = (ListView) findViewById(R.id.ListView01);
        listItem = new ArrayList<>();
        String[] text1 = getResources().getStringArray(R.array.list_text_up);
        String[] text2 = getResources().getStringArray(R.array.list_text_down);
        // The length of text1 sets the row count, and text2 must have at least that many entries.
        for (int i = 0; i < text1.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("listUp", text1[i]);
            map.put("listDown", text2[i]);
            map.put("measure", 0);
            map.put("normal", 0);
            listItem.add(map);
        }
        // 生成适配器，Item <====> 动态数组的元素，两者一一对应
        listItemAdapter = new SimpleAdapter(context, listItem,// 数据源
                R.layout.list_item,// ListItem的XML实现
                new String[]{"listUp", "listDown", "measure", "normal"},
                new int[]{R.id.list_text_up, R.id.list_text_down, R.id.list_measure, R.id.list_normal});
        // 添加并且显示
        mylist.setAdapter(listItemAdapter);
        // A disabled list takes no row selection or clicks.
        mylist.setEnabled(false);
        setListViewHeightBasedOnChildren(mylist);
    }

    /**
     * @param listView 改变listview的大小
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0 for both specs means UNSPECIFIED, so each row reports its natural
            // height; for example five rows of 40 px with 1 px dividers give 200 + 4 = 204.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
