package com.plusmpm.util.notifications;

/**
 * Stand-in for the host platform's notification receiver.
 */
public class NotificationReceiver {

    private final NotificationReceiverType type;
    private final String id;

    public NotificationReceiver(NotificationReceiverType type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
