package com.valdador.pluschat.util.users;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Klasa reprezentująca użytkowników na czacie
 * 
 */
public class UsersOnChat {

    public static Logger log = Logger.getLogger(UsersOnChat.class);
	
	private static UsersOnChat instance;
    
    private List<String> users;
    
    /**
	 * Konstruktor klasy
	 */
    private UsersOnChat() {
    	this.users = Collections.synchronizedList(new ArrayList<String>());
    }
    
    /**
	 * Zwraca instancję singletonowi
	 * 
	 * @return instancja singletonowa
	 */
    public static synchronized UsersOnChat getInstance() {
         if (instance == null) {
              instance = new UsersOnChat();
         }
         return instance;
    }
    
    /**
     * Zwraca listę użytkowników na czacie
     * 
     * @return lista użytkowników
     */
    public List<String> getUsersOnChat() {
    	return this.users;
    }
    
    /**
     * Dodaje użytkownika do listy
     * 
     * @param login
     */
    public void addUser(String login) {
    	// Holding the list lock makes the contains/add check atomic, so a login is stored at most
    	// once.
    	synchronized (users) {
       	if(!users.contains(login)) {
    			users.add(login);
    			log.debug("Użytkownik '" + login + "' dołączył do czatu.");
    		}
    	}
    	
    }
    
    /**
     * Usuwa użytkownika z listy
     * 
     * @param login
     */
    public void removeUser(String login) {
    	// Removes the login's only occurrence; absent logins are ignored.
    	synchronized (users) {
    		users.remove(login);
    	}
    }
	
}
