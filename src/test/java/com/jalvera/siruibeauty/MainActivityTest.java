/*
 * Drives MainActivity under Robolectric against the local shop server that AppTestBase starts for
 * each test. The first test checks the five tab labels in order and that tapping the category tab
 * swaps the visible screen. The second test checks that the message and order tabs send a guest to
 * LoginActivity, and that after signing in they show their own screens.
 */
package com.jalvera.siruibeauty;

import android.view.View;
import android.widget.TextView;

import com.jalvera.siruibeauty.activity.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    @Test
    public void showsFiveTabsAndTheCategoryTabSwitchesTheScreen() throws Exception {
        MainActivity main = start(MainActivity.class);
        int[] tabs = {R.id.rbtn_home, R.id.rbtn_message, R.id.rbtn_category, R.id.rbtn_shopcart, R.id.rbtn_mine};
        String names = "";
        for (int tab : tabs) {
            names += ((TextView) main.findViewById(tab)).getText();
        }
        // The labels are joined in tab order, so a reordered or renamed tab fails this single
        // comparison.
        assertEquals("首页消息分类订单我的", names);
        View home = main.findViewById(R.id.layout_home_linear_layout);
        View category = main.findViewById(R.id.layout_category_layout);
        // Waited for rather than asserted at once, because the first screen may settle only after
        // the main looper runs.
        waitUntil(() -> home.getVisibility() == View.VISIBLE && category.getVisibility() == View.GONE);
        click(main.findViewById(R.id.rbtn_category));
        waitUntil(() -> category.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.getVisibility());
    }

    @Test
    public void messageAndOrderTabsOpenTheLoginUntilSignedIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        int[] tabs = {R.id.rbtn_message, R.id.rbtn_shopcart};
        for (int tab : tabs) {
            click(main.findViewById(tab));
            // nextStarted also consumes the intent, so the second tab's check sees only its own
            // login start.
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        }
        // The same MainActivity keeps running, so the checks below show that the tabs test the
        // login state on each click, not once at start.
        signIn(CUSTOMER, PASSWORD);
        int[] screens = {R.id.layout_message_tabhost, R.id.layout_order_linear_layout};
        for (int i = 0; i < tabs.length; i++) {
            View screen = main.findViewById(screens[i]);
            click(main.findViewById(tabs[i]));
            // Each screen is fetched before its click and then polled until it becomes visible.
            waitUntil(() -> screen.getVisibility() == View.VISIBLE);
        }
    }
}
