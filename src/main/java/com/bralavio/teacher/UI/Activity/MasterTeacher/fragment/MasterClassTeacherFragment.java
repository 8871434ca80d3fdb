/*
 * Shows a paged, pull-to-refresh list of the teachers in one class, fetched from the API by the
 * class id read from the fragment arguments. Resume, a pull refresh and an
 * "MT_UPDATE_CLASS_TEACHER" bus event all reset pageNo to 1 and call loadTeachers, while load-more
 * calls it with whatever pageNo the last full page left. Each reply either replaces or extends the
 * shared teachers list that the adapter holds, and tags every row with an upper-case sort letter
 * or "#". onCreateView must run before onResume, because loading uses the recycler view and the
 * class id it sets up.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterTeacherData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassAddTeacherActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.MasterTeacherAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Also acts as the click listener for the add-teacher row.
 */
public class MasterClassTeacherFragment extends Fragment  implements View.OnClickListener {

  private Context context;
  private View rootView;
  private GifView loadingGif;
  private RelativeLayout loadingLayout;
  private RelativeLayout emptyLayout;

  private RelativeLayout addTeacherLayout;
  private PullLoadMoreRecyclerView recyclerView;
  private MasterTeacherAdapter adapter;
  /**
   * The same list instance is handed to the adapter, so it is changed in place and followed by
   * notifyDataSetChanged; replacing it would leave the adapter showing the old list.
   */
  private List<MasterTeacherData> teachers;
  /**
   * Next page to request; it advances only after a reply fills a whole page.
   */
  private int pageNo = 1;
  private int pageSize = 20;
  /**
   * The three server paging values are recorded and logged, but only serverPageSize steers paging.
   */
  private int serverPageNo = 0;
  private int serverPageSize = 0;
  private int serverPage = 0;
  /**
   * Distinct sort letters in the order first seen, including "#"; cleared together with teachers
   * when page 1 loads.
   */
  private List<String> sortLetters;
  private String classId;
  private String className;
  private Gson gson;
  /**
   * Holds the single in-flight list request, so it can be disposed before a new one starts and in
   * onDestroy.
   */
  private Disposable teachersDisposable;


  @Override public void onClick(View v) {
    // Passes the class id and name on under the same keys this fragment reads from its own
    // arguments.
    if (v.getId() == R.id.ll_add_teacher) {
      Intent intent = new Intent(context, MasterClassAddTeacherActivity.class);
      intent.putExtra("class_id", classId);
      intent.putExtra("class_name", className);
      startActivity(intent);
    }
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gson = new Gson();
    // The guard prevents a second registration if onCreate runs again; onDestroy unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_master_class_teacher, container, false);
    // This context is later used for the adapter, the toasts and the add-teacher intent.
    context = rootView.getContext();
    loadingLayout = (RelativeLayout)rootView.findViewById(R.id.rl_class_teacher_loading);
    emptyLayout = (RelativeLayout)rootView.findViewById(R.id.rl_class_teacher_empty);
    addTeacherLayout = (RelativeLayout)rootView.findViewById(R.id.ll_add_teacher);
    addTeacherLayout.setOnClickListener(this);
    teachers = new ArrayList<>();
    adapter = new MasterTeacherAdapter(context, teachers);
    recyclerView = (PullLoadMoreRecyclerView)rootView.findViewById(R.id.prlv_class_teacher);
    recyclerView.setLinearLayout();
    recyclerView.setAdapter(adapter);
    loadingGif = (GifView)rootView.findViewById(R.id.gif_loading);
    loadingGif.setImageResource(R.drawable.loading);
    sortLetters = new ArrayList<>();
    // Refresh restarts from page 1 and re-enables load-more; load-more just requests the current
    // pageNo.
    recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
      @Override public void onRefresh() {
        pageNo = 1;
        recyclerView.setPushRefreshEnable(true);
        loadTeachers();
      }

      @Override public void onLoadMore() {
        loadTeachers();
      }
    });
    // Runs after the views exist; getArguments must return a bundle, or the getString calls throw.
    readInputParams();
    return rootView;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (teachersDisposable != null) {
      teachersDisposable.dispose();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Every resume reloads page 1, so a teacher added in the activity opened by onClick shows up on
   * return.
   */
  @Override public void onResume() {
    super.onResume();
    pageNo = 1;
    recyclerView.setPushRefreshEnable(true);
    loadTeachers();
  }

  /**
   * Events with any other name are only logged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onUpdateData(BaseEvent event)
      throws InterruptedException {
    LogUtils.debug("MasterClassTeacherFragment", "onUpdateData");
    if ("MT_UPDATE_CLASS_TEACHER".equals(event.getName())) {
      pageNo = 1;
      loadTeachers();
    }
  }

  private void loadTeachers() {
    Map<String, Object> params = new HashMap<>();
    params.put("classId", classId);
    params.put("pageNo", pageNo);
    params.put("pageSize", pageSize);
    // A first-page load turns load-more back on, even if an earlier short page had turned it off.
    if (pageNo == 1) {
      recyclerView.setPushRefreshEnable(true);
    }
    // Disposing the earlier request stops its reply from reaching these consumers, so a stale page
    // cannot be appended after the new one.
    if (teachersDisposable != null) {
      teachersDisposable.dispose();
    }
    teachersDisposable = RetrofitClient.getInstance().getApiService().getClassTeacherList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
        .compose(RetrofitClient.getMainSchedulersTransformer())
        .subscribe(new Consumer<ApiResponse>() {
          @Override public void accept(ApiResponse response) throws Exception {
            loadingLayout.setVisibility(View.GONE);
            if ("success".equals(response.getStatus())) {
              // serverPageSize from the reply, not the requested pageSize, is the count that the
              // check below compares against.
              serverPageNo = response.getData().get("pageNo").getAsInt();
              serverPageSize = response.getData().get("pageSize").getAsInt();
              serverPage = response.getData().get("page").getAsInt();
              LogUtils.info("MasterClassTeacherFragment", "getClassTeacher pageNo/pageSize/page "+ serverPageNo +"/"+serverPageSize +"/"+serverPage);
              // Page 1 replaces the current rows; later pages append to them.
              if (pageNo == 1) {
                teachers.clear();
                sortLetters.clear();
              }
              JsonArray jsonArray = response.getData().get("list").getAsJsonArray();
              List<MasterTeacherData> newTeachers = new ArrayList<>();

              if (jsonArray.size() > 0) {
                for (JsonElement json : jsonArray) {
                  MasterTeacherData teacherData = gson.fromJson(json, MasterTeacherData.class);
                  // Takes the first character of the sort key and upper-cases it; anything outside
                  // A–Z falls under "#" (for example, a leading digit).
                  String letter = SortLetterUtils.getSortLetter(teacherData.getName()).substring(0,1).toUpperCase();
                  if (letter.matches("[A-Z]")){
                    teacherData.setSortLetters(letter);
                    if(!sortLetters.contains(letter)) {
                      sortLetters.add(letter);
                    }
                  } else {
                    teacherData.setSortLetters("#");
                    if(!sortLetters.contains("#")) {
                      sortLetters.add("#");
                    }
                  }
                  teacherData.setClassId(classId);
                  newTeachers.add(teacherData);
                }
                // Example: with serverPageSize 20, a reply of 20 rows moves pageNo from 1 to 2,
                // while a reply of 7 rows turns load-more off and leaves pageNo unchanged.
                if (newTeachers.size() < serverPageSize) { // 没获取到需要更多的数据
                  recyclerView.setPushRefreshEnable(false);
                } else { // 获取到正常够数量的数据
                  pageNo++;
                }
              } else { // 没有更多数据了
                recyclerView.setPushRefreshEnable(false);
              }

              // An empty reply after page 1 only shows the "load more done" toast and keeps the
              // existing rows.
              if (newTeachers.size() > 0) {
                teachers.addAll(newTeachers);
              } else { // 没有更多数据了
                if (pageNo > 1) { // 不是第一页
                  ToastUtils.showToast(context, context.getString(R.string.load_more_done));
                }
              }

              // The empty view appears only when no rows are held at all, whichever page was
              // requested.
              if (teachers.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
              } else { // 空数据
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
              }
            } else {
              // On a non-success status, earlier rows stay visible unless this was a first-page
              // load.
              if (pageNo == 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
              }
              ToastUtils.showToast(context, response.getMessage());
            }
            loadingLayout.setVisibility(View.GONE);
            // Ends the refresh or load-more spinner on both the success and failure status paths.
            recyclerView.setPullLoadMoreCompleted();
          }
        },new ErrorConsumer(){
          // On a network error the list area stays visible with whatever rows it already had, and
          // the empty view is hidden.
          @Override public void accept(final Throwable e) throws Exception {
            super.accept(e);
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ToastUtils.showToast(context,e.getMessage());
            recyclerView.setPullLoadMoreCompleted();
          }
        });
  }

  /**
   * Fills classId and className from the fragment arguments; loadTeachers sends classId as it is,
   * even if it is null.
   */
  public void readInputParams() {
    Bundle bundle = getArguments();
    className = bundle.getString("class_name");
    classId = bundle.getString("class_id");
    LogUtils.info("MasterClassTeacherFragment", "getInputParams class_name=" + className + ", class_id="+classId);
  }
}
