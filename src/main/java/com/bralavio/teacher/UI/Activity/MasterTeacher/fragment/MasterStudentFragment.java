/*
 * Shows the master teacher's students as a paged list grouped by first letter, with a live search
 * box and an A–Z side bar for jumping to a letter. Every load goes through loadStudents, which
 * runs on resume, on pull-to-refresh, on load-more and on each change to the search text. Resume,
 * refresh and search reset pageNo to 1 first, while load-more keeps the page that pageNo already
 * points to. loadStudents cancels any request still in flight and posts type, an optional
 * searchKey, pageNo and a page size of 20. On success, page 1 replaces the shared students and
 * sortLetters lists and later pages extend them, and then the list is re-sorted and the adapter
 * refreshed.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterBatchServiceActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassStudentInfoActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.StudentListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MasterStudentFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView letterHint, emptyText;

    private ImageView emptyImage, headerIcon;

    private RelativeLayout loadingLayout, emptyLayout, searchLayout, hintLayout, classInfoLayout;

    private TextView batchButton, titleText;
    /**
     * One-based number of the next page to request; set back to 1 before a fresh load, and moved
     * forward only after a page that held at least one student with a class.
     */
    private int pageNo = 1;

    private StudentListAdapter adapter;
    /**
     * The adapter is given this same list instance, so the list is cleared and appended in place
     * rather than replaced; the cast to ArrayList in onCreateView holds because the list is
     * created as an ArrayList.
     */
    private List<StudentInfoData> students;
    private EditText searchInput;
    private Context context;

    private GifView loadingGif;
    private String tag = "MasterStudentFragment";
    private Gson gson;

    /**
     * The distinct A–Z initials found in students, passed to the side bar; rebuilt from scratch
     * when page 1 arrives.
     */
    private List<String> sortLetters;
    private SideBar sideBar;
    private SortLetterComparator sortComparator;

    private StringComparator letterComparator;

    private PullLoadMoreRecyclerView pullLoadMoreView;

    /**
     * Only the most recent list request; it is disposed before a new one starts and when the view
     * is destroyed.
     */
    private Disposable studentsRequest;

    /**
     * Current search text; while it is empty, no searchKey parameter is sent.
     */
    private String searchKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frame_student_list, container, false);
        context = rootView.getContext();
        searchInput = rootView.findViewById(R.id.et_search_key);
        batchButton = rootView.findViewById(R.id.tv_batch_service);
        loadingLayout = rootView.findViewById(R.id.rl_loading);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        titleText = rootView.findViewById(R.id.tv_title);
        loadingGif.setImageResource(R.drawable.loading_green);
        headerIcon = rootView.findViewById(R.id.iv_header_icon);
        emptyImage = rootView.findViewById(R.id.iv_empty_icon);
        emptyText = rootView.findViewById(R.id.tv_empty_hint);
        pullLoadMoreView = rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        pullLoadMoreView.setLinearLayout();
        emptyLayout = rootView.findViewById(R.id.rl_empty);
        searchLayout = rootView.findViewById(R.id.rl_click_to_hide);
        hintLayout = rootView.findViewById(R.id.rl_top_tips);
        classInfoLayout = rootView.findViewById(R.id.rl_class_info);

        sideBar = rootView.findViewById(R.id.lv_sidebar);
        letterHint = rootView.findViewById(R.id.tv_letter_hint);
        headerIcon.setImageResource(R.drawable.ic_all_students);
        titleText.setText(getString(R.string.my_student));
        sideBar.setTextView(letterHint);

        sortLetters = new ArrayList<>();
        hintLayout.setVisibility(View.GONE);
        students = new ArrayList<>();
        adapter = new StudentListAdapter(context, (ArrayList<StudentInfoData>) students);
        adapter.setShowServiceTag(false);
        adapter.setShowHomeworkStatus(false);
        adapter.setShowClassName(true);
        pullLoadMoreView.setAdapter(adapter);
        pullLoadMoreView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 and turns load-more back on, since an empty page
                // may have switched it off.
                pullLoadMoreView.setPushRefreshEnable(true);
                pageNo = 1;
                loadStudents();
            }

            @Override
            public void onLoadMore() {

                // Load-more asks for the page pageNo already points to; pageNo was moved forward
                // when the previous page was accepted.
                loadStudents();
            }
        });
        batchButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_clear).setOnClickListener(this);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        classInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MasterClassStudentInfoActivity.class));
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the list at page 1 with the new text; loadStudents
                // cancels the previous request, so only the newest response is applied.
                pageNo = 1;
                pullLoadMoreView.setPushRefreshEnable(true);
                searchKey = s.toString();

                loadStudents();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int section = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row has that letter, so the list scrolls
                // only for letters that are present.
                if (section != -1) {
                    pullLoadMoreView.scrollToPosition(section);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment returns to the foreground, which also makes
        // the first load happen after the views exist.
        pullLoadMoreView.setPushRefreshEnable(true);
        pageNo = 1;
        loadStudents();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending request so its callback does not update views that are being torn
        // down.
        if (studentsRequest != null) {
            studentsRequest.dispose();
        }
        super.onDestroyView();
    }

    private void loadStudents() {
        Map<String, Object> params = new HashMap<>();
        // Fixed type value sent with every student query.
        params.put("type", 3);
        if (!TextUtils.isEmpty(searchKey))
            params.put("searchKey", searchKey);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        loadingLayout.setVisibility(View.VISIBLE);
        // Drops the earlier request so a stale response cannot clear the list or append to it
        // under a newer pageNo or search text.
        if (studentsRequest != null) {
            studentsRequest.dispose();
        }
        studentsRequest = RetrofitClient.getInstance()
                .getApiService()
                .getMasterStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            // Page 1 replaces the list: both the rows and the letter index are
                            // rebuilt from this response.
                            if (pageNo == 1) {
                                sortLetters.clear();
                                students.clear();
                            }
                            JsonArray array = response.getData().get("list").getAsJsonArray();
                            List<StudentInfoData> nStudents = new ArrayList<>();
                            List<StudentInfoData> ntStudents = new ArrayList<>();
                            for (JsonElement element : array) {
                                StudentInfoData data = gson.fromJson(element, StudentInfoData.class);
                                // A serviceType of -1 marks students without a class; they all get
                                // the no-class label as their sort key and are held apart, so they
                                // are added after the lettered students of the same page.
                                if (data.getServiceType() == -1) {
                                    data.setSortLetters(getString(R.string.no_class_student));
                                    ntStudents.add(data);
                                } else {
                                    // The sort key is the first character, uppercased, of what
                                    // SortLetterUtils returns for the child's name; for example, a
                                    // result that starts with "b" gives "B".
                                    String letter = SortLetterUtils.getSortLetter(data.getChildName())
                                            .substring(0, 1).toUpperCase();
                                    // Only A–Z initials go into the side bar index, each one once;
                                    // other initials are still stored on the student by the next
                                    // line but get no side bar entry.
                                    if (letter.matches("[A-Z]")) {
                                        data.setSortLetters(letter);
                                        if (!sortLetters.contains(letter)) {
                                            sortLetters.add(letter);
                                        }
                                    }
                                    data.setSortLetters(letter);
                                    nStudents.add(data);
                                }
                            }
                            // The page counter moves forward only when the page held students with
                            // a class. For example, page 1 with 20 such students sets pageNo to 2,
                            // while a page with none leaves pageNo unchanged and switches
                            // load-more off.
                            if (nStudents.size() > 0) {
                                students.addAll(nStudents);
                                pageNo++;
                            } else {
                                // The empty-state image and text depend on whether a search is
                                // active; they become visible only if the whole list ends up
                                // empty.
                                if (!TextUtils.isEmpty(searchKey)) {
                                    emptyImage.setImageResource(R.drawable.icon_no_data);
                                    emptyText.setText(getString(R.string.no_student_hint));
                                    sideBar.setVisibility(View.GONE);
                                } else {
                                    emptyImage.setImageResource(R.drawable.ic_notfound);
                                    emptyText.setText(getString(R.string.no_data_to_view));
                                }

                                pullLoadMoreView.setPushRefreshEnable(false);
                            }
                            // Students without a class are added even when the page had no
                            // lettered students.
                            if (ntStudents.size() > 0) {
                                students.addAll(ntStudents);
                            }
                            if (students.size() > 0) {
                                // The side bar is shown only when there are at least two distinct
                                // letters; with zero or one letter it stays hidden.
                                if (sortLetters.size() > 1) {
                                    Collections.sort(sortLetters, letterComparator);
                                    LogUtils.info(tag, "" + gson.toJson(sortLetters));
                                    sideBar.setCharsList(sortLetters);
                                    sideBar.setVisibility(View.VISIBLE);
                                } else {
                                    sideBar.setVisibility(View.GONE);
                                }
                                emptyLayout.setVisibility(View.GONE);
                                batchButton.setVisibility(View.VISIBLE);
                                // The whole list built so far is re-sorted after each page with
                                // SortLetterComparator, so rows from all loaded pages are ordered
                                // together, not page by page.
                                Collections.sort(students, sortComparator);
                                pullLoadMoreView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                pullLoadMoreView.setVisibility(View.GONE);
                                batchButton.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-success status only shows the server's message; the list stays
                            // as it was.
                            ToastUtils.showToast(context, response.getMessage());
                        }
                        // Runs after both success and non-success statuses, so the pull or
                        // load-more state and the loading overlay are always ended.
                        pullLoadMoreView.setPullLoadMoreCompleted();
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Hands the error to ErrorConsumer first, then shows the empty layout,
                        // hides the batch button and the list, and ends the pull state.
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        batchButton.setVisibility(View.GONE);
                        pullLoadMoreView.setVisibility(View.GONE);
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView and onResume, so they exist
        // before the first response is parsed.
        gson = new Gson();
        sortComparator = new SortLetterComparator();
        letterComparator = new StringComparator();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_batch_service:
                startActivity(new Intent(context, MasterBatchServiceActivity.class));
                break;

            case R.id.iv_clear:
                // Clearing the text fires onTextChanged, which reloads page 1 with no searchKey.
                searchInput.setText("");
                hideKeyboard();
                break;
        }
    }

    private void hideKeyboard() {
        // rootView is null before onCreateView has run; the keyboard is hidden through the window
        // token of the fragment's views.
        if (rootView != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(rootView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
