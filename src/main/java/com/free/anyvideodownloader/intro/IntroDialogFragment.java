/*
 * Shows a dialog built from string resources whose single button just closes it.
 */
package com.free.anyvideodownloader.intro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.lightday.anydownloader.R;

/**
 * The tutorial: how a video is downloaded.
 */
public class IntroDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The app name is the title and intro_text the body. A null button listener lets OK
        // dismiss the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage(R.string.intro_text)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
