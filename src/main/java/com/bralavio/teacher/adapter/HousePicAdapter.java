/*
 * Shows a list of homework pictures and add slots, and opens a reupload screen for a tapped
 * picture. getView inflates list_item_house_pic once per recycled view and keeps its views in a
 * HousePicViewHolder stored as the view's tag. An item whose type equals addType becomes an add
 * slot, and its icon and layout forward clicks to the OnAddClickListener. Any other item shows its
 * rounded image and a badge chosen by its correct status. Tapping a picture converts the non-add
 * items to UploadPicData, using the values last given to setUploadInfo. It then starts
 * ReUploadPicActivity with that list and the tapped position.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Mode.Data.HouseEditData;
import com.bralavio.teacher.Mode.Data.UploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.ReUploadPicActivity;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HousePicAdapter extends BaseAdapter {
    /**
     * Extends RecyclerView.ViewHolder even though the adapter is a BaseAdapter. The holder is
     * fetched again through the view's tag, not by a RecyclerView.
     */
    public class HousePicViewHolder extends RecyclerView.ViewHolder{
        private ImageView photoView,statusIcon,addIcon;
        private TextView hintText,label;
        private View addLayout;
        public HousePicViewHolder(View itemView) {
            super(itemView);
            photoView=itemView.findViewById(R.id.iv_pic);
            addIcon=itemView.findViewById(R.id.iv_add_pic_add);
            addLayout=itemView.findViewById(R.id.ll_add);
            statusIcon=itemView.findViewById(R.id.iv_pic_status);
            hintText=itemView.findViewById(R.id.tv_hint);
            label=itemView.findViewById(R.id.tv_label);
        }
    }
    private Context context;
    /**
     * The constructor replaces this with the caller's list reference, so items the caller changes
     * appear after the next redraw.
     */
    private List<HouseEditData.ImageData> pictures=new ArrayList<>();
    /**
     * Items whose getType equals this string are drawn as add slots and are left out of
     * toUploadData.
     */
    private String addType="TYPE_ADD";
    /**
     * These three stay empty until setUploadInfo is called. Each UploadPicData built by
     * toUploadData copies them.
     */
    private String vipId="";
    private String subject="";
    private String studentName="";
    private OnAddClickListener listener;
    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the picture at that position.
        return i;
    }

    public HousePicAdapter(Context context, List<HouseEditData.ImageData> pictures){
        new HomeworkCommentPopup(context);
        this.context=context;
        this.pictures=pictures;
    }
    public void setListener(OnAddClickListener listener){
        this.listener=listener;
    }

    /**
     * Must be called before a picture is tapped, or the reupload page gets empty strings for these
     * fields.
     */
    public void setUploadInfo(String vipId,String subject,String studentName){
        this.vipId=vipId;
        this.subject=subject;
        this.studentName=studentName;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public interface OnAddClickListener{
        public void onAddClick();
    }
    private void notifyAddClick(){
        if(listener!=null){
            listener.onAddClick();
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HousePicViewHolder viewHolder=null;
        View view=convertView;
        // A new view gets a holder stored as its tag, and a recycled view reuses that tag. Because
        // of that, both branches below set the visibility of every child view again.
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.list_item_house_pic,parent,false);
            viewHolder=new HousePicViewHolder(view);              //新建ViewHolder对象
            view.setTag(viewHolder);         //存放一个tag
        }else{
            viewHolder=(HousePicViewHolder)view.getTag();
        }
        HouseEditData.ImageData picData=pictures.get(position);
        // equals is called on addType, so an item with a null type is drawn as a picture.
        if(!addType.equals(picData.getType())) {
            viewHolder.photoView.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.hintText.setVisibility(View.GONE);
            viewHolder.addIcon.setVisibility(View.GONE);
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.label.setVisibility(View.GONE);
            // The remote image is preferred. The local path is used only when the image is null or
            // empty.
            if (!TextUtils.isEmpty(picData.getImage())) {
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 5.0F), picData.getImage(), viewHolder.photoView);
            } else {
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 5.0F), picData.getLocalPath(), viewHolder.photoView);
            }
            // Codes 1 to 5 and 10 each show their own badge. Code 11 hides the badge and shows the
            // label with no background and no text. Any other value, 0 included, shows the
            // upload-success badge.
            switch (picData.getCorrectStatus()) {
                case 1:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.icon_house_image_1);
                    break;
                case 2:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.bupai_icon);
                    break;
                case 3:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.icon_remind_buquan);
                    break;
                case 4:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.icon_remind_mohu);
                    break;
                case 5:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.icon_upload_fail);
                    break;
                case 10:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.icon_bupigai);
                    break;
                case 11:
                    viewHolder.statusIcon.setVisibility(View.GONE);
                    viewHolder.label.setVisibility(View.VISIBLE);
                    viewHolder.label.setBackground(null);
                    viewHolder.label.setText("");
                    break;
                default:
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(R.drawable.icon_upload_success_zy);
                    break;
            }
            // A new listener is set on each bind so the captured position matches the item now
            // shown in this recycled view.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReUploadPage(position);
                }
            });
        }else{
            viewHolder.photoView.setVisibility(View.GONE);
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.hintText.setVisibility(View.GONE);
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.label.setVisibility(View.GONE);
            // The icon and its surrounding layout both lead to the same add callback.
            viewHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyAddClick();
                }
            });
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyAddClick();
                }
            });
        }
        return view;
    }
    private void openReUploadPage(int position) {
        Intent intent = new Intent(context, ReUploadPicActivity.class);
        // The upload list is rebuilt from pictures on every tap, so the page gets the statuses as
        // they are at that moment.
        intent.putExtra("data", (Serializable) toUploadData(pictures));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
    /**
     * Returns an empty list for a null or empty input. Status 5 gives isUpload -1 and any other
     * status gives 1. Status 4 gives picStatus 1, status 3 gives 2, and any other gives 0. For
     * example, an item with status 4 becomes isUpload 1 and picStatus 1. The Serializable cast in
     * openReUploadPage relies on the returned ArrayList.
     */
    public List<UploadPicData> toUploadData(List<HouseEditData.ImageData> data){
        List<UploadPicData> list=new ArrayList<>();
        if(data!=null&&data.size()>0){
            for(HouseEditData.ImageData d:data){
                if(!addType.equals(d.getType())){
                    UploadPicData picData=new UploadPicData();
                    picData.setDerverFileId(d.getHomeworkPictureId());
                    picData.setFilekeys(d.getImage());
                    picData.setFileLocalPath(d.getLocalPath());
                    if(d.getCorrectStatus()==5){
                        picData.setIsUpload(-1);
                    }else{
                        picData.setIsUpload(1);
                    }
                    if(d.getCorrectStatus()==4){
                        picData.setPicStatus(1);
                    }else if(d.getCorrectStatus()==3){
                        picData.setPicStatus(2);
                    }else{
                        picData.setPicStatus(0);
                    }
                    picData.setVipId(vipId);
                    picData.setSubject(subject);
                    picData.setStudentName(studentName);
                    list.add(picData);
                }
            }
        }
        return  list;
    }
}
