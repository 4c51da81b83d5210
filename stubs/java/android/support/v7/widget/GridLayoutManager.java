// Stand-in for the support library's GridLayoutManager (com.android.support:recyclerview-v7), not served here: tells the RecyclerView stand-in its number of columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }
}
