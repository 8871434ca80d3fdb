package com.bralavio.teacher.UI.Activity;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;

/**
 * Shows the page named by the intent type: an address is loaded as it is; a page title (user
 * agreement, terms of use, privacy policy, teacher agreement) or "about_us" loads that page of the
 * app's h5 pages, beside the renewal page AgreementActivity shows.
 */
public class WebActivity extends BaseActivity {

    private static final String PAGE_HOST = "https://img.teacher-app.example/h5/html/";

    private WebView webView;
    private CommenToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        toolBar = findViewById(R.id.toolbar);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen; an address page names itself in the title bar.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    toolBar.setTitleText(title);
                }
            }
        });
        String page = getIntent().getType();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        if (page.startsWith("http")) {
            webView.loadUrl(NetworkUtils.serverUrl(page));
        } else if ("about_us".equals(page)) {
            toolBar.setTitleText(getString(R.string.about_us));
            webView.loadUrl(NetworkUtils.serverUrl(PAGE_HOST + "aboutUs.html"));
        } else {
            toolBar.setTitleText(page);
            webView.loadUrl(NetworkUtils.serverUrl(PAGE_HOST + pageFile(page)));
        }
    }

    private String pageFile(String title) {
        if (title.equals(getString(R.string.privacy_policy)) || title.equals(getString(R.string.privacy_protocol))) {
            return "privacyPolicy.html";
        }
        if (title.equals(getString(R.string.web_title_teacheragreement))) {
            return "teacherAgreement.html";
        }
        // user_agreement and use_tips
        return "userAgreement.html";
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
