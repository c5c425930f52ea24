// Stand-in for Glide's RequestOptions: the placeholder shown until the image is ready.
package com.b.a.g;

public class e {
    public final int placeholder;

    private e(int placeholder) {
        this.placeholder = placeholder;
    }

    /** Options with this placeholder drawable resource. */
    public static e a(int placeholder) {
        return new e(placeholder);
    }
}
