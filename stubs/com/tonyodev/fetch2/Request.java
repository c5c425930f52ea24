// Stands in for Fetch 2's Request: a URL to save into a file.
package com.tonyodev.fetch2;

public class Request {
    final String url;
    final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same URL and file always give the same id. */
    public int getId() {
        return (url + '\n' + file).hashCode();
    }

    /** Sets the network type; NetworkType.ALL, the only one, lets it run on any network. */
    public void setNetworkType(NetworkType networkType) {
    }
}
