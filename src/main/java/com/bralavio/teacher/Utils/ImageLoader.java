package com.bralavio.teacher.Utils;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralavio.teacher.R;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.ByteArrayOutputStream;

/**
 * Image loading with Glide (URL or local path, or a resource), plus the bitmap helpers for sharing.
 */
public class ImageLoader {

    /**
     * Loads a URL or a local file path into the view, showing R.mipmap.bg_no_info until it
     * arrives and when it fails or is empty.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        placeholder(Glide.with(context).load(NetworkUtils.serverUrl(url)).asBitmap()).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).asBitmap().into(imageView);
    }

    /**
     * Like loadImage, with the corners rounded by radius pixels.
     */
    public static void loadRoundedImage(Context context, int radius, String url, ImageView imageView) {
        intoRounded(placeholder(Glide.with(context).load(NetworkUtils.serverUrl(url)).asBitmap()), radius, imageView);
    }

    public static void loadRoundedImage(Context context, int radius, int resId, ImageView imageView) {
        intoRounded(Glide.with(context).load(resId).asBitmap(), radius, imageView);
    }

    private static <T> BitmapRequestBuilder<T, Bitmap> placeholder(BitmapRequestBuilder<T, Bitmap> request) {
        return request.placeholder(R.mipmap.bg_no_info).error(R.mipmap.bg_no_info).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private static void intoRounded(BitmapRequestBuilder<?, Bitmap> request, final int radius, final ImageView imageView) {
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                drawable.setCornerRadius(radius);
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * PNG bytes of the bitmap, e.g. for a share thumbnail.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The whole content of a scroll view (all of its children, not only the visible part) on a
     * white background.
     */
    public static Bitmap captureView(ViewGroup scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap at the given size; an empty size returns it unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }
}
