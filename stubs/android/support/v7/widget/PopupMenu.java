// Stands in for the support library's PopupMenu: the framework PopupMenu, with its OnMenuItemClickListener.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
