/*
 * Shows a print record's question PDF or its answer PDF under two tabs, caches each download on
 * disk, and lets the user delete the record or share it through the WX message API. onCreate reads
 * the PrintWebData extra, builds both URLs and fakes a tap on the question tab. doClick then flips
 * the tab state and calls showPdf, which either renders the cached file or downloads it to that
 * same path. Whether webTab is selected is shared state: it picks the cache file name, the link
 * that gets shared, and whether a late download result still applies. Sharing sends the local file
 * when localPdfPath points at a usable one, and a web link otherwise.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DialogUtils;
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

public class PrintNewDetailActivity extends BaseActivity {
    PDFView pdfView;
    private PrintWebData printData;
    private Context context;
    private TextView webTab;
    private TextView webTabIndicator;
    private TextView pdfTab;
    private TextView pdfTabIndicator;
    private String questionPdfUrl;
    private String answerPdfUrl;
    private GifView loadingGif;
    private RelativeLayout loadingLayout;
    private LinearLayout failLayout;
    private Dialog dialog;
    /**
     * Absolute path of the PDF now on screen. It is set when a cached or downloaded file is
     * rendered and cleared to null when a download starts, so shareToWechat falls back to a link
     * while no local file is ready.
     */
    private String localPdfPath;
    private TextView typeOneTitle;
    private LinearLayout otherTypeLayout;
    private LinearLayout answerTabLayout;
    /**
     * Log tag used by every Logger call in this activity.
     */
    private String tag = "PrintNewDetailActivity";

    /**
     * Click dispatcher keyed on view id. The two tab cases keep webTab and pdfTab mutually
     * selected, and the selection must be set before showPdf runs because showPdf reads it.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.delete:
                // The dialog is kept in a field so that both button listeners can dismiss it and
                // drop the reference. Confirm dismisses first and then starts the delete request.
                dialog = DialogUtils.showTwoButtonDialog(context,
                        getString(R.string.delete_print_hint),
                        getString(R.string.delete_print_subhint),
                        getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                deletePrint();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });
                // Shows the dialog only if showTwoButtonDialog returned one that is not already
                // visible, so it is never shown twice.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.share_wechat:
                shareToWechat();
                break;
            case R.id.question_tab_layout:
                // The isSelected guard makes a second tap on the active tab do nothing. showPdf's
                // cached-file error path clears the selection on purpose so that its performClick
                // gets through this guard and reloads.
                if (!webTab.isSelected()) {
                    webTab.setSelected(true);
                    pdfTab.setSelected(false);
                    webTab.setTextColor(getResources().getColor(R.color.text_black7));
                    webTabIndicator.setVisibility(View.VISIBLE);
                    pdfTab.setTextColor(getResources().getColor(R.color.text_black));
                    pdfTabIndicator.setVisibility(View.INVISIBLE);
                    Logger.log(tag, "web:" + questionPdfUrl);
                    showPdf(questionPdfUrl);
                }
                break;
            case R.id.answer_layout:
                if (!pdfTab.isSelected()) {
                    pdfTab.setSelected(true);
                    webTab.setSelected(false);
                    webTab.setTextColor(getResources().getColor(R.color.text_black));
                    webTabIndicator.setVisibility(View.INVISIBLE);
                    pdfTab.setTextColor(getResources().getColor(R.color.text_black7));
                    pdfTabIndicator.setVisibility(View.VISIBLE);
                    showPdf(answerPdfUrl);
                }
                break;
        }
    }


    private void shareToWechat() {
        WXMediaMessage msg = new WXMediaMessage();
        File file = localPdfPath == null ? null : new File(localPdfPath);
        Logger.log(tag, "mPdfPath:" + localPdfPath);
        // The file is sent only if it exists, is not empty and is under 10*1024*1024-1 bytes, so
        // 10,485,758 bytes is the largest file that passes. Anything else, including a null path
        // during a download, is shared as a link.
        if (file != null && file.exists()&&file.length()>0&&file.length()<10*1024*1024-1) {
            WXFileObject fileObject = new WXFileObject();
            fileObject.filePath = localPdfPath;
            msg.mediaObject = fileObject;
            msg.title = printData.getFileName();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The link follows the selected tab: question URL for webTab, answer URL otherwise.
            if (webTab.isSelected()) {
                webpage.webpageUrl = questionPdfUrl;
            } else {
                webpage.webpageUrl = answerPdfUrl;
            }
            msg.mediaObject = webpage;
            msg.description = printData.getCreateTime() + "\n" + printData.getSubject();
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
            msg.thumbData = ImageLoader.bitmapToBytes(thumb);
            msg.title = printData.getFileName();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, tags this request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession是分享到对话，WXSceneTimeline是分享到朋友圈，WXSceneFavorite是分享到收藏
        SSApplication.wxApi.sendReq(req);
    }


    private void deletePrint() {
        // The loading indicator is shown before the request, and both the success and the error
        // callbacks dismiss it.
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("printingId", printData.getPrintingId());
        RetrofitClient.getInstance().getApiService().deletePrinting(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        dismissLoading();
                        // Only the status "success" closes the screen. Any other status shows the
                        // server's message and keeps the screen open.
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the base ErrorConsumer handling first, then hides the loading
                        // indicator.
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    private void showPdf(final String url) {
        // The cache name is the printingId with 1 (question) or 2 (answer) appended. For id 57
        // that gives 571.pdf for questions and 572.pdf for answers, and the download later writes
        // to this same path.
        String path = StoragePaths.printDir + "/" + printData.getPrintingId() + (webTab.isSelected() ? 1 : 2) + ".pdf";
        final File pdfFile = new File(path);
        // A zero-length file counts as missing, so it is downloaded again instead of rendered.
        if (pdfFile.exists() && pdfFile.length() > 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            pdfView.setClickable(true);
            localPdfPath = pdfFile.getAbsolutePath();
            PDFView.Configurator configurator = pdfView.fromFile(pdfFile);
            configurator.defaultPage(0);
            // If a cached file fails to render, it is deleted and the tab's selection is cleared.
            // The tab is then clicked again, so doClick passes its guard and showPdf, now finding
            // no file, downloads a fresh copy.
            configurator.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    Logger.log(tag, "PDF locad error" + t.getMessage());
                    FileTextUtils.deleteIfExists(pdfFile);
                    if (webTab.isSelected()) {
                        webTab.setSelected(false);
                        findViewById(R.id.question_tab_layout).performClick();
                    } else {
                        pdfTab.setSelected(false);
                        findViewById(R.id.answer_layout).performClick();
                    }

                }
            });
            configurator.load();
        } else {
            // Cleared so that sharing uses the link while the download runs.
            localPdfPath = null;
            // Records which tab started this download. Both callbacks compare it with the current
            // selection and drop the result if the user has switched tabs since.
            final boolean questionTab = webTab.isSelected();
            loadingLayout.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
            pdfView.setClickable(false);
            DownloadUtil.download(url,
                    path,
                    new DownloadUtil.DownloadCallback() {
                        @Override
                        public void onSuccess(final String filePath) {
                            Logger.log(tag, "onDownloadSuccess: " + filePath);
                            // runOnUiThread moves the view updates onto the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (webTab.isSelected() != questionTab) {
                                        return;
                                    }
                                    localPdfPath = filePath;
                                    loadingLayout.setVisibility(View.GONE);
                                    failLayout.setVisibility(View.GONE);
                                    pdfView.setVisibility(View.VISIBLE);
                                    pdfView.setClickable(true);

                                    PDFView.Configurator configurator = pdfView.fromFile(new File(filePath));
                                    configurator.defaultPage(0);
                                    // A freshly downloaded file that fails to render is deleted
                                    // and the failure layout is shown. The tab is not clicked
                                    // again, so a bad file cannot trigger a chain of downloads.
                                    configurator.onError(new OnErrorListener() {
                                        @Override
                                        public void onError(Throwable t) {
                                            FileTextUtils.deleteIfExists(new File(filePath));
                                            Logger.log(tag, "PDF locad error:" + t.getMessage());
                                            pdfView.setVisibility(View.GONE);
                                            pdfView.setClickable(false);
                                            loadingLayout.setVisibility(View.GONE);
                                            failLayout.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    configurator.load();
                                }
                            });
                        }

                        // Progress is ignored; the loading layout stays up until success or error.
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(final String errorInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (webTab.isSelected() != questionTab) {
                                        return;
                                    }
                                    loadingLayout.setVisibility(View.GONE);
                                    failLayout.setVisibility(View.VISIBLE);
                                    pdfView.setVisibility(View.GONE);
                                    pdfView.setClickable(false);
                                    Logger.log(tag, "onDownloadFailed: " + errorInfo);
                                }
                            });
                        }
                    });
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_detail_layout);
        context = this;
        pdfView = findViewById(R.id.pdfView);
        findViewById(R.id.print_title);
        typeOneTitle = findViewById(R.id.type_one_title_layout);

        webTab = (TextView) findViewById(R.id.question_layout);
        webTabIndicator = (TextView) findViewById(R.id.tab_web_indicator);
        pdfTab = (TextView) findViewById(R.id.answer_tab);
        answerTabLayout = (LinearLayout) findViewById(R.id.answer_layout);
        pdfTabIndicator = (TextView) findViewById(R.id.tab_pdf_indicator);
        otherTypeLayout = findViewById(R.id.other_type_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingGif = findViewById(R.id.loadingGif);
        loadingGif.setImageResource(R.drawable.loading);

        failLayout = findViewById(R.id.fail_layout);


        // The PDF view takes no clicks until a file is actually shown.
        pdfView.setClickable(false);
        // The "print_pdf_data" extra must be present, since its getters are called right away with
        // no null check.
        printData = (PrintWebData) getIntent().getSerializableExtra("print_pdf_data");
        // With no answer URL the answer tab is hidden, though answerPdfUrl is still built from the
        // empty value.
        if (TextUtils.isEmpty(printData.getOriginQuestionWithAnswerPdfUrl())) {
            answerTabLayout.setVisibility(View.GONE);
        } else {
            answerTabLayout.setVisibility(View.VISIBLE);
        }
        // Both URLs are made by putting a fixed base in front of the relative paths from the print
        // data.
        questionPdfUrl = "https://api.app.example/" + printData.getOriginQuestionPdfUrl();
        answerPdfUrl = "https://api.app.example/" + printData.getOriginQuestionWithAnswerPdfUrl();

        // Type 1 shows the single title view; every other type shows the other layout instead.
        if (printData.getType() == 1) {
            typeOneTitle.setVisibility(View.VISIBLE);
            otherTypeLayout.setVisibility(View.GONE);
        } else {
            typeOneTitle.setVisibility(View.GONE);
            otherTypeLayout.setVisibility(View.VISIBLE);
        }
        // webTab starts unselected, so this simulated tap passes doClick's guard, selects the
        // question tab and loads its PDF.
        findViewById(R.id.question_tab_layout).performClick();
    }
}
