/*
 * Searches students by name as the user types and lists the results. Each text change calls
 * searchStudents, which disposes the previous request before starting a new one. The reply's list
 * replaces the shared students list that the adapter displays. onCreate sends one request with
 * empty text to fill the list at start, and onDestroy disposes any request still pending.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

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
import com.bralavio.teacher.adapter.StudentListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class HouseSerchStudentActivity extends BaseActivity {
    private Context context;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private StudentListAdapter2 adapter;
    private List<StudentInfoData> students;
    /**
     * Holds the single pending search request; it is replaced on each search and disposed on
     * destroy.
     */
    private Disposable searchDisposable;

    /**
     * Non-empty text is sent as "studentName", e.g. "Li" gives {"studentName":"Li"}. Empty text
     * sends an empty body and is the only case that shows the loading view.
     */
    private void searchStudents(CharSequence s) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(s))
            map.put("studentName", s.toString());
        else
            showLoading("");

        // Disposing the earlier request stops its reply from overwriting results for newer text.
        if (searchDisposable != null)
            searchDisposable.dispose();
        searchDisposable = RetrofitClient.getInstance().getApiService().searchStudent(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        if ("success".equals(data.getStatus())) {
                            // Old rows are cleared and the adapter is notified before parsing, so
                            // a reply with no matches leaves an empty list.
                            students.clear();
                            adapter.notifyDataSetChanged();

                            // Each element of the reply's "list" array becomes one
                            // StudentInfoData, in server order.
                            for (JsonElement jsonElement : data.getData().get("list").getAsJsonArray()) {
                                students.add(gson.fromJson(jsonElement, StudentInfoData.class));
                            }
                            if (students.size() > 0) {
                                adapter.notifyDataSetChanged();
                            } else
                                ToastUtils.showToast(context, getString(R.string.no_data));

                        } else
                            ToastUtils.showToast(context, data.getMessage());
                        // Runs after both a success and a failure status, so the loading view from
                        // an empty-text search always closes.
                        dismissLoading();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();

                        // A network failure also clears the loading view and shows a generic
                        // network error toast.
                        ToastUtils.showToast(context, getString(R.string.network_error));
                    }
                });

    }

    /**
     * Hides the soft keyboard using the search field's window token. It does nothing before the
     * field has been looked up.
     */
    private void hideKeyboard() {
        if (searchInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.btn_close:
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_search_student);

        context = this;

        searchInput = (EditText) findViewById(R.id.search_input);
        recyclerView = (RecyclerView) findViewById(R.id.student_recyclerview);
        students = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same students list, so searchStudents only has to change the list
        // and notify the adapter.
        adapter = new StudentListAdapter2(context, students);
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requests are not debounced. A new request cancels the previous one, so the
                // list matches the latest text.
                searchStudents(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first request goes out with no name filter and shows the loading view.
        searchStudents("");
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a late reply from updating the views of a destroyed activity.
        if (searchDisposable != null)
            searchDisposable.dispose();
        super.onDestroy();
    }
}
