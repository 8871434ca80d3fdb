/*
 * Loads a student's monthly report history and lists it, or shows an empty view. onCreate reads
 * vipId, builds the adapter over historyList and gives it the id, then requests the history.
 * requestHistory shows a loading indicator, posts {"vipId": id} with the saved token, and on
 * status "success" rebuilds historyList from the "historyList" array in data. Other statuses and
 * network errors hide the list and show the empty view. Both callbacks dismiss the loading
 * indicator first.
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
import com.bralavio.teacher.Mode.Data.YueBaoListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.YueBaoAdapter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 学习报告-月报历史
 */
public class OrganYbHistoryActivity extends BaseActivity {
	private RecyclerView recyclerView;
	private YueBaoAdapter adapter;
	/**
	 * Read by the adapter, so it is cleared and refilled in place and never replaced.
	 */
	private List<YueBaoListData> historyList = new ArrayList<>();
	private LinearLayout emptyView;
	private String vipId = "";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ_yb_history);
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
		recyclerView = (RecyclerView) findViewById(R.id.rv_yb_history_list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);

		adapter = new YueBaoAdapter(context, historyList);
		// The adapter keeps the student id separately from the rows it shows.
		adapter.setStudentId(vipId);

		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
	}

	private void loadHistory() {
		requestHistory();
	}

	private void requestHistory() {
		showLoading("");
		Map<String, Object> param = new HashMap<>();
		param.put("vipId", vipId);

		// The map is serialized with the inherited gson; for vipId "A1" the body is
		// {"vipId":"A1"}, and with Gson's default settings a null vipId is left out, giving {}.
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
		RetrofitClient.getInstance().getApiService()
				.getYueBaoHistory(PrefsHelper.getToken(), body)
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse response) {
						// Dismissed before any branch, so the indicator closes on success and on a
						// failed status alike.
						dismissLoading();
						if ("success".equals(response.getStatus())) {
							// Reads data.historyList as an array without checking that data or the
							// key exists.
							JsonArray array = response.getData().get("historyList").getAsJsonArray();
							// The list is made visible before parsing and is hidden again below if
							// nothing was parsed.
							recyclerView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							// Clearing first means a repeated request replaces the rows instead of
							// adding to them.
							historyList.clear();
							if (array != null && array.isJsonArray()) {
								for (JsonElement json : array) {
									historyList.add(gson.fromJson(json, YueBaoListData.class));
								}
								// An empty array still notifies the adapter, so rows from an
								// earlier load are removed before the empty view appears.
								if (historyList != null && historyList.size() > 0) {
									adapter.notifyDataSetChanged();
								} else {
									adapter.notifyDataSetChanged();
									emptyView.setVisibility(View.VISIBLE);
									recyclerView.setVisibility(View.GONE);
								}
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
