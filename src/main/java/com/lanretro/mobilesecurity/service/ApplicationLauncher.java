/*
 * Application subclass that prepares the whole app each time the process starts. onCreate clears
 * temporary update files, finds the single host service by intent filter, loads licence settings
 * and initialises components. It then runs one-time preference migrations, each guarded by a flag
 * in the "migration" preferences. After that it starts services if the app is licensed, or sets up
 * the pre-install activation alarm if not, and it always ends by running a PeriodicTask. Static
 * helpers give a lazily started telemetry thread handler, a crash-report buffer capped at ten
 * entries, and connectivity-receiver registration.
 */
package com.lanretro.mobilesecurity.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.ActivationSettings;
import com.lanretro.mobilesecurity.common.AlarmDispatcher;
import com.lanretro.mobilesecurity.common.AppInitializer;
import com.lanretro.mobilesecurity.common.Constants;
import com.lanretro.mobilesecurity.common.PeriodicTask;
import com.lanretro.mobilesecurity.common.PreInstallAlarm;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.malware.MalwareDefinitions;
import com.lanretro.mobilesecurity.malware.MalwareScanState;
import com.lanretro.mobilesecurity.ui.MainScreenEntryRegistry;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ApplicationLauncher extends Application {
    /**
     * Set by onCreate only when exactly one host service resolves and its class loads; otherwise
     * it stays null.
     */
    public static Class serviceClass = null;
    /**
     * Replaced by each call to registerConnectivityReceiver, so only the most recently registered
     * receiver is kept here.
     */
    private static ConnectivityReceiver connectivityReceiver = null;
    /**
     * Created on first use by getTelemetryHandler and reused afterwards.
     */
    private static Handler telemetryHandler = null;
    
    private static final Object handlerLock = new Object();
    
    /**
     * Filled by recordCrash with formatted stack traces, holding at most ten.
     */
    public static List<String> crashReports = new ArrayList<String>();
    
    /**
     * Uses a null check, then a lock, then a second null check, so only the first caller starts
     * the worker thread and every later caller gets the same handler.
     */
    public static Handler getTelemetryHandler() {
        if(telemetryHandler == null) {
            synchronized(handlerLock) {
                if(telemetryHandler == null) {
                    // The thread is not quit anywhere in this class, so its looper keeps serving
                    // posted work for the life of the process.
                    HandlerThread handlerThread = new HandlerThread("TelemetryPing Working");
                    handlerThread.start();
                    Log.d("AppLauncher", "Working thread start working");
                    telemetryHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        
        return telemetryHandler;
    }
    
    static {
        // Runs when the class is first initialised, which is before onCreate, so crashes during
        // startup already reach the logger.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());
    }

    /**
     * Loads malware definitions before starting the service, then restores previously found
     * entries and refreshes the notification level. onCreate calls this only when the app is
     * licensed.
     */
    public static void initServices(Context context) {
        MalwareDefinitions.getInstance().loadDefinitions(context);

        context.startService(new Intent(context, NortonInitService.class));

        MalwareScanState.getInstance().loadFoundEntries(context);
        NotificationController.getInstance().refreshLevel(context, true);
        
        MalwareScanState.getInstance().setAutoStart(true);
    }
    
    /**
     * Renders the full stack trace into a string. Once ten reports are held, any further crashes
     * are dropped rather than replacing older ones.
     */
    public static void recordCrash(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        
        if (crashReports.size() < 10) {
            crashReports.add(sw.toString());
        }
    }

    public static void initComponents(Context context) {
        // getInstance is called before the static tablet-list check, presumably so the singleton
        // exists before checkTabletList runs and detectDeviceType reads it.
        TabletDetector.getInstance();
        TabletDetector.checkTabletList(context);
        
        TabletDetector.getInstance().detectDeviceType(context);

        MainScreenEntryRegistry.getInstance().refreshEntries();
    }

    /**
     * registerReceiver returns the current sticky CONNECTIVITY_CHANGE intent or null. So true
     * means a sticky intent existed, and false does not mean the receiver failed to register.
     */
    public static boolean registerConnectivityReceiver(Context context) {
        connectivityReceiver = new ConnectivityReceiver();
        Intent intent = context.registerReceiver(connectivityReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));

        if (intent != null) {
            return true;
        }

        return false;
    }

    public void onCreate() {
        super.onCreate();

        // Temporary live-update files are cleared first, on every launch, before anything else
        // runs.
        LiveUpdateManager.clearTempFiles(this);

        // find main service class
        PackageManager pm = getPackageManager();
        Intent intentForHostService = new Intent("com.lanretro.mobilesecurity.HOSTSERVICE");
        // Limiting the query to this package means a host service declared by another app cannot
        // be picked up.
        intentForHostService.setPackage(getPackageName());
        List<ResolveInfo> services = pm.queryIntentServices(intentForHostService, 0);
        // Zero matches and more than one match are both treated as errors and leave serviceClass
        // null.
        if ((services != null) && (services.size() == 1)) {
            ResolveInfo regInfo = services.get(0);
            Log.v("AppLauncher", regInfo.serviceInfo.name);
            // got host service intent filter, try to load serviceClass
            try {
                serviceClass = Class.forName(regInfo.serviceInfo.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                Log.e("AppLauncher", "Failed to get service class.", e);
                e.printStackTrace();
            }
        } else {
            // found not exactly one service, this is illegal
            Log.e("AppLauncher", "Main service not found or duplicated.");
        }

        // Licence settings must be loaded before isLicensed is read further down.
        LicenseSettings.load(this);

        initComponents(this);
        new AppInitializer();

        SharedPreferences migrationPreferences = this.getSharedPreferences("migration",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor migrationEditor = migrationPreferences.edit();

        // Runs once: the flag is set after this block even when nothing is copied. The lock string
        // is looked up in "RemoteWipeAndLock" first, falling back to default preferences. A
        // non-empty value turns on locate and copies the string to "remote_locate".
        if (migrationPreferences.getBoolean("RemoteLocateUpdateFlag", false) == false) {
            SharedPreferences remotewipeAndLockPreferences = this.getSharedPreferences(
                    "RemoteWipeAndLock", Context.MODE_PRIVATE);
            SharedPreferences.Editor remotewipeAndLockEditor = remotewipeAndLockPreferences.edit();

            String RemoteLockString = remotewipeAndLockPreferences.getString("remote_lock",
                    PreferenceManager.getDefaultSharedPreferences(this).getString("remote_lock", ""));
            if (!TextUtils.isEmpty(RemoteLockString)) {
                remotewipeAndLockEditor.putBoolean("locate_enable", true);
                remotewipeAndLockEditor.putString("remote_locate", RemoteLockString);                
                remotewipeAndLockEditor.commit();
            }

            migrationEditor.putBoolean("RemoteLocateUpdateFlag", true);
            migrationEditor.commit();
        }

        // This check runs on every launch until the agreement is accepted. An old database whose
        // "legal_agreement" flag is true marks the agreement accepted without asking again.
        if(EulaAgreement.isAccepted(ApplicationLauncher.this) == false) {
            SettingsDatabase mDb = SettingsDatabase.getInstance(ApplicationLauncher.this);
            boolean Agree = mDb.getFlag("legal_agreement");
            if(Agree) {
                EulaAgreement.setAccepted(ApplicationLauncher.this, true);
            }
        }

        // Copies settings from older preference files and keys into the current ones. Each group
        // commits on its own, and the flag is written only at the end. If the process stops
        // part-way, the whole block runs again next launch and re-copies the groups already done.
        if(!migrationPreferences.getBoolean("Migaration_Flag", false)) {
            // Only installs upgraded from a version code below 255 take the collector switch from
            // the old database. A null database gives false.
            if (SystemUtils.getOldVersionCode(this) < 255) {
                SettingsDatabase mDb = SettingsDatabase.getInstance(ApplicationLauncher.this);
                boolean startNow = false;
                if (mDb != null) {
                    startNow = mDb.getFlag("collector_switch");
                }
                CollectorHelper.setCollectorEnabled(ApplicationLauncher.this, startNow);
            }
            // migrate LicenseServer_Preference
            SharedPreferences LicenseLibrary = this.getSharedPreferences("Settingfile",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor licenceEditor = this.getSharedPreferences("License",
                    Context.MODE_PRIVATE).edit();
            // default value should be true for the old value do not exist
            Boolean licenseValid = LicenseLibrary.getBoolean("LicenseValid", true);
            Long remainDays = LicenseLibrary.getLong("Remaindays", -99);
            String lastCheckDay = LicenseLibrary.getString("LastCheckDay", "");
            String beginDate = LicenseLibrary.getString("Begindate", "");
            licenceEditor.putBoolean("TryDie_LicenseValid", licenseValid);
            licenceEditor.putLong("TryDie_RemainDays", remainDays);
            licenceEditor.putString("TryDie_LastCheckDay", lastCheckDay);
            licenceEditor.putString("TryDie_BeginDate", beginDate);
            licenceEditor.commit();
            // end migrate

            // migrate liveupdate
            SharedPreferences liveupdatePreferernce = this.getSharedPreferences(
                    "liveupdate_preference", Context.MODE_PRIVATE);
            // Copied under the same keys into the "LiveUpdate" file. Defaults are a null server,
            // scheduling on, frequency 1, roaming on, and 0 for both times.
            SharedPreferences.Editor liveupdateEditor = this.getSharedPreferences("LiveUpdate",
                    Context.MODE_PRIVATE).edit();
            // default value about the setting
            String serverAddress = liveupdatePreferernce.getString("server_address", null);

            Boolean scheduleEnableSetting = liveupdatePreferernce.getBoolean(
                    "schedule_enable_setting", true);
            int scheduleFrecuency = liveupdatePreferernce.getInt("schedule_frequency_setting", 1);
            Boolean scheduleRoamingSetting = liveupdatePreferernce.getBoolean(
                    "schedule_roaming_setting", true);

            Long scheduleStartTime = liveupdatePreferernce.getLong("schedule_start_time", 0);

            Long successUpdateTime = liveupdatePreferernce.getLong("success_update_time", 0);

            liveupdateEditor.putString("server_address", serverAddress);
            liveupdateEditor.putBoolean("schedule_enable_setting", scheduleEnableSetting);
            liveupdateEditor.putInt("schedule_frequency_setting", scheduleFrecuency);
            liveupdateEditor.putBoolean("schedule_roaming_setting", scheduleRoamingSetting);
            liveupdateEditor.putLong("schedule_start_time", scheduleStartTime);
            liveupdateEditor.putLong("success_update_time", successUpdateTime);
            liveupdateEditor.commit();

            // migrate scan settings
            SharedPreferences.Editor malwareScanEditor;
            SharedPreferences malwarefPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Scan settings move from the default preferences into the file named by
            // Constants.appName. Defaults are -1 for frequency and start timestamp, 0 for last
            // scan time, and scheduling on.
            malwareScanEditor = this.getSharedPreferences(Constants.appName, Context.MODE_PRIVATE)
                    .edit();
            String mlaware_server_address = malwarefPreferences.getString(
                    "application definition url", null);
            Long scanLastScanTime = malwarefPreferences.getLong("last scan time", 0);
            int scanSchedulerFrequency = malwarefPreferences.getInt("malwareScheduleFrequency", -1);
            Boolean scanScheduleEnable = malwarefPreferences.getBoolean("malwareScheduleEnable",
                    true);
            Long scanScheduleStartTimestamp = malwarefPreferences.getLong(
                    "malwareScheduleStartTimestamp", -1);

            malwareScanEditor.putString("application definition url", mlaware_server_address);

            malwareScanEditor.putLong("last scan time", scanLastScanTime);
            malwareScanEditor.putInt("malwareScheduleFrequency", scanSchedulerFrequency);
            malwareScanEditor.putBoolean("malwareScheduleEnable", scanScheduleEnable);
            malwareScanEditor.putLong("malwareScheduleStartTimestamp", scanScheduleStartTimestamp);

            malwareScanEditor.commit();

            // migrate SCD sequence number
            SharedPreferences scdSequencePreference = this.getSharedPreferences("ScdPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor scdSequenceEditor = this.getSharedPreferences("SCD",
                    Context.MODE_PRIVATE).edit();
            // The old sequence number is carried over, or 0 if none was stored.
            scdSequenceEditor.putLong("SequenceNumber", scdSequencePreference.getLong(
                    "SequenceNumber", 0));
            scdSequenceEditor.commit();

            // migrate AntiTheft settings
            SharedPreferences.Editor antitheftEditor;

            SharedPreferences antitheftPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // The same "RemoteWipeAndLock" file was written by the locate migration above. That
            // migration runs first, and on a first launch it finds no "remote_lock" there, so it
            // falls back to the default-preferences value.
            antitheftEditor = this.getSharedPreferences("RemoteWipeAndLock", Context.MODE_PRIVATE)
                    .edit();

            boolean wipe_enable = antitheftPreferences.getBoolean("wipe_enable", false);
            boolean lock_enable = antitheftPreferences.getBoolean("lock_enable", false);
            boolean sim_lock_enable = antitheftPreferences.getBoolean("sim_lock_enable", false);
            boolean security_wipe_enable = antitheftPreferences.getBoolean("security_wipe_enable",
                    false);
            String lock = antitheftPreferences.getString("lock", "");
            boolean phonelocked = antitheftPreferences.getBoolean("phonelocked", false);
            // The default lock reason is a string resource id, stored as an int.
            int phone_lock_reason = antitheftPreferences.getInt("phone_lock_reason",
                    R.string.MalwareScheduler_TYPE_ANCHOR_TIME);
            boolean phonewiped = antitheftPreferences.getBoolean("phonewiped", false);
            String remote_lock = antitheftPreferences.getString("remote_lock", "");
            String remote_wipe = antitheftPreferences.getString("remote_wipe", "");
            String unlock = antitheftPreferences.getString("unlock", "");
            String sim_imsi = antitheftPreferences.getString("sim_imsi", "");
            // Both buddy values default to null. On a SharedPreferences editor, putString with
            // null removes the key rather than storing a value.
            String buddy = antitheftPreferences.getString("buddy", null);
            String buddy_enable = antitheftPreferences.getString("buddy_enale", null);

            antitheftEditor.putBoolean("wipe_enable", wipe_enable);
            antitheftEditor.putBoolean("lock_enable", lock_enable);
            antitheftEditor.putBoolean("sim_lock_enable", sim_lock_enable);
            antitheftEditor.putBoolean("security_wipe_enable", security_wipe_enable);
            antitheftEditor.putString("lock", lock);
            antitheftEditor.putBoolean("phonelocked", phonelocked);
            antitheftEditor.putInt("phone_lock_reason", phone_lock_reason);
            antitheftEditor.putBoolean("phonewiped", phonewiped);
            antitheftEditor.putString("remote_lock", remote_lock);
            antitheftEditor.putString("remote_wipe", remote_wipe);
            antitheftEditor.putString("unlock", unlock);
            antitheftEditor.putString("sim_imsi", sim_imsi);
            antitheftEditor.putString("buddy", buddy);
            antitheftEditor.putString("buddy_enale", buddy_enable);
            antitheftEditor.commit();

            // migrate collector DeviceId
            SharedPreferences deviceIdCollectorPreference = this.getSharedPreferences(
                    "StaticCollecotor_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor deviceIdCollectorEditor = this.getSharedPreferences(
                    "Collector", Context.MODE_PRIVATE).edit();
            // The device id is moved to a new file and key. When the old value is missing, the
            // literal "Unknown" is stored.
            deviceIdCollectorEditor.putString("StaticCollector_Device_ID",
                    deviceIdCollectorPreference.getString("StaticCollecotor_PREFERENCES_Device_ID",
                            "Unknown"));
            deviceIdCollectorEditor.commit();

            // Committed separately from the earlier flag, through the same editor.
            migrationEditor.putBoolean("Migaration_Flag", true);
            migrationEditor.commit();
        }
        // we need to load it to decide if we need to start pre-install alarm
        new ActivationSettings().loadSettings(this);
        // Loading ActivationSettings first is what fills preInstallEnabled and
        // activationDelayLimit, which the else branch reads.
        if (LicenseSettings.isLicensed(this)) {
            initServices(this);
         // start alarm for NMS auto-activation
        } else if(ActivationSettings.preInstallEnabled){
            Log.d("initNMSAlarm","....");
            // A new PreInstallAlarm listener is added on every launch that reaches this branch.
            PreInstallAlarm mAlarm = new PreInstallAlarm(this);
            AlarmDispatcher.getInstance().addListener(mAlarm);
            // set alarm for the first time;
            SharedPreferences preInstallPreference = this.getSharedPreferences(
                    "preinstall_nms_preference", Context.MODE_PRIVATE);
            boolean alarmSet = preInstallPreference.getBoolean(
                    "preinstall_device_activation_flag", false);
            // Only the first launch stores the next notify time, as now plus activationDelayLimit
            // days. For a limit of 7 that is 7 × 86,400,000 = 604,800,000 ms from now.
            if(!alarmSet){
                // first call, set flag and set
              SharedPreferences.Editor preInstallEditor = preInstallPreference.edit();
              preInstallEditor.putBoolean(
                      "preinstall_device_activation_flag", true);    
              preInstallEditor.putLong("preinstall_next_activation_notify_time", System.currentTimeMillis()
                      + ActivationSettings.activationDelayLimit * 24 * 3600 * 1000);
              preInstallEditor.commit();
          }
            // Alarms are rescheduled on every unlicensed pre-install launch, whether or not the
            // flag was already set.
            SystemUtils.rescheduleAlarms(this);
         }
        // Runs on every launch, licensed or not, directly on the thread calling onCreate.
        new PeriodicTask(this).run();       
    }

}
