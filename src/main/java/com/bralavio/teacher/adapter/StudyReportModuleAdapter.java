/*
 * Builds a study report as a list of modules, each a titled card holding its own nested list of
 * knowledge-point mastery rows. onBindViewHolder creates a fresh KnowledgePointAdapter for each
 * module and passes the module type, which selects background colors for both the card and its
 * rows. The inner adapter is a non-static inner class and reads the outer childId, cuoti type and
 * date range at click time. Because of that, setDateRange and setCuotiType take effect for later
 * clicks without rebinding.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.UI.Activity.CuotiDetailActivity;
import com.bralavio.teacher.UI.View.PercentRoundRectView;

import java.util.ArrayList;
import java.util.List;

public class StudyReportModuleAdapter extends RecyclerView.Adapter<StudyReportModuleAdapter.ModuleViewHolder> {

    private Context context;
    private List<StudyReportData.ModuleList> modules;
    private String childId;
    /**
     * Default cuoti type sent with each detail request until setCuotiType replaces it.
     */
    private String cuotiType = "3";
    /**
     * The date parts default to empty, so without setDateRange the start_time and end_time extras
     * are just ".".
     */
    private String startYear = "";
    private String endYear = "";
    private String startDate = "";
    private String endDate = "";

    public StudyReportModuleAdapter(Context context, List<StudyReportData.ModuleList> modules, String childId) {
        this.context = context;
        this.modules = modules;
        this.childId = childId;
    }

    @Override
    public void onBindViewHolder(final ModuleViewHolder holder, int position) {
        StudyReportData.ModuleList module = modules.get(position);
        final String title;
        // Type 2 modules use the bare module name as the title; other types append "-" and the
        // knowledge_point string.
        if(module.getType() == 2){
            title = module.getModule();
        }else{
            title = module.getModule() + "-" + context.getString(R.string.knowledge_point);
        }
        holder.titleView.setText(title);

        // The module's knowledge-point list must be non-null; an empty one hides the nested list
        // instead of attaching an adapter. Otherwise a new layout manager and adapter are created
        // on every bind.
        if(module.getKnowledgePointMasteryList().size()>0) {
            holder.knowledgeList.setVisibility(View.VISIBLE);
            holder.knowledgeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            KnowledgePointAdapter adapter = new KnowledgePointAdapter(context, module.getKnowledgePointMasteryList());
            // The type is set before the adapter is attached, so rows bind with the module's type
            // rather than the default 0.
            adapter.setItemType(module.getType());
            holder.knowledgeList.setAdapter(adapter);
        }else{
            holder.knowledgeList.setVisibility(View.GONE);
        }
        // Type 2 switches the card to the same background color that the inner adapter gives its
        // rows for that type.
        if(module.getType() == 2){
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.color_eefbfd));
        }else{
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.color_fafafa));
        }
    }

    @Override
    public int getItemCount() {
        // A null module list counts as zero rows.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_data_2, parent, false);
        return new ModuleViewHolder(view);
    }

    /**
     * Finds the title, nested list and container once per inflated item view, so each bind reuses
     * these references.
     */
    class ModuleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView knowledgeList;
        private LinearLayout container;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.module_title);
            knowledgeList = (RecyclerView) itemView.findViewById(R.id.knowledge_point_list);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    public class KnowledgePointAdapter extends ItemListAdapter<StudyReportData.KnowledgePointMasteryListBean> {

        /**
         * Band colors in order for 0.85 and above, 0.6 up to below 0.85, and below 0.6.
         */
        private int[] levelColors;
        private Context context;
        /**
         * Starts at 0 until setItemType is called; only the value 2 selects the alternate row
         * background and progress drawable.
         */
        private int itemType;

        public KnowledgePointAdapter(Context context, List<StudyReportData.KnowledgePointMasteryListBean> dataList) {
            super(context, R.layout.progress_item_style_1, dataList);
            this.context = context;
            this.levelColors = new int[]{
                    context.getResources().getColor(R.color.color_59DD7A),
                    this.context.getResources().getColor(R.color.color_FDD763),
                    this.context.getResources().getColor(R.color.color_FF6465)};
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final StudyReportData.KnowledgePointMasteryListBean item, int position) {
            if (item != null) {
                if (!TextUtils.isEmpty(item.getKnowledgeName())) {
                    holder.setText(R.id.knowledge_point_name, item.getKnowledgeName());
                }else{
                    holder.setText(R.id.knowledge_point_name, "");
                }
                // Truncated to a whole percent, so 0.999 shows "99%"; zero or negative shows "0%".
                if (item.getMastery() > 0) {
                    int per = (int) (item.getMastery() * 100);
                    holder.setText(R.id.percent, per + "%");
                } else {
                    holder.setText(R.id.percent, "0%");
                }
                final PercentRoundRectView roundRectView=(PercentRoundRectView)holder.findView(R.id.round_view);
                if (item.getMastery()>= 0.85) {
                    holder.setTextColorRes(R.id.percent, context, R.color.color_highlight);
                    holder.setTextColorRes(R.id.percent, getContext(), R.color.color_highlight);
                    roundRectView.setGradientColors("#e6f4ff","#59DD7A");
                    roundRectView.setProgress((float)item.getMastery(),levelColors[0]);
                } else if (item.getMastery()>= 0.6 && item.getMastery()< 0.85) {
                    holder.setTextColorRes(R.id.percent, context, R.color.color_highlight);
                    holder.setTextColorRes(R.id.percent, getContext(), R.color.color_highlight);
                    roundRectView.setGradientColors("#e6f4ff","#fdd763");
                    roundRectView.setProgress((float)item.getMastery(),levelColors[1]);
                } else {
                    holder.setTextColorRes(R.id.percent, context, R.color.color_FF6465);
                    holder.setTextColorRes(R.id.percent, getContext(), R.color.color_FF6465);
                    roundRectView.setGradientColors("#e6f4ff","#FF6465");
                    roundRectView.setProgress((float)item.getMastery(),levelColors[2]);
                }
                // At 1 or above the detail button is made INVISIBLE, which keeps its space so the
                // row layout does not shift.
                if (item.getMastery()>= 1) {
                    holder.setVisibility(R.id.btn_know_detail, View.INVISIBLE);
                }
                else
                {
                    holder.setVisibility(R.id.btn_know_detail, View.VISIBLE);
                }
                LinearLayout linear=(LinearLayout)holder.findView(R.id.progress_item);
                if(itemType == 2){
                    linear.setBackgroundColor(context.getResources().getColor(R.color.color_eefbfd));
                    roundRectView.setPercentBg(R.drawable.circle_progress_2);
                }
                else {
                    linear.setBackgroundColor(context.getResources().getColor(R.color.color_fafafa));
                    roundRectView.setPercentBg(R.drawable.circle_progress);
                }
            }
        }

        /**
         * Copies each non-null know-how detail into a parcelable PCuotiData.KnowHowDetailList and
         * parses its version string as an int. A non-numeric version throws NumberFormatException,
         * which the click handler catches. A null or empty list sends an empty array.
         */
        private void openCuotiDetail(StudyReportData.KnowledgePointMasteryListBean item) {
            ArrayList<PCuotiData.KnowHowDetailList> data = new ArrayList<>();
            List<StudyReportData.KnowledgePointMasteryListBean.KnowHowDetailListBean> list = item.getKnowHowDetailList();
            if (list != null && list.size() > 0) {
                for (StudyReportData.KnowledgePointMasteryListBean.KnowHowDetailListBean s : list) {
                    if (s != null) {
                        PCuotiData.KnowHowDetailList n = new PCuotiData.KnowHowDetailList();
                        n.setKnowHowDetailId(s.getKnowHowDetailId());
                        n.setKnowledgeVersion(Integer.parseInt(s.getKnowledgeVersion()));
                        data.add(n);
                    }
                }
            }

            Intent intent = new Intent(context, CuotiDetailActivity.class);
            intent.putExtra("current_child", childId);
            intent.putExtra("cuoti_type", cuotiType);
            intent.putExtra("cuoti_year", startYear);
            // cuoti_year carries only the start year, while start_time and end_time join each year
            // and date with a dot.
            intent.putExtra("start_time", startYear + "." + startDate);
            intent.putExtra("end_time", endYear + "." + endDate);
            intent.putParcelableArrayListExtra("cuoti_detail_data", data);
            // The knowledge name travels in the intent's type field.
            intent.setType(item.getKnowledgeName());
            context.startActivity(intent);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final StudyReportData.KnowledgePointMasteryListBean item, int position) {
            holder.setOnClick(R.id.btn_know_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from building or starting the intent is caught here, and the
                    // user is told the details could not be opened.
                    try {
                        openCuotiDetail(item);
                    } catch (Exception ex) {
                        Toast.makeText(context, R.string.exception_hint2, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Called from onBindViewHolder before the adapter is attached, so the rows read the
         * module's type.
         */
        public void setItemType(int type){
            this.itemType = type;
        }
    }

    public void setDateRange(String startYear, String endYear, String startDate, String endDate) {
        // The values are only stored here and read when a detail button is pressed, so they apply
        // to clicks made after this call.
        this.startYear = startYear;
        this.endYear = endYear;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setCuotiType(String type) {
        // Also read at click time, so the new type applies to later detail requests.
        this.cuotiType = type;
    }
}
