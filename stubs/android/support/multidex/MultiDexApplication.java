// Stands in for the multidex support library's MultiDexApplication; one dex here, so nothing is installed.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
