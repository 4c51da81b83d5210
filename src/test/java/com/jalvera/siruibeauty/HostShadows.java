package com.jalvera.siruibeauty;

import android.widget.TabHost;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Robolectric host adjustments (registered in robolectric.properties), so the app's own code runs as on a device. */
public class HostShadows {
    // Robolectric's default TabHost shadows replace addTab/getTabWidget/setCurrentTab with bookkeeping (no
    // indicators in the TabWidget, no content switching); these empty ones let the framework's TabHost run.
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    /**
     * Left empty as well, so the framework's TabSpec runs too.
     */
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
            // Two paths share a lock name only if both hash and length match. A file and its
            // ".tmp" always differ in length by 4.
            return Integer.toHexString(name.hashCode()) + "_" + name.length();
        }
    }

    // xUtils logs a framework value (an EditText's text) as it is only when it comes from the boot class
    // loader, as on a device; Robolectric loads the framework in a class loader of its own, and xUtils then
    // walks the value's fields without end.
    @Implements(className = "org.xutils.http.RequestParamsHelper")
    public static class FrameworkValuesAsTheyAre {
        @Implementation
        protected static Object parseJSONObject(Object value) throws JSONException {
            // Any class under "android." is returned untouched. Everything else goes to xUtils'
            // own method.
            if (value != null && value.getClass().getName().startsWith("android.")) {
                return value;
            }
            // @Direct calls the real method rather than this shadow, so it does not recurse.
            return reflector(Helper.class).parseJSONObject(value);
        }

        @ForType(className = "org.xutils.http.RequestParamsHelper")
        interface Helper {
            @Static
            @Direct
            Object parseJSONObject(Object value);
        }
    }
}
