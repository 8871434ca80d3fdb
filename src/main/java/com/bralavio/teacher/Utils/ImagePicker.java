package com.bralavio.teacher.Utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the camera, the gallery and the system crop screen for a result, and turns a picked image
 * into a file path. File URIs given to other apps go through the app's FileProvider.
 */
public class ImagePicker {

    private static final String AUTHORITY = "com.bralavio.teacher.fileprovider";

    /**
     * The camera saves a full-size photo at path; the result comes back with requestCode.
     */
    public static void openCamera(Activity activity, int requestCode, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image's URI comes back as the result intent's data.
     */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Square crop of uri (a file URI when fromCamera, else the gallery's URI), written as JPEG to
     * outPath.
     */
    public static void cropImage(Uri uri, boolean fromCamera, Activity activity, int requestCode, String outPath) {
        Uri source = fromCamera ? FileProvider.getUriForFile(activity, AUTHORITY, new File(uri.getPath())) : uri;
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Local path of an image: the file's own path for a camera file URI; for a gallery URI the
     * media store's path, or else a copy in the cache directory. Null if it can't be read.
     */
    public static String getImagePath(Uri uri, boolean fromCamera, Activity activity) {
        if (uri == null) {
            return null;
        }
        if (fromCamera || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A provider without a DATA column: the copy below is used.
        }
        File copy = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return copy.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
