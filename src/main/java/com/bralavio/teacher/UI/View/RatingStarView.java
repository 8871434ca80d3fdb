package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating (android:numStars, android:rating in the layout). A view that is not clickable only
 * shows its rating.
 */
public class RatingStarView extends RatingBar {

    public RatingStarView(Context context) {
        super(context);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setIsIndicator(!clickable);
    }

    /**
     * Colours the filled stars.
     */
    public void setStarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
