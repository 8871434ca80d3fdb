/*
 * Loads a student's weekly report history and lists it, or shows an empty view, following the same
 * flow as the monthly history screen. requestHistory shows a loading indicator, posts {"vipId":
 * id} with the saved token, and on status "success" rebuilds historyList. A missing or non-array
 * "historyList" counts as an empty result. Whether the list or the empty view shows is decided
 * after parsing, from the list size.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.ZhouBaoListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.ZhouBaoAdapter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周报学习报告
 */
public class OrganZbHistoryActivity extends BaseActivity {
	private RecyclerView recyclerView;
	private ZhouBaoAdapter adapter;
	/**
	 * Read by the adapter, so it is cleared and refilled in place and never replaced.
	 */
	private List<ZhouBaoListData> historyList = new ArrayList<>();
	private LinearLayout emptyView;
	private String vipId;
	private Context context;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ_zb_history);
		context = this;
		readIntentExtras();
		initViews();
		initListeners();
		loadHistory();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		vipId = intent.getStringExtra("vipId");
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_zb_history_list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);

		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		adapter = new ZhouBaoAdapter(context, historyList);
		// The adapter keeps the student id separately from the rows it shows.
		adapter.setVipId(vipId);
		recyclerView.setAdapter(adapter);
	}

	private void loadHistory() {
		requestHistory();
	}

	private void requestHistory() {
		showLoading("");
		Map<String, Object> param = new HashMap<>();
		param.put("vipId", vipId);

		// For vipId "A1" the body is {"vipId":"A1"}; with Gson's default settings a null vipId is
		// left out, giving {}.
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
		RetrofitClient.getInstance().getApiService()
				.getZhouBaoHistory(PrefsHelper.getToken(), body)
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse response) {
						// Dismissed before any branch, so the indicator closes on every response.
						dismissLoading();
						if ("success".equals(response.getStatus())) {
							JsonElement element = response.getData().get("historyList");
							// A missing "historyList" key, or one that is not an array, yields
							// null, so the loop below is skipped and the list ends up empty.
							JsonArray array = element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
							historyList.clear();
							if (array != null && array.isJsonArray()) {
								for (JsonElement json : array) {
									historyList.add(gson.fromJson(json, ZhouBaoListData.class));
								}
							}
							// The adapter is notified before the views are chosen, so old rows
							// disappear even when the new result is empty.
							adapter.notifyDataSetChanged();
							if (historyList.size() > 0) {
								recyclerView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							}
						} else {
							// Shows the server message for any status other than "success".
							ToastUtils.showToast(context, response.getMsg());
							emptyView.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}
					}
				}, new ErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						super.accept(throwable);
						dismissLoading();
						emptyView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				});
	}



	private void initListeners() {

	}
}
