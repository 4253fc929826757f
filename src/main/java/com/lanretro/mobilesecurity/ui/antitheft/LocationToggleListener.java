/*
 * Toggles the locate feature from the anti-theft main screen, keeping the stored preference, the
 * antiTheftToggle check state and a telemetry record in step.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

import com.lanretro.mobilesecurity.antitheft.RemoteLocator;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

final class LocationToggleListener implements android.view.View.OnClickListener
{

        LocationToggleListener(AntiTheftMain activity)
        {
                this.activity = activity;
        }

        public final void onClick(android.view.View v)
        {
                if (WipeLockPrefs.isLocateEnabled(activity))
                {
                        WipeLockPrefs.setLocateEnabled(activity, false);
                        // Telemetry records "0" when locate is turned off and "1" when it is
                        // turned on.
                        TelemetryReporter.recordLocateResult(activity, "0");
                        activity.antiTheftToggle.setChecked(false);
                } 
                else
                {
                        // If location providers are off, the feature is not enabled yet:
                        // activationPending is set and TurnOnLocationSources is opened, leaving
                        // the preference and the toggle unchanged.
                        if (RemoteLocator.getInstance().isLocationProvidersDisabled())
                        {
                            activity.activationPending = true;
                            Intent goToSettings = new Intent(activity, TurnOnLocationSources.class);
                            activity.startActivity(goToSettings);
                        } 
                        else
                        {
                            WipeLockPrefs.setLocateEnabled(activity, true);
                            activity.antiTheftToggle.setChecked(true);
                            TelemetryReporter.recordLocateResult(activity, "1");
                        }
                }
        }

        private AntiTheftMain activity;
}
