/*
 * Butter Knife view binding for PrivacyActivity: the constructor finds the required WebView by id
 * and assigns it to the activity's webView field, and unbind nulls that field and the target.
 */
package com.free.anyvideodownloader.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lightday.anydownloader.R;

public class PrivacyActivity_ViewBinding
implements Unbinder {
    private PrivacyActivity target;

    public PrivacyActivity_ViewBinding(PrivacyActivity privacyActivity, View view) {
        this.target = privacyActivity;
        privacyActivity.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        PrivacyActivity privacyActivity = this.target;
        if (privacyActivity == null) {
            // A second unbind finds the target already cleared and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        privacyActivity.webView = null;
    }
}
