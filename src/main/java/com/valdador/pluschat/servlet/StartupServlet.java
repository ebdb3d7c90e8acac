/*
 * Handles a user opening the chat window: it marks the session login as on chat, rebuilds the
 * cached groups, users and their on-chat, on-system and offline split through
 * ChatTools.refreshData, then returns those three lists as a JSON tree. getJsonUsers turns each
 * non-empty list into a labelled node with a fixed id and icon, and expands only the first node
 * present. Failures are logged and answered with status 500; the finally block still sets the JSON
 * content type.
 */
package com.valdador.pluschat.servlet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.valdador.pluschat.util.ChatTools;
import com.valdador.pluschat.util.Language;
import com.valdador.pluschat.util.users.ChatUser;
import com.valdador.pluschat.util.users.DividedUsers;
import com.valdador.pluschat.util.users.JsonTreeUsers;
import com.valdador.pluschat.util.users.UsersOnChat;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Servlet launched when user open PlusChat window
 * It registers the user as being on chat and refreshes user data
 * It prepares JSON object with users (with theirs current states)
 */
@Controller
@RequestMapping("plusChat")
public class StartupServlet {

	private static final long serialVersionUID = 1L;
	public static Logger log = Logger.getLogger(StartupServlet.class);
	
	@RequestMapping(value = "startupServlet", method = {RequestMethod.POST ,RequestMethod.GET})
	 public void doReq(HttpServletRequest request, HttpServletResponse response) {
        // The language is read from Spring's locale for this thread before any checks and is used
        // only for the node labels.
        String lang = LocaleContextHolder.getLocale().getLanguage();
        PrintWriter printWriter = null;
        String answer = null;
        try {
            if(!ChatTools.isUserAuthorized(request)) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;    
            }
            
            String login = (String) request.getSession(false).getAttribute( "username" );
            UsersOnChat usersOnChat = UsersOnChat.getInstance();
			// Registering comes before refreshData, so the rebuilt state can already count this
			// login as on chat.
			usersOnChat.addUser(login);
			
			ChatTools.refreshData(login);

			answer = getJsonUsers(lang);

        } catch(Exception e) {
            log.error(e.getMessage(),e);
            // answer stays null here, so the body printed after this status is the text null.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            try {
                response.setContentType("application/json;charset=UTF-8");
                printWriter = response.getWriter(); 
                printWriter.print(answer);
            } catch(Exception e) {
                log.error(e.getMessage(),e);
            }
            if(printWriter != null) printWriter.close();
        }
    } 
	
    /**
     * Gets JSON object of users
     * @param lang language of the tree labels
     * @return JSON object as String
     * @throws JsonProcessingException 
     */
	private static String getJsonUsers(String lang) throws JsonProcessingException {
		// Node ids stay 1, 2 and 3 even when a list is skipped, so a client can tell the nodes
		// apart by id. Example: with nobody on chat but some users on system and some offline, the
		// list holds nodes 2 and 3, and only node 2 is expanded.
		ArrayList<JsonTreeUsers> treeUsers = new ArrayList<JsonTreeUsers>();
		
		DividedUsers du = DividedUsers.getInstance();
		ArrayList<ChatUser> usersOnChat = du.getUsersOnChat();
		ArrayList<ChatUser> usersOnSystem = du.getUsersOnSystem();
		ArrayList<ChatUser> usersOffline = du.getUsersOffline();
		  
		// only the first non-empty node is expanded
		boolean expanded = true;
		if(!usersOnChat.isEmpty()) {
			// The label string is the lookup key passed with lang to Language.getText.
			JsonTreeUsers data = new JsonTreeUsers(1, Language.getText(lang, "Użytkownicy na czacie"), expanded, JsonTreeUsers.Icon.ONCHAT_ICON.getIcon(), usersOnChat);
			treeUsers.add(data);
			// Clearing the flag after the first node is added keeps every later node collapsed.
			expanded = false;
		}
		if(!usersOnSystem.isEmpty()) {
			JsonTreeUsers data = new JsonTreeUsers(2, Language.getText(lang, "Użytkownicy w systemie"), expanded, JsonTreeUsers.Icon.ONSYSTEM_ICON.getIcon(), usersOnSystem);
			treeUsers.add(data);
			expanded = false;
		} 
		if(!usersOffline.isEmpty()) {
			JsonTreeUsers data = new JsonTreeUsers(3, Language.getText(lang, "Użytkownicy offline"), expanded, JsonTreeUsers.Icon.OFFLINE_ICON.getIcon(), usersOffline);
			treeUsers.add(data);
			expanded = false;
		}
		
		// creates JSON object from list of users
		ObjectMapper mapper = new ObjectMapper();
		// Unlike GroupUsersLoad, no UserIdIgnore mixin is registered, so the ChatUser objects
		// inside the nodes are written without it.
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String jsonUsers = ow.writeValueAsString(treeUsers);
		return jsonUsers;
	}
}
