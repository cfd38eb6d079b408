/*
 * Stand-in for the support library's AlertDialog, which no registry reached here serves: the
 * framework's AlertDialog.Builder under the names this app calls (b(message), a(positive
 * listener), b(negative listener), a() to create).
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public Builder a(DialogInterface.OnClickListener listener) {
            setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        public Builder b(DialogInterface.OnClickListener listener) {
            setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        public android.app.AlertDialog a() {
            return create();
        }
    }
}
