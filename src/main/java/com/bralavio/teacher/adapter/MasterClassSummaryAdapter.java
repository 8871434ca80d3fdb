/*
 * Shows per-class submission summaries as read-only rows: uploaded over total students, corrected
 * count, upload time and weekday; no click handling is wired.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterClassData;
import com.bralavio.teacher.R;

import java.util.List;

public class MasterClassSummaryAdapter extends ItemListAdapter<MasterClassData> {
    public MasterClassSummaryAdapter(Context context, List<MasterClassData> data) {
        super(context, R.layout.item_class_summary, data);
    }
    
    @Override
    public void convertItem(CommonViewHolder holder, MasterClassData data, int position) {
        // Shown as uploaded/total; for example, 12 uploaded of 30 students gives 12/30.
        holder.setText(R.id.tv_class_student_hand_in, data.getUploadHomeworkSum() + "/" + data.getStudentSum());
        holder.setText(R.id.tv_class_homework_correct, data.getCorrectSum() + "");
        holder.setText(R.id.tv_time, data.getUploadTime() + "");
        holder.setText(R.id.tv_class_back_day_week, data.getWeekDay() + "");
        // Hide the divider under the last item
        if (position == getItemCount() - 1) {
            holder.setVisibility(R.id.v_line, View.GONE);
        } else {
            // Visibility is set in both branches because a recycled holder may still have its
            // divider hidden from when it was the last row.
            holder.setVisibility(R.id.v_line, View.VISIBLE);
        }
    }
    
    @Override
    public void convertExtra(CommonViewHolder holder, MasterClassData data, int position) {
        
    }
}
