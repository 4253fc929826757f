package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Xml;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationActivity;
import com.dorbetra.lmclientlibrary.android.ConversationLauncher;
import com.dorbetra.lmclientlibrary.android.LicenceScreensTest;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.ActionListParser;
import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;
import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonAction;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import standin.LicenseServerStub;

/** Server actions: the action lists the licence server hands out, run as the library runs them. */
@RunWith(RobolectricTestRunner.class)
public class ServerActionsTest {

    private LicenseServerStub server;
    private Application app;
    private ClientManagers managers;

    @Before
    public void setUp() throws Exception {
        server = new LicenseServerStub(0);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ClientInfo.initialize(app, "business", "secret", server.getBaseUrl());
        managers = ClientInfo.getInstance().getManagers();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean received(String path) {
        for (LicenseServerStub.Request r : server.getRequests()) {
            if (r.path.contains(path)) {
                return true;
            }
        }
        return false;
    }

    private static ActionList parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag(); // on the list's start tag, as the response envelope hands it over
        return (ActionList) new ActionListParser().parse(parser);
    }

    private static List<NotificationAction> inbox() {
        NotificationQueue queue = new NotificationQueue();
        queue.loadNotifications();
        return queue.getNotifications();
    }

    @Test
    public void downloadedMessagesRunAndLandInTheInbox() throws Exception {
        server.addMessage("Your licence expires in 3 days.");
        MessageScheduler messages = managers.getMessages();
        messages.fetchMessages(null); // no licence: the download is refused before it is sent
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(received("messages/unread"));

        String url = UrlBuilder.forRemoteStatus().appendSegment("messages").appendSegment("unread").toString();
        HttpExchange exchange = new RequestFactory().postWithBody(url,
                new UnreadMessagesRequest(managers.getContextManager().collect(), messages.getAcknowledgmentDate()),
                new ActionListParser("actions"));
        boolean[] complete = new boolean[1];
        messages.onMessagesReceived(() -> complete[0] = true, exchange);
        assertTrue(complete[0]);
        assertEquals(1, inbox().size());
        assertEquals("Your licence expires in 3 days.", inbox().get(0).getMessage());
        assertNotNull(messages.getAcknowledgmentDate());

        exchange = new RequestFactory().postWithBody(url,
                new UnreadMessagesRequest(managers.getContextManager().collect(), messages.getAcknowledgmentDate()),
                new ActionListParser("actions"));
        assertTrue(((ActionList) exchange.getHandler().getPayload()).isEmpty()); // acknowledged: not handed out again
    }

    @Test
    public void everyActionTypeTheParserKnowsRunsInAConversation() throws Exception {
        String base = server.getBaseUrl();
        long now = System.currentTimeMillis();
        String conversation = "<conversation><name>%s</name><url>" + base + "renew</url><blocking>true</blocking></conversation>";
        HttpServer flow = LicenceScreensTest.serve("<response><returnCode>2000</returnCode><reason/><data type=\"actions\" acknowledgeUntil=\"5000\">"
                + "<notification><type>persistent</type><message>Kept</message><postingTime>1000</postingTime></notification>"
                + "<storeConversation>" + String.format(conversation, "renew") + "</storeConversation>"
                + "<storeConversation>" + String.format(conversation, "upgrade") + "</storeConversation>"
                + "<endConversation name=\"renew\"/>"
                + "<endConversation/>"
                + "<continueConversation><url>" + base + "next</url></continueConversation>"
                + "<startConversation><url>" + base + "start</url></startConversation>"
                + "<updateConversationButton><name>renew</name><label>Renew</label><url>" + base + "renew</url></updateConversationButton>"
                + "<updateServiceInformation><serviceInfoGroup><title>Support</title><position>5</position><informations>"
                + "<info name=\"support.phone\" label=\"Support\" dataValue=\"555-0100\" position=\"1\"/></informations>"
                + "</serviceInfoGroup></updateServiceInformation>"
                + "<sms><number>5550100</number><text>activate</text></sms>"
                + "<polling><url>" + base + "cl/rs/messages/unread</url><tries>1</tries><interval>50</interval>"
                + "<successUrl>" + base + "ok</successUrl><failureUrl>" + base + "failed</failureUrl></polling>"
                + "<http><licenseServerPath>cl/rs/locale/update</licenseServerPath><method>post</method>"
                + "<sendClientContext>true</sendClientContext></http>"
                + "<browseWeb><url>http://example.org/</url></browseWeb>"
                + "<storeMetricsAction><metrics><start>" + (now - 60000) + "</start><end>" + now + "</end><m perm=\"3\" n=\"2\"/></metrics></storeMetricsAction>"
                + "<changeWaitMessage value=\"Checking...\"/>"
                + "<checkConnection wifiState=\"false\"><url>" + base + "wifi</url></checkConnection>" // wifi is on: no warning
                + "<openSettings value=\"ACTION_WIFI_SETTINGS\"/>"
                + "<storeMsisdn msisdn=\"5550100\"/>"
                + "<unknownAction><url>ignored</url></unknownAction>"
                + "</data></response>");
        ConversationLauncher.startConversation(null, null, LicenceScreensTest.url(flow));
        ActivityController<ConversationActivity> screen =
                Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the wait message is shown, the conversation goes on at the continued URL, and the polling's success URL follows
        LicenceClientTest.waitFor(() -> LicenceScreensTest.find(screen.get().getWindow().getDecorView(), TextView.class, "Checking...") != null
                && received("next") && received("ok") && received("cl/rs/locale/update"));
        flow.stop(0);
        assertFalse(received("wifi"));
        assertEquals("Kept", inbox().get(0).getMessage());
        ConversationStore reopened = new ConversationStore();
        assertFalse("every stored conversation ended", reopened.hasPendingConversations());
        assertEquals("Renew", ((UpdateConversationButtonAction) managers.getConversationButtons().loadButtons().get(0)).getLabel());
        ServiceInformationGroup support = (ServiceInformationGroup) new ServiceInformationCache().getGroups().get(1);
        assertEquals("Support", support.getTitle());
        assertEquals("555-0100", ((ServiceInformationItem) support.getInformations().get(0)).getDataValue());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        assertEquals("activate", sms.getText());
        assertEquals(2, managers.getMetering().countFor(3));
        assertEquals(5000, managers.getMessages().getAcknowledgmentDate().getTime());

        assertTrue(received("cl/rs/messages/unread"));
        assertTrue(ShadowToast.showedToast("Your phone number is 5550100"));
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() != null ? i.getComponent().getClassName() + " " + i.getDataString() : i.getAction());
        }
        assertFalse(started.toString(), started.contains(ConversationActivity.class.getName() + " null")); // one conversation at a time
        assertTrue(started.toString(), started.contains("com.android.browser.BrowserActivity http://example.org/"));
        assertTrue(started.toString(), started.contains(Settings.ACTION_WIFI_SETTINGS));
    }

    @Test
    public void failingActionsAreReportedAndTheOthersStillRun() throws Exception {
        String notification = "<notification><type>persistent</type><message>%s</message></notification>";
        ActionList list = parse("<actions acknowledgeUntil=\"5000\">"
                + "<installRightsObject><encodedRightsObject>bm90IGEgcmlnaHRzIG9iamVjdA==</encodedRightsObject></installRightsObject>"
                + "<continueConversation><url>http://127.0.0.1/next</url></continueConversation>" // needs a conversation
                + String.format(notification, "after the failures") + "</actions>");
        try {
            list.perform(managers, null); // as a message download runs it
            fail("failure not reported");
        } catch (ActionException e) {
            assertEquals("Invalid rights object", e.getCause().getMessage()); // the first failure is kept
        }
        assertEquals("after the failures", inbox().get(0).getMessage());
        assertFalse(ClientInfo.getInstance().hasLicense());
        assertNull("not acknowledged: handed out again", managers.getMessages().getAcknowledgmentDate());
    }

    @Test
    public void unknownSettingsScreenIsAnActionFailure() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            // an unknown screen fails as an action; a known one in lowercase still opens under a Turkish locale
            ActionList list = parse("<actions><openSettings value=\"ACTION_TELEPORT_SETTINGS\"/><openSettings value=\"action_wifi_settings\"/>"
                    + "<notification><type>persistent</type><message>after the failure</message></notification></actions>");
            try {
                list.perform(managers, new PollingTaskListener(new ConversationRunner(null, null, null))); // as a conversation runs it
                fail("failure not reported");
            } catch (ActionException e) {
                assertNotNull(e.getCause());
            }
            assertEquals("after the failure", inbox().get(0).getMessage());
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        } finally {
            Locale.setDefault(before);
        }
    }
}
