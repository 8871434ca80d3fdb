/*
 * Shows the signed-in teacher's own profile and statistics screen. onCreate binds the views and
 * wires the back and header clicks, then calls loadTeacherInfo. loadTeacherInfo requests the
 * teacher info with the stored token. It fills the avatar, text fields and level icon from the
 * parsed data, and hides the loading overlay after any response or error. setIntegrationIcon turns
 * the integration value from that data into a level drawable.
 */
package com.bralavio.teacher.UI.Activity.LineTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.LineTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

public class LineMyintoActivity extends BaseActivity {
    /**
     * Covers the content until the request in loadTeacherInfo completes; it is hidden both after a
     * response and after an error.
     */
    private RelativeLayout           loadingLayout;
    private GifView                  loadingGif;
    private RoundedImageView headImg;
    private ImageView        levelImg;
    private TextView         nameTxt;
    private TextView        schoolTxt;
    private TextView        accuracyTxt;
    private TextView        checkTxt;
    private TextView        punishTxt;
    private TextView        sourceTxt;
    private TextView        correctTxt;
    private TextView        wrongTxt;
    private TextView        cutsTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_myinto);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingGif = findViewById(R.id.loadingGif);
        loadingGif.setImageResource(R.drawable.progress_icon);
        // The back icon opens the role selection screen with a new Intent and does not call
        // finish, so this screen stays in the back stack beneath it.
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LineMyintoActivity.this, RoleSelectActivity.class));
            }
        });
        findViewById(R.id.headLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LineMyintoActivity.this, LineTeacherInfoActivity.class);
                // LineTeacherInfoActivity reads these two int extras; their meaning is defined
                // there, not here.
                intent.putExtra("useStatus", 4);
                intent.putExtra("useRole", 1);
                startActivity(intent);
            }
        });
        headImg = findViewById(R.id.headImgView);
        levelImg = findViewById(R.id.teacherLevelImg);
        nameTxt = findViewById(R.id.nameTxtView);
        schoolTxt = findViewById(R.id.schoolTxtView);
        accuracyTxt = findViewById(R.id.passaccuracyTxtView);
        checkTxt = findViewById(R.id.numberTxtView);
        punishTxt = findViewById(R.id.punishTxtView);
        sourceTxt = findViewById(R.id.sourceTxtView);
        wrongTxt = findViewById(R.id.wrongTxtView);
        correctTxt = findViewById(R.id.correctTxtView);
        cutsTxt = findViewById(R.id.cutsNumberTxtView);
        // Runs last because the response callback writes into every view bound above.
        loadTeacherInfo();
    }

    private void loadTeacherInfo() {
        // The request is authenticated with the token saved in PrefsHelper, and the response body
        // is parsed with the gson instance inherited from BaseActivity.
        RetrofitClient.getInstance().getApiService().getTeacherInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.debug("LineMyintoActivity", "correctTeacherInfo:" + response.toString());
                        // Only a "success" status updates the views; any other status leaves the
                        // layout's default content but still reaches the overlay hide below.
                        if ("success".equals(response.getStatus())) {
                            LineTeacherData teacherData = gson.fromJson(response.getData(), LineTeacherData.class);
                            if (teacherData != null) {
                                // Avatar priority is the server photo, then the header image URL
                                // cached in preferences, then the built-in default drawable.
                                if (TextUtils.isEmpty(teacherData.getTphoto())) {
                                    if(TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
                                        headImg.setImageResource(R.drawable.icon_default_header_img);
                                    } else {
                                        ImageLoader.loadImage(LineMyintoActivity.this, PrefsHelper.getHeaderImageUrl(), headImg);
                                    }
                                }else{
                                    ImageLoader.loadImage(LineMyintoActivity.this, teacherData.getTphoto(), headImg);
                                }
                                // Name, school, accuracy and attendance overwrite their views only
                                // when non-empty, so empty fields keep whatever text the layout
                                // already shows.
                                if (!TextUtils.isEmpty(teacherData.getName())) {
                                    nameTxt.setText(teacherData.getName());
                                }
                                if (!TextUtils.isEmpty(teacherData.getSchool())) {
                                    schoolTxt.setText(teacherData.getSchool());
                                }
                                if (!TextUtils.isEmpty(teacherData.getAccuracy())) {
                                    accuracyTxt.setText("" + teacherData.getAccuracy());
                                }
                                if (!TextUtils.isEmpty(teacherData.getAttendanceRate())) {
                                    checkTxt.setText("" + teacherData.getAttendanceRate());
                                }
                                // Each count below is shown with a unit suffix; zero or negative
                                // values are shown as "0". For example, banTime 3 gives "3" plus
                                // the hour2 string, and banTime -2 gives "0" plus the same suffix.
                                if (teacherData.getBanTime() > 0) {
                                    punishTxt.setText(teacherData.getBanTime() + getString(R.string.hour2));
                                } else {
                                    punishTxt.setText("0" + getString(R.string.hour2));
                                }
                                if (teacherData.getPicCount() > 0) {
                                    cutsTxt.setText(teacherData.getPicCount() + getString(R.string.pieces));
                                } else {
                                    cutsTxt.setText("0" + getString(R.string.pieces));
                                }
                                if (teacherData.getTeacherNum() > 0) {
                                    sourceTxt.setText(teacherData.getTeacherNum() + getString(R.string.scoreNumber));
                                } else {
                                    sourceTxt.setText("0" + getString(R.string.scoreNumber));
                                }
                                if (teacherData.getWrongCount() > 0) {
                                    wrongTxt.setText(teacherData.getWrongCount() + getString(R.string.pieces));
                                } else {
                                    wrongTxt.setText("0" + getString(R.string.pieces));
                                }

                                if (teacherData.getCorrectCount() > 0) {
                                    correctTxt.setText(teacherData.getCorrectCount() + getString(R.string.pieces));
                                } else {
                                    correctTxt.setText("0" + getString(R.string.pieces));
                                }
                                setIntegrationIcon(teacherData.getIntegration());
                            }
                        }
                        // Reached for every response status, so the overlay is removed even when
                        // the data is not applied.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The shared ErrorConsumer handling runs first; hiding the overlay
                        // afterwards keeps a failed request from leaving the loading spinner on
                        // screen.
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Maps integration values 0 to 4 to five level drawables. Any other value, including
     * negatives, falls back to the same icon as 0.
     */
    private void setIntegrationIcon(int integration) {
        switch (integration) {
            case 0:
                levelImg.setImageResource(R.drawable.nongt);
                break;
            case 1:
                levelImg.setImageResource(R.drawable.tong);
                break;
            case 2:
                levelImg.setImageResource(R.drawable.yin);
                break;
            case 3:
                levelImg.setImageResource(R.drawable.jinq);
                break;
            case 4:
                levelImg.setImageResource(R.drawable.zuan);
                break;
            default:
                levelImg.setImageResource(R.drawable.nongt);
                break;
        }
    }
}
