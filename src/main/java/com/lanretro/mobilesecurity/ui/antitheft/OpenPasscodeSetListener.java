package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

/**
 * Starts the setup wizard: the passcode screen, with no "type" extra, so one code is set for all
 * commands. Its Back returns to the initial setup screen.
 */
final class OpenPasscodeSetListener implements android.view.View.OnClickListener
{

        OpenPasscodeSetListener(RemoteInitialSetup setup)
        {
                this.setup = setup;
        }

        public final void onClick(android.view.View v)
        {
                setup.startActivity(new Intent(setup, RemotePasscodeSet.class));
                setup.finish();
        }

        private RemoteInitialSetup setup;
}
