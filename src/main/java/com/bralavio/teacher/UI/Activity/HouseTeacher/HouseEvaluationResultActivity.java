/*
 * Shows a marked evaluation's result page in a WebView. The "evaluation_result" extra is a
 * server-relative path, which readIntentData joins to the API base; initWebView then configures
 * the WebView and loads it. Links to http and https pages stay inside this WebView, pages with
 * certificate errors are not loaded, and geolocation is granted only to the result page's own
 * server.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;

import java.lang.reflect.Method;

@SuppressWarnings({"DefaultFileTemplate", "ResultOfMethodCallIgnored", "WeakerAccess"})
public class HouseEvaluationResultActivity extends BaseActivity {

    private WebView webView;
    // Holds the full result URL built in readIntentData; the geolocation check below compares
    // origins against it.
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_result_layout);

        readIntentData();
        initWebView();
    }

    private void readIntentData() {
        String resultUrl = getIntent().getStringExtra("evaluation_result");
        if (TextUtils.isEmpty(resultUrl)) {
            finish();
        }
        // The path arrives either from the marking page's viewResult callback or as a marked
        // student's result URL from the student list.
        url = "https://api.teacher-app.example/" + resultUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        @SuppressWarnings("unused")
        CommenToolBar toolBar = findViewById(R.id.toolBar);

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

        // Lets the secure result page pull in insecure sub-resources; the setting exists only from
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView.setWebContentsDebuggingEnabled exists from API 19. It is reached through
            // reflection and turned on only when the app is built debuggable, and any failure is
            // swallowed so the page still loads.
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }
            } catch (Exception e) {
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Only the result page's own server gets the location; a site that a link leads to
                // is refused.
                callback.invoke(origin, NetworkUtils.isServerOrigin(url, origin), false);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, so a page whose certificate fails shows nothing
                // rather than continuing.
                handler.cancel();
            }
        });

        webView.loadUrl(NetworkUtils.serverUrl(url));
    }
}
