// Stand-in for the support library's LinearLayoutManager (com.android.support:recyclerview-v7), not served here: tells the RecyclerView stand-in to show one item per row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
