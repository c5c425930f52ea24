/*
 * Application subclass that stores itself for getInstance and builds the app's Fetch download
 * manager in onCreate. It also lazily creates a shared Volley request queue and a PreferenceStore.
 * Because instance is set only in onCreate, getInstance returns null before then, and getHelper
 * would build its store from null if called that early.
 */
package com.free.anyvideodownloader;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.free.anyvideodownloader.util.PreferenceStore;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2core.Downloader;

/**
 * Application class.
 */
public class AppController extends android.support.multidex.MultiDexApplication {

	public static String tag = "";

	public static AppController instance;

	private static PreferenceStore helper = null;

	public Fetch fetch;

	/**
	 * Lazily created preferences helper.
	 * 
	 * @return App's preferences helper.
	 */
	public static PreferenceStore getHelper() {
		// Built once on the first call from the stored Application; later calls return the same
		// object.
		if (helper == null)
			helper = new PreferenceStore(getInstance());
		return helper;
	}

    /**
     * Public accessor of this Application class.
     *
     * @return the instance of this class.
     */
	public static AppController getInstance() {
		return instance;
	}

	private void initFetch() {

        // Allows at most five downloads at once and uses the OkHttp downloader in parallel mode
        // under its own namespace. Progress is shown through Fetch's default notifications.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(5)
                .setHttpDownloader(new com.tonyodev.fetch2okhttp.OkHttpDownloader(Downloader.FileDownloaderType.PARALLEL))
                .setNamespace("AnyVideoDownloader")
                .setNotificationManager(new com.tonyodev.fetch2.DefaultFetchNotificationManager(this)).build();


        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        fetch.setGlobalNetworkType(NetworkType.ALL);
    }

	private RequestQueue requestQueue;

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		// This is set on every call, so Volley debug logging is on once any caller has asked for
		// the queue.
		VolleyLog.DEBUG = true;
		return requestQueue;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initFetch();
	}
}
