/*
 * Signs in as the customer, opens MainActivity and checks which order statuses the orders tab
 * lists under each filter. The filters are reached from the tab's own buttons or from the person
 * tab's order rows. Every check goes through waitForStatuses, which polls until the list is shown
 * and its rendered statuses match, so a load that has not finished only makes the wait longer.
 */
package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.PaymentOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrderFragmentTest extends AppTestBase {

    /**
     * Set by each test before rows() or waitForStatuses is used, since both read their views from
     * it.
     */
    private MainActivity main;

    private GridView rows() {
        return rows(main.findViewById(R.id.layout_order_list));
    }

    /** Waits for the orders tab to show orders of these statuses, in this order. */
    private void waitForStatuses(String statuses) throws Exception {
        // Each row's status comes from a fresh adapter view (null convertView) and is joined with
        // spaces. Three rows give "等待付款 已支付 已使用"; an empty list gives "".
        waitUntil(() -> {
            String shown = "";
            for (int i = 0; i < rows().getCount(); i++) {
                shown += " " + ((TextView) rows().getAdapter().getView(i, null, rows())
                        .findViewById(R.id.item_order_status)).getText();
            }
            // isShown also needs every ancestor to be visible, so a match only counts once the
            // orders list itself is on screen.
            return shown.trim().equals(statuses) && main.findViewById(R.id.layout_order_list).isShown();
        });
    }

    @Test
    public void filtersShowTheirOrdersAndPayNowOpensThePayment() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        main = start(MainActivity.class);
        click(main.findViewById(R.id.rbtn_shopcart));
        waitForStatuses("等待付款 已支付 已使用");
        click(main.findViewById(R.id.layout_order_unuse));
        waitForStatuses("已支付");
        click(main.findViewById(R.id.layout_order_used));
        waitForStatuses("已使用");
        click(main.findViewById(R.id.layout_order_unpayment));
        waitForStatuses("等待付款");

        // Under the awaiting-payment filter row 0 is the only row. Its pay button must start
        // PaymentOrderActivity with that order's sn.
        rows().getAdapter().getView(0, null, rows()).findViewById(R.id.item_order_payment).performClick();
        Intent payment = nextStarted(main);
        assertEquals(PaymentOrderActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("202403011020300003", payment.getStringExtra("sn"));
        TextView account = start(PaymentOrderActivity.class, payment).findViewById(R.id.layout_payment_order_mobile);
        assertEquals(CUSTOMER, account.getText().toString());
    }

    @Test
    public void thePersonTabsOrderRowsOpenTheOrdersTabFiltered() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        main = start(MainActivity.class);
        // Paired by index with shown, and the all row lists every status. Each pass taps rbtn_mine
        // first because the previous row left the orders tab on screen.
        int[] personRows = {R.id.tv_person_used, R.id.tv_person_unpayment, R.id.tv_person_unuse, R.id.tv_person_all};
        String[] shown = {"已使用", "等待付款", "已支付", "等待付款 已支付 已使用"};
        for (int i = 0; i < personRows.length; i++) {
            click(main.findViewById(R.id.rbtn_mine));
            click(main.findViewById(personRows[i]));
            waitForStatuses(shown[i]);
        }
    }
}
