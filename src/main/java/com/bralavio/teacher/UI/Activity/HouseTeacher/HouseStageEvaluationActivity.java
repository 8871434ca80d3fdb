/*
 * Shows a paged list of stage-evaluation printings for the vipId carried in the launching intent,
 * fetching 20 items per request on every resume, on pull-to-refresh and when the list is scrolled
 * to its end while hasMore is set. The loader and the scroll listener share currentPage and
 * hasMore: a request for page 1 replaces evaluationList, later pages append to it, and a full page
 * advances currentPage. The inner adapter binds each row and wires its rename, regenerate, delete
 * and view actions; rename and regenerate reload from page 1 on success, while delete edits the
 * local list. Row listener classes in this package open and close dialogs through the shared
 * dialog field.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.EvaluationListData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.CenteredImageSpan;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阶段性测评打印
 **/
public class HouseStageEvaluationActivity extends BaseActivity {

    private String tag = "HouseStageEvaluationActivity";
    /**
     * Read from the intent's type in onCreate, sent with each list request and forwarded in the
     * same slot to the choose screen.
     */
    private String vipId = "";

    // 响应数据分页信息
    private int responsePageNo = 0;
    /**
     * Page size echoed by the server; a page whose item count reaches it counts as full, which
     * drives both hasMore and currentPage.
     */
    private int responsePageSize = 0;
    /**
     * Only logged; paging stops through hasMore rather than through this count.
     */
    private int totalPages = 0;
    /**
     * Next page to request: set to 1 before every full reload and advanced in the success handler
     * once a full page arrives.
     */
    private int currentPage = 1;
    private int pageSize = 20; // 默认每页加载20条数据
    /**
     * Set by onScrolled to one past the last completely visible position, then compared with the
     * adapter count when scrolling stops.
     */
    private int visibleItemCount;
    /**
     * False until a full page arrives and cleared again by a failed request, so the scroll
     * listener cannot start a load in those states.
     */
    private boolean hasMore;

    private String separator = "-";

    /**
     * Package-visible, like recyclerView and dialog, so the row listener classes can reach them
     * through adapter.activity.
     */
    Context context;
    SlideRecyclerView recyclerView;
    private EvaluationAdapter adapter;
    private List<EvaluationListData> evaluationList;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout footerLayout;

    /**
     * Holds whichever confirmation or input dialog a row listener opened last, so the matching
     * cancel or confirm listener can dismiss it.
     */
    Dialog dialog;

    /**
     * The vipId travels in the intent's type field, the same slot doClick fills when it opens the
     * choose screen.
     */
    private void readIntentParams() {
        vipId = getIntent().getType();
    }

    private void setupListeners() {
        // Refresh always restarts at page 1, so the success handler clears the list before adding
        // the fetched page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                loadEvaluationList();
            }
        });

        // Infinite scroll: onScrolled keeps visibleItemCount current, and once scrolling settles
        // with the last row fully shown, the next page is requested if the previous response was
        // full.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最后一个可见的item位置+1等于总数量时
                    if (visibleItemCount == adapter.getItemCount()) {
                        if (hasMore) {
                            //滚到底部并且有更多数据时 加载下一页
                            loadEvaluationList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    //第一个可见的view 的位置
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    //最后一个可见的item的位置
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    // Simplifies to lastVisibleItemPosition + 1; with rows 5 to 19 visible, 5 + 14
                    // + 1 = 20, which equals a 20-item adapter and marks the bottom.
                    visibleItemCount = firstVisibleItemPosition + (lastVisibleItemPosition - firstVisibleItemPosition) + 1;
                }
            }
        });
    }

    /**
     * evaluationList is the same instance the adapter renders; later code mutates it in place and
     * calls notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private void initViews(){
        swipeRefreshLayout = findViewById(R.id.activity_refresh_layout);
        recyclerView = findViewById(R.id.activity_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        emptyLayout = (LinearLayout) findViewById(R.id.activity_empty_layout);
        footerLayout = findViewById(R.id.activity_footer_layout);

        evaluationList = new ArrayList<>();
        adapter = new EvaluationAdapter(context, evaluationList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * context is assigned before initViews because the layout manager and adapter are built with
     * it; no data is fetched here, onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_stage_evaluation);

        context = this;

        readIntentParams();

        initViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen refetches from the first page, replacing whatever was listed
        // before.
        currentPage = 1;
        loadEvaluationList();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode,event);
    }

    /**
     * Each selector view and its description text open the same choose screen; only the
     * evaluation_type extra differs, term or unit.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.house_stage_evaluation_flex_select_view:
            case R.id.house_stage_evaluation_flex_select_desc_text:
                Intent evaluationChooseIntent = new Intent(context, HouseEvaluationChooseActivity.class);
                evaluationChooseIntent.setType(vipId);
                evaluationChooseIntent.putExtra("evaluation_type", "term");
                startActivity(evaluationChooseIntent);
                break;
            case R.id.house_stage_evaluation_semester_select_view:
            case R.id.house_stage_evaluation_semester_select_desc_text:
                Intent semesterChooseIntent = new Intent(context, HouseEvaluationChooseActivity.class);
                semesterChooseIntent.setType(vipId);
                semesterChooseIntent.putExtra("evaluation_type", "unit");
                startActivity(semesterChooseIntent);
                break;
            default:
                break;
        }
    }

    // 阶段性测评列表
    private void loadEvaluationList() {
        // The page number sent is currentPage as it stands before the response; the success
        // handler may then advance it.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", currentPage);
        params.put("pageSize", pageSize);
        params.put("vipId", vipId);

        RetrofitClient.getInstance()
                .getApiService()
                .getStageEvaluationPrintingList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.debug(tag, "getEvaluationList data=" + data);
                        // Only a result of exactly success is treated as data; any other result
                        // shows the server's message.
                        if ("success".equals(data.getResult())) {
                            responsePageNo = data.getData().get("pageNo").getAsInt();
                            responsePageSize = data.getData().get("pageSize").getAsInt();
                            totalPages = data.getData().get("pages").getAsInt();
                            Logger.info(tag, "getStageEvaluationPrintingList pageNo/pageSize/page " + responsePageNo + "/" + responsePageSize + "/" + totalPages);

                            // Page 1 replaces the list; later pages append to it.
                            if (currentPage == 1) {
                                evaluationList.clear();
                            }

                            // Each element of list is parsed with gson into one
                            // EvaluationListData.
                            JsonArray array = data.getData().get("list").getAsJsonArray();
                            List<EvaluationListData> eList = new ArrayList<>();
                            if (array.size() > 0) {
                                for (JsonElement jsonElement : array) {
                                    eList.add(gson.fromJson(jsonElement, EvaluationListData.class));
                                    // For each element added once the count has reached
                                    // responsePageSize, currentPage goes up by one; a 20-item page
                                    // with size 20 advances it once, on the 20th item.
                                    if (eList.size() >= responsePageSize) {
                                        currentPage += 1;
                                    }
                                }
                            }
                            // A full page means more may follow: 20 of 20 sets hasMore, while 7 of
                            // 20 clears it and stops further scroll loads.
                            hasMore = eList.size() >= responsePageSize;
                            if (eList.size() > 0) {
                                evaluationList.addAll(eList);
                            } else {
                                // An empty page after the first means the previous page was the
                                // last full one, so a toast says everything is loaded.
                                if (currentPage > 1) {
                                    ToastUtils.showToast(context,context.getString(R.string.loaded_all_evaluation_tips));
                                }
                            }

                            // Visibility follows the whole accumulated list, not just this page,
                            // so an empty later page keeps the existing rows shown.
                            if (evaluationList.size() > 0){
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();

                                footerLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A failed result on a later page keeps the rows already shown; only a
                            // first-page failure blanks the screen.
                            if (currentPage == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                            }

                            ToastUtils.showToast(context, data.getMessage());
                        }

                        // Runs after both result branches, so the pull-to-refresh spinner stops
                        // after every response.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        super.accept(t);
                        Logger.debug(tag, "getEvaluationList throwable=" + t);
                        // Clearing hasMore stops scroll-triggered loads until a later successful
                        // request sets it again.
                        hasMore = false;
                        swipeRefreshLayout.setRefreshing(false);
                        // Rows loaded before the failure stay visible; with none, the empty layout
                        // is shown.
                        if (evaluationList != null && evaluationList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            footerLayout.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            footerLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // 阶段性测评列表
    class EvaluationAdapter extends ItemListAdapter<EvaluationListData> {
        // 供同包的点击监听类访问外部 Activity
        final HouseStageEvaluationActivity activity = HouseStageEvaluationActivity.this;

        /**
         * Every row is inflated from item_house_evaluation_list; data is the activity's
         * evaluationList itself.
         */
        public EvaluationAdapter(Context context, List<EvaluationListData> data) {
            super(context, R.layout.item_house_evaluation_list, data);
        }

        /**
         * Binds the row's display content: creation date, file name with a trailing icon, and the
         * generation status.
         */
        @Override
        public void convertExtra(CommonViewHolder holder, EvaluationListData data, final int position) {
            holder.setText(R.id.item_date_text, data.getCreateTime());

            String name = "";
            if (data.getTestType() == 1) {
                name += getContext().getString(R.string.evaluation_text);
            } else if (data.getTestType() == 2){
                name += getContext().getString(R.string.exam_text);
            }
            if (!data.getGrade().equals("")) {
                name += separator;
                name += data.getGrade();
            }
            if (!data.getSubject().equals("")) {
                name += separator;
                name += data.getSubject();
            }
            if (!data.getVersionName().equals("")) {
                name += separator;
                name += data.getVersionName();
            }
            if (data.getSemester() == 1) {
                name += separator;
                name += getContext().getString(R.string.first_semester_text);
            } else if (data.getSemester() == 2) {
                name += separator;
                name += getContext().getString(R.string.second_semester_text);
            }
            if (data.getTestType() == 2 && !TextUtils.isEmpty(data.getTestName())) {
                name += separator;
                name += data.getTestName();
            }

            // A space and a placeholder p are appended so the icon span has one character to
            // replace; for the name Unit1 the text is Unit1 p and the span covers index 6.
            SpannableString spanString = new SpannableString(data.getPhaseTestFileName() + " p");
            Drawable resTimesDrawable = HouseStageEvaluationActivity.this.getResources().getDrawable(R.drawable.icon_evaluation_paas);
            // The icon is given an 11dp square size, converted to pixels for the current density.
            resTimesDrawable.setBounds(0, 0, DisplayUtils.dpToPx(HouseStageEvaluationActivity.this.context, 11.0F), DisplayUtils.dpToPx(HouseStageEvaluationActivity.this.context, 11.0F));
            CenteredImageSpan span = new CenteredImageSpan(resTimesDrawable);
            spanString.setSpan(span, data.getPhaseTestFileName().length() + 1, data.getPhaseTestFileName().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) holder.findView(R.id.item_name_text)).setText(spanString);

            // Status 1 is pending with orange text, 2 is generated with the result image and empty
            // text, and any other value is treated as failed and shows the regenerate action.
            if (data.getStatus() == 1) { // 待生成
                holder.setVisibility(R.id.item_result_image, View.GONE);
                holder.setVisibility(R.id.item_regenerate_text, View.GONE);
                holder.setTextColorRes(R.id.item_print_text, getContext(), R.color.orange);
                holder.setText(R.id.item_print_text, getContext().getString(R.string.to_be_generated_text));
            } else if (data.getStatus() == 2) { // 已生成
                holder.setVisibility(R.id.item_result_image, View.VISIBLE);
                holder.setVisibility(R.id.item_regenerate_text, View.GONE);
                holder.setTextColorRes(R.id.item_print_text, getContext(), R.color.blue);
                holder.setText(R.id.item_print_text, "");
            } else { // 生成失败
                holder.setVisibility(R.id.item_result_image, View.GONE);
                holder.setVisibility(R.id.item_regenerate_text, View.VISIBLE);
                holder.setTextColorRes(R.id.item_print_text, getContext(), R.color.orange);
                holder.setText(R.id.item_print_text, getContext().getString(R.string.generate_fail_text));
            }
        }

        /**
         * Attaches click handlers on each bind; every listener captures this row's data, and the
         * delete listener also captures the position at bind time.
         */
        @Override
        public void convertItem(CommonViewHolder holder, EvaluationListData data, final int position) {
            holder.setOnClick(R.id.item_name_text, new RenameClickListener(this, data));

            // Regenerate sends only the printing id; the list reloads from page 1 on success.
            holder.setOnClick(R.id.item_regenerate_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regenerateEvaluation(data.getPrintingId());
                }
            });

            // The row's whole text area, not a dedicated button, opens the delete confirmation.
            holder.setOnClick(R.id.item_text_layout, new DeleteClickListener(this, position, data));

            holder.setOnClick(R.id.item_print_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only generated printings open the viewer; taps on pending or failed rows do
                    // nothing.
                    if (data.getStatus() == 2) {
                        Intent intent = new Intent(HouseStageEvaluationActivity.this.context, HouseEvaluationViewActivity.class);
                        // The row object is passed whole as the print_data extra, which requires
                        // EvaluationListData to be Serializable or Parcelable.
                        intent.putExtra("print_data", data);
                        HouseStageEvaluationActivity.this.startActivity(intent);
                    }
                }
            });
        }

        // 重命名阶段测评试卷
        final void renameEvaluation(String printingId, String fileName) {
            // The loading indicator shown here is dismissed in both the result callback and the
            // error callback.
            showLoading("");

            Map<String, Object> params = new HashMap<>();
            params.put("printingId", printingId);
            params.put("fileName", fileName);

            RetrofitClient.getInstance()
                    .getApiService()
                    .renameStageEvaluationPrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            Logger.debug(tag, "reNamePhaseTestFile data" + data);
                            dismissLoading();
                            if ("success".equals(data.getResult())) {
                                // The swiped-open row is closed before the list is reloaded from
                                // page 1 to show the new name.
                                recyclerView.closeOpenedItem();

                                currentPage = 1;
                                loadEvaluationList();
                            } else {
                                ToastUtils.showToast(context, data.getMessage());
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            super.accept(t);
                            dismissLoading();
                        }
                    });
        }

        // 重新生成阶段测评试卷
        private void regenerateEvaluation(String printingId) {
            // Same flow as rename: loading is shown here and dismissed in both callbacks, and page
            // 1 is reloaded on success so the row's new status appears.
            showLoading("");

            Map<String, Object> params = new HashMap<>();
            params.put("printingId", printingId);

            RetrofitClient.getInstance()
                    .getApiService()
                    .regenerateStageEvaluationPrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            Logger.debug(tag, "regenerateEvaluation data=" + data);
                            dismissLoading();
                            if ("success".equals(data.getResult())) {
                                recyclerView.closeOpenedItem();

                                currentPage = 1;
                                loadEvaluationList();
                            } else {
                                ToastUtils.showToast(context, data.getMessage());
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            super.accept(t);
                            Logger.debug(tag, "regenerateSemesterReviewPrinting throwable=" + t);
                            dismissLoading();
                        }
                    });
        }

        // 删除阶段测评试卷
        final void deleteEvaluation(final int position, final String printingId) {
            // The loading indicator shown here is dismissed in both the result callback and the
            // error callback.
            showLoading("");

            Map<String, Object> params = new HashMap<>();
            params.put("printingId", printingId);

            RetrofitClient.getInstance()
                    .getApiService()
                    .deleteStageEvaluationPrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            Logger.debug(tag, "delEvaluation data=" + data);
                            dismissLoading();
                            if ("success".equals(data.getResult())) {
                                Logger.debug(tag, "mFileList size=" + evaluationList.size());
                                recyclerView.closeOpenedItem();

                                // The item with the deleted printing id is removed locally only,
                                // wherever it now sits; the server list is refetched only if the
                                // local list becomes empty.
                                for (int i = evaluationList.size() - 1; i >= 0; i--) {
                                    // Prefixing "" turns a null id into the text null, so the
                                    // comparison never throws; scanning from the end removes only
                                    // the last matching row.
                                    if (("" + printingId).equals("" + evaluationList.get(i).getPrintingId())) {
                                        evaluationList.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(context, data.getMessage());
                            }

                            // Runs after both result branches: a non-empty list stays shown, while
                            // an empty one triggers a page-1 reload that decides between rows and
                            // the empty layout.
                            if (evaluationList != null && evaluationList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                currentPage = 1;
                                loadEvaluationList();
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            // A failed request leaves the list and any open row untouched.
                            super.accept(t);
                            Logger.debug(tag, "delEvaluation throwable=" + t);
                            dismissLoading();
                        }
                    });
        }
    }
}
