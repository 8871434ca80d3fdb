/*
 * Shows each wrong-answer reminder with a subject title, a teacher avatar, a picture, the check
 * date with its weekday, and the child's name. Tapping a reminder first deletes the stored message
 * keyed by its homework picture id. It then opens LineRemindDetailActivity and passes the whole
 * reminder object as the remind_data extra.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.WrongRemindData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineRemindDetailActivity;
import com.bralavio.teacher.Utils.MessageDbUtils;

import java.util.List;

public class WrongRemindAdapter extends ItemListAdapter<WrongRemindData> {

    private Context context;

    public WrongRemindAdapter(Context context, List<WrongRemindData> data) {
        super(context, R.layout.item_wrong_remind, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, final WrongRemindData data, int position) {
        // The subject fills the placeholder in text_course_remind.
        holder.setText(R.id.tv_remind_title, String.format(context.getString(R.string.text_course_remind), data.getSubject()));
        holder.setImageUrl(R.id.iv_teacher_head, data.getImgUrl());
        holder.setImageUrl(R.id.iv_wrong_picture, data.getPictureUrl());
        // Date and weekday are joined by a single space.
        holder.setText(R.id.tv_date, data.getCheckDate() + " " + data.getWeek());
        holder.setText(R.id.tv_wrong_child, data.getChildName());
    }

    @Override
    public void convertExtra(CommonViewHolder holder, WrongRemindData data, int position) {
        holder.setOnClick(R.id.cl_remind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is deleted on the tap itself, before the detail screen is started.
                MessageDbUtils.deleteMessageById(data.getHomeworkPictureId());
                Intent intent = new Intent(context, LineRemindDetailActivity.class);
                // Passing the object as an extra requires WrongRemindData to be Serializable or
                // Parcelable.
                intent.putExtra("remind_data", data);
                context.startActivity(intent);
            }
        });
    }
}
