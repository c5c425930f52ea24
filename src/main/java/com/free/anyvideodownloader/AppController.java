package com.free.anyvideodownloader;

import com.a.a.a.m;
import com.a.a.n;
import com.a.a.u;
import com.free.anyvideodownloader.util.PreferenceStore;
import com.tonyodev.a.e;
import com.tonyodev.fetch2.i;
import com.tonyodev.fetch2.j;
import com.tonyodev.fetch2.p;

/**
 * Application class.
 */
public class AppController extends android.support.multidex.MultiDexApplication {

	public static String tag = "";

	/**
	 * Set in onCreate, so getInstance and getHelper return null until the application has been
	 * created.
	 */
	public static AppController instance;

	private static PreferenceStore helper = null;

	public i fetch;

	/**
	 * Lazily created preferences helper.
	 * 
	 * @return App's preferences helper.
	 */
	public static PreferenceStore getHelper() {
		// Created on first call and reused afterwards; this check is not synchronized, so first
		// calls should come from one thread.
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

        j fetchConfiguration = new j.a_2(this)
                .a(5)
                .a(new com.tonyodev.b.a_2(e.a_2.PARALLEL))
                .a("AnyVideoDownloader")
                .a(new com.tonyodev.fetch2.b_2(this)).a();


        fetch = i.a_5.a(fetchConfiguration);
        fetch.a(p.ALL);
    }

	private n requestQueue;

	/**
	 * Synchronized so that concurrent first calls create the queue only once, from the application
	 * context.
	 */
	public synchronized n getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = m.a(getApplicationContext());
		}
		u.b = true;
		return requestQueue;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initFetch so that code reached from there can already use getInstance.
		instance = this;
		initFetch();
	}
}
