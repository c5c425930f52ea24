// Stand-in for ButterKnife's view look-up helpers, as the *_ViewBinding classes call them.
package butterknife.a;

import android.view.View;

public final class b_2 {
    private b_2() {
    }

    /** The view with this id under source; description names what needs it, e.g. "method 'logoClick'". */
    public static View a(View source, int id, String description) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view '" + name(source, id) + "' with ID " + id + " for "
                    + description + " was not found.");
        }
        return view;
    }

    /** As a(source, id, description), cast to cls. */
    public static <T> T a(View source, int id, String description, Class<T> cls) {
        View view = a(source, id, description);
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
