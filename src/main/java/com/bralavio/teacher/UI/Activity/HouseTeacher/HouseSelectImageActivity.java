/*
 * Lists the device's JPEG and PNG images in a grid, lets the user check up to maxNumber of them,
 * and uploads the checked ones one at a time. Taps flip ImageItem.checked and redraw the grid, and
 * getView then keeps selectedPaths in step. On done, after a 1.5 s delay, each selected file that
 * decodes is copied to a PNG, recorded in the local database and queued in uploadDataList.
 * uploadNextImage sends one record on a worker thread, and its callback posts message 301 to the
 * handler, which either starts the next upload or finishes; with no subject, collected file keys
 * go back to the caller with result code 301.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 选择图片页面
 */

public class HouseSelectImageActivity extends BaseActivity {

    /**
     * Context for toasts, the image loader and PhotoUploadUtil, reachable from inner classes and
     * worker threads.
     */
    private Context context;
    private String tag = HouseSelectImageActivity.class.getSimpleName();
    private GridView gridView;
    private ImageGridAdapter imageAdapter;
    private List<ImageItem> imageItems;
    /**
     * Paths of the checked grid items, kept in step with ImageItem.checked by the adapter's
     * getView; the upload step reads this list.
     */
    private List<String> selectedPaths; //保存所有选中的图片
    /**
     * Main-thread handler that receives message 301 after each upload attempt and decides whether
     * to start the next upload or finish.
     */
    private Handler handler;
    /**
     * Records built for the current submit, in upload order; uploadIndex points at the next one to
     * send.
     */
    private List<LocalUploadPicData> uploadDataList;
    private Dialog dialog;
    /**
     * Server file keys of successful uploads, returned to the caller under "images_data" with
     * result code 301 when no subject was passed.
     */
    private ArrayList<String> resultKeys;
    /**
     * Selection cap read from "max_number", defaulting to 9.
     */
    private int maxNumber = 0;

    /**
     * With an empty subject, records are typed NOMAL and keys are returned to the caller;
     * otherwise they are typed HOMEWORK and no result is set.
     */
    private String subject, vipId, problemId;
    /**
     * Index of the next record to upload; it is incremented before each upload thread starts, so
     * after the last callback it equals uploadDataList.size().
     */
    private int uploadIndex = 0;
    /**
     * Blocks a second submit while one is being prepared or uploaded; set back to true when a run
     * ends with no selection, throws, or finishes all uploads.
     */
    private volatile boolean canSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_select_image);
        context = this;

        subject = getIntent().getStringExtra("subject");
        vipId = getIntent().getStringExtra("vipId");
        problemId = getIntent().getStringExtra("question_id");
        maxNumber = getIntent().getIntExtra("max_number", 9);

        selectedPaths = new ArrayList<>();
        resultKeys = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.image_container);
        // Column count is the screen width divided by 90dp in pixels; for example, if 90dp is 270
        // px on a 1080 px wide screen, the grid gets 4 columns.
        gridView.setNumColumns(DisplayUtils.getScreenWidth(context) / DisplayUtils.dpToPx(context, 90));

        imageItems = new ArrayList<>();
        uploadDataList = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(imageItems);
        gridView.setAdapter(imageAdapter);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Example with 3 records: after the third upload starts uploadIndex is 3, so its
                // callback's message finishes the screen, while earlier messages see 1 or 2 and
                // start the next upload. A failed upload also posts 301, so the loop moves on past
                // it.
                if (msg.what == 301) {
                    if (uploadDataList != null && uploadDataList.size() > 0 &&
                            uploadIndex == uploadDataList.size()) {
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.text_upload_done));

                        if (TextUtils.isEmpty(subject)) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("images_data", resultKeys);
                            HouseSelectImageActivity.this.setResult(301, intent);
                        }

                        HouseSelectImageActivity.this.finish();
                        canSubmit = true;
                    } else {
                        uploadNextImage();
                    }
                }
            }
        };

        // Loaded on a worker thread; the grid stays empty until the results are posted back.
        loadLocalImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still showing when the activity is destroyed.
        dismissLoading();
    }

    //提示退出
    private void showExitDialog() {
        // Confirm closes the dialog and finishes the activity; the other button only closes the
        // dialog. The field is nulled after each dismiss so the same dialog is not dismissed
        // again.
        dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.text_tips),
                getString(R.string.text_upload_content_tips), getString(R.string.text_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        HouseSelectImageActivity.this.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                // Cancel drops the selection but still returns keys already uploaded when there is
                // no subject.
                selectedPaths.clear();
                if (TextUtils.isEmpty(subject)) {
                    if (resultKeys.size() > 0) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("images_data", resultKeys);
                        HouseSelectImageActivity.this.setResult(301, intent);
                    }
                }
                HouseSelectImageActivity.this.finish();
                break;

            case R.id.done_tv:
                // Ignores repeat taps while a submit is in progress.
                if (!canSubmit) {
                    return;
                }
                uploadImages();
                break;
        }
    }

    //上传图片
    private void uploadImages() {
        // Set before the delay so taps during the 1.5 s wait are ignored too.
        canSubmit = false;
        showLoading(getString(R.string.text_upload_load));
        // This Handler is created on the main thread, so the preparation below runs there once the
        // 1500 ms delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadIndex = 0;

                // With nothing selected the run ends here and submit is re-enabled.
                if (selectedPaths.size() < 1) {
                    Toast.makeText(HouseSelectImageActivity.this, getString(R.string.text_select_images_tips2), Toast.LENGTH_LONG).show();
                    dismissLoading();
                    canSubmit = true;
                    return;
                }
                uploadDataList.clear();
                try {
                    Logger.log(tag, gson.toJson(selectedPaths));
                    for (String imgPath : selectedPaths) {
                        // Images that fail to decode or to save are skipped with a toast, so
                        // uploadDataList can hold fewer items than selectedPaths.
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        // Each selected file is re-encoded to a PNG copy named after the current
                        // time in milliseconds; a null bitmap or a null save result goes to the
                        // else branch.
                        String localPath = bitmap == null ? null : FileTextUtils.saveBitmapPng(bitmap, System.currentTimeMillis() + "");
                        if (localPath != null) {
                            LocalUploadPicData uploadData = new LocalUploadPicData();
                            if (TextUtils.isEmpty(subject)) {
                                uploadData.setType("NOMAL");
                            } else {
                                uploadData.setType("HOMEWORK");
                            }

                            uploadData.setOldFileKey(imgPath);
                            uploadData.setFileLocalPath(localPath);
                            // The generated name becomes the record's id; uploadNextImage later
                            // uploads by this id through retryUploadByFileId.
                            uploadData.setDerverFileId(PhotoUploadUtil.getInstance(context).generateUniqueName());
                            uploadData.setVipId(vipId);
                            uploadData.setUserId(PrefsHelper.getUserId());
                            uploadData.setSubject(subject);
                            uploadData.setProblemId(problemId);
                            uploadData.setCreateTime(System.currentTimeMillis());
                            uploadData.setIsUpload(0);
                            uploadData.setPicFrom("PHOTO_PIC");
                            // Each record is saved to the local LitePal table before any upload
                            // starts; a successful upload later deletes it by its local path.
                            uploadData.save();

                            uploadDataList.add(uploadData);
                        } else {
                            ToastUtils.showToast(context, getString(R.string.text_select_images_tips1));
                            Logger.log(tag, imgPath + "image not exit");
                        }
                    }

                    // Keys from any earlier submit are dropped before this run's uploads start.
                    resultKeys.clear();
                    dismissLoading();
                    uploadNextImage();
                } catch (Exception e) {
                    // Any exception while preparing records ends the screen, returning whatever
                    // keys are held when no subject was given.
                    Logger.log(tag, "upload image error");
                    if (TextUtils.isEmpty(subject)) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("images_data", resultKeys);
                        HouseSelectImageActivity.this.setResult(301, intent);
                    }
                    HouseSelectImageActivity.this.finish();
                    canSubmit = true;
                }
            }
        }, 1500);
    }

    private void uploadNextImage() {
        // The progress text shows the 1-based position, for example "2/5" while the second of five
        // records uploads.
        showLoading(String.format(getString(R.string.text_uplooading), ((uploadIndex + 1) + "/" + uploadDataList.size())));
        final LocalUploadPicData uploadItem = uploadDataList.get(uploadIndex);
        Logger.log(tag, "start uploadPicNum:" + uploadIndex);
        Logger.log(tag, "start upload:" + uploadItem.getOldFileKey());
        // Advanced on the main thread before the worker starts, so the callback and the handler
        // see how many uploads have been started.
        uploadIndex++;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload runs on a new thread, and its callback always posts message 301 so
                // the handler on the main thread picks the next step.
                PhotoUploadUtil.getInstance(context).retryUploadByFileId(uploadItem.getDerverFileId(), new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Object data) {
                        Logger.log(tag, "upload code:" + resultCode);
                        // Only code 999 collects a key and deletes both the database row and the
                        // PNG copy for that local path; any other code leaves them in place.
                        if (resultCode == 999) {
                            LocalUploadPicData uploadData = (LocalUploadPicData) data;
                            Logger.log(tag, gson.toJson(uploadData));
                            if (uploadData != null) {
                                resultKeys.add(uploadData.getFilekeys());
                                DataSupport.deleteAll(LocalUploadPicData.class, "fileLocalPath = ?", uploadData.getFileLocalPath());
                                FileTextUtils.deleteIfExists(new File(uploadData.getFileLocalPath()));
                            }
                        } else {
                            // uploadIndex has already been incremented, so this shows the 1-based
                            // number of the failed image; a failure on the first record shows 1.
                            ToastUtils.showToast(context, String.format(getString(R.string.text_upload_error), uploadIndex));
                            // After the last record the loader is closed here; the handler message
                            // that follows then finishes the screen.
                            if (uploadDataList == null || uploadDataList.size() <= 0 || uploadIndex >= uploadDataList.size()) {
                                dismissLoading();
                            }
                        }
                        handler.sendEmptyMessage(301);
                    }
                });
            }
        }).start();
    }

    /**
     * Grid adapter over imageItems; each cell shows a thumbnail and a checkbox image and toggles
     * selection on tap.
     */
    private class ImageGridAdapter extends BaseAdapter {

        /**
         * Holds the two image views of a cell; stored as the view's tag so recycled cells skip the
         * view lookups.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image, checkBox;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                checkBox = (ImageView) itemView.findViewById(R.id.item_checkbox);
            }
        }

        private List<ImageItem> items;

        public ImageGridAdapter(List<ImageItem> imageItems) {
            this.items = imageItems;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an ImageItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            // Reuses a recycled cell when one is given; otherwise inflates a new one with no
            // parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_images_select_item, null);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            if (items.get(position).isChecked()) {
                holder.checkBox.setImageResource(R.drawable.ic_checkbox_selected);
            } else {
                holder.checkBox.setImageResource(R.drawable.ic_checkbox_unselected);
            }

            // selectedPaths is brought in line here, while drawing, rather than in the click
            // handler; a checked path is added at most once and an unchecked one is removed.
            if (items.get(position).isChecked()) {
                if (!selectedPaths.contains(items.get(position).getPath())) {
                    selectedPaths.add(items.get(position).getPath());
                }
            } else {
                if (selectedPaths.contains(items.get(position).getPath())) {
                    selectedPaths.remove(items.get(position).getPath());
                }
            }

            ImageLoader.loadImage(context, items.get(position).getPath(), holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).isChecked()) {
                        items.get(position).setChecked(false);
                    } else {
                        // Blocks checking once the selection reaches maxNumber; with the default
                        // of 9, a tenth tap shows the limit toast and changes nothing. Unchecking
                        // is never blocked.
                        if (selectedPaths.size() > (maxNumber - 1)) {
                            Toast.makeText(context, String.format(getString(R.string.text_select_img_too_much), maxNumber), Toast.LENGTH_LONG).show();
                            return;
                        }
                        items.get(position).setChecked(true);
                    }

                    // Redrawing reruns getView, which updates the checkbox image and
                    // selectedPaths.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Queries MediaStore on a worker thread for JPEG and PNG images, newest modified first,
     * keeping only paths whose file still exists.
     */
    private void loadLocalImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};
                //只查询jpeg和png的图片
                Cursor cursor = mContentResolver.query(mImageUri, projection, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

                if (cursor != null) {
                    final List<ImageItem> loadedItems = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (FileTextUtils.fileExists(new File(path))) {   //防止本地被删除了等多种情况，所以需要这里判断
                            ImageItem imageItem = new ImageItem(path, false);
                            loadedItems.add(imageItem);
                        }
                    }

                    // The list is replaced on the UI thread because the adapter reads imageItems
                    // there.
                    HouseSelectImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageItems.clear();
                            imageItems.addAll(loadedItems);
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                    // When the query returns null, nothing is loaded and the grid stays empty.
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Grid model holding a file path and whether it is checked; each loaded image starts
     * unchecked.
     */
    class ImageItem {
        private String path;
        private boolean checked;

        public ImageItem(String path, boolean checked) {
            this.path = path;
            this.checked = checked;
        }

        public String getPath() {
            return path;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back during a loading dialog closes the loader, asks whether to leave and
                // consumes the key; otherwise, with no subject, any collected keys are set as the
                // result before the default back handling runs.
                if (isLoading()) {
                    dismissLoading();
                    showExitDialog();
                    return true;
                } else {
                    if (TextUtils.isEmpty(subject)) {
                        if (resultKeys.size() > 0) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("images_data", resultKeys);
                            HouseSelectImageActivity.this.setResult(301, intent);
                        }
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
