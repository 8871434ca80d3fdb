/*
 * Static helpers for screen geometry and input checks: turning dp and sp into pixels, reading the
 * default display's width and height, finding the point at an angle and distance from a centre,
 * and checking for an 11-digit mobile number. Every method is stateless and reads display values
 * through the Context passed in.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * funtion:将dp转换为px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据圆心，斜度和长度计算终点
     *
     * @param matchX
     * @param matchY
     * @param radiu
     * @param angle
     * @return
     */
    public static float[] calculateEndPoint(float matchX, float matchY,
                                            float radiu, float angle) {

        float[] xy = new float[2];

        double arg = Math.toRadians(angle);

        // The angle is in degrees. Each quadrant takes the acute angle to the x axis and sets the
        // signs by hand, which lands on centre + r·(cos, sin). For example 150° gives arg 30°, so
        // x = matchX − 0.866r and y = matchY + 0.5r. Negative angles also take this first branch.
        if (angle < 90) {
            xy[0] = (float) (matchX + radiu * Math.cos(arg));
            xy[1] = (float) (matchY + radiu * Math.sin(arg));
        } else if (angle == 90.0) {
            xy[0] = matchX;
            xy[1] = matchY + radiu;
        } else if (angle > 90.0 && angle < 180.0) {
            arg = Math.PI * (180 - angle) / 180.0;
            xy[0] = (float) (matchX - radiu * Math.cos(arg));
            xy[1] = (float) (matchY + radiu * Math.sin(arg));
        } else if (angle == 180.0) {
            xy[0] = matchX - radiu;
            xy[1] = matchY;
        } else if (angle > 180.0 && angle < 270.0) {
            arg = Math.PI * (angle - 180) / 180.0;
            xy[0] = (float) (matchX - radiu * Math.cos(arg));
            xy[1] = (float) (matchY - radiu * Math.sin(arg));
        } else if (angle == 270.0) {
            xy[0] = matchX;
            xy[1] = matchY - radiu;
        } else {
            arg = Math.PI * (360 - angle) / 180.0;
            xy[0] = (float) (matchX + radiu * Math.cos(arg));
            xy[1] = (float) (matchY - radiu * Math.sin(arg));
        }

        return xy;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * 通过DisplayMetrics获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getRealScreenHeight(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        // getMetrics fills the fresh DisplayMetrics in place. The getScreen methods read the
        // Display's own width and height instead.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //获取屏幕分辨率
        return displayMetrics.heightPixels;
    }

    /**
     * funtion:获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 通过DisplayMetrics获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getRealScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //获取屏幕分辨率
        return displayMetrics.widthPixels;
    }

    /**
     * 判断是否是手机号码
     *
     * @param mobileNums
     * @return
     */
    public static boolean isValidPhoneNumber(String mobileNums) {
        // Null or empty input, a wrong length or any non-digit returns false before the regex
        // runs.
        boolean isValid = false;
        if (TextUtils.isEmpty(mobileNums))
            return false;
        if (mobileNums.length() == 11) {
            for (int i = 0; i < 11; i++) {
                // isISODigit accepts only 0 to 9.
                if (!PhoneNumberUtils.isISODigit(mobileNums.charAt(i))) {
                    isValid = false;
                    return isValid;
                }
            }

            if (TextUtils.isEmpty(mobileNums))
                return false;
            // 1开头，第二位3-9，共11位
            String telRegex = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";

            // The pattern needs 1, then 3 to 9, then nine more digits, so a string starting 15
            // passes and one starting 12 fails.
            isValid = mobileNums.matches(telRegex);
        } else {
            isValid = false;
        }
        return isValid;
    }


    public static int spToPx(Context context, float sp){
        // applyDimension scales by scaledDensity, which follows the user's font size setting, and
        // the cast truncates, e.g. 14sp at 3.0 gives 42.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
