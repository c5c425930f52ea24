// Stands in for Fetch 2's Fetch: the download manager of one namespace.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface i {
    /** Sets the network type of every request. */
    i a(p networkType);

    /** Enqueues the request; onQueued or onError is called on the main thread. */
    i a(Request request, Func<Request> onQueued, Func<Error> onError);

    /** Gives, on the main thread, the downloads having any of the statuses. */
    i a(List<Status> statuses, Func<List<Download>> result);

    i a(FetchListener listener);

    /** Removes a listener added through a(FetchListener). */
    i b(FetchListener listener);

    /** Resumes a paused download. */
    i a(int id);

    /** Pauses, keeping the partial file. */
    i b(int id);

    /** Cancels. */
    i c(int id);

    /** Queues a failed or cancelled download again. */
    i f(int id);

    class a_5 {
        private static final Map<String, FetchImpl> instances = new HashMap<>();

        /** The one instance of the namespace; a new application context starts afresh. */
        public static synchronized i a(j config) {
            FetchImpl fetch = instances.get(config.namespace);
            if (fetch == null || fetch.config.context != config.context) {
                fetch = new FetchImpl(config, new Handler(Looper.getMainLooper())::post);
                instances.put(config.namespace, fetch);
            }
            return fetch;
        }
    }
}
