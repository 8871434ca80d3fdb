/*
 * Shows the schools attached to one library, whose id arrives in the launching intent as "libId",
 * and lets the user open a school's book manager, delete a school after a confirm dialog, or go to
 * the add-school screen. loadSchools fetches the list from the server into the shared schools
 * list, which SchoolAdapter renders. onResume calls loadSchools, so the list is refreshed each
 * time the screen comes back, including after adding a school. Deletion posts libId and the school
 * id, drops the matching entry locally on success, and reloads when the list ends up empty. The
 * scroll listener also reloads once scrolling stops with the last row fully in view.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterSchoolListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 院校列表
 */
public class MasterSchoolListActivity extends BaseActivity {

    private Context context;
    private String TAG = "MasterSchoolListActivity";
    /**
     * The empty default is replaced in onCreate by the intent extra; the value is sent as "libId"
     * in every request and passed on to each screen this one opens.
     */
    private String libId = "";
    /**
     * Backing list shared with the adapter; loadSchools and deleteSchool change it in place, so
     * the adapter must be notified after each change.
     */
    private List<MasterSchoolListData> schools = new ArrayList<>();
    SlideRecyclerView schoolList;
    /**
     * One past the index of the last completely visible row, recomputed on every scroll and
     * compared with the item count to detect that the end of the list is reached.
     */
    private int visibleCount;
    private TextView addButton;
    private SchoolAdapter adapter;

    /**
     * Each row shows the school name; the item_actions view opens the book manager and the delete
     * view starts the confirm-and-delete flow.
     */
    class SchoolAdapter extends ItemListAdapter<MasterSchoolListData> {

        Context adapterContext;

        public SchoolAdapter(Context context, List<MasterSchoolListData> datas) {
            super(context, R.layout.master_fun_school_list_item, datas);
            adapterContext = context;
        }

        @Override
        public void convertItem(CommonViewHolder holder, MasterSchoolListData data, final int position) {
            // Concatenating with "" turns a missing name into the text "null" rather than passing
            // null.
            holder.setText(R.id.school_name, "" + data.getSchoolName());
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final MasterSchoolListData data, final int position) {
            // Opens the book manager for this school within the same library; the school id is
            // sent as a string, so a null id arrives as "null".
            holder.setOnClick(R.id.item_actions, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(adapterContext, MasterBookManagerActivity.class);
                    intent.putExtra("libId", libId);
                    intent.putExtra("schoolId", "" + data.getSchoolId());
                    startActivity(intent);
                }
            });
            holder.setOnClick(R.id.delete, new DeleteClickListener(position, data));
        }

        /**
         * Holds the position and item as they were when the row was bound; the delete request uses
         * that item's school id.
         */
        class DeleteClickListener implements View.OnClickListener {

            final int position;
            final MasterSchoolListData data;

            DeleteClickListener(int pos, MasterSchoolListData data) {
                position = pos;
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                // The dialog is kept in the activity field so both handlers can dismiss it and
                // clear the reference; the first listener deletes the school, the second only
                // closes the swiped row and dismisses.
                dialog = DialogUtils.showTwoButtonDialog(adapterContext, getString(R.string.del_completely_title),
                        getString(R.string.del_completely_content), getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                deleteSchool(position, data.getSchoolId());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the slid-open row returns it to its normal state when
                                // the user backs out of the delete.
                                schoolList.closeOpenedItem();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });
                // Shows the dialog only if the helper returned one that is not already on screen.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

        /**
         * Posts libId and schoolId with the stored token to the delete endpoint and keeps a
         * loading indicator up until the response or error arrives; the result is then applied to
         * the shared schools list.
         */
        final void deleteSchool(final int position, final String schoolId) {
            showLoading("");
            Map<String, Object> params = new HashMap<>();
            params.put("libId", libId);
            // Concatenation turns a null id into the string "null" instead of sending null.
            params.put("schoolId", "" + schoolId);
            RetrofitClient.getInstance().getApiService().deleteMasterLibSchool(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse response) throws Exception {
                            Logger.log(TAG, "delSemesterReviewPdf data=" + response);
                            dismissLoading();
                            if ("success".equals(response.getStatus())) {
                                Logger.log(TAG, "mFileList size=" + schools.size());
                                schoolList.closeOpenedItem();
                                // Removes the item with the deleted school id, wherever it now
                                // sits in the list.
                                for (int i = schools.size() - 1; i >= 0; i--) {
                                    // Both sides are compared as strings, so a null id on either
                                    // side becomes "null" without an exception; the scan runs from
                                    // the end and removes only the first match it finds.
                                    if (("" + schoolId).equals("" + schools.get(i).getSchoolId())) {
                                        schools.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(SchoolAdapter.this.adapterContext, response.getMessage());
                            }

                            // Runs after a failed status as well as a success: a non-empty list is
                            // shown and redrawn, and an empty one triggers loadSchools, which
                            // hides the list and shows the server message if it is still empty.
                            if (null != schools && schools.size() > 0) {
                                schoolList.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadSchools();
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // An error only logs and clears the loading indicator; the list and
                            // any swiped row are left as they were.
                            super.accept(e);
                            Logger.log(TAG, "delSemesterReviewPdf throwable=" + e);
                            dismissLoading();
                        }
                    });
        }

    }

    /**
     * Confirm dialog opened by a delete click, or null; set and cleared by DeleteClickListener and
     * its buttons.
     */
    Dialog dialog;

    private void initLibId() {
        // getStringExtra returns null when the extra is absent, so libId is then null and is sent
        // that way.
        libId = getIntent().getStringExtra("libId");
    }

    private void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MasterAddSchoolActivity.class);
                intent.putExtra("libId", libId);
                startActivity(intent);
            }
        });
        schoolList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows and row 9 as the last completely visible one, visibleCount
                // is 10, so stopping the scroll there reloads the whole list from the server.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (visibleCount == adapter.getItemCount()) {
                        loadSchools();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();

                    int visibleItemCount = lastVisibleItem - firstVisibleItem;
                    // Reduces to lastVisibleItem + 1; e.g. first 3 and last complete 9 give 3 + 6
                    // + 1 = 10. When no row is completely visible the last position is -1, giving
                    // 0.
                    visibleCount = firstVisibleItem + visibleItemCount + 1;
                }
            }
        });
    }

    private void initViews() {
        schoolList = findViewById(R.id.school_list);
        addButton = findViewById(R.id.action_button);
        // context has to be set before this point, since the layout manager and the adapter are
        // built with it.
        schoolList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new SchoolAdapter(context, schools);
        schoolList.setAdapter(adapter);
    }

    private void loadSchools() {
        Map<String, Object> params = new HashMap<>();
        params.put("libId", libId);
        RetrofitClient.getInstance().getApiService().getMasterLibSchoolList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        Logger.log(TAG, "masterLibSchoolList data=" + response);
                        if ("success".equals(response.getStatus())) {
                            // Expects the data object to hold a "list" array; schools is cleared
                            // only on a success status, so a failed status keeps the previous
                            // rows.
                            JsonArray list = response.getData().get("list").getAsJsonArray();
                            schools.clear();
                            if (null != list && list.size() > 0) {
                                for (JsonElement e : list) {
                                    schools.add(gson.fromJson(e, MasterSchoolListData.class));
                                }
                            }
                        }
                        // Example: a success with an empty list leaves schools empty, so the
                        // server message is toasted and the list is hidden.
                        if (null != schools && schools.size() > 0) {
                            schoolList.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                            schoolList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        Logger.log(TAG, "masterLibSchoolList throwable=" + e);
                        // A network error hides the list but leaves the schools contents
                        // untouched.
                        ToastUtils.showToast(context, getString(R.string.get_ds));
                        schoolList.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_school_list_activity);
        context = this;
        // Order matters: context is set before initViews uses it, and initViews runs before
        // setListeners, which attaches to addButton, schoolList and the adapter.
        initLibId();
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, which covers the first display after onCreate and refreshes the
        // rows after returning from the add-school or book manager screens.
        loadSchools();
    }
}
