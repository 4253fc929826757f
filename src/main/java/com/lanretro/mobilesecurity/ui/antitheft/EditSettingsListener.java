package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

import com.lanretro.mobilesecurity.ping.TelemetryReporter;

/**
 * Ends the setup wizard on the success screen and opens the anti-theft settings.
 */
final class EditSettingsListener implements android.view.View.OnClickListener
{

        EditSettingsListener(AntiTheftSetSuccess success)
        {
                this.success = success;
        }

        public final void onClick(android.view.View v)
        {
                TelemetryReporter.markWipeLockComplete(success);
                success.startActivity(new Intent(success, AntiTheftMain.class));
                success.finish();
        }

        private AntiTheftSetSuccess success;
}
