// Stands in for Fetch 2's OkHttp downloader (fetch2okhttp).
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /** Each file is fetched over one connection in either mode. */
    public OkHttpDownloader(Downloader.FileDownloaderType mode) {
    }

    @Override
    public Call execute(String url, long from) {
        Request.Builder request = new Request.Builder().url(url);
        if (from > 0) request.header("Range", "bytes=" + from + "-");
        return client.newCall(request.build());
    }
}
