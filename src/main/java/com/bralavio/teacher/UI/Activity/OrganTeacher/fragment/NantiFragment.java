/*
 * Shows a class's items page by page in a pull-to-refresh list backed by OrganNantiAdapter.
 * loadData(true) starts over from page 1, and loadData(false) fetches the next page. Both send
 * classId, a maxCreateTime that stays fixed across pages, and pageSize 10. loadSeq tags each
 * refresh so that responses to an earlier refresh are dropped, and pageNo moves forward only when
 * a page comes back non-empty. onResume starts a fresh refresh each time, after onCreateView has
 * built the views.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.OrganNantiData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.OrganNantiAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NantiFragment extends Fragment{

    private String tag = "OrganBusinessNantiFragment";
    private RelativeLayout emptyView;
    private LinearLayout emptyLayout;
    private LinearLayout selectRoleButton;
    private LinearLayout contentView;
    private PullLoadMoreRecyclerView recyclerView;
    private GifView loadingView;
    private OrganNantiAdapter adapter;
    private List<OrganNantiData> items = new ArrayList<>();
    private Context context;
    /**
     * Stays empty until setClassId is called; with an empty id loadData sends no request and only
     * shows the empty layout.
     */
    private String classId = "";
    private Gson gson;
    private int pageNo;     //获取数据的页 从1开始
    /**
     * Number of refreshes started. Each request captures it, and its callbacks drop the result if
     * a later refresh has changed it.
     */
    private int loadSeq;
    /**
     * Upper time bound sent with every page. It is set at page 1 and reused, so later pages are
     * cut off at the same moment.
     */
    private String maxCreateTime;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Loads one page into items and updates the views. It touches views from its first lines, so
     * it must only run after onCreateView. A refresh empties the list and shows the empty layout
     * at once, so old rows do not linger while the new page loads.
     */
    public void loadData(final boolean isRefresh) {
        if(TextUtils.isEmpty(classId)) {
            emptyView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setPullLoadMoreCompleted();
            return;
        }
        if(isRefresh) {
            loadSeq++;
            pageNo = 1;
            items.clear();
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        // Example: a refresh makes loadSeq 3 and a second refresh makes it 4; when the reply
        // tagged 3 arrives, 3 != 4 and it is ignored. Load-more calls do not bump loadSeq, so they
        // are dropped only when a refresh follows them.
        final int seq = loadSeq;
        Map<String, Object> params=new HashMap<>();
        params.put("classId",classId);
        // The current time is taken as maxCreateTime for page 1 and kept for the later pages.
        if(pageNo == 1 || maxCreateTime == null) maxCreateTime = DateUtils.getCurrentTime();
        params.put("maxCreateTime", maxCreateTime);
        // pageNo is read here when the request is built and read again in the callback, where it
        // decides whether items is cleared.
        params.put("pageNo", pageNo);
        params.put("pageSize",10);
        RetrofitClient.getInstance().getApiService()
                .getNantiList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if(seq != loadSeq) return;
                        emptyView.setVisibility(View.GONE);
                        if("success".equals(response.getStatus())) {
                            Logger.log(tag, "getProblemPictureList"+response.getData().toString());
                            JsonArray infoArray = response.getData().get("list").getAsJsonArray();
                            if(infoArray != null) {
                                List<OrganNantiData> nantilist = new ArrayList<>();
                                for(JsonElement jsonElement :infoArray) {
                                    OrganNantiData data = gson.fromJson(jsonElement, OrganNantiData.class);
                                    nantilist.add(data);
                                }
                                // A first page replaces the list instead of being appended to
                                // it, even when it is empty.
                                if(pageNo == 1) items.clear();
                                // Example: page 1 returns 10 entries, so pageNo becomes 2. Page 2
                                // then returns none, so pageNo stays 2 and push loading is
                                // disabled until the next pull refresh turns it back on.
                                if(nantilist.size() > 0) {
                                    pageNo++;
                                    items.addAll(nantilist);
                                }else {
                                    recyclerView.setPushRefreshEnable(false);
                                }
                            }
                        }else {
                            ToastUtils.showToast(context,response.getMessage());
                        }
                        // The pull indicator is completed for every response that passes the
                        // sequence check, whatever its status. Visibility then depends only on
                        // whether items holds anything.
                        recyclerView.setPullLoadMoreCompleted();
                        if(items.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    // When the first page fails, the empty layout shows; when a later page fails,
                    // the rows already loaded stay on screen.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if(seq != loadSeq) return;
                        emptyView.setVisibility(View.GONE);
                        if(pageNo == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
    }

    /**
     * Builds the views, sets pageNo to 1, and wires pull-to-refresh to loadData(true) and
     * push-to-load to loadData(false). A pull refresh re-enables push loading before reloading,
     * because an earlier empty page may have turned it off. The select-role layout opens
     * RoleSelectActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_business_nanti, container, false);
        context = root.getContext();
        emptyView = (RelativeLayout) root.findViewById(R.id.nanti_loading_layout);
        loadingView = (GifView) root.findViewById(R.id.nanti_loading_gif);
        loadingView.setImageResource(R.drawable.loading_gif);
        emptyLayout = (LinearLayout) root.findViewById(R.id.nanti_empty_layout);
        contentView = (LinearLayout) root.findViewById(R.id.content_view);
        recyclerView = (PullLoadMoreRecyclerView) root.findViewById(R.id.nanti_recycle);
        selectRoleButton = (LinearLayout) root.findViewById(R.id.select_role_layout);

        pageNo = 1;
        recyclerView.startRefresh();
        adapter = new OrganNantiAdapter(context, items);
        recyclerView.setAdapter(adapter);
        gson = new Gson();
        selectRoleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,RoleSelectActivity.class));
            }
        });
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                recyclerView.setPushRefreshEnable(true);
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        return root;
    }

    /**
     * Every return to this fragment re-enables push loading and reloads from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.setPushRefreshEnable(true);
        loadData(true);
    }
}
