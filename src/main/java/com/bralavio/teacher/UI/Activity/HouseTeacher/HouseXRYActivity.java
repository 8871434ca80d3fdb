/*
 * Hosts three subject tabs for one student, each backed by a PaperFilterFragment created with a
 * subject string and the student's vipId taken from the intent. onCreate reads vipId first, then
 * builds or recovers the fragments in initViews, then clicks the first tab. A tab click updates
 * the selected state, text color and hint underline of all three tabs, then runs the matching show
 * method. That method adds its fragment to the container on first use, shows it and hides the
 * other two in one transaction. The fragment tags "first", "second" and "third" used when adding
 * are the same ones initViews looks up, so fragments kept by the FragmentManager after recreation
 * are reused.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.student.PaperFilterFragment;

public class HouseXRYActivity extends BaseActivity {

    private TextView tabFirst, tabThird;
    private TextView hintFirst, hintThird;
    private TextView tabSecond;
    private TextView hintSecond;
    private FragmentManager fragmentManager;
    /**
     * All three are non-null after initViews, which every show method depends on.
     */
    private PaperFilterFragment firstFragment,secondFragment,thirdFragment;
    private String vipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_xry);
        // Must run before initViews, because the fragment arguments copy vipId when they are
        // built.
        readVipId();
        initViews();
        doNothing();
        // Starts on the first tab; the guard in doClick passes because no tab is selected yet.
        findViewById(R.id.layoutFirst).performClick();
    }

    private void readVipId() {
        vipId = getIntent().getStringExtra("student_vipId");
    }

    private void doNothing() {

    }

    private void showSecondFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds the fragment only once; adding an already-added fragment again would throw
        // IllegalStateException. Later switches only toggle visibility, so each fragment keeps its
        // state.
        if (!secondFragment.isAdded()) {
            transaction.add(com.bralavio.teacher.R.id.container, secondFragment, "second");
        }
        transaction.show(secondFragment);
        transaction.hide(firstFragment);
        transaction.hide(thirdFragment);

        transaction.commit();
    }

    private void initViews() {
        tabFirst = (TextView) findViewById(R.id.tabFirst);
        tabSecond = (TextView) findViewById(R.id.tabSecond);
        tabThird = (TextView) findViewById(R.id.tabThird);
        hintFirst = (TextView) findViewById(R.id.hintFirst);
        hintSecond = (TextView) findViewById(R.id.hintSecond);
        hintThird = (TextView) findViewById(R.id.hintThird);


        fragmentManager = getSupportFragmentManager();
        // These tags must match the ones passed to transaction.add in the show methods, or
        // restored fragments would not be found and duplicates would be built.
        firstFragment = (PaperFilterFragment) fragmentManager.findFragmentByTag("first");
        secondFragment = (PaperFilterFragment) fragmentManager.findFragmentByTag("second");
        thirdFragment = (PaperFilterFragment) fragmentManager.findFragmentByTag("third");

        // Fragments restored after a recreation are reused; any missing one is built new.
        if (firstFragment == null) {
            firstFragment = new PaperFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("lnzt_subject", getString(R.string.hint_math));
            bundle.putString("student_vipId", vipId);
            firstFragment.setArguments(bundle);
        }
        if (secondFragment == null) {
            secondFragment = new PaperFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("lnzt_subject", getString(R.string.hint_word));
            bundle.putString("student_vipId", vipId);
            secondFragment.setArguments(bundle);
        }

        if (thirdFragment == null) {
            thirdFragment = new PaperFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("lnzt_subject", getString(R.string.subject_music));
            bundle.putString("student_vipId", vipId);
            thirdFragment.setArguments(bundle);
        }
    }

    private void showThirdFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!thirdFragment.isAdded()) {
            transaction.add(com.bralavio.teacher.R.id.container, thirdFragment, "third");
        }
        transaction.show(thirdFragment);
        transaction.hide(firstFragment);
        transaction.hide(secondFragment);

        transaction.commit();
    }

    private void showFirstFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!firstFragment.isAdded()) {
            transaction.add(com.bralavio.teacher.R.id.container, firstFragment, "first");
        }
        transaction.show(firstFragment);
        transaction.hide(secondFragment);
        transaction.hide(thirdFragment);

        transaction.commit();
    }

    /**
     * Dispatches the back button and the three tab layouts by view id.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.xry_btn_left:
                finish();
                break;
            case R.id.layoutFirst:
                // Re-clicking the active tab returns early so the transaction isn't repeated.
                if (tabFirst.isSelected()) {
                    return;
                }
                getString(R.string.hint_math);
                tabFirst.setSelected(true);
                tabSecond.setSelected(false);
                tabThird.setSelected(false);
                // The active tab is drawn in font_gray_more and the inactive ones in
                // line_text_focus, and only the active tab's hint is visible.
                tabFirst.setTextColor(getResources().getColor(R.color.font_gray_more));
                tabSecond.setTextColor(getResources().getColor(R.color.line_text_focus));
                tabThird.setTextColor(getResources().getColor(R.color.line_text_focus));
                hintFirst.setVisibility(View.VISIBLE);
                hintSecond.setVisibility(View.INVISIBLE);
                hintThird.setVisibility(View.INVISIBLE);
                showFirstFragment();
                break;
            case R.id.layoutSecond:
                if (tabSecond.isSelected()) {
                    return;
                }
                getString(R.string.hint_word);
                tabFirst.setSelected(false);
                tabSecond.setSelected(true);
                tabThird.setSelected(false);
                tabFirst.setTextColor(getResources().getColor(R.color.line_text_focus));
                tabSecond.setTextColor(getResources().getColor(R.color.font_gray_more));
                tabThird.setTextColor(getResources().getColor(R.color.line_text_focus));
                hintFirst.setVisibility(View.INVISIBLE);
                hintSecond.setVisibility(View.VISIBLE);
                hintThird.setVisibility(View.INVISIBLE);
                showSecondFragment();
                break;
            case R.id.layoutThird:
                if (tabThird.isSelected()) {
                    return;
                }
                getString(R.string.subject_music);
                tabFirst.setSelected(false);
                tabSecond.setSelected(false);
                tabThird.setSelected(true);
                tabFirst.setTextColor(getResources().getColor(R.color.line_text_focus));
                tabSecond.setTextColor(getResources().getColor(R.color.line_text_focus));
                tabThird.setTextColor(getResources().getColor(R.color.font_gray_more));
                hintFirst.setVisibility(View.INVISIBLE);
                hintSecond.setVisibility(View.INVISIBLE);
                hintThird.setVisibility(View.VISIBLE);
                showThirdFragment();
                break;
        }
    }
}
