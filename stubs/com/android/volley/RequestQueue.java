// Stands in for Volley's RequestQueue; the app only creates and keeps it.
package com.android.volley;

/**
 * Empty here: it queues and sends nothing, unlike Volley's.
 */
public class RequestQueue {
}
