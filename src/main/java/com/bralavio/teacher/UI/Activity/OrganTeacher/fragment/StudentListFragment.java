/*
 * Shows all students of one class in a PullLoadMoreRecyclerView backed by OrganStudentListAdapter.
 * setClassId supplies the class and the Gson, onCreateView builds the views and calls
 * loadStudents, and every pull or push calls loadStudents again. The whole list arrives in one
 * request with no paging, and each successful response with data replaces students. Pending
 * requests are held in disposables and cleared in onDestroyView.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.OrganStudentData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.OrganStudentListAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentListFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout emptyView;
    private RelativeLayout loadingLayout;
    private PullLoadMoreRecyclerView recyclerView;
    private OrganStudentListAdapter adapter;
    private Context context;
    private GifView loadingView;
    private String tag = "OrganBusinessStudentFragment";
    /**
     * Backing list of the adapter. loadStudents clears and refills it in place, so it must not be
     * reassigned.
     */
    private List<OrganStudentData> students;
    private Gson gson;
    /**
     * Empty by default, which makes loadStudents return without sending a request.
     */
    private String classId = "";
    /**
     * Holds each request's subscription so onDestroyView can drop callbacks that would otherwise
     * reach views already torn down.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Looks up the loading, list and empty views and creates the adapter. Pull-to-refresh and
     * push-to-load both call loadStudents, so a push reloads the full list rather than appending
     * to it. A pull also re-enables push loading first, in case an empty result turned it off.
     */
    private void initViews(View view) {
        loadingLayout = (RelativeLayout) view.findViewById(R.id.student_loading_layout);
        loadingView = (GifView) view.findViewById(R.id.student_loading_gif);
        loadingView.setImageResource(R.drawable.loading_gif);

        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.student_recyclerview);
        emptyView = (RelativeLayout) view.findViewById(R.id.student_empty_layout);

        // 设置API返回的学生信息列表数据
        students = new ArrayList<>();
        adapter = new OrganStudentListAdapter(context, students);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                recyclerView.setPushRefreshEnable(true);
                loadStudents();
            }

            @Override
            public void onLoadMore() {
                loadStudents();
            }
        });
    }

    /**
     * With an empty classId it hides the loading layout, shows the empty view and sends nothing;
     * otherwise each call adds one request to disposables. A non-empty classId can come only from
     * setClassId, which also creates gson, so gson is set by the time any response is parsed.
     */
    public void loadStudents() {
        if(TextUtils.isEmpty(classId)) {
            loadingLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("classId",classId);
        disposables.add(RetrofitClient.getInstance().getApiService()
                .getClassStudentList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        Logger.log(tag, "studentList data="+response);
                        if("success".equals(response.getStatus())) {
                            // Under a success status, students is cleared as soon as data is
                            // present, even when "list" is missing or not an array. A non-success
                            // status leaves the previous students in place and shows the server
                            // message.
                            if(response.getData() != null && !response.getData().isJsonNull()) {
                                JsonElement listElement = response.getData().get("list");
                                JsonArray studentListArray = listElement != null && listElement.isJsonArray() ? listElement.getAsJsonArray() : null;
                                students.clear();
                                // An absent or empty list disables push loading, and with students
                                // emptied the empty view replaces the list below. Example: a class
                                // with 0 students clears students, disables push and shows the
                                // empty view.
                                if(studentListArray != null && !studentListArray.isJsonNull() && studentListArray.size() > 0) {
                                    List<OrganStudentData> studentlist = new ArrayList<>();
                                    for(JsonElement studentJsonElement : studentListArray) {
                                        OrganStudentData data = gson.fromJson(studentJsonElement, OrganStudentData.class);
                                        studentlist.add(data);
                                    }
                                    if(studentlist.size() > 0) {
                                        students.addAll(studentlist);
                                    }else {
                                        recyclerView.setPushRefreshEnable(false);
                                    }
                                }else {
                                    recyclerView.setPushRefreshEnable(false);
                                }
                            }
                        }else {
                            ToastUtils.showToast(context, response.getMessage());
                        }
                        // Visibility depends only on what students holds after this response, and
                        // the pull indicator is completed in every case.
                        if(students.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    // On failure the loading layout is hidden, the empty view replaces the list
                    // and a network-error toast is shown; students keeps its earlier rows.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.setPullLoadMoreCompleted();
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ToastUtils.showToast(context, getString(R.string.network_error));
                    }
                }));
    }

    /**
     * Also creates the Gson used to parse responses, so call it before any load that should send a
     * request.
     */
    public void setClassId(String classId) {
        this.classId = classId;
        gson = new Gson();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_student_list,container, false);
        context = root.getContext();
        initViews(root);
        loadStudents();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * clear, unlike dispose, leaves the container usable if this fragment creates its view again.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

}
