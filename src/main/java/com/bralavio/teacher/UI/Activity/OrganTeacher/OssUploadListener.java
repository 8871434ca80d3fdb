/*
 * Finishes an image upload started by FileUploadConsumer. Both outcomes close the loading and, for
 * camera shots, delete the local file. On success the entity's uploadImgPath is stored in the
 * activity's uploadedImageKey, and message 102 tells the handler to add it to the image grid.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.OssUploader;

class OssUploadListener implements OssUploader.UploadCallback {

    final FileUploadConsumer consumer;

    final OssEntity entity;

    OssUploadListener(FileUploadConsumer consumer, OssEntity entity) {
        this.consumer = consumer;
        this.entity = entity;
    }

    @Override
    public void onFailure(ApiResponse result) {
        consumer.activity.dismissLoading();
        if (consumer.deleteAfter) {
            FileTextUtils.deleteIfExists(consumer.file);
        }
    }

    @Override
    public void onSuccess(ApiResponse result) {
        consumer.activity.dismissLoading();
        // Must be set before message 102 is sent, because the handler reads this field when it
        // handles the message.
        consumer.activity.uploadedImageKey = entity.getUploadImgPath();
        consumer.activity.handler.sendEmptyMessage(102);
        if (consumer.deleteAfter) {
            FileTextUtils.deleteIfExists(consumer.file);
        }
    }
}
