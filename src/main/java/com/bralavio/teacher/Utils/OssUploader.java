/*
 * Uploads a local file to OSS object storage with temporary STS credentials and reports the
 * outcome through UploadCallback. uploadWithCallback with a non-empty url also has OSS call the
 * app server once the object is stored, and turns the server's JSON reply into an ApiResponse.
 * With an empty url it falls back to upload, which builds the client and hands off to uploadObject
 * for a plain upload. The single instance keeps the last client and request in fields that every
 * call overwrites. Each completion handler therefore works from a local copy of its own client.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Utils.log.LogUtils;

import java.util.HashMap;

public class OssUploader {

    private static final String TAG = OssUploader.class.getSimpleName();
    /**
     * Taken from the first getInstance call only; contexts passed to later calls are ignored. It
     * is given to every OSSClient built here.
     */
    private Context context;
    private static OssUploader instance;
    private ClientConfiguration clientConfiguration = null;
    /**
     * Rebuilt by upload and uploadWithCallback on each call. uploadObject uses whichever client
     * was built last, so one of those two must have run before a direct call.
     */
    private OSS ossClient = null;
    private PutObjectRequest putRequest = null;
    /**
     * Created alongside the instance; it serialises the callback body and parses the server's
     * reply.
     */
    private static Gson gson;

    private OssUploader(Context context) {
        this.context = context;
    }

    /**
     * Double-checked singleton; the shared Gson is set up in the same first call, so it exists
     * whenever instance does.
     */
    public static OssUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader(context);
                }
            }
            synchronized (OssUploader.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return instance;
    }


    public void uploadWithCallback(OssEntity ossEntity, UploadCallback callback, HashMap<String, String> map, String url) {
        // TextUtils.isEmpty treats a null url as empty too, so no server callback is requested.
        if (TextUtils.isEmpty(url)) {
            upload(ossEntity, callback);
        } else {
            clientConfiguration = new ClientConfiguration();
            clientConfiguration.setConnectionTimeout(15 * 1000);            // 连接超时15秒
            clientConfiguration.setSocketTimeout(15 * 1000);                // socket超时15秒
            clientConfiguration.setMaxConcurrentRequest(5);                 // 最大并发请求数5个
            clientConfiguration.setMaxErrorRetry(3);                        // 失败后最大重试3次
            // an IP endpoint (the teacher.server setting) needs its Host header named
            if (System.getProperty("teacher.server") != null) clientConfiguration.setIpWithHeader(ossEntity.getEndpoint().replaceFirst("^https?://", ""));
            OSSLog.enableLog();
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    ossEntity.getAccessKeyId(), ossEntity.getAccessKeySecret(), ossEntity.getSecurityToken());
            // A fresh client per upload, so the endpoint and credentials of this OssEntity are the
            // ones used.
            ossClient = new OSSClient(context, ossEntity.getEndpoint(), credentialProvider, clientConfiguration);
            String objectKey;
            // Only one leading slash is removed: "/img/a.jpg" becomes the key "img/a.jpg".
            if (ossEntity.getUploadImgPath().startsWith("/")) {
                objectKey = ossEntity.getUploadImgPath().substring(1);
            } else {
                objectKey = ossEntity.getUploadImgPath();
            }
            LogUtils.Logger.i(TAG, "objectKey:" + objectKey);
            putRequest = new PutObjectRequest(ossEntity.getBucket(), objectKey, ossEntity.getFilePath());

            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentType("application/octet-stream"); /* 设置类型,根据自己的类型来设置 */
            putRequest.setMetadata(objectMetadata);

            // OSS calls this server address after storing the object. For url "x" the address is
            // .../teacher/x?accessToken= followed by the stored token.
            String callbackUrl = "https://api.upload.example/sz/api/teacher/" + url + "?accessToken=";
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put("callbackUrl", callbackUrl + PrefsHelper.getToken());
            mapParam.put("callbackBodyType", "application/json");
            // The caller's map becomes the JSON body the server receives; a null map serialises to
            // null.
            mapParam.put("callbackBody", gson.toJson(map));
            // 日志中隐藏 accessToken
            HashMap<String, String> logParam = new HashMap<>(mapParam);
            logParam.put("callbackUrl", callbackUrl + "***");
            LogUtils.Logger.i(TAG, "callbackParm:" + gson.toJson(logParam));
            putRequest.setCallbackParam(mapParam);

            // A local copy, because a later upload may replace ossClient before this one
            // completes.
            final OSS client = ossClient;
            client.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.Logger.i(TAG, "uploadSuccess:" + result.getServerCallbackReturnBody());
                    try {
                        // Success is reported only after a further existence check on the stored
                        // key; a missing object is reported as failure.
                        if (client.doesObjectExist(request.getBucketName(), request.getObjectKey())) {
                            ApiResponse response = new ApiResponse();
                            // Any exception while reading the callback reply goes to the catch
                            // below and is reported as onFailure(null), even though the file was
                            // already stored.
                            JsonObject responseJson = gson.fromJson(result.getServerCallbackReturnBody(), JsonObject.class);
                            // The reply must hold code, msg and status. data is kept only when it
                            // is a JSON object, so array or primitive data is left unset.
                            response.setCode(responseJson.get("code").getAsString());
                            response.setMsg(responseJson.get("msg").getAsString());
                            response.setStatus(responseJson.get("status").getAsString());
                            JsonElement dataJsonElement = responseJson.get("data");
                            if (dataJsonElement != null && !dataJsonElement.isJsonNull() && dataJsonElement.isJsonObject()) {
                                response.setData(dataJsonElement.getAsJsonObject());
                            }
                            callback.onSuccess(response);
                        } else {
                            LogUtils.Logger.i(TAG, "getServerCallbackReturnBody is null:");
                            callback.onFailure(null);
                        }
                    } catch (Exception e) {
                        LogUtils.Logger.i(TAG, "exception:" + e.getMessage());
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    LogUtils.Logger.i(TAG, "uploadFail"); // 请求异常
                    // Failure is reported before any logging, always with a null response,
                    // whichever exception is set.
                    callback.onFailure(null);
                    if (serviceException != null) {
                        try {
                            LogUtils.Logger.i(TAG, "clientException=" + serviceException.getMessage());
                        } catch (Exception e) {
                        }
                    }
                    if (clientException != null) {
                        clientException.printStackTrace();
                        LogUtils.Logger.i(TAG, "clientException=" + clientException.getMessage());
                    }
                    if (serviceException != null) {
                        LogUtils.Logger.i(TAG, "ErrorCode=" + serviceException.getErrorCode());
                        LogUtils.Logger.i(TAG, "RequestId=" + serviceException.getRequestId());
                        LogUtils.Logger.i(TAG, "HostId=" + serviceException.getHostId());
                        LogUtils.Logger.i(TAG, "RawMessage=" + serviceException.getRawMessage());
                    }
                }
            });
        }


    }


    /**
     * Plain upload with no server callback. It builds a fresh client from ossEntity the same way
     * as uploadWithCallback, then passes bucket, path and local file on. callback may be null
     * here.
     */
    public void upload(final OssEntity ossEntity, final UploadCallback callback) {

        clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15 * 1000);            // 连接超时15秒
        clientConfiguration.setSocketTimeout(15 * 1000);                // socket超时15秒
        clientConfiguration.setMaxConcurrentRequest(5);                 // 最大并发请求数5个
        clientConfiguration.setMaxErrorRetry(3);                        // 失败后最大重试3次
        // an IP endpoint (the teacher.server setting) needs its Host header named
        if (System.getProperty("teacher.server") != null) clientConfiguration.setIpWithHeader(ossEntity.getEndpoint().replaceFirst("^https?://", ""));
        OSSLog.enableLog();
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                ossEntity.getAccessKeyId(), ossEntity.getAccessKeySecret(), ossEntity.getSecurityToken());
        ossClient = new OSSClient(context, ossEntity.getEndpoint(), credentialProvider, clientConfiguration);
        uploadObject(ossEntity.getBucket(), ossEntity.getUploadImgPath(), ossEntity.getFilePath(), callback);
    }

    /**
     * @param bucket     目标 bucket
     * @param uploadPath 对象路径，开头的 "/" 会被去掉
     * @param localPath  本地要上传的文件的路径
     * @param callback   上传结果回调，可为 null
     */
    public void uploadObject(final String bucket, String uploadPath, String localPath, final UploadCallback callback) {

        String objectKey;
        if (uploadPath.startsWith("/")) {
            objectKey = uploadPath.substring(1);
        } else {
            objectKey = uploadPath;
        }
        LogUtils.Logger.i(TAG, "objectKey:" + objectKey);
        putRequest = new PutObjectRequest(bucket, objectKey, localPath);

        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("application/octet-stream"); /** 设置类型,根据自己的类型来设置 **/
        putRequest.setMetadata(objectMetadata);
        // Final copies let the completion handler use this call's key and client even if the
        // fields are replaced.
        final String key = objectKey;
        final OSS client = ossClient;
        client.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.Logger.i(TAG, "uploadSuccess"); // 请求成功
                try {
                    boolean exist = client.doesObjectExist(bucket, key);
                    if (exist) {
                        if (callback != null) {
                            ApiResponse response = new ApiResponse();
                            // The response carries only the status "success", with no code,
                            // message or data.
                            response.setStatus("success");
                            callback.onSuccess(response);
                        }
                        LogUtils.Logger.i(TAG, "Object is Exist");
                    } else {
                        LogUtils.Logger.i(TAG, "Object not Exist");
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }


            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtils.Logger.i(TAG, "uploadFail"); // 请求异常
                // Every outcome, whichever exception is set, ends in onFailure(null); null
                // callbacks are skipped.
                if (callback != null) {
                    try {
                        if (serviceException != null) {
                            callback.onFailure(null);
                        } else {
                            callback.onFailure(null);
                        }
                    } catch (Exception e) {
                        callback.onFailure(null);
                    }
                }
                if (clientException != null) {
                    clientException.printStackTrace();
                    LogUtils.Logger.i(TAG, "clientException=" + clientException.getMessage());
                }
                if (serviceException != null) {
                    LogUtils.Logger.i(TAG, "ErrorCode=" + serviceException.getErrorCode());
                    LogUtils.Logger.i(TAG, "RequestId=" + serviceException.getRequestId());
                    LogUtils.Logger.i(TAG, "HostId=" + serviceException.getHostId());
                    LogUtils.Logger.i(TAG, "RawMessage=" + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Completion hook for uploads. Every failure path in this class passes null to onFailure, so
     * implementations cannot read details from it.
     */
    public interface UploadCallback {

        void onSuccess(ApiResponse response);

        void onFailure(ApiResponse response);
    }

}
