/*
 * Shows the master teacher's teachers as one list without paging, grouped by first letter, with a
 * search box, swipe-to-refresh, an A–Z side bar and an entry point for creating a teacher.
 * loadTeachers fetches the full list, filtered by searchKey when one is set, and rebuilds the
 * shared teachers and sortLetters lists on every success. It is called from onCreate, on each
 * change to the search text, on the keyboard search or enter action, on swipe refresh and on a
 * REFRESH_MASTER_INFO event from the EventBus. The fragment registers with the bus in onCreate,
 * and in onDestroy it unregisters and cancels any pending request.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterCreateTeacherActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.MasterTeacherAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MasterTeacherFragment extends Fragment implements View.OnClickListener {

    /**
     * The adapter is given this same list instance, so the list is cleared and refilled in place.
     */
    private List<MasterTeacherData> teachers;
    private View rootView;
    private EditText searchInput;
    private ImageView searchIcon, emptyImage;
    private TextView emptyText;
    private RelativeLayout loadingLayout, emptyLayout, createLayout;
    private MasterTeacherAdapter2 adapter;
    private RecyclerView recyclerView;
    private GifView loadingGif;
    private Context context;
    private String searchKey = "";
    private Gson gson;
    private SideBar sideBar;
    private TextView letterHint;
    /**
     * The distinct initials of the loaded teachers, A–Z plus "#" for anything else, passed to the
     * side bar.
     */
    private List<String> sortLetters;
    private TeacherComparator sortComparator;

    private StringComparator letterComparator;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * The single list request in flight; each new request replaces it, and it is disposed in
     * onDestroy.
     */
    private Disposable loadDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frame_master_teacher, container, false);
        context = rootView.getContext();
        searchInput = rootView.findViewById(R.id.et_search_teacher);
        loadingLayout = rootView.findViewById(R.id.rl_teacher_loading);
        loadingGif = rootView.findViewById(R.id.teacher_loading_gif);
        loadingGif.setImageResource(R.drawable.loading_green);
        emptyText = rootView.findViewById(R.id.tv_no_teacher);
        emptyImage = rootView.findViewById(R.id.iv_no_teacher);
        recyclerView = rootView.findViewById(R.id.rv_master_teacher);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        emptyLayout = rootView.findViewById(R.id.rl_no_info);
        createLayout = rootView.findViewById(R.id.rl_create_teacher);
        searchIcon = rootView.findViewById(R.id.iv_search);
        sideBar = rootView.findViewById(R.id.lv_teacher_sidebar);
        letterHint = rootView.findViewById(R.id.tv_teacher_letter_hint);
        sideBar.setTextView(letterHint);
        swipeRefresh = rootView.findViewById(R.id.sw_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh reruns the same full query; the spinner is stopped in both
                // response callbacks.
                loadTeachers();
            }
        });
        sortLetters = new ArrayList<>();
        searchIcon.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        teachers = new ArrayList<>();
        adapter = new MasterTeacherAdapter2(context, (ArrayList<MasterTeacherData>) teachers);
        recyclerView.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the query again with the new text; loadTeachers cancels the
                // previous request, so only the latest result is shown.
                searchKey = s.toString();
                loadTeachers();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search action, or IME_NULL such as a hardware enter key, reruns the query
                // and consumes the event; other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL
                ) {
                    loadTeachers();
                    handled = true;
                }
                return handled;
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int section = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no teacher has that letter, so the list does not scroll.
                if (section != -1) {
                    recyclerView.scrollToPosition(section);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parser and comparators have to exist before the loadTeachers call below, because its
        // callback uses them.
        gson = new Gson();
        sortComparator = new TeacherComparator();
        letterComparator = new StringComparator();
        // Registered here and unregistered in onDestroy, so refresh events reach the fragment for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        loadTeachers();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending list request so its callback does not run after the fragment is
        // destroyed.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * Delivered on the main thread, so loadTeachers can touch views; events with any other name
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent event) {
        if (event == null) return;
        String eventName = event.getName();
        if ("REFRESH_MASTER_INFO".equals(eventName)) {
            loadTeachers();
        }
    }

    private void loadTeachers() {
        Map<String, Object> params = new HashMap<>();
        // No paging parameters are sent, so every call fetches the complete list, filtered only by
        // the search text.
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("searchKey", searchKey);
        }

        // Only the newest request may deliver a result; a slower response for older search text is
        // dropped.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = RetrofitClient.getInstance().getApiService()
                .getMasterTeachers(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // The spinners are stopped before the status check, so they stop for both
                        // success and non-success responses.
                        loadingLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if ("success".equals(response.getStatus())) {
                            // A success replaces everything; the adapter is notified right after
                            // clearing, before the new items are parsed.
                            teachers.clear();
                            sortLetters.clear();
                            adapter.notifyDataSetChanged();
                            JsonArray array = response.getData().get("list").getAsJsonArray();
                            List<MasterTeacherData> nTeachers = new ArrayList<>();
                            for (JsonElement element : array) {
                                MasterTeacherData data = gson.fromJson(element, MasterTeacherData.class);
                                // The initial is the first character, uppercased, of
                                // SortLetterUtils' result for the name; anything outside A–Z, such
                                // as a digit, is grouped under "#".
                                String upPinyin = SortLetterUtils.getSortLetter(data.getName()).substring(0, 1).toUpperCase();
                                if (upPinyin.matches("[A-Z]")) {
                                    data.setSortLetters(upPinyin);
                                    if (!sortLetters.contains(upPinyin)) {
                                        sortLetters.add(upPinyin);
                                    }
                                } else {
                                    data.setSortLetters("#");
                                    if (!sortLetters.contains("#")) {
                                        sortLetters.add("#");
                                    }
                                }
                                nTeachers.add(data);
                            }
                            // The empty-state image and text differ between a search with no hits
                            // and having no teachers at all; the side bar is hidden in both cases.
                            if (nTeachers.size() > 0) {
                                teachers.addAll(nTeachers);
                            } else {
                                if (!TextUtils.isEmpty(searchKey)) {
                                    emptyImage.setImageResource(R.drawable.icon_no_data);
                                    emptyText.setText(getString(R.string.no_student_hint));
                                    sideBar.setVisibility(View.GONE);
                                } else {
                                    emptyImage.setImageResource(R.drawable.ic_notfound);
                                    emptyText.setText(getString(R.string.no_teacher_hint));
                                    sideBar.setVisibility(View.GONE);
                                }
                            }
                            if (teachers.size() > 0) {
                                // The side bar shows only with two or more distinct initials; for
                                // example, names that start with "A" and "3" give A and #.
                                if (sortLetters.size() > 1) {
                                    Collections.sort(sortLetters, letterComparator);
                                    sideBar.setVisibility(View.VISIBLE);
                                    sideBar.setCharsList(sortLetters);
                                } else {
                                    sideBar.setVisibility(View.GONE);
                                }
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Sorted with TeacherComparator; Collections.sort is stable, so
                                // teachers who share an initial keep the order the server sent
                                // them in.
                                Collections.sort(teachers, sortComparator);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-success status only shows the message and leaves the current
                            // list untouched.
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // After ErrorConsumer's own handling, the list view is shown again with
                        // whatever it already held instead of the empty layout, and the error
                        // message is shown as a toast.
                        super.accept(throwable);
                        swipeRefresh.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    /**
     * Orders teachers by their sort letter and places "#" after every letter; for example, the
     * initials C, #, A sort to A, C, #.
     */
    class TeacherComparator implements Comparator<MasterTeacherData> {

        @Override
        public int compare(MasterTeacherData entity1, MasterTeacherData entity2) {
            //按照首字母进行排序
            if (entity1.getSortLetters().equals(entity2.getSortLetters())) {
                // Teachers with the same initial compare as equal, so ties keep their existing
                // order.
                return 0;
            } else if (entity2.getSortLetters().equals("#")) {
                // Here only entity2 is "#", so entity1 goes first.
                return -1;
            } else if (entity1.getSortLetters().equals("#")) {
                // Here only entity1 is "#", so it goes after entity2.
                return 1;
            } else {
                // Both initials are letters, so plain String order applies: "A" before "B".
                return entity1.getSortLetters().compareTo(entity2.getSortLetters());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // The search icon only hides the keyboard; the search already runs as the text
                // changes.
                hideKeyboard();
                break;

            case R.id.rl_create_teacher:
                startActivity(new Intent(context, MasterCreateTeacherActivity.class));
                break;
        }
    }

    private void hideKeyboard() {
        // rootView is null until onCreateView has run.
        if (rootView != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(rootView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
