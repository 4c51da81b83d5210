package com.jalvera.siruibeauty;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

// Robolectric's default TabHost shadows replace addTab/getTabWidget/setCurrentTab with bookkeeping (no indicators
// in the TabWidget, no content switching); these empty shadows let the framework's own TabHost code run.
public class PlainTabHostShadows {
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }
}
