/*
 * Shows two tabs, each backed by a MasterHolidaySetFragment. Both fragments get the same libId
 * from the launching Intent, and a date_type of 0 or 1. Order in onCreate matters: libraryId is
 * read before initViews builds fragment arguments from it, and the click listeners are bound
 * before selectFirstTab simulates a tap on the first tab. A tab tap recolors both labels, swaps
 * the indicators, then adds the chosen fragment if needed, shows it and hides the other.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterHolidaySetFragment;

public class MasterHolidaySetActivity extends BaseActivity {

    private RelativeLayout firstTabLayout;
    private RelativeLayout secondTabLayout;
    private TextView firstTabText;
    private TextView secondTabText;
    private View firstIndicator;
    private View secondIndicator;

    private MasterHolidaySetFragment firstFragment;
    private MasterHolidaySetFragment secondFragment;
    private FragmentManager fragmentManager;

    /**
     * Replaced by the libId extra, which is null when the Intent does not carry it; that value is
     * passed on to both fragments unchanged.
     */
    private String libraryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_holiday_set);

        readLibraryId();
        initViews();
        bindTabClicks();
        selectFirstTab();
    }

    private void readLibraryId(){
        libraryId = getIntent().getStringExtra("libId");
    }

    private void bindTabClicks(){

        firstTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active tab gets the main color and a visible indicator, and the other tab
                // reverts to col_34 with its indicator invisible. The second listener mirrors
                // this.
                firstTabText.setTextColor(getResources().getColor(R.color.teacher_main_color));
                firstIndicator.setVisibility(View.VISIBLE);
                secondTabText.setTextColor(getResources().getColor(R.color.col_34));
                secondIndicator.setVisibility(View.INVISIBLE);
                showFirstFragment();
            }
        });

        secondTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondTabText.setTextColor(getResources().getColor(R.color.teacher_main_color));
                secondIndicator.setVisibility(View.VISIBLE);
                firstTabText.setTextColor(getResources().getColor(R.color.col_34));
                firstIndicator.setVisibility(View.INVISIBLE);
                showSecondFragment();
            }
        });
    }

    /**
     * The fragment is added under its tag only the first time. Later calls, and initViews after
     * recreation, find it by that tag instead of adding a second copy. Hiding rather than removing
     * keeps the other fragment alive.
     */
    private void showSecondFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!secondFragment.isAdded()) {
            transaction.add(R.id.container, secondFragment, "secondFragment");
        }
        transaction.show(secondFragment);
        transaction.hide(firstFragment);
        transaction.commit();
    }

    private void showFirstFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!firstFragment.isAdded()) {
            transaction.add(R.id.container, firstFragment, "firstFragment");
        }
        transaction.show(firstFragment);
        transaction.hide(secondFragment);
        transaction.commit();
    }

    private void initViews(){
        firstTabLayout = findViewById(R.id.tab_today);
        secondTabLayout = findViewById(R.id.tab_tomorrow);
        firstTabText = findViewById(R.id.text_today);
        secondTabText = findViewById(R.id.text_tomorrow);
        firstIndicator = findViewById(R.id.indicator_today);
        secondIndicator = findViewById(R.id.indicator_tomorrow);

        fragmentManager = getSupportFragmentManager();

        // Fragments restored by the manager after recreation are reused; only missing ones are
        // built here.
        firstFragment = (MasterHolidaySetFragment) fragmentManager.findFragmentByTag("firstFragment");
        secondFragment = (MasterHolidaySetFragment) fragmentManager.findFragmentByTag("secondFragment");
        if (firstFragment == null) {
            firstFragment = new MasterHolidaySetFragment();
            Bundle args = new Bundle();
            args.putInt("date_type", 0);
            args.putString("libId",libraryId);
            firstFragment.setArguments(args);
        }
        if (secondFragment == null) {
            secondFragment = new MasterHolidaySetFragment();
            Bundle args = new Bundle();
            args.putInt("date_type", 1);
            args.putString("libId",libraryId);
            secondFragment.setArguments(args);
        }
    }

    /**
     * performClick runs the first tab's listener, so the initial colors, indicator and fragment
     * come from the same path as a user tap.
     */
    private void selectFirstTab(){
        firstTabLayout.performClick();
    }

}
