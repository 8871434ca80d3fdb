/*
 * Lists a student's monthly reports. Each card shows three lines built from format string
 * resources: the month title, the month's learning score, and a comparison line. The comparison
 * line gives the share of students surpassed and whether the score rose or fell. Tapping a card
 * opens OrganYbDetailActivity for that year and month, together with the student id set by the
 * host.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.YueBaoListData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganYbDetailActivity;
import com.bralavio.teacher.Utils.NumberUtils;

import java.util.List;

public class YueBaoAdapter extends ItemListAdapter<YueBaoListData> {
    /**
     * Starts as an empty string, so the detail screen gets "" rather than null when setStudentId
     * was never called. It is read at click time.
     */
    private String studentId = "";

    public YueBaoAdapter(Context context, List<YueBaoListData> data) {
        super(context, R.layout.list_item_yue_bao, data);
    }

    @Override
    public void convertItem(CommonViewHolder holder, YueBaoListData data, int position) {
        String title1 = String.format(getContext().getString(R.string.yue_bao_message1), data.getYear(), data.getMonth());
        holder.setText(R.id.tv_yb_title, title1);
        // The score is turned into a string and passed through NumberUtils.trimTrailingZeros
        // before formatting.
        String title2 = String.format(getContext().getString(R.string.yue_bao_message2), data.getMonth(), NumberUtils.trimTrailingZeros("" + data.getLearningScore()));
        holder.setText(R.id.tv_yb_achievement, title2);
        String title3;
        // An increase of exactly 0 counts as a rise and uses rong_du. The two branches differ only
        // in that word. A negative value keeps its minus sign in the text, so -2.5 shows as "-2.5"
        // before trimming.
        if (data.getIncreasedScore() >= 0) {
            // The proportion is scaled to a percentage and truncated, not rounded. For example,
            // 0.756 becomes 75, shown as "75%".
            title3 = String.format(getContext().getString(R.string.yue_bao_message3), data.getMonth(), (int) (100 * data.getTranscendedStudentProportion()) + "%", data.getMonth(), getContext().getString(R.string.rong_du),
                    NumberUtils.trimTrailingZeros("" + data.getIncreasedScore()));
        } else {
            title3 = String.format(getContext().getString(R.string.yue_bao_message3), data.getMonth(), (int) (100 * data.getTranscendedStudentProportion()) + "%", data.getMonth(), getContext().getString(R.string.reduce), NumberUtils.trimTrailingZeros("" + data.getIncreasedScore()));
        }
        holder.setText(R.id.tv_yb_analysis, title3);
    }


    @Override
    public void convertExtra(final CommonViewHolder holder, final YueBaoListData item, final int position) {
        holder.setOnClick(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrganYbDetailActivity.class);
                intent.putExtra("year",item.getYear());
                intent.putExtra("month",item.getMonth());
                intent.putExtra("vipId", studentId);
                getContext().startActivity(intent);
            }
        });
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
