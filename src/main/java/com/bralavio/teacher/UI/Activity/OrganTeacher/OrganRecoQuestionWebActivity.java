/*
 * Shows a recommended-question PDF for the member, subject and date range passed in the Intent,
 * with one tab for the version without answers and one for the version with answers. A tab tap
 * marks that tab selected and calls requestQuestions. That method posts the parameters and, on
 * success, builds pdfUrl and passes it to loadPdf, which renders a cached file or downloads one
 * first. Tapping the panel shares the result to WeChat, using the pdfUrl, pdfPath and timestamp
 * fields that the request and download have set. onCreate must read the extras, bind the views and
 * create params before it fires the first tab click.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DownloadUtil;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class OrganRecoQuestionWebActivity extends BaseActivity {

    private String tag = OrganRecoQuestionWebActivity.class.getSimpleName();
    private PDFView pdfView;
    private TextView noAnswerTab;
    private TextView noAnswerHint;
    /**
     * timestamp comes from the last accepted response and feeds the share title and description.
     * pdfPath holds the absolute path of the file being shown, and is null while a download is
     * running.
     */
    private String timestamp, pdfPath;

    private TextView answerTab;
    private TextView answerHint;
    private Map<String, Object> params;
    private LinearLayout pdfPanel;
    private LinearLayout emptyLayout;
    private Context context;
    /**
     * pdfUrl is the absolute PDF address. It is reset to "" on every accepted success response,
     * and checkAndShare refuses to share while it is null or empty.
     */
    private String vipId, subject, beginTime, endTime, pdfUrl;
    /**
     * When true, each tab switch also scrolls pdfView back to its origin.
     */
    private boolean scrollToTop;
    private RelativeLayout placeholderLayout;
    private GifView loadingGif;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(tag, "url:" + url);
            onWebPageLoaded();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 默认实现会取消加载
            super.onReceivedSslError(view, handler, error);
            Logger.debug(tag, "onReceivedSslError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("WebDebug", "拦截url:" + url);
            if (url.equals("http://www.google.com/")) { // 根据url判断,进入特定页面拦截操作
                Toast.makeText(OrganRecoQuestionWebActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;//返回true表示不能再加载当前页面了
            }
            //处理自定义的scheme
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // A link that is not http or https is handed to the system as an ACTION_VIEW
                // Intent. If startActivity throws, for example because no app handles the scheme,
                // the WebView's default handling decides instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    OrganRecoQuestionWebActivity.this.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * 监听javascript的alert消息
         * @param view
         * @param url
         * @param message 消息内容
         * @param result
         * @return
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //return true的情况下,将不会再弹出系统的alert
            //如果你设置了return true,那么需要你调用 result.confirm() , 否则将会luanch ANR
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            // 禁止响应按back键的事件
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // confirm() is called as soon as the dialog is shown, so the page's script carries on
            // at once and the dialog only displays the message.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debug("WebDebug", "网页标题:" + title);
        }
    };

    private void loadPdf(final String pdfUrl, final String id) {
        // The cache name is the printing id plus an answer flag, read from the tab selected at
        // call time. For id "123", the with-answer tab gives printDir/1231.pdf and the no-answer
        // tab gives 1230.pdf, so both versions are cached separately.
        final String path = StoragePaths.printDir + "/" + id + (!noAnswerTab.isSelected() ? "1" : "0") + ".pdf";
        final File file = new File(path);
        // A zero-length file counts as absent, so an empty file left by an earlier download is
        // fetched again.
        if (file.exists() && (file.length() > 0)) {
            placeholderLayout.setVisibility(View.GONE);
            Logger.debug(tag, "path" + file.getAbsolutePath());
            pdfPath = file.getAbsolutePath();
            PDFView.Configurator configurator = pdfView.fromFile(file);
            configurator.defaultPage(0);
            configurator.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    Logger.debug(tag, "PDF locad error" + t.getMessage());
                    // If rendering fails, the cached file is deleted and loadPdf is called again.
                    // With no file on disk, that call takes the download branch.
                    FileTextUtils.deleteIfExists(file);
                    loadPdf(pdfUrl, id);
                }
            });
            configurator.load();
        } else {
            placeholderLayout.setVisibility(View.GONE);
            showLoading("");
            pdfPath = null;
            // The loading dialog cannot be dismissed while the download runs, which keeps the user
            // from tapping share before pdfPath is set.
            setLoadingCancelable(false);

            DownloadUtil.download(pdfUrl, path, new DownloadUtil.DownloadCallback() {

                @Override
                public void onProgress(int progress) {
                    Logger.debug(tag, "onDownloading: " + progress);
                }

                @Override
                public void onError(String message) {
                    dismissLoading();
                    Logger.debug(tag, "onDownloadFailed: " + message);
                    // On failure the empty layout replaces the PDF view, and those view changes
                    // are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onSuccess(final String path) {
                    // pdfPath is cleared when a download starts and set only after it succeeds.
                    // Sharing reads it later, so until then it is null.
                    pdfPath = path;
                    Logger.info(tag, "onDownloadSuccess: " + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // The file is rendered from the path the download reports, on the UI
                            // thread, starting at the first page.
                            PDFView.Configurator configurator = pdfView.fromFile(new File(path));
                            configurator.defaultPage(0);
                            configurator.load();
                        }
                    });

                }

            });
        }
    }

    /**
     * 初始化数据
     */
    private void readIntentExtras() {
        // The extras use the keys "begintime" and "endtime" in lower case. Any extra that is
        // missing stays null and is put into the request map as null.
        vipId = getIntent().getStringExtra("vipId");
        subject = getIntent().getStringExtra("subject");
        beginTime = getIntent().getStringExtra("begintime");
        endTime = getIntent().getStringExtra("endtime");
    }

    /**
     * 初始化view
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {
        // Every view field is bound here, and doClick, loadPdf and the request callbacks all use
        // them, so this must run before the first tab click.
        pdfView = findViewById(R.id.pdf_view);

        noAnswerTab = findViewById(R.id.no_answer_tab);
        noAnswerHint = findViewById(R.id.no_answer_hint);
        answerTab = findViewById(R.id.answer_tab);
        answerHint = findViewById(R.id.answer_hint);

        pdfPanel = findViewById(R.id.panel);
        emptyLayout = findViewById(R.id.empty_layout);
        placeholderLayout = findViewById(R.id.placeholder_layout);
        loadingGif = findViewById(R.id.loading_gif);
        loadingGif.setImageResource(R.drawable.ic_loading_gif);

    }

    /**
     * 校验后,发送PDF给微信好友
     *
     * @throws Exception
     */
    private void checkAndShare() throws Exception {
        // pdfUrl is empty before any response arrives and after a success response with no pdfUrl.
        // In either case a toast is shown and the loading dialog opened by doClick is closed.
        if (TextUtils.isEmpty(pdfUrl)) {
            ToastUtils.showToast(context, getString(R.string.hint_share_state_false));
            dismissLoading();
            return;
        }
        // If a download is still running, pdfPath is null and new File(null) in shareToWeChat
        // throws NullPointerException. doClick catches it and closes the loading dialog.
        shareToWeChat();
    }


    /**
     * 请求数据
     *
     * @param containAnswer
     * @param navigationType
     */
    private void requestQuestions(final int containAnswer, int navigationType) {
        // One map is reused for every request, and clearing it first means no key from an earlier
        // call is sent again.
        params.clear();
        params.put("vipId", vipId);
        params.put("subject", subject);
        params.put("containAnswer", containAnswer);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);

        RetrofitClient.getInstance().getApiService()
                .fetchPrintingPdf(PrefsHelper.getToken(),
                        NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Drops a response for a tab that is no longer selected. For example, the
                        // user taps with-answer (containAnswer 1) and then quickly taps no-answer.
                        // The late answer-1 response meets an expected value of 0 and is ignored.
                        if (containAnswer != (noAnswerTab.isSelected() ? 0 : 1)) {
                            return;
                        }
                        if ("success".equals(response.getStatus())) {
                            // pdfUrl is reset before the url is checked, so a response without a
                            // PDF also blocks sharing.
                            pdfUrl = "";
                            String url = response.getData().get("pdfUrl").getAsString();
                            if (!TextUtils.isEmpty(url)) {
                                //下载pdf到本地
                                emptyLayout.setVisibility(View.GONE);
                                pdfView.setVisibility(View.VISIBLE);
                                setPdfPanelVisible(1);
                                // The server returns a relative path, which is joined to the fixed
                                // API host.
                                pdfUrl = "https://api.exam-service.example/" + url;
                                // printingId names the cache file in loadPdf, and timestamp is
                                // used later in the share text.
                                String id = response.getData().get("printingId").getAsString();
                                timestamp = response.getData().get("timestamp").getAsString();

                                loadPdf(pdfUrl, id);
                            } else {
                                // An empty pdfUrl means there is nothing to show, so the
                                // placeholder and PDF view give way to the empty layout.
                                placeholderLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                pdfView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                            placeholderLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // After ErrorConsumer's own handling, the failure is shown with the same
                        // empty state as a failed response.
                        super.accept(throwable);
                        placeholderLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 发送PDF给微信好友,限制小于10M的PDF
     */
    private void shareToWeChat() {
        WXMediaMessage msg = new WXMediaMessage();
        File file = new File(pdfPath);
        // 10485759 bytes is one byte less than 10 MiB (10485760), so a 5 MB file is sent as a
        // file, while a 12 MB file, or a missing or empty one, is shared as a web-page link to
        // pdfUrl.
        if ((file.exists()) && (file.length() > 0L) && (file.length() < 10485759L)) {
            Logger.debug(tag, "file exit");
            WXFileObject fileObject = new WXFileObject();//新建对象
            fileObject.filePath = pdfPath;//传入文件地址
            msg.mediaObject = fileObject;//mediaObject这种类型和微信客户段交互
            // The file title uses the date range when both ends are present, and otherwise falls
            // back to the formatted response timestamp.
            if ((!TextUtils.isEmpty(beginTime))
                    && (!TextUtils.isEmpty(endTime)))
                msg.title = (String.format(getString(R.string.hint_reco_question_title1),
                        new Object[]{beginTime, endTime}) + ".pdf");
            else
                msg.title = (String.format(getString(R.string.hint_reco_question_title2),
                        new Object[]{DateUtils.formatTime(timestamp)}) + ".pdf");
        } else {
            //创建微信网页对象,并且已分享网页的方式传递
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = pdfUrl;//分享的地址
            msg.mediaObject = webPage;//mediaObject这种类型和微信客户段交互
            // The link share needs a thumbnail, so the launcher icon is decoded and converted to
            // bytes.
            Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);//缩略图
            msg.thumbData = ImageLoader.bitmapToBytes(thumbBmp);
            msg.title = getString(R.string.share_visitor_title);
            msg.description = (DateUtils.formatTime(timestamp) + "\n" + subject);
        }
        //SendMessageToWx.Req是微信发送的请求参数,固定写法
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());//事务,传递当前时间
        req.message = msg;//请求参数,微信发送消息
        req.scene = SendMessageToWX.Req.WXSceneSession;//场景参数,0:会话  1:朋友圈
        // Sends through the app-wide WeChat API object held in SSApplication, then closes the
        // loading dialog opened in doClick.
        SSApplication.wxApi.sendReq(req);//调用api场景参数,发送到那个面板上
        dismissLoading();
    }

    /**
     * A flag of 1 shows the share panel and any other value hides it. The change is posted with
     * runOnUiThread, so callers on other threads can use it.
     */
    public void setPdfPanelVisible(final int showFlag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showFlag == 1)
                    pdfPanel.setVisibility(View.VISIBLE);
                else
                    pdfPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 网页加载完成回调
     */
    private void onWebPageLoaded() {

    }


    /**
     * 当前按钮点击事件
     *
     * @param view
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.layout_no_answer://不带答案
                // Tapping the tab that is already selected does nothing, so no duplicate request
                // goes out. The selected state set here is what loadPdf and the stale-response
                // check read.
                if (!noAnswerTab.isSelected()) {
                    noAnswerTab.setSelected(true);
                    answerTab.setSelected(false);
                    noAnswerTab.setTextColor(getResources().getColor(R.color.white));
                    noAnswerHint.setVisibility(View.VISIBLE);
                    answerTab.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                    answerHint.setVisibility(View.INVISIBLE);
                    // containAnswer 0 asks for the version without answers.
                    requestQuestions(0, 1);
                    if (scrollToTop) {
                        pdfView.scrollTo(0, 0);
                    }
                }
                break;
            case R.id.layout_answer://带答案
                if (!answerTab.isSelected()) {
                    answerTab.setSelected(true);
                    noAnswerTab.setSelected(false);
                    noAnswerTab.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                    noAnswerHint.setVisibility(View.INVISIBLE);
                    answerTab.setTextColor(getResources().getColor(R.color.white));
                    answerHint.setVisibility(View.VISIBLE);
                    // containAnswer 1 asks for the version with answers.
                    requestQuestions(1, 1);
                    if (scrollToTop) {
                        pdfView.scrollTo(0, 0);
                    }
                }
                break;
            case R.id.panel://发送到微信
                try {
                    // The loading dialog is shown before the checks, and each share path closes
                    // it: empty URL, completed send, or exception.
                    showLoading("");
                    checkAndShare();
                } catch (Exception e) {
                    dismissLoading();
                    Logger.debug(tag, "getPdf error:" + e.getMessage());
                }
                break;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_id_recommend_scheme);
        // The Activity is kept as context for toasts shown from the request callbacks.
        context = this;
        readIntentExtras();
        initViews();

        // params must exist before the click below, because that click reaches requestQuestions,
        // which clears and fills this map.
        params = new HashMap<>();
        // Simulates a tap on the no-answer tab. Since no tab is selected yet, this selects it and
        // starts the first PDF request without any user action.
        findViewById(R.id.layout_no_answer).performClick();
    }
}
