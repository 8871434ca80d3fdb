/*
 * Shows one student's feedback tasks in a pull-to-refresh, load-more list that fetches ten tasks
 * per page from getFeedbackTasks. setParams must run before the view is created, because
 * onCreateView hands vipId and subject to the adapter. onResume and a pull-down both reset pageNo
 * to 1 and re-enable load-more before calling loadTasks, while load-more calls it with the current
 * pageNo. The reply handler decodes each entry with the supplied Gson into the tasks list the
 * adapter shows, and moves pageNo forward only after a page that brought items.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.HouseFeedBackTaskData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.HouseFeedbackAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构教师端——反馈任务列表
 */
public class OrganFeedbackFragment extends Fragment {
    /**
     * vipId picks the student whose tasks are requested; subject is given to the adapter as the
     * student name and stays empty if setParams is never called.
     */
    private String vipId, subject = "";
    private List<HouseFeedBackTaskData.SujectTaskObject> tasks;
    private HouseFeedbackAdapter adapter;
    private RelativeLayout emptyView;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Next page to request. It is reset to 1 on refresh and resume, and raised only after a
     * non-empty page, so an empty or failed load asks for the same page again.
     */
    private int pageNo;
    private String maxCreateTime;
    private Context context;
    /**
     * Supplied only through setParams and used by loadTasks to decode every task entry.
     */
    private Gson gson;

    /**
     * Must be called before onCreateView, which copies vipId and subject into the adapter once; a
     * later call changes the vipId sent in requests but not the values the adapter already holds.
     */
    public void setParams(String vipId, Gson gson, String subject) {
        this.vipId = vipId;
        this.gson = gson;
        this.subject = subject;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // tasks is created here and handed to the adapter, so the clear and addAll calls in
        // loadTasks change the same list the adapter renders after notifyDataSetChanged.
        View view = inflater.inflate(R.layout.fragment_organ_feedback, container, false);
        context = view.getContext();
        emptyView = view.findViewById(R.id.feedback_empty_view);
        recyclerView = view.findViewById(R.id.rv_feedback);
        tasks = new ArrayList<>();
        adapter = new HouseFeedbackAdapter(context, tasks);
        adapter.setStudentId(vipId);
        adapter.setStudentName(subject);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // An earlier empty page switches load-more off; refresh turns it back on before
                // fetching page 1.
                recyclerView.setPushRefreshEnable(true);
                loadTasks();
            }

            @Override
            public void onLoadMore() {
                // Uses the current pageNo, which already points past the last page that returned
                // items.
                loadTasks();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, replacing whatever was shown before.
        pageNo = 1;
        recyclerView.setPushRefreshEnable(true);
        loadTasks();

    }

    /**
     * 加载任务列表
     */
    private void loadTasks() {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("vipId", vipId);
        reqMap.put("pageNo", pageNo);
        // Example: after pages 1 and 2 each returned items, pageNo is 3, so the next load-more
        // requests page 3 with the maxCreateTime taken for page 1.
        reqMap.put("pageSize", 10);
        // The current time is taken for page 1 and kept for the later pages.
        if (pageNo == 1 || maxCreateTime == null) maxCreateTime = DateUtils.getCurrentTime();
        reqMap.put("maxCreateTime", maxCreateTime);
        // Both the success and the error consumer end with setPullLoadMoreCompleted, so the list's
        // refresh or load-more state is always finished.
        RetrofitClient.getInstance().getApiService().getFeedbackTasks(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(reqMap))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Only the status string "success" changes tasks; any other status shows
                        // the server message and leaves the list as it was.
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonObject dataObject = apiResponse.getData();
                            // All entries of data.list are decoded into tempList before tasks is
                            // touched, so an exception while decoding leaves tasks unchanged.
                            JsonArray dataArray = dataObject.get("list").getAsJsonArray();
                            List<HouseFeedBackTaskData.SujectTaskObject> tempList = new ArrayList<>();
                            for (JsonElement jsonElement : dataArray) {
                                tempList.add(gson.fromJson(jsonElement, HouseFeedBackTaskData.SujectTaskObject.class));
                            }
                            // Page 1 replaces the old tasks, even when it returns nothing.
                            if (pageNo == 1) {
                                tasks.clear();
                            }
                            // An empty page means nothing more to load: load-more is disabled and
                            // pageNo is not raised.
                            if(tempList.size()>0){
                                pageNo++;
                                tasks.addAll(tempList);
                            }else{
                                recyclerView.setPushRefreshEnable(false);
                            }

                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        // Visibility follows everything loaded so far, not just this page, so an
                        // empty page 3 still leaves the twenty earlier tasks on screen.
                        if (tasks.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // The list is hidden only when page 1 fails; a failed later page keeps the
                        // loaded tasks visible and pageNo unchanged so load-more retries it.
                        if (pageNo == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });

    }

}
