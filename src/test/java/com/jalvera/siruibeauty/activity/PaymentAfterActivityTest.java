/*
 * Checks PaymentAfterActivity's two buttons. The finish button closes the activity and starts an
 * intent with payStatus=success, which, given to a new MainActivity, shows the order list. The
 * index button starts MainActivity without a payStatus extra.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PaymentAfterActivityTest extends AppTestBase {

    @Test
    public void buttonsGoToTheOrdersOrTheHomeTab() throws Exception {
        PaymentAfterActivity after = start(PaymentAfterActivity.class);
        click(after.findViewById(R.id.layout_payment_after_finish));
        Intent orders = nextStarted(after);
        assertTrue(after.isFinishing());
        assertEquals("success", orders.getStringExtra("payStatus"));
        // Starting MainActivity with that same intent checks that the extra leads to the orders
        // screen.
        MainActivity main = start(MainActivity.class, orders);
        assertTrue(main.findViewById(R.id.layout_order_list).isShown());

        // The activity is clicked again after finishing; the click still runs and its start is
        // recorded.
        click(after.findViewById(R.id.layout_payment_after_index));
        Intent home = nextStarted(after);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Without payStatus, MainActivity is not steered to the orders tab.
        assertNull(home.getStringExtra("payStatus"));
    }
}
