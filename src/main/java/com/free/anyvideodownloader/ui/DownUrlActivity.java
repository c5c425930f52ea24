/*
 * Screen that takes a link from the URL field, the clipboard or a shared text, passes it to
 * MediaUrlResolver, and acts on the ResolveCallback answers by playing the media in the JZ player,
 * offering a quality list, or queueing downloads with the system DownloadManager or the app's
 * Fetch queue. The resolver can also ask for a page to be loaded in the WebView; when it finishes,
 * its HTML is read back and either opens a login dialog or runs a script whose inline-video links
 * go to startDownload. The callbacks record videoUrl and videoTitle before the download methods
 * read them, and previewMode, set by whichever control started the request, decides between
 * playing and downloading. onConfirmed shows the progress dialog and onCancelled hides it;
 * onCreate calls initViews before any link is processed because the handlers and view fields are
 * created there.
 */
package com.free.anyvideodownloader.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.free.anyvideodownloader.AppController;
import com.free.anyvideodownloader.BaseActivity;
import com.free.anyvideodownloader.PermissionCallback;
import com.free.anyvideodownloader.ProgressWheel;
import com.free.anyvideodownloader.ads.BannerAdController;
import com.free.anyvideodownloader.ads.InterstitialAdManager;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.login.LoginWebDialog;
import com.free.anyvideodownloader.media.MediaInfo;
import com.free.anyvideodownloader.media.YtFileGroup;
import com.free.anyvideodownloader.multidownloader.DownloadRequests;
import com.free.anyvideodownloader.resolve.MediaUrlResolver;
import com.free.anyvideodownloader.resolve.ResolveCallback;
import com.free.anyvideodownloader.util.AppPrefs;
import com.google.android.gms.ads.AdSize;
import com.lightday.anydownloader.R;
import com.tonyodev.fetch2.Request;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Acts as the resolver's callback target; the resolver is built with this activity twice in
 * onCreate, so every result comes back through the overridden ResolveCallback methods below.
 */
public class DownUrlActivity extends BaseActivity implements ResolveCallback {
    private DownloadManager downloadManager;
    private TextInputEditText urlInput;
    private TextInputEditText titleInput;
    private WebView webView;
    private Button downloadButton;
    @BindView(R.id.videoplayer)
    JZVideoPlayerStandard videoplayer;
    private VideoView videoView;
    /**
     * Media URL of the latest result; written by downloadUri, playVideo and startDownload and read
     * by downloadVideo and enqueueFetchDownload, so it must be set before either download method
     * runs.
     */
    private String videoUrl;
    /**
     * Default file name: set from the page title when a page finishes, from showTitle (at most 25
     * characters), or from the title field, and cleared by parseUrlInput for each new link.
     */
    private String videoTitle;
    private AVLoadingIndicatorView loadingIndicator;
    private Dialog progressDialog;
    /**
     * Page the resolver last asked to load; it is loaded again after a successful login.
     */
    private String pageUrl;
    private ImageView controllerIcon;
    /**
     * True for 1500 ms after a first back press; a second press in that window finishes the
     * screen.
     */
    private boolean backPressedOnce;
    /**
     * Cleared by processUrl for every new link and set once the inline-video script has been
     * started, so later onPageFinished calls for the same link skip the HTML scan.
     */
    boolean inlineVideoFound = false;
    private String sharedText = null;
    private BannerAdController adBanner;
    private TextInputLayout titleLayout;
    /**
     * True only after the preview button; paste, the keyboard Go action and a shared text set it
     * false, which turns resolver results into downloads instead of playback.
     */
    private boolean previewMode = false;
    private int qualityIndex = 1;
    /**
     * Resolves links entered on this screen and reports back through the ResolveCallback methods;
     * created in onCreate before initViews.
     */
    private MediaUrlResolver presenter;

    // File saver from URI
    private long downloadVideo(String extension, boolean isAlwaysHidden) {
        // Returns the DownloadManager ID, or -1 when videoUrl is missing or invalid or when
        // enqueue throws; callers combine these IDs into a marker file name.
        long downloadID = -1;
        if (videoUrl == null || videoUrl.isEmpty() || !URLUtil.isValidUrl(videoUrl)) {
            showToast(getString(R.string.no_valid_url));
        } else {

            showInterstitialAd();

            showToast(getString(R.string.downloading));
            // A typed title wins over the stored one; if both are empty the name falls back to
            // "NewVideo" and is written back to the field so the user sees what the file is
            // called.
            String editText = titleInput.getText().toString();
            if (!editText.isEmpty()) {
                videoTitle = editText;
            }
            if (videoTitle == null || videoTitle.isEmpty()) {
                videoTitle = "NewVideo";
                titleInput.setText(videoTitle);
            }


            DownloadManager.Request download_request = new DownloadManager.Request(Uri.parse(videoUrl));
            download_request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            download_request.setAllowedOverRoaming(false);
            download_request.setTitle(videoTitle + extension);
            download_request.setVisibleInDownloadsUi(true);
            download_request.allowScanningByMediaScanner();

            // DownloadManager throws IllegalStateException when it cannot use the requested public
            // directory, so the catch retries with a "Video Downloader" folder inside Downloads.
            try {
                download_request.setDestinationInExternalPublicDir("/Video Downloader", videoTitle + extension);

            } catch (IllegalStateException e) {
                download_request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + "Video Downloader" + File.separator + videoTitle + extension);
            }
            // Hidden requests get no notification and stay out of the Downloads list; showFormats
            // asks for this for the second file of a pair.
            if (isAlwaysHidden) {
                download_request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                download_request.setVisibleInDownloadsUi(false);
            } else {
                download_request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            try {
                downloadID = downloadManager.enqueue(download_request);

            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.downloadFailed));
            }
        }
        return downloadID;
    }

    // Creates an empty marker file in the cache directory
    private void createEmptyFile(String name) {
        // The file name is made of download IDs, e.g. video ID 41 and audio ID 42 give "41-42"; it
        // is created empty in the cache directory, and a failure is only printed.
        String fileName = context.getCacheDir().getAbsolutePath() + "/" + name;
        File newFile = new File(fileName);
        try {
            newFile.createNewFile();
        } catch (Exception o) {
            o.printStackTrace();
        }


    }

    /**
     * Asks for external storage write access; granting changes nothing here, while denying
     * finishes the activity.
     */
    private void requestStoragePermission() {
        AppPrefs.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                        finish();
                    }
                }
        );
    }

    /**
     * Ads are only prepared when AppConfig reports a configuration; the interstitial is loaded
     * here so showInterstitialAd can show it later.
     */
    private void initAds() {
        if (AppConfig.isConfigured()) {
            InterstitialAdManager.loadAd();
            loadBannerAd();
        }
    }

    /**
     * Creates the banner at most once; the adBanner check makes repeat calls do nothing, and the
     * banner is placed in the adView container.
     */
    private void loadBannerAd() {
        if (adBanner != null || !AppConfig.isConfigured()) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppPrefs.pxToDp(this, displayMetrics.heightPixels);

        adBanner = new BannerAdController(this, AdSize.SMART_BANNER);
        adBanner.setContainer((LinearLayout) findViewById(R.id.adView));
        adBanner.loadBanner();
    }


    /**
     * Logs user actions of the video player.
     */
    class PlayerEventLogger implements JZUserAction {

        /**
         * Writes each player user event to the log under a readable label, with objects[0] as the
         * title when present and an empty title otherwise; codes outside the listed ones are
         * logged as unknown.
         */
        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            switch (type) {
                case 0: {
                    Log.i("USER_EVENT", "ON_CLICK_START_ICON title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 1: {
                    Log.i("USER_EVENT", "ON_CLICK_START_ERROR title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 2: {
                    Log.i("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 3: {
                    Log.i("USER_EVENT", "ON_CLICK_PAUSE title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 4: {
                    Log.i("USER_EVENT", "ON_CLICK_RESUME title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 5: {
                    Log.i("USER_EVENT", "ON_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 6: {
                    Log.i("USER_EVENT", "ON_AUTO_COMPLETE title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 7: {
                    Log.i("USER_EVENT", "ON_ENTER_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 8: {
                    Log.i("USER_EVENT", "ON_QUIT_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 9: {
                    Log.i("USER_EVENT", "ON_ENTER_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 10: {
                    Log.i("USER_EVENT", "ON_QUIT_TINYSCREEN title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 11: {
                    Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 12: {
                    Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 101: {
                    Log.i("USER_EVENT", "ON_CLICK_START_THUMB title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                case 102: {
                    Log.i("USER_EVENT", "ON_CLICK_BLANK title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                }
                default: {
                    Log.i("USER_EVENT", "unknow");
                    break;
                }
            }
        }
    }

    /**
     * Builds the progress dialog, looks up the views and attaches every listener; the fields it
     * assigns are used by all URL handling, so it must run before processUrl.
     */
    private void initViews() {
        showTitle2("Download URL");

        // progress dialog
        try {
            // The dialog uses a transparent, title-less window around the progress layout; a
            // failure while building it is only printed.
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setContentView(R.layout.progress_view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        urlInput = (TextInputEditText) findViewById(R.id.url_field);
        webView = (WebView) findViewById(R.id.webview);
        downloadButton = (Button) findViewById(R.id.download_btn);
        final Button pasteBtn = (Button) findViewById(R.id.paste_clip);
        final Button previewButton = (Button) findViewById(R.id.previewButton);
        videoView = (VideoView) findViewById(R.id.videoView);
        controllerIcon = (ImageView) findViewById(R.id.controller_icon);
        titleInput = (TextInputEditText) findViewById(R.id.video_title);
        titleLayout = (TextInputLayout) findViewById(R.id.title_input_layout);
        // The download button stays disabled until playVideo or startDownload receives a media URL
        // and enables it.
        downloadButton.setEnabled(false);

        // Get the system download manager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Gesture Detection
        final GestureDetector gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Single taps are reported as handled and nothing else is overridden; with the touch
            // listeners below returning true, the video view and controller icon consume every
            // touch.
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent event) {
                return true;
            }
        });
        controllerIcon.setEnabled(false);

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pass the events to the gesture detector
                gesture.onTouchEvent(event);
                return true;
            }
        });
        controllerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gesture.onTouchEvent(event);
                return true;
            }
        });

        // handle paste button

        pasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previewMode = false;

                Context context = DownUrlActivity.this;

                if (context != null) {
                    String srcPath = null;

                    if (!TextUtils.isEmpty(urlInput.getText().toString()) && (urlInput.getText().toString().toLowerCase().startsWith("http://")
                            || urlInput.getText().toString().toLowerCase().startsWith("https://"))) {
                        srcPath = urlInput.getText().toString();
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null && clipboard.hasPrimaryClip()) {
                            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                            if (item != null && item.getText() != null) {
                                srcPath = item.getText().toString();
                            }
                        }
                    }

                    // A null srcPath is allowed here: processUrl then falls back to whatever text
                    // the URL field holds.
                    processUrl(srcPath);
                }
            }
        });


        // handle preview button
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview makes the resolver results start playback in the player instead of
                // starting downloads.
                previewMode = true;

                Context context = DownUrlActivity.this;

                if (context != null) {
                    String srcPath = null;


                    if (!TextUtils.isEmpty(urlInput.getText().toString()) && (urlInput.getText().toString().toLowerCase().startsWith("http://")
                            || urlInput.getText().toString().toLowerCase().startsWith("https://"))) {
                        srcPath = urlInput.getText().toString();
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null && clipboard.hasPrimaryClip()) {
                            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                            if (item != null && item.getText() != null) {
                                srcPath = item.getText().toString();
                            }
                        }
                    }

                    processUrl(srcPath);
                }
            }
        });

        // handle input text
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // handle the keyboard "go" action
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is handled; returning false leaves the keyboard's own
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    previewMode = false;

                    Context context = DownUrlActivity.this;

                    if (context != null) {
                        String srcPath = null;


                        if (!TextUtils.isEmpty(urlInput.getText().toString()) && (urlInput.getText().toString().toLowerCase().startsWith("http://")
                                || urlInput.getText().toString().toLowerCase().startsWith("https://"))) {
                            srcPath = urlInput.getText().toString();
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null && clipboard.hasPrimaryClip()) {
                                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                                if (item != null && item.getText() != null) {
                                    srcPath = item.getText().toString();
                                }
                            }
                        }

                        processUrl(srcPath);
                    }
                }
                return false;
            }
        });

        // handle download
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // JavaScript must stay enabled because the page HTML and the inline-video list are both
        // read back through evaluateJavascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Not added to the web view, so page scripts cannot reach it; it reads what the app's own
        // scripts return.
        final WebVideoBridge videoBridge = new WebVideoBridge();
        // Page console output, including the src values logged by the inline-video script, goes to
        // the debug log and is marked as handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("Dev: WebView", consoleMessage.message());
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page title becomes the default file name before any video on the page is
                // found.
                videoTitle = view.getTitle();
                // evaluateJavascript hands back the HTML as a JSON string literal, so Gson decodes
                // it to the raw markup before the bridge searches it.
                if (!inlineVideoFound)
                    view.evaluateJavascript("document.getElementsByTagName('html')[0].innerHTML", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String html) {
                            videoBridge.processHTML(new com.google.gson.Gson().fromJson(html, String.class));
                        }
                    });
                // The progress dialog shown by loadPage is hidden on every finished page, whether
                // or not a video was found.
                onCancelled();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

        });

        // Cookies are accepted and synced so a session created in the login dialog applies to the
        // reloaded page.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        JZVideoPlayer.setJzUserAction(new PlayerEventLogger());

    }

    /**
     * Clears the title and videoUrl so values from the last link cannot reach the next download,
     * then resolves the trimmed field text.
     */
    private void parseUrlInput() {
        titleLayout.setVisibility(View.GONE);
        titleInput.setText("");
        videoTitle = null;
        videoUrl = null;
        String linkStr = urlInput.getText().toString().trim();

        if (URLUtil.isValidUrl(linkStr)) {
            presenter.resolveUrl(linkStr);
        } else if (linkStr.contains("https://")) {
            linkStr = linkStr.substring(linkStr.indexOf("https://"));
            if (URLUtil.isValidUrl(linkStr)) {
                urlInput.setText(linkStr);
                processUrl(linkStr);
            }
        } else if (linkStr.contains("http://")) {
            linkStr = linkStr.substring(linkStr.indexOf("http://"));
            if (URLUtil.isValidUrl(linkStr)) {
                urlInput.setText(linkStr);
                processUrl(linkStr);
            }
        }
    }

    /**
     * Hides the progress dialog, records the URL and enqueues it with DownloadManager, returning
     * that download's ID or -1.
     */
    public long downloadUri(final Uri url, final String extension, final boolean isAlwaysHidden) {
        onCancelled();
        videoUrl = url.toString();
        return downloadVideo(extension, isAlwaysHidden);
    }

    /**
     * Can be reached from outside the UI thread, so enabling the button and setting up the player
     * are posted with runOnUiThread.
     */
    public void playVideo(final Uri url) {


        onCancelled();

        videoUrl = url.toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadButton.setEnabled(true);
                try {
                    videoplayer.setUp(url.toString(), 0, "");
                    Log.d("setVideoView :: ", url.toString());

                    // The player is given the source in both modes but starts only in preview mode
                    // and only when it is not already the current player.
                    if (previewMode && !videoplayer.isCurrentPlay()) {


                        videoplayer.startVideo();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolver callback for a single media URL, also reached from showMediaList and processVideo;
     * in preview mode it plays, otherwise it releases all JZ players and enqueues a Fetch download
     * named from the title.
     */
    @Override
    public void startDownload(final Uri url, final String extension) {


        onCancelled();

        videoUrl = url.toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadButton.setEnabled(true);
                Log.d("setVideoURI :: ", url.toString());
                try {
                    videoplayer.setUp(url.toString(), 0, "");
                    if (previewMode) {
                        if (!videoplayer.isCurrentPlay()) {
                            videoplayer.startVideo();
                        }
                    } else {
                        if (videoplayer != null)
                            JZVideoPlayerStandard.releaseAllVideos();

                        enqueueFetchDownload(extension);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one row per group; with previewMode set, the first group with a height plays at once
     * and the dialog is never shown.
     */
    @Override
    public void showFormats(final List<YtFileGroup> listYtFiles, final String videoName) {
        final int length = listYtFiles.size();
        CharSequence[] items = new CharSequence[length];

        for (int i = 0; i < length; i++) {
            YtFileGroup group = listYtFiles.get(i);
            if (group.height == -1) {
                // A height of -1 marks a group without video; its row shows the primary file's
                // audio bitrate.
                items[i] = "Audio (mp3) " + group.primaryFile.getFormat().getAudioBitrate() + " kbit/s";
            } else {
                // Video rows show the height plus "p60" when the secondary file reports 60 fps,
                // e.g. height 1080 at 60 fps gives "1080p60" and height 480 at 30 fps gives
                // "480p".
                items[i] = group.height + (group.secondaryFile.getFormat().getFps() == 60 ? "p60" : "p");
                if (previewMode) {
                    String title = videoName;
                    // A missing name becomes the current time in milliseconds, longer names are
                    // cut to 55 characters and file-name symbols are removed, e.g. "A:B" at 720
                    // becomes "AB-720p" before showTitle cuts it further to 25 characters.
                    if (title == null) title = "" + new Date().getTime();
                    else if (title.length() > 55) title = title.substring(0, 55);
                    title = title.replaceAll("[\\\\><\"|*?%:#/]", "");
                    showTitle(title + (group.height == -1 ? "" : "-" + group.height + "p"));
                    playVideo(Uri.parse(group.secondaryFile.getUrl()));
                    return;
                }
            }
        }


        // The OK listener is left null here and attached in onShow, so a press with nothing
        // selected shows a toast instead of closing the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_quality_title))
                .setSingleChoiceItems(items, -1, null)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, null)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // getCheckedItemPosition returns -1 when nothing is selected, which leads
                        // to the toast branch.
                        int sel = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (sel > -1) {
                            YtFileGroup file = listYtFiles.get(sel);
                            String title = videoName;
                            String suffix = "" + new Date().getTime();
                            if (title == null) title = suffix;
                            else if (title.length() > 55) title = title.substring(0, 55);
                            title = title.replaceAll("[\\\\><\"|*?%:#/]", "");
                            showTitle(title + (file.height == -1 ? "" : "-" + file.height + "p"));
                            long audioID = -1;
                            long videoID = -1;
                            boolean isAlwaysHidden = false;
                            String fileNameString = "";


                            // The secondary file is queued first with a visible notification; when
                            // a group has both files the primary one is queued hidden, and the two
                            // IDs form the marker name, e.g. "41-42", while a group with only a
                            // primary file gives "42".
                            if (file.secondaryFile != null) {
                                String ext = file.secondaryFile.getFormat().getExt();
                                if (!ext.contains(".")) ext = "." + ext;
                                if (!previewMode) {
                                    videoID = downloadUri(Uri.parse(file.secondaryFile.getUrl()), ext, isAlwaysHidden);
                                    fileNameString = "" + videoID + "-";
                                }

                            }
                            if (file.primaryFile != null) {
                                if (file.secondaryFile != null) isAlwaysHidden = true;
                                String ext = file.primaryFile.getFormat().getExt();
                                if (!ext.contains(".")) ext = "." + ext;
                                if (!previewMode) {
                                    audioID = downloadUri(Uri.parse(file.primaryFile.getUrl()), ext, isAlwaysHidden);
                                    fileNameString = fileNameString + String.valueOf(audioID);
                                }


                            }
                            if (file.primaryFile != null) {
                                // The marker file is only written when the group has a primary
                                // file.
                                createEmptyFile(fileNameString);
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, getString(R.string.select_video_quality), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Cleans the name in stages: file-name symbols are removed, other punctuation becomes spaces,
     * a few marks are dropped, then arrows, symbols, dingbats, CJK punctuation, emoji ranges and
     * newlines are removed; e.g. "Cat ★ video" becomes "Cat  video".
     */
    @Override
    public void showTitle(String title) {
        if(title != null) {
            title = title.replaceAll("[\\\\><\"|*?%:#/]", "");
            title = title.replaceAll("[#@|?*<\":>+\\[\\]/']", " ").replaceAll("[#@\u061f!,\u060c']", "").replaceAll("[\u2190-\u21ff]|[\u2600-\u26ff]|[\u2700-\u27bf]|[\u3000-\u303f]|[\\x{1f300}-\\x{1f64F}]|[\\x{1f680}-\\x{1f6fF}]", "").replaceAll("\n", "");
            // The stored title is cut to 25 characters; a null title changes nothing, so the field
            // keeps its old text.
            videoTitle = title.length() > 25 ? title.substring(0, 25) : title;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleLayout.setVisibility(View.VISIBLE);
                    titleInput.setText(videoTitle);
                }
            });
        }
    }

    /**
     * Offers the resolved formats in a single-choice dialog; the chosen item's URL goes to
     * startDownload, which plays or downloads according to previewMode.
     */
    @Override
    public void showMediaList(final List<MediaInfo> mediaList, final String videoName) {

        //create CharSequence containing media formats got from resolving url
        final int length = mediaList.size();
        // Each row is the format string of the matching item, so a selected position indexes
        // straight back into mediaList.
        CharSequence[] items = new CharSequence[length];

        for (int i = 0; i < length; i++) {
            items[i] = mediaList.get(i).getFormat();
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_quality_title))
                .setSingleChoiceItems(items, -1, null)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok,null)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        int sel = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (sel > -1) {
                            MediaInfo file = mediaList.get(sel);
                            String title = videoName;
                            if (title.length() > 55) title = title.substring(0, 55);
                            showTitle(title);
                            String ext = "";
                            // The extension comes from substrings of the format label, checked in
                            // order 3GP, mp3, mp4 with the last match winning, e.g. "MP4 720p"
                            // gives ".mp4"; a label with none of them leaves the extension empty.
                            String extension = file.getFormat();
                            if (extension.contains("3GP")) ext = ".3gp";
                            if (extension.contains("mp3") || extension.contains("MP3")) ext = ".mp3";
                            if (extension.contains("mp4") || extension.contains("MP4")) ext = ".mp4";

                            startDownload(Uri.parse(file.getUrl()), ext);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(DownUrlActivity.this, getString(R.string.select_video_quality), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        });
        dialog.show();
    }

    /**
     * Posts the toast with runOnUiThread so resolver callbacks on any thread can report messages.
     */
    @Override
    public void showToast(final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownUrlActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a chooser for a plain-text ACTION_SEND mail with a fixed recipient and subject; the
     * body starts with a version line, and a device with no mail app gets a toast.
     */
    @Override
    public void sendFeedbackEmail(String msg) {

        String to[] = {"support@app.example"};
        String cc[] = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String email_sub = "Feedback on " + getString(R.string.app_name);
        String msg2 = "Version: 100" + "\n" + msg;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, email_sub);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg2);

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install an email application.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Remembers the page for a reload after login, shows the progress dialog and loads the page;
     * onPageFinished hides the dialog and inspects the HTML.
     */
    @Override
    public void loadPage(String url) {
        pageUrl = url;
        onConfirmed();

        webView.loadUrl(url);
    }

    /**
     * Skips the dismiss while the activity is finishing, and does nothing when the dialog was
     * never built.
     */
    @Override
    public void onCancelled() {
        if (this instanceof Activity && !isFinishing() && progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Entry point for every link: it puts the link in the URL field and clipboard, then
     * parseUrlInput reads the field back, so the field text, not the argument, is what gets
     * resolved.
     */
    public void processUrl(String linkStr) {
        inlineVideoFound = false;
        // An empty argument retries with the field text; the retry passes a non-empty string, so
        // the recursion stops after one level, and an empty field ends here.
        if (linkStr == null || linkStr.isEmpty()) {
            if (!TextUtils.isEmpty(urlInput.getText().toString()))
                processUrl(urlInput.getText().toString());
            return;
        }
        // The title field is cleared here so the previous link's title cannot name the new
        // download.
        urlInput.setText(linkStr);
        titleInput.setText("");

        Context context = this;
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Source Text", linkStr);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        }
        parseUrlInput();
    }

    /**
     * Restarts the progress wheel and shows the dialog if it is hidden; an exception from show is
     * only printed.
     */
    @Override
    public void onConfirmed() {
        if (progressDialog != null) {
            ProgressWheel pw = ((ProgressWheel) progressDialog.findViewById(R.id.progress));
            pw.spin();
            try {
                if (!progressDialog.isShowing())
                    progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Queues videoUrl with Fetch into the path DownloadRequests builds from the title; on success
     * the screen closes, the main tab screen opens at tab 3 and an interstitial is shown, and on
     * error a toast asks the user to retry.
     */
    public void enqueueFetchDownload(String extension) {

        if (videoUrl == null || videoUrl.isEmpty() || !URLUtil.isValidUrl(videoUrl)) {
            showToast(getString(R.string.no_valid_url));
        } else {

            // Same title rule as downloadVideo: a typed title overrides the stored one, and
            // "NewVideo" is the last fallback.
            String editText = titleInput.getText().toString();

            if (!editText.isEmpty()) videoTitle = editText;

            if (videoTitle == null || videoTitle.isEmpty()) {
                videoTitle = "NewVideo";
                titleInput.setText(videoTitle);
            }

            // When the field is still empty, videoTitle came from the page or the resolver and is
            // used directly; "New Video" only applies if that is empty too.
            String title = titleInput.getText().toString();
            if (TextUtils.isEmpty(title)) {
                if (videoTitle == null || TextUtils.isEmpty(videoTitle)) {
                    title = "New Video";
                } else {
                    title = videoTitle;
                }
            }
            String fileName = title;

            Request finalRequest = new Request(Uri.parse(videoUrl).toString(), DownloadRequests.getFilePath(fileName));

            finalRequest.setNetworkType(DownloadRequests.NETWORK_TYPE);

            // The callbacks run after Fetch accepts or rejects the request, so finish happens only
            // once the download is queued.
            AppController.getInstance().fetch.enqueue(finalRequest, updatedRequest -> {
                finish();
                startActivity(new Intent(context, MainTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("selTab", 3));
                showInterstitialAd();
            }, error -> {
                showToast("Could not enqueue this request. Try again");
            });
        }
    }

    // Shows an interstitial ad shortly after the current action
    public void showInterstitialAd() {
        // Runs 1300 ms later on the Looper of the calling thread; closing the ad triggers nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InterstitialAdManager.showAd(new InterstitialAdManager.AdClosedListener() {
                    @Override
                    public void onClosed() {
                    }
                });
            }
        }, 1300);
    }

    /**
     * Reads what the app's own scripts return from pages loaded in the WebView.
     */
    class WebVideoBridge {

        /**
         * Looks for "log in" in any case in the page HTML; a match opens the login dialog,
         * otherwise a script collects the page's inline videos.
         */
        public void processHTML(final String html) {
            // process the html as needed by the app
            if (html.toLowerCase().contains("log in")) {
                // The progress dialog is hidden before the login dialog so the two are not on
                // screen together.
                onCancelled();
                if (this != null) {
                    // An existing fragment with the same tag is removed in the same transaction,
                    // so only one login dialog is shown.
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("facebookLogin");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    // Create and show the dialog.
                    LoginWebDialog newFragment = LoginWebDialog.newInstance();
                    // After a successful login the stored page is loaded again with the progress
                    // dialog, so the HTML check runs with the new session.
                    newFragment.setLoginCallback(new LoginWebDialog.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            onConfirmed();
                            webView.loadUrl(pageUrl);
                        }
                    });
                    if (!newFragment.isAdded()) {
                        newFragment.show(ft, "facebookLogin");
                    }

                }
            } else {
                // Posted to the WebView's thread because evaluateJavascript has to run there;
                // inlineVideoFound is set before the script so later page finishes skip the scan.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        inlineVideoFound = true;
                        // The script visits every div with a data-sigil attribute, keeps those
                        // whose sigil contains "inlineVideo", parses their data-store JSON, logs
                        // each src and returns a list of [src, videoID] pairs.
                        webView.evaluateJavascript("var inlineVideos = [], el = document.querySelectorAll('div[data-sigil]');\n" +
                                "for(var titleInputField=0;titleInputField<el.length; titleInputField++) {\n" +
                                "var sigil = el[titleInputField].dataset.sigil;\n" +
                                "if(sigil.indexOf('inlineVideo') > -1){\n" +
                                "var jsonData = JSON.parse(el[titleInputField].dataset.store);\n" +
                                "console.log(jsonData['src']);\n" +
                                "inlineVideos.push([jsonData['src'],jsonData['videoID']]);}}\ninlineVideos;", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String videos) {
                                // Gson turns the returned JSON array into rows of [src, videoID];
                                // a null result skips the loop, and each row goes to processVideo
                                // in order.
                                String[][] found = new com.google.gson.Gson().fromJson(videos, String[][].class);
                                for (int i = 0; found != null && i < found.length; i++) {
                                    processVideo(found[i][0], found[i][1]);
                                }
                            }
                        });

                    }
                });
            }
        }

        /**
         * Cleans the current page title through showTitle and hands the link to startDownload with
         * an ".mp4" extension, so previewMode again decides between playing and downloading.
         */
        public void processVideo(final String link, final String id) {
            showTitle(videoTitle);
            startDownload(Uri.parse(link), ".mp4");
        }
    }

    /**
     * Back first closes an open drawer, then needs a second press within 1500 ms to leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        assert drawer != null;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (backPressedOnce) {
            finish();
        } else {
            // The flag is cleared by a delayed task, so a press after 1500 ms only shows the hint
            // again.
            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.click_back_again), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 1500);
        }
    }

    /**
     * ButterKnife binds the player before anything uses it, and the presenter and views exist
     * before a shared link is processed at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_url);
        ButterKnife.bind(this);

        // The permission answer arrives later; a denial finishes the activity even while a link is
        // being resolved.
        requestStoragePermission();

        this.presenter = new MediaUrlResolver(this, this);

        // get intent data extras
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // init advertisements
        this.initAds();

        // init ui views
        this.initViews();

        // Only plain-text shares are handled; the text may hold words around the link, which
        // parseUrlInput cuts away, and it is processed as a download rather than a preview.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            if ("text/plain".equals(type)) {
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                previewMode = false;
                if (sharedText != null && !sharedText.isEmpty()) {
                    processUrl(sharedText);
                }
            }
        }
    }

    /**
     * ################################
     * #       Main Menu Option       #
     * ################################
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return true;
    }

    /**
     * Handle Main Menu options Click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled menu items return true; any other item goes to the superclass and its result is
        // returned.
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                openActivity(SettingsActivity.class);
                break;
            case R.id.menu_rateus:
                showRatingDialog();
                break;
            case R.id.menu_feedback:
                showFeedbackDialog();
                break;
            case R.id.menu_share:
                shareApp();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                return consumed;
        }

        return true;
    }

    /**
     * Dismisses the progress dialog, printing any failure, so it is not left attached to a
     * destroyed window, then frees the banner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();

        }
        if (adBanner != null && adBanner.getAdView() != null) {

            adBanner.destroyAd();
        }
    }

    /**
     * The banner is paused with the screen and resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(adBanner != null && adBanner.getAdView() != null) {
            adBanner.getAdView().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These preference values are written again every time the screen returns to the front,
        // before the rating prompt check.
        AppPrefs.setBoolean("yt_fetch_local", true);
        AppPrefs.setBoolean("yt_enabled", true);
        AppPrefs.setLong("cache_expiry", 0L);
        this.showRatingDialogIfNeeded();

        if(adBanner != null && adBanner.getAdView() != null){
            adBanner.getAdView().resume();
        }
    }
}
