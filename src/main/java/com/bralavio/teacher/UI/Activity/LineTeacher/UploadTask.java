/*
 * Carries one page's upload request: the correction activity, entity, page index, error-frame flag
 * and answers. When run, it passes the entity to OssUploader together with an UploadCallback bound
 * to this task, and that callback reads these fields back.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Utils.OssUploader;

import java.util.List;

class UploadTask implements Runnable {
    final LineCorrectionActivity activity;
    final OssEntity entity;
    final int index;
    final boolean hasErrorFrame;
    final List answers;

    UploadTask(LineCorrectionActivity activity, OssEntity entity, int index, boolean hasErrorFrame, List answers) {
        this.activity = activity;
        this.entity = entity;
        this.index = index;
        this.hasErrorFrame = hasErrorFrame;
        this.answers = answers;
    }

    @Override
    public void run() {
        OssUploader.getInstance(activity.context).upload(entity, new UploadCallback(this));
    }
}
