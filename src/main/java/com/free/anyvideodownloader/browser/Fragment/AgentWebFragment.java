package com.free.anyvideodownloader.browser.Fragment;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.free.anyvideodownloader.AppController;
import com.free.anyvideodownloader.AppConstants;
import com.free.anyvideodownloader.AppHelper;
import com.free.anyvideodownloader.ads.AdConfig;
import com.free.anyvideodownloader.ads.InterstitialAdManager;
import com.free.anyvideodownloader.api.ApiClient;
import com.free.anyvideodownloader.browser.client.ActivityWebClient;
import com.free.anyvideodownloader.browser.extractor.QualityOptionFetcher;
import com.free.anyvideodownloader.browser.extractor.VimeoUrlResolver;
import com.free.anyvideodownloader.browser.model.VideoInfo;
import com.free.anyvideodownloader.browser.utils.EncryptUtils;
import com.free.anyvideodownloader.browser.utils.FileTypeUtils;
import com.free.anyvideodownloader.browser.utils.RateDialogFactory;
import com.free.anyvideodownloader.browser.utils.SearchUtils;
import com.free.anyvideodownloader.browser.utils.SizeFormatter;
import com.free.anyvideodownloader.browser.utils.UrlUtils;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.multidownloader.DownloadRequests;
import com.free.anyvideodownloader.stream.VideoStream;
import com.free.anyvideodownloader.stream.VideoStreamParser;
import com.free.anyvideodownloader.ui.SettingsActivity;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.util.RatingDialogHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.lightday.anydownloader.R;
import com.tonyodev.fetch2.Request;

import retrofit2.Response;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentWebFragment extends Fragment {
    public ImageView clearButton;
    public RelativeLayout homeLayout;
    public EditText searchEdit;
    public TextView searchTextView;
    @BindView(R.id.button_close)
    ImageView buttonClose;
    Unbinder unbinder;
    @BindView(R.id.text_demo)
    TextView demoTextView;
    @BindView(R.id.image_download)
    ImageView downImageView;
    @BindView(R.id.imageview_menu)
    ImageView imageviewMenu;
    @BindView(R.id.loadingContainer)
    LinearLayout loadingView;

    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webFrame)
    FrameLayout webFrame;
    @BindView(R.id.webLayout)
    RelativeLayout webLayout;
    int downloadClickCount = 0;

    public String[] quickSites = new String[]{"https://www.google.com", "https://www.instagram.com", "https://m.facebook.com", "https://www.yahoo.com", "https://mobile.twitter.com"};
    List<String> addedFileNames = Collections.synchronizedList(new ArrayList<String>());
    String lastAddedUrl = "";
    String lastUrl = "";
    protected com.just.agentweb.AgentWeb agentWeb;
    private DownloadManager downloadManager;
    String downloadUrl = "";
    private List<VideoInfo> videoItems = Collections.synchronizedList(new ArrayList<VideoInfo>());
    protected PermissionInterceptor urlInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] header, String contentType) {
            return true;
        }
    };

    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("AgentWebFragment", "onProgressChanged:" + newProgress + "  view:" + view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            pageTitle = title;
            pageUrl = view.getOriginalUrl();
            super.onReceivedTitle(view, title);
        }
    };
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDownloadIcon();
            Log.d("receiver", "Got message: ");
        }
    };
    protected WebViewClient webViewClient = new WebViewClient() {
        private HashMap<String, Long> pageLoadTimes = new HashMap<>();

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("webview resource#####", url);
            try {
                Log.d("webview resource", "" + FileTypeUtils.getKnownExtension(url));
                if (FileTypeUtils.getKnownExtension(url).equals("novideo")) {
                    String videoId;
                    if (url.contains("skyfiregce-vimeo") && url.contains("master.json")) {
                        String[] segments = url.split("/");
                        Pattern p = Pattern.compile("(^[0-9]*$)");
                        String idString = "";
                        // Take the first purely numeric path segment
                        if (segments != null && segments.length > 0) {
                            for (String checking : segments) {
                                Log.d("check url :: ", checking);
                                if (!TextUtils.isEmpty(checking) && p.matcher(checking).find()) {
                                    idString = checking;
                                    break;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(idString)) {
                            new VimeoParseTask().execute(new String[]{idString});
                        }
                    } else if (url.contains("clips.twitch.tv") && url.contains("/view")) {
                        Log.d("HDVD URL", url);
                        videoId = url.replace("view", "status");
                        if (!TextUtils.isEmpty(videoId)) {
                            new TwitchParseTask().execute(new String[]{videoId.replace("view", "status")});
                        }
                    } else if (url.contains("https://www.dailymotion.com/player") && url.contains("video/")) {
                        try {
                            videoId = AppPrefs.substringBetween(url, "video/", "?");
                            AgentWebFragment.this.loadDailymotionVideo(videoId, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AgentWebFragment.this.lastUrl = url;
                    new Thread(new UrlCheckRunnable(this, url)).start();
                }
            } catch (Exception e) {
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            Log.d("webview event::", "onPageCommitVisible url = " + url);
            if (url.equals("about:blank")) {
                AgentWebFragment.this.resetState();
            }
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("webview event::", "onPageFinished url = " + url);
            AgentWebFragment.this.resetState();
            if (this.pageLoadTimes.get(url) != null) {
                Log.i("AgentWebFragment", "  page mUrl:" + url + "  used time:" + (System.currentTimeMillis() - this.pageLoadTimes.get(url)));
            }
            pageUrl = url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("webview event::", "onPageStarted url = " + url);
            AgentWebFragment.this.resetState();
            this.pageLoadTimes.put(url, System.currentTimeMillis());
            searchEdit.setText(url);
            if (UrlUtils.isYouTubePage(url)) {
                downImageView.setVisibility(View.GONE);
            } else {
                downImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("webview event::", "onReceivedError url = ");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, "" + request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            Log.d("webview event::", "shouldOverrideUrlLoading url = " + url);
            if (!FileTypeUtils.getKnownExtension(url).equals("novideo") || !url.matches("(http|market).*")) {
                if (url.matches("intent.*")) {
                    try {
                        view.loadUrl(Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!AgentWebFragment.this.lastUrl.equals(url)) {
                    AgentWebFragment.this.lastUrl = url;
                    new Thread(new UrlCheckRunnable(this, url)).start();
                }
            } else if (Uri.parse(url).getScheme().equals("market") || url.contains("https://play.google.com/store/apps/")) {
                // Store links are handed to an external app
                if (AgentWebFragment.this.getActivity() != null) {
                    AgentWebFragment.this.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }
            } else {
                handled = false;
            }
            return handled;
        }
    };
    String pageTitle;
    String pageUrl;

    class TwitchParseTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... link) {
            String url = "";
            try {
                return new QualityOptionFetcher(link[0]).findSourceUrl();
            } catch (Exception e) {
                Log.d("error", String.valueOf(e.getMessage()));
                return url;
            }
        }

        @Override
        protected void onPostExecute(String finalUrl) {
            super.onPostExecute(finalUrl);
            // addVideoUrl reads the size over the network, so it runs off the main thread.
            String pageUrl = AgentWebFragment.this.pageUrl;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> AgentWebFragment.this.addVideoUrl(pageUrl, finalUrl));
        }
    }

    class VimeoParseTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... link) {
            String url = "";
            try {
                return new VimeoUrlResolver(link[0]).getDownloadUrl();
            } catch (Exception e) {
                Log.d("error=", String.valueOf(e.getMessage()));
                return url;
            }
        }

        @Override
        protected void onPostExecute(String finalUrl) {
            super.onPostExecute(finalUrl);
            // addVideoUrl reads the size over the network, so it runs off the main thread.
            String pageUrl = AgentWebFragment.this.pageUrl;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> AgentWebFragment.this.addVideoUrl(pageUrl, finalUrl));
        }
    }

    final class UrlCheckRunnable implements Runnable {
        private final WebViewClient client;
        private final String url;

        UrlCheckRunnable(WebViewClient client, String url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void run() {
            AgentWebFragment.this.checkVideoUrl(this.url);
        }
    }

    private void loadDailymotionVideo(String id, String pageUrl) {
        try {
            requestVideoInfo(pageUrl);
        } catch (Exception e) {
        }
    }

    private void requestVideoInfo(String videoUrl) {
        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                AgentWebFragment.this.onVideoInfoResponse(response);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            }
        };
        try {
            ApiClient.getService().fetchUrl(videoUrl).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onVideoInfoResponse(Response<ResponseBody> response) {
        new ArrayList();
        if (response.isSuccessful()) {
            try {
                JSONObject object = VideoStreamParser.parseJsonObject(response.body().string());
                ArrayList<VideoStream> videos = VideoStreamParser.parseVideoStreams(object.getJSONObject("qualities"));
                if (videos != null && videos.size() > 0) {
                    try {
                        addDirectVideo(object.getString("title"), videos.get(0).url);
                    } catch (Exception e) {
                        addVideoUrl("dailymon", videos.get(0).url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static AgentWebFragment newInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void setupAds(View rootView) {
        if (AppConfig.isConfigured()) {
            InterstitialAdManager.loadAd();
            loadBannerAd(rootView);
        }
    }

    private void loadBannerAd(View rootView) {
        if (getActivity() == null || !AppConfig.isConfigured()) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppPrefs.pxToDp(getActivity(), displayMetrics.heightPixels);
        LinearLayout layout = rootView.findViewById(R.id.adView);
        AdView adView = new AdView(getActivity());
        layout.addView(adView);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdConfig.getBannerUnitId());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(AppConstants.PLACEHOLDER)) {
            adRequestBuilder.addTestDevice(AppConstants.PLACEHOLDER);
        }
        adView.loadAd(adRequestBuilder.build());
    }

    private void initAgentWeb(String url) {
        agentWeb = com.just.agentweb.AgentWeb.with(this).setAgentWebParent(webFrame, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator(-1, 3).setWebViewClient(webViewClient).setWebChromeClient(chromeClient).setPermissionInterceptor(urlInterceptor).setSecurityType(com.just.agentweb.AgentWeb.SecurityType.STRICT_CHECK).useMiddlewareWebClient(new ActivityWebClient(this.getActivity())).setMainFrameErrorView(R.layout.webview_error, -1).setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW).interceptUnkownUrl().createAgentWeb().ready().go(url);
        AgentWebConfig.debug();
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void searchInput(String input) {
        String url;
        boolean haveUrl = false;
        if (!TextUtils.isEmpty(input)) {
            if (UrlUtils.isUrl(input)) {
                haveUrl = true;
            }
            if (haveUrl) {
                url = input;
                if (!input.contains("://")) {
                    url = "http://" + input;
                }
            } else {
                url = SearchUtils.buildSearchUrl(input);
            }
        } else {
            url = input;
        }

        loadUrl(url);
    }

    private void searchVideos(String pageUrl) {
        this.videoItems.clear();
        String urlString = AppConstants.parseUrl;
        String encoded = EncryptUtils.encode(pageUrl, AppController.tag);
        showLoading();
        com.lzy.okgo.OkGo.post(urlString).tag(this).params("q", encoded).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                AgentWebFragment.this.hideLoading();
                try {
                    String url = response.body();
                    if (!TextUtils.isEmpty(url)) {
                        AgentWebFragment.this.parseSearchResults(url);
                        if (AgentWebFragment.this.videoItems.size() > 0) {
                            AgentWebFragment.this.downloadFirstVideo();
                            return;
                        }
                    }
                    AgentWebFragment.this.showNotFound(url);
                } catch (Throwable th) {
                    AgentWebFragment.this.showNotFound(pageUrl);
                }
            }
        });
    }

    // The response carries a JSON array after the "###" separator
    private void parseSearchResults(String response) throws JSONException {
        if (!TextUtils.isEmpty(response)) {
            String[] splits = response.split("###");
            if (splits.length > 1) {
                JSONArray jsonArray = new JSONArray(splits[1]);
                if (jsonArray != null) {
                    for (int count = 0; count < jsonArray.length(); count++) {
                        this.videoItems.add(new VideoInfo(jsonArray.optJSONObject(count)));
                    }
                }
            }
        }
    }

    private void showNotFound(String url) {
        hideLoading();
        Toast.makeText(getActivity(), "Not Found Video", Toast.LENGTH_SHORT).show();
    }

    private void resetState() {
        try {
            if (this.addedFileNames != null) {
                this.addedFileNames.clear();
            }
            if (this.videoItems != null) {
                this.videoItems.clear();
            }
            updateDownloadIcon();
        } catch (Exception e) {
        }
    }

    private void updateDownloadIcon() {
        if (this.downImageView != null) {
            try {
                if (this.videoItems.size() > 0) {
                    this.downImageView.setImageResource(R.mipmap.icon_down);
                    if (getActivity() != null) {
                        pulseDownloadIcon();
                        return;
                    }
                    return;
                }
                this.downImageView.setImageResource(R.mipmap.icon_down_gray);
            } catch (Exception e) {
            }
        }
    }

    private void pulseDownloadIcon() {
        try {
            if (getActivity() != null) {
            }
            YoYo.with(Techniques.Pulse).duration(800).repeat(1).playOn(this.downImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendShakeBroadcast() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("_key_broadcastcom.lightday.anydownloader_shake_downloadbutton"));
        }
    }

    private void startDownload() {
        String currentKnownUrl = getCurrentUrl();
        if (this.videoItems != null && this.videoItems.size() > 0) {
            showVideoChooser(this.videoItems);
        } else if (this.videoItems.size() < 1) {
            RateDialogFactory.createMessageDialog(getActivity(), getString(R.string.title_not_support_download)).show();
        } else if (!TextUtils.isEmpty(currentKnownUrl)) {
            searchVideos(currentKnownUrl);
        }
    }

    private void downloadFirstVideo() {
        if (this.videoItems.size() > 0) {
            VideoInfo firstItem = (VideoInfo) this.videoItems.get(0);
            showVideoChooser(this.videoItems);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void setupSearchBox() {
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (String.valueOf(s.toString()).replace(" ", "").length() > 0) {
                    AgentWebFragment.this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    AgentWebFragment.this.clearButton.setVisibility(View.GONE);
                }
            }
        });
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    AgentWebFragment.this.searchInput(AgentWebFragment.this.searchEdit.getText().toString());
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.button_clear:
                        AgentWebFragment.this.searchEdit.setText("");
                        return;
                    case R.id.textview_search:
                        if (AgentWebFragment.this.searchEdit.getText() != null) {
                            AgentWebFragment.this.searchInput(AgentWebFragment.this.searchEdit.getText().toString());
                            AgentWebFragment.this.hideKeyboard();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    public void enqueueDownload(Uri url, String name) {
        this.downloadUrl = url.toString();
        Request request = new Request(this.downloadUrl, DownloadRequests.getFilePath(toFileName(name)));
        request.setNetworkType(DownloadRequests.NETWORK_TYPE);
        AppController.getInstance().fetch.enqueue(request, download -> {
            Toast.makeText(getActivity(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            scheduleRefresh();
        }, error -> Toast.makeText(getActivity(), "Could not enqueue this request. Try again", Toast.LENGTH_SHORT).show());
    }

    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String result = name.replace('/', '_').replace('\\', '_').replace('\u0000', '_');
        if (result.equals(".") || result.equals("..")) {
            result = "_";
        }
        return result;
    }

    protected void initViews(View rootView) {
        System.currentTimeMillis();
        long buildTime = AppConstants.buildTime;
        this.homeLayout = rootView.findViewById(R.id.layout_home);
        this.searchEdit = rootView.findViewById(R.id.edittext_search);
        this.searchTextView = rootView.findViewById(R.id.textview_search);
        this.clearButton = rootView.findViewById(R.id.button_clear);
        this.searchTextView.setOnClickListener(this.clickListener);
        this.clearButton.setOnClickListener(this.clickListener);
        setupSearchBox();
        rootView.findViewById(R.id.text_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.imageviewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentWebFragment.this.showHome();
            }
        });
        setupAds(rootView);
    }

    public View.OnClickListener clickListener;

    final void checkVideoUrl(String url) {
        String contentType;
        try {
            URLConnection connection = new URL(url).openConnection();
            contentType = connection.getHeaderField("Content-Type");
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (!url.matches("(?i).*youtube.*") && contentType.matches("video.*") && !url.contains("dailymotion.com/sec(") && !url.contains("doubleclick") && !url.contains("www.google")) {
                addVideoUrl(this.pageUrl, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addVideoUrl(String pageUrl, String url) {
        String format = "";
        Log.d("onAccessDownloadUrl = ", url);
        try {
            if (url != null && !TextUtils.isEmpty(url) && !url.matches("(?i).*youtube.*")) {
                int contentLength = -1;
                String filename = URLUtil.guessFileName(url, "https", "video/mp4");
                if (TextUtils.isEmpty(filename)) {
                    filename = FileTypeUtils.filePrefix + System.currentTimeMillis() + FileTypeUtils.getFileExtension(url);
                }
                if (!this.addedFileNames.contains(filename)) {
                    this.addedFileNames.add(filename);
                    if (url.contains("fbcdn.net")) {
                        Log.d("FILE NAME :: ", filename);
                        if (url.contains("&bytestart=")) {
                            url = url.substring(0, url.indexOf("&bytestart="));
                        }
                    }
                    this.lastAddedUrl = url;
                    Log.d("addUrl= ", this.lastAddedUrl);
                    if (!TextUtils.isEmpty(url)) {
                        // Read the content length with a HEAD request
                        HttpURLConnection connection = null;
                        try {
                            connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setConnectTimeout(1000);
                            connection.setReadTimeout(1000);
                            connection.setRequestMethod("HEAD");
                            contentLength = connection.getContentLength();
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Throwable th) {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                    this.videoItems.add(new VideoInfo(filename, url, "", format, contentLength));
                    sendShakeBroadcast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupToolbar(String title, boolean showBackButton, int resourceId) {
        if (resourceId != 0) {
            this.toolbar.setLogo(resourceId);
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert ab != null;
        if (showBackButton) {
            if (resourceId != 0) {
                ab.setDisplayUseLogoEnabled(true);
            } else {
                ab.setDisplayUseLogoEnabled(false);
            }
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        String label = title;
        if (resourceId != 0) {
            label = "   " + title;
            this.toolbar.setContentInsetsRelative(8, 8);
        }
        ab.setTitle(label);
    }

    public void showVideoChooser(final List<VideoInfo> videoItems) {
        try {
            if (videoItems.size() > 0) {
                // Largest files first
                Collections.sort(videoItems, new Comparator<VideoInfo>() {
                    @Override
                    public int compare(VideoInfo lhs, VideoInfo rhs) {
                        return Long.valueOf(rhs.size).compareTo(Long.valueOf(lhs.size));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CharSequence[] videos = new CharSequence[videoItems.size()];
        for (int i = 0; i < videos.length; i++) {
            VideoInfo videoItem = videoItems.get(i);
            StringBuilder video = new StringBuilder();
            video.append(videoItem.format);
            video.append(" ");
            String titleToShow = "NewVideo";
            if (videoItem.title != null && !videoItem.title.isEmpty()) {
                titleToShow = videoItem.title;
            }
            video.append(titleToShow + "." + videoItem.ext);
            if (videoItem.size > 0) {
                video.append("(" + SizeFormatter.formatSize(videoItem.size) + ")");
            }
            videos[i] = video.toString();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.select_video_title)).setSingleChoiceItems(videos, -1, null).setCancelable(false).setPositiveButton(R.string.dialog_ok, null).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (pos > -1) {
                            VideoInfo item = videoItems.get(pos);
                            String filename = item.title + "." + item.ext;
                            AgentWebFragment.this.enqueueDownload(Uri.parse(item.link), filename);
                            dialog.dismiss();
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.select_video_to_download), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }

    @OnClick({R.id.image_download})
    public void addDownload(View view) {
        this.downloadClickCount++;
    }

    public void hideKeyboard() {
        ((InputMethodManager) AppController.getInstance().getSystemService("input_method")).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void loadUrl(String url) {
        if (this.agentWeb == null) {
            initAgentWeb(url);
        }
        this.agentWeb.getUrlLoader().loadUrl(url);
        showWebView();
    }

    public void addDirectVideo(String name, String url) {
        String filename = "";
        Log.d("onAccessDownloadUrl = ", url);
        try {
            if (url != null && !TextUtils.isEmpty(url)) {
                int contentLength = -1;
                if (TextUtils.isEmpty(name)) {
                    filename = FileTypeUtils.filePrefix + System.currentTimeMillis() + FileTypeUtils.getFileExtension(url);
                } else {
                    filename = name;
                }

                if (!this.addedFileNames.contains(filename)) {
                    this.addedFileNames.add(filename);
                    this.lastAddedUrl = url;
                    Log.d("addUrl= ", this.lastAddedUrl);
                    if (!TextUtils.isEmpty(url)) {
                        HttpURLConnection connection = null;
                        try {
                            connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setConnectTimeout(1000);
                            connection.setReadTimeout(1000);
                            connection.setRequestMethod("HEAD");
                            contentLength = connection.getContentLength();
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Throwable th) {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                    this.videoItems.add(new VideoInfo(filename, url, "", "", contentLength));
                    sendShakeBroadcast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleRefresh() {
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

    public void sendFeedback(String body) {
        String[] TO = new String[]{"feedback@app.example"};
        String[] CC = new String[]{""};
        Intent emailIntent = new Intent("android.intent.action.SEND");
        String subject = "Feedback on " + getString(R.string.app_name);
        body = "Version: 100\n" + body;
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra("android.intent.extra.EMAIL", TO);
        emailIntent.putExtra("android.intent.extra.CC", CC);
        emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
        emailIntent.putExtra("android.intent.extra.TEXT", body);
        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Please install an email application.", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean canGoBackInWeb() {
        if (this.agentWeb == null || "about:blank".equals(this.agentWeb.getWebCreator().getWebView().getUrl())) {
            return false;
        }
        return this.agentWeb.getWebCreator().getWebView().canGoBack();
    }

    @OnClick({R.id.image_download})
    public void downloadClick(View view) {
        startDownload();
    }

    public void goBack() {
        if (this.agentWeb != null) {
            if (this.agentWeb.getWebCreator().getWebView().canGoBack()) {
                this.agentWeb.back();
            } else {
                showHome();
            }
        }
    }

    public void goForward() {
        if (this.agentWeb != null) {
            if (!TextUtils.isEmpty(this.agentWeb.getWebCreator().getWebView().getUrl())) {
                showWebView();
            }
            if (this.agentWeb.getWebCreator().getWebView().canGoForward()) {
                this.agentWeb.getWebCreator().getWebView().goForward();
                return;
            }
        }
    }

    public void showWebView() {
        this.webLayout.setVisibility(View.VISIBLE);
        this.homeLayout.setVisibility(View.GONE);
    }

    public void showHome() {
        try {
            this.searchEdit.setText(getString(R.string.search_hint));
            this.webLayout.setVisibility(View.GONE);
            this.homeLayout.setVisibility(View.VISIBLE);
            this.agentWeb.getWebCreator().getWebView().loadUrl("about:blank");
        } catch (Throwable th) {
        }

    }

    public String getCurrentUrl() {
        return this.agentWeb == null ? null : this.agentWeb.getWebCreator().getWebView().getUrl();
    }

    public void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", "Download any video with All in one Video Downloader App:\n https://play.google.com/store/apps/details?id=com.example.anydownloader");
            AppHelper.logEvent(getActivity(), "share_app");
            startActivity(Intent.createChooser(sendIntent, "Share with"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void rateApp() {
        AppPrefs.setRatingInterval(0);
        RatingDialogHelper.show(getActivity(), -1, null);
    }

    public void showFeedbackDialog() {
        new MaterialDialog.Builder(getActivity()).title("FeedBack").content("Please write your feedback here").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).input("Feedback content", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (!TextUtils.isEmpty(input)) {
                    AgentWebFragment.this.sendFeedback(String.valueOf(input));
                }
            }
        }).show();
    }

    @OnClick({R.id.layout_google, R.id.layout_inst, R.id.layout_facebook, R.id.layout_yahoo, R.id.layout_twitter, R.id.text_demo})
    public void logoClick(View view) {
        String url = "https://www.google.com";
        switch (view.getId()) {
            case R.id.layout_facebook:
                url = this.quickSites[2];
                break;
            case R.id.layout_google:
                url = this.quickSites[0];
                break;
            case R.id.layout_inst:
                url = this.quickSites[1];
                break;
            case R.id.layout_twitter:
                url = this.quickSites[4];
                break;
            case R.id.layout_yahoo:
                url = this.quickSites[3];
                break;
            case R.id.text_demo:
                url = "https://www.instagram.com/p/BqjUJKhBAZE/?utm_source=ig_share_sheet&igshid=5vk01ujg5d2t";
                break;
        }
        loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Bundle arg = getArguments();
            if (arg == null || !arg.containsKey("url")) {
                return;
            }
            String link = arg.getString("url");
            if (link == null || link.isEmpty()) {
                this.buttonClose.setVisibility(View.GONE);
                return;
            }
            loadUrl(link);
            this.buttonClose.setVisibility(View.VISIBLE);
            this.buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AgentWebFragment.this.getActivity() != null) {
                        AgentWebFragment.this.getActivity().finish();
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agentweb, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        setupToolbar("", false, 0);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (this.agentWeb != null) {
            this.agentWeb.getWebLifeCycle().onDestroy();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.refreshReceiver);
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_feedback:
                showFeedbackDialog();
                return true;
            case R.id.menu_rateus:
                rateApp();
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            case R.id.menu_share:
                shareApp();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        if (this.agentWeb != null) {
            this.agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.agentWeb != null) {
            this.agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initClickListener();
        initViews(view);
        AppConstants.parseUrl = UrlUtils.generateUrl();
        this.downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.refreshReceiver, new IntentFilter("_key_broadcastcom.lightday.anydownloader_shake_downloadbutton"));
    }
}
