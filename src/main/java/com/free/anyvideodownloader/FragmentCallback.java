/*
 * Events a fragment reports: a selected URL, a cancel and a confirm.
 */
package com.free.anyvideodownloader;

public interface FragmentCallback {
    public void onUrlSelected(String app);

    public void onCancelled();

    public void onConfirmed();
}
