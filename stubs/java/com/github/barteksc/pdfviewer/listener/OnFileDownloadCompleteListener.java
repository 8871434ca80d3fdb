// Stand-in for the android-pdf-viewer fork with URL download (not served here):
// called with the local file once fromUrl(..) has downloaded it.
package com.github.barteksc.pdfviewer.listener;

import java.io.File;

public interface OnFileDownloadCompleteListener {
    void onDownloadComplete(File file);
}
