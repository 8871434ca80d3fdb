/*
 * Shows a paged list of students that the user can tick and add to one class, with a search box
 * that switches the same list view to paged search results. Both the class list and the search
 * list are filled by one loader, which picks the mode from the current search text and keeps a
 * separate next-page counter for each mode. Both adapters share one list of selected student ids,
 * so a tick in one mode stays ticked in the other. The submit button's label and enabled look
 * follow the size of that shared list, and submitting posts it with the class id and closes the
 * screen on success.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs the class id from the launching Intent before any load. The first load happens in
 * onResume, not onCreate, so every return to this screen reloads page one.
 */
public class MasterClassAddStudentActivity extends BaseActivity {
    private Context context;
    private RelativeLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private PullLoadMoreRecyclerView recyclerView;
    private List<StudentInfoData> classStudents;
    private List<StudentInfoData> searchStudents;
    private ClassStudentAdapter adapter;
    private ClassStudentAdapter searchAdapter;
    private EditText searchEdit;
    private TextView submitButton;

    /**
     * Read from the "class_id" extra and sent with every list request and with the final add
     * request.
     */
    private String classId;
    private String className;
    /**
     * pageNo, pageSize and pages are copied from each successful response; only pageSize is used
     * afterwards, as the threshold that decides whether another page exists.
     */
    private int pageNo = 0;
    private int pageSize = 0;
    private int pages = 0;
    /**
     * Next page to request in each mode, starting at 1. They advance only when a response comes
     * back with a full page, so the class list and the search list page independently.
     */
    private int pageNum = 1;
    private int searchPageNum = 1;
    /**
     * Page size the client asks for; the server's own pageSize value, not this one, is what the
     * last-page check compares against.
     */
    private int defaultPageSize = 20;
    /**
     * True while results for a non-empty searchKey are shown; loadStudents recomputes it from
     * searchKey on every call.
     */
    private boolean isSearch = false;
    /**
     * Vip ids of the ticked students, shared by both adapters and sent as "vipIds" on submit.
     */
    private List<String> selectedVipIds;
    /**
     * An empty key means class-list mode; any other value means search mode.
     */
    private String searchKey = "";
    private boolean searchChanged = false;

    /**
     * Works out the mode from searchKey, builds the request for that mode's next page, and applies
     * the response to the matching list, adapter and empty view. Callers set searchKey and reset
     * the right page counter to 1 before calling when they want a fresh first page.
     */
    private void loadStudents() {
        Map<String, Object> params = new HashMap<>();
        if (!searchKey.equals("")) {
            params.put("searchKey", searchKey);

            // searchChanged marks a switch between the class list and the search list. Once set,
            // it is cleared when a response re-attaches the adapter for the current mode.
            if (!isSearch) {
                searchChanged = true;
            }
            isSearch = true;
        } else {
            if (isSearch) {
                searchChanged = true;
            }
            isSearch = false;
        }
        // Both modes send classId and pageSize; only the page number differs, taken from the
        // counter of the mode just chosen.
        params.put("classId", classId);
        params.put("type", 2);
        if (isSearch) {
            params.put("pageNo", searchPageNum);
        } else {
            params.put("pageNo", pageNum);
        }
        params.put("pageSize", defaultPageSize);

        Logger.log("MasterClassAddStudentActivity", "doSearch mIsSearch=" + isSearch +
                ", mPageNum=" + pageNum +
                ", mSearchPageNum=" + searchPageNum
        );

        // A first-page load re-enables load-more, because an earlier short page may have turned it
        // off.
        if ((isSearch && searchPageNum == 1) || (!isSearch && pageNum == 1)) {
            recyclerView.setPushRefreshEnable(true);
        }

        // Captures the key, mode and page this request was built for, so the response can be
        // checked against whatever the state is when it arrives.
        final String reqKey = searchKey;
        final boolean reqSearch = isSearch;
        final int reqPage = isSearch ? searchPageNum : pageNum;

        RetrofitClient.getInstance().getApiService()
                .getClassStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Drops a response that no longer matches the current state. For example,
                        // typing "a" then "ab" fires two requests; if the "a" reply lands after
                        // searchKey became "ab", its key differs and it is ignored, so it cannot
                        // overwrite the newer results.
                        if (!reqKey.equals(searchKey) || reqSearch != isSearch
                                || reqPage != (isSearch ? searchPageNum : pageNum)) {
                            return;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(apiResponse.getStatus())) {
                            pageNo = apiResponse.getData().get("pageNo").getAsInt();
                            pageSize = apiResponse.getData().get("pageSize").getAsInt();
                            pages = apiResponse.getData().get("pages").getAsInt(); // 总页数

                            Logger.log("MasterClassAddStudentActivity", "getClassStudents pageNo/pageSize/page " +
                                    pageNo + "/" + pageSize + "/" + pages);

                            // The list is cleared only for a first-page response, so later pages
                            // append to what is already shown.
                            if (pageNum == 1 &&
                                    !isSearch) {
                                classStudents.clear();
                            }
                            if (searchPageNum == 1 &&
                                    isSearch) {
                                searchStudents.clear();
                            }

                            JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();

                            List<StudentInfoData> mList = new ArrayList<>();
                            List<StudentInfoData> list = new ArrayList<>();

                            if (jsonArray.size() > 0) {
                                for (JsonElement item : jsonArray) {
                                    StudentInfoData mEntity = gson.fromJson(item, StudentInfoData.class);

                                    String sortString = SortLetterUtils.getSortLetter(
                                            mEntity.getChildName()
                                    );
                                    // Only the first character of the sort string is kept and
                                    // uppercased. A letter A to Z is kept as the sort letter, and
                                    // any other character becomes "#".
                                    sortString = sortString.substring(0, 1).toUpperCase();
                                    if (sortString.matches("[A-Z]")) {
                                        mEntity.setSortLetters(sortString);
                                    } else {
                                        mEntity.setSortLetters("#");
                                    }

                                    // Entries with service type -1 count toward page fullness
                                    // through list but are not shown. With pageSize 20 and 20
                                    // entries of which 3 are -1, list has 20 entries so the page
                                    // counter advances, while only 17 are added.
                                    if (mEntity.getServiceType() != -1) {
                                        mList.add(mEntity);
                                    }
                                    list.add(mEntity);
                                }

                                // A page shorter than the server's pageSize is taken as the last
                                // one and load-more is turned off. A full page advances the
                                // counter of the current mode, so the next load-more asks for the
                                // following page.
                                if (list.size() < pageSize) {
                                    recyclerView.setPushRefreshEnable(false);
                                } else {
                                    if (isSearch) {
                                        searchPageNum++;
                                    } else {
                                        pageNum++;
                                    }
                                }
                            } else {
                                recyclerView.setPushRefreshEnable(false);
                            }

                            if (isSearch) {
                                if (mList.size() > 0) {
                                    searchStudents.addAll(mList);
                                } else {
                                    // The "no more data" toast only appears for later pages; an
                                    // empty first page is shown through the empty view instead.
                                    if (searchPageNum > 1) {
                                        ToastUtils.showToast(context, context.getString(R.string.no_more_data));
                                    }
                                }
                                // After a mode switch, the search adapter is attached here, once
                                // the search data has arrived, rather than when the mode changed.
                                if (searchChanged) {
                                    recyclerView.setAdapter(searchAdapter);
                                    searchChanged = false;
                                }
                                if (searchStudents.size() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    searchAdapter.notifyDataSetChanged();
                                } else {
                                    emptyImage.setImageResource(R.drawable.icon_default_search);
                                    emptyText.setText(getString(R.string.no_search_student));
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                if (mList.size() > 0) {
                                    classStudents.addAll(mList);
                                } else {
                                    if (pageNum > 1) {
                                        ToastUtils.showToast(context, context.getString(R.string.no_more_data));
                                    }
                                }
                                // The class adapter is re-attached once when leaving search mode,
                                // which restores the class list that was kept in classStudents.
                                if (searchChanged) {
                                    recyclerView.setAdapter(adapter);
                                    searchChanged = false;
                                }
                                if (classStudents.size() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    emptyImage.setImageResource(R.drawable.classroom_default);
                                    emptyText.setText(getString(R.string.no_student));
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A failed status on a first page shows the empty view for the current
                            // mode. On later pages the rows already loaded stay visible and only
                            // the message toast appears.
                            if ((pageNum == 1 && !isSearch) ||
                                    (searchPageNum == 1 && isSearch)) {
                                if (isSearch) {
                                    emptyImage.setImageResource(R.drawable.icon_default_search);
                                    emptyText.setText(getString(R.string.no_search_student));
                                } else {
                                    emptyImage.setImageResource(R.drawable.classroom_default);
                                    emptyText.setText(getString(R.string.no_student));
                                }
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }

                        loadingLayout.setVisibility(View.GONE);
                        // Ends the pull or load-more indicator on every handled response, whether
                        // it succeeded or not.
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On a network error the list view is shown again with whatever rows it
                        // already holds, and the empty view is hidden.
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setPullLoadMoreCompleted();

                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(MasterClassAddStudentActivity.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Binds the views and creates both lists and adapters. The class adapter is attached first,
     * and selectedVipIds is created before either adapter can bind a row or updateSubmitButton
     * reads its size.
     */
    private void initViews() {
        ImageView backImage = findViewById(R.id.image_back);
        RelativeLayout studentInfoLayout = findViewById(R.id.relative_student_info);
        submitButton = findViewById(R.id.text_submit);
        emptyLayout = findViewById(R.id.base_empty);
        RelativeLayout emptyText01 = findViewById(R.id.tv_none_lessons);
        loadingLayout = findViewById(R.id.base_loading);
        RelativeLayout searchLayout = findViewById(R.id.relative_search);

        emptyImage = findViewById(R.id.base_empty_img);
        emptyText = findViewById(R.id.base_empty_text);

        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLinearLayout();

        selectedVipIds = new ArrayList<>();

        classStudents = new ArrayList<>();
        adapter = new ClassStudentAdapter(context, classStudents);
        recyclerView.setAdapter(adapter);

        searchStudents = new ArrayList<>();
        searchAdapter = new ClassStudentAdapter(context, searchStudents);

        searchEdit = findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every edit restarts the search at page one and reloads at once. Clearing the
                // text makes searchKey empty, so loadStudents switches back to class mode and
                // reloads the class list.
                searchPageNum = 1;
                searchKey = s.toString();

                loadStudents();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the current mode's page counter, which the last full response already
                // advanced.
                loadStudents();
            }

            @Override
            public void onRefresh() {
                // Re-enables load-more, then resets the page counter of the mode that searchKey
                // selects, so the reload replaces that mode's list from page one.
                recyclerView.setPushRefreshEnable(true);

                if (!searchKey.equals("")) {
                    searchPageNum = 1;
                } else {
                    pageNum = 1;
                }
                loadStudents();
            }
        });

        // With nothing selected yet, the button starts as "0" students, not clickable, with the
        // disabled background.
        updateSubmitButton();
    }

    /**
     * Sends every ticked vip id with the class id. dismissLoading runs on both success and error,
     * and only a success status closes the screen.
     */
    public void addStudentsToClass() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipIds", selectedVipIds);
        params.put("classId", classId);

        RetrofitClient.getInstance().getApiService()
                .addClassStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        dismissLoading();

                        ToastUtils.showToast(context, apiResponse.getMessage());

                        if ("success".equals(apiResponse.getStatus())) {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            finish();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();

                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    /**
     * getStringExtra returns null for a missing extra, so classId and className stay null if the
     * launcher did not set them.
     */
    public void readIntentExtras(){
        // 读取Intent传递的数据
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");

        Logger.log("MasterClassAddStudentActivity", "onCreate class_id=" + classId +
                ", class_name=" + className
        );
    }

    /**
     * Formats the selected count into the button label; for example, 3 ticks give a label built
     * with 3, a clickable button and the enabled background, while 0 gives the disabled one.
     */
    public void updateSubmitButton(){
        submitButton.setText(String.format(getString(R.string.master_bulk_add_students),
                selectedVipIds.size()));

        if (selectedVipIds.size() > 0) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.icon_add_to_course_shape);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.icon_add_to_course_shape_disable);
        }
    }

    /**
     * Binds one selectable student row. Both instances read and change the activity's
     * selectedVipIds, so the check mark follows the vip id rather than a row object.
     */
    public class ClassStudentAdapter extends ItemListAdapter<StudentInfoData> {
        public ClassStudentAdapter(Context context, List<StudentInfoData> data) {
            super(context, R.layout.item_student_selectable, data);
            this.adapterContext = context;
        }

        /**
         * gradeText, imgUrl and childName are overwritten on every bind and only hold values for
         * the row being bound.
         */
        private String tag = "ClassStudentAdapter";
        private String gradeText;
        private String imgUrl;
        private String childName;
        private Context adapterContext;

        @Override
        public void convertExtra(final CommonViewHolder holder, final StudentInfoData data, int position) {
            // The shared row layout is made to show only the check box, with no status text and no
            // letter header.
            holder.setVisibility(R.id.layout_student_status, View.GONE); // 隐藏状态文本
            holder.setVisibility(R.id.tv_student_is_trial, View.GONE); // 隐藏状态文本
            holder.setVisibility(R.id.image_check, View.VISIBLE); // 显示已选中按钮
            holder.setVisibility(R.id.text_student_sort_class_name, View.GONE);
            holder.setVisibility(R.id.text_student_sort, View.GONE); // 隐藏字母栏目

            imgUrl = data.getImgUrl();
            childName = data.getChildName();
            // An empty class name shows only the grade; otherwise the line is grade, " | ", then
            // the class name, for example "Grade 3 | Class 2".
            if (data.getClassName().equals("")){
                gradeText = data.getGrade();
            } else {
                gradeText = data.getGrade() + " | " + data.getClassName();
            }

            // checkedIn is rebuilt from selectedVipIds on each bind, because the same student may
            // be a different object in the class list and the search list.
            if (selectedVipIds.contains(data.getVipId())) {
                data.setCheckedIn(1);
                holder.setImageRes(R.id.image_check, R.drawable.icon_check);
            } else {
                data.setCheckedIn(0);
                holder.setImageRes(R.id.image_check, R.drawable.icon_un_check);
            }

            holder.setText(R.id.text_name, childName);
            holder.setText(R.id.text_birthday, gradeText);
            ImageLoader.loadImage(adapterContext, imgUrl, (ImageView) holder.findView(R.id.image_student_icon));
        }

        @Override
        public void convertItem(final CommonViewHolder holder, final StudentInfoData data, int position) {
            // The tap toggles on the row's checkedIn flag. The contains checks keep each vip id in
            // the shared list at most once, and remove(Object) takes out the matching id.
            holder.setOnClick(R.id.rl_item_entity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log(tag, "rl_item_entity onClick childName=" + data.getChildName());
                    if (data.getCheckedIn() == 0) {
                        if (!selectedVipIds.contains(data.getVipId())) {
                            selectedVipIds.add(data.getVipId());
                        }
                        data.setCheckedIn(1);
                        holder.setImageRes(R.id.image_check, R.drawable.icon_check);
                    } else {
                        if (selectedVipIds.contains(data.getVipId())) {
                            selectedVipIds.remove(data.getVipId());
                        }
                        data.setCheckedIn(0);
                        holder.setImageRes(R.id.image_check, R.drawable.icon_un_check);
                    }

                    // Repeats the button update done by updateSubmitButton, so the label and
                    // clickability match the new selection count right after the tap.
                    if (selectedVipIds.size() > 0) {
                        submitButton.setClickable(true);
                        submitButton.setBackgroundResource(R.drawable.icon_add_to_course_shape);
                    } else {
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.drawable.icon_add_to_course_shape_disable);
                    }
                    Logger.log(tag, "rl_item_entity mViPlist.size=" + selectedVipIds.size());

                    submitButton.setText(String.format(getString(R.string.master_bulk_add_students),
                            selectedVipIds.size()));
                    // Rebinds all rows so every row for this vip id in the attached list shows the
                    // new check state.
                    ClassStudentAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Routes clicks by view id. Submit posts the current selection, and the student-info entry
     * opens the class's student info screen with the same class id.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.relative_student_info:
                Intent i = new Intent(context, MasterClassStudentInfoActivity.class);
                i.putExtra("class_id", classId);
                startActivity(i);
                break;
            case R.id.text_submit:
                addStudentsToClass();
                break;
            case R.id.text_search:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_class_add_student);
        // context is set before initViews because both adapters and the image loader are given it.
        context = this;

        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads page one of whichever mode the search box currently selects, with load-more
     * re-enabled. The loaded rows are replaced, but ticked ids in selectedVipIds are kept.
     */
    @Override
    public void onResume() {
        super.onResume();

        recyclerView.setPushRefreshEnable(true);
        if (searchEdit != null &&
                !searchEdit.getText().toString().equals("")) {
            searchKey = searchEdit.getText().toString();
            searchPageNum = 1;
        } else {
            searchKey = "";
            pageNum = 1;
        }
        loadStudents();
    }
}
