/*
 * Binds the points of a SituationDetailData as numbered rows, each with its name and an optional
 * nested list of celebrity names. convertItem titles each row with the knowledge-point string
 * followed by the 1-based position. When the point has celebrities, each JSON element is turned
 * into a string and bound through a new CelebrityNameAdapter. That inner adapter numbers the names
 * with a two-digit prefix.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class SituationPointAdapter extends ItemListAdapter<SituationDetailData.PointData>{
    private Context context;
    public SituationPointAdapter(Context context, List<SituationDetailData.PointData> datas) {
        super(context, R.layout.list_item_leaning_point, datas);
        this.context=context;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, SituationDetailData.PointData item, int position) {

    }

    @Override
    public void convertItem(CommonViewHolder holder, SituationDetailData.PointData item, int position) {
        // Position 0 shows the string followed by 1.
        holder.setText(R.id.tv_point_title,context.getString(R.string.string_knowledge_point)+(position+1));
        holder.setText(R.id.tv_content,item.getName());
        // getCelebrities must not be null. When it is empty, the hint is hidden and the
        // nested list's adapter is cleared.
        if(item.getCelebrities().size()>0){
            holder.setVisibility(R.id.tv_celebrity_hint,View.VISIBLE);
            RecyclerView rvCelebrity=(RecyclerView)holder.findView(R.id.rv_celebrity);
            // The layout manager and the inner adapter are made again on each bind, so a recycled
            // row never keeps the names of another point.
            rvCelebrity.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            List<String> datas=new ArrayList<>();
            // getAsString works on JSON primitives; an element that is a JSON object makes Gson
            // throw here.
            for(JsonElement celebrity:item.getCelebrities()){
                datas.add(celebrity.getAsString());
            }
            rvCelebrity.setAdapter(new CelebrityNameAdapter(datas));
        }else{
            holder.setVisibility(R.id.tv_celebrity_hint,View.GONE);
            ((RecyclerView)holder.findView(R.id.rv_celebrity)).setAdapter(null);
        }
    }


    /**
     * An inner class so its constructor can use the outer adapter's context for the layout.
     */
    class CelebrityNameAdapter extends ItemListAdapter<String>{
        public CelebrityNameAdapter(List<String> datas) {
            super(SituationPointAdapter.this.context, R.layout.list_item_celebrity_name, datas);
        }

        @Override
        public void convertItem(CommonViewHolder holder, String item, int position) {
            // Positions 0 to 8 show as 01 to 09. From position 9 onward the plain number is shown,
            // such as 10.
            if(position<9){
                holder.setText(R.id.tv_position,"0"+(position+1));
            }else{
                holder.setText(R.id.tv_position,""+(position+1));
            }
            holder.setText(R.id.tv_name,item);
        }
        @Override
        public void convertExtra(CommonViewHolder holder, String item, int position) {

        }
    }
}
