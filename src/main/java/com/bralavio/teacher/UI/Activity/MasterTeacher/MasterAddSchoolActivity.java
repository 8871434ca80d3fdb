/*
 * Shows the schools of one campus, searched by text and sent with the device's position, and acts
 * on the chosen school. The intent supplies the campus id and a `type`. The first request waits
 * for a single location callback; after that, every edit of the search box re-sends the request
 * and disposes the previous one. Choosing a school either returns it with result code 215 or opens
 * `MasterBookManagerActivity` for it, and the screen closes in both cases. `onDestroy` drops any
 * pending request and stops location updates.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.MasterSchoolData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Utils.LocationUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.MasterSchoolAdapter;
import com.bralavio.teacher.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterAddSchoolActivity extends BaseActivity {

    private String logTag = "MasterAddSchoolActivity";
    private Context context;

    /**
     * Campus whose schools are listed, taken from the "libId" extra. It is null if the extra was
     * not supplied, and it is sent as is in every request and returned with the result.
     */
    private String libId = "";  // 当前校区id
    /**
     * When 215, a chosen school is returned as this activity's result. Any other value, including
     * the default 0, opens the book manager instead.
     */
    private int type = 0;       // 返回码
    /**
     * Reassigned from the search field at the start of every load, so the value set by the watcher
     * is only a copy.
     */
    private String keyword = "";// 关键字
    private List<MasterSchoolData> schools = new ArrayList<>();
    private MasterSchoolAdapter schoolAdapter;
    private EditText searchEdit;
    private RecyclerView schoolRecycler;
    private LocationUtils locationHelper;// 定位
    /**
     * Latest school-list subscription; disposed before each new request and in `onDestroy`.
     */
    private Disposable schoolListRequest;

    private void readIntentExtras() {
        libId = getIntent().getStringExtra("libId");
        type = getIntent().getIntExtra("type", 0);
    }

    private void setListeners() {
        schoolAdapter.setOnItemClickListener(new MasterSchoolAdapter.OnSchoolClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Logger.log(logTag,"选中的item="+data);
                MasterSchoolData item = (MasterSchoolData) data;
                Logger.log(logTag, "itemClick mType="+type);
                // The result code passed to `setResult` is `type` itself, so here it is always
                // 215.
                if(type==215){
                    Intent it = new Intent();
                    it.putExtra("schoolId", item.getSchoolId());
                    it.putExtra("libId", libId);
                    it.putExtra("schoolName", item.getSchoolname());
                    setResult(type, it);
                }else{
                    // The book manager receives the school and campus ids but no name.
                    Intent it = new Intent(context, MasterBookManagerActivity.class);
                    it.putExtra("schoolId", item.getSchoolId());
                    it.putExtra("libId", libId);
                    startActivity(it);
                }
                // Finishes in both branches, so this screen never stays open after a choice.
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                loadSchoolList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.edit_search);
        schoolRecycler = (RecyclerView) findViewById(R.id.rv_school);
        schoolRecycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        schoolAdapter = new MasterSchoolAdapter(context, schools);
        schoolRecycler.setAdapter(schoolAdapter);
    }

    /**
     * Shows the loading dialog on every call, including each keystroke. A typical body is
     * {"libId":…, "longitude":…, "latitude":…, "search":"abc"}.
     */
    private void loadSchoolList() {
        showLoading("");
        Map<String, Object> request = new HashMap<>();
        request.put("libId", libId);
        // Without a location fix, both coordinates are sent as empty strings rather than left out.
        if(locationHelper!=null&&locationHelper.getLocation()!=null){
            request.put("longitude", locationHelper.getLocation().getLongitude());
            request.put("latitude", locationHelper.getLocation().getLatitude());
        }else{
            request.put("longitude", "");
            request.put("latitude", "");
        }
        if (searchEdit.getText() != null) {
            keyword = searchEdit.getText().toString();
        } else {
            keyword = "";
        }
        request.put("search", keyword);
        if (schoolListRequest != null) {
            schoolListRequest.dispose();
        }
        schoolListRequest = RetrofitClient.getInstance().getApiService()
                .masterSchoolList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(request))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse data) throws Exception {
                                   Logger.log(logTag, "masterSchoolList data=" + data);
                                   // Only a success status rebuilds the list. The list is always
                                   // cleared first, so a success with an empty `list` array leaves
                                   // nothing to show.
                                   if ("success".equals(data.getStatus())) {
                                       JsonArray array = data.getData().get("list").getAsJsonArray();
                                       schools.clear();
                                       if (array != null && array.size() > 0) {
                                           for (JsonElement item : array) {
                                               schools.add(gson.fromJson(item, MasterSchoolData.class));
                                           }
                                       }
                                   }
                                   // An empty list, or a failed status after an earlier failed or
                                   // empty load, hides the list and toasts the server's message. A
                                   // failed status that follows a successful load keeps the old
                                   // schools visible.
                                   if (schools != null && schools.size() > 0) {
                                       schoolRecycler.setVisibility(View.VISIBLE);
                                       schoolAdapter.notifyDataSetChanged();
                                   } else {
                                       ToastUtils.showToast(context, data.getMessage());
                                       schoolRecycler.setVisibility(View.GONE);
                                   }
                                   dismissLoading();
                               }
                           }
                        , new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Base `ErrorConsumer` handling runs first. Then the dialog is closed, a
                        // generic failure message is toasted and the list is hidden.
                        super.accept(throwable);
                        Logger.log(logTag, "masterSchoolList throwable=" + throwable);
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.text305));
                        schoolRecycler.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masterschooladd);
        context = this;
        readIntentExtras();
        initViews();
        setListeners();
        locationHelper = new LocationUtils(this);
        // The first load waits for the location callback and runs whatever the status. Stopping
        // location in the callback makes it a one-shot fix, and the dialog is dismissed before
        // `loadSchoolList` shows a new one.
        locationHelper.requestLocation(new ResultCallback() {
            @Override
            public void onResult(int status, Object msg) {
                dismissLoading();
                locationHelper.stopLocation();
                loadSchoolList();
            }
        });
    }

    /**
     * Disposing here keeps a late response from updating views of a destroyed activity, and
     * stopping location ends updates if no callback has arrived yet.
     */
    @Override
    protected void onDestroy() {
        if (schoolListRequest != null) {
            schoolListRequest.dispose();
        }
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        super.onDestroy();
    }



}
