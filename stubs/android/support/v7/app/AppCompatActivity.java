// Stands in for the support library's AppCompatActivity: a FragmentActivity whose toolbar becomes its action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportBar;

    /** Throws IllegalStateException when the window's theme already gives it an action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        // Uses the framework's setActionBar, so it needs API 21, which the library does not.
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportBar == null || supportBar.bar != bar) {
            supportBar = new ActionBar(bar);
        }
        return supportBar;
    }
}
