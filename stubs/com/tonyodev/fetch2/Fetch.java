// Stands in for Fetch 2's Fetch: the download manager of one namespace.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Fetch {
    /** Sets the network type of every request. */
    Fetch setGlobalNetworkType(NetworkType networkType);

    /** Enqueues the request; onQueued or onError is called on the main thread. */
    Fetch enqueue(Request request, Func<Request> onQueued, Func<Error> onError);

    /** Gives, on the main thread, the downloads having any of the statuses. */
    Fetch getDownloadsWithStatus(List<Status> statuses, Func<List<Download>> result);

    Fetch addListener(FetchListener listener);

    /** Removes a listener added through addListener. */
    Fetch removeListener(FetchListener listener);

    /** Resumes a paused download. */
    Fetch resume(int id);

    /** Pauses, keeping the partial file. */
    Fetch pause(int id);

    /** Cancels. */
    Fetch cancel(int id);

    /** Queues a failed or cancelled download again. */
    Fetch retry(int id);

    class Impl {
        private static final Map<String, FetchImpl> instances = new HashMap<>();

        /** The one instance of the namespace; a new application context starts afresh. */
        public static synchronized Fetch getInstance(FetchConfiguration config) {
            FetchImpl fetch = instances.get(config.namespace);
            if (fetch == null || fetch.config.context != config.context) {
                fetch = new FetchImpl(config, new Handler(Looper.getMainLooper())::post);
                instances.put(config.namespace, fetch);
            }
            return fetch;
        }
    }
}
