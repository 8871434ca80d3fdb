/*
 * Shows a screen where a teacher filters a server list of exercise books by version, year,
 * semester and search text, ticks books, and saves the ticked ones. Every filter change, picked
 * option or keystroke calls loadExerciseList, which rebuilds the request from the current filter
 * fields and refills schoolExercises, the list shared with the book adapter. The adapter's
 * selection callback keeps bookNames in step with the ticked items, and the save button posts
 * those names with subject, libId and schoolId, closing the screen on success. A single dropdown
 * list, optionItems, is reused for all three filters, and numeric type codes route a picked option
 * back to the matching field.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.SchoolExerciseData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.OptionAdapter;
import com.bralavio.teacher.adapter.SchoolExerciseSelectAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterBookSelectActivity extends BaseActivity {
    private String logTag = MasterBookSelectActivity.class.getSimpleName();
    private RecyclerView optionRecyclerView;
    private Context context;
    private RecyclerView bookRecyclerView;
    /**
     * The same list instance is handed to SchoolExerciseSelectAdapter in bindViews.
     * loadExerciseList clears and refills it, then calls notifyDataSetChanged.
     */
    private List<SchoolExerciseData> schoolExercises;
    /**
     * Rebuilt from the adapter's selection callback. saveSchoolExercises sends it and refuses to
     * send when it is empty.
     */
    private List<String> bookNames;
    private SchoolExerciseSelectAdapter schoolExerciseAdapter;
    private TextView backButton;
    private TextView saveButton;
    private EditText searchInput;
    private String libId;
    private String schoolId;
    private String subject;
    private String bookName;
    private String versionName;
    private String bookYear;
    private String semester;
    private LinearLayout versionLayout;
    private TextView versionText;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView versionArrow;
    private ImageView yearArrow;
    /**
     * Backing list for the one option dropdown. Each show*Options method replaces its contents
     * with the version, year or semester choices.
     */
    private List<String> optionItems;
    private OptionAdapter optionAdapter;
    /**
     * The value -1 means nothing picked yet. Each index is handed back to the option adapter so
     * reopening a dropdown can mark the earlier choice.
     */
    private int versionIndex = -1, yearIndex = -1, semesterIndex = -1;
    private List<String> versionOptions, yearOptions, semesterOptions;
    private ImageView semesterArrow;
    private TextView semesterText;
    private LinearLayout semesterLayout;

    private RelativeLayout contentLayout;
    private RelativeLayout emptyLayout;
    private final CompositeDisposable listDisposables = new CompositeDisposable();

    /**
     * Empty strings mean "no filter", so loadExerciseList's isEmpty checks leave version, year and
     * semester out of the first request.
     */
    public MasterBookSelectActivity() {
        schoolExercises = new ArrayList<>();
        versionOptions = new ArrayList<>();
        yearOptions = new ArrayList<>();
        bookNames = new ArrayList<>();
        semesterOptions = new ArrayList<>();
        optionItems = new ArrayList<>();
        libId = "";
        schoolId = "";
        subject = "";
        bookName = "";
        versionName = "";
        bookYear = "";
        semester = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_book_select);
        context = this;
        // Runs before bindViews only to fill the option lists. bindViews must precede
        // bindListeners and loadExerciseList, because both use the views and adapters created
        // there.
        loadIntentExtras();
        bindViews();
        bindListeners();
        loadExerciseList();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending list requests so their callbacks do not touch views after the activity
        // is gone.
        listDisposables.clear();
        super.onDestroy();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        libId = intent.getStringExtra("libId");
        schoolId = intent.getStringExtra("schoolId");
        subject = intent.getStringExtra("subject");
        bookName = intent.getStringExtra("bookName");
        initVersionOptions();
        initYearOptions();
        initSemesterOptions();
    }

    private void bindListeners() {
        // Closes the dropdown, resets every arrow and stores the pick in the field chosen by the
        // type code set in the show*Options methods: 1 is version, 2 is year, 3 is semester. It
        // then reloads the list with the new filter. An unknown code only closes the dropdown and
        // reloads.
        optionAdapter.setOnItemClickListener(new OptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String value, int index, int type) {
                optionRecyclerView.setVisibility(View.GONE);
                versionArrow.setImageResource(R.drawable.ic_expand_more);
                yearArrow.setImageResource(R.drawable.ic_expand_more);
                semesterArrow.setImageResource(R.drawable.ic_expand_more);
                switch (type) {
                    case 1:
                        versionIndex = index;
                        versionName = value;
                        versionText.setText("" + versionName);
                        break;
                    case 2:
                        yearIndex = index;
                        bookYear = value;
                        yearText.setText("" + bookYear);
                        break;
                    case 3:
                        semesterIndex = index;
                        semester = value;
                        semesterText.setText("" + semester);
                        break;
                }
                loadExerciseList();
            }
        });

        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVersionOptions();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearOptions();
            }
        });
        semesterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSemesterOptions();
            }
        });

        // Each text change fires a new request. loadExerciseList reads the search box itself, so
        // the bookName assignment here is overwritten right away with the same text.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bookName = s.toString();
                loadExerciseList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The selection arrives as an Object and is cast to a list of SchoolExerciseData.
        // bookNames is cleared first so it holds only the current selection. A null or empty
        // selection leaves it empty, which makes saving show the no-selection warning.
        schoolExerciseAdapter.setOnSelectionChangedListener(new SchoolExerciseSelectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(Object data) {
                Logger.debug(logTag, "选中的教材data=" + data);
                List<SchoolExerciseData> schoolExerciseDatas = (List<SchoolExerciseData>) data;
                bookNames.clear();
                if (schoolExerciseDatas != null && schoolExerciseDatas.size() > 0) {
                    for (SchoolExerciseData schoolExerciseData : schoolExerciseDatas) {
                        String bookName = schoolExerciseData.getBookName();
                        bookNames.add(bookName);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSchoolExercises();
            }
        });
    }

    /**
     * List order fixes the index stored in semesterIndex: position 0 for the first entry, 1 for
     * the second.
     */
    private void initSemesterOptions() {
        semesterOptions.add("上册");
        semesterOptions.add("下册");
    }

    /**
     * The chosen entry is sent verbatim as version_name, so these strings must match what the
     * server expects.
     */
    private void initVersionOptions() {
        versionOptions.add("人教(部编)");
        versionOptions.add("人教(部编旧)");
        versionOptions.add("人教版");
        versionOptions.add("人教版(PEP)");
        versionOptions.add("北师大版");
        versionOptions.add("广东人民版");
        versionOptions.add("教科版");
        versionOptions.add("沪教版");
        versionOptions.add("沪教版(新)");
        versionOptions.add("苏教版");
        versionOptions.add("译林版");
        versionOptions.add("牛津版");
    }

    private void bindViews() {
        searchInput = findViewById(R.id.search_input);
        bookRecyclerView = findViewById(R.id.book_recycler_view);
        optionRecyclerView = findViewById(R.id.option_recycler_view);
        backButton = findViewById(R.id.back_btn);
        saveButton = findViewById(R.id.save_btn);
        versionText = findViewById(R.id.version_text);
        yearText = findViewById(R.id.year_text);
        semesterText = findViewById(R.id.semester_text);
        versionLayout = findViewById(R.id.version_layout);
        yearLayout = findViewById(R.id.year_layout);
        semesterLayout = findViewById(R.id.semester_layout);
        versionArrow = findViewById(R.id.version_arrow);
        yearArrow = findViewById(R.id.year_arrow);
        semesterArrow = findViewById(R.id.semester_arrow);
        contentLayout = findViewById(R.id.content_layout);
        emptyLayout = findViewById(R.id.empty_layout);

        bookRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter receives schoolExercises, the list loadExerciseList later refills.
        schoolExerciseAdapter = new SchoolExerciseSelectAdapter(context, schoolExercises);
        bookRecyclerView.setAdapter(schoolExerciseAdapter);

        optionRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // One adapter serves all three filters. Its items and type code are swapped each time a
        // filter header is tapped.
        optionAdapter = new OptionAdapter(context, optionItems);
        optionRecyclerView.setAdapter(optionAdapter);
    }

    /**
     * Offers the year before, the current year and the year after, each followed by the suffix
     * character that loadExerciseList strips before parsing.
     */
    private void initYearOptions() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        yearOptions.add((year - 1) + "年");
        yearOptions.add((year) + "年");
        yearOptions.add((year + 1) + "年");
    }

    private void loadExerciseList() {
        // subject and bookName are always sent. Version, year and semester are added only once the
        // user has picked them.
        Map<String, Object> map = new HashMap<>();
        map.put("subject", subject);
        // Reads the search box directly, so the request reflects the text on screen whatever
        // bookName held before.
        if (!(searchInput.getText() == null)) {
            bookName = searchInput.getText().toString();
        } else {
            bookName = "";
        }
        map.put("bookName", bookName);
        if (!TextUtils.isEmpty(versionName)) {
            map.put("version_name", versionName);
        }
        if (!TextUtils.isEmpty(bookYear)) {
            // A year option is the year digits plus a suffix. Removing the suffix leaves digits
            // for parseInt. Values come only from initYearOptions, so the parse gets a plain
            // number.
            map.put("book_year", Integer.parseInt(bookYear.replace("年", "")));
        }
        if (!TextUtils.isEmpty(semester)) {
            // A label equal to the first_volume string resource is sent as 1. Any other non-empty
            // label is sent as 2.
            int param = getString(R.string.first_volume).equals(semester) ? 1 : 2;
            map.put("semester", param);
        }
        // The subscription is kept in listDisposables so onDestroy can cancel it. Results arrive
        // on the main scheduler, which lets the callback touch views.
        listDisposables.add(RetrofitClient.getInstance().getApiService().masterFindSubjectExerciseList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) throws Exception {
                Logger.debug(logTag, "masterFindSubjectExerciseList data=" + data);
                // On a non-success status the list is left unchanged, so the branch below shows
                // whatever the last successful query loaded.
                if ("success".equals(data.getStatus())) {
                    // Expects the response data to carry a "list" array. Each element is turned
                    // into a SchoolExerciseData with the inherited gson instance.
                    JsonArray list = data.getData().get("list").getAsJsonArray();
                    schoolExercises.clear();
                    if (list != null && list.size() > 0) {
                        for (JsonElement jsonElement : list) {
                            schoolExercises.add(gson.fromJson(jsonElement, SchoolExerciseData.class));
                        }
                    }
                }

                // A non-empty list shows the content and refreshes the adapter. An empty one hides
                // it, shows the empty layout and toasts the server's message.
                if (schoolExercises != null && schoolExercises.size() > 0) {
                    bookRecyclerView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    schoolExerciseAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(context, data.getMessage());
                    bookRecyclerView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Runs the shared ErrorConsumer handling first, then shows the retry toast and the
                // empty layout, hiding the book list.
                super.accept(throwable);
                Logger.debug(logTag, "masterFindSubjectExerciseList throwable=" + throwable);
                ToastUtils.showToast(context, getString(R.string.network_error_retry));
                bookRecyclerView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void saveSchoolExercises() {
        // Sending requires at least one ticked book. Otherwise only a warning toast is shown and
        // no request is made.
        if (bookNames != null && bookNames.size() > 0) {

            Map<String, Object> map = new HashMap<>();
            map.put("subject", subject);
            map.put("libId", libId);
            map.put("schoolId", schoolId);
            // bookNames holds only names, in the order the adapter reported the selection.
            map.put("bookNames", bookNames);

            RetrofitClient.getInstance().getApiService().masterSaveSchoolExercises(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
                @Override
                public void accept(ApiResponse data) throws Exception {
                    Logger.debug(logTag, "masterSaveSchoolExercises data=" + data);
                    if ("success".equals(data.getStatus())) {
                        // The screen closes only on success. On a failed status the toast shows
                        // the server's message and the selection stays, so the user can save
                        // again.
                        finish();
                    } else {
                        ToastUtils.showToast(context, data.getMessage());
                    }
                }
            }, new ErrorConsumer() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                    Logger.debug(logTag, "masterSaveSchoolExercises throwable=" + throwable);
                    // A network failure keeps the screen open with the current selection.
                    ToastUtils.showToast(context, getString(R.string.network_error_retry));
                }
            });
        } else {
            ToastUtils.showToast(context, getString(R.string.no_exercise_selected_warming));
        }
    }

    /**
     * Points the semester arrow up and the others down, loads the semester choices into the shared
     * list and sets type 3 so a click stores the semester. It restores semesterIndex as the marked
     * item.
     */
    private void showSemesterOptions() {
        semesterArrow.setImageResource(R.drawable.ic_expand_less);
        versionArrow.setImageResource(R.drawable.ic_expand_more);
        yearArrow.setImageResource(R.drawable.ic_expand_more);
        optionRecyclerView.setVisibility(View.VISIBLE);
        optionItems.clear();
        optionItems.addAll(semesterOptions);
        optionAdapter.setOptionType(3);
        optionAdapter.setSelectedIndex(semesterIndex);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as showSemesterOptions with type 1 and the version choices. A click then sets
     * versionName and versionIndex.
     */
    private void showVersionOptions() {
        versionArrow.setImageResource(R.drawable.ic_expand_less);
        yearArrow.setImageResource(R.drawable.ic_expand_more);
        semesterArrow.setImageResource(R.drawable.ic_expand_more);
        optionRecyclerView.setVisibility(View.VISIBLE);
        optionItems.clear();
        optionItems.addAll(versionOptions);
        optionAdapter.setOptionType(1);
        optionAdapter.setSelectedIndex(versionIndex);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps with type 2 and the year choices. A click sets bookYear, which loadExerciseList
     * turns into a number.
     */
    private void showYearOptions() {
        yearArrow.setImageResource(R.drawable.ic_expand_less);
        versionArrow.setImageResource(R.drawable.ic_expand_more);
        semesterArrow.setImageResource(R.drawable.ic_expand_more);
        optionRecyclerView.setVisibility(View.VISIBLE);
        optionItems.clear();
        optionItems.addAll(yearOptions);
        optionAdapter.setOptionType(2);
        optionAdapter.setSelectedIndex(yearIndex);
        optionAdapter.notifyDataSetChanged();
    }
}
