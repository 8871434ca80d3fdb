/*
 * Test screen that decodes two drawable resources and gives one to the DoubleMoveView as its
 * source bitmap and the other as its chart bitmap.
 */
package com.bralavio.teacher.UI.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.UI.View.DoubleMoveView;

public class TestDrawActivity extends BaseActivity {

    private DoubleMoveView moveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_draw);
        moveView = findViewById(R.id.double_view);
        moveView.setSrcBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.result1));
        moveView.setChartBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.result_topbg));
    }
}
