/*
 * Hosts two fragments in one container and switches between them with two tab labels. Both
 * fragments receive the intent's type string as "vipId". doClick handles the back button and both
 * tabs. Selecting the first tab shows the WrongQuestionFragment and hides the PrintListFragment;
 * selecting the second does the reverse. An UPDATE_PRINT_LIST event selects a tab from code, and
 * activity results are passed on to every attached fragment.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.PrintListFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.WrongQuestionFragment;
import com.bralavio.teacher.Utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class CuoTiNewActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private PrintListFragment firstFragment;
    private WrongQuestionFragment secondFragment;

    private TextView tabTextOne;
    private TextView tabTextTwo;

    private String tag = "CuoTiNewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuoti_new);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initBeforeViews();
        initViews();
        initAfterViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler clicks views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent object) {
        Logger.info(tag, "onBusEvent: object = " + object);
        if (object != null) {
            if ("UPDATE_PRINT_LIST".equals(object.getName())) {
                // A num of 1 clicks tab one, which shows the WrongQuestionFragment; any other
                // value, such as 2, clicks tab two, which shows the PrintListFragment.
                if (object.getNum() == 1) {
                    tabTextOne.performClick();
                } else {
                    tabTextTwo.performClick();
                }
            }

        }

    }

    private void initBeforeViews()
    {

    }

    private void initViews()
    {
        tabTextOne = findViewById(R.id.tv_tab_one);
        tabTextTwo = findViewById(R.id.tv_tab_two);
        fragmentManager = getSupportFragmentManager();
        // Both fragments must exist before the click below, because showing either tab also hides
        // the other. Fragments restored after a recreation are reused with their saved arguments.
        firstFragment = (PrintListFragment) fragmentManager.findFragmentByTag("first");
        if (firstFragment == null) {
            firstFragment = new PrintListFragment();
            Bundle one = new Bundle();
            one.putString("vipId",getIntent().getType());
            firstFragment.setArguments(one);
        }
        secondFragment = (WrongQuestionFragment) fragmentManager.findFragmentByTag("second");
        if (secondFragment == null) {
            secondFragment = new WrongQuestionFragment();
            Bundle two = new Bundle();
            two.putString("vipId",getIntent().getType());
            secondFragment.setArguments(two);
        }
        // Neither label is selected yet, so this first click passes the early return and shows the
        // initial fragment.
        tabTextOne.performClick();
    }

    private void initAfterViews()
    {

    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tab_one:
                // Returning when the tab is already selected stops repeated clicks or events from
                // committing the same transaction again.
                if (tabTextOne.isSelected())
                    return;
                tabTextOne.setSelected(true);
                tabTextTwo.setSelected(false);
                // The selected tab takes the theme color and the other takes the head title color.
                tabTextOne.setTextColor(getResources().getColor(R.color.main_theme_color));
                tabTextTwo.setTextColor(getResources().getColor(R.color.social_head_title));
                showSecondFragment();
                break;
            case R.id.tv_tab_two:
                if (tabTextTwo.isSelected())
                    return;
                tabTextOne.setSelected(false);
                tabTextTwo.setSelected(true);
                tabTextOne.setTextColor(getResources().getColor(R.color.social_head_title));
                tabTextTwo.setTextColor(getResources().getColor(R.color.main_theme_color));
                showFirstFragment();
                break;
        }

    }

    /**
     * 显示第1个
     */
    private void showSecondFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added only once, under the tag that findFragmentByTag looks up after
        // recreation.
        if (!secondFragment.isAdded()) {
            transaction.add(R.id.container, secondFragment, "second");
        }
        transaction.show(secondFragment);
        transaction.hide(firstFragment);
        transaction.commit();
    }

    /**
     * 显示第2个
     */
    private void showFirstFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag "first" matches the lookup in initViews, so a restored fragment is reused rather
        // than duplicated.
        if (!firstFragment.isAdded()) {
            transaction.add(R.id.container, firstFragment, "first");
        }
        transaction.show(firstFragment);
        transaction.hide(secondFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to every attached fragment
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Skips the loop when the manager reports no fragments.
        if(fragments!=null && fragments.size()>0){
            for (Fragment fragment : fragments) {
                // Each fragment receives every result whatever the request code, so each one must
                // check the code itself.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
