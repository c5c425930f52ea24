// Stands in for the support library's LinearLayoutManager: a vertical list, reversed and/or stacked from the end.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    boolean reverse, fromEnd;

    public LinearLayoutManager(Context context) {
    }

    /** setReverseLayout. */
    public void a(boolean reverseLayout) {
        reverse = reverseLayout;
        relayout();
    }

    /** setStackFromEnd. */
    public void b(boolean stackFromEnd) {
        fromEnd = stackFromEnd;
        relayout();
    }

    private void relayout() {
        if (owner != null) {
            owner.populate();
        }
    }
}
