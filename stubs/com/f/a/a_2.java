// Stands in for OkGo (com.f.a.a_2): a(url) gives a form POST request sent on its shared okhttp3 client.
package com.f.a;

import okhttp3.OkHttpClient;

public class a_2 {
    public static final OkHttpClient client = new OkHttpClient();

    public static com.f.a.j.a_2 a(String url) {
        return new com.f.a.j.a_2(url);
    }
}
