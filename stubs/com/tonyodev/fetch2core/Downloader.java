// Stands in for Fetch 2's Downloader interface (fetch2core).
package com.tonyodev.fetch2core;

import okhttp3.Call;

public interface Downloader {
    enum FileDownloaderType { PARALLEL }

    /** A call for url's bytes from offset from on; a server that honours the range answers 206. */
    Call execute(String url, long from);
}
