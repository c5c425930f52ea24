// Stands in for Fetch 2's DefaultFetchNotificationManager: one notification per download.
package com.tonyodev.fetch2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Shows no pause, resume or cancel actions, unlike Fetch's default notification manager.
 */
public class DefaultFetchNotificationManager {
    private final Context context;
    private final NotificationManager manager;

    public DefaultFetchNotificationManager(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("fetch", "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows the download's state, with a progress bar while it is queued or running. */
    void postDownloadUpdate(Download download) {
        Status status = download.getStatus();
        if (status == Status.CANCELLED || status == Status.REMOVED || status == Status.DELETED) {
            manager.cancel(download.getId());
            return;
        }
        boolean active = status == Status.QUEUED || status == Status.DOWNLOADING;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "fetch") : new Notification.Builder(context);
        builder.setSmallIcon(active ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(new File(download.getFile()).getName())
                .setContentText(status.name().toLowerCase())
                .setOnlyAlertOnce(true)
                .setOngoing(active);
        if (active) builder.setProgress(100, Math.max(0, download.getProgress()), download.getProgress() < 0);
        manager.notify(download.getId(), builder.build());
    }
}
