/*
 * Binds homework-history rows to a list item showing each entry's date and weekday, and opens the
 * student homework screen when a row's click area is tapped. The class id is stored once through
 * setClassId and read only when a row is tapped, so it must be set before any tap or the screen
 * receives a null id.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganHomeworkHistoryData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudentHomeworkActivity;

import java.util.List;

public class HomeworkHistoryAdapter extends ItemListAdapter<OrganHomeworkHistoryData> {

    /**
     * Shared by every row and null until setClassId is called.
     */
    private String classId;

    public HomeworkHistoryAdapter(Context context, List<OrganHomeworkHistoryData> list) {
        super(context, R.layout.organat_item_homework, list);
    }

    public void setClassId(String classId){
        this.classId=classId;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, OrganHomeworkHistoryData item, int position) {
        holder.setText(R.id.textView40, item.getDatetime() + "  " + item.getDateweek());
    }

    @Override
    public void convertItem(CommonViewHolder holder, final OrganHomeworkHistoryData item, int position) {
        holder.setOnClick(R.id.organat_homew_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The outer Intent copies the inner one, so the result is an explicit intent for
               // OrganStudentHomeworkActivity.
               Intent intent=new Intent( new Intent(getContext(), OrganStudentHomeworkActivity.class));
                // The date travels in the intent's type slot rather than as an extra, so the
                // receiving screen reads it with getType().
                intent.setType(item.getDatetime());
                intent.putExtra("Dateweek",item.getDateweek());
                // The receiver must use this exact key, spelled "clssid", to find the class id.
                intent.putExtra("clssid",classId);
                getContext().startActivity(intent);
            }
        });
    }
}
