// Stands in for the support library's DividerItemDecoration: the theme's list divider between the rows.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        // Ignores the orientation; dividers go only between rows, while the library also draws one
        // under the last row.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    void applyTo(RecyclerView view) {
        if (divider != null) {
            view.setDividerDrawable(divider);
            view.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }
}
