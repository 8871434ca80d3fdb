/*
 * Holds its own checked flag and redraws itself on every change: the background, stroke and text
 * colour all follow that flag.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;

/**
 * One tag of a TagLayout: a rounded text that is checked (filled) or not (outlined).
 */
public class TagView extends TextView {

    /**
     * position is the tag's child index in its TagLayout.
     */
    public interface OnTagCheckListener {
        void onTagCheck(int position, String text, boolean checked);
    }

    private boolean checked;

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = DisplayUtils.dpToPx(context, 10);
        int v = DisplayUtils.dpToPx(context, 4);
        setPadding(h, v, h, v);
        // Sets the outlined look on a new tag, since the constructor otherwise leaves no
        // background.
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Builds a new rounded drawable each call. The stroke and fill share one colour, so a checked
     * tag is solid primary with white text, and an unchecked one is a grey outline with grey text.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        int color = getResources().getColor(checked ? R.color.colorPrimary : R.color.colorTextGray);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 12));
        background.setStroke(DisplayUtils.dpToPx(getContext(), 1), color);
        if (checked) {
            background.setColor(color);
        }
        setBackgroundDrawable(background);
        setTextColor(checked ? getResources().getColor(R.color.white) : color);
    }
}
