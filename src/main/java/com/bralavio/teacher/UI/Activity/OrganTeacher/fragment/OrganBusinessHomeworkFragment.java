/*
 * Shows one class's homework statistics for a chosen subject. onCreateView inflates the layout and
 * wires the tabs, then loadSubjects asks which subjects the class has. That reply decides which
 * subject tabs are visible and clicks the first visible one. Each tab click goes through
 * selectSubject, which records the subject and calls loadHomeworkCount, and parseHomeworkStatics
 * turns that reply into the submission text and the wrong-question list. The class id and name
 * come from setClass, and every request is held in one CompositeDisposable.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.HomeworkStaticsData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganSubmitHWDetailActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.WrongQuestionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganBusinessHomeworkFragment extends Fragment {
    private RelativeLayout tabsLayout;
    private Context context;

    private String classId = "";
    private String className = "";
    private String logTag = "OrganBusinessHomeworkFragment";
    private NestedScrollView scrollView;
    private RelativeLayout errorLayout;

    private RelativeLayout progressLayout;
    private LinearLayout resultLayout;
    private RelativeLayout noDataLayout;

    private LinearLayout contentLayout;
    private TextView dateText;
    private RelativeLayout submitDetailEntry;
    private TextView statsText;
    private RecyclerView wrongQuestionList;
    private WrongQuestionAdapter wrongQuestionAdapter;

    /**
     * Replaced by a new list in initViews; the adapter is built on that new instance, which
     * parseHomeworkStatics clears and refills.
     */
    private List<HomeworkStaticsData.WrongQuestionListBean> wrongQuestions = new ArrayList<>();
    private LinearLayout roleSwitchLayout;
    private LinearLayout emptyLayout;
    private HomeworkStaticsData homeworkStatics;
    private TextView mathTab;
    private TextView chineseTab;
    private TextView allTab;

    /**
     * This is the subject sent with the homework request and the submit-detail intent until a tab
     * click replaces it.
     */
    private String subject = "语文";

    /**
     * Collects the subscriptions made by loadSubjects and loadHomeworkCount.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();

        new Gson();

        View view = inflater.inflate(R.layout.fragment_business_homework, container, false);
        initViews(view);

        loadSubjects();

        return view;
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending request, so no callback touches the destroyed views. The
        // container stays usable, so a recreated view can add new requests.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Requests the class's subject list. On success, tab visibility follows which subject strings
     * appear, and the first visible tab is clicked, which starts the statistics load.
     */
    private void loadSubjects() {
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classId);

        disposables.add(RetrofitClient.getInstance().getApiService().getSubjectList(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) throws Exception {
                Logger.log(logTag, "subjectList data = " + data);

                if("success".equals(data.getStatus())) {
                    errorLayout.setVisibility(View.GONE);
                    int tabCount = 0;
                    JsonArray subjectArray = data.getData().getAsJsonArray("subjectList");
                    if(subjectArray != null && subjectArray.size() > 0) {
                        // The check is a substring match on the serialized array text, not a
                        // comparison of individual elements.
                        String subStr = subjectArray.toString();
                        if(subStr.contains(getString(R.string.i_all))) {
                            allTab.setVisibility(View.VISIBLE);
                            tabCount ++;
                        } else {
                            allTab.setVisibility(View.GONE);
                        }

                        if(subStr.contains(getString(R.string.i_chinese))) {
                            tabCount ++;
                            chineseTab.setVisibility(View.VISIBLE);
                        } else {
                            chineseTab.setVisibility(View.GONE);
                        }

                        if(subStr.contains(getString(R.string.i_math))) {
                            tabCount ++;
                            mathTab.setVisibility(View.VISIBLE);
                        } else {
                            mathTab.setVisibility(View.GONE);
                        }

                        // tabCount counts the visible subject tabs. For example, a list holding
                        // only the Chinese subject gives 1 and hides the tab bar, yet the chain
                        // below still clicks the Chinese tab.
                        if(tabCount >= 2) {//至少有两门学科才显示tab
                            tabsLayout.setVisibility(View.VISIBLE);
                        } else {
                            tabsLayout.setVisibility(View.GONE);
                        }

                        // performClick runs the listener set in initViews, which loads the
                        // statistics. If the array names none of the three subjects, no tab is
                        // clicked and no statistics request is made.
                        if(allTab.getVisibility() == View.VISIBLE) {
                            allTab.performClick();
                        } else if( chineseTab.getVisibility() == View.VISIBLE) {
                            chineseTab.performClick();
                        } else if(mathTab.getVisibility() == View.VISIBLE) {
                            mathTab.performClick();
                        }

                    } else {
                        // An empty or missing array hides the bar, leaves each tab's earlier
                        // visibility unchanged, and clicks nothing.
                        tabsLayout.setVisibility(View.GONE);
                    }

                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    tabsLayout.setVisibility(View.GONE);
                }
                // Reached in both status branches, so the progress layout is hidden whatever the
                // status.
                progressLayout.setVisibility(View.GONE);
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // A failed request shows the error layout in place of the progress layout and the
                // tabs.
                errorLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                tabsLayout.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Binds the views, builds the wrong-question adapter with the class id known at this point,
     * and sets the listeners. The three tab listeners only route to selectSubject.
     */
    private void initViews(View view) {
        this.resultLayout = (LinearLayout) view.findViewById(R.id.resultLayout);
        this.progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        this.roleSwitchLayout = (LinearLayout) view.findViewById(R.id.roleSwitchLayout);
        this.noDataLayout = (RelativeLayout) view.findViewById(R.id.noDataLayout);
        this.dateText = (TextView) view.findViewById(R.id.date);
        this.submitDetailEntry = (RelativeLayout) view.findViewById(R.id.submitDetailEntry);
        this.statsText = (TextView) view.findViewById(R.id.statsText);
        this.wrongQuestionList = (RecyclerView) view.findViewById(R.id.wrongQuestionList);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.wrongQuestionEmptyLayout);
        this.scrollView = (NestedScrollView) view.findViewById(R.id.contentScrollView);
        this.allTab = (TextView) view.findViewById(R.id.tab_all);
        this.chineseTab = (TextView) view.findViewById(R.id.tab_chinese);
        this.mathTab = (TextView) view.findViewById(R.id.tab_math);
        this.tabsLayout = (RelativeLayout) view.findViewById(R.id.subjectLayout);
        this.errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);


        wrongQuestionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.wrongQuestions = new ArrayList<>();
        // setClass forwards later class changes to this adapter once it exists.
        this.wrongQuestionAdapter = new WrongQuestionAdapter(context, wrongQuestions, classId);
        wrongQuestionList.setAdapter(wrongQuestionAdapter);


        this.roleSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RoleSelectActivity.class));
            }
        });

        // Opens the submission detail for the current class and the last selected subject.
        this.submitDetailEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganSubmitHWDetailActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("subject", subject);
                startActivity(intent);
            }
        });

        this.allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject(getString(R.string.i_all));
            }
        });
        this.chineseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject(getString(R.string.i_chinese));
            }
        });
        this.mathTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject(getString(R.string.i_math));
            }
        });
    }

    /**
     * Parses the statistics with a fresh Gson; a null result shows the no-data layout.
     */
    private void parseHomeworkStatics(ApiResponse data) {
        Gson gson = new Gson();

        homeworkStatics = gson.fromJson(data.getData(), HomeworkStaticsData.class);
        if (homeworkStatics != null) {
            // Fills the stats format with the total student count first, then the submitted count.
            this.statsText.setText(String.format(getString(R.string.i_stats_format),
                    homeworkStatics.getTotalStudentNum(), homeworkStatics.getSubmitStudentNum()));
            //错题
            wrongQuestions.clear();
            if (homeworkStatics.getWrongQuestionList() != null
                    && homeworkStatics.getWrongQuestionList().size() > 0) {
                wrongQuestions.addAll(homeworkStatics.getWrongQuestionList());
            }

            if (wrongQuestions.size() > 0) {
                wrongQuestionList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                wrongQuestionAdapter.notifyDataSetChanged();
            } else {
                wrongQuestionList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            noDataLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void selectSubject(String subString) {
        // Stored before loading, so that loadHomeworkCount and the submit-detail entry both use
        // the new subject.
        subject = subString;
        allTab.setBackground(null);
        chineseTab.setBackground(null);
        mathTab.setBackground(null);
        allTab.setTextColor(getResources().getColor(R.color.text_newblack));
        chineseTab.setTextColor(getResources().getColor(R.color.text_newblack));
        mathTab.setTextColor(getResources().getColor(R.color.text_newblack));

        // A value matching neither math nor Chinese highlights the all tab.
        if(subString.equals(getString(R.string.i_math))) {
            mathTab.setBackgroundResource(R.drawable.home_bottomtab_bg2);
            mathTab.setTextColor(getResources().getColor(R.color.white));
        } else if(subString.equals(getString(R.string.i_chinese))) {
            chineseTab.setBackgroundResource(R.drawable.home_bottomtab_bg2);
            chineseTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            allTab.setBackgroundResource(R.drawable.home_bottomtab_bg2);
            allTab.setTextColor(getResources().getColor(R.color.white));
        }

        // Scrolls back to the top so the new subject's results start from the beginning.
        scrollView.scrollTo(0, 0);
        loadHomeworkCount();
    }

    /**
     * Public so a caller can reload the current subject. With a null or empty class id it shows
     * the no-data state without sending a request.
     */
    public void loadHomeworkCount() {
        if (TextUtils.isEmpty(classId)) {
            progressLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            return;
        }

        // The header combines today's date, as formatted by DateUtils, with the class name.
        String chineseDate = DateUtils.formatDate(System.currentTimeMillis());
        dateText.setText(String.format(getString(R.string.i_report_date), chineseDate, className));


        Map<String, Object> map = new HashMap<>();
        map.put("classId", classId);
        map.put("subject", subject);

        disposables.add(RetrofitClient.getInstance().getApiService().getHomeworkCount(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) throws Exception {
                progressLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                Logger.log(logTag, "homeworkCount data = " + data);

                // Only code "999" with non-null data is parsed; any other code, or null data,
                // shows the no-data layout.
                if ("999".equals(data.getCode())) {
                    if (data.getData() != null) {
                        parseHomeworkStatics(data);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the result area is shown in its no-data state, together with a
                // network-error toast.
                super.accept(throwable);
                progressLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(context, getString(R.string.i_net_error));
                noDataLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }));


    }

    //重新加载数据
    public void refresh() {
        // Restarts from the subject list, which re-selects a tab and so reloads the statistics as
        // well.
        loadSubjects();
    }

    /**
     * Can be called before onCreateView, while the adapter is still null; initViews then passes
     * this class id to the new adapter. It does not reload by itself; refresh or a tab click does.
     */
    public void setClass(String classId, String className) {
        this.classId = classId;
        this.className = className;
        if(wrongQuestionAdapter != null) {
            wrongQuestionAdapter.setClassId(classId);
        }
    }
}
