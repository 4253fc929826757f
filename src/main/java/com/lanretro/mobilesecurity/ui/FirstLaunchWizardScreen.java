/*
 * First-launch screen where the user accepts the EULA. Accepting first scans the installed
 * packages for another one whose name starts with com.lanretro.mobilesecurity; if one is found, it
 * shows dialog 0 and stays open. Otherwise it records acceptance and, if the checkbox is ticked,
 * enables the collector. It then schedules three telemetry status reports, stores the current
 * version, sets result 1 and finishes. Touching the EULA or privacy text opens its display
 * activity.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.VersionTracker;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.AnalyticsKey;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.util.List;

public class FirstLaunchWizardScreen extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the last package checked by the accept loop; the value stays after onClick returns.
     */
    PackageInfo installedPackage;
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_button:
                // Flags 0 ask only for basic package information, which is enough to compare
                // names.
                List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
                for (PackageInfo current : installedPackages) {
                    installedPackage = current;
                    // For example, a package named com.lanretro.mobilesecurity.beta matches the
                    // prefix and is not this app, so the warning shows; this app's own package is
                    // skipped.
                    if (installedPackage.packageName.startsWith("com.lanretro.mobilesecurity")
                            && !installedPackage.packageName.equals(getPackageName())) {
                        Log.d("FirstLaunchWizardScreen", "found other Shield in this device");
                        showDialog(0);
                        // Returning here skips finish(), so the screen stays open behind the
                        // dialog.
                        return;
                    }
                }

                CheckBox cb = (CheckBox)findViewById(R.id.checkbox);
                // The EULA counts as accepted whatever the checkbox shows; the checkbox only
                // controls the collector and the NCW status value.
                LicenseSettings.setEulaAccepted(this, true);
                if (cb.isChecked()) {
                    CollectorHelper.setCollectorEnabled(this, true);
                }
                // Each report is delayed 30 * 1000 ms, which is 30 seconds; NCW status copies the
                // checkbox, anti-phishing is reported true and the resident icon false.
                TelemetryReporter.scheduleTaskDelayed(getApplicationContext(),
                        AnalyticsKey.NCW_STATUS, cb
                                .isChecked(), 30 * 1000);
                TelemetryReporter.scheduleTaskDelayed(getApplicationContext(),
                        AnalyticsKey.ANTI_PHISHING_STATUS, true, 30 * 1000);
                TelemetryReporter.scheduleTaskDelayed(getApplicationContext(),
                        AnalyticsKey.RESIDENTICON_STATUS, false, 30 * 1000);
                VersionTracker.updateStoredVersion(this);
                // Result code 1 with an empty intent is set only on this accept path.
                setResult(1, new Intent());
                break;
            default:
                break;
        }
        // A click from any other view id finishes without recording acceptance or setting a
        // result.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstlaunch);

        Button button = (Button)findViewById(R.id.accept_button);
        button.setOnClickListener(this);

        TextView eulaTv = (TextView)findViewById(R.id.EulaView);
        eulaTv.setOnTouchListener(this);

        TextView privacyTv = (TextView)findViewById(R.id.PrivacyView);
        privacyTv.setOnTouchListener(this);

    }

    /**
     * Builds the warning dialog for id 0, with continue and cancel buttons whose listeners both
     * receive this activity.
     */
    protected Dialog onCreateDialog(int id) {
        // 2131230725 is the dialog theme resource
        ThemedAlertDialog dialog = new ThemedAlertDialog(this, 2131230725);
        dialog.setIcon(R.drawable.app_icon);
        dialog.setTitle(R.string.install_warning_title);
        dialog.setMessage(getString(R.string.install_warning));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.continue_title),
                new WizardConfirmClickListener(this));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.cancel_title),
                new WizardNoOpClickListener(this));
        return dialog;
    }

    /**
     * Returns false, so the touch event is not consumed and the text view still handles it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.EulaView:
                Intent eula = new Intent();
                eula.setClass(this, EulaDisplayView.class);
                this.startActivity(eula);
                break;
            case R.id.PrivacyView:
                Intent privacy = new Intent();
                privacy.setClass(this, PrivacyPolicyDisplayView.class);
                this.startActivity(privacy);
                break;
            default:
                break;
        }
        return false;
    }
}
