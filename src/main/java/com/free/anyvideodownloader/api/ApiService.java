package com.free.anyvideodownloader.api;

import b.ae;

import com.free.anyvideodownloader.media.ServerConfig;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.k;
import d.b.o;
import d.b.x;

/**
 * ****************************************************************************
 * <p>
 * Retrofit ApiService
 *
 * ****************************************************************************
 */
public interface ApiService {

    @f
    d.b_2<ae> fetchUrl(@x String url);

    /**
     * Sends an Accept header asking for JSON, and the reply is read into a ServerConfig.
     */
    @e
    @k(a = "Accept: application/json")
    @o(a = "getServerInfo")
    d.b_2<ServerConfig> fetchServerInfo(@c_2(a = "optional") String url);

}
