/*
 * Checks the home tab. Rows of goods and categories from the server open their detail and list
 * screens, the search field opens the list on Enter, and a banner page opens a web page. clickRow
 * waits for five rows in the given grid, checks the title at index i, clicks that row and returns
 * the intent it started.
 */
package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.ProductActivity;
import com.jalvera.siruibeauty.activity.ProductDetailActivity;
import com.youth.banner.Banner;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    private static Intent clickRow(MainActivity main, int list, int i, int title, String text) throws Exception {
        GridView rows = rows(main.findViewById(list));
        waitUntil(() -> rows.getChildCount() == 5);
        assertEquals(text, ((TextView) rows.getChildAt(i).findViewById(title)).getText().toString());
        click(rows.getChildAt(i));
        return nextStarted(main);
    }

    @Test
    public void showsTheServersGoodsAndCategoriesWhichOpenTheirPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        Intent detail = clickRow(main, R.id.layout_home_product, 1, R.id.item_home_product_title,
                "【鼻综合】硅胶+耳软骨，立体精致美鼻");
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second goods row opens the detail for gid 3.
        assertEquals("3", detail.getStringExtra("gid"));

        Intent list = clickRow(main, R.id.layout_home_category, 2, R.id.item_home_category_title, "面部轮廓");
        assertEquals(ProductActivity.class.getName(), list.getComponent().getClassName());
        // The third category row opens the list for gtid 3.
        assertEquals("3", list.getStringExtra("gtid"));
    }

    @Test
    public void searchEnterAndBannerClickOpenTheirPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        EditText search = main.findViewById(R.id.layout_home_search_text);
        search.setText("针");
        // Only the key-down of Enter is dispatched, and that alone must start the search with the
        // typed keyword.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent list = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("针", list.getStringExtra("keyword"));

        Banner banner = main.findViewById(R.id.layout_home_banner);
        // The server sends two banner images.
        waitUntil(() -> banner.getChildCount() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // it turns to the second
        // After the turn, the current view is the second page. It opens the FAQ page through a
        // chooser whose EXTRA_INTENT holds the address.
        click(banner.getCurrentView());
        Intent chooser = nextStarted(main);
        assertEquals("http://127.0.0.1:8080/html/question.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
