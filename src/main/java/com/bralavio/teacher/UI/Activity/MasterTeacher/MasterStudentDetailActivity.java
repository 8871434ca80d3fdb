/*
 * Shows one student's profile to a master teacher: a header with avatar, class, school and up to
 * three subject homework statuses, a paged feedback-history list, and a bottom action menu. The
 * student record comes from the launching intent and is shown at once, then replaced by a server
 * fetch on every resume; each fetch runs refreshHeader, which redraws the header and rebuilds the
 * menu. History loads in pages of 20 through pull-to-refresh and load-more, and both share pageNo.
 * Menu items and clicks open related screens, or a no-service screen when the service type is 0 or
 * -1, and the remove and unbind requests refetch the student on success.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.HouseHistoryData;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkDetailActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudyReportProActivity;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.HouseHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterStudentDetailActivity extends BaseActivity {

    private Context context;
    private String logTag = "MasterStudentDetailActivity";

    private LinearLayout emptyView;     //无数据布局
    private RoundedImageView avatarImage;   //学生头像
    private TextView nameText;            //学生名字
    private TextView classPhoneText;    //班级和电话
    private TextView schoolText;        //学校和年级
    private RelativeLayout subjectLayout;      //作业状态布局
    private TextView firstSubjectStatus;     //第一科
    private TextView secondSubjectStatus;      //第二科
    private TextView thirdSubjectStatus;      //第三科
    private ImageView menuButton;         //操作按钮
    private PullLoadMoreRecyclerView recyclerView;
    private HouseHistoryAdapter historyAdapter;
    /**
     * Built once in initViews and handed to the adapter, then only cleared and appended in place,
     * so the adapter always reads this same list.
     */
    private List<HouseHistoryData> historyList;
    private TextView noServiceHint;       //无效
    private TextView unbindButton;    //取消绑定按钮
    /**
     * Root view of the activity's content, used as the parent when the popup menu is shown at the
     * bottom of the screen.
     */
    private View anchorView;    //弹窗的view
    private PopupWindow popupWindow;       //弹窗
    /**
     * The window's own attributes object, shared by the menu-open click (alpha 0.6) and the
     * popup's dismiss listener (alpha 1), which dim and restore the screen.
     */
    private WindowManager.LayoutParams windowParams;  //界面

    /**
     * Holds whichever two-button dialog is open, either remove-from-class from the menu or unbind
     * from tv_unbind; each dialog's buttons dismiss and null this field, not their own local
     * reference.
     */
    private Dialog confirmDialog;

    /**
     * Starts as the intent's "student_data" extra and is replaced by each successful detail
     * response; every header, menu and click reads the current value.
     */
    private StudentInfoData studentInfo;

    /**
     * Subject slots filled by refreshHeader, null when the student has no subject for that slot;
     * doClick reads them to decide whether a homework icon opens anything.
     */
    private StudentInfoData.SubjectData firstSubject = null;
    private StudentInfoData.SubjectData secondSubject = null;
    private StudentInfoData.SubjectData thirdSubject = null;

    /**
     * Next history page to request, starting at 1; reset by a refresh and advanced only after a
     * page returns rows.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_student_detail);
        context = this;

        // The extra must be present, because initViews calls getters on it straight away.
        studentInfo = (StudentInfoData) getIntent().getSerializableExtra("student_data");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A popup still showing is closed here so its window does not outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first resume after onCreate too, so the header first shows the intent's data
        // until this response arrives; returning from screens opened here also refetches the
        // student.
        loadStudentDetail();
    }

    private void initViews() {

        unbindButton = (TextView) findViewById(R.id.tv_unbind);
        menuButton = (ImageView) findViewById(R.id.btn_menu);
        schoolText = (TextView) findViewById(R.id.tv_school);
        emptyView = (LinearLayout) findViewById(R.id.ll_emptyview);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.prl);
        nameText = (TextView) findViewById(R.id.tv_name);
        classPhoneText = (TextView) findViewById(R.id.tv_class_phone);
        avatarImage = (RoundedImageView) findViewById(R.id.img_avatar);
        noServiceHint = (TextView) findViewById(R.id.tv_no_service_hint);
        subjectLayout = (RelativeLayout) findViewById(R.id.rl_status);
        firstSubjectStatus = (TextView) findViewById(R.id.tv_one_status);
        secondSubjectStatus = (TextView) findViewById(R.id.tv_two_status);
        thirdSubjectStatus = (TextView) findViewById(R.id.tv_three_status);

        recyclerView.setLinearLayout();
        historyList = new ArrayList<>();
        historyAdapter = new HouseHistoryAdapter(context, historyList);
        // The adapter gets the id and name from the intent's record; later detail responses do not
        // pass new values to it.
        historyAdapter.setStudentInfo(studentInfo.getVipId(), studentInfo.getChildName());
        recyclerView.setAdapter(historyAdapter);

        windowParams = getWindow().getAttributes();
        anchorView = findViewById(android.R.id.content).getRootView();


        recyclerView
                .setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadFeedbackHistory();
                    }

                    @Override
                    public void onRefresh() {
                        // A refresh starts again from page 1 and turns load-more back on, since an
                        // empty page turns it off.
                        pageNo = 1;
                        recyclerView.setPushRefreshEnable(true);
                        loadFeedbackHistory();
                    }
                });


        // The header and first history page are drawn from the intent data before any detail
        // response; refreshHeader also creates the popup menu, so popupWindow is set from here on.
        refreshHeader();
        loadFeedbackHistory();
    }

    private void refreshHeader() {
        // Any service type of zero or below swaps the menu button for the unbind button and shows
        // the no-service hint.
        if (studentInfo.getServiceType() <= 0) {
            unbindButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
            noServiceHint.setVisibility(View.VISIBLE);
        } else {
            noServiceHint.setVisibility(View.GONE);
            unbindButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadImage(context, studentInfo.getImgUrl(), avatarImage);
        nameText.setText(studentInfo.getChildName());
        // With no class name the line reads the no-class string, a dot and the phone in
        // master_blue; otherwise grade, class name, a dot and the phone in gray, for example grade
        // "G3", class "A", phone "555" gives "G3A.555".
        if (TextUtils.isEmpty(studentInfo.getClassName())) {
            classPhoneText.setTextColor(getResources().getColor(R.color.master_blue));
            classPhoneText.setText(getString(R.string.str_no_class) + "." + studentInfo.getPhone());
        } else {
            classPhoneText.setTextColor(getResources().getColor(R.color.gray_three));
            classPhoneText.setText(studentInfo.getGrade() + studentInfo.getClassName() + "." + studentInfo.getPhone());
        }
        // School and grade are joined with no separator, and each becomes "" when null or empty,
        // so school "North" with a null grade shows "North".
        schoolText.setText((TextUtils.isEmpty(studentInfo.getSchool()) ? "" : studentInfo.getSchool()) + (TextUtils.isEmpty(studentInfo.getGrade()) ? "" : studentInfo.getGrade()));
        // These clears must run before the slots are nulled below, because they test the previous
        // slot values to blank any text left from an earlier refresh.
        if (firstSubject != null) firstSubjectStatus.setText("");
        if (secondSubject != null) secondSubjectStatus.setText("");
        if (thirdSubject != null) thirdSubjectStatus.setText("");
        firstSubject = null;
        secondSubject = null;
        thirdSubject = null;
        // A null or empty subject list hides the whole status row instead of showing blank slots.
        if (studentInfo.getSubject() != null && studentInfo.getSubject().size() > 0) {
            subjectLayout.setVisibility(View.VISIBLE);
            // Subjects are sorted into slots by comparing against localized string resources. Math
            // goes to the first slot, English to the second, and any other name to the third, so
            // if several other subjects arrive, the last one wins. A slot with no matching subject
            // is cleared.
            for (StudentInfoData.SubjectData subject : studentInfo.getSubject()) {
                if (getString(R.string.str_math).equals(subject.getSubjectName())) {
                    firstSubject = subject;
                } else if (getString(R.string.str_english).equals(subject.getSubjectName())) {
                    secondSubject = subject;
                } else {
                    thirdSubject = subject;
                }
            }

            // setSubjectStatus ignores null slots, so an unmatched slot keeps the empty text set
            // above.
            setSubjectStatus(firstSubject, firstSubjectStatus);
            setSubjectStatus(secondSubject, secondSubjectStatus);
            setSubjectStatus(thirdSubject, thirdSubjectStatus);
        } else {
            subjectLayout.setVisibility(View.GONE);
        }

        // Rebuilt on every refresh so the menu labels follow the newest studentInfo; the previous
        // PopupWindow object is dropped.
        initPopupMenu();
    }

    /**
     * Status 1 is drawn in master_blue_two and every other status in master_blue; the label comes
     * from getStatusText. A null record leaves the view's text and color unchanged.
     */
    public void setSubjectStatus(StudentInfoData.SubjectData data, TextView subjectText) {
        if (data != null) {
            if (data.getStatus() == 1) {
                subjectText.setTextColor(getResources().getColor(R.color.master_blue_two));
            } else {
                subjectText.setTextColor(getResources().getColor(R.color.master_blue));
            }
            subjectText.setText(getStatusText(data.getStatus()));
        }
    }

    /**
     * Maps codes 0 to 5 to their labels; any other code, such as 7 or -1, gets the same label as
     * 3.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 0:
                return getString(R.string.str_no_desc_homework);
            case 1:
                return getString(R.string.str_no_upload_homework);
            case 2:
                return getString(R.string.str_upload_homework);
            case 3:
                return getString(R.string.str_end_homework);
            case 4:
                return getString(R.string.str_parents_note);
            case 5:
                return getString(R.string.str_no_submit_homework);
            default:
                return getString(R.string.str_end_homework);
        }
    }

    /**
     * Posts the student's vipId with the saved token. On a "success" status the whole studentInfo
     * is replaced by the parsed data and the header redrawn; any other status only shows the
     * server message as a toast.
     */
    private void loadStudentDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", studentInfo.getVipId());
        RetrofitClient.getInstance().getApiService()
                .getStudentDetail(PrefsHelper.getToken(), NetworkUtils
                        .buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   Logger.log(logTag, "studentDetail:" + response.toString());
                                   if ("success".equals(response.getStatus())) {
                                       // Uses the gson instance inherited from the base activity;
                                       // the data object is mapped directly onto StudentInfoData.
                                       studentInfo = gson.fromJson(response.getData(), StudentInfoData.class);
                                       refreshHeader();
                                   } else {
                                       ToastUtils.showToast(context, response.getMessage());
                                   }
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.log(logTag, "studentDetail:" + throwable.getMessage());
                                // The logging happens first, then the shared ErrorConsumer
                                // handling runs.
                                super.accept(throwable);
                            }
                        });
    }

    /**
     * Requests page pageNo for this student and reads the rows from the "list" array in the
     * response data. The same method serves the first load, pull-to-refresh and load-more, which
     * differ only in the pageNo they leave behind.
     */
    private void loadFeedbackHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // Fixed page size; a page with fewer than 20 rows does not stop load-more, only an empty
        // page does.
        params.put("pageSize", 20);
        params.put("vipId", studentInfo.getVipId());
        RetrofitClient.getInstance().getApiService()
                .getFeedbackHistory(PrefsHelper.getToken(), NetworkUtils
                        .buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   Logger.log(logTag, "feedbackHistory:" + response.toString());
                                   if ("success".equals(response.getStatus())) {
                                       JsonArray array = response.getData().get("list").getAsJsonArray();

                                       List<HouseHistoryData> dataList = new ArrayList<>();
                                       for (JsonElement element : array) {
                                           Logger.log(logTag, "data:" + element);
                                           dataList.add(gson.fromJson(element, HouseHistoryData.class));
                                       }
                                       // pageNo only advances when a page actually returned rows.
                                       // For example, after two full pages of 20 rows pageNo is 3.
                                       // A refresh resets pageNo to 1, and page 1 replaces the old
                                       // rows, even when it returns nothing. If the refresh fails,
                                       // the list already on screen stays.
                                       if (pageNo == 1) {
                                           historyList.clear();
                                       }
                                       if (dataList.size() > 0) {
                                           pageNo++;
                                           historyList.addAll(dataList);
                                       } else {
                                           // An empty page from the server ends load-more until
                                           // a refresh.
                                           recyclerView.setPushRefreshEnable(false);
                                       }
                                       // Shows the list or the empty view based on every row
                                       // gathered so far, not just this page, so an empty later
                                       // page still leaves earlier rows visible.
                                       if (historyList.size() > 0) {
                                           recyclerView.setVisibility(View.VISIBLE);
                                           emptyView.setVisibility(View.GONE);
                                           historyAdapter.notifyDataSetChanged();
                                       } else {
                                           recyclerView.setVisibility(View.GONE);
                                           emptyView.setVisibility(View.VISIBLE);
                                       }

                                   } else {
                                       ToastUtils.showToast(context, response.getMessage());
                                   }
                                   // Ends the pull or load-more indicator on both the success and
                                   // the non-success status path.
                                   recyclerView.setPullLoadMoreCompleted();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                Logger.log(logTag, "feedbackHistory:" + throwable.getMessage());
                                recyclerView.setPullLoadMoreCompleted();

                                // A failed request for page 1, on first load or on refresh, hides
                                // the list and shows the empty view; a failed later page leaves
                                // the list as it was.
                                if (pageNo == 1) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
    }

    /**
     * Builds the bottom action menu from the owner_menu layout. Its labels depend on studentInfo,
     * so refreshHeader calls this after every update.
     */
    private void initPopupMenu() {
        // Full width and wrap-content height, focusable; the content view passed here is replaced
        // by setContentView below.
        popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View menuView = LayoutInflater.from(context).inflate(R.layout
                .owner_menu, null);
        LinearLayout moneyLayout = (LinearLayout) menuView.findViewById(R.id.ll_money);
        ImageView moneyImage = (ImageView) menuView.findViewById(R.id.img_money);
        TextView moneyText = (TextView) menuView.findViewById(R.id.tv_money);
        LinearLayout classLayout = (LinearLayout) menuView.findViewById(R.id.ll_changeclass);
        TextView classText = (TextView) menuView.findViewById(R.id.tv_changeclass);
        LinearLayout deleteLayout = (LinearLayout) menuView.findViewById(R.id.ll_delete_class);
        TextView cancelText = (TextView) menuView.findViewById(R.id.tv_cancel);

        // An empty getDerver value shows the money icon and recovery-money label; any value shows
        // the renewals icon and label.
        if (TextUtils.isEmpty(studentInfo.getDerver())) {
            moneyImage.setImageResource(R.drawable.money);
            moneyText.setText(getString(R.string.str_recovery_money));
        } else {
            moneyImage.setImageResource(R.drawable.renewals);
            moneyText.setText(getString(R.string.str_renewals));
        }

        // An empty class name offers joining a class, otherwise changing class.
        if (TextUtils.isEmpty(studentInfo.getClassName())) {
            classText.setText(getString(R.string.str_join_calss));
        } else {
            classText.setText(getString(R.string.str_change_class));
        }

        popupWindow.setContentView(menuView);
        // Restores full window opacity whenever the menu closes, however it is closed, undoing the
        // 0.6 dim set when it opens.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Service type 0 or -1 leads to the no-service screen; any other value opens the
                // payment detail with the whole studentInfo as "childinfo".
                if (studentInfo.getServiceType() == -1 || studentInfo.getServiceType() == 0) {
                    intent.setClass(context, NoServiceActivity.class);
                } else {
                    intent.setClass(context, MasterShellDetailActivity.class);
                    intent.putExtra("childinfo", studentInfo);
                }
                startActivity(intent);

                // The menu closes after launching, and its dismiss listener then restores the
                // window alpha.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class set here is overwritten by setClass in both branches below.
                Intent intent = new Intent(context, MasterSelectClassActivity.class);
                if (studentInfo.getServiceType() == -1 || studentInfo.getServiceType() == 0) {
                    intent.setClass(context, NoServiceActivity.class);
                } else {
                    intent.setClass(context, MasterSelectClassActivity.class);
                    // The vipId travels in the intent's type field, with "is_teacher" false.
                    intent.setType(studentInfo.getVipId());
                    intent.putExtra("is_teacher", false);
                }
                startActivity(intent);

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls removeStudent; cancelling only closes the dialog. The dialog is
                // stored in confirmDialog before show, so the button handlers can find it.
                confirmDialog = DialogUtils.showTwoButtonDialog(context
                        , getString(R.string.str_is_confirm_delete_class)
                        , getString(R.string.str_cancel)
                        , getString(R.string.str_delete_class)
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons dismiss through the field and then null it, so a
                                // second tap finds null and does nothing.
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }

                                removeStudent();
                            }
                        });
                // Shows the dialog only if DialogUtils returned one that is not already showing.
                if (confirmDialog != null && !confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * Sends the student's vipId and the saved libId to the remove-from-class endpoint.
     */
    private void removeStudent() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", studentInfo.getVipId());
        params.put("libId", PrefsHelper.getLibId());
        RetrofitClient.getInstance().getApiService()
                .removeFromClass(PrefsHelper.getToken(), NetworkUtils
                        .buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   // The server message is shown whatever the status, so failures
                                   // are reported too.
                                   ToastUtils.showToast(context, response.getMessage());
                                   if ("success".equals(response.getStatus())) {
                                       // On success the menu is closed and the student is
                                       // refetched, which redraws the header and rebuilds the menu
                                       // with fresh labels.
                                       if (popupWindow != null) {
                                           popupWindow.dismiss();
                                       }

                                       //重新获取学生信息
                                       loadStudentDetail();
                                   }
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                            }
                        });
    }

    /**
     * Reached only from the unbind dialog's confirm button; sends vipId and libId to the unbind
     * endpoint and refetches the student on success.
     */
    private void deleteStudent() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", studentInfo.getVipId());
        params.put("libId", PrefsHelper.getLibId());
        RetrofitClient.getInstance().getApiService()
                .unbindStudent(PrefsHelper.getToken(), NetworkUtils
                        .buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   // Shown for every status, success or not.
                                   ToastUtils.showToast(context, response.getMessage());

                                   if("success".equals(response.getStatus())){
                                       //重新获取学生信息
                                       loadStudentDetail();
                                   }
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                            }
                        });
    }

    /**
     * Routes clicks by view id; ids not listed fall to default and do nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_menu: {
                if (popupWindow != null) {
                    // The menu opens at the bottom edge of the root view and the window is dimmed
                    // to 0.6 until the dismiss listener resets it.
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                    windowParams.alpha = 0.6f;
                    getWindow().setAttributes(windowParams);
                }
                break;
            }
            case R.id.ll_teacher_overall:
                // The intent variable is declared in this case and stays in scope for the later
                // cases, each of which assigns it before use.
                Intent intent = new Intent(context, MasterStudentEvaluationActivity.class);
                intent.setType(studentInfo.getVipId());
                startActivity(intent);
                break;
            case R.id.tv_student_change: {
                intent = new Intent(context, MasterSelectClassActivity.class);
                // Same service check as the menu's class item: type 0 or -1 opens the no-service
                // screen, otherwise class selection with the vipId as the intent type.
                if (studentInfo.getServiceType() == -1 || studentInfo.getServiceType() == 0) {
                    intent.setClass(context, NoServiceActivity.class);
                } else {
                    intent.setClass(context, MasterSelectClassActivity.class);
                    intent.setType(studentInfo.getVipId());
                    intent.putExtra("is_teacher", false);
                }
                startActivity(intent);
                break;
            }
            case R.id.iv_job_one: {
                // A homework icon opens detail only when its slot holds a subject with status 1 or
                // 2; a missing slot or any other status returns without doing anything.
                if (firstSubject == null || (firstSubject.getStatus() != 1 && firstSubject.getStatus() != 2))
                    return;
                intent = new Intent(context, HouseWorkDetailActivity.class);
                // The subject name string goes in the intent type and the student's vipId in
                // "studentid".
                intent.setType(context.getString(R.string.str_math));
                intent.putExtra("studentid", studentInfo.getVipId());
                startActivity(intent);
                break;
            }
            case R.id.iv_job_two: {
                if (secondSubject == null || (secondSubject.getStatus() != 1 && secondSubject.getStatus() != 2))
                    return;
                intent = new Intent(context, HouseWorkDetailActivity.class);
                intent.setType(context.getString(R.string.str_english));
                intent.putExtra("studentid", studentInfo.getVipId());
                startActivity(intent);
                break;
            }
            case R.id.iv_job_three: {
                if (thirdSubject == null || (thirdSubject.getStatus() != 1 && thirdSubject.getStatus() != 2))
                    return;
                intent = new Intent(context, HouseWorkDetailActivity.class);
                // The third slot passes the str_chinese string as its type, though refreshHeader
                // fills this slot with any subject that is neither math nor English.
                intent.setType(context.getString(R.string.str_chinese));
                intent.putExtra("studentid", studentInfo.getVipId());
                startActivity(intent);
                break;
            }
            case R.id.ll_parents_bbs: {
                // Opens the parents' board screen with the vipId in the intent type.
                intent = new Intent(context, MasterStudentNantiActivity.class);
                intent.setType(studentInfo.getVipId());
                startActivity(intent);
                break;
            }
            case R.id.tv_unbind: {
                // Builds the unbind confirmation; its confirm button calls deleteStudent after
                // closing the dialog.
                Dialog dialog = DialogUtils.showTwoButtonDialog(context
                        , getString(R.string.str_cancel_bind_tip)
                        , getString(R.string.str_cancel)
                        , getString(R.string.str_delete_class)
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }

                                deleteStudent();
                            }
                        });
                // Stored before showing, because both button handlers dismiss through
                // confirmDialog rather than the local reference.
                confirmDialog = dialog;
                if (dialog != null && !dialog.isShowing()) {
                    confirmDialog.show();
                }
                break;
            }
            case R.id.tv_unit: {
                intent = new Intent();
                if (studentInfo.getServiceType() == -1 || studentInfo.getServiceType() == 0) {
                    intent.setClass(context, NoServiceActivity.class);
                } else {
                    intent.setClass(context, OrganStudyReportProActivity.class);
                    // The name is read from the header text, so it reflects the latest redraw.
                    intent.putExtra("studentName", nameText.getText().toString());
                    intent.setType(studentInfo.getVipId());
                }
                startActivity(intent);
                break;
            }
            case R.id.tv_payment: {
                intent = new Intent();
                if (studentInfo.getServiceType() == -1 || studentInfo.getServiceType() == 0) {
                    intent.setClass(context, NoServiceActivity.class);
                } else {
                    intent.setClass(context, MasterShellDetailActivity.class);
                    intent.putExtra("childinfo", studentInfo);
                }
                startActivity(intent);
                break;
            }
            case R.id.img_avatar: {
                // Opens the student info screen in edit mode ("modify_info" true) with the current
                // record; the fetch on resume shows any changes when returning.
                intent = new Intent(context, MasterClassStudentInfoActivity.class);
                intent.putExtra("modify_info", true);
                intent.putExtra("childinfo", studentInfo);
                startActivity(intent);
                break;
            }
            case R.id.tv_wrong_questions: {
                // Opens the wrong-questions screen with the vipId in the intent type.
                intent = new Intent(context, CuoTiNewActivity.class);
                intent.setType(studentInfo.getVipId());
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
