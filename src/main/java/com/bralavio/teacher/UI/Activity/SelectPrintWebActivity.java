/*
 * Hosts a web page that the app feeds a question list, then saves that page as a PDF and opens the
 * print list. onCreate reads filter values from the intent, configures and loads the WebView, and
 * fills params with the platform and the app's recommended question list. When a page finishes
 * loading, params goes as JSON to the page's initWrongBook function. The page calls back through
 * JsBridge, registered as "android", to force a re-login or to report an initStatus that shows or
 * hides loadingLayout. Tapping loadingLayout renders the WebView into a timestamped PDF, records
 * it as a FileKeyInfo and passes the saved filters to PrintListActivity.
 */
package com.bralavio.teacher.UI.Activity;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PdfUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SelectPrintWebActivity extends BaseActivity {

    private Context context;
    private WebView webView;
    private String tag = "SelectPrintWebActivity";
    private String url = "https://app.example/index.html#/wrong-book";

    private Map<String, Object> params;

    private String describe;
    private String subject;
    private String startTime;
    private String endTime;
    private String cuotiYear;
    private String currentChid;
    /**
     * Defaults to 2 and is reset from the "cuoti_time_time" extra with the same default; it is
     * only forwarded to PrintListActivity.
     */
    private int cuotiTime = 2;
    private String lastPage;

    private LinearLayout loadingLayout;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("weblog", "拦截url:" + url);
            // One fixed address is refused with a toast and never loaded.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(context, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;
            } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            // Returning false lets the WebView load ordinary http and https links itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.log(tag, "url:" + url);
            // Runs after each finished load, so every reload sends the same params to
            // initWrongBook again.
            String script = "javascript:initWrongBook(" + gson.toJson(params) + ")";
            Logger.log(tag, "script:" + script);
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.log("Native", value);
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };

    /**
     * Reads the filter values that saveAndPrint later forwards unchanged to PrintListActivity;
     * string extras that are missing stay null.
     */
    private void readIntentExtras() {
        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");
        subject = getIntent().getStringExtra("print_subject");
        cuotiYear = getIntent().getStringExtra("cuoti_year");
        cuotiTime = getIntent().getIntExtra("cuoti_time_time", 2);
        lastPage = getIntent().getStringExtra("lastPage");
        describe = getIntent().getStringExtra("print_describe");

        currentChid = getIntent().getStringExtra("current_child");
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.log("weblog", "网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is shown natively but confirmed at once, so the page's script carries on
            // without waiting for the user to press the button.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message).setPositiveButton("确定", null);
            localBuilder.setCancelable(false);
            localBuilder.create().show();
            result.confirm();
            return true;
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        // The bridge is exposed to page scripts as window.android; on this API level, only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        // With caching off, the page is fetched fresh each time the screen opens.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);// 设置支持缩放
        webSettings.setDisplayZoomControls(false);
        // Blocks http scripts on an https page; http images still load.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.loadUrl(NetworkUtils.serverUrl(url));
    }

    /**
     * Bridge calls arrive off the main thread, so the visibility change is posted to the UI
     * thread. A status of 1 shows the layout; any other value, including 0, hides it.
     */
    public void setLoadingVisible(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 1) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The stored token is emptied before the login screen opens, and this screen is closed so back
     * does not return to it.
     */
    public void logoutToLogin() {
        PrefsHelper.setToken("");
        startActivity(new Intent(context, WeixinLogActivity.class));
        finish();
    }

    public class JsBridge {

        @JavascriptInterface
        public void tokenExpired(String token) {
            //token过期，需要重新登录
            logoutToLogin();
        }

        /**
         * The page sends a JSON object such as {"initStatus":1}, which shows the loading layout;
         * an empty or null string is ignored.
         */
        @JavascriptInterface
        public void wrongBookData(String data) {
            Logger.log(tag, "wrongBookData:" + data);
            if (!TextUtils.isEmpty(data)) {
                JsonObject jsonObj = gson.fromJson(data, JsonObject.class);
                int initStatus = jsonObj.get("initStatus").getAsInt();
                setLoadingVisible(initStatus);
            }
        }
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.loading_layout:
                // Clicks are turned off while a save runs, so a second tap cannot start another
                // PDF; both failure paths in saveAndPrint turn them back on.
                loadingLayout.setClickable(false);
                saveAndPrint();
                break;
        }
    }

    private void saveAndPrint() {
        showLoading(getString(R.string.print_saving));

        // One millisecond timestamp both names the file and sets the record's time; for example, a
        // timestamp of 1234 gives 1234.pdf in the print directory.
        final Long tsLong = System.currentTimeMillis();
        final FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.setType("print_pdf");
        fileKeyInfo.setTime(DateUtils.formatDate(tsLong));
        fileKeyInfo.setUserInfo(currentChid);

        final File pdfFile = new File(StoragePaths.printDir, tsLong + ".pdf");

        try {
            // The print directory and an empty file are created up front; any exception here stops
            // before rendering and restores the clickable state.
            if (!FileTextUtils.fileExists(pdfFile)) {
                pdfFile.getParentFile().mkdirs();
                pdfFile.createNewFile();
            }
        } catch (Exception e) {
            dismissLoading();
            loadingLayout.setClickable(true);
            ToastUtils.showToast(context, getString(R.string.print_generate_file_failure));
            return;
        }

        Logger.log(tag, "file path:" + pdfFile.getAbsolutePath());

        fileKeyInfo.setLocalFileKey(pdfFile.getAbsolutePath());
        fileKeyInfo.setFileKey("print_pdf_wrong");
        fileKeyInfo.setDescribe(describe);
        fileKeyInfo.setSubject(subject);
        // The record is saved only in onSuccess, so a failed render writes no FileKeyInfo.
        PdfUtil.printWebViewToPdf(context, webView, pdfFile, new PdfUtil.ResultCallback() {
            @Override
            public void onSuccess() {
                fileKeyInfo.save();

                // Any open PrintListActivity is closed by name before a fresh one is started with
                // the forwarded filters; the child id travels as the intent type.
                SSApplication.destroyActivity("PrintListActivity");
                Intent intent = new Intent(context, PrintListActivity.class);
                intent.setType(currentChid);
                intent.putExtra("print_subject", subject);
                intent.putExtra("start_time", startTime);
                intent.putExtra("end_time", endTime);
                intent.putExtra("cuoti_year", cuotiYear);
                intent.putExtra("cuoti_time_time", cuotiTime);
                intent.putExtra("lastPage", lastPage);
                startActivity(intent);
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure() {
                dismissLoading();
                loadingLayout.setClickable(true);
                ToastUtils.showToast(context, getString(R.string.print_generate_file_failure));
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_print_web);
        context = this;
        readIntentExtras();
        initWebView();
        params = new HashMap<>();
        params.put("platform", "ANDROID");
        params.put("questionList", SSApplication.getRecommendList());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is hidden and destroyed before the activity's own teardown runs.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }
}
