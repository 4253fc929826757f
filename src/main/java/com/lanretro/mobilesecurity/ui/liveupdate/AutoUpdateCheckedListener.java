/*
 * A checkbox listener from LiveupdateMainUI that writes the new checked state straight to
 * LiveUpdateManager as the setting that allows scheduled updates while roaming.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.widget.CompoundButton;

import com.lanretro.mobilesecurity.device.LiveUpdateManager;

final class AutoUpdateCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private LiveupdateMainUI ui;

    AutoUpdateCheckedListener(LiveupdateMainUI ui) {
        this.ui = ui;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LiveUpdateManager.setScheduleRoaming(ui, isChecked);
    }
}
