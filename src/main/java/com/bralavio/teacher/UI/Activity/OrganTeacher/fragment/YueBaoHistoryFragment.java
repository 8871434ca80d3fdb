/*
 * Lists the YueBao history records for one vipId. setArguments stores vipId before the view
 * exists; onCreateView binds a list to an adapter over the records field, then requests the
 * history once. The response's historyList array is parsed into records and the adapter notified.
 * The loading indicator from LoadingFragment opens before the request and is closed by whichever
 * callback runs, or by onDestroyView while the subscription is still open. A non-success status,
 * an empty array or an error shows the empty tip instead of the list.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.YueBaoListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.YueBaoAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月报历史页面
 */
public class YueBaoHistoryFragment extends LoadingFragment {
    private Context context;

    private LinearLayout emptyView;
    private RecyclerView historyList;
    private YueBaoAdapter adapter;

    /**
     * Empty until setArguments replaces it.
     */
    private String vipId = "";
    /**
     * Shared with the adapter, so it is cleared and refilled in place.
     */
    private List<YueBaoListData> records = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel a request still in flight.
     */
    private Disposable historyDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before bindViews, which builds the adapter with it.
        context = getActivity();

        View root = inflater.inflate(R.layout.fragment_yuebao_history, container, false);
        setupHeader();
        bindViews(root);
        setupFooter();

        loadData();
        return root;
    }

    private void bindViews(View root) {
        historyList = root.findViewById(R.id.yuebao_history_list);
        emptyView = root.findViewById(R.id.empty_tip_layout);

        adapter = new YueBaoAdapter(context, records);
        // The adapter receives vipId here, so setArguments has to run before onCreateView.
        adapter.setStudentId(vipId);

        historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        historyList.setAdapter(adapter);
    }

    private void setupHeader() {

    }

    private void setupFooter() {

    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        // Expects a non-null bundle; a bundle without the vipId key leaves vipId null.
        vipId = args.getString("vipId");
    }

    private void loadData() {
        requestHistory();
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the callbacks from touching views after they are gone, and the loading
        // indicator is closed since no callback will do it.
        if (historyDisposable != null && !historyDisposable.isDisposed()) {
            historyDisposable.dispose();
            dismissLoading();
        }
        super.onDestroyView();
    }

    /**
     * 拉取月报历史
     */
    private void requestHistory() {
        // Opened before the request; each outcome closes it.
        showLoading("");

        Map<String, Object> params = new HashMap<>();
        params.put("vipId", vipId);

        // The JSON body is built here from the params map using the inherited gson.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
        historyDisposable = RetrofitClient.getInstance().getApiService().getYueBaoHistory(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        dismissLoading();
                        // Comparing against the literal sends a null status to the else branch.
                        if ("success".equals(apiResponse.getStatus())) {
                            // This local shadows the field, which is why the RecyclerView is
                            // reached through YueBaoHistoryFragment.this below.
                            JsonArray historyList = apiResponse.getData().get("historyList").getAsJsonArray();

                            YueBaoHistoryFragment.this.historyList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            // Cleared so the list holds only this response's records.
                            records.clear();
                            if (historyList != null && historyList.size() > 0) {
                                for (JsonElement e : historyList) {
                                    YueBaoListData detail = gson.fromJson(e, YueBaoListData.class);
                                    records.add(detail);
                                }


                                if (records != null && records.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A success with an empty array still shows the empty tip.
                                emptyView.setVisibility(View.VISIBLE);
                                YueBaoHistoryFragment.this.historyList.setVisibility(View.GONE);
                            }
                        } else {
                            // Non-success: the server message is toasted and the empty tip shown.
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            emptyView.setVisibility(View.VISIBLE);
                            YueBaoHistoryFragment.this.historyList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the base error handling first, then closes loading and shows the
                        // empty tip.
                        super.accept(throwable);
                        dismissLoading();
                        emptyView.setVisibility(View.VISIBLE);
                        YueBaoHistoryFragment.this.historyList.setVisibility(View.GONE);
                    }
                });
    }
}
