/*
 * Searches students by name as the user types, showing the results through StudentListAdapter over
 * a list the activity fills in place. Each text change sends a request, leaving out the name when
 * the text is empty, and a sequence counter lets only the newest request's response update the
 * list. onCreate wires the views and runs a first search with empty text; the search button only
 * hides the keyboard, because results already follow the text.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.StudentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索学生
 */
public class MasterSearchStudentActivity extends BaseActivity {

    private Context context;
    private EditText searchInput;
    /**
     * Filled in place by searchStudents and shared with the adapter, which redraws only when
     * notified.
     */
    private List<StudentInfoData> students;
    private StudentListAdapter adapter;
    private RecyclerView resultList;
    /** Number of the most recent search; responses to older searches are ignored. */
    private int searchSeq;

    /**
     * 按姓名搜索学生
     * @param keyword 关键字
     */
    private void searchStudents(CharSequence keyword) {
        // Example: typing "a" then "ab" starts requests 1 and 2; if request 1 answers last, its
        // seq of 1 no longer equals searchSeq 2 and the response is dropped.
        final int seq = ++searchSeq;
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            param.put("studentName", keyword.toString());
        } else {
            // Loading is shown only for an empty keyword; a stale response returns before
            // dismissLoading, so hiding it falls to a later response or error.
            showLoading("");
        }
        RetrofitClient.getInstance().getApiService().searchMasterStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(param)).compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (seq != searchSeq) {
                            return;
                        }
                        if ("success".equals(response.getStatus())) {
                            students.clear();
                            adapter.notifyDataSetChanged();
                            JsonArray list = response.getData().get("list").getAsJsonArray();
                            for (JsonElement e : list) {
                                students.add(gson.fromJson(e, StudentInfoData.class));
                            }
                            // A success with no rows leaves the list empty and tells the user
                            // nothing matched.
                            if (students.size() > 0) {
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(context, getString(R.string.search_empty));
                            }
                        } else {
                            // A failed status leaves the previous results on screen.
                            ToastUtils.showToast(context, response.getMessage());
                        }
                        dismissLoading();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The error path has no sequence check, so a failure of any request, even
                        // an older one, hides the loading indicator and shows the toast.
                        super.accept(e);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.search_student_failed));
                    }
                });
    }

    private void hideKeyboard() {
        if (null != searchInput) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened explicitly with SHOW_FORCED.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Dispatches on the clicked view's id: back closes the screen and search only hides the
     * keyboard.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_search_student_activity);
        context = this;
        searchInput = findViewById(R.id.content);
        resultList = findViewById(R.id.result_list);
        students = new ArrayList<>();
        resultList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new StudentListAdapter(context, students);
        resultList.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends a request for every change, including deleting down to empty text, which
                // sends no studentName.
                searchStudents(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // First search with no studentName parameter, shown with a loading indicator.
        searchStudents("");
    }
}
