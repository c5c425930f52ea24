// Stands in for OkHttp 3's Response (b.ad), on okhttp3.Response.
package b;

public class ad {
    final okhttp3.Response response;

    ad(okhttp3.Response response) {
        this.response = response;
    }
}
