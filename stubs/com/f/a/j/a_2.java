// Stands in for OkGo's PostRequest (com.f.a.j.a_2): a form POST on okhttp3 whose callback runs on the main thread.
package com.f.a.j;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import com.f.a.c.c_2;
import com.f.a.i.d_2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();
    private Object tag;

    public a_2(String url) {
        this.url = url;
    }

    public a_2 a(Object tag) {
        this.tag = tag;
        return this;
    }

    public a_2 a(String name, String value, boolean... replace) {
        form.add(name, value);
        return this;
    }

    public void a(final c_2<String> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            post(() -> callback.b(new d_2<>(null)));
            return;
        }
        com.f.a.a_2.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.b(new d_2<>(null)));
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                d_2<String> response = new d_2<>(r.body().string());
                boolean ok = r.isSuccessful();
                r.close();
                post(() -> {
                    if (ok) callback.a(response);
                    else callback.b(response);
                });
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
