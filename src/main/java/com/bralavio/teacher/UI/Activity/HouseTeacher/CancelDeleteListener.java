/*
 * Handles the cancel button of the delete confirmation dialog opened by DeleteClickListener: it
 * closes the swiped-open row, then dismisses the shared dialog and clears the activity's reference
 * to it.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final DeleteClickListener clickListener;

    CancelDeleteListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.adapter.activity.recyclerView.closeOpenedItem();
        if (clickListener.adapter.activity.dialog != null && clickListener.adapter.activity.dialog.isShowing()) {
            clickListener.adapter.activity.dialog.dismiss();
            clickListener.adapter.activity.dialog = null;
        }
    }
}
