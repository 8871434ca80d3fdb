/*
 * Shows a list of libraries by name and tracks a single selected row, which shows a checkbox. A
 * tap on a row's root first marks that row selected and redraws the whole list, then forwards the
 * position and item to the optional listener.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.CityLibData;
import com.bralavio.teacher.R;

import java.util.List;

public class CityLibAdapter extends ItemListAdapter<CityLibData.LibListBean> {
    public CityLibAdapter(Context context, List<CityLibData.LibListBean> dataList) {
        super(context, R.layout.item_city, dataList);
    }

    public interface OnLibClickListener<T>{
        void onItemClick(int position,T data);
    }

    /**
     * Raw-typed listener, so the item reaches onItemClick as a plain LibListBean object without
     * generic checks. It stays null until setOnItemClickListener is called.
     */
    private OnLibClickListener listener;

    /**
     * Redraws every row so that the previous selection's checkbox is hidden and only the new one
     * shows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * -1 means nothing is selected, since no row position can match it.
     */
    private int selectedPosition = -1;

    public void setOnItemClickListener(OnLibClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, CityLibData.LibListBean item, int position) {
        holder.setText(R.id.txt_name, item.getLibName());

        if (selectedPosition == position){
            holder.setVisibility(R.id.checkbox, View.VISIBLE);
        }else{
            holder.setVisibility(R.id.checkbox, View.GONE);
        }

    }

    @Override
    public void convertItem(CommonViewHolder holder, CityLibData.LibListBean item, int position) {
        holder.setOnClick(R.id.root_item_city, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, and it is used both for
                // the highlight and for the listener callback.
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onItemClick(position,item);
                }
            }
        });
    }

}
