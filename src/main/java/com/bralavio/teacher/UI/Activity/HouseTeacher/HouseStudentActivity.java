/*
 * Shows a house teacher's student list fetched from the server, grouped by a sort letter, with a
 * side bar for jumping to a letter group. onResume reloads the full list each time the screen
 * comes to the front, and the search button reloads it filtered by the typed name. Both go through
 * loadStudents, whose callbacks switch between the loading, empty, list and sign views. The
 * students list is shared with the adapter, so it is cleared and refilled in place rather than
 * replaced. The msg value from the last successful load decides what tapping the sign area does.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.StudentListAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseStudentActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private RelativeLayout searchBar;
    private RelativeLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private RelativeLayout signLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout listenUnitLayout;
    private GifView loadingGif;
    private TextView letterDialog;
    private TextView searchInput;
    /**
     * Created once in initViews and handed to the adapter, so it must only be changed in place and
     * followed by notifyDataSetChanged for the list to redraw.
     */
    private List<StudentInfoData> students;
    /**
     * Holds the msg field of the latest successful response. It is reset to empty at the start of
     * every load, and empty means the sign area opens HouseSignActivity instead of a dialog.
     */
    private String message;
    /**
     * Orders the students themselves, while letterComparator orders only the letters handed to the
     * side bar.
     */
    private SortLetterComparator pinyinComparator;
    private StringComparator letterComparator;
    private StudentListAdapter2 adapter;
    private ImageView backButton;
    /**
     * Every request subscription is added here so all of them can be disposed together in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_student);
        pinyinComparator = new SortLetterComparator();
        letterComparator = new StringComparator();
        context = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the list is fetched again
        // without a filter each time; any query still in the search box is not reapplied.
        loadStudents("");
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending callbacks from touching the views of a finished
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * A null or empty name sends no studentName key, which asks for the whole list; otherwise the
     * name is sent as a filter in the JSON body along with the saved token.
     */
    private void loadStudents(CharSequence name) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(name))
            params.put("studentName", name.toString());

        message = "";

        // The shared transformer delivers results on the main thread, which the callbacks rely on
        // because they change views directly.
        disposables.add(RetrofitClient.getInstance().getApiService().getHouseStudentList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(apiResponse.getStatus())) {
                            // The old rows are dropped as soon as a success arrives, before the
                            // new list is parsed.
                            students.clear();
                            adapter.notifyDataSetChanged();
                            try {
                                // msg is optional: if it is missing or not a string, the exception
                                // is caught and message stays empty.
                                message = apiResponse.getData().get("msg").getAsString();
                            } catch (Exception e) {
                                message = "";
                            }
                            JsonArray studentsArray = apiResponse.getData().get("list").getAsJsonArray();

                            List<StudentInfoData> data = new ArrayList<>();
                            List<String> charSet = new ArrayList<>();
                            String key;
                            for (JsonElement item : studentsArray) {
                                StudentInfoData info = gson.fromJson(item, StudentInfoData.class);
                                // The key is the first character of the name's sort letter,
                                // upper-cased; for example, a sort string starting with "w" gives
                                // "W".
                                key = SortLetterUtils.getSortLetter(info.getStudentName())
                                        .substring(0, 1).toUpperCase();

                                // Any key that is not a single A–Z letter, such as a digit, goes
                                // into the "#" group. charSet collects each group key once, in
                                // order of first appearance.
                                if (key.matches("[A-Z]")) {//正则表达式，判断首字母是否是英文字母
                                    info.setSortLetters(key);
                                    if (!charSet.contains(key))
                                        charSet.add(key);
                                } else {
                                    info.setSortLetters("#");
                                    if (!charSet.contains("#"))
                                        charSet.add("#");
                                }

                                data.add(info);
                            }
                            // An empty list from the server still counts as success; the user gets
                            // a toast, and the empty layout is shown below.
                            if (data.size() > 0)
                                students.addAll(data);
                            else
                                ToastUtils.showToast(context, getString(R.string.there_is_no_student));

                            if (students.size() > 0) {
                                // The side bar is shown only when there are at least two groups.
                                // For example, keys A, D and # give three entries, which are
                                // sorted with letterComparator before being set on the bar.
                                if (charSet.size() > 1) {
                                    sideBar.setVisibility(View.VISIBLE);
                                    Collections.sort(charSet, letterComparator);
                                    sideBar.setCharsList(charSet);
                                } else
                                    sideBar.setVisibility(View.GONE);

                                emptyLayout.setVisibility(View.GONE);
                                signLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Sorting happens after addAll, so the adapter is notified a
                                // second time to show the sorted order.
                                Collections.sort(students, pinyinComparator);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                signLayout.setVisibility(View.GONE);
                                sideBar.setVisibility(View.GONE);
                            }
                        } else
                            ToastUtils.showToast(context, apiResponse.getMessage());
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The base error handling runs first. Then the loading overlay is hidden
                        // and the error text is shown as a toast.
                        super.accept(e);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        signLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, e.getMessage());
                    }
                }));
    }

    private void initViews() {
        searchBar = findViewById(R.id.search_btn);
        searchInput = findViewById(R.id.search_query_input);
        signLayout = findViewById(R.id.sign_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingGif = findViewById(R.id.loading_img);
        recyclerView = findViewById(R.id.student_list);
        sideBar = findViewById(R.id.side_bar);
        letterDialog = findViewById(R.id.letter_dialog);
        emptyLayout = findViewById(R.id.empty_layout);
        searchLayout = findViewById(R.id.search_layout);
        rankLayout=findViewById(R.id.front_rank);
        listenUnitLayout=findViewById(R.id.listen_unit);
        backButton=findViewById(R.id.back);

        loadingGif.setImageResource(R.drawable.loading);
        // Passes the floating letter view to the side bar, which uses it while a letter is
        // touched.
        sideBar.setTextView(letterDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The list must exist before the adapter is built around it, and before onResume's first
        // load clears and fills it.
        students = new ArrayList<>();
        adapter = new StudentListAdapter2(context, students);
        recyclerView.setAdapter(adapter);

        signLayout.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        findViewById(R.id.search_query_clear).setOnClickListener(this);
        findViewById(R.id.clear_query_view).setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HouseStudentActivity.this.startActivity(new Intent(context,HouseSerchStudentActivity.class));
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first adapter position for the touched letter's first character. -1
                // means no student is in that group, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HouseStudentActivity.this.startActivity(new Intent(context,HouseRankActivity.class));
            }
        });
        listenUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HouseStudentActivity.this.startActivity(new Intent(context,HouseListenUnitActivity.class));
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard is hidden for this window
        // whichever control was tapped.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_query_clear:
                // Clears the text without reloading, so the list keeps showing the last results
                // until search is pressed or the screen resumes.
                searchInput.setText("");
                hideKeyboard();
                break;

            case R.id.clear_query_view:
                hideKeyboard();
                break;

            case R.id.search_btn:
                hideKeyboard();
                // Sends the current text as typed; an empty box reloads the whole list.
                loadStudents(searchInput.getText());
                break;

            case R.id.sign_layout:
                // With no server message, the sign screen opens. Otherwise the message is shown in
                // a dialog instead, so signing is reachable only when the last load returned no
                // msg.
                if (TextUtils.isEmpty(message))
                    startActivity(new Intent(context, HouseSignActivity.class));
                else
                    DialogUtils.showTextDialog(context, "" + message);
                break;
        }
    }
}
