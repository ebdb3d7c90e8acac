package com.plusmpm.database.notifications;

/**
 * Stand-in for the host platform's notification, shown in its notification bar.
 */
public class Notification {

    private String sender;
    private String message;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
