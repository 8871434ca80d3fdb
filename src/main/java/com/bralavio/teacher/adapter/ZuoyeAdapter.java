/*
 * Binds homework rows for the line teacher. Each row shows the student, course and time, a
 * horizontal nested list of the item's ZuoyeMohuData entries, and one of two buttons chosen by the
 * item's type. convertItem parses the item's JSON list with the Gson supplied by the caller and
 * builds a fresh inner adapter on every bind. convertExtra makes both buttons hand the item to
 * LineCorrectionActivity through the static SSApplication.zuoyeData field, then start that
 * activity for a result with request code 0.
 */
package com.bralavio.teacher.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;

import java.util.ArrayList;
import java.util.List;

public class ZuoyeAdapter extends ItemListAdapter<ZuoyeData> {

    private BaseActivity activity;
    /**
     * Supplied by the caller and used only to parse the nested list elements.
     */
    private Gson gson;

    public ZuoyeAdapter(BaseActivity activity, List<ZuoyeData> datas, Gson gson) {
        super(activity, R.layout.item_zuoye, datas);
        this.activity = activity;
        this.gson = gson;
    }

    @Override
    public void convertItem(CommonViewHolder helper, ZuoyeData item, int i) {

        // Only partial 1 shows the summary view; every other value hides it.
        if (item.getPartial() == 1) {
            helper.setVisibility(R.id.item_zuoye_summary, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.item_zuoye_summary, View.GONE);
        }
        helper.setText(R.id.item_zuoye_course_no, activity.getString(R.string.item_str_course_no));
        helper.setImageUrl(R.id.zuoye_header, item.getImgUrl());
        // Without a league name only the child name shows; otherwise the text reads child name, a
        // spaced hyphen, then the league name.
        if (TextUtils.isEmpty(item.getLeagueName())) {
            helper.setText(R.id.item_zuoye_student_name, item.getChildName());
        } else {
            helper.setText(R.id.item_zuoye_student_name, item.getChildName() + " - " + item.getLeagueName());
        }
        helper.setText(R.id.item_zuoye_course_time, item.getCreateTime());

        RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.item_zuoye_mohu_list);
        // A new horizontal layout manager and inner adapter are set on every bind, so a recycled
        // row never keeps the previous item's inner list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<ZuoyeMohuData> data = new ArrayList<>();
        Iterable<JsonElement> list = item.getList();
        // Each JSON element becomes one ZuoyeMohuData, kept in list order.
        for (JsonElement jsonElement : list) {
            ZuoyeMohuData mohuData = gson.fromJson(jsonElement, ZuoyeMohuData.class);
            data.add(mohuData);
        }
        ZuoyeMohuAdapter mohuAdapter = new ZuoyeMohuAdapter(activity, data);
        // The inner adapter also receives the parent item, along with its parsed entries.
        mohuAdapter.setZuoyeData(item);
        recyclerView.setAdapter(mohuAdapter);

        // Type 0 shows the normal button with the item_str_course_subject text; any other type
        // shows the feedback button with the _fk variant.
        if (item.getType() == 0) {
            helper.setVisibility(R.id.item_zuoye_normal, View.VISIBLE);
            helper.setVisibility(R.id.item_zuoye_feedback, View.GONE);
            helper.setText(R.id.item_zuoye_course_subject, String.format(activity.getString(R.string.item_str_course_subject), item.getCourseName()));
        } else {
            helper.setVisibility(R.id.item_zuoye_normal, View.GONE);
            helper.setVisibility(R.id.item_zuoye_feedback, View.VISIBLE);
            helper.setText(R.id.item_zuoye_course_subject, String.format(activity.getString(R.string.item_str_course_subject_fk), item.getCourseName()));
        }
    }

    @Override
    public void convertExtra(CommonViewHolder helper, final ZuoyeData item, int i) {
        helper.setOnClick(R.id.item_zuoye_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item passes through the shared static field rather than an Intent extra, so
                // it is written before the launch. The result comes back to the hosting activity's
                // onActivityResult with request code 0.
                SSApplication.zuoyeData = item;
                activity.startActivityForResult(new Intent(activity, LineCorrectionActivity.class), 0);
            }
        });
        helper.setOnClick(R.id.item_zuoye_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, LineCorrectionActivity.class);
                // Same hand-off as the feedback button: the field is written first, then the same
                // activity is started with request code 0.
                SSApplication.zuoyeData = item;
                activity.startActivityForResult(intent, 0);
            }
        });
    }

}
