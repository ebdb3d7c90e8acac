package com.valdador.pwfl.administration.user;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host platform's group finder: the groups the host's users belong to, in the
 * order they first appear; every relation is always loaded.
 */
public class UserGroupFinder {

    public List<UserGroup> getAll(String... relations) {
        Set<UserGroup> groups = new LinkedHashSet<>();
        for (User user : new UserFinder().getAll()) {
            groups.addAll(user.getGroups());
        }
        return new ArrayList<>(groups);
    }
}
