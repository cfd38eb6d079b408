/*
 * Stand-in for the support library's FragmentManager, which no registry reached here serves: it
 * carries the activity's framework FragmentManager to FragmentStatePagerAdapter.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
