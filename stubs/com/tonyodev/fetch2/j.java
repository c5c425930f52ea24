// Stands in for Fetch 2's FetchConfiguration and its Builder.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.a.e;

public class j {
    final Context context;
    final int concurrency;
    final e downloader;
    final String namespace;
    final b_2 notifier;

    private j(a_2 builder) {
        context = builder.context;
        concurrency = builder.concurrency;
        downloader = builder.downloader;
        namespace = builder.namespace;
        notifier = builder.notifier;
    }

    public static class a_2 {
        private final Context context;
        private int concurrency = 1;
        private e downloader;
        private String namespace = "LibGlobalFetchLib";
        private b_2 notifier;

        public a_2(Context context) {
            this.context = context;
        }

        /** Downloads running at once. */
        public a_2 a(int concurrency) {
            this.concurrency = concurrency;
            return this;
        }

        public a_2 a(e downloader) {
            this.downloader = downloader;
            return this;
        }

        public a_2 a(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public a_2 a(b_2 notifier) {
            this.notifier = notifier;
            return this;
        }

        public j a() {
            return new j(this);
        }
    }
}
