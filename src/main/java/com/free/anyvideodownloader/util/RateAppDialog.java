/*
 * Shows a rating prompt as an AlertDialog with a checkbox. Either button stores the checkbox state
 * as neverShowRatingAgain, and the positive one also opens the app's store page. Both paths
 * overwrite the flag, so leaving the box unchecked resets an earlier true to false.
 */
package com.free.anyvideodownloader.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.lightday.anydownloader.R;

public class RateAppDialog extends android.support.v4.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The app name is formatted into rate_app_msg and also used as the title.
        String message = getString(R.string.rate_app_msg, getString(R.string.app_name));
        String title = getString(R.string.app_name);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the AlertDialog attaches the view itself.
        View v = inflater.inflate(R.layout.dialog_rate_app, null);
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.rate_check);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setView(v)
                .setPositiveButton(getString(R.string.rate_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is checked below because the package name and package
                        // manager come from it.
                        dismiss();

                        if (getActivity() != null) {

                            if (checkBox.isChecked()) {
                                AppPrefs.setBoolean("neverShowRatingAgain", true);
                            } else AppPrefs.setBoolean("neverShowRatingAgain", false);

                            String appPackageName = getActivity().getPackageName();
                            Intent marketIntent =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            // The market intent is started only when some installed app can handle
                            // it; otherwise the tap does nothing beyond saving the flag.
                            if (marketIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(marketIntent);
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the positive button, this path writes the flag without checking
                        // getActivity().
                        if (checkBox.isChecked()) {
                            AppPrefs.setBoolean("neverShowRatingAgain", true);
                        } else {
                            AppPrefs.setBoolean("neverShowRatingAgain", false);
                        }
                        dismiss();
                    }
                }).create();
        return dialog;
    }
}
