/*
 * A ScaleGestureDetector that reports pinches to the given ScaleListener, and onTouchEvent only
 * hands each event to the base detector.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ZoomGestureDetector extends ScaleGestureDetector {

    ZoomGestureDetector(Context context, ScaleListener scaleListener) {
        super(context, scaleListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);

    }
}
