/*
 * Lists a student's OrganStudentData entries, fetched ten per page from getOrganStudents and shown
 * through OrganNantiAdapter2 with pull-to-refresh and load-more. setParams supplies vipId and an
 * optional Gson before loading starts. onResume and a pull-down restart at page 1 and re-enable
 * load-more, while load-more requests the current pageNo. Each reply is decoded into entries
 * marked with type 1 and appended to the students list shared with the adapter, and pageNo moves
 * on only after a non-empty page.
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
import com.bralavio.teacher.Mode.Data.OrganStudentData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.OrganNantiAdapter2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构教师端——问题列表
 */
public class OrganProblemFragment extends Fragment {
    /**
     * Created in onCreateView and shared with the adapter; cleared by a successful page-1 reply
     * and appended to by later pages.
     */
    private List<OrganStudentData> students;
    private OrganNantiAdapter2 adapter;
    //机构学生的vip id
    private String vipId;
    /**
     * Next page to request; reset to 1 on refresh and resume and raised only after a page that
     * returned entries.
     */
    private int pageNo;
    private String maxCreateTime;
    private RelativeLayout emptyView;
    private Context context;
    private PullLoadMoreRecyclerView recyclerView;
    private Gson gson;
    private String logTag = "OrganProblemFragment";


    /**
     * A null gson is allowed here, because loadStudents creates one the first time it decodes an
     * entry.
     */
    public void setParams(String vipId, Gson gson) {
        this.vipId = vipId;
        this.gson = gson;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_problem, container, false);
        context = view.getContext();
        recyclerView = view.findViewById(R.id.rv_problem);
        emptyView = view.findViewById(R.id.empty_view);
        // The adapter keeps this same list, so loadStudents only has to change it and call
        // notifyDataSetChanged.
        students = new ArrayList<>();
        adapter = new OrganNantiAdapter2(context, students);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Refresh re-enables load-more, which an earlier empty page may have switched off.
                recyclerView.setPushRefreshEnable(true);
                loadStudents();
            }

            @Override
            public void onLoadMore() {
                // Requests pageNo as it stands, which already points past the last non-empty page.
                loadStudents();
            }
        });
        return view;
    }

    /**
     * 加载机构学生列表
     */
    private void loadStudents() {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("pageNo", pageNo);
        reqMap.put("pageSize", 10);
        // The current time is taken for page 1 and kept for the later pages.
        if (pageNo == 1 || maxCreateTime == null) maxCreateTime = DateUtils.getCurrentTime();
        reqMap.put("maxCreateTime", maxCreateTime);
        // Example: after a refresh that returned entries, pageNo is 2, and the next request sends
        // page 2 with the maxCreateTime taken for page 1.
        reqMap.put("vipId", vipId);
        RetrofitClient.getInstance().getApiService().getOrganStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(reqMap))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Only status "success" changes the list; other statuses show the server
                        // message and leave students as it was.
                        if ("success".equals(apiResponse.getStatus())) {
                            //刷新的时候清空列表
                            if (pageNo == 1) {
                                // Clearing comes before decoding, so a successful page-1 reply
                                // empties the list even when it returns no entries.
                                students.clear();
                            }
                            JsonObject dataObject = apiResponse.getData();
                            JsonArray list = dataObject.get("list").getAsJsonArray();
                            List<OrganStudentData> tempList = null;
                            if (list != null) {
                                tempList = new ArrayList<>();
                                for (JsonElement jsonElement : list) {
                                    LogUtils.Logger.log(logTag, "jsonElement;" + jsonElement);
                                    // A Gson is created only if setParams gave none, and it is
                                    // kept in the field for later pages.
                                    if (gson == null) {
                                        gson = new Gson();
                                    }
                                    OrganStudentData student = gson.fromJson(jsonElement, OrganStudentData.class);
                                    // Every entry from this request is marked with type 1 before
                                    // it reaches the adapter.
                                    student.setType(1);
                                    tempList.add(student);
                                }
                                // Example: a refresh returning 10 entries moves pageNo from 1 to
                                // 2; a later empty page leaves pageNo alone and disables load-more
                                // until the next refresh or resume.
                                if (tempList.size() > 0) {
                                    pageNo = pageNo + 1;
                                    students.addAll(tempList);
                                } else {
                                    recyclerView.setPushRefreshEnable(false);
                                }
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        // Visibility depends on all entries loaded so far, so an empty later page
                        // keeps earlier entries on screen.
                        if (students.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.Logger.log(logTag, throwable.getMessage());
                        // The refresh or load-more state is ended first; the list is hidden only
                        // when page 1 failed, otherwise earlier entries stay and pageNo is
                        // unchanged so the same page is requested again.
                        recyclerView.setPullLoadMoreCompleted();
                        if (pageNo == 1) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 and re-enables load-more, replacing the shown entries.
        pageNo = 1;
        recyclerView.setPushRefreshEnable(true);
        loadStudents();
    }

}
