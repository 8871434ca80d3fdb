/*
 * Shows the teacher's student list from the server, grouped under first-letter headers with a side
 * letter bar for jumping, and lets the teacher tick students one by one or all at once before
 * posting the chosen vip ids. The students list is shared by the activity and its adapter, so
 * loading, sorting and selection all change it in place and then call notifyDataSetChanged. Each
 * student's checkedIn flag (0 or 1) drives its tick icon, while selectedVipIds holds the ids that
 * submitSelected sends; the row click handler and the select-all toggle keep the two in step.
 * initViews must run before loadStudents, since loading touches the adapter, buttons and side bar
 * that initViews creates.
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseSelectStudentActivity extends BaseActivity {
    private Context context;

    private TextView selectAllLabel;//全选
    private ImageView selectAllButton;//全选图标

    private TextView selectedCountText;//已选个数
    private TextView confirmButton;//确定

    private CommonRcvAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout listLayout;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same list.
     */
    private List<StudentInfoData> students;
    /**
     * Ids of ticked students; the row click handler keeps it free of duplicates, and its size
     * drives the selected-count text and whether confirm is shown.
     */
    private List<String> selectedVipIds;
    private SwipeRefreshLayout refreshLayout;
    private SideBar sideBar;
    private TextView letterHint;

    /**
     * Orders students for display after loading; letterComparator orders the distinct letters
     * handed to the side bar.
     */
    private SortLetterComparator namePinyinComparator;
    private StringComparator letterComparator;

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.activity_select_student_confirm);
        letterHint = (TextView) findViewById(R.id.text_share_letter_hint);
        sideBar = (SideBar) findViewById(R.id.admin_side_bar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_select_student_refresh);
        selectAllLabel = (TextView) findViewById(R.id.activity_select_student_all_label);
        selectAllButton = (ImageView) findViewById(R.id.activity_select_student_select_all);
        recyclerView = (RecyclerView) findViewById(R.id.activity_select_student_recycler);
        selectedCountText = (TextView) findViewById(R.id.activity_select_student_selected_count);
        listLayout = (LinearLayout) findViewById(R.id.activity_select_student_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        selectedVipIds = new ArrayList<>();
        students = new ArrayList<>();
        namePinyinComparator = new SortLetterComparator();
        letterComparator = new StringComparator();

        // Built after students exists because it takes that list, and its letter lookups also read
        // the students field directly.
        adapter = new CommonRcvAdapter(students);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the server; both response handlers stop the spinner
                // again.
                loadStudents();
            }
        });

        //设置右侧触摸监听
        sideBar.setTextView(letterHint);
        // Touching a letter scrolls to the first student whose sort letter matches it; a letter
        // with no student gives -1 and leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }

            }
        });


        //默认选中标记
        confirmButton.setClickable(false);
        confirmButton.setVisibility(View.INVISIBLE);
        selectedCountText.setText(String.format(getString(R.string.activity_select_student_selected_count), selectedVipIds.size()));


    }

    //加载学生
    private void loadStudents() {
        // Resets the list and every selection before the request, so stale rows and ticks are
        // neither shown nor submitted while loading runs.
        students.clear();
        adapter.notifyDataSetChanged();
        confirmButton.setVisibility(View.INVISIBLE);

        selectAllButton.setSelected(false);
        selectAllButton.setImageResource(R.drawable.bt_tea_share_unselect);
        selectAllLabel.setText(R.string.common_select_all);

        selectedVipIds.clear();

        confirmButton.setClickable(false);

        selectedCountText.setText(String.format(getString(R.string.activity_select_student_selected_count), selectedVipIds.size()));

        RetrofitClient.getInstance().getApiService().getStudentList(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        refreshLayout.setRefreshing(false);
                        if ("success".equals(data.getStatus())) {
                            students.clear();
                            List<String> letterList = new ArrayList<>();

                            JsonArray list = data.getData().get("list").getAsJsonArray();
                            for (JsonElement e : list) {
                                StudentInfoData student = gson.fromJson(e, StudentInfoData.class);
                                // Every fetched student starts unticked, matching the emptied
                                // selectedVipIds.
                                student.setCheckedIn(0);

                                // Takes the first character of the name's sort letter and
                                // uppercases it: a result starting with "w" becomes "W", while one
                                // starting with a digit or other symbol fails the [A-Z] test and
                                // is filed under "#". letterList collects each distinct group
                                // once.
                                String letter = SortLetterUtils.getSortLetter(student.getStudentName()).substring(0, 1).toUpperCase();

                                if (letter.matches("[A-Z]")) {
                                    student.setSortLetters(letter);
                                    if (!letterList.contains(letter)) {
                                        letterList.add(letter);
                                    }

                                } else {
                                    student.setSortLetters("#");
                                    if (!letterList.contains("#")) {
                                        letterList.add("#");
                                    }
                                }
                                students.add(student);
                            }

                            // The side bar is shown only with at least two groups; if every name
                            // falls under "A" there is nothing to jump between. An empty result
                            // hides the whole list area.
                            if (students.size() > 0) {
                                listLayout.setVisibility(View.VISIBLE);
                                if (letterList.size() > 1) {
                                    sideBar.setVisibility(View.VISIBLE);
                                    Collections.sort(letterList, letterComparator);
                                    sideBar.setCharsList(letterList);
                                } else {
                                    sideBar.setVisibility(View.GONE);
                                }
                                // Sorted after every student is added. convertItem shows a letter
                                // header only at the first index of each letter, so students
                                // sharing a letter must sit together to get one header per group.
                                Collections.sort(students, namePinyinComparator);
                            } else {
                                listLayout.setVisibility(View.GONE);
                                sideBar.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Also runs when the status is not success, so the list emptied before the
                        // request is redrawn empty.
                        adapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        super.accept(t);
                        dismissLoading();
                        // The spinner is stopped here too, because a failed request never reaches
                        // the success handler that stops it.
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Posts the current selectedVipIds as vipIdList in a JSON body. The server message is shown
     * either way, and the screen closes only on success, so on failure the selection stays for
     * another try.
     */
    private void submitSelected() {
        showLoading(null);
        Map<String, Object> map = new HashMap<>();
        map.put("vipIdList", selectedVipIds);
        RetrofitClient.getInstance().getApiService().saveSelectedStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                        if ("success".equals(data.getStatus())) {
                            finish();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        super.accept(t);
                        dismissLoading();
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Click handler for views wired by id. The activity_select_student_list case toggles
     * select-all. Turning it on clears selectedVipIds first, so no id is added twice, then ticks
     * every student and adds each id. Turning it off empties both. The count and rows are redrawn
     * in both branches.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.activity_select_student_confirm:
                submitSelected();
                break;
            case R.id.activity_select_student_list:

                if (selectAllButton.isSelected()) {
                    selectAllButton.setSelected(false);
                    selectAllButton.setImageResource(R.drawable.bt_tea_share_unselect);
                    selectAllLabel.setText(R.string.common_select_all);

                    selectedVipIds.clear();

                    for (StudentInfoData o : students) {
                        o.setCheckedIn(0);
                    }

                    confirmButton.setClickable(false);
                    confirmButton.setVisibility(View.INVISIBLE);
                } else {

                    confirmButton.setClickable(true);//可点击
                    confirmButton.setVisibility(View.VISIBLE);

                    selectAllButton.setSelected(true);

                    selectedVipIds.clear();

                    selectAllButton.setImageResource(R.drawable.bt_tea_share_select);
                    selectAllLabel.setText(R.string.common_deselect_all);

                    for (StudentInfoData o : students) {
                        o.setCheckedIn(1);
                        selectedVipIds.add(o.getVipId());
                    }
                }

                selectedCountText.setText(String.format(getString(R.string.activity_select_student_selected_count), selectedVipIds.size()));
                adapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        context = this;
        initViews();
        loadStudents();

    }

    /**
     * Adapter over the activity's students list; its letter lookups read the students field, which
     * is the same list passed to the constructor.
     */
    class CommonRcvAdapter extends ItemListAdapter<StudentInfoData> {

        public CommonRcvAdapter(List<StudentInfoData> itemList) {
            super(context, R.layout.item_select_student, itemList);
        }

        //根据分组的首字母的Char ascii值获取其第一次出现该首字母的位置
        public int getPositionForLetter(int letter) {
            // Linear scan that returns the first index whose uppercased sort letter has the given
            // char code, or -1 if none; with sort letters A, A, B, asking for 'B' returns 2.
            for (int i = 0; i < students.size(); i++) {
                StudentInfoData sortName = students.get(i);
                char firstChar = sortName.getSortLetters().toUpperCase().charAt(0);
                if (firstChar == letter) {
                    return i;
                }
            }
            return -1;
        }

        //根据列表的当前位置获取分类的首字母的char ascii值
        public int getLetterForPosition(int position) {
            // Has no bounds check, so callers must pass an index inside students.
            StudentInfoData sortRecord = students.get(position);
            return sortRecord.getSortLetters().charAt(0);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final StudentInfoData student, int position) {

            holder.setText(R.id.item_select_student_name, student.getStudentName());
            holder.setText(R.id.item_select_student_school, student.getSchool() + "-" + student.getGrade());
            if (!TextUtils.isEmpty(student.getImgUrl())) {
                holder.setImageUrl(R.id.item_select_student_picture, student.getImgUrl());
            } else {
                holder.setImageRes(R.id.item_select_student_picture, R.drawable.pic_morentu);
            }

            // checkedIn 0 draws the empty tick; any other value draws the filled one.
            if (student.getCheckedIn() == 0) {
                holder.setImageRes(R.id.item_select_student_pic_selected, R.drawable.bt_tea_share_unselect);
            } else {
                holder.setImageRes(R.id.item_select_student_pic_selected, R.drawable.bt_tea_share_select);
            }

            // A row shows its letter header only when it is the first row with that letter. For
            // sort letters A, A, B, row 1 finds first index 0 and hides its header, while rows 0
            // and 2 show theirs.
            int letter = getLetterForPosition(position);
            int lastPosition = getPositionForLetter(letter);
            if (position == lastPosition) {
                holder.setVisibility(R.id.item_select_student_letter, View.VISIBLE);
                holder.setText(R.id.item_select_student_letter, student.getSortLetters());
            } else {
                holder.setVisibility(R.id.item_select_student_letter, View.GONE);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final StudentInfoData student, int position) {


            // Tapping a row header flips that student's tick and adds or removes its vip id; the
            // contains checks keep the id list from holding duplicates.
            holder.setOnClick(R.id.item_select_student_header, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (student.getCheckedIn() == 0) {
                        if (!selectedVipIds.contains(student.getVipId())) {
                            selectedVipIds.add(student.getVipId());
                        }
                        student.setCheckedIn(1);
                    } else {
                        student.setCheckedIn(0);
                        if (selectedVipIds.contains(student.getVipId())) {
                            selectedVipIds.remove(student.getVipId());
                        }

                    }

                    // Confirm is usable only while at least one student is ticked.
                    if (selectedVipIds.size() > 0) {
                        confirmButton.setClickable(true);
                        confirmButton.setVisibility(View.VISIBLE);
                    } else {
                        confirmButton.setClickable(false);
                        confirmButton.setVisibility(View.INVISIBLE);
                    }

                    // Select-all switches to its deselect state once the selection count reaches
                    // the number of students, for example when the last of 5 rows is ticked;
                    // unticking any one reverts it.
                    if (selectedVipIds.size() >= students.size()) {
                        selectAllButton.setSelected(true);
                        selectAllButton.setImageResource(R.drawable.bt_tea_share_select);
                        selectAllLabel.setText(R.string.common_deselect_all);
                    } else {
                        selectAllButton.setSelected(false);
                        selectAllButton.setImageResource(R.drawable.bt_tea_share_unselect);
                        selectAllLabel.setText(R.string.common_select_all);
                    }

                    selectedCountText.setText(String.format(getString(R.string.activity_select_student_selected_count), selectedVipIds.size()));

                    // Redraws every row because the tick icon is bound in convertItem.
                    notifyDataSetChanged();

                }
            });


        }
    }


}
