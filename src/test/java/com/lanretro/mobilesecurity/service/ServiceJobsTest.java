package com.lanretro.mobilesecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.bugreport.BugCache;
import com.lanretro.mobilesecurity.bugreport.BugReporter;
import com.lanretro.mobilesecurity.common.AlarmDispatcher;
import com.lanretro.mobilesecurity.common.ChecksumUtil;
import com.lanretro.mobilesecurity.common.Constants;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.malware.Settings;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.common.UrlConfig;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.ActivityLogActivity;
import com.lanretro.mobilesecurity.ui.MainScreen;
import com.lanretro.mobilesecurity.ui.ReportBugDialog;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ReportServerStandIn;

/**
 * The host service's jobs from the app's own start: the on-install malware scan, the bug report and
 * the usage ping (sent to ReportServerStandIn through UrlConfig's override file) and the activity log.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private static ReportServerStandIn server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReportServerStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** Points UrlConfig at the stand-in with its override file, as a fresh process reads it. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        // live update, run by the alarms here, is kept off the network too (the stand-in refuses it)
        writeUrlFile("ping=" + server.url("/ping") + "\nbugreport=" + server.url("/bug")
                + "\nliveupdate=" + server.url("/") + "\n");
    }

    /** The alarm listeners, the summary counters cache and the ping database are static; a new process starts without them. */
    @After
    public void tearDown() throws Exception {
        Field instance = AlarmDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field store = ProtectionSummary.class.getDeclaredField("store");
        store.setAccessible(true);
        Field entries = store.getType().getDeclaredField("entries");
        entries.setAccessible(true);
        ((java.util.Map<?, ?>) entries.get(store.get(null))).clear();
        Field pings = com.lanretro.mobilesecurity.ping.PingDatabase.class.getDeclaredField("instance");
        pings.setAccessible(true);
        pings.set(null, null);
    }

    static void writeUrlFile(String text) throws Exception {
        // the file's name is the one UrlConfig reads (a literal in its class)
        InputStream in = UrlConfig.class.getResourceAsStream("UrlConfig.class");
        Matcher name = Pattern.compile("[a-z]+address\\.txt")
                .matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        assertTrue(name.find());
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        try (FileWriter out = new FileWriter(new File(root, name.group()))) {
            out.write(text);
        }
        for (String field : new String[] {"pingUrl", "collectorUrl", "liveUpdateUrl", "bugReportUrl"}) {
            Field f = UrlConfig.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The EULA accepted as the first-launch wizard does, then the services started. */
    private void acceptEula() {
        LicenseSettings.setEulaAccepted(app, true);
        ApplicationLauncher.initServices(app);
    }

    /** Runs the host service for an intent the app started, as the system would. */
    private NortonInitService runService(Intent intent) {
        assertNotNull("no service started", intent);
        NortonInitService service = Robolectric.buildService(NortonInitService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    private Intent nextServiceIntent(String action) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static String digest(byte[] data) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(data)) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private void install(String packageName, byte[] certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private int logRows(String like) {
        SQLiteOpenHelper helper = ActivityLog.getHelper(app);
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM events WHERE description LIKE ?", new String[] {like})) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            helper.close();
        }
    }

    /** Delivered as the system delivers it, to the receivers the manifest declares for it. */
    private void deliver(Intent intent) throws Exception {
        if (intent.getComponent() != null) {
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance())
                    .onReceive(app, intent);
            return;
        }
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
    }

    private void installed(String packageName) throws Exception {
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        runService(nextServiceIntent("com.lanretro.mobilesecurity.malwarescan.scan"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).size() == 0 ? null : String.valueOf(
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text"));
    }

    /** Definitions as live update installs them, naming the signer of org.example.bad. */
    private byte[] defineBadSigner() throws Exception {
        byte[] badCert = "bad signer".getBytes(StandardCharsets.UTF_8);
        try (FileWriter out = new FileWriter(app.getFileStreamPath(Constants.appDefFileName))) {
            out.write("<appdefs><def name=\"Trojan.Test\" signature=\"" + digest(badCert) + "\"/></appdefs>");
        }
        return badCert;
    }

    /** Fires the alarm the app scheduled for the receiver, as the alarm manager does. */
    private void fireAlarm(Class<?> receiver) throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        while (shadowOf(app).getNextStartedService() != null) {
            // services started before this alarm are not its work
        }
        deliver(shadowOf(alarms).getScheduledAlarms().stream()
                .map(a -> shadowOf(a.operation).getSavedIntent())
                .filter(i -> receiver.getName().equals(i.getComponent().getClassName()))
                .findFirst().get());
        runService(nextServiceIntent("com.lanretro.mobilesecurity.alarm.onalarm"));
    }

    @Test
    public void installOfADefinedPackageIsFoundLoggedAndNotified() throws Exception {
        byte[] badCert = defineBadSigner();
        NotificationController.getInstance().setEnabled(app, true);
        acceptEula();
        install("org.example.bad", badCert);
        install("org.example.good", "good signer".getBytes(StandardCharsets.UTF_8));

        installed("org.example.good");
        waitFor(() -> ProtectionSummary.getInt(app, "total_inst_app_count") == 1);
        assertEquals(0, logRows("%"));
        assertEquals(0, ProtectionSummary.getInt(app, "malware_count"));
        assertEquals(app.getString(R.string.notify_level_protected), notificationText());

        installed("org.example.bad");
        waitFor(() -> app.getString(R.string.notify_level_threat).equals(notificationText()));
        assertEquals(1, logRows("org.example.bad contains the threat Trojan.Test."));
        assertEquals(1, ProtectionSummary.getInt(app, "malware_count"));

        // removing it drops the found entry and the notification goes back to protected
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.bad")));
        assertEquals(0, Settings.getInstance().getFoundCount());
        assertEquals(app.getString(R.string.notify_level_protected), notificationText());
    }

    @Test
    public void bugReportFromTheMenuReachesTheServer() throws Exception {
        acceptEula();
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(main).clickMenuItem(0);
        ReportBugDialog dialog = (ReportBugDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bug_description_text)).setText("scan hangs");
        dialog.findViewById(R.id.submit_bug_report).performClick();
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());

        runService(nextServiceIntent("com.lanretro.mobilesecurity.bugreport.onreport"));
        waitFor(() -> server.reports().stream().anyMatch(r -> r.path.equals("/bug")));
        ReportServerStandIn.Report report = server.reports().stream().filter(r -> r.path.equals("/bug")).findFirst().get();
        assertEquals("bug_report", report.fields.get("location"));
        String bug = report.fields.values().stream().filter(v -> v.contains("X:")).findFirst().get();
        assertTrue(bug, bug.contains("X:scan hangs\n"));
    }

    private long pings() {
        return server.reports().stream().filter(r -> r.path.equals("/ping")).count();
    }

    @Test
    public void usagePingIsSentAfterTheStart() throws Exception {
        acceptEula();
        long before = pings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // PostEulaInitializer
        waitFor(() -> pings() == before + 1);
        ReportServerStandIn.Report ping = server.reports().get(server.reports().size() - 1);
        assertEquals("/ping", ping.path);
        assertEquals("12100", ping.fields.get("module"));
        assertNotNull(ping.fields.get("zzz"));
    }

    private long pings(String upgrade) {
        return server.reports().stream().filter(r -> r.path.equals("/ping") && upgrade.equals(r.fields.get("upgrade"))).count();
    }

    @Test
    public void usagePingGoesOncePerWeekAndAgainAfterAnUpgrade() throws Exception {
        acceptEula();
        deliver(new Intent(app, NortonPingAlarm.class));
        waitFor(() -> pings("0") >= 1);
        long weekly = pings("0");

        // the app replaced by a newer version: logged, and an upgrade ping goes out in the same week
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals(1, logRows(app.getString(2131100074)));
        waitFor(() -> pings("1") == 1);
        deliver(new Intent(app, NortonPingAlarm.class));
        Thread.sleep(500);
        assertEquals(weekly, pings("0")); // once a week
        assertEquals(1, pings("1"));
    }

    @Test
    public void bugReportThatCannotBeSentIsKeptAndResentByTheDailyAlarm() throws Exception {
        acceptEula();
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        writeUrlFile("bugreport=http://127.0.0.1:" + closed.getLocalPort() + "/bug\n");
        new BugReporter(app).reportBug("sent offline");
        runService(nextServiceIntent("com.lanretro.mobilesecurity.bugreport.onreport"));
        File cache = new File(SystemUtils.getDataDir(app) + "bug_info.xml");
        waitFor(cache::exists);

        writeUrlFile("bugreport=" + server.url("/bug") + "\n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // alarm handlers registered
        fireAlarm(NMSDailyAlarm.class);
        waitFor(() -> server.reports().stream().anyMatch(r -> r.fields.values().stream()
                .anyMatch(v -> v.contains("X:sent offline\n"))));
        waitFor(() -> !cache.exists());
    }

    @Test
    public void cachedBugReportKeepsEveryLineWhenResent() throws Exception {
        // a cached report's many-line values reach the server whole
        java.util.List<org.apache.http.NameValuePair> bug = new java.util.ArrayList<>();
        bug.add(new org.apache.http.message.BasicNameValuePair("X", "scan hangs\nafter the update"));
        bug.add(new org.apache.http.message.BasicNameValuePair("adblog", "--------- beginning of main\nD/Tag( 1): x\n"));
        BugCache.getInstance();
        BugCache.saveBugInfo(app, bug);
        int before = server.reports().size();
        assertTrue(BugCache.resendCachedBugs(app));
        String sent = server.reports().subList(before, server.reports().size()).stream()
                .flatMap(r -> r.fields.values().stream()).filter(v -> v.contains("X:scan hangs")).findFirst().get();
        assertTrue(sent, sent.contains("X:scan hangs\nafter the update\n"));
        assertTrue(sent, sent.contains("adblog:--------- beginning of main\nD/Tag( 1): x\n"));
    }

    @Test
    public void usagePingGoesToAConfiguredAddressWithAQuery() throws Exception {
        writeUrlFile("ping=" + server.url("/cfgping?src=cfg") + "\nliveupdate=" + server.url("/") + "\n");
        acceptEula();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // PostEulaInitializer
        waitFor(() -> server.reports().stream().anyMatch(r -> r.path.equals("/cfgping")));
        assertEquals("12100", server.reports().stream().filter(r -> r.path.equals("/cfgping"))
                .findFirst().get().fields.get("module"));
    }

    @Test
    public void weeklyAlarmRunsTheScheduledScan() throws Exception {
        install("org.example.bad", defineBadSigner());
        acceptEula();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // alarm handlers registered
        fireAlarm(NMSWeeklyAlarm.class); // the default schedule is weekly, from now on
        Intent[] scan = new Intent[1];
        waitFor(() -> (scan[0] = nextServiceIntent("com.lanretro.mobilesecurity.malwarescan.scan")) != null);
        assertEquals(1, scan[0].getIntExtra("MST_ID", 0));
        runService(scan[0]);
        waitFor(() -> logRows("Scan completed: 1 apps scanned, 1 threats present.") == 1);
        assertEquals(1, logRows("org.example.bad contains the threat Trojan.Test."));
    }

    /** An SMS arrives as the system's ordered SMS_RECEIVED broadcast with its pdus. */
    private void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu(from, text)});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU: international sender, 7-bit text (base64 characters only). */
    private static byte[] pdu(String from, String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(new byte[] {0, 0, 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00}, 0, 9);
        out.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) {
                out.write(acc & 0xff);
            }
        }
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }

    @Test
    public void smsScanCommandFromTheEnrolledOperatorRunsAScan() throws Exception {
        install("org.example.bad", defineBadSigner());
        acceptEula();
        String operator = "+15551234567";
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(512);
        java.security.KeyPair keys = generator.generateKeyPair();
        java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) keys.getPublic();
        // the operator's key SMS: checksum, modulus length, modulus, exponent
        byte[] m = pub.getModulus().toByteArray();
        byte[] e = pub.getPublicExponent().toByteArray();
        byte[] key = new byte[2 + m.length + e.length];
        key[1] = (byte) m.length;
        System.arraycopy(m, 0, key, 2, m.length);
        System.arraycopy(e, 0, key, 2 + m.length, e.length);
        key[0] = ChecksumUtil.computeChecksum(key, 1, key.length - 1);
        receiveSms(operator, "SYM-10" + java.util.Base64.getEncoder().encodeToString(key));

        // command 22 (scan now), signed with the operator's key, aimed at this phone's code
        byte[] block = new byte[20];
        block[0] = 20;
        block[10] = 22;
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest("51234567".getBytes("utf-8")), 0, block, 12, 8);
        block[1] = ChecksumUtil.computeChecksum(block, 2, 18);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, keys.getPrivate());
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier work is not the command's
        }
        receiveSms(operator, "SYM+10" + java.util.Base64.getEncoder().encodeToString(cipher.doFinal(block)));
        runService(nextServiceIntent("com.lanretro.mobilesecurity.remotecommand.oncommand"));
        Intent[] scan = new Intent[1];
        waitFor(() -> (scan[0] = nextServiceIntent("com.lanretro.mobilesecurity.malwarescan.scan")) != null);
        assertEquals(3, scan[0].getIntExtra("MST_ID", 0));
        runService(scan[0]);
        waitFor(() -> logRows("org.example.bad contains the threat Trojan.Test.") == 1);
    }

    @Test
    public void smsCommandsAreIgnoredBeforeTheEulaIsAccepted() throws Exception {
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's own work
        }
        receiveSms("+15551234567", "SYM-10" + java.util.Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(app.getSharedPreferences("encryption_config", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(0, logRows("%"));
    }

    @Test
    public void activityLogRecordsAndListsEvents() {
        ActivityLog.logInfoText(app, "Scan", "first event");
        ActivityLog.logWarningText(app, "Scan", "second event");
        ActivityLogActivity log = Robolectric.buildActivity(ActivityLogActivity.class).setup().get();
        ListView list = log.getListView();
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // newest first
        assertEquals("second event", ((TextView) list.getChildAt(0).findViewById(R.id.details)).getText().toString());
        assertEquals("Scan", ((TextView) list.getChildAt(1).findViewById(R.id.module)).getText().toString());
    }
}
