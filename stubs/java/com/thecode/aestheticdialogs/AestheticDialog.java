/*
 * Stand-in for the AestheticDialogs library, which no package registry serves: a plain
 * AlertDialog with the title, the message and one button that calls the listener.
 * Style, type and animation are taken and not drawn.
 */
package com.thecode.aestheticdialogs;

import android.app.Activity;
import android.app.AlertDialog;

public class AestheticDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private AlertDialog dialog;
        private OnDialogClickListener listener;

        public Builder(Activity activity, DialogStyle style, DialogType type) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setAnimation(DialogAnimation animation) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            builder.setPositiveButton("ОК", (d, which) -> {
                if (listener != null) {
                    listener.onClick(this);
                }
            });
            dialog = builder.show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
