// Stand-in for Glide's RequestOptions: the placeholder shown until the image is ready.
package com.bumptech.glide.request;

public class RequestOptions {
    public final int placeholder;

    private RequestOptions(int placeholder) {
        this.placeholder = placeholder;
    }

    /** Options with this placeholder drawable resource. */
    public static RequestOptions placeholderOf(int placeholder) {
        return new RequestOptions(placeholder);
    }
}
