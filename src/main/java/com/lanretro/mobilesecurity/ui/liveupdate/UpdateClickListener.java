/*
 * The update-now handler. When both external and internal data storage have 20 MB or less free, it
 * shows the low-space dialog. Otherwise it records the attempt for telemetry and starts
 * UpdateProgressScreen if a network is available, or shows a network error toast if not.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.device.LiveUpdateLogger;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

final class UpdateClickListener implements View.OnClickListener {
    private LiveupdateMainUI ui;

    UpdateClickListener(LiveupdateMainUI ui) {
        this.ui = ui;
    }

    public final void onClick(View v) {
        // Both areas must be low: for example, 15 MB external with 500 MB internal still goes
        // ahead.
        if (LiveUpdateManager.getFreeExternalSpaceMb() <= 20 && LiveUpdateManager.getFreeDataSpaceMb() <= 20) {
            // Id 0 is DIALOG_CONFIRM_UPDATE in LiveupdateMainUI.
            ui.showDialog(0);
        }
        else {
            // The attempt is recorded before the network check, so attempts made without a network
            // are counted too.
            TelemetryReporter.recordLiveUpdateAttempt(ui);

            if (!SystemUtils.isNetworkAvailable(ui, false)) {
                LiveUpdateLogger.logDebug("LiveUpdate session aborted: no network available!");
                Toast.makeText(ui, ui.getString(R.string.liveupdate_error_network), Toast.LENGTH_LONG).show();
            }
            else {
                ui.startActivity(new Intent(ui, com.lanretro.mobilesecurity.ui.liveupdate.UpdateProgressScreen.class));
            }
        }
    }
}
