/*
 * Builds the settings screen from settings_view. Two switches mirror the settingsVibration and
 * settingsSound flags in AppPrefs, text rows open the privacy policy, a share sheet and the intro
 * tutorial, and the toolbar arrow passes navigation back to the host activity. All wiring happens
 * once in onCreateView. The listeners act later, each writing straight to preferences or starting
 * another screen.
 */
package com.free.anyvideodownloader.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.free.anyvideodownloader.intro.IntroDialogFragment;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_view, container, false);

        Switch mVibrate = (Switch) rootView.findViewById(R.id.settings_vibrate);
        Switch mSound = (Switch) rootView.findViewById(R.id.settings_sound);
        TextView mShare = (TextView) rootView.findViewById(R.id.settings_share);
        TextView mTutorials = (TextView) rootView.findViewById(R.id.settings_tutorial);
        TextView mPrivacyPolicy = (TextView) rootView.findViewById(R.id.privacy_policy);
        TextView versionName = (TextView) rootView.findViewById(R.id.app_version);

        // The saved state is applied before the listeners below are attached, so this initial
        // setChecked does not write back to preferences; both flags read as false until first
        // toggled.
        mVibrate.setChecked(AppPrefs.getBoolean("settingsVibration", false));

        mSound.setChecked(AppPrefs.getBoolean("settingsSound", false));

        mVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is committed at once through AppPrefs, so the value is stored even
                // if the screen is left right away.
                AppPrefs.setBoolean("settingsVibration", isChecked);
            }
        });

        mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AppPrefs.setBoolean("settingsSound", isChecked);

            }
        });
        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any failure to start the viewer, such as no app handling the link, is caught
                    // and shown as a toast instead of crashing.
                    startActivity(new Intent(
                            "android.intent.action.VIEW", Uri.parse(getString(R.string.privacy_policy_link))));
                } catch (Exception anfe) {

                    Toast.makeText(getActivity(), "Default Browser was not installed", Toast.LENGTH_SHORT).show();

                }
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download any video with All in one Video Downloader App:\n https://play.google.com/store/apps/details?id=com.free.anyvideodownloader");

                    // A chooser lets the user pick the target app, and the plain-text body carries
                    // the store link.
                    startActivity(Intent.createChooser(sendIntent, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mTutorials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IntroDialogFragment introFragment = new IntroDialogFragment();
                // getActivity() is null once the fragment is detached, so the dialog is only shown
                // while attached.
                if (getActivity() != null) {
                    try {
                        // show the intro dialog in a new fragment transaction
                        introFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "introScreen");

                        // Opening the tutorial from here also stores firstRun as false.
                        AppPrefs.setBoolean("firstRun", false);
                    } catch (Throwable e) {
                        Log.d("Open Intro Fragment", "Exception", e);
                    }
                }
            }
        });


        // The version name and code are fixed literals formatted into app_version_text, not read
        // from the package.
        versionName.setText(getString(R.string.app_version_text, "1.0.0", String.valueOf(30)));

        Toolbar myToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // R.bool.is_right_to_left picks the mirrored back arrow for right-to-left layouts.
        if (AppPrefs.isRightToLeft()) {
            myToolbar.setNavigationIcon(R.drawable.ic_rtl_arrow_back_white_24dp);
        } else myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        return rootView;
    }
}
