package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.structure.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.enhydra.shark.Shark;

/**
 * Stand-in for the host platform's user finder. The users are the lines
 * user.LOGIN=first name;last name;e-mail;groups;positions of the host's data file (groups and
 * positions comma-separated), in the order of their logins; every relation is always loaded.
 */
public class UserFinder {

    public List<User> getAll(String... relations) {
        Properties data = Shark.getInstance().getProperties();
        Map<String, UserGroup> groups = new HashMap<>();
        List<User> users = new ArrayList<>();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (!key.startsWith("user.")) {
                continue;
            }
            String[] fields = data.getProperty(key).split(";", -1);
            User user = new User(key.substring("user.".length()), fields[0], fields[1], fields[2]);
            for (String name : fields[3].split(",")) {
                if (!name.isEmpty()) {
                    UserGroup group = groups.computeIfAbsent(name, UserGroup::new);
                    group.getUsers().add(user);
                    user.getGroups().add(group);
                }
            }
            for (String name : fields[4].split(",")) {
                if (!name.isEmpty()) {
                    user.getPositions().add(new Position(name));
                }
            }
            users.add(user);
        }
        return users;
    }
}
