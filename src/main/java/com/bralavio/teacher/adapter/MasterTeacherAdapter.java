/*
 * Shows the teachers of a class, with photo, subject badges and role badges, and handles two taps
 * per row. Tapping layout_item asks for confirmation and then asks the server to remove that
 * teacher from the class. Tapping layout_view_teacher opens the teacher detail screen. After a
 * successful removal the list is not edited here: a BaseEvent "MT_UPDATE_CLASS_TEACHER" is posted
 * on the default EventBus for subscribers to refresh. The open confirm dialog is kept in one
 * adapter-wide field, so either dialog button can dismiss it.
 */
package com.bralavio.teacher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherDetailActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterTeacherAdapter extends ItemListAdapter<MasterTeacherData> {
    private String logTag = "MasterClassTeacherAdapter";
    private Context context;

    public MasterTeacherAdapter(Context context, List<MasterTeacherData> data) {
        super(context, R.layout.item_master_class_teacher_layout, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, MasterTeacherData item, int position) {
        // Every bind hides tv_delete and shows layout_item, which resets whatever a recycled row
        // last displayed.
        holder.setVisibility(R.id.tv_delete, View.GONE);
        holder.setVisibility(R.id.layout_item, View.VISIBLE);
        holder.setText(R.id.tv_class_teacher_name, item.getName());
        // A null or empty image URL falls back to the default teacher image.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            holder.setImageUrl(R.id.image_class_teacher, item.getImgUrl());
        } else {
            holder.setImageRes(R.id.image_class_teacher, R.mipmap.default_teacher_bg);
        }

        // Subjects are matched by substring. One string that holds both the math and the English
        // names shows both badges, and a null or empty subject hides all three.
        if (!TextUtils.isEmpty(item.getSubject())) {
            if (item.getSubject().contains(getContext().getString(R.string.english))) {
                holder.setVisibility(R.id.image_english, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_english, View.GONE);
            }
            if (item.getSubject().contains(getContext().getString(R.string.math))) {
                holder.setVisibility(R.id.image_math, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_math, View.GONE);
            }
            if (item.getSubject().contains(getContext().getString(R.string.chinese))) {
                holder.setVisibility(R.id.image_chinese, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_chinese, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.image_chinese, View.GONE);
            holder.setVisibility(R.id.image_math, View.GONE);
            holder.setVisibility(R.id.image_english, View.GONE);
        }

        // Each of the codes "4", "3" and "2" toggles one badge on its own, and other codes are
        // ignored. A null or empty list hides all three badges.
        if (item.getTeacherTypeList() != null && item.getTeacherTypeList().size() > 0) {
            List<String> list = item.getTeacherTypeList();
            if (list.contains("4")) {
                holder.setVisibility(R.id.image_main_teacher, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_main_teacher, View.GONE);
            }
            if (list.contains("3")) {
                holder.setVisibility(R.id.image_features_teacher, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_features_teacher, View.GONE);
            }
            if (list.contains("2")) {
                holder.setVisibility(R.id.image_supervision_teacher, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_supervision_teacher, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.image_main_teacher, View.GONE);
            holder.setVisibility(R.id.image_features_teacher, View.GONE);
            holder.setVisibility(R.id.image_supervision_teacher, View.GONE);
        }
    }

    /**
     * This field holds the most recently created confirm dialog, whichever row it came from. It is
     * set back to null on dismiss, so the checks that follow see no stale dialog.
     */
    private Dialog confirmDialog;

    @Override
    public void convertExtra(CommonViewHolder holder, MasterTeacherData data, int position) {
        holder.setOnClick(R.id.layout_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first button only dismisses the dialog. The second sends the removal request
                // and then dismisses it.
                confirmDialog = DialogUtils.showTwoButtonDialog(context,
                        context.getString(R.string.is_delete_teacher),
                        context.getString(R.string.cancle),
                        context.getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The request body carries the tapped row's teacherId and classId,
                                // and the call is authorized with the token from PrefsHelper.
                                Map<String, Object> params = new HashMap<>();
                                params.put("teacherId", data.getTeacherId());
                                params.put("classId", data.getClassId());

                                RetrofitClient.getInstance().getApiService().removeClassTeacher(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params)).compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
                                    @Override
                                    public void accept(ApiResponse response) throws Exception {
                                        Logger.log(logTag, "removeClass datas= " + response.toString());
                                        // Only the status "success" counts as removed. Any other
                                        // status shows the server's message as a toast.
                                        if ("success".equals(response.getStatus())) {
                                            ToastUtils.showToast(context, context.getString(R.string.delete_success));
                                            BaseEvent event = new BaseEvent("MT_UPDATE_CLASS_TEACHER");
                                            EventBus.getDefault().post(event);
                                        } else {
                                            ToastUtils.showToast(context, response.getMessage() + "");
                                        }
                                    }
                                }, new ErrorConsumer() {

                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // The shared ErrorConsumer handling runs first, then the
                                        // failure is logged and a loading_failed toast is shown.
                                        super.accept(throwable);
                                        Logger.log(logTag, "feedback accept throwable = " + throwable.getMessage());
                                        ToastUtils.showToast(context, context.getString(R.string.loading_failed));
                                    }
                                });

                                // The dialog closes as soon as the request is sent, without
                                // waiting for the reply. The outcome is reported only through the
                                // toasts above.
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                            }
                        }
                );
                // The dialog is shown only if one was created and it is not already on screen.
                if (confirmDialog != null && !confirmDialog.isShowing()) {
                    confirmDialog.show();
                }

            }
        });

        holder.setOnClick(R.id.layout_view_teacher, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives only the teacherId extra.
                Intent intent = new Intent(context, MasterTeacherDetailActivity.class);
                intent.putExtra("teacherId", data.getTeacherId());
                context.startActivity(intent);
            }
        });
    }
}
