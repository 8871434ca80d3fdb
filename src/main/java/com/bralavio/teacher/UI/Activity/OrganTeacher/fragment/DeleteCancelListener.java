/*
 * Handles the Cancel button of the delete confirmation dialog. It closes the swiped-open row, then
 * dismisses the fragment's shared dialog and clears that field so no stale dialog stays
 * referenced.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    DeleteCancelListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void onClick(View v) {
        deleteListener.adapter.fragment.recyclerView.closeOpenedItem();
        if (deleteListener.adapter.fragment.dialog != null && deleteListener.adapter.fragment.dialog.isShowing()) {
            deleteListener.adapter.fragment.dialog.dismiss();
            deleteListener.adapter.fragment.dialog = null;
        }
    }
}
