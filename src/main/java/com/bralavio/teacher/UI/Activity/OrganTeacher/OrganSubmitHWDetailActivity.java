/*
 * Fetches the students who submitted homework for a class and subject, optionally on a date, and
 * lists them. onCreate reads the extras, binds the adapter to studentList, then calls
 * loadSubmittedStudents, which posts the filter as a JSON body with the saved token. A response
 * with code "999" and data is parsed into studentList. Any other code, a missing data object or a
 * network error shows the empty view instead. Both callbacks hide the loading view at the end.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.SubmitStudentData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.SubmitStudentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganSubmitHWDetailActivity extends BaseActivity {
	private RecyclerView recyclerView;
	private SubmitStudentAdapter adapter;
	private RelativeLayout emptyView;
	private RelativeLayout loadingView;
	private LinearLayout contentLayout;
	private Context context;
	private String classId = "";
	private String subject = "";
	/**
	 * Shared with the adapter by reference, so rows appear by filling this list and calling
	 * notifyDataSetChanged.
	 */
	private List<SubmitStudentData> studentList = new ArrayList<>();
	private String datetime="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_hw_detail);
		context = this;
		readIntentExtras();
		initViews();
		initAdapterData();
		loadSubmittedStudents();
	}

	private void initAdapterData() {


	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra, which replaces the empty defaults; null
		// values then go into the request map unchanged.
		classId = intent.getStringExtra("classId");
		subject = intent.getStringExtra("subject");
		// The homework tab passes no datetime; then no date filter is sent.
		datetime=intent.getStringExtra("datetime");
	}

	private void initViews() {

		emptyView = (RelativeLayout) findViewById(R.id.empty_view);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);

		recyclerView = (RecyclerView) findViewById(R.id.submit_student_list);

		loadingView = (RelativeLayout) findViewById(R.id.loading_view);

		adapter = new SubmitStudentAdapter(context, studentList);

		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Entries are appended without clearing, so each successful call adds to what is already
	 * listed. The "list" key is read from data without a presence check.
	 */
	private void parseStudentList(ApiResponse response) {
		if (response == null || response.getData() == null) {
			return;
		}
		com.google.gson.JsonArray array = response.getData().get("list").getAsJsonArray();
		for (com.google.gson.JsonElement element : array) {
			SubmitStudentData studentData = gson.fromJson(element, SubmitStudentData.class);
			studentList.add(studentData);
		}
		// Only a non-empty result swaps the empty view for the content; an empty "list" leaves the
		// views as they were.
		if (studentList != null && studentList.size() > 0) {
			emptyView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	public void loadSubmittedStudents() {
		Map<String, Object> param = new HashMap<>();
		param.put("classId", classId);
		param.put("subject", subject);
		// A null datetime, or the literal marker "TeacherBusinessActivity", leaves the date filter
		// out of the request; any other string is sent as given.
		if(datetime != null && !datetime.equals("TeacherBusinessActivity")) {
			param.put("datetime", datetime);
		}
		RetrofitClient.getInstance().getApiService()
				.getSubmittedStudentList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse response) throws Exception {
						Logger.log("OrganSubmitHWDetailActivity", "submitedStudentList data = " + response);
						// "999" is the code this call treats as success. Comparing from the
						// literal means a null code falls to the else branch instead of throwing.
						if ("999".equals(response.getCode())) {
							if (response.getData() != null) {
								parseStudentList(response);
							} else {
								emptyView.setVisibility(View.VISIBLE);
								contentLayout.setVisibility(View.GONE);
							}
						} else {
							ToastUtils.showToast(context, response.getMsg());
							emptyView.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
						}
						// Runs after either branch so the loading view never stays over a result.
						loadingView.setVisibility(View.GONE);
					}
				}, new ErrorConsumer() {
					// Calls the base handler first, then shows a network error toast and the empty
					// view.
					@Override
					public void accept(Throwable throwable) throws Exception {
						super.accept(throwable);
						ToastUtils.showToast(context, getString(R.string.network_error));
						emptyView.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
					}
				});
	}
}
