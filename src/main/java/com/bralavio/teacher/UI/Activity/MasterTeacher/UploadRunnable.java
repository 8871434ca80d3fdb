/*
 * Runs the OssUploader upload of the prepared entity on its own thread, passing results to an
 * AvatarUploadCallback that reaches back through this runnable's consumer.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Utils.OssUploader;

class UploadRunnable implements Runnable {

    final UploadConsumer consumer;
    final OssEntity entity;

    UploadRunnable(UploadConsumer consumer, OssEntity entity) {
        this.consumer = consumer;
        this.entity = entity;
    }

    @Override
    public void run() {
        OssUploader.getInstance(consumer.activity.context)
                .upload(entity, new AvatarUploadCallback(this));
    }
}
