/*
 * Shows one learner's situation: a summary loaded once when the view is built, and a per-subject
 * detail reloaded each time one of three subject tabs is tapped. onCreateView binds views and
 * builds the shared lists and adapters in bindViews, then requests the summary; onActivityCreated
 * wires the tabs and clicks the first, which goes through onClick to selectSubject and
 * loadSubjectDetail. Both requests send the token and a JSON body built from vipId, and one Gson
 * instance parses the response data into models whose contents the show methods copy into the
 * adapters' lists. The selected subject is kept in a field so the history buttons open the history
 * screen for the current tab.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.SituationData;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganConditionHistoryActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.GifView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.KnowledgePointAdapter;
import com.bralavio.teacher.adapter.NumberedStringAdapter;
import com.bralavio.teacher.adapter.RadarDetailAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint is silenced because vipId arrives through a constructor argument rather than setArguments,
 * so the value lives only in the field set by that constructor.
 */
@SuppressLint("ValidFragment")
public class SituationFragment extends Fragment implements View.OnClickListener {
    private Context context;
    /**
     * Log tag for every LogUtils call in this class.
     */
    private String tag = "PXueQingFragment";
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    /**
     * Sent in both request bodies and handed to the radar adapter and the history screen.
     */
    private String vipId;
    private Gson gson;

    private NestedScrollView scrollContainer;
    private LinearLayout abstractEmptyView;

    private TextView firstTab, secondTab, thirdTab;
    /**
     * Starts as the Chinese-subject string in bindViews and is replaced by selectSubject; the
     * history buttons read it at click time.
     */
    private String subject;

    private TagLayout labelLayout;
    private RoundedImageView studentAvatar;
    private LinearLayout overallSituationLayout;
    private RecyclerView overallSituationList, knowledgePointList, radarList;
    private RadarDetailAdapter radarAdapter;
    private KnowledgePointAdapter knowledgeAdapter;

    private LinearLayout detailContent;

    private LinearLayout emptyDetail;

    private TextView knowledgeTitle, historyButton, historyButtonAlt;

    /**
     * Backing list for the tag row, filled from the summary's label array.
     */
    private List<String> labels;
    /**
     * This list and radars are the same objects given to the adapters, so they are cleared and
     * refilled in place and the adapter notified, never reassigned.
     */
    private List<SituationDetailData.KnowledgePoint> knowedgePoints;
    private List<SituationDetailData.Radar> radars;


    public SituationFragment(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context and gson must be set before bindViews, which passes both to the adapters.
        View layout = inflater.inflate(R.layout.fragment_situation, container, false);
        context = getActivity();
        gson = new Gson();

        bindViews(layout);

        // The loading layout stays up until either callback of this request hides it.
        loadSituationAbstract();

        return layout;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are set here, after onCreateView has bound the tab views.
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);

        firstTab.performClick(); //默认选中语文
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id to its subject string; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.px_tab_chinese:
                selectSubject(getString(R.string.fx_subject_chinese));
                break;
            case R.id.px_tab_english:
                selectSubject(getString(R.string.fx_subject_english));
                break;
            case R.id.px_tab_math:
                selectSubject(getString(R.string.fx_subject_math));
                break;
        }
    }

    private void showSituationAbstract(SituationData situationData) {
        // With no image URL the default avatar set in bindViews stays in place.
        if (!TextUtils.isEmpty(situationData.getStudentImg())) {
            ImageLoader.loadImage(context, situationData.getStudentImg(), studentAvatar);
        }

        // Each JSON element is read with getAsString, so the array is expected to hold strings.
        for (JsonElement label : situationData.getLabels()) {
            labels.add(label.getAsString());
        }
        // Tags show when there is at least one label; with none the row is hidden.
        if (labels.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            labelLayout.setTags(labels);
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // Unlike labels, this uses a fresh local list and a new adapter on each call.
        List<String> overallSituation = new ArrayList<>();
        for (JsonElement situation : situationData.getOverallSituation()) {
            overallSituation.add(situation.getAsString());
        }
        // Same rule as the labels: with no entries the section is hidden.
        if (overallSituation.size() > 0) {
            overallSituationLayout.setVisibility(View.VISIBLE);
            NumberedStringAdapter adapter = new NumberedStringAdapter(context, overallSituation);
            overallSituationList.setAdapter(adapter);
        } else {
            overallSituationLayout.setVisibility(View.GONE);
        }
    }

    private void showSubjectDetail(SituationDetailData detailData) {
        // The knowledge field is parsed as one Radar object and becomes the only item, so the
        // radar list shows at most one entry; an absent or JSON null field hides it.
        if (detailData.getKnowledge() != null && !detailData.getKnowledge().isJsonNull()) {
            radarList.setVisibility(View.VISIBLE);

            radars.clear();
            radars.add(gson.fromJson(detailData.getKnowledge(), SituationDetailData.Radar.class));
            radarAdapter.notifyDataSetChanged();
        } else {
            radarList.setVisibility(View.GONE);
        }

        // Clearing first means switching tabs replaces the previous subject's points; notifying
        // after showKnowledgePoints lets the adapter see the final list, including an empty one.
        knowedgePoints.clear();
        showKnowledgePoints(detailData.getKnowledgePoint());
        knowledgeAdapter.notifyDataSetChanged();
    }

    private void loadSituationAbstract() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", vipId);

        RetrofitClient.getInstance().getApiService().getSituationAbstract(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Hidden first so it goes away whatever the response holds.
                        loadingLayout.setVisibility(View.GONE);
                        LogUtils.log(tag, "getSituationAbstract code = " + response.getCode());
                        // With null data nothing else changes: the empty view and scroll container
                        // keep their current visibility.
                        if (response != null && response.getData() != null) {
                            LogUtils.log(tag, "getSituationAbstract data = " + response.getData());
                            SituationData abstractData = gson.fromJson(response.getData(), SituationData.class);

                            // The empty tip is swapped for the scroll container before the content
                            // is filled.
                            abstractEmptyView.setVisibility(View.GONE);
                            scrollContainer.setVisibility(View.VISIBLE);
                            showSituationAbstract(abstractData);
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Hides the loading layout, then leaves the error handling to
                        // ErrorConsumer.
                        loadingLayout.setVisibility(View.GONE);
                        super.accept(throwable);
                    }
                });

    }

    /**
     * Shows no loading indicator; null data swaps in the empty tip, while an error leaves the
     * views as they were.
     */
    private void loadSubjectDetail(String subject) {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", vipId);
        params.put("subject", subject);

        RetrofitClient.getInstance().getApiService().getSubjectSituationDetail(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        LogUtils.log(tag, "getSubjectSituationDetail data" + response);
                        if (response != null && response.getData() != null) {
                            LogUtils.log(tag, "getSubjectSituationDetail getData = " + response.getData());

                            // Content is shown and the empty tip hidden before parsing and
                            // filling.
                            detailContent.setVisibility(View.VISIBLE);
                            emptyDetail.setVisibility(View.GONE);
                            SituationDetailData detailData = gson.fromJson(response.getData(), SituationDetailData.class);
                            showSubjectDetail(detailData);
                        } else {
                            // No data for this subject: the detail block is replaced by the empty
                            // tip.
                            detailContent.setVisibility(View.GONE);
                            emptyDetail.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Looks up the views, shows the default avatar, gives each list a vertical layout manager and
     * creates the backing lists and adapters that later calls refill.
     */
    private void bindViews(View layout) {
        loadingLayout = layout.findViewById(R.id.progress_layout);
        loadingGif = layout.findViewById(R.id.gif_loading);
        loadingGif.setImageResource(R.drawable.loading_gif);

        scrollContainer = layout.findViewById(R.id.px_xueqing_main);
        abstractEmptyView = layout.findViewById(R.id.empty_tip_layout);

        TextView titleView = layout.findViewById(R.id.common_toolbar_text);
        CommenToolBar mToolBar = layout.findViewById(R.id.tool_bar);
        RelativeLayout emptyLayout = layout.findViewById(R.id.px_empty_layout);

        labelLayout = layout.findViewById(R.id.px_tag_layout);
        firstTab = layout.findViewById(R.id.px_tab_chinese);
        secondTab = layout.findViewById(R.id.px_tab_english);
        thirdTab = layout.findViewById(R.id.px_tab_math);

        radarList = layout.findViewById(R.id.px_radar_list);
        studentAvatar = layout.findViewById(R.id.px_student_avatar);
        overallSituationList = layout.findViewById(R.id.overall_situation_list);
        knowledgePointList = layout.findViewById(R.id.knowledge_point_list);
        overallSituationLayout = layout.findViewById(R.id.overall_situation_layout);

        detailContent = layout.findViewById(R.id.px_detail_content);
        emptyDetail = layout.findViewById(R.id.px_empty_tip_layout);

        knowledgeTitle = layout.findViewById(R.id.knowledge_title);
        historyButton = layout.findViewById(R.id.reason_title);
        historyButtonAlt = layout.findViewById(R.id.look_history);

        // Placeholder shown until the summary supplies an image URL.
        ImageLoader.loadResource(context, R.drawable.student_default, studentAvatar);

        overallSituationList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        knowledgePointList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        radarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Initial value, matching the tab that onActivityCreated clicks.
        subject = getString(R.string.fx_subject_chinese);
        labels = new ArrayList<>();
        radars = new ArrayList<>();
        knowedgePoints = new ArrayList<>();

        knowledgeAdapter = new KnowledgePointAdapter(context, knowedgePoints);
        // The radar adapter gets gson and vipId here; selectSubject keeps its subject in step with
        // the tabs.
        radarAdapter = new RadarDetailAdapter(gson, context, radars, vipId);

        radarList.setAdapter(radarAdapter);
        knowledgePointList.setAdapter(knowledgeAdapter);

        // Both history buttons open OrganConditionHistoryActivity with vipId and the subject held
        // at tap time, so it reflects the last selected tab.
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganConditionHistoryActivity.class);
                intent.putExtra("vipId", vipId);
                intent.putExtra("subject", subject);
                context.startActivity(intent);
            }
        });

        historyButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganConditionHistoryActivity.class);
                intent.putExtra("vipId", vipId);
                intent.putExtra("subject", subject);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Resets all three tabs to the plain gray style, highlights the one matching the subject, then
     * reloads the detail. Tapping the English tab, for example, sets subject to the English
     * string, turns the second tab orange and requests that subject; any string other than math or
     * English highlights the first tab.
     */
    private void selectSubject(String subject) {
        this.subject = subject;
        // Updated before the request so rows the adapter builds carry the new subject.
        radarAdapter.setSubject(subject);

        firstTab.setBackground(null);
        secondTab.setBackground(null);
        thirdTab.setBackground(null);

        firstTab.setTextColor(getResources().getColor(R.color.text_gray3));
        secondTab.setTextColor(getResources().getColor(R.color.text_gray3));
        thirdTab.setTextColor(getResources().getColor(R.color.text_gray3));

        if (subject.equals(getString(R.string.fx_subject_math))) {
            thirdTab.setBackgroundResource(R.drawable.shape_orange_round);
            thirdTab.setTextColor(getResources().getColor(R.color.orange_fafa));
        } else if (subject.equals(getString(R.string.fx_subject_english))) {
            secondTab.setBackgroundResource(R.drawable.shape_orange_round);
            secondTab.setTextColor(getResources().getColor(R.color.orange_fafa));
        } else {
            firstTab.setBackgroundResource(R.drawable.shape_orange_round);
            firstTab.setTextColor(getResources().getColor(R.color.orange_fafa));
        }

        loadSubjectDetail(subject);
    }

    private void showKnowledgePoints(JsonElement root) {
        // Needs a non-null array with at least one element; an object, a primitive, JSON null or
        // an empty array all hide the title and the list.
        if (root != null && root.isJsonArray() && root.getAsJsonArray().size() >= 1) {
            knowledgeTitle.setVisibility(View.VISIBLE);
            knowledgePointList.setVisibility(View.VISIBLE);

            LogUtils.log(tag, "KnowledgeRootPoint:" + root.toString());

            // Each element is parsed into a KnowledgePoint and appended; the caller clears the
            // list before and notifies the adapter after.
            for (JsonElement knowledges : root.getAsJsonArray()) {
                SituationDetailData.KnowledgePoint point = gson.fromJson(knowledges, SituationDetailData.KnowledgePoint.class);
                knowedgePoints.add(point);
            }
        } else {
            LogUtils.log(tag, "KonewPoint is null");
            knowledgeTitle.setVisibility(View.GONE);
            knowledgePointList.setVisibility(View.GONE);
        }
    }
}
