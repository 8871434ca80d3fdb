/*
 * Shows each composition module as a row with its name and a nested vertical list of comment
 * texts, and the inner CompositionCommentAdapter puts one string in each row. Comment strings are
 * pulled out of the module's JSON objects before the inner adapter is built. The divider under a
 * row is hidden only for the last row.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.CommentData;
import com.bralavio.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class CompositionAdapter extends ItemListAdapter<CommentData.compositionItem> {

    public CompositionAdapter(Context context, List<CommentData.compositionItem> data) {
        super(context, R.layout.item_composition, data);
    }

    @Override
    public void convertItem(CommonViewHolder holder, CommentData.compositionItem data, int position) {
        // The divider is hidden only on the final row: with 3 items, position 2 gives 2 + 1 == 3,
        // so ll_line goes GONE there and stays VISIBLE at positions 0 and 1.
        if (getItemCount() == position + 1) {
            holder.setVisibility(R.id.ll_line, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_line, View.VISIBLE);
        }
        holder.setText(R.id.tv_module, data.getModule());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // An empty comment list hides the nested list rather than attaching an adapter to it.
        if (data.getCompositionCommentList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            List<String> commentList = new ArrayList<>();
            // The comment member of each object is read as a string, and the objects keep their
            // order.
            for (JsonObject o : data.getCompositionCommentList()) {
                commentList.add(o.get("comment").getAsString());
            }
            recyclerView.setAdapter(new CompositionCommentAdapter(getContext(), commentList));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, CommentData.compositionItem data, int position) {

    }

    /**
     * An inner, non-static adapter that puts each comment string into tv_comment.
     */
    class CompositionCommentAdapter extends ItemListAdapter<String> {

        public CompositionCommentAdapter(Context context, List<String> data) {
            super(context, R.layout.item_composition_comment, data);
        }

        @Override
        public void convertItem(CommonViewHolder holder, String data, int position) {
            holder.setText(R.id.tv_comment, data);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, String data, int position) {

        }
    }
}
