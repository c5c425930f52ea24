// Stand-in for Material Dialogs' DialogAction: which button was pressed.
package com.afollestad.materialdialogs;

/**
 * No NEUTRAL here, unlike Material Dialogs.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE
}
