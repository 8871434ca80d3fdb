package com.bralavio.teacher.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.webkit.WebView;

import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes PDFs with PdfDocument: HTML text laid out on A4 pages, or a WebView's content drawn page by
 * page.
 */
public class PdfUtil {

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    // A4 in PostScript points, with a margin around the text.
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 36;

    /**
     * Lays out the text of html (styles and scripts dropped, images not drawn) on A4 pages and
     * writes them to path. Safe off the main thread. Returns whether the file was written.
     */
    public static boolean htmlToPdf(Context context, String path, StringBuilder html) {
        String body = html.toString().replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "");
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12);
        int width = PAGE_WIDTH - 2 * MARGIN;
        int height = PAGE_HEIGHT - 2 * MARGIN;
        StaticLayout layout = new StaticLayout(Html.fromHtml(body), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        PdfDocument document = new PdfDocument();
        int top = 0;
        do {
            // Each page ends at the top of the first line that doesn't fit whole.
            int bottom = top + height >= layout.getHeight() ? layout.getHeight() : layout.getLineTop(layout.getLineForVertical(top + height));
            if (bottom <= top) {
                bottom = top + height;
            }
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, document.getPages().size() + 1).create());
            Canvas canvas = page.getCanvas();
            canvas.translate(MARGIN, MARGIN - top);
            canvas.clipRect(0, top, width, bottom);
            layout.draw(canvas);
            document.finishPage(page);
            top = bottom;
        } while (top < layout.getHeight());
        return write(document, new File(path));
    }

    /**
     * Draws the WebView's whole content (not just the visible part) onto pages as wide as the
     * view with A4 proportions and writes them to file. Call on the main thread after the page has
     * loaded.
     */
    public static void printWebViewToPdf(Context context, WebView webView, File file, ResultCallback callback) {
        int width = Math.max(webView.getWidth(), 1);
        int contentHeight = Math.max((int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density), webView.getHeight());
        int pageHeight = width * PAGE_HEIGHT / PAGE_WIDTH;
        PdfDocument document = new PdfDocument();
        for (int top = 0; top < contentHeight || top == 0; top += pageHeight) {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, pageHeight, top / pageHeight + 1).create());
            Canvas canvas = page.getCanvas();
            canvas.drawColor(Color.WHITE);
            canvas.translate(0, -top);
            webView.draw(canvas);
            document.finishPage(page);
        }
        if (write(document, file)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    private static boolean write(PdfDocument document, File file) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            document.writeTo(out);
            out.close();
            return true;
        } catch (Exception e) {
            Logger.error("PdfUtil", "write failed: " + e);
            return false;
        } finally {
            document.close();
        }
    }
}
