/*
 * Lets the user pick a campus, grouped by city, and hands the choice back to the activity that
 * opened this screen. Two RecyclerViews show the cities and the campuses of the selected city.
 * Their adapters read the shared `cities` and `schools` lists, which the code changes in place
 * before each notify call. `onCreate` loads the full city list. Typing in the search box reloads
 * it filtered by city name, and the first city's campuses are shown after each load. Tapping a
 * campus returns its name and id with result code 212 and closes the screen.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CityLibData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.CityLibAdapter;
import com.bralavio.teacher.adapter.CityLibSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTeacherSelectSchoolActivity extends BaseActivity {
    private String logTag = "MTeacherSelectSchoolActivity";
    private Context context;
    private EditText searchEdit;                                        // 搜索
    private RecyclerView cityRecycler;                                  // 区域城市
    private RecyclerView schoolRecycler;                                // 校区
    private LinearLayout cityLayout;                                    // 城市布局
    private RelativeLayout emptyLayout;                                 // 空布局
    /**
     * Adapter for the city list; it is also given the list position to highlight after each load.
     */
    private CityLibSelectAdapter cityAdapter;
    private CityLibAdapter schoolAdapter;
    /**
     * Filled from the server's `cityList` array. It is cleared and refilled rather than
     * reassigned, because `cityAdapter` was built with this list.
     */
    private List<CityLibData> cities;
    /**
     * Campuses of the currently selected city. Like `cities`, it is only changed in place.
     */
    private List<CityLibData.LibListBean> schools;
    /**
     * Current search text. When empty, the request carries no `cityName` and a loading dialog is
     * shown.
     */
    private String keyword = "";
    /**
     * Subscription of the latest city-list request. It is disposed before a new one starts, so an
     * older response cannot overwrite a newer one.
     */
    private Disposable cityListRequest;

    /**
     * Does nothing if the search field has not been bound yet.
     */
    private void hideKeyboard() {
        if (searchEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setListeners() {
        // Selecting a city replaces the campus list with that city's `libList`.
        cityAdapter.setOnItemClickListener(new CityLibSelectAdapter.OnCityClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Logger.log(logTag, "城市列表点击 pos="+position+",data="+data);
                CityLibData item = (CityLibData) data;
                if(item!=null){
                    // Clearing and notifying first keeps the adapter from showing the previous
                    // city's campuses mixed with the new ones.
                    schools.clear();
                    schoolAdapter.notifyDataSetChanged();
                    schools.addAll(item.getLibList());
                    if (schools != null && schools.size() > 0) {
                        schoolAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // A campus tap returns its name under "data" and its id under "libId", with result code
        // 212, then finishes.
        schoolAdapter.setOnItemClickListener(new CityLibAdapter.OnLibClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Logger.log(logTag, "校区列表点击 pos="+position+",data="+data);
                CityLibData.LibListBean item = (CityLibData.LibListBean) data;
                Intent intent = new Intent();
                intent.putExtra("data", item.getLibName());
                intent.putExtra("libId", item.getLibId());
                setResult(212, intent);
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change sends a new request with the current text as the city filter,
                // and the one still pending is dropped.
                keyword = s.toString();
                loadCityList();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Must run after `context` is set and before `setListeners`, since the listeners are attached
     * to the adapters created here.
     */
    private void initViews() {
        cities = new ArrayList<>();
        schools = new ArrayList<>();
        searchEdit = (EditText) findViewById(R.id.et);                  // 搜索框
        cityRecycler = (RecyclerView) findViewById(R.id.recyclerView); // 区域城市
        schoolRecycler = (RecyclerView) findViewById(R.id.mrecyclerView); // 校区
        cityLayout = (LinearLayout) findViewById(R.id.ll_content);      // 城市布局
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);     // 空布局
        cityAdapter = new CityLibSelectAdapter(context, cities);
        //城市
        cityRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        cityRecycler.setAdapter(cityAdapter);
        // 校区
        schoolRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        schoolAdapter = new CityLibAdapter(context, schools);
        schoolRecycler.setAdapter(schoolAdapter);
    }

    /**
     * Builds the request body from `keyword`. For example, "Hang" sends {"cityName":"Hang"}, while
     * an empty keyword sends {} and shows the loading dialog, so filtered reloads while typing do
     * not pop up a dialog.
     */
    private void loadCityList(){
        Map<String,Object> request = new HashMap<>();
        if(!TextUtils.isEmpty(keyword)){
            request.put("cityName", keyword);
        }else{
            showLoading("");
        }
        // Disposing the pending subscription means its consumers never run, so only the latest
        // request updates the lists.
        if (cityListRequest != null) {
            cityListRequest.dispose();
        }
        cityListRequest = RetrofitClient.getInstance().getApiService()
                .masterLibList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(request))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(logTag, "masterLibList data="+data);
                        dismissLoading();
                        // On success the city list is rebuilt from the `cityList` array in the
                        // response data, each element parsed with `gson`.
                        if("success".equals(data.getStatus())){
                            cities.clear();
                            cityAdapter.notifyDataSetChanged();
                            for(JsonElement element:data.getData().get("cityList").getAsJsonArray()){
                                cities.add(gson.fromJson(element, CityLibData.class));
                            }
                            // With at least one city, the content is shown, index 0 is highlighted
                            // and its campuses are loaded, matching what a tap on the first city
                            // would do.
                            if(cities!=null&&cities.size()>0){
                                // 显示城市列表
                                cityLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                cityAdapter.notifyDataSetChanged();
                                cityAdapter.setSelectedPosition(0);
                                // 显示对应的学校列表
                                schools.clear();
                                schoolAdapter.notifyDataSetChanged();
                                schools.addAll(cities.get(0).getLibList());
                                if (schools != null && schools.size() > 0) {
                                    schoolAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // No matching cities: the empty layout replaces the content and
                                // the campus list is emptied as well.
                                cityLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                cityAdapter.notifyDataSetChanged();
                                // 清空学校列表
                                schools.clear();
                                schoolAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // A non-success status shows the server's message over the empty
                            // layout. The lists keep their earlier contents but are hidden.
                            cityLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // After the base `ErrorConsumer` handling, the dialog is closed, the empty
                        // layout is shown and a generic failure message is toasted.
                        Logger.log(logTag, "masterLibList throwable="+throwable.getMessage());
                        super.accept(throwable);
                        dismissLoading();
                        cityLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, getString(R.string.text586));
                    }
                });
    }

    /**
     * Click handler that dispatches on the view id. The title bar's left view only hides the
     * keyboard here.
     */
    public void doClick(View v){
        switch (v.getId()){
            case R.id.titlebar_leftview: {
                hideKeyboard();
                break;
            }
            case R.id.iv_delete: {// 清空搜索
                hideKeyboard();
                // If the field held text, `setText("")` also fires the watcher's reload. The
                // explicit call below then disposes that request and sends the unfiltered one.
                keyword = "";
                searchEdit.setText("");
                loadCityList();
                break;
            }
        }
    }


    /**
     * Order matters: `context` is set before `initViews` uses it for the adapters, and views exist
     * before listeners attach. The first load runs with an empty keyword, so it fetches all cities
     * with the loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mteacher_selectschool);
        context = this;
        initViews();
        setListeners();
        loadCityList();
    }
}
