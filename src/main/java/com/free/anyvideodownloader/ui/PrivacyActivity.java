/*
 * Displays the policy page, whose address comes from a string resource, in a web view below a
 * toolbar titled for it with Up enabled.
 */
package com.free.anyvideodownloader.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.anyvideodownloader.BaseActivity;
import com.lightday.anydownloader.R;

/**
 * Shows the privacy policy page in a web view under a toolbar with an Up button.
 */
public class PrivacyActivity
extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_privacy);
        // Binding has to follow setContentView, because the bound web view is looked up in the
        // inflated layout; before that call the field would still be null.
        ButterKnife.bind(this);
        this.setupToolbar("Privacy Policy", true);
        // Links on the policy page open in the same web view.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl(this.getString(R.string.privacy_policy_link));
    }
}
