// Stands in for Fetch 2's AbstractFetchListener.
package com.tonyodev.fetch2;

public abstract class AbstractFetchListener implements FetchListener {
    public void a(Download download) {
    }

    public void a(Download download, boolean waitingOnNetwork) {
    }

    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    public void b(Download download) {
    }

    public void onError(Download download, Error error, Throwable throwable) {
    }

    public void c(Download download) {
    }

    public void d(Download download) {
    }

    public void e(Download download) {
    }

    public void f(Download download) {
    }

    public void g(Download download) {
    }
}
