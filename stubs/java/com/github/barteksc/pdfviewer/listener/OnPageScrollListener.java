// Stand-in for the android-pdf-viewer fork with URL download (not served here):
// called when the pages scroll (the stand-in does not scroll).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
