/*
 * Click handler for a row's delete button: it builds a confirm dialog whose confirm action is a
 * ConfirmDeleteListener holding this listener, and shows that dialog.
 */
package com.bralavio.teacher.UI.Activity;

import android.view.View;

import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final SelectPrintImageActivity activity;
    final SelectPrintImageActivity.QuestionAdapter adapter;
    final PCuotiData question;
    final int position;

    DeleteClickListener(SelectPrintImageActivity activity, SelectPrintImageActivity.QuestionAdapter adapter, PCuotiData question, int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.question = question;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog goes into the activity field before it is shown so that ConfirmDeleteListener
        // can dismiss it later.
        activity.dialog = DialogUtils.showDialogWithClick(activity.context, activity.getString(R.string.is_delete_question), new ConfirmDeleteListener(this));
        if (activity.dialog != null) {
            activity.dialog.show();
        }
    }
}
