/*
 * Returns, as JSON, the tasks ChatTools.getAssignmentTasks finds for the session user. The body is
 * written in finally in every case. When the request is unauthorized (401) or an exception is
 * logged, answer is still null. PrintWriter.print then writes the text "null" as the body.
 */
package com.valdador.pluschat.servlet;

import com.valdador.pluschat.util.ChatTools;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Wyciąga zadania, na które w obecnej chwili jest przypisany dany użytkownik.
 */
@Controller
@RequestMapping("plusChat")
public class AssignmentTasks
{	
	private static final long	serialVersionUID	= 1L;

	/**
	 * The logger
	 */
	public static Logger		log					= Logger.getLogger(AssignmentTasks.class);
	
	@RequestMapping(value="assignmentTasks", method = { RequestMethod.POST, RequestMethod.GET })
	public void doReq(final HttpServletRequest request, final HttpServletResponse response)
	{
		PrintWriter printWriter = null;
		JSONArray answer = null;
		try
		{
			if (ChatTools.isUserAuthorized(request))
			{
				String username = (String) request.getSession(false).getAttribute("username");
				answer = ChatTools.getAssignmentTasks(username);			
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
				// The content type is set before getWriter so that the UTF-8 charset applies to
				// the writer.
				response.setContentType("application/json;charset=UTF-8");
				printWriter = response.getWriter();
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
}
