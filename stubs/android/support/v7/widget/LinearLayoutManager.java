// Stands in for the support library's LinearLayoutManager: a vertical list, reversed and/or stacked from the end.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    boolean reverse, fromEnd;

    public LinearLayoutManager(Context context) {
    }

    public void setReverseLayout(boolean reverseLayout) {
        reverse = reverseLayout;
        // Rebinds every row at once; the library only requests a new layout.
        relayout();
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        fromEnd = stackFromEnd;
        relayout();
    }

    private void relayout() {
        if (owner != null) {
            owner.populate();
        }
    }
}
