/*
 * Shows a cached photo for preview and, when the capture button is pressed, compresses it off the
 * main thread, writes it as a timestamped JPEG, records it as a LocalUploadPicData row and hands
 * it to PhotoUploadUtil for upload. onCreate reads the intent extras, binds views and listeners,
 * and loads ImageUtil's cached bytes into photoData. It also registers the timeout and network
 * receivers unless the uploadType extra is HOME_WORK_LOCAL. The uploading flag, shared between the
 * click handler and the compression subscriber, keeps a second press from starting another job. An
 * intent type of HOME_WORK_LOCAL saves the row locally and returns to CameraActivity without
 * uploading; other types wait for the upload callback, which reopens CameraActivity (except for
 * DENGJI), finishes and posts an UPDATE_HOUSE_EDIT event.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.itheima.library.PhotoView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.UI.Activity.NoNetActivity;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageUtil;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.api.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import com.bralavio.teacher.R;
import org.litepal.crud.DataSupport;

public class CameraPrewActivity extends BaseActivity {
    private String tag = "CameraPrewActivity";
    private PhotoView photoView;
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView captureButton;
    /**
     * Set by the capture click and cleared by both outcomes of compressAndUpload; while it is
     * true, further presses are ignored.
     */
    private boolean uploading = false;
    private Context context;
    /**
     * Raw image bytes taken from ImageUtil.getCache() in loadPhoto; when they are null the preview
     * stays empty.
     */
    private byte[] photoData;
    /**
     * The empty defaults are overwritten in readIntentExtras, so these hold null when the extras
     * are absent; subject is checked with TextUtils.isEmpty before it is stored on a row.
     */
    private String subject = "";
    private String vipId = "";
    private ExecutorService executor;
    /**
     * Chooses the storage directory via ImageUtil.getPhotoPath, the row type and whether
     * CameraActivity is reopened, and is the object of every BaseEvent this activity posts.
     */
    private String uploadType;
    private CameraPrewActivity.TimeoutBroadcastReceiver timeoutReceiver;
    private CameraPrewActivity.NetBroadCastReciver netReceiver;

    /**
     * Listens for Wi-Fi state, network state and connectivity broadcasts, though
     * NetBroadCastReciver acts only on CONNECTIVITY_ACTION; the receiver is unregistered in
     * onDestroy.
     */
    private void registerNetReceiver() {
        netReceiver = new CameraPrewActivity.NetBroadCastReciver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, netFilter);
    }

    /**
     * Shows a saving or an uploading message depending on the intent type, compresses photoData on
     * an io thread and delivers the result on the main thread, where saveAndUploadPhoto writes and
     * uploads it.
     */
    private void compressAndUpload() {
        if (!TextUtils.isEmpty(getIntent().getType()) && "HOME_WORK_LOCAL".equals(getIntent().getType())) {
            showLoading(getString(R.string.pic_saving));
        } else {
            showLoading(getString(R.string.uploading_pic));
        }
        // The emitter sends one value and no onComplete; an exception thrown by compressImageBytes
        // inside subscribe is routed to the ErrorConsumer as onError.
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                e.onNext(ImageUtil.compressImageBytes(photoData));
            }
        })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] b) throws Exception {
                        saveAndUploadPhoto(b);
                        // Re-enables the capture button once saveAndUploadPhoto has returned,
                        // whether or not the write succeeded.
                        uploading = false;
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ErrorConsumer's own handling runs first; the dialog is then dismissed
                        // and uploading cleared so the user can press capture again.
                        super.accept(throwable);
                        dismissLoading();
                        Logger.log(tag, "compressPhoto throwable=" + throwable.getMessage());
                        uploading = false;
                    }
                });
    }

    private void readIntentExtras() {
        uploadType = getIntent().getStringExtra("uploadType");
        subject = getIntent().getStringExtra("subject");
        vipId = getIntent().getStringExtra("vipId");
        getIntent().getStringExtra("page_from");
    }


    /**
     * Back and close both just finish; the capture click sets uploading before calling
     * compressAndUpload, so repeated taps are dropped until the job ends.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uploading) {
                    uploading = true;
                    compressAndUpload();
                }
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.preview_back);
        photoView = findViewById(R.id.image);
        closeButton = findViewById(R.id.preview_close);
        captureButton = findViewById(R.id.preview_capture);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Lets Glide decode the cached bytes as a bitmap into the zoomable PhotoView; with no cached
     * bytes nothing is loaded.
     */
    private void loadPhoto() {
        photoData = ImageUtil.getCache();
        if(photoData != null) {
            Glide.with(context).load(photoData).asBitmap().into(photoView);
        }
    }

    /**
     * Runs on the main thread with the compressed bytes. It writes them to a file, then builds and
     * saves a LocalUploadPicData row whose server file id is a generated unique name. It then
     * either returns to CameraActivity for local homework or starts the upload through
     * retryUploadByFileId, whose callback finishes this activity.
     */
    private void saveAndUploadPhoto(byte[] photoData) {
        String photoPath = ImageUtil.getPhotoPath(uploadType); // 获取路径

        // The file is named with ImageUtil's current timestamp plus .jpg, inside the uploadType
        // directory, which is created along with its parents if it is missing.
        String fileName = ImageUtil.currentTimestamp();
        File dirFile = new File(photoPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        fileName += ".jpg";

        File file = new File(dirFile, fileName);
        FileOutputStream fos = null;
        // written becomes true only if the write succeeds, and stays true only if flush, sync and
        // close also succeed, so a file that may not be fully on disk counts as a failure.
        boolean written = false;
        try {
            fos = new FileOutputStream(file);
            fos.write(photoData);
            written = true;

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(tag, "" + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    // getFD().sync() forces the bytes to storage before the path is recorded on
                    // the row and handed to the uploader.
                    fos.getFD().sync();
                    fos.close();
                }
            } catch (Exception e) {
                written = false;
                Logger.log(tag, "" + e.getMessage());
            }
        }
        // On any failure the partial file is removed and the dialog dismissed; no row is saved and
        // the activity stays open for another try.
        if (!written) {
            FileTextUtils.deleteIfExists(file);
            dismissLoading();
            return;
        }

        LocalUploadPicData picData = new LocalUploadPicData();
        // The generated unique name becomes the row's server file id and is the key later passed
        // to retryUploadByFileId.
        String uuid = PhotoUploadUtil.getInstance(context).generateUniqueName();
        picData.setDerverFileId(uuid);
        picData.setFileLocalPath(file.getPath());
        picData.setCreateTime(System.currentTimeMillis());
        picData.setIsUpload(0);
        picData.setPicFrom("TEACHER_PIC");

        // For the HOME_WORK_LOCAL intent type, the row is saved without subject, question or
        // vipId, and CameraActivity is reopened with the same intent type and uploadType; no
        // upload is started.
        if(!TextUtils.isEmpty(getIntent().getType()) && "HOME_WORK_LOCAL".equals(getIntent().getType())) {
            picData.setType("HOME_WORK_LOCAL");
            picData.setUserId(PrefsHelper.getUserId());
            picData.save();
            Intent intent = new Intent(context, CameraActivity.class);
            intent.setType("HOME_WORK_LOCAL");
            intent.putExtra("uploadType",uploadType);
            startActivity(intent);
            dismissLoading();
            finish();
            return;
        }else {
            picData.setType(uploadType);
        }

        if(!TextUtils.isEmpty(subject))
            picData.setSubject(subject);
        picData.setUserId(PrefsHelper.getUserId());
        // The question_id extra is stored as the problem id only when it is present and non-empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("question_id")))
            picData.setProblemId(getIntent().getStringExtra("question_id"));
        picData.setVipId(vipId);


        // For REPLACE, the row passed in the data extra gives its old file key to the new row, and
        // delete() is called on it before the new row is saved.
        if("REPLACE".equals(uploadType)){
            LocalUploadPicData data = (LocalUploadPicData) getIntent().getSerializableExtra("data");
            if(data!=null){
                picData.setOldFileKey(data.getOldFileKey());
                data.delete();
            }
        }
        picData.save();

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(final int errorCode, Object data) {

                Logger.log(tag, "上传图片回调errorCode=" + errorCode + ",data="+data);
                // Only for error code 999 are the uploaded row's database entries, matched by
                // local path, and its file deleted, and then only when its type is not DENGJI;
                // every code still goes on to finish and post the event.
                if(errorCode == 999){
                    LocalUploadPicData uploadedPic = (LocalUploadPicData) data;
                    if(uploadedPic!=null && !"DENGJI".equals(uploadedPic.getType())) {
                        DataSupport.deleteAll(LocalUploadPicData.class, "fileLocalPath = ?", uploadedPic.getFileLocalPath());
                        FileTextUtils.deleteIfExists(new File(uploadedPic.getFileLocalPath()));
                    }
                }

                Logger.log(tag, "uploadPicture--上传图片回调----------------");
                // Unless uploadType is DENGJI, CameraActivity is reopened with uploadType, vipId
                // and subject.
                if(!"DENGJI".equals(uploadType)) {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.putExtra("uploadType",uploadType);
                    intent.putExtra("vipId",vipId);
                    intent.putExtra("subject",subject);
                    startActivity(intent);
                }
                dismissLoading();
                finish();
                // The event is posted after finish(), carrying uploadType, subject and the raw
                // error code from the uploader.
                BaseEvent event = new BaseEvent("UPDATE_HOUSE_EDIT");
                event.setObject(uploadType);
                event.setData2(subject);
                event.setCallbackcode(errorCode);
                EventBus.getDefault().post(event);
            }
        };
        Logger.log(tag, "uploadPicture--开始上传作业-----------------");
        PhotoUploadUtil.getInstance(context).retryUploadByFileId(picData.getDerverFileId(), callback);
    }

    /**
     * 注册超时广播
     */
    private void registerTimeoutReceiver() {
        // Registered only when the uploadType extra is not HOME_WORK_LOCAL; onDestroy unregisters
        // it.
        timeoutReceiver = new TimeoutBroadcastReceiver();
        IntentFilter timeoutFilter = new IntentFilter();
        timeoutFilter.addAction("COM.SSJ.TEACHER.UI.ACTIVITY.TIME_OUT_CONNECT");
        registerReceiver(timeoutReceiver, timeoutFilter);
    }

    /**
     * 请求网络超时广播接收
     */
    public class TimeoutBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the timeout broadcast the loading dialog is dismissed, an
            // UPDATE_HOUSE_EDIT_TIME_OUT event with callback code 0 is posted and the preview
            // closes.
            if ("COM.SSJ.TEACHER.UI.ACTIVITY.TIME_OUT_CONNECT".equals(intent.getAction())) {
                Logger.log(tag, "请求网络超时监听广播");
                dismissLoading();
                BaseEvent event = new BaseEvent("UPDATE_HOUSE_EDIT_TIME_OUT");
                event.setObject(uploadType);
                event.setCallbackcode(0);
                EventBus.getDefault().post(event);
                finish();
            }
        }
    }

    /**
     * Reacts only to CONNECTIVITY_ACTION; when the reported network is connected and NetworkUtils
     * confirms availability it does nothing.
     */
    public class NetBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.CONNECTED == mNetworkInfo.getState() && NetworkUtils.isNetworkAvailable(CameraPrewActivity.this.context)) {
                } else {
                    // In every other case it opens NoNetActivity and posts UPDATE_HOUSE_EDIT with
                    // code 0, but leaves this activity open.
                    Logger.log(tag, "无网络监听--网络监听广播");
                    dismissLoading();
                    startActivity(new Intent(CameraPrewActivity.this.context, NoNetActivity.class));
                    BaseEvent event = new BaseEvent("UPDATE_HOUSE_EDIT");
                    event.setObject(uploadType);
                    event.setData2(subject);
                    event.setCallbackcode(0);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * context must be set before loadPhoto, which passes it to Glide. The receivers are skipped
     * when the uploadType extra is HOME_WORK_LOCAL, a different check from the intent type that
     * saveAndUploadPhoto uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_prew);
        context = this;
        readIntentExtras();
        initViews();
        bindClickListeners();
        loadPhoto();
        if(!"HOME_WORK_LOCAL".equals(uploadType)) {
            registerTimeoutReceiver();
            registerNetReceiver();
        }
    }

    /**
     * Each receiver is unregistered only if it was registered, and its field is nulled so it is
     * not unregistered twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (netReceiver != null) {
            this.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        if(timeoutReceiver != null) {
            unregisterReceiver(timeoutReceiver);
            timeoutReceiver = null;
        }
    }

}
