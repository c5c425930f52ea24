/*
 * Gives FragmentCallback empty handlers, so subclass fragments override only the URL, cancel or
 * confirm events they care about.
 */
package com.free.anyvideodownloader;

import android.support.v4.app.Fragment;

/**
 * Base fragment with empty {@link FragmentCallback} handlers.
 */
public class BaseFragment extends Fragment implements FragmentCallback {

    @Override
    public void onCancelled() {

    }

    @Override
    public void onConfirmed() {

    }

    @Override
    public void onUrlSelected(String app) {

    }
}
