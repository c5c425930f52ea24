/*
 * IOException thrown by ConnectivityInterceptor when the device is offline; it always carries the
 * same fixed message.
 */
package com.free.anyvideodownloader.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }

}
