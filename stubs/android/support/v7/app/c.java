/*
 * Stand-in for the support library's alert dialog under the shrunk names that the app calls,
 * handing on to android.app.AlertDialog. Builder options: a() makes the dialog cancelable, b() gives
 * it the framework's alert icon; a(listener) is the OK button, b(listener) the Cancel button.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {

        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a a(String title) {
            builder.setTitle(title);
            return this;
        }

        public a a() {
            builder.setCancelable(true);
            return this;
        }

        public a b() {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            return this;
        }

        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        public c c() {
            return new c(builder.create());
        }
    }
}
