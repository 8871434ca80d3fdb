/*
 * Fetches recommended questions for the knowledge points passed in the intent and renders them as
 * an HTML page in a WebView. On request, it converts that same HTML into a locally stored PDF with
 * a FileKeyInfo record. onCreate reads the extras, finds views, binds the buttons and starts the
 * request. A successful response is parsed into SemesterExerciseData; its record id is kept, and
 * renderKnowledgeHtml rebuilds htmlBuilder. generateTrainPdf later reads htmlBuilder, grade,
 * semesterName, subject, userInfo and recommendRecordId. The network call and the PDF task are
 * both held in disposables and cleared in onDestroy.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.Mode.Data.SelectPointModeData;
import com.bralavio.teacher.Mode.Data.SemesterExerciseData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PdfUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class HouseExerciseActivity extends BaseActivity {
    private ImageView backButton;
    private TextView generateButton;
    private WebView webView;
    private LinearLayout errorLayout;
    private RelativeLayout loadingLayout;
    private FrameLayout contentLayout;
    private Context context;
    private GifView loadingView;
    /**
     * The intent's type string; it is also sent as vipId in the request.
     */
    private String userInfo;
    private String grade;
    private String subject;
    /**
     * Sent unchanged as knowledgePointMasteryList in the request body.
     */
    private List<SelectPointModeData.KnowledgePointMasteryListBean> knowledgePointList;
    private String tag = "HouseExerciseActivity";
    /**
     * The last rendered page. It is empty when nothing has rendered or rendering failed, which
     * generateTrainPdf treats as nothing to convert.
     */
    private StringBuilder htmlBuilder = new StringBuilder();
    /**
     * Set on the io thread in generateTrainPdf to the file named by the creation time.
     */
    File pdfFile;
    /**
     * 1 selects the semester-1 title; any other value selects the semester-2 title.
     */
    private int semesterType = 1;
    private String semesterName = "";
    /**
     * Id from the last successful response, stored on the PDF record; null until then.
     */
    private String recommendRecordId;
    /**
     * Holds the request and PDF subscriptions so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tutor_house_plan_exercise);
        context = this;

        // Order matters. The extras must be read before the request uses them, and the views found
        // before listeners are set or the response shows or hides layouts.
        readIntentExtras();
        findViews();
        bindListeners();
        loadRecommendQuestions();
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending request and PDF task, so their callbacks do not touch views
        // of a destroyed activity; the container itself stays usable.
        disposables.clear();
        super.onDestroy();
    }


    private void loadRecommendQuestions() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("knowledgePointMasteryList", knowledgePointList);
        paramMap.put("subject", subject);
        // The same intent type value that readIntentExtras stores as userInfo.
        paramMap.put("vipId", getIntent().getType());

        // The body is the map encoded as JSON, and the token comes from PrefsHelper. Both
        // callbacks hide the loading layout, then show either the content or the error layout.
        disposables.add(RetrofitClient.getInstance().getApiService().semesterReviewRecommendQuestionList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(paramMap))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        Logger.debug(tag, "semesterReviewRecommendQuestionList data=" + apiResponse.toString());
                        loadingLayout.setVisibility(View.GONE);

                        // Comparing from the literal means a null status takes the error branch,
                        // which toasts the server message.
                        if ("success".equals(apiResponse.getStatus())) {
                            errorLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            SemesterExerciseData mData = gson.fromJson(apiResponse.getData(), SemesterExerciseData.class);
                            recommendRecordId = mData.getQuestionRecommendRecordId();
                            // The record id is saved before rendering, so a later PDF record
                            // carries it.
                            renderKnowledgeHtml(mData.getKnowledgeList());
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            errorLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.debug(tag, "semesterReviewRecommendQuestionList throwable=" + throwable.getMessage());

                        // A thrown error shows a generic network message instead of a server one.
                        ToastUtils.showToast(context, getString(R.string.network_error_msg));

                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }));
    }

    // Removes spaces around '=' in "src" attributes of the question html
    private String normalizeImgTags(String question) {
        // Only the first form found is replaced, checked in the order "src = ", "src =", "src= ",
        // but every occurrence of that form. Example: "<img src = a>" becomes "<img src=a>". A
        // string holding both "src = " and "src= " keeps the second form.
        if (question.contains("src = ")) {
            question = question.replace("src = ", "src=");
        } else {
            if (question.contains("src =")) {
                question = question.replace("src =", "src=");
            } else {
                if (question.contains("src= ")) {
                    question = question.replace("src= ", "src=");
                }
            }
        }
        Logger.debug(tag, "replaceQuestion data=" + question);

        return question;
    }

    /**
     * Writes a FileKeyInfo record for a new PDF named by the current time, then converts
     * htmlBuilder into that file. On success the screen closes; on error it stays open so the user
     * can try again. Nothing rendered leaves htmlBuilder empty, and no blank PDF is made.
     */
    private void generateTrainPdf() {
        // TextUtils.isEmpty takes the StringBuilder as a CharSequence, so a zero length counts as
        // empty, as does null.
        if (TextUtils.isEmpty(htmlBuilder)) {
            ToastUtils.showToast(context, getString(R.string.text_pdf_failed));
            return;
        }
        // The loading dialog is dismissed in both callbacks below.
        showLoading("");

        disposables.add(io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                try {
                    // One timestamp names the file and dates the record, so the two match.
                    Long time = System.currentTimeMillis();
                    FileKeyInfo fileKeyInfo = new FileKeyInfo();
                    fileKeyInfo.setType("print_histroy_wrong_pdf");
                    fileKeyInfo.setTime(DateUtils.formatDate(time));
                    fileKeyInfo.setUserInfo(userInfo);

                    // The file lives in StoragePaths.PDF_DIR. Its directory is created and an
                    // empty file made before the conversion writes into it.
                    pdfFile = new File(StoragePaths.PDF_DIR, time + ".pdf");
                    if (!FileTextUtils.fileExists(pdfFile)) {
                        pdfFile.getParentFile().mkdirs();
                        pdfFile.createNewFile();
                    }
                    Logger.debug(tag, "file path:" + pdfFile.getAbsolutePath());
                    fileKeyInfo.setLocalFileKey(pdfFile.getAbsolutePath());
                    fileKeyInfo.setFileKey("xueqi_question");
                    fileKeyInfo.setDescribe(grade + semesterName);
                    fileKeyInfo.setObject(recommendRecordId);
                    fileKeyInfo.setSubject(subject);
                    // The record is saved on the io thread before the conversion result is known.
                    fileKeyInfo.save();

                } catch (IOException e) {
                    // A failed file creation is logged and ends the task with an error, so no
                    // conversion runs.
                    e.printStackTrace();
                    throw e;
                }


                // Emits the single boolean from htmlToPdf, and the subscriber acts on that value.
                // An exception thrown here or by htmlToPdf goes to the error callback.
                emitter.onNext(PdfUtil.htmlToPdf(context, pdfFile.getAbsolutePath(), htmlBuilder));
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean status) throws Exception {
                        dismissLoading();
                        // A false result keeps the screen open with a failure toast; true closes
                        // it.
                        if (status) {
                            ToastUtils.showToast(context, getString(R.string.pdf_generate_success));
                            finish();
                        } else {
                            ToastUtils.showToast(context, getString(R.string.pdf_generate_failed));
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);

                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.pdf_generate_failed));
                        Logger.debug(tag, "createTrainPdfForPage throwable=" + throwable.getMessage());
                    }
                }));
    }

    private void renderKnowledgeHtml(List<SemesterExerciseData.KnowledgeListBean> knowledgeList) {
        // Any exception here, such as a null list, is logged. The WebView is then not loaded,
        // and htmlBuilder is emptied so generateTrainPdf does not convert the partial output.
        try {
            // A fresh builder, so a new response replaces the earlier page rather than appending
            // to it.
            htmlBuilder = new StringBuilder();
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
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button {\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tpadding: 8px 15px;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t\tfont-size: 14px;\n" +
                    "\t\t\t\tline-height: 40px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-green {\n" +
                    "\t\t\t\tbackground: rgba(4, 182, 4, .2);\n" +
                    "\t\t\t\tcolor: rgba(4, 182, 4, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-blue {\n" +
                    "\t\t\t\tbackground: rgba(96, 133, 234, .2);\n" +
                    "\t\t\t\tcolor: rgba(96, 133, 234, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-red {\n" +
                    "\t\t\t\tbackground: rgba(255, 100, 101, .2);\n" +
                    "\t\t\t\tcolor: rgba(255, 100, 101, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-gray {\n" +
                    "\t\t\t\tbackground: rgba(132, 137, 163, .2);\n" +
                    "\t\t\t\tcolor: rgba(132, 137, 163, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-content {\n" +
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
                    "\t\t\t\tfont-size: 14px !important;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.text-gray p {\n" +
                    "\t\t\t\tcolor: #8489A3 !important;\n" +
                    "\t\t\t\tfont-size: 14px !important;\n" +
                    "\t\t\t}\n" +
                    "\t\t</style>\n" +
                    "\t</head>\n" +
                    "\t<body>");

            // Each knowledge point becomes a section. It holds a card with the status badge and
            // name, then a question list in which each question has its stem and a block of its
            // child items.
            for (int i = 0; i < knowledgeList.size(); i++) {
                        SemesterExerciseData.KnowledgeListBean knowledge = knowledgeList.get(i);

                htmlBuilder.append("<div class=\"section\">");
                htmlBuilder.append("<div class=\"knowledge\">");

                // Starts as the plain status text, which stays unwrapped, with no badge style or
                // line break, for a status outside 0 to 3. Statuses map 0 to gray, 1 to red, 2 to
                // blue and 3 to green. For example, status 2 with text "T" gives a blue span
                // around "T" followed by a line break.
                String statusButton = knowledge.getStatusText();
                switch (knowledge.getStatus()) {
                    case 0:
                        statusButton = "<span class=\"knowledge-button knowledge-button-gray\">" + knowledge.getStatusText() + "</span><br/>";
                        break;

                    case 1:
                        statusButton = "<span class=\"knowledge-button knowledge-button-red\">" + knowledge.getStatusText() + "</span><br/>";
                        break;

                    case 2:
                        statusButton = "<span class=\"knowledge-button knowledge-button-blue\">" + knowledge.getStatusText() + "</span><br/>";
                        break;

                    case 3:
                        statusButton = "<span class=\"knowledge-button knowledge-button-green\">" + knowledge.getStatusText() + "</span><br/>";
                        break;
                }

                htmlBuilder.append(statusButton);

                String knowledgeName = "<div class=\"knowledge-content\">" + knowledge.getKnowledgeName() + "</div>";

                htmlBuilder.append(knowledgeName);
                // Closes the card; the question list follows as a sibling inside the same section.
                htmlBuilder.append("</div>");

                htmlBuilder.append("<div class=\"question-list\">");

                for (int j = 0; j < knowledge.getQuestionList().size(); j++) {
                    SemesterExerciseData.KnowledgeListBean.QuestionListBean question = knowledge.getQuestionList().get(j);

                    htmlBuilder.append("<div class=\"question-li\">");
                    // An empty stem is skipped, but the items block is still written for the
                    // children.
                    if (!TextUtils.isEmpty(question.getQuestion())) {
                        htmlBuilder.append("<div class=\"question-content\">");
                                        // Image src spacing is normalized before the stem is
                                        // inserted as raw HTML.
                                        String questionString = normalizeImgTags(question.getQuestion());
                        htmlBuilder.append(questionString);
                        htmlBuilder.append("</div><br/>");
                    }

                    htmlBuilder.append("<div class=\"question-items\">");

                    // Child items get the same treatment: an empty child text leaves an empty item
                    // div.
                    for (int k = 0; k < question.getChildList().size(); k++) {
                        SemesterExerciseData.KnowledgeListBean.QuestionListBean.ChildListBean child = question.getChildList().get(k);

                        htmlBuilder.append("<div class=\"question-item\">");
                        if (!TextUtils.isEmpty(child.getQuestion())) {
                            htmlBuilder.append("<div class=\"question-content\">");
                                            String questionString = normalizeImgTags(child.getQuestion());
                            htmlBuilder.append(questionString);
                            htmlBuilder.append("</div><br/>");
                        }

                        htmlBuilder.append("</div>");

                    }
                    // Closes question-items, then question-li.
                    htmlBuilder.append("</div>");
                    htmlBuilder.append("</div>");
                }
                // Closes question-list, then section.
                htmlBuilder.append("</div>");
                htmlBuilder.append("</div>");

            }

            // Trailing breaks leave blank space after the last question.
            htmlBuilder.append("<br />");
            htmlBuilder.append("<br />");
            htmlBuilder.append("<br />");
            htmlBuilder.append("<br />");

            htmlBuilder.append("</body></html>");

            Logger.debug(tag, "h5 content=" + htmlBuilder);

            // Loads the string as UTF-8 HTML with no base URL. The same text is what
            // generateTrainPdf later converts.
            webView.loadDataWithBaseURL(null, htmlBuilder.toString(), "text/html", "utf-8", null);

        } catch (Exception e) {
            Logger.debug(tag, e.getMessage());
            htmlBuilder = new StringBuilder();
        }
    }

    private void readIntentExtras() {
        userInfo = getIntent().getType();
        knowledgePointList = (List<SelectPointModeData.KnowledgePointMasteryListBean>) getIntent().getSerializableExtra("house_data");
        subject = getIntent().getStringExtra("house_subject");
        grade = getIntent().getStringExtra("house_grade");
        // Defaults to 1 when the extra is absent.
        semesterType = getIntent().getIntExtra("house_semester", 1);

        if (semesterType == 1) {
            semesterName = getString(R.string.semester_1_title);
        } else {
            semesterName = getString(R.string.semester_2_title);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // generateTrainPdf can be pressed before any response arrives; the empty-builder check
        // then stops it with a failure toast.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateTrainPdf();
            }
        });
    }

    private void findViews() {
        backButton = findViewById(R.id.back_button);
        generateButton = findViewById(R.id.generate_btn);
        webView = findViewById(R.id.web_view);
        errorLayout = findViewById(R.id.error_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingView = findViewById(R.id.loading_view);
        contentLayout = findViewById(R.id.content_layout);
        // The loading image is set once here; the loading layout is hidden when the request ends
        // either way.
        loadingView.setImageResource(R.drawable.loading);
    }
}
