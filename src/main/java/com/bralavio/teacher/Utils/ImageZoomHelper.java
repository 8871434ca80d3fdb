/*
 * Adds pinch-zoom and drag handling to a view inside a container by routing the container's touch
 * events to one of two gesture detectors. While touchEnabled is true, single-pointer events go to
 * the drag detector. Two-pointer events, and every event during a pinch, go to the scale detector,
 * after the current scale is passed to the drag state and the optional ScaleListener. reset() and
 * setInteractive() update both states and then refit the view to the container at its next
 * pre-draw. Instances are built only through create().
 */
package com.bralavio.teacher.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ImageZoomHelper {
    private ZoomGestureDetector scaleDetector;
    private TapGestureDetector dragDetector;
    private com.bralavio.teacher.Utils.ScaleListener zoomState;
    private DragZoomListener dragState;
    private boolean touchEnabled = true;
    private View view;
    private ViewGroup container;
    private ScaleListener scaleListener;

    private ImageZoomHelper(Context context, final ViewGroup container, final View view, final int position) {
        this.view = view;
        this.container = container;

        // Both state objects get the same view, container and position, and zoomState's scale is
        // later copied into dragState.
        this.zoomState = new com.bralavio.teacher.Utils.ScaleListener(view, container, position);
        this.dragState = new DragZoomListener(view, container, position);

        this.scaleDetector = new ZoomGestureDetector(context, this.zoomState);
        this.dragDetector = new TapGestureDetector(context, this.dragState);

        view.setClickable(false);
        container.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getPointerCount() == 1) && (touchEnabled)) {
                    return dragDetector.onTouchEvent(event);
                }
                // While touch is enabled, events with three or more pointers are not handled and
                // return false.
                if ((event.getPointerCount() != 2) && (touchEnabled)) {
                    return false;
                }
                // The scale is read before this event reaches scaleDetector, so it is the value
                // left by earlier events.
                dragState.updateScale(zoomState.getScale());
                if (scaleListener != null) {
                    scaleListener.onScale(zoomState.getScale());
                }
                // From the first pinch event until a finger lifts,
                // touchEnabled stays false, so every event, even with one pointer, goes to the
                // scale path. On the lift, resetIfShrunk runs.
                touchEnabled = event.getAction() == MotionEvent.ACTION_UP;
                if (touchEnabled) {
                    zoomState.resetIfShrunk();
                }
                return scaleDetector.onTouchEvent(event);
            }
        });
    }

    public static ImageZoomHelper create(Context context, ViewGroup container, View view, int position) {
        return new ImageZoomHelper(context, container, view, position);
    }

    /**
     * The listener removes itself on its first pre-draw, so each call resizes once, using the
     * sizes measured at that moment.
     */
    private void fitLayout() {
        final ViewTreeObserver view_tree_ob = this.view.getViewTreeObserver();

        view_tree_ob.addOnPreDrawListener(
                new android.view.ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        float view_w = view.getWidth();
                        float view_h = view.getHeight();
                        float layout_w = container.getWidth();
                        float layout_h = container.getHeight();

                        ViewGroup.LayoutParams lparams = view.getLayoutParams();

                        float scaled_h;
                        // Example, container 1080×1920: a 540×480 view gives scaled_h 960 ≤ 1920,
                        // so it becomes 1080×960. A 540×1200 view gives scaled_h 2400, which is
                        // too tall; ratio 1.6 gives scaled_w 864 ≤ 1080, so it becomes 864×1920.
                        // If neither case applies, the params are left unchanged.
                        float scale_ratio = (layout_h / view_h);
                        float scaled_w = view_w * scale_ratio;
                        // fill the width if that fits, otherwise fill the height
                        if (view_w < layout_w && (scaled_h = view_h * (layout_w / view_w)) <= layout_h) {
                            lparams.width = (int) layout_w;
                            lparams.height = (int) scaled_h;
                        } else if (view_h < layout_h && scaled_w <= layout_w) {
                            lparams.width = (int) scaled_w;
                            lparams.height = (int) layout_h;
                        }
                        view.setLayoutParams(lparams);
                        // Returning true lets this frame draw; the new layout params apply on the
                        // following layout pass.
                        return true;
                    }
                });
    }

    public void reset() {
        this.zoomState.enableZoom();
        this.dragState.reset();
        fitLayout();
    }

    /**
     * Toggles zoom and drag-translation reset together, then refits the view.
     */
    public void setInteractive(boolean interactive) {
        this.zoomState.setZoomEnabled(interactive);
        this.dragState.setResetTranslation(interactive);
        fitLayout();
    }

    public void setScaleListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public interface ScaleListener {
        void onScale(float scale);
    }

}
