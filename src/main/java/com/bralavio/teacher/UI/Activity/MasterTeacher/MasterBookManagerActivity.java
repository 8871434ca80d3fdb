/*
 * Shows school exercise groups by subject for the library and school ids passed in through the
 * intent. On every resume it posts those ids, and on a success status it rebuilds the list shared
 * with ExerciseAdapter as exactly three groups: Chinese, math and English. Each group holds the
 * parsed exercises followed by one extra entry of type 1, which is the only entry when the
 * subject's array is empty. A non-success status leaves the previous groups in place, and the list
 * is hidden only when nothing was ever built or the request fails.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MasterComstumeData;
import com.bralavio.teacher.Mode.Data.SchoolExerciseData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.ExerciseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterBookManagerActivity extends BaseActivity {

    /**
     * Tag for the Logger calls on the request result and error.
     */
    private String TAG = "MasterBookManagerActivity";
    private Context context;
    private RecyclerView recyclerView;
    private ExerciseAdapter adapter;
    /**
     * The same list object is passed to ExerciseAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<MasterComstumeData> exerciseList = new ArrayList<>();
    /**
     * Overwritten from the intent; getStringExtra returns null when an extra is absent, so either
     * can become null.
     */
    private String libId = "", schoolId = "";

    private void init() {
    }

    /**
     * Must run before initRecyclerView, because the adapter receives these ids through
     * setSubjectNames when it is created.
     */
    private void readIntentExtras() {
        libId = getIntent().getStringExtra("libId");
        schoolId = getIntent().getStringExtra("schoolId");
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.grid_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the exerciseList reference, so later notifyDataSetChanged calls show
        // the rebuilt groups.
        adapter = new ExerciseAdapter(context, exerciseList);
        adapter.setSubjectNames(libId, schoolId);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_book_manager);
        context = this;

        readIntentExtras();
        initRecyclerView();
        init();
    }

    /**
     * Reloads every time the screen comes to the foreground, including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadExerciseList();
    }


    /**
     * Posts libId and schoolId to fetch the three subject arrays, then rebuilds exerciseList and
     * updates the list's visibility.
     */
    private void loadExerciseList() {
        Map<String, Object> params = new HashMap<>();
        params.put("libId", libId);
        params.put("schoolId", schoolId);

        RetrofitClient.getInstance().getApiService().masterFindSchoolExerciseList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(TAG, "masterFindSchoolExerciseList data=" + data);
                        if ("success".equals(data.getStatus())) {
                            // The list is cleared only on a success status, so a failed status
                            // keeps whatever was shown before.
                            exerciseList.clear();
                            // The reply must carry a "chineseList" array.
                            JsonArray dataJsons = data.getData().get("chineseList").getAsJsonArray();
                            if (dataJsons != null && dataJsons.size() > 0) {
                                MasterComstumeData comstume = new MasterComstumeData();
                                List<SchoolExerciseData> dataList = new ArrayList<>();
                                for (JsonElement dataJson : dataJsons) {
                                    dataList.add(gson.fromJson(dataJson, SchoolExerciseData.class));
                                }
                                // The extra entry of type 1 always goes last. Two Chinese
                                // exercises give a group of three entries, and an empty array
                                // gives a group holding only this entry.
                                SchoolExerciseData exerciseData = new SchoolExerciseData();
                                exerciseData.setType(1);
                                dataList.add(exerciseData);
                                comstume.setSubject(getString(R.string.content_chinese));
                                comstume.setSchoolExerciseData(dataList);
                                exerciseList.add(comstume);
                            } else {
                                List<SchoolExerciseData> dataList = new ArrayList<>();
                                SchoolExerciseData exerciseData = new SchoolExerciseData();
                                exerciseData.setType(1);
                                dataList.add(exerciseData);
                                MasterComstumeData comstume = new MasterComstumeData();
                                comstume.setSubject(getString(R.string.content_chinese));
                                comstume.setSchoolExerciseData(dataList);
                                exerciseList.add(comstume);
                            }

                            // Built the same way as the Chinese group, from "mathList".
                            JsonArray mathJsons = data.getData().get("mathList").getAsJsonArray();
                            if (mathJsons != null && mathJsons.size() > 0) {
                                MasterComstumeData comstume = new MasterComstumeData();
                                List<SchoolExerciseData> dataList = new ArrayList<>();
                                for (JsonElement dataJson : mathJsons) {
                                    dataList.add(gson.fromJson(dataJson, SchoolExerciseData.class));
                                }
                                SchoolExerciseData exerciseData = new SchoolExerciseData();
                                exerciseData.setType(1);
                                dataList.add(exerciseData);
                                comstume.setSubject(getString(R.string.content_math));
                                comstume.setSchoolExerciseData(dataList);
                                exerciseList.add(comstume);
                            } else {
                                List<SchoolExerciseData> dataList = new ArrayList<>();
                                SchoolExerciseData exerciseData = new SchoolExerciseData();
                                exerciseData.setType(1);
                                dataList.add(exerciseData);
                                MasterComstumeData comstume = new MasterComstumeData();
                                comstume.setSubject(getString(R.string.content_math));
                                comstume.setSchoolExerciseData(dataList);
                                exerciseList.add(comstume);
                            }

                            // Built the same way again, from "englishList".
                            JsonArray englishJsons = data.getData().get("englishList").getAsJsonArray();
                            if (englishJsons != null && englishJsons.size() > 0) {
                                MasterComstumeData comstume = new MasterComstumeData();
                                List<SchoolExerciseData> dataList = new ArrayList<>();
                                for (JsonElement dataJson : englishJsons) {
                                    dataList.add(gson.fromJson(dataJson, SchoolExerciseData.class));
                                }
                                SchoolExerciseData exerciseData = new SchoolExerciseData();
                                exerciseData.setType(1);
                                dataList.add(exerciseData);
                                comstume.setSubject(getString(R.string.content_english));
                                comstume.setSchoolExerciseData(dataList);
                                exerciseList.add(comstume);
                            } else {
                                List<SchoolExerciseData> dataList = new ArrayList<>();
                                SchoolExerciseData exerciseData = new SchoolExerciseData();
                                exerciseData.setType(1);
                                dataList.add(exerciseData);
                                MasterComstumeData comstume = new MasterComstumeData();
                                comstume.setSubject(getString(R.string.content_english));
                                comstume.setSchoolExerciseData(dataList);
                                exerciseList.add(comstume);
                            }
                        }
                        // A success always leaves three groups here. A non-success reply shows its
                        // message and hides the list only if no earlier load filled it. If one
                        // did, the old groups stay visible and no toast appears.
                        if (exerciseList != null && exerciseList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context,data.getMessage());
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    // On a failed request the list is hidden and a no-network toast shown, but
                    // exerciseList keeps its old contents for the next successful load to replace.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log(TAG, "masterFindSchoolExerciseList throwable=" + throwable);
                        ToastUtils.showToast(context, getString(R.string.not_connect_network));
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }
}
