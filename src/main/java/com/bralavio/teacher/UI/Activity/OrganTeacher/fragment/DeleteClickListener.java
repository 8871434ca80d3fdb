/*
 * Handles a row's delete button by opening a two-button confirmation dialog and storing it in the
 * fragment's shared dialog field. It passes itself to DeleteConfirmListener and
 * DeleteCancelListener, so they can reach the adapter, the row position and its PrintWebData.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.Utils.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final PrintListFragment.PrintAdapter adapter;
    final int position;
    final PrintWebData data;

    DeleteClickListener(PrintListFragment.PrintAdapter adapter, int position, PrintWebData data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    public void onClick(View v) {
        adapter.fragment.dialog =
                DialogUtils.showTwoButtonDialog(adapter.fragment.context,
                        adapter.fragment.getString(R.string.delete_print_order_title),
                        adapter.fragment.getString(R.string.delete_print_order_tips),
                        adapter.fragment.getString(R.string.confirm),
                        new DeleteConfirmListener(this),
                        new DeleteCancelListener(this));
        // The isShowing check keeps show() from being called on a dialog that is already on
        // screen; a null from the helper is skipped.
        if (adapter.fragment.dialog != null && !adapter.fragment.dialog.isShowing()) {
            adapter.fragment.dialog.show();
        }
    }
}
