// Stands in for the support library's ActionBar (shrunk name a_2), on the activity's framework action bar.
package android.support.v7.app;

public class a_2 {
    final android.app.ActionBar bar;

    a_2(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayUseLogoEnabled. */
    public void a(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void b(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** setDisplayShowTitleEnabled. */
    public void c(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    /** setDisplayShowHomeEnabled. */
    public void d(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setHomeButtonEnabled. */
    public void e(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** setTitle. */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
