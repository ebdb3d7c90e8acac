/*
 * Keeps chat messages in memory, grouped by receiver and then by sender, and records when each
 * user last collected them. The first getInstance call creates the one shared instance. That call
 * also fixes the context path and starts a timer that runs checkActivity every 10 seconds,
 * beginning immediately. A user who stops polling for more than 5 seconds is removed from
 * UsersOnChat. Any messages still queued for that user are passed to ChatTools.addNotification,
 * one call per message.
 */
package com.valdador.pluschat.connection;

import com.valdador.pluschat.util.ChatTools;
import com.valdador.pluschat.util.users.UsersOnChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class Server {

    public static Logger log = Logger.getLogger(Server.class);

    private static Server instance;
    private static String contextPath;
    /**
     * Maps a receiver's username to a list holding one Messages entry per sender.
     */
    private Map<String, List<Messages>> usersMessages = new ConcurrentHashMap<String, List<Messages>>();
    /**
     * Maps a username to the time of its last getMessages call; checkActivity compares this time
     * with now to decide whether the user has left.
     */
    private Map<String, Date> lastActivity = new ConcurrentHashMap<String, Date>();

    private Server(HttpServletRequest request, String pluginKey) {
        // The field is static and is set only here, so it keeps the path from the request that
        // created the instance. Later requests with another context or plugin key do not change
        // it.
        contextPath = request.getSession().getServletContext().getContextPath() + "/plugin/" + pluginKey;
        final Timer onlineUsers = new Timer();
        onlineUsers.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                checkActivity();
            }
        }, 0, 10000);
    }

    /**
     * Synchronized so that simultaneous first requests still create only one instance. Once the
     * instance exists, the request and plugin key arguments are ignored.
     */
    public static synchronized Server getInstance(HttpServletRequest request, String pluginKey) {
        if (instance == null) {
            instance = new Server(request, pluginKey);
        }
        return instance;
    }

    /**
     * Every call marks the user active. With toNotifs false, the caller receives the queued
     * messages and the queue is emptied, so each message is handed out once. With toNotifs true, a
     * copy is returned and the queue is left as it is. A user with no queue gets an empty list,
     * never null.
     */
    public synchronized List<Messages> getMessages(String username, boolean toNotifs) {
        lastActivity.put(username, new Date());
        List<Messages> messages = new ArrayList<Messages>();
        if (usersMessages.get(username) != null) {
            messages.addAll(usersMessages.get(username));
            if (!toNotifs) {
                usersMessages.get(username).clear();
            }
        }
        return messages;
    }

    /**
     * If this sender already has an entry for this receiver, the message is appended to it;
     * otherwise a new entry is added. A receiver's first message creates the list, wrapped as a
     * synchronized list.
     */
    public synchronized void addMessage(String sender, String reciver, Message message) {
        if (usersMessages.containsKey(reciver)) {
            boolean isSender = false;
            List<Messages> reciverMsgs = usersMessages.get(reciver);
            for (Messages senderMsgs : reciverMsgs) {
                if (senderMsgs.getSender().equals(sender)) {
                    senderMsgs.addMessage(message);
                    isSender = true;
                    break;
                }
            }
            if (!isSender) {
                reciverMsgs.add(new Messages(sender, message));
            }
        } else {
            List<Messages> alMessages = Collections.synchronizedList(new ArrayList<Messages>());
            alMessages.add(new Messages(sender, message));
            usersMessages.put(reciver, alMessages);
        }
    }

    public synchronized void checkActivity() {
        Set<String> usernames = lastActivity.keySet();
        for (String username : usernames) {
            Date lastDate = lastActivity.get(username);
            Date currentDate = new Date();
            // Gap in whole seconds. Integer division makes 5999 ms count as 5, so the user stays;
            // 7000 ms counts as 7, so the user is removed. Math.abs keeps the gap positive if the
            // clock moves back. CheckMessages calls getMessages about once a second while it
            // waits, so a polling client stays under the limit.
            long roznica = Math.abs(currentDate.getTime() - lastDate.getTime()) / 1000;
            if (roznica > 5) {
                UsersOnChat.getInstance().removeUser(username);
                // Called with true so the queue is read without being cleared. The call also puts
                // a fresh time into lastActivity, which the remove below then deletes.
                List<Messages> messages = getMessages(username, true);
                if (messages != null) {
                    for (Messages message : messages) {
                        String sender = message.getSender();
                        for (Message msg : message.getMessages()) {
                            ChatTools.addNotification(sender, username, msg.getMessage());
                        }
                    }
                }
                lastActivity.remove(username);
                log.debug("Użytkownik '" + username + "' opuścił czat.");
            }
        }
    }

    public static String getContextPath() {
        return contextPath;
    }
}
