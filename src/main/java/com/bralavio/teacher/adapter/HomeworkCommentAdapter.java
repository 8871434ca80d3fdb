/*
 * Renders CommentData entries into adapter_homework_comment rows: a rounded image from the comment
 * URL, a read marker, and a status badge chosen from the numeric status. Tapping the image opens
 * one shared HomeworkCommentPopup, which is handed the whole comment list plus the tapped position
 * rather than a single item. The adapter keeps its own reference to the list passed to the
 * constructor, so the popup works from the same list object the base adapter was built with.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.CommentData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.List;

public class HomeworkCommentAdapter extends ItemListAdapter<CommentData> {
    /**
     * Created once in the constructor and reused for every row's tap.
     */
    private HomeworkCommentPopup commentHelper;
    private Context context;
    /**
     * The constructor's list reference, passed whole to the popup so it can work from any
     * position.
     */
    private List<CommentData> comments;

    public HomeworkCommentAdapter(Context context, List<CommentData> dataList) {
        super(context, R.layout.adapter_homework_comment, dataList);
        this.context = context;
        commentHelper = new HomeworkCommentPopup(context);
        this.comments = dataList;
    }

    @Override
    public void convertItem(CommonViewHolder holder, CommentData item, int position) {
        ImageView ivAudio = (ImageView)holder.findView(R.id.ivHomeworkAudio);
        // The image is loaded with 8 dp corner rounding converted to pixels for the screen
        // density, e.g. 16 px at a density of 2.0.
        ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context,8.0F),item.getHomeworkCommentUrl(),ivAudio);

        // The read marker shows when there is at least one composition comment or a non-empty text
        // comment; getCompositionCommentList must return a list, not null, for this check.
        if (item.getCompositionCommentList().size() > 0 || !TextUtils.isEmpty(item.getHomeworkComment())){
            holder.setVisibility(R.id.ivHomeworkRead,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivHomeworkRead,View.GONE);
        }

        // Statuses 1, 2, 3, 4, 10 and 11 each get their own badge; any other value, such as 0 or
        // 5, hides the badge so a recycled row does not keep an earlier one.
        switch (item.getStatus()) {
            case 1:
                holder.setVisibility(R.id.ivHomeworkStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivHomeworkStatus,R.mipmap.icon_homework_un_start);
                break;
            case 2:
                holder.setVisibility(R.id.ivHomeworkStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivHomeworkStatus,R.mipmap.icon_homework_status_2);
                break;
            case 3:
                holder.setVisibility(R.id.ivHomeworkStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivHomeworkStatus,R.mipmap.icon_homework_status_3);
                break;
            case 4:
                holder.setVisibility(R.id.ivHomeworkStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivHomeworkStatus,R.mipmap.icon_homework_status_4);
                break;
            case 10:
                holder.setVisibility(R.id.ivHomeworkStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivHomeworkStatus,R.mipmap.icon_homework_status_10);
                break;
            case 11:
                holder.setVisibility(R.id.ivHomeworkStatus, View.VISIBLE);
                holder.setImageRes(R.id.ivHomeworkStatus,R.mipmap.icon_homework_un_un);
                break;
            default:
                holder.setVisibility(R.id.ivHomeworkStatus, View.GONE);
                break;
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, CommentData item, final int position) {
        holder.setOnClick(R.id.ivHomeworkAudio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time together with the full list.
                commentHelper.show(comments, position);
            }
        });
    }
}
