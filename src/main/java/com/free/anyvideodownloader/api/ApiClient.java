package com.free.anyvideodownloader.api;

import b.y;

import com.free.anyvideodownloader.config.ResourceHash;

import com.google.b.e;

import d.m;

import java.util.concurrent.TimeUnit;

/**
 * *****************************************************************************
 * <p>
 * Helper simple class for creating {@link ApiService} type instance, which can be used to perform
 * network calls.
 *
 * *****************************************************************************
 */
public class ApiClient {

    private static String baseUrl = "";
    private static String apiKey = "";
    private static e gson = new e();
    private static m retrofit;
    private static ApiService apiService;

    /**
     * @return an instantiated {@link ApiService} singleton, or null if the retrofit instance
     * could not be created.
     */
    public static ApiService getService() {
        // A failed build leaves both fields null, so every later call tries again until one
        // succeeds, and callers must handle null.
        if (apiService == null) {
            retrofit = getRetrofit();
            if (retrofit != null) {
                apiService = retrofit.a(ApiService.class);
            }
        }
        return apiService;
    }

    /**
     * @return the shared retrofit instance, created on first use.
     */
    public static m getRetrofit() {
        if (retrofit == null) {
            // Any exception here, including one from ResourceHash.getDecodedHash(), is swallowed,
            // and the next getRetrofit call retries from scratch.
            try {
                final b.b.a_2 logging = new b.b.a_2();
                logging.a(b.b.a_2.a_3.BODY);

                // Both timeouts are 10 seconds.
                final y httpClient =
                        new y.a_2()
                                .a(logging)
                                .b(10L, TimeUnit.SECONDS)
                                .a(10L, TimeUnit.SECONDS)
                                .a();
                retrofit =
                        new m.a_2()
                                .a(ResourceHash.getDecodedHash())
                                .a(httpClient)
                                .a(d.a.a.a_2.a())
                                .a();
            } catch (final Exception e) {
                // failure leaves retrofit null
            }
        }

        return retrofit;
    }
}
