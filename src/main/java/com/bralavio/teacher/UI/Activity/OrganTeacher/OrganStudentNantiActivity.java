/*
 * Lists problem pictures for one student, ten per page, in a recycler view that loads more on
 * pull-up and falls back to an empty layout. onCreate reads the student id from the vipId extra
 * and builds the shared problems list and its adapter. onResume then resets paging and starts the
 * first load, so data arrives only after the activity resumes. loadProblems shows a loading dialog
 * and posts the student id, page and current time with the stored token. Its success and error
 * handlers both dismiss the dialog and decide whether the list or the empty layout is visible.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.ProblemData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.ProblemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganStudentNantiActivity extends BaseActivity {
    private String tag="OrganStudentNantiActivity";
    private Context context;
    /**
     * Filled from the vipId extra in readIntentData; it becomes null if the starting intent lacks
     * that extra.
     */
    private String vipId="";//学生id
    private List<ProblemData> problems;//难题列表
    private ProblemAdapter adapter;//适配器
    private PullLoadMoreRecyclerView recyclerView;//列表

    private RelativeLayout emptyLayout;//空布局
    /**
     * Advances by one after each page that returned rows; onResume puts it back to 1.
     */
    private int pageNo=1;//当前页
    private void noop(){

    }
    private void loadProblems(){
        showLoading(getString(R.string.is_data));
        Map<String,Object> params=new HashMap<>();
        params.put("vipId", vipId);
        params.put("pageNo",pageNo);
        params.put("pageSize",10);
        // The cutoff is taken fresh on every request, pages after the first included.
        params.put("maxCreateTime", DateUtils.getCurrentTime());
        RetrofitClient
                .getInstance()
                .getApiService()
                .getStudentProblemPictureList(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        dismissLoading();
                        Logger.log(tag,"studentProblemPictureList data="+apiResponse);
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();
                            List<ProblemData> datas=new ArrayList<>();
                            for (JsonElement jsonElement : jsonArray) {
                                datas.add(gson.fromJson(jsonElement, ProblemData.class));
                            }
                            // An empty page ends paging: pull-up loading is disabled until
                            // onResume reloads from page 1.
                            // Page 1 replaces the list, even when it is empty. That happens on
                            // every onResume, so returning here reloads from the start rather
                            // than appending duplicates.
                            if(pageNo==1){
                                problems.clear();
                            }
                            if (datas.size() > 0) {
                                problems.addAll(datas);
                                pageNo++;
                            } else {
                                recyclerView.setPushRefreshEnable(false);
                            }
                        }else {
                            // A failed status keeps the current problems and only shows the
                            // server's message.
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                        if(problems.size()>0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        recyclerView.setPullLoadMoreCompleted();
                        // Any request failure, on the first or a later page, shows the empty
                        // layout and a generic server error instead of the exception text.
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ToastUtils.showToast(context,getString(R.string.error_server));
                    }
                });
    }

    private void readIntentData(){
        vipId = getIntent().getStringExtra("vipId");
        // context and problems must be set here, before initViews hands both to the adapter.
        context=this;
        problems=new ArrayList<>();
    }


    private void initViews(){
        recyclerView= (PullLoadMoreRecyclerView) findViewById(R.id.list);
        emptyLayout= (RelativeLayout) findViewById(R.id.empty_view);
        // The intent type is passed through to the adapter; OrganStudentServiceActivity starts
        // this screen with the type OrganTeacher.
        adapter=new ProblemAdapter(context,problems,getIntent().getType());
        recyclerView.setAdapter(adapter);
        // Pull-down refresh is switched off and onRefresh does nothing; reloading from page 1 is
        // left to onResume.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadProblems();
            }

            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_nanti_list);
        readIntentData();
        initViews();
        noop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again each time the user comes back. Each visit
        // therefore reloads from page 1 and re-enables the pull-up that an empty page may have
        // turned off.
        pageNo=1;
        recyclerView.setPushRefreshEnable(true);
        loadProblems();
    }
}
