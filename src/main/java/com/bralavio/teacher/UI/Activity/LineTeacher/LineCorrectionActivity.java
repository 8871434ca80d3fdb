/*
 * Runs page-by-page correction of the homework held in SSApplication.zuoyeData. Each picture
 * becomes a ZuoyeMohuData record, a SubmitAnswerData payload, a null bitmap slot and a DoodleView
 * page; these four lists stay index-aligned and are addressed through currentPosition. Showing a
 * page starts a background image load that posts to reloadHandler, which calls loadPageAt to
 * attach the bitmap and zoom helper. Answers come from recognition or the book/unit/period filter
 * and render through four nested adapters that write selections back into the page data.
 * Submitting exports the canvas, fetches an upload token and starts UploadTask; removing a page
 * must touch all four lists.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.reactivex.functions.Consumer;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.itheima.library.PhotoView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.AnswerCacheData;
import com.bralavio.teacher.Mode.Data.AnswerData;
import com.bralavio.teacher.Mode.Data.CompositionData;
import com.bralavio.teacher.Mode.Data.FiltrateData;
import com.bralavio.teacher.Mode.Data.KnowledePointCacheData;
import com.bralavio.teacher.Mode.Data.KnowledePointData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.RecognitionResultData;
import com.bralavio.teacher.Mode.Data.SubmitAnswerData;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.DoodleView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.ViewPagerSlide;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.ImageZoomHelper;
import com.bralavio.teacher.Utils.PhotoPopup;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import com.bralavio.teacher.R;

public class LineCorrectionActivity extends BaseActivity {

    String logTag = "LineCorrectionActivity";
    /**
     * Set to the activity in onCreate; HomeworkPageAdapter's constructor reassigns it to whatever
     * context it is given.
     */
    Context context;

    /**
     * bindViews hides completedLayout and shows correctingLayout; later status changes swap them
     * back only when showThumbnails is on.
     */
    private PercentRelativeLayout completedLayout;
    private PercentRelativeLayout correctingLayout;
    private RoundedImageView avatarImage;
    private TextView childNameText;
    private TextView schoolGradeText;
    private TextView titleText;
    private TextView pageCountText;
    private TextView currentPageText;
    private RecyclerView thumbnailList;
    private PhotoView photoView;
    private LinearLayout toolbarLayout;

    private TextView courseNameText;
    private TextView knowledgeTipText;
    private TextView pageIndexText;
    private TextView totalCountText;
    private ImageView tickToolIcon;
    private ImageView quadrangleToolIcon;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView circleToolIcon;
    private TextView tickLabel;
    private TextView markLabel;
    private TextView quadrangleLabel;
    private LinearLayout bottomBarLayout;
    private ImageView stepToolIcon;
    private TextView stepLabel;
    private TextView unstandLabel;
    private ImageView unstandToolIcon;
    /**
     * Page pager whose swiping is switched through setSlide according to the selected tool and the
     * current page's zoom.
     */
    private ViewPagerSlide pageViewPager;
    private ImageView bookPanelToggle;
    private FrameLayout commentFrame;
    private TextView statusText;
    private RelativeLayout undoLayout;
    private RelativeLayout redoLayout;
    private RelativeLayout circleLayout;
    private RelativeLayout quadrangleLayout;
    private RelativeLayout tickLayout;
    private RelativeLayout unstandLayout;
    private RelativeLayout stepLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout answerToggleLayout;

    private ImageView answerArrowIcon;
    private TextView commentTag;
    private TextView compositionTag;
    private FrameLayout compositionFrame;
    private LinearLayout footerLayout;
    private ImageView collapseAnswerIcon;

    private RecyclerView answerRecycler;
    private TextView answerToggleIcon;
    private TextView expandText;
    private RelativeLayout answerPanelLayout;
    private LinearLayout emptyAnswerLayout;
    private ImageView recognitionIcon;
    private TextView recognitionText;
    private TextView recognizeButton;
    private RecyclerView knowledgeRecycler;
    private RelativeLayout moreMenuLayout;

    private ImageView leftModeIcon;
    private ImageView middleModeIcon;
    private ImageView rightModeIcon;
    private TextView leftModeText;
    private TextView middleModeText;
    private TextView rightModeText;
    private LinearLayout filterPanel;
    private LinearLayout knowledgePanel;
    /**
     * One list serves the filter panel at all three levels, showing book, unit or period rows
     * depending on what filterAdapter holds.
     */
    private PullLoadMoreRecyclerView pullRecycler;
    private LinearLayout loadMoreLayout;
    private ImageView saveButton;
    private ImageView knowledgeSelectIcon;
    private ImageView statusIcon;
    /**
     * Side panel with the mark tools; toggleToolPanel opens it and closes the answer panel, and
     * toggleAnswerPanel does the reverse.
     */
    private LinearLayout toolPanel;
    private TextView bookFilterText;
    private TextView unitFilterText;
    private TextView periodFilterText;
    /**
     * Holds space-separated page numbers that loadAnswerList(false) parses and sends as
     * pageIndexs.
     */
    private EditText pageInput;

    /**
     * Single slot for whichever dialog is open; each dialog's own click handlers null it after
     * dismissing, onStop dismisses what is still showing, and opening another dialog overwrites
     * the reference.
     */
    private Dialog dialog;
    private PhotoPopup photoPopup;
    /**
     * Shared homework record from SSApplication; recognizePage(true) overwrites its book, unit,
     * period and page indexes, which loadAnswerList(true) then reads.
     */
    private ZuoyeData homework;
    /**
     * Rows for the three filter levels; onFilterSelected and FiltrateAdapter tell them apart by
     * type 1 (book), 2 (unit) and 3 (period).
     */
    private List<FiltrateData> bookList;
    private List<FiltrateData> unitList;
    private List<FiltrateData> periodList;
    private FiltrateAdapter filterAdapter;
    private KnowledgePointAdapter knowledgeAdapter;
    private AnswerAdapter answerAdapter;
    private HomeworkPageAdapter pageAdapter;
    /**
     * Main-thread handler that receives the message posted by loadPageImage's worker thread once a
     * bitmap is stored in pageBitmaps.
     */
    private Handler reloadHandler;

    /**
     * One DoodleView per page in the same order as homeworkPages; the pager adapter is rebuilt
     * from this list whenever an entry is removed.
     */
    List<View> pageViews;//画布集合
    /**
     * Starts with one null per page; loadPageImage fills a slot by index and the reset action sets
     * it back to null.
     */
    private List<Bitmap> pageBitmaps;//图片集合
    /**
     * Page records parsed from homework.getList(); their finish flag, status, secondType, answer
     * list and knowledge list carry per-page state across page switches.
     */
    List<ZuoyeMohuData> homeworkPages;
    /**
     * Per-page submit payloads, seeded in bindViews with the page's comment and picture id;
     * submitHomework fills in knowledge details, answers and times just before posting.
     */
    List<SubmitAnswerData> submitAnswerList;//需要提交的答案集合
    /**
     * Backing list of knowledgeAdapter, refilled in loadKnowledgePoints from the page's cached
     * list or from the server.
     */
    private List<KnowledePointCacheData> knowledgePointList = new ArrayList<>();//知识点集合
    /**
     * Backing list of answerAdapter; it receives the same AnswerCacheData objects as the current
     * page's answer list, so edits through the rows reach the page data too.
     */
    private List<AnswerCacheData> answerCacheList = new ArrayList<>();
    /**
     * Question ids sent with recognition-based answer requests; each successful recognition result
     * replaces them.
     */
    private List<String> questionIds = new ArrayList<>();
    /**
     * Composition comments returned by LineCompCommentActivity; attached to the next submit,
     * cleared after a successful submit and on every refreshPageView.
     */
    private List<SubmitAnswerData.CompositionCommentList> compositionComments = new ArrayList<>();
    /**
     * Module list sent to LineCompCommentActivity and received back, so that screen can restore
     * the earlier picks.
     */
    private List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> compositionCommentBeans = new ArrayList<>();
    /**
     * Raw JSON of every book loaded so far; refreshBookList rebuilds bookList from it so the
     * selection marks can be reset. unitsArray holds the chosen book's units and periodsArray the
     * chosen unit's periods.
     */
    private JsonArray booksArray;
    private JsonArray unitsArray;
    private JsonArray periodsArray;
    /**
     * Ids chosen in the filter panel, or taken from a recognition result when isEdit is false;
     * loadAnswerList(false) sends them and skips unit and period when they are empty.
     */
    private String selectedBookId;
    private String selectedUnitId;
    private String selectedPeriodId;
    private String pageImageUrl;
    /**
     * Bitmap last delivered by reloadHandler; loadPageAt reads its width and height for the page
     * ratio, and rotatePage rotates it.
     */
    private Bitmap pageBitmap;
    /**
     * Request codes matched in onActivityResult to decide how the returned Intent is read.
     */
    private int editRequestCode = 12;
    private int compositionRequestCode = 13;
    private int commentRequestCode = 14;
    /**
     * Set when a submit starts; the failure exits of submitCorrection and uploadCorrectedImage and
     * both outcomes of submitHomework clear it again.
     */
    private boolean isSubmitting = false;
    /**
     * Next book-list page to request; doClick resets it to 1 when the filter opens, and
     * loadBookPage advances it only when the server reports more pages.
     */
    private int pageNo = 1;
    /**
     * Values 0, 1 and 2 pair with the course names R.string.yuwen, shuxue and yingyu in
     * setupListeners and changeCourse; the mode tabs change it locally until changeCourse is
     * confirmed.
     */
    private int subjectMode = 0;//科目模式
    /**
     * Gates the thumbnail strip, header labels and completed-layout switch; pageAdapter is created
     * only when this is true during bindViews.
     */
    private boolean showThumbnails = false;//是否显示缩略图列表
    /**
     * True only for subjectMode 1; toggleToolPanel shows saveButton only then.
     */
    private boolean isSpecialCourse = false;

    /**
     * Selecting a tool sets its flag and clears the other four before updateToolState; deselecting
     * a tool clears only the icon's selected state, leaving these flags as they were.
     */
    private boolean tickSelected = false;
    private boolean quadrangleSelected = false;
    private boolean stepSelected = false;
    private boolean unstandSelected = false;
    private boolean circleSelected = false;

    private int screenWidth = 0;//屏幕宽度
    /**
     * Index into the four page lists; changed by paging, by removals, and inside network callbacks
     * that reset it to the page they were started for.
     */
    private int currentPosition = 0;//当前显示项
    /**
     * Zoom factor per page written by the zoom listener in loadPageAt; a value above 1 keeps
     * paging off. Holds one slot per page index from 0 to 255.
     */
    private float[] pageScales = new float[256];//画布缩放比例
    /**
     * Zoom helper, recreated on each loadPageAt call for the page being set up.
     */
    private ImageZoomHelper pageAnimator;
    /**
     * Track the drag on answerArrowIcon; lastTouchTime lets a press start a drag only if more than
     * a second has passed since the last accepted press.
     */
    private float touchDownY = 0.0F;
    private float touchMoveY = 0.0F;
    /**
     * Default answer-list height in dp, applied by resizeAnswerPanel whenever it is not dragging.
     */
    private int thumbnailHeightDp = 190;
    private long lastTouchTime = 0L;

    /**
     * Builds the screen for the shared homework and opens the page given by the launching Intent.
     */
    @Override
    @RequiresApi(api = 23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_correction);
        context = this;
        // Without the shared homework there is nothing to correct, so the activity closes before
        // any view is bound.
        if ((homework = SSApplication.zuoyeData) == null) {
            finish();
            return;
        }

        Logger.log(logTag, "init data:" + homework.toString());
        questionIds = homework.getQuestionIds();
        Logger.log(logTag, "mQuestionIds=" + questionIds);
        // Starting page comes from the launching Intent and defaults to 0.
        currentPosition = getIntent().getIntExtra("position", 0);
        // Order matters: bindViews builds the page lists that refreshPageView and showPage index,
        // and setupListeners sets subjectMode, screenWidth and reloadHandler, which showPage's
        // image load and layout choices use.
        bindViews();
        setupListeners();
        refreshPageView();
        courseNameText.setText(homework.getCourseName());
        titleText.setText(homework.getCourseName() + getString(R.string.work));
        showPage();
    }

    /**
     * 生成画布对象（DoodleView)
     */
    private DoodleView createDoodleView() {
        // Inflated without a parent, so layout params are set here to fill the pager page;
        // loadPageAt later replaces them with a width and height derived from the bitmap ratio.
        DoodleView doodleView = (DoodleView) LayoutInflater.from(context).inflate(R.layout.item_correction_doodle_page, null);
        doodleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return doodleView;
    }

    /**
     * Looks up every view, creates the adapters over the shared lists, then builds one page entry
     * per picture in homework.getList() and installs the pager.
     */
    private void bindViews() {
        completedLayout = (PercentRelativeLayout) findViewById(R.id.line_show_layout);
        avatarImage = (RoundedImageView) findViewById(R.id.corerction_user_image);
        childNameText = (TextView) findViewById(R.id.correction_user_name);
        schoolGradeText = (TextView) findViewById(R.id.correction_user_gradle);
        titleText = (TextView) findViewById(R.id.correction_subject);
        pageCountText = (TextView) findViewById(R.id.correction_total);
        currentPageText = (TextView) findViewById(R.id.correction_index);
        RelativeLayout homeBottomLayout = (RelativeLayout) findViewById(R.id.cottection_user_layout);
        thumbnailList = (RecyclerView) findViewById(R.id.correction_zuoye_list);
        photoView = (PhotoView) findViewById(R.id.zuoye_image);
        toolbarLayout = (LinearLayout) findViewById(R.id.correction_point);
        TextView headerText = (TextView) findViewById(R.id.pigai);
        correctingLayout = (PercentRelativeLayout) findViewById(R.id.line_correct_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.draw_headr_view);
        courseNameText = (TextView) findViewById(R.id.correct_subject);
        knowledgeTipText = (TextView) findViewById(R.id.slect_knowledge);
        pageIndexText = (TextView) findViewById(R.id.correct_current_number);
        totalCountText = (TextView) findViewById(R.id.correct_total_number);
        tickToolIcon = (ImageView) findViewById(R.id.draw_tick);
        quadrangleToolIcon = (ImageView) findViewById(R.id.draw_quadrangle);
        undoIcon = (ImageView) findViewById(R.id.draw_revocation);
        redoIcon = (ImageView) findViewById(R.id.draw_unrevocation);
        circleToolIcon = (ImageView) findViewById(R.id.draw_nopigai);
        tickLabel = (TextView) findViewById(R.id.draw_tick_txt);
        markLabel = (TextView) findViewById(R.id.draw_no_pigai_text);
        quadrangleLabel = (TextView) findViewById(R.id.draw_quadrangle_txt);
        bottomBarLayout = (LinearLayout) findViewById(R.id.draw_foot_view);
        stepToolIcon = (ImageView) findViewById(R.id.draw_step);
        stepLabel = (TextView) findViewById(R.id.draw_step_txt);
        unstandLabel = (TextView) findViewById(R.id.draw_unstand_txt);
        unstandToolIcon = (ImageView) findViewById(R.id.draw_unstand);
        pageViewPager = (ViewPagerSlide) findViewById(R.id.correct_draw_view_pager);
        bookPanelToggle = (ImageView) findViewById(R.id.corection_funnel);
        commentFrame = (FrameLayout) findViewById(R.id.correct_zuoye_pingyu);
        statusText = (TextView) findViewById(R.id.correct_sumbit);
        undoLayout = (RelativeLayout) findViewById(R.id.draw_revocation_layout);
        redoLayout = (RelativeLayout) findViewById(R.id.draw_unrevocation_layout);
        circleLayout = (RelativeLayout) findViewById(R.id.draw_nopigai_layout);
        quadrangleLayout = (RelativeLayout) findViewById(R.id.draw_quadrangle_layout);
        tickLayout = (RelativeLayout) findViewById(R.id.draw_tick_layout);
        unstandLayout = (RelativeLayout) findViewById(R.id.draw_unstand_layout);
        stepLayout = (RelativeLayout) findViewById(R.id.draw_step_layout);
        ImageView compositionIcon = (ImageView) findViewById(R.id.compsition_comment);
        compositionTag = (TextView) findViewById(R.id.tv_sub);
        commentTag = (TextView) findViewById(R.id.tv_zuoyecmd);
        compositionFrame = (FrameLayout) findViewById(R.id.fl_comp);
        footerLayout = (LinearLayout) findViewById(R.id.get_answer_linearlayout);
        collapseAnswerIcon = (ImageView) findViewById(R.id.iv_answer_back);
        answerRecycler = (RecyclerView) findViewById(R.id.search_result_listView);
        answerToggleIcon = (TextView) findViewById(R.id.residue_all_text);
        expandText = (TextView) findViewById(R.id.show_all_layout);
        answerPanelLayout = (RelativeLayout) findViewById(R.id.answer_result_layout);
        answerToggleLayout = (RelativeLayout) findViewById(R.id.current_open_result);
        answerArrowIcon = (ImageView) findViewById(R.id.currect_switch_result);
        emptyAnswerLayout = (LinearLayout) findViewById(R.id.search_result_rempty_layout);
        recognitionIcon = (ImageView) findViewById(R.id.iv_no_answer_tips);
        recognitionText = (TextView) findViewById(R.id.tv_no_answer_tips);
        recognizeButton = (TextView) findViewById(R.id.btn_get_answer);
        moreMenuLayout = (RelativeLayout) findViewById(R.id.subject_to_correct_layout);
        leftModeIcon = (ImageView) findViewById(R.id.yuwen_image);
        middleModeIcon = (ImageView) findViewById(R.id.shuxue_image);
        rightModeIcon = (ImageView) findViewById(R.id.yingyu_image);
        leftModeText = (TextView) findViewById(R.id.yuwen_txt);
        middleModeText = (TextView) findViewById(R.id.shuxue_txt);
        rightModeText = (TextView) findViewById(R.id.yingyu_txt);
        filterPanel = (LinearLayout) findViewById(R.id.search_layout);
        pullRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.filtrate_listview);
        bookFilterText = (TextView) findViewById(R.id.filtrate_book);
        unitFilterText = (TextView) findViewById(R.id.filtrate_unit);
        periodFilterText = (TextView) findViewById(R.id.filtrate_period);
        pageInput = (EditText) findViewById(R.id.edit_input_page);
        loadMoreLayout = (LinearLayout) findViewById(R.id.filtrate_no_more_layout);
        knowledgePanel = (LinearLayout) findViewById(R.id.knowlegde_show_layout);
        knowledgeRecycler = (RecyclerView) findViewById(R.id.know_ledge_list_view);
        knowledgeSelectIcon = (ImageView) findViewById(R.id.switch_knolwedge);
        saveButton = (ImageView) findViewById(R.id.correct_calculate);
        toolPanel = (LinearLayout) findViewById(R.id.correct_quick_setting_layout);
        statusIcon = (ImageView) findViewById(R.id.currect_go_open);

        photoPopup = new PhotoPopup(context);
        bookList = new ArrayList<>();
        unitList = new ArrayList<>();
        periodList = new ArrayList<>();
        submitAnswerList = new ArrayList<>();
        pageViews = new ArrayList<>();
        pageBitmaps = new ArrayList<>();
        homeworkPages = new ArrayList<>();
        // The thumbnail strip and its adapter exist only when showThumbnails is on; every later
        // use of pageAdapter sits behind the same flag.
        if (showThumbnails) {
            childNameText.setText(homework.getChildName());
            photoView.enable();
            thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            pageAdapter = new HomeworkPageAdapter(context, homeworkPages);
            thumbnailList.setAdapter(pageAdapter);
        }
        answerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        answerRecycler.setFocusableInTouchMode(false);
        answerRecycler.setFocusable(false);
        pullRecycler.setLinearLayout();
        knowledgeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // filterAdapter starts on bookList; replaceItems later swaps in the unit or period list as
        // the user moves through the levels.
        filterAdapter = new FiltrateAdapter(bookList);
        pullRecycler.setAdapter(filterAdapter);
        knowledgeAdapter = new KnowledgePointAdapter(knowledgePointList);
        knowledgeRecycler.setAdapter(knowledgeAdapter);
        answerAdapter = new AnswerAdapter(answerCacheList);
        answerRecycler.setAdapter(answerAdapter);

        //初始化画布
        JsonArray pictureArray = homework.getList();
        // Each picture yields four entries at the same index (bitmap slot, page record, submit
        // payload, canvas); later code relies on that alignment. An empty or missing picture array
        // leaves all four lists empty.
        if (pictureArray != null && pictureArray.size() > 0) {
            for (JsonElement element : pictureArray) {
                Logger.log(logTag, "getData" + element.toString());
                ZuoyeMohuData picture = gson.fromJson(element, ZuoyeMohuData.class);
                int status = picture.getStatus();
                // The finish flag decides which page the app jumps to after a submit or report: a
                // status in this set, or feedback already given, counts as done; status 2 counts
                // as open; otherwise a saved corrected picture URL marks it done. Example: status
                // 0 with a corrected URL gives finish 1, without one gives 0.
                if (1 == status || 3 == status || 4 == status || 5 == status || 14 == status
                        || 12 == status || 13 == status || 10 == status || 1 == picture.getIsFeedback()) {
                    picture.setFinish(1);
                } else if (2 == status) {
                    picture.setFinish(0);
                } else if (TextUtils.isEmpty(picture.getCorrectedPictureUrl())) {
                    picture.setFinish(0);
                } else {
                    picture.setFinish(1);
                }
                // Placeholder so loadPageImage's worker can store this page's bitmap by index with
                // set().
                pageBitmaps.add(null);
                homeworkPages.add(picture);
                SubmitAnswerData answerData = new SubmitAnswerData();
                answerData.setHomeworkComment(picture.getHomeworkComment());
                answerData.setHomeworkPictureId(picture.getHomeworkPictureId());
                submitAnswerList.add(answerData);
                pageViews.add(createDoodleView());
            }
        }

        // The pager adapter is built over pageViews; after any removal a new adapter is set so the
        // pager rebuilds its pages.
        pageViewPager.setAdapter(new PhotoPagerAdapter(pageViews));
        pageViewPager.setCurrentItem(currentPosition);
        if (showThumbnails) {
            pageCountText.setText("/" + homeworkPages.size());
            pageAdapter.notifyDataSetChanged();
            ImageLoader.loadImage(context, homework.getImgUrl(), avatarImage);
            schoolGradeText.setText(homework.getSchool() + "-" + homework.getGrade());
        }
        totalCountText.setText("" + homeworkPages.size());
        completedLayout.setVisibility(View.GONE);
        correctingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the screen width, derives subjectMode from the course name, and wires the image
     * handler, page changes, book load-more and the answer-panel drag.
     */
    private void setupListeners() {
        screenWidth = DisplayUtils.getScreenWidth(context);
        Logger.log(logTag, "onCreate mScreenWidth=" + screenWidth);
        // A course name matching none of the three strings leaves subjectMode at its initial 0.
        if (homework.getCourseName().equals(getString(R.string.yuwen))) {
            subjectMode = 0;
        } else if (homework.getCourseName().equals(getString(R.string.shuxue))) {
            subjectMode = 1;
        } else if (homework.getCourseName().equals(getString(R.string.yingyu))) {
            subjectMode = 2;
        }

        if (subjectMode == 1) {
            isSpecialCourse = true;
        } else {
            isSpecialCourse = false;
        }

        // Created on the main thread, so handleMessage runs there and may touch views.
        reloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Late messages after the activity is finishing or destroyed are skipped.
                if (!isDestroyed() && !isFinishing()) {
                    // a page removed (course changed, deleted) while its image loaded is gone
                    if (msg.what == 1045 && msg.arg1 < pageViews.size()) {
                        pageBitmap = pageBitmaps.get(msg.arg1);
                        loadPageAt(msg.arg1);
                    }
                    // Loading is dismissed for every message that arrives while the activity is
                    // alive, including ones rejected by the check above.
                    dismissLoading();
                }
            }
        };

        pageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change runs showPage (panel reset, tool reset and a new image load),
                // reapplies the bitmap slot already stored for the page (null until its load
                // finishes), then refreshes labels and answers.
                currentPosition = position;
                showPage();
                loadPageAt(currentPosition);
                refreshPageView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only load-more is used in the book list; pull-to-refresh is turned off.
        pullRecycler.setPullRefreshEnable(false);
        pullRecycler.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            /**
             * 上拉加载更多
             */
            @Override
            public void onLoadMore() {
                loadBookPage();
            }
        });

        answerArrowIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Presses within one second of the previous accepted press return false and so are
                // declined; moves resize the answer list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        if (System.currentTimeMillis() - lastTouchTime > 1000L) {
                            lastTouchTime = System.currentTimeMillis();
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveY = event.getY();
                        // The offset is positive when the finger moves down; resizeAnswerPanel
                        // subtracts it from the current height, so dragging up grows the list.
                        // Example: list 400 px and a drag 60 px up gives offsetY -60 and a target
                        // of 460 px.
                        int offsetY = (int) (touchMoveY - touchDownY);
                        return resizeAnswerPanel(offsetY, true);//拖动调整答案列表高度
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Sets the answer list height and reports whether it acted. It does nothing when no answers
     * are loaded or when the offset is under 30 px either way; callers that are not dragging pass
     * 50 just to clear that threshold and get the default height.
     */
    private boolean resizeAnswerPanel(int offsetY, boolean isDragging) {
        int targetHeight = 0;
        if (answerCacheList != null && answerCacheList.size() > 0) {
            if (Math.abs(offsetY) < 30) {
                return false;
            }

            if (isDragging) {
                int pagerHeight = pageViewPager.getMeasuredHeight();
                // Example: pager 1200 px, list 400 px, offset -100 gives 500; the cap is 800 (two
                // thirds) and the collapse threshold 150 (one eighth), so the list becomes 500 px.
                int currentHeight = answerRecycler.getHeight() - offsetY;
                int maxHeight = pagerHeight * 2 / 3;
                if (currentHeight >= maxHeight) {
                    currentHeight = maxHeight;
                }

                // At or below an eighth of the pager height the panel closes and targetHeight
                // stays 0, so the list is also given zero height.
                if (currentHeight <= pagerHeight * 1 / 8) {//高度过小时收起答案面板
                    toggleAnswerPanel();
                } else {
                    targetHeight = currentHeight;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, targetHeight);
                answerRecycler.setLayoutParams(layoutParams);
                answerRecycler.requestLayout();
            } else {
                // Non-drag calls reset the list to thumbnailHeightDp converted to pixels and
                // scroll it back to the top.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(context, thumbnailHeightDp));
                answerRecycler.setLayoutParams(layoutParams);
                answerRecycler.requestLayout();
                answerRecycler.scrollTo(0, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Highlights the tab matching subjectMode; any other value leaves icons and colours as they
     * are.
     */
    private void updateModeTabs() {
        if (subjectMode == 0) {
            leftModeIcon.setImageResource(R.drawable.icon_subject_yuwen_select);
            middleModeIcon.setImageResource(R.drawable.icon_subject_shuxue_nomal);
            rightModeIcon.setImageResource(R.drawable.icon_subject_yingyu_nomal);

            leftModeText.setTextColor(getResources().getColor(R.color.correction_text_selected));
            middleModeText.setTextColor(getResources().getColor(R.color.correction_mode_text_normal));
            rightModeText.setTextColor(getResources().getColor(R.color.correction_mode_text_normal));
        } else if (subjectMode == 1) {
            leftModeIcon.setImageResource(R.drawable.icon_subject_yuwen_nomal);
            middleModeIcon.setImageResource(R.drawable.icon_subject_shuxue_select);
            rightModeIcon.setImageResource(R.drawable.icon_subject_yingyu_nomal);

            leftModeText.setTextColor(getResources().getColor(R.color.correction_mode_text_normal));
            middleModeText.setTextColor(getResources().getColor(R.color.correction_text_selected));
            rightModeText.setTextColor(getResources().getColor(R.color.correction_mode_text_normal));
        } else if (subjectMode == 2) {
            leftModeIcon.setImageResource(R.drawable.icon_subject_yuwen_nomal);
            middleModeIcon.setImageResource(R.drawable.icon_subject_shuxue_nomal);
            rightModeIcon.setImageResource(R.drawable.icon_subject_yingyu_select);

            leftModeText.setTextColor(getResources().getColor(R.color.correction_mode_text_normal));
            middleModeText.setTextColor(getResources().getColor(R.color.correction_mode_text_normal));
            rightModeText.setTextColor(getResources().getColor(R.color.correction_text_selected));
        }
    }

    /**
     * 加载书本的单元列表
     */
    private void loadUnitsForBook(final FiltrateData book, final int position) {
        // Units already cached on the book object are reused; otherwise they are fetched and
        // stored back with book.setUnits, so the next pick of the same book skips the request.
        unitList.clear();
        if (book.getUnits() != null && book.getUnits().size() > 0) {
            for (JsonElement element : book.getUnits()) {
                FiltrateData unit = gson.fromJson(element, FiltrateData.class);
                unit.setType(2);
                unit.setSelect(false);
                unitList.add(unit);
            }
            // Shows the unit rows, rebuilds bookList with this book marked (a null units argument
            // takes the marking branch in refreshBookList), and clears any earlier unit and period
            // choice.
            filterAdapter.replaceItems(unitList);
            refreshBookList(position, null);
            selectedUnitId = "";
            selectedPeriodId = "";
        } else {
            showLoading(null);
            Map<String, Object> map = new HashMap<>();
            map.put("bookId", book.getBookId());
            RetrofitClient.getInstance().getApiService().getBookUnits(PrefsHelper.getToken(),
                    NetworkUtils.buildJsonRequestBody(map))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                                   @Override
                                   public void accept(ApiResponse o) throws Exception {
                                       // Units are appended to unitList, which was cleared before
                                       // the request was sent.
                                       if ("success".equals(o.getStatus())) {
                                           JsonArray unitArray = o.getData().get("units").getAsJsonArray();
                                           for (JsonElement element : unitArray) {
                                               FiltrateData unit = gson.fromJson(element, FiltrateData.class);
                                               unit.setType(2);
                                               unit.setSelect(false);
                                               unitList.add(unit);
                                           }
                                           book.setUnits(unitArray);
                                           filterAdapter.replaceItems(unitList);
                                           // Passing the fetched array makes refreshBookList store
                                           // it as unitsArray without marking the book in
                                           // bookList.
                                           refreshBookList(position, unitArray);
                                           selectedUnitId = "";
                                           selectedPeriodId = "";
                                       }
                                       dismissLoading();
                                   }
                               },
                            new ErrorConsumer() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    super.accept(t);
                                    // On failure the loader is hidden and unitList stays empty.
                                    dismissLoading();
                                }
                            });
        }
    }

    /**
     * 加载书本列表
     */
    private void loadBookPage() {
        // The first page shows the loader and re-enables load-more; later pages come from the
        // load-more callback without a loader.
        if (pageNo == 1) {
            showLoading(null);
            pullRecycler.setPushRefreshEnable(true);
            loadMoreLayout.setVisibility(View.GONE);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("homeworkId", homework.getHomeworkId());
        map.put("pageNo", pageNo);
        // Books are requested five at a time.
        map.put("pageSize", 5);

        RetrofitClient.getInstance().getApiService().getBookList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse o) throws Exception {
                                   if ("success".equals(o.getStatus())) {
                                       // These locals shadow the pageNo field, hence the qualified
                                       // LineCorrectionActivity.this.pageNo wherever the request
                                       // counter is meant.
                                       int pageNo = o.getData().get("pageNo").getAsInt();
                                       int pageSize = o.getData().get("pageSize").getAsInt();
                                       int totalCount = o.getData().get("pages").getAsInt();
                                       // Showing the book list hides the answer panel and locks
                                       // page dragging.
                                       answerPanelLayout.setVisibility(View.GONE);
                                       setPageDraggable(false);
                                       JsonArray bookArray = o.getData().get("books").getAsJsonArray();
                                       if (bookArray != null && bookArray.size() > 0) {
                                           // A first page replaces any earlier rows and the JSON
                                           // copy kept for refreshBookList.
                                           if (LineCorrectionActivity.this.pageNo == 1) {
                                               booksArray = new JsonArray();
                                               bookList.clear();
                                               filterAdapter.notifyDataSetChanged();
                                           }
                                           List<FiltrateData> pageBookList = new ArrayList<>();
                                           for (JsonElement bookElement : bookArray) {
                                               if (booksArray != null) {
                                                   booksArray.add(bookElement);
                                               }
                                               FiltrateData book = gson.fromJson(bookElement, FiltrateData.class);
                                               book.setType(1);
                                               book.setSelect(false);
                                               pageBookList.add(book);
                                           }
                                           bookList.addAll(pageBookList);
                                           // Example: pages 12 with pageNo 2 and pageSize 5 gives
                                           // 12 > 10, so the counter moves on; at pageNo 3, 12 >
                                           // 15 fails and the end marker shows.
                                           if (totalCount > (pageNo * pageSize)) {
                                               pullRecycler.setPushRefreshEnable(true);
                                               LineCorrectionActivity.this.pageNo++;
                                               loadMoreLayout.setVisibility(View.GONE);
                                           } else {//没有更多
                                               loadMoreLayout.setVisibility(View.VISIBLE);
                                               pullRecycler.setPushRefreshEnable(false);
                                           }
                                           filterAdapter.notifyDataSetChanged();
                                       } else {
                                           loadMoreLayout.setVisibility(View.VISIBLE);
                                           pullRecycler.setPushRefreshEnable(false);
                                           if (LineCorrectionActivity.this.pageNo == 1) {
                                               ToastUtils.showToast(context, getString(R.string.no_data));
                                           }
                                       }

                                       // The panel opens on any success status, even when the page
                                       // brought no books.
                                       filterPanel.setVisibility(View.VISIBLE);
                                   } else {
                                       ToastUtils.showToast(context, o.getMsg());
                                   }
                                   dismissLoading();
                                   // The load-more spinner is stopped whatever the status.
                                   pullRecycler.setPullLoadMoreCompleted();
                               }
                           },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                super.accept(t);
                                dismissLoading();
                                // Here pageNo is the field, since the response locals are out of
                                // scope; only a failure on the first page shows a toast.
                                if (pageNo == 1) {
                                    ToastUtils.showToast(context, getString(R.string.system_error));
                                }
                                pullRecycler.setPullLoadMoreCompleted();
                            }
                        });
    }

    /**
     * 加载题目解析列表
     */
    private void loadAnswerList(boolean isRecognition) {
        // Closes the keyboard, builds the request from either the recognition data or the filter
        // panel, and fills the answer panel with the converted result.
        hideKeyboard();
        Map<String, Object> map = new HashMap<>();
        // true uses ids stored on homework and returns silently without a book id; false uses the
        // filter choices and the typed page numbers.
        if (isRecognition) {//使用识别结果
            if (TextUtils.isEmpty(homework.getBookId())) {
                return;
            }
            map.put("bookId", homework.getBookId());
            if (!TextUtils.isEmpty(homework.getUnitId())) {
                map.put("unitId", homework.getUnitId());
            }
            if (homework.getPageIndexs() != null && homework.getPageIndexs().size() > 0) {
                map.put("pageIndexs", homework.getPageIndexs());
            }
            if (!TextUtils.isEmpty(homework.getPeriodId())) {
                map.put("periodId", homework.getPeriodId());
            }
            // The current page's picture id is sent unconditionally on this path.
            map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
            if (questionIds != null && questionIds.size() > 0) {
                map.put("questionIds", questionIds);
            }
        } else {//手动选择题目
            if (!TextUtils.isEmpty(pageInput.getText())) {
                // Page numbers are split on single spaces and empty pieces are skipped. Example:
                // "3  12" gives [3, 12]; "3 a" shows the must-be-number message and sends nothing.
                String[] pagesStrs = pageInput.getText().toString().split(" ");
                boolean isNumeric = true;
                List<Integer> intList = new ArrayList<>();
                for (String s : pagesStrs) {
                    if (!TextUtils.isEmpty(s)) {
                        if (isNumeric(s)) {
                            intList.add(Integer.valueOf(s.trim()));
                        } else {
                            isNumeric = false;
                        }
                    }
                }
                if (!isNumeric) {//页码输入有误
                    DialogUtils.showMessage(context, getString(R.string.must_be_number));
                    return;
                }
                map.put("pageIndexs", intList);
            }
            if (!TextUtils.isEmpty(selectedUnitId)) {
                map.put("unitId", selectedUnitId);
            }
            // The book id is put in even when nothing was chosen; do_search checks the book label
            // before calling here.
            map.put("bookId", selectedBookId);
            if (!TextUtils.isEmpty(homeworkPages.get(currentPosition).getHomeworkPictureId())) {
                map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
            }
            if (!TextUtils.isEmpty(selectedPeriodId)) {
                map.put("periodId", selectedPeriodId);
            }
        }
        showLoading(null);
        RetrofitClient.getInstance().getApiService().getAnswerList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse o) throws Exception {
                                   Logger.log(logTag, "answerList data=" + o.toString());
                                   if ("success".equals(o.getStatus())) {
                                       // A success hides the filter panel even when the data
                                       // object is null.
                                       filterPanel.setVisibility(View.GONE);
                                       if (o.getData() != null) {
                                           answerCacheList.clear();
                                           answerAdapter.notifyDataSetChanged();
                                           List<AnswerCacheData> answerList = new ArrayList<>();
                                           JsonArray listArray = o.getData().get("list").getAsJsonArray();
                                           int startIndex;
                                           try {
                                               // startIndex is optional: a missing, non-numeric or
                                               // negative value becomes 0, which means no scroll.
                                               startIndex = o.getData().get("startIndex").getAsInt();
                                               if (startIndex < 0) {
                                                   startIndex = 0;
                                               }
                                           } catch (Exception e) {
                                               Logger.log(logTag, "get startindex error:" + e.getMessage());
                                               startIndex = 0;
                                           }

                                           // Each server answer is copied level by level (big
                                           // question, question, part, option) into
                                           // AnswerCacheData, the form the adapters edit and
                                           // submitCorrection reads.
                                           for (JsonElement element : listArray) {
                                               AnswerData answerData = gson.fromJson(element, AnswerData.class);
                                               AnswerCacheData answerCache = new AnswerCacheData();
                                               answerCache.setBigQuestionIndex(answerData.getBigQuestionIndex());
                                               for (JsonElement element1 : answerData.getQuestionList()) {
                                                   AnswerData.QuestionList q1 = gson.fromJson(element1, AnswerData.QuestionList.class);
                                                   AnswerCacheData.QuestionList q = new AnswerCacheData.QuestionList();
                                                   q.setQuestionId(q1.getQuestionId());
                                                   q.setSmallQuestionIndex(q1.getSmallQuestionIndex());
                                                   for (JsonElement element2 : q1.getAnswerJsonV1()) {
                                                       AnswerData.QuestionJson j1 = gson.fromJson(element2, AnswerData.QuestionJson.class);
                                                       AnswerCacheData.QuestionJson j = new AnswerCacheData.QuestionJson();
                                                       j.setIndex(j1.getIndex());
                                                       j.setSelect(j1.isSelect());
                                                       j.setSelectedType(j1.getSelectedType());
                                                       j.setType(j1.getType());
                                                       j.setValue(j1.getValue());
                                                       for (JsonElement element3 : j1.getList()) {
                                                           AnswerData.JsonList j2 = gson.fromJson(element3, AnswerData.JsonList.class);
                                                           AnswerCacheData.JsonList j3 = new AnswerCacheData.JsonList();
                                                           // The option's style string is parsed for width and
                                                           // height; without a style they stay unset, and
                                                           // JsonListAdapter sizes image options from them.
                                                           AnswerCacheData.StyleBean style = gson.fromJson(j2.getStyle(), AnswerCacheData.StyleBean.class);
                                                           j3.setType(j2.getType());
                                                           j3.setValue(j2.getValue());
                                                           // Every option takes its part's selectedType as its
                                                           // own select type.
                                                           j3.setSelectType(j.getSelectedType());
                                                           j3.setSelect(j2.isSelect());
                                                           if (style != null) {
                                                               j3.setWidth(style.getWidth());
                                                               j3.setHeight(style.getHeight());
                                                           }
                                                           j.getmJsonList().add(j3);
                                                       }
                                                       q.getmQuestionList().add(j);
                                                   }
                                                   answerCache.getmQuestionList().add(q);
                                               }

                                               answerList.add(answerCache);
                                           }
                                           if (answerList.size() > 0) {
                                               // The list is stored on the page so showPage and
                                               // refreshPageView can restore it without another
                                               // request.
                                               homeworkPages.get(currentPosition).setAnswerList(answerList);
                                               answerCacheList.addAll(answerList);
                                               if (answerCacheList.size() > 0) {
                                                   answerToggleIcon.setVisibility(View.VISIBLE);
                                                   expandText.setVisibility(View.VISIBLE);
                                                   emptyAnswerLayout.setVisibility(View.GONE);
                                                   answerRecycler.setVisibility(View.VISIBLE);
                                                   answerAdapter.notifyDataSetChanged();

                                                   if (startIndex > 0) {
                                                       answerRecycler.scrollToPosition(startIndex);
                                                   }
                                                   // Resets the list to its default height; 50 only
                                                   // clears the drag threshold.
                                                   resizeAnswerPanel(50, false);
                                               } else {
                                                   answerToggleIcon.setVisibility(View.GONE);
                                                   expandText.setVisibility(View.GONE);
                                                   emptyAnswerLayout.setVisibility(View.VISIBLE);
                                                   answerRecycler.setVisibility(View.GONE);
                                               }
                                           } else {
                                               ToastUtils.showToast(context, getString(R.string.no_data));
                                           }
                                       }
                                       // Opens the panel if it was closed and lets the page drag
                                       // while it is open.
                                       if (answerPanelLayout.getVisibility() == View.GONE) {
                                           answerArrowIcon.setImageResource(R.drawable.icon_go_down);
                                           answerPanelLayout.setVisibility(View.VISIBLE);
                                           setPageDraggable(true);
                                       }
                                   } else {
                                       ToastUtils.showToast(context, o.getMsg());
                                   }
                                   dismissLoading();
                               }
                           },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                super.accept(t);
                                dismissLoading();
                                ToastUtils.showToast(context, getString(R.string.system_error));
                            }
                        });
    }

    /**
     * 判断字符串是否是数字
     */
    private boolean isNumeric(String str) {
        // Accepts only ASCII digit runs, so a leading sign or decimal point fails; the empty
        // string also matches, but the caller skips empty pieces first. Digit runs beyond int
        // range pass this check, and Integer.valueOf in the caller then throws
        // NumberFormatException.
        if (!Pattern.compile("[0-9]*").matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * 加载知识点列表
     */
    private void loadKnowledgePoints() {
        // The backing list is cleared before either branch runs.
        knowledgePointList.clear();
        showLoading(null);
        // Points loaded once for a page are cached on it, together with the counts entered later,
        // so reopening the panel reuses them without a request.
        List<KnowledePointCacheData> localList = homeworkPages.get(currentPosition).getPointList();
        if (localList != null && localList.size() > 0) {
            knowledgePanel.setVisibility(View.VISIBLE);
            Logger.log(logTag, "local:" + gson.toJson(localList));
            knowledgePointList.addAll(localList);
            knowledgeAdapter.notifyDataSetChanged();
            dismissLoading();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
            RetrofitClient.getInstance().getApiService().getKnowledgePoints(PrefsHelper.getToken(),
                    NetworkUtils.buildJsonRequestBody(map))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                                   @Override
                                   public void accept(ApiResponse o) throws Exception {
                                       if ("success".equals(o.getStatus())) {
                                           knowledgePanel.setVisibility(View.VISIBLE);
                                           JsonArray array = o.getData().get("list").getAsJsonArray();
                                           List<KnowledePointCacheData> pointList = new ArrayList<>();
                                           for (JsonElement e : array) {//知识点
                                               KnowledePointData point = gson.fromJson(e, KnowledePointData.class);
                                               KnowledePointCacheData cache = new KnowledePointCacheData();
                                               cache.setHowId(point.getHowId());
                                               cache.setHowName(point.getHowName());
                                               for (JsonElement e2 : point.getDetails()) {//知识点详细列表
                                                   cache.getmDetails().add(gson.fromJson(e2, KnowledePointCacheData.Details.class));
                                               }
                                               pointList.add(cache);
                                           }
                                           knowledgePointList.addAll(pointList);
                                           // The same list becomes the page's cache, so
                                           // DetailAdapter edits reach the page data directly.
                                           homeworkPages.get(currentPosition).setPointList(pointList);
                                           knowledgeAdapter.notifyDataSetChanged();
                                       } else {
                                           ToastUtils.showToast(context, o.getMsg());
                                       }
                                       dismissLoading();
                                   }
                               },
                            new ErrorConsumer() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    // On failure only the loader is hidden.
                                    dismissLoading();
                                }
                            });
        }
    }

    /**
     * 刷新书本筛选面板列表设置
     */
    private void refreshBookList(int position, JsonArray units) {
        // Rebuilds bookList from booksArray with every row unmarked, then either stores the given
        // units as unitsArray, or marks the row at position and takes its units. An empty
        // booksArray leaves bookList untouched; an out-of-range position marks nothing.
        if (booksArray != null && booksArray.size() > 0) {
            bookList.clear();
            for (JsonElement p : booksArray) {
                FiltrateData d = gson.fromJson(p, FiltrateData.class);
                d.setType(1);
                d.setSelect(false);
                bookList.add(d);
            }
            if (units != null) {
                unitsArray = units;
            } else if (position < bookList.size()) {
                bookList.get(position).setSelect(true);
                unitsArray = bookList.get(position).getUnits();
            }
        }
    }

    /**
     * 刷新画布提示信息
     */
    private void refreshPageView() {
        // Syncs labels, selection marks and the answer list with the page at currentPosition;
        // callers must keep currentPosition within the page lists.
        if (homeworkPages.get(currentPosition).getCompositionCorrected() == 1) {
            compositionTag.setVisibility(View.VISIBLE);
        } else {
            compositionTag.setVisibility(View.GONE);
        }

        // The comment tag follows the payload's homework comment, which results from
        // LineCommentActivity update.
        if (TextUtils.isEmpty(submitAnswerList.get(currentPosition).getHomeworkComment())) {
            commentTag.setVisibility(View.GONE);
        } else {
            commentTag.setVisibility(View.VISIBLE);
        }

        // Composition picks do not survive a refresh or page change; unsent ones are discarded
        // here.
        compositionComments.clear();
        compositionCommentBeans.clear();
        if (showThumbnails) {
            if (TextUtils.isEmpty(homeworkPages.get(currentPosition).getCorrectedPictureUrl())) {
                ImageLoader.loadImage(context, homeworkPages.get(currentPosition).getFileKey(), photoView);
            } else {
                ImageLoader.loadImage(context, homeworkPages.get(currentPosition).getCorrectedPictureUrl(), photoView);
            }
        }

        // Only the current page keeps the select flag, which the thumbnail adapter uses for its
        // highlight.
        for (int i = 0; i < homeworkPages.size(); i++) {
            homeworkPages.get(i).setSelect(false);
        }
        homeworkPages.get(currentPosition).setSelect(true);
        if (showThumbnails) {
            pageAdapter.notifyDataSetChanged();
            currentPageText.setText("" + (currentPosition + 1));
            pageCountText.setText("/" + homeworkPages.size());
        }
        pageIndexText.setText("" + (currentPosition + 1));
        // The total follows pageViews, which shrinks when a page is removed.
        totalCountText.setText("" + pageViews.size());
        if (showThumbnails) {
            int status = homeworkPages.get(currentPosition).getStatus();
            if (14 == status || 1 == status || 3 == status || 4 == status || 5 == status || 10 == status || 12 == status || 13 == status) {
                toolbarLayout.setVisibility(View.GONE);
            } else {
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        }

        // A page without stored answers leaves answerCacheList as it is; showPage clears it on
        // page changes before this runs.
        List<AnswerCacheData> answerList = homeworkPages.get(currentPosition).getAnswerList();
        if (answerList != null && answerList.size() > 0) {
            answerCacheList.clear();
            answerAdapter.notifyDataSetChanged();
            answerCacheList.addAll(answerList);
            if (answerCacheList.size() > 0) {
                emptyAnswerLayout.setVisibility(View.GONE);
                answerRecycler.setVisibility(View.VISIBLE);
                answerAdapter.notifyDataSetChanged();
                resizeAnswerPanel(50, false);
            } else {
                emptyAnswerLayout.setVisibility(View.VISIBLE);
                answerRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新学段列表设置
     */
    private void loadPeriodList(int position) {
        // Rebuilds periodList from periodsArray with only the row at position marked; an
        // out-of-range position marks none and an empty array changes nothing.
        if (periodsArray != null && periodsArray.size() > 0) {
            periodList.clear();
            for (JsonElement p : periodsArray) {
                FiltrateData d = gson.fromJson(p, FiltrateData.class);
                d.setType(3);
                d.setSelect(false);
                periodList.add(d);
            }
            if (position < periodList.size()) {
                periodList.get(position).setSelect(true);
            }
        }
    }

    /**
     * 刷新单元列表设置
     */
    private void loadUnitList(int position) {
        // Rebuilds unitList from unitsArray with the row at position marked and moves that unit's
        // periods into periodsArray, which the period label later reads.
        if (unitsArray != null && unitsArray.size() > 0) {
            unitList.clear();
            for (JsonElement p : unitsArray) {
                FiltrateData d = gson.fromJson(p, FiltrateData.class);
                d.setType(2);
                d.setSelect(false);
                unitList.add(d);
            }
            if (position < unitList.size()) {
                unitList.get(position).setSelect(true);
                periodsArray = unitList.get(position).getPeriods();
            }
        }
    }

    /**
     * 开启或关闭作业解析面板
     */
    private void toggleAnswerPanel() {
        // Closing hides the panel and locks dragging; opening shows the list or the empty state
        // from answerCacheList without fetching.
        if (answerPanelLayout.getVisibility() == View.VISIBLE) {
            answerArrowIcon.setImageResource(R.drawable.icon_go_up);
            answerPanelLayout.setVisibility(View.GONE);
            setPageDraggable(false);
        } else {
            // Pages whose secondType is 1 cannot open answers; the same check guards recognition
            // and the book filter.
            if (homeworkPages.get(currentPosition).getSecondType() == 1) {
                ToastUtils.showToast(context, getString(R.string.not_select_answer));
                return;
            }
            answerArrowIcon.setImageResource(R.drawable.icon_go_down);
            answerPanelLayout.setVisibility(View.VISIBLE);
            setPageDraggable(true);
            if (answerCacheList.size() > 0) {
                Logger.log(logTag, "mAnswerList:" + gson.toJson(answerCacheList));
                emptyAnswerLayout.setVisibility(View.GONE);
                answerRecycler.setVisibility(View.VISIBLE);
                answerAdapter.notifyDataSetChanged();
                resizeAnswerPanel(50, false);
            } else {
                emptyAnswerLayout.setVisibility(View.VISIBLE);
                answerRecycler.setVisibility(View.GONE);
            }

            // Answer panel and tool panel are not left open together; toggleToolPanel does the
            // reverse.
            if (toolPanel.getVisibility() == View.VISIBLE) {
                toolPanel.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_go_left);
            }
        }
    }

    /**
     * 筛选面板的选项选择事件处理
     */
    private void onFilterSelected(FiltrateData item, int pos) {
        //type(1 书本,2 单元,3 学段)
        int type = item.getType();
        // Book picks may start a unit request, unit picks list periods straight from the row, and
        // a period pick requests answers at once.
        if (type == 1) {//书本
            bookFilterText.setBackground(null);
            bookFilterText.setText(item.getBookName());
            // The row index is kept in the label's tag so tapping the label later rebuilds that
            // level with this row marked.
            bookFilterText.setTag(Integer.valueOf(pos));
            selectedBookId = item.getBookId();
            unitFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
            periodFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
            // Picking a book that was not already marked resets the unit and period labels;
            // re-picking the marked book keeps them.
            if (!item.isSelect()) {
                unitFilterText.setText(getString(R.string.unit));
                unitFilterText.setTag(null);
                periodFilterText.setText(getString(R.string.period));
                periodFilterText.setTag(null);
            }
            loadUnitsForBook(item, pos);
        } else if (type == 2) {//单元
            unitFilterText.setBackground(null);
            unitFilterText.setText(item.getUnitName());
            unitFilterText.setTag(Integer.valueOf(pos));
            selectedUnitId = item.getUnitId();
            bookFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
            periodFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
            if (!item.isSelect()) {
                periodFilterText.setText(getString(R.string.period));
                periodFilterText.setTag(null);
            }
            // Periods come from the unit row itself, so no request is made at this level.
            periodList.clear();
            for (JsonElement p : item.getPeriods()) {
                FiltrateData d = gson.fromJson(p, FiltrateData.class);
                d.setType(3);
                d.setSelect(false);
                periodList.add(d);
            }
            filterAdapter.replaceItems(periodList);
            // Re-marks this unit in unitList and loads its periods into periodsArray for later
            // period-label taps.
            loadUnitList(pos);
            selectedPeriodId = "";
        } else if (type == 3) {//学段
            periodFilterText.setBackground(null);
            periodFilterText.setText(item.getPeriodName());
            periodFilterText.setTag(Integer.valueOf(pos));
            selectedPeriodId = item.getPeriodId();
            unitFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
            bookFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
            loadPeriodList(pos);
            // Answers are requested with the filter choices and any typed page numbers.
            loadAnswerList(false);
        }
        // Marked after the checks above, so isSelect() there still reflects the state before this
        // tap.
        item.setSelect(true);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * 识别题目，并根据返回的数据加载解析列表
     */
    private void recognizePage(final boolean isEdit) {
        // Asks the server which book pages the current picture shows; on a match it stores the ids
        // and loads answers, otherwise it shows a status in the empty answer area.
        if (homeworkPages.get(currentPosition).getSecondType() == 1) {
            ToastUtils.showToast(context, getString(R.string.not_select_answer));
            return;
        }
        showLoading(null);
        Map<String, Object> params = new HashMap<>();
        params.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
        RetrofitClient.getInstance().getApiService().getRecognitionResult(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse o) throws Exception {
                                   Logger.log(logTag, "recognitionResult data=" + o.toString());
                                   dismissLoading();
                                   if ("success".equals(o.getStatus())) {
                                       JsonElement data = o.getData();
                                       if (data != null) {
                                           RecognitionResultData recognitionResultData = new Gson().fromJson(data.toString(), RecognitionResultData.class);
                                           if (recognitionResultData != null) {
                                               int discernType = recognitionResultData.getDiscernType();
                                               // The empty area shows the returned state first;
                                               // type 1 leaves it unchanged and requests answers,
                                               // which replace it on success.
                                               showRecognitionStatus(discernType);
                                               if (discernType == 1) {
                                                   // isEdit true writes the result into homework for
                                                   // loadAnswerList(true); false puts it into the
                                                   // filter choices, and loadAnswerList(false) then
                                                   // also reads the page-number box.
                                                   if (isEdit) {//更新已存储的数据
                                                       Logger.log(logTag, "识别更新前mData=" + homework.toString());
                                                       homework.setBookId(recognitionResultData.getBookId());
                                                       homework.setUnitId(recognitionResultData.getUnitId());
                                                       homework.setPeriodId(recognitionResultData.getPeriodId());
                                                       homework.setPageIndexs(recognitionResultData.getPageIndexs());
                                                       questionIds = recognitionResultData.getQuestionIds();
                                                       Logger.log(logTag, "识别更新后mData=" + homework.toString());
                                                   } else {//只更新筛选条件
                                                       selectedBookId = recognitionResultData.getBookId();
                                                       selectedUnitId = recognitionResultData.getUnitId();
                                                       selectedPeriodId = recognitionResultData.getPeriodId();
                                                       questionIds = recognitionResultData.getQuestionIds();
                                                   }
                                                   loadAnswerList(isEdit);
                                               }
                                               // Any parsed result returns here, so only a
                                               // non-success, empty or unparsable response falls
                                               // through to state 2.
                                               return;
                                           }
                                       }
                                   }
                                   showRecognitionStatus(2);
                               }
                           },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                super.accept(t);
                                dismissLoading();
                                showRecognitionStatus(2);
                            }
                        });
    }

    /**
     * 切换科目
     */
    private void changeCourse() {
        // Maps the tab choice back to a course name and asks the server to move the current
        // picture there; choosing the current course only shows a hint.
        String newSubject;
        if (subjectMode == 0) {
            newSubject = getString(R.string.yuwen);
        } else if (subjectMode == 1) {
            newSubject = getString(R.string.shuxue);
        } else if (subjectMode == 2) {
            newSubject = getString(R.string.yingyu);
        } else {
            return;
        }

        if (!homework.getCourseName().equals(newSubject) && !TextUtils.isEmpty(newSubject)) {
            Map<String, Object> map = new HashMap<>();
            map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
            map.put("courseName", newSubject);
            RetrofitClient.getInstance().getApiService().changeCourse(PrefsHelper.getToken(),
                    NetworkUtils.buildJsonRequestBody(map))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                                   @Override
                                   public void accept(ApiResponse o) throws Exception {
                                       ToastUtils.showToast(context, o.getMsg());
                                       if ("success".equals(o.getStatus())) {
                                           if (showThumbnails) {
                                               completedLayout.setVisibility(View.VISIBLE);
                                               correctingLayout.setVisibility(View.GONE);
                                           }
                                           ((DoodleView) pageViews.get(currentPosition)).clear();
                                           DoodleView pageView = (DoodleView) pageViews.get(currentPosition);
                                           if (pageView.canUndo()) {
                                               pageView.clear();
                                           }
                                           homeworkPages.remove(currentPosition);
                                           if (homeworkPages.size() < 1) {
                                               finish();
                                               return;
                                           }
                                           pageViews.remove(currentPosition);
                                           pageBitmaps.remove(currentPosition);
                                           submitAnswerList.remove(currentPosition);
                                           // Removing the last page wraps to the first; otherwise
                                           // the next page slides into the same index.
                                           if (currentPosition > homeworkPages.size() - 1) {
                                               currentPosition = 0;
                                           }
                                           // A new adapter makes the pager rebuild its pages from
                                           // the shortened list.
                                           pageViewPager.setAdapter(new PhotoPagerAdapter(pageViews));
                                           refreshPageView();
                                           moreMenuLayout.setVisibility(View.GONE);
                                       }
                                   }
                               },
                            new ErrorConsumer() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    super.accept(t);
                                    ToastUtils.showToast(context, getString(R.string.system_error));
                                }
                            });
            return;
        }
        ToastUtils.showToast(context, getString(R.string.please_change_subject));
    }

    /**
     * 更新题目识别状态
     */
    private void showRecognitionStatus(int discernType) {
        // Hides the list and shows the empty-state box, then sets its content: 0 shows the fetch
        // button with its text, 2 a failure icon, 3 and any unknown value the no-answer icon; 1
        // adds nothing.
        emptyAnswerLayout.setVisibility(View.VISIBLE);
        answerRecycler.setVisibility(View.GONE);
        switch (discernType) {
            case 0:
                recognizeButton.setVisibility(View.VISIBLE);
                recognitionIcon.setVisibility(View.GONE);
                recognitionText.setVisibility(View.VISIBLE);
                recognitionText.setText(getString(R.string.getting_answer));
                break;
            case 1:
                break;
            case 2:
                recognitionIcon.setVisibility(View.VISIBLE);
                recognitionText.setVisibility(View.VISIBLE);
                recognitionIcon.setBackgroundResource(R.drawable.icon_match_fail);
                recognitionText.setText(getString(R.string.recognize_fail));
                recognizeButton.setVisibility(View.GONE);
                break;
            case 3:
                recognitionIcon.setVisibility(View.VISIBLE);
                recognitionText.setVisibility(View.VISIBLE);
                recognitionIcon.setBackgroundResource(R.drawable.icon_no_answer);
                recognitionText.setText(getString(R.string.no_anwser));
                recognizeButton.setVisibility(View.GONE);
                break;
            default:
                recognitionIcon.setVisibility(View.VISIBLE);
                recognitionText.setVisibility(View.VISIBLE);
                recognitionText.setText(getString(R.string.no_anwser));
                recognitionIcon.setBackgroundResource(R.drawable.icon_no_answer);
                recognizeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 开启或关闭正确错误标记工具
     */
    private void toggleToolPanel() {
        // Opening the tool panel closes the answer panel and locks dragging; saveButton appears
        // only when isSpecialCourse is set.
        if (toolPanel.getVisibility() == View.VISIBLE) {
            statusIcon.setImageResource(R.drawable.icon_go_left);
            toolPanel.setVisibility(View.GONE);
        } else {
            statusIcon.setImageResource(R.drawable.icon_go_right);
            toolPanel.setVisibility(View.VISIBLE);
            saveButton.setVisibility(isSpecialCourse ? View.VISIBLE : View.GONE);

            if (answerPanelLayout.getVisibility() == View.VISIBLE) {
                answerPanelLayout.setVisibility(View.GONE);
                setPageDraggable(false);
                answerArrowIcon.setImageResource(R.drawable.icon_go_up);
            }
        }
    }

    /**
     * 更新批注工具显示状态
     */
    private void updateToolState() {
        // Pushes the five flags into icons, label colours and the current canvas. Step, unstand
        // and circle set a stamp bitmap; tick selects TICK_MODE and every other case, stamps
        // included, uses GRAPH_MODE.
        tickToolIcon.setSelected(tickSelected);
        quadrangleToolIcon.setSelected(quadrangleSelected);
        stepToolIcon.setSelected(stepSelected);
        unstandToolIcon.setSelected(unstandSelected);
        circleToolIcon.setSelected(circleSelected);

        tickToolIcon.setImageResource(tickSelected ? R.drawable.icon_tick_nomal : R.drawable.icon_tick);
        tickLabel.setTextColor(tickSelected ? getResources().getColor(R.color.correction_text_selected) : getResources().getColor(R.color.correction_tool_text_normal));
        quadrangleToolIcon.setImageResource(quadrangleSelected ? R.drawable.icon_quadrangle_nomal : R.drawable.icon_quadrangle);
        quadrangleLabel.setTextColor(quadrangleSelected ? getResources().getColor(R.color.correction_text_selected) : getResources().getColor(R.color.correction_tool_text_normal));
        stepToolIcon.setImageResource(stepSelected ? R.drawable.icon_step_nomal : R.drawable.icon_step);
        stepLabel.setTextColor(stepSelected ? getResources().getColor(R.color.correction_text_selected) : getResources().getColor(R.color.correction_tool_text_normal));
        unstandToolIcon.setImageResource(unstandSelected ? R.drawable.icon_unstand_nomal : R.drawable.icon_unstand);
        unstandLabel.setTextColor(unstandSelected ? getResources().getColor(R.color.correction_text_selected) : getResources().getColor(R.color.correction_tool_text_normal));
        circleToolIcon.setImageResource(circleSelected ? R.drawable.icon_notpigai_nomal : R.drawable.icon_not_pigai);
        markLabel.setTextColor(circleSelected ? getResources().getColor(R.color.correction_text_selected) : getResources().getColor(R.color.correction_tool_text_normal));

        //设置模式
        DoodleView doodleView = (DoodleView) pageViews.get(currentPosition);
        doodleView.setEditable(true);
        if (stepSelected) {
            // The stamp bitmap is decoded from resources again on each call.
            doodleView.setTxtBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_step_txt_image));
        } else if (unstandSelected) {
            doodleView.setTxtBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_unstand_txt_image));
        } else if (circleSelected) {
            doodleView.setTxtBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_no_pigai_txt));
        } else {
            doodleView.setTxtBitmap(null);
        }
        if (tickSelected) {
            doodleView.setMode(DoodleView.DrawMode.TICK_MODE);
        } else {
            doodleView.setMode(DoodleView.DrawMode.GRAPH_MODE);
        }
    }

    /**
     * 重置批注工具状态
     */
    private void resetToolState() {
        // Clears every tool icon and puts the current canvas into NONE mode, read-only and without
        // a stamp. The five flags are left unchanged.
        tickToolIcon.setSelected(false);
        quadrangleToolIcon.setSelected(false);
        stepToolIcon.setSelected(false);
        unstandToolIcon.setSelected(false);
        circleToolIcon.setSelected(false);

        circleToolIcon.setImageResource(R.drawable.icon_not_pigai);
        tickToolIcon.setImageResource(R.drawable.icon_tick);
        stepToolIcon.setImageResource(R.drawable.icon_step);
        unstandToolIcon.setImageResource(R.drawable.icon_unstand);
        quadrangleToolIcon.setImageResource(R.drawable.icon_quadrangle);

        tickLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
        quadrangleLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
        unstandLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
        stepLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
        markLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
        if (pageViews.get(currentPosition) != null) {
            ((DoodleView) pageViews.get(currentPosition)).setTxtBitmap(null);
            ((DoodleView) pageViews.get(currentPosition)).setEditable(false);
        }

        ((DoodleView) pageViews.get(currentPosition)).setMode(DoodleView.DrawMode.NONE);
    }

    /**
     * 旋转图片
     */
    private void rotatePage() {
        // Rotates pageBitmap a quarter turn and re-lays the current canvas with the new ratio;
        // existing marks are cleared because they were drawn on the old orientation.
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise about the centre; createBitmap with the matrix returns a
        // new bitmap with width and height swapped.
        matrix.setRotate(90.0F, pageBitmap.getWidth() / 2.0F, pageBitmap.getHeight() / 2.0F);
        try {
            pageBitmap = Bitmap.createBitmap(pageBitmap, 0, 0, pageBitmap.getWidth(),
                    pageBitmap.getHeight(), matrix, true);
            //重新计算图片比例
            double ratio = (double) pageBitmap.getHeight() / (double) pageBitmap.getWidth();

            DoodleView targetView = (DoodleView) pageViews.get(currentPosition);
            targetView.setBitmapSize(pageBitmap.getWidth(), pageBitmap.getHeight());
            ViewGroup.LayoutParams params = pageViews.get(currentPosition).getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (params.width * ratio);
            pageViews.get(currentPosition).setLayoutParams(params);
            targetView.setMaxWidth(screenWidth);
            targetView.setMaxHeight(screenWidth * 5);
            // The canvas gets the rotated bitmap, while pageBitmaps still holds the one
            // loadPageImage stored, which a later loadPageAt applies.
            targetView.setOriginBitmap(pageBitmap);
            if (targetView.canUndo()) {
                targetView.clear();
            }
        } catch (OutOfMemoryError e) {
            Logger.log(logTag, e.getMessage());
        }
    }

    /**
     * Reports the current picture with a type code (0, 1 or 10 from the confirm dialog). On
     * success page pos is marked done and its status set to 1, 4 or 10 for those codes; the app
     * then moves to the lowest unfinished page or, if none, offers to leave.
     */
    private void sendImageRemind(final int pos, final int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
        map.put("type", status);
        RetrofitClient.getInstance().getApiService().sendVagueImgRemind(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse o) throws Exception {
                                   Logger.log(logTag, "sendVagueImgRemind:" + o.toString());
                                   if ("success".equals(o.getStatus())) {
                                       homeworkPages.get(pos).setFinish(1);
                                       ((DoodleView) pageViews.get(pos)).clear();
                                       if (0 == status) {
                                           homeworkPages.get(pos).setStatus(1);
                                       } else if (1 == status) {
                                           homeworkPages.get(pos).setStatus(4);
                                       } else if (10 == status) {
                                           homeworkPages.get(pos).setStatus(10);
                                       }

                                       boolean answerFinish = true;//是否全部完成
                                       // The scan starts at 0, so the next page can lie before the
                                       // current one.
                                       for (int i = 0; i < homeworkPages.size(); i++) {
                                           if (!homeworkPages.get(i).getFinish()) {
                                               currentPosition = i;
                                               answerFinish = false;
                                               break;
                                           }
                                       }
                                       if (answerFinish) {
                                           dialog = DialogUtils.createConfirmDialog(context, getString(R.string.homew_work_corrent_finish), getString(R.string.cancel), getString(R.string.sure), new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (dialog != null && dialog.isShowing()) {
                                                       dialog.dismiss();
                                                       dialog = null;
                                                   }
                                               }
                                           }, new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (dialog != null && dialog.isShowing()) {
                                                       dialog.dismiss();
                                                       dialog = null;
                                                       finish();
                                                   }
                                               }
                                           });
                                           if (dialog != null && !dialog.isShowing()) {
                                               dialog.show();
                                           }
                                       } else {
                                           refreshPageView();
                                           if (showThumbnails) {
                                               pageAdapter.notifyDataSetChanged();
                                           }
                                           pageViewPager.setCurrentItem(currentPosition);
                                       }
                                   } else {
                                       ToastUtils.showToast(context, o.getMsg());
                                   }
                               }
                           },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                super.accept(t);
                                ToastUtils.showToast(context, getString(R.string.system_error));
                            }
                        });
    }

    /**
     * 在子线程中加载图片，完成后通知刷新画布
     */
    private void loadPageImage(boolean init, final int position) {
        // Prefers the corrected picture URL so a page shows its last saved marks; without it the
        // raw file key is used, and with neither nothing loads.
        if (TextUtils.isEmpty(homeworkPages.get(position).getCorrectedPictureUrl())) {
            pageImageUrl = homeworkPages.get(position).getFileKey();
        } else {
            pageImageUrl = homeworkPages.get(position).getCorrectedPictureUrl();
        }

        if (TextUtils.isEmpty(pageImageUrl)) {
            return;
        }
        // Copied to a final local because the field can change before the worker runs.
        final String imageKey = pageImageUrl;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String imageUrl = imageKey;
                // Relative keys get the image host prefix; values that already start with it pass
                // unchanged.
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("https://img.homework-cdn.example")) {
                    imageUrl = "https://img.homework-cdn.example" + imageUrl;
                }
                Logger.log(logTag, "doladImage:" + imageUrl);
                DoodleView target = (DoodleView) pageViews.get(position);
                int index = 0;
                Bitmap bitmap;
                try {
                    // Glide's blocking get() loads at screen size, which is why this runs off the
                    // main thread.
                    bitmap = Glide.with(context)
                            .load(NetworkUtils.serverUrl(imageUrl)).asBitmap().into(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)).get();
                    target.setCanDraw(true);
                } catch (Exception e) {
                    // On any load failure a placeholder resource is used and drawing on that
                    // canvas is turned off.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_doload_fail);
                    dismissLoading();
                    Logger.log(logTag, "load fail:" + e.getMessage());
                    target.setCanDraw(false);
                }
                if (!isFinishing() && !isDestroyed()) {
                    int last;
                    // If pages were removed meanwhile, the index is clamped to the last slot.
                    // Example: position 4 with three slots stores into slot 2.
                    if (position > pageBitmaps.size() - 1) {
                        last = pageBitmaps.size() - 1;
                    } else {
                        last = position;
                    }
                    if (last >= 0) {
                        index = last;
                    }
                    pageBitmaps.set(index, bitmap);

                    Message msg = new Message();
                    msg.what = 1045;
                    msg.arg1 = index;
                    // A pending message with this code is dropped first, so only the most recent
                    // finished load is applied; earlier bitmaps still stay in their slots.
                    if (reloadHandler.hasMessages(msg.what)) {
                        reloadHandler.removeMessages(msg.what);
                    }
                    reloadHandler.sendMessage(msg);
                    return;
                }
                Logger.log(logTag, "activity: finish");
            }
        }.start();
    }

    /**
     * 设置画布是否可以拖动
     */
    private void setPageDraggable(boolean draggable) {
        // Applies only to the current page's canvas; other canvases keep their last setting.
        if (pageViews != null && pageViews.size() > 0) {
            ((DoodleView) pageViews.get(currentPosition)).setViewCanDrag(draggable);
        }
    }

    /**
     * 全屏显示答案列表
     */
    private void hideSidePanels() {
        // Hides the tool bars and panel toggle and lets the list fill its parent; the back icon or
        // the Back key calls showSidePanels to undo it.
        bottomBarLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        answerToggleLayout.setVisibility(View.GONE);
        expandText.setVisibility(View.GONE);
        collapseAnswerIcon.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        answerRecycler.setLayoutParams(params);
        answerRecycler.requestLayout();
        answerRecycler.scrollTo(0, 0);
    }

    /**
     * 恢复答案列表的默认显示
     */
    private void showSidePanels() {
        // Restores the bars and puts the list back to its default height.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        answerToggleLayout.setVisibility(View.VISIBLE);
        expandText.setVisibility(View.VISIBLE);
        collapseAnswerIcon.setVisibility(View.GONE);
        resizeAnswerPanel(50, false);
    }

    /**
     * Two-button dialog: the first button only closes it, the second closes it and runs the action
     * keyed by dialogType, which is the id of the view that opened it.
     */
    private void showConfirmDialog(int titleId, int messageId, int confirmButtonId, final int dialogType) {
        dialog = DialogUtils.createConfirmDialog(context, getString(titleId), getString(messageId),
                getString(confirmButtonId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (dialogType == R.id.correct_feizuoye) {
                            deleteHomework();
                        } else if (dialogType == R.id.correct_mohu) {
                            sendImageRemind(currentPosition, 0);
                        } else if (dialogType == R.id.correct_incomplete) {
                            sendImageRemind(currentPosition, 1);
                        } else if (dialogType == R.id.correct_no_correct) {
                            sendImageRemind(currentPosition, 10);
                        } else if (dialogType == R.id.correct_reset) {//恢复原图
                            ((DoodleView) pageViews.get(currentPosition)).clear();
                            pageViewPager.setAdapter(new PhotoPagerAdapter(pageViews));
                            pageViewPager.setCurrentItem(currentPosition);
                            // Reset clears the marks and rebuilds the pager, forgets the corrected
                            // URL and the cached bitmap, then reloads the page from its raw file
                            // key.
                            homeworkPages.get(currentPosition).setCorrectedPictureUrl("");
                            pageBitmaps.set(currentPosition, null);
                            loadPageImage(true, currentPosition);
                        }
                    }
                });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 提交批改数据
     */
    private void submitCorrection() {
        // Runs half a second later on a new main-thread Handler; isSubmitting drops repeat taps
        // that land while a submit is already underway.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSubmitting) {
                    Logger.log(logTag, "点击提交");
                    isSubmitting = true;

                    DoodleView doodleView = (DoodleView) pageViews.get(currentPosition);
                    // Canvas transforms are returned to scale 1 at the origin, the page's zoom
                    // entry to 1, paging re-enabled and tools cleared before export.
                    if (doodleView != null) {
                        doodleView.setScaleX(1.0F);
                        doodleView.setScaleY(1.0F);
                        doodleView.setX(0.0F);
                        doodleView.setY(0.0F);
                        doodleView.setTranslationX(0.0F);
                        doodleView.setTranslationY(0.0F);
                        pageScales[currentPosition] = 1.0F;
                        pageViewPager.setSlide(true);
                        resetToolState();
                        Logger.log(logTag, "correct_sumbit mPosition=" + currentPosition);
                    }
                    if (TextUtils.isEmpty(homeworkPages.get(currentPosition).getHomeworkPictureId())) {
                        DialogUtils.showMessage(context, getString(R.string.no_work_submit));
                        isSubmitting = false;
                        dismissLoading();
                        return;
                    }
                    // Builds one AnswerList per question with at least one selected option; each
                    // selected option adds a Spaces entry carrying its select type and its part's
                    // index.
                    List<SubmitAnswerData.AnswerList> answers = new ArrayList<>();
                    for (AnswerCacheData qcd : homeworkPages.get(currentPosition).getAnswerList()) {
                        for (AnswerCacheData.QuestionList qdl : qcd.getmQuestionList()) {
                            SubmitAnswerData.AnswerList answer = new SubmitAnswerData.AnswerList();
                            answer.setQuestionId(qdl.getQuestionId());
                            for (AnswerCacheData.QuestionJson qj : qdl.getmQuestionList()) {
                                for (AnswerCacheData.JsonList jl : qj.getmJsonList()) {//写入选择结果
                                    if (jl.isSelect()) {
                                        SubmitAnswerData.Spaces spaces = new SubmitAnswerData.Spaces();
                                        spaces.setType(jl.getSelectType());
                                        spaces.setIndex(qj.getIndex());
                                        answer.getSpaces().add(spaces);
                                    }
                                }
                            }
                            if (answer.getSpaces().size() > 0) {
                                answers.add(answer);
                            }
                        }
                    }

                    Logger.log(logTag, gson.toJson(answers));
                    // A page needs some mark to submit: a saved corrected picture, an undoable
                    // stroke or a selected answer.
                    if (TextUtils.isEmpty(homeworkPages.get(currentPosition).getCorrectedPictureUrl())
                            && !((DoodleView) pageViews.get(currentPosition)).canUndo()
                            && answers.size() < 1) {
                        DialogUtils.showMessage(context, getString(R.string.no_label));
                        isSubmitting = false;
                        dismissLoading();
                        return;
                    }
                    // A shape still being drawn also blocks the submit, with the same message.
                    if (((DoodleView) pageViews.get(currentPosition)).hasUnfinishedShape()) {
                        DialogUtils.showMessage(context, getString(R.string.no_label));
                        isSubmitting = false;
                        dismissLoading();
                        return;
                    }
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.GONE);
                    }
                    uploadCorrectedImage(currentPosition, answers);
                }
            }
        }, 500L);
    }

    /**
     * Fills the page's payload and posts it with the error-frame flag. The start time comes from
     * beginCorrection and the end time is now in Unix seconds; knowledge details and answers are
     * cleared and rebuilt so a resubmit does not duplicate them.
     */
    final void submitHomework(final int position, boolean hasErrorFrame, List<SubmitAnswerData.AnswerList> answers) {
        //设置作业批改开始、结束时间
        submitAnswerList.get(position).setCorrectBeginTime(homeworkPages.get(position).getCorrectBeginTime());
        submitAnswerList.get(position).setCorrectEndTime("" + System.currentTimeMillis() / 1000L);
        Map<String, Object> map = new HashMap<>();

        submitAnswerList.get(position).getKnowledgeDetails().clear();
        submitAnswerList.get(position).getAnswerList().clear();
        for (KnowledePointCacheData d1 : homeworkPages.get(position).getPointList()) {
            for (KnowledePointCacheData.Details d2 : d1.getmDetails()) {
                // Only confirmed details (selected 1) are sent; the correct count comes from
                // rightCount and the wrong count from detailCount.
                if (d2.getSelected() == 1) {
                    SubmitAnswerData.KnowledgeDetail detail = new SubmitAnswerData.KnowledgeDetail();
                    detail.setCorrectCount(d2.getRightCount());
                    detail.setWrongCount(d2.getDetailCount());
                    detail.setDetailId(d2.getDetailId());
                    submitAnswerList.get(position).getKnowledgeDetails().add(detail);
                }
            }
        }
        if (answers.size() > 0) {
            submitAnswerList.get(position).getAnswerList().addAll(answers);
        }
        if (compositionComments != null && compositionComments.size() > 0) {
            submitAnswerList.get(position).setCompositionCommentList(compositionComments);
        }
        map.put("hasErrorFrame", hasErrorFrame ? 1 : 0);
        map.put("corrects", submitAnswerList.get(position));

        RetrofitClient.getInstance().getApiService()
                .submitCorrectHomework(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.log(logTag, "submitCorrectHomework: " + apiResponse.toString());
                        // The reply can arrive after the user paged away, so currentPosition is
                        // set back to the submitted page first.
                        currentPosition = position;
                        if ("success".equals(apiResponse.getStatus())) {
                            pageViewPager.setSlide(true);
                            try {
                                int secondType = apiResponse.getData().get("secondType").getAsInt();
                                int status = apiResponse.getData().get("status").getAsInt();
                                // secondType 1 only records the flag; statuses 14 and 5 record the
                                // status, show a message and return early, skipping the finish
                                // steps; 12 and 13 record the status and continue into them.
                                if (secondType == 1) {
                                    homeworkPages.get(currentPosition).setSecondType(apiResponse.getData().get("secondType").getAsInt());
                                } else if (status == 14) {
                                    dismissLoading();
                                    DoodleView doodleView = (DoodleView) pageViews.get(position);
                                    if (doodleView.canUndo()) {
                                        doodleView.clear();
                                    }
                                    if (showThumbnails) {
                                        completedLayout.setVisibility(View.VISIBLE);
                                        correctingLayout.setVisibility(View.GONE);
                                    }
                                    homeworkPages.get(currentPosition).setStatus(14);
                                    DialogUtils.showMessage(context, getString(R.string.qualitying_submit));
                                    refreshPageView();
                                    isSubmitting = false;
                                    return;
                                } else if (status == 5) {
                                    dismissLoading();
                                    DoodleView doodleView = (DoodleView) pageViews.get(position);
                                    if (doodleView.canUndo()) {
                                        doodleView.clear();
                                    }
                                    if (showThumbnails) {
                                        completedLayout.setVisibility(View.VISIBLE);
                                        correctingLayout.setVisibility(View.GONE);
                                    }
                                    homeworkPages.get(currentPosition).setStatus(5);
                                    DialogUtils.showMessage(context, getString(R.string.has_take_away));
                                    refreshPageView();
                                    isSubmitting = false;
                                    return;
                                } else if (12 == status) {
                                    dismissLoading();
                                    DoodleView doodleView = (DoodleView) pageViews.get(position);
                                    if (doodleView.canUndo()) {
                                        doodleView.clear();
                                    }
                                    if (showThumbnails) {
                                        completedLayout.setVisibility(View.VISIBLE);
                                        correctingLayout.setVisibility(View.GONE);
                                    }
                                    homeworkPages.get(currentPosition).setStatus(12);
                                    DialogUtils.showMessage(context, getString(R.string.zijian_change));
                                    refreshPageView();
                                } else if (13 == status) {
                                    dismissLoading();
                                    DoodleView doodleView = (DoodleView) pageViews.get(position);
                                    if (doodleView.canUndo()) {
                                        doodleView.clear();
                                    }
                                    if (showThumbnails) {
                                        completedLayout.setVisibility(View.VISIBLE);
                                        correctingLayout.setVisibility(View.GONE);
                                    }
                                    homeworkPages.get(currentPosition).setStatus(13);
                                    DialogUtils.showMessage(context, getString(R.string.has_quality));
                                    refreshPageView();
                                }
                            } catch (Exception e) {
                                // A missing field in the response lands here and is handled like a
                                // plain success.
                                e.printStackTrace();
                            }
                            //标记当前页已批改完成
                            homeworkPages.get(currentPosition).setFinish(1);
                            ((DoodleView) pageViews.get(position)).setEditable(false);
                            // The page is marked done and read-only; a non-empty composition list
                            // also marks it as composition-corrected.
                            if (compositionComments != null && compositionComments.size() > 0) {
                                homeworkPages.get(currentPosition).setCompositionCorrected(1);
                            }
                            compositionComments.clear();
                            compositionCommentBeans.clear();

                            answerPanelLayout.setVisibility(View.GONE);
                            setPageDraggable(false);
                            homeworkPages.get(currentPosition).setIsFeedback(1);
                            // Feedback is marked and the pager moves to the lowest unfinished
                            // page; if there is none, a one-button dialog finishes the activity.
                            boolean allFinish = true;//是否全部完成
                            for (int i = 0; i < homeworkPages.size(); i++) {
                                Logger.log(logTag, "status:" + homeworkPages.get(i).getStatus() + ":postion:" + i + ":finish:" + homeworkPages.get(i).getFinish());
                                if (!homeworkPages.get(i).getFinish()) {
                                    currentPosition = i;
                                    allFinish = false;
                                    break;
                                }
                            }
                            pageViewPager.setCurrentItem(currentPosition);

                            if (allFinish) {
                                //提示所有页面已完成
                                dialog = DialogUtils.showConfirmDialog(context, getString(R.string.know), getString(R.string.homew_work_corrent_finish),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    dialog = null;
                                                    finish();
                                                }
                                            }
                                        });
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }
                        // Reloads the image of whichever page is current now, also after a
                        // non-success status; loadPageAt applies the slot as it stands and
                        // reloadHandler applies the new bitmap when it arrives.
                        loadPageImage(false, currentPosition);
                        loadPageAt(currentPosition);
                        isSubmitting = false;
                        dismissLoading();
                        ToastUtils.showToast(context, apiResponse.getMsg());
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        super.accept(t);
                        currentPosition = position;
                        loadPageImage(false, currentPosition);
                        pageViewPager.setCurrentItem(currentPosition);
                        Logger.log(logTag, "submitCorrectHomework MyErrorConsumer=" + t);
                        isSubmitting = false;
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.system_error));
                    }
                });
    }

    /**
     * First stage of the upload: checks the canvas can export, writes its result bitmap to a
     * temporary file, asks for an upload token for ".jpg", then hands token, file path and submit
     * data to UploadTask. Each failure clears isSubmitting and the loader.
     */
    private void uploadCorrectedImage(final int position, final List<SubmitAnswerData.AnswerList> answers) {
        if (!((DoodleView) pageViews.get(position)).canExport()) {
            isSubmitting = false;
            ToastUtils.showToast(context, getString(R.string.the_network_error));
            dismissLoading();
            return;
        }

        Bitmap correctBitmap = ((DoodleView) pageViews.get(position)).getResultBitmap();
        if (correctBitmap == null) {
            isSubmitting = false;
            ToastUtils.showToast(context, getString(R.string.system_error));
            dismissLoading();
            return;
        }
        // Read here, while the canvas still holds the marks.
        final boolean hasErrorFrame = ((DoodleView) pageViews.get(position)).hasErrorFrame();

        final File file = FileTextUtils.saveTemporaryBitmap(correctBitmap);
        if (file != null && file.exists()) {
            //获取oss token后上传
            Map<String, Object> map = new HashMap<>();
            map.put("fileExt", ".jpg");
            String json = new Gson().toJson(map);
            // This request builds its JSON body directly with Gson instead of through
            // NetworkUtils.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            RetrofitClient.getInstance().getApiService().getOssToken(PrefsHelper.getToken(), body).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse o) throws Exception {
                            Logger.log(logTag, "getOssToken:" + o.toString());
                            if ("success".equals(o.getStatus())) {
                                OssEntity oss = gson.fromJson(o.getData(), OssEntity.class);
                                if (oss != null) {
                                    oss.setFilePath(file.getPath());
                                    startUploadThread(oss, position, hasErrorFrame, answers);
                                } else {
                                    isSubmitting = false;
                                    dismissLoading();
                                }
                            } else {
                                Logger.log(logTag, "uploadFile o.getMsg()=" + o.getMsg());
                                isSubmitting = false;
                                FileTextUtils.deleteIfExists(file);
                                dismissLoading();
                                ToastUtils.showToast(context, o.getMsg());
                            }
                        }
                    }
                    , new ErrorConsumer() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            super.accept(t);
                            Logger.log(logTag, "uploadFile MyErrorConsumer=" + t);
                            isSubmitting = false;
                            dismissLoading();
                        }
                    });
            return;
        }
        isSubmitting = false;
        ToastUtils.showToast(context, getString(R.string.system_error));
        dismissLoading();
    }

    /**
     * Runs UploadTask on a new thread with this activity and the same position, error-frame flag
     * and answers that submitHomework takes.
     */
    private void startUploadThread(OssEntity ossToken, int position, boolean hasErrorFrame, List<SubmitAnswerData.AnswerList> answers) {
        new Thread(new UploadTask(this, ossToken, position, hasErrorFrame, answers)).start();
    }

    /**
     * Click handler for the layout's views, switched on view id. Cases that break end in the slide
     * check at the bottom; cases that return skip it.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_answer:
                // A manual fetch writes the recognition result into homework (isEdit true).
                recognizePage(true);
                break;
            case R.id.close_konwlege_image:
                knowledgePanel.setVisibility(View.GONE);
                break;
            case R.id.compsition_comment:
            case R.id.fl_comp: {
                Intent intent = new Intent(context, LineCompCommentActivity.class);
                intent.putExtra("grade", homework.getGrade());
                intent.putExtra("subject", homework.getCourseName());
                intent.putExtra("homeworkPictureId", submitAnswerList.get(currentPosition).getHomeworkPictureId());
                // Earlier picks travel to the comment screen so it can restore them.
                intent.putExtra("mBackCompsDataList", (Serializable) compositionCommentBeans);
                startActivityForResult(intent, compositionRequestCode);
                break;
            }
            case R.id.corection_funnel:
                if (homeworkPages.get(currentPosition).getSecondType() == 1) {
                    ToastUtils.showToast(context, getString(R.string.not_select_answer));
                    return;
                }
                moreMenuLayout.setVisibility(View.GONE);
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                } else {
                    // Opening the filter restarts the book list at page 1.
                    pageNo = 1;
                    loadBookPage();
                }
                knowledgeRecycler.setVisibility(View.GONE);
                break;
            case R.id.correct_calculate:
                saveCorrectedPicture();
                break;
            case R.id.correct_correct:
                if (moreMenuLayout.getVisibility() == View.VISIBLE) {
                    moreMenuLayout.setVisibility(View.GONE);
                    break;
                }
                moreMenuLayout.setVisibility(View.VISIBLE);
                updateModeTabs();
                break;
            case R.id.correct_feizuoye:
                moreMenuLayout.setVisibility(View.GONE);
                // The view id is passed as the dialog's action code for showConfirmDialog.
                showConfirmDialog(R.string.set_feixueke, R.string.no, R.string.yes, R.id.correct_feizuoye);
                break;
            case R.id.correct_incomplete:
                moreMenuLayout.setVisibility(View.GONE);
                // Each report is refused when the page already has the status it would set (4 for
                // incomplete, 1 for mohu, 10 for no-correct).
                if (homeworkPages.get(currentPosition).getStatus() == 4) {
                    ToastUtils.showToast(context, getString(R.string.is_incomplete_image));
                    return;
                }
                showConfirmDialog(R.string.set_incomplete, R.string.no, R.string.yes, R.id.correct_incomplete);
                break;
            case R.id.correct_mohu:
                moreMenuLayout.setVisibility(View.GONE);
                if (homeworkPages.get(currentPosition).getStatus() == 1) {
                    ToastUtils.showToast(context, getString(R.string.is_mohu_image));
                    return;
                }
                showConfirmDialog(R.string.set_mohu, R.string.no, R.string.yes, R.id.correct_mohu);
                break;
            case R.id.correct_no_correct:
                moreMenuLayout.setVisibility(View.GONE);
                if (homeworkPages.get(currentPosition).getStatus() == 10) {
                    ToastUtils.showToast(context, getString(R.string.is_no_correction_image));
                    return;
                }
                showConfirmDialog(R.string.set_no_correction, R.string.no, R.string.yes, R.id.correct_no_correct);
                break;
            case R.id.correct_reset:
                // Reset needs something to undo: a saved corrected picture or strokes on the
                // canvas.
                if (TextUtils.isEmpty(homeworkPages.get(currentPosition).getCorrectedPictureUrl())
                        && !((DoodleView) pageViews.get(currentPosition)).canUndo()) {
                    DialogUtils.showMessage(context, getString(R.string.no_reset_data));
                    return;
                }
                showConfirmDialog(R.string.sure_reset, R.string.no, R.string.yes, R.id.correct_reset);
                break;
            case R.id.correct_sumbit: {
                int status = homeworkPages.get(currentPosition).getStatus();
                // Submit runs only for pages outside the closed status set; for those the click
                // returns before the slide check.
                if (status != 14 && status != 12 && status != 13 && status != 1 && status != 3 && status != 4
                        && status != 5 && status != 10) {
                    //批改提交
                    showLoading(getString(R.string.submiting));
                    submitCorrection();
                    break;
                }
                return;
            }
            case R.id.correct_zuoye_pingyu: {
                Intent commentIntent = new Intent(context, LineCommentActivity.class);
                // The current comment travels in the Intent's type field, and
                // LineCommentActivity's result comes back the same way.
                commentIntent.setType(submitAnswerList.get(currentPosition).getHomeworkComment());
                startActivityForResult(commentIntent, commentRequestCode);
                break;
            }
            case R.id.correction_back:
                if (knowledgeRecycler.getVisibility() == View.VISIBLE) {
                    knowledgeRecycler.setVisibility(View.GONE);
                    break;
                }
                finish();
                break;
            case R.id.correction_point:
                showPage();
                break;
            case R.id.currect_go_open:
                toggleToolPanel();
                break;
            case R.id.current_open_result:
                toggleAnswerPanel();
                break;
            case R.id.do_search:
                // The label still showing its default text means no book has been picked.
                if (bookFilterText.getText().equals(getString(R.string.book))) {
                    ToastUtils.showToast(context, getString(R.string.please_select) + getString(R.string.book));
                    break;
                }
                loadAnswerList(false);
                break;
            case R.id.draw_nopigai:
            case R.id.draw_nopigai_layout:
                // Clicking the selected tool turns it off, makes the canvas read-only and returns
                // after its own slide check; clicking another tool selects it alone through the
                // flags.
                if (circleToolIcon.isSelected()) {
                    circleToolIcon.setSelected(false);
                    ((DoodleView) pageViews.get(currentPosition)).setEditable(false);
                    circleToolIcon.setImageResource(R.drawable.icon_not_pigai);
                    markLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    if (!tickToolIcon.isSelected() && !quadrangleToolIcon.isSelected() && !circleToolIcon.isSelected()
                            && pageScales[currentPosition] <= 1.0) {
                        pageViewPager.setSlide(true);
                    } else {
                        pageViewPager.setSlide(false);
                    }
                    return;
                }
                tickSelected = false;
                quadrangleSelected = false;
                stepSelected = false;
                unstandSelected = false;
                circleSelected = true;
                updateToolState();
                break;
            case R.id.draw_quadrangle:
            case R.id.draw_quadrangle_layout:
                Logger.log(logTag, "draw_quadrangle_layout click");
                if (quadrangleToolIcon.isSelected()) {
                    quadrangleToolIcon.setSelected(false);
                    ((DoodleView) pageViews.get(currentPosition)).setEditable(false);
                    quadrangleToolIcon.setImageResource(R.drawable.icon_quadrangle);
                    quadrangleLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    if (!tickToolIcon.isSelected() && !quadrangleToolIcon.isSelected() && !circleToolIcon.isSelected()
                            && pageScales[currentPosition] <= 1.0) {
                        pageViewPager.setSlide(true);
                    } else {
                        pageViewPager.setSlide(false);
                    }
                    return;
                }
                tickSelected = false;
                quadrangleSelected = true;
                stepSelected = false;
                unstandSelected = false;
                circleSelected = false;
                updateToolState();
                break;
            case R.id.draw_revocation:
            case R.id.draw_revocation_layout:
                if (((DoodleView) pageViews.get(currentPosition)).canUndo()) {
                    ((DoodleView) pageViews.get(currentPosition)).undo();
                    break;
                }
                Toast.makeText(context, getString(R.string.no_correction_data), Toast.LENGTH_SHORT).show();
                break;
            case R.id.draw_rotate:
            case R.id.draw_rotate_layout:
                // Rotation needs a bitmap already delivered by reloadHandler.
                if (pageBitmap != null) {
                    rotatePage();
                }
                break;
            case R.id.draw_step:
            case R.id.draw_step_layout:
                Logger.log(logTag, "draw_step_layout click");
                // Deselecting step returns without a slide check, so the pager keeps its current
                // slide setting; unstand below works the same.
                if (stepToolIcon.isSelected()) {
                    stepToolIcon.setSelected(false);
                    ((DoodleView) pageViews.get(currentPosition)).setEditable(false);
                    stepToolIcon.setImageResource(R.drawable.icon_step);
                    stepLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    return;
                }
                tickSelected = false;
                quadrangleSelected = false;
                stepSelected = true;
                unstandSelected = false;
                circleSelected = false;
                updateToolState();
                break;
            case R.id.draw_tick:
            case R.id.draw_tick_layout:
                Logger.log(logTag, "draw_tick_layout click");
                if (tickToolIcon.isSelected()) {
                    tickToolIcon.setSelected(false);
                    ((DoodleView) pageViews.get(currentPosition)).setEditable(false);
                    tickToolIcon.setImageResource(R.drawable.icon_tick);
                    tickLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    if (!tickToolIcon.isSelected() && !quadrangleToolIcon.isSelected() && !circleToolIcon.isSelected()
                            && pageScales[currentPosition] <= 1.0) {
                        pageViewPager.setSlide(true);
                    } else {
                        pageViewPager.setSlide(false);
                    }
                    return;
                }
                tickSelected = true;
                quadrangleSelected = false;
                stepSelected = false;
                unstandSelected = false;
                circleSelected = false;
                updateToolState();
                break;
            case R.id.draw_unrevocation:
            case R.id.draw_unrevocation_layout:
                if (((DoodleView) pageViews.get(currentPosition)).canRedo()) {
                    ((DoodleView) pageViews.get(currentPosition)).redo();
                    break;
                }
                Toast.makeText(context, getString(R.string.no_reset_data), Toast.LENGTH_SHORT).show();
                break;
            case R.id.draw_unstand:
            case R.id.draw_unstand_layout:
                Logger.log(logTag, "draw_unstand_layout click");
                if (unstandToolIcon.isSelected()) {
                    unstandToolIcon.setSelected(false);
                    ((DoodleView) pageViews.get(currentPosition)).setEditable(false);
                    unstandToolIcon.setImageResource(R.drawable.icon_unstand);
                    unstandLabel.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    return;
                }
                tickSelected = false;
                quadrangleSelected = false;
                stepSelected = false;
                unstandSelected = true;
                circleSelected = false;
                updateToolState();
                break;
            case R.id.filtrate_book:
                if (bookFilterText.getText().equals(getString(R.string.book))) {
                    ToastUtils.showToast(context, getString(R.string.please_select) + getString(R.string.book));
                    return;
                }
                bookFilterText.setBackground(null);
                unitFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
                periodFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
                // The tag holds the row index stored by onFilterSelected; the list is rebuilt with
                // that row marked before being shown again.
                refreshBookList((Integer) bookFilterText.getTag(), null);
                filterAdapter.replaceItems(bookList);
                break;
            case R.id.filtrate_period:
                if (periodFilterText.getText().equals(getString(R.string.period))) {
                    ToastUtils.showToast(context, getString(R.string.please_select) + getString(R.string.period));
                    return;
                }
                periodFilterText.setBackground(null);
                bookFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
                unitFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
                loadPeriodList((Integer) periodFilterText.getTag());
                filterAdapter.replaceItems(periodList);
                break;
            case R.id.filtrate_unit:
                if (unitFilterText.getText().equals(getString(R.string.unit))) {
                    ToastUtils.showToast(context, getString(R.string.please_select) + getString(R.string.unit));
                    return;
                }
                unitFilterText.setBackground(null);
                bookFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
                periodFilterText.setBackgroundResource(R.color.correction_filter_bg_normal);
                loadUnitList((Integer) unitFilterText.getTag());
                filterAdapter.replaceItems(unitList);
                break;
            case R.id.iv_answer_back:
                showSidePanels();
                break;
            case R.id.line_pigai_title_count:
                finish();
                break;
            case R.id.residue_all_text:
                // Fills every option still at select type 0 across all loaded answers and leaves
                // set ones alone; answerCacheList shares its objects with the page's answer list,
                // so submitCorrection sees the change.
                if (answerCacheList != null && answerCacheList.size() > 0) {
                    for (AnswerCacheData a : answerCacheList) {
                        for (AnswerCacheData.QuestionList q : a.getmQuestionList()) {
                            for (AnswerCacheData.QuestionJson j : q.getmQuestionList()) {
                                for (AnswerCacheData.JsonList k : j.getmJsonList()) {
                                    if (k.getSelectType() == 0) {//未选择的选项全部标记为错误
                                        k.setSelect(true);
                                        k.setSelectType(2);
                                    }
                                }
                            }
                        }
                    }
                }
                answerAdapter.notifyDataSetChanged();
                break;
            case R.id.show_all_layout:
                hideSidePanels();
                break;
            case R.id.show_konwledge_layout:
                loadKnowledgePoints();
                break;
            case R.id.shuxue_layout:
                // Tabs change only subjectMode and the highlight; sublect_to_correct_submit calls
                // changeCourse to apply the choice.
                if (subjectMode != 1) {
                    subjectMode = 1;
                    updateModeTabs();
                }
                break;
            case R.id.sublect_close:
                moreMenuLayout.setVisibility(View.GONE);
                break;
            case R.id.sublect_to_correct_submit:
                changeCourse();
                break;
            case R.id.switch_knolwedge:
                // The knowledge switch state is stored per page and restored by showPage.
                if (knowledgeSelectIcon.isSelected()) {
                    knowledgeSelectIcon.setImageResource(R.drawable.icon_knolwedge_switch_off);
                    knowledgeSelectIcon.setSelected(false);
                    homeworkPages.get(currentPosition).setSelectKnowledge(false);
                    break;
                }
                knowledgeSelectIcon.setImageResource(R.drawable.icon_knolwedge_switch_on);
                knowledgeSelectIcon.setSelected(true);
                knowledgeTipText.setVisibility(View.GONE);
                homeworkPages.get(currentPosition).setSelectKnowledge(true);
                break;
            case R.id.yingyu_layout:
                if (subjectMode != 2) {
                    subjectMode = 2;
                    updateModeTabs();
                }
                break;
            case R.id.yuwen_layout:
                if (subjectMode != 0) {
                    subjectMode = 0;
                    updateModeTabs();
                }
                break;
            case R.id.zuoye_image:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                }
                // Status 3 or 5 returns early; other statuses fall through to the slide check.
                if (3 != homeworkPages.get(currentPosition).getStatus()
                        && 5 != homeworkPages.get(currentPosition).getStatus()) {
                    break;
                }
                return;
            default:
                break;
        }

        //编辑工具选中或画布放大时禁止翻页
        if (!tickToolIcon.isSelected() && !quadrangleToolIcon.isSelected() && !circleToolIcon.isSelected()
                && pageScales[currentPosition] <= 1.0) {
            pageViewPager.setSlide(true);
        } else {
            pageViewPager.setSlide(false);
        }
    }

    /**
     * 将已加载的图片设置到对应画布
     */
    public void loadPageAt(int position) {
        // Sizes and fills the canvas at position, then attaches a new zoom helper. Height follows
        // pageBitmap's aspect ratio, or 1 without one; example: a 1080×1920 bitmap on a 1080 px
        // screen gives a 1080×1920 page, no bitmap gives 1080×1080.
        double ratio;
        if (pageBitmap != null) {
            ratio = (double) pageBitmap.getHeight() / (double) pageBitmap.getWidth();
        } else {
            ratio = 1.0;
        }
        ViewGroup.LayoutParams params = pageViews.get(position).getLayoutParams();
        params.width = screenWidth;
        params.height = (int) (params.width * ratio);
        DoodleView doodleView = (DoodleView) pageViews.get(position);
        doodleView.setLayoutParams(params);
        doodleView.setMaxWidth(screenWidth);
        // Height is capped at five screen widths.
        doodleView.setMaxHeight(screenWidth * 5);
        // May be null when the page's load has not finished yet.
        doodleView.setOriginBitmap(pageBitmaps.get(position));
        Logger.log(logTag, "setDoolBitmao position :" + position);
        if (pageViewPager != null) {
            doodleView.setContainerSize(pageViewPager.getWidth(), pageViewPager.getHeight());
        }
        Logger.log(logTag, "targetView getWidth=" + doodleView.getWidth() + ", getHeight=" + doodleView.getHeight());
        Logger.log(logTag, "mViewPager getWidth=" + pageViewPager.getWidth() + ", getHeight=" + pageViewPager.getHeight());
        // The new helper starts unzoomed, so paging is enabled again.
        pageAnimator = ImageZoomHelper.create(this, pageViewPager, doodleView, currentPosition);
        pageAnimator.setInteractive(true);
        pageAnimator.reset();
        pageViewPager.setSlide(true);
        pageAnimator.setScaleListener(new ImageZoomHelper.ScaleListener() {
            @Override
            public void onScale(float scale) {
                // A scale above 1 blocks paging; doClick's slide check reads the stored value.
                pageScales[currentPosition] = scale;
                if (scale <= 1.0) {
                    pageViewPager.setSlide(true);
                } else {
                    pageViewPager.setSlide(false);
                }
            }
        });
    }

    /**
     * Asks the server for the current picture's edit path, stores it as the edit path and
     * corrected URL of each entry with the same picture id, shows it in the popup and reloads the
     * page from it.
     */
    private void saveCorrectedPicture() {
        showLoading(null);
        Map<String, Object> params = new HashMap<>();
        final String pictureId = homeworkPages.get(currentPosition).getHomeworkPictureId();
        params.put("homeworkPictureId", pictureId);
        RetrofitClient.getInstance().getApiService().getPictureEditPath(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            ((DoodleView) pageViews.get(currentPosition)).clear();
                            String newUrl = apiResponse.getData().get("homeworkPictureEditPath").getAsString();
                            for (int i = 0; i < submitAnswerList.size(); i++) {
                                if (submitAnswerList.get(i).getHomeworkPictureId().equals(pictureId)) {
                                    submitAnswerList.get(i).setHomeworkPictureEditPath(newUrl);
                                }
                            }
                            // The loop bound uses submitAnswerList's size, equal to homeworkPages'
                            // size while the lists stay aligned.
                            for (int i = 0; i < submitAnswerList.size(); i++) {
                                if (homeworkPages.get(i).getHomeworkPictureId().equals(pictureId)) {
                                    homeworkPages.get(i).setCorrectedPictureUrl(newUrl);
                                }
                            }
                            photoPopup.show(newUrl);
                            loadPageImage(true, currentPosition);
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMsg());
                        }
                        refreshPageView();
                        dismissLoading();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        super.accept(error);
                        dismissLoading();
                    }
                });
    }

    /**
     * Routes results by request code; the comment and edit screens return their string in the
     * Intent's type field, the composition screen returns serializable lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode) {
            // An empty or missing result leaves the edit path and corrected URL unchanged.
            if (data != null && !TextUtils.isEmpty(data.getType())) {
                submitAnswerList.get(currentPosition).setHomeworkPictureEditPath(data.getType());
                homeworkPages.get(currentPosition).setCorrectedPictureUrl(data.getType());
                if (showThumbnails) {
                    pageAdapter.notifyDataSetChanged();
                }
                refreshPageView();
            }
        } else if (requestCode == compositionRequestCode) {
            // Composition picks are replaced as a whole on every return; a null Intent clears
            // them.
            compositionCommentBeans.clear();
            compositionComments.clear();
            if (data != null) {
                List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean> subDataList = (List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean>) data.getSerializableExtra("subCompData");
                for (int i = 0; i < subDataList.size(); i++) {
                    SubmitAnswerData.CompositionCommentList compositionCommentList = new SubmitAnswerData.CompositionCommentList();
                    CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean.CompositionCommentLevelListBean.CompositionCommentListBean comment = subDataList.get(i);
                    compositionCommentList.setCompositionComment(comment.getCompositionComment());
                    compositionCommentList.setCompositionCommentId(comment.getCompositionCommentId());
                    compositionCommentList.setSelected(comment.getSelected());
                    compositionComments.add(compositionCommentList);
                }

                List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean> moduleList = (List<CompositionData.CompositionCommentTypeListBean.CompositionCommentModuleListBean>) data.getSerializableExtra("mBackCompsDataList");
                if (moduleList != null && moduleList.size() > 0) {
                    compositionCommentBeans.addAll(moduleList);
                }
            }
        } else if (requestCode == commentRequestCode) {
            if (data != null && !TextUtils.isEmpty(data.getType())) {
                submitAnswerList.get(currentPosition).setHomeworkComment(data.getType());
            }

            // The tag is re-evaluated even when nothing came back, so it matches the stored
            // comment.
            if (TextUtils.isEmpty(submitAnswerList.get(currentPosition).getHomeworkComment())) {
                commentTag.setVisibility(View.GONE);
            } else {
                commentTag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the current picture on the server and, on success, from all four lists as
     * changeCourse does, closing the activity when it was the last page; the server message is
     * shown either way.
     */
    private void deleteHomework() {
        Map<String, Object> map = new HashMap<>();
        map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
        RetrofitClient.getInstance().getApiService().deletePicture(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse o) throws Exception {
                                   if ("success".equals(o.getStatus())) {
                                       answerPanelLayout.setVisibility(View.GONE);
                                       setPageDraggable(false);
                                       toolPanel.setVisibility(View.GONE);
                                       if (showThumbnails) {
                                           completedLayout.setVisibility(View.VISIBLE);
                                           correctingLayout.setVisibility(View.GONE);
                                       }
                                       DoodleView pageView = (DoodleView) pageViews.get(currentPosition);
                                       if (pageView.canUndo()) {
                                           pageView.clear();
                                       }
                                       homeworkPages.remove(currentPosition);
                                       if (homeworkPages.size() < 1) {
                                           finish();
                                       } else {
                                           pageViews.remove(currentPosition);
                                           pageBitmaps.remove(currentPosition);
                                           submitAnswerList.remove(currentPosition);
                                           pageViewPager.setAdapter(new PhotoPagerAdapter(pageViews));
                                           if (currentPosition > homeworkPages.size() - 1) {
                                               currentPosition = 0;
                                           }
                                           refreshPageView();
                                       }
                                   }
                                   ToastUtils.showToast(context, o.getMsg());
                               }
                           },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                super.accept(t);
                                ToastUtils.showToast(context, getString(R.string.system_error));
                            }
                        });
    }

    /**
     * Shows currentPosition: resets panels and tools, starts the image load, restores cached
     * answers or triggers recognition, and configures the tool bar from the page's status.
     */
    private void showPage() {
        pageViewPager.setCurrentItem(currentPosition);
        answerPanelLayout.setVisibility(View.GONE);
        setPageDraggable(false);
        toolPanel.setVisibility(View.GONE);
        answerArrowIcon.setImageResource(R.drawable.icon_go_up);
        statusIcon.setImageResource(R.drawable.icon_go_left);
        pageIndexText.setText("" + (currentPosition + 1));
        // The knowledge switch icon is restored from the page's stored choice.
        if (homeworkPages.get(currentPosition).isSelectKnowledge()) {
            knowledgeSelectIcon.setSelected(true);
            knowledgeSelectIcon.setImageResource(R.drawable.icon_knolwedge_switch_on);
            knowledgeTipText.setVisibility(View.GONE);
        } else {
            knowledgeSelectIcon.setSelected(false);
            knowledgeSelectIcon.setImageResource(R.drawable.icon_knolwedge_switch_off);
        }

        resetToolState();
        loadPageImage(true, currentPosition);
        // Cached answers are shown directly; without them recognition runs only for statuses 0 and
        // 2.
        List<AnswerCacheData> answerList = homeworkPages.get(currentPosition).getAnswerList();
        answerCacheList.clear();
        answerAdapter.notifyDataSetChanged();
        int status = homeworkPages.get(currentPosition).getStatus();
        if (answerList != null && answerList.size() > 0) {
            answerCacheList.addAll(answerList);
            answerAdapter.notifyDataSetChanged();
            emptyAnswerLayout.setVisibility(View.GONE);
            answerRecycler.setVisibility(View.VISIBLE);
        } else if (status == 0 || status == 2) {
            recognizePage(true);
        }
        // Pages outside the closed set are editable: submit and comment are shown, tools made
        // clickable and beginCorrection notified. Others get a status label and disabled tools.
        if (status != 14 && status != 12 && status != 13 && status != 1 && status != 3 && status != 4 && status != 5
                && status != 10) {
            //未批改
            commentFrame.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.submit));
            // init false means the server is told on every visit, not only the first.
            beginCorrection(false, currentPosition);
            statusText.setTextColor(getResources().getColor(R.color.correction_text_selected));
            bottomBarLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            bookPanelToggle.setVisibility(View.VISIBLE);

            // The composition entry appears only for subjectMode 0.
            if (subjectMode == 0) {
                compositionFrame.setVisibility(View.VISIBLE);
            } else {
                compositionFrame.setVisibility(View.GONE);
            }
            footerLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            undoLayout.setClickable(true);
            redoLayout.setClickable(true);
            quadrangleLayout.setClickable(true);
            tickLayout.setClickable(true);
            unstandLayout.setClickable(true);
            stepLayout.setClickable(true);
            circleLayout.setClickable(true);
            undoIcon.setClickable(true);
            redoIcon.setClickable(true);
            tickToolIcon.setClickable(true);
            quadrangleToolIcon.setClickable(true);
            stepToolIcon.setClickable(true);
            unstandToolIcon.setClickable(true);
            circleToolIcon.setClickable(true);
        } else {
            bookPanelToggle.setVisibility(View.GONE);
            compositionFrame.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            commentFrame.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            undoLayout.setClickable(false);
            redoLayout.setClickable(false);
            quadrangleLayout.setClickable(false);
            tickLayout.setClickable(false);
            unstandLayout.setClickable(false);
            stepLayout.setClickable(false);
            circleLayout.setClickable(false);
            circleToolIcon.setClickable(false);
            undoIcon.setClickable(false);
            redoIcon.setClickable(false);
            tickToolIcon.setClickable(false);
            quadrangleToolIcon.setClickable(false);
            stepToolIcon.setClickable(false);
            unstandToolIcon.setClickable(false);
            bottomBarLayout.setVisibility(View.INVISIBLE);
            // Each closed status gets its own label in the normal tool colour; 12 and 13 share one
            // text.
            switch (status) {
                case 1:
                    statusText.setText(getString(R.string.photo_blurry));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                case 3:
                    statusText.setText(getString(R.string.photo_dengji));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                case 4:
                    statusText.setText(getString(R.string.buquan));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                case 5:
                    statusText.setText(getString(R.string.fenzou));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                case 10:
                    statusText.setText(getString(R.string.bupigai));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                case 12:
                case 13:
                    statusText.setText(getString(R.string.has_quality));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                case 14:
                    statusText.setText(getString(R.string.has_qualitying));
                    statusText.setTextColor(getResources().getColor(R.color.correction_tool_text_normal));
                    break;
                default:
                    statusText.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.submit));
                    statusText.setTextColor(getResources().getColor(R.color.correction_text_selected));
                    break;
            }
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 通知服务端开始批改当前图片
     *
     * @param init      为true时，已有开始时间则不再请求
     * @param pagerItem 图片位置
     */
    private void beginCorrection(boolean init, final int pagerItem) {
        // With init false the existing-time check is skipped, so the begin time is overwritten
        // with the current second.
        if (init && !TextUtils.isEmpty(homeworkPages.get(pagerItem).getCorrectBeginTime())) {
            return;
        }

        int status = homeworkPages.get(pagerItem).getStatus();
        // No request is made for statuses 5, 12, 13 and 14.
        if (5 == status || 14 == status || 12 == status || 13 == status) {
            return;
        }
        // Stored as Unix seconds in a string; submitHomework copies it into the payload.
        homeworkPages.get(pagerItem).setCorrectBeginTime("" + System.currentTimeMillis() / 1000L);

        Map<String, Object> map = new HashMap<>();
        map.put("homeworkPictureId", homeworkPages.get(currentPosition).getHomeworkPictureId());
        RetrofitClient.getInstance().getApiService().beginPictureCorrection(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse o) throws Exception {
                                   Logger.log(logTag, "beginPictureCorrection:" + o.toString());
                                   // Reply handling mirrors submitHomework's status cases but
                                   // clears no canvas and touches no loader.
                                   currentPosition = pagerItem;
                                   if ("success".equals(o.getStatus())) {
                                       int secondType = o.getData().get("secondType").getAsInt();
                                       int status = o.getData().get("status").getAsInt();
                                       if (secondType == 1) {
                                           homeworkPages.get(currentPosition).setSecondType(o.getData().get("secondType").getAsInt());
                                       } else if (status == 14) {
                                           if (showThumbnails) {
                                               completedLayout.setVisibility(View.VISIBLE);
                                               correctingLayout.setVisibility(View.GONE);
                                           }
                                           homeworkPages.get(currentPosition).setStatus(14);
                                           DialogUtils.showMessage(context, getString(R.string.has_qualitying));
                                           refreshPageView();
                                       } else if (status == 5) {
                                           if (showThumbnails) {
                                               completedLayout.setVisibility(View.VISIBLE);
                                               correctingLayout.setVisibility(View.GONE);
                                           }
                                           homeworkPages.get(currentPosition).setStatus(5);
                                           DialogUtils.showMessage(context, getString(R.string.has_take_away));
                                           refreshPageView();
                                       } else if (status == 12) {
                                           if (showThumbnails) {
                                               completedLayout.setVisibility(View.VISIBLE);
                                               correctingLayout.setVisibility(View.GONE);
                                           }
                                           homeworkPages.get(currentPosition).setStatus(12);
                                           DialogUtils.showMessage(context, getString(R.string.zijian_change));
                                           refreshPageView();
                                       } else if (status == 13) {
                                           if (showThumbnails) {
                                               completedLayout.setVisibility(View.VISIBLE);
                                               correctingLayout.setVisibility(View.GONE);
                                           }
                                           homeworkPages.get(currentPosition).setStatus(13);
                                           DialogUtils.showMessage(context, getString(R.string.has_quality));
                                           refreshPageView();
                                       }
                                   }
                               }
                           },
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                super.accept(t);
                                Logger.log(logTag, "beginPictureCorrection fail" + t.getMessage());
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending image messages are removed so a finished load cannot reach the views after
        // destruction.
        if (reloadHandler != null) {
            reloadHandler.removeCallbacksAndMessages(null);
        }
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes, in order, the full-screen answer list, the knowledge panel and the filter
        // panel; only when none is open does it finish, and the key is then still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (collapseAnswerIcon.getVisibility() == View.VISIBLE) {
                showSidePanels();
                return true;
            }
            if (knowledgePanel.getVisibility() == View.VISIBLE) {
                knowledgePanel.setVisibility(View.GONE);
                return true;
            }
            if (filterPanel.getVisibility() == View.VISIBLE) {
                filterPanel.setVisibility(View.GONE);
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog still showing is dismissed and the slot cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Innermost answer adapter: one row per option of a question part, shown as text (type "1") or
     * image (type "2"). The three indexes locate the part in the current page's answer list so
     * binding can write the select state back there.
     */
    class JsonListAdapter extends RecyclerView.Adapter<JsonListAdapter.JsonListViewHolder> {
        private List<AnswerCacheData.JsonList> items;
        private int bigIndex;
        private int questionIndex;
        private int jsonIndex;

        public JsonListAdapter(List<AnswerCacheData.JsonList> items, int bigIndex, int questionIndex, int jsonIndex) {
            this.items = items;
            this.bigIndex = bigIndex;
            this.questionIndex = questionIndex;
            this.jsonIndex = jsonIndex;
        }

        @Override
        public void onBindViewHolder(@NonNull final JsonListViewHolder holder, @SuppressLint("RecyclerView") final int index) {
            final AnswerCacheData.JsonList item = items.get(index);
            if ("1".equals(item.getType())) {
                holder.valueText.setText(item.getValue());
                holder.valueText.setVisibility(View.VISIBLE);
                holder.picImage.setVisibility(View.GONE);
            } else if ("2".equals(item.getType())) {
                holder.valueText.setVisibility(View.GONE);
                holder.picImage.setVisibility(View.VISIBLE);
                // The image URL is kept in the row's tag, so a rebind with the same image skips
                // resizing and reloading.
                if (!item.getValue().equals(holder.itemView.getTag())) {
                    holder.itemView.setTag(item.getValue());

                    ViewGroup.LayoutParams params = holder.picImage.getLayoutParams();
                    int max = (int) (screenWidth * 0.6);//最大为屏幕宽度的60%，高度小于100的图片放大1.5倍
                    // Example: screen 1080 gives a cap of 648; a 200×80 image is under 100 high so
                    // it is widened to 300, height 300/200×80 = 120; a 1200×400 image is capped at
                    // 648 wide, 216 high.
                    double ratio = item.getHeight() < 100 ? 1.5 : 1.0;
                    int minWidth = (int) (item.getWidth() * ratio);
                    params.width = minWidth < max ? minWidth : max;
                    params.height = (int) (params.width * 1.0f / item.getWidth() * 1.0f * item.getHeight());
                    holder.picImage.setLayoutParams(params);
                    ImageLoader.loadImage(context, item.getValue(), holder.picImage);
                }
            }
            // Binding re-applies the row's select type to the page's stored option, pairing 0 with
            // unselected and 1 or 2 with selected; an index mismatch is logged and ignored.
            try {
                if (item.getSelectType() == 0) {
                    holder.selectIcon.setVisibility(View.GONE);
                    homeworkPages.get(currentPosition).getAnswerList().get(bigIndex).getmQuestionList().get(questionIndex).getmQuestionList().get(jsonIndex).getmJsonList().get(index).setSelectType(0);
                    homeworkPages.get(currentPosition).getAnswerList().get(bigIndex).getmQuestionList().get(questionIndex).getmQuestionList().get(jsonIndex).getmJsonList().get(index).setSelect(false);
                } else if (item.getSelectType() == 1) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.selectIcon.setImageResource(R.drawable.icon_answer_wrong_select);
                    homeworkPages.get(currentPosition).getAnswerList().get(bigIndex).getmQuestionList().get(questionIndex).getmQuestionList().get(jsonIndex).getmJsonList().get(index).setSelectType(1);
                    homeworkPages.get(currentPosition).getAnswerList().get(bigIndex).getmQuestionList().get(questionIndex).getmQuestionList().get(jsonIndex).getmJsonList().get(index).setSelect(true);
                } else {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.selectIcon.setImageResource(R.drawable.icon_answer_right_select);
                    homeworkPages.get(currentPosition).getAnswerList().get(bigIndex).getmQuestionList().get(questionIndex).getmQuestionList().get(jsonIndex).getmJsonList().get(index).setSelectType(2);
                    homeworkPages.get(currentPosition).getAnswerList().get(bigIndex).getmQuestionList().get(questionIndex).getmQuestionList().get(jsonIndex).getmJsonList().get(index).setSelect(true);
                }
            } catch (Exception e) {
                Logger.log(logTag, "" + e.getMessage());
            }
            // Taps cycle the select type 0 to 2 to 1 and back to 0, then rebind the whole answer
            // list.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //0未选择,1正确,2错误
                    if (item.getSelectType() == 0) {
                        items.get(index).setSelectType(2);
                        items.get(index).setSelect(true);
                    } else if (item.getSelectType() == 1) {
                        items.get(index).setSelectType(0);
                        items.get(index).setSelect(false);
                    } else if (item.getSelectType() == 2) {
                        items.get(index).setSelectType(1);
                        items.get(index).setSelect(true);
                    }
                    answerAdapter.notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public JsonListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_correction_json_list, null, false);
            return new JsonListViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class JsonListViewHolder extends CommonViewHolder {
            public LinearLayout itemLayout;
            public TextView valueText;
            public ImageView picImage;
            public ImageView selectIcon;

            public JsonListViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.json_root_layout);
                valueText = (TextView) itemView.findViewById(R.id.value_item_txt);
                picImage = (ImageView) itemView.findViewById(R.id.value_item_image);
                selectIcon = (ImageView) itemView.findViewById(R.id.value_select_status);
            }
        }
    }

    /**
     * One row per part of a question: shows its text and, when it has options, a nested
     * JsonListAdapter given the big and question indexes plus this row's index.
     */
    class QuestionJsonAdapter extends RecyclerView.Adapter<QuestionJsonAdapter.QuestionJsonViewHolder> {

        private List<AnswerCacheData.QuestionJson> items;
        private int bigIndex;
        private int questionIndex;

        public QuestionJsonAdapter(List<AnswerCacheData.QuestionJson> items, int bigIndex, int questionIndex) {
            this.items = items;
            this.bigIndex = bigIndex;
            this.questionIndex = questionIndex;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionJsonViewHolder holder, int index) {
            AnswerCacheData.QuestionJson item = items.get(index);
            holder.titleText.setText(item.getValue());

            List<AnswerCacheData.JsonList> allList = item.getmJsonList();
            if (allList != null && allList.size() >= 1) {
                holder.listRecycler.setVisibility(View.VISIBLE);
                JsonListAdapter adapter = new JsonListAdapter(allList, bigIndex, questionIndex, index);
                // Stable ids are positions, matching JsonListAdapter.getItemId.
                adapter.setHasStableIds(true);
                holder.listRecycler.setAdapter(adapter);
            } else {
                holder.listRecycler.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public QuestionJsonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_correction_question_json, null, false);
            return new QuestionJsonViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class QuestionJsonViewHolder extends CommonViewHolder {
            public TextView titleText;
            public RecyclerView listRecycler;

            public QuestionJsonViewHolder(View itemView) {
                super(itemView);
                LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.item_json_rootview);
                titleText = (TextView) itemView.findViewById(R.id.item_json_txt);
                ImageView countImage = (ImageView) itemView.findViewById(R.id.question_select_status);

                listRecycler = (RecyclerView) itemView.findViewById(R.id.item_json_list);
                listRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

    /**
     * One row per small question of a big question; nests a QuestionJsonAdapter laid out in
     * wrapping rows.
     */
    class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionListViewHolder> {
        private List<AnswerCacheData.QuestionList> items;
        private int bigIndex;

        public QuestionListAdapter(List<AnswerCacheData.QuestionList> items, int bigIndex) {
            this.items = items;
            this.bigIndex = bigIndex;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionListViewHolder holder, int index) {
            AnswerCacheData.QuestionList item = items.get(index);
            List<AnswerCacheData.QuestionJson> parts = item.getmQuestionList();
            if (parts.size() < 1) {
                holder.indexText.setVisibility(View.GONE);
                holder.jsonRecycler.setVisibility(View.GONE);
            } else {
                // The small-question label is hidden when empty or "0".
                if (!TextUtils.isEmpty(item.getSmallQuestionIndex()) && !"0".equals(item.getSmallQuestionIndex())) {
                    holder.indexText.setVisibility(View.VISIBLE);
                    holder.indexText.setText(item.getSmallQuestionIndex() + ".");
                } else {
                    holder.indexText.setVisibility(View.GONE);
                }
                holder.jsonRecycler.setVisibility(View.VISIBLE);
                QuestionJsonAdapter jsonAdapter = new QuestionJsonAdapter(parts, bigIndex, index);
                holder.jsonRecycler.setAdapter(jsonAdapter);
            }
        }

        @NonNull
        @Override
        public QuestionListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_correction_question_list, null, false);
            return new QuestionListViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class QuestionListViewHolder extends CommonViewHolder {
            public TextView indexText;
            public RecyclerView jsonRecycler;

            public QuestionListViewHolder(View itemView) {
                super(itemView);
                indexText = (TextView) itemView.findViewById(R.id.question_item_title);
                jsonRecycler = (RecyclerView) itemView.findViewById(R.id.question_json_list);

                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                // Options flow left to right and wrap onto new lines.
                layoutManager.setFlexWrap(FlexWrap.WRAP);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setAlignItems(AlignItems.STRETCH);
                layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                jsonRecycler.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Top answer adapter over answerCacheList: one row per big question with its index and a
     * nested QuestionListAdapter, built anew on each bind.
     */
    class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {
        private List<AnswerCacheData> items;

        public AnswerAdapter(List<AnswerCacheData> data) {
            items = data;
        }

        @Override
        public void onBindViewHolder(@NonNull AnswerViewHolder holder, int index) {
            AnswerCacheData item;
            // A read past the list during a refresh is logged and the row left unbound.
            try {
                item = items.get(index);
            } catch (Exception e) {
                Logger.log(logTag, "AnswerAdapter:" + e.getMessage());
                return;
            }

            if (item != null) {
                holder.bigIndexText.setText(item.getBigQuestionIndex() + ".");
                List<AnswerCacheData.QuestionList> questions = item.getmQuestionList();
                if (questions.size() < 1) {
                    holder.questionRecycler.setVisibility(View.GONE);
                } else {
                    holder.questionRecycler.setVisibility(View.VISIBLE);
                    QuestionListAdapter questionAdapter = new QuestionListAdapter(questions, index);
                    holder.questionRecycler.setAdapter(questionAdapter);
                }
            }
        }

        @NonNull
        @Override
        public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_correction_answer, viewGroup, false);
            return new AnswerViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class AnswerViewHolder extends CommonViewHolder {
            public TextView bigIndexText;
            public RecyclerView questionRecycler;

            public AnswerViewHolder(View itemView) {
                super(itemView);
                bigIndexText = (TextView) itemView.findViewById(R.id.big_question_index);
                questionRecycler = (RecyclerView) itemView.findViewById(R.id.question_list);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

    /**
     * Lists the details of one knowledge point; pointIndex locates that point in the current
     * page's point list so edits land in the page data.
     */
    class DetailAdapter extends ItemListAdapter<KnowledePointCacheData.Details> {
        private int pointIndex;

        public DetailAdapter(List<KnowledePointCacheData.Details> items, int index) {
            super(LineCorrectionActivity.this.context, R.layout.item_correction_detail, items);
            pointIndex = index;
        }

        @Override
        public void convertExtra(CommonViewHolder holder, KnowledePointCacheData.Details item, int position) {
            holder.setText(R.id.inner_txt, item.getDetailName());
            if (item.getSelected() == 1) {
                holder.setVisibility(R.id.inner_select, View.VISIBLE);
                holder.setTextColorRes(R.id.inner_txt, LineCorrectionActivity.this.context, R.color.correction_text_selected);
            } else {
                holder.setVisibility(R.id.inner_select, View.GONE);
                holder.setTextColorRes(R.id.inner_txt, LineCorrectionActivity.this.context, R.color.correction_detail_text_normal);
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, final KnowledePointCacheData.Details item, final int position) {
            // Tapping the mark on a selected detail unselects it and zeroes both counts.
            holder.setOnClick(R.id.inner_select, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getSelected() == 1) {//取消选择
                        item.setSelected(0);
                        homeworkPages.get(currentPosition)
                                .getPointList().get(pointIndex)
                                .getmDetails().get(position).setSelected(0);
                        homeworkPages.get(currentPosition)
                                .getPointList().get(pointIndex)
                                .getmDetails().get(position).setDetailCount("0");
                        homeworkPages.get(currentPosition)
                                .getPointList().get(pointIndex)
                                .getmDetails().get(position).setRightCount("0");
                        DetailAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            holder.setOnClick(R.id.inner_txt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-element arrays let the anonymous watchers store the typed text for
                    // the confirm handler.
                    final CharSequence[] rightCount = new CharSequence[1];
                    final CharSequence[] detailCount = new CharSequence[1];

                    dialog = DialogUtils.showTextWatcherDialog(LineCorrectionActivity.this.context, new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            rightCount[0] = s;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    }, new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            detailCount[0] = s;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm is refused when nothing was typed and both stored counts are
                            // "0", or when both typed values are "0". A blank field keeps the
                            // stored count; example: stored 0/0, right typed "3", detail blank
                            // gives right "3", detail "0", selected.
                            if ("0".equals(item.getDetailCount()) && "0".equals(item.getRightCount()) && TextUtils.isEmpty(rightCount[0]) && TextUtils.isEmpty(detailCount[0])) {
                                ToastUtils.showToast(LineCorrectionActivity.this.context, getString(R.string.input) + getString(R.string.input_count_number));
                                return;
                            }
                            if ("0".equals(rightCount[0]) && "0".equals(detailCount[0])) {
                                ToastUtils.showToast(LineCorrectionActivity.this.context, getString(R.string.input) + getString(R.string.input_count_number));
                                return;
                            }
                            if (TextUtils.isEmpty(detailCount[0])) {
                                detailCount[0] = item.getDetailCount();
                            }
                            if (TextUtils.isEmpty(rightCount[0])) {
                                rightCount[0] = item.getRightCount();
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // item is the same object the page list holds, since the adapter's
                            // details come from the shared point list.
                            homeworkPages.get(currentPosition).getPointList().get(pointIndex).getmDetails().get(position)
                                    .setSelected(1);
                            homeworkPages.get(currentPosition).getPointList().get(pointIndex).getmDetails().get(position)
                                    .setDetailCount(detailCount[0].toString());
                            homeworkPages.get(currentPosition).getPointList().get(pointIndex).getmDetails().get(position)
                                    .setRightCount(rightCount[0].toString());
                            item.setDetailCount(detailCount[0].toString());
                            item.setRightCount(rightCount[0].toString());
                            Logger.log(logTag, rightCount[0].toString() + "-" + detailCount[0].toString());
                            item.setSelected(1);
                            DetailAdapter.this.notifyDataSetChanged();
                        }
                    }, item.getRightCount(), item.getDetailCount());
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    DetailAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * One row per knowledge point with an expandable detail list; the list opens expanded when any
     * detail is selected, and tapping the header toggles it.
     */
    class KnowledgePointAdapter extends ItemListAdapter<KnowledePointCacheData> {

        public KnowledgePointAdapter(List<KnowledePointCacheData> items) {
            super(LineCorrectionActivity.this.context, R.layout.item_correction_knowledge_point, items);
        }

        @Override
        public void convertExtra(final CommonViewHolder holder, KnowledePointCacheData item, int position) {
            holder.setText(R.id.point_item_title, item.getHowName());
            final RecyclerView detailList = (RecyclerView) holder.findView(R.id.point_item_listview);
            final List<KnowledePointCacheData.Details> details = item.getmDetails();
            if (details.size() < 1) {
                holder.setVisibility(R.id.point_item_show, View.GONE);
            } else {
                holder.setVisibility(R.id.point_item_show, View.VISIBLE);
            }

            boolean isSelected = false;
            for (KnowledePointCacheData.Details d : details) {
                if (d.getSelected() == 1) {
                    isSelected = true;
                    break;
                }
            }
            if (isSelected) {
                holder.setVisibility(R.id.point_item_listview, View.VISIBLE);
                holder.setImageRes(R.id.point_item_show, R.drawable.icon_gray_up);
            } else {
                holder.setVisibility(R.id.point_item_listview, View.GONE);
                holder.setImageRes(R.id.point_item_show, R.drawable.icon_gray_down);
            }

            detailList.setLayoutManager(new LinearLayoutManager(LineCorrectionActivity.this.context, LinearLayoutManager.VERTICAL, false));
            // A new DetailAdapter is bound on each bind, with the row position as pointIndex.
            detailList.setAdapter(new DetailAdapter(details, position));
            holder.setOnClick(R.id.point_first_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (details.size() > 0) {
                        if (detailList.getVisibility() == View.VISIBLE) {
                            holder.setVisibility(R.id.point_item_listview, View.GONE);
                            holder.setImageRes(R.id.point_item_show, R.drawable.icon_gray_down);
                        } else {
                            holder.setVisibility(R.id.point_item_listview, View.VISIBLE);
                            holder.setImageRes(R.id.point_item_show, R.drawable.icon_gray_up);
                        }
                    }
                }
            });
        }

        @Override
        public void convertItem(CommonViewHolder holder, KnowledePointCacheData item, int position) {
        }
    }

    /**
     * Shows book, unit or period names by each item's type with a check on the marked row; taps go
     * to onFilterSelected.
     */
    class FiltrateAdapter extends ItemListAdapter<FiltrateData> {

        public FiltrateAdapter(List<FiltrateData> items) {
            super(LineCorrectionActivity.this.context, R.layout.item_correction_filtrate, items);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, FiltrateData item, int position) {
            int type = item.getType();
            if (type == 1) {//书本
                holder.setText(R.id.check_item_txt, item.getBookName());
            } else if (type == 2) {//单元
                holder.setText(R.id.check_item_txt, item.getUnitName());
            } else {//学段
                holder.setText(R.id.check_item_txt, item.getPeriodName());
            }

            if (item.isSelect()) {
                holder.setVisibility(R.id.check_item_check, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.check_item_check, View.GONE);
            }
        }

        /**
         * Swaps the displayed rows for another level's list and redraws.
         */
        public void replaceItems(List<FiltrateData> items) {
            clear();
            setItems(items);
            notifyDataSetChanged();
        }

        @Override
        public void convertItem(CommonViewHolder holder, final FiltrateData item, final int position) {
            holder.setOnClick(R.id.check_item_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterSelected(item, position);
                }
            });
        }
    }

    /**
     * Thumbnail strip adapter: labels each page by status or feedback flag, loads its corrected or
     * raw image with rounded corners, and highlights the selected page.
     */
    class HomeworkPageAdapter extends ItemListAdapter<ZuoyeMohuData> {

        public HomeworkPageAdapter(Context context, List<ZuoyeMohuData> items) {
            super(context, R.layout.item_correction_homework_page, items);
            // Overwrites the activity's context field with the given context.
            LineCorrectionActivity.this.context = context;
        }

        @Override
        public void convertExtra(CommonViewHolder holder, ZuoyeMohuData item, int position) {
            ImageView pageImage = (ImageView) holder.findView(R.id.p_nanti_photo_img);
            int status = item.getStatus();
            int labelText = R.id.has_take_away;
            int labelImage = R.id.mohu;
            // Status checks come first, so the feedback label appears only for pages whose status
            // is none of 1, 3, 4, 5, 10, 12, 13, 14, and status 2 is labelled only without
            // feedback.
            if (1 == status) {
                holder.setVisibility(labelImage, View.VISIBLE);
                holder.setVisibility(labelText, View.GONE);
                holder.setImageRes(labelImage, R.drawable.mohu_icon);
            } else if (3 == status) {
                holder.setVisibility(labelImage, View.VISIBLE);
                holder.setVisibility(labelText, View.GONE);
                holder.setImageRes(labelImage, R.drawable.dengji_icon);
            } else if (4 == status) {
                holder.setVisibility(labelText, View.GONE);
                holder.setVisibility(labelImage, View.VISIBLE);
                holder.setImageRes(labelImage, R.drawable.incomplete_icon);
            } else if (5 == status) {
                holder.setVisibility(labelText, View.VISIBLE);
                holder.setText(labelText, getString(R.string.has_take_away));
                holder.setVisibility(labelImage, View.GONE);
            } else if (14 == status) {
                holder.setVisibility(labelText, View.VISIBLE);
                holder.setVisibility(labelImage, View.GONE);
                holder.setText(labelText, LineCorrectionActivity.this.context.getString(R.string.has_qualitying));
            } else if (12 == status) {
                holder.setVisibility(labelText, View.VISIBLE);
                holder.setText(labelText, getString(R.string.has_quality));
                holder.setVisibility(labelImage, View.GONE);
            } else if (13 == status) {
                holder.setText(labelText, getString(R.string.has_quality));
                holder.setVisibility(labelText, View.VISIBLE);
                holder.setVisibility(labelImage, View.GONE);
            } else if (10 == status) {
                holder.setVisibility(labelText, View.GONE);
                holder.setVisibility(labelImage, View.VISIBLE);
                holder.setImageRes(labelImage, R.drawable.icon_line_no_pigai);
            } else if (1 == item.getIsFeedback()) {
                holder.setVisibility(labelImage, View.VISIBLE);
                holder.setVisibility(labelText, View.GONE);
                holder.setImageRes(labelImage, R.drawable.icon_nomal);
            } else if (2 == status) {
                holder.setVisibility(labelImage, View.VISIBLE);
                holder.setVisibility(labelText, View.GONE);
                holder.setImageRes(labelImage, R.drawable.bupai_icon);
            } else {
                holder.setVisibility(labelText, View.GONE);
                holder.setVisibility(labelImage, View.GONE);
            }
            if (TextUtils.isEmpty(item.getCorrectedPictureUrl())) {
                ImageLoader.loadRoundedImage(LineCorrectionActivity.this.context, DisplayUtils.dpToPx(LineCorrectionActivity.this.context, 8.0F), item.getFileKey(), pageImage);
            } else {
                ImageLoader.loadRoundedImage(LineCorrectionActivity.this.context, DisplayUtils.dpToPx(LineCorrectionActivity.this.context, 8.0F), item.getCorrectedPictureUrl(), pageImage);
            }
            if (item.isSelect()) {
                holder.setBackgroundRes(R.id.photo_root_view, R.drawable.p_select_image_bg_ff6465_bg8);
            } else {
                holder.setBackground(R.id.photo_root_view, null);
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, ZuoyeMohuData item, final int position) {
            holder.setOnClick(R.id.p_nanti_photo_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping another thumbnail clears the current canvas, closes panels and loads
                    // the tapped page without going through showPage.
                    if (currentPosition != position) {
                        if (pageViews.get(currentPosition) != null) {
                            ((DoodleView) pageViews.get(currentPosition)).clear();
                        }
                        answerPanelLayout.setVisibility(View.GONE);
                        setPageDraggable(false);
                        if (filterPanel.getVisibility() == View.VISIBLE) {
                            filterPanel.setVisibility(View.GONE);
                        }
                        currentPosition = position;
                        refreshPageView();
                        loadPageImage(false, position);
                    }
                }
            });
        }
    }
}
