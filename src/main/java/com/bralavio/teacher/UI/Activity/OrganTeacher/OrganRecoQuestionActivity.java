/*
 * Shows recommended practice questions for one student and lets the teacher share them as a PDF.
 * On create it reads the student id, subject, time range and knowledge-point mastery list from the
 * intent, posts them as JSON to the recommend-question endpoint, and appends each returned
 * knowledge entry to trainDataList. renderQuestionHtml turns the whole accumulated list into one
 * HTML page in the WebView, adding analysis and answers only while the analysis tab is active, and
 * keeps the page text in htmlBuilder. The share path converts that text to a PDF on an io thread
 * and sends the file through SSApplication.wxApi. Both subscriptions are held in one
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.Mode.Data.TrainData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PdfUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in plain fields shared by the click listeners, the network callback and the
 * PDF job, so the order in which those run decides what is shown and shared.
 */
public class OrganRecoQuestionActivity extends BaseActivity {
    private String TAG = "OrganRecoQuestionActivity";
    private Context context;

    private ImageView backButton, shareButton;
    private TextView shareTextView;
    private LinearLayout questionTabLayout, analysisTabLayout;
    /**
     * 题目与解析Tab
     */
    private TextView questionTabText, analysisTabText, questionTabIndicator, analysisTabIndicator;
    private LinearLayout hintLayout, emptyLayout;
    private RelativeLayout loadingLayout;
    private GifView gifView;
    private TextView loadMoreView;
    /**
     * Set to 0 whenever a tab is chosen and increased by one on each load-more tap.
     */
    private int currentPage = 0;

    private NestedScrollView scrollView;
    private WebView webView;

    private String vipId, subject, beginTime, endTime;

    /**
     * Collects every knowledge entry from every successful load and is never cleared in this
     * class, so switching tabs re-renders all pages loaded so far without a new request.
     */
    private List<TrainData> trainDataList = new ArrayList<>();
    /**
     * Starts as the list passed in the intent and is replaced by each response's non-empty mastery
     * list, which makes it the only request field that changes from one load to the next.
     */
    private List<StudyReportData.KnowledgePointMasteryListBean> knowledgePointMasteryList = new ArrayList<>();

    /**
     * Read by renderQuestionHtml to decide whether analysis and answer blocks are written into the
     * page.
     */
    private boolean showAnalysis = false;
    /**
     * True only after a response carried a non-empty mastery list; the question tab uses it to
     * decide whether the load-more control comes back.
     */
    private boolean hasMasteryData = false;
    /**
     * Holds the last rendered page; createAndShareTrainPdf refuses to share while it is empty,
     * which is its state before the first render and after a render that threw.
     */
    private StringBuilder htmlBuilder = new StringBuilder();
    /**
     * Assigned on the io thread by the share job and read on the main thread when that job's
     * result arrives, so each share replaces it with the newest file.
     */
    File pdfFile;
    /**
     * Every network and PDF subscription is added here so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initViews must run
        // before bindClickListeners and the first request, because both use those view fields.
        setContentView(R.layout.activity_organ_teacher_train);
        context = this;
        loadIntentExtras();
        initViews();
        bindClickListeners();

        // The first page is requested immediately; the loading layout stays up until one of the
        // response handlers hides it.
        loadRecommendQuestions();
    }

    private void loadIntentExtras() {
        vipId = getIntent().getStringExtra("vipId");
        // Unchecked cast: whatever Serializable the caller stored under "list" is taken as the
        // mastery list and sent as-is in the first request.
        knowledgePointMasteryList = (List<StudyReportData.KnowledgePointMasteryListBean>) getIntent().getSerializableExtra("list");
        subject = getIntent().getStringExtra("subject");
        // The begin and end times are passed unchanged in every request and are also used to build
        // the title of the shared PDF.
        beginTime = getIntent().getStringExtra("begintime");
        endTime = getIntent().getStringExtra("endtime");
    }

    private void bindClickListeners() {
        //题目出题tab
        questionTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so the page is not
                // rebuilt needlessly.
                if (!questionTabLayout.isSelected()) {
                    questionTabLayout.setSelected(true);
                    analysisTabLayout.setSelected(false);
                    //更新顶部Tab文本状态
                    questionTabText.setTextColor(getResources().getColor(R.color.color_484D6B));
                    questionTabIndicator.setVisibility(View.VISIBLE);
                    analysisTabText.setTextColor(getResources().getColor(R.color.color_8489A3));
                    analysisTabIndicator.setVisibility(View.INVISIBLE);

                    // On the question tab load more is shown only if the last response had mastery
                    // data, which means the server can still return more.
                    currentPage = 0;
                    showAnalysis = false;
                    if (hasMasteryData)
                        loadMoreView.setVisibility(View.VISIBLE);
                    else loadMoreView.setVisibility(View.GONE);
                    //重新加载
                    renderQuestionHtml(trainDataList);
                }
            }
        });
        //解析Tab
        analysisTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the question tab: a second tap on the selected analysis tab is
                // ignored.
                if (!analysisTabLayout.isSelected()) {
                    questionTabLayout.setSelected(false);
                    analysisTabLayout.setSelected(true);
                    //更新顶部Tab文本状态
                    questionTabText.setTextColor(getResources().getColor(R.color.color_8489A3));
                    questionTabIndicator.setVisibility(View.INVISIBLE);
                    analysisTabText.setTextColor(getResources().getColor(R.color.color_484D6B));
                    analysisTabIndicator.setVisibility(View.VISIBLE);

                    currentPage = 0;
                    showAnalysis = true;
                    // Load more is always hidden on the analysis tab, so further pages can be
                    // requested only from the question tab.
                    loadMoreView.setVisibility(View.GONE);
                    //重新加载
                    renderQuestionHtml(trainDataList);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text button and the icon button both run the same share path.
                createAndShareTrainPdf();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShareTrainPdf();
            }
        });
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next request uses the mastery list from the previous response, because the
                // success handler replaces knowledgePointMasteryList.
                currentPage++;
                loadRecommendQuestions();

                loadMoreView.setVisibility(View.GONE);
                // hintLayout stays visible until the response arrives; every branch of both
                // response handlers sets it back to GONE.
                hintLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        shareTextView = findViewById(R.id.share_send_text);
        webView = findViewById(R.id.wv_html);
        loadMoreView = findViewById(R.id.load_more_question);
        hintLayout = findViewById(R.id.hint_layout);
        questionTabText = findViewById(R.id.question_tab_text);
        questionTabIndicator = findViewById(R.id.question_tab_indicator);
        analysisTabText = findViewById(R.id.analysis_tab_text);
        analysisTabIndicator = findViewById(R.id.analysis_tab_indicator);
        analysisTabLayout = findViewById(R.id.analysis_tab_layout);
        questionTabLayout = findViewById(R.id.question_tab_layout);

        emptyLayout = findViewById(R.id.empty_view);
        scrollView = findViewById(R.id.scroll_h5);
        loadingLayout = findViewById(R.id.rl_loading_layout);
        gifView = findViewById(R.id.gif_loadingview);
        // The loading animation is set once here and hidden by whichever response handler runs
        // first.
        gifView.setImageResource(R.drawable.train_loading);
    }

    /**
     * 加载推荐出题数据
     */
    private void loadRecommendQuestions() {
        // Request body fields; subject, vipId and the times stay fixed while the mastery list
        // changes after each page.
        Map<String, Object> map = new HashMap<>();
        map.put("knowledgePointMasteryList", knowledgePointMasteryList);
        map.put("subject", subject);
        map.put("vipId", vipId);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The map is serialized with the gson instance inherited from BaseActivity and sent as a
        // UTF-8 JSON body.
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
        // The token is read from PrefsHelper on every call rather than cached, and the
        // subscription is registered so onDestroy can dispose it.
        disposables.add(RetrofitClient.getInstance().getApiService().trainRecommendQuestionList(PrefsHelper.getToken(), requestBody)
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        Logger.d(TAG, "trainRecommendQuestionList data=" + apiResponse.toString());
                        loadingLayout.setVisibility(View.GONE);
                        // Putting the constant first means a null status goes to the else branch
                        // instead of throwing.
                        if ("success".equals(apiResponse.getStatus())) {

                            // Gson's getAsJsonArray returns null when the key is absent, which is
                            // why both checks below test for null.
                            JsonArray jsonArray = apiResponse.getData().getAsJsonArray("knowledgeList");
                            // Reset before the response is inspected, so the flag only reflects
                            // this response's mastery list.
                            hasMasteryData = false;
                            if (jsonArray != null && jsonArray.size() > 0) {
                                //正常解析数据
                                hintLayout.setVisibility(View.GONE);
                                loadMoreView.setVisibility(View.VISIBLE);
                            } else {
                                //无推荐出题数据
                                ToastUtils.showToast(context, getString(R.string.request_fail));
                                hintLayout.setVisibility(View.GONE);
                                loadMoreView.setVisibility(View.GONE);
                                // The empty view is shown only while no questions have been
                                // loaded yet. Otherwise the earlier questions stay on screen.
                                if (trainDataList.isEmpty()) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    return;
                                }
                            }

                            emptyLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            //解析推荐出题数据
                            if (jsonArray != null) for (JsonElement jsonElement : jsonArray) {
                                trainDataList.add(gson.fromJson(jsonElement, TrainData.class));
                            }
                            //开始渲染h5页面
                            renderQuestionHtml(trainDataList);

                            //解析掌握度数据
                            JsonArray masteryArray = apiResponse.getData().getAsJsonArray("knowledgePointMasteryList");
                            if (masteryArray != null && masteryArray.size() > 0) {
                                hintLayout.setVisibility(View.GONE);
                                loadMoreView.setVisibility(View.VISIBLE);
                                hasMasteryData = true;
                                //先清空掌握度数据列表，再重新赋值。
                                knowledgePointMasteryList.clear();
                                for (JsonElement jsonElement : masteryArray) {
                                    knowledgePointMasteryList.add(gson.fromJson(jsonElement, StudyReportData.KnowledgePointMasteryListBean.class));
                                }
                            } else {
                                //无掌握度不能加载了，加载完成了。
                                hintLayout.setVisibility(View.GONE);
                                loadMoreView.setVisibility(View.GONE);
                                hasMasteryData = false;
                            }
                        } else {
                            // A non-success status shows the server message but keeps the page and
                            // load more visible, so the same request can be repeated; currentPage
                            // is not moved back.
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            emptyLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            hintLayout.setVisibility(View.GONE);
                            loadMoreView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.d(TAG, "trainRecommendQuestionList throwable=" + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.request_fail_hint));
                        // Transport failures end like a non-success status: the loading view is
                        // hidden, the current page stays on screen, and load more is offered
                        // again.
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        hintLayout.setVisibility(View.GONE);
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * 渲染页面：加载html代码
     */
    private void renderQuestionHtml(List<TrainData> trainList) {
        try {
            // A new builder is used for each render, so pages are never appended to an earlier
            // render's text.
            htmlBuilder = new StringBuilder();
            // The CSS classes defined here are the ones used by the markup below.
            htmlBuilder.append("<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "\t<head>\n" +
                    "\t\t<meta charset='utf-8'/>\n" +
                    "\t\t<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no' />\n" +
                    "\t\t<title></title>\n" +
                    "\t\t<style type='text/css'>\n" +
                    "\t\t\t* {\n" +
                    "\t\t\t\tmargin: 0px;\n" +
                    "\t\t\t\tpadding: 0px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\tbody {\n" +
                    "\t\t\t\tpadding: 5px 10px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\timg {\n" +
                    "\t\t\t\tmax-width: 100%;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.section {\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge {\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tbackground: #F1F3FA;\n" +
                    "\t\t\t\tpadding: 20px 12px;\n" +
                    "\t\t\t\tfont-size: 14px;\n" +
                    "\t\t\t\tcolor: #8489A3;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-list,\n" +
                    "\t\t\t.question-items {\n" +
                    "\t\t\t\twidth: 100%;\n" +
                    "\t\t\t\tmargin: 10px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-li,\n" +
                    "\t\t\t.question-item {\n" +
                    "\t\t\t\twidth: 100%;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-content {\n" +
                    "\t\t\t\tfont-size: 16px;\n" +
                    "\t\t\t\tword-break: break-all;\n" +
                    "\t\t\t\tcolor: #393939;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-tips {\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-tip {\n" +
                    "\t\t\t\tborder: solid 1px #000000;\n" +
                    "\t\t\t\tpadding: 2px 6px;\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tfont-size: 12px;\n" +
                    "\t\t\t\tfont-weight: bold;\n" +
                    "\t\t\t\tcolor: #000000;\n" +
                    "\t\t\t\tmargin: 6px 3px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.text-gray {\n" +
                    "\t\t\t\tcolor: #8489A3 !important;\n" +
                    "\t\t\t\tpadding-left: 18px !important;\n" +
                    "\t\t\t\tfont-size: 14px;\n" +
                    "\t\t\t}\n" +
                    "\t\t</style>\n" +
                    "\t</head>\n" +
                    "\t<body>");

            // Nesting per entry: section, then knowledge, then question-list, and for each
            // question a question-li holding tips, content, optional stem analysis and
            // question-items with one question-item per child question.
            for (int i = 0; i < trainList.size(); i++) {
                TrainData trainData = trainList.get(i);
                htmlBuilder.append("<div class=\"section\">");
                // Server strings are appended as HTML without escaping, so any markup they contain
                // is rendered as markup.
                String knowledgeName = "<div class=\"knowledge\">" + trainData.getKnowledgeName() + "</div>";
                htmlBuilder.append(knowledgeName);
                //题目列表
                htmlBuilder.append("<div class=\"question-list\">");
                // A null question list throws here; the catch below then discards the whole page
                // instead of showing part of it.
                for (int j = 0; j < trainData.getQuestionList().size(); j++) {
                    TrainData.QuestionListBean questionListBean = trainData.getQuestionList().get(j);
                    htmlBuilder.append("<div class=\"question-li\">");
                    htmlBuilder.append("<div class=\"question-tips\">");
                    //题型
                    if (!TextUtils.isEmpty(questionListBean.getOptionType())) {
                        String typeView ="<span class=\"question-tip\">" + questionListBean.getOptionType() + "</span>";
                        htmlBuilder.append(typeView);
                    }
                    //题目等级基础/中等/难题
                    if (questionListBean.getDifficulty() == 1) {
                        htmlBuilder.append("<span class=\"question-tip\">基础</span>");
                    } else if (questionListBean.getDifficulty() == 2) {
                        htmlBuilder.append("<span class=\"question-tip\">中等</span>");
                    } else if (questionListBean.getDifficulty() == 3) {
                        htmlBuilder.append("<span class=\"question-tip\">难题</span>");
                    }
                    htmlBuilder.append("</div>");
                    //题目
                    if (!TextUtils.isEmpty(questionListBean.getQuestion())) {
                        htmlBuilder.append("<div class=\"question-content\">");
                        String questionView = replaceImageSrc(questionListBean.getQuestion());
                        htmlBuilder.append(questionView);
                        htmlBuilder.append("</div><br/>");
                    }
                    if (showAnalysis) {
                        // A stem gets its own analysis and answer only when it has no child
                        // questions; otherwise each child shows its own below.
                        if (questionListBean.getChildList() == null || questionListBean.getChildList().size() <= 0) {
                            //题干没有小题
                            htmlBuilder.append("<div class=\"question-content text-gray\">解析：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String stemAnalysis;
                            if (!TextUtils.isEmpty(questionListBean.getAnalysis()))
                                stemAnalysis = replaceImageSrc(questionListBean.getAnalysis());
                            else stemAnalysis = "略。";
                            htmlBuilder.append(stemAnalysis);
                            htmlBuilder.append("</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">答案：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String stemAnswer;
                            if (!TextUtils.isEmpty(questionListBean.getOptionAnswer()))
                                stemAnswer = replaceImageSrc(questionListBean.getOptionAnswer());
                            else stemAnswer = "略。";
                            htmlBuilder.append(stemAnswer);
                            htmlBuilder.append("</div>");
                        }
                    }
                    //小题Items
                    htmlBuilder.append("<div class=\"question-items\">");
                    // The null check sits in the loop condition, so a missing child list skips the
                    // loop instead of throwing.
                    for (int a = 0; questionListBean.getChildList() != null && a < questionListBean.getChildList().size(); a++) {
                        TrainData.QuestionListBean.ChildListBean childListBean = questionListBean.getChildList().get(a);
                        htmlBuilder.append("<div class=\"question-item\">");
                        htmlBuilder.append("<div class=\"question-tips\">");
                        //小题题型
                        if (!TextUtils.isEmpty(childListBean.getOptionType())) {
                            String typeView = "<span class=\"question-tip\">" + childListBean.getOptionType() + "</span>";
                            htmlBuilder.append(typeView);
                        }
                        //小题等级基础/中等/难题
                        if (childListBean.getDifficulty() == 1) {
                            htmlBuilder.append("<span class=\"question-tip\">基础</span>");
                        } else if (childListBean.getDifficulty() == 2) {
                            htmlBuilder.append("<span class=\"question-tip\">中等</span>");
                        } else if (childListBean.getDifficulty() == 3) {
                            htmlBuilder.append("<span class=\"question-tip\">难题</span>");
                        }
                        htmlBuilder.append("</div>");
                        //小题题目
                        if (!TextUtils.isEmpty(childListBean.getQuestion())) {
                            htmlBuilder.append("<div class=\"question-content\">");
                            String stemQuestionView = replaceImageSrc(childListBean.getQuestion());
                            htmlBuilder.append(stemQuestionView);
                            htmlBuilder.append("</div><br/>");
                        }

                        // Child analysis does not depend on the stem having children, because this
                        // block is only reached for existing children.
                        if (showAnalysis) {
                            htmlBuilder.append("<div class=\"question-content text-gray\">解析：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String childAnalysis;
                            if (!TextUtils.isEmpty(childListBean.getAnalysis()))
                                childAnalysis = replaceImageSrc(childListBean.getAnalysis());
                            else childAnalysis = "略。";
                            htmlBuilder.append(childAnalysis);
                            htmlBuilder.append("</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">答案：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String childAnswer;
                            if (!TextUtils.isEmpty(childListBean.getOptionAnswer()))
                                childAnswer = replaceImageSrc(childListBean.getOptionAnswer());
                            else childAnswer = "略。";
                            htmlBuilder.append(childAnswer);
                            // The two line breaks separate one child's answer from the next
                            // child's tips.
                            htmlBuilder.append("</div><br/><br/>");
                        }
                        // Closes question-item; the closes that follow end question-items,
                        // question-li, question-list and section, in that order.
                        htmlBuilder.append("</div>");
                    }
                    htmlBuilder.append("</div>");

                    htmlBuilder.append("</div>");
                }
                htmlBuilder.append("</div>");

                htmlBuilder.append("</div>");
            }

            htmlBuilder.append("</body></html>");
            Logger.d(TAG, "h5 content=" + htmlBuilder);

            // With a null base URL, only absolute image URLs in the server HTML can load; the page
            // is passed as UTF-8 text.
            webView.loadDataWithBaseURL(null, htmlBuilder.toString(), "text/html", "utf-8", null);
        } catch (Exception e) {
            // Any exception during building, such as a null field, is only logged; the screen
            // keeps whatever the WebView showed before.
            Logger.d(TAG, e.getMessage());
            // The partly built page is dropped so it is not shared.
            htmlBuilder = new StringBuilder();
        }
    }

    /**
     * 处理出题Html内容：去掉src与=之间的空格
     */
    private String replaceImageSrc(String htmlText) {
        //去掉src与=之间的空格
        if (htmlText.contains("src = "))
            htmlText = htmlText.replace("src = ", "src=");
        else if (htmlText.contains("src ="))
            htmlText = htmlText.replace("src =", "src=");
        else if (htmlText.contains("src= "))
            htmlText = htmlText.replace("src= ", "src=");
        // Only the first form found is normalized: "src = " is checked first, then "src =", then
        // "src= ". For example, 'img src = "a.png"' becomes 'img src="a.png"', while text holding
        // both "src =" and "src= " has only the first form fixed. Callers check for empty text
        // first, so null is never passed in.
        Logger.d(TAG, "replaceQuestion data=" + htmlText);
        return htmlText;
    }

    /**
     * Pdf创建并分享Pdf文件
     */
    private void createAndShareTrainPdf() {
        // Nothing rendered, or a failed render, leaves htmlBuilder empty; no blank PDF is shared.
        if (TextUtils.isEmpty(htmlBuilder)) {
            // Shares nothing and tells the user the PDF could not be made.
            ToastUtils.showToast(context, getString(R.string.text_pdf_failed));
            return;
        }
        // The loading dialog is dismissed in both the result and the error consumer.
        showLoading("");
        //耗时操作新开线程
        disposables.add(io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // One timestamp supplies both the record's date and the file name, so each file is
                // named by its milliseconds plus ".pdf".
                Long time = System.currentTimeMillis();
                FileKeyInfo fileKeyInfo = new FileKeyInfo();
                fileKeyInfo.setType("print_pdf");
                fileKeyInfo.setTime(DateUtils.formatDate(time));
                fileKeyInfo.setUserInfo(vipId);
                String pdfPath = time + ".pdf";
                pdfFile = new File(StoragePaths.PDF_DIR, pdfPath);
                // Missing parent folders and an empty file are created before the PDF is written
                // to that path.
                if (!FileTextUtils.fileExists(pdfFile)) {
                    pdfFile.getParentFile().mkdirs();
                    pdfFile.createNewFile();
                }
                Logger.d(TAG, "file path:" + pdfFile.getAbsolutePath());
                // The record stores the absolute local path and is saved before conversion starts,
                // so it exists even when writing the PDF fails.
                fileKeyInfo.setLocalFileKey(pdfFile.getAbsolutePath());
                fileKeyInfo.setFileKey("train_question");
                fileKeyInfo.setDescribe(getString(R.string.hint_train_question));
                fileKeyInfo.setSubject(subject);
                fileKeyInfo.save();

                //耗时操作进行pdf的写入
                emitter.onNext(PdfUtil.htmlToPdf(context, pdfFile.getAbsolutePath(), htmlBuilder));
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dismissLoading();
                        // A false result only closes the dialog; no share is sent and no message
                        // is shown.
                        if (!aBoolean) return;

                        // The title defaults to a fixed string; when a begin time exists it is
                        // formatted with the begin and end times.
                        String pdfFileName = getString(R.string.hint_train_question);
                        //生成分享文本
                        if (!TextUtils.isEmpty(beginTime))
                            pdfFileName = String.format(getString(R.string.hint_train_question_share), beginTime, endTime);

                        WXFileObject fileObject = new WXFileObject();
                        // Points the message at the file this job just wrote, through the shared
                        // pdfFile field.
                        fileObject.filePath = pdfFile.getAbsolutePath();
                        WXMediaMessage msg = new WXMediaMessage(fileObject);
                        msg.title = pdfFileName + ".pdf";

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the request's transaction id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // WXSceneSession sends the file to a single chat session.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        SSApplication.wxApi.sendReq(req);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On failure the dialog is closed and the error logged; no message is
                        // shown to the user here.
                        dismissLoading();
                        Logger.d(TAG, "createTrainPdfForPage throwable=" + throwable.getMessage());
                    }
                }));
    }

    /**
     * Pending network and PDF subscriptions are disposed first, so no callback touches the views
     * of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // The WebView's child views are removed, it is destroyed and the reference is dropped
        // before the activity is torn down in super.onDestroy.
        disposables.clear();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
}
