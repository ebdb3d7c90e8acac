package com.valdador.pwfl.administration.user;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the host platform's user group.
 */
public class UserGroup {

    private final String name;
    private final Set<User> users = new LinkedHashSet<>();

    public UserGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<User> getUsers() {
        return users;
    }
}
