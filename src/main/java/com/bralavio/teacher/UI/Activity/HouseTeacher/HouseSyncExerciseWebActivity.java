/*
 * Shows a student's synchronized-exercise PDF and lets the teacher filter it by subject and by
 * whether answers are included, then share it through the WeChat SDK. onCreate reads the student
 * id, builds the views and asks the server for the no-answer PDF. requestPdf posts the subject, id
 * and answer flag, and on success hands the returned URL to loadPdf. loadPdf either renders a
 * cached file or downloads it first. One dropdown list and adapter serve both filters, and their
 * clicks lead back into requestPdf. The share button sends the local file when it is usable and
 * the page link otherwise.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SelectItemData;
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
import io.reactivex.functions.Consumer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步练习pdf展示
 */
public class HouseSyncExerciseWebActivity extends BaseActivity {
    private Context context;
    private String logTag = HouseSyncExerciseWebActivity.class.getSimpleName();

    private ImageView ivBack;
    private LinearLayout shareButton;
    private PDFView pdfView;

    private RecyclerView recyclerView;
    private SelectItemAdapter adapter;
    private TextView subjectText;
    private ImageView subjectArrow;
    private ImageView answerArrow;
    private LinearLayout emptyView;
    private TextView answerText;
    private LinearLayout answerFiler;
    private LinearLayout subjetFilter;
    private LinearLayout dropdownList;
    private List<SelectItemData> items;
    /**
     * Student id taken from the intent extra "student_vipId" and sent as vipId with every PDF
     * request.
     */
    private String vipId;
    /**
     * Display text of the chosen subject; it is sent unchanged as the subject parameter and added
     * to the link share description. It starts as the math string.
     */
    private String subject;
    /**
     * Blocks repeated share taps; every path through shareToWeChat and sendWeChatMessage sets it
     * back to false.
     */
    private boolean sharing = false;
    /**
     * One map reused for every request; requestPdf clears it before filling it, so no keys carry
     * over from an earlier filter choice.
     */
    private Map<String, Object> requestParams;
    private SelectItemData selectedSubject;//选中的科目
    private SelectItemData selectedAnswer;//选中的答案情况
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    /**
     * Full URL made by adding the server-relative path to a fixed prefix; while it is empty,
     * sharing shows a failure toast.
     */
    private String pdfUrl;//分享的内容
    /**
     * Stays null while a download is running or after it fails, so sharing sends the link instead
     * of a stale file.
     */
    private String pdfPath;//下载到本地的pdf路径
    /**
     * Server timestamp from the last successful response, formatted into the share title or
     * description.
     */
    private String timestamp;
    private boolean showAnswer = false;//是否带答案，对应请求参数0代表无答案，1代表带答案

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent creates the items list that initViews gives to the
        // adapter, and initParams creates the map that requestPdf clears.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_sync_exercise_web);
        context = this;
        readIntent();
        initViews();
        initParams();
        bindListeners();
        // First load always asks for the version without answers, to match the answer label that
        // initViews sets.
        requestPdf(0, 1);
    }

    /**
     * Renders the PDF from the cache directory when a non-empty file is there, and otherwise
     * downloads it to that path and renders it when the download finishes.
     */
    private void loadPdf(String url, String num) {
        // The cache file name is the printing id followed by 0 or 1 for the answer flag of its
        // request, and num carries both. For example, id "123" with answers gives "1231.pdf" and
        // without answers gives "1230.pdf".
        String path = StoragePaths.printDir + "/" + num + ".pdf";
        File file = new File(path);
        // A zero-length file counts as missing, so an interrupted earlier download is fetched
        // again instead of being rendered.
        if (file.exists() && file.length() > 0) {
            loadingLayout.setVisibility(View.GONE);
            Logger.info(logTag, "path" + file.getAbsolutePath());
            pdfPath = file.getAbsolutePath();
            PDFView.Configurator p = pdfView.fromFile(file);
            p.defaultPage(0).onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    Logger.info(logTag, "PDF locad error" + t.getMessage());
                    // The bad file is deleted first, so the call on the next line finds no cache
                    // and takes the download branch.
                    FileTextUtils.deleteIfExists(file);
                    loadPdf(url, num);//重新拉取
                }
            }).load();
        } else {
            loadingLayout.setVisibility(View.GONE);
            // Until this download finishes, sharing falls back to pdfUrl, not the previous file.
            pdfPath = null;
            showLoading("");
            // The loading dialog cannot be dismissed by the user; only the download callbacks
            // close it.
            setLoadingCancelable(false);
            // The download callbacks touch views only inside runOnUiThread, so they may run off
            // the main thread.
            DownloadUtil.download(url, path, new DownloadUtil.DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    Logger.info(logTag, "onDownloading: " + progress);
                }

                @Override
                public void onError(String msg) {
                    // On failure the PDF view is hidden and the empty view is shown, and the share
                    // button stays as requestPdf left it.
                    dismissLoading();
                    Logger.info(logTag, "onDownloadFailed: " + msg);
                    pdfPath = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onSuccess(final String path) {
                    // pdfPath is set before rendering, so a share tapped right after this points
                    // at the downloaded file.
                    pdfPath = path;
                    Logger.debug(logTag, "onDownloadSuccess: " + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfView.fromFile(new File(path)).defaultPage(0).load();
                            dismissLoading();
                        }
                    });
                }
            });
        }
    }

    private void onPageLoaded() {

    }

    /**
     * Builds the answer options with type 2. "No answer" is index 0 and "with answer" is index 1,
     * and showAnswerList selects index 0 when nothing was chosen.
     */
    private List<SelectItemData> buildAnswerItems() {
        SelectItemData item1 = new SelectItemData();
        item1.setType(2);
        item1.setObject(getString(R.string.tv_have_no_answer));
        List<SelectItemData> items = new ArrayList<>();
        items.add(item1);
        SelectItemData item2 = new SelectItemData();
        item2.setType(2);
        item2.setObject(getString(R.string.tv_have_answer));
        items.add(item2);
        return items;
    }

    /**
     * Builds the subject options with type 1. Math is index 0, which matches the default subject
     * set in readIntent.
     */
    private List<SelectItemData> buildSubjectItems() {
        SelectItemData item1 = new SelectItemData();
        item1.setType(1);
        item1.setObject(getString(R.string.math));
        List<SelectItemData> items = new ArrayList<>();
        items.add(item1);
        SelectItemData item2 = new SelectItemData();
        item2.setType(1);
        item2.setObject(getString(R.string.english));
        items.add(item2);
        SelectItemData item3 = new SelectItemData();
        item3.setType(1);
        item3.setObject(getString(R.string.physics));
        items.add(item3);
        return items;
    }

    /**
     * Any label other than the "no answer" string counts as showing answers, so the "with answer"
     * item gives true.
     */
    private boolean isShowAnswer(String answerItem) {
        return !getString(R.string.tv_have_no_answer).equals(answerItem);
    }

    /**
     * 获取参数
     */
    private void readIntent() {
        // The items list is created here because initViews passes this same list object to the
        // adapter.
        vipId = getIntent().getStringExtra("student_vipId");
        subject = getString(R.string.math);
        items = new ArrayList<>();
    }


    private void bindListeners() {
        subjetFilter.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The list counts as open when the arrow's current drawable has the same constant
                // state as ic_arrow_up. Clicking an open filter closes it, and clicking a closed
                // one fills and opens the list.
                Drawable.ConstantState state = subjectArrow.getDrawable().getCurrent().getConstantState();
                Drawable.ConstantState arrowUpState = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up).getConstantState();
                if (arrowUpState.equals(state)) {
                    subjectArrow.setImageResource(R.drawable.ic_arrow_down);
                    dropdownList.setVisibility(View.GONE);
                } else {
                    showSubjectList();
                }
            }
        });
        answerFiler.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Same toggle as the subject filter. Both filters share one dropdownList, so
                // opening either one replaces what the other showed.
                Drawable.ConstantState state = answerArrow.getDrawable().getCurrent().getConstantState();
                Drawable.ConstantState arrowUpState = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up).getConstantState();
                if (arrowUpState.equals(state)) {
                    answerArrow.setImageResource(R.drawable.ic_arrow_down);
                    dropdownList.setVisibility(View.GONE);
                } else {
                    showAnswerList();
                }
            }
        });
        // The shared adapter holds either kind of item, so the item's type decides the handler: 1
        // for subject and 2 for answer. Any other type is ignored.
        adapter.setItemClickListener(new ItemClickListener<SelectItemData>() {
            @Override
            public void onItemClick(int position, SelectItemData item) {
                int type = item.getType();
                switch (type) {
                    case 1:  //选择科目
                        onSubjectSelected(position, item);
                        break;
                    case 2: //选择答案情况
                        onAnswerSelected(position, item);
                        break;
                }
            }
        });
        //操作点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap starts a share; later taps are dropped until sharing is
                // reset.
                if (!sharing) {
                    sharing = true;
                    shareToWeChat();
                }
            }
        });
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        shareButton = (LinearLayout) findViewById(R.id.llay_right);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        subjectText = (TextView) findViewById(R.id.tv_subject);
        subjectArrow = (ImageView) findViewById(R.id.iv_subject_arrow);
        answerArrow = (ImageView) findViewById(R.id.iv_answer_arrow);
        answerText = (TextView) findViewById(R.id.tv_option);
        answerFiler = (LinearLayout) findViewById(R.id.llay_answer);
        subjetFilter = (LinearLayout) findViewById(R.id.llay_subject);
        dropdownList = (LinearLayout) findViewById(R.id.lLay_dropdown_list);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingGif = (GifView) findViewById(R.id.view_loading);

        loadingGif.setImageResource(R.drawable.pic_loading);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same list object that showAnswerList and showSubjectList clear and
        // refill.
        adapter = new SelectItemAdapter(context, items);
        recyclerView.setAdapter(adapter);
        subjectText.setText(subject);
        answerText.setText(getString(R.string.tv_have_no_answer));
    }

//    初始化页面参数

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initParams() {
        // Must run before the first requestPdf, which calls clear on this map.
        requestParams = new HashMap<>();
    }

    /**
     * 获取数据
     */
    private void requestPdf(final int ansewerWithChoose, int type) {
        // The answer flag is 0 for no answers and 1 for answers, and it is sent as containAnswer.
        requestParams.clear();
        requestParams.put("subject", subject);
        requestParams.put("vipId", vipId);
        requestParams.put("containAnswer", ansewerWithChoose);
        // The token goes along with a JSON body built from the map. The transformer delivers both
        // callbacks on the main thread, so they update views directly.
        RetrofitClient.getInstance().getApiService()
                .getSyncExercisePdf(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Any status other than "success" shows the server message and the empty
                        // state. A success with an empty pdfUrl also shows the empty state and
                        // hides sharing.
                        if ("success".equals(apiResponse.getStatus())) {
                            String url = apiResponse.getData().get("pdfUrl").getAsString();
                            if (!TextUtils.isEmpty(url)) {
                                setShareVisible(1);
                                // The printing id and the answer flag of this same request are
                                // joined into the cache name. For example, id "88" with flag 0
                                // gives "880".
                                String num = apiResponse.getData().get("printingId").getAsString();
                                timestamp = apiResponse.getData().get("timestamp").getAsString();
                                // The returned path is relative; the prefix turns it into the
                                // absolute URL used for both the download and the link share.
                                pdfUrl = "https://api.example/" + url;
                                loadPdf(pdfUrl, num + ansewerWithChoose);
                                emptyView.setVisibility(View.GONE);
                                pdfView.setVisibility(View.VISIBLE);
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                pdfView.setVisibility(View.GONE);
                                setShareVisible(0);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            loadingLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                            setShareVisible(0);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // After the base consumer's handling, the screen shows the same empty
                        // state as a failed status.
                        setShareVisible(0);
                        loadingLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);
                    }
                });

    }

    //答案下拉列表被点击
    private void onAnswerSelected(int position, SelectItemData item) {
        // Both arrows are reset and the shared list is closed, whichever filter was open.
        subjectArrow.setImageResource(R.drawable.ic_arrow_down);
        answerArrow.setImageResource(R.drawable.ic_arrow_down);
        dropdownList.setVisibility(View.GONE);
        SelectItemData model = item;
        // The chosen item keeps its position in currentIndex, so showAnswerList can highlight it
        // the next time the list opens.
        selectedAnswer = model;
        model.setCurrentIndex(position);
        // The cache name takes the answer digit of its own request, so a choice changed before
        // the answer arrives cannot rename it.
        showAnswer = isShowAnswer((String) model.getObject());
        String text = (String) model.getObject();
        answerText.setText(text);
        // Asks again for the current subject with the new answer flag; the subject is left
        // unchanged.
        requestPdf(showAnswer ? 1 : 0, 1);
    }

    //科目下拉列表 被点击
    private void onSubjectSelected(int position, SelectItemData item) {
        SelectItemData model;
        subjectArrow.setImageResource(R.drawable.ic_arrow_down);
        answerArrow.setImageResource(R.drawable.ic_arrow_down);
        dropdownList.setVisibility(View.GONE);
        model = item;
        selectedSubject = model;
        model.setCurrentIndex(position);
        // The item text becomes the subject both on screen and in later requests.
        subject = (String) model.getObject();
        subjectText.setText(subject);

        selectedAnswer = null;//选中科目时恢复答案的选择
        // This clears the answer flag with the label, so the label, flag and the request below
        // stay in step. The next showAnswerList then selects "no answer" again.
        showAnswer = false;
        answerText.setText(getString(R.string.tv_have_no_answer));

        // A subject change always reloads the version without answers.
        requestPdf(0, 1);
    }

    /**
     * Adapter for the shared dropdown; it highlights one row and passes row clicks to a single
     * listener.
     */
    class SelectItemAdapter extends ItemListAdapter<SelectItemData> {
        /**
         * -1 means no row is highlighted, because no row position is negative.
         */
        private int selectedIndex = -1;
        private ItemClickListener itemClickListener;

        public SelectItemAdapter(Context context, List<SelectItemData> data) {
            super(context, R.layout.list_item_spinner_menu, data);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, SelectItemData item, int position) {
            holder.setText(R.id.tv_item, (String) item.getObject());
            if (selectedIndex == position) {
                holder.setTextColorRes(R.id.tv_item, HouseSyncExerciseWebActivity.this.context, R.color.TextPre);
            } else {
                holder.setTextColorRes(R.id.tv_item, HouseSyncExerciseWebActivity.this.context, R.color.TextNormal);
            }
        }

        public void replaceItems(List<SelectItemData> items) {
            // Points the adapter at the given list and redraws. The activity passes its own items
            // list, which it refills before this call.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void convertItem(CommonViewHolder holder, final SelectItemData entity, final int position) {
            holder.setOnClick(R.id.llay_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is set before the listener runs, and the listener's handler
                    // then closes the list.
                    setSelectedIndex(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, entity);
                    }
                }
            });
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Each call redraws every row so the old highlight is cleared.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            this.notifyDataSetChanged();
        }

    }

    //分享到微信的操作
    private void shareToWeChat() {
        // Without a URL there is nothing to send, so the guard flag and the loading dialog are
        // reset here.
        if (TextUtils.isEmpty(pdfUrl)) {
            ToastUtils.showToast(context, getString(R.string.share_failed));
            dismissLoading();
            sharing = false;
            return;
        }
        sendWeChatMessage();
    }

    //发送wx消息
    private void sendWeChatMessage() {
        WXMediaMessage msg = new WXMediaMessage();
        // A null pdfPath gives a null file and leads straight to the link branch.
        File file = pdfPath == null ? null : new File(pdfPath);
        Logger.info(logTag, "mPdfPath:" + pdfPath);
        // The file must be non-empty and at most 10485758 bytes, one less than 10 * 1024 * 1024 -
        // 1. Otherwise the link is sent instead.
        if (file != null && file.exists() && file.length() > 0 && file.length() < (10 * 1024 * 1024 - 1)) {
            Logger.info(logTag, "file exit");
            WXFileObject fileObject = new WXFileObject();
            fileObject.filePath = file.getAbsolutePath();
            msg.mediaObject = fileObject;
            // The file title is the format string filled with the formatted timestamp, and ".pdf"
            // is added to the end.
            msg.title = String.format(getString(R.string.exercise_title_format), DateUtils.formatTime(timestamp)) + ".pdf";
        } else {
            // Link share: the app name as title, the launcher icon as thumbnail, and the date and
            // subject on two lines as description.
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pdfUrl;
            msg.mediaObject = webpage;
            msg.title = getString(R.string.app_name_full);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            msg.thumbData = ImageLoader.bitmapToBytes(bitmap);
            msg.description = DateUtils.formatTime(timestamp) + "\n" + subject;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The message goes to a chat session scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        SSApplication.wxApi.sendReq(req);
        // The flag is reset as soon as the request is handed off, not when the SDK reports a
        // result.
        sharing = false;
        dismissLoading();
    }

    /**
     * 展示答案情况的下拉列表
     */
    private void showAnswerList() {
        // Opens the list with the answer arrow up and the subject arrow down, which is the state
        // the answer filter's toggle checks.
        dropdownList.setVisibility(View.VISIBLE);
        subjectArrow.setImageResource(R.drawable.ic_arrow_down);
        answerArrow.setImageResource(R.drawable.ic_arrow_up);

        // The list is rebuilt with new item objects each time. selectedAnswer may be an object
        // from an earlier build, but only its stored index is read.
        items.clear();
        items.addAll(buildAnswerItems());
        adapter.replaceItems(items);

        // With no earlier choice, the first item ("no answer") is taken as selected.
        if (selectedAnswer == null) {
            selectedAnswer = items.get(0);
            items.get(0).setCurrentIndex(0);
        }
        adapter.setSelectedIndex(selectedAnswer.getCurrentIndex());

    }


    private void showSubjectList() {
        // Same as showAnswerList but for subjects, with the subject arrow up.
        dropdownList.setVisibility(View.VISIBLE);
        subjectArrow.setImageResource(R.drawable.ic_arrow_up);
        answerArrow.setImageResource(R.drawable.ic_arrow_down);

        items.clear();
        items.addAll(buildSubjectItems());
        adapter.replaceItems(items);
        // With no earlier choice, math at index 0 is marked, which matches the default subject.
        if (selectedSubject == null) {
            selectedSubject = items.get(0);
            items.get(0).setCurrentIndex(0);
        }
        adapter.setSelectedIndex(selectedSubject.getCurrentIndex());
    }

    /**
     * 设置右边分享按钮的状态
     *
     * @param visible 0 to not show ,1 to show
     */
    public void setShareVisible(final int visible) {
        // Posted to the UI thread so callers need not be on it. 1 shows the button and any other
        // value hides it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Click callback with the row position and its item; the adapter stores it raw and the
     * activity uses it with SelectItemData.
     */
    interface ItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    //    WebView加载的类
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("webdebug", "拦截url:" + url);
            // One exact URL is blocked with a toast instead of being loaded.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(HouseSyncExerciseWebActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;
            }
            // Plain web URLs stay inside the WebView.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            // Otherwise allow the OS to handle it
            try {
                // Other schemes go to any app that handles ACTION_VIEW. If starting it throws, the
                // default handling is used.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();    //证书有误时中止连接
            super.onReceivedSslError(view, handler, error);
            Logger.info(logTag, "onReceivedSslError:");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(logTag, "url:" + url);
            onPageLoaded();
            // After each page load, the page's window.android.showSource is called with an empty
            // string, which needs a JavaScript interface registered under "android".
            view.loadUrl("javascript:window.android.showSource('');");
            super.onPageFinished(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only logs the error; the default handling still runs after it.
            Logger.info(logTag, "onReceivedError:" + error.getDescription().toString());
            super.onReceivedError(view, request, error);
        }
    };

    //    适配页面的WebChromeClient 配置
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.info("webdebug", "网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            final android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(view.getContext());
            b.setMessage(message)
                    .setPositiveButton("确定", null);
            b.setCancelable(false);
            android.app.AlertDialog alert = b.create();
            alert.show();
            //这里必须调用，否则页面会阻塞造成假死
            result.confirm();
            return true;
        }
    };

}
