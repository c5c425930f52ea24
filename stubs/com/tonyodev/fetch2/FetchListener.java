// Stands in for Fetch 2's FetchListener.
package com.tonyodev.fetch2;

public interface FetchListener {
    /** Added. */
    void a(Download download);

    /** Queued. */
    void a(Download download, boolean waitingOnNetwork);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /** Completed. */
    void b(Download download);

    void onError(Download download, Error error, Throwable throwable);

    /** Paused. */
    void c(Download download);

    /** Resumed. */
    void d(Download download);

    /** Cancelled. */
    void e(Download download);

    /** Removed. */
    void f(Download download);

    /** Deleted. */
    void g(Download download);
}
