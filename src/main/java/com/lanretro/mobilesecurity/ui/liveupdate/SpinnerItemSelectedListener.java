/*
 * Handles a new frequency choice from the spinner. When the chosen position differs from the saved
 * one, it saves it, updates the frequency label and next-update text, and notifies the user with
 * the schedule name.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.device.LiveUpdateLogger;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private LiveupdateMainUI ui;

    SpinnerItemSelectedListener(LiveupdateMainUI ui) {
        this.ui = ui;
    }

    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // The first callback falls to the else branch and only sets spinnerReady, because it
        // reports the selection made in onCreate. A later pick equal to the saved frequency also
        // lands there and changes nothing, since the flag is already true.
        if (ui.spinnerReady && LiveUpdateManager.getScheduleFrequency(ui) != pos) {
            switch (pos) {
            case 0:
                // This is a placeholder text that updateNextScheduleText below replaces when the
                // schedule is enabled.
                ui.nextScheduleView.setText(" " + ui.getString(R.string.schedule_next_update_daily));
                LiveUpdateManager.setScheduleFrequency(ui, pos);

                break;
            case 1:
                ui.nextScheduleView.setText(" " + ui.getString(R.string.schedule_next_update_weekly));
                LiveUpdateManager.setScheduleFrequency(ui, pos);
                break;
            case 2:
                ui.nextScheduleView.setText(" " + ui.getString(R.string.schedule_next_update_monthly));
                LiveUpdateManager.setScheduleFrequency(ui, pos);
                break;
            }
            ui.updateFrequencyLabel();

            Log.d("LiveUpdateUI", "Update next schedule time called at onItemSelected");

            ui.updateNextScheduleText();
            LiveUpdateLogger.notifyUser(ui, ui.getString(R.string.liveupdate_schedule_changed, LiveupdateMainUI.getScheduleName(ui, pos)));
        }
        else {
            ui.spinnerReady = true;
        }
    }

    public final void onNothingSelected(AdapterView parent) {
    }

}
