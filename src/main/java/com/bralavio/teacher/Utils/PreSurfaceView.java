/*
 * SurfaceView whose measured size is fixed by setSurfaceSize instead of by its layout constraints.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class PreSurfaceView extends SurfaceView{

    private int surfaceWidth;
    private int surfaceHeight;

    public PreSurfaceView(Context context) {
        super(context);
    }

    public PreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /*
     *@args surfaceWidth 设置SurfaceView的宽
     *@args surfaceHeight 设置SurfaceView的高
     */
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight){
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. Before setSurfaceSize is called both fields are
        // 0, so the view measures 0 by 0, and a new size takes effect only on the next measure
        // pass because no layout is requested.
        setMeasuredDimension(surfaceWidth,surfaceHeight);
    }

}
