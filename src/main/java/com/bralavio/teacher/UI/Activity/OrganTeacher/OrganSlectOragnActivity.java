/*
 * Lets the user search organizations by name and send one back to the screen that opened this one.
 * Typing in the search box, pulling to refresh and loading more all go through loadOrgans. It
 * posts the shared pageNo, pageSize and name fields to the search endpoint. Its success handler
 * clears or extends the organs list that the adapter displays, and it moves pageNo forward only
 * when a page brings rows. Tapping a name returns that OrganData with result code 1011 and
 * finishes. Each new search disposes the one before it, so only one request is live at a time.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索机构
 */

public class OrganSlectOragnActivity extends BaseActivity {

    private Context context;
    private PullLoadMoreRecyclerView recyclerView;
    private RelativeLayout emptyView;

    private EditText searchEdit;

    /**
     * Next page to request. It is reset to 1 on a new keyword or a refresh, and raised only after
     * a page with rows arrives, so a value of 1 means the next result replaces the list rather
     * than adding to it.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Last text typed into the search box, reused by refresh and load-more so they stay on the
     * same search; it is null until the first edit, while the first load passes an empty string
     * directly.
     */
    private String keyword;

    private List<OrganData> organs;
    private OrganListAdapter adapter;

    /**
     * Subscription of the search in flight, kept so that a newer query or onDestroy can cancel it.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organ);
        context = this;


        emptyView = findViewById(R.id.select_organ_empty_view);
        recyclerView = findViewById(R.id.select_organ_recyclerView);

        searchEdit = findViewById(R.id.search_edit);

        organs = new ArrayList<>();
        adapter = new OrganListAdapter(organs);
        recyclerView.setAdapter(adapter);

        // The cancel area only hides the soft keyboard; it neither clears the search text nor
        // closes the screen.
        findViewById(R.id.cancle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change, so each keystroke starts a fresh first-page
                // search, and loadOrgans drops the reply to the previous keystroke.
                keyword = s.toString();
                pageNo = 1;
                loadOrgans(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both fields must hold their values before the first loadOrgans below, which reads them.
        pageNo = 1;
        pageSize = 10;
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps pageNo as the success handler last advanced it, so it asks for
                // the next page of the same keyword.
                loadOrgans(keyword);
            }

            @Override
            public void onRefresh() {
                pageNo = 1;
                loadOrgans(keyword);
            }
        });

        // Initial list with no name filter, page 1.
        loadOrgans("");
    }

    /**
     * Only the name is passed in; the page comes from the fields, so callers set pageNo first. For
     * example, after two full pages of one search pageNo is 3, so load-more asks for page 3, while
     * typing another letter resets pageNo to 1 and the reply replaces the list.
     */
    private void loadOrgans(String name){
        final Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The time value is taken anew on every call, for later pages as well as page 1.
        params.put("maxCreateTime", DateUtils.getCurrentTime());
        params.put("name", name);

        // Cancelling the previous search stops its callbacks, so a slow reply for an older keyword
        // cannot replace or extend the rows of a newer one.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = RetrofitClient.getInstance().getApiService().searchOrganList(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if ("success".equals(response.getStatus())) {
                            JsonArray data = response.getData().get("list").getAsJsonArray();
                            List<OrganData> newOrgan = new ArrayList<>();
                            for (JsonElement element : data) {
                                OrganData organData = gson.fromJson(element, OrganData.class);
                                newOrgan.add(organData);
                            }
                            // On a first page the old rows are cleared even when the new page is
                            // empty, so a search with no match ends on the empty view.
                            if (pageNo == 1) {
                                organs.clear();
                            }

                            // pageNo moves only on a page with rows, so load-more past the end
                            // keeps asking for the same page.
                            if (newOrgan.size() > 0) {
                                pageNo += 1;
                                organs.addAll(newOrgan);
                            }
                        }
                        // Visibility follows the stored list, not the status, so a non-success
                        // reply keeps the rows already shown.
                        if (organs.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The adapter is refreshed only here; when the list becomes empty the
                            // recycler view is hidden instead.
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Ends the refresh or load-more indicator in both branches.
                        recyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        recyclerView.setPullLoadMoreCompleted();
                        // A failed first page shows the empty view; a failed later page keeps the
                        // rows already loaded.
                        if (pageNo == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    class OrganListAdapter extends ItemListAdapter<OrganData>{

        public OrganListAdapter(List<OrganData> organs){
            // Uses the activity's context field, which onCreate sets before it builds this
            // adapter.
            super(context, R.layout.adapter_item_organ, organs);
        }

        @Override
        public void convertItem(CommonViewHolder holder, OrganData organ, int position) {
            holder.setText(R.id.organ_name_text, organ.getName());
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final OrganData organ, int position) {
           // Only the name text reacts to a tap, not the whole row.
           holder.setOnClick(R.id.organ_name_text, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent();
                   intent.setType("USER_ORGAN");
                   intent.putExtra("INTENT_CHANGE_TEXT_INFO", organ);
                   // The chosen organization goes back under the INTENT_CHANGE_TEXT_INFO extra,
                   // with result code 1011 and intent type USER_ORGAN.
                   setResult(1011, intent);
                   finish();
               }
           });
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops the pending search from touching views after the activity is
        // destroyed.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no view holds focus, because there is then no window token to pass.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
