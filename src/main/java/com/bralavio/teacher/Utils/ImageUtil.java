/*
 * Image helpers for photos: rotateBitmap draws a bitmap a quarter turn into a new bitmap with
 * width and height swapped, compressImageBytes re-encodes larger images as portrait JPEG at
 * quality 80 through rotateLandscapeToPortrait and compressToJpegBytes, and a static array acts as
 * one cache that callers set, read and clear.
 */
package com.bralavio.teacher.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    private static byte[] cachedBytes;

    public static Bitmap rotateBitmap(Bitmap input, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, input.getWidth() / 2f, input.getHeight() / 2f);

        float dx, dy;
        if (degrees == 90) {
            dx = input.getHeight();
            dy = 0;
        } else {
            dx = 0;
            dy = input.getWidth();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        // values[2] and values[5] hold where the source origin lands after the centre rotation,
        // and this shift moves it to (dx, dy). A 400 by 300 image at 90 degrees ends with its
        // origin at (300, 0) of a 300 by 400 output.
        matrix.postTranslate(dx - values[2], dy - values[5]);

        Bitmap output = Bitmap.createBitmap(input.getHeight(), input.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        new Canvas(output).drawBitmap(input, matrix, paint);
        return output;
    }

    public static byte[] compressToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    public static void clearCache() {
        cachedBytes = null;
    }

    public static byte[] getCache() {
        return cachedBytes;
    }

    public static String currentTimestamp() {
        return System.currentTimeMillis() + "";
    }

    public static String getPhotoPath(String fileName) {
        return Environment.getExternalStorageDirectory() + "/ssjteacher/" + fileName;
    }

    private static Bitmap rotateLandscapeToPortrait(Bitmap input) {
        if (input.getWidth() > input.getHeight()) {
            return rotateBitmap(input, 90);
        }
        return input;
    }

    public static byte[] compressImageBytes(byte[] data) {
        // Data of 2048 bytes or less is returned as is, skipping decode, rotation and re-encoding.
        if (data.length > 2048) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            bitmap = rotateLandscapeToPortrait(bitmap);
            return compressToJpegBytes(bitmap);
        }
        return data;
    }

    public static void setCache(byte[] bytes) {
        cachedBytes = bytes;
    }
}
