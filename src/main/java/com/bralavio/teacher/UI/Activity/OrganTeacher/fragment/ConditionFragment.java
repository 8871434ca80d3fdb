/*
 * Shows a student's learning situation in two parts: a summary block with avatar, tag labels and
 * numbered overall notes, and a per-subject detail block with one radar entry and a list of
 * knowledge points, switched by three tabs. setParams must run before onCreateView, because
 * initViews hands the Gson to the radar adapter and both requests send vipId. onCreateView builds
 * the views, requests the summary, then clicks the first tab, which runs through onClick and
 * selectSubject to request that subject's detail. The two requests are independent and may finish
 * in either order. The summary callback swaps the loading layout for the scroll view, while the
 * detail callback only toggles the content and empty layouts.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.SituationData;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.KnowledgePointAdapter;
import com.bralavio.teacher.adapter.NumberedStringAdapter;
import com.bralavio.teacher.adapter.RadarDetailAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionFragment extends Fragment implements View.OnClickListener{
    private Gson gson;
    private String tag = "OrganConditionFragment";
    private TextView firstTab, secondTab, thirdTab;
    private TextView knowledgeTitle;
    private RoundedImageView avatar;
    private LinearLayout overallLayout;
    private NestedScrollView scrollView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private TagLayout tagLayout;
    private RecyclerView radarList, overallList, knowledgePointList;
    private Context context;
    private RadarDetailAdapter radarAdapter;
    private KnowledgePointAdapter knowledgeAdapter;
    /**
     * Student id sent in both request bodies; it is set only through setParams.
     */
    private String vipId;
    private List<String> labels;
    /**
     * Backing list shared with radarAdapter. bindDetail empties and refills it in place so the
     * adapter keeps the same object, and after each bind it holds one entry.
     */
    private List<SituationDetailData.Radar> radars;
    /**
     * Backing list shared with knowledgeAdapter. It must be changed in place rather than
     * reassigned for notifyDataSetChanged to show the new points.
     */
    private List<SituationDetailData.KnowledgePoint> knowledgePoints;

    /**
     * Fills the summary block from a parsed SituationData. The avatar is loaded only for a
     * non-empty image URL, so an empty one leaves the view's current image. Labels and overall
     * notes are JSON arrays read element by element with getAsString, so each element has to be a
     * JSON primitive.
     */
    private void bindSituation(SituationData data) {
        if(!TextUtils.isEmpty(data.getStudentImg())) {
            ImageLoader.load(context, data.getStudentImg(), avatar);
        }

        for(JsonElement jsonElement : data.getLabels()){
            labels.add(jsonElement.getAsString());
        }
        // The tag row needs at least one label; with none it is hidden.
        if(labels.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTags(labels);
        }else {
            tagLayout.setVisibility(View.GONE);
        }

        // Overall notes go into a fresh list and a fresh NumberedStringAdapter on every call,
        // unlike the radar and knowledge lists, which reuse their adapters.
        List<String> overallTexts = new ArrayList<>();
        for (JsonElement overallJsonElement : data.getOverallSituation()) {
            overallTexts.add(overallJsonElement.getAsString());
        }

        // Same rule as the tags: the overall section appears only with one or more entries.
        if (overallTexts.size() > 0) {
            overallLayout.setVisibility(View.VISIBLE);
            NumberedStringAdapter overallAdapter = new NumberedStringAdapter(context, overallTexts);
            overallList.setAdapter(overallAdapter);
        }else {
            overallLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the detail block for the selected subject. A null or JSON-null knowledge field hides
     * the radar list and leaves its previous entry in radars. The knowledge-point list is cleared
     * before bindKnowledgePoints refills it, so switching tabs does not mix the points of two
     * subjects.
     */
    private void bindDetail(SituationDetailData data) {
        //绑定雷达图数据
        Logger.log(tag, "getKnowledge:"+data.getKnowledge());
        if(data.getKnowledge() == null || data.getKnowledge().isJsonNull()) {
            radarList.setVisibility(View.GONE);
        }else {
            radarList.setVisibility(View.VISIBLE);
            radars.clear();
            // The knowledge field is one object, not an array, so a visible radar list shows
            // exactly one row.
            SituationDetailData.Radar radar = gson.fromJson(data.getKnowledge(), SituationDetailData.Radar.class);
            radars.add(radar);
            radarAdapter.notifyDataSetChanged();
        }
        //绑定知识点数据
        knowledgePoints.clear();
        bindKnowledgePoints(data.getKnowledgePoint());
        knowledgeAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the summary for vipId. A response with data hides the loading layout and shows the
     * scroll view before binding; a response without data changes nothing, so the loading layout
     * stays up. Errors are passed to ErrorConsumer unchanged and the views are left as they are.
     */
    private void loadSituationAbstract() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId",vipId);
        RetrofitClient.getInstance().getApiService()
                .getSituationAbstract(PrefsHelper.getToken(),
                        NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.log(tag, "getSituationAbstract code = "+apiResponse.getCode());
                        if(apiResponse != null && apiResponse.getData() != null) {
                            Logger.log(tag, "getSituationAbstract data = "+apiResponse.getData());
                            SituationData data = gson.fromJson(apiResponse.getData(), SituationData.class);
                            loadingLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            bindSituation(data);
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
     * Requests one subject's detail, sending the tab's string resource as the subject. Data
     * present shows the content layout and binds it, while null data shows the empty layout
     * instead. On error both layouts keep their last state.
     */
    private void loadSubjectDetail(String subject) {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId",vipId);
        params.put("subject", subject);
        RetrofitClient.getInstance().getApiService()
                .getSubjectSituationDetail(PrefsHelper.getToken(),
                        NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if(apiResponse != null && apiResponse.getData() != null) {
                            Logger.log(tag, "getSubjectSituationDetail getData = "+apiResponse.getData());
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            SituationDetailData detail = gson.fromJson(apiResponse.getData(), SituationDetailData.class);
                            bindDetail(detail);
                        }else {
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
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
     * Looks up every view and routes the three tabs to this fragment's onClick. It needs context,
     * for the layout managers and adapters, and gson from setParams, for RadarDetailAdapter;
     * onCreateView sets context just before calling it.
     */
    private void initViews(View rootView) {
        scrollView = (NestedScrollView) rootView.findViewById(R.id.situation_scrollview);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        TextView tagTitle = (TextView) rootView.findViewById(R.id.tag_title);
        RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(R.id.toplayout);
        tagLayout = (TagLayout) rootView.findViewById(R.id.tag_layout);
        firstTab = (TextView) rootView.findViewById(R.id.first_watch_tab);
        firstTab.setOnClickListener(this);
        secondTab = (TextView) rootView.findViewById(R.id.second_watch_tab);
        secondTab.setOnClickListener(this);
        thirdTab = (TextView) rootView.findViewById(R.id.third_watch_tab);
        thirdTab.setOnClickListener(this);
        radarList = (RecyclerView) rootView.findViewById(R.id.radar_recyclerview);
        avatar = (RoundedImageView) rootView.findViewById(R.id.roundedi_photo);
        overallList = (RecyclerView) rootView.findViewById(R.id.overall_list);
        knowledgePointList = (RecyclerView) rootView.findViewById(R.id.knowledge_points_recyclerview);

        overallLayout = (LinearLayout) rootView.findViewById(R.id.overall_situation_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        knowledgeTitle = (TextView) rootView.findViewById(R.id.knowledge_title);

        overallList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        knowledgePointList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        radarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        getString(R.string.english);
        labels = new ArrayList<>();

        radars = new ArrayList<>();
        knowledgePoints = new ArrayList<>();

        // The adapters get the same list objects that bindDetail later clears and refills.
        knowledgeAdapter = new KnowledgePointAdapter(context, knowledgePoints);
        radarAdapter = new RadarDetailAdapter(gson, context, radars, "");
        radarList.setAdapter(radarAdapter);
        knowledgePointList.setAdapter(knowledgeAdapter);
    }

    /**
     * Resets all three tabs to the unselected look, then highlights one by comparing subject with
     * the string resources. A subject matching neither the math string nor the question_lable_text
     * string highlights the first tab; the english string sent by the first tab takes that branch.
     * The method then requests the subject's detail, so every tab click sends a new request, even
     * on the tab already selected.
     */
    private void selectSubject(String subject) {
        firstTab.setBackground(null);
        secondTab.setBackground(null);
        thirdTab.setBackground(null);
        firstTab.setTextColor(getResources().getColor(R.color.colrE3E));
        secondTab.setTextColor(getResources().getColor(R.color.colrE3E));
        thirdTab.setTextColor(getResources().getColor(R.color.colrE3E));
        if(subject.equals(getString(R.string.question_lable_text))) {
            thirdTab.setBackgroundResource(R.drawable.tab_selected_bg);
            thirdTab.setTextColor(getResources().getColor(R.color.white));
        }else if(subject.equals(getString(R.string.math))) {
            secondTab.setBackgroundResource(R.drawable.tab_selected_bg);
            secondTab.setTextColor(getResources().getColor(R.color.white));
        }else {
            firstTab.setBackgroundResource(R.drawable.tab_selected_bg);
            firstTab.setTextColor(getResources().getColor(R.color.white));
        }
        loadSubjectDetail(subject);
    }

    /**
     * Parses each array element into a KnowledgePoint and appends it to knowledgePoints, which
     * bindDetail has already cleared. A null value, a non-array value or an empty array hides both
     * the title and the list instead. Example: an array of 3 objects shows the title and adds 3
     * points, while [] hides both.
     */
    private void bindKnowledgePoints(JsonElement konwledgePoint) {
        if(konwledgePoint != null && konwledgePoint.isJsonArray()
                && konwledgePoint.getAsJsonArray().size() >= 1) {
            knowledgeTitle.setVisibility(View.VISIBLE);
            knowledgePointList.setVisibility(View.VISIBLE);
            Logger.log(tag, "KnowledgeRootPoint:"+konwledgePoint.toString());
            for(JsonElement jsonElement : konwledgePoint.getAsJsonArray()) {
                SituationDetailData.KnowledgePoint knowledge = gson.fromJson(jsonElement, SituationDetailData.KnowledgePoint.class);
                knowledgePoints.add(knowledge);
            }
        }else {
            Logger.log(tag, "KonewPoint is null");
            knowledgeTitle.setVisibility(View.GONE);
            knowledgePointList.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each tab id to its subject string: first to english, second to math, third to
     * question_lable_text. Clicks from any other view id do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_watch_tab:
                selectSubject(getString(R.string.english));
                break;
            case R.id.second_watch_tab:
                selectSubject(getString(R.string.math));
                break;
            case R.id.third_watch_tab:
                selectSubject(getString(R.string.question_lable_text));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters here. context is taken from the inflated view before initViews uses it,
     * and performClick on the first tab only reaches onClick because initViews has already set the
     * listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_situation, container, false);
        context = root.getContext();
        initViews(root);
        loadSituationAbstract();
        firstTab.performClick();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Supplies the student id and the Gson used for parsing; call it before the fragment's view is
     * created.
     */
    public void setParams(String vipId, Gson gson) {
        this.vipId = vipId;
        this.gson = gson;
    }
}
