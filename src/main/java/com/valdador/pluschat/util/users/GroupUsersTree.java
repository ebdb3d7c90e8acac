package com.valdador.pluschat.util.users;

import com.valdador.pluschat.util.ChatConstants;

import java.util.ArrayList;

/**
 * Klasa reprezentująca pozycję użytkowników jako grupy w drzewie komponentu panelu bocznego
 * 
 */
public class GroupUsersTree {
	
	private String groupid;
	private String text;
	private boolean leaf;
	private boolean expanded;
	private String icon;
	private ArrayList<ChatUser> children;
	
	/**
	 * Konstrutkor klasy reprezentującej pozycję użytkowników jako grupy
	 * 
	 * @param groupid
	 * @param children
	 */
	public GroupUsersTree(String groupid, ArrayList<ChatUser> children) {
		this.leaf = false;
		this.expanded = false;
		this.icon = ChatConstants.GROUPS_ICON_PATH;
		this.groupid = groupid;
		this.text = groupid;
		this.children = children;
	}
	
	public String getGroupId() {
		return this.groupid;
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
