/*
 * Blocking screen with one retry button. A tap checks NetworkUtils.isNetworkAvailable and
 * finishes, so the screen below comes back; otherwise it toasts the no-network message and stays.
 */
package com.bralavio.teacher.UI.Activity;

import android.os.Bundle;
import android.view.View;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.ToastUtils;

/**
 * Shown when the network drops during an upload. Retry closes it once the network is back.
 */
public class NoNetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_net);
        findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs only when the user taps, not on connectivity changes, so the
                // screen never closes by itself.
                if (NetworkUtils.isNetworkAvailable(NoNetActivity.this)) {
                    finish();
                } else {
                    ToastUtils.showToast(NoNetActivity.this, getString(R.string.networkNo));
                }
            }
        });
    }
}
