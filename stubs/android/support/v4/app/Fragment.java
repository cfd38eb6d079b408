/*
 * Stand-in for the support library's Fragment, which no registry reached here serves: the
 * framework's own Fragment.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
