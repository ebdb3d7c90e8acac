package com.plusmpm.util;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host platform's session manager: the logins signed in through the host (the
 * host start's sign-in adds them).
 */
public class SessionManager {

    private static final Set<String> loggedUsers = ConcurrentHashMap.newKeySet();

    public static Collection<String> getLoggedUsers() {
        return loggedUsers;
    }

    public static void addLoggedUser(String login) {
        loggedUsers.add(login);
    }
}
