/*
 * Shows a teacher the printed wrong-question sheets of one class and lets them switch class, page
 * through the list, and resubmit, rename, delete or open a sheet. onCreate binds the views and
 * loads the class list; that reply picks a class (the one saved in preferences if present, else
 * the first) and starts loading the print list from page 1. Paging state is kept in the fields
 * classId, pageNo, hasMore and loadSeq, and the rows live in printList, which the adapter shares.
 * Row actions call the server and then reload page 1, except delete, which removes the row
 * locally. The single dialog field holds whichever dialog is open, and the static listener classes
 * read and clear it.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ClassData;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.Mode.Data.PrintWebData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.CenteredImageSpan;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师-选择班级-打印的错题集
 */

public class TeacherClassWrongActivity extends BaseActivity {

    /**
     * Holds the dialog now shown, whether the class picker, the rename input or the delete
     * confirmation; the nested listener classes reach it through their activity reference to
     * dismiss it and sometimes to set it back to null.
     */
    Dialog dialog;
    /**
     * Classes from the class-list request. The picker dialog builds its entries in this order, so
     * an index picked in the dialog is used directly as an index into this list.
     */
    private List<ClassData> classList = new ArrayList<>();
    /**
     * Selected class id. It stays empty until loadClassList picks a class, and onResume checks for
     * that to skip loading a print list before a class is known.
     */
    private String classId = "";
    private String className = "";
    Context context;
    private String tag = "TeacherClassWrongActivity";
    /**
     * Count of rows up to and including the last fully visible one, set in onScrolled and compared
     * with the adapter's item count to tell when the list has reached its end.
     */
    private int visibleItemCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request. Setting it to 1 restarts the list, and it moves forward only when a
     * reply brings a non-empty page.
     */
    private int pageNo = 1;
    // Counts list requests so that only the reply to the latest one is applied.
    private int loadSeq;
    /**
     * Whether reaching the end of the list should request another page; it is cleared when a page
     * comes back empty, the status is not success, or the request fails.
     */
    private boolean hasMore;
    SlideRecyclerView recyclerView;
    private WrongPrintAdapter adapter;
    /**
     * The adapter gets this same list instance in initViews, so it must be changed in place and
     * followed by notifyDataSetChanged, never replaced with a new list.
     */
    private List<PrintWebData> printList;
    private TextView emptyText, classNameText;
    private LinearLayout emptyLayout, classSwitchLayout;
    private RelativeLayout contentLayout, loadingLayout;
    private ImageView emptyIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_wrong);
        // Set before initViews because the layout manager and the adapter are built with this
        // context.
        context = this;
        // Views must be bound before loadClassList, since its callbacks change their visibility
        // and text.
        initViews();
        loadClassList();
    }

    /**
     * Fetches the teacher's classes, chooses the current one and then loads page 1 of its print
     * list; with no classes, a failure status or a network error it hides the class switcher and
     * shows the no-class empty state instead.
     */
    private void loadClassList() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 15);
        RetrofitClient.getInstance().getApiService()
                .getStudentClassList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // Cleared so that the selection below always chooses from this reply and
                        // never keeps an id left over from before.
                        classId = "";
                        Logger.log(tag, "studentClassList data=" + data.toString());
                        if ("success".equals(data.getStatus())) {
                            if (data.getData() != null && !data.getData().isJsonNull()) {
                                JsonArray array = data.getData().get("list").getAsJsonArray();
                                if (array != null && !array.isJsonNull()) {
                                    List<ClassData> classes = new ArrayList<>();
                                    for (JsonElement element : array) {
                                        classes.add(gson.fromJson(element, ClassData.class));
                                    }
                                    classList.addAll(classes);
                                }
                            }
                            if (classList != null && classList.size() > 0) {
                                classSwitchLayout.setVisibility(View.VISIBLE);
                                // Prefers the class saved in preferences while it is still in the
                                // list; for example a saved id "B" with classes [A, B] selects B
                                // and its name.
                                if (!TextUtils.isEmpty(PrefsHelper.getGlobalCountClassId())) {
                                    for (int i = 0; i < classList.size(); i++) {
                                        if (PrefsHelper.getGlobalCountClassId().equals(classList.get(i).getClassId())) {
                                            classId = PrefsHelper.getGlobalCountClassId();
                                            className = classList.get(i).getClassName();
                                            break;
                                        }
                                    }
                                }
                                // If no saved id matched, the first class is used and saved, so
                                // the next load starts from the same class.
                                if (TextUtils.isEmpty(classId)) {
                                    classId = classList.get(0).getClassId();
                                    className = classList.get(0).getClassName();
                                    PrefsHelper.setGlobalCountClassId(classId);
                                }
                                classNameText.setText("" + className);
                                // Resetting the page makes the print-list reply clear the old rows
                                // before adding new ones.
                                pageNo = 1;
                                loadPrintList();
                            } else {
                                // No classes: the empty text is made non-clickable, because
                                // tapping it opens the sheet-selection screen with the class id,
                                // and no class exists here.
                                loadingLayout.setVisibility(View.GONE);
                                classSwitchLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                                emptyIcon.setImageResource(R.drawable.ic_noclass);
                                emptyText.setTextColor(getResources().getColor(R.color.text_color_999));
                                emptyText.setBackground(null);
                                emptyText.setText(R.string.no_student_class_data);
                                emptyText.setClickable(false);
                            }
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(context, data.getMsg());
                            classSwitchLayout.setVisibility(View.GONE);
                            emptyIcon.setImageResource(R.drawable.ic_noclass);
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            emptyText.setTextColor(getResources().getColor(R.color.text_color_999));
                            emptyText.setBackground(null);
                            emptyText.setText(R.string.no_student_class_data);
                            emptyText.setClickable(false);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        ToastUtils.showToast(context, getString(R.string.tip_network_ex));
                        classSwitchLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        emptyIcon.setImageResource(R.drawable.ic_noclass);
                        emptyText.setTextColor(getResources().getColor(R.color.text_color_999));
                        emptyText.setBackground(null);
                        emptyText.setText(R.string.no_student_class_data);
                        emptyText.setClickable(false);
                    }
                });
    }

    /**
     * Requests one page of 20 print records for the current class. A reply to page 1 replaces
     * printList and a reply to a later page appends to it, and either outcome stops both spinners
     * and sets the content or empty layout.
     */
    private void loadPrintList() {
        // Made clickable again because the no-class state in loadClassList turns clicks off, while
        // the empty state here invites the user to add sheets.
        emptyText.setClickable(true);
        // The page is captured now because pageNo can change before the reply arrives; the reply
        // then works with the page it actually asked for.
        final int requestPage = pageNo;
        // For example, a scroll load takes number 3 and a class switch then takes 4; when reply 3
        // arrives, 3 differs from loadSeq 4, so it is dropped and only the new class's rows are
        // shown.
        final int seq = ++loadSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", requestPage);
        map.put("pageSize", 20);
        map.put("classId", this.classId);
        RetrofitClient.getInstance().getApiService()
                .getPrintingList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        if (seq != loadSeq) {
                            return;
                        }
                        // The list is cleared when the reply is applied, not when the request is
                        // sent, so old rows stay on screen during a refresh; a page-1 reply
                        // without success status still empties the list.
                        if (requestPage == 1) {
                            printList.clear();
                        }
                        if ("success".equals(data.getStatus())) {
                            // The code reads the "list" array whenever the status is success, with
                            // no null check on the data object, unlike loadClassList.
                            JsonArray array = data.getData().get("list").getAsJsonArray();
                            if (array != null && array.size() > 0) {
                                // Any non-empty page assumes more may follow; the end is found
                                // only when a page comes back empty. For example, page 1 with 20
                                // rows moves pageNo to 2, and an empty page 2 clears hasMore and
                                // leaves pageNo at 2.
                                hasMore = true;
                                pageNo = requestPage + 1;
                                for (JsonElement json : array) {
                                    printList.add(gson.fromJson(json, PrintWebData.class));
                                }
                            } else {
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                        }
                        // This empty state differs from the no-class one: blue text on a round
                        // background invites adding wrong-question sheets.
                        if (printList != null && printList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            emptyIcon.setImageResource(R.drawable.ic_no_data_new);
                            emptyText.setTextColor(getResources().getColor(R.color.colorBlueMain));
                            emptyText.setBackgroundResource(R.drawable.bg_tv_circle);
                            emptyText.setText(R.string.all_wrong_print_empty_tip);
                        }
                        // Both the pull spinner and the loading overlay stop whatever the status
                        // was.
                        swipeRefreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        // Stale errors are ignored in the same way, so they cannot stop the
                        // spinner of a newer request or change its layout.
                        if (seq != loadSeq) {
                            return;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        // After an error the rows already shown stay, and paging stops until a
                        // load from page 1 runs again.
                        hasMore = false;
                        swipeRefreshLayout.setRefreshing(false);
                        if (printList != null && printList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            emptyIcon.setImageResource(R.drawable.ic_no_data_new);
                            emptyText.setTextColor(getResources().getColor(R.color.colorBlueMain));
                            emptyText.setBackgroundResource(R.drawable.bg_tv_circle);
                            emptyText.setText(R.string.all_wrong_print_empty_tip);
                        }
                    }
                });
    }

    /**
     * Binds the views, gives the adapter the shared printList, and sets up pull-to-refresh and
     * loading more pages at the end of a scroll.
     */
    private void initViews() {
        classSwitchLayout = (LinearLayout) findViewById(R.id.id_class_switch_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        classNameText = (TextView) findViewById(R.id.id_chose_class_name);
        recyclerView = (SlideRecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        printList = new ArrayList<>();
        adapter = new WrongPrintAdapter(context, printList);
        recyclerView.setAdapter(adapter);
        // The spinner shows from the start; the print-list callbacks turn it off when the first
        // reply or error arrives.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 for the current class.
                pageNo = 1;
                loadPrintList();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
                if (layoutMgr instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutMgr;
                    int firstPos = linearManager.findFirstVisibleItemPosition();
                    int lastPos = linearManager.findLastCompletelyVisibleItemPosition();
                    // This equals lastPos + 1; for example, rows 5 to 14 fully visible give 5 + 9
                    // + 1 = 15, which matches the item count when the last of 15 rows is fully
                    // shown.
                    visibleItemCount = firstPos + (lastPos - firstPos) + 1;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is asked for only once scrolling stops with the final row fully in
                // view and hasMore set; if two loads overlap, loadSeq drops the earlier reply.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount == adapter.getItemCount()) {
                    if (hasMore) {
                        loadPrintList();
                    }
                }
            }
        });
    }

    /**
     * Binds each print record to the item_print_list_new row layout through the two
     * ItemListAdapter hooks: convertExtra fills the time, name and status, and convertItem wires
     * the row's clicks.
     */
    class WrongPrintAdapter extends ItemListAdapter<PrintWebData> {

        public WrongPrintAdapter(Context context, List<PrintWebData> itemList) {
            super(context, R.layout.item_print_list_new, itemList);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, PrintWebData data, int pos) {
            holder.setText(R.id.id_tv_time, data.getCreateTime());
            // The trailing " p" adds a character after the name and a space, and the span below
            // draws the PDF icon over it; for a name "Unit3" of length 5 the icon covers index 6
            // to 7.
            SpannableString spanString = new SpannableString(data.getFileName() + " p");
            Drawable drawable = TeacherClassWrongActivity.this.getResources().getDrawable(R.drawable.ic_pdf_orange);
            // The icon's bounds are set to 11dp square before it goes into the span, because an
            // image span draws the drawable at its bounds.
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(TeacherClassWrongActivity.this.context, 11.0F)
                    , DisplayUtils.dpToPx(TeacherClassWrongActivity.this.context, 11.0F));
            //居中对齐
            spanString.setSpan(new CenteredImageSpan(drawable), data.getFileName().length() + 1, data.getFileName().length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) holder.findView(R.id.id_tv_content)).setText(spanString);
            // Status 1 shows the success text, status 2 shows empty text with the status-colour
            // marker, and any other value shows the failure text with the resubmit button.
            if (data.getStatus() == 1) {//成功
                holder.setVisibility(R.id.id_tv_statuscolor, View.GONE);
                holder.setVisibility(R.id.id_tv_resubmit, View.GONE);
                holder.setTextColorRes(R.id.id_txt_status, getContext(), R.color.colorOffLineTimeText);
                holder.setText(R.id.id_txt_status, getContext().getString(R.string.txt_status_success));
            } else if (data.getStatus() == 2) {
                holder.setText(R.id.id_txt_status, "");
                holder.setVisibility(R.id.id_tv_statuscolor, View.VISIBLE);
                holder.setVisibility(R.id.id_tv_resubmit, View.GONE);
                holder.setTextColorRes(R.id.id_txt_status, getContext(), R.color.colorRed);
            } else {//失败
                holder.setVisibility(R.id.id_tv_statuscolor, View.GONE);
                holder.setVisibility(R.id.id_tv_resubmit, View.VISIBLE);
                holder.setTextColorRes(R.id.id_txt_status, getContext(), R.color.colorOffLineTimeText);
                holder.setText(R.id.id_txt_status, getContext().getString(R.string.txt_status_fail));
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, PrintWebData data, int pos) {
            // Resubmit sends this row's printing id; the server reply then reloads the list from
            // page 1.
            holder.setOnClick(R.id.id_tv_resubmit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resubmitPrinting(data.getPrintingId());
                }
            });
            // Delete and rename use the static listener classes below, which keep a reference to
            // this activity and the row's record.
            holder.setOnClick(R.id.id_tv_delete, new TeacherClassWrongActivity.DeleteClickListener(TeacherClassWrongActivity.this, pos, data));
            holder.setOnClick(R.id.id_mainlayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only records with status 2 open the detail screen; taps on other rows do
                    // nothing. The record goes as the extra "print_pdf_data", so PrintWebData must
                    // be a type that putExtra accepts.
                    if (data.getStatus() == 2) {
                        Intent intent = new Intent(TeacherClassWrongActivity.this.context, PrintNewDetailActivity.class);
                        Logger.log(tag, "webdata:" + gson.toJson(data));
                        intent.putExtra("print_pdf_data", data);
                        startActivity(intent);
                    }
                }
            });
            holder.setOnClick(R.id.id_tv_content, new TeacherClassWrongActivity.RenameClickListener(TeacherClassWrongActivity.this, data));
        }
    }

    /**
     * Handles clicks by view id: the class switcher opens the picker, the empty text and add
     * button open the sheet-selection screen, and the wrong-question tab closes this screen.
     */
    public void doClick(final View v) {
        switch (v.getId()) {
            case R.id.id_class_switch_layout:
                showClassDialog();
                break;
            case R.id.empty_text:
            case R.id.empty_add_button:
                Intent intent = new Intent(context, TeacherCuotiSelectActivity.class);
                // The class id is passed in the intent's type field rather than as an extra.
                intent.setType(classId);
                startActivity(intent);
                break;
            case R.id.id_tv_classCuoti:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds picker entries in classList order with the class and league names, so the index
     * chosen in the dialog also indexes classList; with no classes it only shows a toast.
     */
    private void showClassDialog() {
        if (classList != null && classList.size() > 0) {
            List<DialogListEntity> list = new ArrayList<>();
            for (ClassData classData : classList) {
                DialogListEntity entity = new DialogListEntity();
                entity.setEntityName(classData.getClassName());
                entity.setEntitySchool(classData.getLeagueName());
                list.add(entity);
            }
            DialogUtils.OnItemSelectListener listener = new DialogUtils.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index, Object object) {
                    DialogListEntity selectItem = (DialogListEntity) object;
                    Logger.log(tag, "选中项目pos=" + index + ",选中的item=" + selectItem);
                    // Picking the class already selected changes nothing, but the dialog still
                    // closes; any other class is saved to preferences and its list loads from page
                    // 1.
                    if (index < classList.size()) {
                        if (!classId.equals(classList.get(index).getClassId())) {
                            classId = classList.get(index).getClassId();
                            PrefsHelper.setGlobalCountClassId(classId);
                            // The shown name comes from the picked dialog entry, which was filled
                            // from the same class's name.
                            className = selectItem.getEntityName();
                            classNameText.setText("" + className);
                            pageNo = 1;
                            loadPrintList();
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
            dialog = DialogUtils.showSchoolListDialog(context, list, listener);
        } else {
            ToastUtils.showToast(context, getString(R.string.tip_no_class));
        }
    }

    /**
     * 删除打印错题单
     */
    final void deletePrinting(final int pos, final String printingId) {
        // Deletes a record behind a loading overlay. On success it closes the swiped row and
        // removes that row locally; a failed status shows the server message, and a network error
        // only hides the overlay.
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("printingId", printingId);
        RetrofitClient.getInstance().getApiService()
                .deletePrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            recyclerView.closeOpenedItem();
                            // On success the row with the deleted printing id is removed locally
                            // instead of reloading the list, wherever it now sits.
                            for (int i = printList.size() - 1; i >= 0; i--) {
                                // Both ids are joined with "" before comparing, so a null id on
                                // either side becomes the text "null" instead of throwing.
                                if (("" + printingId).equals("" + printList.get(i).getPrintingId())) {
                                    printList.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context
                                    , data.getMsg());
                        }
                        // Runs after both success and failure status: once no rows remain, page 1
                        // is reloaded so the empty state matches the server.
                        if (printList == null || printList.size() <= 0) {
                            pageNo = 1;
                            loadPrintList();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        dismissLoading();
                    }
                });
    }

    /**
     * 重命名
     */
    final void renamePrinting(final String printingId, String str) {
        // Renames a record behind a loading overlay; on success it closes the swiped row and
        // reloads page 1 so the new name shows, a failed status shows the server message, and a
        // network error only hides the overlay.
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("printingId", printingId);
        map.put("newName", str);
        RetrofitClient.getInstance().getApiService()
                .modifyPrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        Logger.log(tag, "modifyPrinting data" + data);
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            recyclerView.closeOpenedItem();
                            pageNo = 1;
                            loadPrintList();
                        } else {
                            ToastUtils.showToast(context, data.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        dismissLoading();
                    }
                });
    }

    private void resubmitPrinting(String printingId) {
        // Asks the server to print the record again, in the same way as rename: a success reloads
        // page 1 so the new status shows, a failed status shows a toast, and errors only hide the
        // overlay.
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("printingId", printingId);
        RetrofitClient.getInstance().getApiService()
                .resubmitPrinting(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            recyclerView.closeOpenedItem();
                            pageNo = 1;
                            loadPrintList();
                        } else {
                            ToastUtils.showToast(context
                                    , data.getMsg());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        super.accept(e);
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back, for example from the selection or detail
        // screen. On first start classId is still empty, so loading waits for loadClassList to
        // pick a class.
        if (!TextUtils.isEmpty(classId)) {
            pageNo = 1;
            loadPrintList();
        }
    }

    /**
     * Opens an input dialog filled with the record's current file name; its cancel and confirm
     * listeners reach the activity and record through the parent field.
     */
    static class RenameClickListener implements View.OnClickListener {
        final TeacherClassWrongActivity activity;
        private final PrintWebData printData;

        RenameClickListener(TeacherClassWrongActivity activity, PrintWebData data) {
            this.activity = activity;
            printData = data;
        }

        public void onClick(View v) {
            activity.dialog = DialogUtils.showInputDialog(activity.context, activity.getString(R.string.txt_rename), printData.getFileName() + "", new CancelRenameListener(RenameClickListener.this),
                    new ConfirmRenameListener(RenameClickListener.this));
            // The dialog is shown only if DialogUtils returned one.
            if (activity.dialog != null) {
                activity.dialog.show();
            }
        }
    }

    /**
     * Opens a confirmation dialog for deleting the row's record, keeping the row position and
     * record for ConfirmDeleteListener.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final TeacherClassWrongActivity activity;
        private final PrintWebData printData;
        private final int position;

        DeleteClickListener(TeacherClassWrongActivity activity, int pos, PrintWebData data) {
            this.activity = activity;
            position = pos;
            printData = data;
        }

        public void onClick(View v) {
            activity.dialog = DialogUtils
                    .showTwoButtonDialog(activity.context
                            , activity.getString(R.string.pdf_delete_warning)
                            , activity.getString(R.string.txt_delete)
                            , activity.getString(R.string.btn_ok_get_it)
                            , new ConfirmDeleteListener(DeleteClickListener.this)
                            , new CancelDeleteListener(DeleteClickListener.this));
            // Shown only when it is not already on screen, so a second tap does not call show
            // again.
            if (activity.dialog != null && !activity.dialog.isShowing()) {
                activity.dialog.show();
            }
        }
    }

    /**
     * Cancelling closes the row's swiped-open state as well as the dialog, and clears the field so
     * later checks see no dialog.
     */
    static class CancelDeleteListener implements View.OnClickListener {
        final DeleteClickListener parent;

        CancelDeleteListener(DeleteClickListener listener) {
            parent = listener;
        }

        public void onClick(View v) {
            parent.activity.recyclerView.closeOpenedItem();
            if (parent.activity.dialog != null && parent.activity.dialog.isShowing()) {
                parent.activity.dialog.dismiss();
                parent.activity.dialog = null;
            }
        }
    }

    static class ConfirmDeleteListener implements View.OnClickListener {
        final DeleteClickListener parent;

        ConfirmDeleteListener(DeleteClickListener listener) {
            parent = listener;
        }

        /**
         * The dialog is dismissed and the field cleared before the delete starts, so the loading
         * overlay is not drawn under the confirmation.
         */
        public void onClick(View v) {
            if (parent.activity.dialog != null && parent.activity.dialog.isShowing()) {
                parent.activity.dialog.dismiss();
                parent.activity.dialog = null;
            }
            // The position goes along too, but deletePrinting finds the row to remove by printing
            // id.
            parent.activity.deletePrinting(parent.position, parent.printData.getPrintingId());
        }
    }

    static class CancelRenameListener implements View.OnClickListener {
        final RenameClickListener parent;

        CancelRenameListener(RenameClickListener listener) {
            parent = listener;
        }

        /**
         * Cancelling a rename only dismisses the dialog and leaves the dialog field as it is.
         */
        public void onClick(View v) {
            if (parent.activity.dialog != null) {
                parent.activity.dialog.dismiss();
            }
        }
    }

    static class ConfirmRenameListener implements DialogUtils.OnInputConfirmListener {
        final RenameClickListener parent;

        ConfirmRenameListener(RenameClickListener listener) {
            parent = listener;
        }

        /**
         * Empty input shows a toast and leaves the dialog open here; a non-empty name dismisses
         * the dialog and starts the rename with that text.
         */
        public void onInputConfirmed(Object result) {
            String newName = (String) result;
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showToast(parent.activity.context, parent.activity.getString(R.string.please_input_java_string));
            } else {
                if (parent.activity.dialog != null) {
                    parent.activity.dialog.dismiss();
                }
                parent.activity.renamePrinting(parent.printData.getPrintingId(), newName);
            }
        }
    }


}
