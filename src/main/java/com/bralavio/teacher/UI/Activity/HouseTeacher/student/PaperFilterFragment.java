/*
 * Runs a cascading paper filter in which the user picks a textbook, then a province, city and
 * area, then a year, and finally opens HousePaperListActivity for that choice. Each level is
 * fetched from the server as JSON. The rows are wrapped in SelectItemData with a type code (3
 * book, 4 province, 5 city, 6 area, 7 year) and shown in one RecyclerView that shares the items
 * list with FilterAdapter. A row click is routed by its type code to an on…Selected handler. That
 * handler records the choice in the matching selected field, resets the levels below it where
 * needed, and calls the next load method, so each request reads the selections made before it.
 * Pending requests are held in one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.CustomAreaData;
import com.bralavio.teacher.Mode.Data.CustomCityData;
import com.bralavio.teacher.Mode.Data.CustomProvinceData;
import com.bralavio.teacher.Mode.Data.CustomYearData;
import com.bralavio.teacher.Mode.Data.SelectItemData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HousePaperListActivity;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.LoadingFragment;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chain of selections lives in the five selected fields; the tab labels, arrows and value
 * labels only mirror them. Every list shown, whatever its level, goes through the single items
 * list and adapter, so only one level's rows exist at a time.
 */
public class PaperFilterFragment extends LoadingFragment {

    /**
     * Taken from getActivity() in onCreateView and used for toasts and the adapter, so it is only
     * set once the view has been created.
     */
    private Context context;
    private RecyclerView recyclerList;

    /**
     * The three tabs act as buttons for the book, region and year levels. After a pick, the book
     * tab shows the book name, the region tab shows the joined province, city and area names, and
     * the year tab shows the year.
     */
    private TextView tvBookTab;
    private TextView tvProvinceTab;
    private TextView tvCityValue;
    private TextView tvAreaValue;
    private TextView tvYearTab;
    /**
     * Each arrow shows the down drawable only while its level's list is being loaded or shown, and
     * the up drawable otherwise.
     */
    private ImageView bookArrow;
    private ImageView provinceArrow;
    private ImageView yearArrow;
    /**
     * The province, city and area value labels start as the please_choose prompt in gray while
     * their level is open. They change to the picked name in grays30 once chosen. City and area
     * stay hidden until the level above is picked.
     */
    private TextView tvProvinceValue;

    private LinearLayout layoutEmpty;
    /**
     * Shown while a region is being picked (in loadProvinces and onProvinceSelected) and hidden
     * once an area is picked or a new book resets the chain.
     */
    private RelativeLayout layoutPicker;
    /**
     * Made visible only when a non-empty book list arrives, and hidden when the book request fails
     * or returns nothing.
     */
    private LinearLayout layoutBookHint;
    /**
     * Made visible only in onYearSelected; onBookSelected and onProvinceSelected hide it again
     * while nulling the selections below them.
     */
    private TextView btnStart;

    /**
     * Each holds the clicked row for its level, with setCurrentIndex storing the row's position.
     * Later levels read the objects held here to build request parameters and labels, so each must
     * be set before the step that reads it.
     */
    private SelectItemData selectedBook;
    private SelectItemData selectedProvince;
    private SelectItemData selectedCity;
    private SelectItemData selectedArea;
    private SelectItemData selectedYear;

    /**
     * Built in bindViews over the shared items list; handlers call notifyDataSetChanged directly
     * after clearing items, and the load callbacks call replaceItems after refilling it.
     */
    private FilterAdapter adapter;
    /**
     * The same list object is handed to the adapter in bindViews and again in every replaceItems
     * call. Clearing or refilling it therefore changes what the adapter shows.
     */
    private List<SelectItemData> items;

    /**
     * Both come from setArguments and are sent with the book and province requests. vipId starts
     * empty but takes whatever getString returns, which is null when the key is absent.
     */
    private String courseName;
    private String vipId = "";

    /**
     * Collects every request subscription so onDestroyView can dispose of all of them at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 选择项适配器
     */
    class FilterAdapter extends ItemListAdapter<SelectItemData> {
        /**
         * Kept as the raw ItemClickListener type; bindClicks installs the only listener, which
         * receives the position and the row's SelectItemData.
         */
        private ItemClickListener listener;
        //记录上一个选中的位置
        private int selectedPosition = -1;

        /**
         * Uses item_filter_list for every row and renders the same list instance that the fragment
         * fills.
         */
        public FilterAdapter(Context context, List<SelectItemData> items) {
            super(context, R.layout.item_filter_list, items);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final SelectItemData itemData, final int position) {
            // The position and itemData are captured when the row is bound, and a new listener is
            // attached on every bind, so the click always reports the row as it was last drawn.
            holder.setOnClick(R.id.item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is highlighted before the handler runs, so it stays marked until a
                    // later replaceItems resets selectedPosition to -1 when the next level's list
                    // arrives.
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onItemClick(position, itemData);
                    }
                }
            });
        }

        @Override
        public void convertExtra(CommonViewHolder holder, SelectItemData itemData, int position) {
            //刷新当前点击item
            if (selectedPosition == position) {
                // gray marks the clicked row and grays30 the others, the same pairing the tabs use
                // for the active and inactive levels.
                holder.setTextColorRes(R.id.text1, PaperFilterFragment.this.context, R.color.gray);
            } else {
                holder.setTextColorRes(R.id.text1, PaperFilterFragment.this.context, R.color.grays30);
            }
            //刷新数据
            String text = "";
            // These type codes must match the ones the load callbacks assign, and each case casts
            // to the class that callback stored; a type outside 3 to 7 leaves the text empty.
            switch (itemData.getType()) {
                case 3:
                    // Book rows hold the raw JsonElement from the server list rather than a parsed
                    // object, so the name is read with getAsString.
                    JsonElement book = (JsonElement) itemData.getObject();
                    text = book.getAsString();
                    break;
                case 4:
                    CustomProvinceData province = (CustomProvinceData) itemData.getObject();
                    text = province.getProvince();
                    break;
                case 5:
                    CustomCityData city = (CustomCityData) itemData.getObject();
                    text = city.getCity();
                    break;
                case 6:
                    CustomAreaData area = (CustomAreaData) itemData.getObject();
                    text = area.getArea();
                    break;
                case 7:
                    CustomYearData year = (CustomYearData) itemData.getObject();
                    text = year.getYear();
                    break;
            }
            holder.setText(R.id.text1, text);
        }

        /**
         * Assigns the list the base adapter reads and drops any highlight; since the fragment
         * always passes its own items list, the adapter keeps pointing at the same object.
         */
        public void replaceItems(List<SelectItemData> items) {
            this.items = items;
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Redraws every row rather than just the old and new ones, so convertExtra recolors the
         * whole list on each click.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Generic over the row type; FilterAdapter stores it without a type argument and the fragment
     * supplies a SelectItemData implementation.
     */
    interface ItemClickListener<T> {
        void onItemClick(int position, T itemData);
    }

    /**
     * The region request sends the chosen book's name, so without a book it only shows a toast and
     * makes no request.
     */
    private void onProvinceTabClick() {
        if (selectedBook == null) {
            ToastUtils.showToast(context, getString(R.string.please_choose_2));
        } else {
            //选择省
            loadProvinces();
        }
    }

    /**
     * Needs no earlier choice, which is why onCreateView can call it straight away to open the
     * book list.
     */
    private void onBookTabClick() {
        //选择教材
        loadBooks();
    }

    /**
     * The book check runs first, so with neither chosen the user sees the book prompt. The area
     * check is needed because loadYears reads selectedArea's id.
     */
    private void onYearTabClick() {
        if (selectedBook == null) {
            ToastUtils.showToast(context, getString(R.string.please_choose_2));
        } else if (selectedArea == null) {
            ToastUtils.showToast(context, getString(R.string.please_choose_1));
        } else {
            loadYears();
        }
    }

    /**
     * Ends the region step. It records the area, hides the picker, writes the full region into the
     * region tab, and moves on to years.
     */
    private void onAreaSelected(int position, SelectItemData itemData) {
        CustomAreaData item6 = (CustomAreaData) itemData.getObject();
        selectedArea = itemData;
        selectedArea.setCurrentIndex(position);
        tvAreaValue.setTextColor(getResources().getColor(R.color.grays30));
        tvAreaValue.setText("" + item6.getArea());

        layoutPicker.setVisibility(View.GONE);

        // selectedProvince and selectedCity are set, because area rows only come from loadAreas,
        // which runs after a city pick. For example, province P, city C and area A give the label
        // PCA with no separators.
        CustomProvinceData province = (CustomProvinceData) selectedProvince.getObject();
        CustomCityData city = (CustomCityData) selectedCity.getObject();
        CustomAreaData area = (CustomAreaData) selectedArea.getObject();
        String filter = province.getProvince() + city.getCity() + area.getArea();
        tvProvinceTab.setText(filter);
        tvProvinceTab.setTextColor(getResources().getColor(R.color.grays30));

        // The area rows are removed at once, so they cannot be clicked again while the year
        // request is pending. If that request fails, the list stays empty and the empty layout is
        // shown.
        items.clear();
        adapter.notifyDataSetChanged();

        loadYears();
    }

    /**
     * Keeps the province and loads that city's areas. selectedArea and selectedYear are not
     * cleared here; they change only when a new area or year row is clicked.
     */
    private void onCitySelected(int position, SelectItemData itemData) {
        CustomCityData item5 = (CustomCityData) itemData.getObject();
        selectedCity = itemData;
        selectedCity.setCurrentIndex(position);
        tvCityValue.setTextColor(getResources().getColor(R.color.grays30));
        tvCityValue.setText("" + item5.getCity());

        loadAreas();
    }

    /**
     * Picking a province resets everything below the book: tab labels, arrows and the three value
     * labels, the shown rows, the start button and all four region and year selections. It keeps
     * the picker open because city and area picks follow.
     */
    private void onProvinceSelected(int position, SelectItemData itemData) {
        tvProvinceTab.setText(getString(R.string.prehistor));
        tvProvinceTab.setTextColor(getResources().getColor(R.color.grays30));
        tvYearTab.setText(getString(R.string.questionYear));
        tvYearTab.setTextColor(getResources().getColor(R.color.grays30));

        provinceArrow.setImageResource(R.drawable.up);
        yearArrow.setImageResource(R.drawable.up);
        tvProvinceValue.setText(getString(R.string.please_choose));
        tvProvinceValue.setTextColor(getResources().getColor(R.color.grays30));
        tvProvinceValue.setVisibility(View.VISIBLE);
        tvCityValue.setText(getString(R.string.please_choose));
        tvCityValue.setTextColor(getResources().getColor(R.color.grays30));
        tvCityValue.setVisibility(View.GONE);
        tvAreaValue.setText(getString(R.string.please_choose));
        tvAreaValue.setTextColor(getResources().getColor(R.color.grays30));
        tvAreaValue.setVisibility(View.GONE);
        layoutPicker.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);

        // Clearing before loadCities leaves an empty list while the city request is pending, so
        // stale province rows cannot be clicked.
        items.clear();
        adapter.notifyDataSetChanged();

        btnStart.setVisibility(View.GONE);

        // The fields are nulled before the new province is stored, so after this method only
        // selectedProvince and selectedBook are set.
        selectedProvince = null;
        selectedCity = null;
        selectedArea = null;
        selectedYear = null;

        //选自己想选择的省
        CustomProvinceData item4 = (CustomProvinceData) itemData.getObject();
        selectedProvince = itemData;
        selectedProvince.setCurrentIndex(position);
        tvProvinceValue.setTextColor(getResources().getColor(R.color.grays30));
        tvProvinceValue.setText("" + item4.getProvince());

        loadCities();
    }

    /**
     * Picking a book restarts the whole chain. It resets every tab, arrow and value label, empties
     * the list, hides the start button and nulls all five selections before storing the new book.
     */
    private void onBookSelected(int position, SelectItemData itemData) {
        //教材tab
        tvBookTab.setText(getString(R.string.choose_book));
        tvBookTab.setTextColor(getResources().getColor(R.color.grays30));
        //选择省
        tvProvinceTab.setText(getString(R.string.prehistor));
        tvProvinceTab.setTextColor(getResources().getColor(R.color.grays30));
        //选择年份
        tvYearTab.setText(getString(R.string.questionYear));
        tvYearTab.setTextColor(getResources().getColor(R.color.grays30));

        bookArrow.setImageResource(R.drawable.up);
        provinceArrow.setImageResource(R.drawable.up);

        yearArrow.setImageResource(R.drawable.up);

        tvProvinceValue.setText(getString(R.string.please_choose));
        tvProvinceValue.setTextColor(getResources().getColor(R.color.grays30));
        tvProvinceValue.setVisibility(View.VISIBLE);
        tvCityValue.setText(getString(R.string.please_choose));
        tvCityValue.setTextColor(getResources().getColor(R.color.grays30));
        tvCityValue.setVisibility(View.GONE);
        tvAreaValue.setText(getString(R.string.please_choose));
        tvAreaValue.setTextColor(getResources().getColor(R.color.grays30));
        tvAreaValue.setVisibility(View.GONE);

        // Unlike onProvinceSelected, the picker is hidden here; loadProvinces, called at the end,
        // shows it again.
        layoutPicker.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.GONE);

        items.clear();
        adapter.notifyDataSetChanged();

        btnStart.setVisibility(View.GONE);

        selectedBook = null;
        selectedProvince = null;
        selectedCity = null;
        selectedArea = null;
        selectedYear = null;

        //选自己想选择的教材
        bookArrow.setImageResource(R.drawable.up);
        bookArrow.setImageResource(R.drawable.up);
        bookArrow.setImageResource(R.drawable.up);

        // Stored before loadProvinces because that method reads the book name from selectedBook
        // for its request.
        selectedBook = itemData;
        selectedBook.setCurrentIndex(position);
        JsonElement book = (JsonElement) selectedBook.getObject();
        // Replaces the choose_book prompt that was set a few lines above with the chosen book's
        // name.
        tvBookTab.setText(book.getAsString());

        loadProvinces();
    }

    /**
     * The last level, so it starts no request. It records the year, shows it in the year tab and
     * makes the start button available.
     */
    private void onYearSelected(int position, SelectItemData itemData) {
        selectedYear = null;

        //选自己想选择的年份
        CustomYearData item7 = (CustomYearData) itemData.getObject();
        selectedYear = itemData;
        selectedYear.setCurrentIndex(position);
        tvYearTab.setText(item7.getYear());

        bookArrow.setImageResource(R.drawable.up);
        provinceArrow.setImageResource(R.drawable.up);

        // The only place btnStart becomes visible; by the time year rows can be clicked, the book,
        // province, city and area have all been stored on the way to loadYears.
        btnStart.setVisibility(View.VISIBLE);
    }

    /**
     * Reads all five selections without null checks, so it relies on btnStart being visible only
     * after a year pick. It passes the year's id and a title built from the readable choices.
     */
    private void startPaperList() {
        CustomYearData year = (CustomYearData) selectedYear.getObject();
        CustomAreaData area = (CustomAreaData) selectedArea.getObject();
        CustomProvinceData province = (CustomProvinceData) selectedProvince.getObject();
        CustomCityData city = (CustomCityData) selectedCity.getObject();
        JsonElement book = (JsonElement) selectedBook.getObject();
        String sBook = book.getAsString();
        // With year Y, region PCA and book B, the title is Y followed by PCA then B, joined with
        // no separators.
        String filter = province.getProvince() + city.getCity() + area.getArea();
        String sYear = year.getYear();

        Intent intent = new Intent(context, HousePaperListActivity.class);
        // Only the year's id is passed as data; the other choices reach the next screen only
        // through the title text.
        intent.putExtra("yearTermtrainId", year.getYearTermtrainId());
        intent.putExtra("title", sYear + filter + sBook);
        startActivity(intent);
    }

    /**
     * Must run before bindViews, which hands this list to the adapter; the list object created
     * here is never replaced afterwards.
     */
    private void initAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Must run after bindViews, since it installs the listener on the adapter that bindViews
     * creates.
     */
    private void bindClicks(View v) {
        adapter.setOnItemClickListener(new ItemClickListener<SelectItemData>() {
            @Override
            public void onItemClick(int position, SelectItemData itemData) {
                // The type code set by the load callback decides which handler runs, so a row's
                // level follows from its data rather than from which tab is active.
                int type = itemData.getType();
                switch (type) {
                    case 3://选中的是书籍
                        onBookSelected(position, itemData);
                        break;
                    case 4:
                        onProvinceSelected(position, itemData);
                        break;
                    case 5:
                        onCitySelected(position, itemData);
                        break;
                    case 6:
                        onAreaSelected(position, itemData);
                        break;
                    case 7:
                        onYearSelected(position, itemData);
                        break;
                }
            }
        });
        //书籍tab点击
        v.findViewById(R.id.btn_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBookTabClick();
            }
        });
        //地区tab点击
        v.findViewById(R.id.btn_province).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProvinceTabClick();
            }
        });
        //年份tab点击
        v.findViewById(R.id.btn_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYearTabClick();
            }
        });

        //确定年份
        v.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPaperList();
            }
        });
    }

    /**
     * Looks up the views and sets up the list with its adapter. It then puts the three tabs into
     * their initial prompt state with every arrow pointing up.
     */
    private void bindViews(View v) {
        tvBookTab = (TextView) v.findViewById(R.id.tvBookTab);
        tvProvinceTab = (TextView) v.findViewById(R.id.tvProvinceTab);
        tvYearTab = (TextView) v.findViewById(R.id.tvYearTab);
        recyclerList = (RecyclerView) v.findViewById(R.id.recycler_list);
        bookArrow = (ImageView) v.findViewById(R.id.iv_book_arrow);
        provinceArrow = (ImageView) v.findViewById(R.id.iv_province_arrow);
        yearArrow = (ImageView) v.findViewById(R.id.iv_year_arrow);

        layoutPicker = (RelativeLayout) v.findViewById(R.id.layout_picker);
        tvProvinceValue = (TextView) v.findViewById(R.id.tv_province);
        layoutEmpty = (LinearLayout) v.findViewById(R.id.layout_empty);
        layoutBookHint = (LinearLayout) v.findViewById(R.id.layout_book_hint);

        tvCityValue = (TextView) v.findViewById(R.id.tv_city);
        tvAreaValue = (TextView) v.findViewById(R.id.tv_area);
        btnStart = (TextView) v.findViewById(R.id.btn_start);

        // A vertical, non-reversed linear list showing one row per option.
        recyclerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the list created in initAdapter, so later clear and add calls on items
        // are what it renders.
        adapter = new FilterAdapter(context, items);
        recyclerList.setAdapter(adapter);

        tvBookTab.setText(getString(R.string.choose_book));
        tvBookTab.setTextColor(getResources().getColor(R.color.grays30));
        tvProvinceTab.setText(getString(R.string.prehistor));
        tvProvinceTab.setTextColor(getResources().getColor(R.color.grays30));
        tvYearTab.setText(getString(R.string.questionYear));
        tvYearTab.setTextColor(getResources().getColor(R.color.grays30));

        //重置箭头
        bookArrow.setImageResource(R.drawable.up);
        provinceArrow.setImageResource(R.drawable.up);
        yearArrow.setImageResource(R.drawable.up);
    }

    /**
     * 加载区县选项
     */
    private void loadAreas() {
        // Shows the area label as a gray prompt while the request runs. It needs selectedCity,
        // which onCitySelected sets just before calling this.
        tvAreaValue.setVisibility(View.VISIBLE);
        tvAreaValue.setText(getString(R.string.please_choose));
        tvAreaValue.setTextColor(getResources().getColor(R.color.gray));
        showLoading("");

        // The body is a one-key JSON object holding the chosen city's id. It is posted with the
        // stored token, and the other region and year loaders build their requests the same way.
        Map<String, Object> params = new HashMap<>();
        CustomCityData city = (CustomCityData) selectedCity.getObject();
        params.put("cityTermtrainId", city.getCityTermtrainId());

        String json = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //创建请求体对象
        RequestBody requestBodyJson = RequestBody.create(JSON, json);

        // Adding the subscription to disposables lets onDestroyView cancel a pending request, so
        // these callbacks do not touch views after the view is gone.
        disposables.add(RetrofitClient.getInstance().getApiService()
                .getQuestionArea(PrefsHelper.getToken(), requestBodyJson)
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        LogUtils.log("PXRYFragment", "getQuestionArea data=" + apiResponse.toString());
                        dismissLoading();
                        // A status other than "success" shows the server's message; the rows are
                        // left as they were but hidden behind the empty layout.
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonObject data = apiResponse.getData();
                            JsonArray list = data.getAsJsonArray("list");
                            // getAsJsonArray returns null when the key is missing, so both a
                            // missing and an empty list fall to the empty layout branch without
                            // changing items.
                            if (list != null && list.size() > 0) {
                                // The shared list is cleared and refilled in place and then passed
                                // to replaceItems, which clears the highlight and redraws. Each
                                // row is tagged 6 and holds a parsed CustomAreaData.
                                items.clear();
                                for (JsonElement element : list) {
                                    SelectItemData item = new SelectItemData();
                                    item.setType(6);
                                    CustomAreaData area = gson.fromJson(element, CustomAreaData.class);
                                    item.setObject(area);
                                    items.add(item);
                                }
                                adapter.replaceItems(items);

                                layoutEmpty.setVisibility(View.GONE);
                                recyclerList.setVisibility(View.VISIBLE);
                            } else {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerList.setVisibility(View.GONE);
                            }
                        } else {
                            // The loading indicator was already dismissed above, so every branch
                            // ends with it closed.
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            layoutEmpty.setVisibility(View.VISIBLE);
                            recyclerList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs ErrorConsumer's own handling first, then closes the loading
                        // indicator, shows the network error toast and swaps the list for the
                        // empty layout.
                        super.accept(throwable);
                        LogUtils.log("PXRYFragment", "getQuestionArea throwable=" + throwable.getMessage());
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.network_error));

                        layoutEmpty.setVisibility(View.VISIBLE);
                        recyclerList.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * 加载市级选项
     */
    private void loadCities() {
        // Opens the city level with a gray prompt and sends the chosen province's id. It needs
        // selectedProvince, which onProvinceSelected sets just before calling this.
        tvCityValue.setVisibility(View.VISIBLE);
        tvCityValue.setText(getString(R.string.please_choose));
        tvCityValue.setTextColor(getResources().getColor(R.color.gray));
        showLoading("");

        Map<String, Object> params = new HashMap<>();
        CustomProvinceData province = (CustomProvinceData) selectedProvince.getObject();
        params.put("provinceTermtrainId", province.getProvinceTermtrainId());

        String json = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //创建请求体对象
        RequestBody requestBodyJson = RequestBody.create(JSON, json);

        disposables.add(RetrofitClient.getInstance().getApiService()
                .getQuestionCity(PrefsHelper.getToken(), requestBodyJson)
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        LogUtils.log("PXRYFragment", "getQuestionCity data=" + apiResponse.toString());
                        dismissLoading();
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonObject data = apiResponse.getData();
                            JsonArray list = data.getAsJsonArray("list");
                            if (list != null && list.size() > 0) {
                                items.clear();

                                for (JsonElement element : list) {
                                    SelectItemData item = new SelectItemData();
                                    // City rows get type 5, which convertExtra and the click
                                    // dispatcher map to CustomCityData and onCitySelected.
                                    item.setType(5);
                                    CustomCityData city = gson.fromJson(element, CustomCityData.class);
                                    item.setObject(city);
                                    items.add(item);
                                }
                                adapter.replaceItems(items);

                                layoutEmpty.setVisibility(View.GONE);
                                recyclerList.setVisibility(View.VISIBLE);
                            } else {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerList.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            layoutEmpty.setVisibility(View.VISIBLE);
                            recyclerList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.log("PXRYFragment", "getQuestionCity throwable=" + throwable.getMessage());
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.network_error));

                        layoutEmpty.setVisibility(View.VISIBLE);
                        recyclerList.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * 加载省级选项
     */
    private void loadProvinces() {
        // Marks the region level as active: only the province arrow points down, and the region
        // tab turns gray while the other tabs turn grays30.
        bookArrow.setImageResource(R.drawable.up);
        provinceArrow.setImageResource(R.drawable.down);
        yearArrow.setImageResource(R.drawable.up);

        // Opens the picker with the province label as a prompt and hides city and area, so
        // reopening the region tab starts the region choice from the top.
        layoutPicker.setVisibility(View.VISIBLE);
        tvProvinceValue.setVisibility(View.VISIBLE);
        tvProvinceValue.setText(getString(R.string.please_choose));
        tvProvinceValue.setTextColor(getResources().getColor(R.color.gray));

        tvCityValue.setVisibility(View.GONE);
        tvAreaValue.setVisibility(View.GONE);

        tvBookTab.setTextColor(getResources().getColor(R.color.grays30));
        tvProvinceTab.setTextColor(getResources().getColor(R.color.gray));
        tvYearTab.setTextColor(getResources().getColor(R.color.grays30));

        showLoading("");

        // Sends courseName, vipId and the chosen book's name; selectedBook must be set, which the
        // tab guard and onBookSelected ensure.
        Map<String, String> params = new HashMap<>();
        params.put("courseName", courseName);
        params.put("vipId", vipId);
        JsonElement book = (JsonElement) selectedBook.getObject();
        params.put("bookName", book.getAsString());

        String json = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //创建请求体对象
        RequestBody requestBodyJson = RequestBody.create(JSON, json);

        disposables.add(RetrofitClient.getInstance().getApiService()
                .getQuestionProvince(PrefsHelper.getToken(), requestBodyJson)
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        LogUtils.log("PXRYFragment", "getQuestionProvince data=" + apiResponse.toString());
                        dismissLoading();
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonObject data = apiResponse.getData();
                            JsonArray list = data.getAsJsonArray("list");
                            if (list != null && list.size() > 0) {
                                items.clear();

                                for (JsonElement element : list) {
                                    SelectItemData item = new SelectItemData();
                                    item.setType(4);
                                    CustomProvinceData p = gson.fromJson(element, CustomProvinceData.class);
                                    item.setObject(p);
                                    items.add(item);
                                }
                                adapter.replaceItems(items);

                                layoutEmpty.setVisibility(View.GONE);
                                recyclerList.setVisibility(View.VISIBLE);

                                // Shown only when a non-empty province list arrives, prompting the
                                // user to pick a region.
                                ToastUtils.showToast(context, getString(R.string.prehistor));
                            } else {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerList.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            layoutEmpty.setVisibility(View.VISIBLE);
                            recyclerList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.log("PXRYFragment", "getQuestionProvince throwable=" + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));
                        dismissLoading();

                        layoutEmpty.setVisibility(View.VISIBLE);
                        recyclerList.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * 加载书籍选项
     */
    private void loadBooks() {
        // The first level and the one opened on start. It marks the book tab active and requests
        // the book list for courseName and vipId alone.
        bookArrow.setImageResource(R.drawable.down);
        provinceArrow.setImageResource(R.drawable.up);
        yearArrow.setImageResource(R.drawable.up);

        tvBookTab.setTextColor(getResources().getColor(R.color.gray));
        tvProvinceTab.setTextColor(getResources().getColor(R.color.grays30));
        tvYearTab.setTextColor(getResources().getColor(R.color.grays30));

        showLoading("");

        Map<String, String> params = new HashMap<>();
        params.put("courseName", courseName);
        params.put("vipId", vipId);

        String json = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //创建请求体对象
        RequestBody requestBodyJson = RequestBody.create(JSON, json);

        disposables.add(RetrofitClient.getInstance().getApiService()
                .getQuestionBooks(PrefsHelper.getToken(), requestBodyJson)
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        LogUtils.log("PXRYFragment", "getQuestionBooks data=" + apiResponse.toString());
                        dismissLoading();
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonObject data = apiResponse.getData();
                            JsonArray list = data.getAsJsonArray("list");
                            if (list != null && list.size() > 0) {
                                items.clear();
                                for (JsonElement element : list) {
                                    SelectItemData item = new SelectItemData();
                                    item.setType(3);
                                    // Books are stored as the raw JsonElement and not parsed into
                                    // a class, so convertExtra and onBookSelected read them with
                                    // getAsString.
                                    item.setObject(element);
                                    items.add(item);
                                }
                                adapter.replaceItems(items);

                                layoutEmpty.setVisibility(View.GONE);
                                recyclerList.setVisibility(View.VISIBLE);
                                // Only the book level controls this hint, so it stays shown after
                                // a book list loads until a later book request fails or returns
                                // nothing.
                                layoutBookHint.setVisibility(View.VISIBLE);

                                ToastUtils.showToast(context, getString(R.string.choose_book));
                            } else {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerList.setVisibility(View.GONE);
                                layoutBookHint.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            layoutEmpty.setVisibility(View.VISIBLE);
                            recyclerList.setVisibility(View.GONE);
                            layoutBookHint.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        LogUtils.log("PXRYFragment", "getQuestionBooks throwable=" + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));
                        layoutEmpty.setVisibility(View.VISIBLE);
                        recyclerList.setVisibility(View.GONE);
                        layoutBookHint.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * 加载年份选项
     */
    private void loadYears() {
        // Marks the year level as active. It needs selectedArea, which both onAreaSelected and the
        // year tab guard ensure before calling.
        bookArrow.setImageResource(R.drawable.up);
        provinceArrow.setImageResource(R.drawable.up);
        yearArrow.setImageResource(R.drawable.down);

        tvBookTab.setTextColor(getResources().getColor(R.color.grays30));
        tvProvinceTab.setTextColor(getResources().getColor(R.color.grays30));
        tvYearTab.setTextColor(getResources().getColor(R.color.gray));

        showLoading("");

        Map<String, Object> params = new HashMap<>();
        CustomAreaData area = (CustomAreaData) selectedArea.getObject();
        // The year request depends only on the area's id; the book, province and city are not
        // sent.
        params.put("areaTermtrainId", area.getAreaTermtrainId());

        String json = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //创建请求体对象
        RequestBody requestBodyJson = RequestBody.create(JSON, json);

        disposables.add(RetrofitClient.getInstance().getApiService()
                .getQuestionYear(PrefsHelper.getToken(), requestBodyJson)
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) {
                        LogUtils.log("PXRYFragment", "getQuestionYear data=" + apiResponse.toString());
                        dismissLoading();
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonObject data = apiResponse.getData();
                            JsonArray list = data.getAsJsonArray("list");
                            if (list != null && list.size() > 0) {
                                items.clear();

                                for (JsonElement element : list) {
                                    SelectItemData item = new SelectItemData();
                                    item.setType(7);
                                    CustomYearData year = gson.fromJson(element, CustomYearData.class);
                                    item.setObject(year);
                                    items.add(item);
                                }
                                adapter.replaceItems(items);

                                layoutEmpty.setVisibility(View.GONE);
                                recyclerList.setVisibility(View.VISIBLE);

                                // Prompts for a year once the list is shown; picking one shows
                                // btnStart rather than starting another request.
                                ToastUtils.showToast(context, getString(R.string.questionYear));
                            } else {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                recyclerList.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, apiResponse.getMessage());
                            layoutEmpty.setVisibility(View.VISIBLE);
                            recyclerList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LogUtils.log("PXRYFragment", "getQuestionYear throwable=" + throwable.getMessage());
                        dismissLoading();
                        ToastUtils.showToast(context, getString(R.string.network_error));

                        layoutEmpty.setVisibility(View.VISIBLE);
                        recyclerList.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * The order matters: the list must exist before bindViews builds the adapter, and the adapter
     * must exist before bindClicks installs its listener. The first request is then sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paperfilter, container, false);
        // Set before any helper runs, since toasts and the adapter built in bindViews use it.
        context = getActivity();

        initAdapter();
        bindViews(view);
        bindClicks(view);

        // Opens the book list straight away, so the first screen already shows the choices for the
        // first level.
        onBookTabClick();
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear disposes of every pending request before the views go away but leaves the
        // container usable, so a recreated view can add new requests to it.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Reads the subject and student id from the argument bundle as it is attached; args is
        // used without a null check, and missing keys yield null.
        courseName = args.getString("lnzt_subject");
        vipId = args.getString("student_vipId");
    }
}
