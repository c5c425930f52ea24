// Stands in for the support library's LocalBroadcastManager under its plain name; one class with c_2.
package android.support.v4.content;

import android.content.Context;

public class LocalBroadcastManager extends c_2 {
    private static LocalBroadcastManager instance;

    private LocalBroadcastManager(Context app) {
        super(app);
    }

    /** The one broadcaster of the process (of its Application). */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new LocalBroadcastManager(app);
        }
        return instance;
    }
}
