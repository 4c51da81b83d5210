// Stand-in for SmartRefreshLayout 1.x's MaterialHeader (com.scwang.smartrefresh), not served here: a plain view, kept hidden (the pull draws no header).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaterialHeader extends View {
    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
