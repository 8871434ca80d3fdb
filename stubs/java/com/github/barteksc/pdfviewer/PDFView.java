// Stand-in for the android-pdf-viewer fork with URL download (not served here): a view that draws
// no pages. fromFile(..)/fromUrl(..) give a Configurator; load() checks that the file is a PDF and
// reports one page (onLoad, then onPageChange); loadFromUrl() first downloads the URL into the
// cache folder on a background thread and reports the file (onFileDownload). Listeners run on the
// main thread; a failure goes to onError. Written from the app's calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnFileDownloadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Imitates a PDF view that draws nothing: a Configurator gathers a file or a URL plus listeners,
 * load() posts a check of the file to the main looper, and loadFromUrl() downloads on a background
 * thread before posting the download report and the same check. The check reads the first five
 * bytes and requires the PDF header. Any failure goes to the error listener; success reports a
 * single page.
 */
public class PDFView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUrl(String url) {
        return new Configurator(null, url);
    }

    public class Configurator {

        private File file;
        private final String url;
        private int defaultPage;
        private boolean swipe = true;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnDrawListener onDrawListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageScrollListener onPageScrollListener;
        private OnFileDownloadCompleteListener onFileDownloadCompleteListener;

        private Configurator(File file, String url) {
            this.file = file;
            this.url = url;
        }

        /**
         * This value and the swipe flag are stored but never read in this stub, while the library
         * uses them for the page shown first and for swiping between pages.
         */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean swipe) {
            this.swipe = swipe;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDrawListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScrollListener = listener;
            return this;
        }

        public Configurator onFileDownload(OnFileDownloadCompleteListener listener) {
            onFileDownloadCompleteListener = listener;
            return this;
        }

        /** Opens the file given to fromFile(..). */
        public void load() {
            final File target = file;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    open(target);
                }
            });
        }

        /** Downloads the URL given to fromUrl(..), then opens the file. */
        public void loadFromUrl() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File downloaded = download(url);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                file = downloaded;
                                if (onFileDownloadCompleteListener != null) {
                                    onFileDownloadCompleteListener.onDownloadComplete(downloaded);
                                }
                                open(downloaded);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fail(e);
                            }
                        });
                    }
                }
            }, "PDFView-download").start();
        }

        private void open(File target) {
            try {
                if (target == null || !target.isFile()) {
                    throw new IOException("No PDF file: " + target);
                }
                byte[] head = new byte[5];
                InputStream in = new FileInputStream(target);
                int n;
                try {
                    n = in.read(head);
                } finally {
                    in.close();
                }
                if (n < 5 || !"%PDF-".equals(new String(head, "US-ASCII"))) {
                    throw new IOException("Not a PDF file: " + target);
                }
            } catch (IOException e) {
                fail(e);
                return;
            }
            // Always reports one page whatever the file holds, unlike the library, which reports
            // the document's real page count and renders its pages.
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(1);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(0, 1);
            }
        }

        private void fail(Throwable t) {
            if (onErrorListener != null) {
                onErrorListener.onError(t);
            }
        }
    }

    /** Saves the URL's body as a file in the cache folder, named after the URL's last path part. */
    private File download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || name.isEmpty()) {
                name = "download.pdf";
            }
            File dir = new File(getContext().getCacheDir(), "pdf");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File out = new File(dir, Integer.toHexString(url.hashCode()) + "_" + name.replaceAll("[\\\\/:*?\"<>|]", "_"));
            InputStream in = connection.getInputStream();
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
                in.close();
            }
            return out;
        } finally {
            connection.disconnect();
        }
    }
}
