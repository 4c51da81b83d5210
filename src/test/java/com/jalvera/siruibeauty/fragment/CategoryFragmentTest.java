/*
 * Covers the category tab: five categories from the server, pull-to-refresh counted with a
 * DataSetObserver on the grid's adapter, a new pull accepted after a failed one, and opening the
 * product list for a category.
 */
package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.ProductActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import server.ShopServer;

import static org.junit.Assert.assertEquals;

public class CategoryFragmentTest extends AppTestBase {

    @Test
    public void showsTheCategoriesRefreshesOnPullAndOpensTheProductList() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rbtn_category));
        GridView rows = rows(main.findViewById(R.id.layout_category_list));
        waitUntil(() -> rows.getChildCount() == 5);
        TextView first = rows.getChildAt(0).findViewById(R.id.item_category_title);
        assertEquals("眼部整形", first.getText().toString());

        // An array so the anonymous observer can update it. Each data change counts as one
        // finished refresh.
        int[] refreshed = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        View layout = main.findViewById(R.id.layout_category_layout);
        for (int pull = 1; pull <= 2; pull++) { // the second taken once the first finished
            drag(layout, 150);
            int n = pull;
            // n copies the loop counter because the lambda needs an effectively final value. Both
            // the change count and the five rows must hold at once.
            waitUntil(() -> refreshed[0] == n && rows.getChildCount() == 5);
        }
        server.stop(); // a pull that fails ends too: the next one is taken
        drag(layout, 150);
        // The failed pull changes no data, so its end is seen only as a log line under the
        // fragment's tag.
        waitUntil(() -> !ShadowLog.getLogsForTag("CategoryFragment").isEmpty());
        server = ShopServer.start(8080);
        drag(layout, 150);
        // A third change shows that the pull after the failure was taken.
        waitUntil(() -> refreshed[0] == 3);

        click(rows.getChildAt(4));
        Intent list = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), list.getComponent().getClassName());
        // The fifth row opens the product list for category 5.
        assertEquals("5", list.getStringExtra("gtid"));
    }
}
