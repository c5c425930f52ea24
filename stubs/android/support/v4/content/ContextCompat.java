// Stands in for the support library's ContextCompat under its plain name; one class with a_2.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat extends a_2 {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
