/*
 * Watches for a content change. When location providers are then disabled while remote locate is
 * on and the license allows locating, it turns remote locate off, asks a service to show a toast
 * and records a "0" locate result.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

final class SettingChangeObserver extends ContentObserver {

    private Context context;
    private RemoteLocator owner;

    SettingChangeObserver(RemoteLocator which, Handler handler, Context c) {
        // With a null handler, ContentObserver calls onChange directly on the thread that delivers
        // the change.
        super(null);
        this.owner = which;
        this.context = c;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Key off the license level.
        boolean canLocate = LicenseSettings.getLevelFor(context, 0) == 3 ? false : true;
        // Turning locate off makes isLocateEnabled false, so repeated change notifications do not
        // toast or record again.
        if (canLocate && owner.isLocationProvidersDisabled() && WipeLockPrefs.isLocateEnabled(context)) {
            Intent intent = new Intent();
            intent.setAction("com.lanretro.mobilesecurity.pop_toast");
            intent.putExtra("resId", R.string.location_disable_ok);
            context.startService(intent);
            WipeLockPrefs.setLocateEnabled(context, false);
            TelemetryReporter.recordLocateResult(context, "0");
        }
    }
}
