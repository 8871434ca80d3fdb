/*
 * Supplies shared behaviour for the app's screens. onCreate hides the title bar, sets a
 * transparent status bar, adds the activity to AtyContainer, creates a Gson instance and registers
 * a network receiver; onDestroy undoes the registrations. One lazily created LoadingDialog2 is
 * shown by showLoading and closed by dismissLoading, and the receiver also closes it when
 * connectivity drops, so a spinner does not stay up with no network. getResources and
 * onConfigurationChanged together keep text at the default font scale.
 */
package com.bralavio.teacher.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;

import com.google.gson.Gson;
import com.bralavio.teacher.Mode.Data.AtyContainer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.LoadingDialog2;
import com.bralavio.teacher.Utils.StatusBarUtil;
import com.bralavio.teacher.Utils.log.LogUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * It is an inner, non-static class so it can call dismissLoading on the owning activity. The
     * filter also delivers two Wi-Fi actions, but only the connectivity action is acted on.
     */
    public class NetBroadCastReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Either check alone is enough to close the dialog: the reported network is not
                // connected, or NetworkUtils reports no usable network.
                if(NetworkInfo.State.CONNECTED != netInfo.getState() || !NetworkUtils.isNetworkAvailable(BaseActivity.this)){
                    dismissLoading();
                }
            }
        }
    }

    public Gson gson;
    private NetBroadCastReciver netReceiver;
    private LoadingDialog2 loadingDialog;

    /**
     * Must be matched by unregisterReceiver in onDestroy; the field keeps the instance for that
     * call.
     */
    private void registerNetReceiver(){
        netReceiver = new NetBroadCastReciver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, intentfilter);
    }

    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Requires showLoading to have run first, because the dialog only exists after that call.
     */
    public void setLoadingCancelable(boolean cancelable) {
        loadingDialog.setCancelable(cancelable);
    }

    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT,Color.parseColor("#33000000"));
        StatusBarUtil.setStatusBarMode(this,true, true);
    }

    /**
     * A null or empty message falls back to the loading string resource. The dialog is built once
     * and reused on later calls, and any exception while showing it is logged rather than thrown.
     */
    public void showLoading(String msg) {
        try {
            if (TextUtils.isEmpty(msg))
                msg = getString(R.string.loading);
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog2(this);
            loadingDialog.showMessage(msg);
        } catch (Exception e) {
            LogUtils.log("showProgress", e.getMessage());
        }
    }

    // Ignore the system font scale so layouts keep their designed text size
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1, such as 1.15 from a large-text setting, is replaced by a default
        // Configuration, whose fontScale is 1.
        if(res.getConfiguration().fontScale != 1){
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.fontScale != 1){
            // Called only for its side effect of resetting the font scale before the superclass
            // handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupStatusBar();
        AtyContainer.getInstance().addActivity(this);
        gson = new Gson();
        registerNetReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        AtyContainer.getInstance().removeActivity(this);
        if(netReceiver != null){
            unregisterReceiver(netReceiver);
        }
    }
}
