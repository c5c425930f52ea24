// Stands in for the support library's ActionBar under its plain name; one class with a_2.
package android.support.v7.app;

public class ActionBar extends a_2 {
    ActionBar(android.app.ActionBar bar) {
        super(bar);
    }
}
