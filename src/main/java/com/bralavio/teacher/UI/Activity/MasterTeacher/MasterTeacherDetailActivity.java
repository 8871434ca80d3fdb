/*
 * Shows one teacher's profile and lets the user change which subjects and teacher types are
 * ticked. It also lists the teacher's classes and can delete the teacher or take a class away from
 * them. The teacher id comes from the intent, and every request sends it with the stored token as
 * a JSON body. onResume reloads the profile each time the screen comes back, and onStop sends the
 * current ticks to the server, so edits are saved by leaving the screen. The toggle views'
 * selected state is the shared record of what is ticked: loadTeacherInfo sets it, doClick changes
 * it and updateTeacherInfo reads it.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterTeacherDetailActivity extends BaseActivity {

    private TextView nameView, phoneView, subjectOneView, subjectTwoView, subjectThreeView, typeTwoView, typeThreeView, typeFourView;

    private RoundedImageView avatarView;
    private RelativeLayout loadingLayout;
    private GifView loadingView;
    private LinearLayout emptyView;
    private Context context;
    private String logTag = "MasterTeacherDetailActivity";
    private Dialog dialog;
    private RecyclerView classRecyclerView;
    private List<MasterTeacherData.ClassData> classList;
    private ClassListAdapter classAdapter;
    private String teacherId;
    private MasterTeacherData teacherData;

    /**
     * Detaches one class from this teacher. On success it shows the loading layer and reloads the
     * whole profile, so the class list is rebuilt from the server rather than edited locally; a
     * failure status only shows the server's message.
     */
    private void removeClassFromTeacher(String classId) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("teacherId", teacherId);
        requestParams.put("classId", classId);
        RetrofitClient.getInstance().getApiService().masterRemoveTeacherClass(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadTeacherInfo();
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Deletes the teacher and closes the screen on success; a failure status leaves the screen
     * open and shows the server message.
     */
    private void deleteTeacher() {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("teacherId", teacherId);
        RetrofitClient.getInstance().getApiService().masterDeleteTeacher(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Fetches the teacher's profile and copies it into the views. Every response, success or not,
     * ends with the loading layer hidden; a non-success status changes nothing else, and a network
     * error also shows the empty view.
     */
    private void loadTeacherInfo() {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("teacherId", teacherId);
        RetrofitClient.getInstance().getApiService().masterTeacherInfo(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            // The parsed profile is kept in teacherData, which updateTeacherInfo
                            // checks before saving, so nothing is sent until one load has produced
                            // a profile.
                            teacherData = gson.fromJson(apiResponse.getData(), MasterTeacherData.class);
                            if (teacherData != null) {
                                // An empty or missing image url falls back to the bundled default
                                // head picture.
                                if (TextUtils.isEmpty(teacherData.getImgUrl())) {
                                    avatarView.setImageResource(R.drawable.user_info_head);
                                } else {
                                    ImageLoader.load(context, teacherData.getImgUrl(), avatarView);
                                }
                                // Appending an empty string makes a null name or phone display as
                                // the text "null" rather than throw.
                                nameView.setText(teacherData.getName() + "");
                                phoneView.setText(teacherData.getPhoneNumber() + "");
                                // Every toggle is cleared first. Each performClick below then acts
                                // as a tap, and because the view starts unselected, doClick takes
                                // its not-selected branch, turning the view on and giving it the
                                // pressed background.
                                subjectOneView.setSelected(false);
                                subjectTwoView.setSelected(false);
                                subjectThreeView.setSelected(false);
                                typeThreeView.setSelected(false);
                                typeTwoView.setSelected(false);
                                typeFourView.setSelected(false);
                                // Subjects are matched with contains against the localized subject
                                // names, the same strings updateTeacherInfo sends back; a teacher
                                // with math and chinese ends up with the first and third subject
                                // views ticked.
                                if (teacherData.getSubject().contains(getString(R.string.math))) {
                                    subjectOneView.performClick();
                                }
                                if (teacherData.getSubject().contains(getString(R.string.english))) {
                                    subjectTwoView.performClick();
                                }
                                if (teacherData.getSubject().contains(getString(R.string.chinese))) {
                                    subjectThreeView.performClick();
                                }
                                // Teacher types are the codes "4", "3" and "2", each tied to one
                                // toggle; updateTeacherInfo rebuilds the same codes in the same
                                // order.
                                if (teacherData.getTeacherTypeList().contains("4")) {
                                    typeFourView.performClick();
                                }
                                if (teacherData.getTeacherTypeList().contains("3")) {
                                    typeThreeView.performClick();
                                }
                                if (teacherData.getTeacherTypeList().contains("2")) {
                                    typeTwoView.performClick();
                                }
                                // A null list and an empty list are handled alike: the list is
                                // cleared so rows from an earlier load disappear, and the empty
                                // view is shown.
                                if (teacherData.getList() == null || teacherData.getList().size() < 1) {
                                    classList.clear();
                                    classAdapter.notifyDataSetChanged();
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    // classList is the instance passed to the adapter's
                                    // constructor, so it is cleared and refilled in place before
                                    // notifyDataSetChanged.
                                    classList.clear();
                                    classList.addAll(teacherData.getList());
                                    classAdapter.notifyDataSetChanged();
                                    emptyView.setVisibility(View.GONE);
                                }
                            } else {
                                // A success status whose data parses to null still reports the
                                // server's message.
                                ToastUtils.showToast(context, apiResponse.getMessage());
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Binds the views, reads the teacher id from the "teacherId" extra and attaches an empty class
     * list; it runs once from onCreate, before the first load in onResume fills anything.
     */
    private void initViews() {
        subjectOneView = findViewById(R.id.master_subject_one);
        subjectTwoView = findViewById(R.id.master_subject_two);
        subjectThreeView = findViewById(R.id.master_subject_three);

        typeFourView = findViewById(R.id.master_type_four);
        typeTwoView = findViewById(R.id.master_type_two);
        typeThreeView = findViewById(R.id.master_type_three);
        nameView = findViewById(R.id.master_name_view);
        phoneView = findViewById(R.id.master_phone_view);
        avatarView = findViewById(R.id.master_avatar_view);
        classRecyclerView = findViewById(R.id.master_class_recycler_view);
        loadingLayout = findViewById(R.id.loading_layout_view);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setImageResource(R.drawable.loading);
        emptyView = findViewById(R.id.empty_view);

        teacherId = getIntent().getStringExtra("teacherId");

        // Both the layout manager here and the adapter's constructor use context, so onCreate must
        // set that field before calling this method.
        classRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        classList = new ArrayList<>();
        classAdapter = new ClassListAdapter(classList);
        classRecyclerView.setAdapter(classAdapter);
    }

    /**
     * Sends the ticked subjects and teacher types to the server; onStop calls it each time the
     * screen stops, including when another screen is opened from here. It does nothing until a
     * load has produced teacherData.
     */
    private void updateTeacherInfo() {
        if (teacherData == null) {
            return;
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("teacherId", teacherId);
        // Subjects are collected in view order as localized names; with math and chinese ticked,
        // the list holds the math name and then the chinese name.
        List<String> subjectList = new ArrayList<>();
        if (subjectOneView.isSelected()) {
            subjectList.add(getString(R.string.math));
        }
        if (subjectTwoView.isSelected()) {
            subjectList.add(getString(R.string.english));
        }
        if (subjectThreeView.isSelected()) {
            subjectList.add(getString(R.string.chinese));
        }
        // Type codes are added in the order 4, 3, 2; with the fourth and second toggles on, the
        // list is ["4", "2"].
        List<String> teacherTypes = new ArrayList<>();
        requestParams.put("subjectList", subjectList);
        if (typeFourView.isSelected()) {
            teacherTypes.add("4");
        }
        if (typeThreeView.isSelected()) {
            teacherTypes.add("3");
        }
        if (typeTwoView.isSelected()) {
            teacherTypes.add("2");
        }
        requestParams.put("teacherTypeList", teacherTypes);
        // The callbacks below touch no views: success only posts an event and failure only logs,
        // as this runs while the screen is stopping.
        RetrofitClient.getInstance().getApiService().masterUpdateTeacherInfo(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            // Posts a REFRESH_MASTER_INFO event on the default EventBus so that
                            // any subscriber to it can reload teacher data.
                            EventBus.getDefault().post(new BaseEvent("REFRESH_MASTER_INFO"));
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(logTag, "masterUpdateTeacherInfo:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Handles taps on the delete button, the two entries that open class selection, and the six
     * toggles. A toggle flips its own selected state and background, but a ticked toggle is
     * unticked only while another in its group of three stays ticked; otherwise a toast is shown
     * and nothing changes.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.delete_teacher_view:
                showConfirmDialog(1, getString(R.string.delete_content_teacher), teacherId);
                break;
            case R.id.add_class_layout_view:
            case R.id.master_check_layout_view:
                Intent classListIntent = new Intent(context, MasterSelectClassActivity.class);
                // The teacher id travels in the intent's type field, not as an extra, alongside
                // is_teacher set to true.
                classListIntent.setType(teacherId);
                classListIntent.putExtra("is_teacher", true);
                startActivity(classListIntent);
                break;
            case R.id.master_subject_one:
                // With only math ticked, tapping math shows the toast and keeps it ticked; with
                // math and english ticked, the tap unticks math and restores the normal
                // background.
                if (subjectOneView.isSelected()) {
                    if (subjectTwoView.isSelected() || subjectThreeView.isSelected()) {
                        subjectOneView.setSelected(false);
                        subjectOneView.setBackgroundResource(R.drawable.bg_sel_master_type_normal);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.less_be_selected_one_subject));
                        return;
                    }

                } else {
                    subjectOneView.setSelected(true);
                    subjectOneView.setBackgroundResource(R.drawable.bg_sel_master_type_pressed);
                }
                break;
            case R.id.master_subject_two:
                if (subjectTwoView.isSelected()) {
                    if (subjectThreeView.isSelected() || subjectOneView.isSelected()) {
                        subjectTwoView.setSelected(false);
                        subjectTwoView.setBackgroundResource(R.drawable.bg_sel_master_type_normal);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.less_be_selected_one_subject));
                        return;
                    }
                } else {
                    subjectTwoView.setSelected(true);
                    // Each subject has its own pressed background, while the three type toggles
                    // share one.
                    subjectTwoView.setBackgroundResource(R.drawable.bg_sel_master_type_1_pressed);
                }
                break;
            case R.id.master_subject_three:
                if (subjectThreeView.isSelected()) {
                    if (subjectTwoView.isSelected() || subjectOneView.isSelected()) {
                        subjectThreeView.setSelected(false);
                        subjectThreeView.setBackgroundResource(R.drawable.bg_sel_master_type_normal);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.less_be_selected_one_subject));
                        return;
                    }
                } else {
                    subjectThreeView.setSelected(true);
                    subjectThreeView.setBackgroundResource(R.drawable.bg_sel_master_type_2_pressed);
                }
                break;
            // Type toggles follow the same at-least-one rule as subjects, with their own toast
            // text.
            case R.id.master_type_four:
                if (typeFourView.isSelected()) {
                    if (typeThreeView.isSelected() || typeTwoView.isSelected()) {
                        typeFourView.setSelected(false);
                        typeFourView.setBackgroundResource(R.drawable.bg_sel_master_type_normal);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.less_be_selected_one));
                        return;
                    }

                } else {
                    typeFourView.setSelected(true);
                    typeFourView.setBackgroundResource(R.drawable.bg_sel_master_type_pressed);
                }
                break;
            case R.id.master_type_two:
                if (typeTwoView.isSelected()) {
                    if (typeThreeView.isSelected() || typeFourView.isSelected()) {
                        typeTwoView.setSelected(false);
                        typeTwoView.setBackgroundResource(R.drawable.bg_sel_master_type_normal);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.less_be_selected_one));
                        return;
                    }
                } else {
                    typeTwoView.setSelected(true);
                    typeTwoView.setBackgroundResource(R.drawable.bg_sel_master_type_pressed);
                }
                break;
            case R.id.master_type_three:
                if (typeThreeView.isSelected()) {
                    if (typeTwoView.isSelected() || typeFourView.isSelected()) {
                        typeThreeView.setSelected(false);
                        typeThreeView.setBackgroundResource(R.drawable.bg_sel_master_type_normal);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.less_be_selected_one));
                        return;
                    }

                } else {
                    typeThreeView.setSelected(true);
                    typeThreeView.setBackgroundResource(R.drawable.bg_sel_master_type_pressed);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_info_detail);
        context = this;
        // The profile is not loaded here; onResume does that, which also covers the first start.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every return means changes made while another screen was on top are shown.
        loadTeacherInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop sends the ticks whenever the user leaves or opens another screen; a
        // failed save is only logged.
        updateTeacherInfo();
    }

    /**
     * Shows a cancel/confirm dialog. Type 1 deletes the teacher, and any other type removes the
     * given class; the last parameter is used only for that removal, since deleteTeacher reads the
     * teacherId field.
     */
    private void showConfirmDialog(int type, String messageString, String classId) {
        dialog = DialogUtils.showTwoButtonDialog(context, messageString, getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog and clear the field, so the next
                // showConfirmDialog starts from null.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (type == 1) {
                    deleteTeacher();
                } else {
                    removeClassFromTeacher(classId);
                }
            }
        });

        // show() is called only when the helper returned a dialog that is not already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Fills each class row with its name and its student and teacher counts, formatted through
     * string resources, and wires the row's delete button.
     */
    class ClassListAdapter extends ItemListAdapter<MasterTeacherData.ClassData> {
        public ClassListAdapter(List<MasterTeacherData.ClassData> classList) {
            super(context, R.layout.list_item_class_teacher, classList);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, MasterTeacherData.ClassData item, int position) {
            holder.setText(R.id.master_class_name_view, item.getClassName());
            holder.setText(R.id.master_student_count_view, String.format(getString(R.string.class_student), item.getStudentSum()));
            holder.setText(R.id.master_teacher_count_view, String.format(getString(R.string.class_teacher), item.getTeacherSum()));
        }

        @Override
        public void convertItem(CommonViewHolder holder, final MasterTeacherData.ClassData classData, int position) {
            holder.setOnClick(R.id.delete_class_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A class whose isDefault is 1 cannot be taken away, so the tap shows a toast
                    // instead of the dialog. Any other class opens the dialog with type 2, which
                    // leads to removeClassFromTeacher with this class id.
                    if (classData.getIsDefault() == 1) {
                        ToastUtils.showToast(context, getString(R.string.main_class));
                        return;
                    }
                    showConfirmDialog(2, getString(R.string.delete_content), classData.getClassId());
                }
            });
        }
    }

}
