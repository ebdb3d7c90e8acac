/*
 * Saves a chat conversation as a document and then attaches it to a workflow process activity. The
 * document class is looked up from the engine property PCDocClassName. The JSON "text" array,
 * receiver, description, start date and a file path in that class's directory go to
 * ChatTools.addDocument. The WfDocument it returns is passed with processId and activityId to
 * DocumentService.attachDocumentToProcess. Statuses: 401 when unauthorized, 400 for malformed
 * JSON, and 500 for a missing class, a bad file name or any other failure.
 */
package com.valdador.pluschat.servlet;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.plusmpm.util.Tools;
import com.valdador.pluschat.util.ChatTools;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Zapisuje rozmowę użytkowników do procesu jako plik.
 */
@Controller
@RequestMapping("plusChat")
public class AddToProcess
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * The logger
	 */
	public static Logger		log					= Logger.getLogger(AddToProcess.class);
	
	@RequestMapping(value="addToProcess", method = { RequestMethod.POST, RequestMethod.GET })
	public void doReq(final HttpServletRequest request, final HttpServletResponse response)
	{
		if (ChatTools.isUserAuthorized(request))
		{
			Shark shark = Shark.getInstance();
			String docClassName = shark.getProperties().getProperty("PCDocClassName");
			DocumentClassService ds = ServiceFactory.getDocumentClassService();
			// A null class skips the save and ends the request with status 500.
			DocumentClass documentClass = ds.getDocumentClass(docClassName, new String[]{"indexes"});
			if (documentClass != null)
			{
				String username = (String) request.getSession(false).getAttribute("username");
				String reciver = request.getParameter("reciver");			
				String desc = request.getParameter("desc");
				String processId = request.getParameter("processId");
				String activityId = request.getParameter("activityId");
				String startDate = request.getParameter("startDate");			
				File file = null;
				InputStream is = null;
				try
				{
					ObjectMapper mapper = new ObjectMapper();
					// Text that is not JSON, or that cannot be read as a list, is mapped to status
					// 400 below.
					List<String> conversation = mapper.readValue(request.getParameter("text"), List.class);
					String fullDirPath = Tools.GetFullDirPath(documentClass.getId());
					// For example, sender u1 and receiver u2 give u1-u2.txt.
					String fileName = username + "-" + reciver + ".txt";
					File target = new File(fullDirPath + fileName);
					// A path separator in either name changes what getName returns, so the check
					// fails. The IOException gives status 500 before anything is saved or
					// attached.
					if (!fileName.equals(target.getName()))
					{
						throw new IOException("Nieprawidłowa nazwa pliku: " + fileName);
					}
					file = target;	
					WfDocument wfDocument = ChatTools.addDocument(username, reciver, conversation, documentClass, startDate, desc, file, is);
					DocumentService documentService = ServiceFactory.getDocumentService();		
					// This runs only after addDocument has returned. If attaching throws, the
					// status is 500 even though addDocument has already finished.
					documentService.attachDocumentToProcess(wfDocument, username, processId, activityId);	
				}
				catch (JsonParseException e)
				{
					log.error(e.getMessage(), e);
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
				catch (JsonMappingException e)
				{
					log.error(e.getMessage(), e);
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
				catch (IOException e)
				{
					log.error(e.getMessage(), e);
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
				catch (Exception e)
				{
					log.error(e.getMessage(), e);
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
				finally
				{
					try
					{
						if (is != null)
						{
							is.close();
						}
						if (file != null)
						{
							// Runs whether the steps above succeeded or failed, and deletes the
							// file at the target path.
							file.delete();
						}
					}
					catch (IOException e)
					{
						log.error(e.getMessage(), e);
					}
				}			
			}
			else
			{
				log.error("Brak klasy dokumentów do zapisu rozmów z czatu.");
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else
		{
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		}
	}
}
