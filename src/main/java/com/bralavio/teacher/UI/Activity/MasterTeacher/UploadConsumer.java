/*
 * Handles the OSS token response for an avatar upload: it parses the response data into an
 * OssEntity, attaches the cropped file's path and starts the upload on a new thread.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;

class UploadConsumer implements Consumer<ApiResponse> {

    final MasterClassStudentInfoActivity activity;
    final File file;

    UploadConsumer(MasterClassStudentInfoActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void accept(ApiResponse response) throws Exception {
        OssEntity entity = activity.gson.fromJson(response.getData(), OssEntity.class);
        // A null entity ends the flow here, hiding only the loading indicator and leaving the file
        // in place.
        if (entity != null) {
            entity.setFilePath(file.getPath());
            Logger.i(activity.logTag, "file=" + file.getPath());
            new Thread(new UploadRunnable(this, entity)).start();
        } else {
            activity.dismissLoading();
        }
    }
}
