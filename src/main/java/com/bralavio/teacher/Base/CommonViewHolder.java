/*
 * Wraps one RecyclerView row and fills its child views by resource id through chainable setters,
 * each of which returns this. Every setter goes through findView, which searches itemView once for
 * a child and keeps it in a map, so rebinding the row does not walk the view tree again. Setters
 * skip silently when the id is not found, except setRoundImageUrl, which does not check. Images
 * are loaded with the application context.
 */
package com.bralavio.teacher.Base;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.HashMap;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to its found view. A failed lookup is stored as null and reads back as null,
     * so a missing id is searched again on every call.
     */
    private HashMap<Integer, View> views = new HashMap<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    // Looks the view up once and caches it for later calls
    public <T> T findView(Integer resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so the caller's target type decides it; a wrong type fails with
        // ClassCastException at the caller's assignment.
        return (T) view;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public CommonViewHolder setBackground(Integer resId, Drawable bg) {
        View view = findView(resId);
        if (view != null) {
            if (bg == null) {
                view.setBackground(null);
            }
            view.setBackground(bg);
        }
        return this;
    }

    public CommonViewHolder setBackgroundRes(Integer resId, Integer bgResId) {
        View view = findView(resId);
        if (view != null) {
            view.setBackgroundResource(bgResId);
        }
        return this;
    }

    public CommonViewHolder setImageRes(Integer resId, int imageRes) {
        ImageView imageView = findView(resId);
        if (imageView != null) {
            imageView.setImageResource(imageRes);
        }
        return this;
    }

    public CommonViewHolder setImageUrl(Integer resId, String url) {
        ImageView imageView = findView(resId);
        if (imageView != null) {
            // Null or empty URLs show the bg_no_info placeholder instead of starting a request.
            if (TextUtils.isEmpty(url)) {
                ImageLoader.loadResource(SSApplication.getInstance().getApplicationContext(), R.mipmap.bg_no_info, imageView);
            } else {
                ImageLoader.loadImage(SSApplication.getInstance().getApplicationContext(), url, imageView);
            }
        }
        return this;
    }

    public CommonViewHolder setRoundImageUrl(Integer resId, String url) {
        ImageView avatar = findView(resId);
        // Relative paths are prefixed with the image host
        if (!TextUtils.isEmpty(url) && !url.startsWith("https://img.app.example")) {
            url = "https://img.app.example" + url;
        }
        // The URL passes through NetworkUtils.serverUrl before loading. asBitmap makes Glide hand
        // a Bitmap to the target, the placeholder shows while loading, and both the source and the
        // resized result are cached on disk.
        Glide.with(SSApplication.getInstance().getApplicationContext()).load(NetworkUtils.serverUrl(url)).asBitmap().placeholder(R.mipmap.bg_no_info).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(avatar) {
            @Override
            protected void setResource(Bitmap bitmap) {
                super.setResource(bitmap);
                // After the plain bitmap is set, it is replaced with a rounded drawable whose
                // corners have a radius of 8 pixels.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(SSApplication.getInstance().getApplicationContext().getResources(), bitmap);
                circularBitmapDrawable.setCornerRadius(8f);
                avatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        return this;
    }

    /**
     * colorRes is resolved through the given context's resources, not through the row's own
     * context.
     */
    public CommonViewHolder setTextColorRes(Integer resId, Context context, int colorRes) {
        TextView textView = findView(resId);
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(colorRes));
        }
        return this;
    }

    public CommonViewHolder setText(Integer resId, String text) {
        TextView textView = findView(resId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public CommonViewHolder setBackgroundAlpha(Integer resId, int alpha) {
        View view = findView(resId);
        if (view != null) {
            // mutate gives this view its own drawable state, so the alpha (0 to 255) does not
            // spread to other views that share the same background resource. The view must have a
            // background.
            view.getBackground().mutate().setAlpha(alpha);
        }
        return this;
    }

    public CommonViewHolder setOnClick(Integer resId, View.OnClickListener onClickListener) {
        View view = findView(resId);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }


    /**
     * Works on a view passed in rather than an id, and returns the params it applied, or null for
     * a null view.
     */
    public ViewGroup.LayoutParams applyMargins(View view, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        if (null != view) {
            ViewGroup.LayoutParams margins = null;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // setMargins takes left, top, right, bottom, so the arguments are reordered from this
            // method's left, right, top, bottom order.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                margins = layoutParams;
            } else {
                // Params that are not margin params are copied into new MarginLayoutParams, which
                // keep their width and height.
                margins = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            ((ViewGroup.MarginLayoutParams) margins).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.setLayoutParams(margins);
            return margins;
        }
        return null;
    }

    public CommonViewHolder setVisibility(Integer resId, int visibility) {
        View view = findView(resId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }
}
