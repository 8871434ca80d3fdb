/*
 * Shows three history tabs for one student: ZhouBaoHistoryFragment, YueBaoHistoryFragment and
 * PxqHistoryListFragment, all in one container. onCreate must call readVipId before initViews,
 * because initViews copies vipId into each new fragment's arguments. bindListeners must come
 * before selectDefaultTab, whose simulated click relies on the listener to highlight and show the
 * first tab. Each tab listener recolours the three labels and indicators and calls its show
 * method. That method adds its fragment under its tag on first use and hides the other two in one
 * transaction.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.PxqHistoryListFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.YueBaoHistoryFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.ZhouBaoHistoryFragment;

public class OrganStudyHistoryDtActivity extends BaseActivity {
    /**
     * Null when the vipId extra is missing; it is then stored as null in every new fragment's
     * arguments.
     */
    private String vipId;//vipId
    private ImageView backButton;//返回
    //tab
    private RelativeLayout firstTab;
    private RelativeLayout secondTab;
    private RelativeLayout thirdTab;
    private TextView firstTabText;
    private TextView secondTabText;
    private TextView thirdTabText;
    /**
     * Indicator bars under the tabs. The selected one is VISIBLE and the others INVISIBLE, so all
     * three keep their space and the tab row does not shift.
     */
    private View firstIndicator;
    private View secondIndicator;
    private View thirdIndicator;
    //分页
    private FragmentManager fragmentManager;
    private ZhouBaoHistoryFragment firstFragment; //周报
    private YueBaoHistoryFragment secondFragment;  //月报
    private PxqHistoryListFragment thirdFragment;

    private void readVipId(){
        vipId = getIntent().getStringExtra("vipId");
    }

    private void bindListeners(){
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击第三个tab
        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected label uses colorPrimary and the other two text_secondary_color; the
                // three listeners repeat this pattern with the roles rotated.
                thirdTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                thirdIndicator.setVisibility(View.VISIBLE);
                secondTabText.setTextColor(getResources().getColor(R.color.text_secondary_color));
                secondIndicator.setVisibility(View.INVISIBLE);
                firstTabText.setTextColor(getResources().getColor(R.color.text_secondary_color));
                firstIndicator.setVisibility(View.INVISIBLE);

                showThirdFragment();
            }
        });
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdTabText.setTextColor(getResources().getColor(R.color.text_secondary_color));
                thirdIndicator.setVisibility(View.INVISIBLE);
                secondTabText.setTextColor(getResources().getColor(R.color.text_secondary_color));
                secondIndicator.setVisibility(View.INVISIBLE);
                firstTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                firstIndicator.setVisibility(View.VISIBLE);

                showFirstFragment();
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdTabText.setTextColor(getResources().getColor(R.color.text_secondary_color));
                thirdIndicator.setVisibility(View.INVISIBLE);
                secondTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                secondIndicator.setVisibility(View.VISIBLE);
                firstTabText.setTextColor(getResources().getColor(R.color.text_secondary_color));
                firstIndicator.setVisibility(View.INVISIBLE);

                showSecondFragment();
            }
        });
    }
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.back);
        firstTab = (RelativeLayout) findViewById(R.id.qab_order_btn);
        secondTab = (RelativeLayout) findViewById(R.id.qab_common_btn);
        thirdTab = (RelativeLayout) findViewById(R.id.qab_malfunction_btn);
        firstTabText = (TextView) findViewById(R.id.qab_order_text);
        secondTabText = (TextView) findViewById(R.id.qab_common_text);
        thirdTabText = (TextView) findViewById(R.id.qab_malfunction_text);
        firstIndicator = findViewById(R.id.qab_order_indicator);
        secondIndicator = findViewById(R.id.qab_common_indicator);
        thirdIndicator = findViewById(R.id.qab_malfunction_indicator);
        // The support fragment manager matches the support-library fragments and transactions used
        // here.
        fragmentManager = getSupportFragmentManager();
        // Fragments are created once and kept in fields. Switching tabs shows and hides rather
        // than replacing, so each tab keeps its view and loaded data. Fragments restored after a
        // recreation are reused with their saved arguments; only missing ones are built.
        firstFragment = (ZhouBaoHistoryFragment) fragmentManager.findFragmentByTag("first");
        secondFragment = (YueBaoHistoryFragment) fragmentManager.findFragmentByTag("second");
        thirdFragment = (PxqHistoryListFragment) fragmentManager.findFragmentByTag("third");
        // A new fragment is only created here, not attached; the show methods attach it on first
        // use.
        if (firstFragment == null){
            firstFragment = new ZhouBaoHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("vipId",vipId);
            firstFragment.setArguments(bundle);
        }
        if (secondFragment == null){
            secondFragment = new YueBaoHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("vipId",vipId);
            secondFragment.setArguments(bundle);
        }
        if (thirdFragment == null){
            thirdFragment = new PxqHistoryListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("vipId",vipId);
            thirdFragment.setArguments(bundle);
        }
    }


    /**
     * 显示第三个fragment
     */
    private void showThirdFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // isAdded prevents adding the same fragment twice, which FragmentManager rejects. After
        // the first visit the tab is only shown again.
        if (!thirdFragment.isAdded()){
            // The tag "third" is what initViews searches for, so after a recreation this same
            // instance is found again instead of a second one being built.
            transaction.add(com.bralavio.teacher.R.id.container,thirdFragment,"third");
        }
        transaction.show(thirdFragment);
        transaction.hide(firstFragment);
        transaction.hide(secondFragment);
        // commit is asynchronous, so the switch takes effect when the main thread next runs
        // pending transactions.
        transaction.commit();
    }
    /**
     * 显示第二个tab
     */
    private void showSecondFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Same pattern as showThirdFragment: add once, show this fragment, hide the other two,
        // here under the tag "second".
        if (!secondFragment.isAdded()){
            transaction.add(com.bralavio.teacher.R.id.container,secondFragment,"second");
        }
        transaction.show(secondFragment);
        transaction.hide(firstFragment);
        transaction.hide(thirdFragment);
        transaction.commit();
    }
    /**
     * 显示第一个fragment
     */
    private void showFirstFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On a fresh start, the default selection from onCreate is the first add of firstFragment,
        // so the container begins with only this fragment attached.
        if (!firstFragment.isAdded()){
            transaction.add(com.bralavio.teacher.R.id.container,firstFragment,"first");
        }
        transaction.show(firstFragment);
        transaction.hide(secondFragment);
        transaction.hide(thirdFragment);
        transaction.commit();
    }
    /**
     * 选中第一TAB
     */
    private void selectDefaultTab(){
        // performClick runs firstTab's listener, so this works only after bindListeners. It also
        // selects the first tab after a recreation, whichever tab was shown before.
        firstTab.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_study_history_tabs);
        readVipId();
        initViews();
        bindListeners();
        selectDefaultTab();
    }
}
