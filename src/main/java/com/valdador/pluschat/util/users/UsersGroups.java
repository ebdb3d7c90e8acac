package com.valdador.pluschat.util.users;

import com.valdador.pluschat.util.ChatDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Klasa zawiarający grupy użytkowników
 * 
 */
public class UsersGroups {
	
	private static UsersGroups instance;
	
	private final LinkedHashMap<String, ArrayList<String>> groupsWithUsers;
	
	/**
	 * Group membership is read once through ChatDao; getNewInstance is needed to reload it.
	 */
	private UsersGroups() {
		this.groupsWithUsers = ChatDao.getGroupsWithUsers();
	}
	
	/**
	 * Zwraca instancję singletonowi
	 * 
	 * @return instancja singletonowa
	 */
	public static synchronized UsersGroups getInstance() {
		if (instance == null) {
	        instance = new UsersGroups();
	    }
	    return instance;
    }
	
	public static UsersGroups getNewInstance() {
		instance = new UsersGroups();
		return instance;
    }
	
	/**
	 * Zwraca mapę, w której 1:n - grupa:użytkownicy 
	 * 
	 * @return mapa
	 */
	public LinkedHashMap<String, ArrayList<String>> getGroupsWithUsers() {
		return this.groupsWithUsers;
	}
	
}
