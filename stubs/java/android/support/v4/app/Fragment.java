// Stand-in for the support library's Fragment (com.android.support:support-fragment), not served here: the framework android.app.Fragment does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
