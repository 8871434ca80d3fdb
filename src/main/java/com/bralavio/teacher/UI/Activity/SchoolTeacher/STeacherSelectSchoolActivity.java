/*
 * Lets the user pick a campus from server data grouped by city, optionally filtered by a typed
 * keyword, and hands the chosen campus name and id back to the calling screen. onCreate builds the
 * two lists and their adapters, attaches listeners, then makes the first request through
 * loadSchools. Each response refills the city list, selects the first city and shows its campuses
 * in the second list. Tapping a city swaps the campus list, and tapping a campus finishes the
 * screen with the result. The keyword field is shared state: search-box edits and the cancel
 * button write it, and loadSchools reads it when building the request.
 */
package com.bralavio.teacher.UI.Activity.SchoolTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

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

public class STeacherSelectSchoolActivity extends BaseActivity {
    private String TAG = STeacherSelectSchoolActivity.class.getSimpleName();
    private EditText searchEdit;
    private RecyclerView cityRecycler;
    private RecyclerView schoolRecycler;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;
    private CityLibSelectAdapter cityAdapter;
    private List<CityLibData> cityList;
    private List<CityLibData.LibListBean> schoolList;
    private CityLibAdapter schoolAdapter;
    private Context context;
    /**
     * Current search text; when empty, loadSchools sends no libName filter and shows the loading
     * dialog instead.
     */
    private String keyword = "";
    /**
     * Holds the subscription of the latest list request so the next call can dispose it, keeping
     * an older response from overwriting newer results.
     */
    private Disposable schoolListRequest;

    /** 隐藏键盘 */
    private void hideKeyboard() {
        // Guards against calls made before initViews has looked up the search field.
        if (searchEdit != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Click handler for the search bar's cancel and search-icon views, matched by view id.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.house_search_student_searcch_cancel:
                hideKeyboard();
                keyword = "";
                // Clearing the field also fires onTextChanged, which calls loadSchools again; that
                // second call disposes the request started just below.
                searchEdit.setText("");
                loadSchools();
                break;
            case R.id.house_search_student_searcch_image:
                hideKeyboard();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_teacher_select_school);
        // Must be set before initViews, because both adapters are constructed with it.
        context = this;
        // initViews must run first: bindListeners attaches listeners to the adapters and search
        // field that initViews creates.
        initViews();
        bindListeners();
        loadSchools();
    }

    /** 设置监听器 */
    private void bindListeners() {
        cityAdapter.setOnItemClickListener(new CityLibSelectAdapter.OnCityClickListener() {
            @Override
            public void onItemClick(int pos, Object data) {
                Logger.log(TAG, "城市列表点击 pos=" + pos + ",data=" + data);
                // The adapter hands back its item as Object; a null item leaves the campus list
                // unchanged.
                CityLibData selectBean = (CityLibData) data;
                if (selectBean != null) {
                    // The list is cleared and refilled in place because schoolAdapter keeps a
                    // reference to this same list instance; assigning a new list would leave the
                    // adapter showing stale data.
                    schoolList.clear();
                    schoolAdapter.notifyDataSetChanged();
                    schoolList.addAll(selectBean.getLibList());
                    if (schoolList != null && schoolList.size() > 0) {
                        schoolAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        schoolAdapter.setOnItemClickListener(new CityLibAdapter.OnLibClickListener() {
            @Override
            public void onItemClick(int pos, Object data) {
                Logger.log(TAG, "校区列表点击 pos=" + pos + ",data=" + data);
                // The campus name goes back under the extra "data" and its id under "libId", with
                // result code 112 for the caller to match.
                CityLibData.LibListBean schoolBean = (CityLibData.LibListBean) data;
                Intent intent = new Intent();
                intent.putExtra("data", schoolBean.getLibName());
                intent.putExtra("libId", schoolBean.getLibId());
                setResult(112, intent);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including the programmatic clear in doClick, so each change
                // starts a new request with the current text and drops the one still pending.
                keyword = s.toString();
                loadSchools();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /** 初始化View */
    private void initViews() {
        // Both lists are created before the adapters that wrap them, and are never reassigned
        // afterwards.
        cityList = new ArrayList<>();
        schoolList = new ArrayList<>();
        searchEdit = (EditText) findViewById(R.id.search_edit);
        cityRecycler = (RecyclerView) findViewById(R.id.city_recyclerView);
        schoolRecycler = (RecyclerView) findViewById(R.id.school_recyclerView);
        contentLayout = (LinearLayout) findViewById(R.id.layout1);
        emptyLayout = (RelativeLayout) findViewById(R.id.list_layout_empty);

        cityAdapter = new CityLibSelectAdapter(context, cityList);
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cityRecycler.setAdapter(cityAdapter);

        schoolRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        schoolAdapter = new CityLibAdapter(context, schoolList);
        schoolRecycler.setAdapter(schoolAdapter);

        // 添加搜索框键盘搜索监听事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key of a hardware keyboard as well as the soft
                // keyboard's search action. Both reload with the keyword that onTextChanged has
                // already stored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    loadSchools();
                    return true;
                }
                return false;
            }
        });

    }

    /** 获取校区列表请求 */
    private void loadSchools() {
        Map<String, Object> params = new HashMap<>();
        // For example, keyword "abc" sends {libName: "abc"}, while an empty keyword sends an empty
        // map, which requests the unfiltered list.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("libName", keyword);
        } else {
            showLoading("");
        }

        if (schoolListRequest != null) {
            schoolListRequest.dispose();
        }
        // The request carries the token stored in preferences, and the parameter map is serialised
        // as a JSON body. The response then passes through the client's scheduler transformer
        // before the callbacks below touch the views.
        schoolListRequest = RetrofitClient.getInstance().getApiService().getLibList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.log(TAG, "libList data=" + response);
                        dismissLoading();
                        // Only the status string "success" counts as success; any other status
                        // shows the server's message.
                        if ("success".equals(response.getStatus())) {
                            cityList.clear();
                            cityAdapter.notifyDataSetChanged();
                            // Each element of the data's "cityList" array is parsed into a
                            // CityLibData, whose nested campus list feeds the right-hand list.
                            for (JsonElement jsonElement : response.getData().get("cityList").getAsJsonArray()) {
                                cityList.add(gson.fromJson(jsonElement, CityLibData.class));
                            }
                            if (cityList != null && cityList.size() > 0) {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                cityAdapter.notifyDataSetChanged();
                                // The first city is highlighted and its campuses are shown. For
                                // example, three returned cities show city 0 selected and its
                                // campuses listed, with no tap needed.
                                cityAdapter.setSelectedPosition(0);
                                schoolList.clear();
                                schoolAdapter.notifyDataSetChanged();
                                schoolList.addAll(cityList.get(0).getLibList());
                                if (schoolList != null && schoolList.size() > 0) {
                                    schoolAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // No matching cities: the lists are hidden and the empty view is
                                // shown, with the campus list also cleared so no stale entries
                                // remain.
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                cityAdapter.notifyDataSetChanged();
                                schoolList.clear();
                                schoolAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-success status leaves the previous list contents untouched and
                            // only swaps in the empty view.
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.log(TAG, "libList throwable=" + throwable.getMessage());
                        // The base ErrorConsumer handles the throwable first, then the loading
                        // dialog is closed and the empty view and a generic failure toast are
                        // shown.
                        super.accept(throwable);
                        dismissLoading();
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, getString(R.string.msg_get_list_fail));
                    }
                });
    }

}
