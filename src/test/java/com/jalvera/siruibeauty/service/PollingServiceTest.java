/*
 * Starts PollingService as a signed-in customer and checks three results: the notifications it
 * posts for unread system and chat messages, the repeating alarm that restarts it, and the unread
 * badge on MainActivity.
 */
package com.jalvera.siruibeauty.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.utils.CommonUtils.MsgType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PollingServiceTest extends AppTestBase {

    private static String text(Notification n) {
        // Joins title and text as "title: text" so one assert covers both.
        return n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pollingNotifiesEachKindOfUnreadMessagesAndSetsTheBadge() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // it asks the server every second start
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class).create();
        service.startCommand(0, 1).startCommand(0, 2);
        // One notification for each kind; the lookups below show that their ids are MsgType
        // ordinals.
        waitUntil(() -> notifications.size() == 2);
        assertEquals("系统消息: 有3条消息未读。", text(notifications.getNotification(MsgType.SYS.ordinal())));
        Notification chat = notifications.getNotification(MsgType.CHAT.ordinal());
        assertEquals("来自医生的消息: 有2条消息未读。", text(chat));
        // The content intent must reopen MainActivity with the message kind and count as extras,
        // and msgSize is read as a String.
        Intent open = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MsgType.CHAT, open.getSerializableExtra("msgType"));
        assertEquals("2", open.getStringExtra("msgSize"));

        MainActivity main = start(MainActivity.class);
        // The alarm's PendingIntent must start PollingService again.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollingService.class.getName(), poll.getComponent().getClassName());
        assertEquals(10000, alarm.getIntervalMs()); // the server's "sec", stored by the poll
        service.startCommand(0, 3).startCommand(0, 4);
        // The badge is found by position, as the second child of btn_msg's parent, not by an id.
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.btn_msg).getParent()).getChildAt(1);
        // The two polls above run while MainActivity is up, and the test waits until the badge
        // becomes visible.
        waitUntil(badge::isShown);
        assertEquals("2", badge.getText().toString());
    }
}
