// Stands in for Volley's VolleyLog: DEBUG is its debug flag.
package com.android.volley;

public class VolleyLog {
    public static boolean DEBUG;
}
