package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

/**
 * Leaves the test screen for the anti-theft settings.
 */
final class ReturnToMainListener implements android.view.View.OnClickListener
{

        ReturnToMainListener(AntiTheftTest test)
        {
                this.test = test;
        }

        public final void onClick(android.view.View v)
        {
                test.startActivity(new Intent(test, AntiTheftMain.class));
                test.finish();
        }

        private AntiTheftTest test;
}
