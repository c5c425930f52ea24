/*
 * Shows downloaded media as one scrollable list with a radio toggle between videos and audio. Scan
 * results arrive through showFiles and are stored in two backing lists, and the chosen one is
 * copied into displayedItems, which is the only list the VideoAdapter renders. The showingAudio
 * flag decides which list and which empty-state message apply, for both the toggle and each
 * rescan. The activity passes itself to FileScanner and VideoAdapter as the VideoActionListener,
 * so play, share and delete requests come back to these methods. A rescan runs on every onResume.
 */
package com.free.anyvideodownloader.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.free.anyvideodownloader.BaseActivity;
import com.free.anyvideodownloader.AppHelper;
import com.free.anyvideodownloader.ads.BannerAdController;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.videos.FileScanner;
import com.free.anyvideodownloader.videos.VideoActionListener;
import com.free.anyvideodownloader.videos.VideoAdapter;
import com.free.anyvideodownloader.videos.VideoFile;
import com.google.android.gms.ads.AdSize;
import com.lightday.anydownloader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideosAndAudiosActivity extends BaseActivity implements VideoActionListener {
    private RecyclerView videosList;
    private ImageView emptyImage;
    private TextView emptyText;
    private FileScanner mediaLoader;
    private VideoAdapter adapter;
    private RadioButton videosButton;
    private RadioButton audioButton;
    private BannerAdController adBanner;
    /**
     * Backing lists keep the last scan's results, so toggling between audio and video needs no new
     * scan.
     */
    private ArrayList<VideoFile> videoItems;
    private ArrayList<VideoFile> audioItems;
    /**
     * The adapter holds this exact instance, so it is only cleared and refilled in place and never
     * reassigned after onCreate.
     */
    private ArrayList<VideoFile> displayedItems;
    /**
     * Starts false, so the video list is shown until the audio button is checked.
     */
    private boolean showingAudio = false;

    private void setupAds() {
        initAdBanner();
    }

    /**
     * The early return stops a second banner from being created if this runs again, and skips ads
     * entirely when AppConfig is not configured.
     */
    private void initAdBanner() {
        if (adBanner != null || !AppConfig.isConfigured())
            return;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        AppPrefs.pxToDp(this, displaymetrics.heightPixels);

        adBanner = new BannerAdController(this,  AdSize.SMART_BANNER);
        LinearLayout adBannerContainer =  findViewById(R.id.adView);
        adBanner.setContainer(adBannerContainer);
        adBanner.loadBanner();
    }

    private void initViews() {
        showTitle2(getString(R.string.downloaded_video));
        videosList = findViewById(R.id.videos_list);
        emptyImage =  findViewById(R.id.empty_view_image);
        emptyText = (TextView) findViewById(R.id.empty_view_text);
        videosButton = (RadioButton) findViewById(R.id.videos_btn);
        audioButton = (RadioButton) findViewById(R.id.audio_btn);

        // Only the audio button has a listener; its unchecked state is what selects the video
        // list. The backing lists are allocated in onCreate after initViews, but this callback
        // runs only on a later check change, when they exist.
        audioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing first keeps displayedItems from mixing both media types when the
                // selection flips.
                displayedItems.clear();
                if (isChecked) {
                    showingAudio = true;
                    displayedItems.addAll(audioItems);
                } else {
                    showingAudio = false;
                    displayedItems.addAll(videoItems);
                }
                adapter.notifyDataSetChanged();
               if (displayedItems.size() == 0)
                    showEmptyState();
                else
                    showVideoList();
            }
        });
    }

    @Override
    public void shareVideo(VideoFile video) {
        if (null != VideosAndAudiosActivity.this) {
            try {
                // The authority string must match a FileProvider declared by the app. Any failure
                // here or in startActivity is caught and the share is dropped without feedback.
                Uri uri = FileProvider.getUriForFile(VideosAndAudiosActivity.this, "com.free.anyvideodownloader.provider", new File(video.getPath()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The grant flags let whichever app is picked open the content URI, since it
                // cannot read the raw file path.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The wildcard type lets any app that accepts a shared stream appear in the
                // chooser, for audio as well as video.
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_video)));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void playVideo(String path) {
        try {
            Uri uri = FileProvider.getUriForFile(VideosAndAudiosActivity.this, "com.free.anyvideodownloader.provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(VideosAndAudiosActivity.this, "Default media player was not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both backing lists are replaced on every scan, but only the one matching showingAudio is
     * displayed. For example, with audio selected and a scan returning three videos and no audio,
     * displayedItems stays empty and the no_audio message appears.
     */
    @Override
    public void showFiles(ArrayList<VideoFile> videos, ArrayList<VideoFile> audios) {
        displayedItems.clear();

        audioItems.clear();
        audioItems.addAll(audios);
        videoItems.clear();
        videoItems.addAll(videos);

        if (showingAudio) {
            if (audioItems.size() > 0) {
                showVideoList();
                displayedItems.addAll(audioItems);
                adapter.notifyDataSetChanged();
            } else
                showEmptyState();
        } else {
            if (videoItems.size() > 0) {
                showVideoList();
                displayedItems.addAll(videoItems);
                adapter.notifyDataSetChanged();
            } else
                showEmptyState();
        }
    }

    @Override
    public void deleteVideo(final VideoFile video) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.delete_video_message, video.getName()));
        builder.setPositiveButton(getString(R.string.delete_action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result of each delete attempt overwrites deleted, so it reflects only the
                // last attempt that ran.
                File file = new File(video.getPath());
                boolean deleted = file.delete();

                // Fall back to the canonical path, then to app-private storage
                if (file.exists()) {
                    try {
                        deleted = file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (file.exists())
                        deleted = deleteFile(file.getName());
                }
                // The MediaStore row is removed only after the file is really gone, matched on the
                // DATA column against the stored path, in the audio or video table chosen by
                // isAudio.
                if (deleted) {
                    if (video.isAudio()) {
                        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?",
                                new String[]{video.getPath()});
                    } else {
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?",
                                new String[]{video.getPath()});
                    }
                }

                // Items leave the in-memory lists even when no delete attempt succeeded, so the
                // entry disappears until the next scan.
                if (video.isAudio())
                    audioItems.remove(video);
                else
                    videoItems.remove(video);

                displayedItems.remove(video);
                adapter.notifyDataSetChanged();
                // Deleting the last visible item switches straight to the empty state with the
                // message for the current tab.
                if (displayedItems.size() == 0)
                    showEmptyState();
                else
                    showVideoList();

                AppHelper.logEvent(VideosAndAudiosActivity.this, "delete_video");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void playAudio(String path) {
        if (null != VideosAndAudiosActivity.this) {
            try {
                Uri uri = FileProvider.getUriForFile(VideosAndAudiosActivity.this, "com.free.anyvideodownloader.provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(uri, "audio/*");
                startActivity(intent);
                AppHelper.logEvent(VideosAndAudiosActivity.this, "play_audio");
            } catch (Exception e) {
                Toast.makeText(VideosAndAudiosActivity.this, "Default media player was not installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the list and shows the placeholder, with text chosen by showingAudio, so it must be
     * called after the flag is updated.
     */
    public void showEmptyState() {
        videosList.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        if (showingAudio) {
            emptyText.setText(R.string.no_audio);
        } else {
            emptyText.setText(R.string.no_videos);
        }
    }

    /**
     * The inverse of showEmptyState; callers pick one of the two after each change to
     * displayedItems.
     */
    public void showVideoList() {
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        videosList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_audios);

        initViews();
        setupAds();

        // Created here but not scanned until onResume, which always follows onCreate, so
        // mediaLoader is non-null there.
        mediaLoader = new FileScanner(this, this);
        videoItems = new ArrayList<>();
        audioItems = new ArrayList<>();
        displayedItems = new ArrayList<>();

        videosList.setLayoutManager(new LinearLayoutManager(this));
        videosList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new VideoAdapter(displayedItems, this, this);
        videosList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;

        switch (id) {
            case R.id.menu_settings:
                openActivity(SettingsActivity.class);
                break;
            case R.id.menu_share:
                shareApp();
                break;
            case R.id.menu_rateus:
                showRatingDialog();
                break;
            case R.id.menu_feedback:
                showFeedbackDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning each time the screen returns to the foreground brings in files that were
        // downloaded or removed while it was away.
        mediaLoader.scan();
    }
}
