/*
 * Shows a student's weekly practice questions as generated HTML in a WebView. The teacher can
 * switch subject and display mode, page in more questions, and export the rendered page as a PDF
 * that is shared to a WeChat chat. Each request sends the subject, the student id and the mastery
 * list from the previous response. Each successful response appends its knowledge items to
 * trainList, stores the new mastery list, and re-renders the whole list into htmlBuilder. A mode
 * change only re-renders from trainList. A subject change clears all gathered state and requests
 * again. Export converts a copy of htmlBuilder on a worker thread and then shares the file.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.Mode.Data.SelectItemData;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.Mode.Data.TrainData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PdfUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当周同步练PDF
 */
public class HouseSyncExerciseActivity extends BaseActivity {
    /**
     * Set in onCreate before anything else runs; the adapter, toasts, drawable lookups and PDF
     * conversion all use it.
     */
    private Context context;
    /**
     * Log tag for every Logger call in this class.
     */
    private String TAG = "PSyncExerciseActivity";

    /**
     * Counts Next presses since the last subject change. It is not sent to the server.
     */
    private int pageIndex = 0;

    /**
     * Read once from the "student_vipId" extra and sent as "vipId" in every request; it is null if
     * the extra is absent.
     */
    private String studentVipId;
    /**
     * The label of the selected subject option, sent as "subject". It starts as the first subject
     * option's string, so the first load matches the first entry in the subject panel.
     */
    private String subject;
    /**
     * Mastery points from the last successful response that had any. Each later request echoes
     * them back so the server can pick the next page. They are replaced wholesale on each such
     * response and cleared on a subject change.
     */
    private List<StudyReportData.KnowledgePointMasteryListBean> masteryList;
    /**
     * Knowledge items gathered across all pages for the current subject. Every render rebuilds the
     * page from the whole list, not just the newest page.
     */
    private List<TrainData> trainList = new ArrayList<>();

    // 当前选中项
    private SelectItemData selectedSubjectItem;
    /**
     * Null until the mode panel first opens or a mode is picked. A subject change sets it back to
     * null, so the panel highlights the first option again.
     */
    private SelectItemData selectedModeItem;

    // 弹出项
    private List<SelectItemData> items;

    /**
     * Last rendered page. Empty until the first successful render, and emptied again when the
     * subject changes or a render fails.
     */
    private StringBuilder htmlBuilder = new StringBuilder();
    /**
     * Written by the export worker thread and read by shareToWeChat after a successful conversion,
     * so it always points to the file from the latest export.
     */
    File pdfFile;
    /**
     * Record saved for each export. shareToWeChat uses its time for the share title and falls back
     * to the current time when the record or its time is missing.
     */
    FileKeyInfo exportInfo;
    /**
     * Stops a second export from starting while one runs. Both export controls set it, and every
     * exit of exportPdf clears it: the early return, the result callback and the error callback.
     */
    private boolean exporting = false;
    /**
     * When true, renderHtml adds analysis and answer blocks. It is true for any mode label other
     * than the default text mode.
     */
    private boolean showAnalysis = false;
    /**
     * True only when the last successful response carried a non-empty mastery list. onModeSelected
     * uses it to decide whether Next may be shown again.
     */
    private boolean hasMastery=false;
    /**
     * Holds the question request and export subscriptions so onDestroy can drop their callbacks
     * together.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private ImageView backButton;
    private ImageView exportIcon;
    private TextView exportText;
    private WebView webView;
    private TextView nextButton;
    private LinearLayout loadingLayout;

    private RecyclerView recyclerView;
    private TextView subjectTitle;
    private ImageView subjectArrow;
    private ImageView modeArrow;
    private TextView modeTitle;
    private LinearLayout modeToggle;
    private LinearLayout subjectToggle;
    private LinearLayout emptyLayout;
    private LinearLayout optionsLayout;
    private NestedScrollView contentScroll;
    private RelativeLayout progressLayout;
    private GifView loadingGif;

    /**
     * A single adapter serves both option panels. Each item's type (1 for subject, 2 for mode)
     * decides which handler a tap reaches.
     */
    private SelectItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_sync_question);
        context = this;
        // Order matters: initData creates items and subject before bindViews builds the adapter
        // and sets the title, and the views must be bound before the WebView setup, listeners and
        // the first load use them.
        initData();
        bindViews();
        initWebView();
        setListeners();
        loadQuestions();
    }

    @Override
    protected void onDestroy() {
        // 清理WebView资源
        if (webView != null) {
            // Child views are removed before destroy, and the field is cleared so the destroyed
            // instance is not kept by this Activity.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Disposing here means a response or export result arriving after destruction is not
        // delivered to the callbacks that touch views.
        subscriptions.dispose();
        super.onDestroy();
    }

    private void initWebView() {
        // Overview mode plus a wide viewport make the page fit the screen width, and built-in zoom
        // allows pinch zoom on the rendered questions.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    private void initData() {
        studentVipId = getIntent().getStringExtra("student_vipId");
        masteryList = new ArrayList<>();
        subject = getString(R.string.subject_chinese);
        items = new ArrayList<>();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        exportIcon = (ImageView) findViewById(R.id.ivPrint);
        exportText = (TextView) findViewById(R.id.tvExport);
        webView = (WebView) findViewById(R.id.webView);
        nextButton = (TextView) findViewById(R.id.tvNext);
        loadingLayout = (LinearLayout) findViewById(R.id.llnLoading);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        subjectTitle = (TextView) findViewById(R.id.tvSubject);
        subjectArrow = (ImageView) findViewById(R.id.ivSubjectArrow);
        modeArrow = (ImageView) findViewById(R.id.ivModeArrow);
        modeTitle = (TextView) findViewById(R.id.tvMode);
        modeToggle = (LinearLayout) findViewById(R.id.llnMode);
        subjectToggle = (LinearLayout) findViewById(R.id.llnSubject);
        emptyLayout = (LinearLayout) findViewById(R.id.llnEmpty);
        optionsLayout = (LinearLayout) findViewById(R.id.llnOptions);
        contentScroll = (NestedScrollView) findViewById(R.id.scrollContent);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        loadingGif = (GifView) findViewById(R.id.pb_loading);
        // The loading animation is assigned in code rather than from the layout.
        loadingGif.setImageResource(R.drawable.loading);

        // The adapter wraps the same items list that showSubjectPanel and showModePanel clear and
        // refill, so both panels share one list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectItemAdapter(context, items);
        recyclerView.setAdapter(adapter);

        // The headers start with the initial subject and the default text mode, matching index 0
        // of each panel.
        subjectTitle.setText(subject);
        modeTitle.setText(getString(R.string.text_text_mode));
    }

    private void setListeners() {
        subjectToggle.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Panel state is read from the arrow icon. If the arrow's drawable state equals a
                // freshly loaded up-arrow state, this panel is open and the tap closes it.
                // Otherwise the tap opens it.
                Drawable.ConstantState currentState = subjectArrow.getDrawable().getCurrent().getConstantState();
                Drawable.ConstantState selectedState = ContextCompat.getDrawable(context, R.mipmap.ic_arrow_top).getConstantState();

                if (selectedState.equals(currentState)) {
                    subjectArrow.setImageResource(R.mipmap.ic_arrow_bottom);
                    optionsLayout.setVisibility(View.GONE);
                } else {
                    showSubjectPanel();
                }
            }
        });

        modeToggle.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Same up-arrow check as the subject header, applied to the mode arrow.
                Drawable.ConstantState currentState = modeArrow.getDrawable().getCurrent().getConstantState();
                Drawable.ConstantState selectedState = ContextCompat.getDrawable(context, R.mipmap.ic_arrow_top).getConstantState();

                if (selectedState.equals(currentState)) {
                    modeArrow.setImageResource(R.mipmap.ic_arrow_bottom);
                    optionsLayout.setVisibility(View.GONE);
                } else {
                    showModePanel();
                }
            }
        });

        // Types match the builders: buildSubjectItems tags items with 1 and buildModeItems with 2.
        // Any other type is ignored.
        adapter.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                SelectItemData data = (SelectItemData) item;
                switch (data.getType()) {
                    case 1:
                        onSubjectSelected(position, data);
                        break;
                    case 2:
                        onModeSelected(position, data);
                        break;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both export controls share the exporting guard, so tapping the text and then the icon
        // starts only one export.
        exportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!exporting) {
                    exporting = true;
                    exportPdf();
                }
            }
        });

        exportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!exporting) {
                    exporting = true;
                    exportPdf();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next sends the mastery list from the previous response, which decides the next
                // page. Next is hidden and the loading row shown until the response sets them
                // again.
                pageIndex++;
                loadQuestions();
                nextButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadQuestions() {
        // The subject is captured at request time. If the user switches subject before the
        // response arrives, the stale response is dropped in accept. For example, a request for
        // the first subject returning after a switch to the second is ignored.
        final String requestSubject = subject;
        Map<String, Object> params = new HashMap<>();
        params.put("subject", subject);
        params.put("vipId", studentVipId);

        // The mastery list is left out on the first load and after a subject change, when it is
        // empty.
        if (masteryList != null && masteryList.size() > 0) {
            params.put("knowledgePointMasteryList", masteryList);
        }

        // The parameter map is sent as a JSON body, so the mastery list goes as a nested JSON
        // array.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
        subscriptions.add(RetrofitClient.getInstance().getApiService()
                .weeklySynchronousTrainQuestionList(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        if (!requestSubject.equals(subject)) return;
                        Logger.log(TAG, "weeklySynchronousTrainQuestionList data=" + apiResponse.toString());
                        // The full-screen progress view only covers the first load; later pages
                        // use the smaller loading row.
                        progressLayout.setVisibility(View.GONE);
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonArray knowledgeArray = apiResponse.getData().getAsJsonArray("knowledgeList");

                            // Reset before parsing so only a response that actually carries
                            // mastery points can set it.
                            hasMastery=false;
                            // A non-empty knowledge list shows Next for now. The mastery check
                            // below has the final say on Next.
                            if (knowledgeArray != null && knowledgeArray.size() > 0) {
                                loadingLayout.setVisibility(View.GONE);
                                nextButton.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showToast(context, getString(R.string.text_text_no_more));
                                loadingLayout.setVisibility(View.GONE);
                                nextButton.setVisibility(View.GONE);

                                // An empty result while nothing has been gathered yet shows the
                                // empty layout and returns before rendering. Otherwise it falls
                                // through and re-renders the content already gathered in trainList.
                                if (trainList.isEmpty()) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    contentScroll.setVisibility(View.GONE);
                                    return;
                                }
                            }

                            // Reached with new items, or with none while earlier pages exist.
                            // Either way, the content area is shown.
                            emptyLayout.setVisibility(View.GONE);
                            contentScroll.setVisibility(View.VISIBLE);

                            // New items are appended after the earlier pages, and the full list is
                            // rendered again.
                            if (knowledgeArray != null) {
                                for (JsonElement element : knowledgeArray) {
                                    trainList.add(gson.fromJson(element, TrainData.class));
                                }
                            }

                            renderHtml(trainList);
                            // The mastery list alone decides whether more pages can be requested.
                            // For example, two new knowledge items with no mastery list still hide
                            // Next, and hasMastery stays false.
                            JsonArray trainPointArray = apiResponse.getData().getAsJsonArray("knowledgePointMasteryList");
                            if (trainPointArray != null && trainPointArray.size() > 0) {
                                loadingLayout.setVisibility(View.GONE);
                                nextButton.setVisibility(View.VISIBLE);
                                hasMastery=true;
                                // The old list is cleared, not merged, so the next request carries
                                // only the latest mastery points.
                                masteryList.clear();
                                for (JsonElement element : trainPointArray) {
                                    masteryList.add(gson.fromJson(element, StudyReportData.KnowledgePointMasteryListBean.class));
                                }
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                                nextButton.setVisibility(View.GONE);
                                hasMastery=false;
                            }
                        } else {
                            // A non-success status keeps the current page and leaves Next visible.
                            // pageIndex is already advanced and masteryList is unchanged, so
                            // pressing Next sends the same request again.
                            ToastUtils.showToast(context, apiResponse.getMsg());
                            emptyLayout.setVisibility(View.GONE);
                            contentScroll.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                            hasMastery=false;
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network failure is handled like a non-success status: existing content
                        // stays, Next is offered for a retry, and hasMastery is cleared.
                        super.accept(throwable);
                        Logger.log(TAG, "weeklySynchronousTrainQuestionList throwable=" + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.text_need_resubmit));
                        progressLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        hasMastery=false;
                    }
                }));
    }

    /**
     * Rewrites spacing in image src attributes and one style property name before the HTML is
     * embedded. The checks run in order and only the first pattern found is applied, to every
     * occurrence. For example, text holding both "src = " and "text-decoration-line" gets only the
     * src rewrite. The input must be non-null; callers check emptiness first.
     */
    private String replaceQuestion(String data) {
        if (data.contains("src = ")) {
            data = data.replace("src = ", "src=");
        } else if (data.contains("src =")) {
            data = data.replace("src =", "src=");
        } else if (data.contains("src= ")) {
            data = data.replace("src= ", "src=");
        } else if (data.contains("text-decoration-line")) {
            data = data.replace("text-decoration-line", "text-decoration");
        }
        Logger.log(TAG, "replaceQuestion data=" + data);
        return data;
    }

    /**
     * Two mode options, both of type 2. Position 0 is the default text mode, which hides analysis;
     * any other label makes isNotDefaultMode return true.
     */
    private List<SelectItemData> buildModeItems() {
        List<SelectItemData> list = new ArrayList<>();
        SelectItemData item1 = new SelectItemData();
        item1.setType(2);
        item1.setObject(getString(R.string.text_text_mode));
        list.add(item1);

        SelectItemData item2 = new SelectItemData();
        item2.setType(2);
        item2.setObject(getString(R.string.text_stutent_mode));
        list.add(item2);

        return list;
    }

    /**
     * Three subject options of type 1. The selected label becomes the subject string sent to the
     * server, so these labels must match what the server expects.
     */
    private List<SelectItemData> buildSubjectItems() {
        List<SelectItemData> list = new ArrayList<>();
        SelectItemData item1 = new SelectItemData();
        item1.setType(1);
        item1.setObject(getString(R.string.subject_chinese));
        list.add(item1);

        SelectItemData item2 = new SelectItemData();
        item2.setType(1);
        item2.setObject(getString(R.string.subject_math));
        list.add(item2);

        SelectItemData item3 = new SelectItemData();
        item3.setType(1);
        item3.setObject(getString(R.string.subject_english));
        list.add(item3);

        return list;
    }

    /**
     * Opens the shared options area with subject entries. The subject arrow points up, marking
     * this panel as open, and the mode arrow is reset.
     */
    private void showSubjectPanel() {
        optionsLayout.setVisibility(View.VISIBLE);
        subjectArrow.setImageResource(R.mipmap.ic_arrow_top);
        modeArrow.setImageResource(R.mipmap.ic_arrow_bottom);

        // The list is refilled in place because the adapter was built around this same list
        // instance.
        items.clear();
        items.addAll(buildSubjectItems());
        adapter.setItems(items);

        // On first open the first option is taken as selected. Later opens highlight the stored
        // index, because new item objects are built on every open.
        if (selectedSubjectItem == null) {
            selectedSubjectItem = items.get(0);
            selectedSubjectItem.setCurrentIndex(0);
        }
        adapter.setSelectedPosition(selectedSubjectItem.getCurrentIndex());
    }

    /**
     * Mode version of showSubjectPanel: refills the shared list with the two modes and highlights
     * the stored or first index.
     */
    private void showModePanel() {
        optionsLayout.setVisibility(View.VISIBLE);
        subjectArrow.setImageResource(R.mipmap.ic_arrow_bottom);
        modeArrow.setImageResource(R.mipmap.ic_arrow_top);

        items.clear();
        items.addAll(buildModeItems());
        adapter.setItems(items);

        if (selectedModeItem == null) {
            selectedModeItem = items.get(0);
            selectedModeItem.setCurrentIndex(0);
        }
        adapter.setSelectedPosition(selectedModeItem.getCurrentIndex());
    }

    /**
     * Switches between hiding and showing analysis. It only re-renders trainList and never
     * requests new data.
     */
    private void onModeSelected(int position, SelectItemData data) {
        subjectArrow.setImageResource(R.mipmap.ic_arrow_bottom);
        modeArrow.setImageResource(R.mipmap.ic_arrow_bottom);
        optionsLayout.setVisibility(View.GONE);

        selectedModeItem = data;
        selectedModeItem.setCurrentIndex(position);
        // 切换答案解析显隐
        showAnalysis = isNotDefaultMode((String) data.getObject());
        modeTitle.setText((String) data.getObject());

        // When analysis is hidden the page gets shorter, so the view scrolls back to the top of
        // the WebView.
        if (!showAnalysis) {
            contentScroll.scrollTo(0, webView.getTop());
        }

        // Next may have been hidden by a pending request; visibility is restored from whether more
        // pages exist.
        if (hasMastery) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
        renderHtml(trainList);
    }

    /**
     * Compares the label with the default text-mode string, so any other label, including an
     * unknown one, counts as showing analysis.
     */
    private boolean isNotDefaultMode(String mode) {
        return !getString(R.string.text_text_mode).equals(mode);
    }

    /**
     * Changing subject, even to the same one, drops all gathered pages and mastery points, resets
     * the mode to text, and loads the first page again.
     */
    private void onSubjectSelected(int position, SelectItemData data) {
        subjectArrow.setImageResource(R.mipmap.ic_arrow_bottom);
        modeArrow.setImageResource(R.mipmap.ic_arrow_bottom);

        optionsLayout.setVisibility(View.GONE);
        // Next is shown right away; the response then sets its final state.
        nextButton.setVisibility(View.VISIBLE);
        contentScroll.scrollTo(0, webView.getTop());

        selectedSubjectItem = data;
        selectedSubjectItem.setCurrentIndex(position);

        subject = (String) data.getObject();
        subjectTitle.setText(subject);

        // 重置数据
        masteryList.clear();
        pageIndex = 0;
        trainList.clear();
        // Emptied so export reports failure until the new subject renders at least once.
        htmlBuilder = new StringBuilder();
        selectedModeItem = null;
        showAnalysis = false;
        modeTitle.setText(getString(R.string.text_text_mode));

        // Called after masteryList is cleared, so this request asks for the first page of the new
        // subject.
        loadQuestions();
    }

    // 导出PDF
    private void exportPdf() {
        // Nothing has rendered, or the last render failed. The guard flag must be cleared here, or
        // both export controls would stay blocked.
        if (TextUtils.isEmpty(htmlBuilder)) {
            ToastUtils.showToast(context, getString(R.string.text_pdf_failed));
            exporting = false;
            return;
        }

        // The page is copied so a re-render during the export cannot change what is converted.
        final StringBuilder html = new StringBuilder(htmlBuilder);
        showLoading("");
        // A plain thread does the file work and conversion. The emitter gets exactly one onNext
        // or, on exception, one onError, and never onComplete.
        subscriptions.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean success;
                            // One millisecond timestamp names the file and stamps the record, so
                            // each export writes a new file and never overwrites an earlier one.
                            final Long now = System.currentTimeMillis();

                            exportInfo = new FileKeyInfo();
                            exportInfo.setType("print_pdf");
                            exportInfo.setTime(DateUtils.formatDate(now));
                            exportInfo.setUserInfo(PrefsHelper.getVipId());

                            pdfFile = new File(StoragePaths.PRINT_DIR, now + ".pdf");
                            // The print directory and an empty target file are created if missing
                            // before the converter writes into the file.
                            if (!FileTextUtils.fileExists(pdfFile)) {
                                pdfFile.getParentFile().mkdirs();
                                pdfFile.createNewFile();
                            }
                            // The converter reports success as a boolean. A false result is shown
                            // as a toast later, not thrown.
                            success = PdfUtil.htmlToPdf(context, pdfFile.getAbsolutePath(), html);

                            Logger.log(TAG, "file path:" + pdfFile.getAbsolutePath());
                            // The record is filled and saved before the result is emitted, whether
                            // or not the conversion succeeded.
                            exportInfo.setLocalFileKey(pdfFile.getAbsolutePath());
                            exportInfo.setFileKey("train_question");
                            exportInfo.setDescribe(getString(R.string.text_praise_share_text));
                            exportInfo.setSubject(subject);
                            exportInfo.save();

                            emitter.onNext(success);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    }
                }).start();
            }
        }).compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Hides the loading view, sends the file to WeChat when the conversion
                        // succeeded, then clears the flag so the next export can start.
                        dismissLoading();
                        if (aBoolean) {
                            shareToWeChat();
                        } else {
                            ToastUtils.showToast(context, getString(R.string.text_pdf_failed));
                        }
                        exporting = false;
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);

                        // Loading is dismissed and the guard cleared on failure too, so another
                        // export can be tried.
                        dismissLoading();
                        exporting = false;

                        Logger.log(TAG, "createTrainPdfForPage throwable=" + throwable.getMessage());
                    }
                }));
    }

    // 微信分享
    private void shareToWeChat() {
        // Sends the PDF from the export that just finished to a WeChat chat. The title comes from
        // a format string filled with the export time, plus a .pdf suffix.
        String text = getString(R.string.text_praise_share_text);
        String format = getString(R.string.text_praise_share_title);
        String title = String.format(format, exportInfo == null || TextUtils.isEmpty(exportInfo.getTime()) ? DateUtils.formatDate(System.currentTimeMillis()) : exportInfo.getTime());

        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = pdfFile.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = title + ".pdf";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each share request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        SSApplication.wxApi.sendReq(req);
    }

    /**
     * Rebuilds the whole page from data into a new htmlBuilder and loads it into the WebView. A
     * null or empty list returns early and leaves both the previous page and htmlBuilder
     * unchanged.
     */
    private void renderHtml(List<TrainData> data) {
        try {
            if (data == null || data.size() <= 0) return;

            // A fresh builder is used, so each render replaces the page and never appends to the
            // previous one.
            htmlBuilder = new StringBuilder();


            // Fixed document head with inline CSS for the knowledge, question and tip classes used
            // below, so the page needs no external files to render or convert.
            htmlBuilder.append("<!DOCTYPE html>\n" +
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
                    "\t\t\t.knowledge {\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tbackground: #F1F3FA;\n" +
                    "\t\t\t\tpadding: 20px 12px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button {\n" +
                    "\t\t\t\tdisplay: inline-block;\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tpadding: 4px 8px;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t\tfont-size: 14px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-green {\n" +
                    "\t\t\t\tbackground: rgba(4, 182, 4, .2);\n" +
                    "\t\t\t\tcolor: rgba(4, 182, 4, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-blue {\n" +
                    "\t\t\t\tbackground: rgba(96, 133, 234, .2);\n" +
                    "\t\t\t\tcolor: rgba(96, 133, 234, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-red {\n" +
                    "\t\t\t\tbackground: rgba(255, 100, 101, .2);\n" +
                    "\t\t\t\tcolor: rgba(255, 100, 101, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-button-gray {\n" +
                    "\t\t\t\tbackground: rgba(132, 137, 163, .2);\n" +
                    "\t\t\t\tcolor: rgba(132, 137, 163, 1);\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.knowledge-content {\n" +
                    "\t\t\t\tfont-size: 14px;\n" +
                    "\t\t\t\tcolor: #8489A3;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-list,\n" +
                    "\t\t\t.question-items {\n" +
                    "\t\t\t\twidth: 100%;\n" +
                    "\t\t\t\tmargin: 10px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-li,\n" +
                    "\t\t\t.question-item {\n" +
                    "\t\t\t\twidth: 100%;\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-content {\n" +
                    "\t\t\t\tfont-size: 16px;\n" +
                    "\t\t\t\tword-break: break-all;\n" +
                    "\t\t\t\tcolor: #393939;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-tips {\n" +
                    "\t\t\t\tmargin: 6px auto;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.question-tip {\n" +
                    "\t\t\t\tdisplay: inline-block;\n" +
                    "\t\t\t\tborder: solid 1px #000000;\n" +
                    "\t\t\t\tpadding: 2px 6px;\n" +
                    "\t\t\t\tborder-radius: 4px;\n" +
                    "\t\t\t\tfont-size: 12px;\n" +
                    "\t\t\t\tfont-weight: bold;\n" +
                    "\t\t\t\tcolor: #000000;\n" +
                    "\t\t\t\tmargin: 6px 3px;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.text-gray {\n" +
                    "\t\t\t\tcolor: #8489A3 !important;\n" +
                    "\t\t\t\tpadding-left: 18px !important;\n" +
                    "\t\t\t\tfont-size: 14px !important;\n" +
                    "\t\t\t}\n" +
                    "\t\t\t.text-gray p {\n" +
                    "\t\t\t\tcolor: #8489A3 !important;\n" +
                    "\t\t\t\tfont-size: 14px !important;\n" +
                    "\t\t\t}\n" +
                    "\t\t</style>\n" +
                    "\t</head>\n" +
                    "\t<body>");

            // 知识点
            TrainData knowledgeItem;
            // 题目
            TrainData.QuestionListBean questionItem;
            TrainData.QuestionListBean.ChildListBean childItem;

            // Each knowledge item becomes a section holding its name box and a question list. Each
            // question holds its tip row, its text, and a container for its child questions.
            for (int i = 0; i < data.size(); i++) {
                knowledgeItem = data.get(i);
                htmlBuilder.append("<div class=\"section\">");

                String knowledgeName = "<div class=\"knowledge\">" + knowledgeItem.getKnowledgeName() + "</div>";
                htmlBuilder.append(knowledgeName);
                htmlBuilder.append("<div class=\"question-list\">");
                // A knowledge item without a question list throws here, and the catch below ends
                // the whole render.
                for (int j = 0; j < knowledgeItem.getQuestionList().size(); j++) {
                    questionItem = knowledgeItem.getQuestionList().get(j);
                    htmlBuilder.append("<div class=\"question-li\">");
                    htmlBuilder.append("<div class=\"question-tips\">");
                    // 题目类型
                    if (!TextUtils.isEmpty(questionItem.getOptionType())) {
                        String optionType = "<div class=\"question-tip\">" + questionItem.getOptionType() + "</div>";
                        htmlBuilder.append(optionType);
                    }
                    // 题目等级
                    if (questionItem.getDifficulty() == 1) {
                        htmlBuilder.append("<div class=\"question-tip\">" + "基础" + "</div>");
                    } else if (questionItem.getDifficulty() == 2) {
                        htmlBuilder.append("<div class=\"question-tip\">" + "中等" + "</div>");
                    } else if (questionItem.getDifficulty() == 3) {
                        htmlBuilder.append("<div class=\"question-tip\">" + "难题" + "</div>");
                    }
                    htmlBuilder.append("</div>");

                    // Empty question text is skipped entirely; other text is normalized by
                    // replaceQuestion first.
                    if (!TextUtils.isEmpty(questionItem.getQuestion())) {
                        htmlBuilder.append("<div class=\"question-content\">");
                        String questionHtml=replaceQuestion(questionItem.getQuestion());
                        htmlBuilder.append(questionHtml);
                        htmlBuilder.append("</div><br/>");
                    }



                    // A question with child questions shows no analysis of its own; each child
                    // shows its analysis and answer below instead.
                    if (showAnalysis) {
                        if (questionItem.getChildList() == null || questionItem.getChildList().size() <= 0) {
                            // 解析
                            htmlBuilder.append("<div class=\"question-content text-gray\">解析：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            // A missing analysis or answer is replaced with a fixed placeholder,
                            // so the labels never stand alone.
                            String data_t = !TextUtils.isEmpty(questionItem.getAnalysis()) ? replaceQuestion(questionItem.getAnalysis()) : "略。";
                            htmlBuilder.append(data_t);
                            htmlBuilder.append("</div>");
                            // 答案
                            htmlBuilder.append("<div class=\"question-content text-gray\">答案：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String data_a = !TextUtils.isEmpty(questionItem.getOptionAnswer()) ? replaceQuestion(questionItem.getOptionAnswer()) : "略。";
                            htmlBuilder.append(data_a);
                            htmlBuilder.append("</div><br/><br/>");
                        }
                    }

                    // The child container is added even when there are no children, keeping the
                    // closing tags below balanced.
                    htmlBuilder.append("<div class=\"question-items\">");
                    // The null check is part of the loop condition, so a null child list simply
                    // gives zero iterations.
                    for (int k = 0; questionItem.getChildList() != null && k < questionItem.getChildList().size(); k++) {
                        childItem = questionItem.getChildList().get(k);
                        htmlBuilder.append("<div class=\"question-item\">");
                        htmlBuilder.append("<div class=\"question-tips\">");
                        // 题目类型
                        if (!TextUtils.isEmpty(childItem.getOptionType())) {
                            String optionType = "<div class=\"question-tip\">" + childItem.getOptionType() + "</div>";
                            htmlBuilder.append(optionType);
                        }
                        // 题目等级
                        if (childItem.getDifficulty() == 1) {
                            htmlBuilder.append("<div class=\"question-tip\">" + "基础" + "</div>");
                        } else if (childItem.getDifficulty() == 2) {
                            htmlBuilder.append("<div class=\"question-tip\">" + "中等" + "</div>");
                        } else if (childItem.getDifficulty() == 3) {
                            htmlBuilder.append("<div class=\"question-tip\">" + "难题" + "</div>");
                        }
                        htmlBuilder.append("</div>");

                        if (!TextUtils.isEmpty(childItem.getQuestion())) {
                            htmlBuilder.append("<div class=\"question-content\">");
                            String data_c = replaceQuestion(childItem.getQuestion());
                            htmlBuilder.append(data_c);
                            htmlBuilder.append("</div><br/>");
                        }

                        // Child analysis is shown whenever showAnalysis is set, with the same
                        // placeholder fallback as top-level questions.
                        if (showAnalysis) {
                            // 答案解析
                            htmlBuilder.append("<div class=\"question-content text-gray\">解析：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String data_t = !TextUtils.isEmpty(childItem.getAnalysis()) ? replaceQuestion(childItem.getAnalysis()) : "略。";
                            htmlBuilder.append(data_t);
                            htmlBuilder.append("</div>");
                            // 答案
                            htmlBuilder.append("<div class=\"question-content text-gray\">答案：</div>");
                            htmlBuilder.append("<div class=\"question-content text-gray\">");
                            String data_a = !TextUtils.isEmpty(childItem.getOptionAnswer()) ? replaceQuestion(childItem.getOptionAnswer()) : "略。";
                            htmlBuilder.append(data_a);
                            htmlBuilder.append("</div><br/><br/>");
                        }

                        htmlBuilder.append("</div>");
                    }
                    // Closes the child container and the question entry opened at the start of
                    // this iteration.
                    htmlBuilder.append("</div>");
                    htmlBuilder.append("</div>");
                }
                // Closes the question list and the section opened for this knowledge item.
                htmlBuilder.append("</div>");
                htmlBuilder.append("</div>");
            }

            htmlBuilder.append("</body></html>");

            Logger.log(TAG, "h5 content=" + htmlBuilder);
            // A null base URL means relative references in the question HTML have no base to
            // resolve against.
            webView.loadDataWithBaseURL(null, htmlBuilder.toString(), "text/html", "utf-8", null);
        } catch (Exception e) {
            // Any failure while building is logged. The WebView is not reloaded, and htmlBuilder
            // is emptied so the partly built page is not exported.
            Logger.log(TAG, e.getMessage());
            htmlBuilder = new StringBuilder();
        }
    }

    /**
     * Callback from a tapped option to the Activity. The Activity uses it raw and casts the item
     * to SelectItemData.
     */
    interface ItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    /**
     * List adapter for the options panel. It highlights one selected position and forwards taps to
     * the listener.
     */
    class SelectItemAdapter extends ItemListAdapter<SelectItemData> {
        /**
         * -1 means no option is highlighted until a panel sets a position.
         */
        private int selectedPosition = -1;

        private ItemSelectedListener listener;

        public SelectItemAdapter(Context context, List<SelectItemData> list) {
            super(context, R.layout.list_item_select_sync, list);
        }

        public void setOnItemSelectedListener(ItemSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Redraws every row so the old highlight is cleared and the new one is drawn.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Only the row at selectedPosition uses the main color; every other row is drawn in black
         * text.
         */
        @Override
        public void convertExtra(CommonViewHolder holder, SelectItemData item, int position) {
            holder.setText(R.id.tvText, (String) item.getObject());
            if (selectedPosition == position) {
                holder.setTextColorRes(R.id.tvText, HouseSyncExerciseActivity.this.context, R.color.main_color);
            } else {
                holder.setTextColorRes(R.id.tvText, HouseSyncExerciseActivity.this.context, R.color.text_black);
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, final SelectItemData item, final int position) {
            // The highlight is set before the listener runs, because the listener may hide the
            // panel or refill the list.
            holder.setOnClick(R.id.llnRoot, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onItemSelected(position, item);
                    }
                }
            });
        }

        /**
         * Replaces the list the adapter draws from and redraws all rows.
         */
        public void setItems(List<SelectItemData> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
