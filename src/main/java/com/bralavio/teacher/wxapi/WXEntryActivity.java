/*
 * Receives WeChat SDK results and turns a successful authorization into a login or an account bind
 * with the app's server. onCreate hands the intent to SSApplication.wxApi, which calls back onReq
 * or onResp. A successful SendAuth response yields a code; requestAccessToken exchanges it on a
 * worker thread for an access token and openid, and requestUserInfo uses those to fetch the WeChat
 * profile. SSApplication.authMode then chooses loginWithWechat (1), which stores token, mobile and
 * user id and opens the next screen, or bindWechat (2), which records the bind state and posts an
 * event. onResp calls finish() at once, so this chain completes after the activity is finishing,
 * and its Toasts and Intents use the application context kept in the context field.
 */
package com.bralavio.teacher.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import cn.jpush.android.api.JPushInterface;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LoginData;
import com.bralavio.teacher.Mode.Data.WeiXinReturnData;
import com.bralavio.teacher.Mode.Data.WeiXinUserInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.PCodeActivity;
import com.bralavio.teacher.UI.Activity.TeacherBusinessActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 微信回调activity
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Filled by requestUserInfo from the profile response.
     */
    private WeiXinUserInfo userInfo;
    /**
     * The application context, set in onCreate; Toasts and Intents use it because the network
     * callbacks arrive after finish().
     */
    private Context context;

    /**
     * 从code到获取用户信息的过程分为两步
     *
     * 1.先向https://api.weixin.qq.com/sns/oauth2/access_token请求获取AccessToken
     *
     * 2.使用https://api.weixin.qq.com/sns/userinfo+AccessToken的方式获取用户详细信息
     *
     * 第一步不放在UI线程中执行
     */

    private void requestAccessToken(final String code) {
        /**
         * 先要获取accessToken
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The grant_type authorization_code exchanges the one-time code from SendAuth; the
                // code is appended without URL encoding.
                String requestAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_APP_ID&secret=YOUR_APP_SECRET&code="
                    + code + "&grant_type=authorization_code";

                // No scheduler transformer is applied here, unlike the login and bind calls, so
                // the subscription starts on this worker thread.
                RetrofitClient.getInstance().getApiService().requestUrl(requestAccessTokenUrl)
                    .subscribe(new Consumer<ResponseBody>() {

                    @Override public void accept(ResponseBody responseBody) throws Exception {
                        // gson comes from the base class; the whole body is read as text, and its
                        // access_token and openid feed the second request.
                        WeiXinReturnData weiXinReturnData = gson.fromJson(readStream(responseBody.byteStream()), WeiXinReturnData.class);
                        /**
                         * 有了accessToken 就可以获取userInfo了
                         */
                        requestUserInfo(weiXinReturnData.getAccess_token(), weiXinReturnData.getOpenid());
                    }
                }, new ErrorConsumer(){
                    // Only delegates to ErrorConsumer, so a failed token request ends the chain
                    // silently.
                    @Override public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }

                });

            }


        }).start();
    }

    /**
     * Called from the token consumer, again with no scheduler applied; only the later login and
     * bind calls switch their results to the main thread.
     */
    private void requestUserInfo(final String access_token, final String openId) {


        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        RetrofitClient.getInstance().getApiService().requestUrl(userInfoUrl)
            .subscribe(new Consumer<ResponseBody>() {

            @Override public void accept(ResponseBody responseBody) throws Exception {
                userInfo = gson.fromJson(readStream(responseBody.byteStream()), WeiXinUserInfo.class);

                Logger.info("WXEntryActivity","getUserMesg WeiXinUserInfo = "+userInfo.toString());

                //获取到用户信息，接下来发送到后台服务器
                if(SSApplication.authMode==1){
                    //登录
                    PrefsHelper.setNickName(userInfo.getNickname());
                    // The nickname is saved before the server login runs.
                    loginWithWechat(userInfo);

                }else if(SSApplication.authMode ==2){
                    //绑定
                    bindWechat(userInfo);
                }

            }
        }, new ErrorConsumer(){
            @Override public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                Logger.info("WXEntryActivity",throwable.getMessage());
            }

        });



    }



    /**
     * Decodes the stream as UTF-8 and joins its lines with no separator, so "{\n\"a\":1\n}"
     * becomes "{\"a\":1}". A null stream yields "". An IOException is logged and rethrown as a
     * plain Exception with the same message, and the finally block closes both reader and stream.
     */
    private String readStream(InputStream is) throws Exception {
        InputStreamReader sr;
        BufferedReader br = null;
        StringBuffer resultBuffer = new StringBuffer();
        if (is != null) {
            try {
                sr = new InputStreamReader(is, "utf-8");
                br = new BufferedReader(sr);
                String readLine = null;
                while ((readLine = br.readLine()) != null) {
                    resultBuffer.append(readLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new Exception(e.getMessage());
            } finally {
                br.close();
                is.close();
            }
        }
        // Only the length is logged, not the response content.
        Logger.debug("WXEntryActivity","response length=" + resultBuffer.length());
        return resultBuffer.toString();
    }

    private void loginWithWechat(WeiXinUserInfo user){
        Map<String,Object> maps = new HashMap<>();
        maps.put("openid",user.getOpenid());
        maps.put("unionid",user.getUnionid());
        // Sends the JPush registration ID under "alias", with the platform fixed to "ANDROID".
        maps.put("alias", JPushInterface.getRegistrationID(context));
        maps.put("platform","ANDROID");
        maps.put("nickname",user.getNickname());
        maps.put("sex",user.getSex());
        maps.put("province",user.getProvince());
        maps.put("city",user.getCity());
        maps.put("country",user.getCountry());
        maps.put("headimgurl",user.getHeadimgurl());
        RetrofitClient.getInstance().getApiService()

            .wechatLogin(NetworkUtils.buildJsonRequestBody(maps))
            .compose(RetrofitClient.getMainSchedulersTransformer())
            .subscribe(new Consumer<ApiResponse>() {
                @Override public void accept(ApiResponse apiResponse) throws Exception {
                    Logger.info("WXEntryActivity","login responseBody datas= "+apiResponse.toString());
                    // Only an exact "success" status counts as a login.
                    if("success".equals(apiResponse.getStatus())){
                        LoginData loginData = gson.fromJson(apiResponse.getData(), LoginData.class);
                        // If data parses to null, nothing is stored and no screen opens, but the
                        // success Toast and finish still happen.
                        if (loginData != null) {
                            PrefsHelper.setToken(loginData.getAccessToken());
                            PrefsHelper.setUserMobile(loginData.getUserMobile());
                            PrefsHelper.setUserId(loginData.getUserId());
                            //根据接口返回定界面
                            if(!TextUtils.isEmpty(PrefsHelper.getUserMobile())){
                                startActivity(new Intent(context, TeacherBusinessActivity.class));
                            }else{
                                Intent intent = new Intent(context,PCodeActivity.class );
                                intent.putExtra("action",getString(R.string.action_weixin));
                                startActivity(intent);
                            }

                        }
                        Toast.makeText(context,R.string.wx_login_sucess,Toast.LENGTH_SHORT).show();
                        // Closes the activity registered in SSApplication under
                        // "WeixinLogActivity".
                        SSApplication.destroyActivity("WeixinLogActivity");

                    }else{
                        Toast.makeText(context,apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        // On rejection the token is blanked and clearPrefsKeepGuide runs.
                        PrefsHelper.setToken("");
                        PrefsHelper.clearPrefsKeepGuide();
                    }
                    // Runs for both success and rejection.
                    finish();
                }
            }, new ErrorConsumer(){
                @Override public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                    Logger.info("WXEntryActivity", "feedback accept throwable = " + throwable.getMessage());
                    // A transport error gets the same cleanup as a rejection, but shows a fixed
                    // failure message.
                    Toast.makeText(context,R.string.wx_login_failed,Toast.LENGTH_SHORT).show();
                    PrefsHelper.setToken("");
                    PrefsHelper.clearPrefsKeepGuide();
                    finish();
                }

            });
    }

    /**
     * Sends the stored token with the profile, with sex converted to a String. isBindWeixin
     * becomes 1 on success and 2 on rejection or error, and only success posts
     * "UPDATE_WEICHAT_ED". This path does not call finish().
     */
    private void bindWechat(WeiXinUserInfo user) {

        Map<String,Object> maps = new HashMap<>();
        maps.put("nickname",user.getNickname());
        maps.put("sex",user.getSex()+"");
        maps.put("province",user.getProvince());
        maps.put("city",user.getCity());
        maps.put("country",user.getCountry());
        maps.put("headimgurl",user.getHeadimgurl());
        maps.put("unionid",user.getUnionid());
        maps.put("openid",user.getOpenid());
        RetrofitClient.getInstance().getApiService()
            .wechatBind(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(maps))
            .compose(RetrofitClient.getMainSchedulersTransformer())
            .subscribe(new Consumer<ApiResponse>() {
                @Override public void accept(ApiResponse apiResponse) throws Exception {
                    Logger.info("WXEntryActivity","wechatBind datas= "+apiResponse.toString());
                    dismissLoading();
                    if("success".equals(apiResponse.getStatus())){
                        Toast.makeText(context,"绑定成功",Toast.LENGTH_SHORT).show();
                        PrefsHelper.setIsBindWeixin(1);
                        EventBus.getDefault().post(new BaseEvent("UPDATE_WEICHAT_ED"));
                    }else{
                        PrefsHelper.setIsBindWeixin(2);
                        Toast.makeText(context,apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }
            }, new ErrorConsumer(){
                @Override public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                    Logger.info("WXEntryActivity", "feedback accept throwable = " + throwable.getMessage());
                    PrefsHelper.setIsBindWeixin(2);
                    Toast.makeText(context,"绑定失败",Toast.LENGTH_SHORT).show();
                }

            });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, so later callbacks do not hold this activity.
        context = getApplication();
        // Without an intent there is nothing to dispatch, so the activity closes.
        if (getIntent() != null) {

            // The SDK parses the intent and reports to onReq or onResp on this handler.
            SSApplication.wxApi.handleIntent(getIntent(), this);

            // Registers under "WXEntryActivity" in the same SSApplication registry that
            // destroyActivity looks up.
            SSApplication.putActivity(this,"WXEntryActivity");
        }else{
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged.
        Logger.info("WXEntryActivity",baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info("WXEntryActivity",baseResp.toString());

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logger.info("WXEntryActivity","onResp OK");
                // Only SendAuth responses start the token exchange; other successful responses
                // just finish.
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resps = (SendAuth.Resp) baseResp;
                    String code = resps.code;
                    // Logs the country, not the code.
                    Logger.debug("WXEntryActivity","onResp code received,country:"+resps.country);
                    //获取access_token
                    requestAccessToken(code);

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Logger.info("WXEntryActivity","onResp ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权失败
                Logger.info("WXEntryActivity","onResp ERR_AUTH_DENIED");
                break;
            default:
                //其他失败
                Logger.info("WXEntryActivity","onResp default errCode " + baseResp.errCode);
                break;


        }
        // Runs for every errCode, including success while the token request is still in flight.
        finish();
    }


}
