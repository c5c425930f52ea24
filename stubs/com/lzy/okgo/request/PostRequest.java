// Stands in for OkGo's PostRequest: a form POST on okhttp3 whose callback runs on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * replace is ignored, so a repeated name is sent twice, whereas OkGo by default replaces the
     * earlier value.
     */
    public PostRequest params(String name, String value, boolean... replace) {
        form.add(name, value);
        return this;
    }

    public void execute(final StringCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            post(() -> callback.onError(new com.lzy.okgo.model.Response<>(null)));
            return;
        }
        OkGo.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error response holds no exception or raw response here, unlike OkGo's.
                post(() -> callback.onError(new com.lzy.okgo.model.Response<>(null)));
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                com.lzy.okgo.model.Response<String> response = new com.lzy.okgo.model.Response<>(r.body().string());
                boolean ok = r.isSuccessful();
                r.close();
                post(() -> {
                    if (ok) callback.onSuccess(response);
                    else callback.onError(response);
                });
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
