/*
 * Binds each AuditData entry into an adapter_audit row and reports taps to one
 * OnAuditActionListener. convertItem picks the avatar and the text layout from the item's type:
 * type 0 uses the child fields (name, grade, creation time), and every other type uses name and
 * phone, with the creation time moved to the remark view. convertExtra wires four tappable views
 * to the listener, each with a numeric action code. The listener is fixed at construction and may
 * be null, in which case taps do nothing.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.AuditData;
import com.bralavio.teacher.R;

import java.util.List;

public class AuditAdapter extends ItemListAdapter<AuditData> {
    /**
     * Receives action codes 0, 1 and 2 from the click handlers and is checked for null before each
     * call.
     */
    private OnAuditActionListener listener;

    public AuditAdapter(Context context, List<AuditData> dataList, OnAuditActionListener listener) {
        super(context, R.layout.adapter_audit, dataList);
        this.listener = listener;
    }

    @Override
    public void convertItem(CommonViewHolder holder, AuditData item, int position) {
        // An empty or null image URL falls back to a bundled head icon: the child-style icon for
        // type 0 and the generic one for every other type.
        if (TextUtils.isEmpty(item.getImgUrl())){
            if (item.getType() == 0) {
                holder.setImageRes(R.id.aHeadImage,R.mipmap.icon_child_default_head);
            } else {
                holder.setImageRes(R.id.aHeadImage,R.mipmap.ic_default_head);
            }
        } else {
            holder.setImageUrl(R.id.aHeadImage, item.getImgUrl());
        }
        // Both branches set the visibility of aRemark and cldrior explicitly, so a row view reused
        // from the other type does not keep stale visibility.
        if (item.getType() == 0) {
            holder.setVisibility(R.id.aRemark, View.GONE);
            holder.setText(R.id.aTopics, item.getChildName() + " | " + item.getGrade());
            // For type 0, cldrior holds the creation time and is hidden when that time is empty,
            // while aRemark is always hidden.
            if (TextUtils.isEmpty(item.getCreateTime())) {
                holder.setVisibility(R.id.cldrior, View.GONE);
            } else {
                holder.setVisibility(R.id.cldrior, View.VISIBLE);
                holder.setText(R.id.cldrior, item.getCreateTime());
            }
        } else {
            holder.setVisibility(R.id.cldrior, View.VISIBLE);
            holder.setText(R.id.aTopics, item.getName());
            holder.setText(R.id.cldrior, item.getPhone());
            // For other types, cldrior always shows the phone and aRemark carries the creation
            // time, hidden when empty.
            if (TextUtils.isEmpty(item.getCreateTime())) {
                holder.setVisibility(R.id.aRemark, View.GONE);
            } else {
                holder.setVisibility(R.id.aRemark, View.VISIBLE);
                holder.setText(R.id.aRemark, item.getCreateTime());
            }
        }
    }

    @Override
    public void convertExtra(CommonViewHolder holder, final AuditData item, final int position) {
        // The head image and its surrounding layout both send code 0, so either tap reaches the
        // same handler; position and item are captured when the row is bound.
        holder.setOnClick(R.id.aHeadImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(0, position, item);
                }
            }
        });
        holder.setOnClick(R.id.headImageLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(0, position, item);
                }
            }
        });
        holder.setOnClick(R.id.enter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(1, position, item);
                }
            }
        });
        holder.setOnClick(R.id.look, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(2, position, item);
                }
            }
        });
    }

    /**
     * Callback for row actions, where type is 0 for the head area, 1 for enter and 2 for look.
     */
    public interface OnAuditActionListener {
        void onAction(int type, int position, AuditData item);
    }
}
