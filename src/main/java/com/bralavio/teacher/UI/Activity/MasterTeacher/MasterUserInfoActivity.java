/*
 * Shows the logged-in master account's profile page. onCreate binds the views, then loads the user
 * info with the stored token while a loading indicator is shown. A successful load fills
 * mUserInfo, shows the profile, and only then installs the settings button on the toolbar. The
 * service type chooses the badge style, then the service status decides the validity text or hides
 * the badge. doClick opens the zone ranking, holiday settings or school list. The last two need
 * the loaded libId and do nothing before the load succeeds.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MasterUserInfo;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.SettingActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

public class MasterUserInfoActivity extends BaseActivity {
    private String TAG = "MasterUserInfoActivity";
    private Context mContext;

    private CommenToolBar mToolBar;
    private RoundedImageView ivAvatar;
    private TextView tvSchoolName;
    private TextView tvTeacherPhone;
    private TextView tvStudent;
    private TextView tvTeacher;
    private TextView tvServiceTypeType;
    private TextView tvStatus;//状态
    private TextView tvLibStudentNum;
    private RelativeLayout rlStatus;
    private ImageView ivStatus;

    /**
     * Stays null until a successful load. doClick checks it before any target that needs libId.
     */
    private MasterUserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_user_info);
        mContext = this;
        // initListener and initDatas have empty bodies. The order that matters is initViews before
        // loadUserInfo, because the response callback writes into the bound views.
        initListener();
        initViews();
        initDatas();
        loadUserInfo();
    }

    private void initListener() {

    }

    private void initViews() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvSchoolName = findViewById(R.id.tv_school_name);
        tvTeacherPhone = findViewById(R.id.tv_teacher_phone);
        tvStudent = findViewById(R.id.tv_student_num);
        tvTeacher = findViewById(R.id.tv_teacher_num);
        tvServiceTypeType = findViewById(R.id.tv_servicetype);
        tvStatus = findViewById(R.id.tv_status);
        tvLibStudentNum = findViewById(R.id.tv_lib_student_num);
        rlStatus = findViewById(R.id.rl_status);
        ivStatus = findViewById(R.id.iv_status);
        mToolBar = findViewById(R.id.rl_title);
    }

    private void initDatas() {

    }

    private void loadUserInfo() {
        // Every path through both callbacks calls dismissLoading, so the indicator is cleared on
        // success, server error and network failure.
        showLoading("");
        RetrofitClient.getInstance().getApiService().getMasterUserInfo(PrefsHelper.getToken())
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                Logger.log(TAG, "masterUserInfo datas= " + response.toString());
                dismissLoading();
                if ("success".equals(response.getStatus())) {
                    // A null payload leaves mUserInfo null, and showUserInfo then changes nothing.
                    mUserInfo = gson.fromJson(response.getData(), MasterUserInfo.class);
                    showUserInfo();
                } else {
                    // Prefixing with "" turns a null server message into the text "null".
                    ToastUtils.showToast(mContext, "" + response.getMessage());
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                dismissLoading();
                Logger.log(TAG, "masterUserInfo throwable = " + throwable.getMessage());
                ToastUtils.showToast(mContext, getString(R.string.network_exception));
            }
        });
    }

    private void showUserInfo() {
        // When the info is null no view changes, and the toolbar gets no settings button.
        if (mUserInfo != null) {
            mToolBar.setTitleText(mUserInfo.getOrgName() + "");
            // An empty or null photo URL shows the bundled default avatar instead of loading an
            // image.
            if (TextUtils.isEmpty(mUserInfo.getPhoto())) {
                ivAvatar.setImageResource(R.mipmap.default_avatar);
            } else {
                ImageLoader.loadImage(mContext, mUserInfo.getPhoto(), ivAvatar);
            }
            tvSchoolName.setText(mUserInfo.getSchoolName() + "");
            tvTeacherPhone.setText(mUserInfo.getPhone() + "");
            tvStudent.setText(mUserInfo.getStudentNum() + "");
            tvTeacher.setText(mUserInfo.getTeacherNum() + "");

            // The settings icon and its click are set up only after a successful load. They open
            // SettingActivity with is_master=true.
            mToolBar.setRightImageResource(R.mipmap.ic_setting);
            mToolBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("is_master", true);
                    intent.setClass(mContext, SettingActivity.class);
                    startActivity(intent);
                }
            });

            // Joins two fields with a slash, e.g. studentNum 12 and libService 50 give "12/50".
            tvLibStudentNum.setText(mUserInfo.getStudentNum() + "/" + mUserInfo.getLibService());

            // Service types 1 to 4 each set the badge background, icon, label, and the color of
            // the status and count text. Any other value hides the badge.
            switch (mUserInfo.getServiceType()) {
                case 1:
                    rlStatus.setVisibility(View.VISIBLE);
                    rlStatus.setBackgroundResource(R.drawable.shape_master_bg_ai);
                    ivStatus.setImageResource(R.mipmap.ic_master_ai);
                    tvServiceTypeType.setText(R.string.ai_review_service);
                    tvStatus.setTextColor(getResources().getColor(R.color.color_teacher_dgty));
                    tvLibStudentNum.setTextColor(getResources().getColor(R.color.color_teacher_dgty));
                    break;
                case 2:
                    rlStatus.setVisibility(View.VISIBLE);
                    rlStatus.setBackgroundResource(R.drawable.shape_master_bg_business);
                    ivStatus.setImageResource(R.mipmap.ic_master_business);
                    tvServiceTypeType.setText(R.string.business_service);
                    tvStatus.setTextColor(getResources().getColor(R.color.color_master_business));
                    tvLibStudentNum.setTextColor(getResources().getColor(R.color.color_master_business));
                    break;
                case 3:
                    rlStatus.setVisibility(View.VISIBLE);
                    rlStatus.setBackgroundResource(R.drawable.shape_master_bg_back);
                    ivStatus.setImageResource(R.mipmap.ic_master_back);
                    tvServiceTypeType.setText(R.string.background_management);
                    tvStatus.setTextColor(getResources().getColor(R.color.color_question_dgty));
                    tvLibStudentNum.setTextColor(getResources().getColor(R.color.color_question_dgty));
                    break;
                case 4:
                    rlStatus.setVisibility(View.VISIBLE);
                    rlStatus.setBackgroundResource(R.drawable.shape_master_bg_mx);
                    ivStatus.setImageResource(R.mipmap.ic_master_mx);
                    tvServiceTypeType.setText(R.string.master_master);
                    tvStatus.setTextColor(getResources().getColor(R.color.color_mx_dgty));
                    tvLibStudentNum.setTextColor(getResources().getColor(R.color.color_mx_dgty));
                    break;
                default:
                    rlStatus.setVisibility(View.GONE);
                    break;
            }

            // Runs after the type switch and can override it. Status 0 hides the badge even for a
            // known type. Statuses 2 and 3 switch the status text to red. Values outside 0–3 leave
            // the status text untouched.
            switch (mUserInfo.getServiceStatus()) {
                case 0:
                    rlStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    //设置了效期
                    String endSignTime = mUserInfo.getEndSignTime();
                    if (!TextUtils.isEmpty(endSignTime)) {
                        // Each dash becomes a dot, so "yyyy-MM-dd" is shown as "yyyy.MM.dd" inside
                        // the validity string.
                        if (endSignTime.contains("-")) {
                            endSignTime = endSignTime.replaceAll("-", ".");
                        }
                        tvStatus.setText(String.format(getString(R.string.buy_service_vilidity), endSignTime));
                    } else
                        tvStatus.setText("");
                    break;
                case 2:
                    tvStatus.setTextColor(getResources().getColor(R.color.color_red_deep));
                    tvStatus.setText(getString(R.string.end_vilidity));
                    break;
                case 3:
                    tvStatus.setTextColor(getResources().getColor(R.color.color_red_deep));
                    tvStatus.setText(getString(R.string.forbidden));
                    break;
            }
        }
    }

    public void doClick(View view) {
        // One Intent is filled by the switch and started after it. The zone ranking needs no
        // loaded data.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_zone:
                intent.setClass(mContext, MasterZoneRankActivity.class);
                break;
            case R.id.ll_right:
                // Without loaded info there is no libId to pass, so the click is ignored.
                if (mUserInfo == null) {
                    return;
                }
                intent.setClass(mContext, MasterHolidaySetActivity.class);
                intent.putExtra("libId", mUserInfo.getLibId());
                break;
            case R.id.fl_teacher_number:
                if (mUserInfo == null) {
                    return;
                }
                intent.setClass(mContext, MasterSchoolListActivity.class);
                intent.putExtra("libId", mUserInfo.getLibId());
                break;
        }
        startActivity(intent);
    }

}
