/*
 * Lets a teacher pick students from one of two lists and submit them together for sign-in. The
 * selected tab sets queryType, which is sent with both the list request and the submit.
 * loadStudents clears the selection, fetches the list, gives each student an uppercase section
 * letter or "#", sorts the rows and fills the letter side bar. Row taps and the select-all control
 * keep the check flag on each row, checkedVipIds, the count label and the submit button in step.
 * signIn sends the checked vip ids and reloads on success. The inner adapter draws one letter
 * header at the first row of each section and gives the side bar a position for each letter.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import io.reactivex.functions.Consumer;

public class HouseSignActivity extends BaseActivity {
    private Context context;

    // type sent with the requests: 1 for the first tab, 2 for the second
    private int queryType = 1;

    /**
     * The empty view and the select-all layout are shown or hidden together, depending on whether
     * the last load returned any students.
     */
    private RelativeLayout emptyView;
    private LinearLayout contentLayout;
    private TextView tabOne, tabTwo;
    private TextView tabOneLine, tabTwoLine;
    private RecyclerView recyclerView;
    private StudentAdapter adapter;
    /**
     * Visible and clickable only while at least one student is checked.
     */
    private TextView submitButton;
    /**
     * Shows the checked count through the vip_sign_name_number format string.
     */
    private TextView countText;
    /**
     * titleView is looked up with the same id as submitButton, so the tab label set on it appears
     * on that button.
     */
    private TextView sideBarHint, titleView, selectAllLabel;
    private SideBar sideBar;
    private ImageView selectAllIcon;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Shared with the adapter and kept in the sorted order that the section lookups rely on.
     */
    private List<StudentInfoData> students;
    /**
     * Vip ids of the checked rows. The contains check keeps it free of duplicates, and every
     * reload empties it.
     */
    private List<String> checkedVipIds;

    /**
     * pinyinSorter orders the student rows after each load, and letterSorter orders the side bar
     * letters.
     */
    private SortLetterComparator pinyinSorter;
    private StringComparator letterSorter;


    /**
     * Clears the rows and the whole selection state before the request, so each load, whether from
     * a tab switch, a pull to refresh or a submit, starts with nothing checked.
     */
    private void loadStudents() {
        students.clear();
        adapter.notifyDataSetChanged();

        submitButton.setVisibility(View.INVISIBLE);
        selectAllIcon.setSelected(false);
        selectAllIcon.setImageResource(R.drawable.unselect);
        selectAllLabel.setText(R.string.select_all);
        checkedVipIds.clear();

        submitButton.setClickable(false);

        Map<String, Object> map = new HashMap<>();
        map.put("type", queryType);

        countText.setText(String.format(getString(R.string.vip_sign_name_number), checkedVipIds.size()));

        // The tab is captured when the request is sent, so the reply can be checked against the
        // tab that is current when it arrives.
        final int requestType = queryType;
        RetrofitClient.getInstance().getApiService().getSignStudentList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // A response for a tab that is no longer selected is ignored.
                        if (requestType != queryType)
                            return;
                        // A stale reply returns above without stopping the refresh spinner; the
                        // reply for the current tab stops it.
                        refreshLayout.setRefreshing(false);
                        if ("success".equals(data.getStatus())) {
                            students.clear();
                            adapter.notifyDataSetChanged();

                            List<String> letters = new ArrayList<>();
                            for (JsonElement jsonElement : data.getData().get("list").getAsJsonArray()) {
                                StudentInfoData studentInfoData = gson.fromJson(jsonElement, StudentInfoData.class);
                                // Every row starts unchecked whatever the server sent, to match
                                // the checkedVipIds that was just cleared.
                                studentInfoData.setCheckedIn(0);

                                // Only the first character of the sort letter is kept, in upper
                                // case. A name whose letter falls in A-Z joins that section; any
                                // other character puts it under "#".
                                String sortLetter = SortLetterUtils.getSortLetter(studentInfoData.getStudentName()).substring(0, 1).toUpperCase();
                                if (sortLetter.matches("[A-Z]")) {
                                    studentInfoData.setSortLetters(sortLetter);
                                    // Each distinct letter is collected once, so the side bar
                                    // lists each letter only one time.
                                    if (!letters.contains(sortLetter))
                                        letters.add(sortLetter);
                                } else {
                                    studentInfoData.setSortLetters("#");
                                    if (!letters.contains("#"))
                                        letters.add("#");
                                }

                                students.add(studentInfoData);
                            }

                            if (students.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);

                                // The side bar appears only when there are two or more sections;
                                // if every name falls under "W", it is hidden.
                                if (letters.size() > 1) {
                                    sideBar.setVisibility(View.VISIBLE);
                                    Collections.sort(letters, letterSorter);
                                    sideBar.setCharsList(letters);
                                } else
                                    sideBar.setVisibility(View.GONE);

                                // convertItem() places a group header on the first row with a given
                                // letter, so the sort must keep same-letter rows together.
                                Collections.sort(students, pinyinSorter);
                            } else {
                                students.clear();
                                adapter.notifyDataSetChanged();

                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                                sideBar.setVisibility(View.GONE);
                            }

                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }

                        // This final notify draws the sorted rows, and also refreshes the list
                        // after a failure status.
                        adapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        refreshLayout.setRefreshing(false);
                        // A failed request shows the exception's message and redraws the list,
                        // which loadStudents has already emptied.
                        ToastUtils.showToast(context, throwable.getMessage());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initViews() {
        tabOne = (TextView) findViewById(R.id.tab_1_text);
        tabOneLine = (TextView) findViewById(R.id.tab_1_line);
        tabTwo = (TextView) findViewById(R.id.tab_2_text);
        tabTwoLine = (TextView) findViewById(R.id.tab_2_line);
        // Same id as submitButton, so both fields refer to one view.
        titleView = (TextView) findViewById(R.id.submit_btn);

        sideBarHint = (TextView) findViewById(R.id.side_bar_letter_hint);
        sideBar = (SideBar) findViewById(R.id.side_bar);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        selectAllLabel = (TextView) findViewById(R.id.select_all_text);
        selectAllIcon = (ImageView) findViewById(R.id.img_select_all_icon);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        submitButton = (TextView) findViewById(R.id.submit_btn);

        countText = (TextView) findViewById(R.id.count_text);

        contentLayout = (LinearLayout) findViewById(R.id.select_all_layout);

        emptyView = (RelativeLayout) findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        checkedVipIds = new ArrayList<>();
        students = new ArrayList<>();

        pinyinSorter = new SortLetterComparator();
        letterSorter = new StringComparator();

        // The adapter and the activity share the students list.
        adapter = new StudentAdapter(students);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStudents();
            }
        });

        sideBar.setTextView(sideBarHint);

        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, so the list does not scroll.
                if (position != -1)
                    recyclerView.scrollToPosition(position);
            }
        });

        submitButton.setClickable(false);
        submitButton.setVisibility(View.INVISIBLE);

        countText.setText(String.format(getString(R.string.vip_sign_name_number), checkedVipIds.size()));

        // This click is meant to reach doClick. Tab one is not selected yet, so it sets queryType
        // to 1, styles the tabs and makes the first load.
        findViewById(R.id.tab_1).performClick();
    }

    /**
     * Sends the current tab type and the checked vip ids. The server message is shown in a toast
     * either way. On success the list reloads, which also clears the selection. On code "009" the
     * same message is also shown in a dialog.
     */
    private void signIn() {
        showLoading(null);
        Map<String, Object> map = new HashMap<>();
        map.put("type", queryType);
        map.put("vipIdList", checkedVipIds);

        RetrofitClient.getInstance().getApiService().submitSign(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        ToastUtils.showToast(context, data.getMessage());

                        if ("success".equals(data.getStatus())) {
                            loadStudents();
                        } else if ("009".equals(data.getCode())) {
                            DialogUtils.showTextDialog(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_all_layout:
                // Acts as a toggle. If everything is already selected, every row is unchecked and
                // the ids are cleared. Otherwise the ids are rebuilt from every row, e.g. 3
                // students with 1 checked gives 3 ids.
                if (selectAllIcon.isSelected()) {
                    selectAllIcon.setSelected(false);
                    selectAllIcon.setImageResource(R.drawable.unselect);
                    selectAllLabel.setText(R.string.select_all);
                    checkedVipIds.clear();
                    for (StudentInfoData item : students)
                        item.setCheckedIn(0);

                    submitButton.setClickable(false);
                    submitButton.setVisibility(View.INVISIBLE);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setVisibility(View.VISIBLE);

                    selectAllIcon.setSelected(true);
                    checkedVipIds.clear();
                    selectAllIcon.setImageResource(R.drawable.select);
                    selectAllLabel.setText(R.string.unselect_all);
                    for (StudentInfoData item : students) {
                        item.setCheckedIn(1);
                        checkedVipIds.add(item.getVipId());
                    }
                }

                countText.setText(String.format(getString(R.string.vip_sign_name_number), checkedVipIds.size()));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tab_1:
                // Tapping the active tab returns early, so it does not reload.
                if (tabOne.isSelected())
                    return;

                queryType = 1;
                titleView.setText(R.string.vip_no_leave);
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
                tabOne.setTextColor(getResources().getColor(R.color.white));
                tabTwo.setTextColor(getResources().getColor(R.color.lightgreen));
                tabOneLine.setVisibility(View.VISIBLE);
                tabTwoLine.setVisibility(View.INVISIBLE);
                loadStudents();
                break;
            case R.id.tab_2:
                if (tabTwo.isSelected())
                    return;
                queryType = 2;
                titleView.setText(R.string.vip_has_leave);
                tabOne.setSelected(false);
                tabTwo.setSelected(true);
                tabOne.setTextColor(getResources().getColor(R.color.lightgreen));
                tabTwo.setTextColor(getResources().getColor(R.color.white));
                tabOneLine.setVisibility(View.INVISIBLE);
                tabTwoLine.setVisibility(View.VISIBLE);
                loadStudents();
                break;

            case R.id.submit_btn:
                signIn();
                break;
        }
    }


    class StudentAdapter extends ItemListAdapter<StudentInfoData> {

        public StudentAdapter(List<StudentInfoData> items) {
            super(context, R.layout.vip_sign_student_item, items);
        }

        /**
         * Scans the list and returns the first row whose sort letter starts with the given
         * character, or -1 if none does. For rows [A, A, B] and 'B' it returns 2. The result
         * depends on the rows being grouped by letter.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < students.size(); i++) {
                String sortStr = students.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the character code of the first letter of the row's sort letter.
         */
        public int getSectionForPosition(int position) {
            return students.get(position).getSortLetters().charAt(0);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final StudentInfoData item, int position) {
            holder.setText(R.id.name, item.getStudentName());
            // The second line reads "school-grade".
            holder.setText(R.id.desc, item.getSchool() + "-" + item.getGrade());

            if (!TextUtils.isEmpty(item.getImgUrl()))
                holder.setImageUrl(R.id.img_icon, item.getImgUrl());
            else
                holder.setImageRes(R.id.img_icon, R.drawable.logo);

            if (item.getCheckedIn() == 0)
                holder.setImageRes(R.id.img_check_icon, R.drawable.unselect);
            else
                holder.setImageRes(R.id.img_check_icon, R.drawable.select);

            // The header is shown only at the first row of its letter. In [A, A, B], row 1 maps to
            // 'A', whose first row is 0, so row 1 gets no header.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.setVisibility(R.id.catalog, View.VISIBLE);
                holder.setText(R.id.catalog, item.getSortLetters());
            } else
                holder.setVisibility(R.id.catalog, View.GONE);

        }

        @Override
        public void convertExtra(CommonViewHolder holder, final StudentInfoData student, int position) {
            holder.setOnClick(R.id.check_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the row, adding or removing its vip id so the list matches the check
                    // flags without duplicates.
                    if (student.getCheckedIn() == 0) {
                        if (!checkedVipIds.contains(student.getVipId()))
                            checkedVipIds.add(student.getVipId());
                        student.setCheckedIn(1);
                    } else {
                        student.setCheckedIn(0);
                        if (checkedVipIds.contains(student.getVipId()))
                            checkedVipIds.remove(student.getVipId());
                    }

                    if (checkedVipIds.size() > 0) {
                        submitButton.setClickable(true);
                        submitButton.setVisibility(View.VISIBLE);
                    } else {
                        submitButton.setClickable(false);
                        submitButton.setVisibility(View.INVISIBLE);
                    }

                    // When the checked count reaches the row count, e.g. 3 of 3, the control
                    // switches to "unselect all"; otherwise it shows "select all".
                    if (checkedVipIds.size() >= students.size()) {
                        selectAllIcon.setSelected(true);
                        selectAllIcon.setImageResource(R.drawable.select);
                        selectAllLabel.setText(R.string.unselect_all);
                    } else {
                        selectAllIcon.setSelected(false);
                        selectAllIcon.setImageResource(R.drawable.unselect);
                        selectAllLabel.setText(R.string.select_all);
                    }

                    countText.setText(String.format(getString(R.string.vip_sign_name_number), checkedVipIds.size()));

                    // The whole list is redrawn so the tapped row's check icon updates.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_sign);

        // context must be set before initViews, because the adapter constructor and the layout
        // manager use it.
        context = this;

        initViews();
    }
}
