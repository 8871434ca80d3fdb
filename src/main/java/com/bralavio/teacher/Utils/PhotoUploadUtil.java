/*
 * Uploads a locally recorded picture and registers it with the server, reporting 999 with the
 * record or -111 with a message through a ResultCallback. upload and retryUploadByFileId check the
 * network, then queue a task on one lazily created single-thread executor. The task skips records
 * already marked uploaded and trims old rows of the same type. It then either calls the type's
 * registration endpoint directly when file keys exist, or goes through fetchOssToken and
 * uploadToOss to send the file first. Outcomes write isUpload as 1 or -1 and save the record, so
 * later calls see it.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.api.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.litepal.crud.DataSupport;

public class PhotoUploadUtil {
    /**
     * Created once by getInstance and never replaced, so the Context passed on the first call is
     * the one every later caller uses.
     */
    private static PhotoUploadUtil instance;
    private final Context context;
    /**
     * Created on the first upload or retry call and reused; having one thread, it runs queued
     * tasks one at a time in submission order.
     */
    private ExecutorService executor;

    private PhotoUploadUtil(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for null or missing files, and the boolean returned by delete is not checked.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete(); // 删除文件
        }
    }

    /**
     * 按照类型删除最老数据，当前类型最多存500份
     */
    private void trimPhotosByType(String typeName) {
        // A record with no type skips trimming entirely.
        if (TextUtils.isEmpty(typeName)) {
            return;
        }
        // Rows are ordered oldest first, so the first size - 500 entries are the ones removed. For
        // example, 503 rows of one type removes indexes 0 to 2. Entries with an empty path or not
        // yet uploaded are skipped but still counted, so a type can stay above 500.
        List<LocalUploadPicData> items = DataSupport.where(
                "type = ?", typeName).order("createTime asc").find(LocalUploadPicData.class);
        if (items == null) return;
        if (items.size() > 500) {
            for (int i = 0; i < items.size() - 500; i++) {
                String path = items.get(i).getFileLocalPath();
                if (!TextUtils.isEmpty(path) && items.get(i).getIsUpload() == 1) {
                    LogUtils.log("delePhotoByType:", items.get(i).toString());
                    // This removes every row sharing the path, not only items.get(i), before the
                    // file itself is deleted.
                    DataSupport.deleteAll(LocalUploadPicData.class,
                            "fileLocalPath = ?", path);
                    deleteFile(new File(path));
                }
            }
        }
    }

    private void fetchOssToken(final LocalUploadPicData localUploadPicData, final ResultCallback callback) {
        // A null record returns with no callback at all, unlike the other entry points, which
        // report -111.
        if (localUploadPicData == null) {
            LogUtils.log("PhotoUploadUtil", "localUploadPicData null");
            return;
        }
        LogUtils.log("PhotoUploadUtil", "本地后台获取OSS线上路径图片本地图片信息=" + localUploadPicData);
        Map<String, Object> params = new HashMap<>();
        // The token request only asks for a .jpg extension; the response data is parsed as an
        // OssEntity carrying the upload path.
        params.put("fileExt", ".jpg");
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
        RetrofitClient.getInstance().getApiService().getOssToken(PrefsHelper.getToken(), body).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(final ApiResponse response) throws Exception {
                LogUtils.log("PhotoUploadUtil", "getosssToken  responseBody status= " + response.getStatus());
                if ("success".equals(response.getStatus())) {
                    // Only the data field is parsed; a null entity reports -111 with the server
                    // message.
                    OssEntity entity = new Gson().fromJson(response.getData(), OssEntity.class);
                    if (entity != null) {
                        // The local path goes into the entity so uploadToOss and the uploader know
                        // which file to send.
                        entity.setFilePath(localUploadPicData.getFileLocalPath());
                        uploadToOss(entity, localUploadPicData, callback);
                    } else {
                        callback.onResult(-111, response.getMessage());
                    }
                } else {
                    // A non-success status marks the record failed, so a later upload call tries
                    // the token step again because its file keys are still empty.
                    localUploadPicData.setIsUpload(-1);
                    localUploadPicData.save();
                    if (callback == null) return;
                    callback.onResult(-111, response.getMessage());

                }

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                super.accept(throwable);
                LogUtils.log("PhotoUploadUtil", "getosssToken  throwable= " + throwable.toString());
                // Network or parsing errors take the same failed path, but the callback gets the
                // app's network message instead of the server's.
                localUploadPicData.setIsUpload(-1);
                localUploadPicData.save();
                if (callback == null) return;
                callback.onResult(-111, SSApplication.getInstance().getString(R.string.network_connect_message));
            }
        });
    }

    public static PhotoUploadUtil getInstance(Context context) {
        // Double-checked creation under the class lock, so racing first calls still build a single
        // instance.
        if (instance == null) {
            synchronized (PhotoUploadUtil.class) {
                if (instance == null) {
                    instance = new PhotoUploadUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registers an uploaded check-in image by sending vipId and the stored file keys as
     * checkInImg; success marks the record uploaded and hands it back with 999, while a server
     * refusal or a thrown error marks it -1 and reports -111.
     */
    private void submitHomeworkCheckIn(final LocalUploadPicData localUploadPicData, final ResultCallback callback) {
        if (localUploadPicData == null) {
            if (callback == null) return;
            callback.onResult(-111, "no data");
            return;
        }
        LogUtils.log("PhotoUploadUtil", "上传登记作业图片本地图片信息=" + localUploadPicData);
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", localUploadPicData.getVipId());
        params.put("checkInImg", localUploadPicData.getFilekeys());

        RetrofitClient.getInstance().getApiService().homeworkCheckIn(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(final ApiResponse response) throws Exception {
                        LogUtils.log("PhotoUploadUtil", "homeworkCheckIn datas= " + response.toString());
                        if ("success".equals(response.getStatus())) {
                            localUploadPicData.setIsUpload(1);
                            localUploadPicData.save();
                            if (callback == null) return;
                            callback.onResult(999, localUploadPicData);
                        } else {
                            localUploadPicData.setIsUpload(-1);
                            localUploadPicData.save();
                            if (callback == null) return;
                            callback.onResult(-111, response.getMessage());
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.log("PhotoUploadUtil", "homeworkCheckIn throwable = " + throwable.getMessage());
                        localUploadPicData.setIsUpload(-1);
                        localUploadPicData.save();
                        if (callback == null) return;
                        callback.onResult(-111, SSApplication.getInstance().getString(R.string.network_connect_message));
                    }
                });
    }

    /**
     * Swaps a rejected image on the server: oldFileKey names the image being replaced and
     * newFileKey the record's current keys, both tied to derverFileId. Unlike the other requests,
     * a thrown error reports the submit-failed text rather than the network message.
     */
    private void replaceBadImage(final LocalUploadPicData localUploadPicData, final ResultCallback callback) {
        if (localUploadPicData == null) {
            if (callback == null) return;
            callback.onResult(-111, "no data");
            return;
        }
        LogUtils.log("PhotoUploadUtil", "替换作业中模糊的、不全的作业图片本地图片信息=" + localUploadPicData);
        Map<String, Object> params = new HashMap<>();
        params.put("oldFileKey", localUploadPicData.getOldFileKey());
        params.put("newFileKey", localUploadPicData.getFilekeys());
        params.put("derverFileId", localUploadPicData.getDerverFileId());
        RetrofitClient.getInstance().getApiService().replaceBadImg(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(final ApiResponse response) throws Exception {
                LogUtils.log("PhotoUploadUtil", "replaceBadImg datas= " + response.toString());
                if ("success".equals(response.getStatus())) {
                    localUploadPicData.setIsUpload(1);
                    localUploadPicData.save();
                    if (callback == null) return;
                    callback.onResult(999, localUploadPicData);
                } else {
                    localUploadPicData.setIsUpload(-1);
                    localUploadPicData.save();
                    if (callback == null) return;
                    callback.onResult(-111, response.getMessage());
                }

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                super.accept(throwable);
                LogUtils.log("PhotoUploadUtil", "replaceBadImg throwable = " + throwable.getMessage());
                localUploadPicData.setIsUpload(-1);
                localUploadPicData.save();
                if (callback == null) return;
                callback.onResult(-111, SSApplication.getInstance().getString(R.string.submit_failed_hint));
            }
        });
    }

    /**
     * Sends the file to OSS and asks the uploader to register it in the same step: the switch
     * picks the endpoint path and fields by record type, mirroring submitPicture, replaceBadImage
     * and submitHomeworkCheckIn, except that startTime and endTime go as the string "0". NOMAL and
     * unlisted types leave api empty and params empty.
     */
    private void uploadToOss(final OssEntity entity, final LocalUploadPicData localData, final ResultCallback callback) {
        LogUtils.log("PhotoUploadUtil", "start uploadOss:" + localData.toString());
        HashMap<String, String> params = new HashMap<>();
        String api = "";
        // Without an upload path there is nothing to send; -111 is reported with an empty message
        // and the record is left unchanged.
        if (TextUtils.isEmpty(entity.getUploadImgPath())) {
            if (callback == null) return;
            callback.onResult(-111, "");
            return;
        }
        // Set before the switch so the fileKeys, newFileKey and checkInImg fields already carry
        // the new OSS key.
        localData.setFilekeys(entity.getUploadImgPath());
        switch (localData.getType()) {
            case "HOMEWORK":
            case "HOME_WORK_LOCAL":
                params.put("courseName", localData.getSubject());
                params.put("startTime", "0");
                params.put("endTime", "0");
                params.put("vipId", localData.getVipId());
                params.put("derverFileId", localData.getDerverFileId());
                params.put("fileKeys", localData.getFilekeys());
                if (!TextUtils.isEmpty(localData.getProblemId())) {
                    params.put("questionRecommendRecordId", localData.getProblemId());
                }
                api = "library/V2/uploadPicture";
                break;
            case "NOMAL":
                break;
            case "REPLACE":
                params.put("oldFileKey", localData.getOldFileKey());
                params.put("newFileKey", localData.getFilekeys());
                params.put("derverFileId", localData.getDerverFileId());
                api = "library/V2/replaceBadImg";
                break;
            case "DENGJI":
                params.put("vipId", localData.getVipId());
                params.put("checkInImg", localData.getFilekeys());
                api = "library/V2/homeworkCheckIn";
                break;
            default:
                break;
        }
        OssUploader.getInstance(context).uploadWithCallback(entity, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                try {
                    // Keys are saved before the status check, so even when registration fails the
                    // record keeps them; the next upload call then finds non-empty keys and goes
                    // straight to the registration request instead of sending the file again.
                    localData.setFilekeys(entity.getUploadImgPath());
                    localData.save();
                    LogUtils.log("PhotoUploadUtil", "uploadOss sucess:" + apiResponse.toString());
                    LogUtils.log("PhotoUploadUtil", "uploadOss sucess:" + localData.toString());
                    if ("success".equals(apiResponse.getStatus())) {
                        // registered through the store's callback: not to be sent again
                        localData.setIsUpload(1);
                        localData.save();
                        callback.onResult(999, localData);
                        // Records saved with an empty type are removed from the database, along
                        // with their local file, once registered.
                        if (TextUtils.isEmpty(localData.getType())) {
                            DataSupport.deleteAll(LocalUploadPicData.class,
                                    "fileLocalPath = ?", localData.getFileLocalPath());
                            FileTextUtils.deleteIfExists(new File(localData.getFileLocalPath()));
                        }
                    } else {
                        localData.setIsUpload(-1);
                        localData.save();
                        callback.onResult(-111, apiResponse.getMessage());
                    }
                } catch (Exception e) {
                    LogUtils.log("PhotoUploadUtil", "onUploadFileSuccess:" + e.getMessage());
                    localData.setIsUpload(-1);
                    localData.save();
                    callback.onResult(-111, e.getMessage());
                }
            }

            @Override
            public void onFailure(ApiResponse apiResponse) {
                LogUtils.log("PhotoUploadUtil", "uploadOss fail:" + localData.toString());
                // Saving here also persists the keys set before the upload began, so a later
                // upload call takes the registration path for this record.
                localData.setIsUpload(-1);
                localData.save();
                // the uploader reports every failure with no response
                callback.onResult(-111, apiResponse != null ? apiResponse.getMessage() : SSApplication.getInstance().getString(R.string.network_connect_message));
            }
        }, params, api);
    }

    /**
     * 上传对应图片本地信息
     */
    private void submitPicture(final LocalUploadPicData localUploadPicData, final ResultCallback callback) {
        // A null record reports -111 with an empty message.
        if (localUploadPicData == null) {
            if (callback == null) return;
            callback.onResult(-111, "");
            return;
        }
        LogUtils.log("PhotoUploadUtil", "上传作业图片本地图片信息=" + localUploadPicData);
        Map<String, Object> params = new HashMap<>();
        params.put("courseName", localUploadPicData.getSubject());
        // startTime and endTime are sent as the number 0 here, whereas uploadToOss sends them as
        // strings.
        params.put("startTime", 0);
        params.put("endTime", 0);
        params.put("vipId", localUploadPicData.getVipId());
        params.put("derverFileId", localUploadPicData.getDerverFileId());
        params.put("fileKeys", localUploadPicData.getFilekeys());
        if (!TextUtils.isEmpty(localUploadPicData.getProblemId())) {
            params.put("questionRecommendRecordId", localUploadPicData.getProblemId());
        }
        RetrofitClient.getInstance().getApiService().uploadPicture(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(final ApiResponse response) throws Exception {
                LogUtils.log("PhotoUploadUtil", "uploadPicture datas= " + response.toString());
                if ("success".equals(response.getStatus())) {
                    localUploadPicData.setIsUpload(1);
                    localUploadPicData.save();
                    if (callback == null) return;
                    callback.onResult(999, localUploadPicData);
                } else {
                    localUploadPicData.setIsUpload(-1);
                    localUploadPicData.save();
                    // These two server messages mean the stored key points at nothing: clearing
                    // the keys and retrying by derverFileId reloads the record with empty keys, so
                    // the retry goes back through fetchOssToken and uploads the file again. The
                    // callback still gets -111 below, and later the retry's own result.
                    if ("图片文件不存在，请重新请求".equals(response.getMessage())
                            || "oss图片资源不存在".equals(response.getMessage())) {
                        // 清空filekeys后按derverFileId重新上传
                        localUploadPicData.setFilekeys("");
                        localUploadPicData.save();
                        // If this consumer runs on the main looper, the retry queues its task and
                        // returns without waiting.
                        retryUploadByFileId(localUploadPicData.getDerverFileId(), callback);
                    }
                    if (callback == null) return;
                    callback.onResult(-111, response.getMessage());
                }

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                super.accept(throwable);
                LogUtils.log("PhotoUploadUtil", "uploadPicture throwable = " + throwable.getMessage());
                localUploadPicData.setIsUpload(-1);
                localUploadPicData.save();
                if (callback == null) return;
                callback.onResult(-111, SSApplication.getInstance().getString(R.string.network_connect_message));
            }
        });
    }

    /**
     * Joins a random UUID string and the current millisecond time with no separator, e.g. 36 UUID
     * characters followed by a 13-digit time gives 49 characters.
     */
    public String generateUniqueName() {
        // 结合 UUID 和时间戳生成唯一名称
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        return uuid + timestamp;
    }

    public void upload(final LocalUploadPicData localUploadPicData, final ResultCallback callback) {
        try {
            // The callback is invoked here, in the already-uploaded branch and in the NOMAL branch
            // without a null check, so callers pass a non-null callback.
            if (localUploadPicData == null) {
                callback.onResult(-111, "no data");
                return;
            }
            // With no network the record is marked -1 and nothing is queued.
            if (!NetworkUtils.isNetworkAvailable(SSApplication.getInstance())) {
                LogUtils.log("PhotoUploadUtil", "not network");
                localUploadPicData.setIsUpload(-1);
                localUploadPicData.save();
                if (callback == null) return;
                callback.onResult(-111, "您的网络不给力,请重新加载");
                return;
            }
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            LogUtils.log("PhotoUploadUtil", "uploadPicture uploadPicture uploadPicture");
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // A record already marked 1 is reported as done without any request.
                    if (localUploadPicData.getIsUpload() == 1) {
                        callback.onResult(999, localUploadPicData);
                        return;
                    }
                    // Trimming runs on the executor thread before each upload, so its database
                    // deletes stay off the caller's thread.
                    trimPhotosByType(localUploadPicData.getType());
                    // Non-empty keys mean the file is already in OSS, so only the type's
                    // registration request is sent; empty keys send the file first via
                    // fetchOssToken.
                    if (!TextUtils.isEmpty(localUploadPicData.getFilekeys())) {
                        switch (localUploadPicData.getType()) {
                            case "HOMEWORK": // 作业图片
                            case "HOME_WORK_LOCAL": // 作业本地图片
                                submitPicture(localUploadPicData, callback);
                                break;
                            // NOMAL pictures need no registration, so having keys counts as
                            // success.
                            case "NOMAL":
                                callback.onResult(999, localUploadPicData);
                                break;
                            case "REPLACE": // 作业替换图片
                                replaceBadImage(localUploadPicData, callback);
                                break;
                            case "DENGJI":
                                submitHomeworkCheckIn(localUploadPicData, callback);
                                break;
                            default:
                                break;
                        }
                    } else {
                        fetchOssToken(localUploadPicData, callback);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.log("PhotoUploadUtil", "derverFileId is e=" + e.getMessage());
            callback.onResult(-111, "" + e.getMessage());
        }
    }

    /**
     * 根据derverFileId查询本地记录并重新上传
     */
    public void retryUploadByFileId(String derverFileId, final ResultCallback callback) {
        // Loads the first local record with this derverFileId and runs it through the same
        // dispatch as upload. A caller off the main thread is blocked until run() has finished.
        try {
            // An empty id is reported as -111 before any database work.
            if (TextUtils.isEmpty(derverFileId)) {
                LogUtils.log("PhotoUploadUtil", "derverFileId is null=");
                callback.onResult(-111, "derverFileId is null");
                return;
            }
            final LocalUploadPicData localData;
            try {
                // If several rows share the id, findFirst returns only one of them.
                localData = DataSupport.where(
                        "derverFileId = ?", derverFileId).findFirst(LocalUploadPicData.class);
            } catch (Exception e) {
                LogUtils.log("PhotoUploadUtil", "uploadPicture e.getMessage()=" + e.getMessage());
                callback.onResult(-111, e.getMessage());
                return;
            }
            if (localData == null) {
                callback.onResult(-111, "no data");
                return;
            }
            // The same network gate as upload, applied to the loaded record.
            if (!NetworkUtils.isNetworkAvailable(SSApplication.getInstance())) {
                LogUtils.log("PhotoUploadUtil", "not network");
                localData.setIsUpload(-1);
                localData.save();
                if (callback == null) return;
                callback.onResult(-111, "您的网络不给力,请重新加载");
                return;
            }
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            LogUtils.log("PhotoUploadUtil", "uploadPicture uploadPicture uploadPicture");

            // The task body repeats upload's dispatch: already-uploaded records return 999,
            // otherwise the type is trimmed and the record is registered or sent to OSS depending
            // on its keys.
            Future<?> future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (localData == null) {
                        callback.onResult(-111, "no data");
                        return;
                    }
                    if (localData.getIsUpload() == 1) {
                        callback.onResult(999, localData);
                        return;
                    }
                    trimPhotosByType(localData.getType());
                    if (!TextUtils.isEmpty(localData.getFilekeys())) {
                        switch (localData.getType()) {
                            case "HOMEWORK": // 作业图片
                            case "HOME_WORK_LOCAL": // 作业本地图片
                                submitPicture(localData, callback);
                                break;
                            case "NOMAL":
                                callback.onResult(999, localData);
                                break;
                            case "REPLACE": // 作业替换图片
                                replaceBadImage(localData, callback);
                                break;
                            case "DENGJI":
                                submitHomeworkCheckIn(localData, callback);
                                break;
                            default:
                                break;
                        }
                    } else {
                        fetchOssToken(localData, callback);
                    }
                }
            });
            // When waited on, exceptions thrown inside run() arrive here as ExecutionException and
            // are reported as -111. An interrupt while waiting falls through to the outer catch.
            try {
                //阻塞当前线程直至线程任务完成
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // With one executor thread, this also waits behind any tasks queued earlier.
                    future.get();
                }
            } catch (ExecutionException e) {
                LogUtils.log("PhotoUploadUtil", "ExecutionException is e=" + e.getMessage());
                callback.onResult(-111, "" + e.getMessage());
                return;
            }
        } catch (Exception e) {
            LogUtils.log("PhotoUploadUtil", "derverFileId is e=" + e.getMessage());
            // Reports -111 with the exception message; a null message yields the text "null"
            // because of the string concatenation.
            callback.onResult(-111, "" + e.getMessage());
        }
    }
}
