/*
 * Lets the user pick locally captured homework photos from today or yesterday in a grid, then
 * queues each pick for upload. The photos are the current user's records of type HOME_WORK_LOCAL.
 * onCreate reads subject and vipId from the intent, builds the grid and clicks the today tab,
 * which runs loadPhotos to fill the shared photoList that the adapter displays. Selection toggles
 * in the adapter change the shown records and maintain selectedPics, which persists across tab
 * switches so reloaded records can be re-marked. On completion, saveSelectedPhotos copies each
 * pick into a new HOMEWORK record, and postUploadEvent announces the subject over EventBus.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PhotoPreviewPopup;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class HouseWorkSelectPhotoActivity extends BaseActivity {

    private PhotoAdapter photoAdapter;
    private List<LocalUploadPicData> photoList;
    private PhotoPreviewPopup photoPicker;
    /**
     * File paths of the currently listed photos, in the same order as photoList, handed to the
     * preview popup so a tapped position maps to the same image.
     */
    private List<String> selectedPaths;
    private String vipId;
    private Context context;
    private String tag = "HouseWorkSelectPhotoActivity";
    private String subject = "";
    /**
     * Records the user has picked, kept sorted by file path with no duplicate paths; the adapter
     * reassigns this field on every toggle.
     */
    private ArrayList<LocalUploadPicData> selectedPics;
    private LinearLayout emptyLayout;
    private TextView todayTab, todayIndicator, earlierTab, earlierIndicator;
    private GridView gridView;

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;

            case R.id.btn_complete:
                // Completing needs at least one pick, and the records are saved before the event
                // is posted, so the new rows already exist when subscribers handle it.
                if (selectedPics.isEmpty()) {
                    ToastUtils.showToast(context, getString(R.string.hint_select_one));
                    return;
                }
                saveSelectedPhotos();
                postUploadEvent();
                finish();
                break;

            case R.id.today_layout:
                // Re-clicking the active tab returns early, which avoids reloading and clearing
                // the grid. onCreate's performClick passes this guard because the tab starts
                // unselected.
                if (todayTab.isSelected()) {
                    return;
                }
                todayTab.setSelected(true);
                todayIndicator.setVisibility(View.VISIBLE);
                todayTab.setTextColor(getResources().getColor(R.color.line_edit_blue));
                earlierTab.setSelected(false);
                earlierIndicator.setVisibility(View.INVISIBLE);
                earlierTab.setTextColor(getResources().getColor(R.color.font_gray_more));
                loadPhotos(1);
                break;

            case R.id.earlier_layout:
                if (earlierTab.isSelected()) {
                    return;
                }
                todayTab.setSelected(false);
                todayIndicator.setVisibility(View.INVISIBLE);
                todayTab.setTextColor(getResources().getColor(R.color.font_gray_more));
                earlierTab.setSelected(true);
                earlierIndicator.setVisibility(View.VISIBLE);
                earlierTab.setTextColor(getResources().getColor(R.color.line_edit_blue));
                loadPhotos(2);
                break;
        }
    }



    /**
     * Removes only the first record whose path matches. Breaking right after the removal keeps the
     * for-each from continuing over a modified list, which would throw
     * ConcurrentModificationException.
     */
    private void removeSelectedPic(String fileLocalPath) {
        for (LocalUploadPicData selectedPic : selectedPics) {
            if (selectedPic.getFileLocalPath().equals(fileLocalPath)) {
                selectedPics.remove(selectedPic);
                break;
            }
        }
    }

    // tab 1 loads today's photos, any other value loads yesterday's
    private void loadPhotos(int tab) {
        // Truncates the current time to local midnight. Yesterday's start is midnight minus
        // 86,400,000 ms, so the earlier tab covers the 24 hours before today began.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayStar = today.getTimeInMillis();
        long yesterdayStar = todayStar - (24 * 60 * 60 * 1000);
        // Both lists are cleared together so that grid positions and preview paths stay aligned.
        photoList.clear();
        this.selectedPaths.clear();
        List<LocalUploadPicData> all;
        if (tab == 1) {
            // LitePal binds the arguments as strings, so the millisecond bounds are passed as
            // text. Results come newest first.
            all = DataSupport.where("type = ? and userId = ? and createTime >= ?", "HOME_WORK_LOCAL", PrefsHelper.getUserId(), todayStar + "").order("createTime desc").find(LocalUploadPicData.class);
        } else {
            all = DataSupport.where("type = ? and userId = ? and createTime >= ? and createTime < ?", "HOME_WORK_LOCAL", PrefsHelper.getUserId(), yesterdayStar + "", todayStar + "").order("createTime desc").find(LocalUploadPicData.class);
        }

        if (all != null && all.size() > 0) {
            for (LocalUploadPicData localUploadPicData : all) {
                File file = new File(localUploadPicData.getFileLocalPath());
                if (FileTextUtils.fileExists(file)) {
                    // A record whose path matches a pick ends up selected. Each non-matching pick
                    // checked before a match resets the flag to false, and with no picks at all
                    // the loop never runs and the flag stays as loaded.
                    for (LocalUploadPicData selectedPic : this.selectedPics) {
                        if (selectedPic.getFileLocalPath().equals(localUploadPicData.getFileLocalPath())) {
                            localUploadPicData.setSelect(true);
                            break;
                        }
                        localUploadPicData.setSelect(false);
                    }
                    this.selectedPaths.add(localUploadPicData.getFileLocalPath());
                    this.photoList.add(localUploadPicData);
                } else {
                    FileTextUtils.deleteIfExists(file);
                    DataSupport.deleteAll(LocalUploadPicData.class, "fileLocalPath = ?", localUploadPicData.getFileLocalPath());
                }
            }
        }
        // The adapter is only notified when there is something to show; an empty result hides the
        // grid behind the empty view instead.
        if (this.photoList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            this.photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves each picked record in place and writes a new record for upload. The new record gets a
     * fresh unique id, the current time, isUpload 0, picFrom TEACHER_PIC and type HOMEWORK. The
     * subject is set only when non-empty. The source record is then deselected, tagged with
     * subject and vipId, reset to isUpload 0 and saved too.
     */
    private void saveSelectedPhotos() {
        for (LocalUploadPicData selectedPic : this.selectedPics) {
            LocalUploadPicData selectedData = new LocalUploadPicData();
            selectedData.setDerverFileId(PhotoUploadUtil.getInstance(context).generateUniqueName());
            selectedData.setFileLocalPath(selectedPic.getFileLocalPath());
            selectedData.setCreateTime(System.currentTimeMillis());
            selectedData.setIsUpload(0);
            selectedData.setPicFrom("TEACHER_PIC");
            selectedData.setType("HOMEWORK");

            if (!TextUtils.isEmpty(subject)) {
                selectedData.setSubject(subject);
            }
            selectedData.setVipId(vipId);
            selectedData.setUserId(PrefsHelper.getUserId());
            selectedData.save();

            selectedPic.setSelect(false);
            selectedPic.setSubject(subject);
            selectedPic.setVipId(vipId);
            selectedPic.setIsUpload(0);
            selectedPic.save();
        }
    }

    private void postUploadEvent() {
        BaseEvent event = new BaseEvent("UPLOAD_HOUSE_PIC_LOCAL");
        event.setObject(this.subject);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        this.context = this;
        // getStringExtra gives null when the extra is absent, which replaces the empty default.
        this.subject = getIntent().getStringExtra("subject");
        this.vipId = getIntent().getStringExtra("vipId");
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        this.gridView = (GridView) findViewById(R.id.grid_preview);
        this.todayTab = (TextView) findViewById(R.id.today_tab);
        this.todayIndicator = (TextView) findViewById(R.id.today_indicator);
        this.earlierTab = (TextView) findViewById(R.id.earlier_tab);
        this.earlierIndicator = (TextView) findViewById(R.id.earlier_indicator);
        this.photoPicker = new PhotoPreviewPopup(this.context);
        this.photoPicker.setDeleteVisibility(View.GONE);
        this.selectedPaths = new ArrayList();
        this.selectedPics = new ArrayList();

        int screenWidth = DisplayUtils.getScreenWidth(this.context);
        int columnWidth = DisplayUtils.dpToPx(this.context, 111.0F);
        // Column count is whole screen width divided by a 111 dp cell. For example, if the screen
        // is 1080 px and 111 dp comes to 333 px, integer division gives 3 columns.
        gridView.setNumColumns(screenWidth / columnWidth);

        gridView.setVerticalSpacing(DisplayUtils.dpToPx(this, 9.0F));
        gridView.setHorizontalSpacing(DisplayUtils.dpToPx(this, 9.0F));
        photoList = new ArrayList();
        photoAdapter = new PhotoAdapter(photoList);
        gridView.setAdapter(photoAdapter);
        // Must come after the adapter is set, because the today tab's handler calls loadPhotos,
        // which notifies photoAdapter.
        findViewById(R.id.today_layout).performClick();
    }

    /**
     * The TreeSet treats records with equal file paths as equal, so only the first of each path is
     * kept. The result is sorted by path; for example, paths [b, a, b] become [a, b].
     */
    public ArrayList<LocalUploadPicData> sortAndDedupe(List<LocalUploadPicData> selectedPics) {
        Set<LocalUploadPicData> localUploadPicDataSet = new TreeSet<>((o1, o2) -> o1.getFileLocalPath().compareTo(o2.getFileLocalPath()));
        localUploadPicDataSet.addAll(selectedPics);
        return new ArrayList<>(localUploadPicDataSet);
    }

    /**
     * Holds the same list instance as photoList, so whatever loadPhotos clears and refills is what
     * getView reads after notifyDataSetChanged.
     */
    private class PhotoAdapter extends BaseAdapter {
        private List<LocalUploadPicData> items;

        public PhotoAdapter(List<LocalUploadPicData> photoPathList) {
            this.items = photoPathList;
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
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            View temp = convertView;
            final LocalUploadPicData singlePhotoBean = items.get(position);
            // Inflates a row only when no recycled view is offered; otherwise the holder stored in
            // the view's tag is reused.
            if (temp == null) {
                temp = LayoutInflater.from(context).inflate(R.layout.item_data_display_photo, null);
                holder = new PhotoViewHolder(temp);
                temp.setTag(holder);
            } else {
                holder = (PhotoViewHolder) temp.getTag();
            }

            holder.selectIcon.setVisibility(View.VISIBLE);
            if (singlePhotoBean.isSelect()) {
                holder.selectIcon.setImageResource(R.drawable.select_big);
            } else {
                holder.selectIcon.setImageResource(R.drawable.unselect_big);
            }

            // Deselecting removes the pick by path; selecting adds this record. Either way the
            // list is rebuilt through sortAndDedupe and the grid is redrawn to update the icons.
            holder.selectIcon.setOnClickListener(v -> {
                if (singlePhotoBean.isSelect()) {
                    removeSelectedPic(singlePhotoBean.getFileLocalPath());
                    items.get(position).setSelect(false);
                } else {
                    items.get(position).setSelect(true);
                    selectedPics.add(singlePhotoBean);
                }
                selectedPics = sortAndDedupe(selectedPics);
                Logger.log(tag, "size:" + selectedPics.size());
                notifyDataSetChanged();
            });

            // Passes every listed path plus this position, which relies on selectedPaths being
            // filled in the same order as the grid items.
            holder.photoView.setOnClickListener(v -> photoPicker.showImages(selectedPaths, position));

            ImageLoader.loadImage(context, items.get(position).getFileLocalPath(), holder.photoView);
            return temp;
        }


        /**
         * Caches the two child views per row through the view tag; the RecyclerView.ViewHolder
         * base only stores itemView here.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView photoView;
            ImageView selectIcon;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.preview_img);
                this.selectIcon = itemView.findViewById(R.id.image_select_icon);
            }
        }
    }
}
