// Stand-in for Material Dialogs' MaterialDialog and its Builder, on android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public class f extends AlertDialog {

    protected f(Context context) {
        super(context);
    }

    /** Button callback. */
    public interface j {
        void a(f dialog, b_2 which);
    }

    /** Input callback: the typed text, on the positive button. */
    public interface d_2 {
        void a(f dialog, CharSequence input);
    }

    public static class a_2 {
        private final Context context;
        private CharSequence title, content, positive, negative, hint, prefill;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private d_2 inputCallback;
        private j onPositive, onNegative;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_2 b(CharSequence content) {
            this.content = content;
            return this;
        }

        public a_2 a(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public a_2 a(CharSequence hint, CharSequence prefill, d_2 callback) {
            this.hint = hint;
            this.prefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public a_2 c(CharSequence positive) {
            this.positive = positive;
            return this;
        }

        public a_2 d(CharSequence negative) {
            this.negative = negative;
            return this;
        }

        public a_2 a(j onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public a_2 b(j onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public f b() {
            f dialog = new f(context);
            if (title != null) dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            EditText input = inputCallback == null ? null : new EditText(context);
            CharSequence positiveText = positive;
            if (input != null) {
                input.setInputType(inputType);
                input.setHint(hint);
                input.setText(prefill);
                dialog.setView(input);
                if (positiveText == null) positiveText = context.getText(android.R.string.ok);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, (d, w) -> {
                    if (input != null) inputCallback.a(dialog, input.getText());
                    if (onPositive != null) onPositive.a(dialog, b_2.POSITIVE);
                });
            }
            if (negative != null) {
                dialog.setButton(BUTTON_NEGATIVE, negative, (d, w) -> {
                    if (onNegative != null) onNegative.a(dialog, b_2.NEGATIVE);
                });
            }
            return dialog;
        }

        public f c() {
            f dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
