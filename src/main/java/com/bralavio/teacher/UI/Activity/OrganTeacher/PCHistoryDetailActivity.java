/*
 * Shows a student's learning-situation history for one grade and term. onCreate reads grade,
 * semester, subject and student id from the intent, builds the views, requests the student's
 * summary and then clicks the tab that matches the intent subject. The summary callback fills the
 * avatar, the tag labels and the numbered overall list. Each tab selection goes through
 * selectSubject to loadSubjectDetail, and bindKnowledge splits its response into a one-item radar
 * list and a knowledge-point list. The list fields are created once in initViews and shared with
 * their adapters, so binding clears or appends to those same lists and then notifies the adapter.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.SituationData;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.AccuracyAdapter;
import com.bralavio.teacher.adapter.KnowledgePointAdapter;
import com.bralavio.teacher.adapter.NumberedStringAdapter;
import com.bralavio.teacher.adapter.RadarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCHistoryDetailActivity extends BaseActivity {
    private String logTag = "PCHistoryDetailActivity";

    private Context context;
    private LinearLayout emptyLayout;
    /**
     * Bound to the noDataLayout view id and hidden once the summary response arrives with data.
     */
    private LinearLayout loadingLayout;

    private TagLayout tagLayout;
    private TextView tabMath;
    private TextView tabChinese;
    private TextView tabAll;
    private RecyclerView knowledgeList;
    private NestedScrollView scrollView;
    private LinearLayout situationLayout;

    //数据部分
    private String vipId;
    /**
     * These are defaults only: readIntentExtras overwrites grade, semester and subject from the
     * intent, and semester falls back to -1 when that extra is absent.
     */
    private String grade = "";
    private int semester = 0;
    private String subject = "";
    //标签
    private List<String> labels;
    //雷达图
    private List<SituationDetailData.Radar> radarItems;
    private RecyclerView radarList;
    private RecyclerView overallList;
    private LinearLayout overallLayout;
    private RoundedImageView studentAvatar;
    private TextView pointTitle;
    private CommenToolBar toolBar;

    //知识点
    private KnowledgePointAdapter knowledgeAdapter;
    private List<SituationDetailData.KnowledgePoint> knowledgePoints;
    //准确率
    private List<SituationDetailData.Accuracy> accuracyItems;
    private RadarAdapter radarAdapter;

    /**
     * Labels are appended to the field list, not replaced, so a second call adds to the first
     * call's labels. The tag layout and the overall list each show with one or more entries;
     * zero entries hide them.
     */
    private void bindSituationAbstract(SituationData abstractData) {
        if (!TextUtils.isEmpty(abstractData.getStudentImg())) {
            ImageLoader.load(context, abstractData.getStudentImg(), studentAvatar);
        }
        //标签
        for (JsonElement label : abstractData.getLabels()) {
            labels.add(label.getAsString());
        }
        if (labels.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTags(labels);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        //总体情况
        List<String> strings = new ArrayList<>();
        // Unlike labels, the overall strings go into a fresh list on each call, and a new adapter
        // replaces the old one rather than appending to it.
        for (JsonElement text : abstractData.getOverallSituation()) {
            strings.add(text.getAsString());
        }
        if (strings.size() > 0) {
            overallLayout.setVisibility(View.VISIBLE);
            NumberedStringAdapter numberedStringAdapter = new NumberedStringAdapter(PCHistoryDetailActivity.this, strings);
            overallList.setAdapter(numberedStringAdapter);
        } else {
            overallLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the radar entry with the single Radar parsed from the knowledge element, or hides
     * the radar list when that element is absent or JSON null, then rebuilds the knowledge points.
     */
    private void bindKnowledge(SituationDetailData item) {
        Logger.log(logTag, "getKnowledge:" + item.getKnowledge());
        //知识点
        if (item.getKnowledge() != null && !item.getKnowledge().isJsonNull()) {
            radarList.setVisibility(View.VISIBLE);
            // Clearing first keeps radarItems at exactly one entry, and this is the same list
            // instance that radarAdapter was given.
            radarItems.clear();
            SituationDetailData.Radar radar = gson.fromJson(item.getKnowledge(), SituationDetailData.Radar.class);
            radarItems.add(radar);
            radarAdapter.notifyDataSetChanged();

        } else {
            radarList.setVisibility(View.GONE);
        }
        //新知识点
        knowledgePoints.clear();
        bindKnowledgePoints(item.getKnowledgePoint());
        knowledgeAdapter.notifyDataSetChanged();
    }


    /*
     * 加载综合情况
     */
    private void loadSituationAbstract() {
        // Only the student id is sent, so the summary does not change with the selected subject,
        // and onCreate requests it once.
        Map<String, Object> map = new HashMap<>();
        map.put("vipId",vipId);

        RetrofitClient.getInstance().getApiService().getSituationAbstract(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)
        ).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) throws Exception {
                Logger.log(logTag, "getSituationAbstract code = " + data.getCode());
                // On a null response or null data the callback returns before loadingLayout is
                // hidden, so the scroll view stays hidden.
                if (data == null || data.getData() == null) {
                    return;
                }
                Logger.log(logTag, "getSituationAbstract data = " + data.getData());
                SituationData abstractData = gson.fromJson(data.getData(), SituationData.class);
                loadingLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                bindSituationAbstract(abstractData);
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
            }
        });

    }


    /**
     * Shows the loading dialog and posts student id, subject, grade and semester. On reply it
     * shows either the situation layout or the empty layout.
     */
    private void loadSubjectDetail(String subject) {
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("vipId",vipId);
        map.put("subject", subject);
        map.put("grade", grade);
        map.put("semester", semester);

        RetrofitClient.getInstance().getApiService().getSubjectSituationDetail(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)
        ).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                dismissLoading();
                // A missing response or missing data shows the empty layout instead of the
                // situation layout. The dialog has already been dismissed on this path, as it is
                // on the error path below.
                if (apiResponse == null || apiResponse.getData() == null) {
                    situationLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                Logger.log(logTag, "getSubjectSituationDetail getData = " + apiResponse.getData());
                situationLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                SituationDetailData item = gson.fromJson(apiResponse.getData(), SituationDetailData.class);

                bindKnowledge(item);

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Dismissing before delegating closes the dialog even if the base handler throws.
                dismissLoading();
                super.accept(throwable);
            }
        });
    }


    /**
     * Reads the launch extras; getStringExtra gives null for a missing grade or subject.
     */
    private void readIntentExtras() {
        grade = getIntent().getStringExtra("grade");
        semester = getIntent().getIntExtra("semester", -1);
        subject = getIntent().getStringExtra("subject");
        vipId = getIntent().getStringExtra("vipId");
        // TextUtils.isEmpty treats both null and the empty string as empty, so either one falls
        // back to the id stored in preferences.
        if(TextUtils.isEmpty(vipId)) {
            vipId = PrefsHelper.getVipId();
        }
    }

    /**
     * Binds the views, sets vertical layout managers, and creates the shared lists and adapters.
     * It must run before any loader, because the loaders' callbacks write to these views and
     * lists.
     */
    private void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.situationScrollView);
        loadingLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        TextView subTitle = (TextView) findViewById(R.id.subTitle);
        toolBar = (CommenToolBar) findViewById(R.id.tool_bar);
        RelativeLayout subjectLayout = (RelativeLayout) findViewById(R.id.subjectLayout);
        tagLayout = (TagLayout) findViewById(R.id.tagLayout);

        tabAll = (TextView) findViewById(R.id.tab_all);
        tabChinese = (TextView) findViewById(R.id.tab_chinese);
        tabMath = (TextView) findViewById(R.id.tab_math);

        radarList = (RecyclerView) findViewById(R.id.radarList);
        studentAvatar = (RoundedImageView) findViewById(R.id.student_avatar);
        overallList = (RecyclerView) findViewById(R.id.overallList);
        knowledgeList = (RecyclerView) findViewById(R.id.knowledgeList);
        overallLayout = (LinearLayout) findViewById(R.id.overallLayout);
        situationLayout = (LinearLayout) findViewById(R.id.situationLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        pointTitle = (TextView) findViewById(R.id.pointTitle);

        // Placeholder avatar; bindSituationAbstract replaces it only when the summary carries a
        // non-empty image address.
        ImageLoader.loadResource(context, R.drawable.ic_press_class, studentAvatar);

        //总体情况
        overallList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //新知识点
        knowledgeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //雷达
        radarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        getString(R.string.i_all);

        // The lists are created before their adapters, so each adapter holds the same instance
        // that bindKnowledge and bindKnowledgePoints later clear and fill.
        labels = new ArrayList<>();
        radarItems = new ArrayList<>();
        knowledgePoints = new ArrayList<>();
        accuracyItems = new ArrayList<>();
        knowledgeAdapter = new KnowledgePointAdapter(context, knowledgePoints);
        radarAdapter = new RadarAdapter(gson, context, radarItems);
        new AccuracyAdapter(context, accuracyItems);

        radarList.setAdapter(radarAdapter);
        knowledgeList.setAdapter(knowledgeAdapter);

        // The toolbar's right action opens OrganConditionHistoryActivity without extras.
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganConditionHistoryActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Maps each tab view id to its subject string and passes it to selectSubject; other ids are
     * ignored.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.tab_all:
                selectSubject(getString(R.string.i_all));
                break;
            case R.id.tab_chinese:
                selectSubject(getString(R.string.i_chinese));
                break;
            case R.id.tab_math:
                selectSubject(getString(R.string.i_math));
                break;
        }
    }

    /**
     * Resets all three tabs to the plain style first, so only one ends up highlighted. A string
     * matching neither math nor Chinese highlights the all tab. Each call reloads the detail, even
     * when the same tab is chosen again.
     */
    private void selectSubject(String subject) {
        tabAll.setBackground(null);
        tabChinese.setBackground(null);
        tabMath.setBackground(null);
        tabAll.setTextColor(getResources().getColor(R.color.text_newblack));
        tabChinese.setTextColor(getResources().getColor(R.color.text_newblack));
        tabMath.setTextColor(getResources().getColor(R.color.text_newblack));

        if (subject.equals(getString(R.string.i_math))) {
            tabMath.setBackgroundResource(R.drawable.home_bottomtab_bg2);
            tabMath.setTextColor(getResources().getColor(R.color.white));
        } else if (subject.equals(getString(R.string.i_chinese))) {
            tabChinese.setBackgroundResource(R.drawable.home_bottomtab_bg2);
            tabChinese.setTextColor(getResources().getColor(R.color.white));
        } else {
            tabAll.setBackgroundResource(R.drawable.home_bottomtab_bg2);
            tabAll.setTextColor(getResources().getColor(R.color.white));
        }
        loadSubjectDetail(subject);
    }

    //新知识点
    private void bindKnowledgePoints(JsonElement kPoint) {

        // A null element, a non-array, or an empty array hides the title and the list and leaves
        // knowledgePoints as the caller cleared it.
        if (kPoint == null || !kPoint.isJsonArray() || (kPoint.getAsJsonArray().size() < 1)) {
            Logger.log(logTag, "KonewPoint is null");
            pointTitle.setVisibility(View.GONE);
            knowledgeList.setVisibility(View.GONE);
            return;
        }
        pointTitle.setVisibility(View.VISIBLE);
        knowledgeList.setVisibility(View.VISIBLE);

        Logger.log(logTag, "KnowledgeRootPoint:" + kPoint.toString());
        // Each array element is parsed on its own into a KnowledgePoint and appended; the caller
        // notifies the adapter afterwards.
        for (JsonElement vKnowledgePoint : kPoint.getAsJsonArray()) {
            SituationDetailData.KnowledgePoint knowledgePoint = gson.fromJson(vKnowledgePoint, SituationDetailData.KnowledgePoint.class);
            knowledgePoints.add(knowledgePoint);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_situation_detail);
        // Set before readIntentExtras and initViews, because initViews passes it to layout
        // managers, adapters and the image loader.
        context = this;
        readIntentExtras();

        initViews();

        // Runs after initViews, because its callback writes to views and to the labels list
        // created there.
        loadSituationAbstract();

        // Semester 1 gives the first term suffix; any other value, including the -1 default for a
        // missing extra, gives the second.
        String semeStr = semester == 1 ? "上学期" : "下学期";
        String titleStr = this.grade + semeStr;
        toolBar.setTitleText(titleStr);
        // Comparing from the resource-string side tolerates a null subject. Null or any unmatched
        // value falls through to the math tab.
        if (getString(R.string.i_all).equals(subject)) {
            tabAll.performClick();
        } else if (getString(R.string.i_chinese).equals(subject)) {
            tabChinese.performClick();
        } else {
            tabMath.performClick();
        }

    }
}
