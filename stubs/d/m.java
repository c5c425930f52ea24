// Stands in for Retrofit 2's Retrofit (d.m) and its Builder (m.a_2): a proxy of the service interface builds each request
// from the d.b annotations and sends it through the b.y client.
package d;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class m {
    private final HttpUrl base;
    private final OkHttpClient client;
    private final Gson gson;

    m(HttpUrl base, OkHttpClient client, Gson gson) {
        this.base = base;
        this.client = client;
        this.gson = gson;
    }

    public <T> T a(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            return new b_2<>(client.newCall(request(method, args)),
                    ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0], gson);
        }));
    }

    private Request request(Method method, Object[] args) {
        d.b.f get = method.getAnnotation(d.b.f.class);
        String path = get != null ? get.a() : method.getAnnotation(d.b.o.class).a();
        Annotation[][] params = method.getParameterAnnotations();
        for (int i = 0; i < params.length; i++)
            for (Annotation an : params[i]) if (an instanceof d.b.x) path = String.valueOf(args[i]);
        HttpUrl url = base.resolve(path);
        if (url == null) throw new IllegalArgumentException("Malformed URL: " + path);
        HttpUrl.Builder ub = url.newBuilder();
        FormBody.Builder form = method.isAnnotationPresent(d.b.e.class) ? new FormBody.Builder() : null;
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) continue;
            for (Annotation an : params[i]) {
                if (an instanceof d.b.t) ub.addQueryParameter(((d.b.t) an).a(), String.valueOf(args[i]));
                else if (an instanceof d.b.c_2) form.add(((d.b.c_2) an).a(), String.valueOf(args[i]));
            }
        }
        Request.Builder rb = new Request.Builder().url(ub.build());
        d.b.k headers = method.getAnnotation(d.b.k.class);
        if (headers != null)
            for (String h : headers.a()) rb.addHeader(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
        return rb.method(get != null ? "GET" : "POST", form == null ? null : form.build()).build();
    }

    public static class a_2 {
        private HttpUrl base;
        private OkHttpClient client = new OkHttpClient();
        private Gson gson;

        public a_2 a(String baseUrl) {
            base = HttpUrl.get(baseUrl);
            return this;
        }

        public a_2 a(b.y client) {
            this.client = client.client;
            return this;
        }

        public a_2 a(d.a.a.a_2 factory) {
            gson = factory.gson;
            return this;
        }

        public m a() {
            if (base == null) throw new IllegalStateException("Base URL required.");
            return new m(base, client, gson);
        }
    }
}
