// Stands in for the support library's FragmentManager under its plain name; one class with l.
package android.support.v4.app;

public class FragmentManager extends l {
    FragmentManager(FragmentActivity host) {
        super(host);
    }

    public FragmentTransaction beginTransaction() {
        return (FragmentTransaction) a();
    }

    /** The last added Fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        g f = byTag(tag);
        return f instanceof Fragment ? (Fragment) f : null;
    }
}
