/*
 * Holds one lazily built Retrofit instance backed by an OkHttpClient with 15-second timeouts,
 * HeaderInterceptor and a silent logger, and hands out TeacherApi proxies from it. The static
 * scheduler transformers move subscription to the io pool, then deliver results either on io or on
 * the Android main thread.
 */
package com.bralavio.teacher.Mode.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.bralavio.teacher.api.TeacherApi;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient
{
    private static Retrofit retrofit;

    private static         OkHttpClient okHttpClient;

    //单例模式
    private static class SingletonHolder {
        public static  RetrofitClient instance      =     new RetrofitClient();
    }
    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }

    private RetrofitClient()
    {
        initRetrofit();
    }


    private OkHttpClient createHttpClient()
    {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // NONE level keeps request and response headers and bodies out of the device log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        // HeaderInterceptor is added first, so later interceptors see the rewritten URL and the
        // added headers.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(httpLoggingInterceptor);
        okHttpClient = builder.build();
        return okHttpClient;
    }


    private void initRetrofit()
    {
        // Both fields are static and null-checked, so the client and the Retrofit instance are
        // built at most once per process.
        if (retrofit == null)
        {
            if (okHttpClient == null)
            {
                okHttpClient = createHttpClient();
            }

            // Relative paths in TeacherApi resolve against this base URL; HeaderInterceptor may
            // still swap its host through NetworkUtils.serverUrl.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.app.example/sz/api/teacher/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
    }


    public static ObservableTransformer getSchedulersTransformer()
    {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    public static ObservableTransformer getMainSchedulersTransformer()
    {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }



    /**
     * Same as getMainSchedulersTransformer.
     */
    public static ObservableTransformer applySchedulers()
    {
        return getMainSchedulersTransformer();
    }

    public TeacherApi getApiService()
    {
        // Each call asks Retrofit for a new TeacherApi proxy, so callers can keep and reuse the
        // one returned.
        return retrofit.create(TeacherApi.class);
    }
}
