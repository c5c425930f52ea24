// Stand-in for AndroidViewAnimations' YoYo: plays a technique on a view with a framework ObjectAnimator.
package com.daimajia.androidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public final class YoYo {
    private final Techniques technique;
    private long duration = 1000;
    private int repeat;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Times to play again after the first. */
    public YoYo repeat(int repeat) {
        this.repeat = repeat;
        return this;
    }

    /**
     * Returns the animator itself, unlike YoYo, which returns a YoYoString handle.
     */
    public ObjectAnimator playOn(View target) {
        ObjectAnimator animator = technique.animator(target);
        animator.setDuration(duration);
        animator.setRepeatCount(repeat);
        animator.start();
        return animator;
    }
}
