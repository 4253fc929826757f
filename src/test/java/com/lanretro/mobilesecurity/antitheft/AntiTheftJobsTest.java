package com.lanretro.mobilesecurity.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.PeriodicTask;
import com.lanretro.mobilesecurity.remotecommand.RemoteCommandTask;
import com.lanretro.mobilesecurity.service.LockService;
import com.lanretro.mobilesecurity.service.RemoteCommand;
import com.lanretro.mobilesecurity.ui.FirstLaunchWizardScreen;
import com.lanretro.mobilesecurity.ui.antitheft.AntiTheftMain;
import com.lanretro.mobilesecurity.ui.antitheft.BuddyContactList;
import com.lanretro.mobilesecurity.ui.antitheft.RemoteInitialSetup;
import com.lanretro.mobilesecurity.ui.antitheft.RemotePasscode;
import com.lanretro.mobilesecurity.ui.antitheft.RemotePasscodeSet;
import com.lanretro.mobilesecurity.ui.antitheft.SetupTrustedBuddies;
import com.lanretro.mobilesecurity.ui.antitheft.TabLockScreen;
import com.lanretro.mobilesecurity.ui.antitheft.UnlockByPasscodeTab;

import com.android.internal.telephony.ISms;

import com.lanretro.mobilesecurity.common.ChecksumUtil;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import javax.crypto.Cipher;

import standin.ContactsProviderStandIn;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Anti-theft jobs from the app's own start: set-up screens store the passcode and buddies, SMS
 * commands arrive as SMS_RECEIVED at the app's receiver and run through the command service, the
 * SIM check of the periodic task locks the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftJobsTest {

    static final String CODE = "ab12";
    static final String BUDDY = "+15551234567";
    static final String OWNER_IMSI = "310260000000001";

    private Application app;
    private ContactsProviderStandIn contacts;
    private final List<LockService> lockServices = new ArrayList<LockService>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        contacts.addPerson("7", "Ann", BUDDY);
        contacts.addPerson("9", "Bob", "+15557654321");
        // one locator per process: a new test is a new process
        java.lang.reflect.Field locator = RemoteLocator.class.getDeclaredField("instance");
        locator.setAccessible(true);
        locator.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(OWNER_IMSI);
        // the user accepts the licence agreement on the first-launch wizard
        Robolectric.buildActivity(FirstLaunchWizardScreen.class).setup().get()
                .findViewById(R.id.accept_button).performClick();
        setUpAntiTheft();
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        ShadowSmsManager.reset();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // the phone's SMS service: the host has none, ShadowSmsManager records what is sent
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false
                        : method.getName().equals("asBinder") ? new Binder() : null));
    }

    @After
    public void tearDown() {
        for (LockService s : lockServices) {
            s.onStartCommand(new Intent("Unlock"), 0, 2); // ends the lock watch thread
        }
    }

    /** The set-up wizard: one code for all commands, then a buddy ticked in the contact picker, saved. */
    private void setUpAntiTheft() throws Exception {
        RemoteInitialSetup init = Robolectric.buildActivity(RemoteInitialSetup.class).setup().get();
        init.findViewById(R.id.btn_start_trustbuddies).performClick();
        SetupTrustedBuddies buddies = enterPasscode(init, CODE);
        buddies.findViewById(R.id.addbuddiesfromcontacts).performClick();
        Intent picker = shadowOf(buddies).getNextStartedActivity();
        BuddyContactList list = Robolectric.buildActivity(BuddyContactList.class, picker).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.buddy_contact_list)).getAdapter() != null);
        ListView rows = (ListView) list.findViewById(R.id.buddy_contact_list);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0); // tick "Ann"
        list.findViewById(R.id.secondary_btn).performClick();
        shadowOf(buddies).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        buddies.findViewById(R.id.trusted_buddy_add).performClick();
        waitFor(() -> OWNER_IMSI.equals(prefs().getString("sim_imsi", null)));
    }

    /** On the passcode step that the screen opened, enters the code twice and goes on to the buddies. */
    private static SetupTrustedBuddies enterPasscode(android.app.Activity opener, String code) {
        RemotePasscodeSet set = Robolectric.buildActivity(RemotePasscodeSet.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.passcode)).setText(code);
        ((EditText) set.findViewById(R.id.confirm)).setText(code);
        set.findViewById(R.id.secondary_btn).performClick();
        return Robolectric.buildActivity(SetupTrustedBuddies.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("RemoteWipeAndLock", Context.MODE_PRIVATE);
    }

    @Test
    public void setUpScreensStoreHashedPasscodeAndTickedBuddy() throws Exception {
        String hash = com.lanretro.mobilesecurity.common.SystemUtils.sha1Hex(CODE);
        for (String key : new String[] { "remote_lock", "remote_wipe", "remote_locate", "unlock" }) {
            assertEquals(key, hash, prefs().getString(key, null));
        }
        assertTrue(WipeLockPrefs.isLockEnabled(app) && WipeLockPrefs.isWipeEnabled(app)
                && WipeLockPrefs.isSimLockEnabled(app) && WipeLockPrefs.isLocateEnabled(app));
        assertTrue(AntiTheftCommandHandler.isBuddyNumber(app, BUDDY));
        assertFalse(AntiTheftCommandHandler.isBuddyNumber(app, "+15557654321")); // Bob, not ticked
    }

    @Test
    public void backFromBuddySetupUndoesOnlyTheChosenCommand() throws Exception {
        // the wipe command alone gets a new code, then Back on the buddy and passcode screens
        RemotePasscode choice = Robolectric.buildActivity(RemotePasscode.class).setup().get();
        ListView commands = (ListView) choice.findViewById(R.id.ListView03);
        commands.performItemClick(null, 1, 1);
        SetupTrustedBuddies buddies = enterPasscode(choice, "cd34");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        buddies.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Robolectric.buildActivity(RemotePasscodeSet.class, shadowOf(buddies).getNextStartedActivity())
                .setup().get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(WipeLockPrefs.isWipeEnabled(app));
        assertTrue(WipeLockPrefs.isLockEnabled(app) && WipeLockPrefs.isLocateEnabled(app));
        assertEquals(com.lanretro.mobilesecurity.common.SystemUtils.sha1Hex(CODE), prefs().getString("remote_lock", null));
    }

    @Test
    public void lockSmsWithPasscodeLocksPhoneAndShowsLockScreen() throws Exception {
        receiveSms(BUDDY, "LOCK " + CODE);
        assertTrue(WipeLockPrefs.isPhoneLocked(app));
        assertEquals(app.getString(R.string.asd_lock_locked), lastSms(BUDDY));
        UnlockByPasscodeTab tab = runLockScreen();
        assertEquals(app.getString(R.string.antitheft_lock_command),
                ((TextView) tab.findViewById(R.id.unlock_status)).getText().toString());
        for (String typed : new String[] { "9999", CODE }) { // the owner's code unlocks at the phone
            ((EditText) tab.findViewById(R.id.unlock_passcode_input)).setText(typed);
            tab.findViewById(R.id.unlock_button).performClick();
            assertEquals(typed.equals("9999"), WipeLockPrefs.isPhoneLocked(app));
        }
        assertTrue(tab.isFinishing());
    }

    @Test
    public void unlockSmsFromTickedBuddyUnlocksAndAsksForANewPasscode() throws Exception {
        receiveSms(BUDDY, "lock " + CODE);
        runLockScreen();
        receiveSms("+15559990000", "unlock +15559990000"); // not a buddy
        receiveSms(BUDDY, "unlock +15559990000"); // not the sender's own number
        assertTrue(WipeLockPrefs.isPhoneLocked(app));
        receiveSms(BUDDY, "unlock " + BUDDY);
        assertFalse(WipeLockPrefs.isPhoneLocked(app));
        Intent unlock = shadowOf(app).getNextStartedService();
        assertEquals("Unlock", unlock.getAction());
        lockServices.get(0).onStartCommand(unlock, 0, 2); // the lock watch thread ends
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset;
        do {
            reset = shadowOf(app).getNextStartedActivity(); // past lock screens shown meanwhile
        } while (!"com.lanretro.mobilesecurity.remotewipeandlock.passwordreset".equals(reset.getAction()));
        assertEquals(AntiTheftMain.class.getName(), reset.getComponent().getClassName());
    }

    @Test
    public void operatorKeyThenSignedLockNeedsNoPasscodeButTheSendersCode() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(512);
        KeyPair pair = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        byte[] mod = pub.getModulus().toByteArray();
        byte[] exp = pub.getPublicExponent().toByteArray();
        byte[] key = new byte[2 + mod.length + exp.length];
        key[1] = (byte) mod.length;
        System.arraycopy(mod, 0, key, 2, mod.length);
        System.arraycopy(exp, 0, key, 2 + mod.length, exp.length);
        key[0] = ChecksumUtil.computeChecksum(key, 1, key.length - 1);
        receiveSms(BUDDY, "SYM-01" + Base64.getEncoder().encodeToString(key));
        assertEquals(pub.getModulus().toString(), app.getSharedPreferences("encryption_config", 0).getString("rsa_key_modulus", null));
        assertEquals(app.getString(R.string.toggle_on), lastSms(BUDDY));

        receiveSms(BUDDY, signedCommand(pair, 5, "+15559990000")); // code made for another phone
        receiveSms(BUDDY, signedCommand(gen.generateKeyPair(), 5, BUDDY)); // signed with another key
        assertFalse(WipeLockPrefs.isPhoneLocked(app));
        receiveSms(BUDDY, signedCommand(pair, 5, BUDDY));
        assertTrue(WipeLockPrefs.isPhoneLocked(app));
        assertEquals(app.getString(R.string.asd_lock_locked), lastSms(BUDDY));
        runLockScreen();
    }

    /** An operator's SYM+ frame: length, CRC, nonce, code, the sender's one-time code; signed. */
    private static String signedCommand(KeyPair pair, int code, String forNumber) throws Exception {
        byte[] frame = new byte[20];
        frame[0] = 20;
        frame[10] = (byte) code;
        byte[] digits = forNumber.substring(forNumber.length() - 8).getBytes("utf-8");
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(digits), 0, frame, 12, 8);
        frame[1] = ChecksumUtil.computeChecksum(frame, 2, 18);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        return "SYM+01" + Base64.getEncoder().encodeToString(rsa.doFinal(frame));
    }

    @Test
    public void wrongOrMalformedPasscodeIsRefused() throws Exception {
        for (String sms : new String[] { "lock 9999", "wipe 9999", "locate " + CODE.toUpperCase(), "lock  " + CODE }) {
            receiveSms(BUDDY, sms);
        }
        assertFalse(WipeLockPrefs.isPhoneLocked(app));
        assertFalse(WipeLockPrefs.isPhoneWiped(app));
        assertNull(lastSms(BUDDY));
    }

    @Test
    public void wipeSmsDeletesContactsCallLogAndMessagesAndReportsSdCardFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card is in
        receiveSms(BUDDY, "wipe " + CODE);
        assertTrue(contacts.people.isEmpty());
        List<Uri> deleted = shadowOf(app.getContentResolver()).getDeletedUris();
        assertTrue(deleted.toString(), deleted.contains(CallLog.Calls.CONTENT_URI)
                && deleted.contains(Uri.parse("content://sms")) && deleted.contains(Uri.parse("content://mms")));
        assertTrue(WipeLockPrefs.isPhoneWiped(app) && WipeLockPrefs.isPhoneLocked(app));
        // no mount service on this platform: the SD card step fails, and the reply says so
        assertEquals(app.getString(R.string.asd_lock_wipe_code_other), lastSms(BUDDY));
        assertNotNull(runLockScreen());
    }

    @Test
    public void locateSmsRepliesWithTheLocationManagersFix() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137154);
        fix.setLongitude(11.576124);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        receiveSms(BUDDY, "locate " + CODE);
        waitFor(() -> app.getString(R.string.antitheft_google_location_without_map_sms, "48.137154", "11.576124")
                .equals(lastSms(BUDDY)));
        assertFalse(WipeLockPrefs.isPhoneLocked(app));
    }

    @Test
    public void locateWithoutRecentFixAnswersBusyThenRepliesWithFirstPreciseGpsFix() throws Exception {
        receiveSms(BUDDY, "locate " + CODE);
        assertEquals(1, locateAlarms());
        receiveSms(BUDDY, "locate " + CODE);
        waitFor(() -> app.getString(R.string.reply_not_found).equals(lastSms(BUDDY)));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.5);
        fix.setLongitude(2.25);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> app.getString(R.string.antitheft_google_location_without_map_sms, "1.5", "2.25").equals(lastSms(BUDDY)));
        // the one reply: the +300 s alarm is cancelled
        assertEquals(0, locateAlarms());
    }

    @Test
    public void locateWithLocationSwitchedOffRepliesThatTheSourcesAreOff() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        receiveSms(BUDDY, "locate " + CODE);
        waitFor(() -> app.getString(R.string.reply_found_other).equals(lastSms(BUDDY)));
        assertEquals(0, locateAlarms());
    }

    @Test
    public void changedSimLocksThePhoneAtTheNextCheck() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310260999999999");
        new PeriodicTask(app).run();
        assertTrue(WipeLockPrefs.isPhoneLocked(app));
        UnlockByPasscodeTab tab = runLockScreen();
        assertEquals(app.getString(R.string.antitheft_simcard_changed),
                ((TextView) tab.findViewById(R.id.unlock_status)).getText().toString());
    }

    @Test
    public void simCheckSkipsInAirplaneModeAndLocksWhenTheSimIsGone() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(null);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        new PeriodicTask(app).run();
        assertFalse(WipeLockPrefs.isPhoneLocked(app));
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        new PeriodicTask(app).run();
        assertTrue(WipeLockPrefs.isPhoneLocked(app));
        assertEquals(R.string.antitheft_simcard_unavailable, WipeLockPrefs.getPhoneLockReason(app));
        runLockScreen();
    }

    @Test
    public void remoteCommandKeepsAPayloadLongerThan127Bytes() {
        // a command handed between components as a parcel keeps its whole payload
        byte[] payload = new byte[200];
        java.util.Arrays.fill(payload, (byte) 'a');
        RemoteCommand command = new RemoteCommand();
        command.setCode(5);
        command.setPayload(payload);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        command.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RemoteCommand read = (RemoteCommand) RemoteCommand.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(5, read.getCode());
        assertTrue(java.util.Arrays.equals(payload, read.getPayload()));
    }

    @Test
    public void antiTheftScreenUnticksAFeatureTurnedOffElsewhere() {
        org.robolectric.android.controller.ActivityController<AntiTheftMain> screen =
                Robolectric.buildActivity(AntiTheftMain.class).setup();
        android.widget.CheckedTextView wipe = screen.get().findViewById(R.id.at_security_wipe_selection);
        assertTrue(wipe.isChecked());
        WipeLockPrefs.setWipeEnabled(app, false);
        screen.pause().resume();
        assertFalse(wipe.isChecked());
    }

    // --- helpers ---

    /** An SMS arrives: the system's ordered SMS_RECEIVED broadcast, then the service it starts. */
    private void receiveSms(String from, String text) throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { pdu(from, text) });
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.lanretro.mobilesecurity.remotecommand.oncommand".equals(started.getAction())) {
                Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof RemoteCommandTask) {
                t.join(20000);
            }
        }
    }

    /**
     * The lock service started by the command; its watch thread brings up the lock screen. The
     * host's TabActivity has no real tabs, so the passcode tab the lock screen holds is built alone.
     */
    private UnlockByPasscodeTab runLockScreen() throws Exception {
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), lock.getComponent().getClassName());
        LockService service = Robolectric.buildService(LockService.class, lock).create().startCommand(0, 1).get();
        lockServices.add(service);
        final Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TabLockScreen.class.getName(), shown[0].getComponent().getClassName());
        return Robolectric.buildActivity(UnlockByPasscodeTab.class).setup().get();
    }

    private int locateAlarms() {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = a.operation == null ? new Intent() : shadowOf(a.operation).getSavedIntent();
            n += i.getComponent() != null && i.getComponent().getClassName().endsWith(".RemoteLocateAlarm") ? 1 : 0;
        }
        return n;
    }

    private String lastSms(String to) {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sent == null) {
            return null;
        }
        assertEquals(to, sent.getDestinationAddress());
        return sent.getText();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A GSM SMS-DELIVER PDU: international sender, 7-bit text (ASCII letters, digits, space). */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0);
        out.write(0);
        for (int b : new int[] { 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00 }) {
            out.write(b);
        }
        out.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
