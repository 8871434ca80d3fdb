/*
 * Shows a teacher's homework list for one class and lets the teacher switch their online status.
 * The list is filtered by a type tab, a subject tab and an optional student-name search. onCreate
 * loads the class list, whose reply picks the saved or first class and starts the first homework
 * load; onResume reloads page 1 again, checks the device clock against the server and refreshes
 * the online status and the unread-message badge. Every list load goes through loadHomework, which
 * reads the shared fields pageNo, type, subject, classId and studentName, so each trigger sets
 * those fields and resets pageNo to 1 first. A request counter drops replies from superseded
 * loads, and the single currentDialog field holds whichever dialog was shown last.
 */
package com.bralavio.teacher.UI.Activity.SelfLineTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.ClassData;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineMessageActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.MessageDbUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;
import com.bralavio.teacher.adapter.ZuoyeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfLineBusinessActivity extends BaseActivity {

    /**
     * Log tag used by every Logger call in this activity.
     */
    private String tag = "SelfLineBusinessActivity";

    /**
     * Next page to request. A successful non-empty load increments it, and every reset path sets
     * it back to 1 before loading.
     */
    private int pageNo = 1;
    /**
     * Homework type sent to the server: 0 while tabTypeZero is selected, 1 while tabTypeOne is
     * selected.
     */
    private int type = 0;
    private LinearLayout classSelector;
    private List<ClassData> classList = new ArrayList<>();
    /**
     * Stays empty until the class list arrives; loadHomework sends no request while it is empty.
     */
    private String classId = "";
    private String className = "";
    /**
     * Current search text. An empty value leaves the studentName parameter out of the request.
     */
    private String studentName = "";
    private TextView classNameText,tabTypeOne,tabTypeZero;
    private EditText searchInput;
    /**
     * Subject text sent with each load, taken from the yuwen, math or english string resource by
     * the subject tabs.
     */
    private String subject;
    private Context context;
    private boolean isBusy;
    /**
     * Holds the dialog most recently shown by the class picker, the clock check or the time
     * dialog, so their click handlers and later checks can dismiss it.
     */
    private Dialog currentDialog;
    /**
     * Incremented by each loadHomework call that sends a request; a reply whose captured number no
     * longer matches it is ignored.
     */
    private int listRequestSeq = 0;
    private PullLoadMoreRecyclerView recyclerView;
    private RoundedImageView avatarImage;
    private LinearLayout emptyListLayout;
    private ZuoyeAdapter adapter;
    /**
     * List shared with the adapter; loads clear or extend it in place and then notify the adapter.
     */
    private List<ZuoyeData> dataList;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView messageBadge;
    private TextView onlineLabel;
    private TextView onlineStatusText;
    private ImageView onlineSwitch;
    private ImageView backButton;
    private TextView yuwenTab;
    private TextView yuwenIndicator;
    private TextView shuxueTab;
    private TextView shuxueIndicator;
    private TextView yingyuTab;
    private TextView yingyuIndicator;
    private RelativeLayout emptyLayout;
    private RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        context = SelfLineBusinessActivity.this;
        // Paired with the unregister in onDestroy; without this registration onBusEvent never
        // receives events.
        EventBus.getDefault().register(this);
        initViews();
        SSApplication.destroyActivity("WXEntryActivity");
        // The cached avatar URL, or the default drawable, is shown at once; loadAvatar may then
        // replace it with the server's photo.
        if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())){
            avatarImage.setImageResource(R.drawable.tu3);
        }else {
            ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatarImage);
        }
        loadAvatar();
        // The first homework load happens only after this reply arrives, because loadHomework
        // needs classId.
        loadClassList();
    }

    /**
     * Fetches the teacher's classes with request type 15 and appends them to classList. A
     * non-empty result shows the content area, selects the class saved in preferences or else the
     * first one, and loads its first page. An empty list, a failed status or a network error shows
     * the empty layout instead.
     */
    private void loadClassList() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 15);
        RetrofitClient.getInstance().getApiService().getStudentClassList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.debug(tag, "studentClassList data=" + apiResponse.toString());
                    if ("success".equals(apiResponse.getStatus())) {
                        if (apiResponse.getData() != null && !apiResponse.getData().isJsonNull()) {
                            JsonArray jsonElements = apiResponse.getData().get("classList").getAsJsonArray();
                            if (jsonElements != null && !jsonElements.isJsonNull()) {
                                List<ClassData> classDataList = new ArrayList<>();
                                for (JsonElement jsonElement : jsonElements) {
                                    ClassData classData = gson.fromJson(jsonElement, ClassData.class);
                                    classDataList.add(classData);
                                }
                                // addAll appends to whatever is already in the list, so the result
                                // depends on this request running once per activity instance; only
                                // onCreate calls it.
                                classList.addAll(classDataList);
                            }
                        }
                        if (classList != null && classList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            // findClassById is only reached here with a non-empty list, which its
                            // fallback to index 0 requires.
                            currentClass = findClassById(PrefsHelper.getCorrectTeacherClassId());
                            classId = currentClass.getClassId();
                            className = currentClass.getClassName();
                            classNameText.setText(className + "");
                            pageNo = 1;
                            // Load-more is re-enabled because an earlier end of list may have
                            // disabled it.
                            recyclerView.setPushRefreshEnable(true);
                            loadHomework("class");
                            // Stores the chosen id so the next launch selects the same class. When
                            // the saved id matched no class, this overwrites it with the first
                            // class's id.
                            PrefsHelper.setCorrectTeacherClassId(classId);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast(context, apiResponse.getMessage());
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.showToast(context, getString(R.string.service_error));                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads the server's online flag and mirrors it in SSApplication.loginFlag, the switch image,
     * the label background and the status text; 1 means online and any other value means offline.
     * With isShowResult true, an online reply also opens LineCorrectionActivity for a result and
     * an offline reply shows a text dialog. onResume passes false, so there it only updates the
     * display. Errors go only to the base ErrorConsumer.
     */
    private void refreshOnlineStatus(final boolean isShowResult){
    RetrofitClient.getInstance().getApiService().getOnlineStatus(PrefsHelper.getToken())
            .compose(RetrofitClient.getMainSchedulersTransformer())
    .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    int isOnline = apiResponse.getData().get("isOnline").getAsInt();
                    if (isOnline == 1){
                        SSApplication.loginFlag = true;
                        onlineSwitch.setSelected(true);
                        onlineSwitch.setImageResource(R.drawable.switch_open);
                        onlineLabel.setBackgroundResource(R.drawable.bg_status_online);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.colorPrimaryss));
                        onlineStatusText.setText(R.string.online);
                        if (isShowResult)
                            startActivityForResult(new Intent(context, LineCorrectionActivity.class), 0);
                    }else {
                        SSApplication.loginFlag = false;
                        if (isShowResult)
                            DialogUtils.showTextDialog(context, getString(R.string.offline_status_toast));
                        onlineSwitch.setSelected(false);
                        onlineSwitch.setImageResource(R.drawable.switch_close);
                        onlineLabel.setBackgroundResource(R.drawable.bg_status_offline);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.colorE21640));
                        onlineStatusText.setText(R.string.offline);
                    }
                }
            }

        }, new ErrorConsumer(){
        @Override
        public void accept(Throwable throwable) throws Exception {
            super.accept(throwable);
        }
    });
    }

    /**
     * Returns the class whose id equals the given one, or the first class when the id is empty or
     * matches nothing. classList must be non-empty, because get(0) throws on an empty list.
     */
    private ClassData findClassById(String classId){
        if (TextUtils.isEmpty(classId))
            return classList.get(0);
        for (ClassData classData : classList) {
            if (classId.equals(classData.getClassId()))
                return classData;
        }
        return classList.get(0);
    }

    /**
     * The class picked when the class list loaded. The class picker later changes classId and
     * className but not this field.
     */
    private ClassData currentClass;

    /**
     * Fetches the server time and acts in one of two modes. With isOnline true (the switch tapped
     * while online) it always ends in showTimeErrorDialog, passing the server time, or the device
     * time in milliseconds as text when the status or the request fails. With isOnline false (from
     * onResume) it compares the two clocks and, on a large gap, offers a dialog that logs the user
     * out. In that mode a failed status does nothing and a network error shows a toast.
     */
    private void checkServerTime(final boolean isOnline) {
        RetrofitClient.getInstance().getApiService().getSystemTime()
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
            String serverTime = apiResponse.getData().get("systemTime").getAsString();
    if (isOnline){
        showTimeErrorDialog(serverTime);
    }else {
        // compare server and device time in minutes; more than 4 minutes apart forces a new login
        int longserver = (int) (DateUtils.parseToMillis(serverTime, "yyyy-MM-dd HH:mm:ss")/(1000*60));
        int longlocal = (int) (System.currentTimeMillis()/(1000*60));
        Logger.debug(tag,"longtime:"+longserver+",localtime:"+longlocal);
        // Worked example: server 10:00:30 and device 10:05:10 become whole minutes M and M+5, and
        // M is below M+5-4, so the logout dialog opens. A device time of 10:04:59 gives M+4, and M
        // is not below M+4-4, so nothing happens.
        if (longserver > longlocal + 4|| longserver < longlocal - 4) {
            // An open dialog from an earlier check is closed, so its buttons never act on the new one.
            if (currentDialog != null && currentDialog.isShowing())
                currentDialog.dismiss();
            currentDialog = DialogUtils.showConfirmDialog(context, getString(R.string.att_toast_08), getString(R.string.end_used), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and the field cleared before the preferences are
                    // wiped and the activities are finished.
                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                    // The guide flag is read before the clear and written back after it, so its
                    // value survives clearPrefsKeepGuide.
                    boolean hasUseGuide = PrefsHelper.getHasUseGuide();
                    PrefsHelper.clearPrefsKeepGuide();
                    PrefsHelper.setHasUseGuide(hasUseGuide);
                    // Every activity tracked by AtyContainer is finished before the login screen
                    // is started.
                    AtyContainer.getInstance().finishAllActivity();
                    startActivity(new Intent(context, WeixinLogActivity.class));
                }
            });
            // The helper may already have shown the dialog; show is called only when it has not.
            if (currentDialog != null && !currentDialog.isShowing())
                currentDialog.show();
        }
    }
    }else {
                // A non-success status in online mode still opens the time dialog, with the device
                // clock in milliseconds as the time.
                if (isOnline)
                        showTimeErrorDialog("" + System.currentTimeMillis());
                    }
                }

        }, new ErrorConsumer(){
        @Override
        public void accept(Throwable throwable) throws Exception {
            super.accept(throwable);
            // A network error is handled the same way in online mode; in offline mode it only
            // shows a toast.
            if (isOnline)
                showTimeErrorDialog("" + System.currentTimeMillis());
            else
                ToastUtils.showToast(context, getString(R.string.service_error));

        }
    });
    }

    /**
     * Fetches the teacher photo URL. A non-empty URL is shown and cached in preferences for the
     * next onCreate, while an empty one falls back to the cached URL or the default drawable.
     * Errors leave the image set in onCreate.
     */
    private void loadAvatar(){
        RetrofitClient.getInstance().getApiService().getTeacherPhoto(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                            String photoUrl = apiResponse.getData().get("photo").getAsString();
                            if (!TextUtils.isEmpty(photoUrl)) {
                                ImageLoader.loadImage(context, photoUrl, avatarImage);
                                PrefsHelper.setHeaderImageUrl(photoUrl);
                            } else {
                                if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
                                    avatarImage.setImageResource(R.drawable.tu3);
                                } else {
                                    ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatarImage);
                                }
                            }
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Requests one page of 10 homework items for classId, using the current type, subject, pageNo
     * and studentName, and merges the reply into dataList. Page 1 replaces the list and later
     * pages append to it. pageNo advances after each non-empty page, so onLoadMore asks for the
     * next page: after page 1 arrives, pageNo is 2. The from argument is only logged.
     */
    private void loadHomework(String from) {
        // The selected type tab remembers the current subject in its tag, so switching back to
        // that type in doClick restores the subject. This step runs before the classId check, so
        // it happens even when no request is sent.
        if(tabTypeOne.isSelected())
        tabTypeOne.setTag(subject);
        else
        tabTypeZero.setTag(subject);
        Logger.debug(tag,"from:"+from);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("subject", subject);
        params.put("pageSize", 10);
        // Before the class list arrives, classId is empty and no request is made, as with the
        // onResume load that follows onCreate.
        if (TextUtils.isEmpty(classId))
            return;
        params.put("classId", classId);
        if (!TextUtils.isEmpty(studentName)) {
            params.put("studentName", studentName);
        }
        // Only the newest load's reply is used, so pageNo and type below match its request.
        final int requestSeq = ++listRequestSeq;
        RetrofitClient.getInstance().getApiService().getHomeworkList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                // A stale reply leaves the loading indicator, the refresh spinner and the list
                // untouched; the newest load handles them.
                if (requestSeq != listRequestSeq)
                    return;
                dismissLoading();
                swipeRefresh.setRefreshing(false);
                recyclerView.setPullLoadMoreCompleted();
                Logger.debug(tag, "initData accept: o = " + apiResponse);
                if ("success".equals(apiResponse.getStatus())) {
                    JsonArray jsonElements = apiResponse.getData().get("list").getAsJsonArray();
                    if (jsonElements != null && jsonElements.size() > 0) {
                        // Page 1 replaces earlier content, for example after a subject, class or
                        // search change.
                        if (pageNo == 1) {
                            dataList.clear();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyListLayout.setVisibility(View.GONE);
                        List<ZuoyeData> zuoyeDataList = new ArrayList<>();
                        for (JsonElement jsonElement : jsonElements) {
                            ZuoyeData zuoyeData = gson.fromJson(jsonElement, ZuoyeData.class);
                            // Each item records the type it was loaded under, for use by the
                            // adapter.
                            zuoyeData.setType(type);
                            zuoyeDataList.add(zuoyeData);
                        }
                        if (zuoyeDataList.size() > 0) {
                            pageNo++;
                            dataList.addAll(zuoyeDataList);
                            adapter.notifyDataSetChanged();
                        } else
                            recyclerView.setPullRefreshEnable(false);
                    } else {
                        // An empty page 1 means there is no homework at all, so the empty view
                        // shows. An empty later page means the end of the list, so load-more stays
                        // disabled until a reset re-enables it.
                        if (pageNo == 1) {
                            recyclerView.setVisibility(View.GONE);
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setPullRefreshEnable(false);
                            recyclerView.setPushRefreshEnable(false);
                        }
                    }
                } else {
                    // A failed status on a later page keeps the items already shown.
                    if (pageNo == 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyListLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
                }, new ErrorConsumer(){
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors from superseded requests are ignored as well, so they cannot hide a
                    // newer list.
                    if (requestSeq != listRequestSeq)
                        return;
                    dismissLoading();
                    super.accept(throwable);
                recyclerView.setPullLoadMoreCompleted();
                swipeRefresh.setRefreshing(false);
                // A failed page 1 hides the list; earlier pages stay on screen otherwise.
                if (pageNo == 1) {
                    recyclerView.setVisibility(View.GONE);
                    emptyListLayout.setVisibility(View.VISIBLE);
                }
                    }
                });


    }

    /**
     * Binds the views, sets the default filters (type 0 and the yuwen subject) and installs
     * listeners for load-more, swipe refresh, back, search and the class picker. It must run
     * before any other code touches the view fields.
     */
    private void initViews() {
        emptyLayout = findViewById(R.id.empty_layout);
        contentLayout = findViewById(R.id.content_layout);
        searchInput = findViewById(R.id.search_input);
        classSelector = findViewById(R.id.class_selector);
        classNameText = findViewById(R.id.class_name);
        tabTypeOne = findViewById(R.id.tab_type_one);
        tabTypeZero = findViewById(R.id.tab_type_zero);
        recyclerView = findViewById(R.id.home_recycle);
        avatarImage = findViewById(R.id.user_head_icon);
        emptyListLayout = findViewById(R.id.empty_list_layout);
        swipeRefresh = findViewById(R.id.home_swipe);
        messageBadge = findViewById(R.id.business_message_badge);
        onlineLabel = findViewById(R.id.business_status_layout);
        onlineStatusText = findViewById(R.id.business_status);
        onlineSwitch = findViewById(R.id.business_status_image);
        backButton = findViewById(R.id.top_bar_left_button);
        yuwenTab = findViewById(R.id.yuwen_tab);
        yuwenIndicator = findViewById(R.id.tab_underline_yuwen);
        shuxueTab = findViewById(R.id.shuxue_tab);
        shuxueIndicator = findViewById(R.id.tab_underline_shuxue);
        yingyuTab = findViewById(R.id.yingyu_tab);
        yingyuIndicator = findViewById(R.id.tab_underline_yingyu);
        // Pull-to-refresh is handled by swipeRefresh; the recycler view only loads more.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setIsRefresh(false);
        // Matches yuwenTab being selected below, so the first load uses the subject that the tabs
        // show.
        subject = getString(R.string.yuwen);
        tabTypeZero.setSelected(true);
        tabTypeOne.setSelected(false);
        yuwenTab.setSelected(true);
        shuxueTab.setSelected(false);
        yingyuTab.setSelected(false);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Uses the current pageNo, which already points at the next page.
                loadHomework("onLoadMore");
            }
        });
        // Both type tabs start tagged with the default subject, which doClick reads when a type
        // tab is chosen.
        tabTypeOne.setTag(subject);
        tabTypeZero.setTag(subject);
        dataList = new ArrayList<>();
        adapter = new ZuoyeAdapter(this, dataList, gson);
        recyclerView.setAdapter(adapter);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        isBusy = false;
                        break;

                    default:
                        break;
                }

            }
        };

        swipeRefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A swipe reloads from page 1 and re-enables load-more.
                        pageNo = 1;
                        recyclerView.setPushRefreshEnable(true);
                        loadHomework("onRefresh");
                    }
                });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new page-1 load. listRequestSeq keeps only the last
                // reply, so fast typing cannot leave an older result on screen.
                studentName = searchInput.getText().toString();
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("search");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        classSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classList != null && classList.size() > 0) {
                    // Entries are built in classList order, so the picked position indexes
                    // classList directly.
                    List<DialogListEntity> fieldsList = new ArrayList<>();
                    for (ClassData classEntity : classList) {
                        DialogListEntity fieldsEntity = new DialogListEntity();
                        fieldsEntity.setEntityName(classEntity.getClassName());
                        fieldsEntity.setEntitySchool(classEntity.getLeagueName());
                        fieldsList.add(fieldsEntity);
                    }
                    DialogUtils.OnItemSelectListener itemSelectListener = new DialogUtils.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int position, Object item) {
                            DialogListEntity dialogListEntity = (DialogListEntity) item;
                            Logger.debug(tag, "选中项目pos=" + position + ",选中的item=" + dialogListEntity);
                            if (position < classList.size()) {
                                // Picking the class already shown only closes the dialog.
                                if (!classId.equals(classList.get(position).getClassId())) {
                                    classId = classList.get(position).getClassId();
                                    className = dialogListEntity.getEntityName();
                                    classNameText.setText(className + "");
                                    pageNo = 1;
                                    recyclerView.setPushRefreshEnable(true);
                                    loadHomework("class");
                                    // Saved so that loadClassList selects this class on the next
                                    // launch.
                                    PrefsHelper.setCorrectTeacherClassId(classId);
                                }
                            }
                            if (currentDialog != null && currentDialog.isShowing())
                                currentDialog.dismiss();
                        }

                    };
                    // Kept in currentDialog so the selection handler can close it.
                    currentDialog =  DialogUtils.showSchoolListDialog(context, fieldsList, itemSelectListener);
                } else
                    ToastUtils.showToast(context, getString(R.string.getting_class_data_error));
            }
        });

    }

    /**
     * Sends the new online flag, 0 for offline and anything else for online. On success it updates
     * loginFlag and the switch visuals to match, then reloads page 1. Any other status shows the
     * server's message, and a network error shows a toast. dismissLoading runs in both outcomes,
     * pairing with the showLoading call made before the offline request in showTimeErrorDialog.
     */
    private void setOnlineStatus(final int status){
        Map<String, Object> params = new HashMap<>();
        params.put("isOnline", status);
        RetrofitClient.getInstance().getApiService()
                .updateOnlineStatus(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                Logger.debug(tag, "settingIsOnline: " + status);
                dismissLoading();
                if ("success".equals(apiResponse.getStatus())) {
                    if (status == 0) {
                        SSApplication.loginFlag = false;
                        onlineSwitch.setSelected(false);
                        onlineSwitch.setImageResource(R.drawable.switch_close);
                        onlineLabel.setBackgroundResource(R.drawable.bg_status_offline);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.colorE21640));
                        onlineStatusText.setText(R.string.offline);
                    }else {
                        SSApplication.loginFlag = true;
                        onlineSwitch.setSelected(true);
                        onlineSwitch.setImageResource(R.drawable.switch_open);
                        onlineLabel.setBackgroundResource(R.drawable.bg_status_online);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.colorPrimaryss));
                        onlineStatusText.setText(R.string.online);
                    }
                    pageNo = 1;
                    recyclerView.setPushRefreshEnable(true);
                    loadHomework("settingIsOnline");
                } else
                    ToastUtils.showToast(context, apiResponse.getMessage());
            }
        }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        super.accept(throwable);
                        ToastUtils.showToast(context, getString(R.string.service_error));
                    }
                });
    }

    /**
     * Builds an HTML message from two string resources and the formatted time shown in red. The
     * first button only closes the dialog; the second closes it, shows a loading indicator and
     * sets the status to offline through setOnlineStatus(0).
     */
    private void showTimeErrorDialog(String serverTime){
        String tip = getString(R.string.time_out) + "<br>" + getString(R.string.time_current)
                + "&nbsp &nbsp " + "<font color=\"#FF6465\">" + DateUtils.formatTime(serverTime) + "</font>";
        currentDialog = DialogUtils.showSpannedDialog(context, Html.fromHtml(tip),
        getString(R.string.refresh), getString(R.string.att_toast_08),
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null && currentDialog.isShowing())
                    currentDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null && currentDialog.isShowing())
                    currentDialog.dismiss();
                showLoading(getString(R.string.setting_isoffline));
                setOnlineStatus(0);
            }
        });
        // Same guard as in checkServerTime: show is called only if the helper has not already
        // shown the dialog.
        if (currentDialog != null && !currentDialog.isShowing())
            currentDialog.show();
    }

    /**
     * Handles clicks routed here by view id. Navigation views open other screens. The status
     * switch goes online directly or, when it is already online, goes through
     * checkServerTime(true). The type and subject tabs change the filters and reload the list.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.user_head_icon:
                startActivity(new Intent(context, SelfTeacherInfoActivity.class));
                break;
            case R.id.business_status_image:
                // Going online needs no confirmation. Going offline passes through the time
                // dialog, whose second button sends status 0.
                if (!onlineSwitch.isSelected())
                {
                    setOnlineStatus(1);
                }
                else
                    checkServerTime(true);
                break;
            case R.id.business_message_layout:
                startActivity(new Intent(context, LineMessageActivity.class));
                break;
            case R.id.correction_history:
                startActivity(new Intent(context, SelfLineHwHistoryActivity.class));
                break;
            case R.id.home_back:
                finish();
                break;
            case R.id.personal_center:
                startActivity(new Intent(context, RoleSelectActivity.class));
                break;
            case R.id.tab_type_one:
                if(tabTypeOne.isSelected())
                    return;
                tabTypeOne.setSelected(true);
                tabTypeZero.setSelected(false);
                tabTypeOne.setTextColor(getResources().getColor(R.color.colorWhite));
                tabTypeZero.setTextColor(getResources().getColor(R.color.color_555F7D));
                tabTypeZero.setBackground(null);
                tabTypeOne.setBackgroundResource(R.drawable.tag_background);
                pageNo = 1;
                type = 1;
                // The tag holds the subject last loaded under this type. Deselecting that subject
                // tab first makes its case below skip the early return, so performClick sets the
                // subject and loads page 1 with type already 1. For example, returning to type 1
                // last used with math clicks shuxue_layout even if math is showing now.
                if (tabTypeOne.getTag().equals(getString(R.string.math))) {
                    shuxueTab.setSelected(false);
                    findViewById(R.id.shuxue_layout).performClick();
                } else if (tabTypeOne.getTag().equals(getString(R.string.english))) {
                    yingyuTab.setSelected(false);
                    findViewById(R.id.yingyu_layout).performClick();
                } else {
                    yuwenTab.setSelected(false);
                    findViewById(R.id.yuwen_layout).performClick();
                }
                break;
            case R.id.tab_type_zero:
                if(tabTypeZero.isSelected())
                    return;
                tabTypeOne.setSelected(false);
                tabTypeZero.setSelected(true);
                tabTypeZero.setBackgroundResource(R.drawable.tag_background);
                tabTypeZero.setTextColor(getResources().getColor(R.color.colorWhite));
                tabTypeOne.setTextColor(getResources().getColor(R.color.color_555F7D));
                tabTypeOne.setBackground(null);
                pageNo = 1;
                type = 0;
                // Same subject restore as for tabTypeOne, here with type 0.
                if (tabTypeZero.getTag().equals(getString(R.string.math))) {
                    shuxueTab.setSelected(false);
                    findViewById(R.id.shuxue_layout).performClick();
                } else if (tabTypeZero.getTag().equals(getString(R.string.english))) {
                    yingyuTab.setSelected(false);
                    findViewById(R.id.yingyu_layout).performClick();
                } else {
                    yuwenTab.setSelected(false);
                    findViewById(R.id.yuwen_layout).performClick();
                }

                break;
            case R.id.shuxue_layout:
                // Tapping the subject already shown does nothing; the type-tab cases clear this
                // flag first to force a reload.
                if (shuxueTab.isSelected())
                    return;
                subject = getString(R.string.math);
                yuwenTab.setSelected(false);
                shuxueTab.setSelected(true);
                yingyuTab.setSelected(false);
                yuwenIndicator.setVisibility(View.INVISIBLE);
                yingyuIndicator.setVisibility(View.INVISIBLE);
                shuxueIndicator.setVisibility(View.VISIBLE);
                yuwenTab.setTextColor(getResources().getColor(R.color.color_333F5B));
                yingyuTab.setTextColor(getResources().getColor(R.color.color_333F5B));
                shuxueTab.setTextColor(getResources().getColor(R.color.color_555F7D));
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("shuxue");
                break;
            case R.id.yuwen_layout:
                if (yuwenTab.isSelected())
                    return;
                subject = getString(R.string.yuwen);
                yuwenTab.setSelected(true);
                shuxueTab.setSelected(false);
                yingyuTab.setSelected(false);
                yuwenIndicator.setVisibility(View.VISIBLE);
                yingyuIndicator.setVisibility(View.INVISIBLE);
                shuxueIndicator.setVisibility(View.INVISIBLE);
                yuwenTab.setTextColor(getResources().getColor(R.color.color_555F7D));
                yingyuTab.setTextColor(getResources().getColor(R.color.color_333F5B));
                shuxueTab.setTextColor(getResources().getColor(R.color.color_333F5B));
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("yuwen");
                break;
            case R.id.yingyu_layout:
                if (yingyuTab.isSelected())
                    return;
                subject = getString(R.string.english);
                yuwenTab.setSelected(false);
                shuxueTab.setSelected(false);
                yingyuTab.setSelected(true);
                yuwenIndicator.setVisibility(View.INVISIBLE);
                yingyuIndicator.setVisibility(View.VISIBLE);
                shuxueIndicator.setVisibility(View.INVISIBLE);
                yuwenTab.setTextColor(getResources().getColor(R.color.color_333F5B));
                yingyuTab.setTextColor(getResources().getColor(R.color.color_555F7D));
                shuxueTab.setTextColor(getResources().getColor(R.color.color_333F5B));
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("yingyu");
                break;
        }
    }

    /**
     * Delivered on the main thread for any non-null BaseEvent. It re-reads the unread state from
     * MessageDbUtils and shows or hides the badge; the event's contents are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent baseEvent) {
        Logger.debug(tag, "onBusEvent: object = " + baseEvent);
        if (baseEvent != null) {
            boolean hasMessage = MessageDbUtils.hasUnreadMessages();
            if (hasMessage)
                messageBadge.setVisibility(View.VISIBLE);
            else
                messageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on every return to the screen, so the clock check, the badge, the online status and the
     * page-1 list pick up changes made in the screens doClick opens. On first start the list load
     * here sends nothing, because classId is still empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkServerTime(false);
        boolean hasMessage = MessageDbUtils.hasUnreadMessages();
        if (hasMessage)
            messageBadge.setVisibility(View.VISIBLE);
        else
            messageBadge.setVisibility(View.GONE);
        refreshOnlineStatus(false);
        pageNo = 1;
        recyclerView.setPushRefreshEnable(true);
        loadHomework("onResume");
    }
}
