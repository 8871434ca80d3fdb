/*
 * Binds a list of admins so that at most one row shows as selected, and reports each pick to an
 * optional callback. The pick is held in selectedAdmin. A row click stores it and calls
 * notifyDataSetChanged, and convertItem then redraws every row. Only the row whose item is that
 * same object gets the point and the highlight color. When a callback is set, it receives code 0
 * and the picked admin.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.AdminData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.adapter.callback.ItemResultCallback;

import java.util.List;

public class AdminAdapter extends ItemListAdapter<AdminData> {
    private ItemResultCallback listener;
    /**
     * Compared by reference in convertItem, so an equal but distinct AdminData object, such as one
     * from a reloaded list, is not marked.
     */
    private AdminData selectedAdmin;
    public AdminAdapter(Context context, List<AdminData> datas) {
        super(context, R.layout.list_item_admin, datas);
    }
    public void setListener(ItemResultCallback callback){
        this.listener=callback;
    }
    @Override
    public void convertExtra(final CommonViewHolder holder, final AdminData admin, int position) {
        // A click shows the point and colors the name, and redraws the list so that convertItem
        // clears the mark from every other row.
        holder.setOnClick(R.id.ll_admin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ImageView check= (ImageView) holder.findView(R.id.iv_point);
               TextView tvName=(TextView)holder.findView(R.id.tv_admin_name);
               check.setVisibility(View.VISIBLE);
               //选中状态
                tvName.setTextColor(Color.parseColor("#FF6465"));
               // Stored before notifyDataSetChanged so that the redraw it starts already sees the
               // new selection.
               selectedAdmin = admin;
               notifyDataSetChanged();
               if(listener!=null){
                   listener.onResult(0,admin);
               }
            }
        });
    }

    @Override
    public void convertItem(CommonViewHolder holder, AdminData item, int position) {
        holder.setText(R.id.tv_admin_name,item.getManagerName());
        // Every row sets both visibility and color on each bind, because a recycled holder may
        // still show the last row's selected look.
        boolean selected = item == selectedAdmin;
        holder.setVisibility(R.id.iv_point, selected ? View.VISIBLE : View.GONE);
        ((TextView) holder.findView(R.id.tv_admin_name)).setTextColor(selected ? Color.parseColor("#FF6465") : getContext().getResources().getColor(R.color.text_primary));
    }
}
