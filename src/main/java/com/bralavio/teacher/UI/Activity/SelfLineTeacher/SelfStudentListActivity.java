/*
 * Displays the child list passed in the "data" extra as a vertical RecyclerView backed by
 * ChildListAdapter.
 */
package com.bralavio.teacher.UI.Activity.SelfLineTeacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.SelfTeacherInfo;
import com.bralavio.teacher.R;
import com.bralavio.teacher.adapter.ChildListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelfStudentListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ChildListAdapter adapter;
    private List<SelfTeacherInfo.ChildListBean> childList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_self_student_list);
        recyclerView = findViewById(R.id.recyclerView);
        // The extra is cast to a List of ChildListBean and replaces the initial empty list. A
        // missing extra yields null from getSerializableExtra, and that null is what the adapter
        // receives.
        childList = (List<SelfTeacherInfo.ChildListBean>) getIntent().getSerializableExtra("data");
        adapter = new ChildListAdapter(this,childList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }
}
