// Stand-in for the android-pdf-viewer fork with URL download (not served here):
// called when a document cannot be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
