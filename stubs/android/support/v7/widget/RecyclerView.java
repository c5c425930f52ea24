// Stands in for the support library's RecyclerView: a vertical list creating and binding a row for every adapter item,
// scrolled by dragging when its rows are taller than the list.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final int touchSlop;
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Rows take their own height; the list takes what it is given and scrolls the rest. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(0, getScrollY());
    }

    /** The least scroll position: the first row's top at the list's top edge. */
    private int minScroll() {
        return getChildCount() == 0 ? 0 : Math.min(0, getChildAt(0).getTop() - getPaddingTop());
    }

    /** The greatest scroll position: the last row's bottom at the list's bottom edge. */
    private int maxScroll() {
        int count = getChildCount();
        return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getBottom() + getPaddingBottom() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(minScroll(), Math.min(maxScroll(), y)));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getHeight() + maxScroll() - minScroll();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY() - minScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop
                && maxScroll() > minScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Dragging scrolls with no fling; the library keeps scrolling after a quick release.
            scrollBy(0, Math.round(lastY - event.getY()));
        }
        lastY = event.getY();
        return maxScroll() > minScroll();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout != null) {
            layout.owner = this;
        }
        this.layout = layout;
        populate();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        holders.clear();
        populate();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        // A later decoration's divider replaces the earlier one; the library draws every
        // decoration that was added.
        decoration.applyTo(this);
    }

    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        boolean reverse = layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).reverse;
        boolean fromEnd = layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).fromEnd;
        setGravity(reverse ^ fromEnd ? Gravity.BOTTOM : Gravity.TOP);
        int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                // The view type is always 0, and a holder is made for every item, not only the
                // visible ones; the library binds only the rows on screen and recycles them.
                holders.add(adapter.onCreateViewHolder(this, 0));
            }
            ViewHolder holder = holders.get(i);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView, reverse ? 0 : getChildCount());
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Rebinds every row of the lists showing this adapter. */
        public final void notifyDataSetChanged() {
            // Rebuilds every row at once, where the library waits for the next layout pass.
            for (RecyclerView view : new ArrayList<>(views)) {
                view.populate();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView owner;
    }

    public abstract static class ItemDecoration {
        void applyTo(RecyclerView view) {
        }
    }
}
