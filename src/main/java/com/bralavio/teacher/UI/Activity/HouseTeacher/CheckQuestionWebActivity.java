/*
 * Displays a homework answer page in a WebView. The URL is built from a fixed page path, the
 * stored access token and the homeworkId extra, then passed through NetworkUtils.serverUrl and
 * loaded once in onCreate. The WebView runs with JavaScript, DOM storage, a database and app cache
 * under the files directory, mixed content and third-party cookies, while file access stays off. A
 * WebViewClient shows the progress bar from page start to page finish and keeps links containing
 * http in this view, and a WebChromeClient feeds load progress into the bar.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

public class CheckQuestionWebActivity extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private String url = "";
    private String homeworkId = "";
    /**
     * Ends with a question mark so readIntentExtras can append the query parameters directly.
     */
    private String pagePath = "homework_answer/index.html?";
    private ProgressBar progressBar;// 进度条的view

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Any URL containing http, https included, is loaded into this same view and the event is
        // consumed; for other URLs false is returned and the WebView handles the load itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Logger.log("jdoe", "拦截url:" + url);
            if (!url.contains("http")) {
                return false;
            }
            view.loadUrl(url);// 使用当前WebView处理跳转
            return true;//true表示此事件在此处被处理，不需要再广播
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // 动态的设置进度条的加载程度，当页面加载完全的时候，进度条应该消失
            progressBar.setProgress(progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * The token and homeworkId are concatenated into the query string as they are, after the page
     * path.
     */
    private void readIntentExtras() {
        homeworkId = getIntent().getStringExtra("homeworkId");
        url = "https://homework.example/" + pagePath + "accessToken=" + PrefsHelper.getToken() + "&homeworkId=" + homeworkId;
    }
    private void initViews() {
        webView = findViewById(R.id.web_yixue);
        progressBar = findViewById(R.id.pb_web);
        configureWebSettings();
        // configureWebSettings must run before loadUrl so the settings and both clients apply to
        // the first load.
        webView.loadUrl(NetworkUtils.serverUrl(url));
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebSettings() {
        // 获取webview的设置信息对象
        webSettings = webView.getSettings();

        webSettings.setBlockNetworkLoads(false);
        // 支持图片显示
        webSettings.setLoadsImagesAutomatically(true);
        // 设置是否显示图片
        webSettings.setBlockNetworkImage(false);

        webSettings.setAllowFileAccess(false);// 设置不允许访问文件数据
        webSettings.setAppCacheEnabled(true);//启用应用缓存
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         *设置自适应屏幕，两者合用
         */
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setAllowFileAccess(false);             //设置不可以访问文件
        webSettings.setSupportZoom(true);                 //支持缩放，默认为true。是下面那个的前提。
        webSettings.setLoadWithOverviewMode(true);           //缩放至屏幕的大小

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据。
        // The database path and the app cache path both point at one webcache directory under the
        // app's private files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        //设置数据库缓存路径
        webSettings.setDatabasePath(cacheDirPath);
        //设置  Application Caches 缓存目录
        webSettings.setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        /**
         * 5.0以上按兼容模式加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
         */
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode and third-party cookie control exist only from API 21, so both
            // calls are guarded by the SDK check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /**
         *允许第三方cookie
         */
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }



    /**
     * readIntentExtras must come before initViews, which loads the URL it builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_question_web);
        readIntentExtras();
        initViews();
        initData();
    }

    private void initData() {}
}
