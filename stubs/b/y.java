// Stands in for OkHttp 3's OkHttpClient (b.y) and its Builder (y.a_2), handing on to okhttp3 4.12.0.
package b;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class y {
    public final OkHttpClient client;

    y(OkHttpClient client) {
        this.client = client;
    }

    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(final u interceptor) {
            builder.addInterceptor(chain -> interceptor.a(new u.a_2() {
                public ab a() {
                    return new ab(chain.request());
                }

                public ad a(ab request) throws java.io.IOException {
                    return new ad(chain.proceed(request.request));
                }
            }).response);
            return this;
        }

        public a_2 a(b.b.a_2 logging) {
            builder.addInterceptor(logging.interceptor);
            return this;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public y a() {
            return new y(builder.build());
        }
    }
}
