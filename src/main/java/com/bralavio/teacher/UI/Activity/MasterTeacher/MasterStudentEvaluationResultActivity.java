/*
 * Shows one evaluation result as a web page. initUrl appends the path passed under
 * evaluation_result to a fixed base address. initWebView then configures the WebView and loads
 * that address through NetworkUtils.serverUrl. onCreate must call them in that order, because the
 * geolocation check and the final load both read the url field.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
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

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;

import java.lang.reflect.Method;

/**
 * 学生测评结果页
 */
public class MasterStudentEvaluationResultActivity extends BaseActivity {
    private String url = "";

    private WebView webView;

    private void initUrl() {
        String path = getIntent().getStringExtra("evaluation_result");
        // A missing or empty path closes the screen.
        if (TextUtils.isEmpty(path)) {
            finish();
        }

        url = "https://api.teachapp.example/" + path;
    }

    private void initWebView() {
        final CommenToolBar toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webview_notice);
        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are on and caching is off, so each visit fetches the page
        // again.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);//支持缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an HTTPS page may load some HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Web content debugging is switched on only in debuggable builds on KitKat or later,
        // looked up by reflection. Any failure is ignored and the page loads without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception e) {
            }
        }

        // Inside this client, url means the field, the result page's address, against which the
        // asking origin is checked.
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
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // HTTP and HTTPS links open in this same WebView. Other schemes return false and
                // get the WebView's default handling. Here the url parameter hides the field of
                // the same name.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.loadUrl(NetworkUtils.serverUrl(url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_student_evaluation_result);
        initUrl();
        initWebView();
    }

}
