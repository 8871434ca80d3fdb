/*
 * Scales one view with a pinch, keeping each gesture's final scale as the base for the next.
 * zoomEnabled gates only resetIfShrunk, which snaps a shrunk view back to 1.
 */
package com.bralavio.teacher.Utils;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    private float scale = 1f;//现在的倍数
    private float lastScale = 1f;//上次缩放完的倍数
    private boolean zoomEnabled = false;//标记是否可以缩放
    private View view;//要缩放的view

    ScaleListener(View view,ViewGroup viewGroup, int position) {
        this.view = view;

    }

    float getScale(){
        return scale;
    }

    void resetIfShrunk(){
        if (zoomEnabled && lastScale<1f){
            scale=1f;
            view.setScaleX(scale);
            view.setScaleY(scale);
            lastScale=scale;
        }
    }

    public void enableZoom(){
        scale=1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        lastScale=scale;
        zoomEnabled=true;
    }

    void setZoomEnabled(boolean zoomEnabled){
        this.zoomEnabled=zoomEnabled;
    }
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

        scale=lastScale*scaleGestureDetector.getScaleFactor();
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Returning false keeps the detector accumulating, so the factor is measured from gesture
        // start. For example, lastScale 1.5 with the span doubled gives 3.0.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        lastScale=scale;

    }
}
