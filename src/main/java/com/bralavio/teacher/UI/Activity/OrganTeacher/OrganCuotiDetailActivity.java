/*
 * Shows the photos of one wrong question for a class in a three-column grid. onCreate reads
 * classId and questionId from the Intent and builds the grid around an empty list. It then posts
 * classId, questionId and a datetime extra to the wrong-question detail endpoint. A successful
 * reply has its "list" array parsed into CuotiPicData items for display; a failed status, null
 * data or a network error shows the empty layout instead. The loading layout is hidden once a
 * reply or error arrives.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CuotiPicData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.CuotiPicAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 组织班级错题详情
 */
public class OrganCuotiDetailActivity extends BaseActivity {

	private String TAG = "OrganCuotiDetailActivity";

	private LinearLayout contentLayout;
	// 图片九宫格
	private GridView picGrid;

	// 空页面布局
	private RelativeLayout emptyLayout;
	// 加载中页面布局
	private RelativeLayout loadingLayout;

	private Context context;

	private String classId = "";
	private String questionId = "";

	private CuotiPicAdapter picAdapter;
	private List<CuotiPicData> picList;

	// 读取传入参数
	private void readIntentExtras() {
		// Either extra is null if the caller omitted it, and it is sent in the request as is.
		classId = getIntent().getStringExtra("classId");
		questionId = getIntent().getStringExtra("questionId");
	}

	// 初始化控件
	private void initViews() {
		contentLayout = findViewById(R.id.organ_cuoti_detail_content_layout);

		// 图片九宫格
		picGrid = findViewById(R.id.cuoti_pic_grid);
		// 为空布局
		emptyLayout = findViewById(R.id.ssj_empty_layout);
		// 加载中页面
		loadingLayout = findViewById(R.id.ssj_loading_layout);

		// The adapter is built over picList; showPics adds to this list and then notifies the
		// adapter.
		picList = new ArrayList<>();
		picAdapter = new CuotiPicAdapter(context, picList);

		picGrid.setNumColumns(3);
		picGrid.setAdapter(picAdapter);
	}

	// 初始化监听事件
	private void initListeners() {

	}

	// 加载数据
	private void loadData() {
		// 加载错题详情
		loadQuestionDetail();
	}

	// 显示错题图片
	private void showPics(ApiResponse data) {
		if (data == null || data.getData() == null) {
			return;
		}

		// Entries are appended in server order. An empty array leaves the empty and content
		// layouts as they already were.
		JsonArray picArray = data.getData().get("list").getAsJsonArray();
		for (JsonElement e : picArray) {
			CuotiPicData picData = gson.fromJson(e, CuotiPicData.class);
			picList.add(picData);
		}

		if (picList != null && picList.size() > 0) {
			picAdapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void loadQuestionDetail() {
		Map<String, Object> params = new HashMap<>();
		params.put("classId", classId);
		params.put("questionId", questionId);
		// 时间
		params.put("datetime", getIntent().getStringExtra("data_time"));

		RetrofitClient.getInstance().getApiService()
				.getWrongQuestionDetail(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse data) throws Exception {
						Logger.d(TAG, "wrongQuestionDetail data = " + data);
						if ("success".equals(data.getStatus())) {
							if (data.getData() != null) {
								// 显示图片
								showPics(data);
							} else {
								// 显示为空页面
								emptyLayout.setVisibility(View.VISIBLE);
								contentLayout.setVisibility(View.GONE);
							}
						} else {
							ToastUtils.showToast(context, data.getMessage());

							// 显示为空页面
							emptyLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
						}
						// Runs after each branch of a received reply, so the loading layout comes
						// down whether or not pictures were shown.
						loadingLayout.setVisibility(View.GONE);
					}
				}, new ErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						super.accept(throwable);
						ToastUtils.showToast(context, getString(R.string.SERVER_ERROR));

						// 显示为空页面
						emptyLayout.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.GONE);

						// The error path also hides the loading layout, after showing the empty
						// page.
						loadingLayout.setVisibility(View.GONE);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssj_organ_cuoti_detail_activity);
		context = this;

		readIntentExtras();
		// initViews needs context, so context is set first; loadData runs last because its
		// callbacks use the views.
		initViews();
		initListeners();
		loadData();
	}

}
