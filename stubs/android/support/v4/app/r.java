// Stands in for the support library's FragmentTransaction (shrunk name r): add, replace and remove, run on commit.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class r {
    private static final int ADD = 0, REPLACE = 1, REMOVE = 2;

    private final l manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();

    r(l manager) {
        this.manager = manager;
    }

    /** Replace: removes the fragments in the container, then adds this one there. */
    public r a(int containerId, g fragment) {
        ops.add(new Object[]{REPLACE, containerId, fragment, null});
        return this;
    }

    /** Add into the container (0: none) under the tag. */
    public r a(int containerId, g fragment, String tag) {
        ops.add(new Object[]{ADD, containerId, fragment, tag});
        return this;
    }

    /** Remove. */
    public r a(g fragment) {
        ops.add(new Object[]{REMOVE, 0, fragment, null});
        return this;
    }

    /** Commit: runs at once on the main thread, or is posted there from another thread. */
    public int c() {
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
            g f = (g) op[2];
            if (kind == REMOVE) {
                manager.remove(f);
                continue;
            }
            if (kind == REPLACE) {
                for (g old : new ArrayList<>(manager.added)) {
                    if (old.containerId == id && old != f) {
                        manager.remove(old);
                    }
                }
            }
            manager.add(f, id, (String) op[3]);
        }
        ops.clear();
    }
}
