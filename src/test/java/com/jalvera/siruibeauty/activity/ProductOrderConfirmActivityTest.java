/*
 * Follows one purchase from product detail through the buy button and order confirmation to
 * payment, checking what each screen shows. Each next activity is started from the intent the
 * previous one sent, so the confirmation and payment screens get the extras exactly as the app
 * passed them.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductOrderConfirmActivityTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingCreatesTheOrderAndShowsItForPayment() throws Exception {
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("gid", "1"));
        waitUntil(() -> !text(detail, R.id.layout_product_detail_title).isEmpty());
        click(detail.findViewById(R.id.layout_product_detail_yes));
        // Buying while signed out starts the login screen first.
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        signIn(CUSTOMER, PASSWORD);
        click(detail.findViewById(R.id.layout_product_detail_yes));
        // Robolectric does not launch the started activity, so the confirmation screen is started
        // by hand from the captured intent.
        ProductOrderConfirmActivity confirm = start(ProductOrderConfirmActivity.class, nextStarted(detail));
        assertEquals("【韩式双眼皮】全切重睑，自然灵动大眼", text(confirm, R.id.layout_product_order_confirm_title));

        click(confirm.findViewById(R.id.layout_product_order_confirm_yes));
        PaymentOrderActivity payment = start(PaymentOrderActivity.class, nextStarted(confirm));
        // The order number must be fourteen digits followed by 0004, so only its fixed tail is
        // compared.
        assertTrue(text(payment, R.id.layout_payment_order_sn).matches("\\d{14}0004"));
        assertEquals("￥6800.00", text(payment, R.id.layout_payment_order_price));
        assertEquals("￥500.00", text(payment, R.id.layout_payment_order_price_online));
        // The time is checked only for shape: ten date characters, a space, then eight time
        // characters.
        assertTrue(text(payment, R.id.layout_payment_order_time).matches("[-\\d]{10} [:\\d]{8}"));
        // The contact phone shown is the signed-in customer's account.
        assertEquals(CUSTOMER, text(payment, R.id.layout_payment_order_mobile));
    }
}
