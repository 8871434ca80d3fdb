/*
 * Handles the outcome of one page's image upload for an UploadTask and reports it to the
 * correction activity the task holds. A failure shows a toast, deletes the local file and hides
 * the loading indicator. A success marks the page's DoodleView as uploaded, deletes the file and
 * records the uploaded path on that page's entries. It then calls submitHomework with the task's
 * index, frame flag and answers.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.text.TextUtils;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.DoodleView;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;

class UploadCallback implements OssUploader.UploadCallback {
    final UploadTask task;

    UploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(ApiResponse data) {
        ToastUtils.showToast(task.activity.context, task.activity.getString(R.string.upload_image_failed));
        Logger.log(task.activity.logTag, "onUploadFile Failed");
        FileTextUtils.deleteIfExists(new File(task.entity.getFilePath()));
        task.activity.dismissLoading();
    }

    @Override
    public void onSuccess(ApiResponse data) {
        Logger.log(task.activity.logTag, "onUploadFile Success");
        // index must be valid in pageViews, submitAnswerList and homeworkPages. The cast requires
        // a DoodleView at that index.
        DoodleView paintView = (DoodleView) task.activity.pageViews.get(task.index);
        paintView.markUploaded();
        FileTextUtils.deleteIfExists(new File(task.entity.getFilePath()));
        // An empty upload path leaves the page's stored paths unchanged, but the submission still
        // proceeds.
        if (!TextUtils.isEmpty(task.entity.getUploadImgPath())) {
            task.activity.submitAnswerList.get(task.index).setHomeworkPictureEditPath(task.entity.getUploadImgPath());
            task.activity.homeworkPages.get(task.index).setCorrectedPictureUrl(task.entity.getUploadImgPath());
        }
        task.activity.submitHomework(task.index, task.hasErrorFrame, task.answers);
    }
}
