package com.lanretro.mobilesecurity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretro.mobilesecurity.service.ApplicationLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServerStub;

/**
 * The program starts as Android starts it: its Application class, then the launcher activity, with
 * the licence server pointed at the stand-in. It prints what the screens show (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static LicenseServerStub licenseServer;

    @BeforeClass
    public static void startServers() throws Exception {
        licenseServer = new LicenseServerStub(0);
        System.setProperty("license_server", licenseServer.getBaseUrl());
    }

    @AfterClass
    public static void stopServers() {
        licenseServer.stop();
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void firstStartOpensTheFirstLaunchWizard() {
        assertEquals(ApplicationLauncher.class, RuntimeEnvironment.getApplication().getClass());
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(FirstLaunchWizardScreen.class.getName(), next.getComponent().getClassName());
        print(main);
        print(Robolectric.buildActivity(FirstLaunchWizardScreen.class, next).setup().get());
    }

    @Test
    public void upgradeFromOldVersionTurnsOnRemoteLocateWithTheLockCode() {
        // an upgrade keeps the old lock code and turns remote locate on with it
        ApplicationLauncher app = (ApplicationLauncher) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("migration", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("RemoteWipeAndLock", Context.MODE_PRIVATE).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("remote_lock", "0a1b2c").putBoolean("lock_enable", true).commit();
        app.onCreate(); // the new version's process starts
        SharedPreferences prefs = app.getSharedPreferences("RemoteWipeAndLock", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("locate_enable", false));
        assertEquals("0a1b2c", prefs.getString("remote_locate", null));
    }
}
