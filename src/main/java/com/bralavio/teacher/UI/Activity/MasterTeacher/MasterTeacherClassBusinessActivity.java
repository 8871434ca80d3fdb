/*
 * Hosts two fragments for one class in a single frame and switches between them with two tabs. The
 * class id and name arrive as intent extras. They are read in onCreate before the views are set
 * up, then handed to both fragments as one argument Bundle. The student fragment is added and
 * shown at start. The teacher fragment is added only the first time its tab is chosen; after that,
 * a tab switch just shows one fragment and hides the other. doClick uses each tab's selected state
 * to decide whether a switch is needed, so that state must stay in step with which fragment is
 * visible.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterClassStudentFragment;
import com.bralavio.teacher.UI.Activity.MasterTeacher.fragment.MasterClassTeacherFragment;
import com.bralavio.teacher.Utils.log.LogUtils;

public class MasterTeacherClassBusinessActivity extends BaseActivity {

    private MasterClassStudentFragment classFragment;
    private MasterClassTeacherFragment dataFragment;
    private TextView titleView, classTab, dataTab;
    private String classId, className;
    private Context context;
    private FragmentManager fragmentManager;

    private void initViews() {
        ImageView backView = findViewById(R.id.back_view);
        titleView = findViewById(R.id.title_view);
        classTab = findViewById(R.id.sel_class_tab);
        dataTab = findViewById(R.id.sel_data_tab);
        titleView.setText(className);
        fragmentManager = getFragmentManager();
        // Looking each fragment up by its tag first means that when the activity is recreated, the
        // instance the FragmentManager restored is reused instead of a second copy being added to
        // the same container.
        classFragment = (MasterClassStudentFragment) fragmentManager.findFragmentByTag("class_fragment");
        if (classFragment == null) {
            classFragment = new MasterClassStudentFragment();
        }
        dataFragment = (MasterClassTeacherFragment) fragmentManager.findFragmentByTag("data_fragment");
        if (dataFragment == null) {
            dataFragment = new MasterClassTeacherFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the student fragment is added here; the teacher fragment is created but stays out
        // of the container until its tab is first tapped.
        if (!classFragment.isAdded()) {
            transaction.add(R.id.sel_frame_layout, classFragment, "class_fragment");
        }
        transaction.show(classFragment);
        transaction.hide(dataFragment);
        transaction.commit();
        // Marking the first tab as current makes a tap on it in doClick return early instead of
        // rebuilding the same view.
        classTab.setSelected(true);
        // commit() only schedules the transaction, so these arguments are in place before either
        // fragment attaches. New fragments get the same Bundle instance; restored ones keep theirs.
        Bundle bundle = new Bundle();
        bundle.putString("class_name", className);
        bundle.putString("class_id", classId);
        if (!classFragment.isAdded()) {
            classFragment.setArguments(bundle);
        }
        if (!dataFragment.isAdded()) {
            dataFragment.setArguments(bundle);
        }
    }

    public void doClick(View view) {
        // A transaction is started for every click and committed after the switch, so the back and
        // rank cases commit an empty one, while the early returns for an already-selected tab
        // leave it uncommitted, which changes nothing.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.master_business_view:
                Intent gateIntent = new Intent(context, MasterClassRankActivity.class);
                gateIntent.putExtra("class_id", classId);
                startActivity(gateIntent);
                break;
            case R.id.sel_class_tab:
                if (classTab.isSelected()) return;

                if (!classFragment.isAdded()) {
                    transaction.add(R.id.sel_frame_layout, classFragment, "class_fragment");
                }
                transaction.show(classFragment);
                transaction.hide(dataFragment);
                classTab.setSelected(true);
                dataTab.setSelected(false);
                classTab.setBackground(getResources().getDrawable(R.drawable.bg_shape_blue));
                classTab.setTextColor(getResources().getColor(R.color.white));
                dataTab.setBackground(null);
                dataTab.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            case R.id.sel_data_tab:
                if (dataTab.isSelected()) return;

                // The first switch to this tab adds the fragment under its tag; the arguments it
                // reads were already set in initViews.
                if (!dataFragment.isAdded()) {
                    transaction.add(R.id.sel_frame_layout, dataFragment, "data_fragment");
                }
                transaction.show(dataFragment);
                transaction.hide(classFragment);
                classTab.setSelected(false);
                dataTab.setSelected(true);
                classTab.setBackground(null);
                classTab.setTextColor(getResources().getColor(R.color.main_text_color));
                dataTab.setBackground(getResources().getDrawable(R.drawable.bg_shape_blue));
                dataTab.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        transaction.commit();
    }

    /**
     * Reads the class id and name passed in the intent.
     */
    public void getInputParams() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("class_id");
        className = intent.getStringExtra("class_name");
        LogUtils.d("MasterTeacherClassBusinessActivity", "getInputParams class_id=" + classId + ", class_name=" + className);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_class_business);
        context = this;
        // getInputParams must run before initViews, which puts className in the title and both ids
        // into the fragment arguments.
        getInputParams();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
