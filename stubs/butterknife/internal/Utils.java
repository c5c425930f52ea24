// Stand-in for ButterKnife's Utils, its view look-up helpers, as the *_ViewBinding classes call them.
package butterknife.internal;

import android.view.View;

public final class Utils {
    private Utils() {
    }

    /** The view with this id under source; description names what needs it, e.g. "method 'logoClick'". */
    public static View findRequiredView(View source, int id, String description) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view '" + name(source, id) + "' with ID " + id + " for "
                    + description + " was not found.");
        }
        return view;
    }

    /** As findRequiredView(source, id, description), cast to cls. */
    public static <T> T findRequiredViewAsType(View source, int id, String description, Class<T> cls) {
        View view = findRequiredView(source, id, description);
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            throw new IllegalStateException("View '" + name(source, id) + "' with ID " + id + " for " + description
                    + " was of the wrong type " + view.getClass().getName() + ", not " + cls.getName() + ".", e);
        }
    }

    private static String name(View source, int id) {
        try {
            return source.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
