/*
 * Base activity that gives subclasses shared helpers: toolbar setup, toasts, a feedback dialog
 * that opens an e-mail chooser, app sharing, and rating prompts driven by AppPrefs and
 * RatingDialogHelper. The context field lives from onCreate to onDestroy, and onDestroy also
 * dismisses any open progressDialog. The Up button finishes the activity with RESULT_OK, while the
 * other lifecycle overrides only call super.
 */
package com.free.anyvideodownloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.util.RatingDialogHelper;
import com.lightday.anydownloader.R;

/**
 * Base class for activities.
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener {

    public static class ValueHolder<T> {

    }

    public ValueHolder<String> values = new ValueHolder<>();

    private final Object lock = new Object();


    /**
     * Set to this in onCreate and to null in onDestroy; showToast checks it, so a toast requested
     * after destroy is skipped.
     */
    protected Context context;

    private boolean active = false;

    /**
     * Starts an activity.
     *
     * @param _class The activity to launch.
     */
    public void openActivity(Class<?> _class) {
        startActivity(new Intent(this, _class));
    }

    public void setupToolbar(String title, boolean showHomeButton) {
        // An icon of 0 means no logo.
        setupToolbar(title, showHomeButton, 0);
    }

    /**
     * Needs a Toolbar with id toolbar in the current layout, so call it after setContentView.
     */
    public void setupToolbar(String title, boolean showHomeButton, int icon) {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (icon != 0) {
            toolbar.setLogo(icon);
        }
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        if (showHomeButton) {
            // The action bar shows the logo only when both a home button and an icon are
            // requested.
            actionBar.setDisplayUseLogoEnabled(icon != 0);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        if (icon != 0) {
            // Three leading spaces separate the title from the logo; for example, "Downloads"
            // becomes "   Downloads".
            title = "   " + title;
            toolbar.setContentInsetsRelative(8, 8);
        }

        actionBar.setTitle(title);
    }


    /**
     * Opens an e-mail chooser with the given feedback text.
     *
     * @param feedback The feedback text to send.
     */
    public void sendFeedbackEmail(String feedback) {
        String[] TO = new String[]{"feedback@mail.example"};
        String[] CC = new String[]{""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String subject = "Feedback on " + getString(R.string.app_name);
        // The body starts with a fixed version line, followed by the user's text.
        String msg = "Version: 100\n" + feedback;
        Uri uri = Uri.parse("mailto:");
        emailIntent.setData(uri);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);

        try {
            // A chooser lets the user pick the mail app; if none is installed, the catch shows a
            // toast instead.
            startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Please install an email application.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog dismissed when the activity is destroyed.
     */
    MaterialDialog progressDialog = null;

    public void showTitle2(String title) {
        // Same toolbar setup, with no home button and no logo.
        setupToolbar(title, false);
    }

    public void showToast(String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }


    public void showFeedbackDialog() {
        new MaterialDialog.Builder(this)
                .title("FeedBack")
                .content("Please write your feedback here")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .input("Feedback content", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty input is ignored; anything else goes to the e-mail chooser.
                        if (!TextUtils.isEmpty(input)) {
                            sendFeedbackEmail(String.valueOf(input));
                        }
                    }
                }).show();
    }

    public void shareApp() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text names the app and its store listing; any failure to start the
            // chooser is only printed.
            String shareBody = "Download any video with " + getString
                    (R.string.app_name) + " App:\n https://play.google" + "" + ".com/store/apps/details?id=com.lightday.anydownloader";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRatingDialog() {
        // Resets the stored rating interval to 0, then shows the dialog unconditionally.
        AppPrefs.setRatingInterval(0);
        RatingDialogHelper.show(context, -1, null);
    }

    public void showRatingDialogIfNeeded() {
        // Shows the dialog only when the openRatingDialog preference is true; it defaults to false
        // when unset.
        boolean showRatingDialog = AppPrefs.getBoolean("openRatingDialog", false);
        if (showRatingDialog) {
            RatingDialogHelper.show(context, -1, null);
        }
    }

    /**
     * Empty, so subclasses need to handle only the clicks they register.
     */
    @Override
    public void onClick(View v) {
        // No action.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
        // Dismissing here keeps a dialog from outliving its activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        switch (item.getItemId()) {
            // The Up arrow closes the activity with RESULT_OK for a caller waiting on a result;
            // other items go to the superclass.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                status = true;
                break;

            default:
                status = super.onOptionsItemSelected(item);
                break;
        }

        return status;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
