// Stands in for Fetch 2's Downloader interface.
package com.tonyodev.a;

import okhttp3.Call;

public interface e {
    enum a_2 { PARALLEL }

    /** A call for url's bytes from offset from on; a server that honours the range answers 206. */
    Call a(String url, long from);
}
