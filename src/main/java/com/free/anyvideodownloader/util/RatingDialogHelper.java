/*
 * Counts down the stored rating interval on each call and shows a rate-the-app MaterialDialog once
 * the interval reaches zero or below. The interval is reset to 20 before the dialog shows,
 * whatever the answer. Starting from the default of 20, the prompt first appears on the 21st call
 * and then every 21 calls.
 */
package com.free.anyvideodownloader.util;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class RatingDialogHelper {

    public static void show(final Context context, int act, final RatingCallback callback) {

        if (AppPrefs.getRatingInterval() <= 0) {
            AppPrefs.setRatingInterval(20);
            new MaterialDialog.Builder(context)
                    .title("Rate App")
                    .content("We're glad you're enjoying using our app!\n" +
                            "Would you mind giving us 5-star review in the play store?\n" +
                            "Thanks for your support :)")
                    .positiveText("Sure")
                    .negativeText("Maybe later")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (callback != null) callback.onRateClicked();
                            // Choosing to rate also stores openRatingDialog as false after
                            // launching RateAppLauncher; Maybe later only notifies the callback.
                            RateAppLauncher.launch(context);
                            AppPrefs.setBoolean("openRatingDialog", false);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (callback != null) callback.onLaterClicked();

                        }
                    })
                    .build()
                    .show();
        } else AppPrefs.setRatingInterval(AppPrefs.getRatingInterval() - 1);
    }


    /**
     * Optional listener: show accepts null and then skips both notifications.
     */
    public interface RatingCallback {

        void onRateClicked();

        void onLaterClicked();

    }


}
