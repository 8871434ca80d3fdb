/*
 * Lists a student's past learning-situation records for one subject in a vertical list backed by
 * RadarChartAdapter. setArguments reads subject and vipId, onCreate builds the adapter with them
 * and starts the request, and onCreateView attaches that same adapter to the list. The response
 * either fills histories and notifies the adapter or shows the empty view. onDestroy disposes the
 * pending request.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.ConditionHistoryData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.RadarChartAdapter;
import com.bralavio.teacher.adapter.SpaceItemDecoration;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConditionHistoryFragment extends Fragment {

    private String subject;
    private String vipId;
    private RecyclerView historyList;
    private ViewGroup emptyView;

    /**
     * List handed to RadarChartAdapter in onCreate. Entries are only appended and the field is
     * never reassigned, so the adapter keeps seeing this object.
     */
    private java.util.List<ConditionHistoryData> histories = new ArrayList<>();

    private RadarChartAdapter historyAdapter;
    private Gson gson;
    private Disposable historyDisposable;

    /**
     * Builds the JSON body from vipId and subject directly with Gson and keeps the subscription in
     * historyDisposable so onDestroy can cancel it. gson must already exist when this runs, which
     * is why onCreate creates it first. On error the empty view replaces the list.
     */
    private void loadHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId",vipId);
        params.put("subject",subject);
        RequestBody json = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(params));
        historyDisposable = RetrofitClient.getInstance().getApiService()
                .getSituationHistory(PrefsHelper.getToken(), json)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        Logger.log("PHistoryFragment", "learningSituationHistory data="+apiResponse);
                        handleHistory(apiResponse);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log("PHistoryFragment", "learningSituationHistory throwable="+throwable.getMessage());
                        emptyView.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Only a code equal to "999" is treated as a usable answer; any other code shows the server
     * message as a toast and the empty view. A missing or non-array historyList is handled like an
     * empty one. Each element is parsed into a ConditionHistoryData and appended, then the adapter
     * is notified once.
     */
    private void handleHistory(ApiResponse apiResponse) {
        Logger.log("PHistoryFragment", "msg = "+apiResponse.getMessage()+" data = "+apiResponse.getData());
        if(!"999".equals(apiResponse.getCode())) {
            ToastUtils.showToast(getContext(), apiResponse.getMessage());
            emptyView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            return;
        }
        JsonElement historyElement = apiResponse.getData().get("historyList");
        JsonArray historyArray = (historyElement == null || !historyElement.isJsonArray()) ? null : historyElement.getAsJsonArray();
        if(historyArray == null || historyArray.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            for(JsonElement history : historyArray) {
                ConditionHistoryData data = gson.fromJson(history, ConditionHistoryData.class);
                histories.add(data);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after setArguments, so subject and vipId are already known when the adapter is built.
     * The request starts here, before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyAdapter = new RadarChartAdapter(getContext(), histories, subject, vipId);
        gson = new Gson();
        loadHistory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pager_history_layout, null);
        historyList = (RecyclerView) root.findViewById(R.id.history_recyclerview);
        emptyView = (ViewGroup) root.findViewById(R.id.empty_view);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Items are separated by 10 dp, converted to pixels for the device.
        historyList.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getContext(),10.0F)));
        historyList.setAdapter(historyAdapter);
        return root;
    }

    /**
     * Disposing before super stops a late response from reaching the views.
     */
    @Override
    public void onDestroy() {
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads subject and vipId as soon as the arguments are set, so both must be in the bundle
     * under the keys "subject" and "vipId".
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        subject = args.getString("subject");
        Logger.log("PHistoryFragment", "subject = "+subject);
        vipId = args.getString("vipId");
    }
}
