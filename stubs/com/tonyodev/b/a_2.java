// Stands in for Fetch 2's OkHttp downloader.
package com.tonyodev.b;

import com.tonyodev.a.e;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class a_2 implements e {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /** Each file is fetched over one connection in either mode. */
    public a_2(e.a_2 mode) {
    }

    @Override
    public Call a(String url, long from) {
        Request.Builder request = new Request.Builder().url(url);
        if (from > 0) request.header("Range", "bytes=" + from + "-");
        return client.newCall(request.build());
    }
}
