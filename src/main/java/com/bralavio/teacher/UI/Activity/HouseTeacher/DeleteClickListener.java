/*
 * Per-row delete trigger that the adapter creates on each bind, capturing the adapter, the row
 * position and the row data. A click opens a two-button confirmation dialog and stores it in the
 * activity's dialog field. ConfirmDeleteListener and CancelDeleteListener both receive this
 * object, so they can dismiss that dialog and read the captured data.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.view.View;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.Utils.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final HouseStageEvaluationActivity.EvaluationAdapter adapter;
    final int position;
    final EvaluationListData data;

    DeleteClickListener(HouseStageEvaluationActivity.EvaluationAdapter adapter, int position, EvaluationListData data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.dialog = DialogUtils.showTwoButtonDialog(adapter.activity.context, adapter.activity.getString(R.string.dialog_delete_good_tips), adapter.activity.getString(R.string.house_evaluation_list), adapter.activity.getString(R.string.delete_tips), new ConfirmDeleteListener(this), new CancelDeleteListener(this));
        if (adapter.activity.dialog != null && !adapter.activity.dialog.isShowing()) {
            adapter.activity.dialog.show();
        }
    }
}
