/*
 * Binds ranking rows: a medal image for ranks 1 to 3 or the rank number for others, plus avatar,
 * name, class name and score with a 分 suffix.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterRankData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.List;

public class RankAdapter2 extends ItemListAdapter<MasterRankData> {
    private Context context;

    public RankAdapter2(Context context, List<MasterRankData> items) {
        super(context, R.layout.item_rank, items);
        this.context = context;

    }

    @Override
    public void convertItem(CommonViewHolder holder, MasterRankData item, int position) {
        // The top three ranks show their medal drawable as the background with empty text, so no
        // number overlaps the medal.
        if (item.getIndex() == 1) {//第一名
            holder.setBackgroundRes(R.id.tv_rank, R.drawable.ic_rank1);
            holder.setText(R.id.tv_rank,"");
        } else if (item.getIndex() == 2) {//第二名
            holder.setBackgroundRes(R.id.tv_rank, R.drawable.ic_rank2);
            holder.setText(R.id.tv_rank,"");
        } else if (item.getIndex() == 3) {//第三名
            holder.setBackgroundRes(R.id.tv_rank, R.drawable.ic_rank3);
            holder.setText(R.id.tv_rank,"");
        } else {//其他名次显示文字
            // The background is cleared so no medal stays behind the plain number; rank 4 shows
            // the text 4.
            holder.setBackground(R.id.tv_rank,null);
            holder.setText(R.id.tv_rank, ""+item.getIndex());
        }

        RoundedImageView rivHead = (RoundedImageView) holder.findView(R.id.riv_head);
        ImageLoader.loadImage(context, item.getImgUrl(), rivHead);
        // Concatenating with "" turns a null name or class into the text null instead of failing.
        holder.setText(R.id.tv_name, "" + item.getName());
        holder.setText(R.id.tv_class, "" + item.getClassName());
        holder.setText(R.id.tv_score, item.getRankNum() + "分");

    }

    @Override
    public void convertExtra(CommonViewHolder holder, MasterRankData item, int position) {
    }
}
