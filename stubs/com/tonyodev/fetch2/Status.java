// Stands in for Fetch 2's Status.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED
}
