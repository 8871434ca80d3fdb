/*
 * Shows class-level wrong-question data for math. It loads the knowledge points for classId and
 * the date range, selects all of them by default, then loads the students with wrong answers for
 * the detail ids of the selected points. The teacher can change the point selection in
 * TeacherClassWrongSelectPointActivity or open one student in TeacherClassStudentFunnelActivity.
 * Both screens exchange data through SSApplication's holders and report back through
 * onActivityResult with result code 1011. The students' selection flags drive the select-all
 * control, and submitWrongRecords posts the selected students with the same class, subject, detail
 * ids and dates, closing the host activity on success. Requests read classId and the dates from
 * fields at the moment they are sent, so setClassId and loadData should run before a load that
 * needs them.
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

/**
 * @desc : 班级
 */
public class ClassWrongFragment extends LoadingFragment {
    private Context context;
    private LinearLayout emptyPointLayout;//空知识点的布局
    private LinearLayout emptyStudentLayout;//空学生信息的布局
    private LinearLayout studentListLayout;//学生清单
    private RecyclerView pointRecycler;
    private RecyclerView studentRecycler;
    /**
     * Every point returned by the server; after the picker returns, it is replaced with the
     * picker's edited list taken from SSApplication.
     */
    private List<ClassPointDetails> allPoints;//知识点的所有信息
    /**
     * Backs the point adapter and is the only source of detail ids for both the student request
     * and the submit request.
     */
    private List<ClassPointDetails> selectedPoints;//选中的知识点信息
    private PointAdapter pointAdapter;
    private ImageView selectAllIcon;//全选的按钮图标
    private TextView selectAllText;//全选的文本
    private List<ClassWrongStudent> wrongStudents;//错题学生信息
    private WrongStudentAdapter studentAdapter;
    /**
     * Bound to R.id.mainLayout; it is hidden when the point request returns nothing or fails, and
     * after every outcome of the student request.
     */
    private RelativeLayout noPointLayout;

    private String classId;//班级id
    private String beginDate, endDate;//开始与结束的时间
    /**
     * Request codes used to tell the picker's result apart from the student detail screen's result
     * in onActivityResult.
     */
    private static int REQUEST_POINT = 1031;
    private static int REQUEST_STUDENT = 1041;


    /**
     * Only stores the id and starts no load; the next loadPointDetails call picks it up.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * With flush false the dates are only stored, and the next load or submit uses them; with
     * true, points and then students are reloaded at once.
     */
    public void loadData(String beginDate, String endDate, boolean flush) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        if (flush) {
            loadPointDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1011 is handled; any other result, including a cancelled return, leaves
        // the lists unchanged.
        if (resultCode == 1011) {
            if (requestCode == REQUEST_POINT) {
                // The picker leaves its edited list in SSApplication. selectedPoints is rebuilt
                // from the entries whose getSelect is true, so if the picker returns 5 points with
                // 2 marked, 2 chips are shown and students are reloaded for those 2 points' ids.
                allPoints.clear();
                allPoints.addAll(SSApplication.getInstance().getClassPointDetails());
                selectedPoints.clear();
                for (ClassPointDetails details : allPoints) {
                    if (details.getSelect()) {
                        selectedPoints.add(details);
                    }
                }
                pointAdapter.notifyDataSetChanged();
                if (selectedPoints.size() > 0) {
                    loadWrongStudents();
                } else {
                    // With no point selected, no request is sent; the previous student rows stay
                    // in wrongStudents but are hidden.
                    emptyStudentLayout.setVisibility(View.VISIBLE);
                    studentListLayout.setVisibility(View.GONE);
                }
            } else if (requestCode == REQUEST_STUDENT) {
                // The funnel screen returns the edited student through SSApplication. Every entry
                // with the same vipId is replaced, since the loop does not stop at the first
                // match; a null student only redraws the rows.
                ClassWrongStudent student = SSApplication.getInstance().getWrongStudent();
                if (student != null) {
                    for (int j = 0; j < wrongStudents.size(); j++) {
                        if (student.getVipId().equals(wrongStudents.get(j).getVipId())) {
                            wrongStudents.set(j, student);
                        }
                    }
                }
                studentAdapter.notifyDataSetChanged();
                // The returned student's selection may have changed, so the select-all control is
                // computed again.
                updateSelectAllState();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the adapters' constructors and for toasts in the network callbacks.
        context = getContext();
        View view = inflater.inflate(R.layout.class_wrong_or_tip_fragment, container, false);
        emptyPointLayout = view.findViewById(R.id.emptyLayout);
        emptyStudentLayout = view.findViewById(R.id.studentEmptyLayout);
        pointRecycler = view.findViewById(R.id.pointRecycler);
        studentRecycler = view.findViewById(R.id.studentRecycler);
        selectAllIcon = view.findViewById(R.id.selectall);
        selectAllText = view.findViewById(R.id.selectallText);
        studentListLayout = view.findViewById(R.id.studentLayout);

        // Point chips are laid out in rows that wrap and start at the left edge.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        pointRecycler.setLayoutManager(flexboxLayoutManager);
        allPoints = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        // The adapter is bound to selectedPoints, not allPoints, so only the chosen points appear
        // as chips.
        pointAdapter = new PointAdapter(selectedPoints);
        pointRecycler.setAdapter(pointAdapter);

        studentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        wrongStudents = new ArrayList<>();
        studentAdapter = new WrongStudentAdapter(wrongStudents);
        studentRecycler.setAdapter(studentAdapter);

        noPointLayout = view.findViewById(R.id.mainLayout);
        view.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until points have loaded. Each point whose detail name matches a
                // currently shown chip gets setSelect(0), the same value the select-all handler
                // passes when selecting every student. The whole list is then handed to the picker
                // through SSApplication.
                if (allPoints.size() > 0) {
                    for (ClassPointDetails details : allPoints) {
                        for (ClassPointDetails selectedPoint : selectedPoints) {
                            if (details.getDetailName().equals(selectedPoint.getDetailName())) {
                                details.setSelect(0);
                            }
                        }
                    }
                    SSApplication.getInstance().setClassPointDetails(allPoints);
                    Intent intent = new Intent(context, TeacherClassWrongSelectPointActivity.class);
                    startActivityForResult(intent, REQUEST_POINT);
                }
            }
        });

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWrongRecords();
            }
        });

        view.findViewById(R.id.selectAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of selectAllText stores whether everything is selected.
                // Turning it off calls setSelect(1) on every student and empties each student's
                // list; turning it on calls setSelect(0) and keeps the lists.
                if (selectAllText.isSelected()) {
                    selectAllText.setSelected(false);
                    for (ClassWrongStudent student : wrongStudents) {
                        student.setSelect(1);
                        if (student.getList() != null) {
                            student.getList().clear();
                        }
                    }
                    studentAdapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.not_select_all);
                    selectAllIcon.setImageResource(R.drawable.empty_icon);
                } else {
                    selectAllText.setSelected(true);
                    for (ClassWrongStudent student : wrongStudents) {
                        student.setSelect(0);
                    }
                    studentAdapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.select_all);
                    selectAllIcon.setImageResource(R.drawable.all_select);
                }
            }
        });

        // Runs only after the adapters and layouts above exist, because the response callbacks use
        // them.
        loadPointDetails();
        return view;
    }

    /**
     * 知识点信息适配器
     */
    private class PointAdapter extends ItemListAdapter<ClassPointDetails> {

        public PointAdapter(List<ClassPointDetails> list) {
            super(context, R.layout.class_detail_item, list);
        }

        @Override
        public void convertItem(CommonViewHolder viewHolder, final ClassPointDetails item, int index) {

        }

        @Override
        public void convertExtra(CommonViewHolder viewHolder, ClassPointDetails item, int index) {
            viewHolder.setText(R.id.detail, item.getDetailName());
            if (item.getSelect()) {
                viewHolder.setVisibility(R.id.detail, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.detail, View.GONE);
            }
        }
    }

    /**
     * 学生信息适配器
     */
    private class WrongStudentAdapter extends ItemListAdapter<ClassWrongStudent> {

        public WrongStudentAdapter(List<ClassWrongStudent> list) {
            super(context, R.layout.student_wrong_item, list);
        }

        @Override
        public void convertItem(CommonViewHolder viewHolder, final ClassWrongStudent item, int index) {
            viewHolder.setOnClick(R.id.selectlayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the same way as select-all: a selected student gets setSelect(1) and
                    // its list emptied, any other gets setSelect(0). Then every row is redrawn and
                    // the select-all control is synced.
                    if (item.getSelect()) {
                        item.setSelect(1);
                        if (item.getList() != null) {
                            item.getList().clear();
                        }
                    } else {
                        item.setSelect(0);
                    }
                    notifyDataSetChanged();
                    updateSelectAllState();
                }
            });

            viewHolder.setOnClick(R.id.wronginfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TeacherClassStudentFunnelActivity.class);
                    intent.putExtra("beginDate", beginDate);
                    intent.putExtra("endDate", endDate);
                    // The selected points and this student go through SSApplication and the dates
                    // go as extras; the edited student comes back under REQUEST_STUDENT.
                    SSApplication.getInstance().setClassPointDetails(selectedPoints);
                    SSApplication.getInstance().setWrongStudent(item);
                    startActivityForResult(intent, REQUEST_STUDENT);
                }
            });
        }

        @Override
        public void convertExtra(CommonViewHolder viewHolder, ClassWrongStudent item, int index) {
            viewHolder.setText(R.id.childname, item.getChildName());
            if (item.getSelect()) {
                viewHolder.setImageRes(R.id.selectimage, R.drawable.all_select);
            } else {
                viewHolder.setImageRes(R.id.selectimage, R.drawable.empty_icon);
            }
        }
    }

    /**
     * 提交错题信息
     */
    private void submitWrongRecords() {
        // Only selected students are sent; with none selected a no_select toast is shown and no
        // request is made.
        List<ClassWrongStudent> selectList = new ArrayList<>();
        for (ClassWrongStudent student : wrongStudents) {
            if (student.getSelect()) {
                selectList.add(student);
            }
        }
        if (selectList.size() < 1) {
            ToastUtils.showToast(context, getString(R.string.no_select));
            return;
        }
        //参数封装
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("classId", classId);
        // The subject is always the localized math string, the same value in all three requests,
        // so the server sees one consistent subject.
        hashMap.put("subject", getString(R.string.subject_math));
        hashMap.put("detailIds", collectDetailIds());
        hashMap.put("beginDate", beginDate);
        hashMap.put("endDate", endDate);
        // Whole student objects, including their lists, are turned into JSON by
        // buildJsonRequestBody.
        hashMap.put("list", selectList);
        RetrofitClient.getInstance().getApiService().submitWrong(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(hashMap))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            // Success closes the host activity rather than only this fragment.
                            getActivity().finish();
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.showToast(context, getString(R.string.submit_failed));
                    }
                });
    }

    /**
     * 更新全选图标状态
     */
    private void updateSelectAllState() {
        // Counts the selected students; the control shows "all selected" when count is at least
        // the list size. For example, 3 of 4 selected shows not_select_all, and an empty list (0
        // >= 0) shows select_all.
        int count = 0;
        for (ClassWrongStudent student : wrongStudents) {
            if (student.getSelect()) {
                count++;
            }
        }
        if (count >= wrongStudents.size()) {
            selectAllText.setSelected(true);
            selectAllText.setText(R.string.select_all);
            selectAllIcon.setImageResource(R.drawable.all_select);
        } else {
            selectAllText.setSelected(false);
            selectAllText.setText(R.string.not_select_all);
            selectAllIcon.setImageResource(R.drawable.empty_icon);
        }
    }

    /**
     * 获取知识点信息
     */
    private void loadPointDetails() {
        //判断当前Fragment是否已经加入对应的父Activity中
        if (!isAdded()) {
            // getString below needs an attached fragment, so a loadData call made before attaching
            // returns here without a request.
            return;
        }
        //参数封装
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("classId", classId);
        hashMap.put("subject", getString(R.string.subject_math));
        hashMap.put("beginDate", beginDate);
        hashMap.put("endDate", endDate);
        RetrofitClient.getInstance().getApiService().getPointDetails(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(hashMap))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Both lists are cleared before the status check, so a failed status
                        // leaves no points and the empty layout is shown. When points exist, all
                        // of them start selected and the student request follows.
                        allPoints.clear();
                        selectedPoints.clear();
                        if ("success".equals(apiResponse.getStatus())) {
                            for (JsonElement jsonElement : apiResponse.getData().get("list").getAsJsonArray()) {
                                allPoints.add(gson.fromJson(jsonElement, ClassPointDetails.class));
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        if (allPoints.size() > 0) {
                            selectedPoints.addAll(allPoints);
                            emptyPointLayout.setVisibility(View.GONE);
                            pointAdapter.notifyDataSetChanged();
                            loadWrongStudents();
                        } else {
                            noPointLayout.setVisibility(View.GONE);
                            emptyPointLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On a network error the empty point layout is shown, and the existing
                        // lists and adapters are left untouched.
                        emptyPointLayout.setVisibility(View.VISIBLE);
                        noPointLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 加载错题学生信息
     */
    private void loadWrongStudents() {
        // There is no isAdded check here; this is called only from the point request's success
        // path and from the picker's result, both with the fragment attached.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("classId", classId);
        hashMap.put("subject", getString(R.string.subject_math));
        hashMap.put("detailIds", collectDetailIds());
        hashMap.put("beginDate", beginDate);
        hashMap.put("endDate", endDate);
        RetrofitClient.getInstance().getApiService().getWrongStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(hashMap))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Cleared before the status check, so a failed status ends in the empty
                        // student layout. In every outcome noPointLayout ends up hidden.
                        wrongStudents.clear();
                        if ("success".equals(apiResponse.getStatus())) {
                            for (JsonElement jsonElement : apiResponse.getData().get("list").getAsJsonArray()) {
                                wrongStudents.add(gson.fromJson(jsonElement, ClassWrongStudent.class));
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        if (wrongStudents.size() > 0) {
                            emptyStudentLayout.setVisibility(View.GONE);
                            studentListLayout.setVisibility(View.VISIBLE);
                            studentAdapter.notifyDataSetChanged();
                            // Syncs the select-all control with the selection flags that came with
                            // the server's students.
                            updateSelectAllState();
                        } else {
                            emptyStudentLayout.setVisibility(View.VISIBLE);
                            studentListLayout.setVisibility(View.GONE);
                        }
                        noPointLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        noPointLayout.setVisibility(View.GONE);
                        emptyStudentLayout.setVisibility(View.VISIBLE);
                        studentListLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Joins the detail ids of each selected point in list order, keeping duplicates; points with
     * [a, b] and [c] give [a, b, c].
     */
    private ArrayList<String> collectDetailIds() {
        ArrayList<String> result = new ArrayList<>();
        for (ClassPointDetails details : selectedPoints) {
            result.addAll(details.getDetailIds());
        }
        return result;
    }
}
