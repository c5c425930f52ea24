// Stands in for OkHttp 3's Interceptor (b.u) and its Chain (u.a_2); b.y.a_2 runs it as an okhttp3.Interceptor.
package b;

import java.io.IOException;

public interface u {
    ad a(a_2 chain) throws IOException;

    interface a_2 {
        ab a();

        ad a(ab request) throws IOException;
    }
}
