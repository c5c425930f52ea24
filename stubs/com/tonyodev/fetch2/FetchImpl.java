// Stands in for Fetch 2's download engine behind Fetch: HTTP transfers on worker threads, kept in memory.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import okhttp3.Call;
import okhttp3.Response;

final class FetchImpl implements Fetch {
    final FetchConfiguration config;
    private final Executor main;
    private final ExecutorService workers;
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final Map<Integer, Call> calls = new HashMap<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();

    /** main runs listener calls: the main looper in the app. */
    FetchImpl(FetchConfiguration config, Executor main) {
        this.config = config;
        this.main = main;
        workers = Executors.newFixedThreadPool(Math.max(1, config.concurrency), task -> {
            Thread thread = new Thread(task, "fetch-" + config.namespace);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public Fetch setGlobalNetworkType(NetworkType networkType) {
        // Every network type that exists here (NetworkType.ALL) lets each transfer run.
        return this;
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> onQueued, Func<Error> onError) {
        Download download = new Download(request);
        synchronized (this) {
            Download old = downloads.get(download.id);
            if (old != null && Arrays.asList(Status.QUEUED, Status.DOWNLOADING, Status.PAUSED).contains(old.status)) {
                main.execute(() -> onError.call(Error.REQUEST_WITH_ID_ALREADY_EXIST));
                return this;
            }
            for (Download held : downloads.values()) {
                if (held.id != download.id && held.file.equals(download.file)
                        && held.status != Status.REMOVED && held.status != Status.DELETED) {
                    main.execute(() -> onError.call(Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST));
                    return this;
                }
            }
            downloads.put(download.id, download);
        }
        main.execute(() -> onQueued.call(request));
        emit(download, (listener, d) -> {
            listener.onAdded(d);
            listener.onQueued(d, false);
        });
        workers.execute(() -> run(download));
        return this;
    }

    @Override
    public Fetch getDownloadsWithStatus(List<Status> statuses, Func<List<Download>> result) {
        List<Download> found = new ArrayList<>();
        synchronized (this) {
            for (Download download : downloads.values()) {
                if (statuses.contains(download.status)) found.add(download.copy());
            }
        }
        main.execute(() -> result.call(found));
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch resume(int id) {
        return change(id, Status.QUEUED, FetchListener::onResumed, Status.PAUSED);
    }

    @Override
    public Fetch pause(int id) {
        return change(id, Status.PAUSED, FetchListener::onPaused, Status.QUEUED, Status.DOWNLOADING);
    }

    @Override
    public Fetch cancel(int id) {
        return change(id, Status.CANCELLED, FetchListener::onCancelled, Status.QUEUED, Status.DOWNLOADING, Status.PAUSED, Status.FAILED);
    }

    @Override
    public Fetch retry(int id) {
        return change(id, Status.QUEUED, (listener, d) -> listener.onQueued(d, false), Status.FAILED, Status.CANCELLED);
    }

    /** Moves the download from one of the given statuses to status, stopping its transfer. */
    private Fetch change(int id, Status status, BiConsumer<FetchListener, Download> event, Status... from) {
        Download download;
        synchronized (this) {
            download = downloads.get(id);
            if (download == null || !Arrays.asList(from).contains(download.status)) return this;
            download.status = status;
            Call call = calls.remove(id);
            if (call != null) call.cancel();
        }
        emit(download, event);
        if (status == Status.QUEUED) workers.execute(() -> run(download));
        return this;
    }

    private void emit(Download download, BiConsumer<FetchListener, Download> event) {
        Download copy;
        synchronized (this) {
            copy = download.copy();
        }
        main.execute(() -> {
            if (config.notifier != null) config.notifier.postDownloadUpdate(copy);
            for (FetchListener listener : listeners) event.accept(listener, copy);
        });
    }

    private boolean active(Download download, int run) {
        return download.status == Status.DOWNLOADING && download.run == run;
    }

    /** Transfers a queued download, from where a partial file ends when the server honours ranges. */
    private void run(Download download) {
        File file = new File(download.file);
        long from;
        int run;
        synchronized (this) {
            if (download.status != Status.QUEUED) return;
            download.status = Status.DOWNLOADING;
            run = ++download.run;
            from = file.length() == download.downloaded ? download.downloaded : 0;
        }
        try {
            Call call = config.downloader.execute(download.url, from);
            synchronized (this) {
                if (!active(download, run)) return;
                calls.put(download.id, call);
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    fail(download, run, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL, null);
                    return;
                }
                boolean append = from > 0 && response.code() == 206;
                long length = response.body().contentLength();
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                synchronized (this) {
                    if (!append) download.downloaded = 0;
                    download.total = length < 0 ? -1 : download.downloaded + length;
                }
                emit(download, (listener, d) -> listener.onProgress(d, -1, 0));
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    long mark = System.currentTimeMillis();
                    long markBytes = download.downloaded;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        synchronized (this) {
                            if (!active(download, run)) return;
                            out.write(buffer, 0, n);
                            download.downloaded += n;
                        }
                        long now = System.currentTimeMillis();
                        if (now - mark >= 500) {
                            long speed = (download.downloaded - markBytes) * 1000 / (now - mark);
                            long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                            mark = now;
                            markBytes = download.downloaded;
                            emit(download, (listener, d) -> listener.onProgress(d, eta, speed));
                        }
                    }
                }
            }
            synchronized (this) {
                if (!active(download, run)) return;
                download.status = Status.COMPLETED;
                download.total = download.downloaded;
                calls.remove(download.id);
            }
            emit(download, FetchListener::onCompleted);
        } catch (Exception e) {
            fail(download, run, e instanceof SocketTimeoutException ? Error.CONNECTION_TIMED_OUT : Error.UNKNOWN_IO_ERROR, e);
        }
    }

    /** Ignored once the transfer was paused or cancelled. */
    private void fail(Download download, int run, Error error, Throwable throwable) {
        synchronized (this) {
            if (!active(download, run)) return;
            download.status = Status.FAILED;
            calls.remove(download.id);
        }
        emit(download, (listener, d) -> listener.onError(d, error, throwable));
    }
}
