/*
 * Runs the main screen for an online teacher. It shows a paged list of ZuoyeData rows filtered by
 * two type tabs and three subject tabs, plus an online/offline switch, the avatar, a grade icon
 * and an unread-message dot. The fields pageNo, type, subject and listRequestSeq hold the list
 * state; loadZuoyeList reads them when it is called, and only the reply to the newest request is
 * applied. Each onResume checks the server clock, re-reads the online state and reloads page 1.
 * Turning the switch off always goes through a time-warning dialog whose confirm button calls
 * setOnlineStatus(0).
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so events only reach it
 * between those two calls.
 */
public class LineBusinessActivity extends BaseActivity{
    private TextView tabType1;
    private TextView tabType0;
    private PullLoadMoreRecyclerView listView;
    private RoundedImageView avatar;
    private LinearLayout emptyLayout;
    private List<ZuoyeData> dataList;
    private ZuoyeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private String TAG = "LineBusinessActivity";
    private ImageView messageDot;
    private ImageView onlineSwitch;
    private TextView onlineStatusBg;
    private TextView onlineStatusText;
    private ImageView gradeIcon;
    /**
     * Next page to request, counted from 1. It is advanced only after a non-empty page arrives,
     * and every full reload resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Either 0 or 1, matching whichever of tabType0 or tabType1 is selected. It is sent as "type"
     * and stamped on each parsed row.
     */
    private int type = 0;
    private Context context;
    private Handler handler;
    /**
     * Armed by the first back press and cleared by handler message 1001 after 2000 ms.
     */
    private boolean backPressed = false;
    private TextView tabYuwen;
    private TextView yuwenIndicator;
    private TextView tabShuxue;
    private TextView shuxueIndicator;
    private TextView tabYingyu;
    private TextView yingyuIndicator;
    /**
     * The current subject string. loadZuoyeList also stores it as the tag of the selected type
     * tab, so switching type tabs brings back the subject last used on that tab.
     */
    private String subject;
    /**
     * The one dialog being tracked, shared by the time-warning and re-login dialogs. Button
     * handlers dismiss whatever is stored here at the moment of the click.
     */
    private Dialog dialog;
    /**
     * Incremented by each list request. A reply whose captured number differs from this value
     * belongs to an older request and is ignored.
     */
    private int listRequestSeq = 0;


    /**
     * initViews must run before any view field is touched. The avatar is first set from the cached
     * prefs URL, and loadProfile may later replace it with the server photo.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_business);
        context = this;
        EventBus.getDefault().register(this);
        initViews();
        // Asks SSApplication to destroy the activity registered under the name "WXEntryActivity".
        SSApplication.destroyActivity("WXEntryActivity");
        if (!TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
            ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatar);
        } else {
            avatar.setImageResource(R.drawable.ic_default);
        }
        loadProfile();
    }

    /**
     * Any non-null BaseEvent makes it re-check the unread state from MessageDbUtils, without
     * looking at the event's content. Delivery on the main thread lets it change the dot directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent businessEvent) {
        Logger.log(this.TAG, "onBusEvent: object = " + businessEvent);
        if (businessEvent != null) {
            if (MessageDbUtils.hasUnreadMessages()) {
                messageDot.setVisibility(View.VISIBLE);
            } else {
                messageDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it the bus would keep this finished
        // activity and keep delivering to its views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to handleBackPress instead of super.onKeyDown, so the default back handling
        // is not started here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast and arms backPressed; a second press within 2000 ms finishes
     * every activity. Example: presses at 0 s and 1.5 s exit the app, while presses at 0 s and 2.5
     * s count as two first presses.
     */
    private void handleBackPress() {
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(context, R.string.re_exitapp, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1001, 2000); // 2秒内再次点击退出
        } else {
            finish();
            // Also closes every activity held by AtyContainer, not only this screen.
            AtyContainer.getInstance().finishAllActivity();
        }
    }

    /**
     * Runs on every return to this screen. The clock check runs with false, so only the skew
     * re-login dialog can appear. The list restarts from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkSystemTime(false);
        if (MessageDbUtils.hasUnreadMessages()) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.GONE);
        }

        refreshOnlineStatus(false);
        pageNo = 1;
        loadZuoyeList("onResume");
    }


    /**
     * Reads isOnline from the server and applies it to the UI and to SSApplication.loginFlag. A
     * value of 1 means online and any other value means offline. When the status is not "success",
     * the UI is left as it was. In this activity it is called only from onResume, with false.
     */
    private void refreshOnlineStatus(final boolean showCorrectTipFlag) {
        RetrofitClient.getInstance().getApiService().getOnlineStatus(PrefsHelper.getToken()).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    if (apiResponse.getData().get("isOnline").getAsInt() == 1) {
                        SSApplication.loginFlag = true;
                        onlineSwitch.setSelected(true);
                        onlineSwitch.setImageResource(R.drawable.ic_line_onservice);
                        onlineStatusBg.setBackgroundResource(R.drawable.online_status_on);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.colorAccent));
                        onlineStatusText.setText(R.string.text_is_online);
                        // With the flag set, an online result opens LineCorrectionActivity for
                        // result with request code 0, and an offline result shows a tip dialog
                        // instead.
                        if (showCorrectTipFlag) {
                            startActivityForResult(new Intent(context, LineCorrectionActivity.class), 0);
                        }
                        return;
                    }
                    SSApplication.loginFlag = false;
                    if (showCorrectTipFlag) {
                        DialogUtils.showTipDialog(context, getString(R.string.text_switch_off_tip));
                    }
                    onlineSwitch.setSelected(false);
                    onlineSwitch.setImageResource(R.drawable.ic_line_close);
                    onlineStatusBg.setBackgroundResource(R.drawable.online_status_off);
                    onlineStatusText.setTextColor(getResources().getColor(R.color.online_status_text_off));
                    onlineStatusText.setText(R.string.text_is_offline);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable th) throws Exception {
                super.accept(th);
            }
        });
    }
    /**
     * Sends the requested isOnline value. On "success" it shows that state (0 means offline, any
     * other value means online) and reloads page 1. Otherwise it toasts the server's message. Both
     * the success and failure paths close the loading indicator the caller may have shown.
     */
    private void setOnlineStatus(final int status) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("isOnline", status);
        RetrofitClient.getInstance().getApiService().updateOnlineStatus(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(hashMap)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                Logger.log(LineBusinessActivity.this.TAG, "settingIsOnline: " + status);
                dismissLoading();
                if ("success".equals(apiResponse.getStatus())) {
                    if (status == 0) {
                        SSApplication.loginFlag = false;
                        onlineSwitch.setSelected(false);
                        onlineSwitch.setImageResource(R.drawable.ic_line_close);
                        onlineStatusBg.setBackgroundResource(R.drawable.online_status_off);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.online_status_text_off));
                        onlineStatusText.setText(R.string.text_is_offline);
                    } else {
                        SSApplication.loginFlag = true;
                        onlineSwitch.setSelected(true);
                        onlineSwitch.setImageResource(R.drawable.ic_line_onservice);
                        onlineStatusBg.setBackgroundResource(R.drawable.online_status_on);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.colorAccent));
                        onlineStatusText.setText(R.string.text_is_online);
                    }
                    // Re-enables load-more, since a previous empty page may have switched it off.
                    pageNo = 1;
                    listView.setPushRefreshEnable(true);
                    loadZuoyeList("settingIsOnline");
                } else {
                    ToastUtils.show(context, apiResponse.getMessage());
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable th) throws Exception {
                dismissLoading();
                super.accept(th);
                ToastUtils.show(context, getString(R.string.network_error));
            }
        });
    }

    /**
     * Builds an HTML message: the warning text, a line break, a label, then the formatted time in
     * red. Cancel only dismisses it. Confirm dismisses it, shows loading and turns the teacher
     * offline. dateStr may be the server time or, on the fallback paths, local epoch millis as a
     * string.
     */
    private void showTimeWarning(String dateStr) {
        String format = getString(R.string.uncorrect_time_tip) + "<br>" + getString(R.string.systemtime_label) + "&nbsp &nbsp <font color=\"#FF6465\">" + DateUtils.formatTime(dateStr) + "</font>";
        Dialog warningDialog = DialogUtils.showSpannedDialog(context, Html.fromHtml(format), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showLoading(getString(R.string.operate_progress_hint));
                setOnlineStatus(0);
            }
        });
        // Stored in the shared field because both button handlers read the field when clicked.
        dialog = warningDialog;
        if (warningDialog != null && !warningDialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * Has two modes. With showDialogFlag true (from the switch), it shows the time warning, using
     * the server time or, on failure, the local millis. With false, it compares whole epoch
     * minutes and forces a re-login dialog when the difference is more than 4. Example: server
     * 10:00:10 and local 10:05:00 give 5 and show the dialog, while local 10:04:59 gives 4 and
     * does not.
     */
    private void checkSystemTime(final boolean showDialogFlag) {
        RetrofitClient.getInstance().getApiService().getSystemTime().compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    String systemTime = apiResponse.getData().get("systemTime").getAsString();
                    if (showDialogFlag) {
                        showTimeWarning(systemTime);
                        return;
                    }
                    // Dividing by 60000 floors both values to whole minutes, and epoch minutes fit
                    // in an int.
                    int serverMinutes = (int) (DateUtils.parseToMillis(systemTime, "yyyy-MM-dd HH:mm:ss") / 60000);
                    int currentTimeMillis = (int) (System.currentTimeMillis() / 60000);
                    Logger.log(TAG, "longtime:" + serverMinutes + ",localtime:" + currentTimeMillis);
                    // Local clock differs from the server by more than 4 minutes
                    if (serverMinutes > currentTimeMillis + 4 || serverMinutes < currentTimeMillis - 4) {
                        // Any tracked dialog, such as an open time warning, is closed and dropped
                        // first, so the field points only at the new dialog.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        dialog = DialogUtils.showConfirmDialog(context, getString(R.string.confirm), getString(R.string.text_gotologin), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // The use-guide flag is read before the prefs are cleared and
                                // written back after, so the login data is wiped but the guide
                                // state survives.
                                boolean hasUseGuide = PrefsHelper.getHasUseGuide();
                                PrefsHelper.clearPrefsKeepGuide();
                                PrefsHelper.setHasUseGuide(hasUseGuide);
                                AtyContainer.getInstance().finishAllActivity();
                                startActivity(new Intent(context, WeixinLogActivity.class));
                            }
                        });
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } else if (showDialogFlag) {
                    showTimeWarning(System.currentTimeMillis() + "");
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable th) throws Exception {
                super.accept(th);
                // In dialog mode a network failure still opens the warning, with local time, so
                // the teacher can still go offline.
                if (showDialogFlag) {
                    showTimeWarning(System.currentTimeMillis() + "");
                } else {
                    ToastUtils.show(context, getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Requests pages of 10 for the current type, subject and pageNo. A non-empty page is parsed
     * with the base class's gson, each row is stamped with type and appended, and pageNo advances.
     * An empty first page shows the empty layout. An empty later page stops further loading.
     */
    private void loadZuoyeList(final String source) {
        // Saves the subject on the active type tab so doClick can bring it back later.
        if (tabType1.isSelected()) {
            tabType1.setTag(subject);
        } else {
            tabType0.setTag(subject);
        }
        Logger.log(TAG, "from:" + source);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("subject", subject);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        // Captured per call. Example: if a tab click sends #4 while #3 is still pending, the reply
        // to #3 is discarded.
        final int requestSeq = ++listRequestSeq;
        RetrofitClient.getInstance().getApiService().getZuoyeList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                // Loading, refresh and load-more indicators are stopped only for the current
                // request, so a stale reply cannot end a newer request's spinner.
                dismissLoading();
                refreshLayout.setRefreshing(false);
                listView.setPullLoadMoreCompleted();
                Logger.log(TAG, "initData accept: o = " + apiResponse);
                if ("success".equals(apiResponse.getStatus())) {
                    JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Replies to superseded requests are dropped, so pageNo and type still
                        // match this request. Page 1 replaces the rows; later pages append.
                        if (pageNo == 1) {
                            dataList.clear();
                        }
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        List parsedItems = new ArrayList();
                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            ZuoyeData zuoyeData = gson.fromJson((JsonElement) it.next(), ZuoyeData.class);
                            zuoyeData.setType(type);
                            parsedItems.add(zuoyeData);
                        }
                        if (parsedItems.size() > 0) {
                            pageNo++;
                            dataList.addAll(parsedItems);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        listView.setPullRefreshEnable(false);
                        return;
                    } else if (pageNo == 1) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        listView.setPullRefreshEnable(false);
                        listView.setPushRefreshEnable(false);
                        return;
                    }
                }
                // A non-success status on a later page keeps the rows already shown.
                if (pageNo == 1) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable th) throws Exception {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                dismissLoading();
                super.accept(th);
                listView.setPullLoadMoreCompleted();
                refreshLayout.setRefreshing(false);
                // Any failure of the current request, on any page, hides the list and shows the
                // empty layout.
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The avatar comes from the server photo if there is one, else the cached prefs URL, else the
     * default image. Grades 0 to 4 pick their icons, and any other grade uses the default. A
     * non-success status changes nothing.
     */
    private void loadProfile() {
        RetrofitClient.getInstance().getApiService().getTeacherInfo(PrefsHelper.getToken()).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    int grade = apiResponse.getData().get("grade").getAsInt();
                    String photoUrl = apiResponse.getData().get("photo").getAsString();
                    if (!TextUtils.isEmpty(photoUrl))
                        ImageLoader.loadImage(context, photoUrl, avatar);
                    else if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
                        avatar.setImageResource(R.drawable.ic_default);
                    } else {
                        ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatar);
                    }

                    switch (grade) {
                        case 0:
                            gradeIcon.setImageResource(R.drawable.default_grade_icon);
                            return;
                        case 1:
                            gradeIcon.setImageResource(R.drawable.super_grade_icon);
                            return;
                        case 2:
                            gradeIcon.setImageResource(R.drawable.queen_grade_icon);
                            return;
                        case 3:
                            gradeIcon.setImageResource(R.drawable.master_grade_icon);
                            return;
                        case 4:
                            gradeIcon.setImageResource(R.drawable.knight_grade_icon);
                            return;
                        default:
                            gradeIcon.setImageResource(R.drawable.default_grade_icon);
                            return;
                    }
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable th) throws Exception {
                super.accept(th);
            }
        });
    }

    /**
     * Dispatches clicks by view id. A type tab sets type and pageNo, clears the selection of the
     * subject stored in its tag and clicks that subject's layout. The subject cases act only when
     * their tab is unselected, so this forces the reload. Example: tabType1 tagged with the maths
     * text reloads type 1 for maths.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.tabType1:
                if (!tabType1.isSelected()) {
                    tabType1.setSelected(true);
                    tabType0.setSelected(false);
                    tabType1.setTextColor(getResources().getColor(R.color.white));
                    tabType0.setTextColor(getResources().getColor(R.color.text_main));
                    tabType0.setBackground(null);
                    tabType1.setBackgroundResource(R.drawable.bt_corner_10r);
                    pageNo = 1;
                    type = 1;
                    // The tag is always set in initViews before any click, so getTag is not null
                    // here.
                    if (tabType1.getTag().equals(getString(R.string.text_shuxue))) {
                        tabShuxue.setSelected(false);
                        findViewById(R.id.layout_shuxue).performClick();
                    } else if (tabType1.getTag().equals(getString(R.string.text_yingyu))) {
                        tabYingyu.setSelected(false);
                        findViewById(R.id.layout_yingyu).performClick();
                    } else {
                        tabYuwen.setSelected(false);
                        findViewById(R.id.layout_yuwen).performClick();
                    }
                }
                return;
            case R.id.tabType0:
                if (!tabType0.isSelected()) {
                    tabType1.setSelected(false);
                    tabType0.setSelected(true);
                    tabType0.setBackgroundResource(R.drawable.bt_corner_10r);
                    tabType0.setTextColor(getResources().getColor(R.color.white));
                    tabType1.setTextColor(getResources().getColor(R.color.text_main));
                    tabType1.setBackground(null);
                    pageNo = 1;
                    type = 0;
                    if (tabType0.getTag().equals(getString(R.string.text_shuxue))) {
                        tabShuxue.setSelected(false);
                        findViewById(R.id.layout_shuxue).performClick();
                    } else if (tabType0.getTag().equals(getString(R.string.text_yingyu))) {
                        tabYingyu.setSelected(false);
                        findViewById(R.id.layout_yingyu).performClick();
                    } else {
                        tabYuwen.setSelected(false);
                        findViewById(R.id.layout_yuwen).performClick();
                    }
                }
                return;
            case R.id.iv_person:    //切换身份
                startActivity(new Intent(context, RoleSelectActivity.class));
                return;
            case R.id.iv_avatar:
                startActivity(new Intent(context, LineMyintoActivity.class));
                return;
            case R.id.onlineSwitch:
                // Going offline needs the clock check and a confirm dialog. Going online is sent
                // straight away with no dialog or loading shown.
                if (onlineSwitch.isSelected()) {
                    checkSystemTime(true);
                } else {
                    setOnlineStatus(1);
                }
                return;
            case R.id.iv_message:
                startActivity(new Intent(context, LineMessageActivity.class));
                return;
            case R.id.btn_setting:
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("action", "1");
                startActivity(intent);
                return;
            // All three subject cases follow the same steps: select their tab and indicator, reset
            // to page 1, re-enable push loading and reload.
            case R.id.layout_yuwen:    //语文
                if (!tabYuwen.isSelected()) {
                    subject = getString(R.string.text_yuwen);
                    tabYuwen.setSelected(true);
                    tabShuxue.setSelected(false);
                    tabYingyu.setSelected(false);
                    yuwenIndicator.setVisibility(View.VISIBLE);
                    yingyuIndicator.setVisibility(View.INVISIBLE);
                    shuxueIndicator.setVisibility(View.INVISIBLE);
                    tabYuwen.setTextColor(getResources().getColor(R.color.text_main));
                    tabYingyu.setTextColor(getResources().getColor(R.color.text_second));
                    tabShuxue.setTextColor(getResources().getColor(R.color.text_second));
                    pageNo = 1;
                    listView.setPushRefreshEnable(true);
                    loadZuoyeList("yuwen");
                }
                return;
            case R.id.layout_shuxue:    //数学
                if (!tabShuxue.isSelected()) {
                    subject = getString(R.string.text_shuxue);
                    tabYuwen.setSelected(false);
                    tabShuxue.setSelected(true);
                    tabYingyu.setSelected(false);
                    yuwenIndicator.setVisibility(View.INVISIBLE);
                    yingyuIndicator.setVisibility(View.INVISIBLE);
                    shuxueIndicator.setVisibility(View.VISIBLE);
                    tabYuwen.setTextColor(getResources().getColor(R.color.text_second));
                    tabYingyu.setTextColor(getResources().getColor(R.color.text_second));
                    tabShuxue.setTextColor(getResources().getColor(R.color.text_main));
                    pageNo = 1;
                    listView.setPushRefreshEnable(true);
                    loadZuoyeList("shuxue");
                }
                return;
            case R.id.layout_yingyu:    //英语
                if (!tabYingyu.isSelected()) {
                    subject = getString(R.string.text_yingyu);
                    tabYuwen.setSelected(false);
                    tabShuxue.setSelected(false);
                    tabYingyu.setSelected(true);
                    yuwenIndicator.setVisibility(View.INVISIBLE);
                    yingyuIndicator.setVisibility(View.VISIBLE);
                    shuxueIndicator.setVisibility(View.INVISIBLE);
                    tabYuwen.setTextColor(getResources().getColor(R.color.text_second));
                    tabYingyu.setTextColor(getResources().getColor(R.color.text_main));
                    tabShuxue.setTextColor(getResources().getColor(R.color.text_second));
                    pageNo = 1;
                    listView.setPushRefreshEnable(true);
                    loadZuoyeList("yingyu");
                }
                return;
            default:
                return;
        }
    }


    /**
     * Starts on type 0 and the yuwen subject, with both type tabs tagged with that subject. The
     * recycler's own pull refresh is turned off; pull-to-refresh comes from the
     * SwipeRefreshLayout.
     */
    private void initViews() {
        this.tabType1 = (TextView) findViewById(R.id.tabType1);
        this.tabType0 = (TextView) findViewById(R.id.tabType0);
        this.listView = (PullLoadMoreRecyclerView) findViewById(R.id.listView);
        this.avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        this.messageDot = (ImageView) findViewById(R.id.message_dot);
        this.onlineStatusBg = (TextView) findViewById(R.id.onlineStatusBg);
        this.onlineStatusText = (TextView) findViewById(R.id.onlineStatusText);
        this.onlineSwitch = (ImageView) findViewById(R.id.onlineSwitch);
        this.gradeIcon = (ImageView) findViewById(R.id.iv_grade);
        this.tabYuwen = (TextView) findViewById(R.id.tabYuwen);
        this.yuwenIndicator = (TextView) findViewById(R.id.yuwenIndicator);
        this.tabShuxue = (TextView) findViewById(R.id.tabShuxue);
        this.shuxueIndicator = (TextView) findViewById(R.id.shuxueIndicator);
        this.tabYingyu = (TextView) findViewById(R.id.tabYingyu);
        this.yingyuIndicator = (TextView) findViewById(R.id.yingyuIndicator);
        this.listView.setPullRefreshEnable(false);
        this.listView.setIsRefresh(false);
        this.subject = getString(R.string.text_yuwen);
        this.tabType1.setTag(this.subject);
        this.tabType0.setTag(this.subject);
        this.tabType1.setSelected(false);
        this.tabType0.setSelected(true);
        this.tabYingyu.setSelected(false);
        this.tabShuxue.setSelected(false);
        this.tabYuwen.setSelected(true);
        this.listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Uses the current pageNo, which loadZuoyeList already moved past the last page
                // loaded.
                loadZuoyeList("onLoadMore");
            }
        });
        // The adapter holds this same list, and loadZuoyeList changes it in place and then
        // notifies the adapter. Replacing it with a new object would stop updates from showing.
        this.dataList = new ArrayList();
        this.adapter = new ZuoyeAdapter(this, this.dataList, this.gson);
        this.listView.setAdapter(this.adapter);
        // Created in onCreate, so it runs on the main thread. Message 1001 ends the double-back
        // window.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1001:
                        backPressed = false;
                        return;
                    default:
                        return;
                }
            }
        };
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads from page 1 and re-enables push loading.
                pageNo = 1;
                listView.setPushRefreshEnable(true);
                loadZuoyeList("onRefresh");
            }
        });
    }




}
