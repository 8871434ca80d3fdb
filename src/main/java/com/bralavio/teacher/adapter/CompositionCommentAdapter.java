/*
 * Shows comment templates for a composition, grouped under level headers, and lets the user select
 * comment lines. An entry with type 0 becomes view type 1 (a header styled by its level), and any
 * other type becomes view type 2 (a selectable comment). Each selected entry carries a selected
 * flag of 1 and is also held in selectedList. All selected comments must share one level, because
 * picking a comment from another level clears everything first. After every toggle, and after
 * appendItems, the whole selectedList is passed to selectionListener, which must be set before
 * either can run.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Mode.Data.CompositionCommentData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CompositionCommentAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<CompositionCommentData> comments;
    private Context context;
    /**
     * The order of selection is kept. The first element's level is the one that
     * resetSelectionOnLevelChange compares against.
     */
    private List<CompositionCommentData> selectedList = new ArrayList<>();
    private List<CompositionCommentData> pendingList = new ArrayList<>();

    private LineCompositionCommentAdapter.ResultCallback selectionListener;

    public CompositionCommentAdapter(Context context, List<CompositionCommentData> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Example: with comments from level "优" selected, tapping a "中" comment clears the list, sets
     * every comment's flag to 0 and redraws. The toggle that follows then finds the tapped item at
     * 0 and selects it, leaving it as the only selection. If the first selected entry has an empty
     * level, nothing is reset.
     */
    private void resetSelectionOnLevelChange(CompositionCommentData compositionCommentData) {
        if (selectedList != null && selectedList.size() > 0) {
            String level = selectedList.get(0).getLevel();
            if (!TextUtils.isEmpty(level) && !level.equals(compositionCommentData.getLevel())) {
                selectedList.clear();
                for (CompositionCommentData data : comments) {
                    if (data.getCompositionComment() != null) {
                        data.getCompositionComment().setSelected(0);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    private void toggleSelection(CommonViewHolder holder, CompositionCommentData compositionCommentData) {
        resetSelectionOnLevelChange(compositionCommentData);

        // The text colour is changed directly on the tapped holder, so that row updates at once
        // without a rebind.
        if (compositionCommentData.getCompositionComment().getSelected() == 0) {
            holder.setTextColorRes(R.id.txt_content, context, R.color.text_blue);
            compositionCommentData.getCompositionComment().setSelected(1);
            selectedList.add(compositionCommentData);
        } else {
            holder.setTextColorRes(R.id.txt_content, context, R.color.black);
            compositionCommentData.getCompositionComment().setSelected(0);
            // Removal relies on CompositionCommentData's equals, so it removes the first matching
            // entry.
            selectedList.remove(compositionCommentData);
        }
        // Passes the live selectedList, not a copy, so the receiver sees later changes to it.
        selectionListener.onResult(selectedList);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        CompositionCommentData data = comments.get(position);
        bindSelectClick(holder, data, position);
        bindContent(holder, data, position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType values come from getItemViewType: 1 for level headers and 2 for comment rows.
        if (viewType == 1) { // 标题
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_composition_level, parent, false);
        } else { // 文案
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_composition_comment, parent, false);
        }
        return new CommonViewHolder(view);
    }

    /**
     * Adds the given entries to the existing selection and reports the result. It does not set
     * their selected flags or redraw rows, so their text colour depends on the flags they already
     * carry. A null or empty argument changes only pendingList and reports nothing.
     */
    public void appendItems(List<CompositionCommentData> items) {
        this.pendingList = items;
        if (items != null && items.size() > 0) {
            selectedList.addAll(pendingList);
            selectionListener.onResult(selectedList);
        }
    }

    public void setSelectionListener(LineCompositionCommentAdapter.ResultCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void bindContent(CommonViewHolder holder, CompositionCommentData compositionCommentData, int position) {
        if (compositionCommentData != null) {
            if (getItemViewType(position) == 1) {
                LinearLayout layout = holder.findView(R.id.content_view);
                // The header's content view gets a 15 dp value through applyMargins on every bind.
                holder.applyMargins(layout, 0, 0, (DisplayUtils.dpToPx(context, 15)), 0);
                if (!TextUtils.isEmpty(compositionCommentData.getLevel())) { //  标题
                    // Only the three known level values change the header's text, colour and
                    // background. Any other value leaves whatever a recycled view last showed.
                    switch (compositionCommentData.getLevel()) {
                        case "优":
                            holder.setText(R.id.txt_level, context.getString(R.string.itemadapter_tv_excellent));
                            holder.setTextColorRes(R.id.txt_level, context, R.color.good_bg);
                            holder.setBackgroundRes(R.id.txt_level, R.drawable.pre_level_bg_excellent);
                            holder.setBackgroundAlpha(R.id.txt_level,80);
                            break;
                        case "中":
                            holder.setText(R.id.txt_level, context.getString(R.string.itemadapter_tv_good));
                            holder.setTextColorRes(R.id.txt_level, context, R.color.openStudy);
                            holder.setBackgroundRes(R.id.txt_level, R.drawable.pre_level_bg_good);
                            holder.setBackgroundAlpha(R.id.txt_level,80);
                            break;
                        case "差":
                            holder.setText(R.id.txt_level, context.getString(R.string.itemadapter_tv_bad));
                            holder.setTextColorRes(R.id.txt_level, context, R.color.text_blue);
                            holder.setBackgroundRes(R.id.txt_level, R.drawable.pre_level_bg_bad);
                            holder.setBackgroundAlpha(R.id.txt_level,80);
                            break;
                    }
                }
            } else if (getItemViewType(position) == 2) { // 文案
                if (compositionCommentData.getCompositionComment() != null) {
                    String text = compositionCommentData.getCompositionComment().getCompositionComment();
                    // The colour is set in both branches because a recycled comment row may last
                    // have been shown as selected.
                    if (compositionCommentData.getCompositionComment().getSelected() == 0) {// 没有选中
                        holder.setTextColorRes(R.id.txt_content, context, R.color.black);
                    } else { // 选中
                        holder.setTextColorRes(R.id.txt_content, context, R.color.text_blue);
                    }
                    holder.setText(R.id.txt_content, text);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 0 maps to a header. Every other type value, not just one specific value, is
        // treated as a comment.
        if (comments.get(position).getType() == 0) { // 标题
            return 1;
        } else { // 文案
            return 2;
        }
    }

    public void bindSelectClick(CommonViewHolder holder, CompositionCommentData compositionCommentData, int position) {
        // Header rows get no click listener, so only comment rows can change the selection.
        if (getItemViewType(position) == 2) { // 文案
            holder.setOnClick(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder, compositionCommentData);
                }
            });
        }
    }

}
