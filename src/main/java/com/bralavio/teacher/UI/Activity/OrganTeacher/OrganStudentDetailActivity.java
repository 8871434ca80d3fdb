/*
 * Shows a student's learning situation under three tabs, each backed by its own fragment in
 * frag_content. initViews finds the tabs and points the toolbar's right button at
 * CuoTiNewActivity. It also prepares all three fragments, and onCreate then clicks the condition
 * tab so that tab opens first. doClick switches tabs in one transaction: it marks the chosen tab
 * as selected, restyles all three, adds that tab's fragment on first use and shows it while hiding
 * the other two. The launching intent's type string is passed on to every fragment and to the
 * toolbar's target.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.ConditionFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.OrganFeedbackFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.OrganProblemFragment;
import com.bralavio.teacher.UI.View.CommenToolBar;

/******************* 
* 学情
 * */


public class OrganStudentDetailActivity extends BaseActivity {

    private Context context;

    private CommenToolBar toolBar;
    /**
     * The tabs' selected state is the only record of which tab is current; doClick reads it to
     * ignore a tap on the tab already shown.
     */
    private TextView problemTab, workTab, conditionTab;

    private OrganProblemFragment problemFragment;
    private OrganFeedbackFragment workFragment;
    private ConditionFragment conditionFragment;

    /**
     * The framework android.app manager, so the three fragments are android.app fragments.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_detail);
        context = this;
        initViews();
        // Simulates a tap so the condition tab opens first; no tab is selected yet at this point,
        // so its selected check does not stop it.
        conditionTab.performClick();
    }

    private void initViews() {
        problemTab = findViewById(R.id.tv_organ_tab_prolem);
        workTab = findViewById(R.id.tv_organ_tab_work);
        conditionTab = findViewById(R.id.tv_organ_tab_condition);

        toolBar = findViewById(R.id.organ_tool_bar);
        // The toolbar's right button opens CuoTiNewActivity and gives it this screen's intent type
        // as its type.
        toolBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CuoTiNewActivity.class);
                intent.setType(getIntent().getType());
                startActivity(intent);
            }
        });

        // All three fragments are created, or taken back from the manager when it restored them,
        // and given their parameters up front. Each is added to frag_content only the first time
        // its tab is chosen.
        fragmentManager = getFragmentManager();
        // These tags must match the ones doClick uses when it adds the fragments, or a restored
        // fragment is not found and a second instance gets created.
        problemFragment = (OrganProblemFragment) fragmentManager.findFragmentByTag("mProblemFragment");
        if (problemFragment == null) problemFragment = new OrganProblemFragment();
        workFragment = (OrganFeedbackFragment) fragmentManager.findFragmentByTag("mWrokFragment");
        if (workFragment == null) workFragment = new OrganFeedbackFragment();
        conditionFragment = (ConditionFragment) fragmentManager.findFragmentByTag("mConditionFragment");
        if (conditionFragment == null) conditionFragment = new ConditionFragment();

        // Parameters are set on restored fragments as well as new ones, since the type comes from
        // the current intent; the feedback fragment takes one extra argument, an empty string
        // here.
        problemFragment.setParams(getIntent().getType(), gson);
        workFragment.setParams(getIntent().getType(), gson,"");
        conditionFragment.setParams(getIntent().getType(), gson);
    }

    /**
     * A tap on the tab already selected returns before the begun transaction is committed, so
     * nothing changes; an id that matches no case commits an empty transaction.
     */
    public void doClick(View view) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.tv_organ_tab_prolem:
                if (problemTab.isSelected()) {
                    return;
                }
                problemTab.setSelected(true);
                workTab.setSelected(false);
                conditionTab.setSelected(false);

                // The chosen tab gets white text on the selected shape and the other two get gray
                // text on the normal shape; each case repeats this for its own tab.
                problemTab.setTextColor(getResources().getColor(R.color.color_white));
                workTab.setTextColor(getResources().getColor(R.color.color_gary_9));
                conditionTab.setTextColor(getResources().getColor(R.color.color_gary_9));

                problemTab.setBackgroundResource(R.drawable.shape_filter_item_sel);
                workTab.setBackgroundResource(R.drawable.shape_filter_item_norm);
                conditionTab.setBackgroundResource(R.drawable.shape_filter_item_norm);

                // Adding only when not yet added matters because adding an already-added fragment
                // makes the manager throw.
                if (!problemFragment.isAdded()) {
                    transaction.add(R.id.frag_content, problemFragment, "mProblemFragment");
                }

                transaction.show(problemFragment);
                transaction.hide(workFragment);
                transaction.hide(conditionFragment);
                break;
            case R.id.tv_organ_tab_work:
                if (workTab.isSelected()) {
                    return;
                }
                problemTab.setSelected(false);
                workTab.setSelected(true);
                conditionTab.setSelected(false);

                problemTab.setTextColor(getResources().getColor(R.color.color_gary_9));
                workTab.setTextColor(getResources().getColor(R.color.color_white));
                conditionTab.setTextColor(getResources().getColor(R.color.color_gary_9));

                problemTab.setBackgroundResource(R.drawable.shape_filter_item_norm);
                workTab.setBackgroundResource(R.drawable.shape_filter_item_sel);
                conditionTab.setBackgroundResource(R.drawable.shape_filter_item_norm);

                if (!workFragment.isAdded()) {
                    // The tag mWrokFragment is spelled as in the lookup in initViews, and the two
                    // must stay matched.
                    transaction.add(R.id.frag_content, workFragment, "mWrokFragment");
                }

                transaction.hide(problemFragment);
                transaction.show(workFragment);
                transaction.hide(conditionFragment);
                break;
            case R.id.tv_organ_tab_condition:
                if (conditionTab.isSelected()) {
                    return;
                }
                problemTab.setSelected(false);
                workTab.setSelected(false);
                conditionTab.setSelected(true);

                problemTab.setTextColor(getResources().getColor(R.color.color_gary_9));
                workTab.setTextColor(getResources().getColor(R.color.color_gary_9));
                conditionTab.setTextColor(getResources().getColor(R.color.color_white));

                problemTab.setBackgroundResource(R.drawable.shape_filter_item_norm);
                workTab.setBackgroundResource(R.drawable.shape_filter_item_norm);
                conditionTab.setBackgroundResource(R.drawable.shape_filter_item_sel);

                if (!conditionFragment.isAdded()) {
                    // Same tag as in the lookup in initViews.
                    transaction.add(R.id.frag_content, conditionFragment, "mConditionFragment");
                }
                transaction.hide(problemFragment);
                transaction.hide(workFragment);
                transaction.show(conditionFragment);
                break;
        }
        // One commit applies the add, the show and both hides together.
        transaction.commit();
    }
}
