package com.lanretro.mobilesecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.cache.TimestampLog;
import com.lanretro.mobilesecurity.cache.query.FamilySafetyHelper;
import com.lanretro.mobilesecurity.cache.query.PhishingQueryHelper;
import com.lanretro.mobilesecurity.cache.query.RemoteQueryClient;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiphisingScreen;
import com.lanretro.mobilesecurity.ui.MainScreen;
import com.lanretro.mobilesecurity.ui.callfirewall.AddBlNumberView;
import com.lanretro.mobilesecurity.ui.callfirewall.AddFromCallRecordView;
import com.lanretro.mobilesecurity.ui.callfirewall.AddFromSmsRecordView;
import com.lanretro.mobilesecurity.ui.callfirewall.AppMain;
import com.lanretro.mobilesecurity.ui.callfirewall.BlMgrRootView;
import com.lanretro.mobilesecurity.ui.callfirewall.CallRejectLogView;
import com.lanretro.mobilesecurity.ui.callfirewall.ClearWaitingProgressBar;
import com.lanretro.mobilesecurity.ui.callfirewall.EditBlNumberView;
import com.lanretro.mobilesecurity.ui.callfirewall.RejecSmstBodyView;
import com.lanretro.mobilesecurity.ui.callfirewall.InputBlNumberEditorView;
import com.lanretro.mobilesecurity.ui.callfirewall.SmsRejectLogView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BrowserHistoryProvider;
import standin.ContactsProviderStandIn;
import standin.UrlRatingServerStub;


/**
 * Call/SMS firewall and web protection, from the app's own start: numbers listed through the
 * block-list screens or manager, SMS arriving as SMS_RECEIVED, calls ringing through the telephony
 * shadow, and browser visits rated by the URL-rating stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallJobsTest {

    private static final String BLOCKED = "5551230000";
    private static final String FRIEND = "5559870000";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the singletons of the app outlive Robolectric's per-test files
        SettingsDatabase.getInstance(app).close2();
        for (Class<?> c : new Class<?>[]{SettingsDatabase.class, BlockList.class, FirewallLogStore.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field appContext = AntiPhishingManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        RemoteQueryClient.getInstance().reset();
        ProtectionSummary.resetCounters(app);
        WebProtectionService.listener = null;
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG",
                "android.permission.ANSWER_PHONE_CALLS", "android.permission.RECEIVE_SMS",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        LicenseSettings.setEulaAccepted(app, true); // the first-launch wizard's Accept
        SettingsDatabase db = SettingsDatabase.getInstance(app); // as MainScreenInitTask after the EULA
        db.setFlag("Firewall_switch", true);
        db.setFlag("call_reject_switch", true);
        db.setFlag("sms_reject_switch", true);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Adds a number the way a user does: Add screen, manual entry, OK (and Yes to deleting its contact). */
    private void addThroughScreens(String number, boolean call, boolean sms) throws Exception {
        ActivityController<AddBlNumberView> add = Robolectric.buildActivity(AddBlNumberView.class).setup();
        add.get().findViewById(R.id.addblacklist_import_manualinput).performClick();
        Intent editor = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        InputBlNumberEditorView input = Robolectric.buildActivity(InputBlNumberEditorView.class, editor).setup().get();
        ((EditText) input.findViewById(R.id.edittext_bl1)).setText(number);
        ((EditText) input.findViewById(R.id.edittext_bl2)).setText("Nuisance");
        input.findViewById(R.id.btn_insert_bl).performClick();
        assertEquals(6, shadowOf(input).getResultCode());
        add.pause().resume();
        ((CheckBox) add.get().findViewById(R.id.addblacklist_block_call_checkbox)).setChecked(call);
        ((CheckBox) add.get().findViewById(R.id.addblacklist_block_sms_checkbox)).setChecked(sms);
        add.get().findViewById(R.id.addblacklist_ok_btn).performClick();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            confirm();
        }
        waitFor(() -> add.get().isFinishing());
        assertEquals(1, shadowOf(add.get()).getResultCode());
    }

    /** An SMS-DELIVER PDU (UCS-2 body). */
    static byte[] pdu(String from, String body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x00, 0x04, (byte) from.length(), (byte) 0x81});
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(new byte[]{0x00, 0x08, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00});
        byte[] text = body.getBytes("UTF-16BE");
        out.write(text.length);
        out.write(text);
        return out.toByteArray();
    }

    private void receiveSms(String from, String body) throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu(from, body)});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int logCount(int blockType) {
        Cursor c = FirewallLogStore.getInstance(app).getCursor(blockType);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private NortonInitService startHost(Intent started) {
        NortonInitService host = Robolectric.buildService(NortonInitService.class, started).create().get();
        host.onStartCommand(started, 0, 1);
        return host;
    }

    @Test
    public void smsFromListedNumberIsInterceptedAndLoggedOthersPass() throws Exception {
        addThroughScreens(BLOCKED, false, true);
        assertTrue(BlockList.getInstance(app).isSmsBlocked(BLOCKED));

        receiveSms(BLOCKED, "cheap loans today");
        receiveSms(FRIEND, "see you at six");

        Cursor log = FirewallLogStore.getInstance(app).getCursor(3);
        assertEquals(1, log.getCount());
        log.moveToFirst();
        assertTrue(android.telephony.PhoneNumberUtils.compare(BLOCKED, log.getString(log.getColumnIndex("number"))));
        assertEquals("cheap loans today", log.getString(log.getColumnIndex("sms_text")));
        assertEquals("Nuisance", log.getString(log.getColumnIndex("contact_name")));
        log.close();

        SmsRejectLogView tab = Robolectric.buildActivity(SmsRejectLogView.class).setup().get();
        assertEquals(1, ((ListView) tab.findViewById(R.id.reject_sms_listview)).getAdapter().getCount());
    }

    @Test
    public void listingAContactsNumberAndAnsweringYesDeletesTheContact() throws Exception {
        ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        contacts.addPerson("4", "Friend", FRIEND);
        contacts.addPerson("5", "Neighbour", "5554440000");
        addThroughScreens(FRIEND, true, true);
        assertEquals(1, contacts.people.size());
        assertEquals("Neighbour", contacts.people.get(0)[1]);
        assertTrue(BlockList.getInstance(app).isBlockedAny(FRIEND));
    }

    @Test
    public void callFromListedNumberIsEndedAndLoggedOthersPass() throws Exception {
        BlockList.getInstance(app).addAndSync(BLOCKED, true, false, "Nuisance", false, app);
        Intent start = new Intent(app, ApplicationLauncher.serviceClass).setAction("com.lanretro.mobilesecurity.callfirewall");
        startHost(start);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, FRIEND);
        assertEquals(0, logCount(1));
        assertFalse(CallFwService.rejectedCallPending);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, BLOCKED);
        assertTrue("hang-up not requested", CallFwService.rejectedCallPending);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, logCount(1));
        CallRejectLogView tab = Robolectric.buildActivity(CallRejectLogView.class).setup().get();
        assertEquals(1, ((ListView) tab.findViewById(R.id.reject_sms_listview)).getAdapter().getCount());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        shadowOf(tab).clickMenuItem(0); // Clear All of the call log tab
        confirm();
        Intent clear = shadowOf(tab).getNextStartedActivity();
        ClearWaitingProgressBar bar = Robolectric.buildActivity(ClearWaitingProgressBar.class, clear).setup().get();
        waitFor(bar::isFinishing);
        assertEquals(0, logCount(1));
    }

    /** The phone's call log and SMS inbox, which the host lacks: one call from BLOCKED, one SMS from FRIEND. */
    public static class PhoneRecords extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "number", "name", "date", "type", "address", "body", "person"});
            c.addRow(new Object[]{1, BLOCKED, "Nuisance", 1000L, 1, FRIEND, "hi", null});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void numbersPickedFromTheCallLogAndTheSmsInboxAreListed() throws Exception {
        Robolectric.setupContentProvider(PhoneRecords.class, "call_log");
        Robolectric.setupContentProvider(PhoneRecords.class, "sms");
        ActivityController<AddBlNumberView> add = Robolectric.buildActivity(AddBlNumberView.class).setup();
        pick(add, R.id.addblacklist_import_call, AddFromCallRecordView.class, R.id.call_record_view, R.id.addblacklist_call_import_btn, 4);
        pick(add, R.id.addblacklist_import_sms, AddFromSmsRecordView.class, R.id.addblacklist_sms_list, R.id.addblacklist_sms_import_btn, 5);
        ((CheckBox) add.get().findViewById(R.id.addblacklist_block_call_checkbox)).setChecked(true);
        add.get().findViewById(R.id.addblacklist_ok_btn).performClick();
        waitFor(() -> add.get().isFinishing());
        assertTrue(BlockList.getInstance(app).isBlockedAny(BLOCKED));
        assertTrue(BlockList.getInstance(app).isBlockedAny(FRIEND));
    }

    /** Opens a picker from the Add screen, ticks its first row and imports it. */
    private void pick(ActivityController<AddBlNumberView> add, int button, Class<? extends Activity> picker, int list,
            int done, int result) throws Exception {
        add.get().findViewById(button).performClick();
        Activity view = Robolectric.buildActivity(picker, shadowOf(add.get()).getNextStartedActivityForResult().intent).setup().get();
        shadowOf((ListView) view.findViewById(list)).performItemClick(0);
        // the list redraws before the import thread walks the cursor that the list shares
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(done).performClick();
        waitFor(view::isFinishing);
        assertEquals(result, shadowOf(view).getResultCode());
    }

    @Test
    public void badPageVisitedInBrowserGetsTheWarningPageGoodOnePasses() throws Exception {
        UrlRatingServerStub rating = startRating();
        try {
            startWebProtection();
            long now = System.currentTimeMillis();
            visit("http://news.example/today", now);
            waitFor(() -> rating.getAsked().size() == 1);
            visit("http://phish.example/login?acct=1", now + 1);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

            Intent redirect = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, redirect.getAction());
            assertTrue(redirect.getDataString(), redirect.getDataString().endsWith("/redirect.html"));
            assertNull("good page redirected too", shadowOf(app).getNextStartedActivity());
            String warn = new String(Files.readAllBytes(new File(app.getFilesDir(), "warn.html").toPath()), "UTF-8");
            assertTrue(warn, warn.contains("phish.example"));
            assertFalse(warn, warn.contains("%bad_page_blocked%"));
            waitFor(() -> AntiPhishingManager.getBlockedCount(app) == 1);
            assertEquals(2, ProtectionSummary.getInt(app, "total_web_pages"));

            // the warning page's Continue opens the blocked page after all; Exit opens the home page
            Matcher link = Pattern.compile("href=\"(file://[^\"]*blank\\.html\\?go=)(\\d+)\"").matcher(warn);
            assertTrue(warn, link.find());
            visit(link.group(1) + link.group(2), now + 2);
            assertEquals("http://phish.example/login?acct=1", shadowOf(app).getNextStartedActivity().getDataString());
            visit(link.group(1) + "home", now + 3);
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, home.getAction());
            assertNull(home.getData());
            assertEquals(2, rating.getAsked().size());
        } finally {
            rating.stop();
        }
    }

    /** Starts the URL-rating stand-in, which flags phish.example, and points the app's HTTP at it. */
    private static UrlRatingServerStub startRating() throws java.io.IOException {
        UrlRatingServerStub rating = new UrlRatingServerStub(0, "phish.example");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(rating.getPort()));
        return rating;
    }

    /** Switches web protection on as the app does and hosts it, watching the browser history. */
    private void startWebProtection() {
        Robolectric.setupContentProvider(BrowserHistoryProvider.class, BrowserHistoryProvider.AUTHORITY);
        AntiPhishingManager.startWebProtection(app);
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!"com.lanretro.mobilesecurity.webprotection".equals(start.getAction()));
        assertEquals("RUN", start.getStringExtra("webp_action"));
        startHost(start);
    }

    @Test
    public void flaggedUrlWithAPipeGetsTheWarningPage() throws Exception {
        // a flagged page whose address has a '|' still gets the warning page
        UrlRatingServerStub rating = startRating();
        try {
            startWebProtection();
            visit("http://phish.example/login?a=1|2", System.currentTimeMillis());
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/redirect.html"));
            String warn = new String(Files.readAllBytes(new File(app.getFilesDir(), "warn.html").toPath()), "UTF-8");
            assertTrue(warn, warn.contains("phish.example"));
        } finally {
            rating.stop();
        }
    }

    @Test
    public void familySafetyShortAnswerIsSafeAndKeyIsTheHost() {
        // a reply lacking the age's field rates safe; a rating is kept under the site's address
        FamilySafetyHelper family = new FamilySafetyHelper(1);
        assertFalse(family.isPhish(""));
        assertFalse(family.isPhish("A"));
        assertTrue(family.isPhish("A:B"));
        assertEquals("http://kids.example", family.truncateUrl("http://kids.example/a~b/c"));
    }

    @Test
    public void pagesBlockedInTheSameMillisecondKeepTheirOwnContinueLink() {
        // each blocked page's timestamp gives back that page, however fast they come
        TimestampLog blocked = new TimestampLog(20);
        long[] ids = new long[10];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = blocked.add("http://phish.example/" + i);
        }
        for (int i = 0; i < ids.length; i++) {
            assertEquals("http://phish.example/" + i, blocked.take(ids[i]));
        }
    }

    @Test
    public void clearAllRestoredAfterProcessRestartEmptiesTheList() throws Exception {
        BlockList.getInstance(app).addAndSync(BLOCKED, true, true, "Nuisance", false, app);
        Field instance = BlockList.class.getDeclaredField("instance"); // the process restarts
        instance.setAccessible(true);
        instance.set(null, null);
        Intent clear = new Intent(app, ClearWaitingProgressBar.class).putExtra("clear_type", 0);
        ClearWaitingProgressBar bar = Robolectric.buildActivity(ClearWaitingProgressBar.class, clear).setup().get();
        waitFor(bar::isFinishing);
        assertNull(blackListRow(BLOCKED));
        assertFalse(BlockList.getInstance(app).isBlockedAny(BLOCKED));
    }

    @Test
    public void smsRejectLogShowsTheMessageAndClearAllEmptiesIt() throws Exception {
        BlockList.getInstance(app).addAndSync(BLOCKED, false, true, "Nuisance", false, app);
        receiveSms(BLOCKED, "first");
        receiveSms(BLOCKED, "second\r\nline");
        SmsRejectLogView tab = Robolectric.buildActivity(SmsRejectLogView.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.reject_sms_listview);
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(tab).getNextStartedActivity();
        RejecSmstBodyView body = Robolectric.buildActivity(RejecSmstBodyView.class, open).setup().get();
        assertEquals("second\nline", ((TextView) body.findViewById(R.id.txt_mail_body)).getText().toString());

        shadowOf(tab).clickMenuItem(0);
        confirm();
        Intent clear = shadowOf(tab).getNextStartedActivity();
        ClearWaitingProgressBar bar = Robolectric.buildActivity(ClearWaitingProgressBar.class, clear).setup().get();
        waitFor(bar::isFinishing);
        assertEquals(3, shadowOf(bar).getResultCode());
        assertEquals(0, logCount(3));
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockListScreenEditsAndDeletesOneNumberAndClearAllEmptiesIt() throws Exception {
        BlockList list = BlockList.getInstance(app);
        list.addAndSync(BLOCKED, true, true, "Nuisance", false, app);
        list.addAndSync(FRIEND, true, true, "Other", false, app); // stored unformatted, as imported
        BlMgrRootView tab = Robolectric.buildActivity(BlMgrRootView.class).setup().get();
        ListView rows = (ListView) tab.findViewById(R.id.bl_mgr_list);
        assertEquals(2, rows.getAdapter().getCount());

        shadowOf(rows).performItemClick(1); // the edit screen: renamed, calls only
        Intent edit = shadowOf(tab).getNextStartedActivityForResult().intent;
        EditBlNumberView editor = Robolectric.buildActivity(EditBlNumberView.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_bl_name)).setText("Landlord");
        ((CheckBox) editor.findViewById(R.id.edit_bl_block_sms)).setChecked(false);
        editor.findViewById(R.id.edit_bl_save).performClick();
        shadowOf(tab).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Landlord 1 0", blackListRow(FRIEND));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        tab.onContextItemSelected(new RoboMenuItem(2));
        confirm();
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(list.isBlockedAny(FRIEND));
        assertNull(blackListRow(FRIEND));
        assertTrue(list.isBlockedAny(BLOCKED));

        shadowOf(tab).clickMenuItem(1);
        confirm();
        Intent clear = shadowOf(tab).getNextStartedActivity();
        ClearWaitingProgressBar bar = Robolectric.buildActivity(ClearWaitingProgressBar.class, clear).setup().get();
        waitFor(bar::isFinishing);
        shadowOf(tab).receiveResult(clear, shadowOf(bar).getResultCode(), shadowOf(bar).getResultIntent());
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(list.isBlockedAny(BLOCKED));
    }

    /** The number's row in cfw1.db: name, block_call, block_sms. */
    private String blackListRow(String number) {
        Cursor c = app.openOrCreateDatabase("cfw1.db", 0, null).rawQuery(
                "SELECT tag || ' ' || block_call || ' ' || block_sms FROM black_list WHERE number = ?", new String[]{number});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void switchingWebProtectionOffOnItsScreenStopsRatingAndOnRestartsIt() throws Exception {
        UrlRatingServerStub rating = startRating();
        Robolectric.setupContentProvider(BrowserHistoryProvider.class, BrowserHistoryProvider.AUTHORITY);
        try {
            AntiphisingScreen screen = Robolectric.buildActivity(AntiphisingScreen.class).setup().get();
            CheckBox box = (CheckBox) screen.findViewById(R.id.antiphishing_cb_confirm);
            assertTrue(box.isChecked());
            NortonInitService host = startHost(new Intent(app, ApplicationLauncher.serviceClass)
                    .setAction("com.lanretro.mobilesecurity.webprotection").putExtra("webp_action", "RUN"));
            shadowOf(app).clearStartedServices();

            box.setChecked(false);
            Intent stop = shadowOf(app).getNextStartedService();
            assertEquals("STOP", stop.getStringExtra("webp_action"));
            host.onStartCommand(stop, 0, 2);
            long now = System.currentTimeMillis();
            visit("http://phish.example/off", now);
            assertTrue(rating.getAsked().isEmpty());

            box.setChecked(true);
            Intent run = shadowOf(app).getNextStartedService();
            assertEquals("RUN", run.getStringExtra("webp_action"));
            host.onStartCommand(run, 0, 3);
            visit("http://phish.example/on", now + 1);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(1, rating.getAsked().size());
        } finally {
            rating.stop();
        }
    }

    @Test
    public void mainScreenRowsOpenTheFirewallAndTheAntiPhishingScreens() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        ListView rows = main.getListView();
        Intent firewall = openRow(main, rows, R.string.cfw_label);
        assertEquals(AppMain.class.getName(), firewall.getComponent().getClassName());
        assertEquals("com.lanretro.callfirewall.main_ui", firewall.getAction());
        assertEquals(AntiphisingScreen.class.getName(),
                openRow(main, rows, R.string.antiphishing_list_entry_title).getComponent().getClassName());
    }

    private static Intent openRow(MainScreen main, ListView rows, int label) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (hasText(row, main.getString(label))) {
                shadowOf(rows).performItemClick(i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + main.getString(label));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ratingIsCachedPerHostAndFailsOpenWhenTheServerIsDown() throws Exception {
        UrlRatingServerStub rating = startRating();
        RemoteQueryClient client = RemoteQueryClient.getInstance();
        PhishingQueryHelper phishing = new PhishingQueryHelper();
        assertTrue(client.checkUrl(phishing, "http://phish.example/a"));
        assertFalse(client.checkUrl(phishing, "http://news.example/a"));
        rating.stop();
        assertTrue("verdict not kept for the host", client.checkUrl(phishing, "http://phish.example/other"));
        assertFalse("failed query must count as safe", client.checkUrl(phishing, "http://new.example/"));
        assertEquals(2, rating.getAsked().size());
    }

    @Test
    public void gatesAndBlockKindsLetOtherMessagesAndCallsThrough() throws Exception {
        String smsOnly = "5554440000";
        BlockList list = BlockList.getInstance(app);
        list.addAndSync(BLOCKED, true, false, "Calls only", false, app);
        list.addAndSync(smsOnly, false, true, "Texts only", false, app);

        receiveSms(BLOCKED, "a call-only number may text");
        SettingsDatabase.getInstance(app).setFlag("sms_reject_switch", false);
        receiveSms(smsOnly, "SMS rejection switched off");
        SettingsDatabase.getInstance(app).setFlag("sms_reject_switch", true);
        LicenseSettings.setEulaAccepted(app, false);
        receiveSms(smsOnly, "EULA not accepted");
        LicenseSettings.setEulaAccepted(app, true);
        assertEquals(0, logCount(3));
        receiveSms(smsOnly, "now rejected");
        assertEquals(1, logCount(3));

        startHost(new Intent(app, ApplicationLauncher.serviceClass).setAction("com.lanretro.mobilesecurity.callfirewall"));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, smsOnly);
        assertEquals(0, logCount(1));
        assertFalse(CallFwService.rejectedCallPending);
    }

    @Test
    public void manualEntryRefusesEmptyAndListedNumbersAndOkNeedsAnOption() throws Exception {
        BlockList.getInstance(app).addAndSync(BLOCKED, true, true, "Listed", false, app);
        InputBlNumberEditorView input = Robolectric.buildActivity(InputBlNumberEditorView.class).setup().get();
        input.findViewById(R.id.btn_insert_bl).performClick();
        assertEquals(app.getString(R.string.null_number), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.edittext_bl1)).setText(BLOCKED);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the toast throttle
        input.findViewById(R.id.btn_insert_bl).performClick();
        assertEquals(app.getString(R.string.exist_number), ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        assertTrue(BlockList.getInstance(app).getPendingList().isEmpty());

        AddBlNumberView add = Robolectric.buildActivity(AddBlNumberView.class).setup().get();
        add.findViewById(R.id.addblacklist_ok_btn).performClick();
        assertEquals(app.getString(R.string.callfirewall_addblnumber_toast_no_number), ShadowToast.getTextOfLatestToast());
        BlockList.getInstance(app).addPending("Someone", FRIEND);
        ((CheckBox) add.findViewById(R.id.addblacklist_block_call_checkbox)).setChecked(false);
        ((CheckBox) add.findViewById(R.id.addblacklist_block_sms_checkbox)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        add.findViewById(R.id.addblacklist_ok_btn).performClick();
        assertEquals(app.getString(R.string.callfirewall_addblnumber_toast_check_options), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertFalse(BlockList.getInstance(app).isBlockedAny(FRIEND));
    }

    private void visit(String url, long date) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("date", date);
        app.getContentResolver().insert(Browser.BOOKMARKS_URI, v);
    }
}
