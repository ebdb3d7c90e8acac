/*
 * Translates interface labels that are keyed by their Polish wording. A static block fills one map
 * per language when the class loads, and getText picks the map by language code and looks the
 * label up in it.
 */
package com.valdador.pluschat.util;

import java.util.HashMap;

public class Language {
	
	private static HashMap<String, String> pl;
	private static HashMap<String, String> en;
	
	static {
		pl = new HashMap<String, String>();
		pl.put("Użytkownicy na czacie", "Użytkownicy na czacie");
		pl.put("Użytkownicy w systemie","Użytkownicy w systemie");
		pl.put("Użytkownicy offline","Użytkownicy offline");
		pl.put("Rozmowa pomiędzy użytkownikami", "Rozmowa pomiędzy użytkownikami");
		pl.put("Otwórz PlusChat", "Otwórz PlusChat");
		en = new HashMap<String, String>();
		en.put("Użytkownicy na czacie", "Users on chat");
		en.put("Użytkownicy w systemie","Users in system");
		en.put("Użytkownicy offline","Users offline");
		en.put("Rozmowa pomiędzy użytkownikami", "Conversation between users");
	    en.put("Otwórz PlusChat", "Open PlusChat");
	}
	
	/**
	 * Any code other than "pl" uses the English map, so "Otwórz PlusChat" with "en" or "de" gives
	 * "Open PlusChat". A label missing from the chosen map comes back unchanged. The lang argument
	 * must not be null, because equals is called on it.
	 */
	public static String getText(String lang, String text) {
		String translation = null;
    	if(lang.equals("pl")) {
    		translation = pl.get(text);
    	} else {
    		translation = en.get(text);
    	}
    	if(translation == null) {
    		return text;
    	}
    	return translation;
	}

}
