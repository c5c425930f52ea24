/*
 * Builds a plain message dialog for the caller to show.
 */
package com.free.anyvideodownloader.browser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class RateDialogFactory {

    /**
     * A dialog showing the message with an OK button that closes it.
     */
    public static Dialog createMessageDialog(Activity activity, String message) {
        // A null listener still lets the OK button close the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
