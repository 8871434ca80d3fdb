/*
 * Shows a history of dates, each row holding a nested vertical list of times with a status text.
 * onBindViewHolder builds a fresh TimeListAdapter and layout manager for each bound row, so nested
 * lists are never reused between dates. Status texts containing "上线" are shown in black, and all
 * others in blue.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.LineHistoryData;
import com.bralavio.teacher.R;

import java.util.List;

public class LineHistoryAdapter extends RecyclerView.Adapter<LineHistoryAdapter.LineHistoryViewHolder> {
    private List<LineHistoryData> historyList;
    private Context context;

    public LineHistoryAdapter(Context context, List<LineHistoryData> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public void onBindViewHolder(@NonNull LineHistoryViewHolder holder, int position) {
        LineHistoryData data = historyList.get(position);

        // Concatenating with "" turns whatever getDate returns into text for the TextView.
        holder.dateText.setText(data.getDate() + "");

        // A date with no times hides the nested list entirely instead of showing an empty one.
        if (data.getTimeList().size() > 0) {
            holder.timeRecycler.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, so a recycled row never keeps the previous
            // date's times.
            TimeListAdapter timeAdapter = new TimeListAdapter(data.getTimeList());
            holder.timeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.timeRecycler.setAdapter(timeAdapter);
        } else {
            holder.timeRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public LineHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_line_history, parent, false);
        return new LineHistoryViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    class LineHistoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView timeRecycler;
        public TextView dateText;
        public LineHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_date);
            timeRecycler = itemView.findViewById(R.id.rcl_time);
        }
    }

    /**
     * An inner (non-static) class, so it can use the outer adapter's context for inflating and for
     * colour lookup.
     */
    class TimeListAdapter extends ItemListAdapter<LineHistoryData.TimeList> {
        public TimeListAdapter(List<LineHistoryData.TimeList> dataList) {
            super(context, R.layout.item_line_history_time, dataList);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, LineHistoryData.TimeList item, int position) {
            holder.setText(R.id.txt_time,""+item.getTime());
            holder.setText(R.id.txt_status,item.getStatus());
            // The emptiness check comes before contains, so a null or empty status falls to the
            // blue branch without throwing.
            if (!TextUtils.isEmpty(item.getStatus())&&item.getStatus().contains("上线")){
                holder.setTextColorRes(R.id.txt_status,context,R.color.black);
            }else{
                holder.setTextColorRes(R.id.txt_status,context,R.color.text_blue);
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, LineHistoryData.TimeList item, int position) {

        }
    }
}
