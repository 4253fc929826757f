package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

import com.lanretro.mobilesecurity.ping.TelemetryReporter;

/**
 * Ends the setup wizard on the success screen and goes on to the command test. The passcode and
 * buddies go along, since the test screen reads them and hands them back on Back.
 */
final class SetSuccessContinueListener implements android.view.View.OnClickListener
{

        SetSuccessContinueListener(AntiTheftSetSuccess success)
        {
                this.success = success;
        }

        public final void onClick(android.view.View v)
        {
                TelemetryReporter.markWipeLockComplete(success);
                Intent intent = new Intent(success, AntiTheftTest.class);
                intent.putExtra("openpasscode", success.passcode);
                intent.putExtra("Current Buddies", success.buddies);
                success.startActivity(intent);
                success.finish();
        }

        private AntiTheftSetSuccess success;
}
