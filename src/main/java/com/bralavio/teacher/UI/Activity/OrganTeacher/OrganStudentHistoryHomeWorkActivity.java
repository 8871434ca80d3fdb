/*
 * Loads and lists a class's homework history once, when the screen opens. onCreate sets up the
 * loading GIF, a vertical list and a HomeworkHistoryAdapter over the shared homeworks list, then
 * calls loadHomework. loadHomework sends the intent's type as classId. Its handlers fill or keep
 * the list, choose between the empty view and the list, and hide the loading view, with no paging
 * or refresh.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.OrganHomeworkHistoryData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.HomeworkHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  学生作业历史记录
 *
 */
public class OrganStudentHistoryHomeWorkActivity extends BaseActivity {

    private Context context;

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private RelativeLayout loadingView;
    private GifView loadingGif;

    private HomeworkHistoryAdapter adapter;
    /**
     * Handed to the adapter in onCreate and only ever changed in place, never reassigned.
     */
    private List<OrganHomeworkHistoryData> homeworks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_homework_history);
        context = this;

        recyclerView = findViewById(R.id.homework_history_recycler_view);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        loadingGif = findViewById(R.id.loading_gif);
        loadingGif.setImageResource(R.drawable.loading);

        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        homeworks = new ArrayList<>();
        adapter = new HomeworkHistoryAdapter(context, homeworks);
        // The intent type serves as the class id for the adapter and, in loadHomework, for the
        // request.
        adapter.setClassId(getIntent().getType());
        recyclerView.setAdapter(adapter);

        loadHomework();
    }

    private void loadHomework() {
        final Map<String, Object> params = new HashMap<>();
        params.put("classId", getIntent().getType());

        RetrofitClient.getInstance().getApiService().getOrganHomeworkHistory(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Cleared before the status check, so a non-success reply also empties the
                        // list; it then ends on the empty view, after showing the server's
                        // message.
                        homeworks.clear();
                        if ("success".equals(response.getStatus())) {
                            JsonArray jsonList = response.getData().get("list").getAsJsonArray();
                            // A null or empty array adds nothing, which leads to the empty view
                            // below.
                            if (jsonList != null && jsonList.size() > 0) {
                                for (JsonElement element : jsonList) {
                                    OrganHomeworkHistoryData his = gson.fromJson(
                                            element, OrganHomeworkHistoryData.class);
                                    homeworks.add(his);
                                }
                            }
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                        }

                        if (homeworks.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The adapter is notified only when rows exist; when there are none
                            // the list is hidden instead.
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        // Hidden on every success path, whatever the status.
                        loadingView.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On a failed request the empty view shows, while homeworks and the
                        // adapter keep whatever they held.
                        emptyView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }
}
