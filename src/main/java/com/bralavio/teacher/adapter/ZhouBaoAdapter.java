/*
 * Binds weekly report entries. Each row shows the week range, a per-subject score line and a
 * summary of knowledge counts. Tapping a row opens OrganZbDetailActivity with the week bounds, the
 * vipId set on the adapter and, when present, the first subject. vipId is read when the click
 * happens, not when the row is bound.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ZhouBaoListData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganZbDetailActivity;
import com.bralavio.teacher.Utils.NumberUtils;

import java.util.List;

/**
 * 周报
 */
public class ZhouBaoAdapter extends ItemListAdapter<ZhouBaoListData> {
    /**
     * The constructor does not set this field. It stays null until setVipId is called, and it is
     * read at click time, so a later setVipId also reaches listeners that are already attached.
     */
    private String vipId;
    public ZhouBaoAdapter(Context context, List<ZhouBaoListData> items) {
        super(context,R.layout.item_zhoubao,items);
    }

    @Override
    public void convertItem(CommonViewHolder holder, final ZhouBaoListData data, int position) {
        holder.setOnClick(R.id.cv_item_zhoubao, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhouBaoAdapter.this.getContext(), OrganZbDetailActivity.class);
                intent.putExtra("beginTime", data.getBeginTime());
                intent.putExtra("endTime", data.getEndTime());
                intent.putExtra("vipId", vipId);
                // Only the first subject in the score list is passed; a null or empty list leaves
                // out the zyb_subject extra.
                if (data.getLearningScoreList() != null && data.getLearningScoreList().size() > 0) {
                    intent.putExtra("zyb_subject", data.getLearningScoreList().get(0).getSubject());
                }
                ZhouBaoAdapter.this.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void convertExtra(CommonViewHolder holder,  ZhouBaoListData data, int position) {
        // The range is shown as begin and end joined by a hyphen, with no formatting.
        String week = data.getBeginTime() + "-" + data.getEndTime();
        holder.setText(R.id.tv_zhoubao_timeurl, week);
        StringBuilder bui = new StringBuilder("");
        if (data.getLearningScoreList() != null && data.getLearningScoreList().size() > 0) {
            for (int k = 0; k < data.getLearningScoreList().size(); k++) {
                ZhouBaoListData.LearningScoreListBean bean = data.getLearningScoreList().get(k);
                if (bean != null) {
                    // Each subject is written as subject:score, with the score run through
                    // NumberUtils.trimTrailingZeros as text and followed by two tabs. Null entries
                    // are skipped, and an empty list gives an empty string.
                    bui.append(bean.getSubject() + ":" + NumberUtils.trimTrailingZeros(bean.getLearningScore() + "") + "\t\t");
                }
            }
        }
        holder.setText(R.id.tv_zhoubao_change, bui.toString());
        // Four counts fill the format string in this order: total, well mastered, infirmly
        // mastered and not mastered.
        String des = String.format(getContext().getString(R.string.zhoubao_change_des), data.getTotalKnowledgeNum(), data.getMasterWellKnowledgeNum(), data.getMasterInfirmlyKnowledgeNum(), data.getNotMasteredKnowledgeNum());
        holder.setText(R.id.tv_zhoubao_change_des, des);
    }

    /**
     * Call this before rows are tapped; otherwise the detail activity receives a null vipId.
     */
    public void setVipId(String vipId) {
        this.vipId = vipId;
    }
}
