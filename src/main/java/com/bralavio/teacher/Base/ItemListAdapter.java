/*
 * Binds a list of items to rows inflated from one layout. Each row goes to subclasses through
 * convertItem and then convertExtra, in that order.
 */
package com.bralavio.teacher.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Holds the caller's list by reference, so clear empties that list too.
     */
    protected List<T> items = new ArrayList<>();
    private Context context;
    private int layoutId;
    public abstract void convertItem(CommonViewHolder holder, T item, int position);

    public ItemListAdapter(Context context, int layoutId, List<T> items) {
        this.layoutId = layoutId;
        this.items = items;
        this.context = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        T t = items.get(position);
        convertItem(holder, t, position);
        convertExtra(holder, t, position);
    }

    public abstract void convertExtra(CommonViewHolder holder, T t, int position);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommonViewHolder(itemView);
    }

    /**
     * Replaces the list without notifying the RecyclerView; callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setItems(List<T> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
