/*
 * Exercises the chat Server directly, without controllers. It checks that idle users are dropped
 * from UsersOnChat and their unread messages become notifications, and that a reader draining one
 * user's queue gets every message while another thread keeps adding to it. It also checks how a
 * Message formats its date. Both Server tests take the Server from Server.getInstance and use the
 * shared UsersOnChat.getInstance.
 */
package com.valdador.pluschat.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.plusmpm.database.notifications.Notification;
import com.plusmpm.util.notifications.NotificationManager;
import com.valdador.pluschat.util.users.UsersOnChat;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

public class ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void idleUserLeavesTheChatAndUnreadMessagesBecomeNotifications() {
        Server server = Server.getInstance(new MockHttpServletRequest(), "pluschat");
        UsersOnChat.getInstance().addUser("pzielinski");
        server.getMessages("pzielinski", false);
        // This message stays unread, so checkActivity has something to turn into a notification.
        server.addMessage("anowak", "pzielinski", new Message("Nieprzeczytana"));
        ((Map<String, Date>) ReflectionTestUtils.getField(server, "lastActivity")).put("pzielinski", new Date(System.currentTimeMillis() - 6000));

        // The last activity was set 6 seconds back through reflection, and the test expects that
        // gap to count as idle.
        server.checkActivity();

        assertFalse(UsersOnChat.getInstance().getUsersOnChat().contains("pzielinski"));
        Notification notification = NotificationManager.getNotifications("pzielinski").stream()
                .filter(n -> n.getMessage().startsWith("Nieprzeczytana<br/>")).findFirst().get();
        assertEquals("anowak (PlusChat)", notification.getSender());
    }

    @Test
    public void messagesAddedWhileTheQueueIsReadAreAllDelivered() throws Exception {
        Server server = Server.getInstance(new MockHttpServletRequest(), "pluschat");
        // A high count keeps the sender running long enough for reads and adds to overlap many
        // times.
        int sent = 200000;
        Thread sender = new Thread(() -> {
            for (int i = 0; i < sent; i++) {
                server.addMessage("pzielinski", "anowak", new Message("Kolejna"));
            }
        });
        sender.start();
        int received = 0;
        boolean last = false;
        while (!last) {
            // Read before draining: once the sender is seen finished, one more full drain still
            // runs and picks up messages added between the previous read and the end of the
            // thread. Checking after the drain could leave those last messages uncounted.
            last = !sender.isAlive();
            // The total only reaches 200000 if each message is returned by exactly one read: a
            // lost message lowers it and a repeated one raises it.
            for (Messages messages : server.getMessages("anowak", false)) {
                received += messages.getSender().equals("pzielinski") ? messages.getMessages().size() : 0;
            }
        }
        assertEquals(sent, received);
    }

    @Test
    public void messageShowsTheTimeTodayAndTheDateOtherwise() {
        Message message = new Message("x");
        // substring(11) drops the 10-character date and the space, so 2026-12-03 14:15:00 gives
        // 14:15:00, the form expected for a message of today.
        assertEquals(message.getDateFormatted().substring(11), message.getDateOrTimeFormatted());
        // Moving the date 24 hours back puts it on yesterday, so the full date and time are
        // expected.
        ReflectionTestUtils.setField(message, "date", new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        assertEquals(message.getDateFormatted(), message.getDateOrTimeFormatted());
        // The full form must be four-digit year, month and day, a space, then hours, minutes and
        // seconds.
        assertTrue(message.getDateFormatted().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
