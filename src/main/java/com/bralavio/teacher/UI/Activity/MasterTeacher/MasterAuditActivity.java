/*
 * Lists pending student and teacher audits under two tabs and lets the user approve, reject or
 * open each one. Both loaders refill the single auditList given to the adapter, and tabType
 * decides which loader a tab click, pull-to-refresh or onResume calls. The adapter's onAction
 * callback sends a row to auditStudent or auditTeacher to approve it (type 1), to showRejectDialog
 * for a confirmed rejection (type 2), or to a detail screen that receives the row as the
 * "audit_data" extra. After a successful audit the row is removed locally, and onResume reloads
 * the current tab when the user comes back from a detail screen.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.AuditData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.AuditAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授课端，审核学员和老师待审
 */

public class MasterAuditActivity extends BaseActivity {
    private Context context;
    private AuditAdapter adapter;
    /**
     * Passed to AuditAdapter at construction, then only cleared, filled and trimmed in place,
     * never reassigned, before notifyDataSetChanged is called.
     */
    private List<AuditData> auditList;
    private RelativeLayout loadingView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * emptyView and recyclerView are toggled as a pair: one is VISIBLE and the other GONE,
     * depending on whether auditList has rows.
     */
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private TextView studentTab, teacherTab;
    /**
     * Every row parsed by the loaders is stamped with its list's type through setType. Later actions
     * route on the row's own type, not on the current tab.
     */
    private int tabType = 0;//tab类型:0学员1老师
    /**
     * Holds the open reject confirmation; both of its button handlers dismiss it and reset this
     * field to null.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_audit);
        context = this;
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        loadingView = (RelativeLayout) findViewById(R.id.loadingView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        auditList = new ArrayList<>();
        // type is the action from the row: 1 approves at once, 2 asks for confirmation before
        // rejecting, and any other value opens the detail screen. The audit call is chosen by
        // data.getType(), which the loader set, so a student row goes to auditStudent with its
        // vipId and a teacher row goes to auditTeacher with its teacherId.
        adapter = new AuditAdapter(context, auditList, new AuditAdapter.OnAuditActionListener() {
            @Override
            public void onAction(int type, int position, AuditData data) {
                switch (type) {
                    case 1://审核通过
                        if (data.getType() == 0) {
                            auditStudent(position, data.getVipId(), 1);
                        } else {
                            auditTeacher(position, data.getTeacherId(), 1);
                        }
                        break;
                    case 2://拒绝
                        showRejectDialog(position, data);
                        break;
                    default:
                        // Both detail activities read the row back with getSerializableExtra under
                        // this same key and finish at once if it is absent, so the key must match
                        // on both sides.
                        Intent i = new Intent();
                        if (data.getType() == 0) {
                            i.setClass(context, MasterAuditStudentActivity.class);
                        } else {
                            i.setClass(context, MasterAuditTeacherActivity.class);
                        }
                        i.putExtra("audit_data", data);
                        startActivity(i);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        studentTab = (TextView) findViewById(R.id.studentTab);
        teacherTab = (TextView) findViewById(R.id.teacherTab);
        // A pull reloads only the tab that tabType names, leaving the other tab untouched.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (tabType == 0) {
                    loadStudentAudits();
                } else {
                    loadTeacherAudits();
                }
            }
        });
        studentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected does nothing, so a tab reloads only
                // when it becomes selected, or on refresh and onResume.
                if (!studentTab.isSelected()) {
                    studentTab.setSelected(true);
                    teacherTab.setSelected(false);
                    // tabType is set before loading so the stale-reply guard in loadStudentAudits
                    // accepts the coming response.
                    tabType = 0;
                    studentTab.setBackgroundResource(R.mipmap.btn_background);
                    teacherTab.setBackground(null);
                    studentTab.setTextColor(getResources().getColor(R.color.white));
                    teacherTab.setTextColor(getResources().getColor(R.color.header_background));
                    loadStudentAudits();
                }
            }
        });
        teacherTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!teacherTab.isSelected()) {
                    teacherTab.setSelected(true);
                    studentTab.setSelected(false);
                    tabType = 1;
                    teacherTab.setBackgroundResource(R.mipmap.btn_background);
                    studentTab.setBackground(null);
                    teacherTab.setTextColor(getResources().getColor(R.color.white));
                    studentTab.setTextColor(getResources().getColor(R.color.header_background));
                    loadTeacherAudits();
                }
            }
        });
        // If the student tab is not selected yet, its click handler selects it, styles both tabs
        // and starts the first student load. onResume runs after onCreate and requests the current
        // tab again.
        studentTab.performClick();
    }

    //加载老师待审核
    private void loadTeacherAudits() {
        // Sends type 1 and an empty searchKey to getTeacherList. Unlike loadStudentAudits, it does
        // not show loadingView first; it only hides it when the reply arrives.
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("searchKey", "");
        RetrofitClient.getInstance().getApiService().getTeacherList(PrefsHelper.getToken(), NetworkUtils.createRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse resp) throws Exception {
                        // A reply that arrives after the user has switched to the student tab is
                        // dropped here, so it cannot overwrite the student rows.
                        if (tabType != 1) {
                            return;
                        }
                        // The list is emptied even when the status is not success, so a failed
                        // reply shows the empty view rather than the previous rows.
                        auditList.clear();
                        if ("success".equals(resp.getStatus())) {
                            for (JsonElement obj : resp.getData().get("list").getAsJsonArray()) {
                                AuditData ai = gson.fromJson(obj, AuditData.class);
                                // Stamps each row as a teacher row; the approve, reject and detail
                                // routing all read this value.
                                ai.setType(1);
                                auditList.add(ai);
                            }
                        } else {
                            ToastUtils.show(context, resp.getMessage());
                        }
                        // notifyDataSetChanged is called only when rows remain. With an empty list
                        // the RecyclerView is hidden instead, so its outdated contents are not
                        // visible.
                        if (auditList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // After the base handling, the error path ends loading and shows the empty
                        // view but leaves auditList as it was.
                        super.accept(e);
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    //加载学员待审核
    private void loadStudentAudits() {
        // Shown before the request and hidden again by both the success and the error callbacks.
        loadingView.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance().getApiService().getStudentAuditList(PrefsHelper.getToken()).compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse resp) throws Exception {
                        // Same stale-reply guard as the teacher loader, keyed on tab 0.
                        if (tabType != 0) {
                            return;
                        }
                        auditList.clear();
                        if ("success".equals(resp.getStatus())) {
                            for (JsonElement obj : resp.getData().get("list").getAsJsonArray()) {
                                AuditData ai = gson.fromJson(obj, AuditData.class);
                                // tabType is 0 here because of the guard above, so every row is
                                // stamped as a student row.
                                ai.setType(tabType);
                                auditList.add(ai);
                            }
                        } else {
                            ToastUtils.show(context, resp.getMessage());
                        }
                        if (auditList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    //审核老师
    private void auditTeacher(final int position, String teacherId, final int type) {
        // The row is captured before the request and removed by object afterwards, not by index,
        // so a shift in positions during the request does not remove the wrong row. For example,
        // with rows A, B, C and position 1, target is B; if A is removed first, B is still the row
        // removed. An out-of-range position, such as -1 from indexOf, gives null, so only the
        // server is updated.
        final AuditData target = position >= 0 && position < auditList.size() ? auditList.get(position) : null;
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", teacherId);
        // type is 1 for approval and 2 for rejection, as passed by onAction and showRejectDialog.
        params.put("type", type);
        RetrofitClient.getInstance().getApiService().auditTeacher(PrefsHelper.getToken(), NetworkUtils.createRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse resp) throws Exception {
                        if ("success".equals(resp.getStatus())) {
                            // If a reload has replaced the list's objects in the meantime, target
                            // is no longer present and nothing is removed.
                            auditList.remove(target);
                            if (auditList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            // A success reply shows the server message as a toast; any other
                            // status shows it in a tip dialog and leaves the list unchanged.
                            ToastUtils.show(context, resp.getMessage());
                        } else {
                            DialogUtils.showTipDialog(context, resp.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    // Network errors get only the base ErrorConsumer handling; the list is not
                    // changed.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                    }
                });
    }

    //审核学员
    private void auditStudent(final int position, String vipId, final int type) {
        // Same capture-then-remove-by-object scheme as auditTeacher, with vipId identifying the
        // student.
        final AuditData target = position >= 0 && position < auditList.size() ? auditList.get(position) : null;
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", vipId);
        params.put("type", type);
        RetrofitClient.getInstance().getApiService().auditStudent(PrefsHelper.getToken(), NetworkUtils.createRequestBody(params))
                .compose(RetrofitClient.applySchedulers())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse resp) throws Exception {
                        if ("success".equals(resp.getStatus())) {
                            auditList.remove(target);
                            if (auditList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            ToastUtils.show(context, resp.getMessage());
                        } else {
                            DialogUtils.showTipDialog(context, resp.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                    }
                });
    }

    //显示拒绝对话框
    private void showRejectDialog(final int position, final AuditData ai) {
        // The prompt fills the audit_reject format with the student or teacher label, chosen by
        // the row's own type.
        String tip;
        if (ai.getType() == 0) {
            tip = String.format(getString(R.string.audit_reject), getString(R.string.student));
        } else {
            tip = String.format(getString(R.string.audit_reject), getString(R.string.teacher));
        }
        dialog = DialogUtils.createConfirmDialog(context,
                tip,
                getString(R.string.no_cancel),
                getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; nothing is sent.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (ai.getType() == 0) {
                            // The index is looked up at confirm time rather than using the
                            // position passed in, because the list may have been reloaded or
                            // trimmed while the dialog was open. If ai is gone, indexOf gives -1;
                            // the request is still sent but no row is removed.
                            auditStudent(auditList.indexOf(ai), ai.getVipId(), 2);
                        } else {
                            auditTeacher(auditList.indexOf(ai), ai.getTeacherId(), 2);
                        }
                    }
                });
        // Shows the newly created dialog only if it is not already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current tab each time the screen returns to the foreground. This picks up
        // audits finished on a detail screen, since those screens only finish and never touch this
        // list.
        if (tabType == 0) {
            loadStudentAudits();
        } else {
            loadTeacherAudits();
        }
    }
}
