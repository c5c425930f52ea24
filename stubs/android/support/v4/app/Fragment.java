// Stands in for the support library's Fragment: a fragment living its FragmentActivity's lifecycle.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int CREATED = 1, STARTED = 2, RESUMED = 3;

    FragmentManager manager;
    FragmentActivity host;
    int state;
    int containerId;
    String tag;
    boolean hasMenu;
    private View view;
    private boolean viewMade;
    private Bundle arguments;

    public Fragment() {
    }

    /** Steps through the callbacks between the current state and the target, up or down. */
    void moveTo(int target) {
        // Unlike the support library, this stub makes no onAttach, onStart, onStop or onDetach
        // callback, and every saved-state Bundle it passes is null.
        if (state < CREATED && target >= CREATED) {
            state = CREATED;
            onCreate(null);
        }
        if (state == CREATED && target >= CREATED && !viewMade) {
            createView(target >= STARTED);
        }
        if (state < STARTED && target >= STARTED) {
            state = STARTED;
            onActivityCreated(null);
            started();
        }
        if (state < RESUMED && target >= RESUMED) {
            state = RESUMED;
            onResume();
        }
        if (state > STARTED && target < RESUMED) {
            state = STARTED;
            onPause();
        }
        if (state > CREATED && target < STARTED) {
            state = CREATED;
            stopped();
            onDestroyView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
            viewMade = false;
        }
        if (state > 0 && target < CREATED) {
            state = 0;
            onDestroy();
            host = null;
        }
    }

    /** Builds the view into its container; without a container yet it waits, unless it must be there now. */
    private void createView(boolean required) {
        ViewGroup container = containerId == 0 ? null : (ViewGroup) host.findViewById(containerId);
        if (containerId != 0 && container == null) {
            if (required) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                        + " for fragment " + this);
            }
            return;
        }
        viewMade = true;
        View v = onCreateView(host.getLayoutInflater(), container, null);
        if (v != null) {
            view = v;
            if (container != null) {
                container.addView(v);
            }
            onViewCreated(v, null);
        }
    }

    void started() {
    }

    void stopped() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
        if (isAdded()) {
            host.invalidateOptionsMenu();
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final boolean isAdded() {
        return host != null && manager.added.contains(this);
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public View getView() {
        return view;
    }

    public final Resources getResources() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void startActivity(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivity(intent);
    }
}
