// Stands in for OkHttp 3's ResponseBody (b.ae), on okhttp3.ResponseBody.
package b;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ae {
    private final ResponseBody body;

    public ae(ResponseBody body) {
        this.body = body;
    }

    public String f() throws IOException {
        return body.string();
    }
}
