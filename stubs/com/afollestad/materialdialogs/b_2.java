// Stand-in for Material Dialogs' DialogAction: which button was pressed.
package com.afollestad.materialdialogs;

public enum b_2 {
    POSITIVE, NEGATIVE
}
