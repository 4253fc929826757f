package com.dorbetra.lmclientlibrary.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.ActionListParser;
import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;
import com.dorbetra.lmclientlibrary.android.forms.Form;
import com.dorbetra.lmclientlibrary.android.forms.FormParser;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import standin.LicenseServerStub;
import unnamed.NotificationQueue;
import unnamed.ParsedModelBase;

/** The library's screens, run as the library joins them, against the licence-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {

    private LicenseServerStub server;
    private Application app;

    /** The handler of a licence check: it keeps the decision and every progress or error event. */
    static final class Recorder extends ConversationHandler implements EventCode {
        volatile ResultCode denied;
        volatile boolean granted;
        final List<Integer> events = new ArrayList<>();

        Recorder() {
            super(0);
        }

        @Override
        public void onAccessGranted() {
            granted = true;
        }

        @Override
        public void onAccessDenied(ResultCode rc) {
            denied = rc;
        }

        @Override
        public void onError(ResultCode rc) {
            events.add(rc.getCode());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LicenseServerStub(0);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ClientInfo.initialize(app, "business", "secret", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ConversationActivity.resumedFromConversation = false; // a failed test leaves no conversation running
        FormActivity.formVisible = false;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first view of the given type (and text, when given) under root. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Starts the conversation activity the library asked for, and waits for its next screen. */
    private ActivityController<ConversationActivity> startConversation() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ConversationActivity.class, started).setup();
    }

    /** Waits until the conversation shows a form, and returns the request that starts FormActivity. */
    public static ShadowActivity.IntentForResult nextForm(ShadowActivity conversation) throws Exception {
        ShadowActivity.IntentForResult[] form = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; form[0] == null && (r = conversation.getNextStartedActivityForResult()) != null; ) {
                form[0] = FormActivity.class.getName().equals(r.intent.getComponent().getClassName()) ? r : null;
            }
            return form[0] != null;
        });
        return form[0];
    }

    private static void close(ActivityController<? extends Activity> c) {
        c.pause().stop().destroy();
    }

    private LicenseServerStub.Request lastRequest() {
        List<LicenseServerStub.Request> all = server.getRequests();
        return all.get(all.size() - 1);
    }

    @Test
    public void licenceConversationShowsTheFormPostsItAndEndsDenied() throws Exception {
        Recorder handler = new Recorder();
        ConversationLauncher.start(handler, handler);
        ActivityController<ConversationActivity> conversation = startConversation();
        ShadowActivity shadow = shadowOf(conversation.get());
        ShadowActivity.IntentForResult shown = nextForm(shadow);
        assertTrue(lastRequest().path.contains("flowDispatcher.do?action=manageLicense"));
        assertTrue(lastRequest().body.startsWith("clientContext="));

        ActivityController<FormActivity> form = Robolectric.buildActivity(FormActivity.class, shown.intent).setup();
        Recorder second = new Recorder();
        shadowOf(app).clearNextStartedActivities();
        ConversationLauncher.start(second, second); // one conversation at a time
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ResultCode.CONVERSATION_ALREADY_IN_PROGRESS), second.events);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("License activation", form.get().getTitle().toString());
        assertNotNull(find(content(form.get()), TextView.class, "Enter your activation code."));
        find(content(form.get()), EditText.class, null).setText("AB-1234");
        find(content(form.get()), Button.class, "Activate").performClick();
        assertTrue(form.get().isFinishing());
        shadow.receiveResult(shown.intent, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        close(form);

        waitFor(() -> conversation.get().isFinishing());
        LicenseServerStub.Request submit = lastRequest();
        assertTrue(submit.path.contains("action=" + LicenseServerStub.SUBMIT_ACTION));
        assertTrue(submit.body, submit.body.contains("activationCode=AB-1234"));
        assertTrue(submit.body, submit.body.contains("submit=activate"));
        assertEquals("The license server refused the activation.", ShadowToast.getTextOfLatestToast());
        close(conversation);
        waitFor(() -> handler.denied != null);
        assertFalse(handler.granted);
        assertEquals(ResultCode.ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED, handler.denied.getCode());
        assertEquals(List.of(30100, 30300, 30400, 30500, 30300, 30400, 30600, 30700), handler.events);
        assertFalse(ConversationActivity.isConversationRunning());
    }

    /** Parses a document as the response envelope hands its data over: from the first start tag. */
    static Object parse(ParsedModelBase parser, String xml) throws Exception {
        XmlPullParser pull = Xml.newPullParser();
        pull.setInput(new StringReader(xml));
        pull.nextTag();
        return parser.parse(pull);
    }

    /** Every text the view shows, depth first. */
    static List<String> texts(View root, List<String> into) {
        if (root instanceof TextView) {
            into.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts(((ViewGroup) root).getChildAt(i), into);
        }
        return into;
    }

    /** A server at 127.0.0.1 that answers every request with the given document. */
    public static HttpServer serve(String document) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = document.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/flow";
    }

    /** Runs a conversation whose server sends the form, and opens the FormActivity it starts, delivered as Android delivers it (parcelled). */
    private ActivityController<FormActivity> showForm(String attributes, String elements) throws Exception {
        HttpServer flow = serve("<response><returnCode>2000</returnCode><reason/><data type=\"form\"" + attributes + ">" + elements + "</data></response>");
        try {
            ConversationLauncher.startConversation(null, null, url(flow));
            Parcel parcel = Parcel.obtain();
            nextForm(shadowOf(startConversation().get())).intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Robolectric.buildActivity(FormActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        } finally {
            flow.stop(0);
        }
    }

    @Test
    public void formButtonsClearExitOrOnlyRunTheirActions() throws Exception {
        ActivityController<FormActivity> form = showForm(" title=\"Commands\"", "<textfield name=\"code\" value=\"A1\"/>"
                + "<button name=\"clear\" label=\"Clear\" type=\"clear\"/><button name=\"exit\" label=\"Exit\" type=\"exit\"/>"
                + "<button name=\"run\" label=\"Run\" type=\"execute\"><onclick><storeMsisdn msisdn=\"5550100\"/></onclick></button>");
        View view = content(form.get());
        find(view, Button.class, "Clear").performClick();
        assertEquals("", find(view, EditText.class, null).getText().toString());
        find(view, Button.class, "Run").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your phone number is 5550100", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());
        find(view, Button.class, "Exit").performClick();
        assertTrue(form.get().isFinishing());
        assertEquals(2, shadowOf(form.get()).getResultCode()); // cancelled
    }

    @Test
    public void formsSurviveAParcelWithEveryElementKindAndRebuildTheirViews() throws Exception {
        String attributes = " title=\"Every element\" action=\"http://h/submit\"";
        String elements = "<text type=\"html\" align=\"center\">Welcome</text>"
                + "<textfield name=\"code\" label=\"Code\" type=\"alphanumeric\" hint=\"code\" value=\"A1\" hasErrors=\"true\" helpText=\"On the box\"/>"
                + "<datefield name=\"born\" label=\"Born\" type=\"month\" value=\"2000-01\"/>"
                + "<datefield name=\"paid\" label=\"Paid\" value=\"2020-02-03\"/>"
                + "<checkbox name=\"news\" label=\"News\" checkedValue=\"yes\" uncheckedValue=\"no\" checked=\"true\" textSide=\"left\"/>"
                + "<select name=\"plan\"><option value=\"m\">Monthly</option><option value=\"y\" icon=\"star\">Yearly</option></select>"
                + "<radiogroup name=\"pay\"><radiobutton value=\"card\" label=\"Card\"/><radiobutton value=\"sms\" label=\"SMS\" selected=\"true\"/></radiogroup>"
                + "<fieldgroup><textfield name=\"email\" label=\"E-mail\" value=\"a@b.c\"/><checkbox name=\"terms\" label=\"Terms\"/></fieldgroup>"
                + "<definitions><def term=\"Price\" value=\"4.99\"/></definitions>"
                + "<currentchoice><label>Monthly plan</label><description>Renews</description></currentchoice>"
                + "<choicelist name=\"product\" action=\"http://h/choose\"><choice cid=\"p1\"><label>Plan 1</label>"
                + "<detail>1 year</detail><description>Best</description></choice><onchoice><storeMsisdn msisdn=\"1\"/></onchoice></choicelist>"
                + "<weblink url=\"http://example.org/\" label=\"Read the terms\" align=\"left\"/>"
                + "<separator width=\"10\" height=\"2\" visibility=\"visible\"/>"
                + "<button name=\"help\" label=\"Help\" type=\"execute\" render=\"link\"><onclick><storeMsisdn msisdn=\"2\"/></onclick></button>"
                + "<buttongroup alignBottom=\"true\"><button name=\"ok\" label=\"OK\" default=\"true\"/>"
                + "<button name=\"cancel\" label=\"Cancel\" type=\"exit\"/></buttongroup>";
        Form form = (Form) parse(new FormParser(), "<form" + attributes + ">"
                + "<ondisplay><changeWaitMessage value=\"Loading\"/>" // optional fields left out:
                + "<updateConversationButton><name>renew</name><label>Renew</label><url>http://h/renew</url></updateConversationButton>"
                + "<storeConversation><conversation><name>renew</name><url>http://h/renew</url></conversation></storeConversation>"
                + "<updateServiceInformation><serviceInfoGroup><title>Support</title><informations>"
                + "<info name=\"phone\" label=\"Phone\" dataValue=\"555\"/></informations></serviceInfoGroup></updateServiceInformation>"
                + "<http><uri>http://h/ping</uri><parameters/></http><checkConnection><url>http://h/w</url></checkConnection>"
                + "<polling><url>http://h/p</url><tries>2</tries><interval>9</interval><successUrl>http://h/s</successUrl>"
                + "<failureUrl>http://h/f</failureUrl></polling><endConversation/><sms><number>1</number></sms></ondisplay>"
                + elements + "</form>");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(form, 0);
        byte[] written = parcel.marshall();
        parcel.setDataPosition(0);
        Form copy = parcel.readParcelable(Form.class.getClassLoader());
        Parcel again = Parcel.obtain();
        again.writeParcelable(copy, 0);
        assertArrayEquals("every element writes back what it read", written, again.marshall());
        assertEquals("Every element", copy.getTitle());
        assertFalse(copy.getActions().isEmpty());

        ActivityController<FormActivity> screen = showForm(attributes, elements);
        List<String> shown = texts(content(screen.get()), new ArrayList<>());
        find(content(screen.get()), Button.class, "OK").performClick();
        assertEquals(4, shadowOf(screen.get()).getResultCode());
        Bundle submitted = shadowOf(screen.get()).getResultIntent().getBundleExtra(FormActivity.formValuesKey);
        assertEquals("ok", submitted.getString("submit"));
        assertEquals("http://h/submit", submitted.getString("action"));
        assertEquals("A1", submitted.getString("code"));
        assertEquals("yes", submitted.getString("news"));
        assertEquals("sms", submitted.getString("pay"));
        assertEquals("a@b.c", submitted.getString("email"));
        for (String text : new String[] {"Welcome", "Code", "A1", "Born", "Paid", "News", "Card", "SMS", "E-mail",
                "Price", "4.99", "Monthly plan", "Plan 1 (1 year)", "Read the terms", "Help", "OK", "Cancel"}) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    @Test
    public void visibleSeparatorIsPaintedAndHiddenOneIsNot() throws Exception {
        ActivityController<FormActivity> form = showForm(" title=\"Lines\"", "<text>Above</text>"
                + "<separator height=\"2\" visibility=\"visible\"/><separator height=\"2\" visibility=\"hidden\"/>");
        // a visible separator is drawn as a line, a hidden one draws nothing
        ViewGroup fields = (ViewGroup) find(content(form.get()), TextView.class, "Above").getParent();
        assertNotNull(fields.getChildAt(1).getBackground());
        assertNull(fields.getChildAt(2).getBackground());
    }

    private static final int LAST_YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;

    @Test
    public void formWithAnUncheckedBoxIsSubmitted() throws Exception {
        String action = server.getBaseUrl() + "cl/flowDispatcher.do?action=" + LicenseServerStub.SUBMIT_ACTION;
        HttpServer flow = serve("<response><returnCode>2000</returnCode><reason/><data type=\"form\" title=\"Terms\" action=\"" + action + "\">"
                + "<textfield name=\"activationCode\" label=\"Code\"/><checkbox name=\"terms\" label=\"Terms\"/>"
                + "<datefield name=\"since\" label=\"Since\" value=\"" + LAST_YEAR + "-03-09\"/>"
                + "<button name=\"activate\" label=\"Activate\"/></data></response>");
        ConversationLauncher.startConversation(null, null, url(flow));
        ActivityController<ConversationActivity> conversation = startConversation();
        ShadowActivity.IntentForResult shown = nextForm(shadowOf(conversation.get()));
        flow.stop(0);
        ActivityController<FormActivity> form = Robolectric.buildActivity(FormActivity.class, shown.intent).setup();
        find(content(form.get()), EditText.class, null).setText("AB-1234");
        find(content(form.get()), Button.class, "Activate").performClick();
        shadowOf(conversation.get()).receiveResult(shown.intent, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        close(form);
        // the form is posted with its other fields; the unchecked box without an unchecked value is left out
        waitFor(() -> conversation.get().isFinishing());
        assertEquals("the form reached the server", 1, server.getRequests().size());
        LicenseServerStub.Request submit = lastRequest();
        assertTrue(submit.path.contains("action=" + LicenseServerStub.SUBMIT_ACTION));
        assertTrue(submit.body, submit.body.contains("activationCode=AB-1234"));
        assertFalse(submit.body, submit.body.contains("terms"));
        // the date field shows its stored date and sends it back unchanged
        assertTrue(submit.body, submit.body.contains("since=" + LAST_YEAR + "-03-09"));
        close(conversation);
    }

    /** Runs a conversation at the URL that ends in a server error; returns its handler once it heard the result. */
    private Recorder converseIntoError(String url) throws Exception {
        Recorder handler = new Recorder();
        ConversationLauncher.startConversation(handler, handler, url);
        ActivityController<ConversationActivity> conversation = startConversation();
        waitFor(() -> conversation.get().isFinishing());
        close(conversation);
        waitFor(() -> handler.denied != null);
        assertEquals(ResultCode.ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED, handler.denied.getCode());
        return handler;
    }

    @Test
    public void serverErrorsReachTheUserAndTheHandlerStillHearsTheResult() throws Exception {
        HttpServer refusing = serve("<response><returnCode>4000</returnCode><reason>refused</reason></response>");
        String url = url(refusing);
        try {
            Recorder handler = converseIntoError(url);
            assertTrue(handler.events.contains(ResultCode.ERROR_SERVER_RESPONSE_INVALID));
            assertEquals("The server sent a response this client wasn't expecting.", ShadowToast.getTextOfLatestToast());
        } finally {
            refusing.stop(0);
        }
        Recorder handler = converseIntoError(url); // no server any more: the connection is refused
        assertTrue(handler.events.contains(ResultCode.ERROR_SERVER_IO_OR_PROTOCOL));
        assertEquals("The request couldn't be completed because of a communications problem.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceScreenShowsServiceInformationAndItsMenu() throws Exception {
        ((ActionList) parse(new ActionListParser(), "<actions><updateServiceInformation><serviceInfoGroup><title>Support</title>"
                + "<informations><info name=\"phone\" label=\"Support line\" dataValue=\"555-0100\"/></informations>"
                + "</serviceInfoGroup></updateServiceInformation><updateConversationButton><name>renew</name>"
                + "<label>Renew</label><url>" + server.getBaseUrl() + "renew</url></updateConversationButton></actions>"))
                .perform(ClientInfo.getInstance().getManagers(), null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get(); // the app's licence checker asks for UI
        Recorder handler = new Recorder();
        ClientInfo.getInstance().requestAccess(host, new AccessOptions(0), handler, true);
        ActivityController<ManageLicenseActivity> screen =
                Robolectric.buildActivity(ManageLicenseActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> handler.denied != null);

        List<String> table = texts(content(screen.get()), new ArrayList<>());
        for (String text : new String[] {"2.0, r10969", "127.0.0.1", "Support line", "555-0100"}) {
            assertTrue(text + " not in " + table, table.contains(text));
        }
        RoboMenu menu = new RoboMenu(screen.get());
        screen.get().onCreateOptionsMenu(menu);
        assertEquals("Manage License", menu.findItem(0).getTitle().toString());
        assertEquals("Notifications", menu.findItem(13).getTitle().toString());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        assertTrue(items.toString(), items.contains("Renew")); // the server's conversation button

        screen.get().onOptionsItemSelected(menu.findItem(13));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.get().onOptionsItemSelected(menu.findItem(0));
        ActivityController<ConversationActivity> conversation = startConversation();
        nextForm(shadowOf(conversation.get()));
        assertTrue(lastRequest().path.contains("flowDispatcher.do?action=manageLicense"));
        conversation.get().finish();
        close(conversation);
    }

    @Test
    public void notificationsScreenListsDeletesOneAndDeletesAll() throws Exception {
        NotificationQueue queue = ClientInfo.getInstance().getManagers().getNotifications();
        queue.addNotification(new NotificationAction("persistent", "Renew soon", new Date(1000), false, null));
        queue.addNotification(new NotificationAction("persistent", "Welcome", new Date(2000), false, null));
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
        ListView list = screen.get().getListView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        List<String> rows = texts(list.getAdapter().getView(0, null, list), new ArrayList<>());
        assertTrue(rows.toString(), rows.contains("Welcome"));

        View row = list.getAdapter().getView(1, null, list);
        assertTrue(screen.get().onContextItemSelected(new RoboMenuItem(11) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 1, 1);
            }
        }));
        waitFor(() -> list.getAdapter().getCount() == 1); // the queue tells the screen once it changed
        assertEquals("Welcome", ((NotificationAction) list.getAdapter().getItem(0)).getMessage());

        RoboMenu menu = new RoboMenu(screen.get());
        screen.get().onCreateOptionsMenu(menu);
        assertTrue(screen.get().onOptionsItemSelected(menu.findItem(11)));
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("All notifications were successfully deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(queue.getNotifications().isEmpty());
        close(screen);
    }

    @Test
    public void helpButtonOpensTheDialogAndEachAnswerClosesItWithItsResult() throws Exception {
        Form form = (Form) parse(new FormParser(),
                "<form title=\"Activation\"><textfield name=\"code\" label=\"Code\" helpText=\"The code is on the box.\"/></form>");
        View field = form.createView(app);
        int[] results = {10, 20, 30}; // Yes, No, Cancel
        for (int answer = 0; answer < 3; answer++) {
            find(field, Button.class, "?").performClick();
            ActivityController<DialogActivity> dialog =
                    Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            View shown = content(dialog.get());
            assertNotNull(find(shown, TextView.class, "The code is on the box."));
            ViewGroup buttons = (ViewGroup) find(shown, Button.class, null).getParent(); // Yes, No, Cancel
            assertEquals(View.VISIBLE, buttons.getChildAt(0).getVisibility()); // the help dialog offers only "Ok"
            assertEquals(View.GONE, buttons.getChildAt(1).getVisibility());
            assertEquals(View.GONE, buttons.getChildAt(2).getVisibility());
            buttons.getChildAt(answer).performClick();
            assertTrue(dialog.get().isFinishing());
            assertEquals(results[answer], DialogActivity.resultCode);
            close(dialog);
        }
    }
}
