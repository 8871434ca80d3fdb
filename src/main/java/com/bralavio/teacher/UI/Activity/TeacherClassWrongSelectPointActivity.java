/*
 * Lets the user choose knowledge points from the list held by SSApplication, working on a local
 * list that holds the same element objects. A tap on an item flips its flag, and the select-all
 * row sets or clears every flag. Submit writes the list back to SSApplication with result code
 * 1011, but only if at least one point is selected. Back, whether the button or the key, first
 * puts back each flag recorded at open. The code reads flags as booleans through getSelect and
 * writes them as ints through setSelect, with 0 for selected and 1 for not selected.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ClassPointDetails;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassWrongSelectPointActivity extends BaseActivity {
    private Context context;
    private RecyclerView pointList;
    private TextView selectAllText;
    private ImageView selectAllIcon;
    private PointAdapter adapter;
    /**
     * addAll copies references, so changing a flag here changes the same objects the application
     * list holds; restoreSelection exists to undo that.
     */
    private List<ClassPointDetails> points;
    /**
     * The getSelect value of each point when the screen opened, stored by index in the same order
     * as points.
     */
    private List<Boolean> originalSelection;

    /**
     * Set only by tapping a single item; select-all does not set it.
     */
    private boolean hasChanged;

    private void updateSelectAllState() {
        int selectedCount = countSelected();
        // Uses >= so an empty list counts as fully selected: with 0 points, 0 >= 0 and the row
        // offers select none.
        if (selectedCount >= points.size()) {
            selectAllText.setSelected(true);
            selectAllText.setText(R.string.select_none);
            selectAllIcon.setImageResource(R.drawable.img_base_icon6);
        } else {
            selectAllText.setSelected(false);
            selectAllText.setText(R.string.select_all);
            selectAllIcon.setImageResource(R.drawable.img_base_icon4);
        }
    }

    private int countSelected(){
        int count = 0;
        for (ClassPointDetails point : points) {
            if(point.getSelect()) count ++;
        }
        return count;
    }

    private void restoreSelection(){
        for (int i = 0; i < points.size(); i++) {
            // Turns each saved boolean back into the int form: true becomes 0 (selected), false
            // becomes 1.
            points.get(i).setSelect(originalSelection.get(i) ? 0 : 1);
        }
    }

    private void finishWithSelection(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectknownledgepoint);
        context = this;
        pointList = (RecyclerView) findViewById(R.id.news_type_listview);
        selectAllText = (TextView) findViewById(R.id.tv_selectknownledge_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectknownledge_all);

        points = new ArrayList<>();
        points.addAll(SSApplication.getInstance().getClassPointDetails());
        originalSelection = new ArrayList<>();
        for (ClassPointDetails point : points) originalSelection.add(point.getSelect());
        adapter = new PointAdapter(points);
        pointList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        pointList.setAdapter(adapter);
        updateSelectAllState();
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_selectknownledge_back:
                restoreSelection();
                if(hasChanged && countSelected() > 0){
                    finishWithSelection();
                }else {
                    finish();
                }
                break;
            case R.id.ll_selectknownledge_all:
                // The selected state of the text view tracks whether everything is selected; when
                // it is, every flag is cleared with 1, otherwise every flag is set with 0.
                if (selectAllText.isSelected()) {
                    selectAllText.setSelected(false);
                    for (int j = 0; j < points.size(); j++) {
                        points.get(j).setSelect(1);
                    }
                    adapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.select_all);
                    selectAllIcon.setImageResource(R.drawable.img_base_icon4);
                } else {
                    selectAllText.setSelected(true);
                    for (int j = 0; j < points.size(); j++) {
                        points.get(j).setSelect(0);
                    }
                    adapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.select_none);
                    selectAllIcon.setImageResource(R.drawable.img_base_icon6);
                }
                break;
            case R.id.btn_selectknownledge_submit:
                // Submit needs at least one selected point; with none it shows a toast and stays
                // open.
                boolean anySelected = false;
                for(ClassPointDetails point : points){
                    if(point.getSelect()){
                        anySelected = true;
                        break;
                    }
                }
                if (!anySelected) {
                    ToastUtils.showToast(context, getString(R.string.noti_select_pointleast));
                    return;
                }
                // Only this path hands the edited list to SSApplication and sets result code 1011
                // for the caller.
                SSApplication.getInstance().setClassPointDetails(points);
                setResult(1011, new Intent());
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restoreSelection();
            if (hasChanged && countSelected() > 0) {
                finishWithSelection();
            }else {
                finish();
            }
            // Returning true consumes the back key after the flags are restored.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PointAdapter extends ItemListAdapter<ClassPointDetails>{
        public PointAdapter(List<ClassPointDetails> dataSet) {
            super(TeacherClassWrongSelectPointActivity.this.context, R.layout.list_item_selectpoint, dataSet);
        }

        @Override
        public void convertItem(CommonViewHolder viewHolder, ClassPointDetails details, int position) {
            viewHolder.setText(R.id.item_text, details.getDetailName());
            if (details.getSelect())
                viewHolder.setImageRes(R.id.item_icon,R.drawable.img_base_icon6);
            else
                viewHolder.setImageRes(R.id.item_icon,R.drawable.img_base_icon4);
            viewHolder.setVisibility(R.id.iv_list_item1_arrow, View.GONE);
        }

        @Override
        public void convertExtra(CommonViewHolder viewHolder, final ClassPointDetails details, final int position) {
            viewHolder.setOnClick(R.id.ll_list_item1_click, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this item's flag through the points list; updateSelectAllState then
                    // recounts so the select-all row matches, for example showing select none once
                    // the last unselected item is tapped.
                    if (details.getSelect())
                        points.get(position).setSelect(1);
                    else
                        points.get(position).setSelect(0);
                    hasChanged = true;
                    updateSelectAllState();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
