/*
 * Static helpers shared by the chat controllers. refreshData rebuilds the cached singletons for
 * groups, users and the divided user lists, and makes sure the archive document class for stored
 * conversations exists. The other helpers check the session login, rank a user's state from
 * UsersOnChat and the platform's logged-in users, build group trees without the caller, post
 * notifications, list a user's assigned activities as JSON, and write a conversation to a file
 * that is archived with date and participant indexes. Reads of the UsersOnChat list here hold its
 * lock.
 */
package com.valdador.pluschat.util;

import com.plusmpm.database.DBManagement;
import com.plusmpm.database.IndexTable;
import com.plusmpm.database.notifications.Notification;
import com.plusmpm.database.workflow.activities.ActivityMisc;
import com.plusmpm.util.SessionManager;
import com.plusmpm.util.notifications.NotificationManager;
import com.plusmpm.util.notifications.NotificationReceiver;
import com.plusmpm.util.notifications.NotificationReceiverType;
import com.valdador.pluschat.connection.Server;
import com.valdador.pluschat.util.users.ChatUser;
import com.valdador.pluschat.util.users.DividedUsers;
import com.valdador.pluschat.util.users.GroupUsersTree;
import com.valdador.pluschat.util.users.Users;
import com.valdador.pluschat.util.users.UsersGroups;
import com.valdador.pluschat.util.users.UsersOnChat;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.Device;
import com.valdador.pwfl.archive.Directory;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.exception.DeviceNotExistOnDiskException;
import com.valdador.pwfl.archive.exception.DeviceNotFoundException;
import com.valdador.pwfl.archive.exception.NotEnoughSpaceOnDeviceException;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.context.i18n.LocaleContextHolder;

public class ChatTools {

    public static Logger log = Logger.getLogger(ChatTools.class);
    
    /**
     * Rebuilds groups first, then users, then the split for this login; addDocClass runs on every
     * refresh but creates archive objects only when the class is missing, and any exception it
     * does not catch reaches the caller.
     */
    public static void refreshData(String login) {
        UsersGroups.getNewInstance();
        Users.getNewInstance();
        DividedUsers.getNewInstance(login);
        addDocClass();
    }
    
    /**
     * Checks if current user is authorized
     * @return true if current user is authorized
     */
    public static boolean isUserAuthorized(HttpServletRequest request) {
        // Passing false keeps this check from creating a session, so a request without one fails
        // here.
        HttpSession session = request.getSession(false);
        if(session == null) return false;
        final String username = (String) session.getAttribute("username");
        // StringUtils.isEmpty covers both a missing attribute and an empty string.
        if (StringUtils.isEmpty(username)) {
            return false;
        }
        return true;
    }
    
    /**
     * Gets int value of user state: on chat, on system or offline
     * @param login
     * @return state of user
     */
    public static int getUserState(String login) {
        // Copies the logged-in users so the check works on a snapshot.
        List<String> loggedUsers = new ArrayList<>(SessionManager.getLoggedUsers());
        List<String> usersOnChat = UsersOnChat.getInstance().getUsersOnChat();
        // On chat wins over on system, which wins over offline: a user who is both logged in and
        // in UsersOnChat gets ONCHAT.
        synchronized(usersOnChat) {
        	if(usersOnChat.contains(login))
        		return ChatUser.State.ONCHAT.getState();
        }
        if(loggedUsers.contains(login))
        	return ChatUser.State.ONSYSTEM.getState();
        return ChatUser.State.OFFLINE.getState();
    }
    
    
    /**
     * Updates user's state according to their current state (online or offline)
     */
    public static void updateUsersState() {
    	// Updates each cached ChatUser in place, setting the state before calling setIcon.
    	List<ChatUser> users = Users.getInstance().getUsers();
        for( ChatUser user : users ) {
        	user.setState(ChatTools.getUserState(user.getLogin()));
        	user.setIcon();
         }
    }
    
    /**
     * Gets all groups with active users
     * @param login Application user login
     * @return List<GroupUsersTree> with groups with users
     */
	public static ArrayList<GroupUsersTree> getGroupUsers(String login) {
		// Builds one tree per group in the cached group order. It leaves out the caller and any
		// username not found in the Users cache, and drops groups that end up empty. Example:
		// G=[me, a, ghost] for login me, with ghost unknown, yields G with [a]; a group holding
		// only me yields nothing.
		LinkedHashMap<String,ArrayList<String>> groupWithUsers = UsersGroups.getInstance().getGroupsWithUsers();
		ArrayList<GroupUsersTree> groupUsers = new ArrayList<GroupUsersTree>();
		
		for( String groupid : groupWithUsers.keySet() ) {
	 		ArrayList<ChatUser> alUsers = new ArrayList<ChatUser>();
			for( String username : groupWithUsers.get(groupid) ) {
				if(username.equals(login)) continue;
				ChatUser user = Users.getInstance().getUser(username);
				if(user != null) alUsers.add(user);
	    	}
			
			if(alUsers.size() > 0) {
				groupUsers.add(new GroupUsersTree(groupid, alUsers));
			}
		}

		return groupUsers;
	}
	
	/**
	 * Collects only the names, in the set's iteration order; two positions with the same name give
	 * the name twice.
	 */
	public static List<String> transformPositions(Set<Position> positions) {
		List<String> transformed = new ArrayList<>();
		
		for(Position position : positions) {
			transformed.add(position.getName());
		}
		return transformed;
	}
    
	/**
	 * Same as transformPositions, for group names.
	 */
	public static List<String> transformGroups(Set<UserGroup> groups) {
		List<String> transformed = new ArrayList<>();
		
		for(UserGroup group : groups) {
			transformed.add(group.getName());
		}
		return transformed;
	}

    /**
     * Creates LinkedHashMap with key of keyColumn and values as list of valueColumn
     * @param records 
     * @param keyColumn
     * @param valueColumn
     * @return Map with keys and list of values (Map<STRING = LIST<STRING>>)
     */
	public static LinkedHashMap<String,ArrayList<String>> getProperMap(List<HashMap<String, String>> records, String keyColumn, String valueColumn) {
		// Groups record values by key, keeping keys in first-seen order. Example: rows {k=A,v=1},
		// {k=B,v=2}, {k=A,v=3} give A=[1,3] and B=[2]. A record missing either column contributes
		// a null key or a null value.
		LinkedHashMap<String,ArrayList<String>> properMap = new LinkedHashMap<String,ArrayList<String>>();
		
		for(HashMap<String, String> record : records) {
			String key = record.get(keyColumn);
			String value = record.get(valueColumn);
			
			if(!properMap.containsKey(key)) {
				properMap.put(key, new ArrayList<String>());
				properMap.get(key).add(value);
			} else {
				properMap.get(key).add(value);
			}
		}
		return properMap;		
	}

	/**
	 * Add notification if user is not online in Notification Bar
	 * @param sender
	 * @param sReceiver
	 * @param message
	 */
	public static void addNotification(String sender, String sReceiver, String message) {
		// Only the user's text is HTML-escaped; the link to the chat page is appended afterwards,
		// so its markup stays live.
		message = StringEscapeUtils.escapeHtml4(message);
		message += "<br/><a href=\"" + Server.getContextPath() + "/plusChat/execute\">-> PlusChat <-</a>";
		
        Notification notification = new Notification();
		// The suffix marks the notification as coming from the chat.
		notification.setSender(sender + " (PlusChat)");
		notification.setMessage(message);
		// Addressed to a single user by name and handed to the platform's NotificationManager.
		NotificationReceiver receiver = new NotificationReceiver(NotificationReceiverType.USER, sReceiver);
		NotificationManager.add(notification, receiver);
	}

	public static void addDocClass()
	{
		try {
			// The class name comes from the Shark properties; when a class with that name already
			// exists, nothing else here runs.
			String docClassName = Shark.getInstance().getProperties().getProperty("PCDocClassName");
			DBManagement dbm = new DBManagement();
			DocumentClassService ds = ServiceFactory.getDocumentClassService();
	        DocumentClass documentClass = ds.getDocumentClass(docClassName, new String[] {});
	        if (documentClass == null) {
	        	String deviceName = Shark.getInstance().getProperties().getProperty("PCDeviceName");
	        	String devicePath = Shark.getInstance().getProperties().getProperty("PCDevicePath");
	        	String deviceSize = Shark.getInstance().getProperties().getProperty("PCDeviceSize");
	        	String directoryName = Shark.getInstance().getProperties().getProperty("PCDirectoryName");
	        	String PCDocClassDesc = "Klasa dokumentów przechowująca rozmowy między użytkownikami";
	        	// Normalizes the path to forward slashes with a trailing slash, so C:\chat becomes
	        	// C:/chat/; an empty PCDevicePath makes charAt throw, and that exception is not
	        	// one of those caught below.
	        	devicePath = devicePath.replace('\\', '/');
	        	if (devicePath.charAt(devicePath.length() -1) != '/')
	        		devicePath += '/';
	        	
	        	File file = new File(devicePath);
	            if (!file.exists()) {
	                // mkdir creates only the last path element, so the parent directory must
	                // already exist.
	                file.mkdir();
	            }

	        	ArchiveStorageService as = ServiceFactory.getArchiveStorageService();
	        	Device device = new Device();
	        	device.setDeviceName(deviceName);
	        	device.setDevicePath(devicePath);
	        	// The size property is parsed as a long; a non-numeric value throws
	        	// NumberFormatException, which leaves this method.
	        	device.setDeviceSize(new Long(deviceSize));
	        	// The device starts with free space 0, while its directory starts with free space
	        	// equal to its full size.
	        	device.setDeviceFreeSpace(new Long(0));
	        	as.createDevice(device);
	        	
	        	Directory directory = new Directory();
	        	directory.setDevice(device);
	        	directory.setDirectoryName(directoryName);
	        	directory.setDirectorySize(new Long(deviceSize));
	        	directory.setDirectoryFreeSpace(new Long(deviceSize));
	        	directory.setDirectoryThreshold(new Long(100));
	        	// The directory is created after the device because it references that device.
	        	as.createDirectory(directory);
	        	
		        documentClass = new DocumentClass();
		        documentClass.setName(docClassName);
		        documentClass.setDescription(PCDocClassDesc);
		        documentClass.setExpiration("");
		        documentClass.setExpirationType("on");
		        documentClass.setDirectory(directory);
		        documentClass.setEncoding(false);
		        documentClass.setCipherAlgorithm("");
		        documentClass.setCompressing(false);
		        documentClass.setKeyLength(new Long("0"));
		        documentClass.setOrderId(new Long(1));
		        documentClass.setIndexing(false);
		        documentClass.setIndexPath(devicePath + directoryName + "/indexDir_" + String.valueOf(documentClass.getId()));    		        

		        ds.createDocumentClass(documentClass);
		        
	        	// Adds the two indexes that addDocument fills: a date index for the conversation
	        	// start with order 0 and a string index for the participants with order 1.
	        	IndexTable indexTable = new IndexTable(documentClass.getId(), "Data rozpoczęcia rozmowy", "Data rozpoczęcia rozmowy", "date", "");
	        	indexTable.setIndexOrderId(new Long(0));
	        	dbm.addIndex(indexTable);
	        	
	        	indexTable = new IndexTable(documentClass.getId(), "Uczestnicy rozmowy", "Uczestnicy rozmowy", "string", "");
	        	indexTable.setIndexOrderId(new Long(1));
	        	dbm.addIndex(indexTable);
	        	
	        }
        } catch(DeviceNotExistOnDiskException e) {
        	log.error(e.getMessage(),e);
        } catch(DeviceNotFoundException e) {
        	log.error(e.getMessage(),e);
		} catch(NotEnoughSpaceOnDeviceException e){		    
			log.error(e.getMessage(),e);
		}
	}
    
    public static JSONArray getAssignmentTasks(String username) throws JSONException {
        JSONArray assignments = new JSONArray();
        
        // Lists the newest activities first.
        String sOrderBy= " ORDER BY actstarttime DESC ";
        List<Map<String,Object>> result = ActivityMisc.getActivitiesAssignedToUser(
        		username, sOrderBy, 0, 0, new Long(0), null, null);
        for(Map<String,Object> resultElement : result){
        	String assgid = (String) resultElement.get("activid");  
        	String procid = (String) resultElement.get("procid");
        	String procname = (String) resultElement.get("procname");
        	String procdescr = (String) resultElement.get("procdescr");
        	String actname = (String) resultElement.get("actname");
        	Long actstarttime = (Long) resultElement.get("actstarttime");
        	// SimpleDateFormat is not thread-safe, and this per-row instance is never shared; the
        	// epoch-millisecond start time is printed with DATETIME_FORMAT in the JVM's default
        	// time zone.
        	SimpleDateFormat sdf = new SimpleDateFormat(ChatConstants.DATETIME_FORMAT);
        	// A null actstarttime fails on unboxing here.
        	String startDate = sdf.format(new Date(actstarttime));
 
	        JSONObject assignment = new JSONObject();
	        
	        assignment.put("processId", procid);
	        assignment.put("processName", procname);
	        assignment.put("processDesc", procdescr);
	        assignment.put("activityId", assgid);
	        assignment.put("activityName", actname);
	        assignment.put("startDate", startDate);
	        assignments.put(assignment);
        }
        return assignments;
    }
	
    /**
     * Writes the conversation to the given file and stores it as a document in the archive
     */
    public static WfDocument addDocument
    	(String username, String reciver, List<String> conversation, DocumentClass documentClass, String startDate, String desc, File file, InputStream is) 
    	throws FileNotFoundException, UnsupportedEncodingException {

    	// The header line names both participants, with a label looked up in the current locale's
    	// language.
    	ArrayList<String> conv = new ArrayList<>();
		conv.add(	Language.getText(LocaleContextHolder.getLocale().getLanguage(), 
				"Rozmowa pomiędzy użytkownikami") +": '"+ username + "', '" + reciver + "'." + System.getProperty("line.separator"));
    	for(String sText:conversation) {
    		// Bold tags are dropped and <br/> becomes a line break; each entry also gets a
    		// trailing separator and println adds another, so entries end up separated by a blank
    		// line.
    		sText = sText.replace("<b>", "");
    		sText = sText.replace("</b>", "");
    		sText = sText.replace("<br/>", System.getProperty("line.separator"));
			sText += System.getProperty("line.separator");
    		conv.add(sText);
    	}
		// Example: username a and reciver b give a-b.txt as the archived file name.
		String fileName = username + "-" + reciver + ".txt";

		// Overwrites the given file; closing the writer before the file is read back flushes the
		// text to disk.
		PrintWriter writer = new PrintWriter(file, "UTF-8");
		for(String str: conv) {
			writer.println(str);
		}
		writer.close();

		is = new FileInputStream(file);
    	
    	// The stream parameter has been replaced by a new stream over the file just written, and
    	// the definition hands that stream to the document service.
    	Set<DocumentClassIndex> indecies = documentClass.getIndexes();
    	Map<Long, Object> docIndecies = new HashMap<>();
    	// DATE indexes get startDate as passed and every other index gets "username,reciver",
    	// which matches the two indexes that addDocClass creates.
    	for (DocumentClassIndex index : indecies) {
    		if(index.getType() == IndexType.DATE) { 
    			docIndecies.put(index.getId(), startDate);
    		} else
    		{
    			docIndecies.put(index.getId(), username + "," + reciver);
    		}
    	}
    	
		DocumentDefinition definition = new DocumentDefinition();
		definition.setDocumentClassId(documentClass.getId());
		definition.setFileName(fileName);
		definition.setDescription(desc);
		definition.setUserName(username);
		definition.setIndexes(docIndecies);
		definition.setInputStream(is);

		DocumentService documentService = ServiceFactory.getDocumentService();
		WfDocument wfDocument = documentService.addDocument(definition);
		return wfDocument;
    }
}
