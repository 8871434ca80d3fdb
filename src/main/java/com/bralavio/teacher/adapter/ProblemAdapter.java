/*
 * Shows ProblemData rows with the child's avatar, name and time, a rounded problem picture, an
 * answer status and a subject icon, and opens OrganProblemAnswerActivity on tap. The intentType
 * given to the constructor goes out as the Intent's type for every row, together with the problem
 * picture id and path.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ProblemData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganProblemAnswerActivity;

import java.util.List;

public class ProblemAdapter extends ItemListAdapter<ProblemData> {
    
    private Context context;
    
    private String intentType;
    
    public ProblemAdapter(Context context, List<ProblemData> dataList, String intentType) {
        super(context, R.layout.item_problem, dataList);
        this.context = context;
        this.intentType = intentType;
    }
    
    @Override
    public void convertItem(CommonViewHolder holder, ProblemData data, int position) {
        holder.setImageUrl(R.id.item_problem_user_img, data.getChildImg());
        
        holder.setText(R.id.tv_name, data.getChildName());
        
        holder.setText(R.id.tv_time, data.getCreateTime());
        
        holder.setRoundImageUrl(R.id.book_pic, data.getProblemPicturePath());
        
        // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not type
        // is 1.
        if (data.getType() == 1) {
            holder.setVisibility(R.id.master_iv, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.master_iv, View.INVISIBLE);
        }
        
        // Status 1 shows the answered text in yellow and 0 the unanswered text in green; any other
        // value, such as 2 or -1, shows the abandoned text in gray.
        if (data.getResolutionStatus() == 1) {
            holder.setTextColorRes(R.id.item_problemback_state, getContext(), R.color.text_color_yellow);
            holder.setText(R.id.item_problemback_state, getContext().getString(R.string.answered));
        } else if (data.getResolutionStatus() == 0) {
            holder.setTextColorRes(R.id.item_problemback_state, getContext(), R.color.text_color_green);
            holder.setText(R.id.item_problemback_state, getContext().getString(R.string.unanswer));
        } else {
            holder.setTextColorRes(R.id.item_problemback_state, getContext(), R.color.public_text_color_gray);
            holder.setText(R.id.item_problemback_state, getContext().getString(R.string.problem_abandon));
        }
        holder.setText(R.id.item_problemback_info, data.getSubject());
        // The subject is compared with string resources, so it must match the current locale's
        // text. A null or unmatched subject falls back to the shuxue icon.
        if (context.getString(R.string.chinese).equals(data.getSubject())) {
            holder.setImageRes(R.id.iv_book_subject, R.mipmap.yuwen_2x);
        } else if (context.getString(R.string.english).equals(data.getSubject())) {
            holder.setImageRes(R.id.iv_book_subject, R.mipmap.yingyu_2x);
        } else {
            holder.setImageRes(R.id.iv_book_subject, R.mipmap.shuxue_2x);
        }
        
    }
    
    @Override
    public void convertExtra(CommonViewHolder holder, final ProblemData data, int position) {
        holder.setOnClick(R.id.item_problem_main, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganProblemAnswerActivity.class);
                // setType puts intentType in the Intent's type field; since the target class is
                // explicit, it only carries data to the activity.
                intent.setType(intentType);
                intent.putExtra("problemPictureId", data.getProblemPictureId());
                intent.putExtra("imagepath", data.getProblemPicturePath());
                context.startActivity(intent);
            }
        });
    }
}
