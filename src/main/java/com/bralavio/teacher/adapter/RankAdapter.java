/*
 * Renders ranking rows. Ranks 1 to 3 get medal background images with blank text, and every other
 * rank shows its number with no background. Each row also loads the teacher photo through
 * ImageLoader, shows the name and the score with a point suffix, and hides the "more" view.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterRankData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.List;

public class RankAdapter extends ItemListAdapter<MasterRankData> {
    private Context context;

    public RankAdapter(Context context, List<MasterRankData> data) {
        super(context, R.layout.item_master_rank_layout, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, MasterRankData item, int position) {
        // Both the background and the text are set in every branch because rows are recycled. A
        // row reused from rank 2 for rank 7 must lose the medal, and a row reused from rank 7 for
        // rank 2 must lose the number.
        if (item.getIndex() == 1) {
            holder.setBackgroundRes(R.id.tv_rank_index, R.mipmap.icon_index_first);
            holder.setText(R.id.tv_rank_index, "");
        } else if (item.getIndex() == 2) {
            holder.setBackgroundRes(R.id.tv_rank_index, R.mipmap.icon_index_second);
            holder.setText(R.id.tv_rank_index, "");
        } else if (item.getIndex() == 3) {
            holder.setBackgroundRes(R.id.tv_rank_index, R.mipmap.icon_index_third);
            holder.setText(R.id.tv_rank_index, "");
        } else {
            holder.setBackground(R.id.tv_rank_index, null);
            holder.setText(R.id.tv_rank_index, "" + item.getIndex());
        }

        RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.image_teacher);
        ImageLoader.loadImage(context, item.getImgUrl(), imageView);
        holder.setText(R.id.tv_teacher_name, "" + item.getName());
        //更多
        holder.setVisibility(R.id.tv_show_more, View.GONE);

        // A rankNum of 85 is shown as "85" followed by the point string.
        holder.setText(R.id.tv_rank_num, "" + item.getRankNum() + context.getString(R.string.point));
    }

    @Override
    public void convertExtra(CommonViewHolder holder, MasterRankData item, int position) {

    }
}
