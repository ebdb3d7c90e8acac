/*
 * Holds shared relative icon paths for user states and groups, and the date patterns used with
 * SimpleDateFormat.
 */
package com.valdador.pluschat.util;

public class ChatConstants {
	
	/**
	 * All icon paths are relative and resolve against the page that uses them.
	 */
	private static final String PATH = "../../../style/img/fam/";   
	public static final String OFFLINE_USER_ICON_PATH = PATH + "bullet_red.png";   
	public static final String ONSYSTEM_USER_ICON_PATH = PATH + "bullet_blue.png";
	public static final String ONCHAT_USER_ICON_PATH = PATH + "bullet_green.png";
	public static final String OFFLINE_USERS_ICON_PATH = PATH + "user_red.png";   
	public static final String ONSYSTEM_USERS_ICON_PATH = PATH + "user.png";
	public static final String ONCHAT_USERS_ICON_PATH = PATH + "user_green.png";
	public static final String GROUPS_ICON_PATH = PATH + "group.png";
	
    /**
     * Used by ChatTools.getAssignmentTasks to format activity start times.
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String ONLYTIME_FORMAT = "HH:mm:ss";
}
