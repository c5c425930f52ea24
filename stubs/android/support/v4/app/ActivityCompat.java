// Stands in for the support library's ActivityCompat: permission rationale and request.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * No API-level check here, unlike the support library.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** The answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
