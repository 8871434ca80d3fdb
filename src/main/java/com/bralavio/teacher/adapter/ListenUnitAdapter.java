/*
 * Lists listening units by exercise name and hides the right arrow on the last row. Tapping a unit
 * name opens HouseListenAudioActivity, with the unit's exerciseId carried in the intent's type
 * field rather than as an extra.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ListenUnitData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenAudioActivity;

import java.util.List;

public class ListenUnitAdapter extends ItemListAdapter<ListenUnitData> {
    public ListenUnitAdapter(Context context, List<ListenUnitData> dataList) {
        super(context, R.layout.item_listen_unit, dataList);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, ListenUnitData item, int position) {
        holder.setText(R.id.txt_unit_name,item.getExerciseName());
        // The arrow is set visible in the other branch too, because a recycled view may come from
        // the former last row.
        if (position == getItemCount()-1){
            holder.setVisibility(R.id.img_right,View.GONE);
        }else{
            holder.setVisibility(R.id.img_right,View.VISIBLE);
        }

    }

    @Override
    public void convertItem(CommonViewHolder holder, ListenUnitData item, int position) {
        holder.setOnClick(R.id.txt_unit_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HouseListenAudioActivity.class);
                // The receiving activity has to read the exercise id with getType(), because no
                // extra is added.
                intent.setType(item.getExerciseId());
                getContext().startActivity(intent);
            }
        });
    }
}
