package com.plusmpm.database.workflow.activities;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.enhydra.shark.Shark;

/**
 * Stand-in for the host platform's task queries. A user's tasks are the lines
 * task.LOGIN.N=process id;process name;process description;activity id;activity name;start time
 * (yyyy-MM-dd HH:mm:ss) of the host's data file, sorted as the ORDER BY text says (one column,
 * ASC or DESC); the paging and filter arguments are not used here.
 */
public class ActivityMisc {

    public static List<Map<String, Object>> getActivitiesAssignedToUser(String userName, String orderBy,
            int start, int limit, Long processDefId, String filter, String filterValue) {
        Properties data = Shark.getInstance().getProperties();
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (String key : data.stringPropertyNames()) {
            if (!key.startsWith("task." + userName + ".")) {
                continue;
            }
            String[] fields = data.getProperty(key).split(";", -1);
            Map<String, Object> task = new HashMap<>();
            task.put("procid", fields[0]);
            task.put("procname", fields[1]);
            task.put("procdescr", fields[2]);
            task.put("activid", fields[3]);
            task.put("actname", fields[4]);
            task.put("actstarttime", Timestamp.valueOf(fields[5]).getTime());
            tasks.add(task);
        }
        String[] order = orderBy.trim().replaceFirst("(?i)^ORDER BY\\s+", "").split("\\s+");
        @SuppressWarnings("unchecked")
        Comparator<Map<String, Object>> comparator = Comparator.comparing(task -> (Comparable<Object>) task.get(order[0]));
        tasks.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        return tasks;
    }
}
