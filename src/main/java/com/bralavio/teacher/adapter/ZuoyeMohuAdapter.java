/*
 * Shows one homework picture per item with either a status badge or a status text, and opens
 * LineCorrectionActivity for a result when the picture is tapped. Before the activity starts, the
 * adapter stores its ZuoyeData in the static SSApplication.zuoyeData and passes only the row
 * position as an extra. For that reason setZuoyeData must run before a tap for the activity to get
 * the data. Statuses 1, 3, 4 and 10, and the feedback flag, choose a badge image; 2 chooses one
 * too. Statuses 5, 13 and 14 choose a text, and anything else hides both. The picture source
 * prefers the homework URL, then the corrected URL, then the file key.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上作业-模糊作业
 */
public class ZuoyeMohuAdapter extends ItemListAdapter<ZuoyeMohuData> {
    private Context context;
    /**
     * This is shared by every row and handed over on each tap; it stays null until setZuoyeData is
     * called.
     */
    private  ZuoyeData zuoyeData;
    public ZuoyeMohuAdapter(Context context, List<ZuoyeMohuData> items) {
        super(context,R.layout.item_zuoye_mohu_detail,items);
        this.context = context;
        new HomeworkCommentPopup(context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, final ZuoyeMohuData data, final int position) {
        final List<ZuoyeMohuData> allData =new ArrayList<>();
        holder.setOnClick(R.id.iv_blur_picture, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The data reaches the next screen through a static field rather than the intent,
                // and holds whatever setZuoyeData last stored.
                SSApplication.zuoyeData = zuoyeData;
                // The cast requires the constructor's context to be a BaseActivity; any other
                // context throws ClassCastException on tap.
                BaseActivity activity = (BaseActivity) context;
                Intent intent = new Intent(context, LineCorrectionActivity.class);
                // The position is captured as final at bind time, and it is the only item
                // reference the activity receives.
                intent.putExtra("position", position);
                // Request code 0 sends the result back to that activity's onActivityResult.
                activity.startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void convertExtra(CommonViewHolder holder, ZuoyeMohuData data, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.iv_blur_picture);
        int status = data.getStatus();
        // Statuses 1, 3, 4 and 10 each show the badge with their own image and hide the text view.
        if (1 == status) {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            holder.setVisibility(R.id.iv_zuoye_status, View.VISIBLE);
            holder.setImageRes(R.id.iv_zuoye_status,R.mipmap.commno);
        } else if (3 == status) {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            holder.setVisibility(R.id.iv_zuoye_status, View.VISIBLE);
            holder.setImageRes(R.id.iv_zuoye_status,R.mipmap.wrong_num);
        } else if (4 == status) {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            holder.setVisibility(R.id.iv_zuoye_status, View.VISIBLE);
            holder.setImageRes(R.id.iv_zuoye_status,R.mipmap.right_right);
        } else if (10 == status) {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            holder.setVisibility(R.id.iv_zuoye_status, View.VISIBLE);
            holder.setImageRes(R.id.iv_zuoye_status,R.mipmap.half_right);
        } else if (5 == status) {
            // Statuses 5, 13 and 14 show a text instead of the badge.
            holder.setVisibility(R.id.tv_corrected, View.VISIBLE);
            holder.setVisibility(R.id.iv_zuoye_status, View.GONE);
            holder.setText(R.id.tv_corrected,context.getString(R.string.correct_irregular));
        } else if (13 == status) {
            holder.setVisibility(R.id.tv_corrected, View.VISIBLE);
            holder.setVisibility(R.id.iv_zuoye_status, View.GONE);
            holder.setText(R.id.tv_corrected,context.getString(R.string.correct_ssj_ing));
        } else if (14 == status) {
            holder.setVisibility(R.id.tv_corrected, View.VISIBLE);
            holder.setVisibility(R.id.iv_zuoye_status, View.GONE);
            holder.setText(R.id.tv_corrected,context.getString(R.string.correct_teac_ing));
        } else if (data.getIsFeedback() == 1) {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            holder.setVisibility(R.id.iv_zuoye_status, View.VISIBLE);
            holder.setImageRes(R.id.iv_zuoye_status,R.mipmap.doubt);
        } else if (2 == status) {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            holder.setVisibility(R.id.iv_zuoye_status, View.VISIBLE);
            holder.setImageRes(R.id.iv_zuoye_status,R.mipmap.commought);
        } else {
            holder.setVisibility(R.id.tv_corrected, View.GONE);
            // Any other status hides both views, so a recycled row drops the previous item's badge
            // and text.
            holder.setVisibility(R.id.iv_zuoye_status, View.GONE);
        }
        //作业图片
        if (TextUtils.isEmpty(data.getHomeworkPictureUrl())) {
            // The corrected URL is used only when the homework URL is empty, and the file key only
            // when both URLs are empty. Each case rounds the corners by 8 dp converted to pixels.
            if (TextUtils.isEmpty(data.getCorrectedPictureUrl())) {
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), data.getFileKey(), imageView);
            } else {
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), data.getCorrectedPictureUrl(), imageView);
            }
        } else {
            ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), data.getHomeworkPictureUrl(), imageView);
        }
    }

    public void setZuoyeData(ZuoyeData zuoyeData) {
        // Replaces the shared object for every row; later taps on any row hand over this value.
        this.zuoyeData = zuoyeData;
    }
}
