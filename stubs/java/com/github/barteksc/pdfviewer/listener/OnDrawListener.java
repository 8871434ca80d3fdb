// Stand-in for the android-pdf-viewer fork with URL download (not served here):
// called to draw over a page (the stand-in draws no pages).
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
