/*
 * Static helpers that set up an activity's status bar. setStatusBarMode sets the layout-fullscreen
 * and light-icon flags where the API level allows them, and on KitKat-era versions it toggles
 * translucency and the content child's fitsSystemWindows. setStatusBarColor sets the color only on
 * Lollipop and later, and below M it can replace the color with a fallback.
 */
package com.bralavio.teacher.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Translucent black, used as the fallback below M when fallbackColor is -1.
     */
    public static int shadeColor = Color.parseColor("#33000000");

    /**
     * 修改状态栏
     * @param activity  Activity
     * @param isTransparent 透明
     * @param isDarkMode    字体颜色黑色
     */
    public static void setStatusBarMode(Activity activity, boolean isTransparent, boolean isDarkMode) {
        // The flags start at 0 and setSystemUiVisibility replaces all of them, so with both
        // arguments false every system UI flag is cleared.
        int flags = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isTransparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isDarkMode) {
            // The light status bar flag exists only from M, so dark icons are not requested on
            // older versions.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        // Only API 19–20 take this path; later versions rely on the flags and the color set
        // elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isTransparent) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            ViewGroup viewGroup = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
            View child = viewGroup.getChildAt(0);

            if (child != null) {
                // A non-transparent bar makes the first content child pad itself below the status
                // bar; a transparent one lets it draw underneath.
                child.setFitsSystemWindows(!isTransparent);
            }
        }
    }

    /**
     * 设置状态栏颜色
     * @param fallbackColor color used below Android M instead: -1 for the default shade, -2 to keep color
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color, int fallbackColor) {
        // Below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = activity.getWindow();

            // Example on API 22: fallbackColor -1 uses shadeColor, -2 keeps color, and any other
            // value, such as 0xFF00FF00, is used instead of color. On M and later, color is always
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && fallbackColor != -2) {
                if (fallbackColor == -1) {
                    color = StatusBarUtil.shadeColor;
                } else {
                    color = fallbackColor;
                }
            }

            win.setStatusBarColor(color);
        }
    }
}
