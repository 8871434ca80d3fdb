/*
 * Binds student problem cards: name, time, class, avatar, problem picture, an online-class badge,
 * a resolution status and a subject tag. Tapping the picture opens the answer screen for that
 * problem.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganNantiData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganProblemAnswerActivity;
import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.List;

public class OrganNantiAdapter extends ItemListAdapter<OrganNantiData> {

    public OrganNantiAdapter(Context context, List<OrganNantiData> list) {
        super(context, R.layout.organat_item_nanti, list);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, OrganNantiData item, int position) {
        // The picture height is set to 46% of the screen width on every bind. For example a
        // 1080-pixel-wide screen gives 496.8, which the cast truncates to 496. requestLayout
        // applies the new height.
        RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.46);
        imageView.requestLayout();

        holder.setText(R.id.organat_student_name, item.getChildName());
        holder.setText(R.id.organat_nanti_time, item.getCreateTime());
        holder.setText(R.id.map_view, item.getClassName());
        holder.setImageUrl(R.id.headView, item.getChildImg());
        holder.setImageUrl(R.id.image, item.getProblemPicturePath());

        // Only type 1 shows the online-class badge.
        if (item.getType() == 1) {
            holder.setVisibility(R.id.organat_online_class, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.organat_online_class, View.GONE);
        }

        // Status 1 shows as solved and status 0 as unsolved in orange. Every other value falls
        // through to feedback_nacheck in the pr_level_33 colour.
        if (item.getResolutionStatus() == 1) {
            holder.setTextColorRes(R.id.organat_nanti_status, getContext(), R.color.status_solved);
            holder.setText(R.id.organat_nanti_status, getContext().getString(R.string.solved_problem));
        } else if(item.getResolutionStatus() == 0){
            holder.setTextColorRes(R.id.organat_nanti_status, getContext(), R.color.orange_f7933e);
            holder.setText(R.id.organat_nanti_status, getContext().getString(R.string.unsolved_problem));
        } else {
            holder.setTextColorRes(R.id.organat_nanti_status, getContext(), R.color.pr_level_33);
            holder.setText(R.id.organat_nanti_status, getContext().getString(R.string.feedback_nacheck));
        }

        // The subject is compared with localized string resources, so it matches only when it
        // equals math_type2 or en_type2 in the current locale. Any other non-empty subject gets
        // the phy2 label and its background, and an empty one hides the tag.
        if(TextUtils.isEmpty(item.getSubject())){
            holder.setVisibility(R.id.lesson_type, View.GONE);
        } else{
            if(getContext().getString(R.string.math_type2).equals(item.getSubject())){
                holder.setVisibility(R.id.lesson_type, View.VISIBLE);
                holder.setText(R.id.lesson_name, getContext().getString(R.string.math_type2));
                holder.setImageRes(R.id.lesson_bg, R.drawable.img_shuxuezhaoti);
            } else if(getContext().getString(R.string.en_type2).equals(item.getSubject())){
                holder.setVisibility(R.id.lesson_type, View.VISIBLE);
                holder.setText(R.id.lesson_name, getContext().getString(R.string.en_type2));
                holder.setImageRes(R.id.lesson_bg, R.drawable.img_yingyuzhaoti);
            }else {
                holder.setVisibility(R.id.lesson_type, View.VISIBLE);
                holder.setText(R.id.lesson_name, getContext().getString(R.string.phy2));
                holder.setImageRes(R.id.lesson_bg, R.drawable.img_wulizhaoti);
            }
        }

    }

    @Override
    public void convertItem(CommonViewHolder holder, final OrganNantiData item, int position) {
        // Only the picture opens the answer screen, and it passes the picture's id and path.
        holder.setOnClick(R.id.image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrganProblemAnswerActivity.class);
                intent.putExtra("problemPictureId",item.getProblemPictureId());
                intent.putExtra("imagepath",item.getProblemPicturePath());
                getContext().startActivity(intent);
            }
        });
    }

}
