// Stands in for OkHttp 3's Request (b.ab) and its Builder (ab.a_2), on okhttp3.Request.
package b;

public class ab {
    final okhttp3.Request request;

    ab(okhttp3.Request request) {
        this.request = request;
    }

    public a_2 e() {
        return new a_2(request.newBuilder());
    }

    public static class a_2 {
        private final okhttp3.Request.Builder b;

        a_2(okhttp3.Request.Builder b) {
            this.b = b;
        }

        public ab a() {
            return new ab(b.build());
        }
    }
}
