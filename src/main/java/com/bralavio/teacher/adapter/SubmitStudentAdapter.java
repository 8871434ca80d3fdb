/*
 * Lists students who submitted, showing a photo loaded through ImageLoader, the name, and the time
 * followed by the submit label; rows have no click handling.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SubmitStudentData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.List;

public class SubmitStudentAdapter extends ItemListAdapter<SubmitStudentData> {
    
    public SubmitStudentAdapter(Context context, List<SubmitStudentData> dItems) {
        super(context, R.layout.item_submit_student_details, dItems);
    }
    
    @Override
    public void convertItem(CommonViewHolder holder, SubmitStudentData data, int position) {
        // The cast requires item_submit_student_user_img in the layout to be a RoundedImageView.
        RoundedImageView studentUserImg = (RoundedImageView) holder.findView(R.id.item_submit_student_user_img);
        ImageLoader.loadImage(getContext(), data.getPhoto(), studentUserImg);

        holder.setText(R.id.tv_name,data.getName());
        // No separator is added, so the label follows the time text directly.
        holder.setText(R.id.item_submit_student_time,data.getTime() + getContext().getString(R.string.submit));
    }
    
    @Override
    public void convertExtra(CommonViewHolder holder, SubmitStudentData data, int position) {
        
    }
    
}
