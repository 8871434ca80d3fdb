/*
 * Shows the knowledge points a class got wrong and the students linked to them, and lets the
 * teacher pick students to submit for a date range. The host calls setClassId and loadData, and
 * onCreateView builds both lists and starts loadPointDetails. A successful point load selects
 * every returned point and chains into loadWrongStudents, which fetches students for the selected
 * points' ids. Point and student edits happen in two other activities: data is handed over through
 * SSApplication before startActivityForResult and read back from it in onActivityResult.
 * selectedPoints and wrongStudents are the lists the two adapters render, so they are cleared and
 * refilled in place and followed by notifyDataSetChanged rather than replaced.
 */
package com.bralavio.teacher.UI.Activity.wrongquestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ClassPointDetails;
import com.bralavio.teacher.Mode.Data.ClassWrongStudent;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.LoadingFragment;
import com.bralavio.teacher.UI.Activity.TeacherClassStudentFunnelActivity;
import com.bralavio.teacher.UI.Activity.TeacherClassWrongSelectPointActivity;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassWrongFragment2 extends LoadingFragment {

    private RecyclerView pointRecyclerView;
    private LinearLayout emptyPointLayout;
    /**
     * Renders selectedPoints, not allPoints, so only points present in that list appear as chips.
     */
    private PointAdapter pointAdapter;
    private Context context;
    // 可选择知识点
    private List<ClassPointDetails> allPoints;
    // 已选择知识点
    private List<ClassPointDetails> selectedPoints;
    // 当前开始时间
    private String beginDate;
    // 当前截至时间
    private String endDate;
    // 错题学生
    private List<ClassWrongStudent> wrongStudents;
    // 学生数据适配器
    private StudentAdapter studentAdapter;
    // 班级ID
    private String classId;

    private LinearLayout emptyStudentLayout;
    private RecyclerView studentRecyclerView;

    // 全选
    private ImageView selectAllIcon;
    private TextView selectAllText;

    // 学生内容布局
    private LinearLayout studentContentLayout;
    /**
     * Hidden when a load chain ends: by loadPointDetails when no points come back or the request
     * fails, otherwise by loadWrongStudents.
     */
    private RelativeLayout loadingLayout;
    /**
     * Request codes that let onActivityResult tell which of the two child activities returned.
     */
    private static int REQUEST_SELECT_POINT = 1033;
    private static int REQUEST_STUDENT_FUNNEL = 1043;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Stores the date range used by every later request; with update false nothing is fetched, so
     * new dates only take effect on the next load or submit.
     */
    public void loadData(String beginDate,String endDate,boolean update) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        if (update) {
            loadPointDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1011 is handled; any other result leaves both lists as they were.
        if(resultCode== 1011){
            // 选择知识点
            if(requestCode==REQUEST_SELECT_POINT){
                // The point picker works on the list stored in SSApplication, so the local list is
                // rebuilt from it and selectedPoints is derived again from each point's select
                // flag.
                allPoints.clear();
                allPoints.addAll(SSApplication.getInstance().getClassPointDetails());
                // 获取选中知识点
                selectedPoints.clear();
                for (int i = 0; i < allPoints.size(); i++) {
                    if(allPoints.get(i).getSelect()){
                        selectedPoints.add(allPoints.get(i));
                    }
                }
                pointAdapter.notifyDataSetChanged();
                // 加载数据
                if(selectedPoints.size()>0){
                    loadWrongStudents();
                }else{
                    emptyStudentLayout.setVisibility(View.VISIBLE);
                    studentContentLayout.setVisibility(View.GONE);
                }
            }else if(requestCode==REQUEST_STUDENT_FUNNEL){
                // The funnel activity hands back one edited student through SSApplication; every
                // entry with the same vipId is replaced by it, and select-all is recomputed
                // because the edit may have changed that student's selection.
                ClassWrongStudent student = SSApplication.getInstance().getWrongStudent();
                if(student!=null){
                    for (int i = 0; i < wrongStudents.size(); i++) {
                        if(student.getVipId().equals(wrongStudents.get(i).getVipId())){
                            wrongStudents.set(i,student);
                        }
                    }
                }
                studentAdapter.notifyDataSetChanged();
                updateSelectAllState();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_class_wrong2, container, false);
        emptyPointLayout = view.findViewById(R.id.emptyPointLayout);
        emptyStudentLayout = view.findViewById(R.id.emptyStudentLayout);
        pointRecyclerView = view.findViewById(R.id.pointRecyclerView);
        studentRecyclerView = view.findViewById(R.id.studentRecyclerView);
        selectAllIcon = view.findViewById(R.id.selectAllIcon);
        selectAllText = view.findViewById(R.id.selectAllText);
        studentContentLayout = view.findViewById(R.id.studentContentLayout);
        // 知识点列表
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        pointRecyclerView.setLayoutManager(layoutManager);
        allPoints = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        pointAdapter = new PointAdapter(selectedPoints);
        pointRecyclerView.setAdapter(pointAdapter);
        // 学情列表
        studentRecyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        wrongStudents = new ArrayList<>();
        studentAdapter = new StudentAdapter(wrongStudents);
        studentRecyclerView.setAdapter(studentAdapter);

        loadingLayout = view.findViewById(R.id.loadingLayout);

        view.findViewById(R.id.editPointText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until points have loaded. Before the picker opens, every point
                // whose detailName matches an already selected point gets setSelect(0), matched by
                // name rather than identity, and the whole list is shared through SSApplication
                // for the picker to read and update.
                if(allPoints.size()>0){
                    // 选择知识点
                    for (int i = 0; i < allPoints.size(); i++) {
                        ClassPointDetails point = allPoints.get(i);
                        for (int j = 0; j < selectedPoints.size(); j++) {
                            ClassPointDetails sPoint = selectedPoints.get(j);
                            if(point.getDetailName().equals(sPoint.getDetailName())){
                                point.setSelect(0);
                            }
                        }
                    }
                    SSApplication.getInstance().setClassPointDetails(allPoints);
                    Intent intent = new Intent(context, TeacherClassWrongSelectPointActivity.class);
                    startActivityForResult(intent,REQUEST_SELECT_POINT);
                }
            }
        });

        view.findViewById(R.id.SubmitSelectedText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交选取
                submitSelected();
            }
        });

        // 全选
        view.findViewById(R.id.selectAllLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of selectAllText records whether every student is selected.
                // Turning it off calls setSelect(1) on each student and empties its sub-list;
                // turning it on calls setSelect(0) on each, the same values the per-row toggle
                // uses for the same two transitions.
                if(selectAllText.isSelected()){
                    selectAllText.setSelected(false);
                    for (int i = 0; i < wrongStudents.size(); i++) {
                        ClassWrongStudent student = wrongStudents.get(i);
                        student.setSelect(1);
                        if(student.getList()!=null){
                            student.getList().clear();
                        }
                    }
                    studentAdapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.tx_select_all);
                    selectAllIcon.setImageResource(R.mipmap.icon_choose_default);
                }else{
                    selectAllText.setSelected(true);
                    for (int i = 0; i < wrongStudents.size(); i++) {
                        ClassWrongStudent student = wrongStudents.get(i);
                        student.setSelect(0);
                    }
                    studentAdapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.tx_cancel);
                    selectAllIcon.setImageResource(R.mipmap.icon_choose_selected);
                }
            }
        });

        // The first load runs only after the lists and adapters exist, because the response
        // callbacks write into them.
        loadPointDetails();
        return view;
    }

    /**
     * 更新全选状态
     */
    private void updateSelectAllState(){
        // Counts selected students and shows the all-selected state once the count reaches the
        // list size: 2 of 3 selected shows the select-all label, 3 of 3 shows the cancel label. An
        // empty list counts as all selected because 0 >= 0.
        int selectedCount = 0;
        for (int i = 0; i < wrongStudents.size(); i++) {
            if(wrongStudents.get(i).getSelect()){
                selectedCount++;
            }
        }
        if(selectedCount>=wrongStudents.size()){
            selectAllText.setSelected(true);
            selectAllText.setText(R.string.tx_cancel);
            selectAllIcon.setImageResource(R.mipmap.icon_choose_selected);
        }else{
            selectAllText.setSelected(false);
            selectAllText.setText(R.string.tx_select_all);
            selectAllIcon.setImageResource(R.mipmap.icon_choose_default);
        }
    }

    /**
     * 加载知识点
     */
    private void loadPointDetails(){
        // getString needs an attached fragment, and loadData can call this before the view
        // exists.
        if(!isAdded()){
            return;
        }
        // The request body filters by class, the mathematics subject string and the stored date
        // range.
        Map<String,Object> params = new HashMap<>();
        params.put("classId",classId);//班级id
        params.put("subject",getString(R.string.obj_mathematics));//科目
        params.put("beginDate", beginDate);//开始日期
        params.put("endDate", endDate);//结束日期
        RetrofitClient.getInstance().getApiService().getClassPointDetails(PrefsHelper.getToken(),NetworkUtils.toRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Both lists are cleared before the status is checked, so a non-success
                        // reply leaves no points and, after the toast, falls into the empty branch
                        // below.
                        allPoints.clear();
                        selectedPoints.clear();
                        if("success".equals(apiResponse.getStatus())){
                            for (JsonElement element : apiResponse.getData().get("list").getAsJsonArray()) {
                                allPoints.add(gson.fromJson(element,ClassPointDetails.class));
                            }
                        }else{
                            ToastUtils.show(context,apiResponse.getMessage());
                        }
                        // Every returned point starts out selected, so the first student query
                        // covers all of them; loadingLayout stays visible here because
                        // loadWrongStudents hides it when it finishes.
                        if(allPoints.size()>0){
                            selectedPoints.addAll(allPoints);
                            emptyPointLayout.setVisibility(View.GONE);
                            pointAdapter.notifyDataSetChanged();
                            // 加载学情数据
                            loadWrongStudents();
                        }else{
                            loadingLayout.setVisibility(View.GONE);
                            emptyPointLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On a network error the spinner is hidden and the empty point view shown,
                        // but allPoints and selectedPoints keep their earlier contents.
                        emptyPointLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 加载错题学生
     */
    private void loadWrongStudents(){
        Map<String,Object> params = new HashMap<>();
        params.put("classId",classId);//班级id
        params.put("subject",getString(R.string.obj_mathematics));//科目
        // detailIds is the flattened id list of the currently selected points, so selectedPoints
        // must be filled before this runs or the query covers no points.
        params.put("detailIds", collectDetailIds());//知识点
        params.put("beginDate", beginDate);//开始日期
        params.put("endDate", endDate);//结束日期
        RetrofitClient.getInstance().getApiService().getClassWrongStudents(PrefsHelper.getToken(),NetworkUtils.toRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Cleared before the status check, so a non-success reply ends in the
                        // empty student view.
                        wrongStudents.clear();
                        if("success".equals(apiResponse.getStatus())){
                            for (JsonElement element : apiResponse.getData().get("list").getAsJsonArray()) {
                                wrongStudents.add(gson.fromJson(element,ClassWrongStudent.class));
                            }
                        }else{
                            ToastUtils.show(context,apiResponse.getMessage());
                        }
                        // Select-all is recomputed from the fetched students' select flags each
                        // time a new list arrives.
                        if(wrongStudents.size()>0){
                            emptyStudentLayout.setVisibility(View.GONE);
                            studentContentLayout.setVisibility(View.VISIBLE);
                            studentAdapter.notifyDataSetChanged();
                            updateSelectAllState();
                        }else{
                            emptyStudentLayout.setVisibility(View.VISIBLE);
                            studentContentLayout.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        // A failed request hides the student content but leaves wrongStudents as
                        // it was, so a later submit still reads the earlier list.
                        emptyStudentLayout.setVisibility(View.VISIBLE);
                        studentContentLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 收集已选知识点的Id
     */
    private ArrayList<String> collectDetailIds(){
        // Each selected point may carry several ids; they are concatenated in list order with
        // duplicates kept, so points carrying 2 and 3 ids yield a list of 5.
        ArrayList<String> ids = new ArrayList<>();
        for (ClassPointDetails details : selectedPoints) {
            ids.addAll(details.getDetailIds());
        }
        return ids;
    }

    /**
     * 提交选择
     */
    private void submitSelected(){
        // Only students whose select flag is set are sent; if none are, a message is shown and no
        // request is made.
        List<ClassWrongStudent> students = new ArrayList<>();
        for (ClassWrongStudent student : wrongStudents) {
            if(student.getSelect()){
                students.add(student);
            }
        }
        if(students.size()<1){
            ToastUtils.show(context,getString(R.string.msg_class));
            return;
        }
            Map<String,Object> params = new HashMap<>();
        params.put("classId",classId);//班级id
        params.put("subject",getString(R.string.obj_mathematics));//科目
        params.put("detailIds", collectDetailIds());//知识点
        params.put("beginDate", beginDate);//开始日期
        params.put("endDate", endDate);//结束日期
        // Sends the same filter parameters as loadWrongStudents, with the chosen student objects
        // added under list.
        params.put("list",students);// 学生数据
        RetrofitClient.getInstance().getApiService().submitClassWrongStudents(PrefsHelper.getToken(),NetworkUtils.toRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A successful submit closes the hosting activity; a rejected one only
                        // shows the server message and keeps the screen as it is.
                        if("success".equals(apiResponse.getStatus())){
                            getActivity().finish();
                        }else{
                            ToastUtils.show(context,apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On a network failure the generic network error message is shown after
                        // the base error handling, and the selection stays intact.
                        ToastUtils.show(context,getString(R.string.msg_network_error));
                    }
                });
    }

    /**
     * 知识点数据
     */
    private class PointAdapter extends ItemListAdapter<ClassPointDetails>{

        /**
         * Built over selectedPoints, so the chips reflect that list and its in-place updates.
         */
        public PointAdapter(List<ClassPointDetails> list) {
            super(context, R.layout.item_class_wrong_point2, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, ClassPointDetails item, int position) {
            holder.setText(R.id.pointNameText,item.getDetailName());
            // A point whose select flag is false keeps its row but its name is hidden.
            if(item.getSelect()){
                holder.setVisibility(R.id.pointNameText,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.pointNameText,View.GONE);
            }

        }

        @Override
        public void convertExtra(CommonViewHolder holder, ClassPointDetails item, int position) {

        }
    }

    /**
     * 学生数据
     */
    private class StudentAdapter extends ItemListAdapter<ClassWrongStudent>{

        /**
         * Built over wrongStudents, which the load and result handlers refill in place.
         */
        public StudentAdapter(List<ClassWrongStudent> list) {
            super(context, R.layout.item_class_wrong_student2, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, ClassWrongStudent item, int position) {
            holder.setText(R.id.nameText,item.getChildName());
            // The check icon mirrors the student's select flag, so any flag change needs a rebind
            // to show.
            if(item.getSelect()){
                holder.setImageRes(R.id.selectIcon,R.mipmap.icon_choose_selected);
            }else{
                holder.setImageRes(R.id.selectIcon,R.mipmap.icon_choose_default);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, ClassWrongStudent item, int position) {
            // Tapping the check area flips the student's flag with the same setSelect values as
            // select-all, empties its sub-list when it was selected, redraws every row and
            // refreshes the select-all control.
            holder.setOnClick(R.id.selectIconLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getSelect()){
                        item.setSelect(1);
                        if(item.getList()!=null){
                            item.getList().clear();
                        }
                    }else{
                        item.setSelect(0);
                    }
                    notifyDataSetChanged();
                    updateSelectAllState();
                }
            });
            // Tapping the row opens the funnel activity for this student: the dates travel as
            // intent extras, while the selected points and the student go through SSApplication,
            // and onActivityResult reads the student back from there.
            holder.setOnClick(R.id.studentLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TeacherClassStudentFunnelActivity.class);
                    intent.putExtra("beginDate", beginDate);
                    intent.putExtra("endDate",endDate);
                    SSApplication.getInstance().setClassPointDetails(selectedPoints);
                    SSApplication.getInstance().setWrongStudent(item);
                    startActivityForResult(intent,REQUEST_STUDENT_FUNNEL);
                }
            });
        }
    }

}
