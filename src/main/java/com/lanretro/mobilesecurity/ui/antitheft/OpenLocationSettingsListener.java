/*
 * Opens the system location source settings screen, for a result, from the TurnOnLocationSources
 * activity.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

final class OpenLocationSettingsListener implements android.view.View.OnClickListener
{

        OpenLocationSettingsListener(TurnOnLocationSources sources)
        {
                this.sources = sources;
        }

        public final void onClick(android.view.View v)
        {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 1 is what that activity's result callback receives for this launch.
                sources.startActivityForResult(intent, 1);
        }

        private TurnOnLocationSources sources;
}
