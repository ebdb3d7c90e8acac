package com.plusmpm.util.notifications;

import com.plusmpm.database.notifications.Notification;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host platform's notification bar: keeps each receiver's notifications and logs
 * them.
 */
public class NotificationManager {

    private static final Logger log = Logger.getLogger(NotificationManager.class);
    private static final Map<String, List<Notification>> notifications = new ConcurrentHashMap<>();

    public static void add(Notification notification, NotificationReceiver receiver) {
        notifications.computeIfAbsent(receiver.getId(), id -> new CopyOnWriteArrayList<>()).add(notification);
        log.info("Notification for '" + receiver.getId() + "' from " + notification.getSender() + ": "
                + notification.getMessage());
    }

    public static List<Notification> getNotifications(String receiverId) {
        return notifications.getOrDefault(receiverId, Collections.emptyList());
    }
}
