// Stand-in for the support library's FragmentActivity (com.android.support:support-fragment), not served here: fragments go to the framework FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
