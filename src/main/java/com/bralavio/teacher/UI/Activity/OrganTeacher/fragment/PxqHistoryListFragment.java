/*
 * Shows a student's history records for one subject as a vertical list, with three tabs that
 * choose all subjects, mathematics or physics. vipId comes from the arguments bundle; onCreateView
 * sets the starting subject, builds the views and adapter, and the first selectSubject call starts
 * the first load. Every tab click goes through selectSubject, which restyles the tabs, passes the
 * subject to the adapter and calls loadHistory. loadHistory cancels any running request and posts
 * vipId and subject, and showHistory refills the histories list from the reply's historyList
 * array. The running request is also cancelled when the view is destroyed.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.ConditionHistoryData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.RadarChartAdapter;
import com.bralavio.teacher.adapter.SpaceItemDecoration;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按科目筛选的历史记录列表界面
 */
public class PxqHistoryListFragment extends LoadingFragment {
    private String vipId;
    private String subject;

    private TextView allTab, firstTab, secondTab;
    private RecyclerView recyclerView;
    private ViewGroup emptyView;
    private RadarChartAdapter adapter;
    private String logTag = "PXqHistoryListFragment";

    /**
     * Passed to RadarChartAdapter, and showHistory refills it in place, so the adapter always
     * works on this same list.
     */
    private List<ConditionHistoryData> histories = new ArrayList<>();
    /**
     * Holds the running history request so that a newer tab selection or the view's destruction
     * can cancel it.
     */
    private Disposable historyDisposable;

    /**
     * vipId is read as soon as arguments are set, before onCreateView builds the adapter with it;
     * a bundle without "vipId" leaves it null.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        vipId = args.getString("vipId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pxq_base_list, container, false);
        // Order matters: subject must be set before initViews gives it to the adapter, and
        // initViews already calls selectSubject, which starts loading, before the tab listeners
        // are bound.
        initSubject();
        initViews(view);
        bindTabClicks();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps a pending reply from touching views that are being torn down.
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onDestroyView();
    }

    private void initSubject() {
        subject = getString(R.string.text_subject_all);
    }

    /**
     * Each tab passes a subject string from resources; selectSubject compares against the same
     * strings to decide which tab to highlight.
     */
    private void bindTabClicks() {
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.text_subject_all));
            }
        });
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.text_mathematics));
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.text_physics));
            }
        });
    }

    private void initViews(View view) {

        //初始化视图
        allTab = view.findViewById(R.id.tab_all);
        firstTab = view.findViewById(R.id.tab_first);
        secondTab = view.findViewById(R.id.tab_second);

        recyclerView = view.findViewById(R.id.rv_template);
        emptyView = view.findViewById(R.id.history_empty_view);

        // The adapter receives the initial subject here and is updated again on every
        // selectSubject call.
        adapter = new RadarChartAdapter(getContext(), histories, subject, vipId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setAdapter(adapter);

        // Highlights the all tab and starts the first load for all subjects.
        selectSubject(getString(R.string.text_subject_all));

    }

    /**
     * 加载当前科目的历史记录
     */
    private void loadHistory() {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("vipId", vipId);
        reqMap.put("subject", subject);

        // The body carries only vipId and subject, with no page fields, so each reply is handled
        // as the whole list for that subject.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(reqMap));
        // The previous request is cancelled first, so a slower reply for an earlier tab cannot
        // overwrite the list for the newly chosen one.
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        historyDisposable = RetrofitClient.getInstance().getApiService().getConditionHistory(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        showHistory(apiResponse);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only visibility changes; histories keeps its old entries
                        // behind the empty view.
                        super.accept(throwable);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    private void showHistory(ApiResponse apiResponse) {
        LogUtils.Logger.log(logTag, "msg = " + apiResponse.getMessage() + " data = " + apiResponse.getData());
        // Any code other than "999" is handled as a failure: the server message is shown and the
        // list hidden, while histories stays unchanged.
        if (!"999".equals(apiResponse.getCode())) {
            ToastUtils.showToast(getContext(), apiResponse.getMessage());
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        JsonElement historyList = apiResponse.getData().get("historyList");
        // A missing or non-array historyList is treated the same as an empty one.
        JsonArray dataArray = historyList != null && historyList.isJsonArray() ? historyList.getAsJsonArray() : null;
        // In the empty case histories is not cleared; its old entries stay hidden until a later
        // non-empty reply replaces them.
        if (dataArray == null || dataArray.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each non-empty reply replaces the whole list instead of appending to it.
            histories.clear();
            for (JsonElement jsonElement : dataArray) {
                histories.add(gson.fromJson(jsonElement, ConditionHistoryData.class));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field; it is stored first so that adapter.setSubject and
     * loadHistory both see the new value.
     */
    private void selectSubject(String subject) {
        this.subject = subject;
        // All three tabs are reset to the plain style, then exactly one is highlighted; any string
        // other than the physics or mathematics text highlights the all tab.
        allTab.setBackground(null);
        firstTab.setBackground(null);
        secondTab.setBackground(null);
        allTab.setTextColor(getResources().getColor(R.color.text_title_primary));
        firstTab.setTextColor(getResources().getColor(R.color.text_title_primary));
        secondTab.setTextColor(getResources().getColor(R.color.text_title_primary));

        if (subject.equals(getString(R.string.text_physics))) {
            secondTab.setBackgroundResource(R.drawable.shape_dialog_btn);
            secondTab.setTextColor(getResources().getColor(R.color.white));
        } else if (subject.equals(getString(R.string.text_mathematics))) {
            firstTab.setBackgroundResource(R.drawable.shape_dialog_btn);
            firstTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            allTab.setBackgroundResource(R.drawable.shape_dialog_btn);
            allTab.setTextColor(getResources().getColor(R.color.white));
        }
        adapter.setSubject(this.subject);
        loadHistory();
    }
}
