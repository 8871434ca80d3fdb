/*
 * Shows the photos saved locally under type "HOME_WORK_LOCAL" for the current user in a grid, and
 * opens CameraActivity to add more. loadPhotos runs on every onResume, on swipe-to-refresh and
 * when the preview popup is dismissed. It rebuilds photos and photoPaths together and drops
 * database rows whose file no longer exists. The two lists stay index-aligned, so the grid
 * position tapped in PhotoAdapter is also the start index given to PhotoPreviewPopup.showImages.
 * With no photos, the empty view replaces the grid and the add button.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.NoScrollGridView;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PhotoPreviewPopup;
import com.bralavio.teacher.Utils.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Desc : 本地作业照片（家教）
 */
public class HouseWorkPhotoActivity extends BaseActivity {
    private NoScrollGridView photoGrid;
    private PhotoAdapter photoAdapter;
    /**
     * The adapter holds this same list object, and loadPhotos clears and refills it in place.
     */
    private List<LocalUploadPicData> photos;
    private Context context;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private TextView addPhotoButton;
    /**
     * Kept parallel to photos: entry i is the file path of photo i.
     */
    private List<String> photoPaths;
    private PhotoPreviewPopup uploadDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_manager);
        context = this;
        emptyView = findViewById(R.id.layout_empty_view);
        photoGrid = findViewById(R.id.photo_grid);
        CommenToolBar toolBar = findViewById(R.id.commentToolBar);
        refreshLayout = findViewById(R.id.refresh_layout);
        addPhotoButton = findViewById(R.id.add_photo_button);
        uploadDialog = new PhotoPreviewPopup(context);
        // Rebuilds the grid from the database each time the preview closes.
        uploadDialog.setDismissListener(new PhotoPreviewPopup.DismissListener() {
            @Override
            public void dismiss() {
                loadPhotos();
            }
        });
        photoPaths = new ArrayList<>();
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CameraActivity.class);
                // Both the type and the uploadType extra carry "HOME_WORK_LOCAL", the same type
                // value that loadPhotos queries by.
                intent.setType("HOME_WORK_LOCAL");
                intent.putExtra("uploadType","HOME_WORK_LOCAL");
                startActivity(intent);
            }
        });
        // The empty-state add button opens the camera in the same way as the add button.
        findViewById(R.id.empty_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CameraActivity.class);
                intent.setType("HOME_WORK_LOCAL");
                intent.putExtra("uploadType","HOME_WORK_LOCAL");
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhotos();
            }
        });

        // Column count is the screen width divided by 111dp in pixels, with integer division; for
        // example, 1080 px at density 3 gives 1080 / 333 = 3 columns.
        photoGrid.setNumColumns(DisplayUtils.getScreenWidth(context) / DisplayUtils.dpToPx(context, 111));
        photoGrid.setVerticalSpacing(DisplayUtils.dpToPx(this, 9f));
        photoGrid.setHorizontalSpacing(DisplayUtils.dpToPx(this, 9f));

        photos = new ArrayList<>();
        photoAdapter = new PhotoAdapter(photos);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPhotos();
    }

    private void loadPhotos() {
        photos.clear();
        photoPaths.clear();
        // Only this user's HOME_WORK_LOCAL rows, newest createTime first.
        List<LocalUploadPicData> list = DataSupport.where("type = ? and userId = ?", "HOME_WORK_LOCAL", PrefsHelper.getUserId()).order("createTime desc").find(LocalUploadPicData.class);
        if (list != null && list.size() > 0) {
            for (LocalUploadPicData picData : list) {
                // A row whose file still exists is kept in both lists; otherwise the file is
                // deleted if present and all rows with that path are removed, so later loads skip
                // it.
                if(FileTextUtils.fileExists(new File(picData.getFileLocalPath()))) {
                    photoPaths.add(picData.getFileLocalPath());
                    photos.add(picData);
                }else {
                    FileTextUtils.deleteIfExists(new File(picData.getFileLocalPath()));
                    DataSupport.deleteAll(LocalUploadPicData.class,"fileLocalPath = ?",picData.getFileLocalPath());
                }
            }
        }
        // With no photos, the refresh layout holding the grid and the add button are hidden, so
        // the adapter is notified only in the non-empty branch.
        if(photos.size()<1){
            emptyView.setVisibility(View.VISIBLE);
            addPhotoButton.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }else {
            addPhotoButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            photoAdapter.notifyDataSetChanged();
        }
        // Stops the refresh spinner whichever of the three triggers started the load.
        refreshLayout.setRefreshing(false);
    }

    private class PhotoAdapter extends BaseAdapter {
        private List<LocalUploadPicData> photos;

        public PhotoAdapter(List<LocalUploadPicData> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the photo data.
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            PhotoViewHolder holder;
            // New rows inflate the layout and store a holder in the tag; recycled rows reuse that
            // holder.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_upload_manager, null);
                holder = new PhotoViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder) view.getTag();
            }
            // The overlay image is hidden on every bind.
            holder.overlayImage.setVisibility(View.GONE);
            // The listener is set again on each bind so that a recycled view opens the preview at
            // its current position.
            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadDialog.showImages(photoPaths,position);
                }
            });
            ImageLoader.loadImage(context, photos.get(position).getFileLocalPath(), holder.photoImage);
            return view;
        }

        /**
         * Extends RecyclerView.ViewHolder only to hold the two views; it is stored in the view's
         * tag for the grid adapter.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView photoImage;
            ImageView overlayImage;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoImage = itemView.findViewById(R.id.photo_image);
                overlayImage = itemView.findViewById(R.id.overlay_image);
            }
        }
    }

}
