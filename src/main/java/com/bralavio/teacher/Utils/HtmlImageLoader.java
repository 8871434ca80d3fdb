/*
 * Renders HTML into a TextView in two passes: text immediately without images, then a second parse
 * on a background thread that downloads each image, scales it and posts the result to the UI
 * thread. A weak map from each TextView to a per-call token lets only the latest setHtml call for
 * a view apply its result; older threads still run but their output is dropped. A tag handler adds
 * an ImageClickSpan over img tags. A static PhotoPopup is created on the first call, using that
 * call's activity.
 */
package com.bralavio.teacher.Utils;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.SSApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.xml.sax.XMLReader;

public class HtmlImageLoader {

    private static PhotoPopup photoPopup;
    /**
     * Weak keys let a TextView be collected while it still has an entry here.
     */
    private static final Map<TextView, Object> latestRequests = new WeakHashMap<TextView, Object>();
    /**
     * 下载图片
     */
    private static Drawable loadDrawable(String url)
    {
        HttpURLConnection connection = null;
        InputStream input = null;
        try
        {
            // The source is passed through NetworkUtils.serverUrl before opening. This blocks the
            // calling thread, and any exception is printed and gives null; the stream and
            // connection are closed in finally on both paths.
            connection = (HttpURLConnection)new URL(NetworkUtils.serverUrl(url)).openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            return Drawable.createFromStream(input, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 解析HTML
     */
    public static void setHtml(final Activity activity, final TextView textView, final String html, final int wrapWidth)
    {
        // This is created before the empty and null checks below, so even a call that renders
        // nothing can create the popup.
        if (photoPopup == null) {
            photoPopup = new PhotoPopup(activity);
        }

        if (TextUtils.isEmpty(html)) {
            return;
        }
        if ((activity == null) || (textView == null))
        {
            return;
        }
        // Example: call A and then call B on the same view leave B's token in the map, so A's
        // posted runnable sees a mismatch and returns without overwriting B.
        final Object requestToken = new Object();
        latestRequests.put(textView, requestToken);
        textView.setText("");
        synchronized (HtmlImageLoader.class)
        {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The first pass has no ImageGetter, so the text appears at once while the images
            // load.
            textView.setText(Html.fromHtml(html));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            Drawable drawable = HtmlImageLoader.loadDrawable(source);

                            if (drawable != null){
                                // Intrinsic size ×4, capped at wrapWidth dp converted to px, with
                                // the height scaled by the same ratio. Example: 100×50 becomes
                                // 400×200; with a 300 px cap, value is 0.75 and the bounds are
                                // 300×150. With no cap hit, value stays 1.
                                int width=drawable.getIntrinsicWidth()*4;
                                int height=drawable.getIntrinsicHeight()*4;
                                int maxWidth=DisplayUtils.dpToPx(SSApplication.getInstance(),wrapWidth);
                                float value=1.0f;
                                // shrink to the wrap width, keeping the aspect ratio
                                if (width > maxWidth){
                                    value = 1.0f*(DisplayUtils.dpToPx(SSApplication.getInstance(),wrapWidth)*1.0f/width);
                                    width=DisplayUtils.dpToPx(SSApplication.getInstance(),wrapWidth);
                                }

                                drawable.setBounds(0,0,width,(int)(height*value));
                            }
                            else if (drawable == null) {
                                drawable =null;
                            }
                            return drawable;
                        }
                    };
                    final CharSequence charSequence = Html.fromHtml(html, imageGetter, new ImageTagHandler(activity));
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Runs on the UI thread, so the token comparison and setText happen in
                            // order with later setHtml calls.
                            if (latestRequests.get(textView) != requestToken) {
                                return;
                            }
                            textView.setText(charSequence);
                        }
                    });
                }
            }).start();
        }
    }

    private static   class ImageTagHandler
            implements Html.TagHandler
    {
        private Context appContext;

        public ImageTagHandler(Context context)
        {
            // Keeps the application context rather than the activity.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
        {
            // Matches "img" in any case and does not check the opening flag; it takes the
            // ImageSpan on the last character of output and adds a click span over that same
            // character.
            if (tag.toLowerCase(Locale.getDefault()).equals("img"))
            {
                int end = output.length();
                String source = output.getSpans(end - 1, end, ImageSpan.class)[0].getSource();
                output.setSpan(new ImageClickSpan(this.appContext, source), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private class ImageClickSpan extends ClickableSpan
        {
            public ImageClickSpan(Context context, String source)
            {
            }

            @Override
            public void onClick(View widget)
            {
            }
        }
    }

}
