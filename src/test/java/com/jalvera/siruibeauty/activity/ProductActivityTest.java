/*
 * Drives the product list screen against the test shop server. It opens the screen with or without
 * a category extra, pulls its layout up to load further pages and down to reload, and picks filter
 * and sort entries from its popup menus. The helpers keep the activity and its grid in fields, so
 * open must run before title, pull or choose. Row counts change as the server's answers arrive, so
 * each test waits for a count instead of asserting it at once.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import server.ShopServer;

import static org.junit.Assert.assertEquals;

public class ProductActivityTest extends AppTestBase {

    private ProductActivity list;
    private GridView rows;

    private void open(Intent intent) {
        list = start(ProductActivity.class, intent);
        rows = rows(list.findViewById(R.id.layout_product_list));
    }

    private String title(int i) {
        // Builds a fresh row view from the adapter instead of reading a grid child, so a row that
        // is not laid out on screen can still be read by index.
        TextView title = rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_product_content);
        return title.getText().toString();
    }

    private void pull(int dy) {
        // A negative dy is an upward pull, so the body is first scrolled to its far end. Otherwise
        // it is scrolled to the top. This lets the drag on the outer layout start from the edge
        // that triggers load-more or refresh.
        list.findViewById(R.id.layout_product_body).scrollTo(0, dy < 0 ? Integer.MAX_VALUE : 0);
        drag(list.findViewById(R.id.layout_product_layout), dy);
    }

    private void choose(int button, int item) throws Exception {
        click(list.findViewById(button));
        // The menu item is fired on the latest popup Robolectric saw, so the button click that
        // opens that popup must come first.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void showsTheCategorysGoodsWhichOpenTheirDetail() throws Exception {
        open(new Intent().putExtra("gtid", "1"));
        // Category 1 holds two goods on the server, and the second row opens the detail for gid 2.
        waitUntil(() -> rows.getChildCount() == 2);
        click(rows.getChildAt(1));
        Intent detail = nextStarted(list);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("gid"));
    }

    @Test
    public void loadMoreAddsPagesUntilTheLastAndRefreshStartsOver() throws Exception {
        open(null);
        // The first page fills 6 rows and one load-more brings 10. The next pull adds nothing, so
        // 10 is the last page.
        waitUntil(() -> rows.getChildCount() == 6);
        pull(-150);
        waitUntil(() -> rows.getChildCount() == 10);
        pull(-150); // past the last page
        // The condition is polled. While the grid still holds 10 rows, the load past the end has
        // not been seen to finish, so a downward pull is tried again until a refresh is accepted
        // and the count drops back to the first page's 6.
        waitUntil(() -> {
            if (rows.getCount() == 6) {
                return true;
            }
            assertEquals(10, rows.getCount());
            pull(150); // taken once the load has finished
            return false;
        });
        // After the refresh, load-more asks for page two again, so the grid returns to 10 rows.
        pull(-150);
        waitUntil(() -> rows.getChildCount() == 10);
    }

    @Test
    public void aFailedLoadMoreEndsAndTheNextOneAsksTheSamePage() throws Exception {
        open(null);
        waitUntil(() -> rows.getChildCount() == 6);
        // With the server down, the load-more below fails and must show the no-data toast.
        server.stop();
        pull(-150);
        waitForToast("未获取到数据！");
        // A new server on the same port answers the next pull. Reaching 10 rows shows it asked for
        // the page that failed, not the one after it.
        server = ShopServer.start(8080);
        pull(-150);
        waitUntil(() -> rows.getCount() == 10);
    }

    @Test
    public void menusFilterAndSortAllClearsTheCategoryAndSearchFindsByKeyword() throws Exception {
        open(new Intent().putExtra("gtid", "2"));
        waitUntil(() -> rows.getCount() == 2);
        // Each menu choice reloads category 2 with the chosen filter, narrowing it from 2 goods to
        // the single one whose title is checked.
        choose(R.id.layout_product_body_parts, R.id.item_type_hot);
        waitUntil(() -> rows.getCount() == 1 && title(0).startsWith("【鼻综合】"));
        choose(R.id.layout_product_body_parts, R.id.item_type_sales);
        waitUntil(() -> rows.getCount() == 1 && title(0).startsWith("【玻尿酸隆鼻】"));
        // The all button drops the category, which widens the list to six goods.
        click(list.findViewById(R.id.layout_product_body_all));
        waitUntil(() -> rows.getCount() == 6);
        // Sorting by highest and then lowest price changes which product comes first.
        choose(R.id.layout_product_intelligence_sort, R.id.item_price_max);
        waitUntil(() -> title(0).startsWith("【下颌角整形】"));
        choose(R.id.layout_product_intelligence_sort, R.id.item_price_min);
        waitUntil(() -> title(0).startsWith("【光子嫩肤】"));
        ((EditText) list.findViewById(R.id.layout_product_search_text)).setText("针");
        click(list.findViewById(R.id.layout_product_search_btn));
        waitUntil(() -> rows.getCount() == 3 && title(0).startsWith("【水光针】"));
    }
}
