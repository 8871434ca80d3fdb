/*
 * A GestureDetector that sends every event to the given DragZoomListener.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.view.GestureDetector;

class TapGestureDetector extends GestureDetector {
    TapGestureDetector(Context context, DragZoomListener dragZoomListener){
        super(context, dragZoomListener);
    }
}
