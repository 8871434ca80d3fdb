/*
 * Shows the house teacher's profile page and its account actions. onCreate binds the views, sends
 * every listed click to onClick, and shows either the avatar URL stored in preferences or a
 * default image. onResume then asks the server for the name and photo each time the page comes to
 * the foreground, and recomputes the cache size. onClick picks an action by view id: clear the
 * cache, switch role, open the agreement page, open settings, or log out. Only the logout response
 * code "999" wipes stored preferences, keeping the guide flag, and restarts at the login screen.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.UI.Activity.WebActivity;
import com.bralavio.teacher.Utils.CacheUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.WeixinLogActivity;

import java.util.HashMap;
import java.util.Map;

public class HouseMyInfoActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView avatarView;
    /**
     * Shows the cache size label, which onResume and the clear-cache click both refresh.
     */
    private TextView cacheSizeView;
    private TextView nameView;
    /**
     * tag表示当前类的名称
     */
    private String tag = "HouseMyInfoActivity";
    /**
     * context表示当前类的上下文
     */
    private Context context;


    /**
     *查询用户信息
     */
    private void loadMyInfo() {
        // Sends the stored token, and the main-scheduler transformer delivers both callbacks on
        // the main thread, so they can update views directly.
        RetrofitClient.getInstance().getApiService()
                .getMyInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.info(tag, "getMyInfo:" + apiResponse.toString());
                        String result = apiResponse.getResult();
                        // Any result other than "success" is ignored without a message, so the
                        // name and avatar set earlier stay on screen.
                        if ("success".equals(result)) {

                            String name = apiResponse.getData().get("name").getAsString();
                            // An empty server name falls back to the stored nickname; the
                            // house-teacher suffix string is appended in both cases.
                            if (TextUtils.isEmpty(name)) {
                                name = PrefsHelper.getNickName();
                            }
                            nameView.setText(name + getString(R.string.text_house_teacher));
                            //加载图片
                            ImageLoader.loadImage(context,apiResponse.getData().get("photo").getAsString(),avatarView);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the shared error handling first; this handler adds only a log line
                        // and leaves the views unchanged.
                        super.accept(throwable);
                        LogUtils.info(tag, "getMyInfo fail:" + throwable.getMessage());
                    }
                });
    }

    private void logout() {
        LogUtils.info(tag, "logout ");
        // The body carries only the current role type, sent as JSON along with the token.
        Map<String, Object> params = new HashMap<>();
        params.put("roleType", PrefsHelper.getUserRole());
        RetrofitClient.getInstance().getApiService()
                .logout(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.info(tag, "logout data = " + apiResponse);
                        // Only the code "999" logs the user out locally; any other code shows the
                        // server message and leaves preferences and the open activities as they
                        // are.
                        if ("999".equals(apiResponse.getCode())) {
                            // The guide flag is read before the wipe and written back after it, so
                            // it is the only stored value kept across logout.
                            boolean isGuided = PrefsHelper.getHasUseGuide();
                            PrefsHelper.clearPrefsKeepGuide();
                            PrefsHelper.setHasUseGuide(isGuided);
                            // Closes the activities held by AtyContainer before the login screen
                            // starts, so the new login screen is not stacked on the old session's
                            // screens.
                            AtyContainer.getInstance().finishAllActivity();
                            Intent intent = new Intent(HouseMyInfoActivity.this.context, WeixinLogActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(HouseMyInfoActivity.this.context, apiResponse.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A failed request shows the throwable's own message instead of a fixed
                        // network-error string.
                        ToastUtils.showToast(HouseMyInfoActivity.this.context,throwable.getMessage());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Each id handled here must also get this listener in onCreate, or its case is never
        // reached.
        switch (v.getId()) {
            case  R.id.top_back:
                finish();
                break;
            case R.id.lay_clear_cache:
                // The size is read again right after clearing so the label shows what is left; if
                // reading fails, the error is only logged and the old text stays.
                CacheUtils.clearCache(context);
                //显示数据大小
                try {
                    cacheSizeView.setText(CacheUtils.getCacheSize(context.getCacheDir()));
                } catch (Exception e) {
                    LogUtils.error(tag, "getCacheSize Exception = " + e.getMessage());
                }
                break;
            case R.id.lay_role_select:
                startActivity(new Intent(context, RoleSelectActivity.class));
                break;
            case R.id.tv_user_agreement:
                Intent intent = new Intent(context, WebActivity.class);
                // The page to open is passed as the intent type "about_us", not as an extra, so
                // WebActivity has to read getType to find it.
                intent.setType("about_us");
                startActivity(intent);
                break;
            // The settings icon and the feedback row share one branch, and both open
            // SettingActivity with the extra action "2".
            case R.id.iv_setting:
            case R.id.lay_feedback:
                Intent settingIntent = new Intent(context,SettingActivity.class);
                settingIntent.putExtra("action","2");
                startActivity(settingIntent);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_my_info);

        // context must be set before anything else here uses it, because the click handlers and
        // network callbacks all read it.
        context = this;
        avatarView = (RoundedImageView) findViewById(R.id.round_iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        //清除缓存
        findViewById(R.id.lay_clear_cache).setOnClickListener(this);
        //切换身份
        findViewById(R.id.lay_role_select).setOnClickListener(this);
        //关于
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        //返回
        findViewById(R.id.top_back).setOnClickListener(this);
        //消息
        findViewById(R.id.lay_feedback).setOnClickListener(this);
        //退出当前用户
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);

        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        // Until loadMyInfo returns, the avatar comes from the stored URL, or from the default
        // image when none is stored; a successful server reply then replaces it.
        if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
            avatarView.setImageResource(R.mipmap.default_avatar);
        } else {
            ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatarView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning from role selection or settings
        // shows fresh data.
        loadMyInfo();
        //显示数据大小
        try {
            cacheSizeView.setText(CacheUtils.getCacheSize(context.getCacheDir()));
        } catch (Exception e) {
            LogUtils.error(tag, "getCacheSize Exception = " + e.getMessage());
        }
    }

}
