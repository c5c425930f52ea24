// Stand-in for Google Mobile Ads' AdListener; noFill reports the stand-in's only outcome.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    /** Posts no-fill on the main looper to whichever listener is set by then; done runs first. */
    static void noFill(Supplier<AdListener> listener, Runnable done) {
        // Every load here ends in this no-fill failure, whereas the SDK can load an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            done.run();
            AdListener l = listener.get();
            if (l != null) l.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }
}
