// Stands in for Volley's Volley (com.a.a.a.m): a(context) gives a new request queue.
package com.a.a.a;

import android.content.Context;

import com.a.a.n;

public class m {
    public static n a(Context context) {
        return new n();
    }
}
