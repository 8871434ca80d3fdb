/*
 * Binds MasterClassData rows to a class summary card and drives a per-class action menu.
 * convertItem fills in counts and colors. convertExtra wires the card body to open
 * MasterTeacherClassBusinessActivity and the menu button to one shared MenuPopupWindow. Tapping
 * the menu copies that row's id, name and counts into the selected* fields, which the shared
 * itemClickListener later reads to rename or delete the class through the API. Both dialogs share
 * one dialog field that is dismissed and set to null when a dialog button is pressed. A successful
 * rename or delete posts an MT_UPDATE_CLASS BaseEvent on EventBus so another component can reload
 * the list.
 */
package com.bralavio.teacher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterClassData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherClassBusinessActivity;
import com.bralavio.teacher.UI.View.MenuPopupWindow;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterClassAdapter extends ItemListAdapter<MasterClassData> {
    private String logTag = "MasterClassAdapter";
    private Context context;
    /**
     * The one rename or delete dialog currently in use; its button listeners dismiss it and set it
     * to null, so the next menu action builds a fresh dialog.
     */
    private Dialog dialog;
    /**
     * Created lazily on the first menu tap and reused for every row afterwards; its row listeners
     * are reattached each time it opens.
     */
    private MenuPopupWindow actionPopup;
    /**
     * className, studentSum and teacherSum are overwritten on every convertItem call. The selected*
     * fields change only when a row's menu button is tapped.
     */
    private String className, selectedClassId, selectedClassName;
    private int studentSum, selectedStudentSum, selectedTeacherSum, teacherSum;
    
    public MasterClassAdapter(Context context, List<MasterClassData> data) {
        super(context, R.layout.item_master_class_summary, data);
        new Gson();
        this.context = context;
    }
    
    @Override
    public void convertItem(CommonViewHolder holder, MasterClassData data, int position) {
        data.getClassId();
        className = data.getClassName();
        studentSum = data.getStudentSum();
        data.getSignedStudentCount();
        
        teacherSum = data.getTeacherSum();
        holder.setText(R.id.master_class_item_classname, className);
        
        // Cleared first because a recycled view may still show another class's homework info; only
        // rows with at least one submission set it again.
        holder.setText(R.id.master_class_item_homework_info, "");
        String statusText = "";
        // Three cases choose the submit text. No students shows the count template with 0 in gray.
        // Students but no submissions shows the student count in black. Otherwise the submit
        // template gets submitted and total counts, e.g. 12 and 30, and the homework line gets
        // corrected and total homework, e.g. 5 and 8.
        if (studentSum == 0) {
            statusText = String.format(context.getString(R.string.master_class_item_student_count), 0);
            holder.setTextColorRes(R.id.master_class_item_student_submit, context, R.color.public_text_color_gray);
        } else {
            if (data.getSubmitStudentSum() == 0) {
                statusText = String.format(context.getString(R.string.master_class_item_student_count), studentSum);
                holder.setTextColorRes(R.id.master_class_item_student_submit, context, R.color.text_color_black);
            } else {
                statusText = String.format(context.getString(R.string.master_class_item_student_submit_count),
                        data.getSubmitStudentSum(), studentSum);
                holder.setTextColorRes(R.id.master_class_item_student_submit, context, R.color.text_color_black);
                
                holder.setText(R.id.master_class_item_homework_info,
                        String.format(context.getString(R.string.master_class_item_homework_info),
                        data.getCorrectHomeworkSum(), data.getHomeworkSum()));
                
            }
        }
        holder.setText(R.id.master_class_item_student_submit, statusText);
        
        // statusText is reused for the teacher line: zero teachers is formatted as 0 in gray, any
        // other count in black.
        if (teacherSum == 0) {
            statusText = String.format(context.getString(R.string.master_class_item_classteacher), 0);
            holder.setTextColorRes(R.id.master_class_item_classteacher, context, R.color.public_text_color_gray);
        } else {
            statusText = String.format(context.getString(R.string.master_class_item_classteacher), teacherSum);
            holder.setTextColorRes(R.id.master_class_item_classteacher, context, R.color.text_color_black);
        }
        holder.setText(R.id.master_class_item_classteacher, statusText);
        
        // The invite block appears only for a positive unassigned count, which becomes its text;
        // otherwise GONE removes it from the layout.
        if (data.getUnassignedSum() > 0) {
            holder.setVisibility(R.id.master_class_item_invite, View.VISIBLE);
            holder.setText(R.id.master_class_item_invite_invite_code, "" + data.getUnassignedSum());
        } else {
            holder.setVisibility(R.id.master_class_item_invite, View.GONE);
        }
    }
    
    @Override
    public void convertExtra(CommonViewHolder holder, final MasterClassData data, final int position) {
        holder.setOnClick(R.id.master_class_item_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionPopup == null) {
                    actionPopup = new MenuPopupWindow(context);
                }
                // The shared itemClickListener gets no row argument, so the tapped row is recorded
                // in the selected* fields for it to read.
                selectedClassName = data.getClassName();
                selectedClassId = data.getClassId();
                selectedStudentSum = data.getStudentSum();
                selectedTeacherSum = data.getTeacherSum();
                
                actionPopup.setFocusable(true);
                actionPopup.setAnimationStyle(R.style.ClassMenuAnimation);
                
                actionPopup.titleView.setText(selectedClassName);
                // The subtitle is hidden only for a class with no students and no teachers, the
                // same condition under which delete goes ahead.
                if (selectedStudentSum == 0 && selectedTeacherSum == 0) {
                    actionPopup.subtitleView.setVisibility(View.GONE);
                } else {
                    actionPopup.subtitleView.setVisibility(View.VISIBLE);
                }
                actionPopup.showAtBottom();
                // Set on every open, after showAtBottom, so all three rows route to
                // itemClickListener.
                actionPopup.firstRow.setOnClickListener(itemClickListener);
                actionPopup.secondRow.setOnClickListener(itemClickListener);
                actionPopup.thirdRow.setOnClickListener(itemClickListener);
            }
        });
        
        // Tapping the card body opens the class business screen with the row's id and name as
        // extras and leaves the selected* fields untouched.
        holder.setOnClick(R.id.master_class_item_main, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MasterTeacherClassBusinessActivity.class);
                intent.putExtra("class_id", data.getClassId());
                intent.putExtra("class_name", data.getClassName());
                context.startActivity(intent);
            }
        });
        
    }
    
    // Handles the rename, delete and cancel rows of the class menu popup
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Picks the action by comparing the clicked view with the popup's three row views by
        // identity; any other view does nothing.
        @Override
        public void onClick(final View v) {
            // Rename closes the popup first, then builds an edit dialog from a cancel listener, a
            // confirm listener, the rename title and the current selected class name.
            if (v == actionPopup.firstRow) {
                actionPopup.dismiss();
                dialog = DialogUtils.showEditDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }, new View.OnClickListener() {
                            @Override
                            public void onClick(View s) {
                                // The new name is read from the edit_content view inside the
                                // dialog's window; if that view is missing the name stays empty
                                // and is treated like blank input.
                                EditText editText = (EditText) dialog.getWindow().getDecorView().findViewById(R.id.edit_content);
                                String newClassName = "";
                                if (editText != null) {
                                    newClassName = editText.getText().toString();
                                }
                                // An empty name only shows a toast; whitespace-only text is not
                                // equal to "" and is sent. In both cases the dialog is dismissed
                                // below.
                                if (newClassName.equals("")) {
                                    ToastUtils.showToast(context, context.getString(R.string.rename_notice));
                                } else {
                                    // selectedClassName is updated before the request, so it holds
                                    // the new name even if the server rejects it.
                                    selectedClassName = newClassName;
                                    
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("classId", selectedClassId);
                                    params.put("className", selectedClassName);
                                    // Sends classId and className as a JSON body with the saved
                                    // token.
                                    RetrofitClient.getInstance().getApiService().renameClass(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                                            .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
                                        @Override
                                        public void accept(ApiResponse datas) throws Exception {
                                            LogUtils.Logger.log(logTag, "renameClass datas= " + datas.toString());
                                            // Only a status of exactly success counts; any other
                                            // status shows the server's message as a toast.
                                            if ("success".equals(datas.getStatus())) {
                                                ToastUtils.showToast(context, context.getString(R.string.homework_rename_hint));
                                                BaseEvent event = new BaseEvent("MT_UPDATE_CLASS");
                                                EventBus.getDefault().post(event);
                                            } else {
                                                ToastUtils.showToast(context, datas.getMessage() + "");
                                            }
                                        }
                                    }, new ErrorConsumer() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // super.accept runs the shared ErrorConsumer handling
                                            // before this adapter logs and shows its own failure
                                            // toast.
                                            super.accept(throwable);
                                            LogUtils.Logger.log(logTag, "feedback accept throwable = " + throwable.getMessage());
                                            ToastUtils.showToast(context, context.getString(R.string.homework_rename_hint2));
                                        }
                                    });
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        }, context.getResources().getString(R.string.rename_title), selectedClassName);
                // Shown only when DialogUtils returned a dialog that is not already visible.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            } else if (v == actionPopup.secondRow) {
                
                // Delete is offered only for an empty class. With students or teachers, the
                // subtitle is shown and the popup stays open; for example, 0 students and 1
                // teacher reaches the else branch.
                if (selectedStudentSum == 0 && selectedTeacherSum == 0) {
                    actionPopup.subtitleView.setVisibility(View.GONE);
                    dialog = DialogUtils.showTwoButtonDialog(context, context.getString(R.string.master_class_alert_delete_title),
                            context.getString(R.string.master_class_alert_delete_summary), context.getString(R.string.public_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View s) {
                                    // Only classId is sent; on success the same MT_UPDATE_CLASS
                                    // event as for rename is posted.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("classId", selectedClassId);
                                    RetrofitClient.getInstance().getApiService().deleteClass(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                                            .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
                                        @Override
                                        public void accept(ApiResponse datas) throws Exception {
                                            LogUtils.Logger.log(logTag, "renameClass datas= " + datas.toString());
                                            if ("success".equals(datas.getStatus())) {
                                                ToastUtils.showToast(context, context.getString(R.string.delete_successfully));
                                                BaseEvent event = new BaseEvent("MT_UPDATE_CLASS");
                                                EventBus.getDefault().post(event);
                                            } else {
                                                ToastUtils.showToast(context, datas.getMessage() + "");
                                            }
                                        }
                                    }, new ErrorConsumer() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            super.accept(throwable);
                                            LogUtils.Logger.log(logTag, "feedback accept throwable = " + throwable.getMessage());
                                            ToastUtils.showToast(context, context.getString(R.string.homework_rename_hint2));
                                        }
                                    });
                                    
                                    // The dialog is closed right after the request is started,
                                    // without waiting for the response.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            });
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    // The popup is dismissed only on the delete path; the else branch leaves it
                    // open.
                    actionPopup.dismiss();
                } else {
                    actionPopup.subtitleView.setVisibility(View.VISIBLE);
                }
            } else if (v == actionPopup.thirdRow) {
                // The cancel row just closes the popup.
                actionPopup.dismiss();
            }
        }
    };
    
}
