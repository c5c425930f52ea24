// Stands in for the support library's FragmentManager: the fragments of one FragmentActivity.
package android.support.v4.app;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity host;
    final ArrayList<Fragment> added = new ArrayList<>();
    private int state;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment last added into the container with this id. */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    /** The last added Fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) {
                return added.get(i);
            }
        }
        return null;
    }

    /** Follows the host's state: 0 destroyed, then Fragment.CREATED, Fragment.STARTED, Fragment.RESUMED. */
    void moveTo(int to) {
        state = to;
        for (Fragment f : new ArrayList<>(added)) {
            f.moveTo(to);
        }
        if (to == 0) {
            added.clear();
        }
    }

    void add(Fragment f, int containerId, String tag) {
        // The support library throws IllegalStateException when a fragment that is already added
        // is added again; this stub ignores the call.
        if (added.contains(f)) {
            return;
        }
        f.manager = this;
        f.host = host;
        f.containerId = containerId;
        if (tag != null) {
            f.tag = tag;
        }
        added.add(f);
        f.moveTo(state);
        if (f.hasMenu) {
            host.invalidateOptionsMenu();
        }
    }

    void remove(Fragment f) {
        if (added.remove(f)) {
            f.moveTo(0);
            if (f.hasMenu) {
                host.invalidateOptionsMenu();
            }
        }
    }

    boolean createMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(added)) {
            // The support library also skips hidden fragments and fragments whose menu is set
            // invisible.
            if (f.hasMenu && f.state > 0) {
                f.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        }
        return show;
    }

    boolean itemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(added)) {
            if (f.hasMenu && f.state > 0 && f.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
