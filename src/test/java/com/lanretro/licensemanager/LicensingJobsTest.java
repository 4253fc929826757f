package com.lanretro.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.lanretro.licensemanager.aminappbilling.LicenseData;
import com.lanretro.licensemanager.aminappbilling.ui.ProductListUI;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.license.LicenseAlarm;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;
import com.lanretro.mobilesecurity.ui.FirstLaunchWizardScreen;
import com.lanretro.mobilesecurity.ui.MainScreen;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;
import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServiceStandIn;
import standin.LicenseServerStub;

/**
 * Licensing from the app's side: the first start's EULA wizard, the licence-server checker's grace
 * period and its end, silent activation refused, the in-app billing checker left unpaid, the ended
 * trial. Every check stays in force; the stand-ins refuse.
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
        // every device has one; the licence client keys its storage with it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The JVM keeps the app's singletons from test to test; each test builds them afresh.
        set(LicenseManager.class, "instance", null);
        set(EulaAgreement.class, "checker", null);
        set(EulaAgreement.class, "licenseValid", null);
    }

    @After
    public void tearDown() {
        server.stop();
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

    private static java.util.List<String> shown(android.view.View view, java.util.List<String> texts) {
        if (view.getVisibility() == android.view.View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    shown(((android.view.ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    private java.util.List<String> mainScreen() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        return shown(main.getWindow().getDecorView(), new java.util.ArrayList<String>());
    }

    /**
     * Days pass beyond the grace period (its end, kept by the licence client, moves that far into
     * the past) and the system says the time changed (TIME_SET).
     */
    private void graceEnds() {
        android.content.SharedPreferences prefs = app.getSharedPreferences(ClientInfo.PREFS_NAME, 0);
        long end = prefs.getLong("grace.end", 0);
        assertTrue(end > System.currentTimeMillis());
        prefs.edit().putLong("grace.end", end - Duration.ofDays(ActivationSettingsDays() + 1).toMillis()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int ActivationSettingsDays() {
        return com.lanretro.mobilesecurity.common.ActivationSettings.gracePeriod;
    }

    @Test
    public void serverCheckerShowsTheGraceDaysThenTurnsInvalidAndGatesProtection() throws Exception {
        LicenseSettings.setEulaAccepted(app, true);
        java.util.List<String> row = mainScreen();
        int at = row.indexOf(String.valueOf(ActivationSettingsDays()));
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
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        market.versionCode = 5012;
        shadowOf(app.getPackageManager()).installPackage(market);
        BillingServiceStandIn billing = new BillingServiceStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "standin.BillingServiceStandIn"), billing);
        setting("license_checker", "market");
        LicenseSettings.setEulaAccepted(app, true);
        assertFalse(LicenseSettings.isLicenseValid(app));
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setBackgroundDataSetting(true); // as on every Android since 4.0
        shadowOf(Looper.getMainLooper()).idle(); // the billing service connects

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
}
