/*
 * Exercises PrivateChatActivity against the local server. The customer's chat with user 1 opens on
 * the newest page of ten messages, pulling down loads an older eleventh, sent text appears at the
 * end, and a message the doctor posts through the HTTP API arrives with the periodic poll. The
 * second test destroys the activity without finishing it and captures System.out to show polling
 * stopped. message(i) renders row i through the adapter and labels it me or you by which content
 * view the row holds.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PrivateChatActivityTest extends AppTestBase {

    /**
     * Set by each test before message() is called.
     */
    private GridView rows;

    private String message(int i) {
        View row = rows.getAdapter().getView(i, null, rows);
        TextView me = row.findViewById(R.id.item_message_private_me_content);
        // A row built with the "me" layout has the me content view; any other row is read as the
        // other party's.
        return me != null ? "me: " + me.getText()
                : "you: " + ((TextView) row.findViewById(R.id.item_message_private_you_content)).getText();
    }

    @Test
    public void showsTheHistorySendsAndReceivesTheDoctorsNewMessages() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        CommonUtils.updateUserInfo(); // as LoginActivity does: "me" is by user id
        // Waits until the profile refresh has stored user id 2, the id that decides which rows are
        // "me".
        waitUntil(() -> "2".equals(MySharedPreferences.getInstance().getValue("userid", "")));
        PrivateChatActivity chat = start(PrivateChatActivity.class, new Intent().putExtra("to_userid", "1"));
        rows = rows(chat.findViewById(R.id.layout_chat_private_list));
        waitUntil(() -> rows.getCount() == 10); // the newest page
        assertEquals("you: 一般3到5次，每次间隔一个月。", message(0));
        rows.setSelection(0); // scrolled back to the top, then pulled down
        shadowOf(getMainLooper()).idle();
        // A positive dy drags downward: the three events fall at y 400, 550 and 700.
        drag(chat.findViewById(R.id.layout_chat_private_layout), 150);
        waitUntil(() -> rows.getCount() == 11); // and the older one before it
        assertEquals("me: 医生您好，光子嫩肤要做几次？", message(0));
        Thread.sleep(3500); // a poll with nothing new leaves the list where it is
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still at the first position after the poll.
        assertEquals(0, rows.getFirstVisiblePosition());

        ((EditText) chat.findViewById(R.id.layout_chat_private_content)).setText("好的，谢谢医生");
        click(chat.findViewById(R.id.layout_chat_private_send));
        waitUntil(() -> rows.getCount() == 12);
        assertEquals("me: 好的，谢谢医生", message(11));

        // api returns the Set-Cookie header of the doctor's login, which then serves as the
        // doctor's session cookie.
        String doctor = api("login?username=doctor&password=doctor123", "");
        // Addressed to user 2, the signed-in customer, so the message belongs in this chat.
        api("post_chat?to_userid=2&chat_content=See+you+on+Monday", doctor);
        waitUntil(() -> rows.getCount() == 13); // the 3 s poll
        assertEquals("you: See you on Monday", message(12));
        // Finished explicitly, unlike the second test, which covers destruction without finishing.
        chat.finish();
    }

    @Test
    public void aChatDestroyedWithoutFinishingStopsPolling() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("to_userid", "1")).setup();
        rows = rows(chat.get().findViewById(R.id.layout_chat_private_list));
        waitUntil(() -> rows.getCount() == 10); // and the 3 s poll started
        chat.pause().stop().destroy(); // as on rotation
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Console output is captured for longer than one 3 s poll interval; the test counts any
        // printed unread_record as a poll still running.
        System.setOut(new PrintStream(console, true));
        try {
            Thread.sleep(3500);
        } finally {
            // Restored in finally so that a failure does not leave later output captured.
            System.setOut(out);
        }
        // No unread_record output during the wait means the poll did not survive the destroy.
        assertFalse(console.toString().contains("unread_record"));
    }
}
