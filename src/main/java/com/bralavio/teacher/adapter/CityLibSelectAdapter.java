/*
 * Lists cities, each a CityLibData, for single selection. The selected row shows an indicator on a
 * white background, and the other rows show the app colour. A tap on a row's root makes it the
 * selection, redraws every row, then reports the position and item to the optional listener.
 * Selection is stored only as a row position, so it refers to whatever item occupies that index.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.CityLibData;
import com.bralavio.teacher.R;

import java.util.List;

public class CityLibSelectAdapter extends ItemListAdapter<CityLibData> {

    /**
     * -1 means no city is selected yet; setSelectedPosition can also be called from outside to
     * preselect a row.
     */
    private int selectedPosition = -1;

    public CityLibSelectAdapter(Context context, List<CityLibData> dataList) {
        super(context, R.layout.item_city_lib, dataList);
    }

    public interface OnCityClickListener<T> {
        void onItemClick(int position, T t);
    }

    private OnCityClickListener listener;

    public void setOnItemClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void convertExtra(CommonViewHolder holder, CityLibData item, int position) {
        holder.setText(R.id.txt_lib, item.getCity());

        // The indicator and background are set in both branches so that recycled rows lose the
        // highlight of a previously selected position.
        if (selectedPosition == position) {
            holder.setVisibility(R.id.selected_indicator, View.VISIBLE);
            holder.setBackgroundRes(R.id.root_item_city_lib, R.color.white_back);
        } else {
            holder.setVisibility(R.id.selected_indicator, View.GONE);
            holder.setBackgroundRes(R.id.root_item_city_lib, R.color.app_color);
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, CityLibData item, int position) {
        holder.setOnClick(R.id.root_item_city_lib, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the highlight before notifying the listener, so the list already shows
                // the new selection when the callback runs.
                setSelectedPosition(position);

                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
    }
}
