/*
 * Settings screen with one checkbox that turns anti-phishing on or off and a label that shows how
 * many pages have been blocked. Each change is stored in AntiPhishingManager's preferences, then
 * the web protection service is started or stopped, and the status setting and telemetry are
 * updated.
 */
package com.lanretro.mobilesecurity.ui.antiphishing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ping.AnalyticsKey;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

public class AntiphisingScreen extends Activity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox = null; 
    private TextView statusText = null;

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences pref = getSharedPreferences(AntiPhishingManager.ANTI_PHISHING_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(AntiPhishingManager.ANTI_PHISHING_ENABLE, isChecked);
        // The commit must come before startWebProtection, because that call reads isEnabled from
        // the same preferences to choose RUN or STOP.
        editor.commit();
        AntiPhishingManager.startWebProtection(this);
        AntiPhishingManager.publishStatusSetting(this);
        TelemetryReporter.scheduleTask(this, AnalyticsKey.ANTI_PHISHING_STATUS, isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antiphishing_screen);
        
        checkBox = (CheckBox)findViewById(R.id.antiphishing_cb_confirm);
        checkBox.setOnCheckedChangeListener(this);
        
        statusText = (TextView)findViewById(R.id.antiphishing_stext_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the stored value differs from the box, this fires onCheckedChanged, which writes the
        // value back and starts web protection again.
        checkBox.setChecked(AntiPhishingManager.isEnabled(this));
        // A space is put before the count, so a count of 5 shows as " 5".
        statusText.setText(" " + AntiPhishingManager.getBlockedCount(this));
    }
}
