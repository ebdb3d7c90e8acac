/*
 * Long-poll endpoint that waits up to 25 seconds for messages queued for the session user in the
 * shared Server. It returns them as a JSON array. Each poll empties the user's queue and refreshes
 * the activity time that Server checks to keep the user on the chat list.
 */
package com.valdador.pluschat.servlet;

import com.valdador.plugin.framework.Plugin;
import com.valdador.pluschat.connection.Message;
import com.valdador.pluschat.connection.Messages;
import com.valdador.pluschat.connection.Server;
import com.valdador.pluschat.util.ChatTools;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Sprawdza otrzymane wiadomości.
 */
@Controller
@RequestMapping("plusChat")
public class CheckMessages
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * The logger
	 */
	public static Logger				log	= Logger.getLogger(CheckMessages.class);
	
	/**
	 * Its key is passed to Server.getInstance, which uses it only when the shared instance is
	 * first created.
	 */
	@Autowired
	private Plugin						plugin;

	@RequestMapping(value="checkMessages", method = { RequestMethod.POST, RequestMethod.GET })
	public void doReq(final HttpServletRequest request, final HttpServletResponse response)
	{		
		PrintWriter printWriter = null;
		JSONArray answer = null;		
		try
		{
			if (ChatTools.isUserAuthorized(request))
			{
				String username = (String) request.getSession(false).getAttribute("username");
				answer = getJsonMessages(username, request);			
			}
			else
			{
				response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		finally
		{
			try
			{
				response.setContentType("application/json;charset=UTF-8");
				printWriter = response.getWriter();
				// When answer is still null (after a 401 or a logged exception), this prints the
				// text "null".
				printWriter.print(answer);			
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
			}		
			if (printWriter != null)
			{
				printWriter.close();
			}
		}
	}
	
	/**
	 * Calls getMessages about once a second until something arrives or 25 seconds pass. Each
	 * message becomes one object with sender, text, a short display date and the full date. For
	 * example, two messages from u1 and one from u2 give three objects. When the wait ends with
	 * nothing, the result is the single object {"isMessage": false}.
	 */
	public JSONArray getJsonMessages(String username, HttpServletRequest request) throws JSONException
	{
		JSONArray jsonMessages = new JSONArray();	
		Server server = Server.getInstance(request, plugin.getKey());
		List<Messages> messages = null;			
		boolean isMessage = false;
		long start = System.currentTimeMillis();
		long end = start + 25 * 1000;
		while (!isMessage && System.currentTimeMillis() < end)
		{			
			messages = server.getMessages(username, false);
			if (messages == null || messages.isEmpty())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// An interrupt is only logged, and polling continues until the deadline.
					log.error(e.getMessage(), e);
				}
			}
			else
			{
				isMessage = true;					
			}
		}
	
		if (isMessage)
		{
			for (Messages message : messages)
			{
				String sender = message.getSender();
				for (Message msg : message.getMessages())
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sender", sender);
					jsonObject.put("message", msg.getMessage());											
					jsonObject.put("showdate", msg.getDateOrTimeFormatted());
					jsonObject.put("fulldate", msg.getDateFormatted());
					jsonMessages.put(jsonObject);
				}
			}		
		}
		else
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isMessage", false);
			jsonMessages.put(jsonObject);								
		}					
		return jsonMessages;	
	}
}
