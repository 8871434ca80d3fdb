// Stand-in for the android-pdf-viewer fork with URL download (not served here):
// called when a document has loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
