/*
 * Acts as a menu for one student, opening the report, wrong-answer, problem and diary screens with
 * that student's id. onCreate reads the id from the intent type and the name from the studentName
 * extra, puts the name in the toolbar title, and asks the server for the student's services. The
 * response sets hasService. doClick checks it to send the report and wrong-answer entries either
 * to their screens or to NoServiceActivity; the problem and diary entries open without the check.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.ChildServiceData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHomeworkHistoryActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganStudentServiceActivity extends BaseActivity {
    private String vipId="";//vipid
    private String studentName="";//学生名字
    /**
     * Stays false until the service request succeeds. A click made before the response arrives, or
     * after a failed request, opens NoServiceActivity for the checked entries.
     */
    private boolean hasService=false;//是否有有效服务
    private Context context;
    private CommenToolBar toolBar;

    /**
     * 判断服务列表是否有效（只含类型5时视为无效）
     */
    private boolean hasValidService(List<Integer> zybServiceList){
        // Worked cases: null or [] gives false, [5] gives false, and [5, 3] or [3] give true. Only
        // a single-element list holding exactly 5 counts as no service.
        if(zybServiceList!=null && zybServiceList.size()>0){
            if(zybServiceList.size()==1 && zybServiceList.get(0)==5){
                return false;
            }else {
                return true;
            }
        }else {
            return false;
        }
    }
    /**
     * 读取数据
     */
    private void readIntentData() {
        // The id travels as the intent's MIME type rather than as an extra, which matches how
        // doClick passes it on to most targets.
        vipId = getIntent().getType();
        studentName = getIntent().getStringExtra("studentName");
    }
    /**
     * 初始化titleBar
     */
    private void initToolBar() {
        toolBar = findViewById(R.id.toolbar);
        // Appending an empty string turns a missing name into the text "null" instead of passing
        // null to the toolbar.
        toolBar.setTitleText(studentName+"");
    }
    private void loadChildService(){
        Map<String,Object> params=new HashMap<>();
        params.put("vipId",vipId);
        RetrofitClient
                .getInstance()
                .getApiService()
                .getChildService(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.log("OrganStudentServiceActivity","getChildService datas= "+response.toString());
                        if("success".equals(response.getStatus())){
                            // The data object is mapped straight to ChildServiceData, and only its
                            // service list is used.
                            ChildServiceData childServiceData=gson.fromJson(response.getData(),ChildServiceData.class);
                            hasService = hasValidService(childServiceData.getZybServiceList());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log("OrganStudentServiceActivity","getChildService throwable = "+throwable.getMessage());
                    }
                });
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute binds to. It
     * dispatches on the clicked view's id and always ends in startActivity.
     */
    public void doClick(View v){
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.layout_report:
                if(hasService){
                    intent.setType(vipId);
                    studentName="";
                    intent.putExtra("studentName",studentName);
                    intent.setClass(context,OrganStudyReportProActivity.class);
                }else {
                    intent.setClass(context,NoServiceActivity.class);
                }
                break;
            case R.id.layout_cti:
                if(hasService){
                    intent.setType(vipId);
                    intent.setClass(context,CuoTiNewActivity.class);
                }else {
                    intent.setClass(context,NoServiceActivity.class);
                }
                break;
            case R.id.layout_nanti:
                // OrganStudentNantiActivity reads the id from the vipId extra and hands the type
                // on to its adapter. This branch therefore swaps the roles that the other branches
                // give to type and extras.
                intent.putExtra("vipId",vipId);
                intent.setType("OrganTeacher");
                intent.setClass(context,OrganStudentNantiActivity.class);
                break;
            case R.id.layout_diary:
                intent.setType(vipId);
                studentName="";
                intent.putExtra("studentName",studentName);
                intent.setClass(context,HouseHomeworkHistoryActivity.class);
                break;
        }
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_student_server);
        context=this;
        readIntentData();
        initToolBar();
        loadChildService();
    }
}
