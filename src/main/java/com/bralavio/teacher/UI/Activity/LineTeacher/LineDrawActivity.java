/*
 * Lets the user mark up an image. It loads the image on a worker thread and passes it to a
 * DoodleView through a main-thread Handler. The user can draw, stamp one of two sticker bitmaps,
 * undo, redo, rotate, pinch to scale or reset to the starting image. The bitmap field holds the
 * current base picture that the loader, rotation and scaling all read or replace. Saving writes
 * the edited result to a temporary file, fetches an upload token, uploads the file and returns the
 * uploaded path to the caller with result code 12 before finishing.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.DoodleView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LineDrawActivity extends BaseActivity {

    private DoodleView doodleView;
    private ImageView chartletTwoButton,chartletOneButton,doodleModeButton;

    private Handler handler;
    private Context context;

    /**
     * Current base image, written by the loader thread and replaced by each rotation; scaling
     * reads it but never replaces it, so every pinch scales from this unscaled copy.
     */
    private Bitmap bitmap;
    private String tag = LineDrawActivity.class.getSimpleName();

    /**
     * Shared by the exit and reset confirmations; whichever was shown last is the one their
     * listeners dismiss.
     */
    private Dialog dialog;


    /**
     * Passed in by the caller under "draw_data"; onCreate dereferences it straight away, so the
     * activity needs it to be present.
     */
    private ZuoyeMohuData drawData;
    /**
     * Path that loadImage fetches; loadImage rewrites it in place with the host prefix, so a
     * second load sees it already prefixed and leaves it alone.
     */
    private String imageUrl;

    /**
     * Remembers whether the user turned a drawing or sticker mode on, so editing can be switched
     * back on after a two-finger gesture turns it off.
     */
    private boolean editable;
    /**
     * Finger distance at the start of the current pinch; 0 means no baseline yet, and the first
     * move after a reset stores one instead of scaling.
     */
    private float lastPinchDistance;


    /**
     * Dispatches button taps by view id; the three mode buttons act as a radio group that can also
     * be all off.
     */
    public void doClick(View v){

        switch (v.getId()){
            case R.id.back_button://退出
                // Leaving with edits asks for confirmation first; unedited work closes at once.
                if (doodleView.isEdited()) {
                    dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.save_draw_tip), getString(R.string.no), getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first listener only closes the dialog and keeps the activity
                            // open.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second listener closes the dialog and finishes without uploading
                            // the drawing.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
                    // Calling show only when the dialog is not already showing avoids showing it
                    // twice.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }else {
                    finish();
                }
                break;

            case R.id.undo_button://撤销
                doodleView.undo();
                break;

            case R.id.redo_button://重做
                doodleView.redo();
                break;


            case R.id.rotate_button://旋转
                rotateImage();
                break;


            case R.id.doodle_mode_button://涂鸦
                // Tapping the active mode turns editing off and restores its idle icon; the other
                // buttons stay as they are.
                if (doodleModeButton.isSelected()){
                    editable = false;
                    doodleModeButton.setSelected(false);
                    doodleView.setEditable(false);
                    doodleModeButton.setImageResource(R.mipmap.line_draw_doodle_button);
                }else {
                    // Turning doodle mode on deselects both sticker buttons and resets their
                    // icons, so at most one mode is marked active.
                    editable = true;
                    doodleModeButton.setSelected(true);
                    doodleView.setEditable(true);
                    chartletTwoButton.setSelected(false);
                    chartletOneButton.setSelected(false);

                    chartletOneButton.setImageResource(R.mipmap.line_draw_chartlet_button);
                    chartletTwoButton.setImageResource(R.mipmap.line_draw_chartlet_two_button);
                    doodleModeButton.setImageResource(R.mipmap.line_draw_doodle_pressed_bg);
                    doodleView.setEditable(true);
                    doodleView.setMode(DoodleView.DrawMode.DOODLE_MODE);
                }

                break;

            case R.id.chartlet_button_one:
                // Same toggle as the doodle button; when switching on, the first sticker bitmap is
                // decoded from resources on each tap and handed to the view before it enters
                // CHARTLET mode.
                if (chartletOneButton.isSelected()){
                    editable = false;
                    chartletOneButton.setSelected(false);
                    doodleView.setEditable(false);
                    chartletOneButton.setImageResource(R.mipmap.line_draw_chartlet_button);
                }else {
                    editable = true;
                    doodleView.setEditable(true);
                    chartletOneButton.setSelected(true);
                    chartletTwoButton.setSelected(false);
                    doodleModeButton.setSelected(false);

                    doodleModeButton.setImageResource(R.mipmap.line_draw_doodle_button);
                    chartletTwoButton.setImageResource(R.mipmap.line_draw_chartlet_two_button);
                    chartletOneButton.setImageResource(R.mipmap.line_draw_chartlet_pressed_one_bg);
                    doodleView.setTxtBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.line_draw_chartlet_button_one));
                    doodleView.setMode(DoodleView.DrawMode.CHARTLET);
                }



                break;


            case R.id.chartlet_button_two:
                // Mirrors the first sticker button, using the second sticker bitmap.
                if (chartletTwoButton.isSelected()){
                    editable = false;
                    chartletTwoButton.setSelected(false);
                    doodleView.setEditable(false);
                    chartletTwoButton.setImageResource(R.mipmap.line_draw_chartlet_two_button);
                }else {
                    editable = true;
                    doodleView.setEditable(true);
                    chartletTwoButton.setSelected(true);
                    chartletOneButton.setSelected(false);
                    doodleModeButton.setSelected(false);

                    chartletTwoButton.setImageResource(R.mipmap.line_draw_chartlet_two_pressed_bg);
                    chartletOneButton.setImageResource(R.mipmap.line_draw_chartlet_button);
                    doodleModeButton.setImageResource(R.mipmap.line_draw_doodle_button);
                    doodleView.setEditable(true);
                    doodleView.setTxtBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.line_draw_chartlet_button_two));
                    doodleView.setMode(DoodleView.DrawMode.CHARTLET);
                }

                break;


            case R.id.save_button://保存
                // Nothing is uploaded unless the view reports edits; otherwise the user only sees
                // a tip.
                if (doodleView.isEdited()) {
                    showLoading("");
                    // The edited bitmap is written to a temporary file; if that fails, loading is
                    // dismissed and nothing else happens.
                    final File file = FileTextUtils.saveTemporaryBitmap(doodleView.getResultBitmap());
                    if (file != null && file.exists()) {
                        Map<String, Object> params = new HashMap<>();
                        // The token request only declares the file extension; the response data is
                        // parsed into OssEntity below.
                        params.put("fileExt", ".jpg");
                        String json = gson.toJson(params);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        RetrofitClient.getInstance().getApiService().getOssUploadToken(PrefsHelper.getToken(), requestBody)
                                .compose(RetrofitClient.getMainSchedulersTransformer())
                                .subscribe(new Consumer<ApiResponse>() {
                                    @Override
                                    public void accept(ApiResponse response) throws Exception {
                                        if ("success".equals(response.getStatus())) {
                                            OssEntity entity = gson.fromJson(response.getData(), OssEntity.class);
                                            if (entity != null){
                                                // The uploader is given the entity carrying the
                                                // local file path, so the path is set before upload
                                                // is called.
                                                entity.setFilePath(file.getPath());
                                                OssUploader.getInstance(context).upload(entity, new OssUploader.UploadCallback() {
                                                    @Override
                                                    public void onSuccess(ApiResponse result) {
                                                        dismissLoading();
                                                        // The uploaded image path travels back to the caller
                                                        // in the intent's type field, with result code 12.
                                                        Intent intent = new Intent();
                                                        intent.setType(entity.getUploadImgPath());
                                                        setResult(12, intent);
                                                        // The temporary file is removed on both upload
                                                        // success and upload failure.
                                                        FileTextUtils.deleteIfExists(file);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onFailure(ApiResponse result) {
                                                        dismissLoading();
                                                        FileTextUtils.deleteIfExists(file);
                                                    }
                                                });
                                            }else {
                                                dismissLoading();
                                            }
                                        } else {
                                            // A non-success status deletes the file and shows the
                                            // server message.
                                            dismissLoading();
                                            FileTextUtils.deleteIfExists(file);
                                            ToastUtils.showToast(context, response.getMessage());
                                        }
                                    }
                                }, new ErrorConsumer() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Network errors go to the shared error handler first,
                                        // then the loading indicator is hidden.
                                        super.accept(throwable);
                                        dismissLoading();
                                    }
                                });
                    } else {
                        dismissLoading();
                    }
                }else {
                    ToastUtils.showToast(context, getString(R.string.draw_tip));
                }
                break;

            case R.id.reset_button://还原
                // Reset asks for confirmation; only the first listener changes anything.
                dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.reset_draw_tip), getString(R.string.yes), getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Reset loads from the file key even when onCreate started from the
                        // corrected picture URL, then clears the strokes while the new load runs
                        // in the background.
                        imageUrl = drawData.getFileKey();
                        loadImage();
                        doodleView.clear();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_draw);
        context = this;
        doodleView = (DoodleView) findViewById(R.id.doodle_view);
        chartletTwoButton = (ImageView) findViewById(R.id.chartlet_button_two);
        chartletOneButton = (ImageView) findViewById(R.id.chartlet_button_one);
        doodleModeButton = (ImageView) findViewById(R.id.doodle_mode_button);

        drawData = (ZuoyeMohuData) getIntent().getSerializableExtra("draw_data");
        int type = getIntent().getIntExtra("correction_status",0);
        Logger.info(tag,drawData.toString());

        // Prefers the corrected picture URL and falls back to the file key when it is null or
        // empty.
        imageUrl = drawData.getCorrectedPictureUrl();
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl = drawData.getFileKey();
        }

        // Created on the main thread, so this Handler runs on the UI looper; the loader thread
        // posts to it because view layout must be changed on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1045 is the message code loadImage sends after a successful decode.
                if (msg.what == 1045) {

                    // Sizes the view to the bitmap's pixel size, with the real screen size as the
                    // maximum, before giving it the bitmap.
                    ViewGroup.LayoutParams params = doodleView.getLayoutParams();
                    params.width = bitmap.getWidth();
                    params.height = bitmap.getHeight();

                    doodleView.setLayoutParams(params);
                    doodleView.setMaxWidth(DisplayUtils.getRealScreenWidth(context));
                    doodleView.setMaxHeight(DisplayUtils.getRealScreenHeight(context));
                    doodleView.setOriginBitmap(bitmap);
                }
            }
        };

        // The load runs in the background while performClick runs the doodle button's click
        // handling, which enters doodle mode while that button is unselected.
        loadImage();
        doodleModeButton.performClick();
    }


    //加载图片
    private void loadImage(){

        // The loading indicator stays up until the thread finishes, whether it succeeds or fails.
        showLoading(null);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Paths without the fixed host prefix get it added; empty values and values that
                // already start with it are left unchanged.
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("https://img.cdn-host.example")){
                    imageUrl = "https://img.cdn-host.example" + imageUrl;
                }

                try {
                    // Glide's get() blocks this worker thread until the image, requested at the
                    // screen width and height, is decoded; on failure the catch runs and the
                    // previous bitmap is kept.
                    bitmap = Glide.with(context).load(NetworkUtils.serverUrl(imageUrl)).asBitmap().into(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)).get();
                    dismissLoading();
                    // The view is updated through the handler rather than here, since this code
                    // runs off the UI thread.
                    handler.sendEmptyMessage(1045);

                } catch (Exception e) {
                    dismissLoading();
                    Logger.info(tag, "load fail:" + e.getMessage());
                    // The exception message is shown to the user as well as logged.
                    ToastUtils.showToast(context, e.getMessage());
                }
            }
        }.start();
    }


    //旋转图片
    private void rotateImage(){

        // Nothing to rotate until the first load has finished.
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Rotates 90 degrees about the centre; createBitmap returns a new bitmap of swapped size,
        // e.g. 800x600 becomes 600x800, and four taps return to the starting orientation.
        matrix.setRotate(90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        try {
            // Replacing the field makes rotations accumulate and makes later pinch scaling start
            // from the rotated image.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ViewGroup.LayoutParams params = doodleView.getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();

            doodleView.setLayoutParams(params);
            doodleView.setMaxWidth(DisplayUtils.getRealScreenWidth(context));
            doodleView.setMaxHeight(DisplayUtils.getRealScreenHeight(context));
            doodleView.setOriginBitmap(bitmap);

        }catch (OutOfMemoryError error){
            Logger.info(tag, error.getMessage());
        }
    }


    /**缩放
     * @param v
     * @param scale
     */
    private void scaleImage(View v, float scale) {
        Logger.debug(tag, "scale:" + scale);

        // Clamps the factor to the range 0.5 to 2, e.g. a raw factor of 3 becomes 2 and 0.3
        // becomes 0.5.
        if (scale > 2) {
            scale = 2;
        }

        if (scale < 0.5) {
            scale = (float) 0.5;
        }
        Logger.debug(tag, "scale last:" + scale);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        try {
            // Always scales the base bitmap, so factors do not compound: a 500x400 image at factor
            // 1.3 becomes 650x520 however many moves came before.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ViewGroup.LayoutParams params = doodleView.getLayoutParams();
            params.width = newBitmap.getWidth();
            params.height = newBitmap.getHeight();

            doodleView.setLayoutParams(params);
            doodleView.setMaxWidth(DisplayUtils.getRealScreenWidth(context));
            doodleView.setMaxHeight(DisplayUtils.getRealScreenHeight(context));
            doodleView.setOriginBitmap(newBitmap);

        }catch (Exception e){
            Logger.info(tag, e.getMessage());
        }
    }


    /**
     * Receives touches that reach the activity itself; only events with exactly two pointers are
     * treated as pinches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Logger.info(tag, "event:" + event.getAction() + ":" + event.getPointerCount());

        // With two pointers, drawing is disabled so the gesture leaves no stroke, and the event is
        // consumed here.
        if (event.getPointerCount() == 2){

            doodleView.setEditable(false);

            int left, right, top, bottom;
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_POINTER_DOWN:
                    //记录最初始的上下左右顶点坐标，其实记录左顶点和右底点即可
                    left = doodleView.getLeft();
                    right = doodleView.getRight();
                    top = doodleView.getTop();
                    bottom = doodleView.getBottom();
                    // A second finger going down resets the baseline, so the next move records a
                    // fresh starting distance.
                    lastPinchDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //计算两个手指间的距离
                    float xDis = event.getX(0) - event.getX(1);
                    float yDis = event.getY(0) - event.getY(1);
                    // Euclidean distance between the first two pointers.
                    float pinchDistance = (float) Math.sqrt(xDis * xDis + yDis * yDis);
                    if (lastPinchDistance == 0) {
                        lastPinchDistance = pinchDistance;
                    } else {
                        // Changes under 10 pixels either way are ignored, and the baseline is not
                        // updated after scaling, so the factor is relative to the pinch start:
                        // with a baseline of 200, a distance of 205 does nothing while 260 gives
                        // 1.3.
                        if (pinchDistance - lastPinchDistance >= 10 || pinchDistance - lastPinchDistance <= -10) {
                            //根据距离差值计算缩放比例
                            float scale = pinchDistance / lastPinchDistance;
                            //根据缩放比例做缩放操作
                            scaleImage(doodleView,scale);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    left = doodleView.getLeft();
                    right = doodleView.getRight();
                    top = doodleView.getTop();
                    bottom = doodleView.getBottom();
                    // Resets the baseline the same way a second finger going down does.
                    lastPinchDistance = 0;

                    break;
            }
            return true;
        }else {
            // Once back to one finger, drawing is turned on again only if a mode was left on.
            if (editable){
                doodleView.setEditable(true);
            }
        }

        return super.onTouchEvent(event);
    }



}
