/*
 * Hosts two tabs, a homework-task list and a student list, as fragments in one container, and
 * keeps PhotoService running. onCreate starts the service, then initViews finds the tab views and
 * reuses fragments the FragmentManager restored under the tags left and right, creating any that
 * are missing. It then fires the left anchor's click handling so the task tab opens first. doClick
 * adds a fragment the first time its tab is chosen, and afterwards only shows it and hides the
 * other, updating tab selection, colours and icons.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.student.StudentListFragment;
import com.bralavio.teacher.UI.Activity.HouseTeacher.student.HouseTaskFragment;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.service.PhotoService;

public class HouseBusinessActivity extends BaseActivity{

    private TextView tabLeft,tabRight;
    private ImageView tabLeftIcon,tabRightIcon;
    private HouseTaskFragment leftFragment;
    private StudentListFragment rightFragment;
    private FragmentManager fragmentManager;

    private String tag = "HouseBusinessActivity";
    private Context context;
    private boolean switching;

    private void initViews() {

        tabLeft = findViewById(R.id.left_tab);
        tabRight = findViewById(R.id.right_tab);
        tabLeftIcon = findViewById(R.id.left_tab_icon);
        tabRightIcon= findViewById(R.id.right_tab_icon);

        fragmentManager = getFragmentManager();

        // Fragments restored by the manager after a recreation are reused; missing ones are built.
        leftFragment = (HouseTaskFragment) fragmentManager.findFragmentByTag("left");
        rightFragment = (StudentListFragment) fragmentManager.findFragmentByTag("right");
        if (leftFragment == null) leftFragment = new HouseTaskFragment();
        if (rightFragment == null) rightFragment = new StudentListFragment();

        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    switching = false;
                }
            }
        };
        // Fires the left anchor's click handling at start-up instead of committing a fragment
        // directly.
        findViewById(R.id.left_anchor_point).performClick();

    }

    /**
     * From Android O the service is started with startForegroundService, and on older versions
     * with startService. If the first attempt throws, startService is tried once more outside the
     * try, so a second failure propagates.
     */
    private void startPhotoService() {
        try {
            Intent photoService = new Intent(context,PhotoService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(photoService);
            } else {
                context.startService(photoService);
            }
        }catch (Exception e){
            Logger.log(tag,"startMainServie error:"+e.toString());
            context.startService(new Intent(context,PhotoService.class));
        }
    }
    /**
     * Returning early when the chosen tab is already selected skips the commit, so repeated taps
     * on the same tab change nothing.
     */
    public void doClick(View view){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()){
            case R.id.left_anchor_point:// 作业任务
                if (tabLeft.isSelected()) {
                    return;
                }
                // Each fragment is added at most once, under the tag that initViews looks up, so a
                // restored fragment is not added a second time.
                if (!leftFragment.isAdded()) {
                    transaction.add(R.id.fl_container, leftFragment, "left");
                }
                transaction.show(leftFragment);
                transaction.hide(rightFragment);
                tabLeft.setSelected(true);
                tabRight.setSelected(false);
                tabLeft.setTextColor(getResources().getColor(R.color.correction_text_selected));
                tabRight.setTextColor(getResources().getColor(R.color.business_tab_text_normal));
                tabLeftIcon.setImageResource(R.drawable.icon_task_nomal);
                tabRightIcon.setImageResource(R.drawable.icon_student);

                break;
            case R.id.ll_tab_right: //我的学生
                if (tabRight.isSelected()) {
                    return;
                }
                if (!rightFragment.isAdded()) {
                    transaction.add(R.id.fl_container, rightFragment, "right");
                }
                transaction.show(rightFragment);
                transaction.hide(leftFragment);
                tabLeft.setSelected(false);
                tabRight.setSelected(true);
                tabLeft.setTextColor(getResources().getColor(R.color.business_tab_text_normal));
                tabRight.setTextColor(getResources().getColor(R.color.correction_text_selected));
                tabLeftIcon.setImageResource(R.drawable.icon_task);
                tabRightIcon.setImageResource(R.drawable.icon_student_nomal);

                break;
            default:
                break;

        }
        transaction.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before startPhotoService, which uses it to build and start the
        // service intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_business);
        context = this;
        startPhotoService();
        initViews();
    }
    /**
     * Checked each time the activity returns from the stopped state, by looking up the service's
     * class name.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!PhotoService.isServiceRunning(context,PhotoService.class.getName())) {
            startPhotoService();
        }
    }

}
