/*
 * Shows one card per student-submitted problem: the problem image sized from the screen width, the
 * student's avatar and name, a pending-or-finished state with a five-minute countdown, and a
 * subject badge. convertExtra fills the card from an OrganStudentData item. convertItem attaches
 * two click actions: the answer button opens the puzzle screen, and tapping the image either
 * previews it in the shared popup or opens the detail screen, using the same type flag that picks
 * the card state.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganStudentData;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganNantiDetailActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganNantiPuzzleActivity;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.PhotoPopup;
import com.bralavio.teacher.Utils.log.LogUtils;

import java.util.List;

public class OrganNantiAdapter2 extends ItemListAdapter<OrganStudentData> {

    /**
     * Built once in the constructor, so every row previews through this single instance.
     */
    private PhotoPopup photoPopup;

    public OrganNantiAdapter2(Context context, List<OrganStudentData> resultBeans) {
        super(context, R.layout.organ_nanti_item2, resultBeans);

        photoPopup = new PhotoPopup(context);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, OrganStudentData item, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.image);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Height is 46% of the screen width, truncated to whole pixels; a 1080-pixel-wide screen
        // gives 496.8, stored as 496. requestLayout asks for a layout pass so the changed height
        // is applied.
        lp.height = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.46);
        imageView.requestLayout();

        holder.setRoundImageUrl(R.id.image, item.getFileKey());
        holder.setImageUrl(R.id.avatar, item.getPhoto());
        holder.setText(R.id.name, item.getName());

        // Type 0 is the pending state; any other value is treated as finished.
        if (item.getType() == 0) {  //待做
            holder.setVisibility(R.id.remaining_time_layout, View.VISIBLE);
            holder.setVisibility(R.id.create_time_view, View.GONE);
            holder.setText(R.id.create_time, item.getCreateTime());
            holder.setText(R.id.state_name, getContext().getString(R.string.wait_task));
            //最多时间为5分钟
            long times = 5 * 60 - (System.currentTimeMillis() - DateUtils.parseToMillis(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss")) / 1000;
            LogUtils.log("DEVTAG", times + ",now:" + System.currentTimeMillis() + ",work:" + DateUtils.parseToMillis(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            // times is 300 seconds minus the whole seconds elapsed since the creation time. An
            // item created 2 minutes ago gives 300 - 120 = 180. One created 6 minutes ago gives
            // 300 - 360 = -60 and shows the expired label. Exactly 0 still counts as remaining.
            if (times < 0) {
                holder.setVisibility(R.id.remaining, View.GONE);
                holder.setVisibility(R.id.expired, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.remaining, View.VISIBLE);
                holder.setVisibility(R.id.expired, View.GONE);
                holder.setText(R.id.remaining_time, String.format(getContext().getString(R.string.nanti_time_out), times));
            }
        } else { //完成
            // Every countdown-related view is set explicitly in both branches, so whatever state
            // these views held before is overwritten.
            holder.setVisibility(R.id.remaining_time_layout, View.GONE);
            holder.setVisibility(R.id.remaining, View.GONE);
            holder.setVisibility(R.id.expired, View.GONE);
            holder.setVisibility(R.id.create_time_view, View.VISIBLE);
            holder.setText(R.id.create_time_view, item.getCreateTime());
            holder.setText(R.id.state_name, getContext().getString(R.string.finish_task));
        }

        // A null or empty subject hides the badge, and a subject matching none of the math,
        // English or physics strings also hides it, so only those three ever get an icon.
        if (TextUtils.isEmpty(item.getSubject())) {
            holder.setVisibility(R.id.subject_icon_layout, View.GONE);
        } else {
            holder.setVisibility(R.id.subject_icon_layout, View.VISIBLE);
            String sub = item.getSubject();
            holder.setText(R.id.subject_name, sub);
            // The comparison is against string resources, so the subject text must exactly equal
            // the name in the current resources.
            if (getContext().getString(R.string.math).equals(sub)) {
                holder.setImageRes(R.id.subject_icon, R.drawable.subject_math_bg);
            } else if (getContext().getString(R.string.english).equals(sub)) {
                holder.setImageRes(R.id.subject_icon, R.drawable.subject_english_bg);
            } else if (getContext().getString(R.string.physics).equals(sub)) {
                holder.setImageRes(R.id.subject_icon, R.drawable.subject_physics_bg);
            } else {
                holder.setVisibility(R.id.subject_icon_layout, View.GONE);
            }
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, final OrganStudentData item, int position) {
        holder.setOnClick(R.id.answer_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The problem ID travels in the intent's type field, with the image key and the
                // student's vip id as extras.
                Intent intent = new Intent(getContext(), OrganNantiPuzzleActivity.class);
                intent.setType(item.getProblemId());
                intent.putExtra("image_url", item.getFileKey());
                intent.putExtra("user_vipid", item.getVipId());
                getContext().startActivity(intent);
            }
        });

        holder.setOnClick(R.id.image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending problems only preview the image in the popup; finished ones open the
                // detail screen for the problem ID.
                if (item.getType() == 0) {
                    photoPopup.show(item.getFileKey());
                } else {
                    Intent intent = new Intent(getContext(), OrganNantiDetailActivity.class);
                    intent.setType(item.getProblemId());
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
