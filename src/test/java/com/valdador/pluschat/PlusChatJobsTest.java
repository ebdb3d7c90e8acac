/*
 * Drives each chat job of the plug-in through MockMvc against the Spring context of
 * HostStart.WebConfig, so requests reach the controllers with a real session. Every test gets a
 * fresh MockMvc and two freshly signed-in sessions, and anowak then runs startupServlet, which the
 * tree, message and state tests rely on to find anowak among the users on chat. The helpers post a
 * job with name/value pairs, check the status and return the body, which tests parse with
 * org.json. The archive tests go through save, which compares document counts before and after a
 * job.
 */
package com.valdador.pluschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.plusmpm.database.notifications.Notification;
import com.plusmpm.util.notifications.NotificationManager;
import com.valdador.pluschat.util.ChatTools;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.ServiceFactory;

import host.HostStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.enhydra.shark.Shark;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Each job through the plug-in's controllers, in the host start's Spring context. jkowalski and
 * anowak use the chat; mwisniewska never signs in.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = HostStart.WebConfig.class)
public class PlusChatJobsTest {

    /**
     * Spring's test context cache hands this same context to every test method, so anything the
     * jobs keep in it carries over between tests.
     */
    @Autowired
    private WebApplicationContext context;
    /**
     * Rebuilt in setUp for each test on top of the shared context.
     */
    private MockMvc mvc;
    /**
     * Sessions made by HostStart.signIn; sending one with a request makes the job run as that
     * login.
     */
    private MockHttpSession jkowalski;
    private MockHttpSession anowak;

    @Before
    public void setUp() throws Exception {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        jkowalski = signIn("jkowalski");
        anowak = signIn("anowak");
        // Opens the chat as anowak, so the tests can expect anowak among the users on chat.
        call("startupServlet", anowak);
    }

    private MockHttpSession signIn(String login) {
        MockHttpSession session = new MockHttpSession();
        // Fails the test at once if the host refuses the login, instead of letting later jobs run
        // without a user.
        assertTrue(HostStart.signIn(session, login));
        return session;
    }

    /**
     * params are read as name/value pairs: ("reciver", "anowak", "message", "x") sets two
     * parameters, and an odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException. The
     * status is checked before the body is read, so a wrong status fails the test here.
     */
    private String call(int status, MockHttpServletRequestBuilder request, MockHttpSession session, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request.session(session)).andExpect(status().is(status)).andReturn().getResponse().getContentAsString();
    }

    /**
     * Every job is posted under /plusChat/ and expected to answer 200; tests that expect another
     * status or need a GET call the four-argument form.
     */
    private String call(String job, MockHttpSession session, String... params) throws Exception {
        return call(200, post("/plusChat/" + job), session, params);
    }

    /**
     * optString gives an empty string where the key is missing, so the list keeps one entry per
     * element and its indexes match the array's, which the tests rely on when they look an object
     * up by indexOf.
     */
    private static List<String> values(JSONArray array, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getJSONObject(i).optString(key));
        }
        return values;
    }

    @Test
    public void executeShowsTheChatWindow() throws Exception {
        // Uses a GET rather than the post helper, and checks the page by its view name and by its
        // body mentioning startupServlet.
        mvc.perform(get("/plusChat/execute").session(jkowalski)).andExpect(view().name("pluschat"))
                .andExpect(result -> assertTrue(result.getResponse().getContentAsString().contains("startupServlet")));
    }

    @Test
    public void startupServletAnswersTheUsersTreeWithoutTheCaller() throws Exception {
        // Accept-Language pl picks the Polish labels; the last call of this test sends no header
        // and gets English, since MockHttpServletRequest defaults to Locale.ENGLISH.
        JSONArray tree = new JSONArray(call(200, get("/plusChat/startupServlet").header("Accept-Language", "pl"), jkowalski));
        assertEquals("Użytkownicy na czacie", tree.getJSONObject(0).getString("text"));
        assertEquals(1, tree.getJSONObject(0).getInt("id"));
        assertTrue(tree.getJSONObject(0).getBoolean("expanded"));
        assertTrue(values(tree.getJSONObject(0).getJSONArray("children"), "login").contains("anowak"));
        // The offline category is taken from the end of the tree, however many categories come
        // before it, and unlike the first one it must start collapsed.
        JSONObject offline = tree.getJSONObject(tree.length() - 1);
        assertEquals("Użytkownicy offline", offline.getString("text"));
        assertFalse(offline.getBoolean("expanded"));
        assertTrue(values(offline.getJSONArray("children"), "login").contains("mwisniewska"));
        // The caller must be absent from every category, not only from the one on chat.
        for (int i = 0; i < tree.length(); i++) {
            assertFalse(values(tree.getJSONObject(i).getJSONArray("children"), "login").contains("jkowalski"));
        }
        // After startupServlet has run, the archive document class named by the host's
        // PCDocClassName property must exist.
        assertNotNull(ServiceFactory.getDocumentClassService().getDocumentClass(Shark.getInstance().getProperties().getProperty("PCDocClassName")));

        tree = new JSONArray(call("startupServlet", jkowalski));
        assertEquals("Users on chat", tree.getJSONObject(0).getString("text"));
    }

    @Test
    public void groupUsersLoadLeavesOutTheCallerAndUserIds() throws Exception {
        JSONArray groups = new JSONArray(call("groupUsersLoad", jkowalski));
        // The group texts serve as the failure message, so a wrong count shows which groups came
        // back.
        assertEquals(values(groups, "text").toString(), 2, groups.length());
        for (int i = 0; i < groups.length(); i++) {
            JSONArray users = groups.getJSONObject(i).getJSONArray("children");
            assertFalse(values(users, "login").contains("jkowalski"));
            for (int j = 0; j < users.length(); j++) {
                // Member entries must carry no id key at all, not even an empty one.
                assertFalse(users.getJSONObject(j).has("id"));
            }
        }
        // The first group's members come in this exact order, with jkowalski left out.
        assertEquals("[anowak, mwisniewska]", values(groups.getJSONObject(0).getJSONArray("children"), "login").toString());
    }

    @Test
    public void messageToUsersReachesThemOrTheirNotifications() throws Exception {
        // reciver takes several logins separated by a comma and a space. The text holds HTML so
        // the test can see it kept as sent in the chat and escaped in the notification.
        JSONObject sent = new JSONObject(call("sendMessage", jkowalski, "reciver", "anowak, mwisniewska", "message", "Cześć <b>", "isGroup", "false"));
        // The answer names the sender as me and carries the same fulldate that receivers get.
        assertEquals("jkowalski", sent.getString("me"));

        JSONArray received = new JSONArray(call("checkMessages", anowak));
        // indexOf gives -1 if the message never arrived, and getJSONObject(-1) then throws,
        // failing the test.
        int i = values(received, "message").indexOf("Cześć <b>");
        assertEquals("jkowalski", received.getJSONObject(i).getString("sender"));
        assertEquals(sent.getString("fulldate"), received.getJSONObject(i).getString("fulldate"));
        // anowak is on chat, so the message must not also appear among anowak's notifications.
        assertTrue(NotificationManager.getNotifications("anowak").stream().noneMatch(n -> n.getMessage().startsWith("Cześć")));
        // mwisniewska never signed in, so the message becomes a notification: the text with < and
        // > escaped, then <br/> and a link to the chat window's execute job.
        Notification notification = NotificationManager.getNotifications("mwisniewska").stream()
                .filter(n -> n.getMessage().startsWith("Cześć &lt;b&gt;<br/><a href=\"/plugin/pluschat/plusChat/execute\">")).findFirst().get();
        // The notification's sender is the login followed by (PlusChat).
        assertEquals("jkowalski (PlusChat)", notification.getSender());
    }

    @Test
    public void groupMessageReachesEachMemberOnce() throws Exception {
        // With isGroup true, reciver is a comma-separated list of group names.
        call("sendMessage", anowak, "reciver", "Sprzedaż,Zarząd", "message", "Do wszystkich", "isGroup", "true");
        List<String> messages = values(new JSONArray(call("checkMessages", jkowalski)), "message");
        // indexOf equals lastIndexOf only for zero or one copy: two copies, say at 3 and 5, make
        // it fail. The contains check below then rules out zero.
        assertEquals(messages.indexOf("Do wszystkich"), messages.lastIndexOf("Do wszystkich"));
        assertTrue(messages.contains("Do wszystkich"));

        // An unknown group gets success false inside a 200 answer, not an error status.
        JSONObject failed = new JSONObject(call("sendMessage", anowak, "reciver", "Nieznana", "message", "x", "isGroup", "true"));
        assertFalse(failed.getBoolean("success"));
    }

    @Test
    public void checkUsersStatesReportsChangedUsers() throws Exception {
        // onchat and onsystem are JSON arrays of the logins the caller's tree shows in each
        // category. anowak, who opened the chat in setUp and is in neither list, must come back
        // with state 1 under Users on chat. mwisniewska, who is listed on chat but never signed
        // in, must come back with state 3.
        JSONArray states = new JSONArray(call("checkUsersStates", jkowalski, "onchat", "[\"mwisniewska\"]", "onsystem", "[]"));
        List<String> logins = values(states, "login");
        assertEquals(1, states.getJSONObject(logins.indexOf("anowak")).getInt("state"));
        assertEquals("Users on chat", states.getJSONObject(logins.indexOf("anowak")).getString("parentText"));
        assertEquals(3, states.getJSONObject(logins.indexOf("mwisniewska")).getInt("state"));
        // The caller is left out of the answer.
        assertFalse(logins.contains("jkowalski"));
    }

    @Test
    public void assignmentTasksAreNewestFirst() throws Exception {
        // jkowalski's tasks are sorted by start date with the newest first, and startDate comes
        // back as yyyy-MM-dd HH:mm:ss text.
        JSONArray tasks = new JSONArray(call("assignmentTasks", jkowalski));
        assertEquals("[proc-102, proc-101]", values(tasks, "processId").toString());
        assertEquals("act-102", tasks.getJSONObject(0).getString("activityId"));
        assertEquals("2026-12-03 14:15:00", tasks.getJSONObject(0).getString("startDate"));
        // A user with no tasks gets an empty JSON array, not an error.
        assertEquals("[]", call("assignmentTasks", anowak));
    }

    /** Saves with the given status; a text in more comes before the usual one and is the one read. */
    private WfDocument save(int status, String job, String reciver, String... more) throws Exception {
        // Runs startupServlet first so that the archive document class exists before the save job
        // needs it.
        call("startupServlet", jkowalski);
        List<WfDocument> documents = ServiceFactory.getDocumentService().getDocuments();
        int before = documents.size();
        List<String> params = new ArrayList<>(Arrays.asList(more));
        // text is a JSON array of lines in the chat's HTML form, here the one line
        // <b>jkowalski</b> (10:00:00):<br/>Cześć.
        params.addAll(Arrays.asList("reciver", reciver, "desc", "Rozmowa", "startDate", "2026-12-12 10:00:00",
                "text", "[\"<b>jkowalski</b> (10:00:00):<br/>Cześć\"]"));
        call(status, post("/plusChat/" + job), jkowalski, params.toArray(new String[0]));
        // If the list grew during the job, the new document is taken to be its last entry;
        // otherwise the result is null, which the failure cases assert.
        return documents.size() > before ? documents.get(documents.size() - 1) : null;
    }

    @Test
    public void addToArchiveStoresTheConversationWithItsIndexes() throws Exception {
        WfDocument document = save(200, "addToArchive", "anowak");
        // Read back as UTF-8 so the Polish letters in the stored text compare correctly.
        String text = new String(Files.readAllBytes(document.getFile().toPath()), StandardCharsets.UTF_8);
        // The <br/> must become the system line separator and the <b> tags must be dropped, giving
        // jkowalski (10:00:00): with Cześć on the next line.
        assertTrue(text, text.contains("jkowalski (10:00:00):" + System.lineSeparator() + "Cześć"));
        assertFalse(text.contains("<b>"));
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(document.getDefinition().getDocumentClassId());
        assertEquals(2, documentClass.getIndexes().size());
        // The DATE index must hold the startDate that was sent, and any other index the sender and
        // receiver logins joined by a comma.
        for (DocumentClassIndex index : documentClass.getIndexes()) {
            Object value = document.getDefinition().getIndexes().get(index.getId());
            assertEquals(index.getType() == IndexType.DATE ? "2026-12-12 10:00:00" : "jkowalski,anowak", value);
        }
        // No file named after the two logins may be left beside the stored document.
        assertFalse(new File(document.getFile().getParentFile(), "jkowalski-anowak.txt").exists());

        // A receiver containing ../ must fail with 500 and store nothing.
        assertNull(save(500, "addToArchive", "../anowak"));
        // A plain text instead of a JSON array must answer 400 and store nothing.
        assertNull(save(400, "addToArchive", "anowak", "text", "Cześć"));
    }

    @Test
    public void addToProcessAttachesTheConversation() throws Exception {
        // processId and activityId tie the stored conversation to a task, and both are read back
        // from the document.
        WfDocument document = save(200, "addToProcess", "anowak", "processId", "proc-101", "activityId", "act-101");
        assertTrue(document.getFile().isFile());
        assertEquals("proc-101", document.getProcessId());
        assertEquals("act-101", document.getActivityId());
        // The same 400 rule for a text that is not a JSON array holds for this job too.
        assertNull(save(400, "addToProcess", "anowak", "text", "Cześć", "processId", "proc-101", "activityId", "act-101"));
    }

    @Test
    public void archiveClassIsCreatedOnce() throws Exception {
        String name = Shark.getInstance().getProperties().getProperty("PCDocClassName");
        // Called twice: the second call must find the class by its name rather than build another
        // one.
        ChatTools.addDocClass();
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(name);
        ChatTools.addDocClass();
        assertSame(documentClass, ServiceFactory.getDocumentClassService().getDocumentClass(name));
        // No class exists with the next id, so the second call created none.
        assertNull(ServiceFactory.getDocumentClassService().getDocumentClass(documentClass.getId() + 1));
        // Still two indexes after both calls, so the second call added none.
        assertEquals(2, documentClass.getIndexes().size());
    }

    @Test
    public void jobWithoutSessionAnswers401() throws Exception {
        // A request with no session must be refused with 401.
        mvc.perform(post("/plusChat/checkMessages")).andExpect(status().isUnauthorized());
    }
}
