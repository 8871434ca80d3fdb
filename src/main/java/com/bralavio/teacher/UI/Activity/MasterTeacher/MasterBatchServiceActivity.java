/*
 * Shows a paged, searchable list of students, grouped under sort-letter headers with a side-bar
 * index, where each row can be ticked and the ticked students are submitted together in one batch
 * request. The students field is one list shared by the activity and StudentAdapter: loadStudents
 * fills it, the row click handlers flip each student's selection in place, and submitBatch reads
 * it to collect vipIds. pageNo holds the next page to ask for. onResume, pull-to-refresh and every
 * search text change reset it to 1 and reload, while load-more asks for the current value. A
 * successful submit reloads from page 1, then shows either a dialog of the students in the reply's
 * "list" array or a success toast.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterBatchServiceActivity extends BaseActivity {

    private Context context;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Next page to request; loadStudents advances it only when a page comes back with at least one
     * student.
     */
    private int pageNo = 1;
    private EditText searchEdit;
    /**
     * Replaced on every change of the search text; while empty, no "searchKey" parameter is sent.
     */
    private String searchKey = "";
    private StudentAdapter adapter;
    /**
     * Orders the student list itself after each load; letterComparator below only orders the
     * side-bar letters.
     */
    private SortLetterComparator pinyinComparator;
    private StringComparator letterComparator;
    /**
     * Given to StudentAdapter, so the adapter renders this same list; page 1 clears it and later
     * pages append to it.
     */
    private List<StudentInfoData> students;
    private TextView emptyText, sideLetterText, selectCountText;
    private ImageView emptyImage;
    private LinearLayout emptyLayout;
    private SideBar sideBar;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    /**
     * Result dialog from a successful submit; its own click listener dismisses it and sets this
     * back to null.
     */
    private Dialog dialog;

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Tapping the search area only hides the keyboard; the search itself runs from the
            // text watcher in onCreate.
            case R.id.search_layout:
                hideKeyboard();
                break;
            case R.id.submit_btn:
                submitBatch();
                break;
            default:
                break;
        }
    }

    /**
     * Draws each student row with a check icon and a letter header, and toggles selection on tap.
     * It keeps a reference to the list it is given, which is the activity's shared list, so
     * appends and sorts there show after notifyDataSetChanged.
     */
    class StudentAdapter extends ItemListAdapter<StudentInfoData> {

        private List<StudentInfoData> students;

        public StudentAdapter(List<StudentInfoData> students) {
            super(context, R.layout.batch_student_list_item, students);
            this.students = students;
        }

        /**
         * Linear scan returning the first index whose upper-cased sort letter equals the given
         * character, or -1 if none matches. For sort letters A, A, B and letter 'B' it returns 2.
         * Each student needs a non-empty sort letter, which loadStudents sets before adding any
         * student.
         */
        public int getPositionForLetter(int letter) {
            for (int i = 0; i < students.size(); i++) {
                String sortLetter = students.get(i).getSortLetters();
                char firstChar = sortLetter.toUpperCase().charAt(0);
                if (firstChar == letter) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns the first character of the sort letter as an int without upper-casing it;
         * loadStudents only ever stores "A"–"Z" or "#", so the value matches what
         * getPositionForLetter compares against.
         */
        public int getLetterForPosition(int position) {
            return students.get(position).getSortLetters().charAt(0);
        }

        /**
         * Binds one row. The name, picture, class line and tag are set here, and the class line
         * falls back to the "no class" string plus the grade when the class name is empty. The
         * header and check icon depend on the row's position in the group and on its selection
         * flag.
         */
        @Override
        public void convertItem(CommonViewHolder holder, StudentInfoData student, int position) {
            holder.setText(R.id.stu_name, student.getChildName());
            holder.setImageUrl(R.id.profile_img, student.getImgUrl());
            holder.setVisibility(R.id.tag_text, View.VISIBLE);
            holder.setText(R.id.tag_text, getContext().getString(R.string.hint_clean_third));
            holder.setVisibility(R.id.check_btn, View.VISIBLE);
            if (TextUtils.isEmpty(student.getClassName())) {
                holder.setText(R.id.stu_class_info, getContext().getString(R.string.no_class) + " | " + student.getGrade());
            } else {
                holder.setTextColorRes(R.id.stu_class_info, getContext(), R.color.tab_text_normal);
                holder.setText(R.id.stu_class_info, student.getClassName() + " | " + student.getGrade());
            }
            holder.setVisibility(R.id.clean_rv, View.VISIBLE);

            holder.setTextColorRes(R.id.stu_name,getContext(), R.color.notice_bg_color);
            holder.setTextColorRes(R.id.tag_text,getContext(), R.color.notice_bg_color);
            holder.setTextColorRes(R.id.stu_class_info,getContext(), R.color.notice_bg_color);

            holder.setBackgroundRes(R.id.tag_text,R.drawable.red_radius_border_bg);
            holder.setVisibility(R.id.no_clean_rv, View.GONE);


            // Show the letter header only on the first item of each letter group
            int section = getPositionForLetter(getLetterForPosition(position));
            // With sort letters A, A, B: position 1 maps back to section 0, so its header is
            // hidden, while position 2 maps to section 2 and shows "B".
            if (position == section) {
                holder.setVisibility(R.id.catalog, View.VISIBLE);
                holder.setText(R.id.catalog, student.getSortLetters());
            } else {
                holder.setVisibility(R.id.catalog, View.GONE);
            }

            // The icon mirrors the selection flag, so after a toggle, notifyDataSetChanged is what
            // redraws it.
            if (student.isSelect()) {
                holder.setImageRes(R.id.check_btn, R.drawable.select_darkgrey);
            } else {
                holder.setImageRes(R.id.check_btn, R.drawable.select_grey);
            }
        }

        /**
         * Both the whole row and the check button carry the same toggle. It flips the flag of the
         * student at the bound position, redraws the whole list, then recounts selections over
         * every loaded student. Ticking a fourth student out of 20 loaded shows "4/20".
         */
        @Override
        public void convertExtra(CommonViewHolder holder, final StudentInfoData student, final int position) {
            holder.setOnClick(R.id.item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectCount = 0;
                    if (student.isSelect()) {
                        // Writes through the shared list at the position captured when the row was
                        // bound, so the change is what submitBatch later reads.
                        students.get(position).setSelect(false);
                    } else {
                        students.get(position).setSelect(true);
                    }
                    // Uses the activity's adapter field, which is this same adapter instance set
                    // up in onCreate.
                    adapter.notifyDataSetChanged();

                    for (StudentInfoData studentInfo : students) {
                        if (studentInfo.isSelect()) {
                            selectCount++;
                        }
                    }
                    // The total is the number of loaded students across all pages, not the full
                    // count on the server.
                    selectCountText.setText(selectCount + "/" + students.size());
                }
            });

            holder.setOnClick(R.id.check_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectCount = 0;
                    if (student.isSelect()) {
                        students.get(position).setSelect(false);
                    } else {
                        students.get(position).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();

                    for (StudentInfoData studentInfo : students) {
                        if (studentInfo.isSelect()) {
                            selectCount++;
                        }
                    }
                    selectCountText.setText(selectCount + "/" + students.size());
                }
            });
        }
    }


    /**
     * Finds the views, hands the shared list to a new adapter and wires the listeners. Refresh
     * restarts at page 1, load-more fetches pageNo, touching a side-bar letter scrolls to that
     * letter's first row, and each search edit reloads page 1. The first load itself comes from
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_batch_service);
        context = this;


        searchEdit = findViewById(R.id.search_edit);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingGif = findViewById(R.id.loading_gif);
        selectCountText = findViewById(R.id.select_count);
        emptyLayout = findViewById(R.id.empty_layout);
        recyclerView = findViewById(R.id.student_list_view);
        sideLetterText = findViewById(R.id.dialog);
        sideBar = findViewById(R.id.sidrbar);
        emptyImage = findViewById(R.id.empty_img);
        emptyText = findViewById(R.id.empty_text);
        TextView submitBtn = findViewById(R.id.student_count);

        recyclerView.setLinearLayout();
        loadingGif.setImageResource(R.drawable.loading_new);
        students = new ArrayList<>();
        adapter = new StudentAdapter(students);
        recyclerView.setAdapter(adapter);
        // Load-more stays on until a page comes back empty; loadStudents then turns it off.
        recyclerView.setPushRefreshEnable(true);

        pinyinComparator = new SortLetterComparator();
        letterComparator = new StringComparator();
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStudents();
            }

            @Override
            public void onRefresh() {
                // Turned back on because an earlier empty page may have switched it off.
                recyclerView.setPushRefreshEnable(true);
                pageNo = 1;
                loadStudents();
            }
        });


        // 设置右侧触摸监听
        sideBar.setTextView(sideLetterText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForLetter(s.charAt(0));
                // -1 means no loaded student has that letter, so the list is left where it is.
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character typed or deleted sends a fresh page-1 request with the new key.
                searchKey = s.toString();
                pageNo = 1;
                loadStudents();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs after onCreate on first start and again on every return to this screen, so the list is
     * reloaded from page 1 each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.setPushRefreshEnable(true);
        pageNo = 1;
        loadStudents();
    }

    /**
     * Requests one page of 20 students with "type" set to 4, plus the search key when present. It
     * then merges the reply into the shared list, the side bar, the empty view and the selection
     * counter.
     */
    private void loadStudents() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 4);
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("searchKey", searchKey);
        }
        params.put("pageNo", pageNo);
        // The reply is handled against the page that was asked for, even if pageNo has been reset
        // by a search or refresh in the meantime.
        final int requestPage = pageNo;
        params.put("pageSize", 20);
        // Hidden again by both the success and the error handlers.
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance().getApiService().findStudentList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(data.getStatus())) {
                            // Page 1 replaces the list, while any later page is appended to what
                            // is already loaded.
                            if (requestPage == 1) {
                                students.clear();
                            }
                            JsonArray studentJson = data.getData().get("list").getAsJsonArray();
                            // Inside this handler, "students" is this local list of the new page,
                            // and MasterBatchServiceActivity.this.students is the shared list.
                            List<StudentInfoData> students = new ArrayList<>();
                            List<String> letters = new ArrayList<>();
                            for (StudentInfoData loaded : MasterBatchServiceActivity.this.students) {
                                if (!letters.contains(loaded.getSortLetters())) {
                                    letters.add(loaded.getSortLetters());
                                }
                            }

                            // A sort letter that is not A–Z after upper-casing becomes "#". For
                            // example, "k" becomes "K", and a leading digit becomes "#".
                            for (JsonElement element : studentJson) {
                                StudentInfoData student = gson.fromJson(element, StudentInfoData.class);
                                final String pinyin = SortLetterUtils.getSortLetter(student.getChildName());
                                String sortString = pinyin.substring(0, 1).toUpperCase();
                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    student.setSortLetters(sortString);
                                    if (!letters.contains(sortString)) {
                                        letters.add(sortString);
                                    }
                                } else {
                                    student.setSortLetters("#");
                                    if (!letters.contains("#")) {
                                        letters.add("#");
                                    }
                                }
                                students.add(student);
                            }

                            // An empty page leaves the list as it is, picks the empty-view image
                            // and text according to whether a search is active, and stops further
                            // load-more.
                            if (students.size() > 0) {
                                // The side bar letters come from every loaded student, and the bar
                                // is hidden when they have just one distinct letter.
                                if (letters.size() > 1) {
                                    sideBar.setVisibility(View.VISIBLE);
                                    Collections.sort(letters, letterComparator);
                                    sideBar.setCharsList(letters);
                                } else {
                                    sideBar.setVisibility(View.GONE);
                                }

                                MasterBatchServiceActivity.this.students.addAll(students);
                                // After page 2 loads, the next load-more asks for page 3.
                                pageNo = requestPage + 1;
                            } else {
                                if (!TextUtils.isEmpty(searchKey)) {
                                    emptyImage.setImageResource(R.drawable.search_list_default);
                                    emptyText.setText(getString(R.string.no_relate_student));
                                } else {
                                    emptyImage.setImageResource(R.drawable.default_student);
                                    emptyText.setText(getString(R.string.no_student_yet_add));
                                }
                                recyclerView.setPushRefreshEnable(false);
                            }
                            // The check uses the whole list, not this page, so an empty third page
                            // keeps the first two pages on screen.
                            if (MasterBatchServiceActivity.this.students.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                // The whole list is sorted after appending, so students from a new
                                // page join their letter groups and getPositionForLetter still
                                // finds each group's first row.
                                Collections.sort(MasterBatchServiceActivity.this.students, pinyinComparator);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                                // The counter text shows how many loaded students are selected
                                // after every successful load.
                                int selectCount = 0;
                                for (StudentInfoData studentInfo : MasterBatchServiceActivity.this.students) {
                                    if (studentInfo.isSelect()) {
                                        selectCount++;
                                    }
                                }
                                selectCountText.setText(selectCount + "/" + MasterBatchServiceActivity.this.students.size());
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }


                        } else {
                            // On a non-success status the loaded list is left unchanged and only
                            // the message is shown.
                            ToastUtils.showToast(context, data.getMessage());
                        }

                        // Ends the pull/load-more indicator whatever the status was.
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        if (MasterBatchServiceActivity.this.students.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                });
    }

    /**
     * Collects the vipIds of selected students across every loaded page. With none selected, it
     * shows a hint and sends nothing. Otherwise it posts the ids with the stored libId.
     */
    private void submitBatch() {
        List<String> vipIds = new ArrayList<>();
        for (StudentInfoData studentInfo : students) {
            if (studentInfo.isSelect()) {
                vipIds.add(studentInfo.getVipId());
            }
        }
        if (vipIds.size() < 1) {
            ToastUtils.showToast(context, getString(R.string.hint_select_student));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("vipIds", vipIds);
        params.put("libId", PrefsHelper.getLibId());
        RetrofitClient.getInstance().getApiService().masterBatchService(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        if ("success".equals(data.getStatus())) {
                            // Reloads from page 1; when that reply arrives it replaces the list
                            // with freshly parsed students.
                            pageNo = 1;
                            recyclerView.setPushRefreshEnable(true);
                            loadStudents();

                            JsonElement listJson = data.getData().get("list");
                            // "list" is optional in the reply. If it is missing, not an array or
                            // empty, only the success toast is shown; otherwise its students are
                            // shown in a dialog.
                            JsonArray jsonStudents = listJson != null && listJson.isJsonArray() ? listJson.getAsJsonArray() : null;
                            if (jsonStudents != null && jsonStudents.size() > 0) {
                                List<StudentInfoData> completeStudents = new ArrayList<>();
                                for (JsonElement studentJson : jsonStudents) {
                                    completeStudents.add(gson.fromJson(studentJson, StudentInfoData.class));
                                }
                                if (completeStudents.size()>0) {
                                    // The click listener closes the dialog and clears the field so
                                    // a later submit creates a new one.
                                    dialog = DialogUtils.showStudentListDialog(context, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }
                                    }, completeStudents);
                                    // Shows the dialog only when DialogUtils returned one that is
                                    // not already on screen.
                                    if (dialog != null && !dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }

                            } else {
                                ToastUtils.showToast(context, getString(R.string.submit_btn) + getString(R.string.success));
                            }
                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Does nothing before searchEdit is bound in onCreate.
     */
    private void hideKeyboard() {
        if (searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
