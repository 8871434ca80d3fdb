/*
 * Shows a student's PDF material, chosen by a subject tab, a type tab and an answers on/off
 * toggle. It fetches the PDF link from the server, caches the file under StoragePaths.printDir and
 * can share it through the WeChat SDK. Each choice drives the next by simulated clicks: a subject
 * tab makes selectTabByType click a type tab, which makes updateAnswerButtons click an answer
 * button, which calls requestPdf and then loadPdf. Subject tab tags remember the last type per
 * subject, and nine SpirtSelectData fields remember the answer choice per subject and type, so
 * switching back restores the earlier view. The fields pdfUrl, pdfPath, timestamp and subject
 * carry state from the request and load steps to sharing.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.SpirtSelectData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DownloadUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HouseSpirtWebActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, and used for toasts raised from network callbacks.
     */
    private Context context;
    /**
     * These are the text views inside the type tabs. doClick checks their selected state, while
     * clicks are performed on the enclosing tab_one, tab_two and tab_three views.
     */
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private RelativeLayout pdfContainer;
    private GifView loadingGif;
    /**
     * Only the indicator under the selected type tab is visible; doClick hides the other two.
     */
    private TextView indicatorOne;
    private TextView indicatorTwo;
    private LinearLayout shareLayout;
    private TextView indicatorThree;
    private PDFView pdfView;
    /**
     * Read from the "student_vipId" intent extra and sent as "vipId" in every PDF request.
     */
    private String studentVipId;
    /**
     * Each subject tab's tag is a SpirtSelectData set in onCreate, whose type is the last type tab
     * picked while that subject was active.
     */
    private TextView subjectTabDefault;
    private TextView subjectTabB;
    private TextView subjectTabA;

    /**
     * These nine holders are used here only for their analysis flag, one per subject (default, B,
     * A) and type (1, 2, 3). Each records whether answers were last switched on for that pair. The
     * type-one holder also stands in for any type other than 2 or 3.
     */
    private SpirtSelectData defaultTypeOneData = new SpirtSelectData();
    private SpirtSelectData defaultTypeTwoData = new SpirtSelectData();
    private SpirtSelectData defaultTypeThreeData = new SpirtSelectData();
    private SpirtSelectData typeOneDataB = new SpirtSelectData();
    private SpirtSelectData typeTwoDataB = new SpirtSelectData();
    private SpirtSelectData typeThreeDataB = new SpirtSelectData();
    private SpirtSelectData typeOneDataA = new SpirtSelectData();
    private SpirtSelectData typeTwoDataA = new SpirtSelectData();
    private SpirtSelectData typeThreeDataA = new SpirtSelectData();
    private LinearLayout emptyLayout;
    private TextView answerOffButton;
    private TextView answerOnButton;
    /**
     * One map is reused for every request and cleared at the start of requestPdf.
     */
    private Map<String, Object> requestParams;
    /**
     * Full link of the PDF now shown. It is reset to "" on each successful response and only
     * refilled when the response carries a link, so share() refuses when there is none.
     */
    private String pdfUrl;
    /**
     * Server timestamp from the last response with a link, formatted into the share title or
     * description.
     */
    private String timestamp;
    /**
     * Title string of the selected subject tab. It is compared with the subject_a and subject_b
     * resources, and anything else counts as the default subject. It is also sent to the server
     * and joined into the cache file name.
     */
    private String subject;
    /**
     * Absolute path of the local PDF on screen. It is null while a download runs, so sharing then
     * sends the link instead of the file.
     */
    private String pdfPath;
    private String logTag = "HouseSpirtWebActivity";

    /**
     * dismissLoading runs on both paths, so a loading dialog does not stay up when there is no
     * link.
     */
    private void share() {
        if (TextUtils.isEmpty(pdfUrl)) {
            ToastUtils.showToast(context, getString(R.string.pdf_link_failure));
            dismissLoading();
            return;
        }

        shareToWeChat();
    }

    /**
     * Sends either the cached file or a web link to a chat session, chosen by the state of the
     * local file.
     */
    private void shareToWeChat() {
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        File file = new File(pdfPath == null ? "" : pdfPath);
        Logger.info(logTag, "mPdfPath:" + pdfPath);
        // The file is attached only if it exists, is non-empty and is shorter than the byte count
        // in this check. A missing file (pdfPath null during a download) or a larger one falls
        // through to the link message.
        if (file.exists() && file.length() > 0 && file.length() < 10485759L) {
            WXFileObject wxFileObject = new WXFileObject();
            wxFileObject.filePath = pdfPath;
            wxMediaMessage.mediaObject = wxFileObject;
            wxMediaMessage.title = String.format(getString(R.string.spirt_title),
                    DateUtils.formatTime(timestamp)) + ".pdf";
        } else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = pdfUrl;
            wxMediaMessage.mediaObject = wxWebpageObject;
            // The link message uses the launcher icon as its thumbnail and the formatted timestamp
            // plus subject as its description.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            wxMediaMessage.thumbData = ImageLoader.bitmapToBytes(thumb);
            wxMediaMessage.description = DateUtils.formatTime(timestamp) + "\n" + subject;
            wxMediaMessage.title = getString(R.string.spirit_file);
        }
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        SSApplication.wxApi.sendReq(req);
        // Closes any loading dialog once the request has been handed to the SDK.
        dismissLoading();
    }

    /**
     * Stores the type in the current subject's tag, then replays the saved answer choice for that
     * subject and type by clicking the on or off button. Clearing the button's selected state
     * first defeats the early return in doClick. Because of that, every type change issues a fresh
     * requestPdf even when the same button was already selected.
     */
    private void updateAnswerButtons(int type) {
        if (subject.equals(getString(R.string.subject_a))) {
            SpirtSelectData spirtSelectData = (SpirtSelectData) subjectTabA.getTag();
            spirtSelectData.setType(type);
            // Types 2 and 3 have their own holders. Type 1 and any other value use the type-one
            // holder.
            switch (type) {
                case 2:
                    if (typeTwoDataA.isAnalysis()) {
                        answerOnButton.setSelected(false);
                        findViewById(R.id.answer_on_button).performClick();
                    } else {
                        answerOffButton.setSelected(false);
                        findViewById(R.id.answer_off_button).performClick();
                    }
                    break;
                case 3:
                    if (typeThreeDataA.isAnalysis()) {
                        answerOnButton.setSelected(false);
                        findViewById(R.id.answer_on_button).performClick();
                    } else {
                        answerOffButton.setSelected(false);
                        findViewById(R.id.answer_off_button).performClick();
                    }
                    break;
                default:
                    if (typeOneDataA.isAnalysis()) {
                        answerOnButton.setSelected(false);
                        findViewById(R.id.answer_on_button).performClick();
                    } else {
                        answerOffButton.setSelected(false);
                        findViewById(R.id.answer_off_button).performClick();
                    }
                    break;
            }
        } else {
            // Subject B has its own holders, and every other subject title uses the default
            // holders.
            if (subject.equals(getString(R.string.subject_b))) {
                SpirtSelectData spirtSelectData = (SpirtSelectData) subjectTabB.getTag();
                spirtSelectData.setType(type);
                switch (type) {
                    case 2:
                        if (typeTwoDataB.isAnalysis()) {
                            answerOnButton.setSelected(false);
                            findViewById(R.id.answer_on_button).performClick();
                        } else {
                            answerOffButton.setSelected(false);
                            findViewById(R.id.answer_off_button).performClick();
                        }
                        break;
                    case 3:
                        if (typeThreeDataB.isAnalysis()) {
                            answerOnButton.setSelected(false);
                            findViewById(R.id.answer_on_button).performClick();
                        } else {
                            answerOffButton.setSelected(false);
                            findViewById(R.id.answer_off_button).performClick();
                        }
                        break;
                    default:
                        if (typeOneDataB.isAnalysis()) {
                            answerOnButton.setSelected(false);
                            findViewById(R.id.answer_on_button).performClick();
                        } else {
                            answerOffButton.setSelected(false);
                            findViewById(R.id.answer_off_button).performClick();
                        }
                        break;
                }
            } else {
                SpirtSelectData spirtSelectData = (SpirtSelectData) subjectTabDefault.getTag();
                spirtSelectData.setType(type);
                switch (type) {
                    case 2:
                        if (defaultTypeTwoData.isAnalysis()) {
                            answerOnButton.setSelected(false);
                            findViewById(R.id.answer_on_button).performClick();
                        } else {
                            answerOffButton.setSelected(false);
                            findViewById(R.id.answer_off_button).performClick();
                        }
                        break;
                    case 3:
                        if (defaultTypeThreeData.isAnalysis()) {
                            answerOnButton.setSelected(false);
                            findViewById(R.id.answer_on_button).performClick();
                        } else {
                            answerOffButton.setSelected(false);
                            findViewById(R.id.answer_off_button).performClick();
                        }
                        break;
                    default:
                        if (defaultTypeOneData.isAnalysis()) {
                            answerOnButton.setSelected(false);
                            findViewById(R.id.answer_on_button).performClick();
                        } else {
                            answerOffButton.setSelected(false);
                            findViewById(R.id.answer_off_button).performClick();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reopens the type last stored on the given subject tab, with type 1 for any value other than
     * 2 or 3. Deselecting the text view first lets the click pass doClick's guard, so the chain
     * continues into updateAnswerButtons even when that tab is already showing.
     */
    private void selectTabByType(TextView subjectTab) {
        SpirtSelectData spirtSelectData = (SpirtSelectData) subjectTab.getTag();
        switch (spirtSelectData.getType()) {
            case 2:
                tabTwo.setSelected(false);
                findViewById(R.id.tab_two).performClick();
                break;
            case 3:
                tabThree.setSelected(false);
                findViewById(R.id.tab_three).performClick();
                break;
            default:
                tabOne.setSelected(false);
                findViewById(R.id.tab_one).performClick();
                break;
        }
    }

    /**
     * Caches the PDF under StoragePaths.printDir as the given name, which ends in 0 when answers
     * are off, or 1 otherwise. This keeps the two answer variants in separate files.
     */
    private void loadPdf(final String pdfUrl, final String name) {
        String path = StoragePaths.printDir + "/" + name + ".pdf";
        final File file = new File(path);
        // A non-empty cached file is rendered directly, without any network call.
        if (file.exists() && file.length() > 0) {
            pdfContainer.setVisibility(View.GONE);
            pdfPath = file.getAbsolutePath();
            Logger.info(logTag, "path" + file.getAbsolutePath());
            PDFView.Configurator configurator = pdfView.fromFile(file);
            configurator.defaultPage(0);
            // If rendering fails, the cached file is deleted and loadPdf runs again. Since the
            // file is now gone, the second call takes the download branch, so a broken cache is
            // replaced by a fresh copy.
            configurator.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable th) {
                    Logger.info(logTag, "PDF locad error" + th.getMessage());
                    FileTextUtils.deleteIfExists(file);
                    loadPdf(pdfUrl, name);
                }
            });
            configurator.load();
        } else {
            pdfContainer.setVisibility(View.GONE);
            // Cleared until the download succeeds, so a share in the meantime sends the link
            // rather than a partly written file.
            pdfPath = null;
            showLoading("");
            // The loading dialog cannot be dismissed while the download runs.
            setLoadingCancelable(false);
            // The callbacks can arrive off the main thread, which is why the view changes below go
            // through runOnUiThread.
            DownloadUtil.download(pdfUrl, path, new DownloadUtil.DownloadCallback() {
                @Override
                public void onProgress(int i) {
                    Logger.info(logTag, "onDownloading: " + i);
                }

                @Override
                public void onError(String s) {
                    // A failed download is not retried. The empty layout replaces the previous PDF,
                    // on the main thread.
                    dismissLoading();
                    Logger.info(logTag, "onDownloadFailed: " + s);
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
                    // The path reported by the callback becomes the file that sharing attaches.
                    pdfPath = path;
                    Logger.debug(logTag, "onDownloadSuccess: " + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            PDFView.Configurator configurator = pdfView.fromFile(new
                                    File(path));
                            configurator.defaultPage(0);
                            configurator.load();
                        }
                    });
                }
            });
        }
    }

    /**
     * Finds the selected subject's tag and records containAnswer in the matching holder. It then
     * posts the request and routes the result either to loadPdf or to the empty state.
     */
    private void requestPdf(final boolean containAnswer) {
        final SpirtSelectData selectData;
        if (subject.equals(getString(R.string.subject_a))) {
            selectData = (SpirtSelectData) subjectTabA.getTag();
        } else {
            if (subject.equals(getString(R.string.subject_b))) {
                selectData = (SpirtSelectData) subjectTabB.getTag();
            } else {
                selectData = (SpirtSelectData) subjectTabDefault.getTag();
            }
        }
        // Example: with subject B on type 3 and answers on, typeThreeDataB's flag becomes true. A
        // later updateAnswerButtons(3) on subject B then clicks the on button.
        switch (selectData.getType()) {
            case 2:
                if (subject.equals(getString(R.string.subject_a))) {
                    typeTwoDataA.setAnalysis(containAnswer);
                } else {
                    if (subject.equals(getString(R.string.subject_b))) {
                        typeTwoDataB.setAnalysis(containAnswer);
                    } else {
                        defaultTypeTwoData.setAnalysis(containAnswer);
                    }
                }
                break;
            case 3:
                if (subject.equals(getString(R.string.subject_a))) {
                    typeThreeDataA.setAnalysis(containAnswer);
                } else {
                    if (subject.equals(getString(R.string.subject_b))) {
                        typeThreeDataB.setAnalysis(containAnswer);
                    } else {
                        defaultTypeThreeData.setAnalysis(containAnswer);
                    }
                }
                break;
            default:
                if (subject.equals(getString(R.string.subject_a))) {
                    typeOneDataA.setAnalysis(containAnswer);
                } else {
                    if (subject.equals(getString(R.string.subject_b))) {
                        typeOneDataB.setAnalysis(containAnswer);
                    } else {
                        defaultTypeOneData.setAnalysis(containAnswer);
                    }
                }
                break;
        }

        // Cleared so that no key from an earlier request leaks into this one.
        requestParams.clear();
        requestParams.put("type", selectData.getType());
        requestParams.put("vipId", studentVipId);
        requestParams.put("subject", subject);
        // Answers are sent as 1 or 0, the same digit that ends the cache file name.
        requestParams.put("containAnswer", containAnswer ? 1 : 0);
        // The token from PrefsHelper goes with a JSON body built from requestParams, and the
        // result passes through the client's main-schedulers transformer before the view updates.
        RetrofitClient.getInstance().getApiService().getSpirtPdf(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            // Reset first, so a response without a link leaves share() with
                            // nothing to send.
                            pdfUrl = "";
                            String pdfUrlTemp = response.getData().get("pdfUrl").getAsString();
                            if (!TextUtils.isEmpty(pdfUrlTemp)) {   // 有数据
                                emptyLayout.setVisibility(View.GONE);
                                pdfView.setVisibility(View.VISIBLE);
                                // The share entry is shown only when a link exists.
                                setShareVisible(1);
                                // The relative path from the response is appended to a fixed base
                                // address.
                                pdfUrl = "https://api.teacher-app.example/" + pdfUrlTemp;
                                timestamp = response.getData().get("timestamp").getAsString();
                                String printingId = response.getData().get("printingId").getAsString();
                                // The cache name joins type, printing id, subject and the answer
                                // digit. For type 2, printing id "15" and subject "X" it is
                                // "215X1" with answers, and loadPdf adds ".pdf".
                                loadPdf(pdfUrl, selectData.getType() + printingId + subject
                                        + (containAnswer ? 1 : 0));
                            } else {
                                // An empty link hides sharing and swaps the PDF view for the empty
                                // layout.
                                setShareVisible(0);
                                pdfContainer.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                pdfView.setVisibility(View.GONE);
                            }
                        } else {
                            // A status other than "success" shows the server's message and falls
                            // back to the same empty state.
                            ToastUtils.showToast(context, response.getMessage());
                            setShareVisible(0);
                            pdfContainer.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base ErrorConsumer handles the throwable first, then the screen
                        // shows the empty state.
                        super.accept(throwable);
                        setShareVisible(0);
                        pdfContainer.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Resets background, selection and text colour on all three subject tabs, then highlights the
     * one matching the title. A title that is neither subject_a nor subject_b selects the default
     * tab. The type tab is then reopened from that tab's tag, which continues the click chain.
     */
    private void selectSubject(String subjectTitle) {
        subject = subjectTitle;
        subjectTabDefault.setBackground(null);
        subjectTabB.setBackground(null);
        subjectTabA.setBackground(null);

        subjectTabDefault.setSelected(false);
        subjectTabB.setSelected(false);
        subjectTabA.setSelected(false);

        subjectTabDefault.setTextColor(getResources().getColor(R.color.colorDarkGray));
        subjectTabB.setTextColor(getResources().getColor(R.color.colorDarkGray));
        subjectTabA.setTextColor(getResources().getColor(R.color.colorDarkGray));

        if (subject.equals(getString(R.string.subject_a))) {
            subjectTabA.setSelected(true);
            subjectTabA.setBackgroundResource(R.drawable.select_b);
            subjectTabA.setTextColor(getResources().getColor(R.color.colorWhite));
            selectTabByType(subjectTabA);
        } else if (subject.equals(getString(R.string.subject_b))) {
            subjectTabB.setSelected(true);
            subjectTabB.setBackgroundResource(R.drawable.select_b);
            subjectTabB.setTextColor(getResources().getColor(R.color.colorWhite));
            selectTabByType(subjectTabB);
        } else {
            subjectTabDefault.setSelected(true);
            subjectTabDefault.setBackgroundResource(R.drawable.select_b);
            subjectTabDefault.setTextColor(getResources().getColor(R.color.colorWhite));
            selectTabByType(subjectTabDefault);
        }
    }

    /**
     * A value of 1 shows the share entry, and any other value hides it. It is posted to the UI
     * thread so that network callbacks can call it.
     */
    public void setShareVisible(final int shareVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareVisible == 1) {
                    shareLayout.setVisibility(View.VISIBLE);
                } else {
                    shareLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id. Each toggle returns early when its view is already selected,
     * so repeated taps do not send repeated requests. Code that needs a forced refresh deselects
     * the view before calling performClick.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // The on and off cases mirror each other. Each swaps selection and styling, then
            // requests the PDF with or without answers.
            case R.id.answer_on_button:
                if (answerOnButton.isSelected()) return;
                answerOffButton.setSelected(false);
                answerOnButton.setSelected(true);
                answerOffButton.setTextColor(getResources().getColor(R.color.colorThinGray));
                answerOnButton.setBackgroundResource(R.drawable.select_a);
                answerOnButton.setTextColor(getResources().getColor(R.color.colorWhite));
                answerOffButton.setBackground(null);
                requestPdf(true);
                break;
            case R.id.answer_off_button:
                if (answerOffButton.isSelected()) return;
                answerOffButton.setSelected(true);
                answerOnButton.setSelected(false);
                answerOffButton.setTextColor(getResources().getColor(R.color.colorWhite));
                answerOffButton.setBackgroundResource(R.drawable.select_a);
                answerOnButton.setTextColor(getResources().getColor(R.color.colorThinGray));
                answerOnButton.setBackground(null);
                requestPdf(false);
                break;
            // Each type case moves selection, colour and indicator to its tab, then passes its
            // number (1, 2 or 3) to updateAnswerButtons, which continues to a request.
            case R.id.tab_one:
                if (tabOne.isSelected()) return;
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
                tabThree.setSelected(false);

                tabOne.setTextColor(getResources().getColor(R.color.colorDarkGray));
                tabTwo.setTextColor(getResources().getColor(R.color.colorGray));
                tabThree.setTextColor(getResources().getColor(R.color.colorGray));

                indicatorOne.setVisibility(View.VISIBLE);
                indicatorTwo.setVisibility(View.INVISIBLE);
                indicatorThree.setVisibility(View.INVISIBLE);

                updateAnswerButtons(1);
                break;
            case R.id.tab_two:
                if (tabTwo.isSelected()) return;
                tabOne.setSelected(false);
                tabTwo.setSelected(true);
                tabThree.setSelected(false);
                tabOne.setTextColor(getResources().getColor(R.color.colorGray));
                tabTwo.setTextColor(getResources().getColor(R.color.colorDarkGray));
                tabThree.setTextColor(getResources().getColor(R.color.colorGray));

                indicatorOne.setVisibility(View.INVISIBLE);
                indicatorTwo.setVisibility(View.VISIBLE);
                indicatorThree.setVisibility(View.INVISIBLE);

                updateAnswerButtons(2);
                break;
            case R.id.tab_three:
                if (tabThree.isSelected()) return;
                tabOne.setSelected(false);
                tabTwo.setSelected(false);
                tabThree.setSelected(true);
                tabOne.setTextColor(getResources().getColor(R.color.colorGray));
                tabTwo.setTextColor(getResources().getColor(R.color.colorGray));
                tabThree.setTextColor(getResources().getColor(R.color.colorDarkGray));
                indicatorOne.setVisibility(View.INVISIBLE);
                indicatorTwo.setVisibility(View.INVISIBLE);
                indicatorThree.setVisibility(View.VISIBLE);

                updateAnswerButtons(3);
                break;
            // Subject cases skip an already selected tab and otherwise hand the tab's title string
            // to selectSubject.
            case R.id.subject_default:
                if (subjectTabDefault.isSelected()) return;
                selectSubject(getString(R.string.subject_default));
                break;
            case R.id.subject_b:
                if (subjectTabB.isSelected()) return;
                selectSubject(getString(R.string.subject_b));
                break;
            case R.id.subject_a:
                if (subjectTabA.isSelected()) return;
                selectSubject(getString(R.string.subject_a));
                break;
            // Shares the PDF now shown.
            case R.id.share_layout:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spirt_web);
        context = this;
        // The id must be present before the first click below, because that click ends in a
        // request that sends it.
        studentVipId = getIntent().getStringExtra("student_vipId");
        pdfContainer = (RelativeLayout) findViewById(R.id.pdf_container);
        loadingGif = (GifView) findViewById(R.id.loading_gif);
        loadingGif.setImageResource(R.drawable.loading_gif_big);
        tabOne = (TextView) findViewById(R.id.tab_one_text);
        tabTwo = (TextView) findViewById(R.id.tab_two_text);
        tabThree = (TextView) findViewById(R.id.tab_three_text);

        indicatorOne = (TextView) findViewById(R.id.indicator_one);
        indicatorTwo = (TextView) findViewById(R.id.indicator_two);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        indicatorThree = (TextView) findViewById(R.id.indicator_three);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        subjectTabDefault = (TextView) findViewById(R.id.subject_default);
        subjectTabB = (TextView) findViewById(R.id.subject_b);
        subjectTabA = (TextView) findViewById(R.id.subject_a);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        answerOffButton = (TextView) findViewById(R.id.answer_off_button);
        answerOnButton = (TextView) findViewById(R.id.answer_on_button);

        // Tags are set before the first click, because selectSubject, updateAnswerButtons and
        // requestPdf all cast and use them.
        subjectTabDefault.setTag(new SpirtSelectData());
        subjectTabB.setTag(new SpirtSelectData());
        subjectTabA.setTag(new SpirtSelectData());
        // Created before the click below, because performClick runs the whole chain synchronously
        // down to requestPdf.
        requestParams = new HashMap<>();
        // The initial click selects the default subject, opens its type from the new tag (type 1
        // unless the tag holds 2 or 3) and replays the default holder's answer flag, which issues
        // the first request.
        findViewById(R.id.subject_default).performClick();
    }

    /**
     * The page-finished callback logs the URL and then calls onPageFinished2.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, final Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(logTag, "url:" + url);
            onPageFinished2();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("webview", "拦截url:" + url);
            // This one exact address is blocked with a long toast. Returning true keeps the
            // WebView from loading it.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(HouseSpirtWebActivity.this, "国内不能访问google,拦截该url", Toast
                        .LENGTH_LONG).show();
                return true;//表示我已经处理过了
            }
            // Returning false for http and https lets the WebView load these itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            // Any other scheme is offered to another app through an ACTION_VIEW intent, and
            // returning true marks the URL as handled.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // 防止没有安装的情况
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    };

    private void onPageFinished2() {}

    /**
     * The title callback calls super first and then logs the page title.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.info("webview", "网页标题:" + title);
        }

        // Shows the alert message in a native dialog that only its button can close. It confirms
        // the JsResult at once, so the page's script goes on without waiting for the tap.
        // Returning true tells the WebView the alert was handled.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定",null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }
    };
}
