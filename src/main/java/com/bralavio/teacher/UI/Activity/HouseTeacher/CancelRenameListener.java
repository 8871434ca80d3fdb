/*
 * Cancel button of the rename input dialog: dismisses the activity's shared dialog when one is
 * set, but leaves the field pointing at it.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.view.View;

class CancelRenameListener implements View.OnClickListener {
    final RenameClickListener clickListener;

    CancelRenameListener(RenameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener.adapter.activity.dialog != null) {
            clickListener.adapter.activity.dialog.dismiss();
        }
    }
}
