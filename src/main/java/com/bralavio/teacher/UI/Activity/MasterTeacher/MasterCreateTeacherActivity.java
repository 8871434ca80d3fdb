/*
 * Collects a new teacher's name, mobile number, at least one subject and at least one teacher
 * type, and posts them to the create-teacher endpoint. The screen closes itself when the server
 * reports success. Each option view's selected flag is its checked state: doClick toggles it and
 * submit reads it back, so both must agree on which view stands for which value. Name and mobile
 * can also be filled from MasterTeacherTextActivity. doClick records in pickField which field is
 * being picked and then launches the picker under request code 14. onActivityResult uses pickField
 * to decide where the returned text goes.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterCreateTeacherActivity extends BaseActivity {


    /**
     * Subject toggles. submit maps the first, second and third views to the math, science and
     * English string resources, in that order.
     */
    private TextView subjectFirst;
    private TextView subjectSecond;
    private TextView subjectThird;

    /**
     * Teacher-type toggles. submit appends typeFour, typeThree and typeTwo as "4", "3" and "2" in
     * that order, so selecting all three sends ["4", "3", "2"].
     */
    private TextView typeFour;
    private TextView typeTwo;
    private TextView typeThree;

    private TextView nameText;
    private TextView phoneText;

    /**
     * Held as this so the anonymous Rx consumers can show toasts.
     */
    private Context context;

    private String logTag = "MasterCreateTeacherActivity";

    /**
     * Names the text field that the next picker result fills. It is set just before each launch
     * and read in onActivityResult, and it starts as "name".
     */
    private String pickField = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_create_teacher_layout);
        context = this;
        // Must run after setContentView, because findViewById searches the layout that was just
        // set.
        bindViews();
    }

    private void bindViews() {
        subjectFirst = findViewById(R.id.subject1);
        subjectSecond = findViewById(R.id.subject2);
        subjectThird = findViewById(R.id.subject3);

        typeFour = findViewById(R.id.typeFour);
        typeTwo = findViewById(R.id.typeTwo);
        typeThree = findViewById(R.id.typeThree);

        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.mobile);
    }

    /**
     * Validates name, mobile, any subject and any type, in that order. It stops at the first
     * failure with a toast, and only builds the body and sends the request when all four checks
     * pass.
     */
    private void submit() {
        if (TextUtils.isEmpty(nameText.getText())) {
            ToastUtils.showToast(context, getString(R.string.teacher_name));
            return;
        }

        if (TextUtils.isEmpty(phoneText.getText())) {
            ToastUtils.showToast(context, getString(R.string.teacher_mobile));
            return;
        }

        // These checks read the selected flags that doClick maintains. This is the branch taken
        // when no option in the group has been selected yet.
        if (!subjectFirst.isSelected() && !subjectSecond.isSelected() && !subjectThird.isSelected()) {
            ToastUtils.showToast(context, getString(R.string.need_select_one_subject));
            return;
        }

        if (!typeFour.isSelected() && !typeTwo.isSelected() && !typeThree.isSelected()) {
            ToastUtils.showToast(context, getString(R.string.need_select_one_type));
            return;
        }

        // The body holds subjectList (subject names from string resources), teacherTypeList (type
        // codes as strings), name and mobile. NetworkUtils turns this map into a JSON request
        // body.
        Map<String, Object> map = new HashMap<>();

        List<String> sbjList = new ArrayList<>();
        if (subjectFirst.isSelected()) {
            sbjList.add(getString(R.string.subject_math));
        }
        if (subjectSecond.isSelected()) {
            sbjList.add(getString(R.string.subject_science));
        }
        if (subjectThird.isSelected()) {
            sbjList.add(getString(R.string.subject_english));
        }
        List<String> typeList = new ArrayList<>();
        map.put("subjectList", sbjList);

        if (typeFour.isSelected()) {
            typeList.add("4");
        }
        if (typeThree.isSelected()) {
            typeList.add("3");
        }
        if (typeTwo.isSelected()) {
            typeList.add("2");
        }
        map.put("teacherTypeList", typeList);
        map.put("name", nameText.getText().toString());
        map.put("mobile", phoneText.getText().toString());
        // The call is authorized with the token from PrefsHelper and composed with
        // RetrofitClient's main-schedulers transformer. The server's message is toasted whatever
        // the status.
        RetrofitClient.getInstance().getApiService()
                .masterCreateTeacher(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        ToastUtils.showToast(context, apiResponse.getMessage());
                        // Any other status leaves the form open with its entries intact, so the
                        // user can submit again.
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure is logged here and then passed to the base error handling.
                        Logger.log(logTag, "masterCreateTeacher:" + throwable.getMessage());
                        super.accept(throwable);
                    }
                });
    }


    /**
     * Dispatches on the clicked view's id. Back closes the screen, each subject or type view
     * toggles, create submits, and the two import views launch the text picker.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.subject1:
                // A selected subject can be cleared only while another subject stays selected.
                // Otherwise the toast is shown and nothing changes, so once any subject is chosen
                // at least one stays chosen.
                if (subjectFirst.isSelected()) {//选中
                    if (subjectSecond.isSelected() || subjectThird.isSelected()) {
                        subjectFirst.setSelected(false);
                        subjectFirst.setBackgroundResource(R.drawable.shape_bg_unselect);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.need_select_one_subject));
                    }

                } else {
                    subjectFirst.setSelected(true);
                    subjectFirst.setBackgroundResource(R.drawable.shape_bg_selected);
                }
                break;
            case R.id.subject2:
                if (subjectSecond.isSelected()) {
                    if (subjectThird.isSelected() || subjectFirst.isSelected()) {
                        subjectSecond.setSelected(false);
                        subjectSecond.setBackgroundResource(R.drawable.shape_bg_unselect);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.need_select_one_subject));
                    }
                } else {
                    subjectSecond.setSelected(true);
                    // Subjects two and three switch to their own selected drawables, while the
                    // first uses shape_bg_selected. All three go back to shape_bg_unselect.
                    subjectSecond.setBackgroundResource(R.drawable.shape_bg_science);
                }
                break;
            case R.id.subject3:
                if (subjectThird.isSelected()) {
                    if (subjectSecond.isSelected() || subjectFirst.isSelected()) {
                        subjectThird.setSelected(false);
                        subjectThird.setBackgroundResource(R.drawable.shape_bg_unselect);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.need_select_one_subject));
                    }
                } else {
                    subjectThird.setSelected(true);
                    subjectThird.setBackgroundResource(R.drawable.shape_bg_english);
                }
                break;

            case R.id.typeFour:
                // Type toggles follow the same rule as subjects: the last selected type cannot be
                // cleared.
                if (typeFour.isSelected()) {
                    if (typeThree.isSelected() || typeTwo.isSelected()) {
                        typeFour.setSelected(false);
                        typeFour.setBackgroundResource(R.drawable.shape_bg_unselect);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.need_select_one_type));
                    }
                } else {
                    typeFour.setSelected(true);
                    typeFour.setBackgroundResource(R.drawable.shape_bg_selected);
                }
                break;
            case R.id.typeTwo:
                if (typeTwo.isSelected()) {
                    if (typeThree.isSelected() || typeFour.isSelected()) {
                        typeTwo.setSelected(false);
                        typeTwo.setBackgroundResource(R.drawable.shape_bg_unselect);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.need_select_one_type));
                    }
                } else {
                    typeTwo.setSelected(true);
                    typeTwo.setBackgroundResource(R.drawable.shape_bg_selected);
                }
                break;
            case R.id.typeThree:
                if (typeThree.isSelected()) {
                    if (typeFour.isSelected() || typeTwo.isSelected()) {
                        typeThree.setSelected(false);
                        typeThree.setBackgroundResource(R.drawable.shape_bg_unselect);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.need_select_one_type));
                    }
                } else {
                    typeThree.setSelected(true);
                    typeThree.setBackgroundResource(R.drawable.shape_bg_selected);
                }
                break;

            case R.id.bt_create:
                submit();
                break;
            case R.id.name_import:
                Intent nameIntent = new Intent(this, MasterTeacherTextActivity.class);
                // pickField is set before launching because the result carries only the text, not
                // which field asked for it. The field name travels to the picker in the Intent's
                // type slot.
                pickField = "name";
                nameIntent.setType(pickField);
                // Both imports share request code 14, and pickField is what tells their results
                // apart.
                startActivityForResult(nameIntent, 14);
                break;
            case R.id.mobile_import:
                Intent intent = new Intent(this, MasterTeacherTextActivity.class);
                pickField = "phone";
                intent.setType(pickField);
                startActivityForResult(intent, 14);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked text comes back in the result Intent's type. The result code is not checked,
        // so any returned Intent under code 14 fills the field that pickField names.
        if (requestCode == 14 && data != null) {
            if (pickField.equals("name")) {
                nameText.setText("" + data.getType());
            } else if (pickField.equals("phone")) {
                phoneText.setText("" + data.getType());
            }
        }
    }
}
