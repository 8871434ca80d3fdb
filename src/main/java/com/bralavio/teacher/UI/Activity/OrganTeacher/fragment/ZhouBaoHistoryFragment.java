/*
 * Lists the ZhouBao history records for one vipId. setArguments stores vipId, then onCreateView
 * binds a vertical list to an adapter over the records field and requests the history once; the
 * response's historyList array is parsed into records and the adapter notified. The loading
 * indicator from LoadingFragment opens before the request and closes in whichever callback runs,
 * or in onDestroyView while the subscription is still open. A non-success status, an empty array
 * or an error replaces the list with the empty tip.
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
import com.bralavio.teacher.Mode.Data.ZhouBaoListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.ZhouBaoAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhouBaoHistoryFragment extends LoadingFragment {
    private Context context;

    private RecyclerView historyList;
    private LinearLayout emptyView;

    /**
     * Null until setArguments runs; read by bindViews and by the request body.
     */
    private String vipId;
    private ZhouBaoAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place.
     */
    private List<ZhouBaoListData> records = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel a pending request.
     */
    private Disposable historyDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_zhoubao_history, container, false);
        // Set before bindViews, which creates the adapter with it.
        context = getActivity();

        setupHeader();
        bindViews(root);
        setupFooter();

        loadData();
        return root;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Expects a non-null bundle; a missing vipId key leaves the field null.
        vipId = args.getString("vipId");
    }

    private void setupHeader() {

    }

    private void bindViews(View root) {
        historyList = root.findViewById(R.id.zhoubao_history_list);
        emptyView = root.findViewById(R.id.empty_tip_layout);

        historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ZhouBaoAdapter(context, records);
        // vipId is copied to the adapter here, so setArguments must come before onCreateView.
        adapter.setVipId(vipId);

        historyList.setAdapter(adapter);
    }

    private void setupFooter() {

    }

    private void loadData() {
        requestHistory();
    }

    @Override
    public void onDestroyView() {
        // Cancels an open request so no callback touches destroyed views, and closes the loading
        // indicator that callback would have closed.
        if (historyDisposable != null && !historyDisposable.isDisposed()) {
            historyDisposable.dispose();
            dismissLoading();
        }
        super.onDestroyView();
    }

    private void requestHistory() {
        showLoading("");

        Map<String, Object> params = new HashMap<>();
        params.put("vipId", vipId);

        // The JSON body is built here from the params map using the inherited gson.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
        historyDisposable = RetrofitClient.getInstance().getApiService().getZhouBaoHistory(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        dismissLoading();
                        // A null or other status falls through to the toast and empty tip.
                        if ("success".equals(apiResponse.getStatus())) {
                            // The local name shadows the RecyclerView field, reached below through
                            // ZhouBaoHistoryFragment.this.
                            JsonArray historyList = apiResponse.getData().get("historyList").getAsJsonArray();

                            ZhouBaoHistoryFragment.this.historyList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            // Cleared so only this response's records remain.
                            records.clear();
                            if (historyList != null && historyList.size() > 0) {
                                for (JsonElement e : historyList) {
                                    ZhouBaoListData detail = gson.fromJson(e, ZhouBaoListData.class);
                                    records.add(detail);
                                }


                                if (records != null && records.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Success with no records still shows the empty tip.
                                emptyView.setVisibility(View.VISIBLE);
                                ZhouBaoHistoryFragment.this.historyList.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            emptyView.setVisibility(View.VISIBLE);
                            ZhouBaoHistoryFragment.this.historyList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Base error handling runs first, then loading is closed and the empty tip
                        // shown.
                        super.accept(throwable);
                        dismissLoading();
                        emptyView.setVisibility(View.VISIBLE);
                        ZhouBaoHistoryFragment.this.historyList.setVisibility(View.GONE);
                    }
                });
    }
}
