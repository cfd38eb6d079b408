/*
 * Stand-in for the support library's ViewPager, which no registry reached here serves: the
 * framework's internal ViewPager, with the listener under the names this app's code implements
 * (a(int): scroll state changed, a(int, float): page scrolled, b(int): page selected).
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public interface OnPageChangeListener {
        void a(int state);

        void a(int position, float positionOffset);

        void b(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new com.android.internal.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.a(state);
            }
        });
    }
}
