/*
 * Rewrites each outgoing request's URL through NetworkUtils.serverUrl and adds device and app
 * headers before passing the request down the OkHttp chain.
 */
package com.bralavio.teacher.Mode.network;

import android.os.Build;

import com.bralavio.teacher.SSApplication;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        String version =  NetworkUtils.getAppVersionName(SSApplication.getInstance());
        // getAppVersionName returns null when the package lookup fails; the empty string keeps the
        // "version" and "build" headers, which share this value, from being null.
        if(version == null)
        {
            version = "";
        }
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder().url(NetworkUtils.serverUrl(originalRequest.url().toString()));
        builder.addHeader("phoneimei",  NetworkUtils.getImei(SSApplication.getInstance()));
        builder.addHeader("phonesys", Build.VERSION.RELEASE);
        builder.addHeader("phonetype", Build.MODEL);
        builder.addHeader("version",version);
        builder.addHeader("platform", "2");
        builder.addHeader("build",version);
        return chain.proceed(builder.build());
    }
}
