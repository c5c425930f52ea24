// Stands in for Fetch 2's Request: a URL to save into a file.
package com.tonyodev.fetch2;

public class Request {
    final String url;
    final String file;
    p networkType;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same URL and file always give the same id. */
    public int getId() {
        return (url + '\n' + file).hashCode();
    }

    public void a(p networkType) {
        this.networkType = networkType;
    }
}
