// Stands in for the design library's TextInputLayout: a vertical LinearLayout around its edit text.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Draws no floating hint label, unlike the design library.
 */
public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
