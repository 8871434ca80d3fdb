/*
 * Lets the user tick teachers from a server-supplied list and add them to one class. onCreate
 * reads the class id and name from the intent and builds the views. The first load happens in
 * onResume; after that, every pull gesture also calls loadTeachers, which refills teacherList and
 * gives each entry a sort letter. The row adapter's click handler adds or removes ids in
 * selectedTeacherIds and refreshes the submit button. convertItem redraws each row's check mark
 * from that same id list, so selection lives in the id list rather than in the rows. Submitting
 * posts the collected ids with the class id and closes the screen when the server reports success.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterClassAddTeacherActivity extends BaseActivity {

    private Context context;
    private PullLoadMoreRecyclerView recyclerView;
    private RelativeLayout emptyLayout, loadingLayout;
    private TextView submitButton;
    private ClassTeacherAdapter adapter;
    /**
     * Passed to the adapter at construction and refilled in place on each load, never reassigned,
     * so the adapter keeps working against the same list object.
     */
    private List<MasterTeacherData> teacherList;
    /**
     * Ids of the ticked teachers and the one source for both the row check marks and the submit
     * request. Each id appears at most once because additions check contains first.
     */
    private List<String> selectedTeacherIds;
    /**
     * classId comes from the "class_id" extra and is sent with both requests; className is only
     * written to the log.
     */
    private String classId, className;

    /**
     * Must run after setContentView because it looks up views. The two lists are created before
     * the adapter, which receives teacherList, and before updateSubmitButton, which reads
     * selectedTeacherIds.size().
     */
    private void initViews() {
        ImageView backButton = findViewById(R.id.header_left_button);
        submitButton = findViewById(R.id.tv_master_submit);
        emptyLayout = findViewById(R.id.add_teacher_empty_layout);
        loadingLayout = findViewById(R.id.rl_loading_bg);
        recyclerView = findViewById(R.id.master_teacher_list);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setLinearLayout();
        selectedTeacherIds = new ArrayList<>();
        teacherList = new ArrayList<>();
        adapter = new ClassTeacherAdapter(context, teacherList);
        recyclerView.setAdapter(adapter);
        // Refresh and load-more call the same loadTeachers, which sends no paging values, so
        // either gesture asks for the whole list again.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadTeachers();
            }

            @Override
            public void onLoadMore() {
                loadTeachers();
            }
        });
        updateSubmitButton();
    }

    /**
     * Sends classId and a fixed "type" of 1 with the stored token. Load-more is switched back on
     * before every request and is switched off only when the server returns an empty list.
     */
    private void loadTeachers() {
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("type", 1);
        recyclerView.setPushRefreshEnable(true);
        RetrofitClient.getInstance().getApiService().getTeacherList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                loadingLayout.setVisibility(View.GONE);
                if ("success".equals(apiResponse.getStatus())) {
                    // The list is cleared only on a success status, so a reload replaces the rows
                    // instead of appending to them. A failed status leaves the old rows in place,
                    // but the empty layout is shown.
                    teacherList.clear();
                    JsonArray array = apiResponse.getData().get("list").getAsJsonArray();
                    List<MasterTeacherData> dataList = new ArrayList<>();
                    if (array.size() > 0) {
                        for (JsonElement e : array) {
                            MasterTeacherData teacher = gson.fromJson(e, MasterTeacherData.class);
                            // Takes the first character of the helper's result for the teacher
                            // name and upper-cases it. For example, a result starting with "w"
                            // gives "W", while one starting with a digit fails the [A-Z] test and
                            // becomes "#".
                            String pinyin = SortLetterUtils.getSortLetter(teacher.getTeacherName()).substring(0, 1).toUpperCase();
                            if (pinyin.matches("[A-Z]")) {
                                teacher.setSortLetters(pinyin);
                            } else {
                                teacher.setSortLetters("#");
                            }
                            dataList.add(teacher);
                        }
                    } else {
                        // An empty array means nothing more can be loaded, so the push-up gesture
                        // is disabled.
                        recyclerView.setPushRefreshEnable(false);
                    }
                    if (dataList.size() > 0) {
                        teacherList.addAll(dataList);
                    }
                    // The list view and the empty layout are mutually exclusive. The adapter is
                    // notified only when there are rows to show.
                    if (teacherList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    ToastUtils.showToast(context, apiResponse.getMessage());
                }
                // Ends the refresh or load-more indicator on every path of the success handler.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setPullLoadMoreCompleted();
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a network or parsing error the list is kept visible with whatever rows it
                // already held, and the error text is shown as a toast.
                super.accept(throwable);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ToastUtils.showToast(context, throwable.getMessage());
                recyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Routes clicks by view id: the header back button closes the screen and the submit view sends
     * the selection. Any other id is ignored.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_button:
                finish();
                break;
            case R.id.tv_master_submit:
                submitTeachers();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        context = this;
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        Logger.info("MasterClassAddTeacherActivity", "onCreate class_id=" + classId + ", class_name=" + className);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading here rather than in onCreate also reloads the list each time the screen returns to
     * the foreground. The ticked ids survive because selectedTeacherIds is never cleared by a
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTeachers();
    }

    /**
     * Sends the whole selectedTeacherIds list as "teacherIdList" together with classId. The server
     * message is shown whatever the status, and only a success status finishes the activity.
     */
    public void submitTeachers() {
        Map<String, Object> params = new HashMap<>();
        params.put("teacherIdList", selectedTeacherIds);
        params.put("classId", classId);
        RetrofitClient.getInstance().getApiService().addClassTeachers(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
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
     * Puts the selection count into the format string. For example, two ticked ids pass 2 to the
     * format. The button is clickable only when the count is above zero, and the background
     * changes to match.
     */
    public void updateSubmitButton() {
        submitButton.setText(String.format(getString(R.string.completion_and_save_once), selectedTeacherIds.size()));
        if (selectedTeacherIds.size() > 0) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.bg_solid_color_primary_rectangle_corner_2r);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.bg_gradient_30_40_rectangle_corner_2r);
        }
    }

    /**
     * An inner, non-static class, so its handlers can read and change the activity's
     * selectedTeacherIds and submitButton directly.
     */
    public class ClassTeacherAdapter extends ItemListAdapter<MasterTeacherData> {

        private String tag = ClassTeacherAdapter.class.getSimpleName();

        public ClassTeacherAdapter(Context context, List<MasterTeacherData> list) {
            super(context, R.layout.list_teacher_item, list);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final MasterTeacherData data, int position) {
            holder.setOnClick(R.id.rl_item_entity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info(tag, "rl_item_entity onClick TeacherName=" + data.getTeacherName());
                    if (data.getCheckedIn() == 0) {
                        if (!selectedTeacherIds.contains(data.getTeacherId())) {
                            selectedTeacherIds.add(data.getTeacherId());
                        }
                        data.setCheckedIn(1);
                        Logger.info(tag, "iv_select_status setImageResource 1");
                        holder.setImageRes(R.id.iv_select_status, R.drawable.base_ic_input_checked);
                    } else {
                        data.setCheckedIn(0);
                        if (selectedTeacherIds.contains(data.getTeacherId())) {
                            selectedTeacherIds.remove(data.getTeacherId());
                        }
                        Logger.info(tag, "iv_select_status setImageResource 0");
                        holder.setImageRes(R.id.iv_select_status, R.drawable.base_ic_input_uncheck);
                    }
                    // Repeats updateSubmitButton's rule inline: with one or more ids the button is
                    // enabled, and with none it is disabled.
                    if (selectedTeacherIds.size() > 0) {
                        submitButton.setClickable(true);
                        submitButton.setBackgroundResource(R.drawable.bg_solid_color_primary_rectangle_corner_2r);
                    } else {
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.drawable.bg_gradient_30_40_rectangle_corner_2r);
                    }
                    Logger.info(tag, "rl_item_entity mTeacherIdList.size=" + selectedTeacherIds.size());
                    submitButton.setText(String.format(MasterClassAddTeacherActivity.this.getString(R.string.completion_and_save_once), selectedTeacherIds.size()));
                    // Rebinds every row so convertItem re-syncs checkedIn from selectedTeacherIds.
                    ClassTeacherAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void convertItem(CommonViewHolder holder, MasterTeacherData data, int position) {
            holder.setVisibility(R.id.iv_select_status, View.VISIBLE);
            if (selectedTeacherIds.contains(data.getTeacherId())) {
                data.setCheckedIn(1);
                holder.setImageRes(R.id.iv_select_status, R.drawable.base_ic_input_checked);
            } else {
                data.setCheckedIn(0);
                holder.setImageRes(R.id.iv_select_status, R.drawable.base_ic_input_uncheck);
            }
            holder.setText(R.id.tv_title, data.getName());
            // Falls back to the default round head image when the image URL is null or empty.
            if (!TextUtils.isEmpty(data.getImgUrl())) {
                holder.setImageUrl(R.id.iv_icon, data.getImgUrl());
            } else {
                holder.setImageRes(R.id.iv_icon, R.drawable.default_circle_head_image);
            }
            // Each of the three subject badges is shown when the subject text contains the
            // matching string resource, so one teacher can show several badges. A null or empty
            // subject hides all three.
            if (!TextUtils.isEmpty(data.getSubject())) {
                if (data.getSubject().contains(getContext().getString(R.string.subject_shuxue_01))) {
                    holder.setVisibility(R.id.iv_shuxue, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_shuxue, View.GONE);
                }
                if (data.getSubject().contains(getContext().getString(R.string.subject_yingyu))) {
                    holder.setVisibility(R.id.iv_yingyu, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_yingyu, View.GONE);
                }
                if (data.getSubject().contains(getContext().getString(R.string.subject_yuwen_01))) {
                    holder.setVisibility(R.id.iv_yuwen, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_yuwen, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.iv_yuwen, View.GONE);
                holder.setVisibility(R.id.iv_yingyu, View.GONE);
                holder.setVisibility(R.id.iv_shuxue, View.GONE);
            }
            // The badges follow membership of the string codes "4", "3" and "2" in the type list.
            // A null or empty list hides all three. The iv_extra_tag view is hidden for every row.
            if (data.getTeacherTypeList() != null && data.getTeacherTypeList().size() > 0) {
                List<String> types = data.getTeacherTypeList();
                if (types.contains("4")) {
                    holder.setVisibility(R.id.iv_lianshi_007, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_lianshi_007, View.GONE);
                }
                if (types.contains("3")) {
                    holder.setVisibility(R.id.iv_fushi_008, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_fushi_008, View.GONE);
                }
                if (types.contains("2")) {
                    holder.setVisibility(R.id.iv_zhushi_006, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_zhushi_006, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.iv_lianshi_007, View.GONE);
                holder.setVisibility(R.id.iv_fushi_008, View.GONE);
                holder.setVisibility(R.id.iv_zhushi_006, View.GONE);
            }
            holder.setVisibility(R.id.iv_extra_tag, View.GONE);
        }
    }
}
