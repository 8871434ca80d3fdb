/*
 * Shows one wrong-question reminder passed in the intent: a zoomable picture, the checker, the
 * check date and an optional error reason. A loading hint covers the screen and is hidden by a
 * Handler one second after creation. doClick switches the reason panel on and off, and the toggle
 * icon's selected state records which state is current.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.library.PhotoView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.WrongRemindData;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.ImageLoader;

/**
 *
 * 错题提醒详情
 */
public class LineRemindDetailActivity extends BaseActivity {

    private WrongRemindData remindData;

    private PhotoView pictureView;
    private TextView  checkDateText, checkerText, errorReasonText;
    private ImageView toggleIcon;
    private RelativeLayout hintLayout, reasonLayout;
    private LinearLayout reasonContainer;
    private Handler hideHandler;
    private GifView loadingGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_remind_detail);
        // Precondition: the caller must put a WrongRemindData under "remind_data", because every
        // field below is read from it without a null check.
        remindData = (WrongRemindData) getIntent().getSerializableExtra("remind_data");
        hintLayout = findViewById(R.id.hintLayout);
        loadingGif = findViewById(R.id.hintGif);
        loadingGif.setImageResource(R.drawable.progress_icon);
        errorReasonText = findViewById(R.id.errorReasonText);
        checkerText = findViewById(R.id.checkerText);
        checkDateText = findViewById(R.id.checkDateText);
        pictureView = findViewById(R.id.picView);
        reasonLayout = findViewById(R.id.reasonLayout);
        toggleIcon = findViewById(R.id.toggleIcon);

        reasonContainer = findViewById(R.id.reasonContainer);
        pictureView.enable();
        ImageLoader.loadImage(this, remindData.getPictureUrl(), pictureView);

        // The reason block is hidden when the reason is null or empty, and shown with its text
        // otherwise.
        if (TextUtils.isEmpty(remindData.getErrorReason())) {
            reasonContainer.setVisibility(View.GONE);
        } else {
            reasonContainer.setVisibility(View.VISIBLE);
            errorReasonText.setText(remindData.getErrorReason());
        }
        checkerText.setText(remindData.getChecker());
        checkDateText.setText(remindData.getCheckDate());
        // The toggle starts selected, so the first tap on toggleLayout switches it off and hides
        // reasonLayout.
        toggleIcon.setSelected(true);
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 101 is the only message code used, posted once below with a 1000 ms delay.
                if (msg.what == 101) {
                    hintLayout.setVisibility(View.GONE);
                }
            }
        };
        hideHandler.sendEmptyMessageDelayed(101, 1000);
    }

    /**
     * Handles only clicks whose view id is toggleLayout. The icon's selected flag decides the
     * direction, and the image and the visibility of reasonLayout are kept in step with it.
     */
    public void doClick(View view) {
        if (view.getId() == R.id.toggleLayout) {
            if (toggleIcon.isSelected()) {
                toggleIcon.setSelected(false);
                toggleIcon.setImageResource(R.drawable.toggle_off_icon);
                reasonLayout.setVisibility(View.GONE);
            } else {
                toggleIcon.setSelected(true);
                toggleIcon.setImageResource(R.drawable.toggle_on_icon);
                reasonLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
