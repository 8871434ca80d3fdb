/*
 * Fetches one evaluation passed in the intent as "print_data" and shows its PDF. It shares the PDF
 * to a WeChat chat, and an action button opens the next step. The button's label and target depend
 * on the correct status: status 1 opens student selection, and status 2 opens the result page with
 * the html path. The PDF downloads in the background. Once the file arrives, its path goes into
 * sharePath so sharing sends the file; before that, sharing sends the pdf URL as a webpage. An
 * UPDATE_EVALUATION_STATUS bus event then switches the button to open the result at the URL the
 * event carries.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HouseEvaluationViewActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; the anonymous listeners use it to build intents and read
     * resources.
     */
    private Context context;
    private CommenToolBar toolBar;
    private EvaluationListData evaluationData;
    private PDFView pdfView;
    private TextView actionButton;
    private String tag = "HouseEvaluationViewActivity";
    /**
     * pdfUrl and htmlUrl get the fixed server prefix in loadEvaluationData. sharePath stays null
     * until a download completes. correctedUrl is set only by onBusEvent.
     */
    private String pdfUrl = "";
    private String htmlUrl = "";
    private String sharePath = "";
    private String correctedUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tutor_print_view);
        this.context = this;
        // Registration happens before the data check. So when loadEvaluationData finishes the
        // activity early, onDestroy still finds it registered and unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must run before bindViews, because bindViews and setupToolBar read evaluationData and
        // pdfUrl. Null data has already called finish, and the return skips view setup that would
        // dereference it.
        loadEvaluationData();
        if (evaluationData == null) {
            return;
        }
        // bindViews assigns actionButton, so setActionClickListener must come after it.
        bindViews();
        setActionClickListener();

    }

    private void loadEvaluationData() {
        evaluationData = (EvaluationListData) getIntent().getSerializableExtra("print_data");
        if (evaluationData == null) {
            finish();
            return;
        }
        Logger.info(tag, "mData=" + evaluationData.toString());
        pdfUrl = "https://api.example/" + evaluationData.getPdfUrl();
        htmlUrl = "https://api.example/" + evaluationData.getHtmlUrl();
        Logger.info(tag, "pdfUrl=" + pdfUrl + ", htmlUrl=" + htmlUrl + ", correctStatus=" + evaluationData.getCorrectStatus());
    }

    private void setActionClickListener() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 forwards the whole evaluation. Status 2 passes only the raw html path,
                // without the prefix that htmlUrl has. Any other status makes the click do
                // nothing.
                if (evaluationData.getCorrectStatus() == 1) {
                    Intent intent = new Intent(context, HouseEvaluationSelectStudentActivity.class);
                    intent.putExtra("print_data", evaluationData);
                    startActivity(intent);
                } else {
                    if (evaluationData.getCorrectStatus() == 2) {
                        Intent intent = new Intent(context, HouseEvaluationResultActivity.class);
                        intent.putExtra("evaluation_result", evaluationData.getHtmlUrl());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void bindViews() {
        toolBar = findViewById(R.id.toolbar);
        setupToolBar();
        actionButton = findViewById(R.id.action_btn);
        WebView webView = findViewById(R.id.print_web_view);

        // Uses the same status split as the click listener; for any other status the button keeps
        // its layout text.
        if (evaluationData.getCorrectStatus() == 1) {
            actionButton.setText(getString(R.string.generate_car_evaluation_btn));
        } else {
            if (evaluationData.getCorrectStatus() == 2) {
                actionButton.setText(getString(R.string.toady_correct_btn));
            }
        }
        pdfView = findViewById(R.id.pdf_view);
        // The viewer stays hidden and disabled until the download callback shows it.
        pdfView.setEnabled(false);
        pdfView.setVisibility(View.GONE);
        loadPdf(pdfUrl);
    }


    private void loadPdf(final String pdfUrl) {
        // Cleared before each load, so shareToWeChat falls back to the pdf URL until the new file
        // has downloaded.
        sharePath = null;
        // The parameter shadows the field; the URL goes through NetworkUtils.serverUrl before
        // loading.
        PDFView.Configurator configurator = pdfView.fromUrl(NetworkUtils.serverUrl(pdfUrl));
        configurator.defaultPage(0);
        configurator.onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {

            }
        });
        configurator.onFileDownload(new com.github.barteksc.pdfviewer.listener.OnFileDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(final File file) {
                // The download callback may arrive off the main thread, so the view changes and
                // the sharePath update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdfView.setVisibility(View.VISIBLE);
                        pdfView.setEnabled(true);
                        sharePath = file.getPath();
                    }
                });
                Logger.info(tag, "mSharePath=" + sharePath);
            }
        });
        configurator.enableSwipe(true);
        configurator.loadFromUrl();
    }

    /**
     * Replaces the listener set by setActionClickListener. After the event, the button opens the
     * result at correctedUrl whatever the status.
     */
    private void showCorrectedResult() {
        actionButton.setText(getString(R.string.toady_correct_btn));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HouseEvaluationResultActivity.class);
                intent.putExtra("evaluation_result", correctedUrl);
                startActivity(intent);
            }
        });
    }

    private void setupToolBar() {
        // The title is built from the grade, the semester title, the subject, then the test name
        // only when the test type is 2. A non-empty phase test file name replaces all of that.
        // Example: grade "G3", semester 1, subject "Math", test type 1 and no file name give "G3"
        // + the semester-1 string + "Math". getGrade and getSubject must be non-null, since equals
        // is called on them.
        String title = "";
        if (!evaluationData.getGrade().equals("")) {
            title = title + evaluationData.getGrade();
        }
        if (evaluationData.getSemester() == 1) {
            title = title + context.getString(R.string.semester_1_title);
        } else if (evaluationData.getSemester() == 2) {
            title = title + context.getString(R.string.semester_2_title);
        }
        if (!evaluationData.getSubject().equals("")) {
            title = title + evaluationData.getSubject();
        }
        if ((evaluationData.getTestType() == 2) && !TextUtils.isEmpty(evaluationData.getTestName())) {
            title = title + evaluationData.getTestName();
        }
        if (!TextUtils.isEmpty(evaluationData.getPhaseTestFileName())) {
            title = evaluationData.getPhaseTestFileName();
        }

        toolBar.setTitleText(title);
        toolBar.setRightTextColor(context.getResources().getColor(R.color.theme_blue_color));
        toolBar.setRightImageResource(R.drawable.icon_share);
        // The share icon and the right text both trigger the same share.
        toolBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
            }
        });
        toolBar.setRightTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
            }
        });
    }

    private void shareToWeChat() {
        WXMediaMessage msg = new WXMediaMessage();
        // With a downloaded file, the local file is sent; otherwise the full pdf URL is sent as a
        // webpage link.
        if (!TextUtils.isEmpty(sharePath)) {
            WXFileObject fileObject = new WXFileObject();
            fileObject.setFilePath(sharePath);
            msg.mediaObject = fileObject;
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = pdfUrl;
            msg.mediaObject = webpageObject;
        }
        if (!TextUtils.isEmpty(evaluationData.getPhaseTestFileName())) {
            // The title ends with today's date from DateUtils and ".pdf". It starts with the phase
            // test file name, or else uses the test_title_format string.
            msg.title = evaluationData.getPhaseTestFileName() + " " + DateUtils.formatDate(System.currentTimeMillis()) + ".pdf";
        } else {
            msg.title = String.format(getString(R.string.test_title_format), DateUtils.formatDate(System.currentTimeMillis())) + ".pdf";
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the message to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        SSApplication.wxApi.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent event) {
        Logger.debug(tag, "onBusEvent: object = " + event);

        if (event != null) {
            if ("UPDATE_EVALUATION_STATUS".equals(event.getName())) {
                correctedUrl = (String) event.getObject();
                Logger.debug(tag, "corrected_url=" + correctedUrl);
                showCorrectedResult();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
