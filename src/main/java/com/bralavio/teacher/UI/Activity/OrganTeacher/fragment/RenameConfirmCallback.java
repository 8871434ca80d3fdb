/*
 * Receives the text entered in the rename dialog. An empty entry keeps the dialog open and shows a
 * toast asking for a name; otherwise the dialog is dismissed and the adapter sends the rename
 * request for the row's printingId.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.text.TextUtils;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ToastUtils;

class RenameConfirmCallback implements DialogUtils.OnInputConfirmListener {
    final RenameClickListener renameListener;

    RenameConfirmCallback(RenameClickListener renameListener) {
        this.renameListener = renameListener;
    }

    public void onInputConfirmed(Object input) {
        // The input is cast to String, so the dialog must pass a String or null; TextUtils.isEmpty
        // treats null and an empty string alike.
        String newName = (String) input;
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToast(renameListener.adapter.fragment.context,
                    renameListener.adapter.fragment.getString(R.string.please_input_name));
        } else {
            if (renameListener.adapter.fragment.dialog != null) {
                renameListener.adapter.fragment.dialog.dismiss();
            }
            renameListener.adapter.renamePrinting(renameListener.data.getPrintingId(), newName);
        }
    }
}
