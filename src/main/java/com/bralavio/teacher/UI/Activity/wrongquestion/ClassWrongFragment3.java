/*
 * Shows the knowledge points a class got wrong in a date range and the students who made those
 * errors, lets the teacher pick students, and posts that pick to the server. Loading runs as a
 * chain: loadPointDetails fetches the points and marks them all selected, then loadWrongStudents
 * fetches students for the detail ids of the selected points. The loading layout is hidden when
 * that second call ends, or earlier when there are no points or a request fails. Two child
 * activities refine the state, one to re-pick points and one to edit a single student; both pass
 * point and student data through SSApplication and are read back in onActivityResult. The header's
 * select-all control and each student row write select flags on the same student objects, and
 * refreshSelectAllState keeps the header in step with them, while classId, beginDate and endDate
 * are sent with every request.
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
import com.google.gson.JsonArray;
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

public class ClassWrongFragment3 extends LoadingFragment{
    /**
     * Request code for the point-picking activity; onActivityResult tells the two child screens
     * apart by this value and studentRequestCode.
     */
    private static int pointRequestCode=1032;
    private static int studentRequestCode=1042;

    private RecyclerView pointRecyclerView;
    private RecyclerView studentRecyclerView;
    private LinearLayout pointEmptyLayout;
    private LinearLayout studentEmptyLayout;
    private PointAdapter pointAdapter;
    private StudentAdapter studentAdapter;
    private Context context;
    private String beginDate;
    private String endDate;
    private String classId;
    /**
     * Points whose detail ids are sent with student requests and submissions; pointAdapter
     * displays this list, and the code only clears and refills it in place after onCreateView,
     * calling notifyDataSetChanged after each change.
     */
    private List<ClassPointDetails> selectedPoints;
    /**
     * Every point returned by the last point load; it is handed to the point-picking screen
     * through SSApplication and rebuilt from there when that screen returns.
     */
    private List<ClassPointDetails> allPoints;
    /**
     * Students for the currently selected points, bound to studentAdapter; each entry's select
     * flag drives its row icon, the header state and what submitSelection posts.
     */
    private List<ClassWrongStudent> students;
    private TextView selectAllText;
    private ImageView selectAllIcon;
    private LinearLayout studentListLayout;
    private RelativeLayout loadingLayout;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Stores the date range for later requests; only when isToday is true does it reload at once,
     * otherwise the new dates are used by the next load or submission.
     */
    public void loadData(String beginDate, String endDate, boolean isToday) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        if (isToday) {
            loadPointDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1011 is acted on; any other result leaves the lists and views as they
        // were.
        if(resultCode==1011) {
            // Points picked on TeacherClassWrongSelectPointActivity
            if(requestCode==pointRequestCode) {
                // Rebuilds both lists from the shared copy in SSApplication, then keeps as
                // selected just the points whose select flag is true; for example 5 returned
                // points with 2 flagged leave selectedPoints at 2.
                allPoints.clear();
                allPoints.addAll(SSApplication.getInstance().getClassPointDetails());
                selectedPoints.clear();
                for (ClassPointDetails classPointDetails : allPoints) {
                    if (classPointDetails.getSelect()) {
                        selectedPoints.add(classPointDetails);
                    }
                }
                pointAdapter.notifyDataSetChanged();
                if (selectedPoints.size() > 0) {
                    loadWrongStudents();
                } else {
                    studentEmptyLayout.setVisibility(View.VISIBLE);
                    studentListLayout.setVisibility(View.GONE);
                }
            }else if(requestCode==studentRequestCode){
                // The edited student comes back through SSApplication; every entry with the same
                // vipId is replaced so its row reflects the edit, and a null result changes no
                // entry.
                ClassWrongStudent wrongStudent=SSApplication.getInstance().getWrongStudent();
                if(wrongStudent!=null){
                    for(int i=0;i<students.size();i++){
                        if(wrongStudent.getVipId().equals(students.get(i).getVipId())){
                            students.set(i,wrongStudent);
                        }
                    }
                }
                studentAdapter.notifyDataSetChanged();
                refreshSelectAllState();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context=getContext();
        View view=inflater.inflate(R.layout.class_wrong_3,container,false);
        pointEmptyLayout=view.findViewById(R.id.point_empty_layout);
        studentEmptyLayout=view.findViewById(R.id.wrong_student_empty_layout);
        pointRecyclerView=view.findViewById(R.id.point_list);
        studentRecyclerView=view.findViewById(R.id.student_list);
        selectAllIcon=view.findViewById(R.id.select_all_icon);
        selectAllText=view.findViewById(R.id.select_all_text);
        studentListLayout=view.findViewById(R.id.wrong_student_list_layout);
        // A wrapping row flexbox lays the point names out like tags, starting new lines as each
        // fills the width.
        FlexboxLayoutManager layoutManager=new FlexboxLayoutManager(context);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        pointRecyclerView.setLayoutManager(layoutManager);
        allPoints=new ArrayList<>();
        selectedPoints=new ArrayList<>();
        // The adapter is given selectedPoints, so only the chosen points are listed.
        pointAdapter=new PointAdapter(selectedPoints);
        pointRecyclerView.setAdapter(pointAdapter);

        studentRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        students=new ArrayList<>();
        studentAdapter=new StudentAdapter(students);
        studentRecyclerView.setAdapter(studentAdapter);
        loadingLayout=view.findViewById(R.id.loading_layout);

        view.findViewById(R.id.revise_wrong_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no points loaded there is nothing to pick, so the tap does nothing.
                if (allPoints.size() > 0) {
                    // Each point matching a selected one by detail name gets setSelect(0) before
                    // the list is handed over; names are compared, so points sharing a name are
                    // all touched.
                    for (ClassPointDetails allPoint : allPoints) {
                        for (ClassPointDetails selectPoint : selectedPoints) {
                            if (allPoint.getDetailName().equals(selectPoint.getDetailName())) {
                                allPoint.setSelect(0);
                            }
                        }
                    }
                    // The picker reads its list from SSApplication, so it is stored before the
                    // activity starts.
                    SSApplication.getInstance().setClassPointDetails(allPoints);
                    Intent intent = new Intent(context, TeacherClassWrongSelectPointActivity.class);
                    startActivityForResult(intent, pointRequestCode);
                }
            }
        });
        view.findViewById(R.id.class_wrong_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        view.findViewById(R.id.select_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's own selected state records whether everything is picked; when it
                // is, each student gets setSelect(1) and its list cleared, the same writes a row
                // tap makes on a picked student.
                if(selectAllText.isSelected()){
                    selectAllText.setSelected(false);
                    for(ClassWrongStudent student:students){
                        student.setSelect(1);
                        if(student.getList()!=null) {
                            student.getList().clear();
                        }
                    }
                    studentAdapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.select_all);
                    selectAllIcon.setImageResource(R.drawable.select_no_icon);
                }else{
                    // Otherwise each student gets setSelect(0), the value a row tap writes when
                    // picking an unpicked student, and the header switches to its cancel text and
                    // picked icon.
                    selectAllText.setSelected(true);
                    for(ClassWrongStudent student:students){
                        student.setSelect(0);
                    }
                    studentAdapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.cancel_select_all);
                    selectAllIcon.setImageResource(R.drawable.select_yes_icon);
                }
            }
        });
        // Starts the first load with whatever classId and dates were set before the view was
        // created.
        loadPointDetails();
        return view;
    }

    /**
     * Posts the picked students with the class, subject, detail ids and date range; if no student
     * is picked a toast is shown and nothing is sent.
     */
    private void submitSelection() {
        List<ClassWrongStudent> list=new ArrayList<>();
        for(ClassWrongStudent student:students){
            if(student.getSelect()){
                list.add(student);
            }
        }
        if(list.size()<1){
            ToastUtils.showToast(context,getString(R.string.at_least_select_one_student));
            return;
        }
        Map<String,Object> requestParams=new HashMap<>();
        requestParams.put("classId",classId);
        requestParams.put("subject",getString(R.string.math));
        requestParams.put("detailIds",collectDetailIds());
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        requestParams.put("list",list);
        RetrofitClient.getInstance().getApiService().postSelection(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // On success the hosting activity is closed; any other status shows the
                        // server message and keeps the screen open.
                        if("success".equals(apiResponse.getStatus())){
                            getActivity().finish();
                        }else{
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Lets the shared error handler run before the failure toast.
                        super.accept(throwable);
                        ToastUtils.showToast(context,getString(R.string.select_failed));
                    }
                });
    }

    /**
     * Counts picked students and shows the header as all-picked when the count reaches the list
     * size; with 3 students and 2 picked, 2 >= 3 fails and the header offers select all, while an
     * empty list gives 0 >= 0 and shows as all-picked.
     */
    private void refreshSelectAllState(){
        int selectedCount=0;
        for(ClassWrongStudent student:students){
            if(student.getSelect()){
                selectedCount++;
            }
        }
        if(selectedCount>=students.size()){
            selectAllText.setSelected(true);
            selectAllText.setText(R.string.cancel_select_all);
            selectAllIcon.setImageResource(R.drawable.select_yes_icon);
        }else{
            selectAllText.setSelected(false);
            selectAllText.setText(R.string.select_all);
            selectAllIcon.setImageResource(R.drawable.select_no_icon);
        }
    }

    private void loadPointDetails() {
        // loadData can call this before the fragment is attached. getString would then throw,
        // so the load is skipped.
        if(!isAdded()){
            return;
        }
        Map<String,Object> requestParams=new HashMap<>();
        requestParams.put("classId",classId);
        // Every request in this class sends the subject as the math string resource.
        requestParams.put("subject",getString(R.string.math));
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        RetrofitClient.getInstance().getApiService().getPointDetails(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Both lists are cleared before the status check, so a failed status
                        // leaves no points and falls into the empty branch below.
                        allPoints.clear();
                        selectedPoints.clear();
                        if("success".equals(apiResponse.getStatus())){
                            // The response's data object is expected to hold a list array; each
                            // element is parsed with gson into one point.
                            JsonArray jsonArray=apiResponse.getData().get("list").getAsJsonArray();
                            for(JsonElement jsonElement:jsonArray){
                                allPoints.add(gson.fromJson(jsonElement,ClassPointDetails.class));
                            }
                        }else{
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                        if(allPoints.size()>0){
                            // Every loaded point starts out selected, then the student load is
                            // chained; the loading layout stays visible until that second call
                            // ends.
                            selectedPoints.addAll(allPoints);
                            pointEmptyLayout.setVisibility(View.GONE);
                            pointAdapter.notifyDataSetChanged();
                            loadWrongStudents();
                        }else{
                            loadingLayout.setVisibility(View.GONE);
                            pointEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A network error shows the point empty view and ends loading without
                        // fetching students.
                        pointEmptyLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fetches students for the detail ids of the selected points; it runs after a point load or a
     * new pick, and hides the loading layout on every outcome.
     */
    private void loadWrongStudents() {
        Map<String,Object> requestParams=new HashMap<>();
        requestParams.put("classId",classId);
        requestParams.put("subject",getString(R.string.math));
        requestParams.put("detailIds",collectDetailIds());
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        RetrofitClient.getInstance().getApiService().getWrongStudents(PrefsHelper.getToken(),NetworkUtils.buildJsonRequestBody(requestParams))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Cleared first so a failed status leaves the list empty and shows the
                        // empty view.
                        students.clear();
                        if("success".equals(apiResponse.getStatus())){
                            JsonArray jsonArray=apiResponse.getData().get("list").getAsJsonArray();
                            for(JsonElement jsonElement:jsonArray){
                                students.add(gson.fromJson(jsonElement,ClassWrongStudent.class));
                            }
                        }else{
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                        if(students.size()>0){
                            studentEmptyLayout.setVisibility(View.GONE);
                            studentListLayout.setVisibility(View.VISIBLE);
                            studentAdapter.notifyDataSetChanged();
                            // The parsed students carry select flags from the response, so the
                            // header is recomputed from them.
                            refreshSelectAllState();
                        }else{
                            studentEmptyLayout.setVisibility(View.VISIBLE);
                            studentListLayout.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        studentEmptyLayout.setVisibility(View.VISIBLE);
                        studentListLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Flattens the detail ids of every selected point in list order, keeping duplicates; points
     * with ids [p1, p2] and [p3] give [p1, p2, p3].
     */
    private ArrayList<String> collectDetailIds(){
        ArrayList<String> detailIds=new ArrayList<>();
        for(ClassPointDetails classPointDetails:selectedPoints){
            detailIds.addAll(classPointDetails.getDetailIds());
        }
        return detailIds;
    }

    /**
     * Lists selected point names; a point whose select flag is false keeps its cell but has the
     * name view set to GONE.
     */
    private class PointAdapter extends ItemListAdapter<ClassPointDetails>{

        public PointAdapter(List<ClassPointDetails> list) {
            super(ClassWrongFragment3.this.context, R.layout.class_point_item, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, ClassPointDetails item, int position) {
            holder.setText(R.id.class_wrong_student_point_name,item.getDetailName());
            if(item.getSelect()){
                holder.setVisibility(R.id.class_wrong_student_point_name,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.class_wrong_student_point_name,View.GONE);
            }
        }

        /**
         * Point cells take no clicks, so there is nothing extra to bind.
         */
        @Override
        public void convertExtra(CommonViewHolder holder, final ClassPointDetails item, int position) {

        }
    }

    /**
     * Lists students by child name with a picked or unpicked icon, plus a row toggle and an edit
     * icon.
     */
    private class StudentAdapter extends ItemListAdapter<ClassWrongStudent>{

        public StudentAdapter(List<ClassWrongStudent> list) {
            super(ClassWrongFragment3.this.context, R.layout.class_wrong_student_item_layout, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, ClassWrongStudent item, int position) {
            holder.setText(R.id.student_name,item.getChildName());
            if(item.getSelect()){
                holder.setImageRes(R.id.student_select_icon,R.drawable.select_yes_icon);
            }else{
                holder.setImageRes(R.id.student_select_icon,R.drawable.select_no_icon);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final ClassWrongStudent item, int position) {
            holder.setOnClick(R.id.student_select_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the student: a picked student gets setSelect(1) and its list cleared,
                    // an unpicked one gets setSelect(0); then every row is rebound and the header
                    // recomputed.
                    if(item.getSelect()){
                        item.setSelect(1);
                        if(item.getList()!=null){
                            item.getList().clear();
                        }
                    }else{
                        item.setSelect(0);
                    }
                    notifyDataSetChanged();
                    refreshSelectAllState();
                }
            });
            holder.setOnClick(R.id.student_edit_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dates travel as extras while the selected points and this student go through
                    // SSApplication; the edited student is read back in the studentRequestCode
                    // branch of onActivityResult.
                    Intent intent=new Intent(context,TeacherClassStudentFunnelActivity.class);
                    intent.putExtra("beginDate",beginDate);
                    intent.putExtra("endDate",endDate);
                    SSApplication.getInstance().setClassPointDetails(selectedPoints);
                    SSApplication.getInstance().setWrongStudent(item);
                    startActivityForResult(intent,studentRequestCode);
                }
            });
        }
    }
}
