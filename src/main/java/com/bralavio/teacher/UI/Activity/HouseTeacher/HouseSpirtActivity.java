/*
 * Shows a student's lists, one per tab, as a generated HTML page in a WebView and lets the teacher
 * share that page as a PDF through WeChat. A tab click in doClick updates the tab look and calls
 * loadSpirtList with type 1, 2 or 3; the answer is parsed into SpirtData and handed to
 * renderContent, which builds the page in htmlBuilder and loads it. htmlBuilder is the shared
 * state: every answer or failure clears it first, and the share button refuses to act while it is
 * empty. Sharing runs createPdf, which converts htmlBuilder into a new file kept in pdfFile and,
 * only on success, calls shareToWeChat to send that file; onDestroy deletes it.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.SpirtData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PdfUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseSpirtActivity extends BaseActivity
{
    /**
     * Holds the activity itself so the callbacks inside anonymous classes can pass it to Toast and
     * PdfUtil.
     */
    private Context context;
    private WebView webView;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private TextView indicatorFirst;
    private TextView indicatorSecond;
    private TextView indicatorThird;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private GifView loadingView;

    private String logTag = "PSpirtActivity";
    /**
     * Read once from the launching intent under "student_vipId" and sent as "vipId" with every
     * list request; it is not checked, so a missing extra sends null.
     */
    private String studentVipId;
    /**
     * Handle of the list request in flight; loadSpirtList disposes it before starting another, so
     * a slow answer for an earlier tab cannot replace the page of the tab now selected.
     */
    private Disposable spirtDisposable;

    /**
     * Holds the last rendered HTML page and doubles as the share flag: empty means there is
     * nothing to share, and createPdf converts whatever it holds when the worker thread reads it.
     */
    private StringBuilder htmlBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_spirt);

        context = this;

        studentVipId = getIntent().getStringExtra("student_vipId");

        tabFirst = (TextView) findViewById(R.id.yesterday_text);
        tabSecond = (TextView) findViewById(R.id.today_text);
        tabThird = (TextView) findViewById(R.id.tomorrow_text);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_layout);
        indicatorFirst = (TextView) findViewById(R.id.first_indicator);
        indicatorSecond = (TextView) findViewById(R.id.second_indicator);
        indicatorThird = (TextView) findViewById(R.id.third_indicator);

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loadin_layout);
        loadingView = (GifView) findViewById(R.id.gif_view);
        loadingView.setImageResource(R.drawable.loadingbig);

        webView = (WebView) findViewById(R.id.spirt_webView);
        webView.getSettings().setJavaScriptEnabled(true);//设置可以加载js
        // LOAD_NO_CACHE makes the WebView load the question images again on every page instead of
        // using cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//使用内置缩放控件
        webView.getSettings().setDisplayZoomControls(false);//不显示缩放按钮

        // Simulates a tap on the first tab so its click handling selects it and loads type 1 as
        // soon as the screen opens; this works because no tab is selected yet, and doClick ignores
        // a tab that already is.
        findViewById(R.id.yesterday_btn).performClick();
    }

    //加载列表数据
    private void loadSpirtList(int type)
    {
        // Shows the loading layer, then posts vipId and type as a JSON body with the stored token.
        // Both callbacks clear htmlBuilder and hide the loading layer, so after any answer sharing
        // works only if renderContent then succeeds.
        loadingLayout.setVisibility(View.VISIBLE);

        Map<String,Object> map = new HashMap<>();
        map.put("vipId",studentVipId);
        map.put("type",type);
        if (spirtDisposable != null)
            spirtDisposable.dispose();
        spirtDisposable = RetrofitClient.getInstance().getApiService().getSpirtList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer())
            .subscribe(new Consumer<ApiResponse>() {
                @Override
                public void accept(ApiResponse apiResponse) throws Exception {
                    // Cleared before anything else, so the previous tab's page can no longer be
                    // shared once a new answer has come in, whatever this answer holds.
                    htmlBuilder.setLength(0);
                    if ("success".equals(apiResponse.getStatus()))
                    {
                        // getAsJsonArray gives null when the data object has no "list" key; the
                        // check below turns that, like a present but empty list, into the empty
                        // state.
                        JsonArray jsonArray = apiResponse.getData().getAsJsonArray("list");
                        if(jsonArray != null && jsonArray.size() > 0)
                        {
                            showEmptyState(false);

                            List<SpirtData> spirtList = new ArrayList<>();
                            for (JsonElement element : jsonArray)
                            {
                                SpirtData spirtData = gson.fromJson(element, SpirtData.class);
                                spirtList.add(spirtData);
                            }

                            // This holds whenever the loop ran, since it adds one item for each
                            // element of an array the check above already found non-empty.
                            if(spirtList.size() > 0)
                                renderContent(spirtList);
                        }
                        else
                        {
                            showEmptyState(true);
                        }
                    }
                    else
                    {
                        showEmptyState(true);
                        // The server's own message is shown, and the empty state replaces the
                        // WebView so the previous tab's page does not stay visible.
                        Toast.makeText(context,apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    loadingLayout.setVisibility(View.GONE);
                }
            }, new ErrorConsumer() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The base ErrorConsumer handles the throwable first; the lines after it reset
                    // the screen the same way a failed answer does, with a generic message.
                    super.accept(throwable);
                    htmlBuilder.setLength(0);
                    loadingLayout.setVisibility(View.GONE);
                    showEmptyState(true);
                    Toast.makeText(context, getString(R.string.fail_get_data), Toast.LENGTH_SHORT).show();
                }
            });
    }

    //渲染html内容
    private void renderContent(List<SpirtData> spirtList)
    {
        // Builds a whole HTML document in a fresh StringBuilder: a fixed head with CSS, then for
        // each subject a centred title box followed by one full-width image per small question,
        // found by parsing each big question and then each of its small questions with gson.
        // Subject text and image sources go through htmlEncode, so quotes or angle brackets in
        // them cannot break the markup, and String.valueOf turns a null value into the text null
        // instead of failing.
        try
        {
            htmlBuilder = new StringBuilder();

            // The viewport fixes the scale at 1 and turns off scaling inside the page, img
            // max-width 100% keeps wide images within the screen, and .subject styles each
            // subject's title box.
            String html = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "\t<head>\n" +
                    "\t\t<meta charset='utf-8'/>\n" +
                    "\t\t<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no' />\n" +
                    "\t\t<title></title>\n" +
                    "\t\t<style type='text/css'>\n" +
                    "\t\t\t* {\n" +
                    "\t\t\t\tmargin: 0px;\n" +
                    "\t\t\t\tpadding: 0px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\tbody {\n" +
                    "\t\t\t\tpadding: 5px 10px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\timg {\n" +
                    "\t\t\t\tmax-width: 100%;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.section {\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.subject {\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tbackground: #FFFFFF;\n" +
                    "\t\t\t\tpadding: 13px 12px;\n" +
                    "\t\t\t\ttext-align:center;\n" +
                    "\t\t\t\tfont-size: 18px;\n" +
                    "\t\t\t\tcolor: #393939;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.text-gray {\n" +
                    "\t\t\t\tcolor: #8489A3 !important;\n" +
                    "\t\t\t\tpadding-left: 18px !important;\n" +
                    "\t\t\t\tfont-size: 14px;\n" +
                    "\t\t\t}\n" +
                    "\t\t</style>\n" +
                    "\t</head>\n" +
                    "\t<body>";
            htmlBuilder.append(html);

            for (SpirtData data : spirtList)
            {
                String line = "<div class=\"subject\">"+TextUtils.htmlEncode(String.valueOf(data.getSubject()))+"</div>";
                htmlBuilder.append(line);
                htmlBuilder.append("<br/>");

                for (JsonElement element : data.getBigQuestionList())
                {
                    SpirtData.Question question = gson.fromJson(element, SpirtData.Question.class);
                    for (JsonElement jsonElement : question.getSmallQuestionList())
                    {
                        SpirtData.SmialQuestion smialQuestion = gson.fromJson(jsonElement, SpirtData.SmialQuestion.class);
                        // The inline width of 100% stretches small images to the page width as
                        // well, not only shrinking large ones.
                        htmlBuilder.append("<img style=\"width: 100%;\" src='"+TextUtils.htmlEncode(String.valueOf(smialQuestion.getQuestionImage()))+"'/><br/>");
                    }
                }

                // Three line breaks separate one subject's images from the next subject's title
                // box.
                htmlBuilder.append("<br/>");
                htmlBuilder.append("<br/>");
                htmlBuilder.append("<br/>");
            }

            String h4 = "</body></html>";
            htmlBuilder.append(h4);
            Logger.log(logTag,"h5 content="+htmlBuilder);

            // With a null base URL the page has no address of its own, so relative image paths
            // would have nothing to resolve against; the image sources must be absolute.
            webView.loadDataWithBaseURL(null, htmlBuilder.toString(), "text/html", "utf-8", null);
        }
        catch (Exception e)
        {
            // Any failure while parsing or building, such as a subject whose big-question list is
            // null and breaks the loop, empties the builder so sharing is refused and shows the
            // empty state instead of a half-built page.
            Logger.log(logTag,e.getMessage());
            htmlBuilder.setLength(0);
            showEmptyState(true);
        }
    }

    //切换空布局与内容
    private void showEmptyState(boolean show)
    {
        // The empty layout and the WebView are always set opposite each other, so exactly one of
        // them is visible.
        if(show)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void doClick(View v)
    {
        // Each tab case returns at once if its tab is already selected, so tapping the current tab
        // sends no new request; otherwise it marks only that tab selected, gives it the theme
        // colour and the others the dark colour, shows only its indicator, and loads type 1, 2 or
        // 3 in tab order. For example, tapping the second tab while the first is shown calls
        // loadSpirtList(2).
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            case R.id.yesterday_btn:
                if(tabFirst.isSelected())
                    return;

                tabFirst.setSelected(true);
                tabSecond.setSelected(false);
                tabThird.setSelected(false);

                tabFirst.setTextColor(getResources().getColor(R.color.notice_theme));
                tabSecond.setTextColor(getResources().getColor(R.color.leave_txt_dark_color));
                tabThird.setTextColor(getResources().getColor(R.color.leave_txt_dark_color));

                indicatorFirst.setVisibility(View.VISIBLE);
                indicatorSecond.setVisibility(View.INVISIBLE);
                indicatorThird.setVisibility(View.INVISIBLE);

                loadSpirtList(1);
                break;
            case R.id.today_btn:
                if(tabSecond.isSelected())
                    return;

                tabFirst.setSelected(false);
                tabSecond.setSelected(true);
                tabThird.setSelected(false);

                tabFirst.setTextColor(getResources().getColor(R.color.leave_txt_dark_color));
                tabSecond.setTextColor(getResources().getColor(R.color.notice_theme));
                tabThird.setTextColor(getResources().getColor(R.color.leave_txt_dark_color));

                indicatorFirst.setVisibility(View.INVISIBLE);
                indicatorSecond.setVisibility(View.VISIBLE);
                indicatorThird.setVisibility(View.INVISIBLE);

                loadSpirtList(2);
                break;
            case R.id.tomorrow_btn:
                if(tabThird.isSelected())
                    return;

                tabFirst.setSelected(false);
                tabSecond.setSelected(false);
                tabThird.setSelected(true);

                tabFirst.setTextColor(getResources().getColor(R.color.leave_txt_dark_color));
                tabSecond.setTextColor(getResources().getColor(R.color.leave_txt_dark_color));
                tabThird.setTextColor(getResources().getColor(R.color.notice_theme));

                indicatorFirst.setVisibility(View.INVISIBLE);
                indicatorSecond.setVisibility(View.INVISIBLE);
                indicatorThird.setVisibility(View.VISIBLE);

                loadSpirtList(3);
                break;
            case R.id.tv_share:
                // An empty builder means nothing was rendered for the current tab or the last load
                // or render failed, so there is nothing to convert.
                if(htmlBuilder.length() < 1
                        || TextUtils.isEmpty(htmlBuilder.toString()))
                {
                    Toast.makeText(context, getString(R.string.no_data_temp), Toast.LENGTH_SHORT).show();
                    return;
                }

                createPdf();
                break;
        }
    }

    /**
     * The last PDF written by createPdf; shareToWeChat sends this file and onDestroy deletes it.
     * It stays null until the first share.
     */
    File pdfFile;

    /**
     * 生成PDF并分享
     */
    private void createPdf() {
        // The loading dialog stays up until one of the two callbacks below dismisses it.
        showLoading("");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The conversion runs on a new plain thread started inside subscribe, and its
                // result or error goes back through the emitter.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The file is named after the current time in milliseconds, so a time
                            // of 12345 gives 12345.pdf in StoragePaths.printDir; the previous file
                            // is deleted first, so repeated shares leave one PDF behind.
                            Long timeCurrent = System.currentTimeMillis();
                            //删除旧文件
                            if (pdfFile != null && FileTextUtils.fileExists(pdfFile)) {
                                FileTextUtils.deleteIfExists(pdfFile);
                            }
                            //重新创建一个新文件
                            pdfFile = new File(StoragePaths.printDir, timeCurrent + ".pdf");
                            if (!FileTextUtils.fileExists(pdfFile)) {
                                // Parent folders are made before the file, because createNewFile
                                // throws when its folder is missing; such an exception reaches
                                // emitter.onError.
                                pdfFile.getParentFile().mkdirs();
                                pdfFile.createNewFile();
                            }
                            // PdfUtil reports whether the conversion succeeded, and the Consumer
                            // below acts on that value.
                            emitter.onNext(PdfUtil.htmlToPdf(context, pdfFile.getAbsolutePath(), htmlBuilder));
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                }).start();
            }
        }).compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean converted) throws Exception {
                        dismissLoading();
                        // A false result shows the failure toast and skips sharing, so WeChat is
                        // never handed a file whose conversion failed.
                        if (!converted) {
                            Logger.log(logTag, "createTrainPdfForPage failed");
                            Toast.makeText(context, getString(R.string.pdf_generate_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        shareToWeChat();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        Toast.makeText(context, getString(R.string.pdf_generate_failed), Toast.LENGTH_SHORT).show();
                        Logger.log(logTag, "createTrainPdfForPage throwable=" + throwable.getMessage());
                    }
                });
    }

    private void shareToWeChat()
    {
        // Sends pdfFile as a file message to a WeChat chat through the application's shared API
        // object. The title is the share_spirt_title string filled with today's date from
        // DateUtils, plus .pdf so the receiver sees a file name with an extension; createPdf must
        // have set pdfFile before this runs.
        String createDateStr = DateUtils.formatDate(Long.valueOf(System.currentTimeMillis()));
        String title = String.format(getString(R.string.share_spirt_title), createDateStr);

        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = pdfFile.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = title+".pdf";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        SSApplication.wxApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and destroyed before super.onDestroy runs.
        if(webView != null)
        {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();

        // Removes the last PDF written so it does not stay in printDir after the screen closes.
        FileTextUtils.deleteIfExists(pdfFile);
    }
}
