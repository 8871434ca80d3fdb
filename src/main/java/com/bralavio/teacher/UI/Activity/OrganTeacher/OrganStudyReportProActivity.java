/*
 * Shows a student's three report tabs in one container and links to related screens. The student
 * id (vipId) comes from the launching intent's type. onCreate reads the intent, finds the views
 * and builds the three fragments once, wires the listeners, then selects the progress tab. Each
 * tab click recolors the three labels and indicators, then runs a transaction that adds its
 * fragment on first use, shows it and hides the other two, so fragments keep their state across
 * tab switches. The more button opens a three-item dialog whose picks start other activities.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.MonthlyReportFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.SituationFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.WeeklyReportFragment;
import com.bralavio.teacher.Utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习报告-记录界面
 */
public class OrganStudyReportProActivity extends BaseActivity {
	/**
	 * Used by the three show methods and set in initViews, so those methods must not run before
	 * initViews.
	 */
	private FragmentManager fragmentManager;            //碎片的管理器
	private RelativeLayout tabProgress, tabHomework, tabReport;   //学习进度，作业情况本，学习报告选项
	private TextView tabProgressText, tabHomeworkText, tabReportText, historyButton;
	private ImageView backButton, moreButton;
	private View progressIndicator, homeworkIndicator, reportIndicator;
	/**
	 * Shown by the report tab; progressFragment belongs to the progress tab and homeworkFragment
	 * to the homework tab. All three are built once in initViews and reused after that.
	 */
	private SituationFragment reportFragment;
	private WeeklyReportFragment progressFragment;   //学习进度
	private MonthlyReportFragment homeworkFragment;  //作业本
	private String vipId;
	private Context context;
	private String studentName = "";
	/**
	 * Holds the last dialog opened by the more button so the item handler can close it after
	 * starting an activity; each new open replaces it.
	 */
	private Dialog popupDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three fragments take vipId through their constructors and have no empty one, so the
		// framework cannot rebuild them from saved state. No saved fragments are handed on;
		// initViews creates them anew.
		super.onCreate(null);
		setContentView(R.layout.activity_organ_study_report_pro);
		context = this;
		// Must run before initViews, because the fragments receive vipId in their constructors.
		// selectProgressTab runs last since it needs the views, fragmentManager and fragments.
		readIntentExtras();
		initViews();
		bindListeners();
		selectProgressTab();
	}

	@Override
	protected void onResume() {
		super.onResume();


	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// The student id arrives as the intent's type, not as an extra, so a caller must set it
		// with setType. getStringExtra gives null when "studentName" is absent, which replaces the
		// empty default.
		vipId = intent.getType();
		studentName = intent.getStringExtra("studentName");
	}


	private void bindListeners() {
		//学习报告历史数据查看
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The history screen expects the id as the "vipId" extra, unlike the way this
				// screen receives it.
				Intent intent=new Intent(context,OrganStudyHistoryDtActivity.class);
				intent.putExtra("vipId",vipId);
				startActivity(intent);
			}
		});
		//应用选择弹框页面
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// The order in which items are added fixes the positions the handler switches on:
				// 0 is homework, 1 is nanti, 2 is cuotiben.
				List<DialogListEntity> list = new ArrayList<>();

				DialogListEntity dialogListEntity1 = new DialogListEntity();

				DialogListEntity dialogListEntity2 = new DialogListEntity();

				DialogListEntity dialogListEntity3 = new DialogListEntity();

				dialogListEntity1.setEntityName(getString(R.string.homework));
				dialogListEntity2.setEntityName(getString(R.string.nanti));
				dialogListEntity3.setEntityName(getString(R.string.cuotiben));

				list.add(dialogListEntity1);
				list.add(dialogListEntity2);
				list.add(dialogListEntity3);

				DialogUtils.OnItemSelectListener listSelectListener = new DialogUtils.OnItemSelectListener() {
					@Override
					public void onItemSelected(int pos, Object entity) {
						Intent intent = new Intent();


						// Each target wants the id in a different form. Position 0 gets the
						// "vipId" and "studentName" extras, position 1 gets the "vipId" extra plus
						// a fixed type string, and position 2 gets the id as the intent's type.
						switch (pos){
							case 0:
								intent.putExtra("vipId",vipId);
								intent.putExtra("studentName",studentName);
								intent.setClass(context, OrganHomeworkActivity.class);
								break;
							case 1:
								intent.putExtra("vipId",vipId);
								intent.setType("OrganStudentNantiActivity");
								intent.setClass(context, OrganStudentNantiActivity.class);
								break;
							case 2:
								intent.setType(vipId);
								intent.setClass(context, CuoTiNewActivity.class);
								break;
						}

						startActivity(intent);
						// The dialog is closed only after the launch; the null and showing checks
						// cover a dialog that is already gone.
						if (popupDialog != null && popupDialog.isShowing()) {
							popupDialog.dismiss();
						}
					}
				};
				popupDialog = DialogUtils.showSchoolListDialog(context, list, listSelectListener);
			}
		});
		//返回键
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen tab gets the venderLine color and a visible indicator, and the other
				// two get textColorSecondary and an invisible one. The other tab listeners and
				// selectProgressTab follow the same pattern.
				tabReportText.setTextColor(getResources().getColor(R.color.venderLine));
				reportIndicator.setVisibility(View.VISIBLE);

				tabHomeworkText.setTextColor(getResources().getColor(R.color.textColorSecondary));
				homeworkIndicator.setVisibility(View.INVISIBLE);

				tabProgressText.setTextColor(getResources().getColor(R.color.textColorSecondary));
				progressIndicator.setVisibility(View.INVISIBLE);
				showReportFragment();
			}
		});

		tabProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabReportText.setTextColor(getResources().getColor(R.color.textColorSecondary));
				reportIndicator.setVisibility(View.INVISIBLE);

				tabHomeworkText.setTextColor(getResources().getColor(R.color.textColorSecondary));
				homeworkIndicator.setVisibility(View.INVISIBLE);

				tabProgressText.setTextColor(getResources().getColor(R.color.venderLine));
				progressIndicator.setVisibility(View.VISIBLE);
				showProgressFragment();
			}
		});

		tabHomework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabReportText.setTextColor(getResources().getColor(R.color.textColorSecondary));
				reportIndicator.setVisibility(View.INVISIBLE);

				tabHomeworkText.setTextColor(getResources().getColor(R.color.venderLine));
				homeworkIndicator.setVisibility(View.VISIBLE);

				tabProgressText.setTextColor(getResources().getColor(R.color.textColorSecondary));
				progressIndicator.setVisibility(View.INVISIBLE);
				showHomeworkFragment();
			}
		});
	}

	private void initViews() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);

		backButton = (ImageView) findViewById(R.id.back_button);

		tabProgress = (RelativeLayout) findViewById(R.id.tab_progress);
		tabHomework = (RelativeLayout) findViewById(R.id.tab_homework);
		tabReport = (RelativeLayout) findViewById(R.id.tab_report);

		tabProgressText = (TextView) findViewById(R.id.tab_progress_text);
		tabHomeworkText = (TextView) findViewById(R.id.tab_homework_text);
		tabReportText = (TextView) findViewById(R.id.tab_report_text);

		progressIndicator = findViewById(R.id.progress_indicator);
		homeworkIndicator = findViewById(R.id.homework_indicator);
		reportIndicator = findViewById(R.id.report_indicator);
		historyButton = (TextView) findViewById(R.id.history_button);
		moreButton = (ImageView) findViewById(R.id.more_button);

		fragmentManager = getFragmentManager();

		// Created once per activity with the id read earlier; the tab methods only add, show and
		// hide these same instances.
		reportFragment = new SituationFragment(vipId);
		progressFragment = new WeeklyReportFragment(vipId);
		homeworkFragment = new MonthlyReportFragment(vipId);

	}

	private void showReportFragment() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The isAdded check stops the same fragment being added twice when its tab is tapped
		// again, which the fragment manager rejects with an exception. Example: progress is added
		// at start; tapping report adds and shows report; tapping progress again only shows and
		// hides.
		if (!reportFragment.isAdded()) {
			fragmentTransaction.add(R.id.container, reportFragment);
		}
		fragmentTransaction.show(reportFragment);
		fragmentTransaction.hide(homeworkFragment);
		fragmentTransaction.hide(progressFragment);
		// Commit schedules the transaction, so the visible change happens once the main thread
		// runs it.
		fragmentTransaction.commit();
	}

	private void showProgressFragment() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (!progressFragment.isAdded()) {
			fragmentTransaction.add(R.id.container, progressFragment);
		}
		fragmentTransaction.show(progressFragment);
		fragmentTransaction.hide(reportFragment);
		fragmentTransaction.hide(homeworkFragment);
		fragmentTransaction.commit();
	}

	private void showHomeworkFragment() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (!homeworkFragment.isAdded()) {
			fragmentTransaction.add(R.id.container, homeworkFragment);
		}
		fragmentTransaction.show(homeworkFragment);
		fragmentTransaction.hide(reportFragment);
		fragmentTransaction.hide(progressFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 默认加载学习进度栏目
	 */
	private void selectProgressTab() {
		// Repeats the progress tab's click handling so the screen opens on that tab with the
		// matching highlight.
		tabReportText.setTextColor(getResources().getColor(R.color.textColorSecondary));
		reportIndicator.setVisibility(View.INVISIBLE);

		tabHomeworkText.setTextColor(getResources().getColor(R.color.textColorSecondary));
		homeworkIndicator.setVisibility(View.INVISIBLE);

		tabProgressText.setTextColor(getResources().getColor(R.color.venderLine));
		progressIndicator.setVisibility(View.VISIBLE);
		showProgressFragment();
	}
}
