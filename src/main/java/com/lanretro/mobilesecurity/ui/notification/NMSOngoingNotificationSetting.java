package com.lanretro.mobilesecurity.ui.notification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ping.AnalyticsKey;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

/**
 * Options-menu screen that turns the ongoing status notification on or off.
 */
public class NMSOngoingNotificationSetting extends Activity implements
        CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox = null;

    /**
     * The setting is stored first, then the notification is shown at the current level or
     * removed, and the new state is reported.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NotificationController controller = NotificationController.getInstance();
        controller.setEnabled(this, isChecked);
        if (isChecked) {
            controller.refreshLevel(this, false);
        } else {
            controller.cancelAll(this);
        }
        TelemetryReporter.scheduleTask(this, AnalyticsKey.RESIDENTICON_STATUS, isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.option_nms_ongoing_notifications);
        setContentView(R.layout.nms_ongoing_notification_setting);

        checkBox = (CheckBox) findViewById(R.id.ongoing_notification_checkbox);
        // Set before the listener, so showing the stored state reports nothing.
        checkBox.setChecked(NotificationController.getInstance().loadEnabled(this));
        checkBox.setOnCheckedChangeListener(this);
    }
}
