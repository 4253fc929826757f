package com.lanretro.mobilesecurity.ui.antiphishing;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.licensemanager.ProtectionListener;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.ping.PingDatabase;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;
import com.lanretro.mobilesecurity.service.WebProtectionListener;
import com.lanretro.mobilesecurity.service.WebProtectionService;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

/**
 * This class provides life service for anti-phishing mechanism.
 */
public final class AntiPhishingManager implements ProtectionListener, WebProtectionListener {

    /**
     * Name of the SharedPreferences file.
     */
    public static final String ANTI_PHISHING_PREF = "anti_phishing_pref";

    /**
     * Constant string used as key for SharedPreferences.
     */
    public static final String ANTI_PHISHING_ENABLE = "anti-phishing-enable";

    /**
     * Constant string used as key for SharedPreferences.
     */
    private static final String BLOCKED_COUNT = "anti_phishing_blocked_count";

    /**
     * This one shared instance serves as listener for both EulaAgreement and WebProtectionService.
     */
    private static AntiPhishingManager instance = null;

    /**
     * The application context is kept so the static field never holds an Activity. It is set on
     * the first startWebProtection call, and the listener callbacks below depend on that call
     * having happened.
     */
    private static Context appContext;
    
    private static AntiPhishingManager getInstance() {
        if (instance == null) {
            instance = new AntiPhishingManager();
        }
        return instance;
    }

    /**
     * Start Web Protection service.
     * 
     * @param context caller's context
     */
    public static void startWebProtection(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // The service's static fields are filled from resources before it is started so it reads
        // current values.
        WebProtectionService.warnPageTitle = context.getString(R.string.app_urlprefix);
        WebProtectionService.warnPageMessage = context.getString(R.string.app_shortname);
        WebProtectionService.exitButtonText = context.getString(R.string.app_webdomain);
        WebProtectionService.warnPageDetail = context.getString(R.string.app_weburl);
        WebProtectionService.continueButtonText = context.getString(R.string.app_webpath);

        Intent i = new Intent(context, ApplicationLauncher.serviceClass);
        i.setAction("com.lanretro.mobilesecurity.webprotection");
        i.putExtra("webp_mode", 0);
        String action = "STOP";
        // The action is RUN only when both the user preference and EULA protection are on. The
        // service is started in both cases, so STOP is also delivered through startService.
        if (!isEnabled(context) || !EulaAgreement.isProtectionEnabled(context)) {
            action = "STOP";
        } else {
            action = "RUN";
        }
        i.putExtra("webp_action", action); 

        // set anti-phishing status in DB (ping / configuration)
        String status = i.getStringExtra("webp_action");
        PingDatabase pdb = PingDatabase.getInstance(context);
        ContentValues vals = new ContentValues();
        vals.put("A", "anti_phishing_status");
        vals.put("B", status);
        // This updates the row whose column A is "anti_phishing_status" and sets column B to RUN
        // or STOP.
        pdb.updatePing("12002",
                       "A=?",
                       new String[] { "anti_phishing_status" },
                       vals);

        pdb.release();

        // listen for protection state changes
        EulaAgreement.registerListener(getInstance());
        // Registration happens on every call, including STOP, so onEnabledChanged can restart
        // protection later.
        if (i.getStringExtra("webp_action").equals("RUN")) {
            // The listener is attached only for RUN and is never replaced once it is set.
            if (WebProtectionService.listener == null) {
                WebProtectionService.listener = getInstance();
            }
        }
        context.startService(i);
    }

    /**
     * Get how many web pages blocked.
     * 
     * @param context caller's context
     * @return how many web pages blocked
     */
    public static int getBlockedCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ANTI_PHISHING_PREF,
                Context.MODE_PRIVATE);
        return sp.getInt(BLOCKED_COUNT, 0);
    }

    /**
     * Get anti-phishing enabled or not.
     * 
     * @param context caller's context
     * @return true if enabled, false otherwise
     */
    public static boolean isEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ANTI_PHISHING_PREF,
                Context.MODE_PRIVATE);
        // A missing key means enabled, so protection is on until the user turns it off.
        return sp.getBoolean(ANTI_PHISHING_ENABLE, true);
    }

    /**
     * Publish the web protection status to the system settings.
     * 
     * @param context caller's context
     */
    public static void publishStatusSetting(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The key includes the package name, e.g. "nms_webprotection_status_" followed by the
        // package. The value uses the same condition as startWebProtection.
        String saveActionPackageName = "nms_webprotection_status_" + context.getPackageName();
        try {
            Settings.System.putString(contentResolver, saveActionPackageName,
                    (isEnabled(context)) && (EulaAgreement.isProtectionEnabled(context)) ? "RUN" : "STOP");
        } catch (Exception e) {
            // private keys of Settings.System are refused from API 23 on
            Log.d("AntiPhishingManager", "status setting not written: " + e.getClass().getName());
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Mode 0 shows the level notification. Any other mode refreshes it only when notifications
        // are enabled.
        if (mode == 0) {
            Log.d("ANTI-PHISHING NOTIFY ICON", "SCAN NOTIFY START");
            // showing notification
            NotificationController.getInstance().showLevelNotification(
                    appContext, 2, 0, null);
        } else {
            Log.d("ANTI-PHISHING NOTIFY ICON", "SCAN NOTIFY STOP");
            if (NotificationController.getInstance().loadEnabled(appContext)) {
                NotificationController.getInstance().refreshLevel(appContext, false);
            }
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void onElapsed(long elapsed) {
    }

    /**
     * Counts a blocked web page.
     */
    @Override
    public void onMessage(String msg) {
        TelemetryReporter.recordAntiPhishingBlockedPage(appContext);
        SharedPreferences sp = appContext.getSharedPreferences(ANTI_PHISHING_PREF,
                Context.MODE_PRIVATE);
        // The count starts at 0 when the key is absent, e.g. a stored 4 becomes 5.
        int count = sp.getInt(BLOCKED_COUNT, 0) + 1;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(BLOCKED_COUNT, count);
        editor.commit();
        ProtectionSummary.increment(appContext, "block_web_pages");
    }

    /**
     * Restarts or stops Web Protection when the protection state changes.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        // The RUN/STOP action is re-evaluated before the status setting is republished, so both
        // follow the new protection state.
        startWebProtection(appContext);
        publishStatusSetting(appContext);
    }

    /**
     * Counts a visited web page, ignoring local pages.
     */
    @Override
    public void onNewPage(String url) {
        Log.d("WebProtectionService", "IN onNewPage =>" + url);
        if (url != null && url.startsWith("file:///")) {
            Log.d("WebProtectionService", "Local Redirect or Warn page URL => ignored"); 
        } else { // a new page visit
            ProtectionSummary.increment(appContext, "total_web_pages");
        }
    }
}
