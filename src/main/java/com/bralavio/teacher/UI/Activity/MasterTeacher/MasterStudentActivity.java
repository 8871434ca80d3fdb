/*
 * Shows a paged, searchable list of a master teacher's students, grouped by sort letter, with a
 * side bar of letters for jumping through the list. Every load goes through loadStudents, which
 * onResume, pull-to-refresh, load-more and each edit of the search box call. The callers that set
 * pageNo to 1 first make the response replace the list, while load-more appends the next page. The
 * fields pageNo, searchKey, requestSeq, students and sideLetters are shared between those callers
 * and the network callbacks, and requestSeq lets only the newest request's result touch the
 * screen.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.StudentListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  MasterStudentActivity extends BaseActivity implements View.OnClickListener{
    private String logTag = "MasterStudentFragment";
    private EditText searchEdit;
    private RelativeLayout hideKeyboardLayout,headerLayout,loadingLayout,addStudentLayout,emptyLayout;
    private ImageView emptyIconView,emptyImageView;
    private TextView  titleText,batchServiceText,studentSumText;
    private PullLoadMoreRecyclerView studentRecyclerView;
    /**
     * Next page to request; when it is 1, a successful response clears students and sideLetters
     * before adding the new rows.
     */
    private int pageNo = 1;
    /**
     * Incremented for every request; a callback whose captured number no longer matches a newer
     * request's number ignores its result.
     */
    private int requestSeq = 0;
    private String searchKey = "";
    /**
     * The same list object is handed to studentAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<StudentInfoData>students;
    private StudentListAdapter studentAdapter;
    private TextView addStudentText;
    private Context context;
    private Gson gson;
    private SideBar sideBar;
    /**
     * Distinct A–Z sort letters seen on the pages loaded since the last page-1 response; these
     * become the side bar entries.
     */
    private List<String> sideLetters;
    private TextView letterHintText;
    private SortLetterComparator nameComparator;
    private StringComparator letterComparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_master_student);
        gson = new Gson();
        nameComparator = new SortLetterComparator();
        letterComparator = new StringComparator();
        context = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns to the foreground, so students added or
        // changed on screens started from here appear, and load-more is re-enabled in case an
        // earlier empty page switched it off.
        studentRecyclerView.setPushRefreshEnable(true);
        pageNo = 1;
        loadStudents();
    }
    private void initViews() {
        headerLayout =  (RelativeLayout)findViewById( R.id.header_title );
        searchEdit = (EditText) findViewById(R.id.common_header_student_search_edit);
        titleText = (TextView) findViewById(R.id.header_title_name);
        batchServiceText = (TextView) findViewById(R.id.btn_header_right_text);
        loadingLayout = findViewById(R.id.ssj_loading_layout);
        hideKeyboardLayout = (RelativeLayout) findViewById(R.id.bt_hide_keyboard);
        findViewById(R.id.common_header_student_search_cancel).setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.ssj_empty_layout);
        emptyIconView = (ImageView) findViewById(R.id.ssj_empty_icon);
        emptyImageView = (ImageView)findViewById(R.id.ssj_empty_image);
        addStudentLayout = (RelativeLayout)findViewById(R.id.btn_add_student_layout);
        addStudentText = (TextView)findViewById(R.id.common_header_add_first_layout);
        sideBar = (SideBar)findViewById(R.id.sidrbar);
        letterHintText = (TextView)findViewById(R.id.ebs_dialog);
        studentSumText = (TextView)findViewById(R.id.tv_student_sum);
        studentRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.student_recyclerview);
        studentRecyclerView.setLinearLayout();
        emptyIconView.setImageResource(R.drawable.main_teacher_init_class_icon);
        titleText.setText(getString(R.string.common_add_student));
        sideBar.setTextView(letterHintText);
        sideLetters = new ArrayList<>();
        headerLayout.setVisibility(View.GONE);
        students = new ArrayList<>();
        // The adapter is built once over the shared students list; later loads only mutate that
        // list.
        studentAdapter = new StudentListAdapter(context, students);
        studentAdapter.setShowServiceTag(false);
        studentAdapter.setShowHomeworkStatus(false);
        studentAdapter.setShowClassName(true);
        studentRecyclerView.setAdapter(studentAdapter);
        studentRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                studentRecyclerView.setPushRefreshEnable(true);
                pageNo = 1;
                loadStudents();
            }
            @Override
            public void onLoadMore() {
                loadStudents();
            }
        });
        batchServiceText.setOnClickListener(this);
        addStudentText.setOnClickListener(this);
        hideKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        addStudentLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MasterClassStudentInfoActivity.class));
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                              }
                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  // Each keystroke starts a fresh search from page 1
                                                  // and sends its own request; requestSeq makes only
                                                  // the last keystroke's response count, so typing
                                                  // "ab" quickly drops the result for "a" if it
                                                  // arrives late.
                                                  pageNo = 1;
                                                  studentRecyclerView.setPushRefreshEnable(true);
                                                  searchKey = s.toString();
                                                  loadStudents();
                                              }
                                              @Override
                                              public void afterTextChanged(Editable s) {
                                              }
                                          });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter's first character to the first row in that
                // section; -1 means no loaded student has that letter, so the list is left where
                // it is.
                int position = studentAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    studentRecyclerView.scrollToPosition(position);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_header_right_text:
                startActivity(new Intent(context, MasterBatchServiceActivity.class));
                break;
            case R.id.common_header_student_search_cancel:
                // Clearing the text fires the TextWatcher, which empties searchKey and reloads the
                // full list from page 1.
                searchEdit.setText("");
                hideKeyboard();
                break;
            case R.id.common_header_add_first_layout:
                // The same view reads "all student list" in the empty-search state, where a click
                // does nothing; it only opens the add-student screen when no search is active.
                if(TextUtils.isEmpty(searchKey)){
                    startActivity(new Intent(context, MasterClassStudentInfoActivity.class));
                }
                break;
        }
    }
    private void hideKeyboard(){
        InputMethodManager inputMethodManager  = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loadStudents() {
        Map<String, Object>params = new HashMap<>();
        params.put("type",3);
        if(!TextUtils.isEmpty(searchKey)){
            params.put("searchKey", searchKey);
        }
        params.put("pageNo", pageNo);
        // Captured because pageNo can be reset by a search or refresh before this response
        // arrives; the response uses the page it actually asked for to decide between replacing
        // and appending.
        final int requestPage = pageNo;
        final int seq = ++requestSeq;
        // The end of the list is found only by an empty page, not a short one: with 45 students,
        // pages 1, 2 and 3 return 20, 20 and 5 rows and each advances pageNo, and page 4 returns
        // nothing and disables load-more.
        params.put("pageSize",20);
        // Shown for every request and hidden only by the callback of the newest one, either on a
        // response or on an error.
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance().getApiService().getMasterStudentList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A superseded response returns here without hiding the loading overlay or
                        // finishing the pull state, leaving both to the newer request's callback.
                        if (seq != requestSeq) {
                            return;
                        }
                        if("success".equals(apiResponse.getStatus())){
                            // A negative count hides the total line instead of showing it.
                            int sum = apiResponse.getData().get("studentSum").getAsInt();
                            if(sum >= 0){
                                studentSumText.setVisibility(View.VISIBLE);
                                studentSumText.setText(String.format(getString(R.string.student_sum),sum));
                            }else{
                                studentSumText.setVisibility(View.GONE) ;
                            }
                            // Clearing waits for a successful page-1 response, so the old rows
                            // stay visible while a refresh or search is in flight.
                            if(requestPage == 1){
                                sideLetters.clear();
                                students.clear();
                            }
                            JsonArray list = apiResponse.getData().get("list").getAsJsonArray();
                            List<StudentInfoData> studentRequest = new ArrayList<StudentInfoData>();
                            List<StudentInfoData> withoutServiceStudents = new ArrayList<StudentInfoData>();
                            for(JsonElement jsonElement : list){
                                StudentInfoData studentInfo = gson.fromJson(jsonElement, StudentInfoData.class);
                                // Students with service type -1 get the without-service label as
                                // their sort letter and never add an entry to the side bar.
                                if (studentInfo.getServiceType() == -1) {
                                    studentInfo.setSortLetters(getString(R.string.without_service));
                                    withoutServiceStudents.add(studentInfo);
                                } else {
                                    String pinyin = SortLetterUtils.getSortLetter(studentInfo.getChildName());
                                    String sortString = pinyin.substring(0, 1).toUpperCase();
                                    // Only a first letter from A to Z becomes a side bar entry;
                                    // any other character is still stored as the sort letter on
                                    // the next line, but it cannot be jumped to.
                                    if (sortString.matches("[A-Z]")) {
                                        studentInfo.setSortLetters(sortString);
                                        if (!sideLetters.contains(sortString)) {
                                            sideLetters.add(sortString);
                                        }
                                    }
                                    studentInfo.setSortLetters(sortString);
                                    studentRequest.add(studentInfo);
                                }
                            }
                            students.addAll(studentRequest);
                            // The test uses the raw page size, which includes without-service
                            // students, so a page made up only of those still advances pageNo.
                            if (list.size() > 0) {
                                // The page number advances whenever the page held at least one
                                // student. An empty page ends further loading instead.
                                pageNo = requestPage+1 ;
                            } else {
                                // Stays off until onResume, a refresh or a search change turns it
                                // back on.
                                studentRecyclerView.setPushRefreshEnable(false);
                            }
                            //没有服务的调课在底部
                            if(withoutServiceStudents.size()>0){
                                // These rows are added to the end of the list here, but their
                                // final position comes from the sort below.
                                students.addAll(withoutServiceStudents);//添加没有服务的调课
                            }
                            if(students.size() > 0){
                                // With a single letter there is nothing to jump between, so the
                                // side bar appears only for two or more letters.
                                if(sideLetters.size() > 1){
                                    Collections.sort(sideLetters,letterComparator);
                                    Logger.debug(logTag,gson.toJson(sideLetters));
                                    sideBar.setCharsList(sideLetters);
                                    sideBar.setVisibility(View.VISIBLE);
                                }else{
                                    sideBar.setVisibility(View.GONE);
                                }
                                emptyLayout.setVisibility(View.GONE);
                                batchServiceText.setVisibility(View.VISIBLE);
                                // Sorts the whole accumulated list after every page, so a newly
                                // appended page is merged into letter order rather than left at
                                // the end.
                                Collections.sort(students,nameComparator);
                                studentRecyclerView.setVisibility(View.VISIBLE);
                                studentAdapter.notifyDataSetChanged();
                            }else{
                                // An empty result during a search shows the no-match picture and a
                                // plain "all student list" label. Without a search it shows the
                                // no-students picture and a green add-student button, which
                                // onClick starts.
                                if (!TextUtils.isEmpty(searchKey)) {
                                    emptyImageView.setImageResource(R.drawable.master_choose_student_empty);
                                    addStudentText.setText(getString(R.string.common_all_student_list));
                                    addStudentText.setBackground(null);
                                    sideBar.setVisibility(View.GONE);
                                    addStudentText.setTextColor(getResources().getColor(R.color.black_66));
                                }else{
                                    emptyImageView.setImageResource(R.drawable.main_student_empty);
                                    addStudentText.setBackgroundResource(R.drawable.bt_common_green);
                                    addStudentText.setTextColor(getResources().getColor(R.color.white));
                                    addStudentText.setText(getString(R.string.common_add_student));
                                }
                                emptyLayout.setVisibility(View.VISIBLE);
                                studentRecyclerView.setVisibility(View.GONE);
                                batchServiceText.setVisibility(View.GONE);
                            }
                        }else{
                            // On a non-success status the message is shown and the existing rows,
                            // empty state and pageNo are left unchanged.
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                        // Ends the pull-to-refresh or load-more animation on every non-stale
                        // response, whether it succeeded or not.
                        studentRecyclerView.setPullLoadMoreCompleted();
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // A stale failure is ignored so it cannot hide a list that a newer request
                        // has already filled.
                        if (seq != requestSeq) {
                            return;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        // On a current failure the list view is hidden and the empty layout shown,
                        // but students and pageNo keep their values, so a later load-more would
                        // continue from the same page.
                        emptyLayout.setVisibility(View.VISIBLE);
                        batchServiceText.setVisibility(View.GONE);
                        studentRecyclerView.setVisibility(View.GONE);
                        studentRecyclerView.setPullLoadMoreCompleted();
                    }
                });
    }
}
