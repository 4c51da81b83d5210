// Stand-in for the support library's RecyclerView (com.android.support:recyclerview-v7), not served here: a framework GridView underneath, fed through a BaseAdapter bridge.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

public class RecyclerView extends FrameLayout {
    private final GridView grid;
    private final Map<View, ViewHolder> holders = new HashMap<>();
    private Adapter adapter;
    private int columns = 1;

    private final BaseAdapter bridge = new BaseAdapter() {
        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = holders.get(convertView);
            if (holder == null || holder.type != type) {
                holder = adapter.onCreateViewHolder(parent, type);
                holder.type = type;
                holders.put(holder.itemView, holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(bridge);
        addView(grid, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Only the column count is taken from the manager; RecyclerView itself hands layout and
     * scrolling to the LayoutManager.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        columns = layoutManager.spanCount;
        grid.setNumColumns(columns);
    }

    /**
     * Passing null throws here, whereas RecyclerView accepts null to detach the current adapter.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        bridge.notifyDataSetChanged();
    }

    /**
     * The animator is ignored, while RecyclerView uses it to animate item changes.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void smoothScrollToPosition(int position) {
        grid.smoothScrollToPosition(position);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return grid.canScrollVertically(direction);
    }

    // Without an exact height the list is as tall as all its rows (at most the room given), as the real one is:
    // inside a scrolling parent (setNestedScrollingEnabled(false), inherited from View) every row shows.
    // GridView alone would take the first row's height for every row.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        if (adapter != null && mode != MeasureSpec.EXACTLY) {
            int n = adapter.getItemCount();
            int cellWidth = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()) / columns, MeasureSpec.EXACTLY);
            int height = getPaddingTop() + getPaddingBottom();
            View view = null;
            for (int row = 0; row < n; row += columns) {
                int rowHeight = 0;
                for (int i = row; i < n && i < row + columns; i++) {
                    view = bridge.getView(i, view, grid);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    view.measure(cellWidth, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                            lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
                    rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
                }
                height += rowHeight;
            }
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightSpec));
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bridge.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int type;

        /**
         * No null check here; RecyclerView's ViewHolder throws IllegalArgumentException for a null
         * itemView.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int spanCount = 1;
    }

    public abstract static class ItemAnimator {
    }
}
