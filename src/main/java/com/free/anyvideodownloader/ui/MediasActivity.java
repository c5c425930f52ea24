/*
 * Lists the device's scanned media files, either audio or video, in a RecyclerView and lets the
 * user play, share or delete them. onCreate reads the "isAudio" extra, builds the toolbar, banner
 * and list, then asks the FileScanner to scan; the scanner reports back through showFiles. Scan
 * results are kept in two full lists, and displayedItems, the list the adapter was built on, is
 * refilled from one of them, so every change to it must be followed by notifyDataSetChanged.
 * Playback and sharing hand files to other apps through FileProvider content URIs, and deletion
 * goes through a confirmation dialog.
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
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.anyvideodownloader.AppHelper;
import com.free.anyvideodownloader.BaseActivity;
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

public class MediasActivity
extends BaseActivity
implements VideoActionListener {
    /**
     * Created at most once, in loadAdBanner, and stays null when AppConfig is not configured,
     * which is why every lifecycle hook checks it.
     */
    private BannerAdController adBanner;
    private VideoAdapter adapter;
    /**
     * Full audio results of the last scan, replaced in showFiles.
     */
    private ArrayList<VideoFile> audioItems;
    /**
     * Chosen once from the intent; it picks the toolbar title, the list shown and the empty-state
     * text and icon.
     */
    private boolean audioOnly = false;
    /**
     * Same instance the adapter holds, so it is edited in place and never reassigned.
     */
    private ArrayList<VideoFile> displayedItems;
    private ImageView emptyImage;
    private TextView emptyText;
    private FileScanner mediaLoader;
    private RecyclerView recyclerView;
    private ArrayList<VideoFile> videoItems;

    private void initAds() {
        this.loadAdBanner();
    }

    private void loadAdBanner() {
        // The null check makes repeated calls load only one banner.
        if (this.adBanner == null && AppConfig.isConfigured()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            AppPrefs.pxToDp(this, displayMetrics.heightPixels);
            this.adBanner = new BannerAdController(this, AdSize.SMART_BANNER);
            // The banner goes into the layout's adView container, so this must run after
            // setContentView.
            this.adBanner.setContainer((LinearLayout)this.findViewById(R.id.adView));
            this.adBanner.loadBanner();
        }
    }

    private void readIntent() {
        if (this.getIntent() != null) {
            // A missing extra gives false, so the screen shows videos by default.
            this.audioOnly = this.getIntent().getBooleanExtra("isAudio", false);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        // Chooses the mirrored back arrow for right-to-left layouts.
        if (AppPrefs.isRightToLeft()) {
            toolbar.setNavigationIcon(R.drawable.ic_rtl_arrow_back_white_24dp);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        if (this.audioOnly) {
            toolbar.setTitle("Audios");
        } else {
            toolbar.setTitle("Videos");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                MediasActivity.this.finish();
            }
        });
    }

    private void bindViews() {
        this.recyclerView = (RecyclerView)this.findViewById(R.id.videos_list);
        this.emptyImage = (ImageView)this.findViewById(R.id.empty_view_image);
        this.emptyText = (TextView)this.findViewById(R.id.empty_view_text);
    }

    @Override
    public void deleteVideo(final VideoFile videoFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog names the file; nothing is deleted until the positive button is pressed, and
        // cancel only dismisses it.
        builder.setMessage(this.getString(R.string.delete_video_message, videoFile.getName()));
        builder.setPositiveButton(this.getString(R.string.delete_action), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                // Deletion is tried in up to three ways. A step runs only while the file still
                // exists, and deleted keeps the result of the last attempt.
                File file = new File(videoFile.getPath());
                boolean deleted = file.delete();
                if (file.exists()) {
                    try {
                        // The canonical path resolves the file's real location; an IOException
                        // keeps the result of the first attempt.
                        deleted = file.getCanonicalFile().delete();
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    if (file.exists()) {
                        // Context.deleteFile looks up the bare name only in the app's private
                        // files directory, so this attempt only matters for files stored there.
                        deleted = MediasActivity.this.deleteFile(file.getName());
                    }
                }
                // The MediaStore row whose _data column equals the file path is removed only after
                // a successful delete, so the system media index stops listing the file.
                if (deleted) {
                    if (videoFile.isAudio()) {
                        MediasActivity.this.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{videoFile.getPath()});
                    } else {
                        MediasActivity.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{videoFile.getPath()});
                    }
                }
                // The in-memory lists drop the entry whether or not deletion succeeded, and remove
                // relies on VideoFile's equals to find it.
                if (videoFile.isAudio()) {
                    MediasActivity.this.audioItems.remove(videoFile);
                } else {
                    MediasActivity.this.videoItems.remove(videoFile);
                }
                MediasActivity.this.displayedItems.remove(videoFile);
                MediasActivity.this.adapter.notifyDataSetChanged();
                // Removing the last row switches to the empty-state view.
                if (MediasActivity.this.displayedItems.size() == 0) {
                    MediasActivity.this.showEmptyState();
                } else {
                    MediasActivity.this.showList();
                }
                AppHelper.logEvent(MediasActivity.this, "delete_video");
                dialogInterface.dismiss();
            }

        });
        builder.setNegativeButton(this.getString(R.string.cancel_action), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_list);
        this.readIntent();
        this.setupToolbar();
        this.initAds();
        this.bindViews();
        // The activity is both the context and the result listener, so scan results arrive through
        // showFiles.
        this.mediaLoader = new FileScanner(this, this);
        this.videoItems = new ArrayList<>();
        this.audioItems = new ArrayList<>();
        this.displayedItems = new ArrayList<>();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter keeps displayedItems itself, and the activity also acts as its
        // VideoActionListener for play, share and delete.
        this.adapter = new VideoAdapter(this.displayedItems, this, this);
        this.recyclerView.setAdapter(this.adapter);
        this.mediaLoader.scan();
        // If scan delivers results through showFiles before returning, this clear-and-refill
        // leaves a single copy of the chosen list; otherwise the list starts empty here and
        // showFiles fills it later.
        this.displayedItems.clear();
        if (this.audioOnly) {
            this.displayedItems.addAll(this.audioItems);
        } else {
            this.displayedItems.addAll(this.videoItems);
        }
        this.adapter.notifyDataSetChanged();
        if (this.displayedItems.size() == 0) {
            this.showEmptyState();
            return;
        }
        this.showList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view can be absent even when the controller exists, so both are checked before
        // destroying.
        if (this.adBanner != null && this.adBanner.getAdView() != null) {
            this.adBanner.destroyAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.adBanner != null && this.adBanner.getAdView() != null) {
            this.adBanner.getAdView().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return to the screen, picking up any change made to the items while
        // away.
        this.adapter.notifyDataSetChanged();
        if (this.adBanner != null && this.adBanner.getAdView() != null) {
            this.adBanner.getAdView().resume();
        }
    }

    @Override
    public void playAudio(String path) {
        if (this != null) {
            try {
                // getUriForFile only accepts a path covered by the provider's configuration and
                // throws otherwise; that exception and a missing player both end in the toast
                // below.
                Uri uri = FileProvider.getUriForFile(this, "com.free.anyvideodownloader.provider", new File(path));
                Intent intent = new Intent("android.intent.action.VIEW");
                // The grant flags let the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(uri, "audio/*");
                this.startActivity(intent);
                AppHelper.logEvent(this, "play_audio");
                return;
            }
            catch (Exception e) {
                // Any failure, including no app to handle the intent, shows this message instead
                // of crashing.
                Toast.makeText(this, "Default media player was not installed.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public void playVideo(String path) {
        try {
            // Same flow as playAudio with a video MIME type, but no analytics event is logged.
            Uri uri = FileProvider.getUriForFile(this, "com.free.anyvideodownloader.provider", new File(path));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "video/*");
            this.startActivity(intent);
            return;
        }
        catch (Exception e) {
            Toast.makeText(this, "Default media player was not installed.", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void showEmptyState() {
        this.recyclerView.setVisibility(View.GONE);
        this.emptyImage.setVisibility(View.VISIBLE);
        this.emptyText.setVisibility(View.VISIBLE);
        // Audio mode uses the audio text and icon; anything else falls through to the video ones.
        if (this.audioOnly) {
            this.emptyText.setText(R.string.no_audio);
            this.emptyImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_audio_library_grey_400_48dp));
            return;
        }
        this.emptyText.setText(R.string.no_videos);
        this.emptyImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_video_library_grey_400_48dp));
    }

    @Override
    public void showFiles(ArrayList<VideoFile> arrayList, ArrayList<VideoFile> arrayList2) {
        // The first argument fills the video list and the second fills the audio list.
        this.audioItems.clear();
        this.audioItems.addAll(arrayList2);
        this.videoItems.clear();
        this.videoItems.addAll(arrayList);
        if (this.audioOnly) {
            // With results, the list is shown and the matching items are appended to
            // displayedItems; with none, the empty state is shown instead.
            if (this.audioItems.size() > 0) {
                this.showList();
                this.displayedItems.addAll(this.audioItems);
                this.adapter.notifyDataSetChanged();
                return;
            }
            this.showEmptyState();
            return;
        }
        if (this.videoItems.size() > 0) {
            this.showList();
            this.displayedItems.addAll(this.videoItems);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.showEmptyState();
    }

    @Override
    public void shareVideo(VideoFile videoFile) {
        if (this != null) {
            try {
                Uri uri = FileProvider.getUriForFile(this, "com.free.anyvideodownloader.provider", new File(videoFile.getPath()));
                Intent intent = new Intent("android.intent.action.SEND");
                // Same read and write URI grants as playback, so the chosen target can read
                // the shared file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The wildcard type lets the chooser offer any target; the file itself travels as
                // the EXTRA_STREAM URI.
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_video)));
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
    }

    /**
     * Inverse of showEmptyState: hides the empty view and shows the list.
     */
    public void showList() {
        this.emptyImage.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

}
