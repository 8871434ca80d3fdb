/*
 * Shows a web page in a WebView under the shared toolbar. The intent's type string selects the
 * page. Only "PRenewActivity" is recognized: it clears the title and loads the renewal page
 * resolved through NetworkUtils.serverUrl. Any other type leaves the view empty.
 */
package com.bralavio.teacher.UI.Activity;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.os.Bundle;
import android.webkit.WebView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;

public class AgreementActivity extends BaseActivity {

    private WebView webView;

    private CommenToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        webView = findViewById(R.id.webView);
        toolBar = findViewById(R.id.toolbar);
        String from = getIntent().getType();
        if (from.equals("PRenewActivity")) {
            toolBar.setTitleText("");
            webView.loadUrl(NetworkUtils.serverUrl("https://img.teacher-app.example/h5/html/homeworkRenew.html"));
        }
    }
}
