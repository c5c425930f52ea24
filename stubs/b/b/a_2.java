// Stands in for OkHttp 3's HttpLoggingInterceptor (b.b.a_2, level a_3), handing on to okhttp3 logging-interceptor 4.12.0.
package b.b;

import okhttp3.logging.HttpLoggingInterceptor;

public class a_2 {
    public final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    public enum a_3 { BODY }

    public a_2 a(a_3 level) {
        interceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }
}
