/*
 * Shows a paged list of problems, ten per page, with pull-to-refresh and load-more. Each onResume
 * starts a refresh. loadList(true) resets to page 1, clears the items, fixes a maxCreateTime
 * cut-off and bumps a generation counter. Load-more calls reuse that cut-off with the next page
 * number. Every callback first compares its captured generation with the current one and ignores
 * replies from an older refresh. It then appends the page, advances or stops paging, and switches
 * between the empty view and the content layout.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.OrganNantiData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.OrganNantiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganNantiListActivity extends BaseActivity {

    private Context context;

    private LinearLayout emptyView;
    private LinearLayout contentLayout;

    private PullLoadMoreRecyclerView listView;
    private OrganNantiAdapter nantiAdapter;

    private RelativeLayout loadingLayout;   //加载布局
    private GifView loadingGif; //加载的GIF

    private List<OrganNantiData> items = new ArrayList<>();

    /**
     * Next page to request, counting from 1. It advances only after a page returns at least one
     * item.
     */
    private int currentPage;

    /**
     * Set only on refresh, so all pages of one refresh share the same cut-off.
     */
    private Object maxCreateTime;
    /**
     * Bumped on each refresh, and each request captures the value it was sent with. For example,
     * if a load-more is sent at generation 2 and the screen resumes (generation 3) before it
     * answers, that reply is dropped.
     */
    private int loadGeneration;

    private String logTag = "OrganNantiListActivity";

    private void initViews() {
        this.loadingLayout = (RelativeLayout) findViewById(R.id.activity_organ_nanti_loading_layout);
        this.loadingGif = (GifView) findViewById(R.id.activity_organ_nanti_loading_image);
        loadingGif.setImageResource(R.drawable.loading_brand_3);
        emptyView = (LinearLayout) findViewById(R.id.activity_organ_nanti_empty_layout);
        contentLayout = (LinearLayout) findViewById(R.id.activity_organ_nanti_content_layout);
        listView = (PullLoadMoreRecyclerView) findViewById(R.id.activity_organ_nanti_list_view);
        currentPage = 1;
        listView.setLinearLayout();
        nantiAdapter = new OrganNantiAdapter(context, items);
        listView.setAdapter(nantiAdapter);

        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载更多
                loadList(false);
            }

            @Override
            public void onRefresh() {
                //刷新
                listView.setPushRefreshEnable(true);
                loadList(true);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_nanti);
        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from another screen, reloads the list from page 1.
        listView.setPushRefreshEnable(true);
        loadList(true);
    }

    public void loadList(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            loadGeneration++;
            maxCreateTime = DateUtils.getCurrentTime();
            // Items are cleared and the empty view shown straight away, before any reply arrives.
            items.clear();
            nantiAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        final int generation = loadGeneration;
        Map<String, Object> param = new HashMap<>();
        // maxCreateTime is taken when page 1 is requested, so every later page is bounded by
        // that same moment.
        param.put("maxCreateTime", maxCreateTime);
        param.put("pageNo", currentPage);
        // The page size is fixed at 10. A short page still advances the page number; only an empty
        // page stops load-more. For example, with 23 items, pages 1 to 3 return 10, 10 and 3
        // items, and page 4 comes back empty and disables load-more.
        param.put("pageSize", 10);

        RetrofitClient.getInstance().getApiService()
                .getProblemPictureList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // A stale reply returns before touching any view, including the loading
                        // layout.
                        if (generation != loadGeneration) {
                            return;
                        }

                        loadingLayout.setVisibility(View.GONE);
                        // Success here is judged by the status field. On failure the server
                        // message is toasted and the current items stay as they are.
                        if ("success".equals(data.getStatus())) {
                            Logger.debug(logTag, "getProblemPictureList" + data.getData().toString());
                            JsonArray list = data.getData().get("list").getAsJsonArray();
                            if (list != null) {
                                List<OrganNantiData> dataList = new ArrayList<>();
                                for (JsonElement elem : list) {
                                    OrganNantiData item = gson.fromJson(elem, OrganNantiData.class);
                                    dataList.add(item);
                                }

                                // Page 1 is cleared again here, so a refresh response never
                                // lands on top of stale items, and an empty one leaves none.
                                if (currentPage == 1) {
                                    items.clear();
                                }
                                if (dataList.size() > 0) {
                                    // The page advances only when a page actually returned items.
                                    // An empty reply turns load-more off.
                                    currentPage++;
                                    items.addAll(dataList);
                                } else {
                                    listView.setPushRefreshEnable(false);
                                }

                            }

                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                        // The pull or load indicator is finished for every reply that is not
                        // stale, whether it succeeded or not.
                        listView.setPullLoadMoreCompleted();

                        // The adapter is notified only when there are items; when there are none,
                        // the list is hidden, and a refresh already notified when it cleared the
                        // items.
                        if (items.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            nantiAdapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if (generation != loadGeneration) {
                            return;
                        }

                        loadingLayout.setVisibility(View.GONE);
                        // A failure on page 1 shows the empty view; on a later page the loaded
                        // items stay visible. currentPage is not advanced, so the next load-more
                        // requests the same page again.
                        if (currentPage == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }

                        listView.setPullLoadMoreCompleted();
                    }
                });

    }
}
