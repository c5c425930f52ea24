/*
 * Shows either the saved audio files or the saved video files found by a FileScanner, chosen by
 * the isAudio argument. On video pages it also shows the downloads held by the app-wide fetch
 * instance. The scanner reports results through showFiles, which refills the list backing
 * SavedAdapter, while fetchListener pushes each download state change into DownloadAdapter. A
 * completed download sends a local broadcast. Every registered instance, audio pages included,
 * handles it by rescanning and, on video pages, reloading downloads. The receiver and listener are
 * registered in onCreateView and removed in onDestroyView, and adapter actions come back through
 * the two listener interfaces.
 */
package com.free.anyvideodownloader.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.anyvideodownloader.AppController;
import com.free.anyvideodownloader.AppHelper;
import com.free.anyvideodownloader.videos.VideoActionListener;
import com.free.anyvideodownloader.videos.SavedAdapter;
import com.free.anyvideodownloader.videos.VideoFile;
import com.free.anyvideodownloader.videos.FileScanner;
import com.free.anyvideodownloader.multidownloader.DownloadActionListener;
import com.free.anyvideodownloader.multidownloader.DownloadAdapter;
import com.free.anyvideodownloader.multidownloader.DownloadRequests;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment implements both listener interfaces, so its adapters call back into it for delete,
 * share, play and the download controls.
 */
public class MediaListFragment extends Fragment implements VideoActionListener, DownloadActionListener {
    private RecyclerView videosList;
    private ImageView emptyImage;
    private SavedAdapter mediaAdapter;
    /**
     * videoItems and audioItems hold the last scan result for both kinds of file, and only one of
     * them is copied into displayedItems.
     */
    private ArrayList<VideoFile> videoItems;
    private ArrayList<VideoFile> audioItems;
    /**
     * SavedAdapter is built over this same list instance in onCreateView, so it is only changed in
     * place with clear, addAll and remove. If it were reassigned, the adapter would keep showing
     * the old list.
     */
    private ArrayList<VideoFile> displayedItems;
    private FileScanner scanner;
    /**
     * Read from the arguments in onCreate. When true, downloads are never loaded and fetchListener
     * is never added.
     */
    private boolean isAudio = false;

    private DownloadAdapter downloadAdapter;

    /**
     * Fired by sendFetchBroadcast after a download completes, so newly finished files appear
     * without reopening the screen.
     */
    private BroadcastReceiver fetchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scanner.scan();
            if(!isAudio) {
                // Loads the downloads matching DownloadRequests.DOWNLOADS_FILTER and hands them to
                // the callback, then attaches fetchListener so later changes reach the adapter.
                AppController.getInstance().fetch.getDownloadsWithStatus(DownloadRequests.DOWNLOADS_FILTER, downloads -> {
                    ArrayList<Download> list = new ArrayList<>(downloads);
                    // Sorts ascending by getCreated(). For example, values 30, 10, 20 are added as 10, 20,
                    // 30. Returning -1, 0 or 1 avoids narrowing a long difference to the int
                    // result, which could overflow.
                    Collections.sort(list, (second, first) -> {
                        long initTime1 = second.getCreated();
                        long initTime2 = first.getCreated();
                        if(initTime1 < initTime2) {
                            return -1;
                        } else if(initTime1 == initTime2) {
                            return 0;
                        }
                        return 1;
                    });
                    for (Download downloadItem : list) {
                        downloadAdapter.addDownload(downloadItem);
                    }
                }).addListener(fetchListener);
            }
            Log.d("receiver", "Got message: " );
        }
    };

    /**
     * Arguments kept in a Bundle are handed back to the fragment when the system recreates it, so
     * isAudio survives that.
     */
    public static MediaListFragment newInstance(int page, boolean isAudio){
        Bundle arguments = new Bundle();
        arguments.putInt("page", page);
        arguments.putBoolean("isAudio", isAudio);
        MediaListFragment fragment = new MediaListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created through newInstance, otherwise getArguments()
        // returns null and this line throws.
        isAudio = getArguments().getBoolean("isAudio");
        // The scanner gets this fragment as its callback, and scan results arrive in showFiles.
        scanner = new FileScanner(this, getContext());
        videoItems = new ArrayList<>();
        audioItems = new ArrayList<>();
        // The lists are created before onCreateView so the adapter can be built over
        // displayedItems there.
        displayedItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videos_fragment, container, false);
        videosList = view.findViewById(R.id.videos_list);
        emptyImage = view.findViewById(R.id.empty_view_image);
        videosList.setLayoutManager(new LinearLayoutManager(getContext()));
        if(getContext() != null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            videosList.addItemDecoration(itemDecoration);
        }
        mediaAdapter = new SavedAdapter(displayedItems, this, getContext());
        videosList.setAdapter(mediaAdapter);
        // Runs after setAdapter, so showFiles has an adapter to notify when results come back.
        scanner.scan();

        if(!isAudio) {
            AppController.getInstance().fetch.getDownloadsWithStatus(DownloadRequests.DOWNLOADS_FILTER, downloads -> {
                ArrayList<Download> list = new ArrayList<>(downloads);
                // Same ascending getCreated() order as in the receiver, so both loading paths add
                // downloads in one order.
                Collections.sort(list, (second, first) -> {
                    long initTime1 = second.getCreated();
                    long initTime2 = first.getCreated();
                    if(initTime1 < initTime2) {
                        return -1;
                    } else if(initTime1 == initTime2) {
                        return 0;
                    }
                    return 1;
                });
                for (Download downloadItem : list) {
                    downloadAdapter.addDownload(downloadItem);
                }
            }).addListener(fetchListener);
        }

        // The action string must equal the one built in sendFetchBroadcast, or completions would
        // not trigger a rescan.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fetchReceiver, new IntentFilter("_key_broadcastcom.lightday.anydownloader_fetch_media"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        if(getContext() != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setStackFromEnd(true);
            // With reverseLayout, higher adapter positions are drawn above lower ones, so position
            // 0 sits at the bottom.
            layoutManager.setReverseLayout(true);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(dividerDecoration);
        }

        // The fragment is passed for both constructor arguments, since it is both the Fragment and
        // the DownloadActionListener.
        downloadAdapter = new DownloadAdapter(this, this);
        recyclerView.setAdapter(downloadAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes what onCreateView registered, so a destroyed view's fragment gets no more broadcasts
     * or download events.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fetchReceiver);
        AppController.getInstance().fetch.removeListener(fetchListener);
        super.onDestroyView();
    }

    /**
     * Fetch callbacks can arrive after the fragment has left its activity. The null check skips
     * the broadcast then, instead of passing null to LocalBroadcastManager.getInstance.
     */
    private void sendFetchBroadcast() {
        if (getActivity() != null) {
            Intent updateActivity = new Intent("_key_broadcastcom.lightday.anydownloader_fetch_media");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateActivity);
        }
    }

    /**
     * Vibration and sound are each off unless enabled in settings. The vibration lasts 500 ms at
     * the default amplitude. Before API 26 the older vibrate(long) is used. Any
     * exception is swallowed so feedback never interrupts the download listener.
     */
    private void playCompletionFeedback() {
        try {
            if (getActivity() != null) {
                if (AppPrefs.getBoolean("settingsVibration", false)) {
                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(500);
                        }
                    }
                }
                if (AppPrefs.getBoolean("settingsSound", false)) {
                    // MediaPlayer.create returns null if the sound cannot be loaded. The resulting
                    // exception lands in the catch below.
                    MediaPlayer mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.finished_task);
                    // Releasing the player when playback ends frees it, since no reference is kept
                    // anywhere else.
                    mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mMediaPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Catching the exception covers mediaAdapter still being null when this runs before
     * onCreateView.
     */
    public void notifyListChanged() {
        try {
            mediaAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Same body as notifyListChanged: a swallowed notifyDataSetChanged on mediaAdapter.
     */
    public void notifyListChangedSafely() {
        try {
            mediaAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Asks for confirmation first, and nothing is deleted unless the positive button is pressed.
     */
    @Override
    public void deleteVideo(final VideoFile item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(getString(R.string.delete_video_message, item.getName()));
        alert.setPositiveButton(getString(R.string.delete_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                File file = new File(item.getPath());
                // A first attempt on the path as given. deleted ends up holding the result of the
                // last attempt made.
                boolean deleted = file.delete();

                if(file.exists()){
                    try {
                        // If the file still exists, the path is resolved to its canonical form,
                        // for example through links or relative segments, and deletion is tried
                        // again.
                        File canonicalFile = file.getCanonicalFile();
                        deleted = canonicalFile.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if(file.exists() && getContext() != null){
                        // A last attempt treats the name as a file in the app's private storage
                        // via Context.deleteFile.
                        deleted = getContext().deleteFile(file.getName());
                    }
                }


                // The MediaStore row is removed only after a delete succeeded. It is matched on
                // the DATA column holding the file path, so media listings stop showing the file.
                if(getContext() != null && deleted) {
                    if(item.isAudio()) {
                        getContext().getContentResolver().delete(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?",
                                new String[]{item.getPath()});
                    }else{
                        getContext().getContentResolver().delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?",
                                new String[]{item.getPath()});
                    }
                }

                // The item leaves the in-memory lists whatever the value of deleted, so the row
                // disappears from the screen either way.
                if (item.isAudio()) {
                    audioItems.remove(item);
                } else {
                    videoItems.remove(item);
                }
                displayedItems.remove(item);
                mediaAdapter.notifyDataSetChanged();
                if(displayedItems.size() == 0)
                    notifyListChanged();
                else
                    notifyListChangedSafely();
                AppHelper.logEvent(getContext(), "delete_video");
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    @Override
    public void showFiles(ArrayList<VideoFile> videos, ArrayList<VideoFile> audios) {
        // Both stored lists are replaced wholesale with the scan result, and displayedItems is
        // rebuilt from the one matching isAudio.
        audioItems.clear();
        displayedItems.clear();
        audioItems.addAll(audios);

        videoItems.clear();
        videoItems.addAll(videos);
        if (isAudio) {
            // When the chosen list is empty, displayedItems stays cleared and the adapter is still
            // notified, so stale rows disappear.
            if (audioItems.size() > 0) {
                notifyListChangedSafely();
                displayedItems.addAll(audioItems);
                mediaAdapter.notifyDataSetChanged();
            }
            else
                notifyListChanged();
        } else {
            if (videoItems.size() > 0) {
                notifyListChangedSafely();
                displayedItems.addAll(videoItems);
                mediaAdapter.notifyDataSetChanged();
            }
            else
                notifyListChanged();
        }
    }

    @Override
    public void shareVideo(VideoFile item) {
        if (getContext() != null) {
            try {
                // The authority must match a FileProvider declared in the manifest. A path outside
                // its configured roots makes getUriForFile throw, and the share is then silently
                // dropped.
                Uri fileUri = FileProvider.getUriForFile(getContext(), "com.free.anyvideodownloader.provider", new File(item.getPath()));
                Intent share = new Intent(Intent.ACTION_SEND);
                // These flags grant the receiving app access to the content URI, which it could
                // not open otherwise.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The wildcard type lets any app that accepts a stream be offered in the chooser,
                // whatever the file's format.
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(share, getString(R.string.share_video)));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void playVideo(String path) {
        if (getContext() != null) {
            try {
                Uri fileUri = FileProvider.getUriForFile(getContext(), "com.free.anyvideodownloader.provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, "video/*");
                startActivity(intent);
            } catch (Exception ignored) {
                // Any exception shows this toast, including a bad FileProvider path as well as the
                // case where no app can handle the intent.
                Toast.makeText(getContext(), "Default media player was not installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void playAudio(String path) {
        if (getContext() != null) {
            try {
                Uri fileUri = FileProvider.getUriForFile(getContext(), "com.free.anyvideodownloader.provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, "audio/*");
                startActivity(intent);
                // Logged only after startActivity returns without throwing.
                AppHelper.logEvent(getContext(), "play_audio");
            } catch (Exception ignored) {
                Toast.makeText(getContext(), "Default media player was not installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void resumeDownload(int downloadId) {
        // The download controls only forward the id to fetch. The resulting state change comes
        // back through fetchListener, which updates the adapter.
        AppController.getInstance().fetch.resume(downloadId);
    }

    @Override
    public void retryDownload(int downloadId) {
        AppController.getInstance().fetch.retry(downloadId);
    }

    @Override
    public void pauseDownload(int downloadId) {
        AppController.getInstance().fetch.pause(downloadId);
    }

    @Override
    public void cancelDownload(int downloadId) {
        AppController.getInstance().fetch.cancel(downloadId);
    }

    // Keeps the download list in sync with download state changes
    private final FetchListener fetchListener =
            new AbstractFetchListener() {
                @Override
                public void onCompleted(Download download) {
                    // -1 and 0 stand in for ETA and speed on every event except onProgress, which
                    // has real values.
                    downloadAdapter.updateDownload(download, -1, 0);
                    // The broadcast makes every registered fragment rescan, so the finished file
                    // appears in the saved lists.
                    sendFetchBroadcast();
                    playCompletionFeedback();
                }

                @Override
                public void onError(Download download, Error error, Throwable throwable) {
                    // The superclass handler runs first, before the row is updated with the failed
                    // state.
                    super.onError(download, error, throwable);
                    downloadAdapter.updateDownload(download, -1, 0);
                }

                @Override
                public void onAdded(Download download) {
                    // New downloads go straight into the adapter, because the initial load only
                    // covered downloads that existed then.
                    downloadAdapter.addDownload(download);
                }

                @Override
                public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                    // Only progress events carry a real ETA in milliseconds and a byte rate, which
                    // the adapter receives as they are.
                    downloadAdapter.updateDownload(download, etaInMilliSeconds, downloadedBytesPerSecond);
                }

                @Override
                public void onQueued(Download download, boolean downloadedAfterRequest) {
                    downloadAdapter.updateDownload(download, -1, 0);
                }

                @Override
                public void onResumed(Download download) {
                    downloadAdapter.updateDownload(download, -1, 0);
                }

                @Override
                public void onPaused(Download download) {
                    downloadAdapter.updateDownload(download, -1, 0);
                }

                @Override
                public void onCancelled(Download download) {
                    downloadAdapter.updateDownload(download, -1, 0);
                }

                @Override
                public void onRemoved(Download download) {
                    downloadAdapter.updateDownload(download, -1, 0);
                }

                @Override
                public void onDeleted(Download download) {
                    downloadAdapter.updateDownload(download, -1, 0);
                }
            };
}
