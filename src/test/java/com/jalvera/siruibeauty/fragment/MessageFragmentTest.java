/*
 * Tests the message tab's two lists, conversations and system notices: their first rows, reloading
 * on a pull down, a pull up past the last page, opening a chat, and how a notification intent
 * picks a tab and sets its badge count. Row views come from the adapter. Changes that leave
 * nothing new on screen are read from log lines under the fragment's tag. The second test drives
 * MainActivity's lifecycle with an ActivityController so later intents can arrive through
 * newIntent.
 */
package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.PrivateChatActivity;
import com.jalvera.siruibeauty.utils.CommonUtils.MsgType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageFragmentTest extends AppTestBase {

    /** How many of the lists' answers hold the text. */
    private static long answers(String text) {
        // Counts log lines: each logged answer containing the text adds one, so repeated answers
        // are counted again.
        return ShadowLog.getLogsForTag("MessageFragment").stream().filter(log -> log.msg.contains(text)).count();
    }

    private static View row(MainActivity main, int list, int i) {
        GridView rows = rows(main.findViewById(list));
        // Returns null until the list has more than i rows, so waits can call it before data
        // arrives. The view comes from the adapter and need not be on screen.
        return rows.getCount() > i ? rows.getAdapter().getView(i, null, rows) : null;
    }

    @Test
    public void theMessageTabListsTheConversationAndNoticesAndOpensTheChat() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rbtn_message));
        // Waits until the tab host is shown, one conversation is listed and at least three notices
        // are listed.
        waitUntil(() -> main.findViewById(R.id.layout_message_tabhost).isShown()
                && row(main, R.id.layout_message_private_list, 0) != null
                && row(main, R.id.layout_message_sys_list, 2) != null);
        TextView notice = row(main, R.id.layout_message_sys_list, 0).findViewById(R.id.item_message_sys_content);
        assertEquals("您的订单202403011020300003已提交，请尽快完成支付。", notice.getText().toString());
        View conversation = row(main, R.id.layout_message_private_list, 0);
        TextView name = conversation.findViewById(R.id.item_message_name);
        assertEquals("王医生", name.getText().toString());

        // pulled down a list loads anew; pulled up past its last page it keeps its rows
        api("post_chat?to_userid=2&chat_content=See+you+on+Monday", api("login?username=doctor&password=doctor123", ""));
        drag(main.findViewById(R.id.layout_message_private_layout), 150);
        // The reload shows the new message as the conversation's latest content.
        waitUntil(() -> "See you on Monday".equals(((TextView) row(main, R.id.layout_message_private_list, 0)
                .findViewById(R.id.item_message_content)).getText().toString()));
        // Reloading notices puts nothing new on screen, so it is seen as a further logged answer
        // containing datetime.
        long notices = answers("datetime");
        drag(main.findViewById(R.id.layout_message_sys_layout), 150);
        waitUntil(() -> answers("datetime") > notices);
        drag(main.findViewById(R.id.layout_message_private_layout), -150);
        drag(main.findViewById(R.id.layout_message_sys_layout), -150);
        // Each list logs its no-more message once, so the two counts together reach 2.
        waitUntil(() -> answers("没有更多会话了") + answers("没有更多通知了") == 2);
        // Pulling past the last page leaves the first rows as they were.
        assertEquals("王医生", ((TextView) row(main, R.id.layout_message_private_list, 0)
                .findViewById(R.id.item_message_name)).getText().toString());
        assertEquals(notice.getText().toString(), ((TextView) row(main, R.id.layout_message_sys_list, 0)
                .findViewById(R.id.item_message_sys_content)).getText().toString());
        // The row view built earlier by the adapter still starts the chat with the doctor, user 1.
        conversation.performClick();
        Intent chat = nextStarted(main);
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("to_userid"));
    }

    /** The BadgeHelper beside a tab's title. */
    private static TextView badge(TabHost tabs, int tab) {
        ViewGroup indicator = (ViewGroup) tabs.getTabWidget().getChildTabViewAt(tab);
        // The badge is the second child of the indicator's second child.
        return (TextView) ((ViewGroup) indicator.getChildAt(1)).getChildAt(1);
    }

    private static Intent notified(MsgType type, String size) {
        // Builds the extras a message notification carries: its type and the count as a string.
        return new Intent().putExtra("msgType", type).putExtra("msgSize", size);
    }

    @Test
    public void aMessageNotificationsIntentShowsItsTabWithTheCountOnTheBadge() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                notified(MsgType.SYS, "3")).setup();
        TabHost tabs = main.get().findViewById(R.id.layout_message_tabhost);
        assertTrue(tabs.isShown());
        // A system notice selects tab 1 and puts its count of 3 on that tab's badge.
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("3", badge(tabs, 1).getText().toString());
        assertTrue(badge(tabs, 1).isShown());

        // singleTask: a later notification comes as a new intent
        main.pause().newIntent(notified(MsgType.CHAT, "2")).resume();
        // A chat notification switches to tab 0 and sets its badge.
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("2", badge(tabs, 0).getText().toString());
        main.pause().newIntent(notified(MsgType.CHAT, "0")).resume();
        // A count of 0 hides the badge.
        assertEquals(View.GONE, badge(tabs, 0).getVisibility());
        click(main.get().findViewById(R.id.rbtn_home));
        main.pause().resume(); // back from another screen: the notification is not shown again
        // After leaving for the home tab, resuming alone does not bring the message tab back.
        assertFalse(tabs.isShown());
    }
}
