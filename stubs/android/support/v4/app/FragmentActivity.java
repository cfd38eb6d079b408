/*
 * Stand-in for the support library's FragmentActivity, which no registry reached here serves: a
 * framework Activity that gives out its FragmentManager. Its pages are not kept across a
 * recreation (FragmentStatePagerAdapter keeps no state): the pager makes them anew.
 */
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null)
            supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The framework Activity saves its fragments' state under this key.
        outState.remove("android:fragments");
    }
}
