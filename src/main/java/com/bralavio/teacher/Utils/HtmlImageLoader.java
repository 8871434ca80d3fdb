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

/**
 * Renders HTML into a TextView in two passes: plain text at once, then the text again with images
 * fetched on a background thread.
 */
public class HtmlImageLoader {

    private static PhotoPopup photoPopup;
    private static final Map<TextView, Object> latestRequests = new WeakHashMap<TextView, Object>();
    /**
     * 下载图片
     */
    private static Drawable loadDrawable(String paramString)
    {
        HttpURLConnection localHttpURLConnection = null;
        InputStream localInputStream = null;
        try
        {
            localHttpURLConnection = (HttpURLConnection)new URL(NetworkUtils.serverUrl(paramString)).openConnection();
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.connect();
            localInputStream = localHttpURLConnection.getInputStream();
            return Drawable.createFromStream(localInputStream, null);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (localHttpURLConnection != null) {
                localHttpURLConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * 解析HTML
     */
    public static void setHtml(final Activity paramActivity, final TextView paramTextView, final String paramString, final int wrapWidth)
    {
        // Created once, with the first activity passed in, and kept in a static field for every
        // later call.
        if (photoPopup == null) {
            photoPopup = new PhotoPopup(paramActivity);
        }

        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        if ((paramActivity == null) || (paramTextView == null))
        {
            return;
        }
        final Object requestToken = new Object();
        latestRequests.put(paramTextView, requestToken);
        paramTextView.setText("");
        // The lock covers only setting the plain text and starting the thread. Downloading and
        // parsing run after the lock is released.
        synchronized (HtmlImageLoader.class)
        {
            paramTextView.setMovementMethod(LinkMovementMethod.getInstance());
            paramTextView.setText(Html.fromHtml(paramString));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String paramAnonymousString) {
                            Drawable localDrawable = HtmlImageLoader.loadDrawable(paramAnonymousString);

                            if (localDrawable != null){
                                // The intrinsic size is scaled by 4, then clamped to wrapWidth dp
                                // with the ratio kept. For example, a 200x100 image becomes
                                // 800x400. With wrapWidth 300dp at density 2, maxWidth is 600px,
                                // value is 0.75, and the bounds are 600x300.
                                int width=localDrawable.getIntrinsicWidth()*4;
                                int height=localDrawable.getIntrinsicHeight()*4;
                                int maxWidth=DisplayUtils.dpToPx(SSApplication.getInstance(),wrapWidth);
                                float value=1.0f;
                                // shrink to the wrap width, keeping the aspect ratio
                                if (width > maxWidth){
                                    value = 1.0f*(DisplayUtils.dpToPx(SSApplication.getInstance(),wrapWidth)*1.0f/width);
                                    width=DisplayUtils.dpToPx(SSApplication.getInstance(),wrapWidth);
                                }

                                localDrawable.setBounds(0,0,width,(int)(height*value));
                            }
                            else if (localDrawable == null) {
                                localDrawable =null;
                            }
                            return localDrawable;
                        }
                    };
                    // Html.fromHtml calls the getter for each image while parsing, so all
                    // downloads run here one after another. The finished text then replaces the
                    // plain text on the UI thread.
                    final CharSequence charSequence = Html.fromHtml(paramString, imageGetter, new ImageTagHandler(paramActivity));
                    paramActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (latestRequests.get(paramTextView) != requestToken) {
                                return;
                            }
                            paramTextView.setText(charSequence);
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

        public ImageTagHandler(Context paramContext)
        {
            // Only the application context is kept, not the activity.
            this.appContext = paramContext.getApplicationContext();
        }

        @Override
        public void handleTag(boolean paramBoolean, String paramString, Editable paramEditable, XMLReader paramXMLReader)
        {
            if (paramString.toLowerCase(Locale.getDefault()).equals("img"))
            {
                int i = paramEditable.length();
                String str = paramEditable.getSpans(i - 1, i, ImageSpan.class)[0].getSource();
                paramEditable.setSpan(new ImageClickSpan(this.appContext, str), i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private class ImageClickSpan extends ClickableSpan
        {
            public ImageClickSpan(Context paramContext, String paramString)
            {
            }

            @Override
            public void onClick(View paramView)
            {
            }
        }
    }

}
