/*
 * Stand-in for the support library's ContextCompat, which no registry reached here serves: the
 * call this app makes, handed on to the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
