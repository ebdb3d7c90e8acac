package com.plusmpm.util.notifications;

/**
 * Stand-in for the host platform's kinds of notification receivers.
 */
public enum NotificationReceiverType {
    USER
}
