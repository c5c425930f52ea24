package com.free.anyvideodownloader.network;

import android.content.Context;

import b.y;

import com.free.anyvideodownloader.util.AppPrefs;

import d.m;

public class RetrofitClient {

    private static m instance;

    /**
     * Built once. The base URL from "yt_fetch_link" and the context from the first call are fixed
     * for the life of the process.
     */
    public static m getRetrofit(Context context) {


        if (instance == null) {

            b.b.a_2 httpLoggingInterceptor = new b.b.a_2();
            httpLoggingInterceptor.a(b.b.a_2.a_3.BODY);


            y httpClient = new y.a_2().a(httpLoggingInterceptor).a(new ConnectivityInterceptor(context)).a();
            instance = new m.a_2().a(AppPrefs.getString("yt_fetch_link", "https://api.fetch.example/youtube_downloader/"))
                    .a(httpClient)
                    .a(d.a.a.a_2.a()).a();


        }

        return instance;
    }
}
