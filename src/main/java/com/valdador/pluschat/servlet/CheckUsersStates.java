/*
 * Long-poll endpoint that tells the chat tree which users changed state compared with the client's
 * own lists. The "onchat" parameter holds the logins the client shows as on chat; "onsystem" holds
 * those it shows as logged in. getUserStates compares these lists with UsersOnChat and
 * SessionManager. It waits until at least one difference appears or the deadline passes. Each
 * entry carries the login, its state, an icon, a localized group label and that group's icon.
 */
package com.valdador.pluschat.servlet;

import com.plusmpm.util.SessionManager;
import com.valdador.pluschat.util.ChatTools;
import com.valdador.pluschat.util.Language;
import com.valdador.pluschat.util.users.ChatUser;
import com.valdador.pluschat.util.users.JsonTreeUsers;
import com.valdador.pluschat.util.users.UsersOnChat;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Sprawdza status użytkowników do jsontree.
 */
@Controller
@RequestMapping("plusChat")
public class CheckUsersStates {

    private static final long serialVersionUID = 1L;

    /**
     * The logger
     */
    public static Logger log = Logger.getLogger(CheckUsersStates.class);

    @RequestMapping(value = "checkUsersStates", method = {RequestMethod.POST, RequestMethod.GET})
    public void doReq(final HttpServletRequest request, final HttpServletResponse response) {
        // Read from Spring's current locale; it selects the language of the group labels.
        String lang = LocaleContextHolder.getLocale().getLanguage();
        PrintWriter printWriter = null;
        JSONArray answer = null;
        try {
            if (ChatTools.isUserAuthorized(request)) {
                // A parse failure is logged, answer stays null, and the body is the text "null".
                JSONArray onchat = new JSONArray(request.getParameter("onchat"));
                JSONArray onsystem = new JSONArray(request.getParameter("onsystem"));
                String login = (String) request.getSession(false).getAttribute("username");
                answer = getUserStates(login, lang, onchat, onsystem);
            } else {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
        } catch (JSONException e) {
            log.error(e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                response.setContentType("application/json;charset=UTF-8");
                printWriter = response.getWriter();
                printWriter.print(answer);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    /**
     * Example: login a, chat [a,b], client onchat [b,c], logged in [a,b,d], client onsystem [e].
     * Pass one finds nothing, because a is the caller and b is already known. Pass two marks c
     * OFFLINE. Pass three marks d ONSYSTEM. Pass four marks e OFFLINE. An empty result means
     * nothing changed before the deadline.
     */
    public JSONArray getUserStates(String login, String lang, JSONArray onchat, JSONArray onsystem)
            throws JSONException {
        try {
            // Every response is delayed by half a second before any comparison.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            log.error(e.getMessage(), e);
        }
        JSONArray jsonUsers = new JSONArray();
        // Read once, before the loop. Only loggedUsers is re-read on each pass, so chat membership
        // changes during the wait show up only on the next request.
        List<String> currentOnChat = UsersOnChat.getInstance().getUsersOnChat();
        boolean add = true;
        long start = System.currentTimeMillis();
        long end = start + 25 * 1000;
        // The deadline is checked only before a pass. A pass that starts just before it can still
        // sleep 5 more seconds, so the longest wait is about 30.5 seconds plus the first half
        // second.
        while (jsonUsers.length() == 0 && System.currentTimeMillis() < end) {
            List<String> loggedUsers = new ArrayList<String>(SessionManager.getLoggedUsers());

            // onchat
            for (String coc : currentOnChat) {
                add = true;
                if (!coc.equals(login)) {
                    for (int i = 0; i < onchat.length(); i++) {
                        if (onchat.getString(i).equals(coc)) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("login", coc);
                        jsonObject.put("state", ChatUser.State.ONCHAT.getState());
                        jsonObject.put("icon", ChatUser.Icon.ONCHAT_ICON.getIcon());
                        jsonObject.put("parentText", Language.getText(lang, "Użytkownicy na czacie"));
                        jsonObject.put("parentIcon", JsonTreeUsers.Icon.ONCHAT_ICON.getIcon());
                        jsonUsers.put(jsonObject);
                    }
                }
            }

            // offline user on chat
            for (int i = 0; i < onchat.length(); i++) {
                // A login the client shows on chat that is neither on chat nor logged in is
                // reported as OFFLINE. One that left the chat but is still logged in is left to
                // the next loop.
                if (!currentOnChat.contains(onchat.getString(i)) && !loggedUsers.contains(onchat.getString(i))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("login", onchat.getString(i));
                    jsonObject.put("state", ChatUser.State.OFFLINE.getState());
                    jsonObject.put("icon", ChatUser.Icon.OFFLINE_ICON.getIcon());
                    jsonObject.put("parentText", Language.getText(lang, "Użytkownicy offline"));
                    jsonObject.put("parentIcon", JsonTreeUsers.Icon.OFFLINE_ICON.getIcon());
                    jsonUsers.put(jsonObject);
                }
            }

            // onsystem
            for (String lu : loggedUsers) {
                add = true;
                // Logged-in users who are not on chat and that the client does not yet list under
                // onsystem are reported as ONSYSTEM. This also covers users who have just left the
                // chat.
                if (!currentOnChat.contains(lu)) {
                    for (int i = 0; i < onsystem.length(); i++) {
                        if (onsystem.getString(i).equals(lu)) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("login", lu);
                        jsonObject.put("state", ChatUser.State.ONSYSTEM.getState());
                        jsonObject.put("icon", ChatUser.Icon.ONSYSTEM_ICON.getIcon());
                        jsonObject.put("parentText", Language.getText(lang, "Użytkownicy w systemie"));
                        jsonObject.put("parentIcon", JsonTreeUsers.Icon.ONSYSTEM_ICON.getIcon());
                        jsonUsers.put(jsonObject);
                    }
                }
            }

            // offline user on system
            for (int i = 0; i < onsystem.length(); i++) {
                // A login the client shows under onsystem that is no longer logged in is reported
                // as OFFLINE. A login that is also in onchat and matched the earlier OFFLINE check
                // appears twice.
                if (!loggedUsers.contains(onsystem.getString(i))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("login", onsystem.getString(i));
                    jsonObject.put("state", ChatUser.State.OFFLINE.getState());
                    jsonObject.put("icon", ChatUser.Icon.OFFLINE_ICON.getIcon());
                    jsonObject.put("parentText", Language.getText(lang, "Użytkownicy offline"));
                    jsonObject.put("parentIcon", JsonTreeUsers.Icon.OFFLINE_ICON.getIcon());
                    jsonUsers.put(jsonObject);
                }
            }

            if (jsonUsers.length() == 0) {
                try {
                    // With no differences found, waits 5 seconds before comparing again.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return jsonUsers;
    }
}
