/*
 * Receives the OssUploader result for one avatar upload, reaching the activity and the cropped
 * file through the UploadRunnable and UploadConsumer that started it. Both outcomes hide the
 * loading indicator and delete the local file.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.log.Logger;

class AvatarUploadCallback implements OssUploader.UploadCallback {

    final UploadRunnable runnable;

    AvatarUploadCallback(UploadRunnable runnable) {
        this.runnable = runnable;

    }

    @Override
    public void onFailure(ApiResponse response) {
        runnable.consumer.activity.dismissLoading();
        FileTextUtils.deleteIfExists(runnable.consumer.file);
        Logger.i(runnable.consumer.activity.logTag, "onUploadFileFailed");

    }

    @Override
    public void onSuccess(ApiResponse response) {
        runnable.consumer.activity.dismissLoading();
        runnable.consumer.activity.uploadedUrl =
                runnable.entity.getUploadImgPath();
        Logger.i(runnable.consumer.activity.logTag, "onUploadFileSuccess mNetWorkUrl="
                + runnable.consumer.activity.uploadedUrl);
        // 201: 通知页面刷新头像地址
        runnable.consumer.activity.handler.sendEmptyMessage(201);
        FileTextUtils.deleteIfExists(runnable.consumer.file);
    }
}
