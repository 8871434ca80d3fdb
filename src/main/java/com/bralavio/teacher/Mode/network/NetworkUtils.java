/*
 * Static helpers for the network layer. serverUrl and isServerOrigin redirect and check hosts, and
 * buildJsonRequestBody and its two aliases turn maps into JSON request bodies. The remaining
 * methods read the package version, device id, connectivity and stored token. HeaderInterceptor
 * calls serverUrl, getAppVersionName and getImei on every request.
 */
package com.bralavio.teacher.Mode.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralavio.teacher.Utils.PrefsHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class NetworkUtils
{

    /**
     * The app's servers are the hosts that the code names, unless the system property
     * "teacher.server" (e.g. http://127.0.0.1:8080) points every one of them at another server.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("teacher.server");
        return server == null || url == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * True when origin has the scheme and host:port of the page that serverUrl(url) loads.
     */
    public static boolean isServerOrigin(String url, String origin) {
        Uri page = Uri.parse(serverUrl(url));
        Uri asking = Uri.parse(origin);
        return page.getScheme().equals(asking.getScheme())
                && page.getEncodedAuthority().equals(asking.getEncodedAuthority());
    }

    public static String getAppVersionName(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Returns null on this failure, unlike getVersionName below, which returns an empty string
        // for the same failure.
        return null;
    }

    /**
     * The map is serialized with Gson, and that JSON text becomes the request body.
     */
    public static RequestBody buildJsonRequestBody(Map<String,Object> map)
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        String jsonData = gson.toJson(map);

        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonData);
    }

    /**
     * Same as buildJsonRequestBody.
     */
    public static RequestBody toRequestBody(Map<String,Object> map)
    {
        return buildJsonRequestBody(map);
    }

    /**
     * Same as buildJsonRequestBody.
     */
    public static RequestBody createRequestBody(Map<String,Object> map)
    {
        return buildJsonRequestBody(map);
    }

    public static String getImei(Context context)
    {
        // This fixed placeholder text is returned whenever no device id can be read: an empty
        // result, a missing permission or any other exception.
        String imei = "Android 10 imei is empty";
        try
        {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = phoneManager.getDeviceId();
            if (TextUtils.isEmpty(imei))
            {
                return "Android 10 imei is empty";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "Android 10 imei is empty";
        }
        return imei;
    }

    public static String getVersionName(Context context)
    {
        // Reads through the application context and returns an empty string when the package is
        // not found.
        String versionName = "";
        try
        {
            versionName = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Compares two dotted versions part by part, a missing part counting as 0: below 0 when a is
     * older, 0 when equal, above 0 when a is newer. A part that is not a number throws.
     */
    public static int compareVersions(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            // The first differing part decides the result: "1.10" vs "1.9" compares 10 with 9 and
            // returns 1, while "1.2" vs "1.2.0" pads a's third part to 0 and returns 0.
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo NetInfo = cm.getActiveNetworkInfo();
                // A missing manager, no active network, or a network that is not both available
                // and connected falls through to false, as does any exception.
                if (NetInfo != null && NetInfo.isAvailable())
                {
                    if (NetInfo.isConnectedOrConnecting() && NetInfo.isConnected())
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isTokenEmpty()
    {
        // True for a null or an empty stored token.
        return TextUtils.isEmpty(PrefsHelper.getToken());

    }
}
