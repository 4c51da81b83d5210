package com.jalvera.siruibeauty;

import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric host adjustments (registered in robolectric.properties), so the app's own code runs as on a device. */
public class HostShadows {
    // Robolectric's default TabHost shadows replace addTab/getTabWidget/setCurrentTab with bookkeeping (no
    // indicators in the TabWidget, no content switching); these empty ones let the framework's TabHost run.
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    // xUtils names its lock files by a hash that keeps only the first ~150 characters of the locked path; the
    // paths of Robolectric's long temporary folders are longer, so a file and its ".tmp" share one lock file
    // and every picture download fails as locked. A hash of the whole path, as the short paths of a device get.
    @Implements(className = "org.xutils.common.util.ProcessLock")
    public static class WholePathLockName {
        @Implementation
        protected static String customHash(String name) {
            return Integer.toHexString(name.hashCode()) + "_" + name.length();
        }
    }
}
