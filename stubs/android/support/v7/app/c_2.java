// Stands in for the support library's AppCompatActivity (shrunk name c_2); one class with AppCompatActivity.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class c_2 extends AppCompatActivity {
    /** setSupportActionBar. */
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportActionBar. */
    public a_2 e() {
        return getSupportActionBar();
    }
}
