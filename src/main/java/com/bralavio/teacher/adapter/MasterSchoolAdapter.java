/*
 * Lists schools with name, address and distance, and forwards a tap on a row's root to an optional
 * listener with the row's position and item. The adapter keeps no selection state.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.MasterSchoolData;
import com.bralavio.teacher.R;

import java.util.List;

public class MasterSchoolAdapter extends ItemListAdapter<MasterSchoolData> {
    public MasterSchoolAdapter(Context context, List<MasterSchoolData> dataList) {
        super(context, R.layout.item_master_school, dataList);
    }

    public interface OnSchoolClickListener<T>{
        void onItemClick(int position,T data);
    }

    /**
     * Raw-typed, so the item reaches onItemClick as a MasterSchoolData without generic checks. A
     * null listener makes taps do nothing.
     */
    private OnSchoolClickListener listener;

    public void setOnItemClickListener(OnSchoolClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, MasterSchoolData item, int position) {

        // Prefixing with "" makes the values text before setting them.
        holder.setText(R.id.school_name,""+item.getSchoolname());
        holder.setText(R.id.school_address,""+item.getSchooladd());
        // The distance is shown as returned, with "km" appended and no rounding or unit
        // conversion.
        holder.setText(R.id.school_distance,item.getDistance()+"km");

    }

    @Override
    public void convertItem(CommonViewHolder holder, MasterSchoolData item, int position) {
        holder.setOnClick(R.id.root_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
    }
}
