/*
 * Lists the classes and students of one printed evaluation and lets the teacher pick a student to
 * mark or to review. loadStudents posts the printingId, plus the typed name when there is one, and
 * rebuilds the shared classList from the response. ClassListAdapter shows each class with a nested
 * StudentListAdapter of its students. Loading runs once in onCreate, again on every text change in
 * the search box, and again on editor actions. Tapping a student opens
 * HouseEvaluationResultActivity for a marked student, or HouseEvaluationCorrectActivity with the
 * student's vipId for an unmarked one, then closes this screen.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.Mode.Data.EvaluationStudentData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"DefaultFileTemplate", "ResultOfMethodCallIgnored", "WeakerAccess"})
public class HouseEvaluationSelectStudentActivity extends BaseActivity {

    private Context context;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private EditText searchEditText;

    // classAdapter holds this same list instance, so loadStudents clears and refills it in place;
    // assigning a new list here would leave the adapter showing the old one.
    private List<EvaluationStudentData> classList;
    private ClassListAdapter classAdapter;
    // Must be present in the intent, because loadStudents and the student click handler
    // dereference it with no check.
    private EvaluationListData printData;
    // Null until the first keystroke; a null or empty name means no name filter is sent.
    private String studentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_evaluation_select_student_layout);

        context = this;

        loadingLayout = findViewById(R.id.loading_layout);
        loadingGif = findViewById(R.id.load_gif);
        loadingGif.setImageResource(R.drawable.gif_loading_splash);

        recyclerView = findViewById(R.id.recycler_view_class);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        emptyLayout = findViewById(R.id.empty_class_layout);
        searchEditText = findViewById(R.id.et_student_search);

        classList = new ArrayList<>();
        classAdapter = new ClassListAdapter(classList);

        // Read before the loadStudents call at the end of onCreate, which needs its printingId.
        printData = (EvaluationListData) getIntent().getSerializableExtra("print_data");
        recyclerView.setAdapter(classAdapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change starts a new request; typing "Li" sends one query for "L" and
                // another for "Li".
                studentName = s.toString();
                loadStudents();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A matching action repeats the query with the current studentName and returns
                // true to consume it, so the editor does not apply its default handling.
                if (actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        ) {
                    loadStudents();
                    return true;
                }
                return false;
            }
        });

        loadStudents();
    }

    private void loadStudents() {
        Map<String, Object> map = new HashMap<>();
        // Leaving the key out when the name is empty asks for every student of the printing.
        if (!TextUtils.isEmpty(studentName)) {
            map.put("studentName", studentName);
        }
        map.put("printingId", printData.getPrintingId());

        RetrofitClient.getInstance().getApiService().getEvaluationStudentList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResult) throws Exception {
                        // The list is cleared before the status is checked, so a non-success reply
                        // ends with no classes and the empty layout showing.
                        classList.clear();
                        if ("success".equals(apiResult.getStatus())) {
                            // Each entry in data.classList becomes one EvaluationStudentData,
                            // which is one class row with its students.
                            JsonArray listJson = apiResult.getData().getAsJsonArray("classList");
                            if (listJson != null && listJson.size() > 0) {
                                for (JsonElement element : listJson) {
                                    EvaluationStudentData data = gson.fromJson(element, EvaluationStudentData.class);
                                    classList.add(data);
                                }
                            }
                        } else {
                            // The list stays empty, so the server's message is shown together with
                            // the empty layout below.
                            ToastUtils.showToast(context, apiResult.getMessage());
                        }

                        // The list is shown only when at least one class came back; zero classes
                        // swap in the empty layout.
                        if (classList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            classAdapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        // The loading overlay is hidden after any successful reply, whatever its
                        // status.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // After ErrorConsumer's own handling, a failed request shows the empty
                        // layout just as an empty reply does.
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }


    private class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {

        private List<EvaluationStudentData> classes;

        public ClassListAdapter(List<EvaluationStudentData> classes) {
            this.classes = classes;
        }

        @Override
        public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
            EvaluationStudentData data = classes.get(position);
            if (data != null) {
                holder.className.setText(data.getClassName() + "");
                // A fresh StudentListAdapter is attached on every bind, so a recycled holder shows
                // this class's students. A class with no students hides the nested list.
                if (data.getStudentList() != null && data.getStudentList().size() > 0) {
                    holder.studentRecycler.setVisibility(View.VISIBLE);
                    StudentListAdapter studentAdapter = new StudentListAdapter(data.getStudentList());
                    holder.studentRecycler.setAdapter(studentAdapter);
                } else {
                    holder.studentRecycler.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluation_student_title_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return classes == null ? 0 : classes.size();
        }

        class ClassViewHolder extends RecyclerView.ViewHolder {

            private TextView className;
            private RecyclerView studentRecycler;

            public ClassViewHolder(@NonNull View itemView) {
                super(itemView);
                className = itemView.findViewById(R.id.tv_class_title);
                studentRecycler = itemView.findViewById(R.id.recycler_view_student);
                // The layout manager is set once per holder, so each bind only swaps the adapter.
                studentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
        }

        private class StudentListAdapter extends ItemListAdapter<EvaluationStudentData.Studentdata> {

            public StudentListAdapter(List<EvaluationStudentData.Studentdata> data) {
                super(context, R.layout.item_evaluation_student_layout, data);
            }

            @Override
            public void convertExtra(CommonViewHolder h, EvaluationStudentData.Studentdata data, int pos) {
                h.setText(R.id.tv_student_name, data.getStudentName());
                h.setText(R.id.tv_grade, data.getGrade());

                h.setImageUrl(R.id.iv_head_icon, data.getImgUrl());

                // isCorrected chooses both the status text and its color, and the same flag
                // decides where a tap leads in convertItem.
                if (data.isCorrected()) {
                    h.setText(R.id.tv_status, getString(R.string.evaluation_completed));
                    h.setTextColorRes(R.id.tv_status, context, R.color.book_score);
                } else {
                    h.setText(R.id.tv_status, getString(R.string.evaluation_non_completed));
                    h.setTextColorRes(R.id.tv_status, context, R.color.common_yes);
                }
            }

            @Override
            public void convertItem(CommonViewHolder holder, EvaluationStudentData.Studentdata data, int pos) {
                holder.setOnClick(R.id.student_item_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // A marked student opens the result page with the relative result URL,
                        // which that screen joins to the API base.
                        if (data.isCorrected()) {
                            intent.setClass(context, HouseEvaluationResultActivity.class);
                            intent.putExtra("evaluation_result", data.getResultHtmlUrl());
                        } else {
                            // The vipId is written onto the shared printData before it is passed
                            // on, so HouseEvaluationCorrectActivity adds it to the marking URL.
                            printData.setVipid(data.getVipId());
                            intent.setClass(context, HouseEvaluationCorrectActivity.class);
                            intent.putExtra("print_data", printData);
                        }
                        startActivity(intent);
                        // finish follows startActivity, so going back from the next screen skips
                        // this list.
                        finish();
                    }
                });
            }
        }
    }
}
