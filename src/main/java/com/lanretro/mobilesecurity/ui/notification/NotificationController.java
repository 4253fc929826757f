package com.lanretro.mobilesecurity.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.malware.Settings;
import com.lanretro.mobilesecurity.ui.MainScreen;
import com.lanretro.mobilesecurity.ui.freemium.UnlockUpgradeActivityDlg;

/**
 * Process-wide owner of the status notification (the resident icon). It shows one notification,
 * id 4101, whose level tells the protection state; the upgrade tasks cancel that id once a
 * purchase succeeds.
 */
public final class NotificationController {

    /** Id of the status notification. */
    public static final int ID_STATUS_NOTIFICATION = 4101;

    /** Nothing is shown. */
    public static final int LEVEL_NONE = -1;
    /** Protected, nothing to report. */
    public static final int LEVEL_PROTECTED = 0;
    /** No successful LiveUpdate for too long. */
    public static final int LEVEL_UPDATE_OVERDUE = 1;
    /** A web page is being checked (web protection). */
    public static final int LEVEL_WEB_CHECK = 2;
    /** Threats were found. */
    public static final int LEVEL_THREAT = 3;
    /** The license is no longer valid. */
    public static final int LEVEL_LICENSE_INVALID = 4;
    /** The product still waits for activation (pre-install). */
    public static final int LEVEL_ACTIVATION = 7;

    private static final String PREFS_NAME = "nms_ongoing_notification";

    private static final String KEY_ENABLED = "ongoing_notification_enabled";

    private static NotificationController instance;

    /** Level of the notification now shown, LEVEL_NONE when none is. */
    private int level = LEVEL_NONE;

    private NotificationController() {
    }

    public static synchronized NotificationController getInstance() {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    /**
     * Reads the user's setting for the ongoing status notification. It is off until the user
     * turns it on (the first-launch telemetry reports it as off).
     */
    public boolean loadEnabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ENABLED, false);
    }

    /**
     * Stores the user's setting for the ongoing status notification.
     */
    public void setEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_ENABLED, enabled);
        editor.commit();
    }

    /**
     * @return the level now shown, LEVEL_NONE when nothing is shown
     */
    public int getLevel() {
        return level;
    }

    /**
     * The level the current state calls for: threats first, then an invalid license (not for the
     * free build, level 2 for code 0), then an overdue LiveUpdate, else protected.
     */
    public static int resolveLevel(Context context) {
        if (Settings.getInstance().getFoundCount() > 0) {
            return LEVEL_THREAT;
        }
        if (LicenseSettings.getLevel(0) != 2 && !LicenseSettings.isLicenseValid(context)) {
            return LEVEL_LICENSE_INVALID;
        }
        if (LiveUpdateManager.isUpdateOverdue(context)) {
            return LEVEL_UPDATE_OVERDUE;
        }
        return LEVEL_PROTECTED;
    }

    /**
     * Shows the notification at the level the state calls for.
     *
     * @param load true to read the user's setting first: when it is off, the notification is
     *             removed instead. Callers that checked loadEnabled themselves pass false.
     */
    public void refreshLevel(Context context, boolean load) {
        if (load && !loadEnabled(context)) {
            cancelAll(context);
            return;
        }
        showLevelNotification(context, resolveLevel(context), 0, null);
    }

    /**
     * Re-resolves the notification after the condition behind a level changed.
     *
     * @param changedLevel the level whose condition changed; the notification is updated only
     *                     while it shows that level. 0 stands for any level: the resolved level
     *                     is shown whatever is shown now (the invalid-license reminder and
     *                     LiveUpdate use this).
     */
    public void updateLevel(Context context, int changedLevel) {
        if (changedLevel != 0 && changedLevel != level) {
            return;
        }
        showLevelNotification(context, resolveLevel(context), 0, null);
    }

    /**
     * Shows the notification at the given level, replacing the one shown.
     *
     * @param level    one of the LEVEL_ values
     * @param defaults Notification.defaults bits for the alert (0 silent; 3 sound and vibration)
     * @param info     text to show instead of the level's own text, or null
     */
    public synchronized void showLevelNotification(Context context, int level, int defaults,
                                                   Object info) {
        Class target = MainScreen.class;
        int icon = R.drawable.notification_status_ok;
        int text = R.string.notify_level_protected;
        // Reminders can be swiped away; the status levels stay while they hold.
        boolean ongoing = true;
        switch (level) {
            case LEVEL_UPDATE_OVERDUE:
                icon = R.drawable.notification_status_warning;
                text = R.string.notify_level_update_overdue;
                break;
            case LEVEL_WEB_CHECK:
                text = R.string.notify_level_web_check;
                break;
            case LEVEL_THREAT:
                icon = R.drawable.notification_status_threat;
                text = R.string.notify_level_threat;
                break;
            case LEVEL_LICENSE_INVALID:
                // The upgrade offer; a successful upgrade cancels this notification.
                target = UnlockUpgradeActivityDlg.class;
                icon = R.drawable.notification_status_warning;
                text = R.string.notify_level_license_invalid;
                ongoing = false;
                break;
            case LEVEL_ACTIVATION:
                // MainScreen opens the first-launch wizard while the product is not activated.
                icon = R.drawable.notification_status_warning;
                text = R.string.notify_level_activation;
                ongoing = false;
                break;
            default:
                break;
        }
        String message = info != null ? info.toString() : context.getString(text);

        Intent intent = new Intent(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setDefaults(defaults)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_STATUS_NOTIFICATION, notification);
        this.level = level;
    }

    /**
     * Removes the status notification.
     */
    public synchronized void cancelAll(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID_STATUS_NOTIFICATION);
        this.level = LEVEL_NONE;
    }

}
