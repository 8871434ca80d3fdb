/*
 * A GridView that measures tall enough to show every row at once, so it can sit inside another
 * scrolling container.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public NoScrollGridView(Context context){
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // MAX_VALUE shifted right by two is the largest size that fits beside the two mode bits of
        // a MeasureSpec; AT_MOST with that size lets the grid report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2
                ,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
