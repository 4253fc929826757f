package com.lanretro.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationActivity;
import com.dorbetra.lmclientlibrary.android.FormActivity;
import com.dorbetra.lmclientlibrary.android.LicenceScreensTest;
import com.lanretro.licensemanager.aminappbilling.LicenseData;
import com.lanretro.licensemanager.aminappbilling.ui.ProductListUI;
import com.lanretro.licensemanager.aminappbilling.ui.UnableToBillingDialog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.common.ActivationSettings;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.InvalidLicenseTask;
import com.lanretro.mobilesecurity.license.LicenseAlarm;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;
import com.lanretro.mobilesecurity.ui.FirstLaunchWizardScreen;
import com.lanretro.mobilesecurity.ui.MainScreen;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;
import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;
import com.lanretro.mobilesecurity.ui.freemium.UnlockUpgradeActivityDlg;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServiceStandIn;
import standin.LicenseServerStub;
import unnamed.EncryptedFileRegistry;

/**
 * Licensing from the app's side: the first start's EULA wizard, the licence-server checker's grace
 * period and its end, silent activation refused, the in-app billing checker left unpaid, the ended
 * trial, and no upgrade counted without a licence. Every check stays in force; the stand-ins refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingJobsTest {

    private static final String WEB = "com.lanretro.mobilesecurity.webprotection";
    private LicenseServerStub server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LicenseServerStub(0);
        System.setProperty("license_server", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        fresh();
        // every device has one; the licence client keys its storage with it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        fresh();
        System.clearProperty("license_server");
    }

    /** The JVM keeps the app's licence singletons from test to test; each test builds its own. */
    private static void fresh() throws Exception {
        set(LicenseManager.class, "instance", null);
        set(EulaAgreement.class, "checker", null);
        set(EulaAgreement.class, "licenseValid", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Picks the checker by the LicenseManager settings (license_checker and the like). */
    private void setting(String key, String value) throws Exception {
        Field field = LicenseManager.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(LicenseManager.getInstance(app))).setProperty(key, value);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private Intent nextService(String action) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingTheFirstStartWizardOpensTheMainScreenWithProtectionStarted() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        Intent wizardIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstLaunchWizardScreen.class.getName(), wizardIntent.getComponent().getClassName());
        FirstLaunchWizardScreen wizard = Robolectric.buildActivity(FirstLaunchWizardScreen.class, wizardIntent)
                .setup().get();
        wizard.findViewById(R.id.accept_button).performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(1, shadowOf(wizard).getResultCode());
        assertTrue(LicenseSettings.isActivated(app));

        shadowOf(main).receiveResult(wizardIntent, 1, new Intent());
        waitFor(() -> SettingsDatabase.getInstance(app).getFlag("Firewall_switch"));
        // post-EULA initialisation: services and web protection started, licence valid in grace
        assertTrue(LicenseSettings.isLicenseValid(app));
        Intent web = nextService(WEB);
        assertNotNull(web);
        assertEquals(ApplicationLauncher.serviceClass.getName(), web.getComponent().getClassName());
        assertEquals("RUN", web.getStringExtra("webp_action"));
        // a second start goes straight to the main screen
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Robolectric.buildActivity(MainScreen.class).setup();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(FirstLaunchWizardScreen.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    private static List<String> shown(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    private List<String> mainScreen() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        return shown(main.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Days pass beyond the grace period (its end, kept by the licence client, moves that far into
     * the past) and the system says the time changed (TIME_SET).
     */
    private void graceEnds() throws Exception {
        assertTrue(ClientInfo.getInstance().getRemainingOfflineGracePeriod() > 0);
        moveGraceEnd(-ActivationSettings.gracePeriod - 1);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void moveGraceEnd(long days) throws Exception {
        EncryptedFileRegistry files = ClientInfo.getInstance().getManagers().getFiles();
        long end = Long.parseLong(files.readString("grace.end"));
        files.writeString("grace.end", String.valueOf(end + Duration.ofDays(days).toMillis()));
    }

    @Test
    public void endedGraceStaysEndedWhenTheClockIsSetBack() throws Exception {
        LicenseSettings.setEulaAccepted(app, true);
        assertTrue(LicenseSettings.isLicenseValid(app));
        graceEnds();
        assertEquals(10100, ClientInfo.getInstance().getResultCode(0).getCode());
        // the clock set back by as much: measured from it, the stored end lies ahead again
        moveGraceEnd(ActivationSettings.gracePeriod + 1);
        assertEquals(10100, ClientInfo.getInstance().getResultCode(0).getCode());
    }

    /** The invalid-licence reminder, once its frequency has long passed. */
    private ShadowNotificationManager reminder() {
        app.getSharedPreferences("License", 0).edit().putLong("lincense_invalid_time", 1).commit();
        new InvalidLicenseTask(app).onAlarm();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(NotificationController.ID_STATUS_NOTIFICATION));
        return notifications;
    }

    @Test
    public void refusedActivationFromTheReminderIsNotCountedAsAnUpgrade() throws Exception {
        LicenseSettings.setEulaAccepted(app, true);
        graceEnds();
        ShadowNotificationManager notifications = reminder();
        Intent offer = shadowOf(notifications.getNotification(NotificationController.ID_STATUS_NOTIFICATION).contentIntent).getSavedIntent();
        Robolectric.buildActivity(UnlockUpgradeActivityDlg.class, offer).setup().get().findViewById(R.id.btn_unlock_upgrade).performClick();
        PremFuncInfoScreen upgrade = Robolectric.buildActivity(PremFuncInfoScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        upgrade.findViewById(R.id.btn_update_function).performClick();
        ActivityController<ConversationActivity> conversation = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult shown = LicenceScreensTest.nextForm(shadowOf(conversation.get()));
        FormActivity form = Robolectric.buildActivity(FormActivity.class, shown.intent).setup().get();
        LicenceScreensTest.find(form.getWindow().getDecorView(), EditText.class, null).setText("AB-1234");
        LicenceScreensTest.find(form.getWindow().getDecorView(), Button.class, "Activate").performClick();
        shadowOf(conversation.get()).receiveResult(shown.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> conversation.get().isFinishing());
        conversation.pause().stop().destroy();
        waitFor(upgrade::isFinishing);
        assertFalse(SystemUtils.isPremium(app));
        assertNotNull(notifications.getNotification(NotificationController.ID_STATUS_NOTIFICATION));
    }

    @Test
    public void serverCheckerShowsTheGraceDaysThenTurnsInvalidAndGatesProtection() throws Exception {
        LicenseSettings.setEulaAccepted(app, true);
        List<String> row = mainScreen();
        int at = row.indexOf(String.valueOf(ActivationSettings.gracePeriod));
        assertTrue(row.toString(), at > 0 && row.get(at + 1).equals(app.getString(R.string.days_remaining)));
        AntiPhishingManager.startWebProtection(app);
        assertEquals("RUN", nextService(WEB).getStringExtra("webp_action"));

        graceEnds();
        assertFalse(ClientInfo.getInstance().getResultCode(0).isSuccess());
        row = mainScreen();
        assertTrue(row.toString(), row.contains(app.getString(R.string.trial_expired)));
        assertTrue(row.contains(app.getString(R.string.day_remaining)));
        // the licence turning invalid stops web protection
        assertEquals("STOP", nextService(WEB).getStringExtra("webp_action"));
    }

    @Test
    public void silentActivationAfterTheGraceIsDeniedByTheLicenceServer() throws Exception {
        LicenseSettings.setEulaAccepted(app, true);
        assertTrue(LicenseSettings.isLicenseValid(app));
        graceEnds();
        LicenseAlarm alarm = new LicenseAlarm(app);
        alarm.onAlarm();
        alarm.onAlarm(); // the first alarm after a start only arms the activation
        waitFor(() -> ShadowLog.getLogsForTag("DorbetraLicenseChecker").stream()
                .anyMatch(l -> "onAccessDenied".equals(l.msg)));
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("silentInstallation"));
        assertFalse(ClientInfo.getInstance().hasLicense());
        assertFalse(LicenseSettings.isLicenseValid(app));
    }

    @Test
    public void billingCheckerPurchaseIsCancelledAndRestoreReturnsNothing() throws Exception {
        BillingServiceStandIn billing = marketApp(5012);
        LicenseSettings.setEulaAccepted(app, true);
        assertFalse(LicenseSettings.isLicenseValid(app));
        ShadowNotificationManager notifications = reminder();
        PremFuncInfoScreen upgrade = Robolectric.buildActivity(PremFuncInfoScreen.class,
                new Intent(app, PremFuncInfoScreen.class).putExtra("UPGRADE_PATH", "3")).setup().get();
        upgrade.findViewById(R.id.btn_update_function).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductListUI.class.getName(), list.getComponent().getClassName());
        ProductListUI products = Robolectric.buildActivity(ProductListUI.class, list).setup().get();
        products.findViewById(R.id.btn_buy).performClick();
        // a second Buy while the first is open: the app asks for a restore instead
        products.findViewById(R.id.btn_buy).performClick();
        assertEquals(app.getString(0x7f060080), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[CHECK_BILLING_SUPPORTED, REQUEST_PURCHASE, RESTORE_TRANSACTIONS]", billing.getRequests().toString());
        assertEquals(app.getString(0x7f06007b), ShadowToast.getTextOfLatestToast()); // purchase failed
        assertTrue(products.isFinishing());
        assertTrue(upgrade.isFinishing());
        assertNull(LicenseData.getLicenseData().getExpiryDate());
        assertFalse(EulaAgreement.getLicenseChecker(app).isActive());
        LicenseSettings.refreshExpiry(app);
        assertFalse(LicenseSettings.isLicenseValid(app));
        assertFalse(SystemUtils.isPremium(app));
        assertNotNull(notifications.getNotification(NotificationController.ID_STATUS_NOTIFICATION));
    }

    @Test
    public void endedTrialIsInvalid() throws Exception {
        setting("license_checker", "trial");
        setting("trial_end", "2020-01-01");
        LicenseSettings.setEulaAccepted(app, true);
        assertFalse(LicenseSettings.isLicenseValid(app));
        assertTrue(mainScreen().contains(app.getString(R.string.trial_expired_updates_not_available)));

        PremFuncInfoScreen upgrade = Robolectric.buildActivity(PremFuncInfoScreen.class).setup().get();
        upgrade.findViewById(R.id.btn_update_function).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(0x7f060077) + "\n\n" + app.getString(0x7f060076),
                ((TextView) dialog.findViewById(R.id.information)).getText().toString());
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The market app (its version code) with the billing stand-in as its billing service. */
    private BillingServiceStandIn marketApp(int versionCode) throws Exception {
        set(EulaAgreement.class, "checker", null);
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        market.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(market);
        BillingServiceStandIn billing = new BillingServiceStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "standin.BillingServiceStandIn"), billing);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setBackgroundDataSetting(true); // as on every Android since 4.0
        setting("license_checker", "market");
        EulaAgreement.getLicenseChecker(app);
        shadowOf(Looper.getMainLooper()).idle(); // the billing service connects
        return billing;
    }

    private String billingErrorOnUpgrade() {
        Robolectric.buildActivity(PremFuncInfoScreen.class).setup().get().findViewById(R.id.btn_update_function).performClick();
        Intent error = shadowOf(app).getNextStartedActivity();
        return text(Robolectric.buildActivity(UnableToBillingDialog.class, error).setup().get(), R.id.txt_message);
    }

    @Test
    public void billingThatCannotStartShowsTheReasonAndAsksNothing() throws Exception {
        BillingServiceStandIn billing = marketApp(5011);
        assertEquals(app.getString(R.string.dialog_error_honeycomb_market_version_error), billingErrorOnUpgrade());
        assertTrue(billing.getRequests().isEmpty());
        billing = marketApp(5012);
        billing.setBillingSupportedCode(3);
        assertEquals(app.getString(R.string.dialog_inapp_not_supported), billingErrorOnUpgrade());
        assertEquals("[CHECK_BILLING_SUPPORTED]", billing.getRequests().toString());
        assertFalse(LicenseSettings.isLicenseValid(app));
    }

    @Test
    public void wizardWarnsOfAnotherFamilyAppAndBackLeavesTheAppUnaccepted() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.lanretro.mobilesecurity.tablet";
        shadowOf(app.getPackageManager()).installPackage(other);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        Intent wizardIntent = shadowOf(main).getNextStartedActivity();
        FirstLaunchWizardScreen wizard = Robolectric.buildActivity(FirstLaunchWizardScreen.class, wizardIntent)
                .setup().get();
        wizard.findViewById(R.id.accept_button).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wizard.isFinishing());
        assertFalse(LicenseSettings.isActivated(app));

        wizard.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
        shadowOf(main).receiveResult(wizardIntent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertFalse(LicenseSettings.isActivated(app));

        wizard = Robolectric.buildActivity(FirstLaunchWizardScreen.class, wizardIntent).setup().get();
        wizard.findViewById(R.id.accept_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick(); // Continue anyway
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(wizard).getResultCode());
        assertTrue(LicenseSettings.isActivated(app));
    }

    @Test
    public void invalidLicenceReminderComesOnceTheExpiryFrequencyHasPassed() throws Exception {
        setting("license_checker", "trial"); // trial_end left empty: the trial counts as ended
        LicenseSettings.setEulaAccepted(app, true);
        InvalidLicenseTask reminder = new InvalidLicenseTask(app);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        reminder.onAlarm();
        assertEquals(0, notifications.size()); // it has only just turned invalid
        SharedPreferences prefs = app.getSharedPreferences("License", 0);
        long invalid = prefs.getLong("lincense_invalid_time", -1);
        assertTrue(invalid > 0);
        prefs.edit().putLong("lincense_invalid_time",
                invalid - Duration.ofDays(ActivationSettings.expiryFrequency).toMillis()).commit();
        reminder.onAlarm();
        assertEquals(1, notifications.size());
        assertEquals(NotificationController.LEVEL_LICENSE_INVALID, NotificationController.getInstance().getLevel());
    }
}
