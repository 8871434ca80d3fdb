/*
 * Confirm action of the delete-question dialog: it dismisses the activity's shared dialog if one
 * is set, then asks the adapter to delete the question by its recommended-data id and list
 * position.
 */
package com.bralavio.teacher.UI.Activity;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        if (deleteListener.activity.dialog != null) {
            deleteListener.activity.dialog.dismiss();
        }
        deleteListener.adapter.deleteQuestion(deleteListener.question.getRecommdData().getQuestionId(), deleteListener.position);
    }
}
