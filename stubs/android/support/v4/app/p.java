// Stands in for the support library's FragmentPagerAdapter (shrunk name p): page count b(), page a(int), title c(int).
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class p {
    private final l manager;

    public p(l manager) {
        this.manager = manager;
    }

    public abstract int b();

    public abstract g a(int position);

    public CharSequence c(int position) {
        return null;
    }

    /** Adds the page's fragment into the given page container. */
    public Object instantiateItem(ViewGroup container, int position) {
        g fragment = a(position);
        manager.a().a(container.getId(), fragment, null).c();
        return fragment;
    }
}
