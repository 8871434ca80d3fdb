/*
 * Backs a list or grid of check-in photos in which each entry is either a photo or an "add"
 * placeholder, told apart by whether its type equals addType. getView recycles rows through the
 * view tag and toggles which child views are visible for the entry's kind. Photo rows show an
 * uploaded or waiting icon and load from the remote URL or the local file. Tapping a photo opens
 * ReUploadDjPicActivity with the photo entries converted by toUploadPicList, and tapping the
 * placeholder opens CameraActivity. vipId is read when the click happens, so setVipId must run
 * before the user taps.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralavio.teacher.Mode.Data.CheckInPicData;
import com.bralavio.teacher.Mode.Data.UploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.CameraActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.ReUploadDjPicActivity;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckInPicAdapter extends BaseAdapter {
    private Context context;
    private List<CheckInPicData> picList;
    /**
     * Type value that marks an entry as the "add photo" placeholder rather than a real photo; both
     * getView and toUploadPicList branch on it.
     */
    private String addType = "TYPE_ADD";
    /**
     * Sent with every camera intent and copied into each UploadPicData. It stays empty until
     * setVipId is called.
     */
    private String vipId = "";

    public CheckInPicAdapter(Context context,List<CheckInPicData> dataList) {
        this.context=context;
        new HomeworkCommentPopup(context);
        this.picList = dataList;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and kept in the view tag, so a recycled
        // convertView reuses its looked-up child views instead of searching for them again.
        PicViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_in_pic, parent, false);
            holder = new PicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        final CheckInPicData itemData = picList.get(position);
        // Both branches set visibility on all four child views because a recycled row may last
        // have shown the other kind of entry.
        if (!addType.equals(itemData.getType())) {
            holder.picView.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            holder.addPanel.setVisibility(View.GONE);

            // An upload value of -1 means the photo has not reached the server yet, so the image
            // comes from the local file path. Any other value shows the success icon and loads
            // getPicUrl().
            if (itemData.getUpload() != -1) {
                holder.statusIcon.setImageResource(R.drawable.check_in_success);
                ImageLoader.loadRoundedImage(context, (DisplayUtils.dpToPx(context, 5)), itemData.getPicUrl(), holder.picView);
            } else {
                holder.statusIcon.setImageResource(R.drawable.check_in_wait);
                ImageLoader.loadRoundedImage(context, (DisplayUtils.dpToPx(context, 5)), itemData.getFileLocalPath(), holder.picView);
            }

            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index in picList, passed through unchanged as the "position"
                    // extra.
                    openReUpload(position);
                }
            });
        } else {
            holder.picView.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
            holder.addPanel.setVisibility(View.VISIBLE);

            // The add icon and the surrounding panel start the same camera intent, so a tap
            // anywhere on the placeholder opens the camera.
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.putExtra("uploadType", "DENGJI");
                    intent.putExtra("vipId", vipId);
                    intent.putExtra("subject", "");
                    context.startActivity(intent);
                }
            });

            holder.addPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.putExtra("uploadType", "DENGJI");
                    intent.putExtra("vipId", vipId);
                    intent.putExtra("subject", "");
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Converts the whole picList at click time, so the activity receives the current photo
     * entries, not a snapshot from bind time.
     */
    private void openReUpload(int position) {
        Intent intent = new Intent(context, ReUploadDjPicActivity.class);
        // The cast works because toUploadPicList returns an ArrayList. The extra can only be
        // marshalled if UploadPicData is serializable too.
        intent.putExtra("data", (Serializable) toUploadPicList(picList));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Builds one UploadPicData for each non-placeholder entry, keeping list order. A null or empty
     * input returns an empty list rather than null. The upload state is reduced to two values: -1
     * stays -1, and anything else becomes 1. For example, upload 0 gives isUpload 1. picStatus
     * always starts at 0, and the adapter's current vipId is stamped on each entry.
     */
    public List<UploadPicData> toUploadPicList(List<CheckInPicData> list) {
        List<UploadPicData> uploadPics = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (CheckInPicData pic : list) {
                if (!addType.equals(pic.getType())) {
                    UploadPicData data = new UploadPicData();
                    data.setDerverFileId(pic.getDerverFileId());
                    data.setFilekeys(pic.getPicUrl());
                    data.setFileLocalPath(pic.getFileLocalPath());

                    if (pic.getUpload() == -1){
                        data.setIsUpload(-1);
                    } else{
                        data.setIsUpload(1);
                    }
                    data.setPicStatus(0);
                    data.setVipId(vipId);
                    uploadPics.add(data);
                }
            }
        }
        return uploadPics;
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private ImageView addView;
        private ImageView statusIcon;
        private View addPanel;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView)itemView.findViewById(R.id.img_pic);
            addView = (ImageView)itemView.findViewById(R.id.add_pic);
            statusIcon = (ImageView)itemView.findViewById(R.id.img_status);
            addPanel = itemView.findViewById(R.id.item_add_panel);
        }
    }
}
