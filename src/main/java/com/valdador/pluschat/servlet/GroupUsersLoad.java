/*
 * Serves the calling user's groups as pretty-printed JSON: the controller checks the session login
 * and passes it to getJSONGroupUsers, which serializes ChatTools.getGroupUsers for that login
 * through a Jackson mapper with a mixin on ChatUser. The finally block writes whatever answer
 * holds, so a body is written on success, on failure and after the unauthorized return alike.
 */
package com.valdador.pluschat.servlet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.valdador.pluschat.util.ChatTools;
import com.valdador.pluschat.util.users.ChatUser;
import com.valdador.pluschat.util.users.UserIdIgnore;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/*
 * Generates JSON list of users
 */
@Controller
@RequestMapping("plusChat")
public class GroupUsersLoad  {

	private static final long serialVersionUID = 1L;
	public static Logger log = Logger.getLogger(GroupUsersLoad.class);
	
	@RequestMapping(value = "groupUsersLoad", method = {RequestMethod.POST ,RequestMethod.GET})
	public void doReq(HttpServletRequest request, HttpServletResponse response) {
        PrintWriter printWriter = null;
        String answer = null;
        try {
            // Rejects requests with no session or an empty username attribute with 401; the
            // finally block still runs after this return, so the response also gets the JSON
            // content type and the null answer printed as the text null.
            if(!ChatTools.isUserAuthorized(request)) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;    
            }
            // isUserAuthorized has just confirmed that a session exists, so getSession(false)
            // returns it here instead of null.
            String login = (String) request.getSession(false).getAttribute( "username" );
            answer = getJSONGroupUsers(login);   
        } catch(Exception e) {
            // Errors are only logged: answer stays null and the status is left unchanged, unlike
            // StartupServlet, which sets 500.
            log.error(e.getMessage(),e);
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
     * Gets JSON list of users as ArrayList<GroupUsersTree>
     * @param login Application user login
     * @return JSON list as String
     * @throws JsonProcessingException 
     */
	public String getJSONGroupUsers(String login) throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		// Annotations declared on UserIdIgnore are applied to ChatUser for this mapper only,
		// shaping how each user is written without changing ChatUser; a new mapper is built on
		// every call.
		mapper.addMixInAnnotations(ChatUser.class, UserIdIgnore.class);
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String jsonUsers = ow.writeValueAsString(ChatTools.getGroupUsers(login));
		return jsonUsers;
	}
}
