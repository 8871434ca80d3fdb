package com.bralavio.teacher.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.webkit.WebView;

import com.bralavio.teacher.Utils.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes PDFs from HTML text or from a WebView. Each page is drawn on a bitmap and stored as one
 * full-page image; the file is written by the small PDF writer below, so no native PDF support
 * (android.graphics.pdf) is needed.
 */
public class PdfUtil {

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    // A4 in PostScript points, with a margin around the text; pages are drawn at SCALE pixels per point.
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 36;
    private static final int SCALE = 2;

    /**
     * Lays out the text of html (styles and scripts dropped, images not drawn) on A4 pages and
     * writes them to path. Safe off the main thread. Returns whether the file was written.
     */
    public static boolean htmlToPdf(Context context, String path, StringBuilder html) {
        String body = html.toString().replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "");
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12 * SCALE);
        int width = (PAGE_WIDTH - 2 * MARGIN) * SCALE;
        int height = (PAGE_HEIGHT - 2 * MARGIN) * SCALE;
        StaticLayout layout = new StaticLayout(Html.fromHtml(body), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        List<byte[]> pages = new ArrayList<>();
        int top = 0;
        do {
            // Each page ends at the top of the first line that doesn't fit whole.
            int bottom = top + height >= layout.getHeight() ? layout.getHeight() : layout.getLineTop(layout.getLineForVertical(top + height));
            if (bottom <= top) {
                bottom = top + height;
            }
            Bitmap page = Bitmap.createBitmap(PAGE_WIDTH * SCALE, PAGE_HEIGHT * SCALE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(page);
            canvas.drawColor(Color.WHITE);
            canvas.translate(MARGIN * SCALE, MARGIN * SCALE - top);
            canvas.clipRect(0, top, width, bottom);
            layout.draw(canvas);
            pages.add(compress(page));
            top = bottom;
        } while (top < layout.getHeight());
        return write(pages, PAGE_WIDTH * SCALE, PAGE_HEIGHT * SCALE, new File(path));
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
        List<byte[]> pages = new ArrayList<>();
        for (int top = 0; top < contentHeight || top == 0; top += pageHeight) {
            Bitmap page = Bitmap.createBitmap(width, pageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(page);
            canvas.drawColor(Color.WHITE);
            canvas.translate(0, -top);
            webView.draw(canvas);
            pages.add(compress(page));
        }
        if (write(pages, width, pageHeight, file)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * The bitmap's pixels as deflated 8-bit RGB rows (the form a PDF image takes); the bitmap is
     * recycled.
     */
    private static byte[] compress(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        byte[] rgb = new byte[width * 3];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        try {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    rgb[3 * x] = (byte) (row[x] >> 16);
                    rgb[3 * x + 1] = (byte) (row[x] >> 8);
                    rgb[3 * x + 2] = (byte) row[x];
                }
                deflater.write(rgb);
            }
            deflater.close();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not throw.
        }
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Writes a PDF with one A4 page per image, each image (pixelWidth x pixelHeight) filling its
     * page. Objects: 1 catalog, 2 page tree, then per page its page, content and image objects.
     */
    private static boolean write(List<byte[]> pages, int pixelWidth, int pixelHeight, File file) {
        try {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            pdf.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            addObject(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
            addObject(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>", null);
            for (int i = 0; i < pages.size(); i++) {
                int page = 3 + 3 * i;
                addObject(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT
                        + "] /Resources << /XObject << /Im " + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>", null);
                byte[] draw = ("q " + PAGE_WIDTH + " 0 0 " + PAGE_HEIGHT + " 0 0 cm /Im Do Q").getBytes("ISO-8859-1");
                addObject(pdf, offsets, "<< /Length " + draw.length + " >>", draw);
                addObject(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + pixelWidth + " /Height " + pixelHeight
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + pages.get(i).length + " >>", pages.get(i));
            }
            int xref = pdf.size();
            // Each cross-reference entry is exactly 20 bytes.
            StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                tail.append(String.format(Locale.US, "%010d 00000 n \n", offset));
            }
            tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            pdf.write(tail.toString().getBytes("ISO-8859-1"));
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                pdf.writeTo(out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Logger.error("PdfUtil", "write failed: " + e);
            return false;
        }
    }

    private static void addObject(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
        offsets.add(pdf.size());
        pdf.write((offsets.size() + " 0 obj\n" + dictionary + "\n").getBytes("ISO-8859-1"));
        if (stream != null) {
            pdf.write("stream\n".getBytes("ISO-8859-1"));
            pdf.write(stream);
            pdf.write("\nendstream\n".getBytes("ISO-8859-1"));
        }
        pdf.write("endobj\n".getBytes("ISO-8859-1"));
    }
}
