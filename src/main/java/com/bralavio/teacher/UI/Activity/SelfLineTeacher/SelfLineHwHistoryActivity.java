/*
 * Shows a paged list of the teacher's past homework, filtered by one of two type tabs and one of
 * three subject tabs. onResume, swipe refresh and each tab change reset pageNo to 1 and call
 * loadHomework. Reaching the list end calls it without a reset, so it fetches the next page.
 * loadHomework posts type, subject, pageNo and a page size of 10, then fills homeworkList for
 * HomeworkAdapter. Switching the type tab replays the subject last shown under it by clicking that
 * subject's layout in code. The activity stays registered with EventBus from onCreate to
 * onDestroy.
 */
package com.bralavio.teacher.UI.Activity.SelfLineTeacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.HomeworkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfLineHwHistoryActivity extends BaseActivity {
    private String logTag  = SelfLineHwHistoryActivity.class.getSimpleName();
    private TextView firstTypeTab;
    private TextView secondTypeTab;
    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private HomeworkAdapter adapter;
    /**
     * Passed to HomeworkAdapter in initViews. loadHomework clears or appends to it and then calls
     * adapter.notifyDataSetChanged().
     */
    private List<ZuoyeData> homeworkList;
    private boolean isLoading;
    /**
     * Next page to request, starting at 1, and it only grows when a reply brings at least one
     * item. For example, after pages 1 and 2 load, pageNo is 3 and a load-more asks for page 3.
     */
    private int pageNo = 1;
    /**
     * Counts loads started; each callback compares its captured value with this field.
     */
    private int listRequestSeq = 0;
    /**
     * Sent as "type" and set on each ZuoyeData. It is 0 while secondTypeTab is selected, which is
     * the initial state, and 1 while firstTypeTab is.
     */
    private int type = 0;
    /**
     * Localized subject string sent with each request. It starts as subject_yuwen and is copied
     * into the selected type tab's tag at the start of each load.
     */
    private String subject;
    private TextView chineseIndicator;
    private TextView mathIndicator;
    private TextView englishIndicator;
    private TextView chineseTab;
    private TextView mathTab;
    private TextView englishTab;

    /**
     * The first load comes from onResume, which runs after onCreate has set up the views and the
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_line_hw_history);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadHomework("onResume");
    }

    /**
     * from only labels the debug log line.
     */
    private void loadHomework(String from) {
        // Each type tab remembers the subject last shown under it
        if (firstTypeTab.isSelected()) {
            firstTypeTab.setTag(subject);
        } else {
            secondTypeTab.setTag(subject);
        }
        Logger.d(logTag, "from:" + from);
        // Only the newest load's reply is used, so pageNo and type below match its request.
        final int requestSeq = ++listRequestSeq;
        // For example, the first load sends type 0, pageNo 1, the Chinese subject string and
        // pageSize 10.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("pageNo", pageNo);
        map.put("subject",subject);
        map.put("pageSize", 10);
        RetrofitClient.getInstance().getApiService().getHomeworkHistory(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse o) throws Exception {
                        if (requestSeq != listRequestSeq)
                            return;
                        // Loading and refresh indicators stop before the reply is examined, so
                        // they end whatever the outcome.
                        dismissLoading();
                        refreshLayout.setRefreshing(false);
                        recyclerView.setPullLoadMoreCompleted();
                        Logger.d(logTag, "homeworkHistory accept: o = " + o);
                        // Success is judged by the code field equalling "success"; data must then
                        // contain a list array.
                        if ("success".equals(o.getCode())) {//查询成功
                            JsonArray jsonElements = o.getData().get("list").getAsJsonArray();
                            if (jsonElements != null && jsonElements.size() > 0) {
                                // Page 1 replaces the list; later pages append to it.
                                if (pageNo == 1) {
                                    homeworkList.clear();
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                List<ZuoyeData> newHomeworkList = new ArrayList<>();
                                for (JsonElement jsonElement : jsonElements
                                        ) {
                                    ZuoyeData zuoyeData = gson.fromJson(jsonElement, ZuoyeData.class);
                                    // The current type matches this reply's request, because a
                                    // newer load would have made the reply stale and returned
                                    // above.
                                    zuoyeData.setType(type);
                                    newHomeworkList.add(zuoyeData);
                                }

                                if (newHomeworkList.size() > 0) {
                                    pageNo++;
                                    homeworkList.addAll(newHomeworkList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setPullRefreshEnable(false);
                                }
                            } else {
                                // An empty first page shows emptyView. An empty later page turns
                                // off both pull and push refresh on the list until a tab change or
                                // swipe refresh turns push back on.
                                if (pageNo == 1) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setPullRefreshEnable(false);
                                    recyclerView.setPushRefreshEnable(false);
                                }

                            }
                        } else {
                            // A non-success code on page 1 shows the empty view; on later pages
                            // the items already loaded stay.
                            if (pageNo == 1) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error on page 1 hides the list; earlier pages stay on screen otherwise.
                        if (requestSeq != listRequestSeq)
                            return;
                        dismissLoading();
                        super.accept(throwable);
                        recyclerView.setPullLoadMoreCompleted();
                        refreshLayout.setRefreshing(false);
                        if (pageNo == 1) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Sets the initial state: secondTypeTab selected (type 0), Chinese selected, and both type
     * tabs tagged with the Chinese subject so a type switch replays Chinese.
     */
    private void initViews() {
        firstTypeTab = findViewById(R.id.home_second_one);
        secondTypeTab = findViewById(R.id.home_second_two);
        recyclerView = findViewById(R.id.my_self_homework_recyclerView);
        emptyView = findViewById(R.id.my_self_homework_emptyLayout);
        refreshLayout = findViewById(R.id.my_self_homework_saft);
        chineseTab = findViewById(R.id.tv_chinese);
        chineseIndicator = findViewById(R.id.indicator_chinese);
        mathTab = findViewById(R.id.tv_math);
        mathIndicator = findViewById(R.id.indicator_math);
        englishTab = findViewById(R.id.tv_en);
        englishIndicator = findViewById(R.id.indicator_en);

        // The list's own pull refresh is off; refreshing goes through refreshLayout, and the list
        // only loads more.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setIsRefresh(false);
        subject = getString(R.string.subject_yuwen);
        firstTypeTab.setTag(subject);
        secondTypeTab.setTag(subject);

        firstTypeTab.setSelected(false);
        secondTypeTab.setSelected(true);

        englishTab.setSelected(false);
        mathTab.setSelected(false);
        chineseTab.setSelected(true);

        // onRefresh does nothing here. onLoadMore keeps the current pageNo, which already points
        // past the last loaded page.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadHomework("onLoadMore");
            }
        });
        homeworkList = new ArrayList<>();
        adapter = new HomeworkAdapter(this, homeworkList, gson);
        recyclerView.setAdapter(adapter);
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    isLoading = false;
                }
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarts at page 1 and turns push refresh back on, since an empty later page may
                // have turned it off.
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("onRefresh");
            }
        });
    }

    /**
     * Each subject case returns early if that subject is already selected. Otherwise it moves the
     * selection, indicator and text colour, restarts at page 1, re-enables push refresh and loads.
     * Each type case flips the tabs and type, then replays the remembered subject.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.layout_chinese:
                if (chineseTab.isSelected()) {
                    return;
                }
                subject = getString(R.string.subject_yuwen);
                chineseTab.setSelected(true);
                mathTab.setSelected(false);
                englishTab.setSelected(false);
                chineseIndicator.setVisibility(View.VISIBLE);
                englishIndicator.setVisibility(View.INVISIBLE);
                mathIndicator.setVisibility(View.INVISIBLE);
                chineseTab.setTextColor(getResources().getColor(R.color.btn_bg_label));
                englishTab.setTextColor(getResources().getColor(R.color.black_light));
                mathTab.setTextColor(getResources().getColor(R.color.black_light));
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("yuwen");
                break;
            case R.id.layout_math:
                if (mathTab.isSelected()) {
                    return;
                }
                subject = getString(R.string.subject_shuxue);
                chineseTab.setSelected(false);
                mathTab.setSelected(true);
                englishTab.setSelected(false);
                chineseIndicator.setVisibility(View.INVISIBLE);
                englishIndicator.setVisibility(View.INVISIBLE);
                mathIndicator.setVisibility(View.VISIBLE);
                chineseTab.setTextColor(getResources().getColor(R.color.black_light));
                englishTab.setTextColor(getResources().getColor(R.color.black_light));
                mathTab.setTextColor(getResources().getColor(R.color.btn_bg_label));
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("shuxue");
                break;
            case R.id.layout_en:
                if (englishTab.isSelected()) {
                    return;
                }
                subject = getString(R.string.subject_yingyu);
                chineseTab.setSelected(false);
                mathTab.setSelected(false);
                englishTab.setSelected(true);
                chineseIndicator.setVisibility(View.INVISIBLE);
                englishIndicator.setVisibility(View.VISIBLE);
                mathIndicator.setVisibility(View.INVISIBLE);
                chineseTab.setTextColor(getResources().getColor(R.color.black_light));
                englishTab.setTextColor(getResources().getColor(R.color.btn_bg_label));
                mathTab.setTextColor(getResources().getColor(R.color.black_light));
                pageNo = 1;
                recyclerView.setPushRefreshEnable(true);
                loadHomework("yingyu");
                break;

            case R.id.home_second_one:
                if (firstTypeTab.isSelected()) {
                    return;
                }
                // The selection flips before the performClick below, so loadHomework tags the
                // newly selected tab with the subject.
                firstTypeTab.setSelected(true);
                secondTypeTab.setSelected(false);

                firstTypeTab.setTextColor(getResources().getColor(R.color.white));
                secondTypeTab.setTextColor(getResources().getColor(R.color.btn_bg_label));

                secondTypeTab.setBackground(null);
                firstTypeTab.setBackgroundResource(R.drawable.tag_blue);
                pageNo = 1;
                type = 1;
                // Clearing the remembered subject's selected flag defeats the early return in its
                // case, so performClick runs the full branch and loads even when the subject is
                // unchanged. For example, with math shown and firstTypeTab's tag equal to the math
                // string, mathTab is deselected and layout_math's case loads type 1 math.
                if (firstTypeTab.getTag().equals(getString(R.string.subject_shuxue))) {
                    mathTab.setSelected(false);
                    findViewById(R.id.layout_math).performClick();
                } else if (firstTypeTab.getTag().equals(getString(R.string.subject_yingyu))) {
                    englishTab.setSelected(false);
                    findViewById(R.id.layout_en).performClick();
                } else {
                    chineseTab.setSelected(false);
                    findViewById(R.id.layout_chinese).performClick();
                }
                break;
            case R.id.home_second_two:
                if (secondTypeTab.isSelected()) {
                    return;
                }
                firstTypeTab.setSelected(false);
                secondTypeTab.setSelected(true);

                secondTypeTab.setBackgroundResource(R.drawable.tag_blue);
                secondTypeTab.setTextColor(getResources().getColor(R.color.white));
                firstTypeTab.setTextColor(getResources().getColor(R.color.btn_bg_label));

                firstTypeTab.setBackground(null);
                pageNo = 1;
                type = 0;
                // Mirrors the first-tab case with type 0, using secondTypeTab's remembered
                // subject.
                if (secondTypeTab.getTag().equals(getString(R.string.subject_shuxue))) {
                    mathTab.setSelected(false);
                    findViewById(R.id.layout_math).performClick();
                } else if (secondTypeTab.getTag().equals(getString(R.string.subject_yingyu))) {
                    englishTab.setSelected(false);
                    findViewById(R.id.layout_en).performClick();
                } else {
                    chineseTab.setSelected(false);
                    findViewById(R.id.layout_chinese).performClick();
                }
                break;
        }
    }

    /**
     * Receives BaseEvent on the main thread while the activity is registered; the event is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BaseEvent event) {
        Logger.d(logTag, "onBusEvent: object = " + event);
    }

}
