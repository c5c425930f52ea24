// Stands in for the support library's FragmentPagerAdapter: page count, page fragments and titles.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds the page's fragment into the given page container. */
    public Object instantiateItem(ViewGroup container, int position) {
        // Always calls getItem to make a new fragment; the library first reuses a fragment already
        // added under the page's tag.
        Fragment fragment = getItem(position);
        manager.beginTransaction().add(container.getId(), fragment, null).commit();
        return fragment;
    }
}
