/*
 * Checks the product detail screen as filled from the test server: title, price lines, banner
 * images, HTML description and the grid of hot goods. It then checks the doctor button's login
 * gate and the chat it opens. open stores the activity in the field and waits for the title to be
 * non-empty, taken as the sign that the detail request was answered. text reads any TextView of
 * that activity.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.user.LoginActivity;
import com.youth.banner.Banner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends AppTestBase {

    private ProductDetailActivity detail;

    private void open(String gid) throws Exception {
        detail = start(ProductDetailActivity.class, new Intent().putExtra("gid", gid));
        TextView name = detail.findViewById(R.id.layout_product_detail_title);
        waitUntil(() -> name.getText().length() > 0);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductAndItsHotGoodsWhichOpenTheirDetail() throws Exception {
        open("1");
        assertEquals("【韩式双眼皮】全切重睑，自然灵动大眼", text(R.id.layout_product_detail_title));
        // The list price of 6800 is split into 500 paid online and 6300 offline, and 500 + 6300 =
        // 6800.
        assertEquals("￥6800.00", text(R.id.layout_product_detail_price));
        assertEquals("￥500.00", text(R.id.layout_product_detail_price_online));
        assertEquals("￥6300.00", text(R.id.layout_product_detail_price_offline));
        // The product has two images, so the banner holds two children.
        assertEquals(2, ((Banner) detail.findViewById(R.id.layout_product_detail_banner)).getChildCount());
        // The description is loaded with loadDataWithBaseURL, so the WebView shadow's last such
        // call holds the HTML.
        String html = shadowOf((WebView) detail.findViewById(R.id.layout_product_detail_content))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>韩式双眼皮</h3><p>"));

        GridView hot = rows(detail.findViewById(R.id.layout_product_detail_list));
        // Hot goods come from a separate request after the title is shown, so they need a wait of
        // their own.
        waitUntil(() -> hot.getChildCount() == 4);
        click(hot.getChildAt(1));
        Intent next = nextStarted(detail);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("gid"));
    }

    @Test
    public void doctorButtonAsksForLoginThenOpensTheChatWithTheProductsDoctor() throws Exception {
        open("3");
        click(detail.findViewById(R.id.layout_product_detail_doctor));
        // Without a session the button starts the login screen instead of a chat.
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        // After signing in, the same button on the same screen goes straight to the chat.
        signIn(CUSTOMER, PASSWORD);
        click(detail.findViewById(R.id.layout_product_detail_doctor));
        Intent chat = nextStarted(detail);
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to the doctor of product 3 by user id 1 and carries the doctor's
        // name for display.
        assertEquals("1", chat.getStringExtra("to_userid"));
        assertEquals("王医生", chat.getStringExtra("to_realname"));
    }
}
