/*
 * Handles the server's reply to an image upload-key request. It parses the reply data into an
 * OssEntity, points the entity at the local file and starts the OSS upload with an
 * OssUploadListener. That listener reads this object's activity, file and deleteAfter fields.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.OssEntity;

import java.io.File;

class FileUploadConsumer implements Consumer<ApiResponse> {

    final OrganNantiPuzzleActivity activity;

    final File file;

    final boolean deleteAfter;

    FileUploadConsumer(OrganNantiPuzzleActivity activity, File file, boolean deleteAfter) {
        this.activity = activity;
        this.file = file;
        this.deleteAfter = deleteAfter;
    }

    @Override
    public void accept(ApiResponse apiResponse) throws Exception {
        final OssEntity entity = activity.gson.fromJson(apiResponse.getData(), OssEntity.class);
        if (null != entity) {
            entity.setFilePath(file.getPath());
            activity.uploadToOss(entity, new OssUploadListener(this, entity));
        } else {
            // Without an entity no upload starts, so the loading indicator opened by uploadImage
            // is closed here.
            activity.dismissLoading();
        }
    }
}
