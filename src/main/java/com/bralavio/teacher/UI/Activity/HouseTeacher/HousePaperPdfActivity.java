/*
 * Shows one exam paper PDF and can share it to a WeChat chat. onCreate reads the paper URL and
 * title from the intent, binds the views, wires the back button and calls loadPdf. loadPdf adds
 * the image host in front of any path that lacks it, then loads through NetworkUtils.serverUrl.
 * When the download finishes, the file path is stored in localPath. The share branch of doClick
 * sends that file if there is one, and otherwise a link built from the same host rule.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnFileDownloadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.DateUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class HousePaperPdfActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private PDFView pdfView;
    private FrameLayout pdfContainer;
    private LinearLayout loadingLayout;
    private String paperUrl;
    private String title;
    /**
     * Null until the current PDF has been saved locally; share checks it to choose between a file
     * and a link.
     */
    private String localPath;

    /**
     * 读取意图的参数
     */
    private void readIntentExtras() {
        paperUrl = getIntent().getStringExtra("paper_url");
        title = getIntent().getStringExtra("title");
    }

    //绑定监听
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.tv_back);
        titleView = findViewById(R.id.tv_title);
        pdfView = findViewById(R.id.pdfview);
        pdfContainer = findViewById(R.id.pdf_layout);
        loadingLayout = findViewById(R.id.empty_layout);

        // Shows the title extra as given; a missing extra gives a null text.
        titleView.setText(title);

        // The PDF container is shown and the empty layout hidden from the start; nothing in this
        // class switches them back.
        pdfContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }


    private void loadPdf(String path){
        // An empty or missing URL loads nothing, and the viewer stays blank.
        if(TextUtils.isEmpty(path)){
            return;
        }
        if(!path.contains("eduhost.example")){
            path = "https://img.eduhost.example"+path;
        }
        // Clears the previous local file so share cannot send a stale download while the new one
        // loads.
        localPath = null;
        PDFView.Configurator configurator = pdfView.fromUrl(NetworkUtils.serverUrl(path));
        configurator.defaultPage(0);
        configurator.onPageScroll(new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float offset) {

            }
        });
        configurator.onFileDownload(new OnFileDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(File file) {
                localPath = file.getPath();
            }
        });
        configurator.enableSwipe(true);
        configurator.loadFromUrl();
    }

    public void doClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_wxpay:
                WXMediaMessage msg = new WXMediaMessage();
                // A finished download is shared as a file; otherwise the paper's URL is shared as
                // a link.
                if(!TextUtils.isEmpty(localPath)) {
                    WXFileObject webpage = new WXFileObject();
                    webpage.setFilePath(localPath);
                    msg.mediaObject = webpage;
                }else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    // The fallback shares the intent's paperUrl with the same host prefix that
                    // loadPdf adds.
                    String shareUrl = paperUrl;
                    if(!TextUtils.isEmpty(shareUrl) && !shareUrl.contains("eduhost.example")){
                        shareUrl = "https://img.eduhost.example"+shareUrl;
                    }
                    webpage.webpageUrl = shareUrl;
                    msg.mediaObject = webpage;
                }
                String dateStr = DateUtils.formatDate(System.currentTimeMillis());
                // The shared name is the title, a space, today's formatted date and ".pdf".
                msg.title = title+" "+dateStr+".pdf";
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                SSApplication.wxApi.sendReq(req);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_pdf);

        readIntentExtras();
        initViews();
        bindListeners();
        loadPdf(paperUrl);
    }

}
