/*
 * Delivers a chat message from the session user to one or more receivers, given either as
 * usernames or as group names that are expanded to their members. Each receiver gets the message
 * queued on the Server instance, and receivers not currently in UsersOnChat also get a
 * notification. The reply echoes the message with its formatted dates, or is {"success":false}
 * when anything fails, including the unauthorized path.
 */
package com.valdador.pluschat.servlet;

import com.valdador.plugin.framework.Plugin;
import com.valdador.pluschat.connection.Message;
import com.valdador.pluschat.connection.Server;
import com.valdador.pluschat.util.ChatTools;
import com.valdador.pluschat.util.users.UsersGroups;
import com.valdador.pluschat.util.users.UsersOnChat;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Send message between users via PlusChat or sends notification for offline user
 */
@Controller
@RequestMapping("plusChat")
public class SendMessage{

    private static final long serialVersionUID = 1L;
    public static Logger log = Logger.getLogger(SendMessage.class);
    
    @Autowired
    private Plugin plugin;
    
	
    @RequestMapping(value = "sendMessage", method = {RequestMethod.POST ,RequestMethod.GET})
	public void doReq(HttpServletRequest request, HttpServletResponse response) {
		PrintWriter printWriter = null;
		JSONObject answer = null;
		try {
            if(!ChatTools.isUserAuthorized(request)) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;    
            }
            String sender = (String) request.getSession(false).getAttribute( "username" );
            
			String sRecivers = request.getParameter("reciver");	// one or more receivers can appear
            String message = request.getParameter("message");
            String isGroup = request.getParameter("isGroup");	// isGroup is "true" or "false"
            
            
            // Splits on commas and any whitespace around them, so "a , b,c" becomes [a, b, c]; a
            // missing reciver parameter throws here, and the request ends in the success=false
            // reply.
            List<String> recivers = new ArrayList<>( Arrays.asList(sRecivers.split("\\s*,\\s*")) );

            Server server = Server.getInstance(request, plugin.getKey());
            
            // Only the exact string true selects group mode; any other value treats the names as
            // usernames.
            if(isGroup.equals("true")) {
            	LinkedHashMap<String,ArrayList<String>> groupsWithUsers = UsersGroups.getInstance().getGroupsWithUsers();
    			ArrayList<String> users = new ArrayList<>();
    			// Expands group names to their members without duplicates, keeping first-seen
    			// order: groups G1=[x, y] and G2=[y, z] give [x, y, z].
    			for(String reciver : recivers) {
    				for(String user : groupsWithUsers.get(reciver)) {
    					if(!users.contains(user))
    						users.add(user);
    				}
    			}
            	recivers = users;	
            }

            Message oMessage = new Message(message);
            List<String> usersOnChat = UsersOnChat.getInstance().getUsersOnChat();
            
            for(String reciver:recivers){
            	// Locks the shared list, as ChatTools.getUserState does, so the contains check
            	// does not race with other threads changing the list.
            	synchronized(usersOnChat) {
            		if(!usersOnChat.contains(reciver))
            			ChatTools.addNotification(sender,reciver,message);
            	}
            	// Every receiver gets the message queued, whether or not a notification was also
            	// added; all receivers share the same Message object.
            	server.addMessage(sender,reciver,oMessage);
            }
            answer = new JSONObject();
			answer.put("me", sender);
			answer.put("message", message);
			answer.put("showdate", oMessage.getDateOrTimeFormatted());
			answer.put("fulldate", oMessage.getDateFormatted());
			// Echoes the raw parameter, not the expanded user list.
			answer.put("reciver", sRecivers);
		} catch(Exception e) {
			log.error(e.getMessage(),e);
		} finally {
			try {
				response.setContentType("application/json;charset=UTF-8");
				printWriter = response.getWriter(); 
				// answer is null after an exception or after the unauthorized return, so both
				// paths reply with success=false.
				if(answer == null) {
					answer = new JSONObject();	// something went wrong
					answer.put("success", false);
				}
				printWriter.print(answer);
			} catch(Exception e) {
				log.error(e.getMessage(),e);
			}
			if(printWriter != null) printWriter.close();
		}
	}
}
