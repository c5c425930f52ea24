/*
 * Lazily builds one shared Retrofit instance that uses Gson conversion. Its OkHttp client logs
 * full request and response bodies and runs the connectivity check. The base URL is read from the
 * yt_fetch_link preference, with a default, only when the instance is first built. Later changes
 * to that preference take no effect on this instance, and the context passed on the first call is
 * the one the interceptor keeps.
 */
package com.free.anyvideodownloader.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.free.anyvideodownloader.util.AppPrefs;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit instance;

    public static Retrofit getRetrofit(Context context) {


        if (instance == null) {

            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


            // Application interceptors run in the order they are added, so each request is logged
            // before the connectivity check can reject it.
            OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).addInterceptor(new ConnectivityInterceptor(context)).build();
            // Callbacks come on the main thread, as Retrofit's Android platform sends them.
            instance = new Retrofit.Builder().baseUrl(AppPrefs.getString("yt_fetch_link", "https://api.fetch.example/youtube_downloader/"))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Handler(Looper.getMainLooper())::post).build();


        }

        return instance;
    }
}
