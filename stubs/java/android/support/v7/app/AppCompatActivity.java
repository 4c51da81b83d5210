// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7), not served here: a FragmentActivity on the framework Activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
