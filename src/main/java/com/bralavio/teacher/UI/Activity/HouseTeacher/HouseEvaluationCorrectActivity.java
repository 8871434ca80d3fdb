/*
 * Opens the marking page for one printed evaluation in a WebView, then hands off to the result
 * screen when the page reports it is done. onCreate reads the EvaluationListData from the
 * "print_data" extra. Only if it is present does it build the title and load the page, whose URL
 * carries the stored access token, the printingId and, when set, the vipId. The page calls back
 * through the JavaScript object registered as "android". viewResult then posts an
 * UPDATE_EVALUATION_STATUS event carrying the result path, closes this screen and opens
 * HouseEvaluationResultActivity with that path.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"DefaultFileTemplate", "ResultOfMethodCallIgnored", "WeakerAccess"})
public class HouseEvaluationCorrectActivity extends BaseActivity {

    private String logTag = HouseEvaluationCorrectActivity.class.getSimpleName();
    private Context context;
    private CommenToolBar toolBar;
    private WebView webView;
    private String url = "";
    private String pdfUrl = "";
    private String htmlUrl = "";
    private EvaluationListData evaluationData;
    private Map<String, Object> postParams;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_correct_layout);

        context = this;

        postParams = new HashMap<>();
        postParams.put("platform", "ANDROID");
        postParams.put("questionList", SSApplication.getRecommendList());

        readIntentData();
        // readIntentData has already called finish when the extra is missing, but onCreate must
        // still stop here, because initWebView and setupTitle dereference evaluationData.
        if (evaluationData == null) {
            return;
        }
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readIntentData() {
        evaluationData = (EvaluationListData) getIntent().getSerializableExtra("print_data");

        if (evaluationData == null) {
            finish();
            return;
        }
        Logger.debug(logTag, "mData=" + evaluationData.toString());

        // Both paths are relative on the server, so they are joined to the API base; here they are
        // only logged.
        pdfUrl = "https://api.teacher-app.example/" + evaluationData.getPdfUrl();
        htmlUrl = "https://api.teacher-app.example/" + evaluationData.getHtmlUrl();

        Logger.debug(logTag, "pdfUrl=" + pdfUrl + ", htmlUrl=" + htmlUrl + ", correctStatus=" + evaluationData.getCorrectStatus());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {

        // setupTitle writes into toolBar, so the view lookup has to happen first.
        toolBar = findViewById(R.id.toolBar);
        setupTitle();

        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);//其Html5的localStorage

        webSettings.setJavaScriptEnabled(true);
        //禁用缓存功能

        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //缩放设置
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // This setting exists only from API 21, which is why this method and onCreate carry
        // @RequiresApi(LOLLIPOP).
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        url = "https://h5.teacher-app.example/h5_appraisal_formal/index.html?accessToken=";
        url += PrefsHelper.getToken();
        url += "&printingId=";
        url += evaluationData.getPrintingId();
        url += "&platform=android";
        // A vipId is added only when one has been chosen, as HouseEvaluationSelectStudentActivity
        // does for an unmarked student before starting this screen.
        if (!TextUtils.isEmpty(evaluationData.getVipid())) {
            url += "&vipId=" + evaluationData.getVipid();
        }

        // An interface object becomes visible to page scripts from the next load onward, so it is
        // registered before loadUrl; the page reaches it as "android".
        webView.addJavascriptInterface(new ResultJsBridge(), "android");
        Logger.debug(logTag, "h5_url printingId=" + evaluationData.getPrintingId());
        webView.loadUrl(NetworkUtils.serverUrl(url));
    }

    public class ResultJsBridge {
        @JavascriptInterface
        public void viewResult(String url) {
            Logger.info(logTag, "viewResult result url=" + url);

            Intent intent = new Intent(context, HouseEvaluationResultActivity.class);
            intent.putExtra("evaluation_result", url);
            // 阅卷后通知更新阅卷状态
            BaseEvent mEvent = new BaseEvent("UPDATE_EVALUATION_STATUS");
            // The path travels with the event so listeners can tell which evaluation's status
            // changed.
            mEvent.setObject(url);
            org.greenrobot.eventbus.EventBus.getDefault().post(mEvent);
            // finish comes before startActivity, so going back from the result screen does not
            // return to the marking page.
            finish();
            startActivity(intent);
        }
    }

    private void setupTitle() {
        // The title is built as grade, then a term suffix, then subject, plus the test name for
        // testType 2. For example, grade "Grade 3", semester 2 and subject "Math" give "Grade 3",
        // the nianjixia string, then "Math". A semester other than 1 or 2 adds no suffix.
        String title = "";
        if (!evaluationData.getGrade().equals("")) {
            title += evaluationData.getGrade();
        }
        if (evaluationData.getSemester() == 1) {
            title += context.getString(R.string.nianjishang);
        } else if (evaluationData.getSemester() == 2) {
            title += context.getString(R.string.nianjixia);
        }
        if (!evaluationData.getSubject().equals("")) {
            title += evaluationData.getSubject();
        }
        if (evaluationData.getTestType() == 2
                && !TextUtils.isEmpty(evaluationData.getTestName())) {
            title += evaluationData.getTestName();
        }
        if (!TextUtils.isEmpty(evaluationData.getPhaseTestFileName())) {
            // A non-empty phaseTestFileName replaces everything assembled above.
            title = evaluationData.getPhaseTestFileName();
        }
        toolBar.setTitleText(title);
    }
}
