/*
 * Keeps one sender's messages in arrival order, starting with the one passed to the constructor,
 * so a new Messages never starts out empty.
 */
package com.valdador.pluschat.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wiadomości od jednego nadawcy.
 */
public class Messages {

    private String sender;
    private List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

    public Messages(String sender, Message first) {
        this.sender = sender;
        this.messages.add(first);
    }

    public String getSender() {
        return sender;
    }

    /**
     * Hands out the synchronized list itself, so iterating it is guarded only while the caller
     * holds the list's lock.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public void addMessage(Message message) {
        messages.add(message);
    }
}
