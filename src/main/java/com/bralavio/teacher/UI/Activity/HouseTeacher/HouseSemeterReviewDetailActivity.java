/*
 * Shows a stored PDF report passed in with the intent, lets the user share it to a WeChat chat,
 * and lets them delete it on the server. onCreate reads the history item and builds the download
 * address, then calls loadPdf, which renders a cached copy from the download directory or
 * downloads one first. pdfPath stays null until a local copy exists, and shareToWeChat checks it
 * to choose between sending the file and sending the web link. doClick handles the layout's
 * buttons: delete asks for confirmation, then calls deletePdf, which closes the screen once the
 * server reports success.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.PrintHistoryItemData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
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

import io.reactivex.functions.Consumer;

public class HouseSemeterReviewDetailActivity extends BaseActivity {
    private Context context;
    private String tag = "HouseSemeterReviewDetailActivity";

    /**
     * Read from the "print_pdf_data" extra in onCreate before any other method runs; it supplies
     * the printing id, create time, subject, file name and relative PDF path.
     */
    private PrintHistoryItemData historyItem;

    PDFView pdfView;
    private TextView titleView;

    /**
     * The full download address, built in onCreate; it is both the download source and the link
     * shared when no usable local file exists.
     */
    private String pdfUrl;
    /**
     * Absolute path of the local copy; set by loadPdf when a cached file is found or a download
     * succeeds.
     */
    private String pdfPath;

    /**
     * The delete confirmation dialog; each of its buttons dismisses it and sets this back to null.
     */
    private Dialog dialog;

    private void shareToWeChat() {
        WXMediaMessage wxMediaMessage;

        // no local copy yet: fall back to sharing the web link
        File file = new File(pdfPath != null ? pdfPath : "");
        Logger.log(tag, "mPdfPath:" + pdfPath);
        // The file is sent only if it exists, is not empty and is under 10485759 bytes. A null
        // pdfPath becomes new File(""), which does not exist, so it goes to the link branch.
        if (file.exists() && file.length() > 0
                && file.length() < 10485759) {
            WXFileObject fileObject = new WXFileObject();
            fileObject.filePath = pdfPath;
            wxMediaMessage = new WXMediaMessage(fileObject);
            // The vip_paper_share text is formatted with the item's create time, and ".pdf" is
            // appended to form the file title.
            wxMediaMessage.title = String.format(getString(R.string.vip_paper_share), historyItem.getCreateTime()) + ".pdf";
        } else {
            WXWebpageObject webpg = new WXWebpageObject();
            webpg.webpageUrl = pdfUrl;
            wxMediaMessage = new WXMediaMessage(webpg);

            wxMediaMessage.description = historyItem.getCreateTime() + "\n" + historyItem.getSubject();
            wxMediaMessage.thumbData = ImageLoader.bitmapToBytes(BitmapFactory.decodeResource(getResources(), R.drawable.vip_logo));
            wxMediaMessage.title = getString(R.string.vip_paper_analyse);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        // WXSceneSession sends the message to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        SSApplication.wxApi.sendReq(req);
    }

    /**
     * Posts the item's printingId to the delete endpoint. On "success" the activity finishes; any
     * other status shows the server message. The error consumer does its own handling first, then
     * hides the loading view.
     */
    private void deletePdf() {
        showLoading("");

        Map<String, Object> map = new HashMap<>();
        map.put("printingId", historyItem.getPrintingId());
        RetrofitClient.getInstance().getApiService().delSemesterReviewPdf(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(tag, "delSemesterReviewPdf data=" + data);
                        // The loading view is dismissed before the status check so it clears on
                        // both outcomes.
                        dismissLoading();
                        if ("success".equals(data.getStatus()))
                            finish();
                        else
                            ToastUtils.showToast(context, data.getMessage());
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    private void loadPdf(String url) {
        // Cache path is the download directory plus "<printingId>.pdf". A later visit for the same
        // item finds this file and skips the download.
        String pdfFile = StoragePaths.downloadDir + "/" + historyItem.getPrintingId() + ".pdf";
        File file = new File(pdfFile);
        if (file.exists() && file.length() > 0) {
            pdfPath = file.getAbsolutePath();

            PDFView.Configurator configurator = pdfView.fromFile(file);
            configurator.defaultPage(0);
            // If the cached file cannot be rendered, it is deleted and loadPdf runs again. Because
            // the file is now gone, the second call takes the download branch.
            configurator.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    Logger.log(tag, "PDF locad error" + t.getMessage());
                    FileTextUtils.deleteFile(file);

                    loadPdf(pdfUrl);
                }
            });
            configurator.load();
        } else {
            showLoading("");
            // The loading view cannot be cancelled, so it stays up until a download callback
            // dismisses it.
            setLoadingCancelable(false);

            DownloadUtil.download(url, pdfFile, new DownloadUtil.DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    Logger.log(tag, "onDownloading: " + progress);
                }

                @Override
                public void onError(String error) {
                    // After a failed download pdfPath keeps its previous value, so sharing sends
                    // the link.
                    dismissLoading();
                    Logger.log(tag, "onDownloadFailed: " + error);
                }

                @Override
                public void onSuccess(final String path) {
                    // pdfPath is set before the hop to the UI thread. Only the view work is posted
                    // through runOnUiThread.
                    pdfPath = path;
                    Logger.log(tag, "onDownloadSuccess: " + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            PDFView.Configurator configurator = pdfView.fromFile(new File(path));
                            configurator.defaultPage(0);
                            configurator.load();
                        }
                    });
                }
            });
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_semester_review_pdf_detail);

        context = this;

        historyItem = (PrintHistoryItemData) getIntent().getSerializableExtra("print_pdf_data");

        pdfView = (PDFView) findViewById(R.id.pdf_view);
        TextView actionText = (TextView) findViewById(R.id.pdf_action_text);
        titleView = (TextView) findViewById(R.id.title_view);

        // The item's relative PDF path is appended to the service base address.
        pdfUrl = "https://api.teaching-service.example/" + historyItem.getPdfUrl();
        String fileName = historyItem.getFileName();
        // All hyphens are removed from the displayed title, e.g. "a-b-c" becomes "abc".
        if (fileName.contains("-"))
            fileName = fileName.replace("-", "");
        titleView.setText(fileName + "");

        loadPdf(pdfUrl);
    }

    /**
     * Click handler for the back, share and delete buttons.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_share:
                shareToWeChat();
                break;
            case R.id.btn_delete:
                // The OK listener dismisses the dialog and then deletes. The cancel listener only
                // dismisses it.
                dialog = DialogUtils.createConfirmDialog(context, getString(R.string.vip_confirm_delete), getString(R.string.vip_confirm_delete_tip), getString(R.string.vip_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                deletePdf();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });
                // The dialog is shown only if it was created and is not already on screen.
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
                break;
        }
    }
}
