/*
 * Shows a student problem picture together with the feedback and analysis fetched for it. onCreate
 * reads problemId and image_url from the Intent, builds the views, and requests the detail by
 * problemId. The response is parsed into PProblemDetailData, which decides the visible sections.
 * Resolution status 0 shows only the unresolved notice. Other statuses show teacher text, voice
 * items and file images, then recommended and similar questions, hiding each empty part. Two inner
 * adapters render the questions, and a nested adapter lays out each similar question's answer
 * values in a wrapping flex grid. The request is disposed in onDestroy, and the voice adapter is
 * reset in onStop.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PProblemDetailData;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HtmlImageLoader;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PhotoPopup;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.VoiceAdapter;
import com.bralavio.teacher.adapter.ZuoyeMohuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterNantiFeedBackActivity extends BaseActivity {

    //data
    private Context context;
    /**
     * Required. When it is empty, onCreate returns before views are bound or any request is made.
     */
    private String problemId;
    /**
     * Starts as the Intent's image_url and is replaced by the picture path from the response. The
     * click handler reads it at click time, so taps after loading open the newer path.
     */
    private String imageUrl;
    /**
     * 0 selects the unresolved display in showProblemDetail; any other value selects the feedback
     * and analysis display.
     */
    private int resolutionStatus;
    /**
     * Kept so onDestroy can cancel the detail request. It stays null when onCreate returned early.
     */
    private Disposable detailDisposable;


    //content
    private ImageView problemImage;
    private RelativeLayout loadingLayout;

    //问题回馈
    private LinearLayout feedbackLayout;

    private TextView teacherMessageText;
    private RecyclerView voiceRecycler;
    private RecyclerView fileRecycler;

    //题目解析
    private LinearLayout analysisLayout;
    private LinearLayout recommendedLayout;
    private LinearLayout similarLayout;

    //文本语音
    private List<VoiceData> voiceList;
    private VoiceAdapter voiceAdapter;

    //图片
    private ZuoyeMohuAdapter fileAdapter;
    private List<ZuoyeMohuData> fileList;

    //相似题
    private RecyclerView recommendedList;
    private RecyclerView similarList;
    private RecommendedAdapter recommendedAdapter;
    private SimilarQuestionAdapter similarAdapter;
    /**
     * These lists are handed to the adapters when they are created, then filled in place and
     * followed by a notify call, rather than replaced.
     */
    private List<PProblemDetailData.RecommendEdData> recommendedQuestions = new ArrayList<>();
    private List<PProblemDetailData.SimilarQuestions> similarQuestions = new ArrayList<>();

    //未解决
    private LinearLayout unresolvedLayout;
    private ImageView resolvedIcon;
    private TextView unresolvedText;

    //图片显示
    private PhotoPopup imageViewer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_problem_feehback_layout);
        context = this;
        Intent intent = getIntent();
        // Either early return leaves the layout unbound, with no viewer, adapters or request.
        if (intent == null) return;

        problemId = intent.getStringExtra("problemId");
        imageUrl = intent.getStringExtra("image_url");
        Logger.log("PNantiFeedBackActivity", "onCreate: mProblemId = " + problemId);
        if (TextUtils.isEmpty(problemId)) return;

        // Created before initViews because the picture's click handler uses it.
        imageViewer = new PhotoPopup(context);
        initViews();

        requestDetail();
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps the response callbacks from touching views after the activity is
        // destroyed.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Posts problemPictureId as JSON with the stored token. Both outcomes hide the loading
     * overlay. The success path passes the whole response to showProblemDetail, which does its own
     * status check.
     */
    private void requestDetail() {
        Map<String, Object> params = new HashMap<>();

        params.put("problemPictureId", problemId);
        detailDisposable = RetrofitClient.getInstance().getApiService()
                .findProblemPictureDetailV2(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        Logger.log("PNantiFeedBackActivity", "accept: data = " + apiResponse);
                        showProblemDetail(apiResponse);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base ErrorConsumer handling runs first, then the overlay is hidden
                        // and the message logged.
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        Logger.log("PNantiFeedBackActivity", "accept: throwable = " + throwable.getMessage());
                    }
                });

    }


    private void initViews() {
        problemImage = findViewById(R.id.image_problem);

        teacherMessageText = findViewById(R.id.teacher_message);
        loadingLayout = findViewById(R.id.loading_layout);
        feedbackLayout = findViewById(R.id.problem_feedback_layout);
        analysisLayout = findViewById(R.id.layout_analysis);
        LinearLayout mTeacherMessageLayout = findViewById(R.id.layout_teacher_message);

        recommendedList = findViewById(R.id.recommended_questions);
        similarList = findViewById(R.id.similar_questions);
        recommendedList.setFocusable(false);
        similarList.setFocusable(false);

        recommendedLayout = findViewById(R.id.recommended_layout);
        similarLayout = findViewById(R.id.similar_layout);

        unresolvedLayout = findViewById(R.id.layout_unresolved);
        resolvedIcon = findViewById(R.id.image_resolved);
        unresolvedText = findViewById(R.id.text_unresolved);

        // The file list scrolls horizontally and the voice list vertically. The recommended and
        // similar lists below are also vertical.
        fileRecycler = findViewById(R.id.voice_pic_list);
        voiceRecycler = findViewById(R.id.voice_list);
        fileRecycler.setFocusable(false);
        voiceRecycler.setFocusable(false);
        fileRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        voiceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        recommendedList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        similarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        recommendedAdapter = new RecommendedAdapter(context, recommendedQuestions);
        similarAdapter = new SimilarQuestionAdapter(context, similarQuestions);
        recommendedList.setAdapter(recommendedAdapter);
        similarList.setAdapter(similarAdapter);

        voiceList=new ArrayList<>();
        // The adapters receive the same list objects that showProblemDetail later clears and
        // refills. The casts hold because both lists were just created as ArrayLists.
        voiceAdapter = new VoiceAdapter(context, (ArrayList<VoiceData>) voiceList);
        voiceRecycler.setAdapter(voiceAdapter);

        fileList = new ArrayList<>();
        fileAdapter = new ZuoyeMohuAdapter(context, (ArrayList<ZuoyeMohuData>) fileList);
        fileRecycler.setAdapter(fileAdapter);
        // Height is set to the screen width value, so a picture box spanning that width is square.
        problemImage.getLayoutParams().height = DisplayUtils.getScreenWidth(context);
        problemImage.requestLayout();


        // The Intent's image, if any, is shown while the detail is still loading.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(MasterNantiFeedBackActivity.this, imageUrl, problemImage);
        }
        problemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageViewer.show(imageUrl);
                }
            }
        });

    }

    /**
     * Non-success responses, missing data and unparsable data all return here and leave the
     * initial picture and views as they were.
     */
    private void showProblemDetail(ApiResponse apiResponse) {
        if (!"success".equals(apiResponse.getStatus())) {
            return;
        }

        JsonObject jo = apiResponse.getData();
        if (jo == null) return;
        PProblemDetailData data = gson.fromJson(jo, PProblemDetailData.class);

        if (data == null) return;

        imageUrl = data.getProblemPicturePath();
        ImageLoader.loadImage(MasterNantiFeedBackActivity.this, imageUrl, problemImage);

        resolutionStatus = data.getResolutionStatus();
        // Status 0 shows the unresolved notice and hides the whole analysis section. The feedback
        // layout keeps whatever visibility the layout file gave it.
        if (resolutionStatus == 0) {
            unresolvedLayout.setVisibility(View.VISIBLE);
            analysisLayout.setVisibility(View.GONE);
            resolvedIcon.setImageResource(R.drawable.ic_satisfied);
            unresolvedText.setText(R.string.problem_unresolvedTip);

        } else {
            // Both flags start true and flip only when the matching list has items. The analysis
            // section is hidden only when both are still true.
            boolean noRecommended = true;
            boolean noSimilar = true;

            unresolvedLayout.setVisibility(View.GONE);

            //显示问题回馈
            if (TextUtils.isEmpty(data.getTeacherMessage())
                    && (data.getVoiceKeyList() == null || data.getVoiceKeyList().size() < 1)
                    && (data.getFileKeys() == null || data.getFileKeys().size() < 1)) {
                feedbackLayout.setVisibility(View.GONE);
            } else {
                feedbackLayout.setVisibility(View.VISIBLE);

                //文本
                if (TextUtils.isEmpty(data.getTeacherMessage())) {
                    teacherMessageText.setVisibility(View.GONE);
                } else {
                    teacherMessageText.setVisibility(View.VISIBLE);
                    teacherMessageText.setText(data.getTeacherMessage());
                }

                //语音
                if (data.getVoiceKeyList() != null && data.getVoiceKeyList().size() >= 1) {
                    voiceRecycler.setVisibility(View.VISIBLE);
                    // The list is cleared before refilling, so handling another response does not
                    // duplicate voice items. Each element is parsed with gson into a VoiceData.
                    voiceList.clear();
                    for (JsonElement je : data.getVoiceKeyList()) {
                        VoiceData voiceData = gson.fromJson(je, VoiceData.class);
                        voiceList.add(voiceData);
                    }
                    voiceAdapter.notifyDataSetChanged();
                } else {
                    voiceRecycler.setVisibility(View.GONE);
                }

                //图片
                if (data.getFileKeys() != null && data.getFileKeys().size() >= 1) {
                    fileRecycler.setVisibility(View.VISIBLE);
                    fileList.clear();
                    for (JsonElement je : data.getFileKeys()) {
                        ZuoyeMohuData zuoyeMohuData = new ZuoyeMohuData();
                        // Each file element must be a JSON object with an imagekey string. Only
                        // that key is copied into the new ZuoyeMohuData.
                        JsonObject fileJson = je.getAsJsonObject();
                        zuoyeMohuData.setFileKey(fileJson.get("imagekey").getAsString());
                        fileList.add(zuoyeMohuData);
                    }
                    fileAdapter.notifyDataSetChanged();
                } else {
                    fileRecycler.setVisibility(View.GONE);
                }
            }

            //显示题目解析
            if (data.getRecommendedQuestions() == null || data.getRecommendedQuestions().size() <= 0) {
                recommendedLayout.setVisibility(View.GONE);
            } else {
                noRecommended = false;
                recommendedLayout.setVisibility(View.VISIBLE);
                // Items are appended to the list the adapter holds, and then the adapter is
                // notified.
                recommendedQuestions.addAll(data.getRecommendedQuestions());
                recommendedAdapter.notifyDataSetChanged();
            }

            if (data.getSimilarQuestions() == null || data.getSimilarQuestions().size() <= 0) {
                similarLayout.setVisibility(View.GONE);
            } else {
                noSimilar = false;
                similarLayout.setVisibility(View.VISIBLE);
                similarQuestions.addAll(data.getSimilarQuestions());
                similarAdapter.notifyDataSetChanged();
            }


            if (noSimilar && noRecommended) {
                analysisLayout.setVisibility(View.GONE);
            } else {
                analysisLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Binds each recommended item's question, option content and analysis. Each is rendered as
     * HTML through HtmlImageLoader with the value 320. An empty question or option hides its own
     * view, and an empty analysis hides the whole recommended_analysis_layout.
     */
    private class RecommendedAdapter extends ItemListAdapter<PProblemDetailData.RecommendEdData> {

        public RecommendedAdapter(Context context, List<PProblemDetailData.RecommendEdData> mList) {
            super(context, R.layout.item_recommended_questions, mList);
        }

        @Override
        public void convertItem(CommonViewHolder commonViewHolder, PProblemDetailData.RecommendEdData o, int i) {
            TextView mTitle = (TextView) commonViewHolder.findView(R.id.problem_title);
            TextView mOption = (TextView) commonViewHolder.findView(R.id.problem_title_answer);
            TextView mAnalysisText = (TextView) commonViewHolder.findView(R.id.answer_analysis);
            if (TextUtils.isEmpty(o.getQuestion())) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                HtmlImageLoader.setHtml(MasterNantiFeedBackActivity.this, mTitle, o.getQuestion(), 320);
            }

            if (TextUtils.isEmpty(o.getOptionContent())) {
                mOption.setVisibility(View.GONE);
            } else {
                mOption.setVisibility(View.VISIBLE);
                HtmlImageLoader.setHtml(MasterNantiFeedBackActivity.this, mOption, o.getOptionContent(), 320);

            }

            if (TextUtils.isEmpty(o.getAnalysis())) {
                commonViewHolder.setVisibility(R.id.recommended_analysis_layout, View.GONE);
            } else {
                commonViewHolder.setVisibility(R.id.recommended_analysis_layout, View.VISIBLE);
                HtmlImageLoader.setHtml(MasterNantiFeedBackActivity.this, mAnalysisText, o.getAnalysis(), 320);
            }


        }

        @Override
        public void convertExtra(CommonViewHolder commonViewHolder, PProblemDetailData.RecommendEdData o, int i) {

        }
    }

    /**
     * Binds each similar question's title as HTML through HtmlImageLoader with the value 320. It
     * then flattens the question's answer value lists into one list for the nested grid.
     */
    public class SimilarQuestionAdapter extends RecyclerView.Adapter<SimilarQuestionAdapter.QuestionHolder> {

        private List<PProblemDetailData.SimilarQuestions> questions;

        public SimilarQuestionAdapter(Context context, List<PProblemDetailData.SimilarQuestions> list) {
            this.questions = list;
        }

        @Override
        public void onBindViewHolder(QuestionHolder holder, int position) {
            PProblemDetailData.SimilarQuestions question = questions.get(position);

            HtmlImageLoader.setHtml(MasterNantiFeedBackActivity.this, holder.titleText, question.getQuestion(), 320);

            // Flattening example: two Anwser entries holding 2 and 3 values give 5 values, in
            // entry order. Entries with a null or empty list add nothing. An empty result hides
            // the analysis container.
            List<PProblemDetailData.Value> anwsList = new ArrayList<>();
            if (question.getAnalysisJsonList() != null && question.getAnalysisJsonList().size() > 0) {
                for (PProblemDetailData.Anwser anwser : question.getAnalysisJsonList()) {
                    if (anwser.getList() != null && anwser.getList().size() > 0) {
                        anwsList.addAll(anwser.getList());
                    }
                }

            }
            if (anwsList.size() > 0) {
                holder.analysisContainer.setVisibility(View.VISIBLE);

                // A new FlexboxLayoutManager and AnswerValueAdapter are built on every bind,
                // replacing whatever a recycled holder showed before. Values flow in rows from the
                // start edge and wrap onto new lines, with each line's items stretched to equal
                // height.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

                holder.analysisList.setLayoutManager(flexboxLayoutManager);

                AnswerValueAdapter adapter = new AnswerValueAdapter(context, anwsList);
                holder.analysisList.setAdapter(adapter);

            } else {
                holder.analysisContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_similar_questions, parent, false);
            return new QuestionHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of failing.
            return questions == null ? 0 : questions.size();
        }

        class QuestionHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private RecyclerView analysisList;
            private LinearLayout analysisContainer;


            public QuestionHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.title);

                analysisList = itemView.findViewById(R.id.answer_list);
                analysisContainer = itemView.findViewById(R.id.similar_analysis_layout);

            }
        }

        /**
         * Each value renders as an image when its type is 2, and as text otherwise. Only the view
         * in use is made visible.
         */
        class AnswerValueAdapter extends RecyclerView.Adapter<AnswerValueAdapter.AnswerValueHolder> {

            private List<PProblemDetailData.Value> values;

            public AnswerValueAdapter(Context context, List<PProblemDetailData.Value> list) {
                this.values = list;
            }

            @Override
            public void onBindViewHolder(AnswerValueHolder holder, int position) {
                PProblemDetailData.Value value = values.get(position);
                if (value.getType() == 2) {
                    holder.textInput.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                    // The style object must hold a numeric width, read as dp and capped at 280
                    // before conversion to pixels. For example, width 320 is drawn at 280 dp and
                    // width 150 stays at 150 dp.
                    int dpWidth = value.getStyle().getAsJsonObject().get("width").getAsInt();
                    layoutParams.width = DisplayUtils.dpToPx(context, dpWidth < 280 ? dpWidth : 280);
                    holder.imageView.setLayoutParams(layoutParams);
                    ImageLoader.loadImage(context, value.getValue(), holder.imageView);
                } else {
                    holder.textInput.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    // Text values are placed in the holder's EditText.
                    holder.textInput.setText(value.getValue());
                }
            }

            @Override
            public AnswerValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_answer_key, null);
                return new AnswerValueHolder(v);
            }

            @Override
            public int getItemCount() {
                return values == null ? 0 : values.size();
            }

            class AnswerValueHolder extends RecyclerView.ViewHolder {
                private EditText textInput;
                private ImageView imageView;

                public AnswerValueHolder(View itemView) {
                    super(itemView);

                    textInput = itemView.findViewById(R.id.item_content);
                    imageView = itemView.findViewById(R.id.item_image);
                }
            }

        }
    }

    @Override
    protected void onStop() {
        // Runs every time the activity stops, not only before it is destroyed.
        super.onStop();
        // Views are not set up when onCreate returned early without a problem id
        if (voiceAdapter != null) {
            voiceAdapter.reset();
        }
    }
}
