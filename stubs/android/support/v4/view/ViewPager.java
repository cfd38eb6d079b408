/*
 * Stand-in for the support library's ViewPager, which no registry reached here serves: the
 * framework's internal ViewPager, OnPageChangeListener included.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
