/*
 * Lists listening units in pages of 20 filtered by the search text, and limits how many downloaded
 * audio files stay on the device. loadUnits fetches a page into unitList for ListenUnitAdapter and
 * also refreshes cacheNum from the server. Pull refresh and every text change restart at page 1,
 * while load-more continues from pageNo. The toolbar's right button opens the listening history
 * screen, and onDestroy trims the listen directory through clearCache.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.ListenUnitData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.ListenUnitAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseListenUnitActivity extends BaseActivity {

    private Context context;

    private PullLoadMoreRecyclerView pullLoadView;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private LinearLayout emptyLayout;
    private EditText searchEdit;

    private CommenToolBar toolBar;

    private ListenUnitAdapter unitAdapter;
    private List<ListenUnitData> unitList;

    private int pageNo=1;
    /**
     * Number of cached audio files clearCache keeps. It is 5 until a successful server reply
     * replaces it.
     */
    private int cacheNum=5;


    private void loadUnits(String search) {

        Map<String,Object> params=new HashMap<>();
        params.put("exerciseName",search);
        params.put("pageNo",pageNo);
        params.put("pageSize",20);
        // The success handler uses this captured page, not whatever pageNo holds when the reply
        // arrives, to decide whether to clear the list and which page comes next.
        final int requestPage=pageNo;
        if(pageNo==1){
            pullLoadView.setPushRefreshEnable(true);
        }
        RetrofitClient.getInstance().getApiService()
                .getListenUnits(PrefsHelper.getToken(),  NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(response.getStatus())) {
                            if(requestPage==1){
                                unitList.clear();
                            }
                            JsonArray array = response.getData().get("list").getAsJsonArray();
                            if (array.size() > 0) {
                                // Example: a reply for requestPage 2 with items sets pageNo to 3.
                                pageNo =requestPage+ 1;
                                for (JsonElement element : array) {
                                    unitList.add(gson.fromJson(element,ListenUnitData.class));
                                }
                            }else {
                                pullLoadView.setPushRefreshEnable(false);
                            }
                        }else {
                            pullLoadView.setPushRefreshEnable(false);
                        }
                        if(unitList.size()<1){
                            pullLoadView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            pullLoadView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            unitAdapter.notifyDataSetChanged();
                        }
                        pullLoadView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        // The error path reads pageNo as it is when the failure arrives, not the
                        // captured requestPage.
                        if(pageNo==1){
                            pullLoadView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        pullLoadView.setPullLoadMoreCompleted();
                    }
                });

        // cacheNum is fetched again on every loadUnits call. A failure is swallowed and the
        // previous value stays.
        RetrofitClient.getInstance().getApiService()
                .getListenCacheNum(PrefsHelper.getToken())
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            cacheNum=response.getData().get("cacheNum").getAsInt();
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_listen_units);
        context=this;

        pullLoadView = (PullLoadMoreRecyclerView) findViewById(R.id.unitPullLoadView);
        pullLoadView.setLinearLayout();
        pullLoadView.setPullRefreshEnable(true);
        loadingLayout = (RelativeLayout) findViewById(R.id.unit_layout_loading);
        loadingGif = (GifView) findViewById(R.id.unit_image_loading);
        loadingGif.setImageResource(R.drawable.loading_27);
        emptyLayout = (LinearLayout) findViewById(R.id.unitEmptyLayout);
        searchEdit = (EditText) findViewById(R.id.et_txt_keywords);
        toolBar = (CommenToolBar) findViewById(R.id.common_toobar);
        unitList=new ArrayList<>();
        unitAdapter=new ListenUnitAdapter(context,unitList);
        pullLoadView.setAdapter(unitAdapter);

        // First load uses an empty search, so it requests all units.
        loadUnits("");
        pullLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageNo=1;
                // Refresh restarts at page 1 and sends an empty field as "" rather than null.
                loadUnits(TextUtils.isEmpty(searchEdit.getText())?"":searchEdit.getText().toString());
            }

            @Override
            public void onLoadMore() {
                loadUnits(TextUtils.isEmpty(searchEdit.getText())?"":searchEdit.getText().toString());
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change resets to page 1 and fires a new request straight away. The
                // success handler clears the list because requestPage is 1.
                pageNo=1;
                loadUnits(TextUtils.isEmpty(searchEdit.getText())?"":searchEdit.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,HouseListenHistoryActivity.class));
            }
        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCache();

    }

    // Keeps at most cacheNum downloaded audio files in the listen directory
    public void clearCache() {
        File dir= new File( StoragePaths.listenDir);

        File[] files = dir.listFiles();
        // File.listFiles returns null when the path is not a readable directory, and then nothing
        // is deleted.
        if(files==null){
            Logger.error("error","空目录");
            return;
        }
        // Deletes the first files.length - cacheNum entries and keeps the rest. For example, 8
        // files with cacheNum 5 deletes files[0] to files[2]. Files are sorted oldest first by
        // last modified time, so the newest survive.
        if (files.length>cacheNum) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Compares by sign instead of returning the long difference cast to int, so
                    // large time gaps cannot overflow and flip the order.
                    long diff = a.lastModified() - b.lastModified();
                    return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
                }
            });
            // Deletes the files before index files.length - cacheNum, which the sort puts oldest
            // first.
            for (int i = 0; i < files.length - cacheNum; i++) {
                File file= new File(files[i].getAbsolutePath());
                FileTextUtils.deleteIfExists(file);
            }
        }
    }



}
