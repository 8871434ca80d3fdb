/*
 * Arranges tags left to right and starts a new row when the next tag would pass the inner width,
 * using one spacing value between tags and between rows. onMeasure and onLayout run the same
 * row-breaking walk over the children: the first sizes the group and the second places each child
 * inside the padding. Each tag made by addTag sends its click to onTagClick. onTagClick flips the
 * tag, clears the others unless multiCheck is set, and reports the child index and text to the
 * listener.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralavio.teacher.Utils.DisplayUtils;

import java.util.List;

/**
 * Lays TagViews out in rows that wrap. With a check listener a tap toggles a tag; one checked tag
 * unchecks the others unless several were checked through setCheckTags.
 */
public class TagLayout extends ViewGroup {

    private TagView.OnTagCheckListener listener;
    /**
     * Once setCheckTags has run this stays true, so later taps leave the other tags checked.
     */
    private boolean multiCheck;
    /**
     * Gap in pixels between neighbouring tags and between rows, 8dp; e.g. 24px at a density of 3.
     */
    private int spacing;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtils.dpToPx(context, 8);
    }

    public void setTagCheckListener(TagView.OnTagCheckListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        clearTags();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public void addTag(String text) {
        TagView tag = new TagView(getContext(), text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClick((TagView) v);
            }
        });
        addView(tag);
    }

    public void clearTags() {
        removeAllViews();
    }

    public void setCheckTag(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            TagView tag = (TagView) getChildAt(i);
            // Matching is on the exact text; passing null unchecks every tag, which onTagClick
            // relies on.
            tag.setChecked(tag.getText().toString().equals(text));
        }
    }

    public void setCheckTags(List<Integer> positions) {
        multiCheck = true;
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(positions.contains(i));
        }
    }

    private void onTagClick(TagView tag) {
        // Without a listener, taps change nothing.
        if (listener == null) {
            return;
        }
        boolean checked = !tag.isChecked();
        if (checked && !multiCheck) {
            setCheckTag(null);
        }
        tag.setChecked(checked);
        listener.onTagCheck(indexOfChild(tag), tag.getText().toString(), checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit to wrap at, so every tag is measured onto
        // one row.
        boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a tag wider than the row on the current empty row instead of
            // opening a blank row before it. E.g. with maxWidth 300, spacing 24 and tags 120, 120,
            // 80, x becomes 144 and then 288; 288 + 80 > 300 moves the third tag to a second row.
            if (wrap && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
