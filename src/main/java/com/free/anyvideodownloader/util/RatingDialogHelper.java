package com.free.anyvideodownloader.util;

import android.content.Context;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f;

public class RatingDialogHelper {

    /**
     * Counts calls down from the stored interval (20 if never set). The call that finds it at zero
     * or below shows the dialog and resets it to 20. So the first showing is on the 21st call,
     * then every 21 calls after that.
     */
    public static void show(final Context context, int act, final RatingCallback callback) {

        if (AppPrefs.getRatingInterval() <= 0) {
            AppPrefs.setRatingInterval(20);
            new f.a_2(context)
                    .a("Rate App")
                    .b("We're glad you're enjoying using our app!\n" +
                            "Would you mind giving us 5-star review in the play store?\n" +
                            "Thanks for your support :)")
                    .c("Sure")
                    .d("Maybe later")
                    .a(new f.j() {
                        @Override
                        public void a(f dialog, b_2 which) {
                            // The callback is optional; both buttons skip it when null.
                            if (callback != null) callback.onRateClicked();
                            RateAppLauncher.launch(context);
                            AppPrefs.setBoolean("openRatingDialog", false);
                        }
                    })
                    .b(new f.j() {
                        @Override
                        public void a(f dialog, b_2 which) {
                            if (callback != null) callback.onLaterClicked();

                        }
                    })
                    .b()
                    .show();
        } else AppPrefs.setRatingInterval(AppPrefs.getRatingInterval() - 1);
    }


    public interface RatingCallback {

        void onRateClicked();

        void onLaterClicked();

    }


}
