/*
 * Service that downloads one video URL into a Video Downloader folder on external storage and
 * tracks it in a notification with a cancel action. onStartCommand either handles the cancel
 * action or builds a DownloadTask, whose constructor starts an AsyncTask at once. In that task,
 * onPreExecute resets the bar, doInBackground streams the body in 1 KB chunks, progress updates
 * set the percentage, and onPostExecute shows success or failure and stops the service. The
 * notification manager and builder are shared fields, so every stage updates the same
 * notification.
 */
package com.free.anyvideodownloader;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Every notify and cancel uses this id, so all downloads share one notification.
     */
    private int notificationId = 1;
    /**
     * Only the latest task is kept, and the cancel action reaches only that one.
     */
    private DownloadTask downloadTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The second argument is the notification channel id.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "Video Downloader Progress");

        Intent cancelIntent = new Intent(this, DownloadService.class);
        // Must match the string tested in onStartCommand; the notification's cancel button sends
        // this intent back to the service.
        cancelIntent.setAction("com.free.anyvideodownloader.cancelAction");

        // Tapping the notification body opens MainActivity.
        notificationManager.notify(notificationId, notificationBuilder.setContentIntent
                (PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.drawable.ic_file_download_grey_600_24dp)
                .setContentTitle("Download")
                .setContentText("Download in progress")
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(new NotificationCompat.Action(R.drawable.ic_cancel_grey_600_24dp, getString(R.string.cancel), PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)))
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals("com.free.anyvideodownloader.cancelAction")) {
                // A fresh service (the download already ended) has no task to cancel.
                if (downloadTask != null) {
                    downloadTask.cancelDownload();
                }
                // A cancelled AsyncTask never calls onPostExecute, so this branch removes the
                // notification and stops the service itself.
                stopSelf();
                notificationManager.cancel(notificationId);
            } else {

                String url = intent.getStringExtra("urlExtra");
                String title = intent.getStringExtra("titleExtra");
                intent.getStringExtra("thumbnailUrlExtra");
                // Newlines and slashes are removed and .mp4 is appended when missing; for example,
                // a title of "a/b" becomes "ab.mp4".
                String fileName = title.replace("\n", "").replace("/", "");
                if (!fileName.endsWith(".mp4")) {
                    fileName += ".mp4";
                }
                downloadTask = new DownloadTask(getApplicationContext(), url, fileName);
            }
        }
        // The system will not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    private class DownloadTask {
        private String url = "";
        private String fileName = "";
        private Context context;
        private AsyncTask task;

        public DownloadTask(Context context, String url, String fileName) {
            this.context = context;
            this.url = url;
            this.fileName = fileName;
            // execute uses AsyncTask's default executor, which runs tasks one at a time, so a
            // second download waits for the first to finish.
            task = new DownloadAsyncTask().execute();
        }

        public void cancelDownload() {
            task.cancel(true);
        }

        private class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {

            File directory = null;
            /**
             * Set to null on any failure; showResult treats null as a failed download.
             */
            File file = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                notificationBuilder.setProgress(100, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // These are set after the notify, so this text and title first appear with the
                // next progress update.
                notificationBuilder.setContentText(getString(R.string.starting_download));
                notificationBuilder.setContentTitle(fileName);
            }

            /**
             * Runs on the background thread through doInBackground.
             */
            protected Void downloadFile(Void... params) {
                try {
                    URL _url = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int fileLength = connection.getContentLength();
                    // Any status other than 200 is thrown and reaches the catch below as a
                    // failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("Download Task", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                        throw new IOException("Server returned HTTP " + connection.getResponseCode());
                    }

                    if (new AppPrefs().isExternalStorageMounted()) {
                        //Create Directory
                        String baseDir = String.valueOf(Environment.getExternalStorageDirectory());
                        directory = new File(baseDir + "/Video Downloader");
                    }

                    if (!directory.exists()) {
                        // mkdir creates only this last directory level.
                        directory.mkdir();
                        Log.e("Download Task", "Directory Created.");
                    }

                    //Create file
                    file = new File(directory, fileName);

                    if (!file.exists()) {
                        file.createNewFile();
                        Log.e("Download Task", "File Created");
                    }

                    // FileOutputStream without append truncates an existing file, so a repeated
                    // title overwrites the earlier download.
                    try (FileOutputStream fos = new FileOutputStream(file);
                         InputStream is = connection.getInputStream()) {
                        byte[] data = new byte[1024];
                        long total = 0;
                        long previousProgress = 0;
                        int count;
                        while ((count = is.read(data)) != -1) {
                            // Checked once per chunk, so a cancel takes effect within one read and
                            // leaves the partial file on disk.
                            if (isCancelled()) {
                                break;
                            }
                            total += count;
                            fos.write(data, 0, count);
                            // For example, 512,000 of 1,024,000 bytes gives 50. A server that
                            // sends no length makes getContentLength return -1, so progress stays
                            // negative and is never published.
                            int progress = (int) (total * 100 / fileLength);
                            // Update progress
                            if (progress > previousProgress) {
                                previousProgress = progress;
                                publishProgress(progress);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the HTTP error thrown above, marks the download as
                    // failed.
                    e.printStackTrace();
                    file = null;
                }
                return null;
            }

            /**
             * Runs on the main thread through onProgressUpdate.
             */
            protected void updateProgress(Integer... values) {
                notificationBuilder.setProgress(100, values[0], false);
                notificationBuilder.setContentText(values[0] + "%");
                notificationManager.notify(notificationId, notificationBuilder.build());
                super.onProgressUpdate(values);
            }

            protected void showResult(Void aVoid) {
                try {
                    // Runs on the main thread, so the Handlers created below post back to it.
                    if (file != null) {
                        notificationBuilder.setContentText(getString(R.string.download_complete));

                    } else {
                        notificationBuilder.setContentText(getString(R.string.downloadFailed));
                        // Two seconds after the failure text appears, it is replaced with the
                        // retry text.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notificationBuilder.setContentText(getString(R.string.downloadAgain));
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notificationBuilder.setContentText(getString(R.string.downloadFailed));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notificationBuilder.setContentText(getString(R.string.downloadAgain));
                            notificationManager.notify(notificationId, notificationBuilder.build());
                        }
                    }, 2000);
                    Log.e("Download Task", "Download Failed with Exception - " + e.getLocalizedMessage());
                }

                // Removes the progress bar and shows the final text; the delayed retry update
                // still fires after stopSelf.
                notificationBuilder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                stopSelf();

                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return downloadFile(params);
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                showResult(aVoid);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateProgress(values);
            }
        }
    }
}
