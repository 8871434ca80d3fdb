/*
 * Confirm button of the delete dialog: dismisses and clears the shared dialog first, then asks the
 * adapter to delete the printing whose id and position the originating DeleteClickListener
 * captured.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener.adapter.activity.dialog != null && clickListener.adapter.activity.dialog.isShowing()) {
            clickListener.adapter.activity.dialog.dismiss();
            clickListener.adapter.activity.dialog = null;
        }

        clickListener.adapter.deleteEvaluation(clickListener.position, clickListener.data.getPrintingId());
    }
}
