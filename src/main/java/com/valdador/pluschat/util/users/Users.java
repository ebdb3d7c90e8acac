/*
 * Caches every user of the system as a ChatUser in a single shared instance. The constructor loads
 * all users through the finder, converts their positions and groups with ChatTools, asks ChatTools
 * for each login's state, and adds each result to a synchronized list. getInstance builds this
 * once on first use, getNewInstance reloads it from scratch, and getUser searches the cached list.
 */
package com.valdador.pluschat.util.users;

import com.valdador.pluschat.util.ChatTools;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Klasa reprezentująca użytkowników Pluschat
 * 
 */
public class Users {

    public static Logger log = Logger.getLogger(Users.class);
	
	private static Users instance;
    
    private List<ChatUser> users;
    
    /**
	 * Konstruktor klasy reprezentującej użytkowników czatu
	 */
    private Users() {
    	// The synchronized wrapper serializes individual add and get calls coming from several
    	// threads.
    	this.users = Collections.synchronizedList(new ArrayList<ChatUser>());
    	UserFinder uf = FinderFactory.getUserFinder();
        List<User> allUsers = uf.getAll(new String[] { "positions", "groups" });
        for (User user : allUsers) {
        	List<String> positions = ChatTools.transformPositions(user.getPositions());
        	List<String> groups = ChatTools.transformGroups(user.getGroups());
        	ChatUser chatUser = new ChatUser(user.getUserName(), user.getFirstName(), user.getLastName(), user.getEmail(), groups, positions, ChatTools.getUserState(user.getUserName()));
        	addUser(chatUser);
        }
    }
    
    /**
	 * Zwraca instancję singletonowi
	 * 
	 * @return instancja singletonowa
	 */
    public static synchronized Users getInstance() {
         if (instance == null) {
              instance = new Users();
         }
         return instance;
    }
    
    /**
     * Unlike getInstance, this method is not synchronized. It always rebuilds and replaces the
     * shared instance. Lists returned earlier by getUsers still hold the old data.
     */
    public static Users getNewInstance() {
        instance = new Users();
        return instance;
   }
    
    /**
     * Zwraca listę użytkowników
     * 
     * @return lista użytkowników
     */
    public List<ChatUser> getUsers() {
    	return this.users;
    }
    
    /**
     * Dodaje użytkownika do listy
     * 
     * @param user
     */
    public void addUser(ChatUser user) {
    	users.add(user);
    }
    
    /**
     * Zwraca użytkownika po loginie
     * 
     * @param login
     * @return użytkownik
     */
    public ChatUser getUser(String login) {
    	// This is a linear scan where the first matching login wins. The method returns null when
    	// nothing matches, including when login is null.
    	for(ChatUser user : users) {
    		if (user.getLogin().equals(login)) {
    			return user;
    		}
    	}
    	return null;
    }
	
}
