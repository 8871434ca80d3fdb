// Stand-in for the android-pdf-viewer fork with URL download (not served here):
// called when the shown page changes.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
