/*
 * Lets the user select several exercise books by tapping rows. Each item's own select flag drives
 * its checkbox image, and selectedList collects the items toggled on through this adapter. Every
 * tap flips the flag, adds or removes the item, redraws that single row and reports the list to
 * the optional listener.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SchoolExerciseData;
import com.bralavio.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolExerciseSelectAdapter extends ItemListAdapter<SchoolExerciseData> {
    public SchoolExerciseSelectAdapter(Context context, List<SchoolExerciseData> dataList) {
        super(context, R.layout.item_school_exercise_book, dataList);
    }

    public interface OnSelectionChangedListener<T>{
        void onSelectionChanged(T t);
    }

    private OnSelectionChangedListener listener;

    /**
     * Changes only through taps, and is passed to the listener as this same object, so the
     * receiver sees later changes.
     */
    private List<SchoolExerciseData> selectedList = new ArrayList<>();//选择的集合

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void convertExtra(CommonViewHolder holder, SchoolExerciseData item, int position) {
        holder.setText(R.id.txt_book_name, item.getBookName());
        // Both images are set explicitly so a recycled row shows the checkbox state of its current
        // item.
        if (!item.isSelect()) {
            holder.setImageRes(R.id.checkbox, R.drawable.check_box_not);
        } else {
            holder.setImageRes(R.id.checkbox, R.drawable.check_box_selected);
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, SchoolExerciseData item, int position) {
        holder.setOnClick(R.id.root_item_school_exercise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and list membership change together, so for items toggled here the list
                // always matches the flags.
                if (item.isSelect()) {
                    item.setSelect(false);
                    selectedList.remove(item);
                } else {
                    item.setSelect(true);
                    selectedList.add(item);
                }
                // Redraws only the tapped row, which is enough because no other row's state
                // changes.
                notifyItemChanged(position);

                if (listener != null) {
                    listener.onSelectionChanged(selectedList);
                }
            }
        });
    }

}
