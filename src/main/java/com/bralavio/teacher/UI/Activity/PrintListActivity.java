/*
 * Shows a paged list of print jobs fetched from the server for the member id carried as the
 * launching intent's type, and lets the user confirm a finished job, delete a job, or open one
 * still being made. Every fetch goes through loadPage: onResume, pull-to-refresh, a confirmed
 * completion and a delete that empties the list all reset pageNo to 1 first, while scrolling to
 * the end fetches the next page while hasMore is true. printList is shared with the adapter and is
 * changed only inside the network reply callbacks, after which the adapter is notified. Leaving
 * the screen trims the print cache directory, and doClick opens the selection screen with the same
 * filters this screen was started with.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.PrintIntentData;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintListActivity extends BaseActivity {
    private PrintItemAdapter adapter;
    Context context;

    Dialog dialog;

    /**
     * Used both as the log tag and as the key under which this activity is registered with
     * SSApplication.
     */
    private String tag = "PrintListActivity";
    SlideRecyclerView recyclerView;
   private SwipeRefreshLayout refreshLayout;
    /**
     * Position just past the last fully visible row, recomputed in onScrolled and compared with
     * the item count to detect that the list bottom is reached.
     */
    private int lastVisibleItem;
    /**
     * True after a reply that returned rows; false after an empty page, a non-success status or a
     * network error, which stops scroll-triggered loading.
     */
    private boolean hasMore;
    private RelativeLayout emptyLayout;
    /**
     * Next page to request; it only advances after a reply that returned rows, so a failed or
     * empty page is requested again on the next load.
     */
    private int pageNo;
    // Counts list requests so that only the reply to the latest one is applied.
    private int loadSeq;
    private String printSubject;
    private String startTime;
    private String endTime;
    private String cuotiYear;
    /**
     * The extra read in onCreate may be null; it is only compared through a constant's equals,
     * which handles null.
     */
    private String lastPage="";
    private TextView tipView;
    private List<PrintWebData> printList;



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_list_layout);
        context=this;

        SSApplication.putActivity(PrintListActivity.this, tag);
        recyclerView = findViewById(R.id.recyclerview);
        emptyLayout = findViewById(R.id.cuoti_list_empty);
        CommenToolBar toolBar = findViewById(R.id.new_home_toolbar);

        tipView = findViewById(R.id.tv_print_pdf_error);
        refreshLayout = findViewById(R.id.refresh_layout);
        printSubject = getIntent().getStringExtra("print_subject");
         startTime = getIntent().getStringExtra("start_time");
         endTime = getIntent().getStringExtra("end_time");
         cuotiYear = getIntent().getStringExtra("cuoti_year");
         lastPage=getIntent().getStringExtra("lastPage");
         // Opened from HouseCustomActivity, the wrong-question print entry is hidden; from
         // anywhere else it is shown.
         if("HouseCustomActivity".equals(lastPage)){
           tipView.setVisibility(View.GONE);
         }else{
             tipView.setVisibility(View.VISIBLE);
         }




        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        printList = new ArrayList<>();
        adapter = new PrintItemAdapter(context, printList);
        recyclerView.setAdapter(adapter);

        // The spinner is turned off only by loadPage's callbacks; the first load of a fresh screen
        // is started by onResume.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                pageNo = 1;
                loadPage();

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 20 rows, first visible 12 and last fully visible 19,
                // onScrolled computes 8 fully visible rows and lastVisibleItem 20, which equals
                // the count and starts the next page when hasMore allows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem == adapter.getItemCount()) {
                    if (hasMore) {
                        loadPage();
                    }
                }
            }

            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Despite its name this counts only the rows between the first visible and
                    // last fully visible positions, not the adapter's size.
                    int totalItemCount = lastCompletelyVisibleItem - firstVisibleItem + 1;
                    lastVisibleItem = firstVisibleItem + totalItemCount;
                }
            }
        });


    }



    class PrintItemAdapter extends ItemListAdapter<PrintWebData> {

        public PrintItemAdapter(Context context, List<PrintWebData> items) {
            super(context, R.layout.new_item_print, items);
        }

        @Override public void convertExtra(CommonViewHolder holder, PrintWebData item, int pos) {
            holder.setText(R.id.item_creat_time, item.getCreateTime());
            holder.setText(R.id.item_pdf_name, item.getFileName());
            // Status 1 shows the stopped label, status 2 shows the in-progress button with a label
            // chosen by type, and any other status shows the generated label and the confirm
            // button.
            if (item.getStatus() == 1) {
                holder.setVisibility(R.id.tv_making, View.GONE);
                holder.setVisibility(R.id.tv_complate, View.GONE);
                holder.setTextColorRes(R.id.item_pdf_state, getContext(), R.color.color_4CBC97);
                holder.setText(R.id.item_pdf_state, getContext().getString(R.string.Pdf_has_stop));
            } else if (item.getStatus() == 2) {
                holder.setVisibility(R.id.tv_making, View.VISIBLE);
                holder.setVisibility(R.id.tv_complate, View.GONE);
                holder.setTextColorRes(R.id.item_pdf_state, getContext(), R.color.color_5E97EF);
                // A type outside 1 to 3 sets no text, so the label keeps whatever text the view
                // already had.
                switch (item.getType()){
                    case 1:
                        holder.setText(R.id.item_pdf_state,getContext().getString(R.string.print_magic));
                        break;
                    case 2:
                        holder.setText(R.id.item_pdf_state,getContext().getString(R.string.print_one_question));
                        break;
                    case 3:
                        holder.setText(R.id.item_pdf_state,getContext().getString(R.string.printing));
                        break;
                }
            } else {
                holder.setVisibility(R.id.tv_making, View.GONE);
                holder.setVisibility(R.id.tv_complate, View.VISIBLE);
                holder.setTextColorRes(R.id.item_pdf_state, getContext(), R.color.color_4CBC97);
                holder.setText(R.id.item_pdf_state, getContext().getString(R.string.Pdf_has_generated));
            }
        }

        /**
         * Listeners are rebound on every bind, each capturing the current item and the adapter
         * position at bind time.
         */
        @Override public void convertItem(CommonViewHolder holder, final PrintWebData item, final int position) {
            holder.setOnClick(R.id.tv_complate, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //确认完成
                    completePrint(item.getPrintingId());
                }
            });
            // One dialog field is shared: both buttons dismiss it and set it to null, and cancel
            // also closes the swiped-open row.
            holder.setOnClick(R.id.tv_delete, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //点击删除
                    dialog =
                            DialogUtils.showTwoButtonDialog(context, getString(R.string.tip),
                                    getString(R.string.sure_delete), getString(R.string.cancel),
                                    new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                            deletePrint(position,item.getPrintingId());
                                        }
                                    }, new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            recyclerView.closeOpenedItem();
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }
                                    });
                    // The dialog is shown only when one was created and is not already visible.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });

            holder.setOnClick(R.id.print_info_layout, new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // Only jobs with status 2 open the detail screen; the item goes as an intent
                    // extra, so PrintWebData must be Serializable or Parcelable for this call to
                    // compile.
                    if (item.getStatus() == 2) {
                        Intent intent = new Intent(context, PrintNewDetailActivity.class);
                        Logger.debug(tag, "webdata:" + gson.toJson(item));
                        intent.putExtra("print_pdf_data", item);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 删除pdf
     */
    final void deletePrint(final int position, final String  printingId) {
       // showLoading is balanced by dismissLoading in both the success and the error callback.
       showLoading("");
        Map<String,Object> map = new HashMap();
        map.put("printingId", printingId);
        RetrofitClient.getInstance().getApiService().deletePrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
         .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
             @Override public void accept(ApiResponse response) throws Exception {
                 dismissLoading();
                 if ("success".equals(response.getStatus())) {
                     recyclerView.closeOpenedItem();
                     // Removes the item with the deleted printing id, wherever it now sits in the
                     // list, then redraws the whole list.
                     for (int i = printList.size() - 1; i >= 0; i--) {
                         // Both ids are turned into strings before comparing, so a null id matches
                         // only another null id, as the text "null".
                         if (("" + printingId).equals("" + printList.get(i).getPrintingId())) {
                             printList.remove(i);
                             break;
                         }
                     }
                     adapter.notifyDataSetChanged();
                 } else {
                     ToastUtils.showToast(context, response.getMessage());
                 }
                 // Runs whether or not the delete succeeded; printList is created in onCreate and
                 // never null, so this fires when the list is empty and reloads page 1 to pull any
                 // remaining rows or show the empty view.
                 if(printList==null ||printList.size()<=0 ){
                     pageNo=1;
                     loadPage();
                 }


             }
         }, new ErrorConsumer(){
             // The base ErrorConsumer handles the throwable first; only the loading indicator is
             // cleared here, so the list is left unchanged.
             @Override public void accept(Throwable throwable) throws Exception {
                 super.accept(throwable);
                 dismissLoading();
             }
         });
    }

    /**
     * 完成打印
     */
    private void completePrint(String id) {
        // On success the job's status has changed on the server, so the list is reloaded from page
        // 1 rather than edited locally.
        showLoading("");
        Map<String,Object>  map = new HashMap();
        map.put("printingId", id);
        RetrofitClient.getInstance().getApiService().completePrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
         .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
             @Override public void accept(ApiResponse response) throws Exception {
                 dismissLoading();
                 if ("success".equals(response.getStatus())) {
                     recyclerView.closeOpenedItem();
                     pageNo=1;
                     loadPage();
                 } else {
                     ToastUtils.showToast(context, response.getMessage());
                 }
             }
         }, new ErrorConsumer() {
             @Override public void accept(Throwable throwable) throws Exception {
                 super.accept(throwable);
                 dismissLoading();
             }
         });
    }


    /**
     * Keeps at most 20 entries in the print directory by deleting those at the front of listFiles'
     * array; for example 25 entries delete indexes 0 to 4. Which files go depends on listFiles'
     * order, which File does not specify. A null array, returned when the path is not a readable
     * directory, is only logged.
     */
    public static void trimCache() {
            //获取指定目录下所有文件
            File dir = new File(StoragePaths.printDir);
            File[] files = dir.listFiles();//文件多于20个时，删除列表前面的文件，只保留20个
            if (files == null) {
                Logger.error("error", "空目录");
                return;
            }
            if (files.length > 20) {
                for (int i = 0; i < files.length - 20; i++) {
                    FileTextUtils.deleteIfExists(new File(files[i].getAbsolutePath()));
                }
            }
    }

    /**
     * Trimming runs when this screen is destroyed, not after each download.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        trimCache();
    }

    /**
     * Builds one intent carrying this screen's filters and mirrors the same values into a
     * PrintIntentData, then sets the intent type from the clicked view; any other view id leaves
     * the type unset but still starts the activity.
     */
    public void doClick(View v) {
        Intent intent;
        PrintIntentData data = new PrintIntentData();

            intent = new Intent(context,SelectPrintCuotiActivity.class);
            data.setPrint_subject(printSubject);
            intent.putExtra("print_subject", printSubject);
            intent.putExtra("start_time",startTime);
            intent.putExtra("end_time",endTime);
            intent.putExtra("cuoti_year",cuotiYear);


            // The launching intent's type is the member id that loadPage sends as vipId; it is
            // passed on both as the extra and inside the event data. The time filter defaults to 2
            // when absent.
            data.setId(getIntent().getType());
            intent.putExtra("current_child", getIntent().getType());
            data.setCuoti_time_time(getIntent().getIntExtra("cuoti_time_time", 2));
            intent.putExtra("cuoti_time_time", getIntent().getIntExtra("cuoti_time_time", 2));
            intent.putExtra("lastPage",lastPage);



        switch (v.getId()) {
            case R.id.tv_print_right_question:
                intent.setType("print_pdf_art");
                data.setType("print_pdf_art");
                break;
            case R.id.tv_print_pdf_error:
                intent.setType("print_pdf_wrong");
                data.setType("print_pdf_wrong");
                break;
        }
        startActivity(intent);

        // Posted on the default EventBus after the new screen is started, carrying the same filter
        // values under SET_CLEAN_DATA.
        BaseEvent event = new BaseEvent("SET_CLEAN_DATA");
        event.setObject(data);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);


    }

    /**
     * Back closes the registered SelectPrintCuotiActivity and this screen, then still passes the
     * key to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SSApplication.destroyActivity("SelectPrintCuotiActivity");
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads from page 1 every time the screen returns to the foreground, including its first
     * start.
     */
    @Override protected void onResume() {
        super.onResume();
        pageNo=1;
        loadPage();

    }

    private void loadPage() {
          // Page and sequence are captured now because pageNo and loadSeq can change before the
          // reply arrives. For example, a refresh taking seq 5 followed by a scroll load taking
          // seq 6 applies only reply 6; reply 5 returns early.
          final int requestPage = pageNo;
          final int seq = ++loadSeq;
          Map<String, Object>  map= new HashMap<>();
          map.put("pageNo", requestPage);
          // Page size is fixed at 20, and hasMore stays true after any non-empty page, so paging
          // ends with one empty request: 45 rows give pages of 20, 20 and 5, then page 4 is empty
          // and sets hasMore false.
          map.put("pageSize", 20);
          map.put("vipId", getIntent().getType());

        RetrofitClient.getInstance().getApiService().getPrintingList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
         .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
             @Override public void accept(ApiResponse response) throws Exception {
                 if (seq != loadSeq) {
                     return;
                 }
                 if ("success".equals(response.getStatus())) {
                     JsonArray data = response.getData().get("list").getAsJsonArray();
                     // Page 1 replaces the list instead of appending to it, so a refresh after
                     // complete or delete shows the server's current rows, even when none are left.
                     if (requestPage == 1) {
                         printList.clear();
                     }
                     // Rows are appended after any clear, so a later page adds to the rows already
                     // shown.
                     if (data != null && data.size() > 0) {
                         hasMore = true;
                         pageNo = requestPage + 1;
                         for (JsonElement element : data) {
                             PrintWebData webData =
                              gson.fromJson(element, PrintWebData.class);
                             printList.add(webData);
                         }
                     } else {
                         hasMore = false;
                     }
                 } else {
                     // A non-success status leaves the current rows in place, because page 1
                     // clears the list only on success.
                     hasMore = false;
                 }
                 // When no rows remain the recycler is hidden and the empty view shown, so the
                 // adapter is not notified in that branch.
                 if (printList != null && printList.size() > 0) {
                     emptyLayout.setVisibility(View.GONE);
                     recyclerView.setVisibility(View.VISIBLE);
                     adapter.notifyDataSetChanged();
                 } else {
                     recyclerView.setVisibility(View.GONE);
                     emptyLayout.setVisibility(View.VISIBLE);
                 }
                 refreshLayout.setRefreshing(false);
             }
         }, new ErrorConsumer() {
             @Override public void accept(Throwable throwable) throws Exception {
                 super.accept(throwable);
                 // A failed stale request is ignored just like a stale success, so it cannot stop
                 // the spinner or paging of a newer load.
                 if (seq != loadSeq) {
                     return;
                 }
                 // Paging stops after an error; the next refresh, resume, delete or completion
                 // starts again from page 1.
                 hasMore = false;
                 refreshLayout.setRefreshing(false);
                 if (printList != null && printList.size() > 0) {
                     emptyLayout.setVisibility(View.GONE);
                     recyclerView.setVisibility(View.VISIBLE);
                     adapter.notifyDataSetChanged();
                 } else {
                     recyclerView.setVisibility(View.GONE);
                     emptyLayout.setVisibility(View.VISIBLE);
                 }
             }
         });
    }

}
