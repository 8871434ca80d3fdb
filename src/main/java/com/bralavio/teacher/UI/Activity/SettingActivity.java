/*
 * Settings screen that shows the user's account and app options and sends each change to the
 * server. onCreate reads the stored reminder flag, finds the views and builds the cache-weeks
 * popup, attaches click handlers, then starts the settings, cache-options and version requests.
 * Their replies fill the labels, the shared option list and versionInfo. Taps on the layout rows
 * go through doClick, which opens other screens, the popup or the logout flow. onResume and
 * EventBus events redraw the phone and WeChat rows from PrefsHelper, so changes made on other
 * screens show up when the user returns.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.SettingsData;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.WeixinLogActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most view fields stay null until initViews runs, so any method that touches them has to run
 * after it.
 */
public class SettingActivity extends BaseActivity {

    String logTag = "SettingActivity";
    private RelativeLayout updatePdLayout; // 修改密码布局
    private RelativeLayout changePhoneLayout; // 更换手机号布局
    private RelativeLayout weChatLayout;
    private RelativeLayout customerServiceLayout; // 客服电话布局
    private RelativeLayout cacheNumLayout; // 听音频缓存的周数
    private RelativeLayout deleteMessageLayout; // 删除用户通信录
    private TextView versionText; // 版本号text
    private TextView phoneText; // 手机号
    private TextView cacheNumText; // 听音频缓存的周数
    private TextView weChatText; // 微信
    private ImageView weChatIcon;

    private View rootView;
    /**
     * Read from the "is_master" intent extra, defaulting to false; when true, initViews hides the
     * cache-weeks and delete-message rows.
     */
    private boolean isMaster; // 是否大师
    private RecyclerView cacheNumList;
    private CacheNumAdapter cacheNumAdapter;

    /**
     * Starts as a fresh object so doClick can call isUpdate before checkVersion has answered; a
     * valid server reply replaces it.
     */
    private VersionInfo versionInfo = new VersionInfo();
    /**
     * The same list instance is handed to CacheNumAdapter, so loadSettings clears and refills it
     * in place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<Integer> cacheNumOptions;
    private PopupWindow cacheNumPopup;
    /**
     * The window's own attribute object: opening the popup sets its alpha to 0.6 and the dismiss
     * listener sets it back to 1, each followed by setAttributes so the change takes effect.
     */
    private WindowManager.LayoutParams windowParams;
    private Context context;
    private ImageView remindIcon;
    /**
     * One field shared by the call dialog and the server-time dialog; their button listeners read
     * it when clicked, so they act on whichever dialog was assigned last.
     */
    private Dialog dialog;
    /**
     * Flipped by the reminder switch before the upload and written to prefs only after the server
     * accepts it; loadSettings also overwrites it with the server value.
     */
    private int isRemind = 1; // 1:开 0:关

    /**
     * Each row shows one week count from cacheNumOptions, and tapping it applies that count.
     */
    private class CacheNumAdapter extends ItemListAdapter<Integer> {

        public CacheNumAdapter(List<Integer> list) {
            super(context, R.layout.setting_listening_audio_item, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final Integer item, int position) {
            holder.setOnClick(R.id.text_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheNumText.setText("" + String.valueOf(item));
                    cacheNumPopup.dismiss();
                    // The label changes and the popup closes before the request is sent, and
                    // saveCacheNum ignores the reply, so the label is not reverted if the server
                    // rejects the value.
                    saveCacheNum(item);
                }
            });
        }

        @Override
        public void convertExtra(CommonViewHolder holder, Integer item, int layoutPosition) {
            holder.setText(R.id.text_view, item + "");
            // Only the last row loses its bottom divider; with options 5, 10 and 20, positions 0
            // and 1 keep it and position 2 hides it.
            if (layoutPosition == getItemCount() - 1) {
                holder.setVisibility(R.id.bottom_divider, View.GONE);
            } else {
                holder.setVisibility(R.id.bottom_divider, View.VISIBLE);
            }
        }
    }

    /**
     * 请求一次服务器系统时间
     */
    private void loadServerTime() {
        // Every outcome ends in the logout dialog: a successful reply passes the server's
        // systemTime string, while a non-success status or an error passes the local epoch
        // milliseconds as a string, for example "1700000000000", to DateUtils.formatTime.
        RetrofitClient.getInstance().getApiService().getSystemTime()
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(@NonNull ApiResponse data) throws Exception {
                        if ("success".equals(data.getStatus())) {
                            // If "systemTime" is missing, this throws inside the success consumer;
                            // RxJava then sends the exception to the error consumer, which shows
                            // local time instead.
                            String systemTime = data.getData().get("systemTime").getAsString();
                            showServerTimeDialog(systemTime);
                        }
                        else {
                            // 请求不成功时显示本地时间
                            showServerTimeDialog(System.currentTimeMillis() + "");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        showServerTimeDialog(System.currentTimeMillis() + "");
                    }
                });
    }

    /**
     * Posts type 5 in a JSON body and, from the reply, sets versionInfo's update flag and the
     * version label that doClick relies on.
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 5);
        RetrofitClient.getInstance().getApiService().getAppVersion(NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(@NonNull ApiResponse data) throws Exception {
                        JsonElement d = data.getData();
                        // A reply that is not "success", or whose data is null, JSON null or not
                        // an object, changes nothing, so versionInfo keeps its previous value and
                        // the label keeps its layout text.
                        if (data.getStatus().equals("success") && d != null && !d.isJsonNull() && d.isJsonObject()) {
                            Gson gson = new Gson();
                            versionInfo = gson.fromJson(d.getAsJsonObject(), VersionInfo.class);
                            Logger.info(logTag, "accept: mVersionInfo = " + versionInfo.toString());
                            if (versionInfo != null) {
                                // Versions are compared part by part, so "2.1.3" beats an installed
                                // "2.1.2"; the numbers with the dots removed are only logged. A
                                // segment that is not a digit makes parseInt throw, and then
                                // neither the label nor the update flag is set.
                                int versionCode = Integer.parseInt(versionInfo.getVersion().replace(".", ""));
                                int versionNow = Integer.parseInt(NetworkUtils.getVersionName(context).replace(".", ""));
                                Logger.debug(logTag, "versionCode" + versionCode + ":versionNow" + versionNow);
                                // The flag is set to true only when compareVersions is positive;
                                // an equal or older server version sets it to false, and the label
                                // then shows the installed version in gray.
                                if (NetworkUtils.compareVersions(versionInfo.getVersion(), NetworkUtils.getVersionName(context)) > 0) {
                                    versionInfo.setUpdate(true);
                                    versionText.setText(getString(R.string.find_new_version) + "V" + versionInfo.getVersion());
                                    versionText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                                else {
                                    versionInfo.setUpdate(false);
                                    versionText.setText(getString(R.string.update_version_now) + "V" + NetworkUtils.getVersionName(context));
                                    versionText.setTextColor(getResources().getColor(R.color.colorTextGray));
                                }
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.info(logTag, "getVersion accept: throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Loads the stored reminder flag so onResume can draw the switch before loadSettings returns
     * the server value.
     */
    private void initData() {
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        isRemind = PrefsHelper.getIsRemind();
    }

    private void bindClickListeners() {
        // The switch icon is not redrawn here; uploadRemindSetting changes it only after the
        // server accepts the new value.
        remindIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRemind == 1) {
                    isRemind = 0;
                }
                else {
                    isRemind = 1;
                }
                uploadRemindSetting();
            }
        });
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
        updatePdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, UpdatePdActivity.class);
                startActivity(it);
            }
        });
        changePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChangePhoneActivity.class);
                startActivity(intent);
            }
        });
        weChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind flow starts only when the stored flag is not 1; loadSettings writes
                // that flag from the server's answer.
                if (PrefsHelper.getIsBindWeixin() != 1) {
                    bindWeChat();
                }
                else {
                    ToastUtils.showToast(context, "此账号已经绑定微信");
                }
            }
        });

    }

    private void initViews() {
        // The root view is used as the popup's anchor and as the view it is shown against in
        // doClick.
        rootView = findViewById(android.R.id.content).getRootView();
        windowParams = getWindow().getAttributes();
        // 修改密码布局
        updatePdLayout = findViewById(R.id.update_layout);
        // 更换手机号布局
        changePhoneLayout = findViewById(R.id.change_phone_layout);
        weChatLayout = findViewById(R.id.weChat_layout);
        deleteMessageLayout = findViewById(R.id.delete_message_layout);
        weChatIcon = findViewById(R.id.weChat_icon);
        // 手机号
        phoneText = findViewById(R.id.phone_text);
        // 听音频的缓存周数
        cacheNumLayout = findViewById(R.id.listening_audio_layout);
        // 客服电话布局
        customerServiceLayout = findViewById(R.id.service_phone_layout);
        // 微信绑定状态
        weChatText = findViewById(R.id.weChat_text);
        // 版本号text
        versionText = findViewById(R.id.version_text);
        // 注销按钮
        TextView logOutButton = findViewById(R.id.log_out_button);
        remindIcon = findViewById(R.id.remind_icon);
        // 听音频缓存周数text
        cacheNumText = findViewById(R.id.listening_audio_cache_num);
        isMaster = getIntent().getBooleanExtra("is_master", false);

        cacheNumOptions = new ArrayList<>();  // 缓存周数选项list
        // 听音频的缓存周数弹出框
        cacheNumPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Inflated with no parent, so the popup becomes the container for this view.
        View popupView = LayoutInflater.from(context).inflate(R.layout.listening_audio_item, null);
        cacheNumPopup.setContentView(popupView);
        cacheNumList = popupView.findViewById(R.id.cache_num_list);
        cacheNumList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter is built on the still-empty shared list; options appear only after
        // loadSettings fills the list and calls notifyDataSetChanged.
        cacheNumAdapter = new CacheNumAdapter(cacheNumOptions);
        cacheNumList.setAdapter(cacheNumAdapter);

        // Runs on every dismissal, including the one in the row click handler, so the dimming
        // added in doClick is always undone.
        cacheNumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);
            }
        });

        // 如果是大师，隐藏缓存周数、删除用户通信录
        if (isMaster) {
            cacheNumLayout.setVisibility(View.GONE);
            deleteMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载用户设置及缓存周数选项
     */
    private void loadSettings() {
        // Sends two independent requests, one for the user's settings and one for the selectable
        // week counts; their replies can arrive in either order because they update different
        // views.
        RetrofitClient.getInstance().getApiService().getSettings(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(@NonNull ApiResponse data) throws Exception {
                        if ("success".equals(data.getStatus())) {
                            SettingsData settings = gson.fromJson(data.getData(), SettingsData.class);
                            // A count of zero or less is shown as "5", so a value of 0 from the
                            // server displays "5".
                            if (settings.getListeningAudioCacheNum() > 0) {
                                cacheNumText.setText(settings.getListeningAudioCacheNum() + "");
                            }
                            else {
                                cacheNumText.setText("5");
                            }
                            if (!TextUtils.isEmpty(settings.getTelephone())) {
                                phoneText.setText(settings.getTelephone());
                            }
                            else {
                                phoneText.setText("");
                            }
                            // Writing the flag to prefs as well as the views means the WeChat
                            // row's click handler and onResume both use the server's answer.
                            if (settings.isBoundWeChat()) {
                                PrefsHelper.setIsBindWeixin(1);
                                weChatIcon.setImageResource(R.mipmap.wechat_icon);
                                weChatText.setText(getString(R.string.binding_wechat));
                            }
                            else {
                                PrefsHelper.setIsBindWeixin(0);
                                weChatIcon.setImageResource(R.mipmap.wechat_icon_gray);
                                weChatText.setText(getString(R.string.unbinding_wechat));
                            }
                            if (settings.isAcceptPushMessages()) {
                                isRemind = 1;
                                remindIcon.setImageResource(R.mipmap.btn_on);
                            }
                            else {
                                isRemind = 0;
                                remindIcon.setImageResource(R.mipmap.btn_off);
                            }
                            // Storing the server value means the next initData starts from it.
                            PrefsHelper.setIsRemind(isRemind);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On failure only the cache label gets its default; the phone, WeChat and
                        // reminder rows keep what onResume drew from prefs.
                        cacheNumText.setText("5");
                    }
                });

        // 加载缓存周数选项
        cacheNumOptions.clear();
        RetrofitClient.getInstance().getApiService().getListeningAudioCacheNums(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(@NonNull ApiResponse data) throws Exception {
                        if ("success".equals(data.getStatus())) {
                            for (JsonElement item : data.getData().get("list").getAsJsonArray()) {
                                cacheNumOptions.add(item.getAsInt());
                            }
                        }
                        // An empty or non-success reply falls back to 5, 10 and 20 weeks.
                        if (cacheNumOptions.size() <  1) {
                            cacheNumOptions.add(5);
                            cacheNumOptions.add(10);
                            cacheNumOptions.add(20);
                        }
                        cacheNumAdapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // Clearing first covers an error raised partway through the loop: for a
                        // list of 4 and "x", 4 is added, getAsInt then throws on "x", the
                        // exception comes here, and the list ends up as only 5, 10 and 20.
                        cacheNumOptions.clear();
                        cacheNumOptions.add(5);
                        cacheNumOptions.add(10);
                        cacheNumOptions.add(20);
                        cacheNumAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows a loading indicator and asks the server to end the session; each reply path hides the
     * indicator before doing anything else.
     */
    private void logout() {
        showLoading(getString(R.string.log_out_logging));
        RetrofitClient.getInstance().getApiService().logOut(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(@NonNull ApiResponse data) throws Exception {
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            // The guide flag is read before the prefs are cleared and written back
                            // afterwards, so the guide state survives the wipe.
                            boolean hasUseGuide = PrefsHelper.getHasUseGuide();
                            PrefsHelper.clearPrefsKeepGuide();
                            PrefsHelper.setHasUseGuide(hasUseGuide);
                            // Every tracked activity is finished before the login screen starts,
                            // so Back cannot return to a screen of the logged-out account.
                            AtyContainer.getInstance().finishAllActivity();
                            Intent intent = new Intent(context, WeixinLogActivity.class);
                            startActivity(intent);
                        }
                        else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.login_failed));
                    }
                });
    }

    /**
     * Sends the chosen week count and ignores a successful reply; errors go only to the base
     * ErrorConsumer.
     */
    private void saveCacheNum(int num) {
        Map<String, Object> param = new HashMap<>();
        param.put("cacheNum", num);
        RetrofitClient.getInstance().getApiService().setListeningAudioCacheNum(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     *  点击拨打客服热线弹窗
     */
    private void showCallDialog() {
        // The returned dialog is stored in the field before any button can be tapped, so both
        // listeners can dismiss it; the second listener also opens the dialer.
        dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.call_customer_title),
                getString(R.string.dialog_cancel), getString(R.string.dialog_call),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        //调用系统拨号盘
                        dialPhone("4000000000");
                    }
                });
        dialog.show();
    }

    /**
     * Builds an HTML message of the logout tip, a line break, the server-time label and the
     * formatted time in red, then turns it into styled text with Html.fromHtml. The confirm button
     * closes the dialog and calls logout.
     */
    private void showServerTimeDialog(String dateStr) {
        String content = getString(R.string.log_out_tips_head) + "<br>";
        content += getString(R.string.server_time) + "&nbsp &nbsp <font color=\"#FF6465\">" + DateUtils.formatTime(dateStr) + "</font>";
        dialog = DialogUtils.showSpannedDialog(context, Html.fromHtml(content), getString(R.string.cancel), getString(R.string.log_out),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                logout();
                            }
                        });
        // This runs from a network callback that may arrive after the activity has finished;
        // showing a dialog then would fail because the window is gone, so it is shown only while
        // the activity is alive.
        if (dialog != null && !dialog.isShowing() && !isDestroyed() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 上传是否接收推送消息的设置
     */
    private void uploadRemindSetting() {
        // Sends the isRemind value that the switch has just flipped; on success it stores the
        // value and redraws the icon, and on a non-success status or an error it shows a toast.
        showLoading("");
        Map<String, Object> body = new HashMap<>();
        body.put("isRemind", isRemind);
        RetrofitClient.getInstance().getApiService().setIsRemind(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(body))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(@NonNull ApiResponse data) {
                        dismissLoading();
                        Logger.info(logTag, "setIsRemind data = " + data);
                        if ("success".equals(data.getStatus())) {
                            PrefsHelper.setIsRemind(isRemind);
                            if (isRemind == 0) {
                                remindIcon.setImageResource(R.mipmap.btn_off);
                            }
                            else {
                                remindIcon.setImageResource(R.mipmap.btn_on);
                            }
                        }
                        else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.error(logTag, "setIsRemind: throwable = " + throwable.toString());
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.server_error));
                    }
                });
    }

    /**
     * 绑定微信
     */
    private void bindWeChat() {
        // 判断设备是否安装微信， 没有安装点击则提示
        if (!SSApplication.wxApi.isWXAppInstalled()) {
            dismissLoading();
            Toast.makeText(context, R.string.install_wechat, Toast.LENGTH_LONG).show();
            return;
        }
        //网络没连接提示
        if (!NetworkUtils.isNetworkAvailable(context)) {
            dismissLoading();
            Toast.makeText(context, R.string.networkNo, Toast.LENGTH_LONG).show();
            return;
        }
        //下面是微信SDK将在手机上唤起微信的代码，用于发送登录请求
        //构造Req
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_ssj";// 自定义标识
        SSApplication.authMode = 2; // 标记授权来源
        //向微信发送请求
        SSApplication.wxApi.sendReq(req);
    }

    /**
     *  调用系统拨号盘
     */
    public void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * onClick
     */
    public void doClick(View v) {
        // Routes taps by view id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            // 检查版本更新，如果是最新版本不进入更新页面
            case R.id.version_layout:
                // The update screen opens only after checkVersion has found a newer server
                // version; otherwise a tap does nothing.
                if (versionInfo.isUpdate()) {
                    Intent intentUpdate = new Intent(context, UpdateActivity.class);
                    intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentUpdate.putExtra("key", versionInfo);
                    context.startActivity(intentUpdate);
                }
                break;
            case R.id.delete_message_layout:// 删除用户通信录
                startActivity(new Intent(context, DeleteUserMessageActivity.class));
                break;

            case R.id.listening_audio_layout:
                // The window is dimmed to 0.6 while the popup is shown; the popup's dismiss
                // listener restores it.
                cacheNumPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                windowParams.alpha = 0.6f;
                getWindow().setAttributes(windowParams);
                break;
            // 使用条款
            case R.id.use_tips_layout:
                Intent useTipsIntent = new Intent(context, WebActivity.class);
                // The string resource text is put in the intent's type field, which is the only
                // value passed to WebActivity.
                useTipsIntent.setType(context.getString(R.string.use_tips));
                context.startActivity(useTipsIntent);
                break;
            // 隐私协议
            case R.id.privacy_policy_layout:
                Intent privacyIntent = new Intent(context, WebActivity.class);
                privacyIntent.setType(context.getString(R.string.privacy_protocol));
                context.startActivity(privacyIntent);
                break;
            // 注销账号
            case R.id.log_out_button:
                // Users with role "1" see the server-time confirmation first when the application
                // flag is on; everyone else is logged out straight away.
                if (PrefsHelper.getUserRole().equals("1") && SSApplication.logoutTimeTipEnabled) {
                    loadServerTime();
                } else {
                    logout();
                }
                break;
        }
    }

    /**
     * Order matters: context must be set before initViews, because the adapter constructor and the
     * popup inflater use it, and initViews must run before the click handlers and requests that
     * touch its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // EventBus throws if a subscriber registers twice, so registration happens only when this
        // instance is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        initData();
        initViews();
        bindClickListeners();
        loadSettings();
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching the views of a destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the views can be updated directly;
     * event names other than the two checked here are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(BaseEvent messageEvent) {
        Logger.info(logTag, "更新绑定微信UI");
        if ("UPDATE_WEICHAT_ED".equals(messageEvent.getName())) {
            if (PrefsHelper.getIsBindWeixin() == 1) {
                weChatIcon.setImageResource(R.mipmap.wechat_icon);
                weChatText.setText(getString(R.string.binding_wechat));
            } else {
                weChatIcon.setImageResource(R.mipmap.wechat_icon_gray);
                weChatText.setText(getString(R.string.unbinding_wechat));
            }
        } else if ("UPDATE_MOBILE_ED".equals(messageEvent.getName())) {
            String phone = PrefsHelper.getUserMobile();
            if (!TextUtils.isEmpty(phone)) {
                phoneText.setText(phone);
            } else {
                phoneText.setText("");

            }
        }
    }
    /**
     * Redraws the phone, WeChat and reminder rows each time the screen comes back, for example
     * after ChangePhoneActivity, using prefs and the current isRemind field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 手机号
        String phone = PrefsHelper.getUserMobile();
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }
        else {
            phoneText.setText("");
        }
        if (PrefsHelper.getIsBindWeixin() == 1) {
            weChatIcon.setImageResource(R.mipmap.wechat_icon);
            weChatText.setText(this.getString(R.string.binding_wechat));
        }
        else {
            weChatIcon.setImageResource(R.mipmap.wechat_icon_gray);
            weChatText.setText(this.getString(R.string.unbinding_wechat));
        }
        if (isRemind == 1) {
            remindIcon.setImageResource(R.mipmap.btn_on);
        } else {
            remindIcon.setImageResource(R.mipmap.btn_off);
        }
    }
}
