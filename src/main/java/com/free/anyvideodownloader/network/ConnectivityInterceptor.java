/*
 * OkHttp interceptor that fails each request with NoConnectivityException, before anything is
 * sent, when there is no connected active network. Otherwise it passes a rebuilt copy of the
 * request down the chain.
 */
package com.free.anyvideodownloader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {

    private Context context;

    public ConnectivityInterceptor(Context context){
        this.context = context;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        if(!isOnline())
            throw new NoConnectivityException();

        return chain.proceed(chain.request().newBuilder().build());
    }

    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no active network, and the method then
        // reports offline.
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

}
