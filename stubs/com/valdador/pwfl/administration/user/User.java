package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.structure.Position;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the host platform's user account.
 */
public class User {

    private final String userName;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final Set<Position> positions = new LinkedHashSet<>();
    private final Set<UserGroup> groups = new LinkedHashSet<>();

    public User(String userName, String firstName, String lastName, String email) {
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Set<Position> getPositions() {
        return positions;
    }

    public Set<UserGroup> getGroups() {
        return groups;
    }
}
