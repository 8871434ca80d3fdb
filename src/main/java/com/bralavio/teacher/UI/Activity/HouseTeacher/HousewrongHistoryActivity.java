/*
 * Shows a paged list of generated semester review print files for one vip id, and lets the user
 * delete or regenerate a file, or open a finished one. A second list in an overlay picker loads
 * the same endpoint with its own page counter and keeps a single-choice selection. Once a file is
 * picked, a bottom popup offers gallery or camera upload for it. Each list response also carries
 * the subject version choices and a flag that decides which selection screen the version controls
 * open. onResume reloads page 1 every time, and both lists append into shared backing lists in
 * place, so adapters see changes after a notify.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PrintHistoryItemData;
import com.bralavio.teacher.Mode.Data.SeReviewVersionData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//打印纠错记录
public class HousewrongHistoryActivity extends BaseActivity {
    /**
     * Holds the delete confirmation dialog from the moment a delete tap builds it until either of
     * its buttons dismisses it and resets it to null.
     */
    Dialog confirmDialog;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    private TextView summaryText;
    private TextView versionText;
    SlideRecyclerView recyclerView;
    Context context;
    private String tag="HousewrongHistoryActivity";
    private PrintHistoryAdapter historyAdapter;
    private PrintSelectAdapter selectAdapter;
    /**
     * Backing list for historyAdapter; the same instance is cleared and appended to, never
     * replaced, so the adapter keeps seeing it.
     */
    private List<PrintHistoryItemData>dataList;
    /**
     * Backing list for selectAdapter in the picker overlay, filled only by loadPrintingList and
     * mutated in place like dataList.
     */
    private List<PrintHistoryItemData> selectItems;
    /**
     * Overlay holding the picker; its visibility is the picker's open state, which the back key,
     * btn_back and the camera case use to close it.
     */
    private RelativeLayout popupMask;
    private CommenToolBar toolBar;
    private LinearLayout listContainer;
    private PopupWindow popupWindow;
    private View popupParent;
    /**
     * Sent as vipId in both list requests; filled from the launching intent's type field in
     * readVipId.
     */
    private String vipId="";

    /**
     * Row chosen in the picker; null means nothing chosen, and add_report refuses to open the
     * upload popup while it is null.
     */
    private PrintHistoryItemData selectedItem;
    private PullLoadMoreRecyclerView pullRecyclerView;
    /**
     * Next page of the main list to request; reset to 1 for a full reload and advanced only after
     * a page that returned rows.
     */
    private int semesterPage;
    /**
     * Next page of the picker list, kept apart from semesterPage so the two lists page
     * independently over the same endpoint.
     */
    private int selectPage;
    /**
     * Index one past the last completely visible row of the main list, compared with the item
     * count to detect reaching the end.
     */
    private int visibleCount;
    /**
     * Set true by any non-empty main page and false on an empty page, a failed result or an error;
     * it gates scroll-triggered loading.
     */
    private boolean hasMore;
    /**
     * The window's own attribute object, reused to dim the window to 0.6 while the popup shows and
     * restore it to 1.0 on dismiss.
     */
    private WindowManager.LayoutParams windowParams;
    private List<SeReviewVersionData> subjectList=new ArrayList<>();
    /**
     * Taken from the list response's selected field; 1 routes the version controls to the semester
     * screen, any other value to the version screen.
     */
    private int semesterFlag;
    /**
     * Type of the selected version per subject, passed to the semester screen; -1 until a load
     * finds a selected version for that subject.
     */
    private int mathVersion=-1;
    private int  chineseVersion=-1;
    private int  englishVersion=-1;
    /**
     * Display names matching the three version types; they keep earlier values when a later load
     * has no selected version for a subject.
     */
    private String  mathVersionName="";
    private String  chineseVersionName="";
    private String  englishVersionName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_fadback_selectyear);
        context=this;
        // No data is requested here; onResume, which always follows onCreate, makes the first load
        // after views and listeners exist.
        readVipId();
        initViews();
        bindListeners();
    }
    private void readVipId() {
        Intent intent = getIntent();
        // Other screens started from here read getIntent().getType() directly rather than this
        // field, so both carry the same value.
        vipId = intent.getType();
    }
    private void initViews() {
        recyclerView=(SlideRecyclerView)findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        emptyView=(LinearLayout)findViewById(R.id.empty_view);
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        summaryText=(TextView)findViewById(R.id.summary_text);
        versionText=(TextView)findViewById(R.id.version_text);
        popupMask=(RelativeLayout)findViewById(R.id.popup_mask) ;
        toolBar=(CommenToolBar)findViewById(R.id.toolbar);
        listContainer=(LinearLayout)findViewById(R.id.list_container);
        dataList=new ArrayList<>();
        selectItems=new ArrayList<>();
        // The adapter wraps the dataList instance, which is why later code only mutates that list
        // and calls notifyDataSetChanged.
        historyAdapter=new PrintHistoryAdapter(this,dataList);
        recyclerView.setAdapter(historyAdapter);
        pullRecyclerView=(PullLoadMoreRecyclerView)findViewById(R.id.pull_recycler_view);
        pullRecyclerView.setLinearLayout();
        selectAdapter=new PrintSelectAdapter(selectItems);
        pullRecyclerView.setAdapter(selectAdapter);
        // Root view of the window, used as the popup's parent when showAtLocation pins it to the
        // bottom.
        popupParent=this.findViewById(android.R.id.content).getRootView();

        windowParams=this.getWindow().getAttributes();
        // Focusable popup at full width; the root view passed here is replaced by the inflated
        // upload-choice layout on the next lines.
        popupWindow= new PopupWindow(popupParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.house_fandback_selectpaper_dialog, null);
        popupWindow.setContentView(contentView);
        // Whatever closes the popup, including outside taps and the camera, gallery and cancel
        // cases, this restores full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha=1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

    }
    private void bindListeners() {
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With flag 1 the semester screen gets the current type and name for each of the
                // three subjects; otherwise only the vip id is forwarded.
                if(semesterFlag==1){
                    Intent intent=new Intent(context,HouseSelectSemesterActivity.class);
                    intent.setType(getIntent().getType());
                    intent.putExtra("mathVersion",mathVersion);
                    intent.putExtra("chineseVersion",chineseVersion);
                    intent.putExtra("englishVersion",englishVersion);
                    intent.putExtra("mathVersionName",mathVersionName);
                    intent.putExtra("chineseVersionName",chineseVersionName);
                    intent.putExtra("englishVersionName",englishVersionName);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(context,HouseSelectVersionActivity.class);
                    intent.setType(getIntent().getType());
                    startActivity(intent);
                }
            }
        });
        // Gives the mine_version view the same routing as versionText, based on semesterFlag from
        // the latest list response.
        findViewById(R.id.mine_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(semesterFlag==1){
                    Intent intent=new Intent(context,HouseSelectSemesterActivity.class);
                    intent.setType(getIntent().getType());
                    intent.putExtra("mathVersion",mathVersion);
                    intent.putExtra("chineseVersion",chineseVersion);
                    intent.putExtra("englishVersion",englishVersion);
                    intent.putExtra("mathVersionName",mathVersionName);
                    intent.putExtra("chineseVersionName",chineseVersionName);
                    intent.putExtra("englishVersionName",englishVersionName);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(context,HouseSelectVersionActivity.class);
                    intent.setType(getIntent().getType());
                    startActivity(intent);
                }
            }
        });
        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the picker clears any earlier choice and reloads it from page 1, so a
                // stale selectedItem cannot carry into a new session.
                popupMask.setVisibility(View.VISIBLE);
                toolBar.setBackBtnVisible(View.GONE);
                selectAdapter.setSelectedPosition(-1);
                selectedItem=null;
                selectPage=1;
                loadPrintingList();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1; the load clears dataList only once page 1
                // actually returns rows.
                semesterPage=1;
                loadSemesterReviewList();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)manager;
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    // The sum reduces to lastPos + 1; for example first 3 and last complete 9
                    // gives 10, matching an adapter holding 10 rows.
                    visibleCount= firstPos + (lastPos - firstPos) + 1;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the final row completely
                // visible and the previous page was non-empty.
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&visibleCount==historyAdapter.getItemCount()&&hasMore){
                    loadSemesterReviewList();
                }
            }
        });
        pullRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests selectPage as it stands, which the previous successful
                // non-empty page already advanced.
                loadPrintingList();
            }

            @Override
            public void onRefresh() {
                selectPage=1;
                loadPrintingList();
            }
        });
    }


    /**
     * Binds main-list rows, showing each file's status and handling regenerate, delete and
     * open-detail taps per row.
     */
    class PrintHistoryAdapter extends ItemListAdapter<PrintHistoryItemData>{
        public PrintHistoryAdapter(Context context, List<PrintHistoryItemData> dataList) {
            super(context, R.layout.print_history_item, dataList);
        }

        @Override
        public void convertItem(CommonViewHolder holder, PrintHistoryItemData data, int position) {
            holder.setText(R.id.time_text,data.getCreateTime());
            holder.setText(R.id.name,data.getFileName());
            // Status 1 shows the creating text with no actions, 2 shows the done mark with empty
            // text, and any other value shows the regenerate button.
            if (data.getStatus()==1){
                holder.setVisibility(R.id.name_done,View.GONE);
                holder.setVisibility(R.id.btn_regenerate,View.GONE);
                holder.setTextColorRes(R.id.show_name,getContext(),R.color.filecreating);
                holder.setText(R.id.show_name,getContext().getString(R.string.file_create_status));
            }else if(data.getStatus()==2){
                holder.setVisibility(R.id.name_done,View.VISIBLE);
                holder.setVisibility(R.id.btn_regenerate,View.GONE);
                holder.setTextColorRes(R.id.show_name,getContext(),R.color.file_done_name);
                holder.setText(R.id.show_name,"");
            }else{
                holder.setVisibility(R.id.name_done,View.GONE);
                holder.setVisibility(R.id.btn_regenerate,View.VISIBLE);
                holder.setTextColorRes(R.id.show_name,getContext(),R.color.filecreating);
                holder.setText(R.id.show_name,getContext().getString(R.string.file_create_ok_name));
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, PrintHistoryItemData item, int position) {
            // Listeners are set per bind with the row's own item, so each tap acts on the printing
            // id of the row that was bound.
            holder.setOnClick(R.id.btn_regenerate, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regeneratePrinting(item.getPrintingId());
                }
            });
            holder.setOnClick(R.id.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first listener dismisses the dialog and then deletes; the second closes
                    // the swiped-open row and dismisses without deleting.
                    confirmDialog= DialogUtils.showTwoButtonDialog(context, getString(R.string.del_file_title), getString(R.string.delete_noting), getString(R.string.cancel_name), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(confirmDialog!=null&&confirmDialog.isShowing()){
                                confirmDialog.dismiss();
                                confirmDialog=null;
                            }
                            deletePrinting(position,item.getPrintingId());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.closeOpenedItem();
                            if(confirmDialog!=null&&confirmDialog.isShowing()){
                                confirmDialog.dismiss();
                                confirmDialog=null;
                            }
                        }
                    });
                    // The dialog is built unshown and shown here only if the helper returned one
                    // that is not already visible.
                    if (confirmDialog != null && !confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                }
            });
            holder.setOnClick(R.id.swiper_on, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 2 files open the detail screen, which receives the whole item as
                    // the print_pdf_data extra.
                    if(item.getStatus()==2){
                        Intent intent=new Intent(context,HouseSemeterReviewDetailActivity.class);
                        intent.putExtra("print_pdf_data",item);
                        startActivity(intent);
                    }
                }
            });
        }
//        鑫期纠错记录列表删除接口
        final void deletePrinting(int position,final String printing_Id) {
            // Sends the printing id to the delete endpoint behind a loading indicator, which both
            // the result and error handlers dismiss.
            showLoading("");
            Map<String,Object> map=new HashMap<>();
            map.put("printingId",printing_Id);
            RetrofitClient.getInstance().getApiService().delSemesterReviewPdf(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            Logger.log(tag,"delSemesterReviewPdf data="+data);
                            dismissLoading();
                            // On success the row is removed locally; on any other result the
                            // server message is toasted and the list is left as it was.
                            if("success".equals(data.getResult())) {
                                Logger.log(tag, "mFileList size=" + dataList.size());
                                recyclerView.closeOpenedItem();
                                // Drops the row with the deleted printing id locally, without a
                                // reload, wherever it now sits.
                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                    if (("" + printing_Id).equals("" + dataList.get(i).getPrintingId())) {
                                        dataList.remove(i);
                                        break;
                                    }
                                }
                                historyAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(context,data.getMessage());
                            }
                            // When no rows remain, page 1 is reloaded, and that load decides
                            // between showing the empty view and showing rows the server still
                            // has.
                            if(dataList!=null&&dataList.size()>0){
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                historyAdapter.notifyDataSetChanged();
                                summaryText.setVisibility(View.VISIBLE);
                            }else {
                                semesterPage=1;
                                loadSemesterReviewList();
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            Logger.log(tag,"delSemesterReviewPdf throwable="+throwable);
                            dismissLoading();
                        }
                    });
        }
        //         学期纠错记录重新生成试卷
        private void regeneratePrinting(String printingId) {
            // A successful regenerate reloads from page 1 so the row's new status comes from the
            // server rather than being set locally.
            showLoading("");
            Map<String,Object> map=new HashMap<>();
            map.put("printingId",printingId);
            RetrofitClient.getInstance().getApiService().regenerateSemesterReviewPrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            Logger.log(tag,"regenerateSemesterReviewPrinting data="+data);
                            dismissLoading();
                            if("success".equals(data.getResult())) {
                                recyclerView.closeOpenedItem();
                                semesterPage=1;
                                loadSemesterReviewList();
                            } else {
                                ToastUtils.showToast(context,data.getMessage());
                            }

                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            Logger.log(tag,"regenerateSemesterReviewPrinting throwable="+throwable);
                            dismissLoading();

                        }
                    });
        }

    }
    /**
     * Single-choice adapter for the picker, built with the activity's context and sharing
     * selectItems with loadPrintingList.
     */
    class PrintSelectAdapter extends ItemListAdapter<PrintHistoryItemData>{
        /**
         * Adapter position of the chosen row, or -1 for none; it is positional, so it is reset to
         * -1 whenever the picker is reopened.
         */
        private int selectedPosition=-1;
        public PrintSelectAdapter(List<PrintHistoryItemData> dataList) {
            super(context, R.layout.select_print_item, dataList);
        }
        @Override
        public void convertItem(CommonViewHolder holder, PrintHistoryItemData data, int position) {
            holder.setText(R.id.time,data.getCreateTime());
            holder.setText(R.id.select_name,data.getFileName());
            // Every bound row compares its position with selectedPosition, so exactly one icon is
            // marked selected or none is.
            if(selectedPosition==position){
                holder.setImageRes(R.id.select_icon,R.drawable.select_icon);
            }else{
                holder.setImageRes(R.id.select_icon,R.drawable.no_select_icon);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, PrintHistoryItemData item, int position) {
            holder.setOnClick(R.id.select_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Tapping the row that is already chosen returns early, which skips a full
                   // rebind.
                   if(selectedPosition==position){
                       return;
                   }
                   setSelectedPosition(position);
                   selectedItem=item;
                }
            });
        }
        /**
         * Rebinds the whole list so the old row loses its mark and the new one gains it.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }
//    鑫期纠错记录列表
    private void loadSemesterReviewList(){
        // Requests semesterPage of the main list, 20 rows per page, and also refreshes
        // semesterFlag and the per-subject versions from the same response.
        Map<String,Object>map=new HashMap<>();
        map.put("pageNo",semesterPage);
        map.put("pageSize",20);
        map.put("vipId",vipId);
        RetrofitClient.getInstance().getApiService().getSemesterReviewPrintingList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(tag,"getSemesterReviewPrintingList data="+data);
                        if("success".equals(data.getResult())) {
                            // The version screen routing is refreshed on every successful page,
                            // including later pages reached by scrolling.
                            semesterFlag=data.getData().get("selected").getAsInt();
                            JsonArray jsonSubjectList=data.getData().get("subjectList").getAsJsonArray();
                            subjectList.clear();
                            SeReviewVersionData reviewVersionData;
                            // subjectList is cleared first, so after a success it holds only the
                            // subjects from this response.
                            if(jsonSubjectList!=null&&jsonSubjectList.size()>0){
                                for(JsonElement element:jsonSubjectList){
                                    reviewVersionData=gson.fromJson(element,SeReviewVersionData.class);
                                    subjectList.add(reviewVersionData);
                                }
                            }
                            if (subjectList!=null&&subjectList.size()>0){
                                for(SeReviewVersionData itemData:subjectList){
                                    // Uses the first version with selected 1; subjects with none
                                    // leave their previous type and name untouched.
                                    int selectIndex=findSelectedVersion(itemData.getKnowledgeVersionList());
                                    if(selectIndex>-1&&selectIndex<itemData.getKnowledgeVersionList().size()){
                                        SeReviewVersionData.KnowledgeVersionListBean versionData=itemData.getKnowledgeVersionList().get(selectIndex) ;
                                        // Subjects are matched against localized strings for
                                        // Chinese and math, and any other subject is stored as
                                        // English.
                                        if(getString(R.string.cn_str).equals(itemData.getSubject())){
                                            chineseVersion=versionData.getType();
                                            chineseVersionName=versionData.getName();
                                        }else if(getString(R.string.mathematics).equals(itemData.getSubject())){
                                            mathVersion=versionData.getType();
                                            mathVersionName=versionData.getName();
                                        }else{
                                            englishVersion=versionData.getType();
                                            englishVersionName=versionData.getName();
                                        }
                                    }

                                }
                            }

                            PrintHistoryItemData historyItemData;
                            JsonArray jsonArray=data.getData().get("printingList").getAsJsonArray();
                            if(jsonArray!=null&&jsonArray.size()>0){
                                hasMore=true;
                                // Clearing waits until page 1 returns rows, so a refresh keeps the
                                // old rows on screen until new ones arrive.
                                if(semesterPage==1){
                                    dataList.clear();
                                }
                                // Advancing only after rows arrive means a page that returns 20
                                // rows moves 1 to 2, while an empty page leaves the counter
                                // unchanged.
                                semesterPage++;
                                for(JsonElement element:jsonArray){
                                    historyItemData=gson.fromJson(element, PrintHistoryItemData.class);
                                    dataList.add(historyItemData);
                                }
                            }else{
                                // An empty page 1 clears the list, which is how deleting the last
                                // file leads to the empty view.
                                hasMore=false;
                                if(semesterPage==1){
                                    dataList.clear();
                                    historyAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            hasMore=false;
                        }
                        // Rows present show the list and summary control and hide the empty view;
                        // no rows hide the list and summary and show the empty view.
                        if(dataList!=null&&dataList.size()>0){
                            emptyView.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            historyAdapter.notifyDataSetChanged();
                            summaryText.setVisibility(View.VISIBLE);
                        }else {
                            listContainer.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            summaryText.setVisibility(View.GONE);
                        }
                        // Stops the refresh spinner on every result path, whether it was started
                        // by a pull or not.
                        swipeRefresh.setRefreshing(false);

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log(tag,"getSemesterReviewPrintingList throwable="+throwable);
                        // Errors stop scroll paging, and the list or empty view is chosen from
                        // whatever rows are already held.
                        hasMore=false;
                        swipeRefresh.setRefreshing(false);
                        if(dataList!=null&&dataList.size()>0){
                            emptyView.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            historyAdapter.notifyDataSetChanged();
                            summaryText.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            listContainer.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            summaryText.setVisibility(View.GONE);
                        }
                    }
                });

    }

//    鑫期打印列表
    private void loadPrintingList(){
        // Same endpoint and page size as the main list, but paged by selectPage and feeding only
        // the picker's selectItems.
        Map<String,Object>map=new HashMap<>();
        map.put("pageNo",selectPage);
        map.put("pageSize",20);
        map.put("vipId",vipId);
        RetrofitClient.getInstance().getApiService().getSemesterReviewPrintingList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(tag,"getSelectReviewPrintingList data="+data);
                        if("success".equals(data.getResult())) {
                            JsonArray  jsonArray=data.getData().get("printingList").getAsJsonArray();
                            if(jsonArray!=null&&jsonArray.size()>0) {
                                // On page 1, the picker list is cleared and the pull view's
                                // list is scrolled back to the top before the new rows are added.
                                if(selectPage==1){
                                    selectItems.clear();
                                    pullRecyclerView.scrollToTop();
                                }
                                selectPage++;
                                for(JsonElement element:jsonArray){
                                    PrintHistoryItemData itemData=gson.fromJson(element, PrintHistoryItemData.class);
                                    selectItems.add(itemData);
                                }
                                // A page with rows enables the pull view's refresh again, and an
                                // empty page disables it through the else branch.
                                pullRecyclerView.setPullRefreshEnable(true);
                            } else {
                                if(selectPage==1){
                                    selectItems.clear();
                                    selectAdapter.notifyDataSetChanged();
                                }
                                pullRecyclerView.setPullRefreshEnable(false);
                            }
                        }else{
                            // A non-success result changes no rows and re-enables pulling so the
                            // user can retry.
                            pullRecyclerView.setPullRefreshEnable(true);
                        }
                        // setPullLoadMoreCompleted runs on every success path as well as in the error handler.
                        pullRecyclerView.setPullLoadMoreCompleted();
                        // The picker list is shown only while it holds rows, so an empty first
                        // page leaves the overlay without a list.
                        if(selectItems!=null&&selectItems.size()>0) {
                            pullRecyclerView.setVisibility(View.VISIBLE);
                            selectAdapter.notifyDataSetChanged();
                        }else {
                            pullRecyclerView.setVisibility(View.GONE);
                        }


                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.log(tag,"getSelectReviewPrintingList throwable="+throwable);
                        // On error the rows held so far stay; pulling is re-enabled and the
                        // loading state is ended so another attempt is possible.
                        pullRecyclerView.setPullRefreshEnable(true);
                        pullRecyclerView.setPullLoadMoreCompleted();
                        if(selectItems!=null&&selectItems.size()>0) {
                            pullRecyclerView.setVisibility(View.VISIBLE);
                            selectAdapter.notifyDataSetChanged();
                        }else {
                            pullRecyclerView.setVisibility(View.GONE);
                        }

                    }
                });

    }
    /**
     * Returns the index of the first version whose selected value is 1, or -1; for selected values
     * 0, 1, 1 the result is 1.
     */
    private int findSelectedVersion( List<SeReviewVersionData.KnowledgeVersionListBean> versionListBeans){
        for(int i=0;i<versionListBeans.size();i++){
            if(versionListBeans.get(i).getSelected()==1){
                return i;
            }
        }
        return -1;
    }
    /**
     * Dispatches clicks by view id for the overlay back button, the report button, and the three
     * popup actions.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.btn_back:
                popupMask.setVisibility(View.GONE);
                toolBar.setBackBtnVisible(View.VISIBLE);
                break;
            case R.id.add_report:
                // The upload popup opens only with a row chosen; otherwise a combined hint string
                // is shown for a long toast.
                if(selectedItem==null){
                    Toast.makeText(context,getString(R.string.no_select_print_text)+getString(R.string.select_print_text),Toast.LENGTH_LONG).show();
                    return;
                }
                // The window dims to 0.6 when the popup shows, and the dismiss listener set in
                // initViews restores it.
                popupWindow.showAtLocation(popupParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                windowParams.alpha=0.6f;
                this.getWindow().setAttributes(windowParams);
                break;
//           打开相册
            case R.id.study_gallery_layout:
                // The gallery and camera cases read selectedItem without a null check, relying on
                // add_report having checked it before showing the popup.
                popupWindow.dismiss();
                Intent galleryIntent=new Intent(context,HouseSelectImageActivity.class);
                galleryIntent.putExtra("subject",selectedItem.getSubject());
                galleryIntent.putExtra("question_id",selectedItem.getQuestionRecommendRecordId());
                galleryIntent.putExtra("vipId",getIntent().getType());
                startActivity(galleryIntent);
                break;
//              打开相机
            case R.id.study_camera_layout:
                // Unlike the gallery case, this one also closes the picker overlay and restores
                // the toolbar back button before leaving.
                popupMask.setVisibility(View.GONE);
                toolBar.setBackBtnVisible(View.VISIBLE);
                popupWindow.dismiss();
                Intent intent=new Intent(context,CameraActivity.class);
                intent.putExtra("subject",selectedItem.getSubject());
                intent.putExtra("question_id",selectedItem.getQuestionRecommendRecordId());
                intent.putExtra("vipId",getIntent().getType());
                intent.putExtra("uploadType","HOMEWORK");
                startActivity(intent);
                break;
            case R.id.btn_cancel:
                // Only dismisses a popup that is showing, and the dismiss listener then restores
                // the window opacity.
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the picker overlay is visible, back closes it and consumes the key instead of
        // leaving the screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(popupMask.getVisibility()==View.VISIBLE){
                popupMask.setVisibility(View.GONE);
                toolBar.setBackBtnVisible(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including from the selection and upload screens it starts,
        // closes the overlay and reloads page 1.
        popupMask.setVisibility(View.GONE);
        toolBar.setBackBtnVisible(View.VISIBLE);
        semesterPage=1;
        loadSemesterReviewList();
    }
}
