/*
 * Hosts one OrganFeedbackFragment in the container and passes it the student's vipId and name from
 * the launching Intent, plus a Gson instance. The fragment is looked up by tag first, given its
 * parameters, then added if needed and shown.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.google.gson.Gson;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.OrganFeedbackFragment;

/**
 * @title 机构组织学生查看错题详情页面
 */
public class OrganHomeworkActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	// 作业界面
	private OrganFeedbackFragment homeworkFragment;

	private String vipId = "";
	private String studentName = "";

	// 页面跳转
	private void showHomeworkFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!homeworkFragment.isAdded()) {
			// The tag matches the lookup in onCreate, so after recreation the restored fragment is
			// found and not added twice.
			transaction.add(com.bralavio.teacher.R.id.container, homeworkFragment, "mWrokFragment");
		}

		transaction.show(homeworkFragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssj_organ_homeworkactivity);

		// Both extras are read before the fragment is obtained and are null if the caller did not
		// pass them.
		studentName = getIntent().getStringExtra("studentName");
		vipId = getIntent().getStringExtra("vipId");

		// 页面跳转
		fragmentManager = getFragmentManager();

		// 机构批改题目的fragment
		// A fragment restored after a recreation is reused; it gets the parameters too.
		homeworkFragment = (OrganFeedbackFragment) fragmentManager.findFragmentByTag("mWrokFragment");
		if (homeworkFragment == null) homeworkFragment = new OrganFeedbackFragment();
		homeworkFragment.setParams(vipId, new Gson(), studentName);

		// 默认显示习题组批改界面
		showHomeworkFragment();
	}

}
