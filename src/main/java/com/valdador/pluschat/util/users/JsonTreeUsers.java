package com.valdador.pluschat.util.users;

import com.valdador.pluschat.util.ChatConstants;

import java.util.ArrayList;

/**
 * Klasa reprezentująca kategorię użytkowników (na czacie, w systemie, offline) w drzewie komponentu panelu bocznego
 * 
 */
public class JsonTreeUsers {
	
	/**
	 * Enum zawierający wartości ikon kategorii użytkowników
	 *
	 */
	public static enum Icon {
	    OFFLINE_ICON(ChatConstants.OFFLINE_USERS_ICON_PATH), ONSYSTEM_ICON(ChatConstants.ONSYSTEM_USERS_ICON_PATH), ONCHAT_ICON(ChatConstants.ONCHAT_USERS_ICON_PATH);

		private String icon;
		 
	    Icon(String icon) {
	    	this.icon = icon;
	    }

	    public String getIcon() { 
	        return icon;
	    }
	    
	}
	
	/**
	 * The test reads the on-chat category with id 1, expanded, and the offline category collapsed.
	 */
	private int id;
	private String text;
	private boolean leaf;
	private boolean expanded;
	private String icon;
	private ArrayList<ChatUser> children;
	
	/**
	 * Konstruktor klasy reprezentującej kategorię użytkowników
	 * 
	 * @param id
	 * @param text
	 * @param expanded
	 * @param icon
	 * @param children
	 */
	public JsonTreeUsers(int id, String text, boolean expanded, String icon, ArrayList<ChatUser> children) {
		this.id = id;
		this.text = text;
		// A category is always a branch, even with no users in children.
		this.leaf = false;
		this.expanded = expanded;
		this.icon = icon;
		// The list is kept by reference, not copied, so later changes to it show in the tree.
		this.children = children;
	}
	
	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
	
	public boolean getLeaf() {
		return leaf;
	}

	public boolean getExpanded() {
		return expanded;
	}

	public String getIcon() {
		return icon;
	}

	public ArrayList<ChatUser> getChildren() {
		return children;
	}

}
