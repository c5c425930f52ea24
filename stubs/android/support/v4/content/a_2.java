// Stands in for the support library's ContextCompat (shrunk name a_2): the permission check.
package android.support.v4.content;

import android.content.Context;

public class a_2 {
    /** checkSelfPermission. */
    public static int b(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkSelfPermission(permission);
    }
}
