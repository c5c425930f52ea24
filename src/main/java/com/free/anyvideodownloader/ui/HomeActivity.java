/*
 * Takes a link from a share intent, the URL field or the clipboard, hands it to MediaUrlResolver,
 * and reacts to the resolver's callbacks by previewing the media in the embedded player or queuing
 * it for download. When the resolver calls loadPage, the page is opened in the activity's WebView,
 * and its rendered HTML is scanned by injected scripts: either a login dialog is shown, or each
 * inline video source found is passed to startDownload. Shared fields such as videoUrl,
 * videoTitle, previewMode and htmlParsed carry state between these steps, so every entry point
 * resets them before resolving. Downloads go either to the system DownloadManager (format choices)
 * or to the app's fetch queue (single sources). The screen also hosts banner and interstitial ads,
 * site shortcuts and the options menu.
 */
package com.free.anyvideodownloader.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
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
import android.widget.ListView;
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
import com.free.anyvideodownloader.browser.BrowserMainActivity;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.intro.IntroDialogFragment;
import com.free.anyvideodownloader.login.LoginWebDialog;
import com.free.anyvideodownloader.media.MediaInfo;
import com.free.anyvideodownloader.media.YtFileGroup;
import com.free.anyvideodownloader.multidownloader.DownloadRequests;
import com.free.anyvideodownloader.resolve.MediaUrlResolver;
import com.free.anyvideodownloader.resolve.ResolveCallback;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.util.DisplayUtils;
import com.google.android.gms.ads.AdSize;
import com.lightday.anydownloader.R;
import com.tonyodev.fetch2.Request;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Implements ResolveCallback, so MediaUrlResolver drives most of the flow by calling back into
 * startDownload, showFormats, showMediaList, showTitle, loadPage and the progress and toast
 * methods. Those that touch views post the work through runOnUiThread, so they can be invoked from
 * any thread.
 */
public class HomeActivity extends BaseActivity implements ResolveCallback {

    private BannerAdController adView;

    /**
     * Last resolved media URL. downloadFile and startMultiDownload read it and refuse to start
     * unless it is non-empty and passes URLUtil.isValidUrl. handleUrlInput clears it before each
     * new resolve.
     */
    private String videoUrl;
    /**
     * Title used as the file name. It is set from the page title, by showTitle (cut to 25
     * characters) or from the title field, with "NewVideo" as the last fallback in the download
     * paths.
     */
    private String videoTitle;
    private TextInputEditText titleField, urlField;
    private TextInputLayout titleLayout;
    private Button downloadButton;
    private AVLoadingIndicatorView loadingIndicator;
    private DownloadManager downloadManager;

    private LinearLayout vimeoLayout;
    private LinearLayout dailyLayout;
    private LinearLayout facebookLayout;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout whatsappLayout;
    private TextView helpText;
    private Dialog progressDialog;
    private MediaUrlResolver urlPresenter;
    /**
     * Armed by the first back press and cleared by a delayed task 1500 ms later. A second press
     * while it is true finishes the activity.
     */
    private boolean backPressedOnce;
    private VideoView videoView;
    private WebView webView;
    /**
     * Guards onPageFinished so the page HTML is parsed once per loaded link. loadUrlInput resets
     * it to false. The bridge sets it to true only on the non-login branch, so a reload after
     * login is still parsed, while later finish events for a scanned page are skipped.
     */
    boolean htmlParsed = false;
    /**
     * URL passed to loadPage. It is loaded again after LoginWebDialog reports success, so the page
     * is fetched with the new session.
     */
    private String currentPageUrl;
    private String sharedText = null;
    /**
     * True only after the preview button. The paste button, the GO key and a share intent set it
     * false. In preview mode resolved media is played in the player instead of being downloaded.
     */
    private boolean previewMode = false;
    private ImageView controllerIcon;
    private int selectedIndex = 1;

    /**
     * Shortcut targets opened in BrowserMainActivity through the "url" extra. bindSiteLinks wires
     * indices 1 to 6, and nothing in this class opens index 0.
     */
    public String[] siteUrls = {
            "https://www.google.com",
            "https://m.facebook.com",
            "https://vimeo.com/blog/tag:mobile",
            "https://www.whatsapp.com/",
            "https://www.dailymotion.com",
            "https://mobile.twitter.com",
            "https://www.instagram.com",
    };

    @BindView ( R.id.videoplayer )
    JZVideoPlayerStandard videoplayer;

    /**
     * The order matters here. Storage permission is requested first, and the resolver, ads and
     * views must all exist before a shared link is processed, because loadUrlInput writes to
     * urlField and handleUrlInput calls the resolver.
     */
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {

        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_home );
        ButterKnife.bind ( this );

        //ask for permission
        requestStoragePermission ( );

        // The activity is passed both as the context and as the ResolveCallback that receives the
        // results.
        urlPresenter = new MediaUrlResolver ( this, this );
        Intent intent = getIntent ( );
        String action = intent.getAction ( );
        String type = intent.getType ( );

        //init ads
        initAds ( );
        initViews ( );

        if ( Intent.ACTION_SEND.equals ( action ) && type != null ) {
            if ( "text/plain".equals ( type ) ) {
                sharedText = intent.getStringExtra ( Intent.EXTRA_TEXT );
                previewMode = false;
                if ( sharedText != null && !sharedText.isEmpty ( ) ) {
                    loadUrlInput ( sharedText );
                }
            }
        }
    }

    /**
     * Queues videoUrl with the system DownloadManager under the current title plus the given
     * extension. It returns the download id, or -1 when the URL is invalid or enqueue fails. With
     * playInBackground true the download gets no notification and is hidden from the downloads UI;
     * showFormats uses this for the primary file of a group that also has a secondary file.
     */
    private long downloadFile ( String format, boolean playInBackground ) {

        long downloadId = -1;

        if ( videoUrl != null && !videoUrl.isEmpty ( ) && URLUtil.isValidUrl ( videoUrl ) ) {

            delayedAdRefresh ( );

            showToast ( getString ( R.string.downloading ) );

            // Title priority is: non-empty text in the title field, then the existing videoTitle,
            // then "NewVideo", which is also written back to the field so the user sees it. For
            // example, an empty field, a null videoTitle and format ".mp4" give a file named
            // "NewVideo.mp4".
            String uTitle = titleField.getText ( ).toString ( );
            if ( !uTitle.isEmpty ( ) ) {
                videoTitle = uTitle;
            }

            if ( videoTitle == null || videoTitle.isEmpty ( ) ) {
                videoTitle = "NewVideo";
                titleField.setText ( videoTitle );
            }

            DownloadManager.Request request = new DownloadManager.Request ( Uri.parse ( videoUrl ) );
            request.setAllowedNetworkTypes ( DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI );
            request.setAllowedOverRoaming ( false );
            request.setTitle ( videoTitle + format );
            request.setVisibleInDownloadsUi ( true );
            request.allowScanningByMediaScanner ( );

            // The first destination is a "Video Downloader" folder at the top of shared storage.
            // setDestinationInExternalPublicDir throws IllegalStateException when that directory
            // cannot be created, and the fallback nests the same folder inside the public
            // Downloads directory.
            try {
                request.setDestinationInExternalPublicDir ( "/Video Downloader", videoTitle + format );
            }
            catch ( IllegalStateException ise ) {
                request.setDestinationInExternalPublicDir ( android.os.Environment.DIRECTORY_DOWNLOADS, File.separator + "Video Downloader" + File.separator + videoTitle + format );
            }

            if ( playInBackground ) {
                request.setNotificationVisibility ( DownloadManager.Request.VISIBILITY_HIDDEN );
                request.setVisibleInDownloadsUi ( false );
            }
            else {
                request.setNotificationVisibility ( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );
            }
            // Any failure from enqueue is logged and reported by toast, and downloadId stays -1.
            try {
                downloadId = downloadManager.enqueue ( request );
            }
            catch ( Exception e ) {
                e.printStackTrace ( );
                showToast ( getString ( R.string.downloadFailed ) );
            }
        }
        else {
            showToast ( getString ( R.string.no_valid_url ) );
        }
        return downloadId;
    }

    /**
     * Creates an empty marker file in the cache directory, named after the download ids that
     * showFormats joins, such as "42-43". createNewFile returns false if the file already exists,
     * and other errors are only logged.
     */
    private void createCacheFile ( String downloadId ) {
        File file = new File ( context.getCacheDir ( ).getAbsolutePath ( ) + "/" + downloadId );
        try {
            file.createNewFile ( );
        }
        catch ( Exception ex ) {
            ex.printStackTrace ( );
        }
    }

    /**
     * Asks for write access to external storage at start-up. If the user refuses, the activity
     * finishes, since downloadFile writes into the external public directories.
     */
    private void requestStoragePermission ( ) {
        AppPrefs.requestPermission ( this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback ( ) {
            @Override
            public void onGranted ( ) { }

            @Override
            public void onDenied ( ) {
                finish ( );
            }
        } );
    }

    /**
     * Ads load only when AppConfig reports a configuration. Otherwise adView stays null, and
     * onPause, onResume and onDestroy skip ad handling because they check for null.
     */
    private void initAds ( ) {

        if ( AppConfig.isConfigured ( ) ) {
            InterstitialAdManager.loadAd ( );
            loadBannerAd ( );
        }
    }

    /**
     * Builds the banner once; the null check keeps repeated calls from creating a second
     * controller. The screen height is passed to DisplayUtils.adjustForHeight before the banner is
     * created.
     */
    private void loadBannerAd ( ) {

        if ( adView == null ) {
            DisplayMetrics displayMetrics = new DisplayMetrics ( );

            Point p = DisplayUtils.getScreenSize ( context );
            DisplayUtils.adjustForHeight ( context, p.y );
            adView = new BannerAdController ( this, AdSize.SMART_BANNER );
            adView.setContainer ( ( LinearLayout ) findViewById ( R.id.adView ) );
            adView.loadBanner ( );
        }
    }

    /**
     * Binds the shortcut rows, builds the progress dialog, looks up the views and installs every
     * listener and the WebView clients. The progress dialog is built inside a try, so a failure
     * leaves it null, and showProgress and dismissProgress both tolerate null.
     */
    private void initViews ( ) {
        showTitle2 ( getString ( R.string.app_name ) );
        bindSiteLinks ( );

        try {
            progressDialog = new Dialog ( this );
            progressDialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
            progressDialog.getWindow ( ).setBackgroundDrawableResource ( android.R.color.transparent );
            progressDialog.setContentView ( R.layout.progress_view );
        }
        catch ( Exception ex ) {
            ex.printStackTrace ( );
        }

        loadingIndicator = ( AVLoadingIndicatorView ) findViewById ( R.id.avi );
        urlField = ( TextInputEditText ) findViewById ( R.id.url_field );
        webView = ( WebView ) findViewById ( R.id.webview );
        downloadButton = ( Button ) findViewById ( R.id.download_btn );
        Button pasteButton = ( Button ) findViewById ( R.id.paste_clip );
        Button previewButton = ( Button ) findViewById ( R.id.previewButton );
        videoView = ( VideoView ) findViewById ( R.id.videoView );
        controllerIcon = ( ImageView ) findViewById ( R.id.controller_icon );
        titleField = ( TextInputEditText ) findViewById ( R.id.video_title );
        titleLayout = ( TextInputLayout ) findViewById ( R.id.title_input_layout );
        // Stays disabled until previewVideo or startDownload receives a media URL; they enable it
        // on the UI thread.
        downloadButton.setEnabled ( false );
        downloadManager = ( DownloadManager ) getSystemService ( Context.DOWNLOAD_SERVICE );

        // Returning true from onSingleTapConfirmed consumes single taps. The touch listeners below
        // feed it every event and also return true, so the VideoView and the controller icon never
        // handle touches themselves.
        final GestureDetector gestureDetector = new GestureDetector ( this, new GestureDetector.SimpleOnGestureListener ( ) {
            @Override
            public boolean onSingleTapConfirmed ( MotionEvent e ) {
                return true;
            }

        } );
        controllerIcon.setEnabled ( false );

        videoView.setOnTouchListener ( new View.OnTouchListener ( ) {
            @Override
            public boolean onTouch ( View v, MotionEvent event ) {
                gestureDetector.onTouchEvent ( event );
                return true;
            }
        } );

        controllerIcon.setOnTouchListener ( new View.OnTouchListener ( ) {
            @Override
            public boolean onTouch ( View v, MotionEvent event ) {
                gestureDetector.onTouchEvent ( event );
                return true;
            }
        } );

        pasteButton.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {

                previewMode = false;
                Context context = HomeActivity.this;
                if ( context != null ) {
                    String html = null;
                    if ( !TextUtils.isEmpty ( urlField.getText ( ).toString ( ) ) && ( urlField.getText ( ).toString ( ).toLowerCase ( ).startsWith ( "http://" ) || urlField.getText ( ).toString ( ).toLowerCase ( ).startsWith ( "https://" ) ) ) {
                        html = urlField.getText ( ).toString ( );
                    }
                    else {
                        ClipboardManager clipboard = ( ClipboardManager ) context.getSystemService ( Context.CLIPBOARD_SERVICE );
                        if ( clipboard != null && clipboard.hasPrimaryClip ( ) ) {
                            ClipData.Item clipboardItem = clipboard.getPrimaryClip ( ).getItemAt ( 0 );
                            if ( clipboardItem != null && clipboardItem.getText ( ) != null ) {
                                html = clipboardItem.getText ( ).toString ( );
                            }
                        }
                    }

                    loadUrlInput ( html );
                }
            }
        } );

        // Uses the same source choice as the paste button, but sets previewMode to true first, so
        // the resolved media is played rather than downloaded.
        previewButton.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                previewMode = true;

                Context context = HomeActivity.this;
                if ( context != null ) {
                    String html = null;
                    if ( !TextUtils.isEmpty ( urlField.getText ( ).toString ( ) ) && ( urlField.getText ( ).toString ( ).toLowerCase ( ).startsWith ( "http://" ) || urlField.getText ( ).toString ( ).toLowerCase ( ).startsWith ( "https://" ) ) ) {
                        html = urlField.getText ( ).toString ( );
                    }
                    else {
                        ClipboardManager clipboard = ( ClipboardManager ) context.getSystemService ( Context.CLIPBOARD_SERVICE );
                        if ( clipboard != null && clipboard.hasPrimaryClip ( ) ) {
                            ClipData.Item clipboardItem = clipboard.getPrimaryClip ( ).getItemAt ( 0 );
                            if ( clipboardItem != null && clipboardItem.getText ( ) != null ) {
                                html = clipboardItem.getText ( ).toString ( );
                            }
                        }
                    }

                    loadUrlInput ( html );
                }
            }
        } );

        urlField.addTextChangedListener ( new TextWatcher ( ) {
            @Override
            public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged ( CharSequence s, int start, int before, int count ) {
            }

            @Override
            public void afterTextChanged ( Editable s ) {

            }
        } );

        // Only the IME GO action triggers a resolve. It uses the same field-then-clipboard choice
        // as the paste button, with previewMode off.
        urlField.setOnEditorActionListener ( new TextView.OnEditorActionListener ( ) {
            @Override
            public boolean onEditorAction ( TextView v, int actionId, KeyEvent event ) {
                if ( actionId == EditorInfo.IME_ACTION_GO ) {
                    previewMode = false;
                    Context context = HomeActivity.this;
                    if ( context != null ) {
                        String html = null;
                        if ( !TextUtils.isEmpty ( urlField.getText ( ).toString ( ) ) && ( urlField.getText ( ).toString ( ).toLowerCase ( ).startsWith ( "http://" ) || urlField.getText ( ).toString ( ).toLowerCase ( ).startsWith ( "https://" ) ) ) {
                            html = urlField.getText ( ).toString ( );
                        }
                        else {
                            ClipboardManager clipboard = ( ClipboardManager ) context.getSystemService ( Context.CLIPBOARD_SERVICE );
                            if ( clipboard != null && clipboard.hasPrimaryClip ( ) ) {
                                ClipData.Item clipboardItem = clipboard.getPrimaryClip ( ).getItemAt ( 0 );
                                if ( clipboardItem != null && clipboardItem.getText ( ) != null ) {
                                    html = clipboardItem.getText ( ).toString ( );
                                }
                            }
                        }

                        loadUrlInput ( html );

                    }
                }

                // Returning false also leaves the key action to the default handling.
                return false;
            }
        } );

        downloadButton.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
            }
        } );

        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished and
        // DownloadJsBridge to run. Wide viewport and overview mode lay the page out at its full
        // width, scaled to fit.
        webView.getSettings ( ).setJavaScriptEnabled ( true );
        webView.getSettings ( ).setPluginState ( WebSettings.PluginState.ON );
        webView.getSettings ( ).setBuiltInZoomControls ( true );
        webView.getSettings ( ).setDisplayZoomControls ( true );
        webView.getSettings ( ).setUseWideViewPort ( true );
        webView.getSettings ( ).setLoadWithOverviewMode ( true );
        // Not added to the web view, so page scripts cannot reach it; it reads what the app's own
        // scripts return.
        final DownloadJsBridge jsBridge = new DownloadJsBridge ( );
        // Page console output, including the console.log of each video source found by the
        // scanning script, goes to the debug log. Returning true marks the message as handled.
        webView.setWebChromeClient ( new WebChromeClient ( ) {
            @Override
            public boolean onConsoleMessage ( ConsoleMessage consoleMessage ) {
                Log.d ( "Tomas: WebView", consoleMessage.message ( ) );
                return true;
            }
        } );

        webView.setWebViewClient ( new WebViewClient ( ) {
            @Override
            public void onLoadResource ( WebView view, String url ) {
            }

            @Override
            public void onPageFinished ( WebView view, String url ) {
                // The page title becomes the provisional videoTitle. processVideo later passes it
                // through showTitle, which cleans and shortens it.
                videoTitle = view.getTitle ( );

                // Only the first finish event after loadUrlInput triggers a parse. The script
                // returns the markup inside the html element.
                if ( !htmlParsed ) {
                    view.evaluateJavascript ( "document.getElementsByTagName('html')[0].innerHTML", new ValueCallback<String> ( ) {
                        @Override
                        public void onReceiveValue ( String html ) {
                            // evaluateJavascript hands back its result as a JSON value, so the
                            // HTML arrives as a quoted, escaped JSON string. Gson turns it back
                            // into the raw markup before processHTML scans it.
                            jsBridge.processHTML ( new com.google.gson.Gson ( ).fromJson ( html, String.class ) );
                        }
                    } );
                }
                // The progress dialog started by loadPage is closed on every page finish, whether
                // or not the page was parsed.
                dismissProgress ( );
            }
        } );

        // Cookies are accepted and synced so a session made during login is still present when the
        // page is reloaded. CookieManager is a single store shared by the app's WebViews.
        CookieSyncManager.createInstance ( this );
        CookieManager.getInstance ( ).setAcceptCookie ( true );
        CookieSyncManager.getInstance ( ).startSync ( );

        // Registers one static listener with the player library; that listener only logs actions.
        JZVideoPlayer.setJzUserAction ( new UserEventLogger ( ) );
    }

    /**
     * Turns the player library's numeric action codes into readable names for the log. It changes
     * no state.
     */
    class UserEventLogger implements JZUserAction {

        // Logs each player user action with its title, url and screen
        @Override
        public void onEvent ( int state, Object url, int screen, Object... objects ) {
            // Every known code logs the same fields. objects[0] is printed as the title when
            // present, otherwise an empty string is printed. For example, code 3 logs
            // "ON_CLICK_PAUSE" with that title, the URL and the screen.
            switch ( state ) {
                case 0:
                    Log.i ( "USER_EVENT", "ON_CLICK_START_ICON"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 1:
                    Log.i ( "USER_EVENT", "ON_CLICK_START_ERROR"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 2:
                    Log.i ( "USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 3:
                    Log.i ( "USER_EVENT", "ON_CLICK_PAUSE"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 4:
                    Log.i ( "USER_EVENT", "ON_CLICK_RESUME"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 5:
                    Log.i ( "USER_EVENT", "ON_SEEK_POSITION"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 6:
                    Log.i ( "USER_EVENT", "ON_AUTO_COMPLETE"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 7:
                    Log.i ( "USER_EVENT", "ON_ENTER_FULLSCREEN"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 8:
                    Log.i ( "USER_EVENT", "ON_QUIT_FULLSCREEN"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 9:
                    Log.i ( "USER_EVENT", "ON_ENTER_TINYSCREEN"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 10:
                    Log.i ( "USER_EVENT", "ON_QUIT_TINYSCREEN"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 11:
                    Log.i ( "USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 12:
                    Log.i ( "USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 101:
                    Log.i ( "USER_EVENT", "ON_CLICK_START_THUMB"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                case 102:
                    Log.i ( "USER_EVENT", "ON_CLICK_BLANK"
                                          + " title is : " + ( objects.length == 0 ? "" : objects[0] )
                                          + " url is : " + url
                                          + " screen is : " + screen );
                    break;
                // Codes outside the list are logged as "unknow", without their arguments.
                default:
                    Log.i ( "USER_EVENT", "unknow" );
                    break;
            }
        }
    }

    /**
     * Receives the page markup from onPageFinished and chooses between asking the user to sign in
     * and extracting inline video sources from the page.
     */
    class DownloadJsBridge {
        public void processHTML ( String html ) {
            // A page that contains "log in" anywhere (case ignored) is treated as a login wall:
            // the progress is closed and LoginWebDialog is shown instead of scanning.
            if ( html.toLowerCase ( ).contains ( "log in" ) ) {
                //prompt login
                dismissProgress ( );
                if ( HomeActivity.this == null ) return;

                FragmentManager fragmentManager = getSupportFragmentManager ( );
                FragmentTransaction transaction = fragmentManager.beginTransaction ( );
                // Any dialog already registered under the tag used below is removed in the same
                // transaction, so only one login dialog is shown at a time.
                Fragment prevFragment = fragmentManager.findFragmentByTag ( "facebookLogin" );

                if ( prevFragment != null ) {
                    transaction.remove ( prevFragment );
                }

                LoginWebDialog webDialog = LoginWebDialog.newInstance ( );
                webDialog.setLoginCallback ( new LoginWebDialog.LoginCallback ( ) {
                    @Override
                    public void onLoginSuccess ( ) {
                        showProgress ( );
                        // After a successful login the stored page URL is loaded again. htmlParsed
                        // is still false on this path, so the reloaded page is parsed again.
                        webView.loadUrl ( currentPageUrl );
                    }
                } );
                if ( !webDialog.isAdded ( ) ) {
                    webDialog.show ( transaction, "facebookLogin" );
                }
            }
            else {
                // Posting to the WebView runs the scan on its thread, where evaluateJavascript
                // must be called.
                webView.post ( new Runnable ( ) {
                    @Override
                    public void run ( ) {
                        // Set before the scan so that further page-finish events skip parsing.
                        htmlParsed = true;
                        // Collects every div with a data-sigil attribute whose value contains
                        // "inlineVideo", parses its data-store JSON and pushes a [src, videoID]
                        // pair. The final expression makes the array the script's result, and a
                        // page with no matches yields an empty array.
                        webView.evaluateJavascript ( "var inlineVideos = [], el = document.querySelectorAll('div[data-sigil]');\n" +
                                          "for(var titleInputField=0;titleInputField<el.length; titleInputField++) {\n" +
                                          "var sigil = el[titleInputField].dataset.sigil;\n" +
                                          "if(sigil.indexOf('inlineVideo') > -1){\n" +
                                          "var jsonData = JSON.parse(el[titleInputField].dataset.store);\n" +
                                          "console.log(jsonData['src']);\n" +
                                          "inlineVideos.push([jsonData['src'],jsonData['videoID']]);" +
                                          "}" +
                                          "}\ninlineVideos;", new ValueCallback<String> ( ) {
                            @Override
                            public void onReceiveValue ( String videos ) {
                                // The result decodes into rows of [src, videoID]. A null from Gson
                                // ends the loop at once, and each row starts its own download; two
                                // inline videos give two calls to processVideo.
                                String[][] found = new com.google.gson.Gson ( ).fromJson ( videos, String[][].class );
                                for ( int i = 0; found != null && i < found.length; i++ ) {
                                    processVideo ( found[i][0], found[i][1] );
                                }
                            }
                        } );
                    }
                } );
            }
        }

        /**
         * Applies the page title through showTitle and starts an .mp4 download of the given
         * source.
         */
        public void processVideo ( String url, String vid ) {
            showTitle ( videoTitle );
            startDownload ( Uri.parse ( url ), ".mp4" );
        }
    }

    /**
     * Wires the help text to the intro dialog and each site row to BrowserMainActivity, passing
     * the matching siteUrls entry as the "url" extra.
     */
    private void bindSiteLinks ( ) {

        helpText = ( TextView ) findViewById ( R.id.text_help );
        helpText.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                showIntroScreen ( );
            }
        } );

        // Each row opens a fixed index: this one opens 1, and the rows below open 2 to 6 in the
        // order they are bound.
        facebookLayout = ( LinearLayout ) findViewById ( R.id.layout_facebook );
        facebookLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                startActivity ( new Intent ( context, BrowserMainActivity.class ).putExtra ( "url", siteUrls[1] ) );
            }
        } );

        vimeoLayout = ( LinearLayout ) findViewById ( R.id.layout_vimeo );
        vimeoLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                startActivity ( new Intent ( context, BrowserMainActivity.class ).putExtra ( "url", siteUrls[2] ) );
            }
        } );

        whatsappLayout = ( LinearLayout ) findViewById ( R.id.layout_whatsapp );
        whatsappLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                startActivity ( new Intent ( context, BrowserMainActivity.class ).putExtra ( "url", siteUrls[3] ) );
            }
        } );

        dailyLayout = ( LinearLayout ) findViewById ( R.id.layout_daily );
        dailyLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                startActivity ( new Intent ( context, BrowserMainActivity.class ).putExtra ( "url", siteUrls[4] ) );
            }
        } );

        twitterLayout = ( LinearLayout ) findViewById ( R.id.layout_twitter );
        twitterLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                startActivity ( new Intent ( context, BrowserMainActivity.class ).putExtra ( "url", siteUrls[5] ) );
            }
        } );

        instagramLayout = ( LinearLayout ) findViewById ( R.id.layout_instagram );
        instagramLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                startActivity ( new Intent ( context, BrowserMainActivity.class ).putExtra ( "url", siteUrls[6] ) );
            }
        } );
    }

    private void handleUrlInput ( ) {

        titleLayout.setVisibility ( View.GONE );
        titleField.setText ( "" );
        videoTitle = null;
        videoUrl = null;

        String url = urlField.getText ( ).toString ( ).trim ( );
        // URLUtil.isValidUrl checks only the scheme prefix, so text that has words after the link
        // still passes and goes to the resolver as it is.
        if ( URLUtil.isValidUrl ( url ) ) {
            urlPresenter.resolveUrl ( url );
        }
        else {
            if ( url.contains ( "https://" ) ) {
                CharSequence cS = url.substring ( url.indexOf ( "https://" ) );
                if ( URLUtil.isValidUrl ( cS.toString ( ) ) ) {
                    urlField.setText ( cS );
                    loadUrlInput ( cS.toString ( ) );
                }
            }
            else if ( url.contains ( "http://" ) ) {
                CharSequence cS = url.substring ( url.indexOf ( "http://" ) );
                if ( URLUtil.isValidUrl ( cS.toString ( ) ) ) {
                    urlField.setText ( cS );
                    loadUrlInput ( cS.toString ( ) );
                }
            }
        }
    }

    /**
     * Shows the intro dialog from the help link. The first-run flag is cleared only when show does
     * not throw.
     */
    private void showIntroScreen ( ) {
        IntroDialogFragment intro = new IntroDialogFragment ( );
        try {
            intro.show ( getSupportFragmentManager ( ).beginTransaction ( ), "introScreen" );
            AppPrefs.setBoolean ( "firstRun", false );
        }
        catch ( Throwable ex ) {
            Log.d ( "Open Intro Fragment", "Exception", ex );
        }
    }

    //for donwloader
    public long downloadVideo ( Uri videoUri, String format, boolean playInBackground ) {
        // Entry point used by showFormats. It closes the progress, stores the URI in videoUrl and
        // returns the DownloadManager id from downloadFile, or -1.
        dismissProgress ( );
        videoUrl = videoUri.toString ( );
        return downloadFile ( format, playInBackground );
    }

    /**
     * Loads the URI into the embedded player without downloading it. Playback starts only when
     * previewMode is on and the player is not already playing.
     */
    public void previewVideo ( Uri videoUri ) {
        dismissProgress ( );

        videoUrl = videoUri.toString ( );
        // The view updates run on the UI thread, so this method can be called from any thread.
        runOnUiThread ( new Runnable ( ) {
            @Override
            public void run ( ) {
                downloadButton.setEnabled ( true );
                try {
                    videoplayer.setUp ( videoUri.toString ( ), 0, "" );
                    Log.d ( "setVideoView :: ", videoUri.toString ( ) );
                    if ( previewMode ) {
                        if ( !videoplayer.isCurrentPlay ( ) ) {
                            videoplayer.startVideo ( );
                        }
                    }
                }
                catch ( Exception ex ) {
                    ex.printStackTrace ( );
                }
            }
        } );
    }

    /**
     * Called by the resolver and by the bridge with a direct media URI. The player is always set
     * up with it; then in preview mode it plays, otherwise all players are released and a
     * fetch-queue download of the same URL starts.
     */
    @Override
    public void startDownload ( Uri videoUri, String format ) {
        dismissProgress ( );
        videoUrl = videoUri.toString ( );
        runOnUiThread ( new Runnable ( ) {
            @Override
            public void run ( ) {
                downloadButton.setEnabled ( true );
                try {

                    videoplayer.setUp ( videoUri.toString ( ), 0, "" );
                    if ( previewMode ) {
                        if ( !videoplayer.isCurrentPlay ( ) )
                            videoplayer.startVideo ( );
                    }
                    else {
                        if ( videoplayer != null ) {
                            // Stops any playback before the download is queued.
                            JZVideoPlayerStandard.releaseAllVideos ( );
                        }
                        startMultiDownload ( format );
                    }
                }
                catch ( Exception ex ) {
                    ex.printStackTrace ( );
                }
            }
        } );
    }

    /**
     * Lists the resolved format groups in a single-choice dialog, where height -1 marks an
     * audio-only entry. In preview mode no dialog appears: the first video entry is titled and
     * previewed at once.
     */
    @Override
    public void showFormats ( List<YtFileGroup> ytFiles, String videoTitle ) {

        // Initialize array
        final CharSequence[] dialogItems = new CharSequence[ytFiles.size ( )];
        for ( int i = 0; i < ytFiles.size ( ); i++ ) {
            YtFileGroup ytFile = ytFiles.get ( i );
            // Audio entries show the primary file's audio bitrate, for example "Audio (mp3) 128
            // kbit/s".
            if ( ytFile.height == -1 ) {
                dialogItems[i] = "Audio (mp3) " + ytFile.primaryFile.getFormat ( ).getAudioBitrate ( ) + " kbit/s";
            }
            else {
                // Video entries show the height plus "p60" when the secondary file runs at 60 fps,
                // otherwise "p". So 1080 at 60 fps gives "1080p60", and 720 at 30 fps gives
                // "720p".
                dialogItems[i] = ytFile.height + ( ytFile.secondaryFile.getFormat ( ).getFps ( ) == 60 ? "p60" : "p" );
                // The return happens at the first video entry, so later entries and the dialog are
                // skipped. An audio entry before it only gets a label.
                if ( previewMode ) {

                    // Without a title, the current time in milliseconds is used. The name is cut
                    // to 55 characters before characters such as slashes, colons and quotes are
                    // stripped.
                    String name = videoTitle == null ? "" + new Date ( ).getTime ( ) : videoTitle;
                    if ( name.length ( ) > 55 ) {
                        name = name.substring ( 0, 55 );
                    }
                    String vTitle = name.replaceAll ( "[\\\\><\"|*?%:#/]", "" );
                    showTitle ( vTitle + ( ytFile.height == -1 ? "" : "-" + ytFile.height + "p" ) );
                    previewVideo ( Uri.parse ( ytFile.secondaryFile.getUrl ( ) ) );
                    return;
                }
            }
        }

        // Starts with no selection (-1) and cannot be cancelled, so it closes only through OK with
        // a selection or through Cancel. The OK listener is null here and is replaced in onShow.
        AlertDialog dialog = new AlertDialog.Builder ( this ).setTitle ( getString ( R.string.select_quality_title ) ).setSingleChoiceItems ( dialogItems, - 1, null ).setCancelable ( false ).setPositiveButton ( R.string.dialog_ok, null ).setNegativeButton ( R.string.dialog_cancel, new DialogInterface.OnClickListener ( ) {
            @Override
            public void onClick ( DialogInterface dialog, int which ) {
                dialog.dismiss ( );
            }
        } ).create ( );
        final String finalVideoTitle = videoTitle;
        // Setting the OK handler on the button itself replaces the dialog's default handling,
        // which would dismiss on every press. Here, pressing OK with no selection only shows a
        // toast and the dialog stays open.
        dialog.setOnShowListener ( new DialogInterface.OnShowListener ( ) {
            @Override
            public void onShow ( final DialogInterface dialogInt ) {
                Button posBtn = ( ( AlertDialog ) dialogInt ).getButton ( DialogInterface.BUTTON_POSITIVE );
                posBtn.setOnClickListener ( new View.OnClickListener ( ) {
                    @Override
                    public void onClick ( View view ) {
                        final ListView lv = ( ( ( AlertDialog ) dialogInt ).getListView ( ) );
                        int checkedItemPos = lv.getCheckedItemPosition ( );
                        if ( checkedItemPos > - 1 ) {
                            final YtFileGroup ytFile = ytFiles.get ( checkedItemPos );

                            // Uses the same naming as the preview path. The height suffix is then
                            // appended, so "My clip" at height 720 becomes "My clip-720p" before
                            // showTitle cleans it again.
                            String name = finalVideoTitle == null ? "" + new Date ( ).getTime ( ) : finalVideoTitle;
                            if ( name.length ( ) > 55 ) {
                                name = name.substring ( 0, 55 );
                            }
                            String vTitle = name.replaceAll ( "[\\\\><\"|*?%:#/]", "" );
                            showTitle ( vTitle + ( ytFile.height == - 1 ? "" : "-" + ytFile.height + "p" ) );
                            // Collects the download ids as "secondaryId-primaryId", for example
                            // "42-43", or only the primary id when there is no secondary file. In
                            // preview mode nothing is queued.
                            String cacheId = "";
                            if ( ytFile.secondaryFile != null ) {
                                // Format extensions may come without a dot, so one is added: "mp4"
                                // becomes ".mp4".
                                String extension = ytFile.secondaryFile.getFormat ( ).getExt ( );
                                if ( ! extension.contains ( "." ) )
                                    extension = "." + extension;

                                if ( ! previewMode )
                                    cacheId += "" + downloadVideo ( Uri.parse ( ytFile.secondaryFile.getUrl ( ) ), extension, false ) + "-";
                            }
                            if ( ytFile.primaryFile != null ) {
                                // When a secondary file exists, the primary is queued hidden, with
                                // no notification and out of the downloads UI. On its own, the
                                // primary downloads visibly.
                                boolean silent = ytFile.secondaryFile != null;
                                String extension = ytFile.primaryFile.getFormat ( ).getExt ( );
                                if ( ! extension.contains ( "." ) )
                                    extension = "." + extension;

                                if ( ! previewMode )
                                    cacheId += downloadVideo ( Uri.parse ( ytFile.primaryFile.getUrl ( ) ), extension, silent );
                            }
                            // The marker file is created whenever a primary file exists, named by
                            // the collected ids.
                            if ( ytFile.primaryFile != null ) {
                                createCacheFile ( cacheId );
                            }
                            dialogInt.dismiss ( );
                        }
                        else {
                            Toast.makeText ( context, getString ( R.string.select_video_quality ), Toast.LENGTH_SHORT ).show ( );
                        }
                    }
                } );
            }
        } );
        dialog.show ( );
    }

    /**
     * Cleans a title for use as a file name and shows it in the title field; null is ignored. The
     * result is stored in videoTitle at once, while the field update is posted to the UI thread.
     */
    @Override
    public void showTitle ( String uTitle ) {

        if ( uTitle != null ) {
            // The passes run in order. The first removes path and wildcard characters. The next
            // turns remaining punctuation such as brackets, plus signs and apostrophes into
            // spaces. Then a few more punctuation marks are dropped, then characters in several
            // Unicode symbol and emoji ranges, and finally newlines.
            String vTitle = uTitle.replaceAll ( "[\\\\><\"|*?%:#/]", "" );
            uTitle = vTitle.replaceAll ( "[#@|?*<\":>+\\[\\]/']", " " );
            uTitle = uTitle.replaceAll ( "[#@؟!,،']", "" );
            vTitle = uTitle.replaceAll ( "[\u2190-\u21FF]|[\u2600-\u26FF]|[\u2700-\u27BF]|[\u3000-\u303F]|[\\x{1F300}-\\x{1F64F}]|[\\x{1F680}-\\x{1F6FF}]", "" );
            videoTitle = vTitle.replaceAll ( "\n", "" );
            // Cut to 25 characters after cleaning, so "A very long title with many words" keeps "A
            // very long title with ma".
            if ( videoTitle.length ( ) > 25 ) {
                videoTitle = videoTitle.substring ( 0, 25 );
            }

            // Only the view update is posted; videoTitle is already set when this method returns.
            runOnUiThread ( new Runnable ( ) {
                @Override
                public void run ( ) {
                    titleLayout.setVisibility ( View.VISIBLE );
                    titleField.setText ( videoTitle );
                }
            } );
        }
    }

    //for donwloader
    @Override
    public void showMediaList ( List<MediaInfo> mediaList, final String uTitle ) {

        // Shows each MediaInfo's format text as an option. On OK the title is cut to 55
        // characters, an extension is guessed from the format text, and the chosen URL goes
        // through startDownload, which previews or queues it depending on previewMode.
        final CharSequence[] dialogItems = new CharSequence[mediaList.size ( )];
        for ( int i = 0; i < mediaList.size ( ); i++ ) {
            MediaInfo mediaInfo = mediaList.get ( i );
            dialogItems[i] = mediaInfo.getFormat ( );
        }

        AlertDialog dialog = new AlertDialog.Builder ( this ).setTitle ( getString ( R.string.select_quality_title ) ).setSingleChoiceItems ( dialogItems, - 1, null ).setCancelable ( false ).setPositiveButton ( R.string.dialog_ok, null ).setNegativeButton ( R.string.dialog_cancel, new DialogInterface.OnClickListener ( ) {
            @Override
            public void onClick ( DialogInterface dialog, int which ) {
                dialog.dismiss ( );
            }
        } ).create ( );

        dialog.setOnShowListener ( new DialogInterface.OnShowListener ( ) {
            @Override
            public void onShow ( final DialogInterface dialogInt ) {
                Button posBtn = ( ( AlertDialog ) dialogInt ).getButton ( DialogInterface.BUTTON_POSITIVE );
                posBtn.setOnClickListener ( new View.OnClickListener ( ) {
                    @Override
                    public void onClick ( View view ) {
                        ListView lv = ( ( ( AlertDialog ) dialogInt ).getListView ( ) );
                        int checkedItemPos = lv.getCheckedItemPosition ( );
                        if ( checkedItemPos > - 1 ) {
                            MediaInfo mediaInfo = mediaList.get ( checkedItemPos );
                            // uTitle must not be null here, since its length is read without a
                            // check.
                            String title = uTitle.length ( ) > 55 ? uTitle.substring ( 0, 55 ) : uTitle;
                            showTitle ( title );
                            String url = mediaInfo.getFormat ( );
                            // The checks run in order and the last match wins, so a format that
                            // mentions both "3GP" and "mp4" gives ".mp4". With no match the
                            // extension stays empty.
                            String ext = "";
                            if ( url.contains ( "3GP" ) ) {
                                ext = ".3gp";
                            }
                            if ( url.contains ( "mp3" ) || url.contains ( "MP3" ) ) {
                                ext = ".mp3";
                            }
                            if ( url.contains ( "mp4" ) || url.contains ( "MP4" ) ) {
                                ext = ".mp4";
                            }
                            startDownload ( Uri.parse ( mediaInfo.getUrl ( ) ), ext );
                            dialogInt.dismiss ( );
                        }
                        else {
                            Toast.makeText ( HomeActivity.this, getString ( R.string.select_video_quality ), Toast.LENGTH_SHORT ).show ( );
                        }
                    }
                } );
            }
        } );

        dialog.show ( );
    }

    /**
     * Can be called from any thread; the toast is always shown from the UI thread.
     */
    @Override
    public void showToast ( final String message ) {
        try {
            runOnUiThread ( new Runnable ( ) {
                @Override
                public void run ( ) {
                    Toast.makeText ( HomeActivity.this, message, Toast.LENGTH_LONG ).show ( );
                }
            } );
        }
        catch ( Exception ex ) {
            ex.printStackTrace ( );
        }
    }

    /**
     * Called by the resolver when a link needs its page rendered. The URL is kept for the reload
     * after login, and the progress stays up until onPageFinished.
     */
    @Override
    public void loadPage ( String url ) {
        currentPageUrl = url;
        showProgress ( );
        webView.loadUrl ( url );
    }

    /**
     * Does nothing while the activity is finishing, or when the dialog was never created.
     */
    @Override
    public void dismissProgress ( ) {
        if ( this instanceof Activity ) {
            if ( ! isFinishing ( ) && progressDialog != null ) {
                progressDialog.dismiss ( );
            }
        }
    }

    /**
     * Common entry point for every input source. It resets htmlParsed, puts the link in the URL
     * field, clears the title, copies the link to the clipboard and resolves it. Null or empty
     * input falls back to the field's current text; the second call then takes the first branch,
     * so this fallback recurses at most once.
     */
    public void loadUrlInput ( String url ) {

        htmlParsed = false;
        if ( url != null && ! url.isEmpty ( ) ) {
            urlField.setText ( url );
            titleField.setText ( "" );

            if ( HomeActivity.this != null ) {
                // Copying the link to the clipboard lets the paste button find it again later.
                ClipboardManager clipboard = ( ClipboardManager ) getSystemService ( Context.CLIPBOARD_SERVICE );
                ClipData clip = ClipData.newPlainText ( "Source Text", url );
                if ( clipboard != null ) {
                    clipboard.setPrimaryClip ( clip );
                }
            }
            handleUrlInput ( );
        }
        else if ( ! TextUtils.isEmpty ( urlField.getText ( ).toString ( ) ) ) {
            loadUrlInput ( urlField.getText ( ).toString ( ) );
        }
    }

    /**
     * Starts the wheel spinning and shows the dialog if it is not already up. Errors from show are
     * only logged.
     */
    @Override
    public void showProgress ( ) {
        if ( progressDialog != null ) {
            ProgressWheel wheel = ( ProgressWheel ) progressDialog.findViewById ( R.id.progress );
            wheel.spin ( );
            try {
                if ( ! progressDialog.isShowing ( ) ) {
                    progressDialog.show ( );
                }
            }
            catch ( Exception ex ) {
                ex.printStackTrace ( );
            }
        }
    }

    /**
     * Queues videoUrl on the app-wide fetch instance, using a path from
     * DownloadRequests.getFilePath. On success it brings MainTabActivity to the front on tab 3 and
     * schedules an interstitial; on failure it shows a toast.
     */
    public void startMultiDownload ( String ext ) {
        Log.d ( "#####start download", "multi fetching..." );
        if ( videoUrl != null && ! videoUrl.isEmpty ( ) && URLUtil.isValidUrl ( videoUrl ) ) {
            // Uses the same title priority as downloadFile: the field text, then videoTitle, then
            // "NewVideo".
            String uTitle = titleField.getText ( ).toString ( );
            if ( ! uTitle.isEmpty ( ) ) {
                videoTitle = uTitle;
            }

            if ( videoTitle == null || videoTitle.isEmpty ( ) ) {
                videoTitle = "NewVideo";
                titleField.setText ( videoTitle );
            }

            // The name is read back from the field. When the field was empty but videoTitle was
            // set, the field stays empty and videoTitle is used; an empty field with videoTitle
            // "Clip" gives "Clip".
            String title = titleField.getText ( ).toString ( );
            if ( TextUtils.isEmpty ( title ) ) {
                if ( videoTitle != null && ! TextUtils.isEmpty ( videoTitle ) ) {
                    title = videoTitle;
                }
                else {
                    title = "New Video";
                }
            }
            final Request request = new Request ( Uri.parse ( videoUrl ).toString ( ), DownloadRequests.getFilePath ( title ) );
            request.setNetworkType ( DownloadRequests.NETWORK_TYPE );
            AppController.getInstance ( ).fetch.enqueue ( request, download -> {
                Intent intent1 = new Intent ( context, MainTabActivity.class );
                // NEW_TASK with CLEAR_TOP brings an existing MainTabActivity to the top and clears
                // the activities above it. "selTab" picks the tab to show.
                intent1.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                intent1.putExtra ( "selTab", 3 );
                startActivity ( intent1 );

                delayedAdRefresh ( );
            }, error -> showToast ( "Could not enqueue this request. Try again" ) );
        }
        else {
            showToast ( getString ( R.string.no_valid_url ) );
        }
    }

    /**
     * Shows an interstitial 1300 ms later on the looper of the calling thread. The close callback
     * does nothing.
     */
    public void delayedAdRefresh ( ) {
        Handler handler = new Handler ( );
        handler.postDelayed ( new Runnable ( ) {
            public void run ( ) {
                InterstitialAdManager.showAd ( new InterstitialAdManager.AdClosedListener ( ) {
                    @Override
                    public void onClosed ( ) { }
                } );
            }
        }, 1300 );
    }


    /**
     * The first press closes an open drawer. Otherwise two presses within 1500 ms are needed to
     * leave the activity.
     */
    @Override
    public void onBackPressed ( ) {
        DrawerLayout drawerLayout = ( DrawerLayout ) findViewById ( R.id.drawer_layout );
        assert drawerLayout != null;
        if ( drawerLayout.isDrawerOpen ( GravityCompat.START ) ) {
            drawerLayout.closeDrawer ( GravityCompat.START );
        }
        else if ( backPressedOnce ) {
            finish ( );
        }
        else {
            // The toast tells the user that a second press exits, and the delayed task disarms the
            // flag if no second press comes.
            backPressedOnce = true;

            Toast.makeText ( this, getString ( R.string.click_back_again ), Toast.LENGTH_SHORT ).show ( );
            Handler handler = new Handler ( );
            handler.postDelayed ( new Runnable ( ) {
                @Override
                public void run ( ) {
                    backPressedOnce = false;
                }
            }, 1500 );
        }
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ( ).inflate ( R.menu.activity_home_menu, menu );
        return true;
    }

    /**
     * Dismisses the progress dialog so it is not left attached to a destroyed window, and releases
     * the banner if one was created.
     */
    @Override
    protected void onDestroy ( ) {
        super.onDestroy ( );
        try {
            if ( progressDialog != null )
                progressDialog.dismiss ( );
        }
        catch ( Exception ex ) {
            ex.printStackTrace ( );
        }

        if ( adView != null && adView.getAdView ( ) != null ) {
            adView.destroyAd ( );
        }
    }

    /**
     * Menu items not handled here fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        switch ( item.getItemId ( ) ) {
            case R.id.menu_settings:
                openActivity ( SettingsActivity.class );
                return true;
            case R.id.menu_share:
                shareApp ( );
                return true;
            case R.id.menu_feedback:
                showFeedbackDialog ( );
                return true;
            case R.id.menu_rateus:
                showRatingDialog ( );
                return true;
        }

        return super.onOptionsItemSelected ( item );
    }

    /**
     * Pauses the banner while the activity is in the background; onResume resumes it.
     */
    @Override
    protected void onPause ( ) {
        super.onPause ( );
        if ( adView != null && adView.getAdView ( ) != null ) {
            adView.getAdView ( ).pause ( );
        }
    }

    /**
     * On every resume these preferences are rewritten, the rating dialog is offered if needed, and
     * a paused banner is resumed.
     */
    @Override
    protected void onResume ( ) {
        super.onResume ( );

        // Written on every resume, so values changed elsewhere are overwritten each time this
        // screen returns.
        AppPrefs.setBoolean ( "yt_fetch_local", true );
        AppPrefs.setBoolean ( "yt_enabled", true );
        AppPrefs.setLong ( "cache_expiry", 0L );

        showRatingDialogIfNeeded ( );
        if ( adView != null && adView.getAdView ( ) != null ) {
            adView.getAdView ( ).resume ( );
        }

    }
}
