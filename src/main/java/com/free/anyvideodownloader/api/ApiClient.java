package com.free.anyvideodownloader.api;

import android.os.Handler;
import android.os.Looper;

import com.free.anyvideodownloader.config.ResourceHash;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
    private static Gson gson = new Gson();
    private static Retrofit retrofit;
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
                apiService = retrofit.create(ApiService.class);
            }
        }
        return apiService;
    }

    /**
     * @return the shared retrofit instance, created on first use.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Any exception here, including one from ResourceHash.getDecodedHash(), is swallowed,
            // and the next getRetrofit call retries from scratch.
            try {
                final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Both timeouts are 10 seconds.
                final OkHttpClient httpClient =
                        new OkHttpClient.Builder()
                                .addInterceptor(logging)
                                .readTimeout(10L, TimeUnit.SECONDS)
                                .connectTimeout(10L, TimeUnit.SECONDS)
                                .build();
                // Callbacks come on the main thread, as Retrofit's Android platform sends them.
                retrofit =
                        new Retrofit.Builder()
                                .baseUrl(ResourceHash.getDecodedHash())
                                .client(httpClient)
                                .addConverterFactory(GsonConverterFactory.create())
                                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                                .build();
            } catch (final Exception e) {
                // failure leaves retrofit null
            }
        }

        return retrofit;
    }
}
