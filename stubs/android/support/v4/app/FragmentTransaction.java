// Stands in for the support library's FragmentTransaction: add, replace and remove, run on commit.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 0, REPLACE = 1, REMOVE = 2;

    private final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Removes the fragments in the container, then adds this one there. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        ops.add(new Object[]{REPLACE, containerId, fragment, null});
        return this;
    }

    /** Adds into the container (0: none) under the tag. */
    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        ops.add(new Object[]{ADD, containerId, fragment, tag});
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Object[]{REMOVE, 0, fragment, null});
        return this;
    }

    /** Runs at once on the main thread, or is posted there from another thread. */
    public int commit() {
        // Runs at once when called on the main thread; the library's commit always schedules the
        // work for later, even there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
        } else {
            new Handler(Looper.getMainLooper()).post(this::run);
        }
        return -1;
    }

    private void run() {
        for (Object[] op : ops) {
            int kind = (Integer) op[0], id = (Integer) op[1];
            Fragment f = (Fragment) op[2];
            if (kind == REMOVE) {
                manager.remove(f);
                continue;
            }
            if (kind == REPLACE) {
                for (Fragment old : new ArrayList<>(manager.added)) {
                    if (old.containerId == id && old != f) {
                        manager.remove(old);
                    }
                }
            }
            manager.add(f, id, (String) op[3]);
        }
        // Clearing lets the same transaction be committed again; the library throws on a second
        // commit.
        ops.clear();
    }
}
