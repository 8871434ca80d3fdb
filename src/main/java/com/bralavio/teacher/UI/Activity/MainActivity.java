package com.bralavio.teacher.UI.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Utils.LoginRouter;
import com.bralavio.teacher.Utils.PrefsHelper;

/**
 * Launcher. Without a token LoginRouter opens the login and this screen stays below it; roles 1
 * and 3 are routed by LoginRouter to their home. Every other role starts from the hub (LoginRouter
 * routes role 4 only once the role list is loaded, which happens later).
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String role = PrefsHelper.getUserRole();
        if (NetworkUtils.isTokenEmpty() || "1".equals(role) || "3".equals(role)) {
            LoginRouter.navigateAfterLogin(this, false);
        } else {
            startActivity(new Intent(this, TeacherBusinessActivity.class));
            finish();
        }
    }
}
