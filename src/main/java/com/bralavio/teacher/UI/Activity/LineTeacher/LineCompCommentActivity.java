/*
 * Lets a teacher pick composition comments, grouped by dimension, and returns the picks to the
 * calling screen. onCreate fills the adapter's shared row list in one of two ways: from rows
 * passed back in the intent, or, when none arrive, from a server tree of comment types and modules
 * that showModules flattens into header and module rows. Tapping a module row fetches its comment
 * levels and attaches them to that row. Selections reported by the adapter are kept in
 * mBackCompsDataList, one entry per module and type. Save returns the chosen comments and the
 * current rows only once at least three distinct dimensions hold comments.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CallBackCompsData;
import com.bralavio.teacher.Mode.Data.CompositionCommentData;
import com.bralavio.teacher.Mode.Data.CompositionData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.LineCompositionCommentAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineCompCommentActivity extends BaseActivity {

    private CommenToolBar toolBar;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private LineCompositionCommentAdapter adapter;
    private Context context;
    /**
     * Rows shown by the adapter: header rows (type 0) and module rows (type 1) when built by
     * showModules, or the saved rows when the page is reopened. The same list object is handed to
     * the adapter in initView and is only cleared and refilled, never reassigned, so the adapter
     * sees every change once notified.
     */
    private List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> moduleList;
    /**
     * Set only by handleCompositionResponse, so it stays null for a page opened with saved rows.
     */
    private CompositionData mCompositionData;
    /**
     * Result code handed to setResult when the save succeeds.
     */
    private int resultCode = 13;
    private String grade = "";
    private String subject = "";
    private String homeworkPictureId = "";
    /**
     * Selections reported by the adapter, one entry per module name and type name as kept by
     * updateSelectedData. An entry is added or replaced only when it arrives with at least one
     * comment, and an empty report removes the match. The list starts empty even when saved rows
     * are restored.
     */
    private List<CallBackCompsData> mBackCompsDataList;
    /**
     * Flattened comments built by collectSelectedComments at save time and returned under
     * subCompData.
     */
    private List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean> mSeletedList = new ArrayList<>();
    private String TAG = "LineCompCommentActivity";
    /**
     * Rows received in the intent under mBackCompsDataList, the same key that save writes
     * moduleList to. It is null when the extra is absent.
     */
    private List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> mModuleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_comp_comment);

        context = this;

        moduleList = new ArrayList<>();
        mBackCompsDataList = new ArrayList<>();
        // initView must run first, because initData and setListener both use the adapter and the
        // views it creates.
        initView();
        initData();
        setListener();
    }


    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new LineCompositionCommentAdapter(this, moduleList);
        recyclerView.setAdapter(adapter);

    }


    private void initData() {

        // Any of these is null if the caller omits the extra; they go into both request maps
        // unchanged.
        grade = getIntent().getStringExtra("grade");
        subject = getIntent().getStringExtra("subject");
        homeworkPictureId = getIntent().getStringExtra("homeworkPictureId");
        // Unchecked cast of the serializable extra, which holds the rows written by an earlier
        // save of this screen.
        mModuleList = (List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean>) getIntent().getSerializableExtra("mBackCompsDataList");
        Logger.log(TAG, "上次保存的数据=" + mModuleList);
        // A non-empty saved list skips the network entirely; a null or empty one falls through to
        // the server fetch.
        if (mModuleList != null && mModuleList.size() > 0) {
            Logger.log(TAG, "加载本地保存数据");
            moduleList.clear();
            moduleList.addAll(mModuleList);
            if (moduleList != null && moduleList.size() > 0) {
                // Each selection the adapter reports is cast to CallBackCompsData and merged into
                // mBackCompsDataList.
                SelectionListener listener = new SelectionListener() {
                    @Override
                    public void onSelected(Object data) {
                        CallBackCompsData mSelectedData = (CallBackCompsData) data;
                        Logger.log(TAG, "mSelectedData=" + mSelectedData);
                        updateSelectedData(mSelectedData);
                    }
                };
                adapter.setCommentCallback(listener);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }else {
            Logger.log(TAG, "加载后台数据");
            findCompositionContentModule(grade, subject, homeworkPictureId);
        }

    }


    /**
     * Requests the comment type tree for this grade, subject and picture, with the stored token
     * and the map sent as a JSON body. Both callbacks hide the loading indicator shown here.
     */
    private void findCompositionContentModule(String grade, String subject, String homeworkPictureId) {
        Map<String, Object> map = new HashMap<>();
        map.put("grade", grade);
        map.put("subject", subject);
        map.put("homeworkPictureId", homeworkPictureId);
        showLoading("");
        RetrofitClient.getInstance().getApiService().findCompositionContentModule(PrefsHelper.getToken(),
                        NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(TAG, "findCompositionContentModule data = " + data);
                        dismissLoading();
                        // Only status "success" builds rows. Any other status shows the server's
                        // message and leaves the list as it was.
                        if ("success".equals(data.getStatus())) {
                            handleCompositionResponse(data);
                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The shared ErrorConsumer handling runs first; then this screen logs,
                        // hides the loading indicator and shows the generic network error.
                        super.accept(throwable);
                        Logger.log(TAG, "findCompositionContentModule throwable = " + throwable.getMessage());
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.net_error));
                    }
                });
    }

    /**
     * Parses the payload into mCompositionData and stamps every module of each type with that
     * type's name. showModules then builds the rows from that tree. A null response or null
     * payload does nothing.
     */
    private void handleCompositionResponse(ApiResponse data) {
        if (data != null && data.getData() != null) {
            mCompositionData = gson.fromJson(data.getData(), CompositionData.class);
            List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> mModuleList = new ArrayList<>();
            for (int k = 0; k < mCompositionData.getCompositionCommentTypeList().size(); k++) {
                CompositionData.CompositionCommentTypeListBean typeListItem = mCompositionData.getCompositionCommentTypeList().get(k);
                for (int i2 = 0; i2 < typeListItem.getCompositionCommentModuleList().size(); i2++) {
                    CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean moduleListItem = typeListItem.getCompositionCommentModuleList().get(i2);
                    moduleListItem.setTypeName(typeListItem.getTypeName());
                    mModuleList.add(moduleListItem);
                }
            }
            showModules();
        }
    }

    /**
     * Rebuilds moduleList from mCompositionData as new row objects. Each takes the source module's
     * level list, click state, selected count and name, with choose reset to false. With more than
     * one type, each type adds a header row (type 0, empty module name, no levels) before its
     * modules; with exactly one type no header is added. For example, types A with two modules and
     * B with one give five rows (A, A1, A2, B, B1), while a single type with three modules gives
     * three rows.
     */
    private void showModules() {
        dismissLoading();
        if (mCompositionData != null) {
            moduleList.clear();
            List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> tempList = new ArrayList<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean>();
            if (mCompositionData.getCompositionCommentTypeList() != null && mCompositionData.getCompositionCommentTypeList().size() > 0) {
                if (mCompositionData.getCompositionCommentTypeList().size() > 1) {
                    for (int i = 0; i < mCompositionData.getCompositionCommentTypeList().size(); i++) {//大类
                        CompositionData.CompositionCommentTypeListBean mClsBean = mCompositionData.getCompositionCommentTypeList().get(i);
                        CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean headerModule = new CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean();
                        headerModule.setType(0);
                        headerModule.setChoose(false);
                        headerModule.setTypeName(mClsBean.getTypeName());
                        headerModule.setCompositionCommentModule("");
                        headerModule.setCompositionCommentLevelList(null);
                        headerModule.setClick(false);
                        tempList.add(headerModule);
                        if (mClsBean.getCompositionCommentModuleList() != null && mClsBean.getCompositionCommentModuleList().size() > 0) {//小类
                            for (int j = 0; j < mClsBean.getCompositionCommentModuleList().size(); j++) {
                                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean sourceModule = mClsBean.getCompositionCommentModuleList().get(j);
                                // Null entries in the server list are skipped, so the row count
                                // can be lower than the module count.
                                if (sourceModule != null) {
                                    CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean module = new CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean();
                                    module.setCompositionCommentLevelList(sourceModule.getCompositionCommentLevelList());
                                    module.setType(1);
                                    module.setChoose(false);
                                    module.setTypeName(mClsBean.getTypeName());
                                    module.setClick(sourceModule.isClick());
                                    module.setSelectedCount(sourceModule.getSelectedCount());
                                    module.setCompositionCommentModule(sourceModule.getCompositionCommentModule());
                                    tempList.add(module);
                                }
                            }
                        }
                    }
                } else {
                    CompositionData.CompositionCommentTypeListBean tempBean = mCompositionData.getCompositionCommentTypeList().get(0);
                    if (tempBean.getCompositionCommentModuleList() != null && tempBean.getCompositionCommentModuleList().size() > 0) {//小类
                        for (int j = 0; j < tempBean.getCompositionCommentModuleList().size(); j++) {
                            CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean sourceModule = tempBean.getCompositionCommentModuleList().get(j);
                            if (sourceModule != null) {
                                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean module = new CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean();
                                module.setCompositionCommentLevelList(sourceModule.getCompositionCommentLevelList());
                                module.setType(1);
                                module.setChoose(false);
                                module.setTypeName(tempBean.getTypeName());
                                module.setClick(sourceModule.isClick());
                                module.setSelectedCount(sourceModule.getSelectedCount());
                                module.setCompositionCommentModule(sourceModule.getCompositionCommentModule());
                                tempList.add(module);
                            }
                        }

                    }
                }
                moduleList.addAll(tempList);
                // The list can only be empty here when the single type has no modules; then
                // neither view is toggled.
                if (moduleList != null && moduleList.size() > 0) {
                    SelectionListener listener = new SelectionListener() {
                        @Override
                        public void onSelected(Object data) {
                            CallBackCompsData mSelectedData = (CallBackCompsData) data;
                            Logger.log(TAG, "mSelectedData=" + mSelectedData);
                            updateSelectedData(mSelectedData);
                        }
                    };
                    adapter.setCommentCallback(listener);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }


            } else {
                // A null or empty type list shows the empty view instead of the list.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }


        }
    }


    private void setListener() {

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log(TAG, "点击保存");
                int mChooseCount = 0;
                // Fewer than three stored entries can never reach three dimensions, so the dialog
                // is shown without counting.
                if (mBackCompsDataList != null && mBackCompsDataList.size() >= 3) {

                    // Counts the entries with comments that isDuplicateDimension does not flag.
                    // For example, X/A, X/B and Y/A count as two, because X/B repeats module X
                    // under another type, so save is refused.
                    for (int i = 0; i < mBackCompsDataList.size(); i++) {
                        CallBackCompsData mCallBackCompsData = mBackCompsDataList.get(i);
                        if (mCallBackCompsData != null) {
                            List<CompositionCommentData> mTempList = mCallBackCompsData.getCommentDatas();
                            if (mTempList != null && mTempList.size() > 0) {
                                if (!isDuplicateDimension(mCallBackCompsData, i)) {
                                    mChooseCount++;
                                }
                            }
                        }
                    }
                    Logger.log(TAG, "已选不同维度=" + mChooseCount);
                    if (mChooseCount >= 3) {
                        // collectSelectedComments cannot return null here, because the list holds
                        // at least three entries.
                        mSeletedList = collectSelectedComments(mBackCompsDataList);
                        Logger.log(TAG, "mSeletedList=" + mSeletedList);
                        Intent intent = new Intent();
                        // Both lists go back as Serializable extras: the chosen comments under
                        // subCompData, and the rows under mBackCompsDataList, which initData reads
                        // back the next time the page opens.
                        intent.putExtra("subCompData", (Serializable) mSeletedList);
                        intent.putExtra("mBackCompsDataList", (Serializable) moduleList);
                        setResult(resultCode, intent);
                        finish();
                    } else {
                        DialogUtils.showTextDialog(context, getString(R.string.composition_choose_text));
                    }


                } else {
                    DialogUtils.showTextDialog(context, getString(R.string.composition_choose_text));
                }
            }
        });
        adapter.setSelectListener(new LineCompositionCommentAdapter.OnChooseChangeListener() {
            @Override
            public void onChooseChange(int position) {
                // position comes from the adapter and indexes moduleList, header rows included.
                // The row is marked clicked before the detail request starts, and a failed request
                // only redraws the list.
                CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean mClick = moduleList.get(position);
                mClick.setClick(true);
                loadCommentDetail(position, mClick);
            }
        });


    }

    /**
     * Fetches the comment levels for one module, identified by module name and type name together
     * with grade, subject and picture. The callbacks capture position and mClick, so the levels go
     * to the row at that index when the reply arrives.
     */
    private void loadCommentDetail(int position, CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean mClick) {
        Map<String, Object> map = new HashMap<>();
        map.put("grade", grade);
        map.put("subject", subject);
        map.put("compositionCommentModule", mClick.getCompositionCommentModule());
        map.put("typeName", mClick.getTypeName());
        map.put("homeworkPictureId", homeworkPictureId);
        showLoading("");
        RetrofitClient.getInstance().getApiService().findCompositionContentDetail(PrefsHelper.getToken(),
                        NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(TAG, "findCompositionContentDetail data = " + data);
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            applyModuleLevels(data, mClick.getCompositionCommentModule(), position);
                        } else {
                            // A non-success status leaves the row without new levels and redraws
                            // the whole list.
                            ToastUtils.showToast(context, data.getMessage());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log(TAG, "findCompositionContentDetail throwable = " + throwable.getMessage());
                        adapter.notifyDataSetChanged();
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.net_error));
                    }
                });
    }

    /**
     * Matches modules by name only, although the request also sent typeName. break leaves only the
     * inner loop, so every type is still scanned. A module with the same name under another type
     * gets the same level list. The row at position is set once.
     */
    private void applyModuleLevels(ApiResponse data, String wantModule, int position) {
        if (data != null && data.getData() != null) {
            // The payload must hold compositionCommentLevelList as a JSON array; each element is
            // parsed, in order, into a level bean.
            JsonArray commentList = data.getData().get("compositionCommentLevelList").getAsJsonArray();
            List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean> ammentListBean = new
                    ArrayList<>();
            if (commentList != null && commentList.isJsonArray()) {
                //处理解析
                for (JsonElement jsonElement : commentList) {
                    ammentListBean.add(gson.fromJson(jsonElement, CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.class));
                }
                // A page reopened from saved rows has no tree: only the row takes the levels.
                for (int k = 0; mCompositionData != null && k < mCompositionData.getCompositionCommentTypeList().size(); k++) {
                    CompositionData.CompositionCommentTypeListBean typeListItem = mCompositionData.getCompositionCommentTypeList().get(k);
                    //此处只是判断同一个模块
                    for (int i2 = 0; i2 < typeListItem.getCompositionCommentModuleList().size(); i2++) {
                        CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean moduleListItem = typeListItem.getCompositionCommentModuleList().get(i2);
                        // Re-stamps the type name on each module it passes, as
                        // handleCompositionResponse does.
                        moduleListItem.setTypeName(typeListItem.getTypeName());
                        if (moduleListItem.getCompositionCommentModule().equals(wantModule)) {
                            mCompositionData.getCompositionCommentTypeList().get(k).getCompositionCommentModuleList().get(i2).setCompositionCommentLevelList(ammentListBean);
                            mCompositionData.getCompositionCommentTypeList().get(k).getCompositionCommentModuleList().get(i2).setClick(true);
                            break;
                        }
                    }
                }
                // The row is updated directly as well. Rows built by showModules are separate
                // objects from the tree modules, and restored rows have no tree at all. Only this
                // row is rebound.
                moduleList.get(position).setClick(true);
                moduleList.get(position).setCompositionCommentLevelList(ammentListBean);
                adapter.notifyItemChanged(position);

            }
        }
    }

    /**
     * Merges one selection report into mBackCompsDataList, keyed by module name and, when the
     * stored entry has a type name, by type name too; a stored entry with an empty type name
     * matches on module name alone. A report with comments replaces the first match or is
     * appended. A report with an empty comment list removes the last match, scanning from the end.
     * A null report or a null comment list changes nothing. With [X/A] stored: X/A with two
     * comments replaces index 0, X/B with one comment is appended, and X/A with none then removes
     * index 0.
     */
    private void updateSelectedData(CallBackCompsData mSelectedData) {
        Logger.log(TAG, "mSelectedData=" + mSelectedData);
        if (mSelectedData != null) {
            List<CompositionCommentData> mTempList = mSelectedData.getCommentDatas();
            if (mTempList != null && mTempList.size() > 0) {
                if (mBackCompsDataList != null && mBackCompsDataList.size() > 0) {
                    for (int i = 0; i < mBackCompsDataList.size(); i++) {
                        CallBackCompsData mTemp = mBackCompsDataList.get(i);
                        if (TextUtils.isEmpty(mTemp.getTypeName())) {
                            if (mTemp != null && !TextUtils.isEmpty(mTemp.getCompositionCommentModule()) && mTemp.getCompositionCommentModule().equals(mSelectedData.getCompositionCommentModule())) {
                                Logger.log(TAG, "具有，则更新此维度数据");
                                Logger.log(TAG, "mBackCompsDataList.size=" + mBackCompsDataList);
                                mBackCompsDataList.set(i, mSelectedData);
                                return;
                            }
                        } else {
                            if (mTemp != null && !TextUtils.isEmpty(mTemp.getCompositionCommentModule()) && mTemp.getCompositionCommentModule().equals(mSelectedData.getCompositionCommentModule()) && !TextUtils.isEmpty(mTemp.getTypeName()) && mTemp.getTypeName().equals(mSelectedData.getTypeName())) {
                                Logger.log(TAG, "具有，则更新此维度数据");
                                Logger.log(TAG, "mBackCompsDataList.size=" + mBackCompsDataList);
                                mBackCompsDataList.set(i, mSelectedData);
                                return;
                            }
                        }

                    }
                    mBackCompsDataList.add(mSelectedData);
                } else {
                    mBackCompsDataList.add(mSelectedData);//如果是空的还是要加入的
                }
            } else if (mTempList != null && mTempList.size() <= 0) {
                if (mBackCompsDataList != null && mBackCompsDataList.size() > 0) {
                    for (int i = mBackCompsDataList.size() - 1; i >= 0; i--) {
                        CallBackCompsData mTemp = mBackCompsDataList.get(i);
                        if (TextUtils.isEmpty(mTemp.getTypeName())) {
                            if (mTemp != null && !TextUtils.isEmpty(mTemp.getCompositionCommentModule()) && mTemp.getCompositionCommentModule().equals(mSelectedData.getCompositionCommentModule())) {
                                Logger.log(TAG, "具有，删除该维度数据");
                                Logger.log(TAG, "mBackCompsDataList.size=" + mBackCompsDataList);
                                mBackCompsDataList.remove(i);
                                return;
                            }
                        } else {
                            if (mTemp != null && !TextUtils.isEmpty(mTemp.getCompositionCommentModule()) && mTemp.getCompositionCommentModule().equals(mSelectedData.getCompositionCommentModule()) && !TextUtils.isEmpty(mTemp.getTypeName()) && mTemp.getTypeName().equals(mSelectedData.getTypeName())) {
                                Logger.log(TAG, "具有，删除该维度数据");
                                Logger.log(TAG, "mBackCompsDataList.size=" + mBackCompsDataList);
                                mBackCompsDataList.remove(i);
                                return;
                            }
                        }

                    }
                }
            }
        }
        Logger.log(TAG, "mBackCompsDataList.size=" + mBackCompsDataList);
    }


    /**
     * True when some entry before position has the same module name while this entry's type name
     * is non-empty and differs from that entry's. The same module under the same type, or an empty
     * type name here, is not flagged. Only earlier indexes are checked, so the first entry for a
     * module is never flagged.
     */
    private boolean isDuplicateDimension(CallBackCompsData mTempData, int position) {
        for (int i = 0; i < position; i++) {
            CallBackCompsData mTemp = mBackCompsDataList.get(i);

            if (!TextUtils.isEmpty(mTempData.getCompositionCommentModule()) && mTempData.getCompositionCommentModule().equals(mTemp.getCompositionCommentModule())) {
                if (!TextUtils.isEmpty(mTempData.getTypeName()) && !mTempData.getTypeName().equals(mTemp.getTypeName())) {//同一个模块
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Flattens the comment objects of every entry in list order, skipping null entries, null
     * comments and comments without an inner comment object; entries holding two and one comments
     * give three items. Returns null, not an empty list, when the input is null or empty.
     */
    private List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean> collectSelectedComments(List<CallBackCompsData> mBackCompsDataList) {
        List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean> listBeans = new ArrayList<>();
        if (mBackCompsDataList != null && mBackCompsDataList.size() > 0) {
            for (int j = 0; j < mBackCompsDataList.size(); j++) {
                CallBackCompsData callBackCompsData = mBackCompsDataList.get(j);
                if (callBackCompsData != null) {
                    List<CompositionCommentData> commentDatas = callBackCompsData.getCommentDatas();
                    if (commentDatas != null && commentDatas.size() > 0) {
                        for (int k = 0; k < commentDatas.size(); k++) {
                            CompositionCommentData comment = commentDatas.get(k);
                            if (comment != null && comment.getCompositionComment() != null) {
                                listBeans.add(comment.getCompositionComment());
                            }

                        }
                    }
                }

            }
            return listBeans;
        } else {
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback the adapter receives through setCommentCallback. This screen implements it raw and
     * casts each argument to CallBackCompsData.
     */
    public interface SelectionListener<T> {
        void onSelected(T data);
    }

}
