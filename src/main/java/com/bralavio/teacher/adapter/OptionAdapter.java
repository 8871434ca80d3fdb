/*
 * Single-choice list of option strings. The selected position is drawn in red and every other row
 * in the default item color. Tapping a row selects it, rebinds all rows, and then reports the
 * option, its position and the current clickMode to the listener if one is set.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends ItemListAdapter<String> {
    private List<String> items = new ArrayList<>();
    private Context context;
    /**
     * -1 means nothing is selected, since no row position ever equals it.
     */
    private int selectedPosition = -1;
    /**
     * Passed through unchanged to the listener, and changed only by setOptionType.
     */
    private int clickMode = 1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public OptionAdapter(Context context, List<String> data) {
        super(context, R.layout.excellent_sample_option_layout, data);
        this.context = context;
        // This is the same list the base adapter holds; here it is used only to clamp the
        // selection.
        this.items = data;
    }

    @Override
    public void convertItem(CommonViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_option, "" + item);
        if (getSelectedPosition() == position) {
            holder.setTextColorRes(R.id.tv_option, context, R.color.red);
        } else {
            holder.setTextColorRes(R.id.tv_option, context, R.color.item_text_color);
        }
    }

    @Override
    public void convertExtra(final CommonViewHolder holder, final String item, final int position) {
        holder.setOnClick(R.id.layout_option, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onItemClick(item, position, clickMode);
                }
            }
        });
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int position) {
        // Positions past the end are clamped to the last row: with 4 items, 7 becomes 3. On an
        // empty list any non-negative position becomes -1, meaning no selection. Negative
        // positions are stored unchanged.
        if (position >= items.size()) {
            position = items.size() - 1;
        }
        this.selectedPosition = position;
        // A full rebind is needed so the previously selected row loses its red color.
        notifyDataSetChanged();
    }

    public void setOptionType(int clickMode) {
        this.clickMode = clickMode;
    }

    public interface OnItemClickListener {
        void onItemClick(String option, int position, int clickMode);
    }
}
