/*
 * Static app-wide values: a private debug flag, a null PLACEHOLDER, buildTime, the parse endpoint
 * and the database file name.
 */
package com.free.anyvideodownloader;

public class AppConstants {
    private static boolean debug = false;

	public static final String PLACEHOLDER = null;
    public static long buildTime = 1543078888000L;

	public static String parseUrl = "www.videoparse.example/parse";
	public static String databaseName = "url_rg.db";
}
