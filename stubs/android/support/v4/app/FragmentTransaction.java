// Stands in for the support library's FragmentTransaction under its plain name; one class with r.
package android.support.v4.app;

public class FragmentTransaction extends r {
    FragmentTransaction(l manager) {
        super(manager);
    }

    public FragmentTransaction remove(g fragment) {
        a(fragment);
        return this;
    }
}
