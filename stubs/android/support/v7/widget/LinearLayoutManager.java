/*
 * Stand-in for the support library's LinearLayoutManager, which no registry reached here serves:
 * the framework's internal one.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
