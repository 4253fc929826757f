/*
 * An activity for live update settings. It shows when definitions were last updated, whether they
 * are current and when the next scheduled update falls, and it lets the user update now, switch
 * the schedule on or off, pick daily, weekly or monthly, and allow updates while roaming. The
 * settings live in LiveUpdateManager; the listener classes in this package write to it and call
 * back into updateNextScheduleText and updateFrequencyLabel through the package-visible
 * nextScheduleView and spinnerReady. onCreate wires the views and listeners, and onResume
 * refreshes the dates and shows the message queued by a successful update.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

import java.util.Calendar;
import java.util.Date;

public class LiveupdateMainUI extends Activity {

    /**
     * Only id 0 builds a dialog; UpdateClickListener shows it when both storage areas are low on
     * space. Any other id returns null, which Activity treats as no dialog.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_CONFIRM_UPDATE:
            ThemedAlertDialog alert = new ThemedAlertDialog(this, 2131230725);
            alert.setIcon(R.drawable.app_icon);
            alert.setTitle(R.string.license_end_dialog_title);
            alert.setMessage(getText(R.string.license_end_dialog_msg));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.Button_Ok), new EmptyDialogClickListener(this));
            dialog = alert;
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    private final int maxDays = 20;

    private final int defaultSchedule = 0;

    private static final int DIALOG_CONFIRM_UPDATE = 0;

    private LiveUpdateManager settings = LiveUpdateManager.getInstance();

    TextView nextScheduleView;

    /**
     * Starts false so that SpinnerItemSelectedListener ignores the first selection callback, which
     * the spinner delivers for the position set in onCreate; that listener then sets it to true.
     */
    boolean spinnerReady = false;

    /**
     * Static so that UpdateProgressScreen.finishUpdate can flag a successful update for this
     * activity; onResume clears it only after a message has actually been shown.
     */
    public static boolean showPendingMessage = false;

    /**
     * Indexes 0, 1 and 2 follow the same order as the spinner choices in onCreate; any other index
     * returns null, which the StringBuilder in updateFrequencyLabel would append as the text
     * "null".
     */
    public static String getScheduleName(Context context, int schedule) {
        switch (schedule) {
        case 0:
            return context.getString(R.string.schedule_choice_daily);
        case 1:
            return context.getString(R.string.schedule_choice_weekly);
        case 2:
            return context.getString(R.string.schedule_choice_monthly);
        default:
            return null;
        }
    }

    final void updateFrequencyLabel() {
        TextView label = (TextView) this.findViewById(R.id.labelUpdateFrequency);
        StringBuilder buff = new StringBuilder();
        buff.append(getString(R.string.liveupdate_frequency)).append(" ");
        buff.append(getScheduleName(this, LiveUpdateManager.getScheduleFrequency(this)));
        label.setText(buff.toString());
    }

    final void updateNextScheduleText() {
        if (LiveUpdateManager.isScheduleEnabled(this)) {
            // The frequency index becomes a single bit before it goes to SystemUtils.getAlarmTime:
            // 0 gives 1, 1 gives 2, 2 gives 4.
            Date nextScheduleDate = new Date(SystemUtils.getAlarmTime(this, 1 << LiveUpdateManager.getScheduleFrequency(this)));
            this.nextScheduleView.setText(" " + SystemUtils.formatDate(nextScheduleDate, this));
            Log.d("LiveUpdateUI", "Next schedule date is set to:" + nextScheduleDate.toString());
        }
        else {
            this.nextScheduleView.setText(getString(R.string.schedule_never));
        }
    }

    private void updateLastUpdateText() {
        TextView lastUpdateStatusTxtView = (TextView) this.findViewById(R.id.last_update_status);
        TextView lastUpdateTxtView = (TextView) this.findViewById(R.id.last_update);

        long lastSuccessUpdateTime = LiveUpdateManager.getSuccessUpdateTime(this);

        // A stored time of 0 or less is treated as never updated, so the install time is shown
        // instead.
        if (lastSuccessUpdateTime > 0) {
            Calendar lastUpdate = Calendar.getInstance();
            lastUpdate.setTimeInMillis(lastSuccessUpdateTime);

            lastUpdateTxtView.setText(" " + SystemUtils.formatDate(lastUpdate.getTime(), this));

        }
        else { // Never updated: show the install time instead
            Calendar appInstallTime = Calendar.getInstance();

            appInstallTime.setTimeInMillis(LiveUpdateManager.getFirstInstallTime(this));

            lastUpdateTxtView.setText(" " + SystemUtils.formatDate(appInstallTime.getTime(), this));
        }

        // Older than 30 days counts as out of date
        if (System.currentTimeMillis() - lastSuccessUpdateTime > 2592000000L) {
            // 2592000000 ms is 30 × 86,400,000 ms. With a stored time of 0, the difference is the
            // whole current epoch time, so an app that has never updated always shows the old
            // status.
            lastUpdateStatusTxtView.setText(" " + getString(R.string.liveupdate_status_old));
        }
        else {
            lastUpdateStatusTxtView.setText(" " + getString(R.string.liveupdate_status_current));
            // Only the current status sets a colour; the old status keeps whatever colour the view
            // already has.
            lastUpdateStatusTxtView.setTextColor(Color.GREEN);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveupdate_main);
        // Read once to set the starting state of the schedule checkbox, spinner, dropdown icon and
        // roaming checkbox; ScheduleCheckedListener keeps them in step afterwards.
        final boolean scheduleEnabled = LiveUpdateManager.isScheduleEnabled(this);
        nextScheduleView = (TextView) this.findViewById(R.id.label_next_update);
        Button updateButton = (Button) this.findViewById(R.id.button_update_now);
        CheckBox scheduleCheckBox = (CheckBox) this.findViewById(R.id.checkbox_auto_update);
        Spinner spinner = (Spinner) this.findViewById(R.id.liveupdate_frequency);
        ImageButton dropDownButton = (ImageButton) this.findViewById(R.id.dropdown_icon);
        CheckBox autoupdateCheckbox = (CheckBox) this.findViewById(R.id.checkbox_allow_auto_update);
        dropDownButton.setOnClickListener(new SpinnerClickListener(this, spinner));

        updateLastUpdateText();
        updateNextScheduleText();

        updateButton.setOnClickListener(new UpdateClickListener(this));
        // The dropdown icon is made unclickable while the schedule is off, so it cannot open the
        // spinner; ScheduleCheckedListener turns it back on.
        if (!scheduleEnabled) {
            dropDownButton.setClickable(false);
        }

        scheduleCheckBox.setChecked(scheduleEnabled);
        autoupdateCheckbox.setEnabled(scheduleEnabled);
        // The listener is attached after setChecked, so setting the starting state does not save
        // the setting again or write a log entry.
        scheduleCheckBox.setOnCheckedChangeListener(new ScheduleCheckedListener(this, spinner, autoupdateCheckbox, dropDownButton));

        // The order must match indexes 0 to 2, which getScheduleName, both listeners and
        // LiveUpdateManager's frequency use.
        String[] scheduleChoices = {
                getString(R.string.schedule_choice_daily), getString(R.string.schedule_choice_weekly),
                getString(R.string.schedule_choice_monthly), };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, scheduleChoices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setEnabled(scheduleEnabled);
        // The saved frequency is the spinner position. The first selection callback after this is
        // swallowed through spinnerReady.
        spinner.setSelection(LiveUpdateManager.getScheduleFrequency(this));
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));

        updateFrequencyLabel();

        // As with the schedule checkbox, the state is set before the listener is attached, so the
        // stored value is not written back.
        autoupdateCheckbox.setChecked(LiveUpdateManager.isScheduleRoaming(this));
        autoupdateCheckbox.setOnCheckedChangeListener(new AutoUpdateCheckedListener(this));

        Log.d("LiveUpdateUI", String.format("ScheduleStartTime:%1$s isScheduleEnable: %2$s", LiveUpdateManager.getScheduleStartTime(this), scheduleEnabled));

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLastUpdateText();
        updateNextScheduleText();

        String urlMsg = getString(R.string.symantec_update_manual_url);

        // The manual-update link is hidden when its string resource is empty or TabletDetector
        // reports a Wi-Fi-only device; the null check allows layouts without that view.
        if (urlMsg.equals("") || TabletDetector.getInstance().isWifiOnly()) {
            View view = findViewById(R.id.liveupdate_url);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        if (showPendingMessage) {
            // If there is no cached text yet, the flag stays set, so a later resume tries again.
            String message = LiveUpdateManager.getCachedServer();
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                showPendingMessage = false;
            }
        }

    }
}
