/*
 * Shows the menu for one student and routes each tapped item to its screen, passing along the
 * student's vipId from the launching intent. When the student_has_service extra is false, the
 * synchronised-exercise and wrong-topic items open NoServiceActivity instead.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuoTiNewActivity;
import com.bralavio.teacher.UI.Activity.NoServiceActivity;

public class HouseCustomActivity extends BaseActivity {

    private String vipId;
    private String tag = "HouseCustomActivity";
    private Context context;
    private boolean hasService = false;

    /**
     * hasService defaults to false when the extra is missing, which sends both service-gated items
     * to NoServiceActivity.
     */
    private void readIntentExtras() {
        vipId = getIntent().getStringExtra("student_vipId");
        hasService = getIntent().getBooleanExtra("student_has_service",false);
    }

    /**
     * Every launched intent carries student_vipId; the wrong-topic screen also receives vipId as
     * the intent type and this activity's tag as lastPage.
     */
    public void doClick(View view){
        Intent intent = new Intent();
        intent.putExtra("student_vipId",vipId);
        switch (view.getId()){
            case R.id.spirt_learning:
                intent.setClass(context, HouseSpirtWebActivity.class);
                break;
            case R.id.ll_change_teacher:
                intent.setClass(context, HouseXRYActivity.class);
                break;
            case R.id.excellent_homework:// 优秀作业
                intent.setClass(context, HouseExcellentActivity.class);
                break;
            case R.id.same_network://同步练习
                if(!hasService){
                    intent.setClass(context, NoServiceActivity.class);
                    break;
                }

                intent.setClass(context, HouseSyncExerciseWebActivity.class);
                break;
            case R.id.wrong_topic://错题本
                if(!hasService){
                    intent.setClass(context, NoServiceActivity.class);
                    break;
                }
                intent.setClass(context, CuoTiNewActivity.class);
                intent.setType(vipId);
                intent.putExtra("lastPage",tag);
                break;

            default:
                break;
        }
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_custom);
        // context must be set before doClick runs, since it is the source context for every intent
        // built there.
        context = this;
        readIntentExtras();
    }
}
