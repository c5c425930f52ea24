/*
 * Declares the Retrofit endpoints: a raw GET of any URL, and a form-encoded POST to getServerInfo
 * whose JSON reply Gson turns into a ServerConfig.
 */
package com.free.anyvideodownloader.api;

import okhttp3.ResponseBody;

import com.free.anyvideodownloader.media.ServerConfig;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * ****************************************************************************
 * <p>
 * Retrofit ApiService
 *
 * ****************************************************************************
 */
public interface ApiService {

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("getServerInfo")
    Call<ServerConfig> fetchServerInfo(@Field("optional") String url);

}
