/*
 * Binds one row per subject. It picks an icon by comparing the subject name with the localized
 * math and English strings, then fills a nested RecyclerView with an ExerciseBookAdapter built
 * from that row's exercise data. The two names given to setSubjectNames are passed, together with
 * the row's subject, to each nested adapter as query parameters. Set them before rows bind,
 * because rows that are already bound keep the values they were given.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterComstumeData;
import com.bralavio.teacher.R;

import java.util.List;

public class ExerciseAdapter extends ItemListAdapter<MasterComstumeData> {
    private Context context;

    public ExerciseAdapter(Context context, List<MasterComstumeData> data) {
        super(context, R.layout.exercise_layout, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, MasterComstumeData item, int position) {
        // An exact string match is needed. Any other subject, including null, falls through to the
        // Chinese icon.
        if (getContext().getString(R.string.math).equals(item.getSubject())) {
            holder.setImageRes(R.id.image_tag, R.mipmap.icon_exercise_subject_math);
        } else if (getContext().getString(R.string.english).equals(item.getSubject())) {
            holder.setImageRes(R.id.image_tag, R.mipmap.icon_exercise_subject_english);
        } else {
            holder.setImageRes(R.id.image_tag, R.mipmap.icon_exercise_subject_chinese);
        }
        holder.setText(R.id.tv_item_name, item.getSubject());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_exercise);


        // A new layout manager and nested adapter are created on every bind. Items wrap into
        // left-aligned rows and stretch to the height of their row.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        //设置换行方式
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        //设置主轴方向
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //设置交叉轴对齐方式
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        //设置主轴对齐方式
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(flexboxLayoutManager);


        ExerciseBookAdapter exerciseBookAdapter = new ExerciseBookAdapter(context, item.getSchoolExerciseData());
        exerciseBookAdapter.setQueryParams(firstSubjectName, secondSubjectName, item.getSubject());
        recyclerView.setAdapter(exerciseBookAdapter);

    }
    /**
     * These start as empty strings, so nested adapters receive "" until setSubjectNames is called.
     */
    private String firstSubjectName = "";
    private String secondSubjectName = "";

    public void setSubjectNames(String first, String second) {
        this.firstSubjectName = first;
        this.secondSubjectName = second;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, MasterComstumeData data, int position) {

    }

}
