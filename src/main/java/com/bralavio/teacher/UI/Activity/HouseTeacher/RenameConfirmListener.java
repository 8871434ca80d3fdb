/*
 * Confirm action of the rename dialog: an empty name gets a hint toast and leaves the dialog open;
 * otherwise the dialog is dismissed and the new name, with the row's printing id, goes to the
 * adapter, which reloads the list on success.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.text.TextUtils;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ToastUtils;

class RenameConfirmListener implements DialogUtils.OnInputConfirmListener {
    final RenameClickListener clickListener;

    RenameConfirmListener(RenameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onInputConfirmed(Object obj) {
        String newName = (String) obj;
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToast(clickListener.adapter.activity.context, clickListener.adapter.activity.getString(R.string.hint_name));
            return;
        }

        if (clickListener.adapter.activity.dialog != null) {
            clickListener.adapter.activity.dialog.dismiss();
        }

        clickListener.adapter.renameEvaluation(clickListener.data.getPrintingId(), newName);
    }
}
