/*
 * Shows the head-school teacher list, fetched from the server and optionally filtered by the
 * search text. Rows are grouped under the upper-case first letter of each name's sort letter, with
 * '#' for anything that is not A–Z. onCreate must build the views and lists in initViews before
 * the first loadTeachers, because the response callback writes to those views and to the teachers
 * list the adapter holds. Pull-to-refresh, every text change, the keyboard search action and a
 * REFRESH_MASTER_INFO bus event each call loadTeachers again, and each call disposes the previous
 * request so only the latest reply updates the screen. The sidebar scrolls the list to the first
 * row of a touched letter.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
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

/**
 * 总校老师管理
 */
public class MasterTeacherActivity extends BaseActivity implements View.OnClickListener {

    // UI
    private EditText searchEdit;
    private RelativeLayout emptyLayout, loadingLayout;
    private TextView createButton, sideBarHint;
    private GifView loadingGif;
    private RecyclerView recyclerView;
    private RelativeLayout addTeacherLayout;
    private ImageView searchIcon;
    private SideBar sideBar;
    private SwipeRefreshLayout refreshLayout;

    // data
    private String searchKey = "";
    private Context context;
    /**
     * The same list instance is handed to the adapter in initViews, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<MasterTeacherData> teachers;
    private TeacherSortComparator sortComparator;
    private MasterTeacherAdapter2 adapter;
    private StringComparator letterComparator;
    /**
     * Distinct group letters found in the last successful load; sorted and given to the sidebar as
     * its index.
     */
    private List<String> sortLetters;
    /**
     * Handle of the in-flight list request; it is disposed before each new request and in
     * onDestroy.
     */
    private Disposable loadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_teacher_activity);
        sortComparator = new TeacherSortComparator();
        letterComparator = new StringComparator();
        // Registered here and unregistered in onDestroy; onBusEvent receives the refresh events
        // while the activity exists.
        EventBus.getDefault().register(this);
        context = this;
        // Must run before loadTeachers, since the reply callback uses the views, teachers,
        // sortLetters and adapter created there.
        initViews();

        // load data
        loadTeachers();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending request keeps its callback from touching views of a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * Posts the search key as a JSON body with the stored token and rebuilds the list from the
     * reply on the main thread. On success the old rows and letters are cleared, each entry gets
     * its group letter, and the list is sorted by group; a non-success status only shows the
     * server message and leaves the current rows as they are.
     */
    private void loadTeachers() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("searchKey", searchKey);
        }
        // Cancelling the earlier call stops replies from overlapping while the user types, so a
        // stale reply cannot clear or refill the list after a newer one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = RetrofitClient.getInstance().getApiService()
                .getMasterTeacherList(PrefsHelper.getToken(),
                        NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // The loading overlay and the refresh spinner are turned off on every
                        // reply, whatever its status.
                        loadingLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        if ("success".equals(response.getStatus())) {
                            teachers.clear();
                            sortLetters.clear();
                            // Tells the adapter right away that the shared list is now empty,
                            // before it is refilled below.
                            adapter.notifyDataSetChanged();
                            // 添加最新的老师数据
                            JsonArray teacherListArray = response.getData().get("list").getAsJsonArray();
                            // Parsed rows are collected here first and added to the shared list in
                            // one step afterwards.
                            List<MasterTeacherData> snapshot = new ArrayList<>();
                            // 处理teacher拼音
                            for (JsonElement element : teacherListArray) {
                                MasterTeacherData teacherData = gson.fromJson(element, MasterTeacherData.class);
                                // Example: if getSortLetter returns text starting with 'z', the
                                // group is 'Z'; text starting with a digit fails the [A-Z] test
                                // below and goes to '#'.
                                String firstLetterPinyin = SortLetterUtils.getSortLetter(teacherData.getName()).substring(0, 1).toUpperCase();
                                // 正则表达式，判断首字母是否是英文字母
                                if (firstLetterPinyin.matches("[A-Z]")) {
                                    teacherData.setSortLetters(firstLetterPinyin);
                                    // The contains check keeps each letter only once, so the size
                                    // of sortLetters counts distinct groups.
                                    if (!sortLetters.contains(firstLetterPinyin)) {
                                        sortLetters.add(firstLetterPinyin);
                                    }
                                } else {
                                    teacherData.setSortLetters("#");
                                    if (!sortLetters.contains("#")) {
                                        sortLetters.add("#");
                                    }
                                }
                                snapshot.add(teacherData);
                            }
                            // An empty response leaves teachers empty, because it was cleared
                            // above. The sidebar is hidden for any empty result.
                            if (snapshot.size() > 0) {
                                teachers.addAll(snapshot);
                            } else {
                                sideBar.setVisibility(View.GONE);
                            }
                            if (teachers.size() > 0) {
                                // With a single group the index adds nothing, so the sidebar is
                                // shown only for two or more distinct letters, e.g. 'A' and '#'.
                                if (sortLetters.size() > 1) {
                                    Collections.sort(sortLetters, letterComparator);
                                    sideBar.setVisibility(View.VISIBLE);
                                    // 给右边栏添加字母表
                                    sideBar.setCharsList(sortLetters);
                                } else {
                                    sideBar.setVisibility(View.GONE);
                                }
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Puts groups in A–Z order with '#' last; Collections.sort is
                                // stable, so rows inside one group keep the server's order.
                                Collections.sort(teachers, sortComparator);
                                adapter.notifyDataSetChanged();
                            } else {
                                // No rows: the empty view replaces the list.
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs the shared ErrorConsumer handling first, then resets this screen's
                        // loading state.
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        // On failure the list stays visible with whatever rows it already held,
                        // and the empty view is hidden.
                        recyclerView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the search field's window token; the search icon tap calls
        // this.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        // edit text
        searchEdit = (EditText) findViewById(R.id.search_edit);
        // 加载动画layout
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        // 加载动画
        loadingGif = (GifView) findViewById(R.id.loading_gif);
        loadingGif.setImageResource(R.drawable.loading_dialog);
        // 创建按钮
        createButton = (TextView) findViewById(R.id.create_button);
        // 列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // 空布局
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        RelativeLayout searchBarLayout = (RelativeLayout) findViewById(R.id.search_bar_layout);
        // 添加老师按钮
        addTeacherLayout = (RelativeLayout) findViewById(R.id.add_teacher_layout);
        // 搜索栏搜索图标
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        // 右边栏
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBarHint = (TextView) findViewById(R.id.sidrbar_hint);
        sideBar.setTextView(sideBarHint);
        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // A swipe-down reloads with the current search key.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTeachers();
            }
        });

        // init
        sortLetters = new ArrayList<>();

        // click
        searchIcon.setOnClickListener(this);
        addTeacherLayout.setOnClickListener(this);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MasterCreateTeacherActivity.class));
            }
        });

        // init list
        teachers = new ArrayList<>();
        // The adapter receives this exact list, which is why loadTeachers only mutates it.
        adapter = new MasterTeacherAdapter2(context, teachers);
        recyclerView.setAdapter(adapter);

        // edit
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change, including clearing the field, starts a new request; an empty key
                // drops the filter.
                searchKey = charSequence.toString();
                loadTeachers();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted too, so an Enter that reports no specific
                // action still searches; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    loadTeachers();
                    return true;
                }
                return false;
            }
        });

        // sideBar
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent event) {
        if (event != null) {
            // Only this event name triggers a reload; every other event is ignored.
            if ("REFRESH_MASTER_INFO".equals(event.getName())) {
                loadTeachers();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the search icon and the add-teacher row; the create button has its own listener
        // that opens the same create screen.
        switch (v.getId()) {
            case R.id.search_icon:
                hideKeyboard();
                break;
            case R.id.add_teacher_layout:
                startActivity(new Intent(context, MasterCreateTeacherActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Orders teachers by group letter with '#' after every letter. Example: letters 'B', '#', 'A'
     * sort to 'A', 'B', '#'. Equal letters return 0, and when neither side is '#' the String
     * compareTo of the two letters decides.
     */
    class TeacherSortComparator implements Comparator<MasterTeacherData> {

        @Override
        public int compare(MasterTeacherData o1, MasterTeacherData o2) {
            // 保证#排在最后
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }

}
