// Stands in for Fetch 2's Download: the state of one request.
package com.tonyodev.fetch2;

public class Download implements Cloneable {
    final int id;
    final String url;
    final String file;
    final long created = System.currentTimeMillis();
    Status status = Status.QUEUED;
    long downloaded;
    long total = -1;
    int run;

    Download(Request request) {
        id = request.getId();
        url = request.url;
        file = request.file;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    /** Creation time in ms. */
    public long getCreated() {
        return created;
    }

    Download copy() {
        try {
            return (Download) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
