/*
 * Loads every user group from the platform's UserGroupFinder, looked up as a Spring bean, and
 * flattens the groups into an ordered map from group name to the usernames of its members.
 */
package com.valdador.pluschat.util;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.util.SpringContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Class for DB
 */
public class ChatDao {

    public static Logger log = Logger.getLogger(ChatDao.class);
	
	/**
	 * Reads all user groups with their users
	 * @return Map of group name and list of usernames (GROUP_NAME -> LIST<USERNAME>)
	 */
	public static LinkedHashMap<String,ArrayList<String>> getGroupsWithUsers() {
		UserGroupFinder userGroupFinder = SpringContext.getBean(UserGroupFinder.class);
		List<UserGroup> userGroups = userGroupFinder.getAll("users");
		
		// The LinkedHashMap keeps groups in the order the finder returned them; two groups with
		// the same name would leave only the later group's users.
		LinkedHashMap<String,ArrayList<String>> groupsWithUsers = new LinkedHashMap<>();
		for (UserGroup userGroup : userGroups) {
			// Member order follows the iteration order of getUsers; a group with no users maps to
			// an empty list.
			ArrayList<String> users =
		    		  userGroup.getUsers().stream()
		                      .map(User::getUserName)
		                      .collect(Collectors.toCollection(ArrayList::new));
			groupsWithUsers.put(userGroup.getName(), users);
		}
		return groupsWithUsers;
	}

}
