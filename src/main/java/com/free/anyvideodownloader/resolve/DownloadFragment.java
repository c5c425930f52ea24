/*
 * Drives the download screen. A pasted, shared or typed link goes to MediaUrlResolver, which calls
 * back through ResolveCallback to show a spinner, load a page, offer a quality list or start a
 * download. When a page finishes loading, its title is recorded, and once per link its markup is
 * pulled so JsBridge can ask for a login or collect inline videos. Every chosen URL goes through
 * startDownload, which previews it and hands it to DownloadManager. videoUrl and videoTitle are
 * shared state: editing the link clears them, and downloadVideo reads them.
 */
package com.free.anyvideodownloader.resolve;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.ListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.free.anyvideodownloader.BaseFragment;
import com.free.anyvideodownloader.MainActivity;
import com.free.anyvideodownloader.ProgressWheel;
import com.free.anyvideodownloader.login.LoginWebDialog;
import com.free.anyvideodownloader.media.MediaInfo;
import com.free.anyvideodownloader.media.YtFileGroup;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.util.RateAppDialog;
import com.lightday.anydownloader.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class DownloadFragment extends BaseFragment implements ResolveCallback {
    private TextInputEditText urlField;
    private WebView webView;
    private Dialog progressDialog;
    private DownloadManager downloadManager;
    private MediaUrlResolver urlHandler;
    private Button downloadButton;
    private VideoView videoView;
    private ImageView controllerIcon;
    private String videoTitle;
    /**
     * Set once the inline-video scan has run for the current link, so later page loads skip it;
     * setUrlText clears it.
     */
    boolean htmlScanned = false;
    /**
     * Link passed in the fragment arguments, applied in onCreateView once the views exist.
     */
    private String shareableUrl = null;
    private TextInputEditText titleField;
    private TextInputLayout titleLayout;
    /**
     * Last URL handed to startDownload. downloadVideo and the download button use it, and any edit
     * to the link field sets it back to null.
     */
    private String videoUrl;
    /**
     * Remembered by loadPage so the page can be reloaded after a login.
     */
    private String currentPageUrl;

    /**
     * Returns the DownloadManager id, or -1 when videoUrl is missing or malformed or when
     * enqueueing fails. The file is named from the title field, else from videoTitle, else
     * "NewVideo", plus the extension: "Clip" and ".mp4" give "Clip.mp4".
     */
    private long downloadVideo(String extension, boolean silentMode) {
        long downloadReference;
        if (videoUrl == null || videoUrl.isEmpty() || !URLUtil.isValidUrl(videoUrl)) {
            onUrlSelected(getString(R.string.no_valid_url));
            return -1;
        }
        // Reached only when a download is about to be queued, because an invalid URL returns
        // before this.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showInterstitialDelayed();
        }
        onUrlSelected(getString(R.string.downloading));
        String titleTxt = titleField.getText().toString();
        if (!(titleTxt == null || titleTxt.isEmpty())) {
            videoTitle = titleTxt;
        }
        if (videoTitle == null || videoTitle.isEmpty()) {
            videoTitle = "NewVideo";
            titleField.setText(videoTitle);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
        // Allows Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(videoTitle + extension);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // setDestinationInExternalPublicDir throws IllegalStateException when the directory cannot
        // be created; the fallback puts the file in a subfolder of Downloads instead.
        try {
            request.setDestinationInExternalPublicDir("/Video Downloader", videoTitle + extension);
        } catch (IllegalStateException e) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + "Video Downloader" + File.separator + videoTitle + extension);
        }
        // Silent mode hides both the notification and the Downloads UI entry; every caller here
        // passes false.
        if (silentMode) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // Any failure of the system service is shown as a toast and reported as -1, never thrown
        // to the caller.
        try {
            downloadReference = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Something went wrong please try again later", Toast.LENGTH_LONG).show();
            downloadReference = -1;
        }
        return downloadReference;
    }

    /**
     * Called by the resolver, the quality dialogs and JsBridge whenever a media URL is chosen. It
     * closes the spinner, records the URL and, on the UI thread, previews the media and queues the
     * download.
     */
    @Override
    public void startDownload(final Uri uri, final String extension) {
        onCancelled();
        // Set before the Runnable so downloadVideo reads this URL. When called on the UI thread,
        // as from the quality dialogs, runOnUiThread runs the Runnable at once, so two calls in a
        // row each download their own URL.
        videoUrl = uri.toString();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    downloadButton.setEnabled(true);
                    videoView.setVideoURI(uri);
                    // Moves to 300 ms so the view shows a frame of the video before playback
                    // starts.
                    videoView.seekTo(300);
                    videoView.requestFocus();
                    controllerIcon.setVisibility(View.VISIBLE);
                    controllerIcon.setEnabled(true);
                    downloadVideo(extension, false);

                }
            });
        }

    }

    /**
     * Offers a single-choice list of format groups and downloads the one chosen. A height of -1
     * marks an audio-only group.
     */
    @Override
    public void showFormats(final List<YtFileGroup> formats, final String actualTitle) {
        if (getContext() != null) {

            CharSequence[] charSequences = new CharSequence[formats.size()];
            for (int q = 0; q < formats.size(); q++) {
                YtFileGroup formatGroup = formats.get(q);
                // Audio groups are labelled with the primary file's bitrate, e.g. "Audio (mp3) 128
                // kbit/s". Video groups show the height, with "p60" when the secondary file runs
                // at 60 fps, e.g. "1080p60" or "720p".
                charSequences[q] = formatGroup.height == -1 ?
                        "Audio (mp3) " + formatGroup.primaryFile.getFormat().getAudioBitrate() + " kbit/s" :
                        formatGroup.secondaryFile.getFormat().getFps() == 60 ?
                                formatGroup.height + "p60" :
                                formatGroup.height + "p";
            }

            final AlertDialog dialogBuilder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.select_quality_title))
                    .setSingleChoiceItems(charSequences, -1, null)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // The positive button is wired here so that the dialog stays open without a selection
            dialogBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button button = AlertDialog.class.cast(dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ListView lw = AlertDialog.class.cast(dialog).getListView();
                            // The list starts with nothing checked, so -1 means the user has made
                            // no choice yet.
                            int selectedQualityIdx = lw.getCheckedItemPosition();
                            if (selectedQualityIdx > -1) {
                                YtFileGroup ytFileGroup = formats.get(selectedQualityIdx);

                                // A null title becomes the current time in milliseconds; a longer
                                // title is cut to its first 55 characters.
                                final String particleTitle =
                                        actualTitle == null ?
                                                new Date().getTime() + "" :
                                                actualTitle.length() > 55 ?
                                                        actualTitle.substring(0, 55) :
                                                        actualTitle;
                                // Video groups get a suffix such as "-720p"; audio gets none, so
                                // the title "Song" stays "Song".
                                final String finalFormat = ytFileGroup.height == -1 ?
                                        "" :
                                        "-" + ytFileGroup.height + "p";

                                String videoDesc = particleTitle + finalFormat;
                                // Removes characters not allowed in file names before showTitle,
                                // which cleans and shortens the text further.
                                videoDesc = videoDesc.replaceAll("[\\\\><\"|*?%:#/]", "");

                                showTitle(videoDesc);

                                // A group can carry two files, and each one present is queued as
                                // its own download, secondary first, so videoUrl ends on the
                                // primary file's URL. A bare extension such as "mp4" gets a
                                // leading dot.
                                if (ytFileGroup.secondaryFile != null) {
                                    String extension = ytFileGroup.secondaryFile.getFormat().getExt();
                                    if (!extension.contains(".")) {
                                        extension = "." + extension;
                                    }
                                    startDownload(Uri.parse(ytFileGroup.secondaryFile.getUrl()), extension);
                                }

                                if (ytFileGroup.primaryFile != null) {
                                    String extension = ytFileGroup.primaryFile.getFormat().getExt();
                                    if (!extension.contains(".")) {
                                        extension = "." + extension;
                                    }
                                    startDownload(Uri.parse(ytFileGroup.primaryFile.getUrl()), extension);
                                }

                                dialog.dismiss();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.select_video_quality), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Cleans a page or media title for use as a file name and shows it in the title field. Null
     * input changes nothing.
     */
    @Override
    public void showTitle(String title) {
        if (title != null) {
            // In order: drop file-name characters; turn @, +, brackets and apostrophes into
            // spaces; drop further punctuation, including the Arabic question mark and comma; drop
            // arrows, symbols, CJK punctuation and emoji ranges; then drop newlines.
            title = title.replaceAll("[\\\\><\"|*?%:#/]", "")
                    .replaceAll("[#@|?*<\":>+\\[\\]/']", " ")
                    .replaceAll("[#@\u061f!,\u060c']", "")
                    .replaceAll("[\u2190-\u21ff]|[\u2600-\u26ff]|[\u2700-\u27bf]|[\u3000-\u303f]|[\\x{1f300}-\\x{1f64F}]|[\\x{1f680}-\\x{1f6fF}]", "")
                    .replaceAll("\n", "");
            // At most 25 characters are kept, so a 40-character title keeps its first 25. The
            // field is updated through runOnUiThread, so the call works from any thread.
            videoTitle = title.length() > 25 ? title.substring(0, 25) : title;

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        titleLayout.setVisibility(View.VISIBLE);
                        titleField.setText(videoTitle);

                    }
                });
            }
        }
    }

    /**
     * Puts a link into the URL field and copies it to the clipboard; the field's watcher then
     * clears the title and resolves the link. htmlScanned is reset even for null or empty input,
     * which otherwise changes nothing.
     */
    public void setUrlText(String url) {
        htmlScanned = false;
        if (!(url == null || url.isEmpty())) {
            urlField.setText(url);
            titleField.setText("");
            if (getContext() != null) {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Source Text", url);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clip);
                }
            }
        }
    }

    /**
     * Follows the same dialog flow as showFormats, but for a flat list labelled by each item's
     * format text. The videoTitle parameter hides the field of the same name here.
     */
    @Override
    public void showMediaList(final List<MediaInfo> mediaList, final String videoTitle) {
        if (getContext() != null) {

            CharSequence[] charSequences = new CharSequence[mediaList.size()];
            for (int q = 0; q < mediaList.size(); q++) {
                MediaInfo mediaInfo = mediaList.get(q);
                charSequences[q] = mediaInfo.getFormat();
            }

            final AlertDialog dialogBuilder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.select_quality_title))
                    .setSingleChoiceItems(charSequences, -1, null)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialogBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {

                    Button button = AlertDialog.class.cast(dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ListView lw = AlertDialog.class.cast(dialog).getListView();
                            int selectedQualityIdx = lw.getCheckedItemPosition();
                            if (selectedQualityIdx > -1) {
                                MediaInfo mediaInfo = mediaList.get(selectedQualityIdx);

                                // The title is cut to 55 characters before showTitle cuts it again
                                // to 25.
                                final String particleTitle =
                                        videoTitle.length() > 55 ?
                                                videoTitle.substring(0, 55) :
                                                videoTitle;

                                showTitle(particleTitle);

                                // The extension is guessed from the format label, and later checks
                                // win. A label with both "3GP" and "MP4" gives ".mp4", and a label
                                // matching none gives no extension.
                                String extension = mediaInfo.getFormat();
                                String accum = "";
                                if (extension.contains("3GP")) {
                                    accum = ".3gp";
                                }
                                if (extension.contains("mp3") || extension.contains("MP3")) {
                                    accum = ".mp3";
                                }
                                if (extension.contains("mp4") || extension.contains("MP4")) {
                                    accum = ".mp4";
                                }

                                startDownload(Uri.parse(mediaInfo.getUrl()), accum);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.select_video_quality), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Despite the name, this only shows the message as a long toast on the UI thread; nothing
     * happens when the fragment has no activity.
     */
    @Override
    public void onUrlSelected(final String logMessage) {
        if (getActivity() != null) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), logMessage, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the spinner before loading; onPageFinished closes it.
     */
    @Override
    public void loadPage(String url) {
        currentPageUrl = url;
        onConfirmed();
        webView.loadUrl(url);
    }

    @Override
    public void onCancelled() {
        // Dismisses only while the hosting activity is alive.
        if (getContext() instanceof Activity &&
                !((Activity) getContext()).isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Spins the wheel in the progress view and shows the dialog if it is not already up. Errors
     * from show are logged, not thrown, and nothing happens when the dialog was never built.
     */
    @Override
    public void onConfirmed() {
        if (progressDialog != null) {
            ProgressWheel pw = (ProgressWheel) progressDialog.findViewById(R.id.progress);
            pw.spin();
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The resolver gets this fragment as its callback, so all its results come back through the
     * ResolveCallback methods above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlHandler = new MediaUrlResolver(this, getActivity());
        if (getArguments() != null) {
            shareableUrl = getArguments().getString("shareableUrlExtra");
        }
    }

    /**
     * Builds the views and wires the gestures, the paste and download buttons, the link watcher
     * and the web view, then applies any link from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.download_view, container, false);
        try {
            // Errors while building the borderless spinner dialog are only logged; onConfirmed
            // checks the dialog for null.
            progressDialog = new Dialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setContentView(R.layout.progress_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlField = (TextInputEditText) root.findViewById(R.id.url_field);
        webView = (WebView) root.findViewById(R.id.webview);
        downloadButton = (Button) root.findViewById(R.id.download_btn);
        Button pasteButton = (Button) root.findViewById(R.id.paste_clip);
        videoView = (VideoView) root.findViewById(R.id.videoView);
        controllerIcon = (ImageView) root.findViewById(R.id.controller_icon);
        titleField = (TextInputEditText) root.findViewById(R.id.video_title);
        titleLayout = (TextInputLayout) root.findViewById(R.id.title_input_layout);
        // Stays disabled until startDownload has a URL.
        downloadButton.setEnabled(false);

        if (getActivity() != null) {
            downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // A confirmed single tap toggles play and pause, and the play icon shows only while the
        // video is paused.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    controllerIcon.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    controllerIcon.setVisibility(View.GONE);
                }
                return true;
            }
        });

        controllerIcon.setEnabled(false);
        // Both listeners consume every touch, so taps on the video or the icon reach only the
        // gesture detector.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        controllerIcon.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        pasteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String txt = null;
                Context context = getContext();
                if (context != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Takes the first clip item's text; with no clipboard, no clip or a non-text
                    // item, the value stays null.
                    ClipData.Item item = (clipboard == null || !clipboard.hasPrimaryClip()) ? null : clipboard.getPrimaryClip().getItemAt(0);
                    if (!(item == null || item.getText() == null)) {
                        txt = item.getText().toString();
                    }
                    setUrlText(txt);
                }
            }
        });

        urlField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                titleLayout.setVisibility(View.GONE);
                titleField.setText("");
                videoTitle = null;
                videoUrl = null;
                CharSequence httpsLink, httpLink;
                String text = urlField.getText().toString().trim();
                if (URLUtil.isValidUrl(text)) {
                    urlHandler.resolveUrl(text);
                } else if (text.contains("https://")) {
                    // Strips leading text so that only the link remains
                    httpsLink = text.substring(text.indexOf("https://"));
                    if (URLUtil.isValidUrl(httpsLink.toString())) {
                        urlField.setText(httpsLink);
                    }
                } else if (text.contains("http://")) {
                    httpLink = text.substring(text.indexOf("http://"));
                    if (URLUtil.isValidUrl(httpLink.toString())) {
                        urlField.setText(httpLink);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Queues videoUrl again as .mp4, whatever extension it was first downloaded with.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                downloadVideo(".mp4", false);
            }
        });
        // JavaScript must be on for the markup and inline-video scripts below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Not added to the web view, so page scripts cannot reach it; it reads what the app's own
        // scripts return.
        final JsBridge jsBridge = new JsBridge();
        webView.setWebChromeClient(new WebChromeClient() {
            // Page console output, including the src values the inline-video script logs, goes to
            // logcat.
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.d("Robin: WebView", cmsg.message());
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The page title becomes the default file name for inline videos.
                videoTitle = view.getTitle();
                if (!htmlScanned) {
                    // Hands the page markup to JsBridge.processHTML
                    webView.evaluateJavascript("document.getElementsByTagName('html')[0].innerHTML", new ValueCallback<String>() {
                        public void onReceiveValue(String html) {
                            // The script result arrives JSON-encoded, so Gson turns it back into a
                            // plain string.
                            jsBridge.processHTML(new com.google.gson.Gson().fromJson(html, String.class));
                        }
                    });
                }
                // Runs on every page finish and closes the spinner opened by loadPage or by a
                // reload after login.
                onCancelled();
            }

            public void onLoadResource(WebView view, String url) {
            }
        });

        // Cookies are accepted and synced so pages keep their session across loads.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();

        if (!(shareableUrl == null || shareableUrl.isEmpty())) {
            setUrlText(shareableUrl);
        }

        return root;
    }
    /**
     * Reads the markup and script results of the web view. Its methods are called from
     * evaluateJavascript callbacks, so they run on the UI thread.
     */
    class JsBridge {
        JsBridge() {
        }

        // Asks for a login when the page requires one, otherwise looks for inline videos in the page
        public void processHTML(String html) {
            // Any page whose markup contains "log in", in any case, is treated as needing a login,
            // and the scan is not marked done.
            if (html.toLowerCase().contains("log in")) {
                onCancelled();
                if (getActivity() != null) {
                    FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    // An earlier login dialog with the same tag is removed in the same
                    // transaction, so at most one is shown.
                    Fragment fragment = supportFragmentManager.findFragmentByTag("facebookLogin");
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    LoginWebDialog loginWebDialog = LoginWebDialog.newInstance();
                    loginWebDialog.setLoginCallback(new LoginWebDialog.LoginCallback() {
                        // After a login the page is reloaded, and because htmlScanned is still
                        // false its markup is checked again.
                        public void onLoginSuccess() {
                            onConfirmed();
                            webView.loadUrl(currentPageUrl);
                        }
                    });
                    if (!loginWebDialog.isAdded()) {
                        loginWebDialog.show(fragmentTransaction, "facebookLogin");
                    }
                }
            } else {
                // evaluateJavascript must run on the UI thread, and posting it also lets the
                // current callback finish first.
                webView.post(new Runnable() {
                    public void run() {
                        // Marked before the script runs, so later page loads for this link skip
                        // the scan.
                        htmlScanned = true;
                        // For each div whose data-sigil contains inlineVideo, the script reads the
                        // src and videoID from its data-store JSON and returns them as an array of
                        // pairs.
                        webView.evaluateJavascript("var inlineVideos = [], el = document.querySelectorAll('div[data-sigil]');\n" +
                                "for(var titleInputField=0;titleInputField<el.length; titleInputField++) {\n" +
                                "var sigil = el[titleInputField].dataset.sigil;\n" +
                                "if(sigil.indexOf('inlineVideo') > -1){\n" +
                                "var jsonData = JSON.parse(el[titleInputField].dataset.store);\n" +
                                "console.log(jsonData['src']);\n" +
                                "inlineVideos.push([jsonData['src'],jsonData['videoID']]);}}\ninlineVideos;", new ValueCallback<String>() {
                            public void onReceiveValue(String videos) {
                                // Gson yields null for a null result, and the loop then does
                                // nothing; otherwise each pair starts a download.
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
         * Each inline video is saved as .mp4 under the page title, and several videos start
         * several downloads.
         */
        public void processVideo(String videoURL, String videoId) {
            showTitle(videoTitle);
            startDownload(Uri.parse(videoURL), ".mp4");
        }
    }

    /**
     * Dismissing here keeps the dialog window from outliving the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rating dialog at most once each time openRatingDialog is set, unless the user
     * chose never to see it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean neverShowAgain = AppPrefs.getBoolean("neverShowRatingAgain", false);
        boolean showDialog = AppPrefs.getBoolean("openRatingDialog", false);
        if (!neverShowAgain && showDialog) {
            // The reminder is configured in seconds and compared in milliseconds, so 3600 s gives
            // 3,600,000 ms.
            int reminderSeconds = getResources().getInteger(R.integer.app_rater_remindMeInSeconds);
            long timeOfRating = AppPrefs.getLong("timeOfRating");
            long currentTime = new Date().getTime();
            final RateAppDialog rateAppDialog = new RateAppDialog();
            // Waits until the reminder delay has passed since the download that set the flag.
            if (!rateAppDialog.isAdded() && getActivity() != null && currentTime - timeOfRating >= reminderSeconds * 1000L) {
                rateAppDialog.show(getActivity().getSupportFragmentManager(), "RateTheApp");
                // Cleared after showing, so the next resume does not show the dialog again.
                AppPrefs.setBoolean("openRatingDialog", false);
            }
        }
    }
}
