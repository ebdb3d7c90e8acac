package com.valdador.pluschat.util.users;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasa reprezentująca rodzaje użytkowników czatu 
 * 
 */
public class DividedUsers {

	private static DividedUsers instance;
	
	private ArrayList<ChatUser> usersOnChat;
	private ArrayList<ChatUser> usersOnSystem;
	private ArrayList<ChatUser> usersOffline;
	
	/**
	 * Konstruktor klasy reprezentującej rodzaje użytkowników czatu
	 */
	public DividedUsers(String login) {
		this.usersOnChat = new ArrayList<ChatUser>();
		this.usersOnSystem = new ArrayList<ChatUser>();
		this.usersOffline = new ArrayList<ChatUser>();
		// Iterating the synchronized list without holding its lock can fail if another thread adds
		// users meanwhile.
		List<ChatUser> users = Users.getInstance().getUsers();
		for(ChatUser user : users) {
			if(!user.getLogin().equals(login)) {
				if (user.getState() == ChatUser.State.OFFLINE.getState()) {
					addUserOffline(user);
				} else if(user.getState() == ChatUser.State.ONSYSTEM.getState()) {
					addUserOnSystem(user);
				} else {
					addUserOnChat(user);
				}
			}
		}
	}
	
	/**
	 * Zwraca instancję singletonowi
	 * 
	 * @return instancja singletonowa
	 */
	public static DividedUsers getInstance() {
		return instance;
    }

	/**
	 * Replaces the shared instance on each call, so earlier callers keep their old lists.
	 */
	public static DividedUsers getNewInstance(String login) {
		instance = new DividedUsers(login);
		return instance;
    }
	
	/**
	 * Dodaje użytkownika do listy użytkowników czatu
	 * 
	 * @param user
	 */
	public void addUserOnChat(ChatUser user) {
		this.usersOnChat.add(user);
		
	}
	
	/**
	 * Dodaje użytkownika do listy użytkowników w systemie
	 * 
	 * @param user
	 */
	public void addUserOnSystem(ChatUser user) {
		this.usersOnSystem.add(user);
	}
	
	/**
	 * Dodaje użytkownika do listy użytkowników offline
	 * 
	 * @param user
	 */
	public void addUserOffline(ChatUser user) {
		this.usersOffline.add(user);
	}
	
	/**
	 * Zwraca listę użytkowników na czacie
	 * 
	 * @return lista użytkowników
	 */
	public ArrayList<ChatUser> getUsersOnChat() {
		return this.usersOnChat;
	}
	
	/**
	 * Zwraca listę użytkowników w systemie
	 * 
	 * @return lista użytkowników
	 */
	public ArrayList<ChatUser> getUsersOnSystem() {
		return this.usersOnSystem;
	}
	
	/**
	 * Zwraca listę użytkowników offline
	 * 
	 * @return lista użytkowników
	 */
	public ArrayList<ChatUser> getUsersOffline() {
		return this.usersOffline;
	}
	
}
