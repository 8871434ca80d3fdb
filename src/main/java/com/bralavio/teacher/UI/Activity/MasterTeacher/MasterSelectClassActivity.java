/*
 * Lists the classes the server returns and lets the user pick classes, then posts the choice back.
 * The "is_teacher" extra picks one of two modes for the whole screen: teacher mode loads the
 * teacher's classes, allows any number of checked rows and submits them all; the other mode loads
 * the vip's classes, keeps a single choice in selectedClassId and submits only that. In both modes
 * the teacher or vip id comes from the intent's type string. classList is created once in
 * initViews, handed to the adapter and later refilled in place by the loaders. Creating a class
 * from the dialog reloads the list in the current mode.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterClassData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterSelectClassActivity extends BaseActivity {
    private String TAG = "MasterSelectClassActivity";

    private RelativeLayout loadingLayout;
    private GifView gifView;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ClassListAdapter adapter;
    /**
     * Shared by the loaders and the adapter. In teacher mode the select flag on each item is the
     * only record of what is chosen.
     */
    private List<MasterClassData> classList;
    private Context context;
    private Dialog dialog;
    /**
     * Set only in vip mode, by the row click handler. The vip loader resets it to null, and
     * submitSelectedClass refuses to send while it is empty.
     */
    private String selectedClassId;
    /**
     * Read once in initViews. It decides which loader, which submit method and which click rules
     * are used.
     */
    private boolean isTeacher;

    /**
     * Submit path for vip mode. It sends the single chosen class id and the vip ids to
     * addVipsToClass. The server message is shown as a toast on every reply, but the screen closes
     * only on success.
     */
    private void submitSelectedClass() {
        if (TextUtils.isEmpty(selectedClassId)) {
            ToastUtils.showToast(context, getString(R.string.no) + getString(R.string.select_class_select));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("classId", selectedClassId);
        // The value taken from the intent's type is passed through unchanged as the vip ids.
        params.put("vipIds", getIntent().getType());

        RetrofitClient.getInstance().getApiService().addVipsToClass(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse res) throws Exception {
                        ToastUtils.showToast(context, res.getMessage());
                        if ("success".equals(res.getStatus())) {
                            finish();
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
     * Submit path for teacher mode. It gathers the id of every checked item. For example, with
     * three classes and the second and third checked, classIdList is [id2, id3]. If nothing is
     * checked, it shows a toast and sends no request.
     */
    private void submitSelectedClasses() {
        List<String> classIdList = new ArrayList<>();
        for (MasterClassData data : classList) {
            if (data.isSelect()) {
                classIdList.add(data.getClassId());
            }
        }
        if (classIdList.size() < 1) {
            ToastUtils.showToast(context, getString(R.string.no) + getString(R.string.select_class_select));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", getIntent().getType());
        params.put("classIdList", classIdList);

        RetrofitClient.getInstance().getApiService().addTeacherToClasses(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse res) throws Exception {
                        // Here the screen closes on success before the toast. In the vip submit
                        // the toast comes first.
                        if ("success".equals(res.getStatus())) {
                            finish();
                        }
                        ToastUtils.showToast(context, res.getMessage());
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });
    }

    /**
     * Opens an edit dialog. The first listener only dismisses it. The second reads the typed name
     * and asks the server to create a class with it. The name is sent as typed, with no empty
     * check. The dialog is dismissed right after the request starts, without waiting for the
     * reply, and the reply handler still runs afterwards.
     */
    private void showCreateClassDialog() {
        dialog = DialogUtils.showEditDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text must be read through the dialog's window before the dismiss below sets
                // dialog to null.
                View dialogView = dialog.getWindow().getDecorView();
                EditText editName = (EditText) dialogView.findViewById(R.id.edit_content);
                String className = editName.getText().toString();

                Map<String, Object> params = new HashMap<>();
                params.put("className", className);

                RetrofitClient.getInstance().getApiService().createClass(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                        .compose(RetrofitClient.getMainSchedulersTransformer())
                        .subscribe(new Consumer<ApiResponse>() {
                            @Override
                            public void accept(ApiResponse res) throws Exception {
                                Logger.info(TAG, "createClass datas= " + res.toString());
                                // On success the list is reloaded in the current mode so the new
                                // class appears. The list is rebuilt from the reply, so earlier
                                // checks on the old items are dropped.
                                if ("success".equals(res.getStatus())) {
                                    if (isTeacher) {
                                        loadClassesByTeacher();
                                    } else {
                                        loadClassesByVip();
                                    }
                                    ToastUtils.showToast(context, context.getString(R.string.tips_opt_success));
                                } else {
                                    // The concatenation turns a null message into the text "null"
                                    // instead of passing null to the toast.
                                    ToastUtils.showToast(context, "" + res.getMessage());
                                }
                            }
                        }, new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                Logger.info(TAG, "feedback accept throwable = " + throwable.getMessage());
                                ToastUtils.showToast(context, context.getString(R.string.network_error));
                            }
                        });

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, getString(R.string.create), "create_new_class");

        // Shows the dialog only if DialogUtils returned one that is not already visible.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * Posts the vip id and replaces classList with the MasterClassData items parsed from the
     * reply's data.list. A non-empty list shows the RecyclerView. An empty list, a non-success
     * status or a network error shows the empty view instead. The loading view is hidden on every
     * path.
     */
    private void loadClassesByVip() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", getIntent().getType());

        RetrofitClient.getInstance().getApiService().getVipClassList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse res) throws Exception {
                        if ("success".equals(res.getStatus())) {
                            JsonArray array = res.getData().get("list").getAsJsonArray();
                            classList.clear();
                            // The single selection is cleared because the old id may not belong to
                            // the rebuilt list and no row is checked any more.
                            selectedClassId = null;
                            for (JsonElement element : array) {
                                classList.add(gson.fromJson(element, MasterClassData.class));
                            }
                            if (classList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The adapter is refreshed only when rows will be visible; with an
                                // empty list the RecyclerView is hidden anyway.
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same flow as the vip loader, but it uses the teacher endpoint and id. It leaves
     * selectedClassId alone because teacher mode keeps its selection in the item flags.
     */
    private void loadClassesByTeacher() {
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", getIntent().getType());

        RetrofitClient.getInstance().getApiService().getTeacherClassList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse res) throws Exception {
                        if ("success".equals(res.getStatus())) {
                            JsonArray array = res.getData().get("list").getAsJsonArray();
                            classList.clear();
                            for (JsonElement element : array) {
                                classList.add(gson.fromJson(element, MasterClassData.class));
                            }
                            if (classList.size() > 0) {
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
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    private void initViews() {
        // A missing extra means teacher mode.
        isTeacher = getIntent().getBooleanExtra("is_teacher", true);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_view_layout);
        gifView = (GifView) findViewById(R.id.gif_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        gifView.setImageResource(R.drawable.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The list must exist before onCreate starts a loader, since the reply handlers call clear
        // and add on it.
        classList = new ArrayList<>();
        adapter = new ClassListAdapter(classList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Routes clicks by view id. Submit goes to the multi-class or single-class method according to
     * the mode.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.active_create_class:
                showCreateClassDialog();
                break;
            case R.id.active_back:
                finish();
                break;
            case R.id.active_submit:
                if (isTeacher) {
                    submitSelectedClasses();
                } else {
                    submitSelectedClass();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_select_class);
        // context must be set before initViews, which uses it for the layout manager and, through
        // the adapter's constructor, for the adapter.
        this.context = this;

        initViews();

        // Starts the first load for the mode that initViews just read.
        if (isTeacher) {
            loadClassesByTeacher();
        } else {
            loadClassesByVip();
        }
    }

    /**
     * Inner adapter, so it reads the activity's classList, isTeacher and selectedClassId directly.
     */
    class ClassListAdapter extends ItemListAdapter<MasterClassData> {
        public ClassListAdapter(List<MasterClassData> list) {
            super(MasterSelectClassActivity.this.context, R.layout.item_select_class, list);
        }

        @Override
        public void convertItem(CommonViewHolder viewHolder, final MasterClassData data, int position) {
            viewHolder.setText(R.id.course_name, data.getClassName());
            viewHolder.setText(R.id.student_num, String.format(getString(R.string.children_num_format), data.getStudentSum()));
            viewHolder.setText(R.id.teacher_num, String.format(getString(R.string.teacher_num_format), data.getTeacherSum()));
            viewHolder.setVisibility(R.id.time_info, View.GONE);
            viewHolder.setVisibility(R.id.right_arrow, View.VISIBLE);

            if (data.isSelect()) {
                viewHolder.setImageRes(R.id.select_flag, R.drawable.checkbox_on);
            } else {
                viewHolder.setImageRes(R.id.select_flag, R.drawable.checkbox_off);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder viewHolder, final MasterClassData item, final int position) {
            viewHolder.setOnClick(R.id.select_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isSelect()) {
                        if (!isTeacher) {
                            return;
                        }
                        classList.get(position).setSelect(false);
                    } else {
                        if(!isTeacher){
                            for (int i = 0; i < classList.size(); i++) {
                                classList.get(i).setSelect(false);
                            }
                            selectedClassId = item.getClassId();
                        }
                        classList.get(position).setSelect(true);
                    }
                    // Every row is redrawn because in vip mode other rows may also have been
                    // unchecked.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
