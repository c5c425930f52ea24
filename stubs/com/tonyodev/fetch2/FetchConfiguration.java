// Stands in for Fetch 2's FetchConfiguration and its Builder.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Context context;
    final int concurrency;
    final Downloader downloader;
    final String namespace;
    final DefaultFetchNotificationManager notifier;

    private FetchConfiguration(Builder builder) {
        context = builder.context;
        concurrency = builder.concurrency;
        downloader = builder.downloader;
        namespace = builder.namespace;
        notifier = builder.notifier;
    }

    public static class Builder {
        private final Context context;
        private int concurrency = 1;
        private Downloader downloader;
        private String namespace = "LibGlobalFetchLib";
        private DefaultFetchNotificationManager notifier;

        public Builder(Context context) {
            this.context = context;
        }

        /** Downloads running at once. */
        public Builder setDownloadConcurrentLimit(int concurrency) {
            this.concurrency = concurrency;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setNotificationManager(DefaultFetchNotificationManager notifier) {
            this.notifier = notifier;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
