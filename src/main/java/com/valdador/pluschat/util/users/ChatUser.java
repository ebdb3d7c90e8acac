/*
 * Holds one chat user's login, names, email, groups, positions and presence state, as an item for
 * a side-panel tree. The constructor fills the fields and then derives the icon path from the
 * state code. getGroups and getPositions turn their lists into comma-separated strings for
 * display.
 */
package com.valdador.pluschat.util.users;

import com.valdador.pluschat.util.ChatConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Klasa reprezentująca użytkownika czatu
 * 
 */
public class ChatUser {
	
	/**
	 * Enum zawierający wartości stanu użytkownika
	 *
	 */
	public static enum State {
	    /**
	     * ChatUser stores only these integer codes (OFFLINE 3, ONSYSTEM 2, ONCHAT 1), never the
	     * enum itself, so comparisons go through getState().
	     */
	    OFFLINE(3), ONSYSTEM(2), ONCHAT(1);

	    private int state;

	    State(int state) {
	    	this.state = state;
	    }

	    public int getState() {
	        return state;
	    }
	    
	}
	
	/**
	 * Enum zawierający wartości ikon użytkowników
	 *
	 */
	public static enum Icon {
	    OFFLINE_ICON(ChatConstants.OFFLINE_USER_ICON_PATH), ONSYSTEM_ICON(ChatConstants.ONSYSTEM_USER_ICON_PATH), ONCHAT_ICON(ChatConstants.ONCHAT_USER_ICON_PATH);

		private String icon;
		 
	    Icon(String icon) {
	    	this.icon = icon;
	    }

	    public String getIcon() { 
	        return icon;
	    }
	    
	}
	
	/**
	 * itemId and text both start as the login. getLogin and getId read itemId, and setText changes
	 * only the displayed text.
	 */
	private String itemId;

    private String text;

    private String firstName;

    private String lastName;

    private String email;
    
    private List<String> groups;

    private List<String> positions;

    private int state;
    
    private String icon;
    
    private boolean leaf;
    
    /**
     * Konstruktor klasy reprezentującej użytkownika czatu
     * 
     * @param login
     * @param firstName
     * @param lastName
     * @param email
     * @param groups
     * @param positions
     * @param state
     */
    public ChatUser(String login, String firstName, String lastName, String email, List<String> groups, List<String> positions, int state) {
    	this.itemId = login;
    	this.text = login;
    	this.firstName = firstName;
    	this.lastName = lastName;
    	this.email = email;
    	this.groups = groups;
    	this.positions = positions;
    	this.state = state;
    	this.leaf = true;
    	// setIcon reads state, so it must run after state has been assigned.
    	setIcon();
    }
    
    public String getLogin() {
    	return this.itemId;
    }
    
    public String getId() {
		return this.itemId;
	}

	public void setItemId(String login) {
		this.itemId = login;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The method appends ", " after every group and then cuts the last two characters, so
	 * ["a","b"] gives "a, b". A null or empty list gives "".
	 */
	public String getGroups() {
		if(CollectionUtils.isEmpty(groups)) {
			return "";
		}
		String sGroups = "";
		for(String group : groups) {
			sGroups += group + ", ";
		}
		return sGroups.substring(0, sGroups.length() - 2);
	}

	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
	}

	/**
	 * This uses the same joining as getGroups, so ["x"] becomes "x, " and then "x".
	 */
	public String getPositions() {
		if(CollectionUtils.isEmpty(positions)) {
			return "";
		}
		String sPositions = "";
		for(String position : positions) {
			sPositions += position + ", ";
		}
		return sPositions.substring(0, sPositions.length() - 2);
	}

	public void setPositions(ArrayList<String> positions) {
		this.positions = positions;
	}

	public int getState() {
		return state;
	}

	/**
	 * This does not refresh icon. Call setIcon afterwards, or the icon keeps showing the old
	 * state.
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	public String getIcon() {
		return icon;
	}

	/**
	 * The method checks states in the order offline, then on-system. Any other code, including
	 * ones outside 1 to 3, gets the on-chat icon.
	 */
	public void setIcon() {
		if(getState() == State.OFFLINE.getState()) {
			this.icon = Icon.OFFLINE_ICON.getIcon();
		} else if(getState() == State.ONSYSTEM.getState()) {
			this.icon = Icon.ONSYSTEM_ICON.getIcon();
		} else {
			this.icon = Icon.ONCHAT_ICON.getIcon();
		}
	}

	public boolean getLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

}
