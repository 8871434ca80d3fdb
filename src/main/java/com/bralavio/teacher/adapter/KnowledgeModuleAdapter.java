/*
 * Builds a two-level list for a report. The outer RecyclerView adapter shows one card per
 * knowledge module, with its title and background chosen by module type. Each card holds a nested
 * KnowledgePointAdapter that lists the module's points with a mastery percentage and a bar
 * coloured by mastery band. Tapping a point's icon turns its detail list into PCuotiData entries
 * and opens CuotiDetailActivity. The nested adapter is an inner class, so it reads the outer child
 * id, cuoti type and exam date at tap time, and later calls to setExamDate or setCuotiType affect
 * taps made afterwards.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.Data.YueBaoData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.CuotiDetailActivity;
import com.bralavio.teacher.UI.View.PercentRoundRectView;
import com.bralavio.teacher.Utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeModuleAdapter extends RecyclerView.Adapter<KnowledgeModuleAdapter.ModuleViewHolder> {

    private Context context;
    /**
     * Held by reference. A null list gives an empty adapter.
     */
    private List<YueBaoData.SubjectKnowledgeInfoListBean.ModuleList> modules;
    private String childId;
    /**
     * Sent as the "cuoti_type" extra and stays "4" unless setCuotiType replaces it.
     */
    private String cuotiType = "4";
    /**
     * Both are null until setExamDate is called, and then go to the detail screen as extras.
     */
    private String examYear, examMonth;

    public KnowledgeModuleAdapter(Context context, List<YueBaoData.SubjectKnowledgeInfoListBean.ModuleList> list, String id) {
        this.context = context;
        modules = list;
        childId = id;
    }

    @NonNull
    @Override
    public ModuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_module, parent, false);
        return new ModuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ModuleViewHolder holder, int position) {
        YueBaoData.SubjectKnowledgeInfoListBean.ModuleList data = modules.get(position);
        // Type 2 shows the module name alone. Any other type gets "-" and the toefl_type string
        // appended.
        if (data.getType() == 2) {
            holder.titleView.setText(data.getModule());
        } else {
            holder.titleView.setText(data.getModule() + "-" + context.getString(R.string.toefl_type));
        }

        // Each bind creates a new vertical layout manager and a new nested adapter. setModuleType
        // passes the module type down so the point rows match the card's colour scheme.
        if (data.getKnowledgePointMasteryList().size() > 0) {
            holder.listView.setVisibility(View.VISIBLE);
            holder.listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            KnowledgePointAdapter adapter = new KnowledgePointAdapter(context, data.getKnowledgePointMasteryList());
            adapter.setModuleType(data.getType());
            holder.listView.setAdapter(adapter);
        } else {
            holder.listView.setVisibility(View.GONE);
        }
        // Same rule as the nested level check: type 2 uses the read colours and every other type
        // uses the listen colours.
        if (data.getType() == 2) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.read_list_bg));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.listen_list_bg));
        }
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    /**
     * A non-static inner class, so openMistakeDetail can read the outer adapter's childId,
     * cuotiType, examYear and examMonth.
     */
    public class KnowledgePointAdapter extends ItemListAdapter<YueBaoData.SubjectKnowledgeInfoListBean.KnowledgePointMasteryList> {

        private Context context;
        /**
         * The three entries match the mastery bands in convertExtra: index 0 for at least 0.85,
         * index 1 for 0.6 up to 0.85, and index 2 for anything lower.
         */
        private int[] levelColors;
        /**
         * Defaults to 0, so without setModuleType the rows use the listen colours and drawable.
         */
        private int level;

        public KnowledgePointAdapter(Context context, List<YueBaoData.SubjectKnowledgeInfoListBean.KnowledgePointMasteryList> data) {
            super(context, R.layout.item_knowledge_point, data);
            this.context = context;
            levelColors = new int[]{context.getResources().getColor(R.color.pr_level_4), this.context.getResources().getColor(R.color.pr_level_22), this.context.getResources().getColor(R.color.pr_level_33)};
        }

        @Override
        public void convertExtra(CommonViewHolder holder, YueBaoData.SubjectKnowledgeInfoListBean.KnowledgePointMasteryList item, int position) {

            // A null item leaves the row's views as they were.
            if (item != null) {
                if (!TextUtils.isEmpty(item.getKnowledgeName())) {
                    holder.setText(R.id.point_name_view, item.getKnowledgeName());
                } else {
                    holder.setText(R.id.point_name_view, "");
                }
                // Mastery is a fraction, and the cast truncates. For example 0.876 becomes 87.6
                // and shows as "87%". Zero or negative values show "0%".
                if (item.getMastery() > 0) {
                    int mastery = (int) (item.getMastery() * 100);
                    holder.setText(R.id.percent_view, mastery + "%");
                } else {
                    holder.setText(R.id.percent_view, "0%");
                }

                PercentRoundRectView prg = (PercentRoundRectView) holder.findView(R.id.prg_rect);

                // Worked bands: 0.9 gets green and levelColors[0], 0.7 gets yellow and
                // levelColors[1], and 0.3 gets red and levelColors[2]. The bar is passed the raw
                // fraction.
                if (item.getMastery() >= 0.85) {
                    holder.setTextColorRes(R.id.percent_view, context, R.color.pr_level_11);
                    prg.setGradientColors("#e6f4ff", "#59DD7A");
                    prg.setProgress((float) item.getMastery(), levelColors[0]);
                } else if (item.getMastery() >= 0.6 && item.getMastery() < 0.85) {
                    holder.setTextColorRes(R.id.percent_view, context, R.color.pr_level_11);
                    prg.setGradientColors("#e6f4ff", "#fdd763");
                    prg.setProgress((float) item.getMastery(), levelColors[1]);
                } else {
                    holder.setTextColorRes(R.id.percent_view, context, R.color.pr_level_33);
                    prg.setGradientColors("#e6f4ff", "#FF6465");
                    prg.setProgress((float) item.getMastery(), levelColors[2]);
                }
                // At full mastery the icon becomes INVISIBLE, which keeps its space but takes no
                // taps. That point then has no way into the detail screen, because the click is
                // bound to this icon only.
                if (item.getMastery() >= 1) {
                    holder.setVisibility(R.id.percent_img, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.percent_img, View.VISIBLE);
                }

                LinearLayout itemContainer = (LinearLayout) holder.findView(R.id.item_container);
                // Follows the module type given by setModuleType: 2 selects the read background
                // and drawable.
                if (level == 2) {
                    itemContainer.setBackgroundColor(context.getResources().getColor(R.color.read_list_bg));
                    prg.setPercentBg(R.drawable.percent_bg_read);
                } else {
                    itemContainer.setBackgroundColor(context.getResources().getColor(R.color.listen_list_bg));
                    prg.setPercentBg(R.drawable.percent_bg_listen);
                }
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, final YueBaoData.SubjectKnowledgeInfoListBean.KnowledgePointMasteryList item, int position) {
            // Only the icon opens the detail screen. Any exception while building or starting the
            // intent is caught inside the listener, logged and told to the user.
            holder.setOnClick(R.id.percent_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.log("", "查看错题");
                    try {
                        openMistakeDetail(item);
                    } catch (Exception e) {
                        LogUtils.error("KnowledgeModuleAdapter", "openMistakeDetail e=" + e);
                        Toast.makeText(context, R.string.exception_hint2, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * 跳转到错题详情页面
         */
        private void openMistakeDetail(YueBaoData.SubjectKnowledgeInfoListBean.KnowledgePointMasteryList item) {

            // Must be an ArrayList of Parcelable entries for putParcelableArrayListExtra.
            ArrayList<PCuotiData.KnowHowDetailList> knowHowDetailLists = new ArrayList<>();

            List<YueBaoData.SubjectKnowledgeInfoListBean.KnowHowDetailList> details = item.getKnowHowDetailList();
            // A null or empty detail list still opens the screen, with an empty list. Null entries
            // are skipped.
            if (details != null && details.size() > 0) {
                for (YueBaoData.SubjectKnowledgeInfoListBean.KnowHowDetailList detail : details) {
                    if (detail != null) {
                        PCuotiData.KnowHowDetailList d = new PCuotiData.KnowHowDetailList();
                        d.setKnowHowDetailId(detail.getKnowHowDetailId());
                        // Integer.parseInt throws on a non-numeric version. The exception reaches
                        // the catch in the click listener, which logs it and shows a toast, so no
                        // screen opens.
                        d.setKnowledgeVersion(Integer.parseInt(detail.getKnowledgeVersion()));
                        knowHowDetailLists.add(d);
                    }
                }
            }

            Intent intent = new Intent(context, CuotiDetailActivity.class);
            intent.putExtra("current_child", childId);
            intent.putExtra("cuoti_type", cuotiType);
            intent.putExtra("cuoti_year", examYear);
            intent.putExtra("cuoti_month", examMonth);
            intent.putParcelableArrayListExtra("cuoti_detail_data", knowHowDetailLists);
            // The knowledge name travels in the intent's type slot, so the detail screen reads it
            // with getType().
            intent.setType(item.getKnowledgeName());
            context.startActivity(intent);
        }

        /**
         * Called by the outer onBindViewHolder before the adapter is attached.
         */
        public void setModuleType(int level) {
            this.level = level;
        }
    }

    /**
     * Caches the card's title, nested list and container views once per holder, so binding does no
     * lookups.
     */
    class ModuleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView listView;
        private LinearLayout container;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.module_title);
            listView = (RecyclerView) itemView.findViewById(R.id.module_list);
            container = (LinearLayout) itemView.findViewById(R.id.module_container);
        }
    }

    /**
     * Stores the exam year and month that are sent with the next detail-screen launch.
     */
    public void setExamDate(String year, String month) {
        examYear = year;
        examMonth = month;
    }

    /**
     * Replaces the default "4" for launches that happen after this call.
     */
    public void setCuotiType(String type) {
        this.cuotiType = type;
    }
}
