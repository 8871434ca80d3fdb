// Stand-in for the itheima PhotoView widget (not served here): an ImageView whose enable() turns
// on pinch zoom (1x to 4x) and dragging the zoomed picture. Written from the app's calls.
package com.itheima.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;
    private Matrix baseMatrix;
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private ScaleType savedScaleType;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns on pinch zoom and dragging. */
    public void enable() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                if (baseMatrix == null) {
                    // Start from the matrix the current scale type draws with.
                    baseMatrix = new Matrix(getImageMatrix());
                    savedScaleType = getScaleType();
                    zoomMatrix.reset();
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        dragDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (baseMatrix == null) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }
        });
    }

    private void applyZoom() {
        if (scale <= 1.01f) {
            // Back at the original size: the original scale type draws it again.
            scale = 1f;
            baseMatrix = null;
            setScaleType(savedScaleType);
            return;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        if (baseMatrix != null && getParent() != null) {
            // A zoomed picture keeps its drags from a surrounding ViewPager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.onTouchEvent(event);
        return true;
    }
}
