/*
 * Handles the confirm button of the delete dialog by dismissing and clearing the shared dialog,
 * then asking the fragment to delete the stored row's print order by its printingId.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    DeleteConfirmListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void onClick(View v) {
        if (deleteListener.adapter.fragment.dialog != null && deleteListener.adapter.fragment.dialog.isShowing()) {
            deleteListener.adapter.fragment.dialog.dismiss();
            deleteListener.adapter.fragment.dialog = null;
        }
        // Dismissal comes first, so the dialog is gone before deletePrinting shows its loading
        // indicator.
        deleteListener.adapter.fragment.deletePrinting(deleteListener.position,
                deleteListener.data.getPrintingId());
    }
}
