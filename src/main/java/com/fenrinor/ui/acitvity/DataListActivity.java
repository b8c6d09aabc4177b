/*
 * Shows a paged list of one kind of measurement record (blood pressure, weight or height) for the
 * current member, chosen by matching the "DATATYPE" extra against localized string resources.
 * onCreate closes the screen when no account is stored; otherwise initList builds the title, loads
 * the first page of COUNT rows and installs a scroll listener that appends the next page whenever
 * scrolling stops with the last row visible. The shared counter position holds the next page
 * number to request, and both the listener and commit depend on it. The title's right button calls
 * commit, which toggles edit mode and, on leaving it, deletes the rows the adapter marked, then
 * reloads every page shown so far. The sport and sleep branches do nothing, so for those types no
 * adapter is set.
 */
package com.fenrinor.ui.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.MyBPDataListAdapter;
import com.fenrinor.ui.view.MyHeightDataListAdapter;
import com.fenrinor.ui.view.MyWeightDataListAdapter;
import com.hapiconnect.R;

import java.util.List;

public class DataListActivity extends BaseActivity {
    /**
     * 编辑状态
     */
    boolean editorStatus = false;

    /**
     * Only the list matching dataType is loaded; the other two stay null for the life of the
     * screen.
     */
    List<BPRecord> bpDataList = null;

    List<WeightRecord> weightDataList = null;

    List<HeightRecord> heightDataList = null;

    private ListView dataListView;

    /**
     * Only the adapter matching dataType is created, and the scroll listener and commit reach only
     * that one, since they branch on the same dataType test.
     */
    private MyBPDataListAdapter bpDataAdapter;

    private MyWeightDataListAdapter weightDataAdapter;

    private MyHeightDataListAdapter heightDataAdapter;

    BasisLocalData basisLocalData;

    /**
     * Compared with equals against localized strings, so it must match the label text exactly,
     * e.g. getString(R.string.weight); a missing extra matches no branch.
     */
    private String dataType;

    private TextView nodataText;

    /**
     * Page size passed to every list query, so each load adds at most 10 rows.
     */
    private static final int COUNT = 10;

    /**
     * One-based number of the next page to fetch: 2 after the first load, 3 after one more page;
     * an empty fetch undoes its increment so the same page is asked for again later.
     */
    int position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);

        dataType = getIntent().getStringExtra("DATATYPE");
        basisLocalData = BasisLocalData.getInstance();

        // Without an account nothing is loaded and the activity finishes at once.
        if (basisLocalData.getAccount() == null) {
            finish();
        } else {

            initList();
        }
    }

    /**
     * initBase runs before any mTitle field is touched; the right button starts with the editor
     * label, and commit later swaps it with the complete label.
     */
    private void initTitle() {
        initBase();
        mTitleText.setText(dataType + " " + getString(R.string.data_list));
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText(R.string.data_list_editor);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTitleRight.setEnabled(false);
                commit();
                mTitleRight.setEnabled(true);

            }
        });

        // nodataText is assigned here, so initTitle has to run before initList's branches try to
        // show it.
        nodataText = (TextView) findViewById(R.id.data_list_nodata);

    }

    private void initList() {
        // Must come first, because each data branch below may make nodataText visible.
        initTitle();
        dataListView = (ListView) findViewById(R.id.data_list);

        if (getString(R.string.blood_pressure_shortening).equals(dataType)) {// 血压
            // position++ requests page 1 and leaves position at 2, ready for the scroll listener.
            bpDataList = basisLocalData.getBPRList(UITemporaryData.getMemberId(), COUNT, position++);
            bpDataAdapter = new MyBPDataListAdapter(mContext, bpDataList);
            dataListView.setAdapter(bpDataAdapter);
            // The empty label is only ever made visible here; later page loads never hide it
            // again.
            if (null == bpDataList || bpDataList.size() == 0) {
                nodataText.setVisibility(View.VISIBLE);
            }
        } else if (getString(R.string.sport).equals(dataType)) {// 运动
        } else if (getString(R.string.weight).equals(dataType)) {// 体重
            weightDataList = basisLocalData.getWeightList(UITemporaryData.getMemberId(), COUNT, position++);
            weightDataAdapter = new MyWeightDataListAdapter(mContext, weightDataList,
                    mContext.getResources().getStringArray(R.array.module_weight));
            dataListView.setAdapter(weightDataAdapter);
            if (null == weightDataList || weightDataList.size() == 0) {
                nodataText.setVisibility(View.VISIBLE);
            }
        } else if (getString(R.string.height).equals(dataType)) {// 身高
            heightDataList = basisLocalData.getHeightList(UITemporaryData.getMemberId(), COUNT, position++);
            heightDataAdapter = new MyHeightDataListAdapter(mContext, heightDataList);
            dataListView.setAdapter(heightDataAdapter);
            if (null == heightDataList || heightDataList.size() == 0) {
                nodataText.setVisibility(View.VISIBLE);
            }
        } else if (getString(R.string.sleep).equals(dataType)) {// 睡眠

        }

        // Loads more only when scrolling has settled and the last row is on screen; with 10 rows
        // loaded that means the last visible position is 9, equal to getCount() - 1.
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            //加载更多功能的代码
                            if (getString(R.string.blood_pressure_shortening).equals(dataType)) {// 血压
                                // Asks for page position and advances it; for example, with
                                // position 3 this fetches rows 21 to 30 and leaves position at 4.
                                List<BPRecord> bplist = basisLocalData.getBPRList(UITemporaryData.getMemberId(), COUNT, position++);
                                if (null == bplist || bplist.size() == 0) {
                                    // Undoes the increment so a later scroll to the bottom retries
                                    // the same page, and break leaves the switch without touching
                                    // the adapter.
                                    position--;
                                    break;
                                }
                                // Rows are appended to the adapter's own list, and
                                // notifyDataSetChanged makes the ListView redraw with them.
                                for (int k = 0; k < bplist.size(); k++) {
                                    bpDataAdapter.bpList.add(bplist.get(k));
                                }
                                bpDataAdapter.notifyDataSetChanged();
                            } else if (getString(R.string.sport).equals(dataType)) {// 运动
                            } else if (getString(R.string.weight).equals(dataType)) {// 体重
                                List<WeightRecord> weightlist = basisLocalData.getWeightList(UITemporaryData.getMemberId(), COUNT, position++);
                                if (null == weightlist || weightlist.size() == 0) {
                                    position--;
                                    break;
                                }
                                for (int k = 0; k < weightlist.size(); k++) {
                                    weightDataAdapter.weightList.add(weightlist.get(k));
                                }
                                weightDataAdapter.notifyDataSetChanged();
                            } else if (getString(R.string.height).equals(dataType)) {// 身高
                                List<HeightRecord> heightlist = basisLocalData.getHeightList(UITemporaryData.getMemberId(), COUNT, position++);
                                if (null == heightlist || heightlist.size() == 0) {
                                    position--;
                                    break;
                                }
                                for (int k = 0; k < heightlist.size(); k++) {
                                    heightDataAdapter.heightList.add(heightlist.get(k));
                                }
                                heightDataAdapter.notifyDataSetChanged();
                            } else if (getString(R.string.sleep).equals(dataType)) {// 睡眠
                            }
                        }
                        break;
                }
            }

            // Left empty; loading reacts only to the idle state above.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Each call flips edit mode: entering it only relabels the button, and leaving it first sends
     * every marked record to the local store for deletion. The new state is then pushed to the
     * adapter and the list is redrawn.
     */
    private void commit() {
        if (getString(R.string.blood_pressure_shortening).equals(dataType)) {// 血压

            //删除完成，提交执行
            if (editorStatus && null != bpDataAdapter) {
                for (int i = 0; i < bpDataAdapter.deleteBpList.size(); i++) {
                    basisLocalData.deleteBPR(bpDataAdapter.deleteBpList.get(i));
                }
                // Captured before the clear below empties the marked list, so a reload happens
                // only when at least one record was removed.
                boolean deleted = bpDataAdapter.deleteBpList.size() > 0;
                bpDataAdapter.deleteBpList.clear();
                // The shown pages are loaded again so the next page starts right after the remaining rows.
                if (deleted) {
                    bpDataAdapter.bpList.clear();
                    // Pages 1 to position - 1 are the ones already shown: with position 3 this
                    // reloads pages 1 and 2, up to 20 rows, without moving the paging counter.
                    for (int p = 1; p < position; p++) {
                        List<BPRecord> page = basisLocalData.getBPRList(UITemporaryData.getMemberId(), COUNT, p);
                        // A null page is skipped so the rebuild carries on with the remaining
                        // pages.
                        if (null != page) {
                            bpDataAdapter.bpList.addAll(page);
                        }
                    }
                }

                // Back to the editor label, so the next tap enters edit mode again.
                mTitleRight.setText(R.string.data_list_editor);
                editorStatus=false;
            } else {
                mTitleRight.setText(R.string.data_list_editor_complete);
                editorStatus = true;
            }
            bpDataAdapter.setStatus(editorStatus);
            bpDataAdapter.notifyDataSetChanged();
        } else if (getString(R.string.sport).equals(dataType)) {// 运动

        } else if (getString(R.string.weight).equals(dataType)) {// 体重

            // Same flow as the blood pressure branch, applied to weight records and the weight
            // adapter's marked list.
            if (editorStatus && null != weightDataAdapter) {
                for (int i = 0; i < weightDataAdapter.deleteWeightList.size(); i++) {
                    basisLocalData.deleteWeight(weightDataAdapter.deleteWeightList.get(i));
                }
                boolean deleted = weightDataAdapter.deleteWeightList.size() > 0;
                weightDataAdapter.deleteWeightList.clear();
                if (deleted) {
                    weightDataAdapter.weightList.clear();
                    for (int p = 1; p < position; p++) {
                        List<WeightRecord> page = basisLocalData.getWeightList(UITemporaryData.getMemberId(), COUNT, p);
                        if (null != page) {
                            weightDataAdapter.weightList.addAll(page);
                        }
                    }
                }

                mTitleRight.setText(R.string.data_list_editor);
                editorStatus=false;
            } else {
                mTitleRight.setText(R.string.data_list_editor_complete);
                editorStatus = true;
            }
            weightDataAdapter.setStatus(editorStatus);
            weightDataAdapter.notifyDataSetChanged();
        } else if (getString(R.string.height).equals(dataType)) {// 身高
            // Same flow again for height records.
            if (editorStatus && null != heightDataAdapter) {
                for (int i = 0; i < heightDataAdapter.deleteheightList.size(); i++) {
                    basisLocalData.deleteHeightRecord(heightDataAdapter.deleteheightList.get(i));
                }
                boolean deleted = heightDataAdapter.deleteheightList.size() > 0;
                heightDataAdapter.deleteheightList.clear();
                if (deleted) {
                    heightDataAdapter.heightList.clear();
                    for (int p = 1; p < position; p++) {
                        List<HeightRecord> page = basisLocalData.getHeightList(UITemporaryData.getMemberId(), COUNT, p);
                        if (null != page) {
                            heightDataAdapter.heightList.addAll(page);
                        }
                    }
                }

                mTitleRight.setText(R.string.data_list_editor);
                editorStatus=false;
            } else {
                mTitleRight.setText(R.string.data_list_editor_complete);
                editorStatus = true;
            }
            heightDataAdapter.setStatus(editorStatus);
            heightDataAdapter.notifyDataSetChanged();
        }
    }

}
