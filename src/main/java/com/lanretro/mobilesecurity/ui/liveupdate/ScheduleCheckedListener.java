/*
 * Handles the schedule checkbox. It saves the on/off state to LiveUpdateManager and enables or
 * disables the frequency spinner, roaming checkbox and dropdown icon to match. It then refreshes
 * the next-update text and writes an enabled or disabled entry to the activity log under the live
 * update tag.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;

final class ScheduleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private CheckBox checkBox;

    private ImageButton button;

    private LiveupdateMainUI ui;

    private Spinner spinner;

    ScheduleCheckedListener(LiveupdateMainUI ui, Spinner spinner, CheckBox checkBox, ImageButton button) {
        this.ui = ui;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.button = button;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        String message;
        Context applicationContext = ui.getApplicationContext();
        String tag = applicationContext.getString(R.string.Tag_Liveupdate);
        // This is written first because updateNextScheduleText below asks LiveUpdateManager
        // whether the schedule is enabled.
        LiveUpdateManager.setScheduleEnabled(ui, isChecked);
        spinner.setEnabled(isChecked);

        if (isChecked) {
            // ArrayAdapter uses the position as the item id, so this is the spinner index 0 to 2;
            // saving it again keeps the stored frequency in step with what the spinner shows.
            int selected = (int) spinner.getSelectedItemId();

            switch (selected) {
            case 0:
                // This is a placeholder text; updateNextScheduleText below overwrites it with the
                // computed date whenever the manager reports the schedule as enabled.
                ui.nextScheduleView.setText(" " + ui.getString(R.string.schedule_next_update_daily));
                LiveUpdateManager.setScheduleFrequency(ui, selected);
                break;
            case 1:
                ui.nextScheduleView.setText(" " + ui.getString(R.string.schedule_next_update_weekly));
                LiveUpdateManager.setScheduleFrequency(ui, selected);
                break;
            case 2:
                ui.nextScheduleView.setText(" " + ui.getString(R.string.schedule_next_update_monthly));
                LiveUpdateManager.setScheduleFrequency(ui, selected);
                break;
            }

            Log.d("LiveUpdateUI", "Update next schedule time called at onCheckedChanged");

            ui.updateNextScheduleText();
            checkBox.setEnabled(true);
            message = applicationContext.getString(R.string.liveupdate_schedule_enabled);
            button.setClickable(true);

        }
        else {
            // With the schedule saved as off, this refresh is what puts the never text in place.
            ui.updateNextScheduleText();
            checkBox.setEnabled(false);
            message = applicationContext.getString(R.string.liveupdate_schedule_disabled);
            button.setClickable(false);
        }

        ActivityLog.logInfoText(ui.getApplicationContext(), tag, message);
    }
}
