/*
 * Shows a teacher the homework statistics of one class for one subject: average correct rate,
 * correction rate, submitted and total students, knowledge-point error rates and wrong questions.
 * The intent type works as a mode switch. The value "TeacherBusinessActivity" loads the teacher's
 * class list and allows picking a class; any other value is sent as datetime, with the class id
 * taken from the "clssid" extra. Control runs from onCreate, optionally through
 * loadStudentClasses, to loadSubjectTabs. That clicks the first available subject tab, whose
 * handler calls selectSubject, then loadHomeworkCount, whose response showHomeworkStats renders.
 * classId and currentSubject are the shared state every request and button reads.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.ClassData;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.Mode.Data.HomeworkStaticsData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CirclePencentBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.WrongQuestionAdapter;
import com.bralavio.teacher.adapter.KnowledgeErrorRateAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构老师，学生作业
 */

public class OrganStudentHomeworkActivity extends BaseActivity {


    /**
     * Starts empty and is filled either from the "clssid" extra (date mode) or from the chosen
     * class (picker mode); every request and both navigation buttons read it.
     */
    private String classId = "";
    private String className = "";
    private LinearLayout infoLayout;
    /**
     * Each network callback toggles these containers between loading, empty and content states.
     */
    private RelativeLayout loadingLayout, subjectTabsLayout, emptyLayout , detailEntry;
    private LinearLayout contentLayout;
    private LinearLayout classSelectLayout;
    private TextView classNameText;
    private TextView totalStudentsText;
    private TextView historyButton;
    private RecyclerView wrongQuestionRecycler;
    private LinearLayout wrongEmptyLayout;
    private WrongQuestionAdapter wrongQuestionAdapter;
    private String tag = "OrganStudentHomeworkActivity";
    private CirclePencentBar correctRateBar;
    private CirclePencentBar correctionRateBar;
    private TextView correctRateText;
    private TextView correctionRateText;
    // 知识点统计 RecyclerView
    private LinearLayout knowledgeContainer;
    private RecyclerView knowledgeRecycler;
    private KnowledgeErrorRateAdapter knowledgeAdapter;
    // 科目选项卡
    private TextView subjectTabOne, subjectTabTwo, subjectTabThree;
    private NestedScrollView scrollView;
    private TextView emptyText;
    private Context context;
    /**
     * Last parsed statistics, replaced on every successful count response.
     */
    private HomeworkStaticsData homeworkStatics;
    /**
     * initViews replaces this with the very list handed to the wrong-question adapter, so in-place
     * clear and addAll changes what the adapter shows.
     */
    private List<HomeworkStaticsData.WrongQuestionListBean> wrongQuestions = new ArrayList<>();
    /**
     * Filled by loadStudentClasses; positions reported by the class dialog index straight into
     * this list.
     */
    private List<ClassData> classes = new ArrayList<>();
    /**
     * Shared with knowledgeAdapter, so it must be changed in place, never reassigned.
     */
    private List<HomeworkStaticsData.KnowledgeListBean> knowledgeItems = new ArrayList<>();

    private ImageView backButton;

    private ClassData currentClass;
    /**
     * Kept so the item listener can dismiss the dialog after a choice.
     */
    private Dialog classDialog;
    /**
     * Subject name sent as "subject" in the count request and passed to the detail screen; it
     * defaults to the English subject string until a tab is clicked.
     */
    private String currentSubject;
    private LinearLayout historyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_student_homework);
        context = this;
        initViews();
        // Picker mode fetches classes first; in any other mode the intent type itself is the date
        // and the class is already known.
        if ("TeacherBusinessActivity".equals(getIntent().getType())) {
            loadStudentClasses();
        } else {
            // The extra key is read exactly as spelled here.
            classId = getIntent().getStringExtra("clssid");
            Logger.debug(tag, "classId:" + classId);
            // The title becomes the intent type (the date) followed by the "Dateweek" extra, e.g.
            // a type "X" and extra "Y" show "X Y".
            classNameText.setText(getIntent().getType() + " " + getIntent().getStringExtra("Dateweek"));

            // The class is known, so subjects load immediately and the empty state is hidden until
            // a callback decides otherwise.
            loadSubjectTabs();
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据 classId 查找班级，找不到则返回第一个
     */
    private ClassData findClassById(String classId) {
        // Requires a non-empty classes list; its only caller checks size first. An empty or
        // unmatched id falls back to the first class, so a stored id for a class no longer listed
        // still yields a valid selection.
        if (TextUtils.isEmpty(classId)) {
            return classes.get(0);
        }
        for (ClassData cls : classes) {
            if (classId.equals(cls.getClassId())) {
                return cls;
            }
        }
        return classes.get(0);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        infoLayout = findViewById(R.id.info_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        contentLayout = findViewById(R.id.content_layout);
        classSelectLayout = findViewById(R.id.class_select_layout);
        classNameText = findViewById(R.id.class_name);
        detailEntry = findViewById(R.id.detail_entry);
        totalStudentsText = findViewById(R.id.total_students);
        wrongQuestionRecycler = findViewById(R.id.wrong_question_recycler);
        wrongEmptyLayout = findViewById(R.id.wrong_empty_layout);
        scrollView = findViewById(R.id.main_scroll);
        subjectTabOne = findViewById(R.id.subject_tab_one);
        subjectTabTwo = findViewById(R.id.subject_tab_two);
        subjectTabThree = findViewById(R.id.subject_tab_three);
        subjectTabsLayout = findViewById(R.id.subject_tabs_layout);
        backButton = findViewById(R.id.back_button);
        emptyText = findViewById(R.id.empty_text);
        historyLayout = findViewById(R.id.history_layout);

        historyButton = findViewById(R.id.history_button);
        emptyLayout = findViewById(R.id.empty_layout);
        correctRateBar = findViewById(R.id.correct_rate_bar);
        correctionRateBar = findViewById(R.id.correction_rate_bar);
        correctRateText = findViewById(R.id.correct_rate_text);
        correctionRateText = findViewById(R.id.correction_rate_text);
        // 知识点统计 RecyclerView
        knowledgeContainer = findViewById(R.id.knowledge_container);
        knowledgeRecycler = findViewById(R.id.knowledge_recycler);
        // The adapter reads knowledgeItems directly, so showHomeworkStats refreshes it by mutating
        // that list and calling notifyDataSetChanged.
        knowledgeAdapter = new KnowledgeErrorRateAdapter(context, knowledgeItems);
        knowledgeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        knowledgeRecycler.setAdapter(knowledgeAdapter);
        // Default subject before any tab click, matching tab one.
        currentSubject = getString(R.string.subject_english);
        // 初始化RecyclerView
        wrongQuestionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The assignment makes the field and the adapter's list the same object.
        ArrayList<HomeworkStaticsData.WrongQuestionListBean> list = (ArrayList<HomeworkStaticsData.WrongQuestionListBean>) (wrongQuestions = new ArrayList<>());
        // In date mode classId is only read from the intent after initViews returns, so the
        // adapter is built with the initial empty value; showHomeworkStats passes the current id
        // again.
        wrongQuestionAdapter = new WrongQuestionAdapter(context, list, classId);
        if (wrongQuestionAdapter != null) {
            wrongQuestionAdapter.setClassId(classId);
        }
        // In date mode the adapter also gets the intent type as its date.
        if (!"TeacherBusinessActivity".equals(getIntent().getType())) {
            wrongQuestionAdapter.setDataTime(getIntent().getType());
        }
        wrongQuestionRecycler.setAdapter(wrongQuestionAdapter);
        // 设置返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置班级选择按钮点击事件
        classSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no classes loaded, the picker shows a toast instead of an empty dialog.
                if (null != classes && classes.size() > 0) {
                    List<DialogListEntity> list = new ArrayList<>();
                    for (ClassData item : classes) {
                        DialogListEntity ele = new DialogListEntity();
                        ele.setEntityName(item.getClassName());
                        ele.setEntitySchool(item.getLeagueName());
                        list.add(ele);
                    }
                    DialogUtils.OnItemSelectListener listener = new DialogUtils.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int pos, Object data) {
                            // The dialog entries were built in the same order as classes, so pos
                            // maps back to the same ClassData.
                            DialogListEntity selectedClass = (DialogListEntity) data;
                            Logger.debug(tag, "选中项目pos=" + pos + ",选中的item=" + selectedClass);
                            // Reselecting the current class does nothing beyond closing the
                            // dialog; an out-of-range position is ignored.
                            if (pos < classes.size()
                                    && !classId.equals(classes.get(pos).getClassId())) {
                                classId = classes.get(pos).getClassId();
                                className = selectedClass.getEntityName();
                                classNameText.setText(className + "");
                                // Persisting the id lets findClassById restore this class the next
                                // time the class list loads.
                                PrefsHelper.setHomeworkCountClassId(classId);
                                // A new class may offer different subjects, so tabs are rebuilt,
                                // which in turn reloads statistics for the default subject.
                                loadSubjectTabs();
                            }
                            // Runs whether or not the class changed, so the dialog always closes
                            // after a pick.
                            if (classDialog != null && classDialog.isShowing()) {
                                classDialog.dismiss();
                            }
                        }

                    };
                    classDialog = DialogUtils.showSchoolListDialog(context, list, listener);

                } else {
                    ToastUtils.showToast(context, getString(R.string.submit_empty));
                }
            }
        });

        // 点击跳转详情
        detailEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current class and subject, plus the intent type as datetime.
                Intent intent = new Intent(context, OrganSubmitHWDetailActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("subject", currentSubject);
                intent.putExtra("datetime", getIntent().getType());
                startActivity(intent);
            }
        });

        // 设置学科选项卡点击事件
        subjectTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.subject_english));
            }
        });

        subjectTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.subject_math));
            }
        });

        subjectTabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubject(getString(R.string.subject_chinese));
            }
        });

        // 设置历史按钮点击事件
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen receives the class id as its intent type, so an empty id is
                // stopped with a toast.
                if (TextUtils.isEmpty(classId)) {
                    ToastUtils.showToast(context, getString(R.string.classid_empty));
                    return;
                }

                Intent intent = new Intent(context, OrganStudentHistoryHomeWorkActivity.class);
                intent.setType(classId);
                startActivity(intent);
            }
        });
        // Same action as the history button, for the history row shown in picker mode.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(classId)) {
                    ToastUtils.showToast(context, getString(R.string.classid_empty));
                    return;
                }
                Intent intent = new Intent(context, OrganStudentHistoryHomeWorkActivity.class);
                intent.setType(classId);
                startActivity(intent);
            }
        });
    }

    /**
     * 小数转百分比，保留两位小数（四舍五入）
     */
    private double toPercent(double value) {
        // Scales a fraction to a percentage rounded half-up to two places, e.g. 0.875 becomes 87.5
        // and is shown as "87.5%".
        BigDecimal m = new BigDecimal(value * 100);
        return m.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 根据接口返回数据更新作业统计 UI
     */
    private void showHomeworkStats(ApiResponse response) {
        Gson gson = new Gson();
        // Parses the response's data object; a null result leads to the empty state below.
        homeworkStatics = gson.fromJson(response.getData(), HomeworkStaticsData.class);

        if (homeworkStatics != null) {
            // The ring's progress is given on a 0 to 100 scale, so the fraction is multiplied by
            // 100 unrounded; the label uses the rounded toPercent value.
            correctRateBar.setProgress(homeworkStatics.getAvaHomeworkCorrectRate() * 100.0);
            correctRateText.setText(toPercent(homeworkStatics.getAvaHomeworkCorrectRate()) + "%");
            correctionRateBar.setProgress(homeworkStatics.getHomeworkCorrectionRate() * 100.0);
            correctionRateText.setText(toPercent(homeworkStatics.getHomeworkCorrectionRate()) + "%");
            // Format arguments are total students first, then submitted students.
            totalStudentsText.setText(String.format(getString(R.string.total_students_format),
                    homeworkStatics.getTotalStudentNum(),
                    homeworkStatics.getSubmitStudentNum()));

            // 知识点统计
            knowledgeItems.clear();
            // Cleared first so items from the previous class or subject never remain; a missing or
            // empty list hides the whole knowledge section.
            if (homeworkStatics.getKnowledgeList() != null
                    && homeworkStatics.getKnowledgeList().size() > 0) {
                knowledgeItems.addAll(homeworkStatics.getKnowledgeList());
            }
            if (knowledgeItems.size() > 0) {
                knowledgeContainer.setVisibility(View.VISIBLE);
                knowledgeAdapter.notifyDataSetChanged();
            } else {
                knowledgeContainer.setVisibility(View.GONE);
            }

            // 错题列表
            wrongQuestions.clear();
            // Same clear-then-fill rule as the knowledge list; an empty result shows the
            // wrong-question placeholder instead of the list.
            if (homeworkStatics.getWrongQuestionList() != null
                    && homeworkStatics.getWrongQuestionList().size() > 0) {
                wrongQuestions.addAll(homeworkStatics.getWrongQuestionList());
            }
            if (wrongQuestions.size() > 0) {
                wrongQuestionRecycler.setVisibility(View.VISIBLE);
                wrongEmptyLayout.setVisibility(View.GONE);
                wrongQuestionAdapter.notifyDataSetChanged();
                // Hands the adapter the current class id, which may have changed since the adapter
                // was built.
                wrongQuestionAdapter.setClassId(classId);
            } else {
                wrongQuestionRecycler.setVisibility(View.GONE);
                wrongEmptyLayout.setVisibility(View.VISIBLE);
            }

            // Content is shown only when parsing produced an object.
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 选择学科
     */
    private void selectSubject(String subject) {
        // Stored before the request so loadHomeworkCount and the detail button use this subject.
        currentSubject = subject;
        // 重置所有学科选项卡样式
        subjectTabOne.setBackground(null);
        subjectTabTwo.setBackground(null);
        subjectTabThree.setBackground(null);
        subjectTabOne.setTextColor(getResources().getColor(R.color.color_333333));
        subjectTabTwo.setTextColor(getResources().getColor(R.color.color_333333));
        subjectTabThree.setTextColor(getResources().getColor(R.color.color_333333));

        // 设置选中状态
        if (subject.equals(getString(R.string.subject_chinese))) {
            subjectTabThree.setBackgroundResource(R.drawable.bg_subject_selected);
            subjectTabThree.setTextColor(getResources().getColor(R.color.white));
        } else if (subject.equals(getString(R.string.subject_math))) {
            subjectTabTwo.setBackgroundResource(R.drawable.bg_subject_selected);
            subjectTabTwo.setTextColor(getResources().getColor(R.color.white));
        } else {
            subjectTabOne.setBackgroundResource(R.drawable.bg_subject_selected);
            subjectTabOne.setTextColor(getResources().getColor(R.color.white));
        }

        // Returns to the top so new statistics are not shown mid-scroll.
        scrollView.scrollTo(0, 0);
        // 加载作业统计数据
        loadHomeworkCount();
    }


    /**
     * 加载科目列表
     */
    private void loadSubjectTabs() {
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        RetrofitClient.getInstance().getApiService()
                .getSubjectList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.debug(tag, "subjectList data = " + response);
                        // Only the status "success" counts; any other status shows the empty state
                        // with the homework-empty text.
                        if ("success".equals(response.getStatus())) {
                            emptyLayout.setVisibility(View.GONE);
                            JsonArray subject = response.getData().getAsJsonArray("subjectList");
                            if (null != subject && subject.size() > 0) {
                                // Presence is checked by substring search in the JSON text of the
                                // array, so a subject counts if its name appears anywhere in that
                                // text.
                                String subjectStr = subject.toString();
                                int subjectCount = 0;
                                if (subjectStr.contains(getString(R.string.subject_english))) {
                                    subjectTabOne.setVisibility(View.VISIBLE);
                                    subjectCount++;
                                } else {
                                    subjectTabOne.setVisibility(View.GONE);
                                }
                                if (subjectStr.contains(getString(R.string.subject_math))) {
                                    subjectCount++;
                                    subjectTabTwo.setVisibility(View.VISIBLE);
                                } else {
                                    subjectTabTwo.setVisibility(View.GONE);
                                }
                                if (subjectStr.contains(getString(R.string.subject_chinese))) {
                                    subjectCount++;
                                    subjectTabThree.setVisibility(View.VISIBLE);
                                } else {
                                    subjectTabThree.setVisibility(View.GONE);
                                }

                                // The tab bar appears only when two or more subjects exist; a
                                // single subject is still selected by the click below, just
                                // without visible tabs.
                                if (subjectCount >= 2) {
                                    subjectTabsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    subjectTabsLayout.setVisibility(View.GONE);
                                }

                                // 确定默认科目
                                if (subjectTabOne.getVisibility() == View.VISIBLE) {
                                    subjectTabOne.performClick();
                                } else if (subjectTabTwo.getVisibility() == View.VISIBLE) {
                                    subjectTabTwo.performClick();
                                } else if (subjectTabThree.getVisibility() == View.VISIBLE) {
                                    subjectTabThree.performClick();
                                }
                            } else {
                                // An empty subject array shows the empty state and hides the
                                // history button.
                                subjectTabsLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                historyButton.setVisibility(View.GONE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            subjectTabsLayout.setVisibility(View.GONE);
                            emptyText.setText(getString(R.string.homework_empty));
                            // The history button is offered only in picker mode.
                            if ("TeacherBusinessActivity".equals(getIntent().getType())) {
                                historyButton.setVisibility(View.VISIBLE);
                            } else {
                                historyButton.setVisibility(View.GONE);
                            }
                        }
                        // Reached after both status branches, so the loading overlay always closes
                        // once a response arrives.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // 出错时显示空布局
                        emptyLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        subjectTabsLayout.setVisibility(View.GONE);
                        emptyText.setText(getString(R.string.homework_empty));
                        if ("TeacherBusinessActivity".equals(getIntent().getType())) {
                            historyButton.setVisibility(View.VISIBLE);
                        } else {
                            historyButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void loadStudentClasses() {
        Map<String, Object> data = new HashMap<>();
        data.put("type", 10);
        RetrofitClient.getInstance().getApiService().getStudentClassList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(data))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiData) throws Exception {
                        dismissLoading();
                        Logger.debug(tag, "studentClassList data=" + apiData.toString());
                        if ("success".equals(apiData.getStatus())) {
                            emptyLayout.setVisibility(View.GONE);
                            // Both a missing data field and a JSON null are skipped, leaving
                            // classes unchanged.
                            if (apiData.getData() != null) {
                                if (!apiData.getData().isJsonNull()) {
                                    JsonObject json = apiData.getData();
                                    JsonElement allClassList = json.get("classList");
                                    JsonArray cls = allClassList.getAsJsonArray();
                                    if (null != cls && !cls.isJsonNull()) {
                                        List<ClassData> list = new ArrayList<>();
                                        for (JsonElement jsonElement : cls) {
                                            // Each array element is parsed on its own into a
                                            // ClassData and appended to classes.
                                            ClassData classData = gson.fromJson(jsonElement, ClassData.class);
                                            list.add(classData);
                                        }
                                        classes.addAll(list);
                                    }
                                }
                            }

                            if (classes != null && classes.size() > 0) {
                                // Restores the last chosen class from preferences, falling back to
                                // the first class.
                                currentClass = findClassById(PrefsHelper.getHomeworkCountClassId());
                                classId = currentClass.getClassId();
                                className = currentClass.getClassName();
                                classNameText.setText(className + "");
                                classSelectLayout.setVisibility(View.VISIBLE);
                                // Written back so the fallback choice is also remembered.
                                PrefsHelper.setHomeworkCountClassId(classId);
                                // 获取作业科目列表
                                loadSubjectTabs();
                            } else {
                                // With no classes there is nothing to select, so the picker and
                                // history button are hidden.
                                loadingLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                subjectTabsLayout.setVisibility(View.GONE);
                                emptyText.setText(getString(R.string.classid_empty));
                                historyButton.setVisibility(View.GONE);
                                classSelectLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // The server's message is shown for a non-success status.
                            ToastUtils.showToast(context, apiData.getMessage());
                            loadingLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            subjectTabsLayout.setVisibility(View.GONE);
                            emptyText.setText(getString(R.string.classid_empty));
                            classSelectLayout.setVisibility(View.GONE);
                            historyButton.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A transport failure shows a generic network toast and the same no-class
                        // state.
                        ToastUtils.showToast(context, getString(R.string.internet_error));
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        subjectTabsLayout.setVisibility(View.GONE);
                        classSelectLayout.setVisibility(View.GONE);
                        emptyText.setText(getString(R.string.classid_empty));
                        historyButton.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 加载班级作业统计
     */
    public void loadHomeworkCount() {
        // Without a class id no request is made; the empty state is shown directly.
        if (TextUtils.isEmpty(classId)) {
            loadingLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("subject", currentSubject);

        // Picker mode shows the class picker and history row; date mode hides them and adds the
        // intent type as datetime.
        if ("TeacherBusinessActivity".equals(getIntent().getType())) {
            classNameText.setText(className + "");
            historyLayout.setVisibility(View.VISIBLE);
            classSelectLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            classSelectLayout.setVisibility(View.GONE);
            params.put("datetime", getIntent().getType());
        }
        RetrofitClient.getInstance().getApiService()
                .getHomeworkCount(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // The loading overlay is hidden before the status is checked, so every
                        // outcome clears it.
                        loadingLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        Logger.debug(tag, "homeworkCount data = " + response);
                        if ("success".equals(response.getStatus())) {
                            // A success with null data counts as no homework rather than an error.
                            if (response.getData() != null) {
                                showHomeworkStats(response);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                                emptyText.setText(getString(R.string.homework_empty));
                                if ("TeacherBusinessActivity".equals(getIntent().getType())) {
                                    historyButton.setVisibility(View.VISIBLE);
                                } else {
                                    historyButton.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // The server's message is shown, then the same empty state as for null
                            // data.
                            ToastUtils.showToast(context, response.getMessage());
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            emptyText.setText(getString(R.string.homework_empty));
                            if ("TeacherBusinessActivity".equals(getIntent().getType())) {
                                historyButton.setVisibility(View.VISIBLE);
                            } else {
                                historyButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failure also ends in the empty state, with a network-error
                        // toast.
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, getString(R.string.network_error));
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        emptyText.setText(getString(R.string.homework_empty));
                        if ("TeacherBusinessActivity".equals(getIntent().getType())) {
                            historyButton.setVisibility(View.VISIBLE);
                        } else {
                            historyButton.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
