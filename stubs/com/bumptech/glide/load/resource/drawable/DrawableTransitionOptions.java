// Stand-in for Glide's DrawableTransitionOptions: withCrossFade() is a cross-fade (the image fades in).
package com.bumptech.glide.load.resource.drawable;

import android.widget.ImageView;

public class DrawableTransitionOptions {
    private DrawableTransitionOptions() {
    }

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }

    /**
     * Fades the view in, not the drawable over the placeholder as Glide does.
     */
    public void transition(ImageView view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300);
    }
}
