/*
 * Shows an organisation's students as a paged list of ten rows per request, with pull-down refresh
 * and pull-up loading both driving one loader. loadStudentList sends the page number, page size
 * and a cutoff time with the stored token. It parses the response's list array into
 * OrganStudentData rows, then switches between the list and an empty layout. The page counter,
 * cutoff and row list are shared by the loader and the pull listener. The listener must reset
 * pageNo before reloading, so that the first page replaces the rows instead of appending to them.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.OrganStudentData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.OrganStudentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganStudentListActivity extends BaseActivity {
    private RelativeLayout emptyLayout;
    private PullLoadMoreRecyclerView listView;
    private OrganStudentListAdapter adapter;
    /**
     * Rows shown by the adapter. After onCreate this list is cleared and filled in place and never
     * reassigned, so notifyDataSetChanged is what redraws it.
     */
    private List<OrganStudentData> students;
    /**
     * Next page to request, starting at 1. It advances only after a page that returned rows:
     * loading page 1 with 10 rows leaves it at 2, and an empty page 2 keeps it at 2.
     */
    private int pageNo=1;
    /**
     * Cutoff sent with every page of one load sequence; it is null until the first request.
     */
    private String maxCreateTime;

    private void loadStudentList(){
        Map<String,Object> params=new HashMap<>();
        params.put("pageNo",pageNo);
        params.put("pageSize",10);
        // The current time is taken for page 1 and kept for the later pages.
        if(pageNo==1 || maxCreateTime==null) maxCreateTime=DateUtils.getCurrentTime();
        params.put("maxCreateTime",maxCreateTime);
        RetrofitClient
                .getInstance()
                .getApiService()
                .getOrganStudentList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A non-success status leaves the rows as they are and shows the server
                        // message. The visibility check below still runs.
                        if("success".equals(apiResponse.getStatus())){
                            JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();
                            List<OrganStudentData> datas=new ArrayList<>();
                            for (JsonElement jsonElement : jsonArray) {
                                datas.add(gson.fromJson(jsonElement, OrganStudentData.class));
                            }
                            // An empty page means the end of the list. Pull-up loading stays off
                            // until onRefresh turns it back on.
                            // Page 1 replaces the list for a first load or a refresh, even when
                            // it is empty.
                            if(pageNo==1){
                                students.clear();
                            }
                            if (datas.size() > 0) {
                                students.addAll(datas);
                                pageNo++;

                            } else {
                                listView.setPushRefreshEnable(false);
                            }
                        }else {
                            ToastUtils.showToast(OrganStudentListActivity.this,apiResponse.getMessage());
                        }
                        // When nothing is left to show, the adapter is not notified; the list view
                        // is hidden behind the empty layout instead.
                        if(students.size()>0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        // Ends the refresh or load-more spinner on every success path, whether or
                        // not rows arrived.
                        listView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        listView.setPullLoadMoreCompleted();
                        // A failed first page swaps the list for the empty layout. A failed later
                        // page keeps the rows already shown and leaves pageNo unchanged, so the
                        // next pull-up asks for the same page again.
                        if(pageNo==1){
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        ToastUtils.showToast(OrganStudentListActivity.this,throwable.getMessage());
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_student_list);
        listView= (PullLoadMoreRecyclerView) findViewById(R.id.listv);
        emptyLayout= (RelativeLayout) findViewById(R.id.layout_empty_student);
        students=new ArrayList<>();
        adapter=new OrganStudentListAdapter(this,students);
        listView.setAdapter(adapter);
        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStudentList();

            }

            @Override
            public void onRefresh() {
                // Resetting pageNo makes the loader take a new cutoff time and clear the rows.
                // Re-enabling pull-up undoes the stop set after an empty page.
                pageNo=1;
                listView.setPushRefreshEnable(true);
                loadStudentList();

            }
        });
        loadStudentList();
    }
}
