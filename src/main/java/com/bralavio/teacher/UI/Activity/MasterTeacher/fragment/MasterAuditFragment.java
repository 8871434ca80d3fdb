/*
 * Lists pending audits in two tabs, students (auditType 0) and teachers (auditType 1), and lets
 * the user act on each row. A tab click, swipe refresh or onResume loads the list for the current
 * tab. The load replaces auditList in place and stamps every row with that tab's type, and a
 * response that arrives after the tab has changed is dropped. Adapter actions approve a row
 * directly, ask for confirmation and then send audit code 2, or open a detail screen. A successful
 * audit removes the matching row by id and asks the owning activity, if one was set, to reload
 * user info. All requests go into disposables, which is cleared when the view is destroyed.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.AuditData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterAuditStudentActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterAuditTeacherActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterTeacherBusinessActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.AuditAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class MasterAuditFragment extends Fragment {

    private View view;
    private Context context;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private GifView gifView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreate, before onCreateView, and used to turn each list element into an
     * AuditData.
     */
    private Gson gson;
    private List<AuditData> auditList;
    private AuditAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The confirmation dialog currently open. Its button listeners dismiss it and set this back to
     * null.
     */
    private Dialog dialog;
    private TextView studentTab, teacherTab;
    /**
     * The selected tab: 0 for students, 1 for teachers. It picks which loader runs, is copied into
     * each loaded row's type, and is checked by each response to discard results for the other
     * tab.
     */
    private int auditType = 0;
    /**
     * May stay null, in which case no user info reload follows an audit.
     */
    private MasterTeacherBusinessActivity businessActivity;
    /**
     * Clearing this in onDestroyView disposes pending requests, so their callbacks do not touch
     * views that no longer exist.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_master_audit, container, false);
        context = view.getContext();
        emptyLayout = view.findViewById(R.id.emptyLayout);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        gifView = view.findViewById(R.id.gifView);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A new list is created with each view. The adapter receives it here, and all later loads
        // clear and refill it in place.
        auditList = new ArrayList<>();
        adapter = new AuditAdapter(context, auditList, new AuditAdapter.OnAuditActionListener() {
            @Override
            public void onAction(int type, int position, AuditData auditData) {
                // Action 1 sends audit code 1 with no confirmation, and action 2 opens the
                // confirmation dialog, which sends code 2. Any other value opens the student or
                // teacher detail screen with the row as the "audit_data" extra. In every case the
                // row's own stamped type, not the current tab, decides which path is taken.
                switch (type) {
                    case 1:
                        if (auditData.getType() == 0) {
                            auditVip(position, auditData.getVipId(), 1);
                        } else {
                            auditTeacher(position, auditData.getTeacherId(), 1);
                        }
                        break;
                    case 2:
                        showConfirmDialog(position, auditData);
                        break;
                    default:
                        Intent intent = new Intent();
                        if (auditData.getType() == 0) {
                            intent.setClass(context, MasterAuditStudentActivity.class);
                        } else {
                            intent.setClass(context, MasterAuditTeacherActivity.class);
                        }
                        intent.putExtra("audit_data", auditData);
                        startActivity(intent);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        studentTab = view.findViewById(R.id.audit_student_tab);
        teacherTab = view.findViewById(R.id.audit_teacher_tab);

        gifView.setImageResource(R.drawable.loading);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads only the tab that is currently selected.
                if (auditType == 0) {
                    loadStudentAudits();
                } else {
                    loadTeacherAudits();
                }
            }
        });

        studentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab that is already selected does nothing, so it triggers no reload.
                if (!studentTab.isSelected()) {
                    studentTab.setSelected(true);
                    teacherTab.setSelected(false);
                    auditType = 0;
                    studentTab.setBackgroundResource(R.drawable.bg_title_activity);
                    teacherTab.setBackground(null);
                    studentTab.setTextColor(getResources().getColor(R.color.white));
                    teacherTab.setTextColor(getResources().getColor(R.color.text_main));
                    loadStudentAudits();
                }
            }
        });
        teacherTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!teacherTab.isSelected()) {
                    teacherTab.setSelected(true);
                    studentTab.setSelected(false);
                    auditType = 1;
                    teacherTab.setBackgroundResource(R.drawable.bg_title_activity);
                    studentTab.setBackground(null);
                    teacherTab.setTextColor(getResources().getColor(R.color.white));
                    studentTab.setTextColor(getResources().getColor(R.color.text_main));
                    loadTeacherAudits();
                }
            }
        });

        // Runs the student tab listener at startup, which styles it as selected and starts a
        // student load. onResume then runs after onCreateView and loads the current tab again.
        studentTab.performClick();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example after coming back from a detail
        // screen. The list then reflects audits completed there.
        if (auditType == 0) {
            loadStudentAudits();
        } else {
            loadTeacherAudits();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call, so callbacks for in-flight loads or audits are cut
        // off before the views go away.
        disposables.clear();
        super.onDestroyView();
    }

    private void loadStudentAudits() {
        // Shown at the start of each student load and hidden again in both the success and error
        // callbacks.
        loadingLayout.setVisibility(View.VISIBLE);
        disposables.add(RetrofitClient.getInstance().getApiService()
                .getStudentAudits(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A student response that arrives after a switch to the teacher tab is
                        // ignored, so it cannot overwrite the teacher rows.
                        if (auditType != 0) {
                            return;
                        }
                        // The list is cleared before the status check. A non-success status
                        // therefore ends with an empty list, the empty layout and a toast with the
                        // server message.
                        auditList.clear();
                        if ("success".equals(apiResponse.getStatus())) {
                            // This assumes a successful response carries a "list" array in its
                            // data.
                            JsonArray list = apiResponse.getData().get("list").getAsJsonArray();
                            for (JsonElement item : list) {
                                AuditData audit = gson.fromJson(item, AuditData.class);
                                // Stamping type 0 routes this row's actions to auditVip and the
                                // student detail screen.
                                audit.setType(auditType);
                                auditList.add(audit);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        if (auditList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        // A network error shows the empty layout but leaves auditList as it was.
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }));
    }

    private void loadTeacherAudits() {
        Map<String, Object> params = new HashMap<>();
        // Unlike the student load, the teacher request sends a JSON body along with the token.
        params.put("type", 1);
        params.put("searchKey", "");
        disposables.add(RetrofitClient.getInstance().getApiService()
                .getTeacherAudits(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A teacher response that arrives after a switch back to the student tab
                        // is dropped.
                        if (auditType != 1) {
                            return;
                        }
                        auditList.clear();
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonArray list = apiResponse.getData().get("list").getAsJsonArray();
                            for (JsonElement item : list) {
                                AuditData audit = gson.fromJson(item, AuditData.class);
                                // Stamping type 1 routes this row's actions to auditTeacher and
                                // the teacher detail screen.
                                audit.setType(auditType);
                                auditList.add(audit);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        if (auditList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }));
    }

    private void showConfirmDialog(final int position, final AuditData auditData) {
        String title;
        if (auditData.getType() == 0) {
            // The confirmation text is built by filling the text_audit_confirm format with the
            // student or teacher label, chosen by the row's type.
            title = String.format(getString(R.string.text_audit_confirm), getString(R.string.text_student));
        } else {
            title = String.format(getString(R.string.text_audit_confirm), getString(R.string.text_teacher));
        }
        // The dialog is kept in a field so both button listeners can dismiss it. The first
        // listener only closes it, and the second closes it and then sends the audit.
        dialog = DialogUtils.showTwoButtonDialog(context, title, getString(R.string.button_cancel), getString(R.string.button_confirm), new View.OnClickListener() {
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
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Confirmed actions always send audit code 2, while the direct action from the
                // adapter sends 1.
                if (auditData.getType() == 0) {
                    auditVip(position, auditData.getVipId(), 2);
                } else {
                    auditTeacher(position, auditData.getTeacherId(), 2);
                }
            }
        });
        // The dialog is shown only if the helper returned one that is not already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Posts vipId with the audit code, 1 from the direct action or 2 after confirmation. Only a
     * "success" status changes the list.
     */
    private void auditVip(final int position, final String vipId, int audit) {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", vipId);
        params.put("type", audit);
        disposables.add(RetrofitClient.getInstance().getApiService()
                .auditVip(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            // Removal looks up the row by its id rather than by the index
                            // captured when the action was tapped.
                            for (int i = 0; i < auditList.size(); i++) {
                                AuditData row = auditList.get(i);
                                // Only the first type-0 row whose vipId matches is removed. If a
                                // reload has already replaced the list and the id is gone, nothing
                                // is removed and the views are simply updated.
                                if (row.getType() == 0 && TextUtils.equals(vipId, row.getVipId())) {
                                    auditList.remove(i);
                                    break;
                                }
                            }
                            if (auditList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            // Asks the owning activity to reload user info after a successful
                            // audit, if setBusinessActivity was called.
                            if (businessActivity != null) {
                                businessActivity.loadUserInfo();
                            }
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        } else {
                            // A non-success status shows the server message in a dialog instead of
                            // a toast and leaves the list untouched.
                            DialogUtils.showTextDialog(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error is passed only to ErrorConsumer's default handling. The
                        // row stays in place, so the action can be retried.
                        super.accept(throwable);
                    }
                }));
    }

    /**
     * Works the same way as auditVip, but posts teacherId and removes a type-1 row with a matching
     * teacherId.
     */
    private void auditTeacher(final int position, final String teacherId, int audit) {
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", teacherId);
        params.put("type", audit);
        disposables.add(RetrofitClient.getInstance().getApiService()
                .auditTeacher(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            for (int i = 0; i < auditList.size(); i++) {
                                AuditData row = auditList.get(i);
                                // Matching on both type and teacherId keeps a student row whose
                                // ids happen to match from being removed.
                                if (row.getType() == 1 && TextUtils.equals(teacherId, row.getTeacherId())) {
                                    auditList.remove(i);
                                    break;
                                }
                            }
                            if (auditList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            // The owner refresh, toast and error dialog behave exactly as they do
                            // for student audits.
                            if (businessActivity != null) {
                                businessActivity.loadUserInfo();
                            }
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        } else {
                            DialogUtils.showTextDialog(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                }));
    }

    /**
     * Lets the hosting activity register itself so that successful audits trigger its
     * loadUserInfo. Without this call, audits still update the list but nothing else is refreshed.
     */
    public void setBusinessActivity(MasterTeacherBusinessActivity businessActivity) {
        this.businessActivity = businessActivity;
    }
}
