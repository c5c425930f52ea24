// Stands in for the support library's MultiDexApplication (shrunk name b_2); one dex here, so nothing is installed.
package android.support.d;

import android.app.Application;

public class b_2 extends Application {
}
