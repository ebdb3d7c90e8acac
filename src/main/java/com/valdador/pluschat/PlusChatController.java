/*
 * Serves the chat page: a GET on plusChat/execute returns the view name "pluschat" for the view
 * resolver and leaves the model empty.
 */
package com.valdador.pluschat;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("plusChat")
public class PlusChatController
{	
	@RequestMapping(value = "execute", method = RequestMethod.GET)
	public String executePlusChat(final Model model) throws Exception
	{			
		return "pluschat";
	}	
}
