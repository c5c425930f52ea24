// Stands in for Retrofit 2's Call (d.b_2): runs the request on okhttp3's worker threads, converts the body (b.ae raw,
// else Gson) and calls back on the main thread.
package d;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Type;

import b.ae;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class b_2<T> {
    private final Call call;
    private final Type type;
    private final Gson gson;

    b_2(Call call, Type type, Gson gson) {
        this.call = call;
        this.type = type;
        this.gson = gson;
    }

    public void a(final d_2<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(() -> callback.a(b_2.this, e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response r) {
                try (ResponseBody body = r.body()) {
                    T value = null;
                    if (r.isSuccessful()) value = type == ae.class
                            ? (T) new ae(ResponseBody.create(body.bytes(), body.contentType()))
                            : gson.fromJson(body.charStream(), type);
                    l<T> response = new l<>(r.isSuccessful(), value);
                    post(() -> callback.a(b_2.this, response));
                } catch (Exception e) {
                    post(() -> callback.a(b_2.this, e));
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
