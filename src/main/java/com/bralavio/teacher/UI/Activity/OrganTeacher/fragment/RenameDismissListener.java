/*
 * Handles the rename dialog's dismiss button by dismissing the shared dialog; unlike the delete
 * path, it leaves the field set.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.view.View;

class RenameDismissListener implements View.OnClickListener {
    final RenameClickListener renameListener;

    RenameDismissListener(RenameClickListener renameListener) {
        this.renameListener = renameListener;
    }

    public void onClick(View v) {
        if (renameListener.adapter.fragment.dialog != null) {
            renameListener.adapter.fragment.dialog.dismiss();
        }
    }
}
