/*
 * Shows a student's header (avatar, name, school and grade) and a menu of history pages for the
 * student whose vipId arrives as the launching Intent's type. onCreate starts two independent
 * requests: one fills the header from the "student" object of the first history page, and the
 * other sets hasService from the child's service list. doClick passes the same vipId on to the
 * chosen page. The wrong-title, study-report and wrong-record entries open NoServiceActivity
 * unless hasService is true. Because hasService starts false and is set only by a successful
 * response, a tap before that response, or after a failed request, takes the no-service route.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.ChildServiceData;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.OrganStudyReportProActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseHistoryTaskActivity extends BaseActivity {
    private Context context;
    private RoundedImageView avatarImage;
    private TextView nameText, schoolText;
    private CommenToolBar toolBar;
    private int pageNo;
    private int pageSize;
    private boolean hasService = false;

    /**
     * Asks for the child's services and turns the returned list into hasService. A failed call or
     * a non-success status leaves hasService as it was, which is false unless an earlier response
     * set it. A failure is only logged.
     */
    private void loadChildService(){
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", getIntent().getType());
        RetrofitClient.getInstance().getApiService()
                .getChildService(PrefsHelper.getToken(), NetworkUtils.toRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.debug("HouseHistoryTaskActivity", "getChildService datas= " + response.toString());
                        if ("success".equals(response.getStatus())) {
                            ChildServiceData data = gson.fromJson(response.getData(), ChildServiceData.class);
                            hasService = hasValidService(data.getZybServiceList());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.debug("HouseHistoryTaskActivity", "getChildService throwable = " + throwable.getMessage());
                    }
                });
    }


    /**
     * Requests page 1 of the house history (pageNo 1, pageSize 10 from onCreate) but reads only
     * its "student" object to fill the header. The list part of the response is not used here.
     */
    private void loadStudentInfo(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("vipId", getIntent().getType());
        RetrofitClient.getInstance().getApiService()
                .getHouseHistory(PrefsHelper.getToken(), NetworkUtils.toRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            StudentInfoData data = gson.fromJson(response.getData().get("student"), StudentInfoData.class);
                            // When the student cannot be parsed into an object, the header keeps
                            // whatever the layout already shows.
                            if(data != null){
                                if(!TextUtils.isEmpty(data.getImgUrl())){
                                    ImageLoader.loadImage(context, data.getImgUrl(), avatarImage);
                                }else{
                                    avatarImage.setImageResource(R.drawable.icon_default_child_image);
                                }
                                nameText.setText(data.getStudentName());
                                // Joins school and grade with a hyphen, so school "A" and grade
                                // "3" show as "A-3".
                                schoolText.setText(data.getSchool() + "-" + data.getGrade());
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // Any failure of the header request shows the wait_service message rather
                        // than the error text, and the header stays as laid out.
                        ToastUtils.show(context, getString(R.string.wait_service));
                    }
                });
    }

    /**
     * Counts a service list as valid when it has at least one entry and is not exactly the single
     * value 5. For example, null or [] gives false and [5] gives false, while [5, 2] and [3] give
     * true.
     */
    private boolean hasValidService(List<Integer> list){
        if(list != null && list.size() > 0){
            if(list.size() == 1 && list.get(0) == 5){
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    /**
     * Routes a tap by the clicked view's id. Every destination except the custom-history page gets
     * the student vipId as the Intent type. The name extras are read from nameText at tap time, so
     * they hold whatever the header shows then.
     */
    public void doClick(View view) {
        switch (view.getId()){
            case R.id.layout_homework_history:
                Intent homeworkIntent = new Intent(context, HouseHomeworkHistoryActivity.class);
                homeworkIntent.setType(getIntent().getType());
                homeworkIntent.putExtra("studentName", nameText.getText().toString());
                startActivity(homeworkIntent);
                break;
            case R.id.layout_stage_evaluation:
                Intent Intent = new Intent(context, HouseStageEvaluationActivity.class);
                Intent.setType(getIntent().getType());
                startActivity(Intent);
                break;
            case R.id.layout_wrong_title:
                // Gated entries read hasService at tap time. Without a valid service they open
                // NoServiceActivity, which gets no vipId.
                if(hasService){
                    Intent errorTitleIntent = new Intent(context, CuoTiNewActivity.class);
                    errorTitleIntent.setType(getIntent().getType());
                    startActivity(errorTitleIntent);
                }else{
                    startActivity(new Intent(context, NoServiceActivity.class));
                }
                break;
            case R.id.layout_test_study:
                if(hasService) {
                    Intent studyIntent = new Intent(context, OrganStudyReportProActivity.class);
                    studyIntent.setType(getIntent().getType());
                    studyIntent.putExtra("studentName", nameText.getText().toString());
                    startActivity(studyIntent);
                }else {
                    startActivity(new Intent(context, NoServiceActivity.class));
                }
                break;
            // This page gets the vipId as an extra named student_vipId rather than as the Intent
            // type, plus the hasService value as it is now. A later change of the flag does not
            // reach the page once it has started.
            case R.id.layout_custom_history:
                Intent customIntent = new Intent(context, HouseCustomActivity.class);
                customIntent.putExtra("student_vipId", getIntent().getType());
                customIntent.putExtra("student_has_service", hasService);
                startActivity(customIntent);
                break;
            case R.id.layout_wrong_record:
                if(hasService){
                    Intent recordIntent = new Intent(context, HousewrongHistoryActivity.class);
                    recordIntent.setType(getIntent().getType());
                    startActivity(recordIntent);
                }else {
                    startActivity(new Intent(context, NoServiceActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_history_task);
        // context must be set before the requests start, because their callbacks use it for image
        // loading and toasts.
        context = this;
        pageNo = 1;
        pageSize = 10;
        avatarImage = (RoundedImageView) findViewById(R.id.student_image);
        nameText = (TextView) findViewById(R.id.student_name);
        schoolText = (TextView) findViewById(R.id.student_school);
        toolBar = (CommenToolBar) findViewById(R.id.toolbar);
        toolBar.setRightTextColor(getResources().getColor(R.color.gray9B));

        // The two requests run independently and may finish in either order. The header and
        // hasService do not depend on each other.
        loadStudentInfo();

        loadChildService();
    }
}
