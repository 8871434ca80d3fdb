/*
 * Lists the exam papers for one term id received through the intent. onCreate reads the id, builds
 * the RecyclerView over paperList, then sends the request. The adapter and the response callback
 * share the same paperList instance. The callback refills that list in place and notifies the
 * adapter, and every outcome switches between the list and the empty view.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.PaperPdfData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.PaperPdfAdapter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePaperListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private PaperPdfAdapter adapter;
    /**
     * May be null if the intent lacks the extra; it is still put into the request body.
     */
    private String yearTermId;

    /**
     * tag表示当前类的名称
     */
    private String tag = "HousePaperListActivity";
    /**
     * context表示当前类的上下文
     *
     */
    private Context context;

    /**
     * 当前数据
     */
    private List<PaperPdfData> paperList = new ArrayList<>();

    /**
     * 读取意图的参数
     */
    private void readIntentExtras() {
        // The key is spelled "yearTermtrainId", and the request body reuses the same spelling.
        yearTermId = getIntent().getStringExtra("yearTermtrainId");
    }

    /**
     * 初始化内容列表
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter holds this exact list, so updates must clear and add to it; assigning a new
        // list to paperList would leave the adapter showing the old data.
        adapter = new PaperPdfAdapter(context, paperList);
        recyclerView.setAdapter(adapter);
    }

    private void loadPaperList() {
        // Every branch of both callbacks calls dismissLoading, so the indicator is taken down
        // whether the request succeeds, is rejected, or fails.
        showLoading("");

        Map<String, String> params = new HashMap<>();
        params.put("yearTermtrainId",yearTermId);
        // Builds the JSON body by hand with the activity's gson, e.g. {"yearTermtrainId":"<id>"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));

        RetrofitClient.getInstance().getApiService()
                .getRealQuestionInfo(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        LogUtils.info(tag, "getRealQuestionInfo data=" + apiResponse.toString());
                        dismissLoading();
                        String result = apiResponse.getResult();
                        if ("success".equals(result)) {
                            // getAsJsonArray returns null when "list" is missing, so a missing key
                            // and an empty array both lead to the empty view.
                            JsonArray dataList = apiResponse.getData().getAsJsonArray("list");
                            if (dataList != null && dataList.size() > 0) {
                                // The list is cleared only when new items arrive; on an empty
                                // reply the old items stay in paperList but the RecyclerView is
                                // hidden.
                                paperList.clear();
                                for (JsonElement e : dataList) {
                                    paperList.add(gson.fromJson(e, PaperPdfData.class));
                                }
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A rejected request shows the server's message and then the empty
                            // view.
                            ToastUtils.showToast(context,apiResponse.getMsg());
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.info(tag, "getRealQuestionInfo throwable=" + throwable.getMessage());
                        dismissLoading();
                        // A transport failure shows a fixed network-error string, and the
                        // throwable's message goes only to the log.
                        ToastUtils.showToast(context, getString(R.string.network_error));
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_list);

        // Must come before initRecyclerView, which passes context to the layout manager and the
        // adapter.
        context = this;
        readIntentExtras();
        initRecyclerView();
        loadPaperList();
    }

}
