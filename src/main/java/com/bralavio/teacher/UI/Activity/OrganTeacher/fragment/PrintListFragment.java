/*
 * Shows the print orders for vipId as a paged list: pages of 20 are fetched into printList, and
 * PrintAdapter binds them to rows with rename, cancel and delete actions. Swipe refresh and
 * onResume restart at page 1, and stopping the scroll with the last row fully visible asks for the
 * next page. pageNo, hasMore, lastVisibleCount and loadSeq carry this paging state between the
 * scroll listener and the reply handlers. Row listeners reach back through adapter.fragment to
 * share the single dialog field and to call deletePrinting or renamePrinting. On destroy the print
 * cache directory is trimmed to 20 entries.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.PrintNewDetailActivity;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.CenteredImageSpan;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class PrintListFragment extends LoadingFragment {

    /**
     * Set from getContext() in onCreateView; the adapter, layout manager, dialogs and toasts all
     * use it.
     */
    Context context;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private String tag = "PPrintListFragment";
    /**
     * Filled by setArguments and sent as vipId in every list request.
     */
    private String vipId = "";

    /**
     * Creates the list, an empty adapter over printList and the two paging triggers: swipe refresh
     * restarts at page 1, and scrolling to the end loads pageNo. It must run before
     * loadPrintingList, which uses the views and the list made here.
     */
    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        printList = new ArrayList<>();
        adapter = new PrintAdapter(context, printList);
        recyclerView.setAdapter(adapter);
        // Shows the spinner for the first load, which onResume starts; the reply and error
        // handlers of the latest request turn it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadPrintingList();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // The sum works out to the last completely visible position plus one. With
                    // first 3 and last complete 7, visibleItemCount is 4 and lastVisibleCount is
                    // 8, so it equals getItemCount only when the final row is fully on screen.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获得第一个可见列表的ItemPosition
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    //获得最后一个可见列表的ItemPosition
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // 可视的项的数量
                    int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition;

                    //从0开始到最后一个可见列表的position结束，可视列表包含多少个item
                    lastVisibleCount = visibleItemCount + firstVisibleItemPosition + 1;

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The next page loads only once scrolling stops at the end and the previous page
                // was not empty. For example, with 20 rows loaded, a last complete position of 19
                // gives 20, which matches getItemCount.
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * RecyclerView.SCROLL_STATE_IDLE  静止的
                 * RecyclerView.SCROLL_STATE_DRAGGING  随用户手指滑动的
                 * RecyclerView.SCROLL_STATE_SETTLING   继续滑动的
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleCount == adapter.getItemCount() &&
                        hasMore) {
                    //滑动到底部，获取当前列表的item数量等于最后一个可见列表的position值， 才执行加载更多操作
                    loadPrintingList();
                }
            }
        });
    }

    /**
     * Package-private so the delete and rename listeners can close the swiped-open row.
     */
    SlideRecyclerView recyclerView;
    private PrintAdapter adapter;
    private List<PrintWebData> printList;
    /**
     * The one dialog slot shared by the delete and rename listeners: each new dialog overwrites
     * it, and the delete path resets it to null after dismissing.
     */
    Dialog dialog;
    /**
     * The next page to request, counted from 1. It is reset to 1 for refreshes and advanced only
     * by a reply that returned rows.
     */
    private int pageNo;
    /**
     * Updated on every scroll and compared with the adapter count to detect the end of the list.
     */
    private int lastVisibleCount;
    /**
     * Set true after a page that returned rows. An empty page, a failure status or an error clears
     * it, which stops scroll loading until a refresh succeeds.
     */
    private boolean hasMore;
    /**
     * Counts list requests so that only the reply to the latest one is applied.
     */
    private int loadSeq;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_print_list, container, false);
        // Captured before initViews, which hands it to the layout manager and adapter.
        context = getContext();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trimCache();
    }

    /**
     * Keeps at most 20 entries of the print directory, in the order listFiles returns them. With
     * 25 entries, indices 0 through 4 are deleted and the last 20 stay; a null listing is only
     * logged.
     */
    public static void trimCache() {
        File file = new File(StoragePaths.printDir);
        File[] files = file.listFiles();
        if (files == null) {
            LogUtils.error("error", "空目录");
        } else {
            if (files.length > 20) {
                for (int i = 0; i < files.length - 20; i++) {
                    FileTextUtils.deleteIfExists(new File(files[i].getAbsolutePath()));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, so the list is rebuilt after
        // returning from another screen.
        pageNo = 1;
        loadPrintingList();
    }

    private void loadPrintingList() {
        // pageNo and loadSeq are captured now, because both can change before the reply arrives.
        final int requestPage = pageNo;
        // Each call gets a new number. A reply whose seq no longer matches loadSeq belongs to a
        // superseded request, such as an onResume load overtaken by a swipe refresh, and is
        // dropped.
        final int seq = ++loadSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", requestPage);
        map.put("pageSize", 20);
        map.put("vipId", vipId);
        RetrofitClient.getInstance().getApiService().getPrintingList(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // Stale replies return before touching any state, including the spinner,
                        // which the newer request will stop.
                        if (seq != loadSeq) {
                            return;
                        }
                        if ("success".equals(data.getStatus())) {
                            LogUtils.debug(tag, "getPrintingList:" + data.getData());
                            // Only a first-page reply replaces the list; later pages append to it.
                            if (requestPage == 1) {
                                printList.clear();
                            }
                            JsonArray jsonArray = data.getData().get("list").getAsJsonArray();
                            // For example, page 1 with 20 rows sets pageNo to 2 and hasMore to
                            // true. A later page with no rows clears hasMore and leaves pageNo
                            // unchanged, so scrolling stops requesting.
                            if (jsonArray != null && jsonArray.size() > 0) {
                                hasMore = true;
                                pageNo = requestPage + 1;
                                for (JsonElement jsonElement : jsonArray) {
                                    printList.add(gson.fromJson(jsonElement, PrintWebData.class));
                                }
                            } else {
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                        }
                        // The empty view shows whenever printList has no rows after the reply,
                        // whatever the status was.
                        if (printList != null && printList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // The same staleness rule as the success path, applied after
                        // ErrorConsumer's own handling.
                        if (seq != loadSeq) {
                            return;
                        }
                        // An error ends scroll loading but keeps any rows already shown, with the
                        // same visibility rule as a successful reply.
                        hasMore = false;
                        refreshLayout.setRefreshing(false);
                        if (printList != null && printList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Asks the server to cancel the order behind the loading indicator. On success it closes the
     * open row and reloads page 1 so the new status shows; a failure status toasts the server
     * message, and an error only hides the indicator.
     */
    private void cancelPrinting(String printingId) {
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("printingId", printingId);
        RetrofitClient.getInstance().getApiService().cancelPrinting(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            recyclerView.closeOpenedItem();
                            pageNo = 1;
                            loadPrintingList();
                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    /**
     * position is the adapter position captured when the row was bound. On success the row with
     * printingId is removed locally, wherever it now sits, rather than reloaded.
     */
    final void deletePrinting(int position, final String printingId) {
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("printingId", printingId);
        RetrofitClient.getInstance().getApiService().deletePrinting(PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            recyclerView.closeOpenedItem();
                            // Scans from the end and removes only the first match. Both ids are
                            // prefixed with "" so they are compared as strings, and a null id
                            // becomes "null" instead of throwing.
                            for (int i = printList.size() - 1; i >= 0; i--) {
                                if (("" + printingId).equals("" + printList.get(i).getPrintingId())) {
                                    printList.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }
                        // Runs after both success and failure: once the list is empty, page 1 is
                        // requested again, which also switches to the empty view if the server has
                        // no rows.
                        if (printList == null || printList.size() <= 0) {
                            pageNo = 1;
                            loadPrintingList();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Reads vipId from the arguments Bundle for every later list request.
        vipId = args.getString("vipId");
    }

    /**
     * convertExtra fills a row's name, date and status views, and convertItem attaches its click
     * listeners. The fragment field exposes the outer instance to the listener classes, which live
     * outside this class.
     */
    class PrintAdapter extends ItemListAdapter<PrintWebData> {

        // Owning fragment, used by the row click listeners
        final PrintListFragment fragment = PrintListFragment.this;

        public PrintAdapter(Context context, List<PrintWebData> lists) {
            super(context, R.layout.item_print, lists);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, PrintWebData data, final int position) {
            holder.setText(R.id.print_date_tv, data.getCreateTime());
            // The trailing " p" is a placeholder that the span turns into an icon. For the name
            // "a.pdf" (length 5), the text is "a.pdf p" and the span covers index 6 to 7, the "p",
            // drawn as an 11dp drawable.
            SpannableString spannableString = new SpannableString(data.getFileName() + " p");
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_star);
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(context, 11.0F),
                    DisplayUtils.dpToPx(context, 11.0F));
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            spannableString.setSpan(span, data.getFileName().length() + 1,
                    data.getFileName().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) holder.findView(R.id.file_name_tv)).setText(spannableString);
            // Status 1 hides the options and cancel controls and shows the pay-first label in the
            // default color. Status 2 shows the options with a blue label picked by type; any
            // other status shows the cancel control and the printed label.
            if (data.getStatus() == 1) {
                holder.setVisibility(R.id.print_option_layout, View.GONE);
                holder.setVisibility(R.id.cancel_printing_tv, View.GONE);
                holder.setTextColorRes(R.id.print_status_tv, getContext(), R.color.default_status_color);
                holder.setText(R.id.print_status_tv, getContext().getString(R.string.pay_before_print));
            } else if (data.getStatus() == 2) {
                holder.setVisibility(R.id.print_option_layout, View.VISIBLE);
                holder.setVisibility(R.id.cancel_printing_tv, View.GONE);
                holder.setTextColorRes(R.id.print_status_tv, getContext(), R.color.base_blue);
                switch (data.getType()) {
                    case 1:
                        holder.setText(R.id.print_status_tv, getContext().getString(R.string.print_home));
                        break;
                    case 2:
                        holder.setText(R.id.print_status_tv, getContext().getString(R.string.print_in_the_mail));
                        break;
                    case 3:
                        holder.setText(R.id.print_status_tv, getContext().getString(R.string.print_shop));
                        break;
                }
            } else {
                holder.setVisibility(R.id.print_option_layout, View.GONE);
                holder.setVisibility(R.id.cancel_printing_tv, View.VISIBLE);
                holder.setTextColorRes(R.id.print_status_tv, getContext(), R.color.default_status_color);
                holder.setText(R.id.print_status_tv, getContext().getString(R.string.printed));
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, final PrintWebData data, final int position) {
            // Listeners are made on every bind, so each one holds the data and position of the row
            // this holder shows now.
            holder.setOnClick(R.id.file_name_tv, new RenameClickListener(this, data));
            holder.setOnClick(R.id.cancel_printing_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel needs no confirmation dialog and goes straight to the server request.
                    cancelPrinting(data.getPrintingId());
                }
            });
            holder.setOnClick(R.id.delete_printing_tv, new DeleteClickListener(this, position,
                    data));
            holder.setOnClick(R.id.pdf_alias_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 2 rows open the detail screen, with the whole PrintWebData
                    // passed as the print_pdf_data extra.
                    if (data.getStatus() == 2) {
                        Intent intent = new Intent(context, PrintNewDetailActivity.class);
                        LogUtils.debug(tag, "webdata:" + gson.toJson(data));
                        intent.putExtra("print_pdf_data", data);
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * Sends printingId and newName to modifyPrinting behind the loading indicator. Success
         * closes the open row and reloads page 1 to show the new name; a failure status toasts the
         * server message.
         */
        final void renamePrinting(String printingId, String newName) {
            showLoading("");
            Map<String, Object> map = new HashMap<>();
            map.put("printingId", printingId);
            map.put("newName", newName);
            RetrofitClient.getInstance().getApiService().modifyPrinting(PrefsHelper.getToken(),
                    NetworkUtils.buildJsonRequestBody(map))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse data) throws Exception {
                            LogUtils.debug(tag, "modifyPrinting data" + data);
                            dismissLoading();
                            if ("success".equals(data.getStatus())) {
                                recyclerView.closeOpenedItem();
                                pageNo = 1;
                                loadPrintingList();
                            } else {
                                ToastUtils.showToast(context, data.getMessage());
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            dismissLoading();
                        }
                    });
        }
    }
}
