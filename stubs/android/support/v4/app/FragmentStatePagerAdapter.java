/*
 * Stand-in for the support library's FragmentStatePagerAdapter, which no registry reached here
 * serves: on the framework's internal PagerAdapter, it adds each page's Fragment to the pager
 * through the activity's FragmentManager and removes it when the pager drops the page.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.manager = fm.manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        while (fragments.size() <= position)
            fragments.add(null);
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = getItem(position);
            fragments.set(position, fragment);
            transaction().add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unlike the library, the page's state is not saved, so paging back calls getItem for a
        // fresh Fragment.
        fragments.set(position, null);
        transaction().remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (transaction == null)
            transaction = manager.beginTransaction();
        return transaction;
    }
}
