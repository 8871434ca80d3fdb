/*
 * Shows a student's history in three subject pages (English, maths and Chinese), each a
 * ConditionHistoryFragment given the subject title and the vipId from the launching Intent. The
 * tab strip is styled and bound to the pager, and the page that matches the passed subject opens
 * first.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.library.tabstrip.PagerSlidingTabStrip;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.ConditionHistoryFragment;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.adapter.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrganConditionHistoryActivity extends BaseActivity {

	private PagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;

	private List<String> titles = new ArrayList<>();

	private MainPagerAdapter pagerAdapter;

	// 该学员的VIPID
	private String vipId;

	// 传入的科目
	private String subject;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssj_organ_condition_history_activity);

		// Either extra may be absent; a missing subject falls back to the first page below.
		vipId = getIntent().getStringExtra("vipId");
		subject = getIntent().getStringExtra("subject");

		// 设置科目TAB
		initViewPager();
		initExtras();
	}

	private void initExtras() {

	}

	private void setupTabStrip() {
		tabStrip.setIndicatorColor(Color.parseColor("#FF6465"));
		tabStrip.setIndicatorHeight(DisplayUtils.dpToPx(this, 2));
		tabStrip.setTextColor(Color.parseColor("#393939"));
		tabStrip.setTextSize(DisplayUtils.spToPx(this, 15));
		tabStrip.setUnderlineColor(Color.TRANSPARENT);
		tabStrip.setTabBackground(0);
		Typeface typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
		tabStrip.setTypeface(typeface, Typeface.NORMAL);
		tabStrip.setShouldExpand(true);
		tabStrip.setSelectedTextColor(Color.parseColor("#FF6465"));
		tabStrip.setDividerColor(Color.WHITE);
		tabStrip.setIndicatorinFollower(true);
	}

	private void initViewPager() {
		findViewById(R.id.ssj_common_head_back_btn_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabStrip = findViewById(R.id.organ_condition_history_subject_tab);
		viewPager = findViewById(R.id.organ_condition_history_pager);

		titles.add(getString(R.string.subject_english));
		titles.add(getString(R.string.subject_math));
		titles.add(getString(R.string.subject_chinese));

		// One fragment per title. Its "subject" argument is the localized title string, so the
		// fragment sees the same text the tab shows.
		List<Fragment> pagers = new ArrayList<>();
		for (int i = 0; i < titles.size(); i++) {
			ConditionHistoryFragment pageFragment = new ConditionHistoryFragment();

			Bundle params = new Bundle();
			params.putString("subject", titles.get(i));
			params.putString("vipId", vipId);
			pageFragment.setArguments(params);
			pagers.add(pageFragment);
		}

		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pagers, titles);

		// The offscreen limit equals the page count, so all three fragments stay alive once
		// created and swiping back does not rebuild them.
		viewPager.setOffscreenPageLimit(titles.size());
		viewPager.setAdapter(pagerAdapter);

		setupTabStrip();

		tabStrip.setViewPager(viewPager);

		// 设置默认分页
		if (getString(R.string.subject_english).equals(subject)) {
			viewPager.setCurrentItem(0);
		} else if (getString(R.string.subject_math).equals(subject)) {
			viewPager.setCurrentItem(1);
		} else if (getString(R.string.subject_chinese).equals(subject)) {
			viewPager.setCurrentItem(2);
		} else {
			viewPager.setCurrentItem(0);
		}
	}
}
