/*
 * Loads, shows and edits a public-school teacher's audit info (name, school, subjects and lesson
 * types), then submits it for review. The screen is built in order: the launch status fixes
 * whether it is editable, the views are found and the listeners attached, then the saved info is
 * fetched and painted. One model object, libTeacherData, is the shared state: toggles and
 * child-screen results write into it, and validation and submit read it. After a submit the screen
 * always closes, and on a server reply it opens the status screen. The toolbar action logs out
 * after a confirmation dialog.
 */
package com.bralavio.teacher.UI.Activity.SchoolTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.LibTeacherStatusData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineTeacherInfoSetActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.RsaUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolTeacherInfoActivity extends BaseActivity {

    private Context context;
    private String tag = SchoolTeacherInfoActivity.class.getSimpleName();

    /**
     * Working model that starts empty, is replaced by the loaded audit info, is edited by the
     * toggles and result handlers, and is read by validation and submit.
     */
    private LibTeacherStatusData libTeacherData;//公立校老师
    /**
     * Read from the launch intent: 1 makes the form editable, and any other value (0 when the
     * extra is missing) shows it read-only.
     */
    private int teacherStatus;

    private LinearLayout contentLayout;
    private TextView teacherNameView;
    private TextView libNameView;

    /**
     * Subject toggles; each button's selected flag follows whether its subject name is in the
     * model's subject list.
     */
    private TextView subjectButton1;
    private TextView subjectButton2;
    private TextView subjectButton3;

    /**
     * Type toggles for the numeric type codes 15, 2 and 10 held in the model's type list.
     */
    private TextView typeButton15;
    private TextView typeButton2;
    private TextView typeButton10;

    private ImageView iconFirst;
    private ImageView iconSecond;

    private RelativeLayout teacherNameLayout;
    private RelativeLayout schoolLayout;

    private CommenToolBar toolBar;

    private Button submitButton;
    /**
     * Kept in a field so that the dialog's own button listeners can dismiss it.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_info);
        context = this;

        // readIntent must run before initViews, which reads teacherStatus, and initViews before
        // bindListeners, which attaches to the views that initViews finds.
        readIntent();
        initViews();
        bindListeners();
        // Fetched last; its response overwrites the empty model that initViews creates.
        loadAuditInfo();
    }


    /**
     * Fetches the saved audit info with the stored token. On status "success" the data is parsed
     * with the inherited gson into the working model and painted; otherwise the server message is
     * shown, and network failures show a generic service error.
     */
    private void loadAuditInfo() {
        RetrofitClient.getInstance().getApiService().getLibTeacherAuditInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.info(tag, "findLibTeacherAuditInfo datas= " + response.toString());
                        if ("success".equals(response.getStatus())) {
                            LibTeacherStatusData model = gson.fromJson(response.getData(), LibTeacherStatusData.class);
                            // Replacing the working copy makes later edits and the submit start
                            // from the server values.
                            libTeacherData = model;
                            showData(model);
                        } else {
                            // Appending "" turns a null message into the text "null" instead of
                            // passing null.
                            ToastUtils.showToast(context, response.getMessage() + "");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.info(tag, "feedback accept throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.service_error));
                    }
                });
    }


    private void readIntent() {
        teacherStatus = getIntent().getIntExtra("teacher_status", 0);
    }

    private void bindListeners() {
        // The name row uses request code 111 and the school row 112; onActivityResult maps these
        // codes back to the field it updates.
        teacherNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInfoActivity(111);
            }
        });
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInfoActivity(112);
            }
        });

        // Each subject toggle flips its selected flag and background, then adds (action 1) or
        // removes (action 2) the subject in the model, so the view state and the model stay in
        // step.
        subjectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjectButton1.isSelected()) {
                    subjectButton1.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                    subjectButton1.setSelected(false);
                    updateSubject(2, getString(R.string.yuwen));
                } else {
                    subjectButton1.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                    subjectButton1.setSelected(true);
                    updateSubject(1, getString(R.string.yuwen));
                }
            }
        });
        subjectButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjectButton2.isSelected()) {
                    subjectButton2.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                    subjectButton2.setSelected(false);
                    updateSubject(2, getString(R.string.shuxue));
                } else {
                    subjectButton2.setBackgroundResource(R.drawable.bg_378eef_5_shape);
                    subjectButton2.setSelected(true);
                    updateSubject(1, getString(R.string.shuxue));
                }

            }
        });
        subjectButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjectButton3.isSelected()) {
                    subjectButton3.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                    subjectButton3.setSelected(false);
                    updateSubject(2, getString(R.string.yingyu));
                } else {
                    subjectButton3.setBackgroundResource(R.drawable.bg_ffb400_5_shape);
                    subjectButton3.setSelected(true);
                    updateSubject(1, getString(R.string.yingyu));
                }
            }
        });
        // The type toggles work the same way but pass the numeric type code instead of a subject
        // name.
        typeButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeButton15.isSelected()) {
                    typeButton15.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                    typeButton15.setSelected(false);
                    updateType(2, 15);
                } else {
                    typeButton15.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                    typeButton15.setSelected(true);
                    updateType(1, 15);
                }
            }
        });
        typeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeButton2.isSelected()) {
                    typeButton2.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                    typeButton2.setSelected(false);
                    updateType(2, 2);
                } else {
                    typeButton2.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                    typeButton2.setSelected(true);
                    updateType(1, 2);
                }
            }
        });
        typeButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeButton10.isSelected()) {
                    typeButton10.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                    typeButton10.setSelected(false);
                    updateType(2, 10);
                } else {
                    typeButton10.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                    typeButton10.setSelected(true);
                    updateType(1, 10);
                }
            }
        });
        //提交信息
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // The right toolbar action asks for confirmation before logging out.
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    /**
     * Finds all views and gives the model an empty starting value, so the toggles and result
     * handlers have an object to write to before the load returns. Editability is then set from
     * teacherStatus.
     */
    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ui_teacher_info_layout);
        teacherNameView = (TextView) findViewById(R.id.teacher_name_text);
        libNameView = (TextView) findViewById(R.id.school_name_text);
        subjectButton1 = (TextView) findViewById(R.id.first_subject_tv);
        subjectButton2 = (TextView) findViewById(R.id.second_subject_tv);
        subjectButton3 = (TextView) findViewById(R.id.third_subject_tv);
        typeButton15 = (TextView) findViewById(R.id.right_type_tv);
        typeButton2 = (TextView) findViewById(R.id.write_type_tv);
        typeButton10 = (TextView) findViewById(R.id.basic_type_tv);
        iconFirst = (ImageView) findViewById(R.id.teacher_name_icon);
        iconSecond = (ImageView) findViewById(R.id.school_name_icon);
        teacherNameLayout = (RelativeLayout) findViewById(R.id.rl_teacher_name);
        schoolLayout = (RelativeLayout) findViewById(R.id.rl_school);
        toolBar = (CommenToolBar) findViewById(R.id.commont_toolbar);
        submitButton = (Button) findViewById(R.id.commit_button);
        libTeacherData = new LibTeacherStatusData();

        if (teacherStatus == 1) {//编辑
            setEditable(true);
        } else {//只看
            setEditable(false);
        }
    }


    /**
     * Paints the name, the school and every toggle from a model, and returns early on null.
     */
    private void showData(LibTeacherStatusData model) {
        if (model == null) return;
        // Concatenating with "" shows a missing name as the text "null".
        teacherNameView.setText("" + model.getTeacherName());
        libNameView.setText("" + model.getLibName());

        //科目
        String subject = model.getSubjectList().toString();
        if (!TextUtils.isEmpty(subject)) {
            if (subject.contains(getString(R.string.yuwen))) {
                subjectButton1.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                subjectButton1.setSelected(true);
            } else {
                subjectButton1.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                subjectButton1.setSelected(false);
            }
            if (subject.contains(getString(R.string.shuxue))) {
                subjectButton2.setBackgroundResource(R.drawable.bg_378eef_5_shape);
                subjectButton2.setSelected(true);
            } else {
                subjectButton2.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                subjectButton2.setSelected(false);
            }
            if (subject.contains(getString(R.string.yingyu))) {
                subjectButton3.setBackgroundResource(R.drawable.bg_ffb400_5_shape);
                subjectButton3.setSelected(true);
            } else {
                subjectButton3.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                subjectButton3.setSelected(false);
            }
        } else {
            subjectButton1.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
            subjectButton1.setSelected(false);
            subjectButton2.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
            subjectButton2.setSelected(false);
            subjectButton3.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
            subjectButton3.setSelected(false);
        }

        //类型
        String type = model.getTypeList().toString();
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("15")) {
                typeButton15.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                typeButton15.setSelected(true);
            } else {
                typeButton15.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                typeButton15.setSelected(false);
            }
            if (type.contains("2")) {
                typeButton2.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                typeButton2.setSelected(true);
            } else {
                typeButton2.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                typeButton2.setSelected(false);
            }
            if (type.contains("10")) {
                typeButton10.setBackgroundResource(R.drawable.ff6465_5dp_shape);
                typeButton10.setSelected(true);
            } else {
                typeButton10.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
                typeButton10.setSelected(false);
            }
        } else {
            typeButton15.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
            typeButton15.setSelected(false);
            typeButton2.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
            typeButton2.setSelected(false);
            typeButton10.setBackgroundResource(R.drawable.bg_dbdbdb_5_shape);
            typeButton10.setSelected(false);
        }
    }

    /**
     * Enables or disables the content layout, both rows and all six toggles together. In read-only
     * mode the row icons become INVISIBLE, so they keep their space, while the submit button
     * becomes GONE and is dropped from the layout.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            contentLayout.setEnabled(true);
            teacherNameLayout.setEnabled(true);
            schoolLayout.setEnabled(true);
            subjectButton1.setEnabled(true);
            subjectButton2.setEnabled(true);
            subjectButton3.setEnabled(true);
            typeButton15.setEnabled(true);
            typeButton2.setEnabled(true);
            typeButton10.setEnabled(true);
            iconFirst.setVisibility(View.VISIBLE);
            iconSecond.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setEnabled(false);
            teacherNameLayout.setEnabled(false);
            schoolLayout.setEnabled(false);
            subjectButton1.setEnabled(false);
            subjectButton2.setEnabled(false);
            subjectButton3.setEnabled(false);
            typeButton15.setEnabled(false);
            typeButton2.setEnabled(false);
            typeButton10.setEnabled(false);
            iconFirst.setVisibility(View.INVISIBLE);
            iconSecond.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.GONE);
        }
    }

    //退出登录
    private void logout() {
        showLoading(getString(R.string.log_outing));
        RetrofitClient.getInstance().getApiService().logOut(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        dismissLoading();
                        if ("success".equals(response.getStatus())) {
                            // The guide flag is read before the clear and written back after it,
                            // so it survives logout.
                            boolean useGuide = PrefsHelper.getHasUseGuide();
                            PrefsHelper.clearPrefsKeepGuide();
                            PrefsHelper.setHasUseGuide(useGuide);
                            // Tracked activities are finished before the login screen starts, so
                            // the login screen does not open on top of them.
                            AtyContainer.getInstance().finishAllActivity();
                            startActivity(new Intent(context, WeixinLogActivity.class));
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.system_error));
                    }
                });
    }

    /**
     * Builds the JSON body: the teacher name encrypted by RsaUtils with the embedded key string,
     * the school id, and the subject and type lists flattened by stripBrackets, so that [15, 2]
     * becomes 15,2.
     */
    private void submitInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("teacherName", RsaUtils.encryptWithPublicKey(libTeacherData.getTeacherName(),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCljXx8lXvdS9cxFXEvcC1m54cdU2O6yv4QNFFsfCjdn0hnwyydOfRY4oV0VB2apzG7X5FiPyxY8yj9acr43cqkH/zGSm+8CRWhRE0O197TBCj/ywnLz5KLm8745znQUVrfqWfAoC9JJjZG4ugVmEbsSQR1Bpks0USkvNWlLc1oKwIDAQAB"));
        params.put("libId", libTeacherData.getLibId());
        params.put("subject", stripBrackets(libTeacherData.getSubjectList().toString()));
        params.put("typeStr", stripBrackets(libTeacherData.getTypeList().toString()));

        RetrofitClient.getInstance().getApiService().submitTeacherInfo(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.info(tag, "perfectInfo datas= " + response.toString());
                        if ("success".equals(response.getStatus())) {
                            ToastUtils.showToast(context, getString(R.string.submit_info_success));
                        } else {
                            ToastUtils.showToast(context, response.getMessage() + "");
                        }
                        // Whether or not the server accepted the data, this screen closes and the
                        // status screen opens with status 2 and the entered name, which it shows
                        // as the in-review state.
                        finish();
                        LibTeacherStatusData data = new LibTeacherStatusData();
                        data.setTeacherName(libTeacherData.getTeacherName());
                        data.setStatus(2);
                        Intent toIntent = new Intent(context, SchoolTeacherStatusActivity.class);
                        toIntent.putExtra("status_data", data);
                        startActivity(toIntent);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.info(tag, "feedback accept throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.service_error));
                        // On a network failure the screen only closes, and no status screen is
                        // opened.
                        finish();
                    }
                });
    }

    /**
     * Both dialog buttons dismiss the dialog if it is still showing; only the confirm button then
     * logs out.
     */
    private void showConfirmDialog() {
        String msgStr = getString(R.string.logout_confirm);
        confirmDialog = DialogUtils.showSpannedDialog(context, Html.fromHtml(msgStr), getString(R.string.cancel)
                , getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        logout();
                    }
                });
        // A null result from DialogUtils leaves nothing to show.
        if (confirmDialog == null) return;

        // Android rejects showing a dialog once its activity is destroyed or finishing, so the
        // call is skipped in those states.
        if (!confirmDialog.isShowing() && !isDestroyed() && !isFinishing())
            confirmDialog.show();
    }


    /**
     * Code 112 opens the school picker and any other code opens the name editor. The code is also
     * passed as the "type" extra and comes back to onActivityResult.
     */
    private void startInfoActivity(int requestCode) {
        Logger.info(tag, "startInfoActivity:" + requestCode);
        Intent intent = new Intent();
        if (requestCode == 112) {
            intent.setClass(this, STeacherSelectSchoolActivity.class);
        } else {
            intent.setClass(this, LineTeacherInfoSetActivity.class);
        }
        intent.putExtra("type", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Runs its checks in order: model present, name, school name and id, at least one subject, and
     * at least one type. The first failing check shows its toast and stops, and submitInfo runs
     * only when all of them pass.
     */
    private void validateAndSubmit() {
        if (libTeacherData == null) {
            ToastUtils.showToast(context, getString(R.string.st_submit_is_not_null));
            return;
        }
        if (TextUtils.isEmpty(libTeacherData.getTeacherName())) {
            ToastUtils.showToast(context, getString(R.string.st_name_is_not_null));
            return;
        }
        if (TextUtils.isEmpty(libTeacherData.getLibName()) || TextUtils.isEmpty(libTeacherData.getLibId())) {
            ToastUtils.showToast(context, getString(R.string.st_lib_is_not_null));
            return;
        }
        if (libTeacherData.getSubjectList() == null || libTeacherData.getSubjectList().size() <= 0) {
            ToastUtils.showToast(context, getString(R.string.st_suject_is_not_null));
            return;
        }
        if (libTeacherData.getTypeList() == null || libTeacherData.getTypeList().size() <= 0) {
            ToastUtils.showToast(context, getString(R.string.st_moudel_is_not_null));
            return;
        }
        Logger.info(tag, "mSubmitLibData=" + libTeacherData);
        //提交信息
        submitInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a non-empty "data" extra are ignored, for example when the child screen
        // closes without setting one.
        if (data == null || TextUtils.isEmpty(data.getStringExtra("data")))
            return;
        String value = data.getStringExtra("data");
        switch (requestCode) {
            case 111:
                teacherNameView.setText(value);
                libTeacherData.setTeacherName(value);
                break;
            // Besides the school name, the picker returns its id in the "libId" extra; submit
            // needs both.
            case 112:
                String libId = data.getStringExtra("libId");
                libNameView.setText(value);
                libTeacherData.setLibName(value);
                libTeacherData.setLibId(libId);
                break;
        }
    }

    /**
     * 添加或移除科目
     *
     * @param action     1-添加 2-移除
     * @param typeRadioId 科目名称
     */
    private void updateSubject(int action, String typeRadioId) {
        // Before adding, the list's text form is checked so that a subject already present is not
        // added a second time.
        if (action == 1) {
            String typeStr = libTeacherData.getSubjectList().toString();
            boolean hasExist = false;
            if (!TextUtils.isEmpty(typeStr) && typeStr.contains(typeRadioId)) hasExist = true;
            if (!hasExist) {
                libTeacherData.getSubjectList().add(typeRadioId);
            }
        } else {
            List<String> subjectList = libTeacherData.getSubjectList();
            if (subjectList != null && subjectList.size() > 0) {
                // Walks backwards and removes one matching entry for each match found, so every
                // copy of the name is cleared.
                for (int i = subjectList.size() - 1; i >= 0; i--) {
                    if (subjectList.get(i).equals(typeRadioId))
                        libTeacherData.getSubjectList().remove(typeRadioId);
                }
            }
        }
    }

    /**
     * 添加或移除类型
     *
     * @param action     1-添加 2-移除
     * @param typeRadioId 类型编号
     */
    private void updateType(int action, int typeRadioId) {
        // For example, with [15, 2] adding 10 appends it, while adding 2 finds "2" in the text and
        // does nothing.
        if (action == 1) {
            String typeStr = libTeacherData.getTypeList().toString();
            boolean hasExist = false;
            if (!TextUtils.isEmpty(typeStr) && typeStr.contains(typeRadioId + "")) hasExist = true;
            if (!hasExist) {
                libTeacherData.getTypeList().add(typeRadioId);
            }
        } else {
            List<Integer> typeList = libTeacherData.getTypeList();
            if (typeList != null && typeList.size() > 0) {
                // Removing by index while walking backwards keeps the entries not yet checked at
                // their positions; get(i) is unboxed for the == comparison.
                for (int i = typeList.size() - 1; i >= 0; i--) {
                    if (typeList.get(i) == typeRadioId)
                        libTeacherData.getTypeList().remove(i);
                }
            }
        }
    }

    /**
     * Drops the first and last characters of a list's text and then all spaces; for example, "[15,
     * 2, 10]" becomes "15,2,10" and "[]" becomes "".
     */
    private String stripBrackets(String str) {
        return str.substring(1, str.length() - 1).replaceAll(" ", "");
    }
}
