// Stand-in for Material Dialogs' MaterialDialog and its Builder, on android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Built here on the framework AlertDialog, unlike Material Dialogs, whose dialog extends Dialog
 * and lays out its own title, content, input and buttons.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    /** Button callback. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** Input callback: the typed text, on the positive button. */
    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positive, negative, hint, prefill;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private InputCallback inputCallback;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.hint = hint;
            this.prefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence positive) {
            this.positive = positive;
            return this;
        }

        public Builder negativeText(CharSequence negative) {
            this.negative = negative;
            return this;
        }

        public Builder onPositive(SingleButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public Builder onNegative(SingleButtonCallback onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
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
                    if (input != null) inputCallback.onInput(dialog, input.getText());
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            }
            if (negative != null) {
                dialog.setButton(BUTTON_NEGATIVE, negative, (d, w) -> {
                    if (onNegative != null) onNegative.onClick(dialog, DialogAction.NEGATIVE);
                });
            }
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
