/*
 * Fetches the house ranking list with the saved token, sorts it ascending by index, and shows the
 * first three entries in dedicated podium views and the rest in a vertical list. initViews must
 * run before loadRankData because the request callback writes into rankDataList and the podium
 * views it binds. rankDataList is the same list instance handed to HouseRankAdapter, so the
 * callback changes it in place and then calls notifyDataSetChanged. A loading indicator covers the
 * request and is dismissed on success, on a non-success status and on error.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.HouseRankData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.HouseRankAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排行榜页面
 */

public class HouseRankActivity extends BaseActivity {

    /**
     * Kept so the image loader can be given a Context from inside the anonymous response callback.
     */
    private Context context;
    private String tag = "HouseRankActivity";

    //前三名
    private RoundedImageView rankFirstImage, rankSecondImage, rankThirdImage;
    private TextView rankFirstName, rankSecondName, rankThirdName;
    private TextView rankFirstScore, rankSecondScore, rankThirdScore;
    private RecyclerView rankRecyclerView;
    /**
     * rankFirstLayout is bound to container_layout, so its visibility controls the whole podium
     * block, while the second and third layouts are toggled one by one.
     */
    private LinearLayout rankFirstLayout, rankSecondLayout, rankThirdLayout;

    private HouseRankAdapter adapter;
    /**
     * Shared with the adapter; emptied and refilled on each non-empty successful response, then
     * trimmed of the podium entries so the list shows only rank four onward.
     */
    private List<HouseRankData> rankDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_ranking);
        context = this;

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The views and the adapter list must exist before the request is issued, since the
        // callback uses both.
        initViews();
        loadRankData();
    }

    //加载排行榜单数据
    private void loadRankData() {
        showLoading("");
        RetrofitClient.getInstance().getApiService().getHouseRankList(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Any status other than "success" skips all view updates and only
                        // dismisses the loading indicator.
                        if ("success".equals(response.getStatus())) {
                            JsonElement jsonElement = response.getData().get("list");
                            // A missing, non-array or empty "list" leaves the previous entries and
                            // views as they were.
                            if (jsonElement != null && jsonElement.isJsonArray() && jsonElement.getAsJsonArray().size() > 0) {
                                // Cleared only once a non-empty array has arrived, so a reload
                                // replaces the entries rather than appending to them.
                                rankDataList.clear();
                                for (JsonElement subjectElement : jsonElement.getAsJsonArray()) {
                                    HouseRankData rankData = gson.fromJson(subjectElement, HouseRankData.class);
                                    rankDataList.add(rankData);
                                }

                                // Sorted before the podium is filled, so positions 0 to 2 hold the
                                // three lowest index values.
                                Collections.sort(rankDataList, new RankIndexComparator());
                                Logger.log(tag, "mList=" + rankDataList);

                                //刷新前三名
                                if (rankDataList != null && rankDataList.size() > 0) {
                                    rankFirstLayout.setVisibility(View.VISIBLE);
                                    if (rankDataList.size() > 0) {
                                        ImageLoader.loadImage(context, rankDataList.get(0).getImgUrl(), rankFirstImage);
                                        rankFirstName.setText(rankDataList.get(0).getName());
                                        // The score is the rank number followed by the localized
                                        // score suffix.
                                        rankFirstScore.setText(rankDataList.get(0).getRankNum() + getString(R.string.text_score));
                                    }
                                    if (rankDataList.size() > 1) {
                                        rankSecondLayout.setVisibility(View.VISIBLE);
                                        ImageLoader.loadImage(context, rankDataList.get(1).getImgUrl(), rankSecondImage);
                                        rankSecondName.setText(rankDataList.get(1).getName());
                                        rankSecondScore.setText(rankDataList.get(1).getRankNum() + getString(R.string.text_score));
                                    } else {
                                        // INVISIBLE rather than GONE keeps the slot's space, so
                                        // the podium layout does not shift when fewer than three
                                        // entries arrive.
                                        rankSecondLayout.setVisibility(View.INVISIBLE);
                                    }
                                    if (rankDataList.size() > 2) {
                                        rankThirdLayout.setVisibility(View.VISIBLE);
                                        ImageLoader.loadImage(context, rankDataList.get(2).getImgUrl(), rankThirdImage);
                                        rankThirdName.setText(rankDataList.get(2).getName());
                                        rankThirdScore.setText(rankDataList.get(2).getRankNum() + getString(R.string.text_score));
                                    } else {
                                        rankThirdLayout.setVisibility(View.INVISIBLE);
                                    }
                                    // Removes the entries already shown on the podium. The checks
                                    // run one after another on the shrinking size: for 5 entries
                                    // only the last branch fires and 2 stay for the list; for 2
                                    // entries the second branch empties the list and the third
                                    // then sees size 0.
                                    if (rankDataList.size() == 1) {
                                        rankDataList.remove(0);
                                    }
                                    if (rankDataList.size() == 2) {
                                        rankDataList.remove(0);
                                        rankDataList.remove(0);
                                    }
                                    if (rankDataList.size() > 2) {
                                        rankDataList.remove(0);
                                        rankDataList.remove(0);
                                        rankDataList.remove(0);
                                    }
                                } else {
                                    rankFirstLayout.setVisibility(View.GONE);
                                }

                                // With three or fewer entries the trimmed list is empty and the
                                // list view is hidden.
                                if (rankDataList.size() > 0) {
                                    rankRecyclerView.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    rankRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Reached for every successful emission, whatever its status.
                        dismissLoading();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Lets the shared ErrorConsumer handle the throwable first, then closes
                        // the loader and shows the generic data error toast.
                        super.accept(throwable);
                        dismissLoading();
                        ToastUtils.showToast(HouseRankActivity.this, getString(R.string.text_data_error));
                    }
                });
    }

    // 排行排序--从小到大
    static class RankIndexComparator implements Comparator<HouseRankData> {
        @Override
        public int compare(HouseRankData bean1, HouseRankData bean2) {

            // Orders by getIndex ascending, returning -1, 0 or 1; for example, indexes 3, 1, 2
            // sort to 1, 2, 3.
            if (bean1.getIndex() > bean2.getIndex()) {
                return 1;
            } else if (bean1.getIndex() < bean2.getIndex()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Binds the podium views and the list, then creates the list that the adapter and the network
     * callback share.
     */
    private void initViews() {
        rankFirstImage = findViewById(R.id.first_pic_iv);
        rankFirstName = findViewById(R.id.first_name_tv);
        rankFirstScore = findViewById(R.id.first_score_tv);

        rankSecondImage = findViewById(R.id.second_pic_iv);
        rankSecondName = findViewById(R.id.second_name_tv);
        rankSecondScore = findViewById(R.id.second_score_tv);

        rankThirdImage = findViewById(R.id.third_pic_iv);
        rankThirdName = findViewById(R.id.third_name_tv);
        rankThirdScore = findViewById(R.id.third_score_tv);

        rankRecyclerView = findViewById(R.id.rank_recycleview);
        rankFirstLayout = findViewById(R.id.container_layout);
        rankSecondLayout = findViewById(R.id.second_layout);
        rankThirdLayout = findViewById(R.id.third_layout);

        // Vertical, non-reversed list for the entries below the podium.
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        rankDataList = new ArrayList<>();
        adapter = new HouseRankAdapter(this, rankDataList);
        rankRecyclerView.setAdapter(adapter);
    }


}
