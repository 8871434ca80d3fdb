/*
 * Shows the signed-in user's profile page and routes its buttons to other screens. onCreate sets
 * the context, then bindViews fills the avatar and title from values cached in PrefsHelper, then
 * loadUserStatus fetches the profile with the stored token. On success, showUserInfo overwrites
 * those fields with server data and caches the avatar URL for the next launch. A QR scan is
 * started from doClick, comes back through onActivityResult under the same request code, and is
 * posted to the server by submitQrCode, whose reply is shown as a toast.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.OrganUserData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.zbar.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class OrganMyActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate before bindViews runs; the image loads, dialogs and toasts
     * in the network callbacks all use it.
     */
    private Context context;

    private TextView titleView;
    private TextView nameView;
    private TextView leagueView;
    private TextView courseTagOne;
    private TextView courseTagTwo;
    private TextView courseTagThree;
    private TextView courseTagFour;
    private TextView courseTagFive;
    private TextView phoneView;

    /**
     * Filled only by a successful loadUserStatus response, and showUserInfo reads it, so
     * showUserInfo must not run before that response arrives.
     */
    private OrganUserData userData;
    private RoundedImageView avatarImage;

    private String logTag = "OrganMyActivity";

    /**
     * 显示用户信息
     */
    private void showUserInfo() {

        // The avatar URL is also saved to prefs so that bindViews can show it at once on the next
        // launch, before the network replies.
        if (TextUtils.isEmpty(userData.getPhoto()) == false) {
            ImageLoader.loadImage(context, userData.getPhoto(), avatarImage);
            PrefsHelper.setHeaderImageUrl(userData.getPhoto());
        }

        // Replaces the nickname-based title set in bindViews with the server name followed by the
        // organ_teacher string.
        titleView.setText(userData.getName() + getString(R.string.organ_teacher));
        nameView.setText(userData.getName());
        String course = userData.getCourse();
        // Each of the five tags is decided on its own by a substring test on the course string.
        // For example, a course value containing both the yingyu and shuxue strings shows tags one
        // and two and hides the other three. Setting GONE explicitly clears tags left visible by
        // an earlier call.
        if (course.contains(getString(R.string.yingyu))) {
            courseTagOne.setVisibility(View.VISIBLE);
        } else {
            courseTagOne.setVisibility(View.GONE);
        }
        if (course.contains(getString(R.string.shuxue))) {
            courseTagTwo.setVisibility(View.VISIBLE);
        } else {
            courseTagTwo.setVisibility(View.GONE);
        }
        if (course.contains(getString(R.string.yuwen))) {
            courseTagThree.setVisibility(View.VISIBLE);
        } else {
            courseTagThree.setVisibility(View.GONE);
        }
        if (course.contains(getString(R.string.wuli_course))) {
            courseTagFour.setVisibility(View.VISIBLE);
        } else {
            courseTagFour.setVisibility(View.GONE);
        }
        if (course.contains(getString(R.string.lizong_course))) {
            courseTagFive.setVisibility(View.VISIBLE);
        } else {
            courseTagFive.setVisibility(View.GONE);
        }
        phoneView.setText(userData.getTelephone());
        String league = userData.getLeagueName();
        // Commas become spaces, so "A,B" is shown as "A B"; without a comma the text is shown
        // unchanged.
        if (league.contains(",")) {
            league = league.replaceAll(",", " ");
        }
        leagueView.setText(league);
    }

    /**
     * 加载用户状态
     */
    private void loadUserStatus() {
        // The loading indicator shown here is dismissed in both the success and the error
        // callback.
        showLoading(null);
        RetrofitClient.getInstance().getApiService().getUserStatus(PrefsHelper.getToken())
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        Logger.debug(logTag, "getUserStatus data = " + data);
                        // Only code "999" is parsed into userData; any other code shows the
                        // server's message in a dialog and leaves the cached values from bindViews
                        // on screen.
                        if ("999".equals(data.getCode())) {
                            userData = gson.fromJson(data.getData(), OrganUserData.class);
                            showUserInfo();
                        } else {
                            DialogUtils.showTextDialog(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base ErrorConsumer handling runs first, then the loader is dismissed
                        // so it does not stay up after a failure.
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        //头像
        avatarImage = (RoundedImageView) findViewById(R.id.activity_teacher_mine_header_image);
        titleView = (TextView) findViewById(R.id.activity_teacher_mine_name);
        nameView = (TextView) findViewById(R.id.activity_teacher_mine_localname);
        TextView leagueName = (TextView) findViewById(R.id.activity_teacher_mine_league);
        this.courseTagOne = (TextView) findViewById(R.id.activity_teacher_mine_tag_yingyu);
        this.courseTagTwo = (TextView) findViewById(R.id.activity_teacher_mine_tag_shuxue);
        this.courseTagThree = (TextView) findViewById(R.id.activity_teacher_mine_tag_yuwen);
        this.courseTagFour = (TextView) findViewById(R.id.activity_teacher_mine_tag_wuli);
        this.courseTagFive = (TextView) findViewById(R.id.activity_teacher_mine_tag_lizong);
        this.phoneView = (TextView) findViewById(R.id.activity_teacher_mine_phone);
        this.leagueView = (TextView) findViewById(R.id.activity_teacher_mine_federation);
        // Until the server replies, the avatar and title come from prefs, with the login_head
        // drawable used when no URL was saved.
        if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl()))
            avatarImage.setImageResource(R.drawable.login_head);
        else
            ImageLoader.loadImage(context, PrefsHelper.getHeaderImageUrl(), avatarImage);
        titleView.setText(PrefsHelper.getNickName() + getString(R.string.organ_teacher));
    }

    /**
     * 提交二维码信息
     */
    private void submitQrCode(String qrCode) {
        // The request body is a single qrCode field, serialized to JSON by NetworkUtils.
        Map<String, Object> param = new HashMap<>();
        param.put("qrCode", qrCode);
        RetrofitClient.getInstance().getApiService()
                .submitQrCode(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // The server message is toasted whatever the response code is; nothing
                        // else changes on screen.
                        Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // After the base error handling, the throwable's own message is toasted.
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_my);
        // Must be assigned before bindViews, which passes context to ImageLoader.
        context = this;

        bindViews();
        loadUserStatus();
    }

    /**
     * Dispatches by view id. The avatar-location and back ids both open RoleSelectActivity,
     * base_header_back closes this screen, and unknown ids are ignored.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.activity_teacher_mine_avatar_location:    //切换登陆角色
            case R.id.activity_teacher_mine_back:
                startActivity(new Intent(context, RoleSelectActivity.class));
                break;
            case R.id.activity_teacher_mine_qrscan: //扫二维码
                Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                // Request code 12 must match the check in onActivityResult, or the scan result is
                // never submitted.
                startActivityForResult(openCameraIntent, 12);
                break;
            case R.id.activity_teacher_mine_setting:  //设置页面
                Intent intent = new Intent(context, SettingActivity.class);
                // SettingActivity receives an "action" extra of "3"; what it does with that value
                // is decided there.
                intent.putExtra("action", "3");
                startActivity(intent);
                break;
            case R.id.activity_teacher_mine_student:    //学生列表
                startActivity(new Intent(context, OrganStudentListActivity.class));
                break;
            case R.id.activity_teacher_mine_register:   //注册
                startActivity(new Intent(context, OrganRegisterActivity.class));
                break;
            case R.id.base_header_back: //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode. If the scan returns no Intent,
        // getStringExtra throws, and the catch below logs the exception instead of letting it
        // propagate.
        if (requestCode == 12) {
            try {
                // The scanned text is read from the "intent_qrscan__info" extra and passed to
                // submitQrCode unchanged.
                String url = data.getStringExtra("intent_qrscan__info");
                Logger.debug(logTag, "url:" + url);
                submitQrCode(url);
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    }
}
